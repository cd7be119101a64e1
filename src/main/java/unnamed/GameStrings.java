/*
 * Holds the game's fixed English text as constants: main and pause menu labels, help titles, texts
 * and pages, difficulty names and statistics labels. Fields of an interface are implicitly public,
 * static and final, so a class that implements it reads them by plain name. Many arrays are picked
 * by index, so inserting or reordering entries shifts every later index.
 */
package unnamed;

public interface GameStrings {
	// Main menu items
	public static final String[]      mainMenuItems = {
		"Resume Game", "Start New Game", "Statistics", "Help/About", "Exit"
	};
	/**
	 * Same as mainMenuItems with "Sound On" inserted at index 3, so "Help/About" moves from 3 to 4
	 * and "Exit" from 4 to 5; past index 2 an index from one array does not match the other.
	 */
	public static final String[]      mainMenuWithSound = {
		"Resume Game", "Start New Game", "Statistics", "Sound On","Help/About", "Exit"
	};

	/**
	 * Built from mainMenuItems[1], so renaming "Start New Game" changes this text too. The ~!
	 * marker ends each segment, as in helpTexts.
	 */
	public static final String        welcomeMessage = "Welcome to SCRABBLE\u00AE!~!Select \"" + mainMenuItems[1] + "\" to begin.~!";
	// Main menu submenu items
	public static final String[][]    submenuItems   = {
							{"How to Play", "About", "MAIN MENU"},
							{"Controls", "Rules", "Basics", "Scores", "Tutorial", "Help/About","MAIN MENU"},
							{"Help","MAIN MENU"},
							{"Help","MAIN MENU"},
							{"Help","MAIN MENU"},
							{"Help","MAIN MENU"},
							{"Help/About", "MAIN MENU"},
							{"Reset Statistics", "MAIN MENU"},
							{"Reset", "Cancel"},				// 2 items
	};
	
	public static final String[] yesNoItems = {	"Yes", "No" };

	/**
	 * Seven titles that pair by index with helpTexts, from 0 "HELP / ABOUT" to 6 "ABOUT"; both
	 * arrays must keep the same length and order.
	 */
	public static final String[]      helpTitles = {	"HELP / ABOUT", "HOW TO PLAY", "CONTROLS", "RULES", "BASICS", "SCORES", "ABOUT" };
	/**
	 * Each entry is the body for the title at the same index, cut into segments that each end with
	 * ~!. Entries 0 and 1 hold no text, and entry 6 is joined from constant literals with +, so it
	 * is still one compile-time string.
	 */
	public static final String[]      helpTexts = {	
		"",	
		"",
		"Use the 2, 4, 6 and 8 keys to scroll around the board and move through your tiles:~!2 = Move Up~!4 = Move Left~!6 = Move Right~!8 = Move Down~!Press 5 to move between the board and your tiles and to place tiles on the board.~!Press 3 to shuffle your tiles.~!Press (*) to see the full board view.~!Press (#) to undo your last move.~!Press 9 to access a list of game options including Pass Turn, Exchange Tiles and more.~!When on the board, select the square where you want to place the next letter and press 5.~!Then select a letter from your rack and press 5 again to place that tile in the selected board square.~!After all tiles for a word have been placed, press 0 to complete your move.~!",
		"In SCRABBLE\u00AE, players form words on the board to earn points by using the seven tiles in their rack.~!The first player must cover the star on the center of the board to begin.~!Words can be built in horizontal or vertical directions. Words cannot be built diagonally.~!After a player completes their turn, the tiles are replenished so that the player will have seven tiles for the next move.~!The numbers on each tile indicate the point value for that tile. When placed on the board, the total points of all of the newly-formed words are added to the player's score.~!Cover bonus squares to boost scores:~!Red = 3 X Word Score~!Pink = 2 X Word Score~!Dark Blue = ~!3 X Letter Score~!Light Blue = ~!2 X Letter Score~!If a player places all 7 tiles on the board in a single move, they will receive a SCRABBLE\u00AE word bonus of 50 points in addition to the board value of the word.~!The blank tile can be any letter, but the blank tile has no point value.~!If a player cannot or does not want to place a word on the board on a turn, they can elect to exchange tiles or to pass their turn. Players can exchange as many tiles as they wish on a single turn.~!You cannot exchange tiles if there are less than seven tiles remaining in the bag.~!The game ends when all of the tiles have been drawn and one of the players has used all the tiles in their rack. The game also ends when all possible plays have been made. If no more tiles can be placed, each player must pass three consecutive times to end the game. Or, if each player passes three consecutive times during the game (for a total of 6 passes), the game will end.~!Players cannot challenge words in the wireless version of SCRABBLE\u00AE.~!",
		"Players compete against a computer - controlled opponent (named Maven).~!After your move, the word is validated against the SCRABBLE\u00AE Dictionary. Once the score is determined, Maven will make a move.~!After Maven's move is completed, you will receive an updated board status and it will be your turn again. Play continues this way until all tiles are exhausted or until no more moves can be made.~!",
		"Cover bonus squares to boost scores:~!Red = 3 X Word Score~!Pink = 2 X Word Score~!Dark Blue = 3 X Letter Score~!Light Blue = 2 X Letter Score~!Play all 7 tiles for a 50-point boost.~!After the game ends and all the scores are added up, each player's score is reduced by the sum of their unplayed tiles. If one player has used all their tiles, their score is increased by the sum of the unplayed tiles of all the other players.~!",
		"(c) 2004 Example Toys Corp. All Rights Reserved. SCRABBLE and associated trademarks and trade dress are owned by, and used under license from, Sample Games Ltd., a subsidiary of Example Toys Corp.~!" +
		"Developed by First Studio.~!" +
		"Developed by Second Studio Corp.~!" +
		"Developed by Acme Wireless Corp.~!" +
		"Published by: Acme Wireless Corp. (c) Acme Wireless Corp. 2004. All Rights Reserved. Acme, Acme Wireless and the bubbles logo are registered trademarks of Acme Wireless Corp.~!" +
		"Version: ~!" +
		"Customer Service: Email  help@acme.example~!" };
	
