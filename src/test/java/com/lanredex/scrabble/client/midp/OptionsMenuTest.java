/*
 * Drives each item of the in-game options menu that key 7 opens, with GameServerStub's local HTTP
 * server answering moves. One game, started once, is shared by all four tests, which run in name
 * order. Each test ends on the player's turn for the next, except t4, which saves the game and
 * returns to the main menu.
 */
package com.lanredex.scrabble.client.midp;

import static com.lanredex.scrabble.client.midp.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.GameServerStub;
import unnamed.ScrabbleGameBoard;

/** Job 10: each item of the options menu that key 7 opens during play, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsMenuTest {

    /**
     * Set once in startGame and read by every test, so each test sees the state the previous one
     * left.
     */
    private static ScrabbleGameBoard g;

    @BeforeClass
    public static void startGame() throws Exception {
        GameServerStub.main(new String[0]);
        start();
        g = newGame();
    }

    @Test
    public void t1_job10_resumeShuffleReorderAndTheOkCommand() throws Exception {
        press("7");
        assertEquals("the options menu", 4, g.gameState);
        // Option 1 returns to play, state 1.
        press("1");
        assertEquals(1, g.gameState);

        // Known letters let the shuffle and reorder results be checked.
        setRack(g.rack, "ABCDEFG");
        press("7", "3");
        assertEquals(1, g.gameState);
        // A shuffle may change the order but not the tiles, so the sorted letters are compared.
        assertEquals("ABCDEFG", sorted(g.rack));

        setRack(g.rack, "ABCDEFG");
        press("7", "4");
        assertEquals(8, g.gameState);
        // Key 4 moves the rack cursor left until it rests on index 1, the B.
        while (g.rackCursor != 1) {
            press("4");
        }
        // With the cursor on B, the keys 5, 6, 5 swap A and B, giving BACDEFG.
        press("5", "6", "5");
        assertEquals("BACDEFG", text(g.rack));
        press("2");
        assertEquals(1, g.gameState);

        // With no options open, the OK command acts as key 5 and moves play to state 2.
        command("OK");
        assertEquals("the OK command acts as key 5", 2, g.gameState);
        press("2");
        assertEquals(1, g.gameState);
    }

    @Test
    public void t2_job10_exchangeSwapsTheMarkedTilesWithTheBag() throws Exception {
        setRack(g.rack, "ABCDEFG");
        press("7", "2");
        assertEquals(7, g.gameState);
        while (g.rackCursor != 1) {
            press("4");
        }
        // Two tiles are marked and 0 sends the exchange; the result shows A and B replaced while C
        // to G stay.
        press("5", "6", "5", "0");
        waitForStatus("Player1 EXCHANGED");
        assertEquals("CDEFG", text(g.rack).substring(2));
        assertEquals(7, text(g.rack).replace(".", "").length());
        // The bag gets back as many tiles as it gives, so it stays at 86.
        assertEquals(100 - 14, g.bagLetters.length());
        waitForTurn();
    }

    @Test
    public void t3_job10_passEndsTheTurn() throws Exception {
        press("7", "5");
        waitForStatus("Player1 PASSED");
        waitForStatus("Maven's turn");
        waitForTurn();
    }

    @Test
    public void t4_job10_saveAndQuitAsksThenSavesAndLeaves() throws Exception {
        // Marks one tile in an exchange, then UP leaves it so that nothing marked is carried into
        // the quit.
        press("7", "2", "5", "UP");
        assertEquals("Up leaves the exchange and unmarks its tile", 0, g.placedSquares.size());
        // Option 6 asks before quitting, state 10.
        press("7", "6");
        assertEquals(10, g.gameState);
        assertTrue(g.endMessage.startsWith("ARE YOU SURE YOU WANT TO QUIT?"));
        press("5");
        waitFor("the main menu", () -> menuState() == 2, 10);
        assertTrue("the game was saved", Scrabble.gameSaved);
    }
}
