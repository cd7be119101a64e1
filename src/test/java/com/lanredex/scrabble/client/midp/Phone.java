package com.lanredex.scrabble.client.midp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Main;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import unnamed.ScrabbleGameBoard;

/** Runs the MIDlet in MicroEmulator's window and presses its keypad buttons as a user does. */
final class Phone {

    /** The class of the first screen the MIDlet showed. */
    static String firstScreen;

    private Phone() {
    }

    /** Starts the MIDlet as MicroEmulator's Main does and waits for the main menu. */
    static Scrabble start() throws Exception {
        return start(Main.class);
    }

    static Scrabble start(Class<?> launcher) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("--appclassloader", "system"));
        if (launcher == Main.class) {
            args.addAll(Arrays.asList("--rms", "memory"));
        }
        args.addAll(Arrays.asList(Scrabble.class.getName(), "--propertiesjad", "Scrabble.jad"));
        launcher.getMethod("main", String[].class).invoke(null, (Object) args.toArray(new String[0]));
        return toMainMenu();
    }

    /** Starts the MIDlet again in the same emulator, with the same record stores. */
    static Scrabble restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return toMainMenu();
    }

    private static Scrabble toMainMenu() throws Exception {
        waitFor("the splash screen", () -> midlet() != null && midlet().display.getCurrent() != null);
        firstScreen = current().getClass().getSimpleName();
        // any key skips the splash ahead; 1 does nothing on the menu
        for (int i = 0; i < 20 && menuState() != 2; i++) {
            press("1");
            Thread.sleep(200);
        }
        waitFor("the main menu", () -> menuState() == 2);
        return midlet();
    }

    /** Start New Game from the main menu: the question when a game is saved, the first level, the tutorial pages. */
    static ScrabbleGameBoard newGame() throws Exception {
        press("UP", "UP", "UP", "UP", "UP", "DOWN", "SELECT");
        if (menuState() == 8) {
            press("SELECT");
        }
        waitFor("the level select", () -> menuState() == 5);
        press("SELECT");
        waitFor("the game screen", () -> game() != null && current() == get(game(), "canvas"));
        while (game().gameState == 19 && !game().statusMessage.startsWith("LOADING")) {
            press("5");
        }
        return waitForTurn();
    }

    /** Waits until the player may place tiles. */
    static ScrabbleGameBoard waitForTurn() throws Exception {
        waitFor("the player's turn", () -> game().gameState == 1 && game().playerTurn && game().statusMessage.equals(""), 90);
        return game();
    }

    static void waitForStatus(String message) throws Exception {
        waitFor("\"" + message + "\"", () -> game().statusMessage.equals(message), 90);
    }

    static void setRack(char[] rack, String letters) {
        for (int i = 0; i < rack.length; i++) {
            rack[i] = i < letters.length() ? letters.charAt(i) : '\0';
        }
    }

    /** The letters in alphabetical order, to compare racks whose order may change. */
    static String sorted(char[] letters) {
        char[] copy = letters.clone();
        Arrays.sort(copy);
        return new String(copy);
    }

    static String text(char[] letters) {
        return new String(letters).replace('\0', '.');
    }

    /** Moves the board cursor with 2, 4, 6 and 8 to a 1-based square. */
    static void moveTo(int row, int col) throws Exception {
        while (game().cursorRow != row) {
            press(game().cursorRow < row ? "8" : "2");
        }
        while (game().cursorCol != col) {
            press(game().cursorCol < col ? "6" : "4");
        }
    }

    static Scrabble midlet() {
        return (Scrabble) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return midlet().display.getCurrent();
    }

    static ScrabbleGameBoard game() {
        return midlet().gameScreen;
    }

    /** Presses and releases a keypad button by its name on the device: "0".."9", "ASTERISK", "POUND", "UP", "SOFT1"... */
    static void press(String name) throws Exception {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        List<Object> buttons = new ArrayList<Object>(DeviceFactory.getDevice().getButtons());
        buttons.addAll(DeviceFactory.getDevice().getSoftButtons());
        for (Object button : buttons) {
            J2SEButton b = (J2SEButton) button;
            if (b.getName().equals(name)) {
                char c = name.length() == 1 ? name.charAt(0) : '\0';
                input.buttonPressed(b, c);
                input.buttonReleased(b, c);
                sync();
                return;
            }
        }
        fail("no button " + name);
    }

    /**
     * Chooses a command of the current screen as MicroEmulator's command menu does; its soft keys send
     * keys -6 and -7 instead while a canvas is in full screen mode.
     */
    static void command(String label) throws Exception {
        Field commands = Displayable.class.getDeclaredField("commands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.get(current())) {
            if (((Command) c).getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) c, current());
                sync();
                return;
            }
        }
        fail("no command " + label + " on " + current());
    }

    /** Waits until the MIDlet has handled the events sent so far, which share one queue with callSerially. */
    private static void sync() throws Exception {
        CountDownLatch handled = new CountDownLatch(1);
        MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay().callSerially(handled::countDown);
        long end = System.currentTimeMillis() + 10000;
        while (!handled.await(50, TimeUnit.MILLISECONDS)) {
            if (!(MIDletBridge.getCurrentMIDlet() instanceof Scrabble)) {
                return; // the MIDlet has ended
            }
            assertTrue("the MIDlet's event queue is stuck", System.currentTimeMillis() < end);
        }
    }

    static void press(String... names) throws Exception {
        for (String name : names) {
            press(name);
        }
    }

    /** A menu screen's field, or -1 for the state while another screen shows. */
    static int menuState() {
        Displayable d = current();
        return d instanceof Scrabble.MenuScreen ? ((Scrabble.MenuScreen) d).state : -1;
    }

    static Object menu(String field) throws Exception {
        return get(current(), field);
    }

    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, condition, 30);
    }

    static void waitFor(String what, Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException e) {
                // the screen is still changing
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
