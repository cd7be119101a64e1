/*
 * Runs a Scrabble game as a MIDP MIDlet. The constructor reads the saved-game flag and the sound
 * setting from record stores, and startApp shows a splash canvas whose thread animates a logo and
 * then asks showMenuState to build a menu canvas. The menu canvas is a state machine keyed by
 * state, with subState selecting help pages and statistics rows: selectItem and goBack change the
 * state, call setupMenu to load a title, message and items, and then repaint. Choosing a game
 * calls sendGameCommand, which builds the game board on demand. The static flags gameSaved and
 * soundOn are read across screens, and soundOn is written back to its record store in destroyApp.
 */
package com.lanredex.scrabble.client.midp;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.FullScreenCanvas;
import unnamed.GameStrings;
import unnamed.ScrabbleGameBoard;
import unnamed.StatsTracker;

/**
 * The MIDlet owns the display and the three screens, and it holds the fixed 1-based positions of
 * the main menu entries that the inner menu canvas compares against.
 */
public class Scrabble extends MIDlet
{
	/**
	 * The statistics screens read this through getSummary, and the reset confirmation clears it
	 * through reset.
	 */
	public StatsTracker gameData;

    /**
     * showMenuState replaces this with a new instance on each call, so no menu position carries
     * over between visits.
     */
    public MenuScreen menuScreen = null;
    private SplashScreen splashScreen = null;
    /**
     * Built on demand by sendGameCommand and set to null by showMenuState, so a game started after
     * returning to the menu gets a new board.
     */
    public ScrabbleGameBoard gameScreen = null;   

    public Display display = null;
    /**
     * pauseApp sets this and startApp reads it, so a resume after a pause does not replay the
     * splash sequence.
     */
    private boolean paused = false;
    /**
     * Static so that the menu canvas can grey out the continue row and choose between continuing
     * and confirming a new game. The constructor sets it from the record store.
     */
    public static boolean gameSaved = false;
    /**
     * Defaults to on. The constructor overwrites it from storage, the menu toggles it, and
     * destroyApp persists it.
     */
    public static boolean soundOn = true;
    
    /**
     * These are 1-based main menu positions. selectItem compares them with selectedRow + topRow,
     * and paint and setupMenu subtract one to index the item arrays, so the sound label goes into
     * items[3].
     */
    public int continueItem = 1;
    public int singlePlayerItem = 2;
    public int statisticsItem = 3;
    public int soundItem = 4;
    public int helpItem = 5;
    public int exitItem = 6;
    
	public Scrabble()
	{
		gameData = new StatsTracker();

        // The splash is created first because startApp shows it right away. Its constructor reads
        // its own canvas size to place the logo.
        splashScreen = new SplashScreen(this);
        display = Display.getDisplay(this);
        // The saved state is read once here, so the first menu paint already knows whether the
        // continue row should be greyed.
        gameSaved = isGameSaved();
        soundOn = loadSoundSetting();
	}
    
    public void startApp()
    {
		if(!paused)
		{
			display.setCurrent(splashScreen);
            // startThread starts a new thread only when none is alive, so repeated startApp calls
            // do not stack splash threads.
            splashScreen.startThread();
		}
	}

	public void pauseApp()
    {
		paused = true;
	}

	public void destroyApp(boolean unconditional)
    {
		// The sound setting is written before notifyDestroyed, because the application may end as
		// soon as that call returns. The menu's exit paths also come through here.
		menuScreen = null;
        saveSoundSetting();
		notifyDestroyed();
	}
    
    /**
     * A difficulty of -1 means continue the stored game, and it only enters the game when
     * gameSaved is true. The board is still created even when nothing is entered. Level selection
     * passes 8 minus the chosen row (row 1 gives 7, row 8 gives 0), and the help sample game
     * passes newGame false with difficulty 0.
     */
    public void sendGameCommand(boolean newGame, int difficulty)
    {
        if(gameScreen == null)
            gameScreen = new ScrabbleGameBoard(this);
        
        if(difficulty == -1)    //continue
        {
            if(gameSaved)
                gameScreen.enterGame(newGame, difficulty);
        }
        else
        {
            gameScreen.enterGame(newGame, difficulty);
        }
    }
    
    /**
     * Dropping gameScreen here makes the next sendGameCommand build a new board. The state must be
     * set before setupMenu runs. Any exception is swallowed, which leaves the current displayable
     * in place.
     */
    public void showMenuState(int state)
    {
        try
        {
            if(gameScreen != null)
                gameScreen = null;
            
            menuScreen = new MenuScreen();
            // The constructor leaves state at 1, which matches no setupMenu case, so the requested
            // state has to be set here before setupMenu reads it.
            menuScreen.state = state;
            menuScreen.setupMenu();
            display.setCurrent(menuScreen);
        }
        catch(Exception exc)
        {
        }
    }
    
    /**
     * The store is opened with create true, so a first run makes an empty store. If record 1 is
     * missing, empty or shorter than four bytes, the read or the comparison throws and the catch
     * returns false. Otherwise the result is false only when the first four bytes equal
     * ScrabbleGameBoard.nullMarker, and true for any other content.
     */
    public static boolean isGameSaved()
    {
        boolean result = true;
        try
        {
            RecordStore rs = RecordStore.openRecordStore("scrabblesavedata", true);
            try
            {
                byte[] b = rs.getRecord(1);
                if(b[0] == ScrabbleGameBoard.nullMarker[0] && b[1] == ScrabbleGameBoard.nullMarker[1] && 
                   b[2] == ScrabbleGameBoard.nullMarker[2] && b[3] == ScrabbleGameBoard.nullMarker[3])
                {
                    result = false;
                }
            }
            finally
            {
                // Closing sits in finally so the store is released even when getRecord or the byte
                // comparison throws.
                rs.closeRecordStore();
            }
        }
        catch(Exception exc)
        {
            result = false;
        }
        return result;
    }
    
    public static boolean loadSoundSetting()
    {
        // The setting counts as off only when the first byte is 0. Any other byte value means on,
        // and a missing record or any failure keeps the default of true.
        boolean result = true;  //no load no save => true
        try
        {
            RecordStore rs = RecordStore.openRecordStore("scrabblesounddata", true);
            try
            {
                byte[] b = rs.getRecord(1);
                if(b[0] == 0)
                    result = false;
            }
            finally
            {
                rs.closeRecordStore();
            }
        }
        catch(Exception exc)
        {
            System.out.println("error loading sound settings: " + exc.getMessage());
        }
        return result;
    }
    