	/**
	 * Eight level names at indexes 0 to 7 with "MAIN MENU" at index 8, so the number of levels is
	 * the length minus one.
	 */
	public static final String[]      difficultyLevels = {"Beginner", "Average", "Intermediate", "Advanced", "Expert", "Master", "Genius", "Super Genius",
		"MAIN MENU",
	};
	
	/**
	 * Five pages broken with \n rather than ~!; leading spaces pad each title line and a blank
	 * line separates it from the body.
	 */
	public static final String helpPages[] = {
		"     CONTROLS\n\n5 = SELECT & PLACE TILES\n0 = PLAY WORD\n2,4,6,8 = MOVE CURSOR\n3 = SHUFFLE TILES\n# = UNDO MOVE\n* = FULL BOARD VIEW\n9 = OPTIONS MENU",
		"    PLACING WORDS\n\n1) CHOOSE A STARTING BOARD SPOT AND PRESS 5\n2) CHOOSE A LETTER FROM YOUR RACK AND PRESS 5\n3) REPEAT\n4) PRESS THE 0 KEY TO SUBMIT YOUR WORD",
		"      REMEMBER\n\nYOUR SCORE IS ALWAYS AT UPPER LEFT (P1)\nTHE 9 KEY ACCESSES FUNCTIONS SUCH AS \"EXCHANGE\" AND \"PASS\"\nPRESS * TO SEE THE FULL BOARD VIEW",
		"    PLEASE NOTE\n\nYOU WILL BE ASKED TO CONNECT TO THE GAME SERVER WHEN YOU SUBMIT YOUR MOVE",
		"    PLEASE NOTE\n\nYOU MUST ALLOW ACCESS FOR YOUR OPPONENT \"MAVEN\" TO RESPOND\n\nCHARGES MAY APPLY"
	};

	/**
	 * Each label ends in ": " so a value can be appended directly, for example "High Score: " +
	 * 120 gives "High Score: 120".
	 */
	public static final String[]      statsLabels = { "High Score: ", "High Word Score: ", "Total Wins: ", "Total Losses: ", "Current Streak: ", "Best Streak: " };

	/**
	 * Each label starts with its index plus one, from "1 Resume Game" at 0 to "6 Save & Quit" at
	 * 5, so moving an entry means renumbering it.
	 */
	public static final String[]      pauseMenuItems = {"1 Resume Game", "2 Exchange Tiles", "3 Shuffle Tiles", "4 Reorder Tiles", "5 Pass Turn", "6 Save & Quit"};
}
