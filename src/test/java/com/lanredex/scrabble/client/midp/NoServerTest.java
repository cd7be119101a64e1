package com.lanredex.scrabble.client.midp;

import static com.lanredex.scrabble.client.midp.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.JdtsClient;
import unnamed.ScrabbleGameBoard;

/** Job 14: a move submitted while the game server is down. */
public class NoServerTest {

    @Test
    public void job14_failedConnectionIsReportedAndPlayGoesOn() throws Exception {
        start();
        ScrabbleGameBoard g = newGame();
        setRack(g.rack, "AT");
        press("5", "5", "5", "5", "0");
        // the failure ends the client's wait at once, with its own error code
        waitFor("the connection error", () -> g.statusMessage.equals("COULD NOT CONNECT. PLEASE TRY AGAIN."), 15);
        assertEquals("JDTS_ERR_NETWORK", ((JdtsClient) get(g, "serverCalls")).getErrorCode());
        waitForTurn();
        assertEquals("the placed tiles stay for another try", 'A', g.board[7][7]);
        assertEquals(0, g.players[0].score);
    }
}
