package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws either a 9x9 window of the board with the rack and a state-dependent overlay, or, while a
 * hint is shown, the whole 15x15 board in tiny tiles. Keys are forwarded to the game.
 */
public class GameBoard extends FullScreenCanvas implements Sounds {

	private ScrabbleGameBoard game = null;
	private Image boardStripImage = null;
	private Image boardImage = null;
	private Image uiBottomImage = null;
	private Image tileImage = null;
	private Image exchangeImage = null;
	private Image reorderImage = null;
	private Image tileStripImage = null;
	private Image fontImage = null;
	private Image blankSelectImage = null;
	private Image tinyBoardStripImage = null;
	private Image tinyTileStripImage = null;
	private Image pointerImage = null;
	private Image arrowImage = null;
	private int originX = 0;
	private int originY = 0;

	public GameBoard() {
	}

	/**
	 * Creates a new GameBoard object.
	 *
	 * This function initializes the game board and loads all the required client
	 * images to the class members.
	 *
	 * @param scrabbleGame
	 */
	public GameBoard(ScrabbleGameBoard scrabbleGame) {

		// Set the game member
		game = scrabbleGame;
		// Initialize images
		try {
			// All images load in one try block, so a failure leaves that image and every later one
			// null.
			boardStripImage = Image.createImage("/boardstrip.png");
			boardImage = Image.createImage("/scrabble.png");
			uiBottomImage = Image.createImage("/uibottom.png");
			fontImage = Image.createImage("/font.png");
			exchangeImage = Image.createImage("/exchange.png");
			reorderImage = Image.createImage("/reorder.png");
			tileStripImage = Image.createImage("/tilestrip.png");
			blankSelectImage = Image.createImage("/blankselect.png");
			tinyBoardStripImage = Image.createImage("/tinyboardstrip.png");
			tinyTileStripImage = Image.createImage("/tinytilestrip.png");
			pointerImage = Image.createImage("/pntr.png");

		} catch (Exception ex) {
			System.out.println("Exception in GameBoard.Constructor(): Exec: " + ex);
		}
	}

