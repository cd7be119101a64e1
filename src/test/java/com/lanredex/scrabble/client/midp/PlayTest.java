/*
 * Plays a series of moves from the keypad with GameServerStub's local HTTP server answering them,
 * then calls JdtsClient directly for its cookie handling and response parsing. All eight tests
 * share the one game g, set up once, and run in name order. Scores add up, 4 then 108 then 114,
 * and each move is placed against the tiles that earlier moves left. Before a move, setRack writes
 * both racks, fixing what the player plays and which tile the server's player adds.
 */
package com.lanredex.scrabble.client.midp;

import static com.lanredex.scrabble.client.midp.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.GameServerStub;
import unnamed.JdtsClient;
import unnamed.ScrabbleGameBoard;

/** Jobs 8, 9 and 14: moves played from the keypad against the server's stand-in, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    /**
     * Shared by every test; the board, racks and scores carry over from test to test.
     */
    private static ScrabbleGameBoard g;

    @BeforeClass
    public static void startGame() throws Exception {
        GameServerStub.main(new String[0]);
        start();
        g = newGame();
    }

    @Test
    public void t1_job08_blankOnTheCentreStarTakesThePickedLetterAndScoresNothing() throws Exception {
        // The space is the blank tile, with A and T after it.
        setRack(g.rack, " AT");
        // The server's player gets only an S, so its reply can only add that S.
        setRack(g.players[1].rack, "S");
        // The cursor starts on the centre square, 1-based 8,8, which is board[7][7].
        assertEquals(8, g.cursorRow);
        assertEquals(8, g.cursorCol);
        press("5", "5");
        assertEquals("the blank asks for its letter", 3, g.gameState);
        // Two steps of 6 and a 5 choose C for the blank.
        press("6", "6", "5");
        assertEquals('C', g.board[7][7]);
        assertTrue(g.blankSquares.contains("113"));
        // The four 5s place A and T after the C, and 0 sends the move.
        press("5", "5", "5", "5", "0");
        // (0 + 1 + 1) x 2 for the centre's double word
        waitForStatus("Player1 SCORED 4 POINTS FOR THE WORD CAT");
        assertEquals(4, g.players[0].score);
    }

    @Test
    public void t2_job09_mavensWordAppearsAndTheTurnComesBack() throws Exception {
        // The server finds the first tile with a free square to its right, T at board[7][9], and
        // appends S: A1 + T1 + S1 = 3, with the blank C worth nothing.
        waitForStatus("Maven SCORED 3 POINTS FOR THE WORD CATS");
        assertEquals('S', g.board[7][10]);
        assertEquals(3, g.players[1].score);
        assertEquals(7, text(g.players[1].rack).replace(".", "").length());
        waitForStatus("Player1's turn");
        waitForTurn();
        assertEquals(7, text(g.rack).replace(".", "").length());
    }

    @Test
    public void t3_job08_sevenTilesScoreTheirBonusSquaresAndFifty() throws Exception {
        setRack(g.rack, "ABCDEFG");
        setRack(g.players[1].rack, "E");
        // Row 9, column 8 is just below the C, so the seven tiles run down column 8 to the bottom
        // row.
        moveTo(9, 8);
        for (int i = 0; i < 7; i++) {
            press("5", "5");
        }
        press("0");
        // blank C 0 + A1 B3 C3 D2x2 E1 F4 G2 = 18, x3 for the triple word at the bottom, + 50
        waitForStatus("Player1 SCORED 104 POINTS FOR THE WORD CABCDEFG");
        // 4 from the first move + 104 = 108.
        assertEquals(108, g.players[0].score);
        waitForTurn();
    }

    @Test
    public void t4_job08_oneTileFormingTwoWordsScoresBoth() throws Exception {
        setRack(g.rack, "T");
        setRack(g.players[1].rack, "S");
        // Row 9, column 9 sits right of the A in column 8 and below the A of CAT, so one T forms a
        // word each way.
        moveTo(9, 9);
        press("5", "5", "0");
        // across A1 + T1x2, down A1 + T1x2
        waitForStatus("Player1 SCORED 6 POINTS FOR THE WORDS AT, AT");
        // 108 + 6 = 114.
        assertEquals(114, g.players[0].score);
        waitForTurn();
    }

    @Test
    public void t5_job08_job09_invalidPlacementIsRejectedAndMavenPasses() throws Exception {
        setRack(g.rack, "XY");
        // Two blanks give the server no lettered tile to play, so its player passes.
        setRack(g.players[1].rack, "  ");
        // One X far from the other tiles; the server answers with the client's own verdict on the
        // move, here a rejection.
        moveTo(2, 2);
        press("5", "5", "0");
        waitForStatus("Player1 WORD REJECTED");
        assertEquals(0, g.board[1][1]);
        assertTrue("the tile is back on the rack: " + text(g.rack), text(g.rack).startsWith("XY"));
        assertEquals(114, g.players[0].score);
        waitForStatus("Maven PASSED");
        waitForTurn();
    }

    @Test
    public void t6_job08_undoShuffleAndFullBoardView() throws Exception {
        setRack(g.rack, "ABCDEFG");
        moveTo(2, 2);
        // The two presses put A on row 2, column 2.
        press("5", "5");
        assertEquals('A', g.board[1][1]);
        press("POUND");
        assertEquals("# takes the tile back", 0, g.board[1][1]);
        assertEquals("ABCDEFG", text(g.rack));

        // A shuffle may leave the order unchanged, so up to ten are tried.
        for (int i = 0; i < 10 && text(g.rack).equals("ABCDEFG"); i++) {
            press("3");
        }
        assertNotEquals("3 shuffles the rack", "ABCDEFG", text(g.rack));
        assertEquals("ABCDEFG", sorted(g.rack));

        // * sets hintShown for the full-board view, and 5 closes it.
        press("ASTERISK");
        assertTrue("* shows the full board", g.hintShown);
        press("5");
        assertFalse(g.hintShown);
    }

    @Test
    public void t7_job14_theServersCookieIsStoredAndSentBack() throws Exception {
        // The earlier moves' requests stored the server's cookie in record 1 of uac.
        String cookie = new String(RecordStore.openRecordStore("uac", false).getRecord(1));
        // the stand-in numbers each cookie it hands out; it hands one out only to a request without one
        assertTrue(cookie, cookie.startsWith("u1-"));

        // without a cookie the server sets one, and the request is repeated with it before the wait ends
        JdtsClient client = new JdtsClient(midlet());
        // uCookie is static, so clearing it makes the next request go out without a cookie.
        Field stored = JdtsClient.class.getDeclaredField("uCookie");
        stored.setAccessible(true);
        stored.set(null, "");
        client.setControllerUrl(midlet().getAppProperty("SCRABBLE_URL"));
        // This is the server's second request without a cookie, so its counter hands out u2.
        client.sendAndWait();
        // The argument is added after the wait and must still be there after the request is
        // repeated.
        client.addArgument(1, "S", "next");
        // Gives the repeated request time to finish before the checks.
        Thread.sleep(1500);
        assertTrue("the next request's field stays", ((Hashtable<?, ?>) get(client, "formFields")).containsKey("arg1"));
        assertTrue(new String(RecordStore.openRecordStore("uac", false).getRecord(1)).startsWith("u2-"));
    }

    @Test
    public void t8_job14_responseFieldsAreTypedAndArraysFilled() throws Exception {
        JdtsClient client = new JdtsClient(midlet());
        // Six fields, each #type length=name=value, where length counts "name=value": N=-12 is 5
        // and SCORES= is 7. The array's two elements follow on their own lines, with lengths 1 and
        // 2.
        client.parseResponse("#6\r\n#i5=N=-12\r\n#l3=L=9\r\n#b6=B=true\r\n#i[2]7=SCORES=\r\n#i1=4\r\n#i2=12\r\n"
                + "#e6=E=oops\r\n#s6=EMPTY=\r\n");
        assertEquals(Integer.valueOf(-12), client.getValue("N"));
        assertEquals(Long.valueOf(9), client.getValue("L"));
        assertEquals(Boolean.TRUE, client.getValue("B"));
        assertArrayEquals(new Integer[] {4, 12}, (Object[]) client.getValue("SCORES"));
        assertEquals("oops", client.getValue("E"));
        assertEquals("an e field is the error code", "oops", client.getErrorCode());
        // EMPTY= has no value, so nothing is stored under it.
        assertNull("an empty value is not stored", client.getValue("EMPTY"));
    }
}
