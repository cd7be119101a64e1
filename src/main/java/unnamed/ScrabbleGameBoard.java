package unnamed;

import com.lanredex.scrabble.client.midp.Scrabble;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*
 * A class for the Scrabble gameplay object. Must be initialized.
 */
public class ScrabbleGameBoard implements Sounds, Runnable, CommandListener{
	// Memory constants
	public static final byte[] nullMarker = new byte[]{110, 117, 108, 108};

	// Refs to other parts of app.
	private Scrabble midlet= null;
	private GameBoard canvas= null;
	private JdtsClient serverCalls= null;

	// Class Data
	public GameState[] players= null;
	private Thread loadThread= null;
	private Command actionCommand= new Command("SELECT", Command.OK, 1);
	private static boolean hasSaveData= false;
	public int gameId= -1;
	public int tilesInBag= 0;
	public int tileCount= 0;
	public int cursorCol= 0;
	public int cursorRow= 0;
	public int viewCol= 0;
	public int viewRow= 0;
	public int rackCursor= 1;
	public int lastSquareIndex= 0;
	public int gameState= 0;
	public int helpPage= 0;
	public String bagLetters= "";
	public char[] rack= null;
	public char[][] bonusBoard= null;
	public char[][] board= null;
	private final int[] letterValues= { 1,  3,  3,  2,  1,  4,  2,  4,  1,  8,  5,  1,  3,  1,  1,  3, 10,  1,  1,  1,  1,  4,  4,  8,  4, 10};
	public boolean playerTurn= true;
	public boolean hintShown= false;
	private boolean timerRunning= false;
	private boolean resumeGame= false;
	public String player1Name= "Player1";
	public String player2Name= "Player2";
	public String statusMessage= "Loading Game ..";
	public int letterRow= 1;
	public int letterCol= 1;
	public Vector placedSquares= null;
	public Vector placedRackIndexes= null;
	private Vector wordsFormed= null;
	public Vector blankSquares= null;

	// Temp move data that's to be put into the db
	public int moveId= -1;
	public int selectedTile= -1;
	public int turnScore= 0;
	public int passCount= 0;
	public int lastSquare= -1;
	public int moveValidity= -1;
	public String errorMessage= "";
	public String lastResultMessage= "";
	public String lastPlayResult= "";
	public String previousBoardCode= "225";
	public String boardCode= "225";
	public String endMessage= "";
	public int menuOptionCount= 2;
	public int menuSelection= 1;
	public int lastDirection= -1;

	// Sound Effects management
	public SoundPlayer sfx= null;

	// RecordStore Managemnt
	public static RecordStore saveStore= null;
	private static boolean storeInitialized= true;

	/*
	 * Constructor.
	 */
	public ScrabbleGameBoard(Scrabble scrabble){
		midlet= scrabble;
		canvas= new GameBoard(this);
		canvas.addCommand(actionCommand);
		canvas.setCommandListener(this);
		initServer();
		sfx= new SoundPlayer();
		sfx.enabled= Scrabble.soundOn;
		hasSaveData= hasSavedGame();
	}

	/*
	 * Initialize this class.
	 */
	private void initGame(int gameId){
		this.gameId= gameId;

		try{
			players= new GameState[2];
			viewCol= 4;
			viewRow= 4;
			cursorRow= cursorCol= 8;
			bagLetters= "AAAAAAAAABBCCDDDDEEEEEEEEEEEEFFGGGHHIIIIIIIIIJKLLLLMMNNNNNNOOOOOOOOPPQRRRRRRSSSSTTTTTTUUUUVVWWXYYZ  ";
			rack= new char[7];
			bonusBoard= new char[15][15];
			board= new char[15][15];
			placedSquares= new Vector();
			placedRackIndexes= new Vector();
			wordsFormed= new Vector();
			blankSquares= new Vector();
			initBonusBoard();
			players[0]= new GameState();
			players[1]= new GameState();
			bagLetters= shuffleBag();
			moveId= -1;
			selectedTile= -1;
			turnScore= 0;
			passCount= 0;
			lastSquare= -1;
			moveValidity= -1;
			errorMessage= "";
			lastResultMessage= "";
			lastPlayResult= "";
			previousBoardCode= "225";
			boardCode= "225";
			endMessage= "";
			menuOptionCount= 2;
			menuSelection= 1;
			lastDirection= -1;
			if(canvas==null)
				canvas= new GameBoard(this);
			if(this.gameId==-1){
				loadGame();
			}
		}catch(Exception e){
			System.out.println("Exception in GamePlay.init(): Exec: "+e);
		}
	}

	private void writeStringVector(Vector v, DataOutputStream dos) throws IOException{
		dos.writeInt(v.size());
		for(int i= 0; i<v.size(); i++){
			dos.writeUTF((String)v.elementAt(i));
		}
	}

	private Vector readStringVector(DataInputStream dis) throws IOException{
		Vector ret;
		int size= dis.readInt();
		ret= new Vector(size);
		for(int i= 0; i<size; i++){
			ret.addElement(dis.readUTF());
		}
		return ret;
	}

	private void writeBoard(char[][] what, DataOutputStream dos) throws IOException{
		dos.write(what.length);
		for(int x= 0; x<what.length; x++){
			String temp= "";
			for(int y= 0; y<what[x].length; y++){
				temp= temp+what[x][y];
			}
			dos.writeUTF(temp);
		}
	}

	private char[][] readBoard(DataInputStream dis) throws IOException{
		char[][] ret= new char[dis.read()][0];
		for(int x= 0; x<ret.length; x++){
			String temp= dis.readUTF();
			ret[x]= new char[temp.length()];
			for(int y= 0; y<ret[x].length; y++){
				ret[x][y]= temp.charAt(y);
			}
		}
		return ret;
	}

	public void saveGame(){
		undoAllPending();
		openStore();

		ByteArrayOutputStream baos= null;
		DataOutputStream dos= null;

		try{
			baos= new ByteArrayOutputStream();
			dos= new DataOutputStream(baos);
			dos.writeUTF(players[0].toString());
			dos.writeUTF(players[1].toString());
			dos.writeUTF(bagLetters);
			writeBoard(bonusBoard, dos);
			writeBoard(board, dos);
			dos.writeInt(gameId);
			dos.writeUTF(previousBoardCode);
			dos.writeUTF(boardCode);
			dos.writeInt(passCount);
			writeStringVector(blankSquares, dos);
			writeRecord(1, baos.toByteArray());
			midlet.gameSaved= true;
		}catch(IOException ioe){
			System.out.println("Error Saving Game :"+ioe.getMessage());
		}
		closeStore();
		System.out.println("Game Saved @ "+System.currentTimeMillis());
	}

	/*
	 * Read saved data from the record store and populate class members.
	 */
	private void loadGame(){
		openStore();

		try{
			byte[] tempRes= saveStore.getRecord(1);
			ByteArrayInputStream bais= new ByteArrayInputStream(tempRes);
			DataInputStream dis= new DataInputStream(bais);
			players[0].parse(dis.readUTF());
			players[1].parse(dis.readUTF());
			bagLetters= dis.readUTF();
			bonusBoard= readBoard(dis);
			board= readBoard(dis);
			gameId= dis.readInt();
			previousBoardCode= dis.readUTF();
			boardCode= dis.readUTF();
			passCount= dis.readInt();
			blankSquares= readStringVector(dis);
		}catch(RecordStoreException rse){
		}catch(IOException ex){
			System.out.println("Error Loading Game");
			ex.printStackTrace();
		}

		closeStore();
		System.out.println("Game Loaded @ "+System.currentTimeMillis());
	}