    /**
     * The setting is stored as a single byte, 1 for on and 0 for off, in record 1. setRecord fails
     * when that record does not exist yet, and then addRecord creates it. In a new, empty store
     * the first added record gets ID 1, so later loads find it.
     */
    public static void saveSoundSetting()
    {
        byte[] b = new byte[1];
        if(soundOn)
            b[0] = 1;
        else
            b[0] = 0;
            
        try
        {
            RecordStore rs = RecordStore.openRecordStore("scrabblesounddata", true);
            try
            {
                rs.setRecord(1,b,0,b.length);
            }
            catch(Exception exc)
            {
                rs.addRecord(b,0,b.length);
            }
            rs.closeRecordStore();
        }
        catch(Exception exc)
        {
            System.out.println("error opening record store: " + exc.getMessage());
        }
    }
    
    /**
     * Draws the menu: a title image, a heading, a word-wrapped scrollable message and a scrollable
     * item list with a pointer. As a Runnable it slides the selected item sideways when that item
     * is wider than the screen.
     */
    class MenuScreen extends Canvas implements CommandListener, Runnable
    {
        private Command selectCommand;
        private Command backCommand;

        private Image titleImage;   
        private Image scrollUpImage;
        private Image scrollDownImage;
        private Image pointerImage;

        private Font font;
        
        private Thread animThread;

        /**
         * visibleCount and maxVisible are recalculated on every paint. selectedRow is the 1-based
         * row within the visible window, and topRow is the array index of the first visible item,
         * so selectedRow + topRow is the 1-based item number.
         */
        private int visibleCount;
        private int maxVisible;
        private int selectedRow;
        private int topRow;        

        private String title;
        private String message;
        private String[] items;
        
        /**
         * A running vertical cursor, reset at the start of every paint, that each section advances
         * so the next one starts below it.
         */
        private int drawY;
        private int lastAction;
        /**
         * The number of wrapped message lines skipped at the top. UP and DOWN change it, and
         * selectItem and goBack reset it to 0 along with the line cache.
         */
        private int messageScrollOffset;
        /**
         * Holds the message text not yet wrapped into lines. wrapLine consumes it from the front
         * and sets it to null once the message is fully wrapped.
         */
        private String remainingText;
        /**
         * A cache of the lines already wrapped, in order. The final line carries a "~E" suffix so
         * that cached reads can detect the end.
         */
        private Vector wrappedLines;
        private boolean messageEnded;
        private boolean hasMoreText;
        /**
         * The x position of the selected long item while it scrolls. Its resting value of 10
         * matches the left edge of ordinary rows.
         */
        private int itemScrollX;
        private String scrollingItem;
        private boolean scrollingActive;
        
        /**
         * In the help state, values 1 to 7 pick the page, and minus one they index helpTitles,
         * helpTexts and submenuItems. The statistics screens use 8 and 9 only to choose their
         * submenuItems row.
         */
        private int subState;
        // 2 main menu, 3 help, 5 level select, 6 statistics, 7 reset confirmation, 8 new game confirmation
        public int state;
        
	    public MenuScreen()
        {
            selectCommand = null;
            backCommand = null;

            titleImage = null;
            scrollUpImage = null;
            scrollDownImage = null;
            pointerImage = null;
            
            font = null;
            
            animThread = null;

            visibleCount = 0;
            maxVisible = 0;
            selectedRow = 1;
            topRow = 0;

            title = null;
            message = null;
            items = null;
            
            drawY = 0;
            lastAction = -1;
            
            messageScrollOffset = 0;
            remainingText = "";
            wrappedLines = new Vector();
            messageEnded = false;
            hasMoreText = false;
            itemScrollX = 10;
            scrollingItem = "";
            scrollingActive = false;
            
            subState = 0;
            state = 0;

            try
            {
                // A failed image load leaves that image null. paint checks only titleImage before
                // drawing it.
                titleImage = Image.createImage("/scrabble.png");
                pointerImage = Image.createImage("/pntr.png");
                scrollUpImage = Image.createImage("/scrollup.png");
                scrollDownImage = Image.createImage("/scrolldown.png");
            }
            catch(Exception e){}
            
            // State 1 matches no case in setupMenu. showMenuState assigns the real state before
            // calling setupMenu.
            this.state = 1;
        }

    	/**
    	 * Soft-key commands lead to the same handlers as the FIRE key and raw key -6 in
    	 * keyPressed.
    	 */
    	public void commandAction(Command command, Displayable displayable)
        {
            if(command.equals(selectCommand))
                selectItem();
            else
            if(command.equals(backCommand))
                goBack();
        }