	/**
	 * This function will receive a graphics context as input. The over loaded
	 * paint function will display the current board state according to game state
	 * settings and return.
	 *
	 * @param g
	 */
	@Override
	public void paint(Graphics g) {

		// The origin is shifted during drawing and reused by the overlays, so it is reset at the
		// start of each paint.
		originX = 0;
		originY = 0;

		try {
			// Fill the canvas with a backgound color
			g.setColor(0x006666);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());

			if (!game.hintShown) {

				if (boardImage != null) {

					// Draw a small graphics on top showing information about the players
					g.drawImage(boardImage, this.getWidth() / 2, originY, Graphics.TOP | Graphics.HCENTER);
					g.fillRect(this.getWidth() / 2 - 60, originY + 1, 33, boardImage.getHeight() - 2);
					g.fillRect(this.getWidth() / 2 + 26, originY + 1, 33, boardImage.getHeight() - 2);
					drawBitmapText(g, "P", this.getWidth() / 2 - 60, originY);
					drawBitmapText(g, "1", this.getWidth() / 2 - 60, originY + boardImage.getHeight() / 2);
					drawBitmapText(g, "P", this.getWidth() / 2 + 26, originY);
					drawBitmapText(g, "2", this.getWidth() / 2 + 26, originY + boardImage.getHeight() / 2);

					drawBitmapText(g, Integer.toString(game.players[0].score),
							this.getWidth() / 2 - 30 - Integer.toString(game.players[0].score).length() * 6, originY + 3);
					drawBitmapText(g, Integer.toString(game.players[1].score),
							this.getWidth() / 2 + 60 - (Integer.toString(game.players[1].score).length() + 1) * 6, originY + 3);

					if (game.playerTurn) {
						drawFrameBorder(g, this.getWidth() / 2 - 60 - 3, originY, 33, boardImage.getHeight() - 2, 0xffff00);
					} else {
						drawFrameBorder(g, this.getWidth() / 2 + 26 - 3, originY, 33, boardImage.getHeight() - 2, 0xffff00);
					}

					// Place the board starting at the center of the screen
					originY = originY + boardImage.getHeight() + ((this.getHeight() - (boardImage.getHeight()
							+ uiBottomImage.getHeight() + 9 * boardStripImage.getHeight())) / 2);
					// The board is 135 px wide (9 cells of 15 px) and centred horizontally.
					// Vertically it is centred in the space left between the header and the bottom
					// UI.
					originX = originX + ((this.getWidth() - 135) / 2);
				}

				g.setClip(originX, originY, 135, 153);

				// Display 9 * 9 sub board according to viewpane location
				for (int row = game.viewRow; row < game.viewRow + 9; row++) {

					for (int col = game.viewCol; col < game.viewCol + 9; col++) {

						// Decide which tile to display
						int tileX = (col - game.viewCol) * 15 + originX;
						// Cells step 15 px across and 17 down, which gives the 135 x 153 board
						// area.
						int tileY = (row - game.viewRow) * 17 + originY;
						// Choose the correct clip location
						g.setClip(tileX, tileY, 14, 16);

						// The board array is 0-based while view positions are 1-based. viewRow and
						// viewCol must stay within 1..7 for the 9x9 window to fit the 15x15 board.
						char cell = game.board[row - 1][col - 1];
						// The tile strip holds 18 frames of 14x16 per row, indexed from 'A'. 'T'
						// (84) gives index 19, so srcX = 14 and srcY = 16. These are computed for
						// every cell but used only when the cell is a letter.
						int srcX = ((cell - 65) % 18) * 14;
						int srcY = ((cell - 65) / 18) * 16;

						// Display the correct tile
						if (cell >= 'A' && cell <= 'Z') {

							// Squares are keyed by the string of (row-1)*15+col, so row 2, col 3
							// is "18". A blank tile is drawn with its letter, then its lower part
							// is overdrawn with the strip frame at column 8 of the second row, the
							// same frame an empty rack slot uses.
							if (game.blankSquares.contains(Integer.toString((row - 1) * 15 + col))) {
								g.drawImage(tileStripImage, tileX - srcX, tileY - srcY, Graphics.TOP | Graphics.LEFT);
								g.setClip(tileX, tileY + 17 - 7, 14, 7);
								g.drawImage(tileStripImage, tileX - 8 * 14, tileY - 16, Graphics.TOP | Graphics.LEFT);
								g.setClip(tileX, tileY, 14, 16);
							} else if (tileStripImage != null) {

								g.drawImage(tileStripImage, tileX - srcX, tileY - srcY, Graphics.TOP | Graphics.LEFT);
							}

							if (game.placedSquares.contains(Integer.toString((row - 1) * 15 + col))) {
								// Display last placed border
								drawFrameBorder(g, tileX - 1, tileY - 1, 14, 16, 0xffffff);
							}

						} else {

							// Draw the correct tile of the board strip
							int frame = 0;
							// Bonus strip frames sit 15 px apart: 0 plain, 1 'L', 2 'w', 3 'l', 4
							// 'W', 5 centre.
							switch (game.bonusBoard[row - 1][col - 1]) {

							case 'l':
								frame = 3;
								break;
							case 'w':
								frame = 2;
								break;
							case 'W':
								frame = 4;
								break;
							case 'L':
								frame = 1;
								break;
							}

							// The centre square (8, 8 in 1-based coordinates) uses frame 5
							// whatever its bonus letter.
							if (row == 8 && col == 8) {
								frame = 5;
							}

							g.drawImage(boardStripImage, tileX - 15 * frame, tileY, Graphics.TOP | Graphics.LEFT);

						}

						// Reset the clip to whole board
						g.setClip(originX, originY, 135, 153);
					}
				}

				g.setClip(0, 0, this.getWidth(), this.getHeight());

				// Display the bottom UI image
				if (uiBottomImage != null) {
					g.drawImage(uiBottomImage, this.getWidth() / 2, this.getHeight() - uiBottomImage.getHeight(),
							Graphics.TOP | Graphics.HCENTER);
				}

				// Calculate the rack origin
				int rackX = ((this.getWidth() - 105) / 2) - 2;

				// State 19 is the tutorial screen
				if (game.gameState != 19) {

					// Display the rack
					for (int i = 0; i < 7; i++) {

						// Rack tiles step 16 px from rackX. On a 176 px wide screen, rackX is (176
						// - 105) / 2 - 2 = 33.
						char letter = game.rack[i];

						// Set the clipping rectangle
						int tileX = rackX + i * 16;
						int tileY = this.getHeight() - uiBottomImage.getHeight() + 2;
						g.setClip(tileX, tileY, 14, 16);

						// Display the tile image
						if (letter >= 'A' && letter <= 'Z' && tileStripImage != null) {

							int srcX = ((letter - 65) % 18) * 14;
							int srcY = ((letter - 65) / 18) * 16;
							g.drawImage(tileStripImage, tileX - srcX, tileY - srcY, Graphics.TOP | Graphics.LEFT);

						} else if (tileStripImage != null && game.rack[i] == ' ') {

							// An empty rack slot (' ') shows the strip frame at column 8 of the
							// second row. Any other non-letter leaves the slot undrawn.
							g.drawImage(tileStripImage, tileX - 8 * 14, tileY - 16, Graphics.TOP | Graphics.LEFT);

						}

						// Reset the clip to default full
						g.setClip(0, 0, this.getWidth(), this.getHeight());
					}

					// Draw the border if necessary of the cursor

					drawFrameBorder(g, (game.cursorCol - game.viewCol) * 15 - 1 + originX,
							(game.cursorRow - game.viewRow) * 17 + originY - 1, 14, 16,
							(game.gameState == 1) ? 0x00ff00 : 0xff00ff);
				}

				switch (game.gameState) {

				// rackCursor is 1-based.
				case 2:

					// Display the border around the current selected rack letter
					drawFrameBorder(g, rackX + (game.rackCursor - 1) * 16 - 1, this.getHeight() - uiBottomImage.getHeight() + 1, 14, 16,
							0x00ff00);

					break;

				// The letter grid has a 13 px pitch. letterCol counts from 1 at the left, and
				// letterRow 6 is the row nearest the bottom UI.
				case 3:

					// Draw the blank character select ui image
					g.drawImage(blankSelectImage, this.getWidth() / 2, this.getHeight() - uiBottomImage.getHeight(),
							Graphics.BOTTOM | Graphics.HCENTER);
					// Draw the border for the letter select
					drawFrameBorder(g,
							(this.getWidth() - blankSelectImage.getWidth()) / 2 + (game.letterCol - 1) * 13 + 4 + 1,
							this.getHeight() - uiBottomImage.getHeight() - 4 - ((6 - game.letterRow) * 13 + 1), 12, 12, 0x00ff00);

					break;

				case 4:

					// Display the pause game menu
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
					int margin = 5;
					drawInfoPanel(g, margin, margin, this.getWidth() - 2 * margin, this.getHeight() - 2 * margin);

					break;

				case 6:
				case 10:

					// Display the game over prompt element
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

					// drawWrappedText returns the last line's y minus 11 per menu option, which is
					// the first option line. With a last line at 44, two options and selection 2,
					// the pointer goes to 44 - 22 + 10 + 11 = 43.
					originY = drawWrappedText(g, game.endMessage, game.menuOptionCount);
					originY += 10 + (game.menuSelection - 1) * 11;

					// Draw a pointer next to the appropriate message
					if (game.menuOptionCount > 0) {
						g.drawImage(pointerImage, 8, originY, Graphics.TOP | Graphics.LEFT);
					}

					break;

				// The exchange controls are drawn only while there is no status message.
				case 7:

					// Display the confirm or exchange ui
					if (game.statusMessage.equals("")) {
						g.drawImage(exchangeImage, this.getWidth() / 2, this.getHeight() - uiBottomImage.getHeight(),
								Graphics.BOTTOM | Graphics.HCENTER);

						// Display the tiles selected to exchange
						for (int i = 0; i < game.placedRackIndexes.size(); i++) {
							// placedRackIndexes holds 1-based rack positions stored as Strings.
							drawFrameBorder(g, rackX
									+ (Integer.parseInt((String) game.placedRackIndexes.elementAt(i)) - 1) * 16 - 1,
									this.getHeight() - uiBottomImage.getHeight() + 1, 14, 16, 0xff00ff);
						}

						// Display the selection border
						drawFrameBorder(g, rackX + (game.rackCursor - 1) * 16 - 1,
								this.getHeight() - uiBottomImage.getHeight() + 1, 14, 16, 0x00ff00);
					}

					break;

				case 8:

					if (game.statusMessage.equals("")) {
						// Display the reorder interface
						g.drawImage(reorderImage, this.getWidth() / 2, this.getHeight() - uiBottomImage.getHeight(),
								Graphics.BOTTOM | Graphics.HCENTER);

						// Display the first selected swap tile
						if (game.lastDirection != -1) {
							// lastDirection holds the 1-based slot picked first for a swap, or -1
							// when none is picked.
							drawFrameBorder(g, rackX + (game.lastDirection - 1) * 16 - 1,
									this.getHeight() - uiBottomImage.getHeight() + 1, 14, 16, 0xff00ff);
						}

						// Display the selection border
						drawFrameBorder(g, rackX + (game.rackCursor - 1) * 16 - 1,
								this.getHeight() - uiBottomImage.getHeight() + 1, 14, 16, 0x00ff00);
					}

					break;

				case 19:

					// helpPage is 1-based.
					drawTutorialText(g, splitLines(GameStrings.helpPages[game.helpPage - 1]));

					break;
				}

				// If there is a status message to display show it to the user
				if (!game.statusMessage.equals("") && !game.statusMessage.equals("null")) {

					// Draw the status message in a wrapped text box
					drawWrappedText(g, game.statusMessage.toUpperCase(), 0);
				}

			} else {

				g.setColor(0xffffcc);
				originY = 1;
				originX = 5;

				String s = game.bagLetters.length() + " TILES LEFT  5 = BACK";
				drawBitmapText(g, s, this.getWidth() / 2 - (s.length() * 5) / 2, originY);

				if (tinyTileStripImage != null && tinyBoardStripImage != null) {

					// Display the tiny board
					int tileWidth = tinyTileStripImage.getWidth() / 27;
					// The tiny tile strip is one row of 27 frames: 'A' to 'Z' at 0..25 and the
					// empty-slot frame at 26.
					int tileHeight = tinyTileStripImage.getHeight();

					originX = (this.getWidth() - 15 * tileWidth) / 2;
					originY = (this.getHeight() - 15 * tileHeight) / 2;

					// Display the small board
					for (int i = 0; i < 15; i++) {

						for (int q = 0; q < 15; q++) {

							// Display a tile image
							g.setClip(q * tileWidth + originX, i * tileHeight + originY, tileWidth, tileHeight);

							// This view indexes the board 0-based, so the centre square is (7, 7).
							if (game.board[i][q] >= 'A' && game.board[i][q] <= 'Z') {

								g.drawImage(tinyTileStripImage,
										q * tileWidth - (game.board[i][q] - 'A') * tileWidth + originX,
										i * tileHeight + originY, Graphics.TOP | Graphics.LEFT);

							} else {

								int frame = 0;

								switch (game.bonusBoard[i][q]) {

								case 'W':
									frame = 4;
									break;
								case 'w':
									frame = 2;
									break;
								case 'l':
									frame = 3;
									break;
								case 'L':
									frame = 1;
									break;
								}

								// Check for center square
								if (i == 7 && q == 7) {
									frame = 5;
								}

								// Tiny board frames are one tileWidth apart, in the same order as
								// the large bonus strip.
								g.drawImage(tinyBoardStripImage, (q - frame) * tileWidth + originX,
										i * tileHeight + originY, Graphics.TOP | Graphics.LEFT);
							}

							// Reset the clip
							g.setClip(originX, originY, 15 * tileWidth, 15 * tileHeight);
						}
					}

					// Display the cursor
					g.setColor(0x00ff00);
					// Cursor coordinates are 1-based, hence the -1.
					g.drawRect((game.cursorCol - 1) * tileWidth + originX - 1,
							(game.cursorRow - 1) * tileHeight + originY - 1, tileWidth, tileHeight);

					// Display the rack letters
					originX = (this.getWidth() - 7 * (tileWidth + 1)) / 2;
					originY = this.getHeight() - tileHeight - 2;

					for (int i = 0; i < 7; i++) {

						g.setClip(i * (tileWidth + 1) + originX, originY, tileWidth, tileHeight);

						if (game.rack[i] >= 'A' && game.rack[i] <= 'Z' && tileStripImage != null) {

							g.drawImage(tinyTileStripImage, i * (tileWidth + 1) - (game.rack[i] - 'A') * tileWidth + originX,
									originY, Graphics.TOP | Graphics.LEFT);

						} else if (tileStripImage != null && game.rack[i] == ' ') {

							g.drawImage(tinyTileStripImage, i * (tileWidth + 1) - 26 * tileWidth + originX, originY,
									Graphics.TOP | Graphics.LEFT);

						}

						// Reset the clip
						g.setClip(0, 0, this.getWidth(), this.getHeight());
					}
				}
			}

		} catch (Exception ex) {
			System.out.println("Exception occured inside GameBoard:paint() Exce: " + ex);
		}
	}

    /**
     * Lists the pause items evenly down the panel with lineGap = (h - 8) / count. An empty item
     * list throws ArithmeticException, which paint catches.
     */
    private void drawInfoPanel(Graphics g, int x, int y, int w, int h) {

        g.setColor(0x006666);
        g.fillRect(x, y, w, h);
        g.setColor(0x9d8d);
        g.drawRect(x, y, w, h);
        g.drawRect(x+1, y+1, w-2, h-2);

        int margin = 4;
        int lineGap = (h - 2 * margin) / GameStrings.pauseMenuItems.length;
        g.setColor(0xffffd5); 

        for (int i = 0; i < GameStrings.pauseMenuItems.length; i++) {

            g.drawString(GameStrings.pauseMenuItems[i], x + margin, y+margin + i * lineGap, Graphics.TOP | Graphics.LEFT);
        }
    } 

    /**
     * A drawRect of size 1 covers two pixels, so the frame is 2 px thick and spans x to x+width+1.
     * Callers pass x-1, y-1 and the 14x16 cell size so the frame sits around the tile.
     */
    private void drawFrameBorder(Graphics graphics, int x, int y, int width, int height, int color) {
	
	    graphics.setColor(color);

	    graphics.drawRect(x, y, width, 1);
	    graphics.drawRect(x, y, 1, height);
	    graphics.drawRect(x, y + height, width, 1);
	    graphics.drawRect(x + width, y, 1, height);
	}

	/**
	 * Fills the area and draws two nested outlines: a white one inset by 1 px and a second one
	 * inset by 3 px.
	 */
	private void drawPanel(Graphics g, int x, int y, int width, int height) {

		// Select a background color
		g.setColor(0x006666);
		g.fillRect(x, y, width, height);
		g.setColor(0xffffff);
		g.drawRect(x + 1, y + 1, width - 3, height - 1);
		g.setColor(0x9d8d);
		g.drawRect(x + 3, y + 3, width - 7, height - 5);
	}

	/**
	 * Draws text from a font sheet of 5x8 glyphs, 50 per row, indexed by character code. 'A' (65)
	 * gives srcX = 75 and srcY = 8. The clip is left at full screen afterwards.
	 */
	private void drawBitmapText(Graphics g, String text, int x, int y) {

		// The width of each character frame is 5
		// The height of each character frame is 8

		try {

			if (text != null && text.length() > 0) {

				for (int i = 0; i < text.length(); i++) {

					// Set the clipping rectangle
					g.setClip(x + i * 5, y, 5, 8);

					// Display the tile image
					char ch = text.charAt(i);
					int srcX = (ch % 50) * 5;
					int srcY = (ch / 50) * 8;
					g.drawImage(fontImage, x + i * 5 - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);

					// Reset the clip
					g.setClip(0, 0, this.getWidth(), this.getHeight());
				}
			}
		} catch (Exception ex) {

			System.out.println("Exception occured inside GameBoard:drawClipString() Exce: " + ex);
		}
	}

	/**
	 * Draws text in a panel starting at y 22 and returns the last line's y minus 11 per
	 * lineOffset. Null or empty text draws nothing and returns 22 - lineOffset * 11.
	 */
	private int drawWrappedText(Graphics g, String text, int lineOffset) {

		// Specify the origin and charaters per line
		int ox = 8;
		int oy = 22;
		int lines = 1;
		int lineBreaks = 0;
		int lastBreak = -1;
		boolean forcedNewLine = false;

		try {

			if (text != null && text.length() > 0) {

				text = text.trim();
				// Characters per line at 5 px each. A 176 px screen gives (176 - 26) / 5 = 30.
				int spaceLeft = (this.getWidth() - 13 * 2) / 5;

				while (text.indexOf('\n', lastBreak + 1) != -1) {

					// Each newline-ended segment counts one line, plus one more per full spaceLeft
					// characters.
					lineBreaks += ((text.indexOf('\n', lastBreak + 1) - lastBreak) / spaceLeft) + 1;
					lastBreak = text.indexOf('\n', lastBreak + 1);
				}

				lines = lineBreaks + ((text.length() - lastBreak) / spaceLeft) + 1;

				// A single line gets a panel sized to the text and centred, with the text starting
				// 5 px inside it.
				if (lines == 1) {

					// Display a box for a single line message
					drawPanel(g, (this.getWidth() - 5 * text.length()) / 2, 17, (text.length() + 2) * 5, (lines + 1) * 8);

					ox = (this.getWidth() - 5 * text.length()) / 2 + 5;

				} else {

					// Display a box for a multi line message
					drawPanel(g, 3, 17, this.getWidth() - 8 + 2, (lines + 1) * 8 + 3 * (lines - 1));
				}

				int charPos = 0;

				for (int i = 0; i < text.length(); i++) {

					// Find when to wrap around a word
					if ((text.charAt(i) == ' ' || text.charAt(i) == '\n')) {

						String nextWord = "";

						if (text.indexOf(' ', i + 1) != -1) {

							nextWord = text.substring(i + 1, text.indexOf(' ', i + 1));

						} else {

							nextWord = text.substring(i + 1);
						}

						// True when the next word would reach within 10 px of the right edge.
						boolean cond = ox + (charPos + nextWord.length()) * 5 >= this.getWidth() - 8 - 2;

						if ((cond && !forcedNewLine) || text.charAt(i) == '\n') {

							if (text.charAt(i) == '\n') {

								forcedNewLine = true;
								oy += 11;
								ox = 13 + 5;

							} else {

								oy += 10;
								ox = 13 - 5;
							}

							charPos = 0;
							// Skips the separator so it is not drawn.
							i++;
						}
					}

					// Set the clipping rectangle
					g.setClip(ox + charPos * 5, oy, 5, 8);

					// Display the tile image
					char ch = text.charAt(i);
					int srcX = (ch % 50) * 5;
					int srcY = (ch / 50) * 8;
					g.drawImage(fontImage, ox + charPos * 5 - srcX, oy - srcY, Graphics.TOP | Graphics.LEFT);

					// Reset the clip
					g.setClip(0, 0, this.getWidth(), this.getHeight());

					charPos++;
				}
			}
		} catch (Exception ex) {

			System.out.println("Exception occured inside GameBoard:drawClipString() Exce: " + ex);
		}

		return oy - lineOffset * 11;
	}

	/**
	 * Starts each line on a new row and wraps on spaces at width - 13, 8 px per row, inside a
	 * fixed-size panel.
	 */
	private void drawTutorialText(Graphics g, Vector lines) {

		// Specify the origin and charaters per line
		int ox = 13 - 5;
		int oy = 22;
		String nextWord = "";

		try {

			// Draw a large text panel by default
			drawPanel(g, 3, 17, this.getWidth() - 8, this.getHeight() - 16 - 22);

			for (int q = 0; q < lines.size(); q++) {

				String text = (String) lines.elementAt(q);
				int charPos = 0;

				for (int i = 0; i < text.length(); i++) {

					// Find when to wrap around a word
					if ((text.charAt(i) == ' ')) {

						if (text.indexOf(' ', i + 1) != -1) {

							nextWord = text.substring(i + 1, text.indexOf(' ', i + 1));
						} else {
							nextWord = text.substring(i + 1);
						}

						if (ox + (charPos + nextWord.length()) * 5 >= this.getWidth() - 8 - 5) {

							oy += 8;
							ox = 13 - 5;
							charPos = 0;
							i++;
						}
					}

					// Set the clipping rectangle
					g.setClip(ox + charPos * 5, oy, 5, 8);

					// Display the tile image
					char ch = text.charAt(i);
					int srcX = (ch % 50) * 5;
					int srcY = (ch / 50) * 8;
					g.drawImage(fontImage, ox + charPos * 5 - srcX, oy - srcY, Graphics.TOP | Graphics.LEFT);

					// Reset the clip
					g.setClip(0, 0, this.getWidth(), this.getHeight());
					charPos++;
				}

				oy += 8;
				ox = 13 - 5;
			}

		} catch (Exception ex) {

			System.out.println("Exception occured inside GameBoard:drawTutorialString() Exce: " + ex);
		}
	}

	/**
	 * A trailing newline yields a final empty element. Text with no newline yields one element.
	 */
	private Vector splitLines(String lines) {

		// Split the string of lines on the newLine char
		Vector lineVector = new Vector();

		while (lines.indexOf('\n') != -1) {

			lineVector.addElement(lines.substring(0, lines.indexOf('\n')));
			lines = lines.substring(lines.indexOf('\n') + 1);
		}

		lineVector.addElement(lines);

		return lineVector;
	}

	/**
	 * This function will forward keys from the user to the appropriate game board
	 * handler.
	 *
	 * @param keyCode
	 */
	@Override
	public void keyPressed(int keyCode) {

		try {

			// Number keys are matched before game actions. On devices that map 2, 4, 6 or 8 to
			// directions, those keys run their number function instead of moving.
			switch (keyCode) {

			case Canvas.KEY_NUM1:

				// Cancel the passing of a turn
				if (!game.hintShown)
					game.cancelPass();

				break;

			case Canvas.KEY_NUM2:

				// Begin the exchange process of current turn
				game.beginExchange();

				break;

			case Canvas.KEY_NUM3:

				// Shuffle the rack
				if (!game.hintShown)
					game.onShuffleKey();

				break;

			case Canvas.KEY_NUM4:

				// Enter rack tile swap mode
				game.enterSwapMode();

				break;

			case Canvas.KEY_NUM5:

				// Perform action key
				game.onSelect();

				break;

			case Canvas.KEY_NUM7:

				// Open the options menu
				game.beginPassPrompt();

				break;

			case Canvas.KEY_NUM8:

				// Change to secondary board or rack
				game.stepDown();

				break;

			case Canvas.KEY_NUM9:

				// Save and close the game; the game over step has its own run in state 6
				if (!game.hintShown && game.gameState != 6)
					game.finishOrSaveGame();

				break;

			case Canvas.KEY_NUM0:

				// Accepts a word or confirms an exchange
				if (!game.hintShown)
					game.confirmOrExchange();

				break;

			case Canvas.KEY_POUND:

				// Undo the last placed tile
				if (!game.hintShown)
					game.undoLastPlacement();

				break;

			// Hints toggle only in states 1 and 2.
			case Canvas.KEY_STAR:

				// Display a hint for the current tile rack
				if (game.gameState == 1
						|| game.gameState == 2)
					game.toggleHint();
				break;

			case Canvas.KEY_NUM6:

				// Quit the current game
				game.quitGame();

				break;

			default:

				// Check the game action for navigation
				switch (this.getGameAction(keyCode)) {

				case Canvas.LEFT:

					// Move left
					game.moveLeft();

					break;

				case Canvas.RIGHT:

					// Move right
					game.moveRight();

					break;

				case Canvas.UP:

					// Move up
					game.moveUp();

					break;

				case Canvas.DOWN:

					// Move down
					game.moveDown();

					break;

				// FIRE is ignored in state 4, while key 5 still calls onSelect.
				case Canvas.FIRE:

					// Perform action key unless the pause menu is shown
					if (game.gameState != 4)
						game.onSelect();

					break;

				}

				break;
			}

		} catch (Exception ex) {

			System.out.println("Exception occured inside GameBoard:keyPressed() Exce: " + ex);
		}

		// Runs after every key, even when a handler throws.
		this.repaint();
	}
}
