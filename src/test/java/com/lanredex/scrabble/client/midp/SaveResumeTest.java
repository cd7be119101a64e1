/*
 * Saves a game with key 9, restarts the MIDlet in the same emulator and resumes the game. It
 * compares the board, blanks, racks, scores and bag as one string before and after. The emulator
 * is started through FileRecordStoreMain, so the record stores are files under a fresh user.home.
 */
package com.lanredex.scrabble.client.midp;

import static com.lanredex.scrabble.client.midp.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.microemu.app.FileRecordStoreMain;

import stubs.GameServerStub;
import unnamed.ScrabbleGameBoard;

/** Job 12: a game saved with key 9 comes back after the MIDlet restarts, record stores kept in files. */
public class SaveResumeTest {

    @Test
    public void job12_resumeBringsBackTheSavedGame() throws Exception {
        // The new home directory means no save file from an earlier run can be found.
        File home = Files.createTempDirectory("scrabble-home").toFile();
        System.setProperty("user.home", home.getPath());
        GameServerStub.main(new String[0]);
        start(FileRecordStoreMain.class);
        ScrabbleGameBoard g = newGame();
        setRack(g.rack, "AT");
        // A and T across the centre: (1 + 1) x 2 = 4.
        press("5", "5", "5", "5", "0");
        waitForStatus("Player1 SCORED 4 POINTS FOR THE WORD AT");
        waitForTurn();
        // Captures the whole state as one string before key 9 saves it.
        String saved = Arrays.deepToString(g.board) + g.blankSquares + text(g.players[0].rack) + text(g.players[1].rack)
                + g.players[0].score + ":" + g.players[1].score + g.bagLetters;
        press("9");
        waitFor("the main menu", () -> menuState() == 2, 10);

        restart();
        assertTrue("the save is a file", Files.walk(home.toPath()).anyMatch(p -> p.endsWith("scrabblesavedata.rs")));
        assertTrue("Resume Game is enabled", Scrabble.gameSaved);
        press("SELECT");
        ScrabbleGameBoard resumed = waitForTurn();
        // A new board object shows that the state was read back from storage, not kept in memory.
        assertNotSame(g, resumed);
        assertEquals(saved, Arrays.deepToString(resumed.board) + resumed.blankSquares + text(resumed.players[0].rack)
                + text(resumed.players[1].rack) + resumed.players[0].score + ":" + resumed.players[1].score
                + resumed.bagLetters);
    }
}
