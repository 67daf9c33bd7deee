/*
 * Keeps a set of score tables and lets the player browse them or type a name for a new local entry
 * on a full-screen canvas. The constructor sizes the layout, fills parallel [table][row] arrays
 * with defaults and loads each table from record store "HS" plus its index via loadRMS, which
 * writes the current rows through saveRMS when reading fails. prepareForGetNewName inserts a
 * qualifying score with insertScoreToTable and switches to name entry, where keyPressed and the
 * pointer handlers edit the name buffer and the confirm key writes it back and saves. setMode
 * starts a thread running run(), which repaints and toggles the caret blink until blinkThread is
 * replaced or nulled. Most methods act on the row arrays at index activeTable, so callers must set
 * that index first.
 */
package sk.minotra.pizzaninja;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class ScoreCanvas extends Canvas implements Runnable 
{


    public static int mojaWidth;
    /**
     * Set to null when the left function key closes the score list.
     */
    public static Thread mojt;
    public static boolean chod = true;

    public static int scoreMusic = 0;
    public static int scoreNotifyMusic = 0;
    public static boolean scoreMenuMusic = false;
    public static int scoreResumeCounter = 0;
    /**
     * Written by sizeChanged; while true, paintX draws only the landscape warning instead of the
     * current mode.
     */
    public static boolean WRONG_SIZE = false;
    public static boolean firstPaint = true;
    /**
     * Name pre-filled into each new local row; it is stored after the rows in every table's record
     * and restored by loadRMS.
     */
    private static String lastEditedName = "";
    /* string index */
    public static int STRING_ENTER_NAME = 0;
    public static int STRING_ENTER_PASS = 1;
    public static int STRING_OK = 2;
    public static int STRING_CLEAR = 3;
    public static int STRING_SEND = 4;
    public static int STRING_ENTER_PASS_FOR_USERNAME = 5;
    public static int STRING_VERIFYING_USER_PASS = 6;
    public static int STRING_CANNOT_CONNECT_TO_SRV = 7;
    public static int STRING_WRONG_PASSWORD = 8;
    public static int STRING_SENDING_SCORE = 9;
    public static int STRING_BACK = 10;
    public static int STRING_SYNCHRONIZE = 11;
    public static int STRING_SYNCHRONIZING = 12;
    
    private int row;
    private Graphics scoreCanvas = null;
    private Thread blinkThread = null;
    private Font font = null;
    /**
     * paintDlgTextToCenter draws every entry of this vector except the last two.
     */
    private Vector dlgStrings = null;
    
    private ScoreCanvasRendererInterface renderer = null;

    /**
     * Edit buffers for the name and password fields; setEditComponents replaces both objects
     * rather than clearing them.
     */
    private StringBuffer name = new StringBuffer();
    private StringBuffer pass = new StringBuffer();

    /**
     * Flipped on each pass of run() in the edit modes; the caret is drawn only while it is true.
     */
    private boolean blink = false;
    /**
     * Set by the constructor when the edit dialog would end at or below the bottom of the table
     * area.
     */
    private boolean scrollDialog = false;

    /**
     * Candidate characters for the next entered character; charOffsetIndex picks which one is
     * written.
     */
    private String chars = null;

    private String gameName = null;

    /**
     * 0 edits the name and 1 the password, matching EDIT_NAME and EDIT_PASS.
     */
    public int activeEdit = 0;
    /**
     * Row arrays are read and written at this table index by nearly every method, including
     * loadRMS and saveRMS.
     */
    public int activeTable = 0;
    /**
     * Caret position in the active buffer; setCharToComponent lets it grow to at most 8.
     */
    private int activeCharIndex = 0;
    /**
     * Highlighted row of the shown table; insertScoreToTable points it at the newly inserted row.
     */
    public int activeItem = 0;

    private int charOffsetIndex = 0;

    private int countOfTables = 0;

    /**
     * Stored as absolute values, so every comparison applies Math.abs to the incoming key code.
     */
    private int fnKeyLeft = 0;
    private int fnKeyRight = 0;

    public int editBoxHeight = 0;

    public int editNameTextY = 0;
    public int editNameTextX = 0;
    public int editNameColor = 0;
    public int editNameBoxY = 0;
    public int editNameBoxX = 0;
    public int editNameBoxWidth = 0;
    public int editNameMaxChar = 0;

    public int editPassTextY = 0;
    public int editPassTextX = 0;
    public int editPassColor = 0;
    public int editPassBoxY = 0;
    public int editPassBoxX = 0;
    public int editPassBoxWidth = 0;
    public int editPassMaxChar = 0;

    public int mode = 0;

    public int screenWidth = 0;
    public int screenHeight = 0;

    /**
     * Advanced by run() in the sending, synchronizing and verifying modes, wrapping to 0 when it
     * reaches twice sizeScrollBox.
     */
    private int scrollOffset = 0;

    public int scrollBarX = 0;
    public int scrollBarY = 0;
    public int scrollBarWidth = 0;
    public int scrollBarColor = 0xFFFFFF;

    /**
     * Integer division first: a width of 240 gives 240/50 = 4, times 5 = 20.
     */
    private int sizeScrollBox = 0;

    private int stringPos = 0;

    private int tableOffsetY = 5;

    private int tableX = 0;
    private int tableY = 0;
    private int tableWidth = 0;
    private int tableHeight = 0;

    private int stringIdLeftKey = 0;


    /* klavesnica */
    
    private String[] alphabet =
    {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M", " "};
    
    int charCnt=-99;		// -99=nothing; otherwise index into alphabet of the pressed button
    
    private long lastKeyPressTime = 0;
    
    /* zaznamy o skore */

    private int[][] tableId = null;
    /**
     * Displayed rank of each row, or -1 when paintScoreTable must draw the row without a rank.
     */
    private int[][] tablePos = null;
    /**
     * Marks rows entered on this device; insertScoreToTable keeps up to TABLE_LOCAL_COUNT of them
     * by evicting other rows first.
     */
    private boolean[][] tableIsLocal = null;
    private boolean[][] tableIsSent = null;
    private String[][] tableName = null;
    private String[][] tablePass = null;
    /**
     * Record id of each table's single record, -1 until saveRMS has added one.
     */
    private int[] RMSId = null;
    private int[][] tableScore = null;

    /**
     * Table j is stored in its own record store named "HS" followed by j, e.g. "HS0".
     */
    private static final String HISCORE_STORE = "HS";
    /**
     * Rows per table; all row arrays have this second dimension.
     */
    public static final int TABLE_COUNT = 9;
    /**
     * Number of local rows that lets any positive score into a table regardless of the lowest
     * stored score.
     */
    public static final int TABLE_LOCAL_COUNT = 4;

    /**
     * Values of mode; paintX draws only for MODE_SHOW_SCORES, MODE_GET_NAME and
     * MODE_GET_NAME_PASS.
     */
    public static final int MODE_GET_NAME = 0;
    public static final int MODE_GET_NAME_PASS = 1;
    public static final int MODE_SHOW_SCORES = 2;
    public static final int MODE_VERIFY_ACCOUNT = 3;
    public static final int MODE_ENTER_PASS_DLG = 4;
    public static final int MODE_SENDING_SCORE = 5;
    public static final int MODE_ERROR_CONNECT = 6;
    public static final int MODE_WRONG_PASS = 7;
    public static final int MODE_SYNCHRO = 8;
    public static final int MODE_NONE = -1;
    public static final String RMS_SCORE = "S";
    public static final int MODE_EDIT_LENGTH = 8;

    private int boxSize;
    private int keyboardY;
    int diffX;
    int diffY;

    /**
     * Stores the layout parameters, allocates one row set per table, loads every table from the
     * record store, and places the edit boxes so the dialog fits above the table bottom when
     * possible.
     */
    public ScoreCanvas(String gameName, ScoreCanvasRendererInterface renderer, Font font, int leftFnKeyCode, int rightFnKeyCode, int countOfTables, int tableX, int tableY, int tableWidth, int tableHeight, int screenWidth, int screenHeight)
    {
    	this.setFullScreenMode(true);
    	// Any exception during setup is caught at the end with no action, so fields assigned after
    	// the failing step keep their declared defaults.
    	try {
        this.gameName = gameName;
        this.renderer = renderer;
        this.font = font;
        this.mode = MODE_SHOW_SCORES;
        this.countOfTables = countOfTables;
        this.tableX = tableX;
        this.tableY = tableY;
        this.tableWidth = tableWidth;
        this.tableHeight = tableHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        
        // Ten key boxes across with a 20 px margin: a width of 240 gives boxSize 22, keyboardY
        // 132, and diffX (240 - 220) >> 1 = 10, since subtraction binds tighter than the shift.
        boxSize = (screenWidth-20)/10;
        keyboardY = boxSize * 6;
        diffX = screenWidth - boxSize * 10 >> 1;
        diffY = Defines.HEIGHT - keyboardY;
        this.stringIdLeftKey = STRING_BACK;

        /* funkcne klavesy */
        this.fnKeyLeft = Math.abs(leftFnKeyCode);
        this.fnKeyRight = Math.abs(rightFnKeyCode);

        // Starts as an empty string rather than null so setChar can call equals on the previous
        // value.
        this.chars = "";
        this.sizeScrollBox = getWidth() / 50 * 5;

        /* alokacie RMS a records pola */
        this.RMSId = new int[countOfTables];

        // Each array is indexed [table][row] with TABLE_COUNT rows per table; a row is the same
        // index across all of them.
        this.tableId = new int[countOfTables][TABLE_COUNT];
        this.tablePos = new int[countOfTables][TABLE_COUNT];
        this.tableIsLocal = new boolean[countOfTables][TABLE_COUNT];
        this.tableIsSent = new boolean[countOfTables][TABLE_COUNT];
        this.tableName = new String[countOfTables][TABLE_COUNT];
        this.tablePass = new String[countOfTables][TABLE_COUNT];
        this.tableScore = new int[countOfTables][TABLE_COUNT];

        /* vynulovanie tabuliek */
        for (int j = 0; j < countOfTables; j++)
        {
            // Defaults before loading: ranks 1 to 9, name " ", empty password, score 0, non-local
            // and sent; RMSId -1 makes saveRMS add a new record.
            this.RMSId[j] = -1;
            for (int i = 0; i < TABLE_COUNT; i++)
            {
                this.tableId[j][i] = -1;
                this.tablePos[j][i] = i + 1;
                this.tableName[j][i] = " ";
                this.tablePass[j][i] = "";
                this.tableScore[j][i] = 0;
                this.tableIsLocal[j][i] = false;
                this.tableIsSent[j][i] = true;
            }
        }

        /* nacitanie score z RMS */
        loadRMS();	// load 1st table
        // loadRMS reads the table at activeTable, so the index is stepped through every table and
        // reset to 0 afterwards.
        for (int j = 1; j < countOfTables; j++)
        {
            activeTable = j;
            loadRMS();
        }
        activeTable = 0;

        // Box height is one font line plus the renderer's border on top and bottom.
        this.editBoxHeight = X.game.instFont.getHeight() + (renderer.getBorderEditSize() * 2);

        this.setNameTextX(10);
        this.setNameTextY(0);
        this.setPassTextX(10);
        // Provisional layout: the password label goes one box height plus one font line below the
        // name box.
        this.setPassTextY(editNameBoxY + this.editBoxHeight + X.game.instFont.getHeight());

        // If the dialog ends above the table bottom, the leftover space is split in thirds: a
        // table ending at 300 and a dialog ending at 120 gives an offset of 60, which moves the
        // name label down to 60 and the password further.
        int endDialogPix = editPassBoxY + this.editBoxHeight;
        if (endDialogPix < (tableY + tableHeight))
        {
            // This local variable shadows the scrollOffset field; the field is not changed here.
            int scrollOffset = ((tableY + tableHeight) - endDialogPix) / 3;

            this.setNameTextY(scrollOffset);
            this.setPassTextY(scrollOffset * 2 + this.editBoxHeight + X.game.instFont.getHeight());
        }
        else
        {
            scrollDialog = true;
        }

        this.editNameColor = 0xFFFFFF;
        // Both edit boxes are three quarters of the screen width, e.g. 180 px on a 240 px screen.
        this.editNameBoxWidth = screenWidth - (screenWidth >> 2);
        this.editPassColor = 0xFFFFFF;
        this.editPassBoxWidth = screenWidth - (screenWidth >> 2);

        this.scrollBarX = this.sizeScrollBox + 2;
        // The bar sits two box sizes plus 2 px above the bottom edge, inset by one box size plus 2
        // px on each side.
        this.scrollBarY = this.screenHeight - (this.sizeScrollBox << 1) - 2;
        this.scrollBarWidth = (this.screenWidth - (this.sizeScrollBox << 1)) - 4;
        VKey.initVkey();
        // The on-screen keyboard is placed above the button row, two table-sprite heights and one
        // font line high.
        VKey.setPosition(Defines.HEIGHT - 2*X.game.SPACING - X.game.imgButton.getHeight() - 2*X.game.sprTable.getHeight() - X.game.instFont.getHeight());
    	} catch(Exception e){}
    }
    
    /**
     * Counts rows marked local in the active table, a value from 0 to TABLE_COUNT.
     */
    private int getLocalCount()
    {
    	int localCount = 0;
    	for(int cnt=TABLE_COUNT-1;cnt>=0;cnt--)
    	{
    		if(tableIsLocal[activeTable][cnt]) localCount++;
    	}
    	return localCount;
    }
    /**
     * A positive score qualifies if it beats the last row or the table holds fewer than
     * TABLE_LOCAL_COUNT local rows; e.g. with the last row at 500 and 3 local rows, a score of 10
     * qualifies, while 0 never does.
     */
    public boolean isScoreForTable(int sc)
    {
    	return (tableScore[activeTable][TABLE_COUNT-1] < sc || getLocalCount() < TABLE_LOCAL_COUNT) && sc > 0;
    }

    protected void sizeChanged(int width, int height)
    {
        // Wider than tall, as MainCanvas.paint decides it, shows the landscape warning.
        WRONG_SIZE = width - 3 > height;
        // Repaints so paintX switches between the warning and the normal view.
        this.repaintX();
    }

    /**
     * Only a qualifying score opens name entry; the row is inserted as local and unsent with
     * lastEditedName, and since insertScoreToTable sets activeItem to it, that row's name seeds
     * the name buffer with the caret at its end.
     */
    public void prepareForGetNewName(int sc)
    {
    	if (isScoreForTable(sc))
        {
            this.setMode(MODE_GET_NAME);
            this.insertScoreToTable(-1, lastEditedName, "", sc, true, false);
            setEditComponents(this.tableName[activeTable][activeItem], this.tablePass[activeTable][activeItem], 0);
            this.stringIdLeftKey = STRING_OK;
        }
    }

    public void repaintX()
    {
        repaint();
    }

    public void paint(Graphics g)
    {
        paintX(g);
    }
    
    /**
     * Loads the warning image on first use; if loading fails it is only logged, the field stays
     * null and loading is retried on the next paint.
     */
    public void paintWrongSize(Graphics g)
    {
		if(X.game.landscape == null)
		{
			try
			{
				X.game.landscape = Image.createImage("/warning_landscape.png");
			}
			catch(IOException e){MainCanvas.trace("Exception :" + e);}
		}
			
		g.setColor(0x000000);
		g.fillRect(0,0,getWidth(),getHeight());
		g.setColor(0xFFFFFF);
		
		if(X.game.landscape != null)
        {
			// Centred on a black screen: a 100 px wide image on a 240 px canvas is drawn at x 70.
			g.drawImage(X.game.landscape,(getWidth()-X.game.landscape.getWidth())>>1,(getHeight()-X.game.landscape.getHeight())>>1,0);
        }
    }

    /**
     * Modes other than the score list and the two edit modes paint nothing here.
     */
    private void paintX(Graphics g)
    {   	
    	if (!WRONG_SIZE)
    	{
	        switch (mode)
	        {
	            case MODE_SHOW_SCORES:                
	                this.renderer.paintScoreBackground(g, this);
	                this.paintScoreTable(g);
	                break;
	            case MODE_GET_NAME:
	            case MODE_GET_NAME_PASS:
	            	this.renderer.paintScoreBackground(g, this);
	                g.setFont(this.font);
	                // The active flag decides whether the caret may be drawn in this field.
	                this.paintEnterNameComponent(g, this.activeEdit == 0);
	                if (mode == MODE_GET_NAME_PASS)
	                {
	                    g.setFont(this.font);
	                    this.paintEnterPassComponent(g, this.activeEdit == 1);
	                }
	                // Edit modes always show the confirm button on the left and back on the right.
	                this.renderer.paintLeftButton(g, X.game.BTN_YES, this);
	                this.renderer.paintRightButton(g, X.game.BTN_BACK, this);
	                VKey.paint(g);
	                break;	          
	        } 
    	}
    	else
    	{
    		this.paintWrongSize(g);
    	}
    }

    /**
     * Draws the rows of the active table, scrolling so the highlighted row stays inside
     * tableHeight, then the left button chosen by stringIdLeftKey.
     */
    private void paintScoreTable(Graphics g)
    {
    	System.out.println("kreslim score table");
        int itemWidth = tableWidth;
        // Row height is the font height plus the renderer's item border above and below.
        int itemHeight = renderer.getBorderScoreItemSize() * 2 + X.game.instFont.getHeight();
        // Names start after room for a three-digit rank.
        int playerNamePosX = renderer.getBorderScoreItemSize() + X.game.instFont.GetTextWidth("999") + 3;


        int translateY = 0;
        // Scrolls up just enough to show the active row: with rows 20 px high, tableHeight 150 and
        // activeItem 8, the bottom would be at 180, so translateY becomes -30.
        if ( (activeItem + 1) * itemHeight > tableHeight )
        {
            translateY += (tableHeight - ((activeItem + 1) * itemHeight));
        }
        if (translateY > 0)
        {
        	System.out.println("sipkaaa");
        }
        
       

        g.translate(tableX, tableY + translateY);
        g.setFont(font);
        // The clip starts at -translateY so the visible window stays fixed on screen while the
        // content moves up.
        g.setClip(0, -translateY, tableWidth, tableHeight);
        
        
        // Ensures at most one row is replaced by the "..." marker.
        boolean isDots = false;

        // Scores are right-aligned to this x, inset by the item border and 3 px.
        int scorePosX = tableWidth - renderer.getBorderScoreItemSize() - 3;
        
        for (int i = 0; i < TABLE_COUNT; i++ )
        {
            int itemPosY = itemHeight * i;
            // A row whose next row has no rank (-1) or a rank more than one higher is drawn as
            // "..." instead of its content; with ranks 1, 2, 3, -1 the row ranked 3 becomes the
            // marker.
            if (!isDots && i < TABLE_COUNT - 1 && (tablePos[activeTable][i + 1] == -1 || tablePos[activeTable][i + 1] > tablePos[activeTable][i] + 1))
            {
                this.renderer.paintBorderScoreItem(g, 0, itemPosY, itemWidth, itemHeight, i, false, i == this.activeItem, this);

                X.game.instFont.DrawText( g, playerNamePosX, renderer.getBorderScoreItemSize() + itemPosY, "..." );

                isDots = true;
                
            }
            else
            {
                // The local flag lets the renderer draw local rows differently.
                this.renderer.paintBorderScoreItem(g, 0, itemHeight * i, itemWidth, itemHeight, i, tableIsLocal[activeTable][i], i == this.activeItem, this);
                String scoreText = String.valueOf(tableScore[activeTable][i]);
                int scoreLength =  X.game.instFont.GetTextWidth(scoreText);


                // Rows with rank -1 show no number; the rank is right-aligned 3 px before the name
                // column.
                if (tablePos[activeTable][i] != -1)
                {
                    X.game.instFont.DrawText( g, playerNamePosX - 3 - X.game.instFont.GetTextWidth(String.valueOf(tablePos[activeTable][i])), renderer.getBorderScoreItemSize() + itemPosY, String.valueOf(tablePos[activeTable][i]) );
            
                }

                // The name gets the width between the name column and the start of this row's
                // score.
                X.game.instFont.DrawText(g, playerNamePosX, renderer.getBorderScoreItemSize() + itemPosY, getPlayerName(tableName[activeTable][i], (scorePosX - scoreLength) - playerNamePosX));

                X.game.instFont.DrawText( g, scorePosX - X.game.instFont.GetTextWidth(scoreText), renderer.getBorderScoreItemSize() + itemPosY, scoreText );
                
            }

        }

        

        // Undoes the translation and restores a full-screen clip before the buttons are drawn
        // outside the table.
        g.translate( -tableX, -tableY - translateY );
        g.setClip(0, 0, this.screenWidth, this.screenHeight);

        if ( this.stringIdLeftKey == STRING_BACK )
        {
            this.renderer.paintLeftButton(g, X.game.BTN_BACK, this);
        }
        else if (this.stringIdLeftKey == STRING_OK)
        {
            this.renderer.paintLeftButton(g, X.game.BTN_YES, this);
        }


    }

    /**
     * Tries the whole name, then shorter prefixes with "..." appended, returning the first
     * strictly narrower than maxWidth; "ABCDE" tries "ABCDE", "ABCD...", down to "A...". If none
     * fits it returns at most the first three characters without dots; an empty name returns "".
     */
    public String getPlayerName(String name, int maxWidth)
    {
    	String newName;
        int length = name.length();

        for ( int i = 0; i < length; i++ )
        {
            newName = name.substring(0, (length - i));

            if (i > 0)
            {


                newName = newName.concat("...");
            }

            int scoreNameLength = X.game.instFont.GetTextWidth(newName);
            if ( scoreNameLength < maxWidth)
            {
                return newName;
            }

        }

        if ( length >= 3 ) length = 3;

        newName = name.substring( 0, length );
        

        return newName;
    }

    /**
     * Draws each entry except the last two on its own line, horizontally centred, starting at y 20
     * and stepping by the font height.
     */
    private void paintDlgTextToCenter(Graphics g)
    {
        int y = 20;

        g.setColor(X.BG_C);
        for ( int i = 0; i < dlgStrings.size() - 2; i ++ )
        {

            X.game.instFont.DrawText(g, (screenWidth - X.game.instFont.GetTextWidth((String) dlgStrings.elementAt(i))) >> 1, y, (String) dlgStrings.elementAt(i));

            y += X.game.instFont.getHeight();
        }
    }

    private void paintEnterNameComponent(Graphics g, boolean active)
    {
        // The background panel begins one table-sprite height above the label and spans three
        // sprite heights plus one box and one font line.
        X.game.paintTable(editNameTextY - X.game.sprTable.getHeight(), X.game.sprTable.getHeight() * 3 + this.editBoxHeight + X.game.instFont.getHeight(), g);
        g.setColor(0xFFFFFF);

        X.game.instFont.DrawText(g, this.editNameTextX, this.editNameTextY, X.game.scoreStr[STRING_ENTER_NAME]);

        this.renderer.paintBorderEdit(g, this.editNameBoxX, this.editNameBoxY, this.editNameBoxWidth, this.editBoxHeight, this);
        X.game.instFont.DrawText(g, this.editNameBoxX + renderer.getBorderEditSize(),
                this.editNameBoxY + renderer.getBorderEditSize(), name.toString());

        // The caret is drawn only on the blink phases that run() sets, giving the flashing effect.
        if (active && blink )
        {            
            // The caret sits right after the current text, at the box's inner left edge plus the
            // text width.
            int posX = editNameBoxX + renderer.getBorderEditSize() + X.game.instFont.GetTextWidth(name.toString());

            g.drawLine(posX, this.editNameBoxY + renderer.getBorderEditSize(), posX, this.editNameBoxY + renderer.getBorderEditSize() + X.game.instFont.getHeight());

        }

    }

    private void paintEnterPassComponent(Graphics g, boolean active)
    {
    }

    /**
     * The box sits one font line below its label.
     */
    public void setNameTextY(int y)
    {

        this.editNameTextY = y;
        this.editNameBoxY = y + X.game.instFont.getHeight();
    }

    /**
     * The box starts at x and the label is indented by the edit border so it lines up with the
     * text inside the box.
     */
    public void setNameTextX(int x)
    {

        this.editNameBoxX = x;
        this.editNameTextX = x + renderer.getBorderEditSize();
    }

    public void setPassTextY(int y)
    {

        // On 480-wide screens taller than 360 the password label is pushed down by 20 px.
        this.editPassTextY = (Defines.WIDTH == 480 && Defines.HEIGHT > 360) ? y + 20 : y;
        this.editPassBoxY = this.editPassTextY + X.game.instFont.getHeight();
    }

    public void setPassTextX(int x)
    {

        this.editPassBoxX = x;
        this.editPassTextX = x + renderer.getBorderEditSize();
    }

    /**
     * Dispatches each key according to mode: edit modes move the on-screen keyboard, enter or
     * delete characters and confirm; the list mode moves the highlight and switches tables; the
     * message modes only react to the right function key.
     */
    protected void keyPressed(int keyCode)
    {
	    switch (this.mode)
	    {
	        case MODE_GET_NAME:
	        case MODE_GET_NAME_PASS:        	
	            boolean setCh = false;
	            // Resetting the timestamp to 0 just before the check makes the 500 ms guard pass
	            // on every press.
	            this.lastKeyPressTime = 0;

	            if (this.lastKeyPressTime + 500 < System.currentTimeMillis()) 
	            {
                    if (setCh)
                    {
                        setCharToComponent(this.activeEdit, true);
                    }
                    else
                    {
                        // 9999 keeps function keys from matching any game action below, since
                        // getGameAction is called only for other keys.
                        int gameAction = 9999;

                        if ( Math.abs(keyCode) != fnKeyLeft && Math.abs(keyCode) != fnKeyRight )
                            gameAction = getGameAction(keyCode);

                        // The right function key leaves to the score list when the caret is at
                        // position 0, and otherwise deletes the character before the caret.
                        if ( activeCharIndex == 0 && Math.abs(keyCode) == fnKeyRight )
                        {
                        	// MENU
                            setMode(MODE_SHOW_SCORES);
                            repaintX();
                        }
                        else if ( Math.abs(keyCode) == fnKeyRight )
                        {
                        	// DELETE
                            removeCharFromComponent(activeEdit);
                        }
                        else if (gameAction == 22 || Math.abs(keyCode) == 13)
                        {                        	
                        	VKey.moveLeft();                        	
                        }
                        else if (gameAction == 21 || Math.abs(keyCode) == 11)
                        {
                        	VKey.moveRight();                            
                        }
                        else if (gameAction == 23 || Math.abs(keyCode) == 12)
                        {
                        	// The selection from the on-screen keyboard becomes the candidate
                        	// string, and its first character is entered through
                        	// setCharToComponent.
                        	chars = VKey.getString();
                            charOffsetIndex = 0;
                            setCharToComponent(activeEdit, true);                            
                        }
                        else if (gameAction == 20 || Math.abs(keyCode) == 15)
                        {
                            /* ak sme v zadavani hesla a zadavame meno, prepneme edit na pass */
                            if (this.mode == MODE_GET_NAME_PASS && this.activeEdit == EDIT_NAME)
                            {
                                // Switching fields rebuilds both buffers from their current text
                                // and puts the caret at the end of the newly active one.
                                setEditComponents(name.toString(), pass.toString(), EDIT_PASS);
                            }
                        }
                        else if (gameAction == 19 || Math.abs(keyCode) == 9)
                        {
                            /* ak sme v zadavani hesla a zadavame heslo, prepneme edit na name */
                        	if (this.mode == MODE_GET_NAME_PASS && this.activeEdit == EDIT_PASS)
                            {
                                setEditComponents(name.toString(), pass.toString(), EDIT_NAME);
                            }
                        }
                        else if ( Math.abs(keyCode) == fnKeyLeft )
                        {
                        	// OK
                            if (mode == MODE_GET_NAME_PASS)
                            {
                            	// In name-and-password mode the name comes from the table row
                            	// rather than the edit buffer.
                            	lastEditedName = tableName[this.activeTable][this.activeItem];
                        		sendScore();
                            }
                            else
                            {                            	
                                // In name-only mode the buffer is written into the current row,
                                // remembered as lastEditedName, the pending record score is
                                // cleared, the game state and this table are saved, and the list
                                // is shown again.
                                this.mode = MODE_NONE;
                                tableName[activeTable][activeItem] = name.toString();
                                lastEditedName = tableName[this.activeTable][this.activeItem];
                                X.game.recordScore = MainCanvas.INT_NULL;
                                X.game.state.saveGame("B");
                                saveRMS();
                                setMode(MODE_SHOW_SCORES);                                
                                this.repaintX();
                            }

                        }
                    }
                }
                // Every key handled in the edit modes triggers a repaint and records the press
                // time.
                this.repaintX();
                lastKeyPressTime = System.currentTimeMillis();
                this.repaintX();
                lastKeyPressTime = System.currentTimeMillis();
                    
            
                break;

            case MODE_SHOW_SCORES:
            	
                int gameAction = 9999;

                if ( Math.abs(keyCode) != fnKeyLeft && Math.abs(keyCode) != fnKeyRight )
                    gameAction = getGameAction(keyCode);
                // In the list the right function key does nothing; the left one closes the screen
                // through the renderer.
                if (Math.abs(keyCode) == fnKeyRight)
                {
                }
                else if (Math.abs(keyCode) == fnKeyLeft)
                {
                	System.out.println("BEHEHEHEHEHEHEHE");	
                	mojt = null;
                    renderer.hideScoreCanvas();
                }
                else if ((gameAction == 20 || keyCode == 15))
                {
                    if (this.activeItem < TABLE_COUNT - 1)
                    {
                        this.activeItem++;
                        this.repaintX();
                    }
                }
                else if ((gameAction == 19 || keyCode == 9))
                {
                    if (this.activeItem > 0)
                    {
                        this.activeItem--;
                        this.repaintX();
                    }
                }
                else if (gameAction == 21 )
                {
                    if ( activeTable > 0 )
                    {
                        activeTable--;
                        this.repaintX();
                    }
                }
                else if (gameAction == 22)
                {
                    if ( activeTable < countOfTables - 1 )
                    {
                        activeTable++;
                        this.repaintX();
                    }
                }
                break;
            case MODE_ERROR_CONNECT:
	        	// Dismissing the connection error returns to the score list.
	        	if ( Math.abs(keyCode) == fnKeyRight )
	            {
	                this.setMode(MODE_SHOW_SCORES);
	
	                this.repaintX();
	            }
	            break;
	        case MODE_WRONG_PASS:
	        	if ( Math.abs(keyCode) == fnKeyRight )
	            {
	                // Dismissing the wrong-password message reopens the password prompt.
	                this.setMode(MODE_ENTER_PASS_DLG);
	
	                this.repaintX();
	            }
	            break;
	        case MODE_ENTER_PASS_DLG:
	        	if ( Math.abs(keyCode) == fnKeyRight )
	            {
	                // From the prompt the right function key opens name-and-password editing on
	                // the current row with the password field active.
	                this.setMode(MODE_GET_NAME_PASS);
	                this.setEditComponents(tableName[this.activeTable][this.activeItem], tablePass[this.activeTable][this.activeItem], EDIT_PASS);
	
	                this.repaintX();
	            }
	            break;
	    }
    }
    
    /**
     * Replaces both buffers with fresh copies of the given text, resets the candidate offset and
     * puts the caret at the end of the field selected by edit.
     */
    private void setEditComponents(String newName, String newPass, int edit)
    {
    	name = new StringBuffer(newName);
        pass = new StringBuffer(newPass);
        this.activeEdit = edit;
        this.charOffsetIndex = 0;
        if (this.activeEdit == 0)
        {
            this.activeCharIndex = this.name.length();
        }
        else
        {
            this.activeCharIndex = this.pass.length();
        }
    }


    private void sendScore()
    {
    }

    /**
     * Maps key codes 7 to 16 to multi-tap letter groups; any other code returns false and zeroes
     * the press time, and a change of group also zeroes it so the next press starts fresh.
     */
    private boolean setChar(int keyCode)
    {
        boolean result = true;
        final String oldChars = this.chars;

        switch (keyCode)
        {
            case 7:
                this.chars = "0000";
                break;
            case 8:
                this.chars = "1111";
                break;
            case 9:
                this.chars = "ABC22";
                break;
            case 10:
                this.chars = "DEF33";
                break;
            case 11:
                this.chars = "GHI44";
                break;
            case 12:
                this.chars = "JKL55";
                break;
            case 13:
                this.chars = "MNO66";
                break;
            case 14:
                this.chars = "PQRS7";
                break;
            case 15:
                this.chars = "TUV88";
                break;
            case 16:
                this.chars = "WXYZ9";
                break;
            default:
                result = false;
                this.lastKeyPressTime = 0;
                break;
        }

        if ( !oldChars.equals(this.chars) )
        {
            this.lastKeyPressTime = 0;
        }
        return result;
    }

    /**
     * Appending moves the caret forward while it is below 8; at 8 the character before the caret
     * is overwritten instead, so with "ABCDEFGH" a new 'Z' gives "ABCDEFGZ".
     */
    private void setCharToComponent(int component, boolean append)
    {
        if (append)
        {
            if (this.activeCharIndex < 8)
            {
                this.activeCharIndex++;
                this.charOffsetIndex = 0;
            }
            else
            {
                append = false;
            }
        }
        switch (component)
        {
            case EDIT_NAME:
                if (append)
                {
                    name.append(this.chars.charAt(this.charOffsetIndex));
                }
                else 
                {
                	// For the name, a failing overwrite is caught and the two indexes are printed;
                	// the password branch has no such catch.
                	try
                	{
                		name.setCharAt(this.activeCharIndex - 1, this.chars.charAt(this.charOffsetIndex));
                	}
                	catch(Exception e)
                	{
                		System.out.println("prepisujeme znak");
                		System.out.println("activeCharIndex: "+activeCharIndex);
                		System.out.println("charOffsetIndex: "+ charOffsetIndex);
                	}
                }
                break;
            case EDIT_PASS:
                if (append)
                {
                    pass.append(this.chars.charAt(this.charOffsetIndex));
                }
                else
                {
                    pass.setCharAt(this.activeCharIndex - 1, this.chars.charAt(this.charOffsetIndex));
                }
                break;            
        }
    }

    /**
     * Deletes the character before the caret and moves the caret back; at position 0 nothing
     * changes.
     */
    private void removeCharFromComponent(int component)
    {
        switch (component)
        {
            case EDIT_NAME:
                if (this.activeCharIndex > 0)
                {
                    this.activeCharIndex--;
                    name.deleteCharAt(this.activeCharIndex);
                }
                break;
            case EDIT_PASS:
                if (this.activeCharIndex > 0)
                {
                    this.activeCharIndex--;
                    pass.deleteCharAt(this.activeCharIndex);
                }
                break;
        }

    }

    /**
     * Returns the password shared by all local rows in the active table with this name and a
     * non-empty password; it returns null when no row matches or when two matching rows differ,
     * e.g. "abc" and "abd".
     */
    private String getPasswordForUser(String userName)
    {
        String foundPass = null;

        /* hladame heslo pre userName */
        for ( int i = 0; i < TABLE_COUNT; i++ )
        {
            if (tableIsLocal[activeTable][i] && tableName[activeTable][i].equals(userName) && !tablePass[activeTable][i].equals(""))
            {
                /* ak sme uz nasli heslo pre userName, a je rozne, vratime null - kontrola neprebehla */
                if (foundPass != null && (!foundPass.equals(tablePass[activeTable][i])))
                {
                    return null;
                }
                
                /* ak sme este nenasli heslo pre userName, alebo je rovnake ako nove, updatneme foundPass */
                foundPass = tablePass[activeTable][i];

            }
        }
        return foundPass;
    }

    /**
     * Runs while this thread is still the one in blinkThread, so setMode or hideNotify ends the
     * loop after its current pass; each pass repaints, and the edit modes also toggle blink every
     * 20 ms.
     */
    public void run()
    {       
        while (this.blinkThread == Thread.currentThread())
        {        	                                            
            Thread.yield();
            this.repaintX();

            switch (this.mode)
            {
                case MODE_GET_NAME:
                case MODE_GET_NAME_PASS:
                    this.blink = !(this.blink);

                    try
                    {
                        Thread.sleep(20);
                    }
                    catch (Exception e)
                    {
                    }
                    break;
                case MODE_SENDING_SCORE:
                case MODE_SYNCHRO:
                case MODE_VERIFY_ACCOUNT:
                    // The progress offset wraps at twice the box size: with sizeScrollBox 20 it
                    // cycles 0 to 39, one step per 100 ms.
                    this.scrollOffset++;
                    if (scrollOffset == this.sizeScrollBox * 2)
                    {
                        scrollOffset = 0;
                    }
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (Exception e)
                    {
                    }
                    break;
                // In the error mode the loop does not sleep and only yields between repaints.
                case MODE_ERROR_CONNECT:
                    break;
            }

        }

    }

    protected void hideNotify()
    {
        // Hiding the canvas stops the repaint thread, except while an account is being verified.
        if (this.mode != MODE_VERIFY_ACCOUNT)
        {
            this.blinkThread = null;
        }
    }

    protected void showNotify()
    {
        if (this.mode != MODE_VERIFY_ACCOUNT)
        {
            // Re-applying the current mode restarts the blink thread when returning to an edit
            // mode.
            this.setMode(this.mode);
        }
    }

    public void setActiveTable(int tbl)
    {
        // Indexes outside 0 to countOfTables - 1 are ignored and the current table stays.
        if (tbl >= 0 && tbl < this.countOfTables)
        {
            this.activeTable = tbl;
        }
    }

    public int getActiveTable()
    {
        return this.activeTable;
    }

    public int getMode()
    {
        return this.mode;
    }

    /**
     * Entering an edit mode starts a new thread on this object and replaces the reference, which
     * ends any earlier loop; every other mode clears the reference so run() exits.
     */
    private void setMode(int newMode)
    {
        this.mode = newMode;

        switch (this.mode)
        {
            case MODE_GET_NAME:
            case MODE_GET_NAME_PASS:
                this.blinkThread = new Thread(this);
                this.blinkThread.start();
                break;
            default:
                this.blinkThread = null;
                break;
        }
        
        

    }

    /**
     * Sets up the shared cfont with centring and the given font, then returns the lines its
     * preprocessText produces for the given width.
     */
    public static final Vector separateText(String text, Font fnt, int width)
    {
        X.game.cfont.bCentering = true;
        X.game.cfont.reset();
        X.game.cfont.setFont(fnt);

        return X.game.cfont.preprocessText(text, width);
    }

    /**
     * Returns the row index in the active table holding itemId, or -1 when no row has it.
     */
    private int checkItemById(int itemId)
    {
        for (int i = 0; i < TABLE_COUNT; i++)
        {
            if (tableId[activeTable][i] == itemId)
            {
                return i;
            }

        }

        return -1;
    }

    /**
     * Inserts a row into the active table in score order; when there is room for another local
     * row, the lowest non-local row is removed first so local rows survive. E.g. with scores 900
     * down to 100 and row 8 non-local, a local 450 clears row 8's score, shifts rows 5 to 7 down,
     * and lands at index 5.
     */
    private void insertScoreToTable(int itemId, String user, String pass, int sc, boolean local, boolean sent)
    {
        int pos = getPositionForScore(sc);
        int localCount = getLocalCount();       
        
        /* posunieme zaznamy za poslednym nelokalnym o jedno vyssie */
        if ((local && localCount < TABLE_LOCAL_COUNT) || (!local && localCount <= TABLE_LOCAL_COUNT))
        {
            // Searching up from the bottom for the last non-local row; the rows below it move up
            // one place over it and lose their rank until renumbered.
            int cnt = TABLE_COUNT - 1;
            while(tableIsLocal[activeTable][cnt]) cnt--;
            
            for (int k = cnt; k < (TABLE_COUNT - 1) ; k++ )
            {
                tableId[activeTable][k] = tableId[activeTable][k + 1];
                tablePos[activeTable][k] = -1;
                tableName[activeTable][k] = tableName[activeTable][k + 1];
                tablePass[activeTable][k] = tablePass[activeTable][k + 1];
                tableScore[activeTable][k] = tableScore[activeTable][k + 1];
                tableIsLocal[activeTable][k] = tableIsLocal[activeTable][k + 1];
                tableIsSent[activeTable][k] = tableIsSent[activeTable][k + 1];
            }
            // Clearing the last score to 0 lets any positive score find a position on the recount.
            tableScore[activeTable][TABLE_COUNT - 1] = 0;
            pos = getPositionForScore(sc);
        }

        // When the score is not higher than any row, pos is -1 and nothing is inserted.
        if ( pos != -1 )
        {

            // Rows from pos down shift one place lower, and the last row drops off.
            for ( int k = TABLE_COUNT - 2; k >= pos ; k-- )
            {
                tableId[activeTable][k + 1] = tableId[activeTable][k];
                tablePos[activeTable][k + 1] = tablePos[activeTable][k];
                tableName[activeTable][k + 1] = tableName[activeTable][k];
                tablePass[activeTable][k + 1] = tablePass[activeTable][k];
                tableScore[activeTable][k + 1] = tableScore[activeTable][k];
                tableIsLocal[activeTable][k + 1] = tableIsLocal[activeTable][k];
                tableIsSent[activeTable][k + 1] = tableIsSent[activeTable][k];
            }

            tableId[activeTable][pos] = itemId;
            tablePos[activeTable][pos] = pos + 1;
            tableName[activeTable][pos] = user;
            tablePass[activeTable][pos] = pass;
            tableScore[activeTable][pos] = sc;
            tableIsLocal[activeTable][pos] = local;
            tableIsSent[activeTable][pos] = sent;

            this.activeItem = pos;

            /* lokalne zaznamy na konci tabulky nemaju poradie */
            boolean flg = false;
            // Walking up from the bottom, local rows at index 5 or more that come before any
            // non-local row get rank -1; all others get index + 1, so with rows 7 and 8 local and
            // row 6 not, rows 7 and 8 show no rank.
            for ( int cnt = TABLE_COUNT - 1; cnt >= 0; cnt-- )
            {

                if ( cnt >= 5 && !flg && tableIsLocal[activeTable][cnt])
                {
                    tablePos[activeTable][cnt] = -1;
                }
                else
                {
                    tablePos[activeTable][cnt] = cnt + 1;
                }
                if (!tableIsLocal[activeTable][cnt])
                {
                    flg = true;
                }
            }



        }
    }

    /* enkripcna funkcia */

    static final char[] encodeString( char[] string )
    {
        // The key starts as the array length and each character is XORed with the previous plain
        // character, in place: "AB" gives 'A' ^ 2 = 'C', then 'B' ^ 'A' = 3; the same array is
        // returned.
        char key = ( char )string.length;

        for ( int i = 0; i < string.length; i++ )
        {
            char current = string[ i ];

            string[ i ] = ( char )( current ^ key );
            key = current;
        }
        return string;
    }

    /* vracia heximalny retazec zo vstupného poľa */
    static final String chars2Hex( char chars[] )
    {
        // Writes "0x" and then two uppercase hex digits per character from its low 8 bits, e.g.
        // 'C' gives "0x43"; higher bits are dropped.
        String result = "0x";
        for ( int i = 0; i < chars.length; i++ )
        {
            /* vyberie ľavú polovicu bajtu a prenesie ju do formátu String */
            byte half = ( byte )( ( chars[ i ] >> 4 ) & 0x0F );

            if ( half < 10 )
            {
                result += ( char )( '0' + half );
            }
            else
            {
                result += ( char )( 'A' + ( half - 10 ) );
            }

            /* vyberie pravú polovicu bajtu a prenesie ju do formátu String */
            half = ( byte )( chars[ i ] & 0x0F );
            if ( half < 10 )
            {
                result += ( char )( '0' + half );
            }
            else
            {
                result += ( char )( 'A' + ( half - 10 ) );
            }

        }
        return result;
    }

    private String getGameName()
    {
    	// Table 0 uses the plain name; table j above 0 appends j + 1, so table 2 gives the name
    	// followed by "3".
    	return this.gameName + (this.activeTable > 0 ? String.valueOf(this.activeTable + 1) : "" );
    }

    /**
     * Returns the first row whose stored score is strictly lower, so a tie goes below the existing
     * row; -1 if no row is lower.
     */
    private int getPositionForScore(int score)
    {
        for ( int i = 0; i < TABLE_COUNT; i++ )
        {
            if ( score > tableScore[activeTable][i] ) return i;
        }
        return -1;
    }

    /**
     * Sends a GET request and reads the whole response, keeping only the first five characters
     * unless acceptAll is set; any exception, including a null connection, returns null, and the
     * stream and connection are closed either way.
     */
    private String doComm( String url, boolean acceptAll )
    {

        HttpConnection hc = null;
        InputStream in = null;
        StringBuffer sb = new StringBuffer();

        try
        {
            hc = ( HttpConnection )Connector.open( url );
            if ( hc == null )
            {
                throw new Exception();
            }
            hc.setRequestMethod( HttpConnection.GET );
            in = hc.openInputStream();
            int ch;
            while ( ( ch = in.read() ) != -1 )
            {
                if ( sb.length() < 5 || acceptAll ) sb.append( ( char )ch );
            }
            Thread.yield();
        }
        catch ( Exception e )
        {
            return null;
        }
        finally
        {
            try
            {
                if ( in != null ) in.close();
                if ( hc != null ) hc.close();
            }
            catch ( IOException e )
            {
            }
        }
        return sb.toString();
    }

    /**
     * Reads the active table's record from store "HS" plus activeTable without creating it: the
     * first record holds TABLE_COUNT rows in fixed field order followed by lastEditedName. Any
     * failure, such as a missing store, no record or a short record, calls saveRMS to write the
     * rows currently held.
     */
    private void loadRMS()
    {

        RecordStore recordStore = null;
        try
        {

            recordStore = RecordStore.openRecordStore(HISCORE_STORE + activeTable, false);
            RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);
            // Keeping this id makes later saves overwrite the same record instead of adding
            // another.
            this.RMSId[activeTable] = recordEnumeration.nextRecordId();
            byte[] record = recordStore.getRecord(this.RMSId[activeTable]);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
            for (int i = 0; i < TABLE_COUNT; i++)
            {
                this.tableId[activeTable][i] = dis.readInt();
                this.tablePos[activeTable][i] = dis.readInt();
                this.tableName[activeTable][i] = dis.readUTF();
                this.tablePass[activeTable][i] = dis.readUTF();
                this.tableScore[activeTable][i] = dis.readInt();
                this.tableIsLocal[activeTable][i] = dis.readBoolean();
                this.tableIsSent[activeTable][i] = dis.readBoolean();                            	
            }
            lastEditedName = dis.readUTF();
            recordStore.closeRecordStore();
            
            
        }
        catch (Exception e)
        {                                             
        	saveRMS();
        }
        finally
        {
            try
            {
                // This close also runs after the explicit one in the try block or after a failed
                // open; anything it throws is ignored.
                recordStore.closeRecordStore();
            }
            catch (Throwable t)
            {
            }

            recordStore = null;
        }

    }

    /**
     * Writes the active table's rows and lastEditedName in exactly the order loadRMS reads them,
     * creating the store if needed; the record is added when RMSId is -1 and overwritten
     * otherwise, and errors are ignored.
     */
    public void saveRMS()
    {

        RecordStore recordStore = null;
        try
        {

            recordStore = RecordStore.openRecordStore(HISCORE_STORE + activeTable, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < TABLE_COUNT; i++)
            {
                dos.writeInt(tableId[activeTable][i]);
                dos.writeInt(tablePos[activeTable][i]);
                dos.writeUTF(tableName[activeTable][i]);
                dos.writeUTF(tablePass[activeTable][i]);
                dos.writeInt(tableScore[activeTable][i]);
                dos.writeBoolean(tableIsLocal[activeTable][i]);
                dos.writeBoolean(tableIsSent[activeTable][i]);                
            }
            dos.writeUTF(lastEditedName);
            if (RMSId[activeTable] == -1)
            {
                // The id returned by addRecord is kept so the next save updates this record.
                RMSId[activeTable] = recordStore.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
            }
            else
            {
                recordStore.setRecord(RMSId[activeTable], baos.toByteArray(), 0, baos.toByteArray().length);
            }



        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                recordStore.closeRecordStore();
            }
            catch (Throwable t)
            {
            }

            recordStore = null;
        }

    }

	protected void keyReleased(int keyCode) {
		
	}

	/**
	 * A pending keyboard index in charCnt enters that letter from alphabet through
	 * setCharToComponent, then is reset to -99.
	 */
	protected void pointerReleased(int x, int y) 
	{
		y+=55;
		if (charCnt!=-99)
	{	
		chars = alphabet[charCnt];
        charOffsetIndex = 0;
        setCharToComponent(activeEdit, true);                            
		charCnt=-99;
	}
		
		keyReleased(8);
		keyReleased(9);
		keyReleased(10);
		keyReleased(11);
		keyReleased(12);
		keyReleased(13);
		keyReleased(14);
		keyReleased(15);
		keyReleased(16);
		keyReleased(7);
		
		
			this.keyReleased(fnKeyLeft);
			this.keyReleased(fnKeyRight);
		
	}
	
	/**
	 * Taps in the bottom button strip press the left function key when within the left button's
	 * width, or the right one when within the right button's width; taps between them do nothing.
	 */
	public void fnKeyTouch(int x, int y)
	{
		if (y>Defines.HEIGHT - X.game.SPACING - X.game.imgButton.getHeight())
		{
			if(x<X.game.SPACING+X.game.imgButton.getWidth())
			{
				this.keyPressed(fnKeyLeft);
			}
			else if (x>Defines.WIDTH - X.game.SPACING - X.game.imgButton.getWidth())
			{
				keyPressed(fnKeyRight);
			}
		}
	}
	
	/**
	 * In the list, taps above the button strip press code 9 in the upper half and code 15 in the
	 * lower half, moving the highlight up or down. In the edit modes, taps inside the keyboard
	 * band press 11 in the left quarter, 13 in the right quarter and 12 in the middle; every tap
	 * is then checked against the function buttons.
	 */
	protected void pointerPressed(int x, int y) 
	{
		if (this.mode == MODE_SHOW_SCORES)
		{
			if (y < Defines.HEIGHT - X.game.imgButton.getHeight() - X.game.SPACING)
			{
				if ( y < (Defines.HEIGHT - X.game.imgButton.getHeight() - X.game.SPACING)>>1 )
				{
					keyPressed(9);
				}
				else
				{
					keyPressed(15);
				}
			}
			
		}
		if (this.mode == MODE_GET_NAME_PASS || this.mode == MODE_GET_NAME)
		{
			if ( y > VKey.getY() && y < VKey.getY() + (2 * X.game.sprTable.getHeight()) + X.game.instFont.getHeight() )
			{
				
				if (x < (Defines.WIDTH >> 2))
				{
					keyPressed(11);
				}
				else if (x > (Defines.WIDTH - (Defines.WIDTH >> 2)))
				{
					keyPressed(13);
				}
				else
				{
					keyPressed(12);
				}
			}
		}
		
		fnKeyTouch(x,y);
	}
	
	/**
	 * These values match activeEdit, which paintX and setEditComponents compare directly against
	 * 0.
	 */
	private static final int EDIT_NAME = 0;
	private static final int EDIT_PASS = 1;

}