        /**
         * Drawing order is background, title image, bold heading, message lines, a 5 px gap, then
         * the item rows. Each section adds its height to drawY. Any exception stops the painting
         * at that point and is printed.
         */
        public void paint(Graphics g)
        {
            try
            {
                drawY = 0;
                g.setColor(0x6666);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                g.setColor(0xFFFFFF);
                if(titleImage != null)
                {
                    g.drawImage(titleImage, this.getWidth()/2, drawY, Graphics.TOP|Graphics.HCENTER);
                    drawY += titleImage.getHeight();
                }
                if(this.title != null && !this.title.equals(""))
                {
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                    g.setFont(font);
                    g.drawString(title, this.getWidth()/2, drawY, Graphics.TOP|Graphics.HCENTER);
                    drawY += font.getHeight();
                }
                
                font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);
                int lineheight = font.getHeight();
                // Centres the pointer in a text row. For example, a 14 px line with an 8 px
                // pointer gives an offset of 3.
                int vspacing = (lineheight - pointerImage.getHeight())/2;

                if(this.message != null && !this.message.equals(""))
                {
                    messageEnded = false;
                    String line = "";
                    // Despite its name, wordIndex counts wrapped lines. It starts at the scroll
                    // offset so the first messageScrollOffset lines are skipped.
                    int wordIndex = messageScrollOffset;
                    this.hasMoreText = false;
                    if(messageScrollOffset > 0)
                    {
                        g.drawImage(this.scrollUpImage, 
                            this.getWidth(), drawY, Graphics.TOP|Graphics.RIGHT);
                    }
                    // The loop tests messageEnded before drawing, so the line that wrapLine
                    // returns together with the end flag is not drawn. The literal messages in
                    // setupMenu end in "~!", which makes that final line empty. For example,
                    // "Please select a level:~!" wraps to the drawn line "Please select a level:"
                    // followed by an empty end line.
                    line = wrapLine(remainingText, wordIndex++);
                    while(!messageEnded && drawY < this.getHeight()-6)
                    {
                        this.hasMoreText = true;
                        // "~!" forces a line break. wrapLine keeps the marker at the end of its
                        // line, and it is cut off here before drawing.
                        if(line.indexOf("~!") != -1)
                        {
                            line = line.substring(0, line.indexOf("~!"));
                        }
                        g.drawString(line, 6, drawY, Graphics.TOP|Graphics.LEFT);
                        // The next line is fetched before drawY advances, so the loop stops either
                        // at the end of the message or once drawY reaches 6 px above the bottom
                        // edge.
                        line = wrapLine(remainingText, wordIndex++);
                        drawY += lineheight;
                    }
                    // If the loop stopped because it ran out of room rather than at the end, the
                    // down arrow shows that more message text follows.
                    if(!messageEnded)
                    {
                        g.drawImage(scrollDownImage,
                            this.getWidth(), this.getHeight()-10, Graphics.TOP|Graphics.RIGHT);
                    }
                }
                
                drawY += 5;

                if(items != null && items.length > 0)
                {
                    int i = topRow;
                    
                    // Counts how many rows fit under the message. For example, a height of 200, a
                    // drawY of 120 and a lineheight of 16 give 5 rows. The list only shows up to
                    // that many.
                    maxVisible = (this.getHeight()-drawY)/lineheight;
                    
                    if(items.length > maxVisible)
                    {
                        visibleCount = maxVisible;
                    }
                    else
                    {
                        visibleCount = items.length;
                    }
                    
                    // When a message is present, the up arrow for the message already sits at the
                    // top, so the list's own up arrow is drawn only when there is no message.
                    if((this.message == null || this.message.equals("")) && topRow > 0)
                    {
                        g.drawImage(this.scrollUpImage,
                            this.getWidth(), drawY, Graphics.TOP|Graphics.RIGHT);
                    }

                    // Draws items from index topRow up to, but not including, topRow +
                    // visibleCount.
                    while(i < visibleCount + topRow)
                    {
                        // The continueItem row is greyed out when gameSaved is false. It is
                        // found by comparing its text with GameStrings.mainMenuItems.
                        if((items[i].equals(GameStrings.mainMenuItems[continueItem-1])) && (!gameSaved) )
                            g.setColor(0x666666);
                        else
                            g.setColor(0xFFFFFF);
                        // selectedRow is 1-based within the window, so the selected array index is
                        // selectedRow + topRow - 1. For example, row 2 with topRow 3 selects
                        // items[4].
                        if(selectedRow + topRow - 1 == i)
                        {
                            scrollingItem = items[i];

                            // An item at least width - 6 wide is drawn at itemScrollX with a clip
                            // from x 10 and starts the scroll thread. A shorter item is drawn at
                            // 10, and clearing scrollingActive makes a running scroll loop exit.
                            if(font.stringWidth(scrollingItem) >= this.getWidth()-6)
                            {
                                g.setClip(10, drawY, getWidth(), drawY + font.getHeight());
                                g.drawString(items[i], itemScrollX, drawY, Graphics.TOP|Graphics.LEFT);
                                // Restoring the full clip keeps the pointer and the following rows
                                // from being cut off.
                                g.setClip(0, 0, getWidth(), getHeight());
                                startScrolling();
                            }
                            else
                            {
                                scrollingActive = false;
                                g.drawString(items[i], 10, drawY, Graphics.TOP|Graphics.LEFT);
                            }
                            g.drawImage(this.pointerImage, 2, drawY + vspacing, 
                                Graphics.TOP|Graphics.LEFT);
                        }
                        else
                        {
                            g.drawString(items[i], 10, drawY, Graphics.TOP|Graphics.LEFT);
                        }

                        drawY += lineheight;
                        i++;
                    }
                    // i stops at topRow + visibleCount, so any index still below items.length
                    // means items hidden below the window and gets a down arrow.
                    if(i < items.length) //more items
                    {
                        g.drawImage(this.scrollDownImage,
                            this.getWidth(), this.getHeight()-10, Graphics.TOP|Graphics.RIGHT);
                    }
                }

            }
            catch(Exception exc)
            {
                System.out.println("Exception occured in Scrabble.paint(): Exce: " + exc);
            }
        }
        
