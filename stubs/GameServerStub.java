/*
 * Stand-in for the game's server, not the real one: it answers JdtsClient's "makeMovePlusMaven" form
 * posts on localhost with plain rules, so the MIDlet's own code can run a whole game. The client's own
 * verdict (arg8) is taken as the verdict on its move; "Maven" then plays one tile: it adds its first
 * lettered rack tile to the right of the first tile on the board (row by row) whose right-hand square is
 * free, or passes. A request without a uCookie is answered with a new mUCookie.
 *
 * Start: java stubs/GameServerStub.java [port]   (the port defaults to the one in Scrabble.jad's SCRABBLE_URL)
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GameServerStub {

    static final int[] LETTER_VALUES = {1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8, 4, 10};
    static int cookieCount = 0;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", GameServerStub::answer);
        server.start();
        System.out.println("Game server stand-in listening on http://localhost:" + port + "/");
    }

    static void answer(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "ISO-8859-1"));
        System.out.println("request: " + form);
        StringBuilder fields = new StringBuilder();
        int count = 3;
        fields.append(field('i', "is_my_move_valid", "i1".equals(form.get("arg8")) ? "1" : "0"));
        fields.append(field('s', "error", ""));
        fields.append(field('s', "last_play_result_string", mavenMove(value(form, "arg13"), value(form, "arg11"))));
        if (!form.containsKey("uCookie")) {
            fields.append(field('s', "mUCookie", "u" + (++cookieCount) + "-" + System.currentTimeMillis()));
            count++;
        }
        byte[] body = ("#" + count + "\r\n" + fields).getBytes("ISO-8859-1");
        System.out.println("answer: " + new String(body, "ISO-8859-1").replace("\r\n", " "));
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** "#<type><length>=<name>=<value>", the length being that of "name=value". */
    static String field(char type, String name, String value) {
        String pair = name + "=" + value;
        return "#" + type + pair.length() + "=" + pair + "\r\n";
    }

    /** Drops the leading type letter of an argument; a missing argument is empty. */
    static String value(Map<String, String> form, String key) {
        String typed = form.get(key);
        return typed == null || typed.isEmpty() ? "" : typed.substring(1);
    }

    /** "WORD:ROW:COL:ACROSS:0:0:SCORE:RACKLEFT:", or "RACK:-1:-1:0:0:0:0::" for a pass. */
    static String mavenMove(String boardCode, String rack) {
        char[][] board = decodeBoard(boardCode);
        String rackLeft = rack.replace('B', '?');
        int tile = -1;
        for (int i = 0; i < rack.length() && tile < 0; i++) {
            if (rack.charAt(i) >= 'a' && rack.charAt(i) <= 'z') {
                tile = i;
            }
        }
        for (int row = 0; row < 15 && tile >= 0; row++) {
            for (int col = 0; col < 14; col++) {
                if (board[row][col] != 0 && board[row][col + 1] == 0) {
                    int start = col;
                    while (start > 0 && board[row][start - 1] != 0) {
                        start--;
                    }
                    String word = new String(board[row], start, col + 1 - start) + rack.charAt(tile);
                    int score = 0;
                    for (int i = 0; i < word.length(); i++) {
                        // upper case marks a blank tile, which is worth nothing
                        if (word.charAt(i) >= 'a') {
                            score += LETTER_VALUES[word.charAt(i) - 'a'];
                        }
                    }
                    rackLeft = rackLeft.substring(0, tile) + rackLeft.substring(tile + 1);
                    return word.toUpperCase() + ":" + row + ":" + start + ":1:0:0:" + score + ":" + rackLeft + ":";
                }
            }
        }
        return rackLeft + ":-1:-1:0:0:0:0::";
    }

    /** Row-major squares: letters are tiles, digits count empty squares. */
    static char[][] decodeBoard(String code) {
        char[][] board = new char[15][15];
        int place = 0;
        int run = 0;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c >= '0' && c <= '9') {
                run = run * 10 + (c - '0');
            } else {
                place += run;
                run = 0;
                if (place < 225) {
                    board[place / 15][place % 15] = c;
                }
                place++;
            }
        }
        return board;
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
