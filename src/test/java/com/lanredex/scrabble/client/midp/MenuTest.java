/*
 * Walks the MIDlet's own screens (main menu, statistics, help pages, tutorial and exit) in one
 * emulator, pressing keypad buttons through Phone and reading screen fields by reflection. The
 * tests run in name order, and each relies on the main menu that the one before it leaves. job06
 * ends the MIDlet and restarts it with the same in-memory record stores, so sound is off when
 * job15 begins; job15 then turns it on again before exiting.
 */
package com.lanredex.scrabble.client.midp;

import static com.lanredex.scrabble.client.midp.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 1-4, 6 and 15: the MIDlet's own screens, one emulator, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        // No game server is started, since none of these screens sends a move.
        start();
    }

    @Test
    public void job01_splashOpensTheMainMenu() throws Exception {
        // Phone records the first screen's class before its key presses skip the splash.
        assertEquals("SplashScreen", firstScreen);
        assertEquals("MAIN MENU", menu("title"));
    }

    @Test
    public void job02_mainMenuRowsCommandsAndBackKey() throws Exception {
        assertArrayEquals(new String[] {"Resume Game", "Start New Game", "Statistics", "Sound On", "Help/About", "Exit"},
                (String[]) menu("items"));
        assertFalse("Resume Game is grey while no game is saved", Scrabble.gameSaved);
        assertEquals("EXIT", ((Command) menu("backCommand")).getLabel());
        // Rows count from 1, so this UP puts the cursor on Resume Game.
        press("UP");
        assertEquals(1, menu("selectedRow"));
        // Five DOWNs from row 1 reach row 6, Exit.
        press("DOWN", "DOWN", "DOWN", "DOWN", "DOWN");
        assertEquals(6, menu("selectedRow"));
        press("DOWN");
        assertEquals("Down on the last row wraps to the first", 1, menu("selectedRow"));
        // With no saved game, choosing Resume Game leaves the menu in state 2.
        press("SELECT");
        assertEquals("Resume Game without a saved game keeps the menu", 2, menuState());
        // Two DOWNs from row 1 reach Statistics; SOFT2 chooses it through the SELECT command
        // rather than a key.
        press("DOWN", "DOWN", "SOFT2");
        assertEquals("the SELECT command", "STATISTICS", menu("title"));
        assertEquals("BACK", ((Command) menu("backCommand")).getLabel());
        // Sends the raw key code -6, which a soft key sends while a canvas is in full screen, to
        // check that the statistics screen treats it as BACK.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(-6);
        waitFor("key -6 to go back", () -> menuState() == 2);
    }

    @Test
    public void job03_helpPagesScrollAndAboutShowsTheVersion() throws Exception {
        press("DOWN", "DOWN", "DOWN", "DOWN", "SELECT");
        assertEquals("HELP / ABOUT", menu("title"));
        press("SELECT", "SELECT");
        assertEquals("CONTROLS", menu("title"));
        // The message is wrapped into lines only when painted, so the test waits for that before
        // scrolling.
        waitFor("the wrapped message", () -> ((Vector) menu("wrappedLines")).contains("2 = Move Up~!"));
        // Each DOWN moves the offset one line, 0 to 3, and each UP moves it back one.
        press("DOWN", "DOWN", "DOWN");
        assertEquals("Down scrolls the message", 3, menu("messageScrollOffset"));
        press("UP");
        assertEquals(2, menu("messageScrollOffset"));
        // SOFT1 backs out one screen at a time: Controls, How to Play, Help/About, then the main
        // menu.
        press("SOFT1");
        assertEquals("HOW TO PLAY", menu("title"));
        press("SOFT1", "DOWN", "SELECT");
        assertEquals("ABOUT", menu("title"));
        // The whole message is the failure text, so a wrong version shows what was there.
        assertTrue((String) menu("message"), ((String) menu("message")).contains("Version: 1.0.0~!"));
        press("SOFT1");
        assertEquals("HELP / ABOUT", menu("title"));
        press("SOFT1");
        assertEquals(2, menuState());
    }

    @Test
    public void job04_tutorialShowsItsPagesThenTheMainMenu() throws Exception {
        // Opens the tutorial through the help screens, where the game screen runs in gameState 19.
        press("DOWN", "DOWN", "DOWN", "DOWN", "SELECT", "SELECT", "DOWN", "DOWN", "DOWN", "DOWN", "SELECT");
        waitFor("the tutorial", () -> game() != null && game().gameState == 19);
        assertEquals(1, game().helpPage);
        assertTrue("sound is on by default", game().sfx.enabled);
        // Each 5 turns one page: from page 1 to page 4.
        press("5", "5", "5");
        assertEquals(4, game().helpPage);
        command("OK");
        assertEquals("the OK command acts as key 5", 5, game().helpPage);
        // Key 5 on page 5 leaves the tutorial for the main menu.
        press("5");
        waitFor("the main menu", () -> menuState() == 2);
    }

    @Test
    public void job06_soundSettingIsSavedOnExitAndReadBack() throws Exception {
        // Moves to row 4, the sound row, and toggles it, so "Sound On" becomes "Sound Off".
        press("UP", "UP", "UP", "UP", "UP", "DOWN", "DOWN", "DOWN", "SELECT");
        assertEquals("Sound Off", ((String[]) menu("items"))[3]);
        assertEquals("the cursor stays on the sound row", 4, menu("selectedRow"));
        // SOFT1 on the main menu is its EXIT command.
        press("SOFT1");
        waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Scrabble));
        // Byte 0 of record 1 stores the setting, 0 for off.
        assertEquals(0, RecordStore.openRecordStore("scrabblesounddata", false).getRecord(1)[0]);

        // The restart keeps the in-memory record stores, so the MIDlet reads back the 0 it saved.
        restart();
        assertFalse(Scrabble.soundOn);
        assertEquals("Sound Off", ((String[]) menu("items"))[3]);
        press("DOWN", "DOWN", "DOWN", "DOWN", "SELECT", "SELECT", "DOWN", "DOWN", "DOWN", "DOWN", "SELECT");
        waitFor("the tutorial", () -> game() != null && game().gameState == 19);
        assertFalse("the game's SoundPlayer follows the setting", game().sfx.enabled);
        // Five presses of 5 pass the five pages and return to the menu.
        press("5", "5", "5", "5", "5");
        waitFor("the main menu", () -> menuState() == 2);
    }

    @Test
    public void job15_exitEndsTheMidletAndSavesTheSoundSetting() throws Exception {
        // Toggling sound back on makes exit store 1 instead of the 0 from job06.
        press("UP", "UP", "UP", "UP", "UP", "DOWN", "DOWN", "DOWN", "SELECT");
        assertTrue(Scrabble.soundOn);
        // Two DOWNs from row 4 reach Exit on row 6.
        press("DOWN", "DOWN", "SELECT");
        waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Scrabble));
        assertEquals(1, RecordStore.openRecordStore("scrabblesounddata", false).getRecord(1)[0]);
    }
}