        /**
         * Returns wrapped line number index. A line already cached is read from wrappedLines, and
         * text is ignored. Otherwise one new line is wrapped from text, which must be
         * remainingText, and appended. Because it appends at the end of the cache whatever the
         * index, callers must ask for lines in sequence, as paint does.
         */
        public String wrapLine(String text, int index)
        {
            String line = "";
            String word = "";
            // The count starts at the 6 px left margin, so a word fits while 6 plus the widths of
            // all words so far stays below width - 6.
            int stringSize = 6;
            
            try{

            if((index > this.wrappedLines.size()-1))
            {
                while(text != null)
                {
                    // The last word, with no space or marker, is appended without a width check
                    // and ends the text, so a very long last word can run past the edge.
                    if(text.indexOf(' ') == -1 && text.indexOf("~!") == -1)
                    {
                        line = line + text;
                        text = null;
                        continue;
                    }
                    // Each word keeps its trailing space, so joining words rebuilds the spacing
                    // and the text can be cut just after that space.
                    if(text.indexOf(' ') != -1)
                        word = text.substring(0, text.indexOf(' ')+1);
                    else
                        word = text;
                    // A word holding "~!" is taken up to and including the marker. If it fits, or
                    // the line is empty, the line ends there and the text continues after the
                    // marker. If not, the line breaks before it and the next call starts with that
                    // word.
                    if(word.indexOf("~!") != -1)
                    {
                        word = text.substring(0, text.indexOf("~!")+2);
                        if(((stringSize = stringSize + font.stringWidth(word))
                                < (this.getWidth()-6))
                                || (line.equals("")))
                        {
                            line = line + word;
                            text = text.substring(text.indexOf("~!") + 2);
                        }
                        break;
                    }
                    // A word that does not fit still goes onto an empty line. This means a single
                    // word wider than the screen takes a line of its own instead of looping
                    // forever.
                    if(((stringSize = stringSize + font.stringWidth(word))
                            < (this.getWidth()-6))
                            || (line.equals("")))
                    {
                        line = line + word;
                        text = text.substring(text.indexOf(' ') + 1);
                    }
                    else    
                    {
                        // If the word does not fit and only blanks remain, the text is treated as
                        // finished. Otherwise the line ends and text keeps the word for the next
                        // call.
                        if(text.trim().equals(""))
                        {
                            text = null;
                        }
                        else
                            break;
                    }
                }
                // Setting text to null marks the message as complete. The "~E" tag lets later
                // cached reads of this line set messageEnded again.
                if(text == null)
                {
                    messageEnded = true;
                    this.wrappedLines.addElement(line + "~E");
                }
                else
                    this.wrappedLines.addElement(line);

                // After the final line this becomes null. From then on every call reads only from
                // the cache, because the cache covers every line up to the end.
                this.remainingText = text;
            }
            else
            {
                // This is the cached path, used for repaints and for scrolling back to lines that
                // were already wrapped.
                line = (String)this.wrappedLines.elementAt(index);
                if(line.indexOf("~E") != -1)
                {
                    messageEnded = true;
                    line = line.substring(0, line.indexOf("~E")); //reached the end of the message
                }
            }

            }
            catch(Exception e)
            {
                System.out.println("Exception in inside ScreenHandler.getMessage() : " + e);
            }
            
            return line;
        }

        /**
         * Key codes are mapped to game actions. UP and DOWN move the pointer or scroll the list
         * and the message, and FIRE selects. Other keys are checked by raw code, and -6 calls
         * goBack. Exceptions are printed and ignored.
         */
        public void keyPressed(int keyCode)
        {
            try
            {
                int action = this.getGameAction(keyCode);
                
                switch(action)
                {
                    case Canvas.UP:
                        // maxVisible is 0 when paint found no items or no room for a row, and then
                        // only the message scrolls.
                        if(maxVisible > 0)
                        {
                            // selectedRow is never below 1, so any topRow above 0 scrolls the list
                            // up while the pointer stays on the same window row. For example,
                            // topRow 2 and row 3 give topRow 1. The pointer itself moves only once
                            // topRow is 0.
                            if(selectedRow >= 1 && topRow > 0)
                                topRow--;
                            else
                            if(selectedRow > 1 && topRow == 0)
                                selectedRow--;
                        }
                        
                        // The message scrolls back one line only when the pointer is on the first
                        // row, or when there is no list.
                        if(messageScrollOffset > 0)
                        {
                            if(selectedRow == 1 || maxVisible == 0)
                                messageScrollOffset--;
                        }
                        this.repaint();
                        break;
                    case Canvas.DOWN:
                        if(maxVisible > 0)
                        {
                            // DOWN moves the pointer within the window. When every item fits, so
                            // that visibleCount is below maxVisible, the last row wraps to row 1:
                            // with 3 items and 5 slots, row 3 goes to row 1. Otherwise the list
                            // scrolls while hidden items remain.
                            if(selectedRow < visibleCount)
                                selectedRow++;
                            //cyclic:
                            else
                            if(selectedRow >= visibleCount && selectedRow < maxVisible)
                                selectedRow = 1;

                            else
                            if(items != null && selectedRow >= visibleCount && topRow < items.length - visibleCount)
                            {
                                topRow++;
                            }
                        }
                        
                        // When a message is shown and the list does not fit, reaching the last
                        // window row scrolls the message one line to make room. The window is
                        // folded into selectedRow so the same item stays selected. For example,
                        // row 4 with topRow 1 becomes row 5 with topRow 0.
                        if(hasMoreText && visibleCount < items.length)
                        {
                            if(selectedRow >= visibleCount)
                            {
                                selectedRow = selectedRow + topRow;
                                topRow = 0;
                                messageScrollOffset++;
                            }
                        }
                        this.repaint();
                        break;
                    case Canvas.FIRE:
                        selectItem();
                        
                        break;
                    default:
                        switch(keyCode)
                        {
                            case -6:
                                goBack();
                                break;
                        }
                }
            }
            catch(Exception exc)
            {
                System.out.println("Exception occured in SFC.keyPressed(): Exce: " + exc);
            }
        }
        
