/*
 * Plays one game to its end from the emulator's keypad, then checks the statistics screen and its
 * reset, with GameServerStub's local HTTP server answering the moves. Both tests share one
 * emulator and run in name order. t2 begins on the main menu that t1 leaves and reads the single
 * loss t1 recorded, so run alone it would see other counts.
 */
package com.lanredex.scrabble.client.midp;

import static com.lanredex.scrabble.client.midp.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.GameServerStub;
import unnamed.ScrabbleGameBoard;

/** Jobs 13 and 5: a game ended by six passes, its result in the statistics, and their reset. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOverTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        // The server is started before the MIDlet so that every move sent during the game gets an
        // answer, on the port that GameServerStub.main defaults to.
        GameServerStub.main(new String[0]);
        start();
    }

    @Test
    public void t1_job13_sixPassesEndTheGameAndClearTheSave() throws Exception {
        newGame();
        // Key 9 during play saves the game and closes it, so the game's end later has a save to
        // clear.
        press("9");
        waitFor("the main menu", () -> menuState() == 2, 10);
        // SELECT here must resume the game just saved, since the next step waits for the player's
        // turn again.
        press("SELECT");
        ScrabbleGameBoard g = waitForTurn();
        // The board stays empty, so GameServerStub finds no tile to extend and its player passes
        // after each of Player1's passes: three rounds of two passes.
        for (int pass = 1; pass <= 3; pass++) {
            press("7", "5");
            waitForStatus("Player1 PASSED");
            // After the third pass the game ends and the turn never returns, so waiting for it
            // there would time out.
            if (pass < 3) {
                waitForTurn();
            }
        }
        waitFor("the end message", () -> g.endMessage.contains("FINAL SCORE"), 60);
        // 3 passes by Player1 plus 3 by the server's player = 6.
        assertEquals(6, g.passCount);
        // both scores are 0 less the tiles left, kept at 0: a tie, which counts as a loss
        assertTrue(g.endMessage, g.endMessage.startsWith("CONGRATULATIONS! \nYOU TIED."));
        assertTrue(g.endMessage.endsWith("RETURN TO MAIN MENU"));
        assertFalse("the saved game is cleared", Scrabble.gameSaved);
        press("9");
        // The tie was counted as one loss, and this second 9 must not add another.
        assertTrue("9 on the end screen records nothing more", midlet().gameData.getSummary().contains("Total Losses: 1 - "));
        press("5");
        waitFor("the main menu", () -> menuState() == 2, 10);
    }

    @Test
    public void t2_job05_statisticsShowTheResultAndResetToZero() throws Exception {
        // Moves to Statistics, the third row of the main menu, and opens it.
        press("UP", "UP", "UP", "UP", "UP", "DOWN", "DOWN", "SELECT");
        // One game played and lost gives 1 loss at 100% and 0 wins at 0%. Each statistic ends with
        // ~!.
        assertEquals("High Score: 0~!High Word Score: 0~!Total Wins: 0 - 0%~!Total Losses: 1 - 100%~!"
                + "Current Streak: 0~!Best Streak: 0~!", menu("message"));
        press("SELECT");
        assertEquals("Are you sure you want to reset all the statistics?~!", menu("message"));
        // paint draws each wrapped line but the one that ends the message, which must hold no text
        waitFor("the whole question drawn", () -> "~E".equals(((Vector<?>) menu("wrappedLines")).lastElement()));
        press("SELECT");
        // After the reset the percentages are gone, as well as the counts.
        assertEquals("High Score: 0~!High Word Score: 0~!Total Wins: 0~!Total Losses: 0~!Current Streak: 0~!"
                + "Best Streak: 0~!", menu("message"));
        // The reset is also written to storage: record 2 of scrabblesavedata reads back as 24 zero
        // bytes.
        assertArrayEquals(new byte[24], RecordStore.openRecordStore("scrabblesavedata", false).getRecord(2));
    }
}
