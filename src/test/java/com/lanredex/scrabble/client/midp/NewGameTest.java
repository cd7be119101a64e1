/*
 * Starts games from the main menu and saves one with key 9, in one emulator, with the tests in
 * name order. t1's game is the one t2 saves, and t3 needs that save to get the question about
 * losing it. The first game in the emulator shows the tutorial and a later one does not.
 */
package com.lanredex.scrabble.client.midp;

import static com.lanredex.scrabble.client.midp.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ScrabbleGameBoard;

/** Jobs 7 and 11: starting games, and saving one from play with key 9. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void t1_job07_firstGameShowsTheTutorialThenDealsSevenTilesEach() throws Exception {
        // Opens the level list of Start New Game, whose last row returns to the main menu.
        press("DOWN", "SELECT");
        assertArrayEquals(new String[] {"Beginner", "Average", "Intermediate", "Advanced", "Expert", "Master", "Genius",
                "Super Genius", "MAIN MENU"}, (String[]) menu("items"));
        // Picks the first level, Beginner.
        press("SELECT");
        waitFor("the tutorial", () -> game() != null && game().gameState == 19);
        ScrabbleGameBoard g = game();
        // Five presses of 5 page through the tutorial, after which the tiles are dealt.
        press("5", "5", "5", "5", "5");
        waitForStatus("Player1's turn");
        // text turns empty slots into dots, so stripping the dots counts the tiles: 7.
        assertEquals(7, text(g.players[0].rack).replace(".", "").length());
        assertEquals(7, text(g.players[1].rack).replace(".", "").length());
        // Seven tiles each leave 100 - 14 = 86 letters in the bag.
        assertEquals(100 - 14, g.bagLetters.length());
        waitForTurn();
    }

    @Test
    public void t2_job11_key9SavesAndClosesTheGame() throws Exception {
        ScrabbleGameBoard g = game();
        // 7 opens the options, 2 starts an exchange and 5 marks the tile under the rack cursor.
        press("7", "2", "5");
        assertEquals("a tile marked for an exchange", 1, g.placedSquares.size());
        // Key 9 saves even in the middle of an exchange.
        press("9");
        assertEquals("CLOSING GAME", g.statusMessage);
        waitFor("the main menu", () -> menuState() == 2, 10);
        assertTrue("Resume Game is enabled", Scrabble.gameSaved);
    }

    @Test
    public void t3_job07_laterGameAsksAboutTheSavedGameAndSkipsTheTutorial() throws Exception {
        press("DOWN", "SELECT");
        assertEquals("Your saved game will be lost. Proceed?~!", menu("message"));
        // The first SELECT answers yes and the second picks Beginner.
        press("SELECT", "SELECT");
        // gameState leaves 0 once the new game runs, and only then can the test tell that it is
        // not 19, the tutorial.
        waitFor("the game", () -> game() != null && game().gameState != 0);
        assertNotEquals("no tutorial this time", 19, game().gameState);
        waitForStatus("Player1's turn");
    }
}