        /**
         * Acts on item number selectedRow + topRow according to the current state. Each branch
         * either sets a new state and calls setupMenu, or starts a game. Afterwards the pointer
         * returns to the first row, except after a sound toggle, where the earlier position is
         * restored so the pointer stays on the sound row.
         */
        public void selectItem()
        {
            boolean skipNotification = false;
            int savedRow = selectedRow;
            int savedTop = topRow;

            // The message is about to change, so the wrapped-line cache and its scroll offset must
            // be cleared. Otherwise cached lines from the old message would be drawn.
            messageScrollOffset = 0;
            wrappedLines.removeAllElements();

            switch(state)
            {
                case 2: 
                    // These are separate ifs rather than else-ifs. They all test the same item
                    // number, and the six positions are distinct, so at most one branch runs.
                    if((selectedRow + topRow) == continueItem)
                    {
                        // With a stored game this row resumes it.
                        // Otherwise the main menu is rebuilt unchanged.
                        if(gameSaved)
                        {
                            // Resumes the stored game. sendGameCommand checks gameSaved again
                            // before entering.
                            sendGameCommand(true, -1);
                        }
                        else
                        {
                            state = 2;
                            setupMenu();
                        }
                    }
                    if((selectedRow + topRow) == singlePlayerItem)
                    {
                        // With a stored game, the player must first confirm losing it (state 8)
                        // before reaching level selection (state 5).
                        if(gameSaved)
                            state = 8;
                        else
                            state = 5;

                        setupMenu();
                    }
                    if((selectedRow + topRow) == helpItem)
                    {
                        // Help opens on its first page, whose items lead deeper into the help
                        // pages.
                        state = 3;
                        this.subState = 1;
                        setupMenu();
                    }
                    if((selectedRow + topRow) == statisticsItem)
                    {
                        showStatistics();
                    }
                    if((selectedRow + topRow) == soundItem)
                    {
                        toggleSound();
                        state = 2;
                        setupMenu();

                        // The menu is rebuilt so the new sound label is drawn. This flag then
                        // restores the pointer position after the reset below.
                        skipNotification = true;
                    }
                    if((selectedRow + topRow) == exitItem)
                        destroyApp(true);

                    break;
                // Help navigation: page 1 leads to page 2, page 7 or the main menu. Page 2 leads
                // to topic pages 3 to 6, the sample game, back to page 1 or to the main menu.
                // Pages 3 to 7 offer back or the main menu. A single setupMenu after the switch
                // applies whatever changed.
                case 3:
                    switch(this.subState)
                    {
                        case 1:
                            switch(selectedRow + topRow)
                            {
                                case 1:
                                    this.subState++;
                                    break;
                                case 2:
                                    this.subState = 7;
                                    break;
                                case 3:
                                    state = 2;
                                    break;
                            }
                            break;
                        case 2:
                            switch(selectedRow + topRow)
                            {
                                case 1:
                                    this.subState = 3;
                                    break;
                                case 2:
                                    this.subState = 4;
                                    break;
                                case 3:
                                    this.subState = 5;
                                    break;
                                case 4:
                                    this.subState = 6;
                                    break;
                                case 5:
                                    // The sample game does not change the state, so setupMenu
                                    // below rebuilds the same help page behind the game.
                                    sendGameCommand(false, 0);//play sample game button
                                    break;
                                case 6:
                                    this.subState = 1;
                                    break;
                                case 7:
                                    state = 2;
                                    break;
                            }
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            switch(selectedRow + topRow)
                            {
                                case 1:
                                    this.subState = 2;
                                    break;
                                case 2:
                                    state = 2;
                                    break;
                            }
                            break;
                        case 7:
                            switch(selectedRow + topRow)
                            {
                                case 1:
                                    this.subState = 1;
                                    break;
                                case 2:
                                    state = 2;
                                    break;
                            }
                            break;
                    }
                    setupMenu();
                    break;
                // The level list has 9 entries, and row 9 goes back. The other rows give a
                // difficulty of 8 minus the row, from 7 for row 1 down to 0 for row 8.
                case 5:
                     if((selectedRow + topRow) == 9)
                     {
                        state = 2;
                        setupMenu();
                     }
                     else
                     {
                        sendGameCommand(true, 8-(selectedRow + topRow));
                     }
                     break;
                // Confirming the loss of the saved game: yes leads to level selection, and no
                // returns to the main menu.
                case 8:
                    switch(selectedRow + topRow)
                    {
                        case 1:
                            state = 5;
                            setupMenu();
                            break;
                        case 2:
                            state = 2;
                            setupMenu();
                            break;
                    }
                    break;
                case 7:
                    switch(selectedRow + topRow)
                    {
                        case 1:
                            // Reset clears the statistics and then falls through, so both rows end
                            // on the statistics screen showing the current numbers.
                            gameData.reset();
                            //intentional fallthrough
                        case 2:
                            showStatistics();
                            break;
                    }
                    break;
                // From statistics, row 1 asks for reset confirmation, using submenuItems row 9,
                // and row 2 returns to the main menu.
                case 6:
                    switch(selectedRow + topRow)
                    {
                        case 1:
                            state = 7;
                            subState = 9;
                            setupMenu();
                            break;
                        case 2:
                            state = 2;
                            setupMenu();
                            break;
                    }
                    break;
            }

            // Every new screen starts with the pointer on its first row and the list scrolled to
            // the top.
            selectedRow = 1;
            topRow = 0;
            
            if(skipNotification)
            {
                selectedRow = savedRow;
                topRow = savedTop;
            }
            
            this.repaint();
        }
        
        /**
         * Uses subState 8 so that setupMenu picks submenuItems[7] for the statistics screen's
         * items.
         */
        private void showStatistics()
        {
            state = 6;
            subState = 8;
            setupMenu();
        }
        
        /**
         * Called on every paint of a long selected item. A thread is created only when none is
         * alive, so repeated paints do not stack scroll threads.
         */
        private void startScrolling()
        {
            try
            {
                scrollingActive = true;
                if(animThread == null || !animThread.isAlive())
                {
                    animThread = new Thread(this);
                    animThread.start();
                }
            }
            catch (Exception exc)
            {
                System.out.println("Exception occured in SFC.loadSplashScreens(): Exce: " + exc);
            }
        }
        
        /**
         * Ends the animation thread when another screen replaces this one; paint starts it again.
         */
        protected void hideNotify()
        {
            scrollingActive = false;
        }
        
        /**
         * Every 500 ms this moves the item 5 px left until its right end reaches width - 6, then
         * snaps back to 10. For example, with a 200 px item on a 176 px screen it steps from 10
         * down to -30, where 170 is not above 170, and then resets. The loop runs while
         * scrollingActive is true.
         */
        public void run()
        {
            try
            {
                while(scrollingActive)
                {
                    Thread.sleep(500);
                    if((itemScrollX+font.stringWidth(scrollingItem)) 
                            <= (getWidth()-6))
                    {
                        itemScrollX = 10;
                    }
                    else
                        itemScrollX-=5;
                    repaint();
                }
            }
            catch(Exception e)
            {
                System.out.println("Exception insdie ScreenHandler.run(): Exec: " + e.toString());
            }
        }