	/*
	 * True if the record holds the null marker.
	 */
	public static boolean isNullRecord(byte[] mem){
		if(mem[0]==nullMarker[0] && mem[1]==nullMarker[1] && mem[2]==nullMarker[2] && mem[3]==nullMarker[3])
			return true;
		return false;
	}

	/*
	 * User has left, need to wipe the game data so they can start a new one. Set first record to null.
	 */
	private boolean deleteSave(){
		boolean ret= false;
		openStore();
		try{
			writeRecord(1, nullMarker);
			ret= true;
			midlet.gameSaved= false;
		}catch(Exception e){
		}
		closeStore();
		System.out.println("Save Game Deleted @ "+System.currentTimeMillis());
		return ret;
	}

	/*
	 * Checks whether record 3 holds something other than the null marker.
	 */
	public static boolean hasSavedGame(){
		if(!hasSaveData){
			openStore();
			try{
				if(!isNullRecord(saveStore.getRecord(3))){
					hasSaveData= true;
				}
			}catch(Exception e){
			}
			closeStore();
		}
		return hasSaveData;
	}

	public void writeSaveFlag(){
		byte[] truthy= { 116, 114, 117, 101};
		if(!hasSaveData){
			openStore();
			try{
				writeRecord(3, truthy);
				hasSaveData= true;
			}catch(Exception e){
			}
			closeStore();
		}
	}

	/*
	 * Open up the one recordstore we have.
	 */
	public static void openStore(){
		try{
			saveStore= RecordStore.openRecordStore("scrabblesavedata", true);
		}catch(RecordStoreException rse){
		}
		if(storeInitialized){
			storeInitialized= false;
			try{
				saveStore.getRecord(1);
			}catch(RecordStoreException rse){
				writeRecord(1, nullMarker);			// never been saved
			}
			try{
				saveStore.getRecord(2);
			}catch(RecordStoreException rse){
				writeRecord(2, nullMarker);			// never been saved
			}
			try{
				saveStore.getRecord(3);
			}catch(RecordStoreException rse){
				writeRecord(3, nullMarker);			// never been saved
			}
		}
	}

	/*
	 * Release our one recordstore.
	 */
	public static void closeStore(){
		try{
			saveStore.closeRecordStore();
		}catch(Exception e){
		}
	}