        /**
         * Fills title, message and items for the current state after clearing them, and resets the
         * wrap input. It then replaces the two commands, labelling the back command EXIT on the
         * main menu. The caller must set state, and subState where needed, before calling.
         */
        public void setupMenu()
        {
            this.title = null;
            this.message = null;
            this.items = null;
            this.hasMoreText = false;
            // splashScreen is the MIDlet's field. Clearing it here on the first menu build
            // releases the splash canvas.
            if(splashScreen != null)
                splashScreen = null;
            switch(state)
            {
                case 2:
                    title = "MAIN MENU";
                    message = GameStrings.welcomeMessage;
                    // The label is written into the GameStrings array itself, so every later use
                    // of that array sees the current sound label.
                    items = GameStrings.mainMenuWithSound;
                    if(soundOn)
                        items[soundItem-1] = "Sound On";
                    else
                        items[soundItem-1] = "Sound Off";
                    break;
                case 3:
                    title = GameStrings.helpTitles[subState-1];
                    message = GameStrings.helpTexts[subState-1];
                    items = GameStrings.submenuItems[subState-1];
                    // On help page 7 the MIDlet-Version property is inserted right after "Version:
                    // ", so that page's text must contain that exact phrase.
                    if(subState == 7)
                    {
                        message = message.substring(0, message.indexOf("Version: ") + 9) +
                            getAppProperty("MIDlet-Version") +
                            message.substring(message.indexOf("Version: ") + 9);
                    }
                    break;
                case 5:
                    title = "SINGLE PLAYER";
                    message = "Please select a level:~!";
                    items = GameStrings.difficultyLevels;
                    break;
                case 6:
                    title = "Statistics".toUpperCase();
                    message = gameData.getSummary();
                    // subState is 8 here, set by showStatistics, so this uses submenuItems[7].
                    items = GameStrings.submenuItems[subState-1];
                    break;
                case 7:
                    title = "Statistics".toUpperCase();
                    message = "Are you sure you want to reset all the statistics?~!";
                    // subState 9, set by the statistics screen, gives submenuItems[8].
                    items = GameStrings.submenuItems[subState-1];
                    break;
                case 8:
                    title = "Start New Game".toUpperCase();
                    message = "Your saved game will be lost. Proceed?~!";
                    items = GameStrings.yesNoItems;
                    break;
            }
            // Starting remainingText from the full new message lets wrapLine rebuild the cleared
            // line cache from the top.
            remainingText = message;
            // The old commands are removed before new ones are added, so each screen shows exactly
            // one SELECT and one BACK or EXIT.
            this.removeCommand(selectCommand);
            this.removeCommand(backCommand);
            selectCommand = new Command("SELECT", Command.OK, 1);
            if(state == 2)
                backCommand = new Command("EXIT", Command.BACK, 2);     
            else
                backCommand = new Command("BACK", Command.BACK, 2);
            this.addCommand(selectCommand);
            this.addCommand(backCommand);
            this.setCommandListener(this);
        }