	/*
	 * Always replace an existing record, or add a new one.
	 */
	public static void writeRecord(int recordId, byte[] data){
		try{
			saveStore.setRecord(recordId, data, 0, data.length);
		}catch(RecordStoreException rse){
			// We don't have enough records created yet
			try{
				for(int i= 1; i<recordId; i++)
					saveStore.addRecord(nullMarker, 0, nullMarker.length);
				// Now we have enough records
				saveStore.addRecord(data, 0, data.length);
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
	}

	/*
	 * Want 7 random letters for each player in the game since the game just started.
	 */
	public void startGame(){
		try{
			player1Name= "Player1";
			player2Name= "Maven";
			startTurn();
		}catch(Exception e){
			System.out.println("Exception occured in GamePlay.startGame(): Exce: "+e);
		}
	}

	private void initServer(){
		serverCalls= new JdtsClient(midlet);
		serverCalls.setControllerUrl(midlet.getAppProperty("SCRABBLE_URL"));
		serverCalls.setDatabase(midlet.getAppProperty("SCRABBLE_DB"));
		serverCalls.setModule("ScrabbleGameplay");
	}

	public void sendMakeMove(String[] words, int moveValidity, int lastSquare, String myRack, String opponentRack, String previousBoardCode, String boardCode, int gameId, int playerScore, int myScore, int opponentScore){
		try{
			if(opponentRack!=null){
				opponentRack= opponentRack.toLowerCase().replace(' ', 'B');
			}
			if(myRack!=null){
				myRack= myRack.toLowerCase().replace(' ', 'B');
			}
			serverCalls.reset();
			serverCalls.setCommand("makeMovePlusMaven");
			for(int i= 0; i<words.length; ++i){
				serverCalls.addArgument(i, "S", (words[i]).toLowerCase());
			}
			serverCalls.addArgument(8, "i", (Integer.toString(moveValidity)));
			serverCalls.addArgument(9, "i", (Integer.toString(lastSquare)));
			serverCalls.addArgument(10, "S", myRack);
			serverCalls.addArgument(11, "S", (opponentRack));
			serverCalls.addArgument(12, "S", previousBoardCode);
			serverCalls.addArgument(13, "S", boardCode);
			serverCalls.addArgument(14, "i", (Integer.toString(gameId)));
			serverCalls.addArgument(15, "i", (Integer.toString(playerScore)));
			serverCalls.addArgument(16, "i", (Integer.toString(myScore)));
			serverCalls.addArgument(17, "i", (Integer.toString(opponentScore)));
			serverCalls.sendAndWait();
			if(serverCalls.getErrorCode().equals("JDTS_ERR_NONE")){
				this.moveValidity= ((Integer)serverCalls.getValue("is_my_move_valid")).intValue();
				this.errorMessage= (String)serverCalls.getValue("error");
				this.lastPlayResult= (String)serverCalls.getValue("last_play_result_string");
			}
		}catch(Exception e){
			errorMessage= "COULDN'T CONNECT SERVER";
			System.out.println("Exception Occured in ServerCalls:makeMovePlusMaven():"+e);
		}
	}

	public void commandAction(Command c, Displayable d){
		if(c.equals(actionCommand)){
			onSelect();
		}
		canvas.repaint();
	}

	/*
	 * Move the cursor down.
	 */
	public void moveDown(){
		if(gameState == 1){
			lastDirection= 2;
			if(cursorRow<15){
				if(cursorRow==viewRow+9-1){
					viewRow++;
				}
				cursorRow++;
			}
		}else if(gameState==3){
			if(letterRow<5){
				if(!(letterRow==4 && letterCol>=3))
					letterRow++;
			}
		}else if(gameState==10 || gameState==6){
			if(menuSelection<menuOptionCount)
				menuSelection++;
			else if(menuSelection>=menuOptionCount)
				menuSelection= 1;
		}
	}

	/*
	 * Move the cursor up.
	 */
	public void moveUp(){
		if(gameState == 1){
			lastDirection= 4;
			if(cursorRow == viewRow && viewRow > 1)
				viewRow--;
			if(cursorRow > 1)
				cursorRow--;
		}else if(gameState == 3){
			if(letterRow > 1)
				letterRow--;
		}else if(gameState == 10 || gameState == 6){
			if(menuSelection > 1)
				menuSelection--;
			else if(menuSelection <= 1)
				menuSelection= menuOptionCount;
		}else if(gameState == 2 || gameState == 8 || gameState == 7){
			if(gameState == 7)
				undoAllPending();
			gameState = 1;
		}
	}

	/*
	 * Move the cursor left.
	 */
	public void moveLeft(){
		if(gameState == 1){
			lastDirection= 3;
			if(cursorCol == viewCol && viewCol > 1){
				viewCol--;
			}
			if(cursorCol > 1){
				cursorCol--;
			}
		}else if(gameState == 2 || gameState == 8 || gameState == 7){
			// step to the previous usable rack slot, wrapping around past the first one
			while(true){
				if(rackCursor > 1){
					rackCursor--;
					if(!(rack[rackCursor - 1] == '\u0000' && !placedSquares.contains(Integer.toString((cursorRow - 1) * 15 + cursorCol))))
						break;
				}else{
					rackCursor= 8;
				}
			}
		}else if(gameState == 3){
			if(letterCol>1)
				letterCol--;
		}
	}

	/*
	 * Move the cursor right.
	 */
	public void moveRight(){
		if(gameState == 1){
			lastDirection= 1;
			if(cursorCol < 15){
				if(cursorCol == viewCol+9-1){
					viewCol++;
				}
				cursorCol++;
			}
		}else if(gameState == 2 || gameState == 8 || gameState == 7){
			// step to the next usable rack slot, wrapping around past the last one
			while(true){
				if(rackCursor < 7){
					rackCursor++;
					if(!(rack[rackCursor - 1] == '\u0000' && !placedSquares.contains(Integer.toString((cursorRow - 1) * 15 + cursorCol))))
						break;
				}else{
					rackCursor=0;
				}
			}
		}else if(gameState == 3){
			if(letterCol<6)
				if(!(letterRow==5 && letterCol>=2))
					letterCol++;
		}
	}

	/*
	 * Move the cursor on after a tile was placed.
	 */
	public void autoAdvanceCursor(){
		if(placedSquares.size()==1){
			int thisIndex= Integer.parseInt((String)placedSquares.elementAt(placedSquares.size()-1))-1;
			int thisRow= thisIndex/15;
			int thisCol= thisIndex%15;
			if(board[7][7]=='\u0000'){
				if((Math.abs(7-thisRow)==1 && 7==thisCol) || (Math.abs(7-thisCol)==1 && 7==thisRow)){
					cursorRow= 8;
					cursorCol= 8;
				}else if(Math.abs(7-thisRow)<=1){
					if(thisCol<7)
						moveRight();
					else if(thisCol>0){
						moveLeft();
					}
				}else if(Math.abs(7-thisCol)<=1){
					if(thisRow<7)
						moveDown();
					else if(thisRow>0)
						moveUp();
				}else{
					lastDirection= 1;
				}
			}else if((thisCol>0 && board[cursorRow-1][thisCol-1]!='\u0000')||(thisCol<14 && board[cursorRow-1][thisCol+1]!='\u0000')){
				moveRight();
			}else if((thisRow>0 && board[thisRow-1][cursorCol-1]!='\u0000')||(thisRow<14 && board[thisRow+1][cursorCol-1]!='\u0000')){
				moveDown();
			}else{
				advanceCursorAny();
			}
		}else if(placedSquares.size()>1){
			int lastIndex= Integer.parseInt((String)placedSquares.elementAt(placedSquares.size()-2))-1;
			int lastRow= lastIndex/15;
			int lastCol= lastIndex%15;
			int repIndex= Integer.parseInt((String)placedSquares.elementAt(placedSquares.size()-1))-1;
			int repRow= repIndex/15;
			int repCol= repIndex%15;
			if((lastRow-repRow)==0){
				if(lastCol<repCol){
					moveRight();
				}else{
					moveLeft();
				}
			}else if((lastCol-repCol)==0){
				if(lastRow<repRow){
					moveDown();
				}else{
					moveUp();
				}
			}else{
				advanceCursorInDirection();
			}
		}
	}

	private void advanceCursorInDirection(){
		switch(lastDirection){
		case 1:
			if(cursorCol<15)
				moveRight();
			else
				advanceCursorAny();
			break;
		case 2:
			if(cursorRow<15)
				moveDown();
			else
				advanceCursorAny();
			break;
		case 3:
			if(cursorCol>1)
				moveLeft();
			else
				advanceCursorAny();
			break;
		case 4:
			if(cursorRow>1)
				moveUp();
			else
				advanceCursorAny();
			break;
		default:
			advanceCursorAny();
			break;
		}
	}
	private void advanceCursorAny(){
		if(cursorCol<15 && lastDirection!=3)
			moveRight();
		else if(cursorRow<15 && lastDirection!=4)
			moveDown();
		else if(cursorCol>1)
			moveLeft();
		else
			moveUp();
	}
	/*
	 * Handle the select key in every game state.
	 */
	public void onSelect(){
		timerRunning= false;
		if(hintShown){
			hintShown=false;
		}else if(gameState==1 && playerTurn && (board[cursorRow-1][cursorCol-1]=='\u0000' || placedSquares.contains(Integer.toString((cursorRow-1)*15+cursorCol)))){
			if(!placedSquares.contains(Integer.toString((cursorRow-1)*15+cursorCol))){
				// double check that player has letter to place
				boolean hasLetter= false;
				for(int slot= 0; slot<7; slot++){
					if( (rack[slot]>='A' && rack[slot]<='Z') || rack[slot]==' '){
						hasLetter= true;
						break;
					}
				}
				if(hasLetter){
					gameState= 2;
					if(placedSquares.size()==0)
						rackCursor=0;
					moveRight();
				}
			}else{
				gameState= 2;
				int tileOffset= placedSquares.indexOf(Integer.toString((cursorRow-1)*15+cursorCol));
				if(tileOffset<placedRackIndexes.size())
					rackCursor= Integer.parseInt((String)placedRackIndexes.elementAt(tileOffset));
			}
		}else if(gameState==2 || gameState==3){
			// a blank tile needs its letter chosen before it can be played
			if(rack[rackCursor-1]==' ' && gameState!=3){
				gameState= 3;
				return;
			}else if(board[cursorRow-1][cursorCol-1]<'A' || board[cursorRow-1][cursorCol-1]>'Z'){
				if(gameState==3){
					board[cursorRow-1][cursorCol-1]= (char)(((letterRow-1)*6)+(letterCol-1)+65);
					blankSquares.addElement(Integer.toString((cursorRow-1)*15+cursorCol));
				}else{
					board[cursorRow-1][cursorCol-1]= rack[rackCursor-1];
				}
				rack[rackCursor-1]= '\u0000';
			}else{
				char newSwapLetter= board[cursorRow-1][cursorCol-1];
				if(blankSquares.contains(Integer.toString((cursorRow-1)*15+cursorCol))){
					newSwapLetter= ' ';
					blankSquares.removeElement(Integer.toString((cursorRow-1)*15+cursorCol));
				}
				if(gameState==3){
					board[cursorRow-1][cursorCol-1]= (char)(((letterRow-1)*6)+(letterCol-1)+65);
					blankSquares.addElement(Integer.toString((cursorRow-1)*15+cursorCol));
				}else{
					board[cursorRow-1][cursorCol-1]= rack[rackCursor-1];
				}
				rack[rackCursor-1]= newSwapLetter;
			}
			if(board[cursorRow-1][cursorCol-1]=='\u0000'){
				placedSquares.removeElement(Integer.toString((cursorRow-1)*15+cursorCol));
				placedRackIndexes.removeElement(Integer.toString(rackCursor));
			}else{
				if(!placedSquares.contains(Integer.toString((cursorRow-1)*15+cursorCol)))
					placedSquares.addElement(Integer.toString((cursorRow-1)*15+cursorCol));
				if(!placedRackIndexes.contains(Integer.toString(rackCursor)))
					placedRackIndexes.addElement(Integer.toString(rackCursor));
			}
			gameState= 1;
			if(board[cursorRow-1][cursorCol-1]!='\u0000')
				autoAdvanceCursor();
			while(board[cursorRow-1][cursorCol-1]!='\u0000')
				advanceCursorInDirection();
			sfx.playSound(1);
		}else if(gameState==10){
			switch(menuSelection){
			case 1:
				gameState = 17;
				runAfterDelay(100);
				break;
			case 2:
				gameState = 1;
				break;
			}
			menuSelection = 1;
		}else if(gameState==6){
			switch(menuSelection){
			case 1:
				System.out.println("GOTO MAIN MENU HERE");
				switchScreen(2);
				break;
			case 2:
				break;
			}
			menuSelection= 1;
		}else if(gameState == 4){
			if(playerTurn){
				gameState= 12;
				undoAllPending();
				statusMessage="PASSING TURN..";
				runAfterDelay(2);
			}
		}else if(gameState == 7){
			if(placedRackIndexes.contains(Integer.toString(rackCursor))){
				placedSquares.removeElement(new Character(rack[rackCursor-1]));
				placedRackIndexes.removeElement(Integer.toString(rackCursor));
			}else{
				placedSquares.addElement(new Character(rack[rackCursor-1]));
				placedRackIndexes.addElement(Integer.toString(rackCursor));
			}
		}else if(gameState==8){
			// first press marks a rack slot, second press swaps it with the current one
			if(lastDirection==-1){
				lastDirection= rackCursor;
			}else{
				char newSwapLetter= rack[lastDirection-1];
				rack[lastDirection-1]= rack[rackCursor-1];
				rack[rackCursor-1]= newSwapLetter;
				lastDirection=-1;
			}
		}else if(gameState==19){
			if(helpPage<GameStrings.helpPages.length){
				helpPage++;
			}else if(resumeGame){
				statusMessage= "LOADING GAME ..";
				loadThread= new Thread(this);
				loadThread.start();
			}else{
				switchScreen(3);
			}
		}
	}

	/*
	 * Take back every tile placed this turn.
	 */
	private void undoAllPending(){
		// tiles marked for an exchange hold rack letters, not board squares: they are only unmarked
		if(gameState == 7){
			placedSquares= new Vector();
			placedRackIndexes= new Vector();
		}
		while(placedSquares.size()!=0){
			undoMove();
		}
	}

	/*
	 * Submit the placed tiles or the tiles chosen for exchange.
	 */
	public void confirmOrExchange(){
		if((gameState==1 || gameState==2) && placedSquares.size()>0){
			gameState= 5;
			statusMessage="SUBMITTING MOVE..";
			lastDirection= 0;
			runAfterDelay(2);
		}else if(gameState == 7 && placedRackIndexes.size()>0){
			// submit for exchange
			for(int i= 0; i<placedRackIndexes.size(); i++){
				rack[Integer.parseInt((String)placedRackIndexes.elementAt(i))-1]= '\u0000';
			}
			statusMessage="EXCHANGING TILES..";
			runAfterDelay(2);
		}
	}

	/*
	 * Leave the pass prompt.
	 */
	public void cancelPass(){
		if(gameState==4){
			gameState= 1;
		}
	}

	/*
	 * Start choosing tiles to exchange, or move up outside the prompt.
	 */
	public void beginExchange(){
		if(gameState==4){
			if(playerTurn && bagLetters.length()>=7){
				gameState = 7;
				while(placedSquares.size()!=0)
					undoMove();
				placedSquares= new Vector();
				placedRackIndexes= new Vector();
			}
		}else{
			moveUp();
		}
	}

	/*
	 * Shuffle the rack.
	 */
	public void onShuffleKey(){
		if(gameState == 1 || gameState == 4){
			gameState = 1;
			shuffleRackTiles();
		}
	}

	public void enterSwapMode(){
		if(gameState==4){
			lastDirection=-1;
			gameState = 8;
		}else{
			moveLeft();
		}
	}

	/*
	 * Ask whether to quit the game.
	 */
	public void quitGame(){
		if(gameState==4){
			endMessage="ARE YOU SURE YOU WANT TO QUIT?\nQUIT\nCANCEL";
			menuOptionCount= 2;
			gameState= 10;
		}else{
			moveRight();
		}
	}

	public void pauseGame(){
	}

	public void stepDown(){
		moveDown();
	}

	/*
	 * Open the pass prompt.
	 */
	public void beginPassPrompt(){
		if(gameState==1)
			gameState = 4;
	}

	/*
	 * Take back the last placed tile.
	 */
	public void undoLastPlacement(){
		if(gameState==1)
			undoMove();
	}

	/*
	 * Toggle the hint display.
	 */
	public void toggleHint(){
		if(gameState==1 || gameState==2){
			hintShown= !hintShown;
		}
	}

	private void undoMove(){
		try{
			int squareIndex = -1;
			int lastRow = 0;
			int lastCol = 0;
			if(placedRackIndexes!=null && placedRackIndexes.size()>0 && placedSquares!=null && placedSquares.size()>0){
				// take back the most recently placed tile
				int rackIndex = Integer.parseInt((String)placedRackIndexes.elementAt(placedRackIndexes.size()-1));
				squareIndex = Integer.parseInt((String)placedSquares.elementAt(placedSquares.size()-1));
				lastRow = (squareIndex-1) / 15;
				lastCol = ((squareIndex-1) % 15)+1;
				if(board[lastRow][lastCol-1]>='A' && board[lastRow][lastCol-1]<='Z'){
					char swapChar= board[lastRow][lastCol-1];
					if(blankSquares.contains(Integer.toString((lastRow)*15+lastCol))){
						swapChar= ' ';
						blankSquares.removeElement(Integer.toString((lastRow)*15+lastCol));
					}
					if(rack[rackIndex-1]!='\u0000'){
						for(int slot= 0; slot<rack.length; slot++){
							if(rack[slot]=='\u0000'){
								rackIndex= slot+1;
								break;
							}
						}
					}
					rack[rackIndex-1]= swapChar;
					board[lastRow][lastCol-1]= '\u0000';
					placedRackIndexes.removeElementAt(placedRackIndexes.size()-1);
					placedSquares.removeElementAt(placedSquares.size()-1);
					// move the cursor back to the freed square and keep it in view
					cursorRow= lastRow+1;
					cursorCol= lastCol;
					if(cursorRow < viewRow){
						viewRow= cursorRow;
					}
					if(cursorRow > viewRow+8){
						viewRow= cursorRow;
						if(viewRow > 7){
							viewRow= 7;
						}
					}
					if(cursorCol < viewCol){
						viewCol= cursorCol;
					}
					if(cursorCol > viewCol+8){
						viewCol= cursorCol;
						if(viewCol > 7){
							viewCol= 7;
						}
					}
				}
			}
		}catch(Exception e){
			System.out.println("Exception occured inside GameBoard:undoMove() Exce: "+e);
		}
	}

	/*
	 * Score every word formed by the placed tiles, across and down.
	 */
	private void calculateScore(){
		int multiplier= 0;
		int wordScore= 0;
		int wordTotal= 0;
		String word= "";
		Hashtable running= null;
		try{
			for(int direct= 0; direct<2; direct++){
				running= new Hashtable();
				for(int i= 0; i<placedSquares.size(); i++){
					int tempPSIndex= Integer.parseInt((String)placedSquares.elementAt(i));
					int tempRow= ((tempPSIndex-1)/15)+1;
					int tempCol= ((tempPSIndex-1)%15)+1;
					if(running.get(Integer.toString(tempPSIndex))==null || (running.get(Integer.toString(tempPSIndex))!=null && ((Boolean)running.get(Integer.toString(tempPSIndex))).booleanValue()==false) ){
						running.put(Integer.toString(tempPSIndex), new Boolean(true));
						// find the start of the word
						if(direct==0){
							while(tempCol>1 && board[tempRow-1][tempCol-2]!='\u0000'){
								tempCol--;
							}
						}else{
							while(tempRow>1 && board[tempRow-2][tempCol-1]!='\u0000'){
								tempRow--;
							}
						}
						// work towards other end and tally up score and word
						word="";
						wordScore= 0;
						multiplier= 1;
						int letterCount= 0;
						while( (direct==0 && tempCol<=15 && board[tempRow-1][tempCol-1]!='\u0000') || (direct==1 && tempRow<=15 && board[tempRow-1][tempCol-1]!='\u0000') ){
							word= word + String.valueOf(board[tempRow-1][tempCol-1]);
							if(placedSquares.contains(Integer.toString((tempRow-1)*15+tempCol))){
								running.put(Integer.toString((tempRow-1)*15+tempCol), new Boolean(true));
								switch(bonusBoard[tempRow-1][tempCol-1]){
								case 'L':
									if(!blankSquares.contains(Integer.toString((tempRow-1)*15+tempCol)))
										wordScore+=3*letterValues[board[tempRow-1][tempCol-1]-65];
									break;
								case 'l':
									if(!blankSquares.contains(Integer.toString((tempRow-1)*15+tempCol)))
										wordScore+=2*letterValues[board[tempRow-1][tempCol-1]-65];
									break;
								case 'W':
									if(!blankSquares.contains(Integer.toString((tempRow-1)*15+tempCol)))
										wordScore+=letterValues[board[tempRow-1][tempCol-1]-65];
									multiplier*=3;
									break;
								case 'w':
									if(!blankSquares.contains(Integer.toString((tempRow-1)*15+tempCol)))
										wordScore+=letterValues[board[tempRow-1][tempCol-1]-65];
									multiplier*=2;
									break;
								default:
									if(!blankSquares.contains(Integer.toString((tempRow-1)*15+tempCol)))
										wordScore+=letterValues[board[tempRow-1][tempCol-1]-65];
									break;
								}
							}else{
								if(!blankSquares.contains(Integer.toString((tempRow-1)*15+tempCol)))
									wordScore+=letterValues[board[tempRow-1][tempCol-1]-65];
							}
							if(direct==0){
								tempCol++;
							}else{
								tempRow++;
							}
						}
						wordTotal= wordScore*multiplier;
						if(word.length()>1){
							System.out.println("word == "+word);
							wordsFormed.addElement(word);
							turnScore+=wordTotal;
						}
					}
				}
			}
			if(placedSquares.size()==7){
				turnScore+= 50;
				sfx.playSound(2);
			}
		}catch(Exception e){
			System.out.println("Exception occured inside GameBoard:calculateScore() Exce: "+e);
		}
	}

	/*
	 * Check that the placed tiles form one connected line.
	 */
	private boolean isPlacementValid(){
		if(placedSquares.size()==1){
			int lastIndex= Integer.parseInt((String)placedSquares.elementAt(0));
			int lastRow= (lastIndex-1)/15+1;
			int lastCol= ((lastIndex-1)%15)+1;
			if( ( (lastRow>=1 && lastCol >= 2 && board[lastRow-1][lastCol-2]!='\u0000') ) || ( lastRow>=1 && lastCol < 15 && board[lastRow-1][lastCol]!='\u0000') || ( lastCol >= 1 && lastRow >= 2 && board[lastRow-2][lastCol-1]!='\u0000') || ((lastCol>=1 && lastRow < 15) && board[lastRow][lastCol-1]!='\u0000')){
				return true;
			}else{
				return false;
			}
		}else if(placedSquares.size()>1){
			if(board[7][7]=='\u0000'){
				return false;
			}else{
				// Are the squares making a proper line?
				int firstIndex= Integer.parseInt((String)placedSquares.elementAt(0));
				int firstRow= (firstIndex-1)/15+1;
				int firstCol= ((firstIndex-1)%15)+1;
				int secondIndex= Integer.parseInt((String)placedSquares.elementAt(1));
				int secondRow= (secondIndex-1)/15+1;
				int secondCol= ((secondIndex-1)%15)+1;
				if((firstRow-secondRow)==0 || (firstCol-secondCol)==0 ){
					for(int j= 2; j<placedSquares.size(); j++){
						int ind= Integer.parseInt((String)placedSquares.elementAt(j));
						int row= (ind-1)/15+1;
						int col= ((ind-1)%15)+1;
						if( !(((firstRow-secondRow)==0 && (firstRow-row)==0) || ((firstCol-secondCol)==0 && firstCol-col==0)) ){
							return false;
						}
					}
					// all the squares are in line
					// count the spaces in between squares to determine a continuous straight line
					int startRow= (firstRow<=secondRow) ? firstRow : secondRow;
					int startCol= (firstCol<=secondCol) ? firstCol : secondCol;
					if((firstRow-secondRow)==0){
						while(startCol>1 && board[startRow-1][startCol-2]!='\u0000'){
							startCol--;
						}
					}else if((firstCol-secondCol)==0){
						while(startRow>1 && board[startRow-2][startCol-1]!='\u0000'){
							startRow--;
						}
					}
					int continuousBlocks= 0;
					boolean linkedToWord= false;
					while(startCol>=1 && startCol <= 15 && startRow >= 1 && startRow <= 15 && board[startRow-1][startCol-1]!='\u0000'){
						continuousBlocks++;
						if(!linkedToWord){
							if( (!placedSquares.contains(Integer.toString((startRow-1)*15+startCol)) && board[startRow-1][startCol-1]!='\u0000') ||
								( startCol < 15 && !placedSquares.contains(Integer.toString((startRow-1)*15+startCol+1)) &&  board[startRow-1][startCol]!='\u0000' ) ||
								( startRow < 15 && !placedSquares.contains(Integer.toString((startRow)*15+startCol)) && board[startRow][startCol-1]!='\u0000' ) ||
								( startCol > 2 && !placedSquares.contains(Integer.toString((startRow-1)*15+startCol-1)) && board[startRow-1][startCol-2]!='\u0000' ) ||
								( startRow > 2 && !placedSquares.contains(Integer.toString((startRow-2)*15+startCol)) && board[startRow-2][startCol-1]!='\u0000' )
							){
								linkedToWord= true;
							}
						}
						if((firstRow-secondRow)==0){
							startCol++;
						}else if((firstCol-secondCol)==0){
							startRow++;
						}
					}
					if(continuousBlocks<placedSquares.size())
						return false;
					// square 113 is the centre square
					if(placedSquares.contains(Integer.toString(113)))
						return true;
					if(!placedSquares.contains(Integer.toString(113)) && !linkedToWord)
						return false;
				}else{
					return false;
				}
			}
		}
		return true;
	}

	/*
	 * Submit the current move, pass or exchange to the server.
	 */
	public void doSubmitWord(){
		String[] words= null;
		int moveValid= 0;
		try{
			words= new String[8];
			moveValidity= -1;
			turnScore= 0;
			errorMessage= "";
			wordsFormed= new Vector();
			previousBoardCode= boardCode;
			if(gameState==7)
				lastResultMessage= (playerTurn ? player1Name : player2Name)+" EXCHANGED";
			else if(gameState==12)
				lastResultMessage= (playerTurn ? player1Name : player2Name)+" PASSED";
			else if(gameState!=5 || !isPlacementValid()){
				while(placedSquares.size()!=0){
					undoMove();
				}
				canvas.repaint();
				turnScore= 0;
				lastResultMessage=  (playerTurn ? player1Name : player2Name)+" WORD REJECTED";
			}else{
				moveValid= 1;
				calculateScore();
				lastResultMessage=  (playerTurn ? player1Name : player2Name)+" SCORED "+turnScore+" POINTS FOR THE WORD"+(wordsFormed.size()>1 ? "S ": " ");
			}
			for(int i= 0; i<words.length; i++){
				if(wordsFormed!=null && i<wordsFormed.size() && moveValid==1){
					words[i]= (String)wordsFormed.elementAt(i);
					lastResultMessage+= (i!=0 ? ", " : "")+words[i];
				}else{
					words[i]= "";
				}
			}
			encodeBoard();
			sendMakeMove(words, moveValid, moveId, rackLetters(), charsToString(players[1].rack), previousBoardCode, boardCode, gameId, players[0].score, players[0].score+turnScore, players[1].score);
			if(gameState!=7 && gameState!=12){
				passCount= 0;
			}else{
				moveValidity= 1;
			}
			if(gameState!=5)
				passCount++;
			checkTheResult();
		}catch(Exception e){
			System.out.println("Exception occured inside GameBoard:doSubmitWord() Exce: "+e);
		}
	}

	/*
	 * Apply the server's verdict on the submitted move.
	 */
	private void checkTheResult(){
		try{
			if(errorMessage!=null && !errorMessage.equals("")){
				gameState= 18;
				statusMessage ="COULD NOT CONNECT. PLEASE TRY AGAIN.";
				runAfterDelay(3000);
				canvas.repaint();
				return;
			}else if(moveValidity==1){
				players[0].score+=turnScore;
				players[0].raiseBestScore(turnScore);
				players[0].rack= rack;
				refillRack(players[0]);
				playerTurn= !playerTurn;
				decodeBoard();
			}else if(moveValidity==0 || moveValidity==-1){
				while(placedSquares.size()!=0){
					undoMove();
				}
				playerTurn= !playerTurn;
				lastResultMessage=  (playerTurn ? player2Name : player1Name)+" WORD REJECTED";
			}
			statusMessage= lastResultMessage;
			if(isGameOver()==1){
				gameState= 6;
				runAfterDelay(100);
			}else{
				placedSquares= new Vector();
				placedRackIndexes= new Vector();
				canvas.repaint();
				startTurn();
			}
		}catch(Exception e){
			System.out.println("Exception occured inside GameBoard:checkTheResult() Exce: "+e);
		}
	}

	/*
	 * Shuffle the bag and return it.
	 */
	private String shuffleBag(){
		TileShuffler rand= new TileShuffler();
		char[] tileBag= bagLetters.toCharArray();
		for(int i= 1; i<tileBag.length; i++){
			int index= TileShuffler.nextIndex(rand, tileBag.length);
			if(index < tileBag.length){
				char tempChar= tileBag[i];
				tileBag[i]= tileBag[index];
				tileBag[index]= tempChar;
			}
		}
		return new String(tileBag);
	}

	/*
	 * Shuffle the tiles on the rack.
	 */
	private void shuffleRackTiles(){
		TileShuffler rand= new TileShuffler();
		for(int i= 0; i<rack.length; i++){
			int index= TileShuffler.nextIndex(rand, rack.length);
			char tempC= rack[i];
			rack[i]= rack[index];
			rack[index]= tempC;
		}
	}

	/*
	 * Fill the empty rack slots from the end of the bag.
	 */
	private void refillRack(GameState player){
		for(int x= 0; x<player.rack.length; x++){
			if(player.rack[x]=='\u0000' && bagLetters.length()>0){
				player.rack[x]= bagLetters.charAt(bagLetters.length()-1);
				bagLetters= bagLetters.substring(0, bagLetters.length()-1);
			}
		}
	}

	private String rackLetters(){
		String rackString= "";
		for(int bi = bagLetters.length() - 1, r = 0; r < rack.length; r ++){
			if(rack[r] == '\0'){
				if(bagLetters.length() > bi && bi >= 0)
					rackString = rackString + "" + bagLetters.charAt(bi--);
			}else{
				rackString = rackString + "" + rack[r];
			}
		}
	return rackString;
	}
	/*
	 * Remove each given letter once from the bag.
	 */
	private void removeLetters(String removeString){
		if(removeString!=null && removeString.length()>0){
			for(int i= 0; i<removeString.length(); i++){
				String oldBag= bagLetters;
				int index= oldBag.indexOf(removeString.charAt(i));
				if(index!=-1){
					bagLetters= oldBag.substring(0, index);
					bagLetters+= oldBag.substring(index+1);
				}
			}
		}
	}

	/*
	 * Encode the board as letters and runs of empty squares; blanks stay upper case.
	 */
	private void encodeBoard(){
		int blanks= 0;
		try{
			boardCode= "";
			for(int row= 1; row<=15; row++){
				for(int col= 1; col<=15; col++){
					if(board[row-1][col-1]!='\u0000'){
						if(blanks>0){
							boardCode+= blanks;
						}
						if(blankSquares.contains(Integer.toString((row-1)*15+col))){
							boardCode+= board[row-1][col-1];
						}else{
							boardCode+= (char)(board[row-1][col-1]<'a' ? board[row-1][col-1]+32 : board[row-1][col-1]);
						}
						blanks= 0;
					}else{
						blanks++;
					}
				}
			}
			boardCode+= blanks;
		}catch(Exception e){
			System.out.println("Exception occured inside GameBoard:encodeBoard() Exce: "+e);
		}
	}

	/*
	 * Rebuild the board from the board code.
	 */
	private void decodeBoard(){
		int place= 0;
		int startPlace= -1;
		boolean isNum= false;
		int boardRow= 0;
		int boardCol= 0;
		try{
			for(int row= 1; row<=15; row++){
				for(int col= 1; col<=15; col++){
					board[row-1][col-1]='\u0000';
				}
			}
			if(boardCode!=null && !boardCode.equals("")){
				for(int i= 0; i<boardCode.length(); i++){
					if(boardCode.charAt(i)>='0' && boardCode.charAt(i)<='9'){
						//blanks tally 1 or more char's
						if(startPlace<0)
							startPlace= i;
						isNum= true;
					}else{
						if(isNum){
							place+= Integer.parseInt((boardCode.substring(startPlace, i)));
							startPlace= -1;
						}
						boardRow= place/15;
						boardCol= (place%15);
						// blank tiles stored in the blankSquares vector
						if( boardCode.charAt(i)>='A' && boardCode.charAt(i)<='Z'){
							blankSquares.addElement(Integer.toString(boardRow*15+boardCol+1));
						}
						board[boardRow][boardCol]= (char)(boardCode.charAt(i)<'a' ? boardCode.charAt(i) : boardCode.charAt(i)-32);
						place++;
						isNum= false;
					}
				}
			}
			rebuildBag();
		}catch(Exception e){
			System.out.println("Exception occured inside GameBoard:decodeBoard() Exce: "+e);
		}
	}

	/*
	 * Rebuild the bag of letters.
	 */
	private void rebuildBag(){
		try{
			bagLetters= "AAAAAAAAABBCCDDDDEEEEEEEEEEEEFFGGGHHIIIIIIIIIJKLLLLMMNNNNNNOOOOOOOOPPQRRRRRRSSSSTTTTTTUUUUVVWWXYYZ  ";
			removeLetters(charsToString(players[0].rack));
			removeLetters(charsToString(players[1].rack));
			// filter out a copy of the boardcode, whose blank tiles leave the bag as blanks
			String boardCode= this.boardCode;
			for(int i= 0; i<boardCode.length(); i++){
				if(boardCode.charAt(i)>='A' && boardCode.charAt(i)<='Z'){
					boardCode= boardCode.replace(boardCode.charAt(i), ' ');
				}
			}
			removeLetters(boardCode.toUpperCase());
			bagLetters= shuffleBag();
		}catch(Exception e){
		}
	}

	/*
	 * Join the non-empty letters into a string.
	 */
	private String charsToString(char[] letters){
		String newString= "";
		try{
			for(int i= 0; i<letters.length; i++){
				if(letters[i]!='\u0000'){
					newString+= String.valueOf(letters[i]);
				}
			}
		}catch(Exception e){
		}
		return newString;
	}

	/*
	 * Show the result of the round.
	 */
	private void showRoundResult(){
		gameState= 20;
		runAfterDelay(3000);
	}

	/*
	 * Refill both racks and show whose turn it is.
	 */
	public void startTurn(){
		refillRack(players[0]);
		refillRack(players[1]);
		gameState= 14;
		runAfterDelay(3000);
	}

	private void switchScreen(int screenMode){
			midlet.showMenuState(2);
	}

	/*
	 * Apply Maven's move string, fields separated by ':'.
	 */
	private void decodeMavenMove(String move){
		int help= 0;
		int col= -1;
		int across= -1;
		int row= -1;
		int specialGoodness= 0;
		int moveScore= 0;
		String word= "";
		String tempString= "";
		String rackString= "";
		String maybePass= "";
		String extraWords= "";
		try{
			word=move.substring(0, move.indexOf(':')).toUpperCase();
			tempString= move.substring(move.indexOf(':')+1);
			row= Integer.parseInt(tempString.substring(0, tempString.indexOf(':')));
			tempString= tempString.substring(tempString.indexOf(':')+1);
			col= Integer.parseInt(tempString.substring(0, tempString.indexOf(':')));
			tempString= tempString.substring(tempString.indexOf(':')+1);
			across= Integer.parseInt(tempString.substring(0, tempString.indexOf(':')))==1 ? 1 : 0;
			tempString= tempString.substring(tempString.indexOf(':')+1);
			help= Integer.parseInt(tempString.substring(0, tempString.indexOf(':')));
			tempString= tempString.substring(tempString.indexOf(':')+1);
			specialGoodness= Integer.parseInt(tempString.substring(0, tempString.indexOf(':')));
			tempString= tempString.substring(tempString.indexOf(':')+1);
			moveScore= Integer.parseInt(tempString.substring(0, tempString.indexOf(':')));
			tempString= tempString.substring(tempString.indexOf(':')+1);
			rackString= tempString.substring(0, tempString.indexOf(':'));
			maybePass= rackString;
			turnScore= moveScore;
			if(row>=0 && col>=0){
				//player placed tile/tiles
				int blanksHeld= 0;
				statusMessage= "Maven SCORED "+turnScore;
				int blanksLeft= 0;
				passCount= 0;
				// count the blanks on Maven's rack and in its new rack string
				int searchFrom= 0;
				while(charsToString(players[1].rack).indexOf(' ', searchFrom)!=-1){
					searchFrom= charsToString(players[1].rack).indexOf(' ', searchFrom);
					searchFrom++;
					blanksHeld++;
				}
				searchFrom= 0;
				while(rackString.indexOf('?', searchFrom)!=-1){
					searchFrom= rackString.indexOf('?', searchFrom);
					searchFrom++;
					blanksLeft++;
				}
				for(int i= 0; i<word.length(); i++){
					String sideWord= "";
					if(blanksHeld>blanksLeft && board[row][col]=='\u0000'){
						if(charsToString(players[1].rack).indexOf(word.charAt(i))==-1){
							// letter not on the rack, so a blank was played here
							if(across!=0){
								 blankSquares.addElement(Integer.toString(row*15+col+1));
							}else{
								 blankSquares.addElement(Integer.toString(col*15+row+1));
							}
						}else{
							// take the played letter off Maven's rack
							players[1].rack[(new String(players[1].rack)).indexOf(word.charAt(i))]= '\u0000';
						}
					}
					if(across!=0){
						if(board[row][col]=='\u0000'){
							board[row][col++]= word.charAt(i);
							sideWord= getWord(row, col-1, true);
						}else{
							col++;
						}
					}else{
						if(board[col][row]=='\u0000'){
							board[col++][row]= word.charAt(i);
							sideWord= getWord(col-1, row, false);
						}else{
							col++;
						}
					}
					if(sideWord.length()>1){
						extraWords+= "," + sideWord;
					}
				}
				statusMessage+= extraWords.length()>0 ? " POINTS FOR THE WORDS "+word+extraWords : " POINTS FOR THE WORD "+word;
			// Catches when Maven passes or changes tiles
			}else if(row<0 || col<0){
				passCount++;
				if(maybePass.length()==0){
					rackString= word.toLowerCase();
					statusMessage= "Maven PASSED";
				}else{
					if(bagLetters.length()<7){
						statusMessage= "Maven PASSED";
					}else{
						statusMessage= "Maven EXCHANGED";
					}
				}
			}
			char[] newRack= new char[7];
			for(int i= 0; i<newRack.length; i++){
				if(i<rackString.length()){
					newRack[i]= rackString.charAt(i) == '?' ? ' ' : (char)(rackString.charAt(i)-32);
				}else{
					newRack[i]= '\u0000';
				}
			}
			encodeBoard();
			players[1].score+= turnScore;
			players[1].rack= newRack;
			refillRack(players[1]);
			playerTurn= !playerTurn;
			if(isGameOver()==1){
				gameState= 6;
				canvas.repaint();
				runAfterDelay(3000);
			}else{
				gameState= 15;
				canvas.repaint();
				runAfterDelay(3000);
			}
		}catch(Exception e){
			System.out.println("Exception occured inside GameBoard:decodeMavenMove() Exce: "+e);
		}
	}

	private String getWord(int row, int col, boolean across){
		String word= "";
		try{
			if(across){
				while(row>0 && board[row-1][col]!='\u0000')
					row--;
				while(row<15 && board[row][col]!='\u0000')
					word+= board[row++][col];
			}else{
				while(col>0 && board[row][col-1]!='\u0000')
					col--;
				while(col<15 && board[row][col]!='\u0000')
					word+= board[row][col++];
			}
		}catch(Exception e){
			System.out.println("Exception occured inside GameBoard:getWord() Exce: "+e);
		}
		return word;
	}
	/*
	 * Returns 1 when the game is over, else 0.
	 */
	public int isGameOver(){
		if(passCount >= 6)
			return 1;
		if(bagLetters.length()==0 && (charsToString(players[0].rack).trim().equals("") ||charsToString(players[1].rack).trim().equals("") ) )
			return 1;
		return 0;
	}

	/*
	 * End the finished game, or save and close a running one.
	 */
	public void finishOrSaveGame(){
		if(gameState==6){
			deleteSave();
			scoreRemainingTiles();
			midlet.gameData.recordResult(players[0], players[1]);
			statusMessage= "";
			// tally up who won or tied
			if(players[0].score>players[1].score){
				endMessage=  "CONGRATULATIONS! \nYOU WON. \n";
				sfx.playSound(3);
			}else if(players[0].score<players[1].score){
				endMessage=  "WINNER - MAVEN \n";
				sfx.playSound(4);
			}else{
				endMessage=  "CONGRATULATIONS! \nYOU TIED. \n";
			}
			endMessage+=  "FINAL SCORE! \n"+player1Name+": "+players[0].score+"\n"+player2Name+": "+players[1].score+" \nRETURN TO MAIN MENU";
			menuOptionCount= 1;
			canvas.repaint();
		}else{
			saveGame();
			statusMessage ="CLOSING GAME";
			canvas.repaint();
			gameState= 16;
			runAfterDelay(3000);
		}
	}

	private void scoreRemainingTiles(){
		int[] leftOvers= new int[2];
		int sumOfLeftOvers= 0;
		int empty= 0;
		for(int i= 0; i<2; i++){
			leftOvers[i]= 0;
			for(int x= 0; x<players[i].rack.length; x++){
				// blank tiles are worth nothing
				if(players[i].rack[x]!='\u0000' && players[i].rack[x]!=' '){
					leftOvers[i]+= letterValues[players[i].rack[x]-65];
				}
			}
		}
		for(int i= 0; i<2; i++){
			empty=0;
			while(empty<players[i].rack.length && players[i].rack[empty]=='\u0000'){
				empty++;
			}
			if(empty==7){
				players[i].score+= leftOvers[i==0 ? 1 : 0];
			}else{
				players[i].score-= leftOvers[i];
			}
			if(players[i].score<0)
				players[i].score= 0;
		}
	}
	/*
	 * Mark the bonus squares.
	 */
	private void initBonusBoard(){
		// double letters
		bonusBoard[0][3]= 'l';
		bonusBoard[0][11]= 'l';
		bonusBoard[2][6]= 'l';
		bonusBoard[2][8]= 'l';
		bonusBoard[3][0]= 'l';
		bonusBoard[3][7]= 'l';
		bonusBoard[3][14]= 'l';
		bonusBoard[6][2]= 'l';
		bonusBoard[6][6]= 'l';
		bonusBoard[6][8]= 'l';
		bonusBoard[6][12]= 'l';
		bonusBoard[7][3]= 'l';
		bonusBoard[7][11]= 'l';
		bonusBoard[8][2]= 'l';
		bonusBoard[8][6]= 'l';
		bonusBoard[8][8]= 'l';
		bonusBoard[8][12]= 'l';
		bonusBoard[11][0]= 'l';
		bonusBoard[11][7]= 'l';
		bonusBoard[11][14]= 'l';
		bonusBoard[12][6]= 'l';
		bonusBoard[12][8]= 'l';
		bonusBoard[14][3]= 'l';
		bonusBoard[14][11]= 'l';
		// triple letters
		bonusBoard[1][5]= 'L';
		bonusBoard[1][9]= 'L';
		bonusBoard[5][1]= 'L';
		bonusBoard[5][5]= 'L';
		bonusBoard[5][9]= 'L';
		bonusBoard[5][13]= 'L';
		bonusBoard[9][5]= 'L';
		bonusBoard[9][9]= 'L';
		bonusBoard[9][1]= 'L';
		bonusBoard[9][13]= 'L';
		bonusBoard[13][5]= 'L';
		bonusBoard[13][9]= 'L';
		// double words
		bonusBoard[1][1]= 'w';
		bonusBoard[1][13]= 'w';
		bonusBoard[2][2]= 'w';
		bonusBoard[2][12]= 'w';
		bonusBoard[3][3]= 'w';
		bonusBoard[3][11]= 'w';
		bonusBoard[4][4]= 'w';
		bonusBoard[4][10]= 'w';
		bonusBoard[7][7]= 'w';
		bonusBoard[10][4]= 'w';
		bonusBoard[10][10]= 'w';
		bonusBoard[11][3]= 'w';
		bonusBoard[11][11]= 'w';
		bonusBoard[12][2]= 'w';
		bonusBoard[12][12]= 'w';
		bonusBoard[13][1]= 'w';
		bonusBoard[13][13]= 'w';
		//tripple words
		bonusBoard[0][0]= 'W';
		bonusBoard[0][7]= 'W';
		bonusBoard[0][14]= 'W';
		bonusBoard[7][0]= 'W';
		bonusBoard[7][14]= 'W';
		bonusBoard[14][0]= 'W';
		bonusBoard[14][7]= 'W';
		bonusBoard[14][14]= 'W';
	}
	/*
	 * Wait up to the given delay (cut short by a key press), then run the next step for the current state.
	 */
	public void runAfterDelay(long delay){
		final Timer timer= new Timer();
		try{
			TimerTask afterDelay = new TimerTask() {
				public void run() {
					// this task is the timer's last, so its thread ends after it
					timer.cancel();
					if(gameState==5 || gameState==12 || gameState==7){
						doSubmitWord();
					}else if(gameState==15){
						startTurn();
					}else if(gameState==6 || gameState==17){
						canvas.repaint();
						finishOrSaveGame();
					}else if(gameState==13){
						canvas.repaint();
						decodeMavenMove(lastPlayResult);
					}else if(gameState==18){
						canvas.repaint();
						showRoundResult();
					}else if(gameState==14){
						if(playerTurn){
							statusMessage= player1Name+"'s turn";
						}else{
							statusMessage= player2Name+"'s turn";
						}
						if(!playerTurn){
							gameState= 13;
						}else{
							rack= players[0].rack;
							gameState= 20;
						}
						canvas.repaint();
						runAfterDelay(3000);
					}else if(gameState==16){
						switchScreen(2);
					}else{
						statusMessage= "";
						gameState= 1;
						canvas.repaint();
					}
				}
			};
			int divider= (int)delay/100;
			timerRunning= true;
			while(divider-->0 && timerRunning)
				Thread.sleep(100);
			timer.schedule(afterDelay, 0);
		}catch(Exception e){
			System.out.println("Exception occured inside GameBoard:exclusiveTimerTask() Exce: "+e);
		}
	}

	public void showLoadPrompt(){
		statusMessage = "";
		helpPage= 1;
		gameState= 19;
		canvas.removeCommand(actionCommand);
		actionCommand= new Command("OK", Command.OK, 2);
		canvas.addCommand(actionCommand);
		writeSaveFlag();
	}

	public void enterGame(boolean resume, int gameid){
		midlet.menuScreen= null;
		System.gc();
		initGame(gameid);
		resumeGame= resume;
		if(resumeGame && hasSaveData){
			statusMessage= "LOADING GAME ..";
			loadThread= new Thread(this);
			loadThread.start();
		}else{
			showLoadPrompt();
		}
		midlet.display.setCurrent(canvas);
		sfx.playSound(0);

	}

	// Starts the game on the load thread
	public void run(){
		startGame();
	}
}