        /**
         * Goes up one level: the main menu exits the application, and help pages step back (page 2
         * and page 7 to page 1, topics to page 2, page 1 to the main menu). Level select,
         * statistics and new-game confirmation return to the main menu, and reset confirmation
         * returns to statistics.
         */
        private void goBack()
        {
            messageScrollOffset = 0;
            wrappedLines.removeAllElements();
            switch(state)
            {
                case 2:
                    destroyApp(true);
                    break;
                case 3:
                    switch(subState)
                    {
                        case 1:
                            this.state = 2;
                            break;
                        case 2:
                            this.subState = 1;
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            this.subState = 2;
                            break;
                        case 7:
                            this.subState = 1;
                            break;
                    }
                    setupMenu();
                    break;
                case 5:
                case 6:
                case 8:
                    state = 2;
                    setupMenu();
                    break;
                case 7:
                    showStatistics();
                    break;
            }
            
            selectedRow = 1;
            topRow = 0;
            repaint();
        }
        /**
         * Only flips the static flag and the label in the items array. The flag reaches storage
         * only when destroyApp calls saveSoundSetting.
         */
        private void toggleSound()
        {
            if(soundOn)
                soundOn = false;
            else
                soundOn = true;

            if(soundOn)
                items[soundItem-1] = "Sound On";
            else
                items[soundItem-1] = "Sound Off";
        }
    }    
    
    /**
     * A full-screen intro canvas. In state 1 a logo is drawn from filled rectangles that fade from
     * white to their colours as progress rises. Later states show full-screen images, and then the
     * main menu is built. The run thread drives the timing, and keyPressed skips ahead through the
     * same states.
     */
    class SplashScreen extends FullScreenCanvas implements Runnable
    {
        /**
         * Used only to ask the MIDlet for the main menu when the intro ends.
         */
        private Scrabble scrabble;

        private Image splashImage;
        private Thread thread;
        
        /**
         * 1 draws the logo. 2 is a hand-over step. 3 and 4 show splashImage. 0 is set when a key
         * jumps straight to the menu.
         */
        private int state;
        private int frameCounter;
        private int ready;   
        
        /**
         * Advanced by 2 in drawLogo on each logo paint. It drives the four fades, and the logo
         * stage ends once it reaches 100.
         */
        private int progress;
        
        private int screenWidth;
        private int screenHeight;

        /**
         * 58 is half of the 116 px logo width used in updateProgress, so the logo is centred
         * horizontally. Its top edge sits at the vertical centre.
         */
        private int logoX;
        private int logoY;        
        public boolean started;

        // ------------------------------------------------------------------
        // Logo piece rectangles
        // ------------------------------------------------------------------
        // X: Upper Left:   Signed Byte (-128 to 127)
        // Y: Upper Left:   Signed Byte (-128 to 127)
        // X: Width:        Signed Byte (-128 to 127)
        // Y: Height:       Signed Byte (-128 to 127)
        // ------------------------------------------------------------------

        private byte firstLetterRects[][] =
        {
            {  1, 13, 12,  2 }, { 11, 12,  1,  1 },
            { 11,  0,  3, 14 }, { 16,  2,  3, 13 },
            { 17,  1,  3,  2 }, { 18,  0, 13,  2 },
            { 29,  1,  3,  2 }, { 19,  7, 11,  2 },
            { 30,  2,  3, 13 }, { 35,  1,  3, 14 },
            { 36,  0,  3,  1 }, { 38,  1,  2,  1 },
            { 38,  2,  3,  3 }, { 39,  5,  3,  3 },
            { 40,  8,  3,  2 }, { 41, 10,  5,  3 },
            { 42, 13,  3,  2 }, { 44,  8,  3,  2 },
            { 45,  5,  3,  3 }, { 46,  2,  3,  3 },
            { 47,  1,  2,  1 }, { 48,  0,  3,  1 },
            { 49,  1,  3, 14 }, { 54,  0,  3, 15 },
            { 57,  0,  9,  2 }, { 64,  1,  3,  2 },
            { 65,  2,  3,  2 }, { 57, 13, 11,  2 },
            { 65, 12,  1,  1 }, { 66,  3,  3, 11 },
            { 71,  2,  3, 13 }, { 72,  1,  3,  2 },
            { 73,  0, 13,  2 }, { 84,  1,  3,  2 },
            { 85,  2,  3, 13 }, { 74,  7, 11,  2 },
            { 90,  0, 17,  2 }, { 97,  2,  3, 13 },
            { 108, 0,  3,  1 }, 
            { 109, 1,  1,  2 },
            { 111, 1,  1,  2 }, 
            { 113, 1,  1,  2 }, 
            { 115, 1,  1,  2 },
            { 112, 0,  3,  1 },
            
            { 70, 18,  5,  1 }, 
            { 70, 19,  1,  2 },
            { 72, 19,  1,  2 }, 
            { 74, 19,  1,  2 }, 
            { 76, 19,  1,  1 }, 
            { 77, 18,  4,  1 }, 
            { 77, 20,  4,  1 }, 
            { 81, 19,  1,  1 }, 
            { 83, 16,  1,  5 }, 
            { 84, 18,  4,  1 }, 
            { 84, 20,  4,  1 }, 
            { 88, 19,  1,  1 },
            { 90, 16,  1,  1 },
            { 90, 18,  1,  3 }, 
            { 92, 16,  1,  5 }, 
            { 93, 20,  1,  1 }, 
            { 96, 18,  1,  2 }, 
            { 97, 20,  3,  1 }, 
            { 99, 18,  1,  1 },

            { 97, 17,  2,  3 },

        };

        /**
         * This group and the two below are drawn with split 1, which moves every rectangle 40 px
         * right and 35 px up from the logo origin.
         */
        private byte secondLetterRects[][] =
        {
            {  4, 28,  1,  2 }, {  5, 26,  1,  6 },
            {  6, 25,  7,  8 }, {  8, 24,  2,  1 },
            { 13, 26,  1,  6 }, { 14, 28,  1,  2 },
            {  7, 33,  5,  1 }
        };

        private byte thirdLetterRects[][] =
        {
            {  1, 16,  1,  6 }, {  2, 15,  1,  8 },
            {  3, 14,  9,  9 }, {  4, 13,  7,  1 },
            {  6, 12,  3,  1 }, { 12, 15,  1,  8 },
            { 13, 16,  1,  6 }, {  3, 23,  4,  1 },
            {  4, 24,  1,  1 }, { 11, 23,  1,  1 }
        };

        private byte fourthLetterRects[][] =
        {
            {  5,  7,  1,  4 }, {  6,  5,  1,  5 },
            {  7,  4,  1,  6 }, {  8,  3,  1,  7 },
            {  9,  2,  1,  9 }, { 10,  1,  1, 10 },
            { 11,  1,  2, 11 }, { 13,  0,  1, 13 },
            { 14,  0,  1, 14 }, { 15,  0,  1, 16 },
            { 16,  1,  2, 17 }, { 18,  2,  2, 15 },
            { 20,  3,  1, 13 }, { 21,  4,  1, 11 },
            { 22,  6,  1,  7 }
        };

        public SplashScreen(Scrabble parent)
        {
            this.scrabble = null;
            
            splashImage = null;
            
            thread = null;
            
            // Every intro starts in the logo state, with progress at 0.
            state = 1;
            frameCounter = 0;
            
            started = false;
            
            try
            {
                this.scrabble = parent;
                splashImage = Image.createImage("/splash.png");
                
                ready = 1;
                
                progress = 0;
                
                // The size is read once here, so the logo position is fixed at construction.
                screenHeight = this.getHeight();
                screenWidth = this.getWidth();

                logoX = screenWidth/2 - 58;
                logoY = screenHeight/2;

            }
            catch(Exception exc)
            {

            }
        }
    	
        /**
         * In the logo state, drawLogo also advances progress, so each paint is one animation step.
         * In later states the screen is cleared to white and the current image is centred on it.
         */
        public void paint(Graphics g)
        {
            if(state == 1)
            {
                drawLogo(g);
            }
            else
            {
                g.setColor(0xFFFFFF);                
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                if(splashImage != null)
                    g.drawImage(splashImage, this.getWidth()/2, this.getHeight()/2, 
                        Graphics.VCENTER | Graphics.HCENTER);
            }
        }       
    	
        /**
         * frameCounter counts passes. While progress is below 100 it is refilled to 40, so the
         * logo stage lasts until the logo paints reach 100. After that, each image stage lasts 40
         * passes of 100 ms, about 4 seconds.
         */
        public void run()
        {
        	try
        	{
                frameCounter = 40;
                while(--frameCounter >= 0)
                {
                    if (state == 1)
                    {
                    	if(progress < 100)
                    	{
                    		updateProgress();
                    		this.repaint();
                    		frameCounter = 40;
                    	}
                    	if(progress >= 100)
                    	{
                    		// With frameCounter at 0 and state 2, the block below moves to state 3
                    		// in the same pass. This is why state 2 shows no frame of its own
                    		// here.
                    		frameCounter = 0;
                    		state = 2;
                    	}
                    }
                    if(frameCounter == 0)
                    {
                        if(state == 2)
                        {
                            state = 3;
                            frameCounter = 40;
                            this.repaint();
                        }
                        else
                        if(state == 3)
                        {
                            state = 4;
                            frameCounter = 40;

                            // The constructor's image is shown through state 3. State 4 swaps in
                            // the second image for its 40 passes.
                            splashImage = Image.createImage("/hasbro.png");

                            this.repaint();
                        }
                        else
                        if(state == 4)
                        {
                            splashImage = null;
                            // Returning ends the thread once the menu has been requested, so
                            // showMenuScreen runs only once from here.
                            showMenuScreen();
                            return;
                        }
                    }
                    // Passes that change state do not sleep. The logo stage waits 10 ms per pass,
                    // and the image stages wait 100 ms.
                    if(frameCounter != 0)
                    	if (state == 1)
                    	{
                    		Thread.sleep(10);
                    	}
                    	else
                    	{
                    		Thread.sleep(100);
                    	}
                }
           }
           catch(Exception exc)
           {

           }
        }
    	
        /**
         * A key in the logo state forces progress to 100 and the hand-over state, and a key in
         * state 2 loads the second image. A key in state 3 opens the menu at once. Setting state
         * to 0 and frameCounter to 0 makes run's loop test fail on its next pass, so the thread
         * ends without calling showMenuScreen again.
         */
        public void keyPressed(int keyCode)
        {
            try
            {            
                if(state == 1) //logo
                {
                    state = 2;
                    frameCounter = 40;
                    progress = 100;
                    this.repaint();
                }
                else if(state == 2)
                {
                    state = 3;
                    frameCounter = 40;

                    splashImage = Image.createImage("/hasbro.png");

                    this.repaint();
                }
                else if(state == 3)
                {
                    state = 0;
                    frameCounter = 0;
                    splashImage = null;
                    showMenuScreen();
                }
            }
            catch(Exception exc)
            {
                System.out.println("Exception occured in SplashScreen.keyPressed(): Exce: " + exc);
            }
        }

        /**
         * A second call while the thread is still alive does nothing, so the animation cannot run
         * twice.
         */
        public void startThread()
        {
            try
            {
                if(this.thread == null || !thread.isAlive())
                {
                    thread = new Thread(this);
                    thread.start();
                } 

            }
            catch(Exception exc)
            {
                System.out.println("Exception occured in SplashScreen.loadSplashScreens(): Exce: " + exc);
            } 

        }

        /**
         * Building the main menu through the MIDlet also clears the MIDlet's splashScreen
         * reference in setupMenu.
         */
        public void showMenuScreen()
        {
            scrabble.showMenuState(2);
            thread = null;
        }
    
        /**
         * Below progress 26, only the first group's 116 by 21 region at the logo origin is
         * requested. After that, only the 24 by 35 region at logoX + 40, logoY - 35, where the
         * split groups sit, is requested.
         */
        private void updateProgress()
        {
        	if(progress < 26)
        		repaint(logoX, logoY, 116, 21);
			else
        		repaint(logoX + 40, logoY - 35, 24, 35);
        }

        // ------------------------------------------------------------------
        // Draw Logo
        // ------------------------------------------------------------------
        private void drawLogo( Graphics g )
        {
            // x2 and y2 hold the clip width and height, not the far corner, and they are passed to
            // fillRect as such.
            int x1 = g.getClipX();        // Left X1
            int y1 = g.getClipY();        // Top Y1
            int x2 = g.getClipWidth();    // clip width
            int y2 = g.getClipHeight();   // clip height

            // Fill White Background
            g.setColor( 255 , 255 , 255 );
            // Only the clip area is cleared. Each group's fade level, from 0 to 10, rises by one
            // per progress point over its window: 15 to 25 for the first group, 45 to 55 for the
            // second, 60 to 70 for the third and 75 to 85 for the fourth.
            g.fillRect( x1 , y1 , x2 , y2 );

            // Setup vars
            int fade[] = new int[ 4 ];

            // Fade in first piece group
            if( progress < 15 )
                fade[ 0 ] = 0;
            else if( progress >= 15 && progress <= 25 )
                fade[ 0 ] = progress - 15;
            else
                fade[ 0 ] = 10;
             
            // Fade in second piece group
            if( progress < 45 )
                fade[ 1 ] = 0;
            else if( progress >= 45 && progress <= 55 )
                fade[ 1 ] = progress - 45;
            else
                fade[ 1 ] = 10;

            // Fade in third piece group
            if( progress < 60 )
                fade[ 2 ] = 0;
            else if( progress >= 60 && progress <= 70 )
                fade[ 2 ] = progress - 60;
            else
                fade[ 2 ] = 10;

            // Fade in fourth piece group
            if( progress < 75 )
                fade[ 3 ] = 0;
            else if( progress >= 75 && progress <= 85 )
                fade[ 3 ] = progress - 75;
            else
                fade[ 3 ] = 10;

            // Draw first piece group
            if(x1 != logoX + 40)
            	drawPieces( g , firstLetterRects , 64 , 128 , 128 , 128 , fade[ 0 ] , 0 );

            // The clip's left edge shows which region is being repainted. A clip starting at logoX
            // + 40 skips the first group, and a clip starting at logoX skips the split groups.
            if(x1 != logoX)
            {
	            // Draw second piece group
	            drawPieces( g , secondLetterRects , 7 ,  46 ,   2 , 118 , fade[ 1 ] , 1 );
	            // Draw third piece group
	            drawPieces( g , thirdLetterRects  , 10 , 117 ,  88 , 165 , fade[ 2 ] , 1 );
	            // Draw fourth piece group
	            drawPieces( g , fourthLetterRects , 15 , 192 , 176 , 224 , fade[ 3 ] , 1 );
            }

            // With 2 per paint, the logo stage takes 50 paints to reach 100.
            progress += 2;
        }

        // ------------------------------------------------------------------
        // Draw Pieces
        // ------------------------------------------------------------------
        private void drawPieces( Graphics g, byte p[][] , int pieces ,
            int endr , int endg , int endb , int fadeFrame , int split )
        {
            // Setup vars
            int r = ( ( 10 - fadeFrame ) * ( 255 - endr ) / 10 ) +
                    endr;
            // Each channel is blended from white to its end value: end + (10 - fade) * (255 - end)
            // / 10. For example, an end of 64 at fade 5 gives 64 + 5 * 191 / 10 = 159. Fade 0
            // gives 255 and fade 10 gives the end value.
            int b = ( ( 10 - fadeFrame ) * ( 255 - endb ) / 10 ) +
                    endb;
            // d holds green and is passed as the middle argument to setColor. In the loop, each
            // rectangle is offset from the logo origin by split * 40 in x and split * -35 in y.
            int d = ( ( 10 - fadeFrame ) * ( 255 - endg ) / 10 ) +
                    endg;

            // Setup Color
            g.setColor( r , d , b );

            // Loop, draw shape
            for( int cut = 0 ; cut < pieces ; cut++ )
            {
                // Draw Part
                g.fillRect( logoX + p[ cut ][ 0 ] + split * 40 ,
                            logoY + p[ cut ][ 1 ] - split * 35 ,
                            p[ cut ][ 2 ] , p[ cut ][ 3 ] );
            } 
        }

    }    

}
