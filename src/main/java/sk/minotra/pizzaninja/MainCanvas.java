/*
 * Runs a portrait slicing game on one canvas that both paints and steps it: objects are thrown up
 * from below the screen, and the player cuts them with a drag or with a row key. A worker thread
 * started by startCanvas calls the step method for the current mode about every 35 ms and then
 * requests a repaint, and paint switches on the same number, so the int field mode is the state
 * machine that every key, pointer and timer handler writes. Flying objects, their halves, splashes
 * and the cut trail live in parallel int arrays whose slots count as free while their x value is
 * INT_NULL. Images come from a folder named after the screen size; each screen loads its own set
 * and drops it again on leaving, and the loading board is painted synchronously first. Arcade
 * levels count down how many objects of each type must be cut and keep a star score per level,
 * saved through State under the key B.
 */
package sk.minotra.pizzaninja;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds all game, menu and input state as instance fields, plus static key flags and helpers that
 * the static key handling code shares.
 */
class MainCanvas extends Canvas implements Runnable {
	
	public static boolean POW = false;
	/**
	 * Sentinel for "unset". Object, part, splash and slice arrays use it for free entries,
	 * levelScore uses it for a locked level, and newX/oldX hold it before the first touch.
	 */
	public static final int INT_NULL = -9999;
	/**
	 * Running x offset used while loadFonts builds a glyph table; it goes back to zero between
	 * fonts so each font's positions start at its own image's left edge.
	 */
	public static int controlLength;
	public static Font fontSN = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	/**
	 * Scratch glyph-position array handed to the BmpFont being built; loadFonts allocates a new
	 * one for each font.
	 */
	public static short KFontChar[], KFontCharXPos[];
	public static byte KFontCharWidth[];
	public String keyText;
	
	/* MAIN THREAD */
	static MainCanvas canvas;
	Thread mainThread;
	static long startTimer, endTimer;
	static final Random randGenerator = new Random();
	
	/* FRAMEWORK */
	static boolean key_up, key_down, key_left, key_right, key_fn1,
			key_fn2, key_fire;

	static boolean key_num0, key_num1, key_num2, key_num3, key_num4,
			key_num5, key_num6, key_num7, key_num8, key_num9;

	/**
	 * lastRun is when the previous step ended, and run waits until 35 ms have passed since then;
	 * runLen is how long that step took.
	 */
	public static long lastRun, runLen;
	
	/* WIDTH HEIGHT */
	public int SPACING;
	/**
	 * Steps the logo stays up; the splash then lasts until twice this count, because runCounter
	 * keeps counting across both screens.
	 */
	public int logoDelay = 50;
	/**
	 * Divisor of the fixed-point vertical motion in updateObjects (parts use one less), so a
	 * larger value moves the same speed fewer pixels per step.
	 */
	public int bufferRatio;
	
	/* GAME */
	public static int tableMove = 0, moveTableAcc = 0, tableAccDec = 2;
	public static boolean instructionReleased = true;
	/**
	 * Initial upward speed of every new object, in units that bufferRatio divides into pixels.
	 */
	public int startSpeed;
	/**
	 * Current point of the cut being traced; dda moves it and collison tests it.
	 */
	public int startX, startY;
	/**
	 * Gap and origin of the 4-column, 5-row level-select grid; set in initLevels, and levelY is
	 * recomputed whenever level select is entered.
	 */
	public int levelSpacing, levelX, levelY;
	
	/* CUSTOM FONT */
	public BmpFont scoreFont;
	public BmpFont menuFont;
	public BmpFont instFont;
	public Image imgScoreFont;
	public Image imgMenuFont;
	public Image imgInstFont;
	
	public Image imgButton;
	public Image imgBackground;
	public Image imgCombo;

	public Image imgBoard;
	public Image imgMenuTop, imgMenuBottom, imgMenuLeft,imgMenuRight;
	public Image imgGameLogo;
	public Image imgLogo, imgSplash;
	
	public Sprite sprStars;
	public Sprite sprComboValue;
	public Sprite sprLife;
	public Sprite sprSplash;
	public Sprite sprIcon, sprSipky;
	public Sprite sprTable;
	public Sprite sprParticles[] = new Sprite[3];
	
	/**
	 * MAX_PARTS gives three half slots per object slot, because halves keep falling after their
	 * object's slot has been reused.
	 */
	public int MAX_OBJECTS = 10;
	public int MAX_PARTS = MAX_OBJECTS*3;
	public int MAX_LEVELS = 20;
	/**
	 * Per-level progress: INT_NULL means locked, -1 unlocked with no stars, and 0 to 2 mean one to
	 * three stars, since paintLevelIcon lights star i when the value is at least i.
	 */
	public int levelScore[] = new int[MAX_LEVELS];
	public int level = 0;
	public int score = 0;
	/**
	 * Best endless score seen so far; removeLife raises it at game over, and the game-over screen
	 * offers it to the score table.
	 */
	public int recordScore = INT_NULL;
	/**
	 * Lives left; resetGame sets it to three, matching the MAX_LIFE icons drawn by paintLives.
	 */
	public int playerLife = 4;
	public int MAX_LIFE = 3;
	/**
	 * Parallel arrays of short-lived splash marks, one per object slot; a slot is free while its x
	 * is INT_NULL, and splashesDuration counts its remaining steps.
	 */
	public int splashesY[], splashesX[], splashesDuration[], splashesColor[];
	/**
	 * Parallel arrays for flying objects, indexed by slot: centre position, sprite size,
	 * horizontal speed, vertical speed, animation frame, type index, and the fixed-point remainder
	 * of the vertical motion. A slot is free while objectX is INT_NULL.
	 */
	public int objectX[], 
							objectY[], 
							objectW[], 
							objectH[], 
							objectSpeed[],
							objectSpeedY[],
							objectFrame[],
							objectType[],
							objectSpeedBuffer[];
	/**
	 * Same layout for the falling halves left by a cut; partType indexes sprGameObjectPart, which
	 * holds two entries per object type.
	 */
	public int partX[], 
					partY[], 
					partW[], 
					partH[], 
					partSpeed[],
					partSpeedY[],
					partFrame[],
					partType[],
					partSpeedBuffer[];
	/**
	 * Turns true on the first pointer press and never goes back. Once true, the key-row markers
	 * are hidden, menu bobbing stops and keySlice does nothing.
	 */
	public boolean touchDevice = false;
	/**
	 * True while a level with a task list is played; false in the endless mode, which shows the
	 * score and charges a life for every missed object.
	 */
	public boolean arcade = false;
	/**
	 * A quarter of the screen height; key cuts run along rows 1 to 3 at multiples of it.
	 */
	public int keySliceH = 0;
	
	/* SOUND */
	public boolean music = false;
	
	/* RESOLUTIONS */
	public Image landscape = null;
	public CFont cfont = new CFont();
	public Texts texts = new Texts();
	/**
	 * Folder prefix for every image, built from the screen size in the constructor, such as
	 * 240x320.
	 */
	public String source = "";
	/**
	 * Guards that stop showNotify and hideNotify from acting twice in a row, since paint also
	 * calls them when the screen turns sideways and back.
	 */
	public boolean showNotify = false;
	public boolean hideNotify = false;
	
	/* GAME OBJ */
	public int OBJ_CIBULA = 0,
						OBJ_HUBA = 1, 
						OBJ_OLIVA = 2, 
						OBJ_PARADAJKA = 3, 
						OBJ_SALAMA = 4, 
						OBJ_SYR = 5, 
						TYPE_COUNT = 7;
	
	/* LEVEL TASK */
	public int levelTask[] = new int[TYPE_COUNT - 1];
	public int levelProgress[] = new int[TYPE_COUNT - 1];
	/**
	 * Frame count of every object and half strip; the frame width is the image width divided by
	 * this.
	 */
	public int OBJECT_FRAMES = 7;
	/**
	 * Two half sprites per type, at type*2 and type*2+1; the last type gets none, and addParts is
	 * only reached for the other types.
	 */
	public Sprite sprGameObjectPart[] = new Sprite[TYPE_COUNT * 2];
	public Sprite sprGameObject[] = new Sprite[TYPE_COUNT];
	/**
	 * Image base names in type-index order, so index i must match the OBJ constants; the first six
	 * also have files with suffix 1 and 2 for their halves.
	 */
	public String objectFile[] = new String[]{"anim_cibula", 
																				"anim_huba",
																				"anim_oliva",
																				"anim_paradajka",
																				"anim_salama",
																				"anim_syr",
																				"anim_poison"};
	/**
	 * Size of the largest object sprite, used to lay out the rows of the level-task list.
	 */
	public int objectMaxW = 0, objectMaxH = 0;
	/**
	 * menuSelected is 0 top, 1 bottom, 2 left and 3 right of the cross menu; gameMenuSelected
	 * picks one of the three pause buttons. selectedOffset and selectedInc make the selected item
	 * bob.
	 */
	public int menuSelected = 1, gameMenuSelected = 0, selectedOffset = 0, selectedInc = 1;
	/**
	 * Frame numbers within the 13-frame icon strip loaded by loadIcons.
	 */
	public int BTN_RESET = 0, BTN_YES = 1, BTN_NO = 2, BTN_SOUND = 3, BTN_NOSOUND = 4, BTN_MENU = 5, BTN_QUIT = 6, 
					BTN_UP = 7, BTN_DOWN = 8, BTN_BACK = 9, BTN_PAUSE = 10, BTN_PLAY = 11, BTN_LOCK = 12;
	
	/* GAME MODE */
	public int mode = 2;
	/**
	 * Steps left before the win or game-over panel appears; runWin counts it down from 10.
	 */
	public int winCounter = 0;
	
	/* ORIENTATION */
	public boolean wrongSize = false;
	
	/* GAME */
	public int DDA_SHIFT = 1;
	/**
	 * Largest shake offset in pixels; setPort sets it to 2% of the height unless a screen size
	 * overrides it.
	 */
	public int SHAKE_BOUNCE = 0;
	/**
	 * generatingH is the y that new objects start one height below; objectXVel and xSpeedBase set
	 * the range of horizontal speeds; generateCounter is the spawn cooldown; speedIncrement is the
	 * gravity added each step.
	 */
	public int generatingH = 0, 
						objectXVel = 2,
						generateCounter = 0,
						xSpeedBase = 2,
						updateCounter = 0,
						speedIncrement = 1;
	public int gameMenuFrame = 0;
	/**
	 * Steps of shaking left for the score and for the lives row; updateEffects uses up shakeScore
	 * first.
	 */
	public int shakeScore = 0, shakeLives = 0;
	public int shakeX = 0, shakeY = 0;
	public int levelSelectedX = 0, levelSelectedY = 0;
	/**
	 * Wrapped lines of the instructions or completion text, as returned by cfont.preprocessText.
	 */
	public Vector vecInstructions = new Vector();
	/**
	 * Layout of the scrolling panels. instY and instH frame the instructions table, instClipY and
	 * instClipH give its inner text area, and instTextH is the text height. levelTaskH is the
	 * visible task area, levelTaskItemsH the height of its rows, and levelTaskY their scroll.
	 */
	public int instMoveY = 0, instY = 0, instH = 0, instClipY = 0, instClipH = 0, instTextH = 0, levelTaskH, levelTaskItemsH, levelTaskY = 0;
	/**
	 * Last pointer y during a panel drag; each drag adds the change since this value.
	 */
	public int moveTableY = 0;
	/**
	 * Step counter, wrapped to 0 after 9999. It drives animation every third step, menu bobbing
	 * every second step, and the logo and splash timing.
	 */
	public int runCounter = 0;

	/**
	 * Touch cut endpoints: newX/newY is the latest pointer sample and oldX/oldY the one before it.
	 */
	public int newX = INT_NULL, newY = INT_NULL, oldX = INT_NULL, oldY = INT_NULL;
	/**
	 * Steps left before an idle cut trail is cleared; slice sets it to 4 and updateslice counts it
	 * down.
	 */
	public int sliceCounter = 0;
	/**
	 * Trail capacity. slice never stores a point at the last index and clears the trail when it
	 * gets there, so paintSlice's look-ahead at i + 1 always finds that entry unset.
	 */
	public int SLICE_PARTS = 500 ;
	public int slicePartX[] = new int[SLICE_PARTS];
	public int slicePartY[] = new int[SLICE_PARTS];
	public int slicePartRand[] = new int[SLICE_PARTS];
	/**
	 * Direction flags read from keyStates once per step by updateKeysForRun; they scroll the
	 * instructions and the task list.
	 */
	boolean playerLeft, playerRight, playerUp, playerDown;
	/**
	 * xUp/yUp record the direction of the first trail segment on each axis; xChange/yChange mark a
	 * later segment going the other way. A change on both axes ends the stroke.
	 */
	public boolean xUp = false, yUp = false, xChange = false, yChange = false;
	
	/**
	 * comboCounter counts the objects cut in the current stroke; resetSlice turns 3 or more into a
	 * bonus, copies it to comboValue and shows it for comboDelay steps.
	 */
	public int comboCounter = 0, comboValue = 0, comboDelay = 0;
	
	/**
	 * Save store, read at start and before level select, and written after each win and each
	 * endless game over, always under key B.
	 */
	public State state;
	public String[] scoreStr;
	
	/**
	 * Builds everything the logo and menus need. Order matters: the size is read before setPort
	 * and before the folder name is built, and setPort (SPACING) and loadIcons (imgButton) must
	 * both run before initLevels uses their results.
	 */
	public MainCanvas() ///////constructor
    {
        super.setFullScreenMode(true);
        // Static handle to the most recently built canvas.
        canvas = this;
        System.gc();
        /* get screen resolution */
        getResolution();
        source = Defines.WIDTH + "x" + Defines.HEIGHT;
        setPort();
        loadLogo();
        loadFonts();
        loadTable();
        loadIcons();
        loadBackground();
        initObjects();

        
        /* Levels */
        initLevels();        
        	scoreStr = new String[]{ texts.getHashedString( "ENTER_NAME" ) };
        state = new State();
        
        // With no save under B yet, the fresh defaults are saved at once.
        if( State.canLoadGame("B") )
        {
        	trace("loading game");
        	state.loadGame("B");
        }        	
        else
        	state.saveGame("B");
     
    }

	/**
	 * Starts the step loop; run continues only while mainThread still refers to this thread, so
	 * replacing or clearing the field ends the old loop.
	 */
	public void startCanvas() {
		mainThread = new Thread(this);
		mainThread.start();
	}

	/**
	 * Runs when the canvas becomes visible or the screen returns to portrait; restarts music for
	 * the current mode and re-arms hideNotify.
	 */
	protected void showNotify() {
			if(!showNotify)
			{
				playMusic();
				showNotify = true;
				hideNotify = false;
				
			}
	}

	/**
	 * Runs when the canvas is hidden or turns landscape. It calls soundManager.Stop when music is
	 * on and moves a running game into the pause menu, whose step does not move objects.
	 */
	protected void hideNotify() {
		if(!hideNotify)
		{
			if (music)
				X.soundManager.Stop();
			
			/* pause game in the middle */
			if (mode == 1)
				modeGameMenu();
			
			showNotify = false;
			hideNotify = true;
		}	
	}
	
	/**
	 * Loads the three bitmap fonts. Each glyph table is picked by the exact pixel width of its
	 * font image, and the glyph x positions are running sums of the widths: widths 5, 7 and 6 give
	 * positions 0, 5 and 12.
	 */
	public void loadFonts() {

		try {
			imgScoreFont = Image.createImage(source + "/numbers.png");
			imgMenuFont = Image.createImage(source + "/font.png");
			imgInstFont = Image.createImage(source + "/font_instructions.png");
		} catch (Exception e) {
			trace("Error loading font");
		}
		
		/* SCORE FONT */
		short tmpChars[] = null;
		byte tmpCharWidth[] = null;

		// Passed unchanged to BmpFont; several menu and instruction layouts set their own value.
		int offset = 1;

		if(imgScoreFont.getWidth() == 106){
			tmpChars = Fnt.fntNumbers240;
			tmpCharWidth = Fnt.fntNumbersW240;
		} else if(imgScoreFont.getWidth() == 191){
			tmpChars = Fnt.fntNumbers480;
			tmpCharWidth = Fnt.fntNumbersW480;
		} else if(imgScoreFont.getWidth() == 79){
			tmpChars = Fnt.fntNumbers176;
			tmpCharWidth = Fnt.fntNumbersW176;
		} else if(imgScoreFont.getWidth() == 148){
			tmpChars = Fnt.fntNumbers360;
			tmpCharWidth = Fnt.fntNumbersW360;
		}

		// controlLength is zero here and after each reset below, so every font's positions begin
		// at x 0 of its own image.
		KFontCharXPos = new short[tmpCharWidth.length];
		for (int i = 0; i < tmpCharWidth.length; i++) {
			KFontCharXPos[i] = (short) controlLength;
			controlLength += tmpCharWidth[i];
		}
		scoreFont = new BmpFont(imgScoreFont, tmpChars, KFontCharXPos,
				tmpCharWidth, offset, false);

		// controlLength must go back to zero, or the next font's positions would continue from
		// this font's total width.
		tmpChars = null;
		tmpCharWidth = null;
		KFontChar = null;
		KFontCharWidth = null;
		KFontCharXPos = null;
		controlLength = 0;

		/* MENU FONTS */
		offset = 2;
		
		if (imgMenuFont.getWidth() == 925) {
			tmpChars = Fnt.KFontChar240;
			tmpCharWidth = Fnt.KFontCharWidth240;
		} else if (imgMenuFont.getWidth() == 1735) {
			tmpChars = Fnt.KFontChar480;
			tmpCharWidth = Fnt.KFontCharWidth480;
		} 
		else if (imgMenuFont.getWidth() == 831) {
			tmpChars = Fnt.KFontChar176;
			tmpCharWidth = Fnt.KFontCharWidth176;
			offset = 0;
		} 
		else if (imgMenuFont.getWidth() == 550) {
			tmpChars = Fnt.KFontChar128;
			tmpCharWidth = Fnt.KFontCharWidth128;
			offset = 1;
		} 
		else if (imgMenuFont.getWidth() == 1331) {
			tmpChars = Fnt.KFontChar360;
			tmpCharWidth = Fnt.KFontCharWidth360;
		}

		KFontCharXPos = new short[tmpCharWidth.length];
		for (int i = 0; i < tmpCharWidth.length; i++) {
			KFontCharXPos[i] = (short) controlLength;
			controlLength += tmpCharWidth[i];
		}
		menuFont = new BmpFont(imgMenuFont, tmpChars, KFontCharXPos,
				tmpCharWidth, offset, false);

		tmpChars = null;
		tmpCharWidth = null;
		KFontChar = null;
		KFontCharWidth = null;
		KFontCharXPos = null;
		controlLength = 0;

		/* INSTRUCTION FONT */
		offset = 0;
		
		if (imgInstFont.getWidth() == 831) {
			tmpChars = Fnt.KFontCharInst240;
			tmpCharWidth = Fnt.KFontCharWidthInst240;
		} else if (imgInstFont.getWidth() == 1481) {
			tmpChars = Fnt.KFontCharInst480;
			tmpCharWidth = Fnt.KFontCharWidthInst480;
		} else if (imgInstFont.getWidth() == 304) {
			tmpChars = Fnt.KFontCharInst176;
			tmpCharWidth = Fnt.KFontCharWidthInst176;
			offset = 1;
		} else if (imgInstFont.getWidth() == 239) {
			tmpChars = Fnt.KFontCharInst128;
			tmpCharWidth = Fnt.KFontCharWidthInst128;
			offset = 1;
		} else if (imgInstFont.getWidth() == 1162) {
			tmpChars = Fnt.KFontCharInst360;
			tmpCharWidth = Fnt.KFontCharWidthInst360;
			offset = 1;
		}

		KFontCharXPos = new short[tmpCharWidth.length];
		for (int i = 0; i < tmpCharWidth.length; i++) {
			KFontCharXPos[i] = (short) controlLength;
			controlLength += tmpCharWidth[i];
		}
		instFont = new BmpFont(imgInstFont, tmpChars, KFontCharXPos,
				tmpCharWidth, offset, false);
	}
	
	/**
	 * Loads every sprite the playing screens need. Each object and half image is a strip of
	 * OBJECT_FRAMES equal frames, and the largest object size is tracked for the task list.
	 * System.gc is requested after each image is wrapped in a sprite.
	 */
	public void loadGameObjects(){
		// Declared outside the try so the catch can report a path.
		String tmpStr = null;
		try{
			Image tmpImg;
			for(int i=0;i<TYPE_COUNT;i++)
			{
				tmpStr = source + "/" + objectFile[i] + ".png";
				tmpImg = Image.createImage(tmpStr);
				sprGameObject[i]  = new Sprite( tmpImg, tmpImg.getWidth() / OBJECT_FRAMES, tmpImg.getHeight());
				tmpImg = null;
				System.gc();
				
				if (sprGameObject[i].getWidth() > objectMaxW)
					objectMaxW = sprGameObject[i].getWidth();
				if (sprGameObject[i].getHeight() > objectMaxH)
					objectMaxH = sprGameObject[i].getHeight();
				
				// The last type gets no halves: cutting it costs a life instead of splitting it.
				if (i < TYPE_COUNT - 1) {
					tmpStr = source + "/" + objectFile[i] + "1.png";
					tmpImg = Image.createImage(tmpStr);
					sprGameObjectPart[i * 2] = new Sprite( tmpImg, tmpImg.getWidth() / OBJECT_FRAMES, tmpImg.getHeight());
					tmpImg = null;
					System.gc();
					
					tmpStr = source + "/" + objectFile[i] + "2.png";
					tmpImg = Image.createImage(tmpStr);
					sprGameObjectPart[i * 2 + 1] = new Sprite( tmpImg, tmpImg.getWidth() / OBJECT_FRAMES, tmpImg.getHeight());
					tmpImg = null;
					System.gc();
				}
			}
			
			tmpImg = Image.createImage(source + "/lives.png");
			// Two frames: 0 for a life still held, 1 for a lost one, as paintLives uses them.
			sprLife = new Sprite(tmpImg, tmpImg.getWidth() / 2, tmpImg.getHeight());
			tmpImg = null;
			System.gc();
			
			tmpImg = Image.createImage(source + "/splash_color.png");
			// Three frames, one for each splash color chosen in addSplash.
			sprSplash = new Sprite(tmpImg, tmpImg.getWidth() / 3, tmpImg.getHeight());
			tmpImg = null;
			System.gc();
			
			tmpImg = Image.createImage(source + "/partikle.png");
			sprParticles[0] = new Sprite(tmpImg, tmpImg.getWidth() / 13, tmpImg.getHeight());
			tmpImg = null;
			System.gc();
			
			tmpImg = Image.createImage(source + "/partikle1.png");
			sprParticles[1] = new Sprite(tmpImg, tmpImg.getWidth() / 13, tmpImg.getHeight());
			tmpImg = null;
			System.gc();
			
			tmpImg = Image.createImage(source + "/partikle2.png");
			sprParticles[2] = new Sprite(tmpImg, tmpImg.getWidth() / 13, tmpImg.getHeight());
			tmpImg = null;
			System.gc();
			
			tmpImg = Image.createImage(source + "/3456X.png");
			// Five frames: paintCombo shows combo values 3 to 6 with frames 0 to 3 and always adds
			// frame 4 beside them.
			sprComboValue = new Sprite(tmpImg, tmpImg.getWidth() / 5, tmpImg.getHeight());
			tmpImg = null;
			System.gc();
			
			imgCombo = Image.createImage(source + "/combo.png");
		}catch(Exception e){
			trace("Error loadGameObjects() ->" + tmpStr + " :" + e);
		}
	}
	
	/**
	 * Drops the playing-screen sprites on return to the menu; loadGameObjects must run again
	 * before any game or task screen paints. Index i*2+1 stays within the 14 half slots for all
	 * seven types.
	 */
	public void releaseGameObjects(){
		for(int i = 0;i < TYPE_COUNT;i++){
			sprGameObject[i] = null;
			sprGameObjectPart[i*2] = null;
			sprGameObjectPart[i*2+1] = null;
		}
		sprLife = null;
		sprSplash = null;
		sprParticles[0] = null;
		sprParticles[1] = null;
		sprParticles[2] = null;
		imgCombo = null;
		sprComboValue = null;
		System.gc();
	}
	
	/**
	 * Moves (startX, startY) one step toward (destX, destY). The longer axis advances 2^shift
	 * pixels and the shorter one its truncated share. With shift 2, going from (0,0) to (100,20)
	 * gives x = 1600/400 = 4 and y = 320/400 = 0, and y only starts moving once the remaining
	 * longer distance has dropped to 80. When one axis already sits at its target, only the other
	 * moves. Once neither remaining distance exceeds the step, the point snaps to the
	 * destination.
	 */
	public void dda(int destX, int destY, int shift) {

		int mX = destX - startX;
		int mY = destY - startY;

		int x = 0;
		int y = 0;
		int sum;

		if (Math.abs(mX) > Math.abs(mY))
			sum = Math.abs(mX);
		else
			sum = Math.abs(mY);

		// Skipped at the destination, where sum would be zero and the division would fail.
		if (startX != destX || startY != destY) {
			// Equal to mX * 2^shift / sum, since one shift on each side cancels.
			x = ((mX << shift) << shift) / (sum << shift);
			y = ((mY << shift) << shift) / (sum << shift);
		}

		startX = startX + x;
		startY = startY + y;
		
		if (Math.abs(mX) <= Math.abs(x) && Math.abs(mY) <= Math.abs(y)) {
			startX = destX;
			startY = destY;
		}
	}
	
	public void loadBackground(){
		try{
			imgBackground = Image.createImage(source+"/bg.png");
		}catch(Exception e){
			trace("Error loadBackground"+e);
		}
	}
	
	public void releaseBackground(){
		imgBackground = null;
		System.gc();
	}
		
	public void loadSplash(){
		try{
			imgSplash = Image.createImage(source+"/s.png");
		}catch(Exception e){
			trace("Error loadSplash"+e);
		}
	}
	
	public void releaseSplash(){
		imgSplash = null;
		System.gc();
	}
	
	public void loadLogo(){
		try{
			imgLogo = Image.createImage(source+"/l.png");
		}catch(Exception e){
			trace("Error loadLogo"+e);
		}
	}
	
	public void releaseLogo(){
		imgLogo = null;
		System.gc();
	}
	
	public void loadMenu(){
		try{
			imgMenuTop = Image.createImage(source+"/menu_part3.png");
			imgMenuBottom = Image.createImage(source+"/menu_part4.png");
			imgMenuLeft = Image.createImage(source+"/menu_part1.png");
			imgMenuRight = Image.createImage(source+"/menu_part2.png");
			imgGameLogo = Image.createImage(source+"/head_line.png");
		}catch(Exception e){
			trace("Error loadMenu"+e);
		}
	}
	
	public void releaseMenu(){
		imgMenuTop = null;
		imgMenuBottom = null;
		imgMenuLeft = null;
		imgMenuRight = null;
		imgGameLogo = null;
		System.gc();
	}
	
	public void loadIcons(){
		try{
			imgButton = Image.createImage(source+"/buton.png");
			Image tmpImg = Image.createImage(source+"/icons.png");
			sprIcon = new Sprite(tmpImg, tmpImg.getWidth()/13, tmpImg.getHeight());
			tmpImg = null;
			System.gc();
			
			tmpImg = Image.createImage(source+"/stars.png");
			sprStars = new Sprite(tmpImg, tmpImg.getWidth()/2, tmpImg.getHeight());
			tmpImg = null;
			System.gc();
			
			imgBoard = Image.createImage(source+"/board.png");
		}catch(Exception e){
			trace("Error loadIcons"+e);
		}
	}
	
	public void releaseIcons(){
		sprIcon = null;
		System.gc();
	}
	
	/**
	 * The panel skin has three stacked frames (top cap, middle, bottom cap) used by paintTable;
	 * the sprSipky strip has one frame drawn at the left edge and one at the right.
	 */
	public void loadTable(){
			try{
				Image tmpImg = Image.createImage(source+"/dcSkin.png");
				sprTable  = new Sprite(tmpImg, tmpImg.getWidth(), tmpImg.getHeight() / 3);
				tmpImg = null;
				System.gc();
				
				tmpImg = Image.createImage(source+"/sipky.png");
				sprSipky  = new Sprite(tmpImg, tmpImg.getWidth(), tmpImg.getHeight() / 2);
				tmpImg = null;
				System.gc();
				
				// Key cuts need keySliceH; it is set again whenever a game starts.
				keySliceH = Defines.HEIGHT >> 2;
			}catch(Exception e){
				trace("Error loadTable"+e);
			}
	}
	
	public void releasetable(){
		sprTable = null;
		System.gc();
	}
	
	/**
	 * Locks every level except the first and computes the level-select grid geometry.
	 */
	public void initLevels(){
		for(int i=0;i<MAX_LEVELS;i++)	
			levelScore[i] = INT_NULL; 

		// -1 opens the first level with no stars.
		levelScore[0] = -1;
		
		recordScore = INT_NULL;
			
		// Heights 128, 208 and 260 use fixed gaps. Otherwise the gaps share the free space: in
		// portrait the width minus four buttons is split into five gaps, so width 240 with
		// 40-pixel buttons gives 16.
		if (Defines.HEIGHT == 128)
			levelSpacing = 1;
		else if ( Defines.HEIGHT == 208 )
		{
			levelSpacing = 2;
		} 
		else if ( Defines.HEIGHT == 260 )
		{
			levelSpacing = 2;
		} 
		else if (Defines.WIDTH > Defines.HEIGHT)
			levelSpacing = (Defines.HEIGHT - (imgButton.getWidth() * 5)) / 6;
		else
			levelSpacing = (Defines.WIDTH - (imgButton.getWidth() * 4)) / 5;

		// Centres vertically a block of six button heights and four gaps, less SPACING; every
		// return to level select recomputes it the same way.
		levelY = (Defines.HEIGHT - SPACING - (imgButton.getHeight() * 6) - (levelSpacing * 4)) >> 1;

		levelX = (Defines.WIDTH - (imgButton.getWidth() * 4) - (levelSpacing * 4)) >> 1;
		
	}
	
	/**
	 * Allocates the slot arrays and marks every slot free.
	 */
	public void initObjects(){
		splashesX     		= new int[MAX_OBJECTS];
		splashesY 			= new int[MAX_OBJECTS];
		splashesDuration= new int[MAX_OBJECTS];
		splashesColor   = new int[MAX_OBJECTS];
		
		objectX = new int[MAX_OBJECTS];
		objectY = new int[MAX_OBJECTS];
		objectW = new int[MAX_OBJECTS];
		objectH = new int[MAX_OBJECTS];
		objectSpeed = new int[MAX_OBJECTS];
		objectSpeedY = new int[MAX_OBJECTS];
		objectFrame = new int[MAX_OBJECTS];
		objectType = new int[MAX_OBJECTS];
		objectSpeedBuffer = new int[MAX_OBJECTS];
		
		for(int i=0;i<MAX_OBJECTS;i++){
			splashesX[i] 		    = INT_NULL;
			splashesY[i] 			= INT_NULL;
			splashesDuration[i]=INT_NULL;
			splashesColor[i]=INT_NULL;
			objectX[i] = INT_NULL;
			objectY[i] = INT_NULL;
			objectW[i] = INT_NULL;
			objectH[i] = INT_NULL;
			objectSpeed[i] = INT_NULL;
			objectSpeedY[i] = INT_NULL;
			objectFrame[i] = INT_NULL;
			objectType[i] = INT_NULL;
			objectSpeedBuffer[i] = INT_NULL;
		}
		
		partX = new int[MAX_PARTS];
		partY = new int[MAX_PARTS];
		partW = new int[MAX_PARTS];
		partH = new int[MAX_PARTS];
		partSpeed = new int[MAX_PARTS];
		partSpeedY = new int[MAX_PARTS];
		partFrame = new int[MAX_PARTS];
		partType = new int[MAX_PARTS];
		partSpeedBuffer = new int[MAX_PARTS];
		
		for(int i=0;i<MAX_PARTS;i++){
			partX[i] = INT_NULL;
			partY[i] = INT_NULL;
			partW[i] = INT_NULL;
			partH[i] = INT_NULL;
			partSpeed[i] = INT_NULL;
			partSpeedY[i] = INT_NULL;
			partFrame[i] = INT_NULL;
			partType[i] = INT_NULL;
			partSpeedBuffer[i] = INT_NULL;
		}
		
		// Also fills the trail buffer with INT_NULL, since new int arrays start out as zeros.
		resetSlice();
		
		
	}
	
	/**
	 * Fills levelTask with how many objects of each type level lvl asks for; collison counts them
	 * down. A lvl outside 0..19 leaves every count at zero.
	 */
	public void setLevel(int lvl) {
		for(int i = 0; i < TYPE_COUNT - 1; i++)
			levelTask[i] = 0;
		
		switch (lvl) {
		
		case 0:
			levelTask[OBJ_PARADAJKA] = 1;
			levelTask[OBJ_OLIVA] 		 = 0;
			levelTask[OBJ_SALAMA]    = 0;
			levelTask[OBJ_CIBULA] 	 = 0;
			levelTask[OBJ_HUBA]   	 = 0;
			levelTask[OBJ_SYR] 			 = 0;
			
		break;
		
		case 1:
			levelTask[OBJ_PARADAJKA] = 0;
			levelTask[OBJ_OLIVA] 		 = 1;
			levelTask[OBJ_SALAMA]    = 0;
			levelTask[OBJ_CIBULA] 	 = 1;
			levelTask[OBJ_HUBA]   	 = 0;
			levelTask[OBJ_SYR] 			 = 0;
			
		break;
		
		case 2:
			levelTask[OBJ_PARADAJKA] = 0;
			levelTask[OBJ_OLIVA] 		 = 1;
			levelTask[OBJ_SALAMA]    = 0;
			levelTask[OBJ_CIBULA] 	 = 0;
			levelTask[OBJ_HUBA]			 = 2;
			levelTask[OBJ_SYR] 			 = 0;
			
		break;
		
		case 3:
			levelTask[OBJ_PARADAJKA] = 0;
			levelTask[OBJ_OLIVA] 		 = 2;
			levelTask[OBJ_SALAMA]    = 1;
			levelTask[OBJ_CIBULA] 	 = 0;
			levelTask[OBJ_HUBA]   	 = 1;
			levelTask[OBJ_SYR] 			 = 0;
			
		break;
		
		case 4:
			levelTask[OBJ_PARADAJKA] = 1;
			levelTask[OBJ_OLIVA] 		 = 0;
			levelTask[OBJ_SALAMA]    = 0;
			levelTask[OBJ_CIBULA] 	 = 1;
			levelTask[OBJ_HUBA]   	 = 1;
			levelTask[OBJ_SYR] 			 = 1;
			
		break;
		
		case 5:
			levelTask[OBJ_PARADAJKA] = 1;
			levelTask[OBJ_OLIVA] 		 = 1;
			levelTask[OBJ_SALAMA]    = 0;
			levelTask[OBJ_CIBULA] 	 = 2;
			levelTask[OBJ_HUBA]   	 = 0;
			levelTask[OBJ_SYR] 			 = 1;
			
		break;
		
		case 6:
			levelTask[OBJ_PARADAJKA] = 0;
			levelTask[OBJ_OLIVA] 		 = 2;
			levelTask[OBJ_SALAMA]    = 2;
			levelTask[OBJ_CIBULA] 	 = 0;
			levelTask[OBJ_HUBA]   	 = 0;
			levelTask[OBJ_SYR] 			 = 1;
			
		break;
		
		case 7:
			levelTask[OBJ_PARADAJKA] = 3;
			levelTask[OBJ_OLIVA] 		 = 0;
			levelTask[OBJ_SALAMA]    = 0;
			levelTask[OBJ_CIBULA] 	 = 2;
			levelTask[OBJ_HUBA]   	 = 0;
			levelTask[OBJ_SYR] 			 = 1;
			
		break;
		
		case 8:
			levelTask[OBJ_PARADAJKA] = 0;
			levelTask[OBJ_OLIVA] 		 = 2;
			levelTask[OBJ_SALAMA]    = 0;
			levelTask[OBJ_CIBULA] 	 = 2;
			levelTask[OBJ_HUBA]   	 = 1;
			levelTask[OBJ_SYR] 			 = 1;
			
		break;
		
		case 9:
			levelTask[OBJ_PARADAJKA] = 0;
			levelTask[OBJ_OLIVA] 		 = 1;
			levelTask[OBJ_SALAMA]    = 0;
			levelTask[OBJ_CIBULA] 	 = 3;
			levelTask[OBJ_HUBA]   	 = 1;
			levelTask[OBJ_SYR] 			 = 3;
			
		break;
		
		case 10:
			levelTask[OBJ_PARADAJKA] = 0;
			levelTask[OBJ_OLIVA] 		 = 2;
			levelTask[OBJ_SALAMA]    = 2;
			levelTask[OBJ_CIBULA] 	 = 3;
			levelTask[OBJ_HUBA]   	 = 0;
			levelTask[OBJ_SYR] 			 = 1;
			
		break;
		
		case 11:
			levelTask[OBJ_PARADAJKA] = 3;
			levelTask[OBJ_OLIVA] 		 = 0;
			levelTask[OBJ_SALAMA]    = 2;
			levelTask[OBJ_CIBULA] 	 = 3;
			levelTask[OBJ_HUBA]   	 = 1;
			levelTask[OBJ_SYR] 			 = 0;
			
		break;
		
		case 12:
			levelTask[OBJ_PARADAJKA] = 1;
			levelTask[OBJ_OLIVA] 		 = 1;
			levelTask[OBJ_SALAMA]    = 3;
			levelTask[OBJ_CIBULA] 	 = 2;
			levelTask[OBJ_HUBA]   	 = 0;
			levelTask[OBJ_SYR] 			 = 2;
			
		break;
		
		case 13:
			levelTask[OBJ_PARADAJKA] = 1;
			levelTask[OBJ_OLIVA] 		 = 3;
			levelTask[OBJ_SALAMA]    = 0;
			levelTask[OBJ_CIBULA] 	 = 2;
			levelTask[OBJ_HUBA]   	 = 2;
			levelTask[OBJ_SYR] 			 = 0;
			
		break;
		
		case 14:
			levelTask[OBJ_PARADAJKA] = 1;
			levelTask[OBJ_OLIVA] 		 = 3;
			levelTask[OBJ_SALAMA]    = 0;
			levelTask[OBJ_CIBULA] 	 = 0;
			levelTask[OBJ_HUBA]   	 = 3;
			levelTask[OBJ_SYR] 			 = 1;
		
		break;
		
		case 15:
			levelTask[OBJ_PARADAJKA] = 3;
			levelTask[OBJ_OLIVA] 		 = 0;
			levelTask[OBJ_SALAMA]    = 1;
			levelTask[OBJ_CIBULA] 	 = 0;
			levelTask[OBJ_HUBA]   	 = 4;
			levelTask[OBJ_SYR] 			 = 2;
		
		break;
		
		case 16:
			levelTask[OBJ_PARADAJKA] = 1;
			levelTask[OBJ_OLIVA] 		 = 2;
			levelTask[OBJ_SALAMA]    = 2;
			levelTask[OBJ_CIBULA] 	 = 3;
			levelTask[OBJ_HUBA]   	 = 1;
			levelTask[OBJ_SYR] 			 = 1;
		
		break;
		
		case 17:
			levelTask[OBJ_PARADAJKA] = 1;
			levelTask[OBJ_OLIVA] 		 = 4;
			levelTask[OBJ_SALAMA]    = 0;
			levelTask[OBJ_CIBULA] 	 = 2;
			levelTask[OBJ_HUBA]   	 = 3;
			levelTask[OBJ_SYR] 			 = 1;
		
		break;
		
		case 18:
			levelTask[OBJ_PARADAJKA] = 3;
			levelTask[OBJ_OLIVA] 		 = 2;
			levelTask[OBJ_SALAMA]    = 3;
			levelTask[OBJ_CIBULA] 	 = 0;
			levelTask[OBJ_HUBA]   	 = 2;
			levelTask[OBJ_SYR] 			 = 4;
		
		break;
		
		case 19:
			levelTask[OBJ_PARADAJKA] = 4;
			levelTask[OBJ_OLIVA] 		 = 3;
			levelTask[OBJ_SALAMA]    = 2;
			levelTask[OBJ_CIBULA] 	 = 3;
			levelTask[OBJ_HUBA]   	 = 2;
			levelTask[OBJ_SYR] 			 = 4;
		
		break;
			
		}
	}


	public static void trace(String s) {
		  System.out.println(s);
	}

	/**
	 * Clears to black first, so a background smaller than the screen leaves no stale pixels.
	 */
	public void paintBck(Graphics g){
		/* BACKGORUND */
		g.setColor(0);
		g.fillRect(0,0,Defines.WIDTH,Defines.HEIGHT);
		g.drawImage(imgBackground, 0, 0, 0);
	}

	/**
	 * Draws the frozen game, then three centred buttons stacked SPACING apart. menu_y centres the
	 * block: height 320, 40-pixel buttons and SPACING 5 give (320 - 120 - 10) / 2 = 95. The
	 * selected button is raised by selectedOffset.
	 */
	public void paintGameMenu(Graphics g){
		int menu_y = (Defines.HEIGHT - (imgButton.getHeight()*3) - (SPACING << 1)) >> 1;
		int space = imgButton.getHeight() + SPACING;
		int tmp = 0;
		
		paintGame(g);
		
		if(gameMenuSelected == 0) tmp = selectedOffset; else tmp = 0;
		paintCenterButton(BTN_PLAY, menu_y - tmp, g);
			
		if(gameMenuSelected == 1) tmp = selectedOffset; else tmp = 0;
		// The second button's icon shows the current sound state.
		if(music) paintCenterButton(BTN_SOUND, menu_y + space - tmp, g);
		else paintCenterButton(BTN_NOSOUND, menu_y + space - tmp, g);
		
		if(gameMenuSelected == 2) tmp = selectedOffset; else tmp = 0;
		paintCenterButton(BTN_MENU, menu_y + (space << 1) - tmp, g);
	}
	
	/**
	 * Draws a panel of height h at pY from the three-frame skin. Middle frames are tiled under a
	 * clip that spares the caps, then the top and bottom caps are drawn. With 10-pixel frames and
	 * h 55, the loop paints six middle tiles, clipped to the 35 pixels between the caps.
	 */
	public void paintTable(int pY, int h, Graphics g){
		g.setClip(0, pY + sprTable.getHeight(), Defines.WIDTH, h - (sprTable.getHeight() << 1));
	  for (int i = 0; i < h/sprTable.getHeight()+1; i++)
	  {
			sprTable.setFrame(1);
		  sprTable.setPosition(0, (i + 1) * sprTable.getHeight() + pY);
		  sprTable.paint(g);
		}
		
		// The clip goes back to the full screen, which later drawing on this Graphics relies on.
		g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
		sprTable.setFrame(0);
		sprTable.setPosition(0,pY);
		sprTable.paint(g);
		sprTable.setFrame(2);
		sprTable.setPosition(0, pY + h - sprTable.getHeight());
		sprTable.paint(g);
	}
	
	/**
	 * Lays the four menu images around the screen centre, each anchored on its side touching the
	 * centre, and pushes the selected one outward by selectedOffset.
	 */
	public void paintMenuItems(Graphics g){
		int tmp = 0;
		/* top line */
		if(Defines.HEIGHT > 128 && Defines.HEIGHT != 260 ){
			g.drawImage(imgGameLogo, Defines.WIDTH >> 1, (Defines.HEIGHT >> 1) - imgMenuTop.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
		}
		/* menu items */
		if(menuSelected == 0) 
			tmp = selectedOffset;
		else
			tmp = 0;
		g.drawImage(imgMenuTop, Defines.WIDTH >> 1, (Defines.HEIGHT >> 1) - tmp, Graphics.HCENTER | Graphics.BOTTOM);
		
		if(menuSelected == 1) 
			tmp = selectedOffset;
		else
			tmp = 0;
		g.drawImage(imgMenuBottom, Defines.WIDTH >> 1,(Defines.HEIGHT >> 1) + tmp, Graphics.HCENTER | Graphics.TOP);
		
		if(menuSelected == 2) 
			tmp = selectedOffset;
		else
			tmp = 0;
		g.drawImage(imgMenuLeft, (Defines.WIDTH >> 1) - tmp, Defines.HEIGHT >> 1, Graphics.RIGHT | Graphics.VCENTER);
		
		if(menuSelected == 3) 
			tmp = selectedOffset;
		else
			tmp = 0;
		g.drawImage(imgMenuRight, (Defines.WIDTH >> 1) + tmp, Defines.HEIGHT >> 1, Graphics.LEFT | Graphics.VCENTER);
	}
	
	public void paintMenu(Graphics g){
		paintBck(g);
		
		paintMenuItems(g);
		
		// The left soft key toggles sound in the menu, so its icon shows the current state.
		paintLeftButton(music ? BTN_SOUND : BTN_NOSOUND, g);
		paintRightButton(BTN_QUIT, g);
		
	}
	
	/**
	 * Button in the bottom-left corner, SPACING from both edges, with the icon frame centred on
	 * it; fnKeyTouch tests the same corner.
	 */
	public void paintLeftButton(int icon, Graphics g){
		g.drawImage(imgButton,SPACING, Defines.HEIGHT - SPACING - imgButton.getHeight(), 0);
		sprIcon.setFrame(icon);
		sprIcon.setPosition(SPACING + ((imgButton.getWidth() - sprIcon.getWidth()) >> 1), Defines.HEIGHT - SPACING - imgButton.getHeight() + ((imgButton.getHeight() - sprIcon.getHeight()) >> 1));
		sprIcon.paint(g);
	}
	
	public void paintCenterButton(int icon, int y, Graphics g){
		g.drawImage(imgButton, (Defines.WIDTH - imgButton.getWidth()) >> 1, y , 0);
		sprIcon.setFrame(icon);
		sprIcon.setPosition((Defines.WIDTH - sprIcon.getWidth()) >> 1, ((imgButton.getHeight() - sprIcon.getHeight()) >> 1) + y);
		sprIcon.paint(g);
	}
	
	public void paintRightButton(int icon, Graphics g){
		g.drawImage(imgButton, Defines.WIDTH - SPACING - imgButton.getWidth(), Defines.HEIGHT - SPACING - imgButton.getHeight() , 0);
		sprIcon.setFrame(icon);
		sprIcon.setPosition((Defines.WIDTH - SPACING - imgButton.getWidth()) + ((imgButton.getWidth() - sprIcon.getWidth()) >> 1), Defines.HEIGHT - SPACING - imgButton.getHeight() + ((imgButton.getHeight() - sprIcon.getHeight()) >> 1));
		sprIcon.paint(g);
	}
	
	/**
	 * Puts a splash at the cut object's position in the first free splash slot for 20 steps; if
	 * every slot is busy, nothing is added. Types 3 and 4 get color 0, types 0, 1 and 5 color 1,
	 * types 2 and 6 color 2.
	 */
	public void addSplash(int objId){
		int ID = INT_NULL;
		for (int i = 0; i < MAX_OBJECTS; i++)
		{
			if (splashesX[i] == INT_NULL)
			{
				ID = i;
				// Pushing i past the end stops the loop at the first free slot.
				i = MAX_OBJECTS; /* end loop */
			}
		}
		if(ID != INT_NULL)
		{
			splashesX[ID] = objectX[objId];
			splashesY[ID] = objectY[objId];
			splashesDuration[ID] = 20;
			if (objectType[objId] == OBJ_PARADAJKA || objectType[objId] == OBJ_SALAMA)
			{
				splashesColor[ID] = 0;
			} else if (objectType[objId] == OBJ_HUBA || objectType[objId] == OBJ_CIBULA || 
					objectType[objId] == OBJ_SYR) 
			{
				splashesColor[ID] = 1;
			}
			else if (objectType[objId] == OBJ_OLIVA || objectType[objId] == 6) 
			{
				splashesColor[ID] = 2;
			}
		}
	}
	
	/**
	 * Spawns the two halves of a cut object in the first two free part slots found in one pass.
	 * One drifts right (+1) and one left (-1); both fall at a downward speed of at least 8 and
	 * keep the object's motion remainder. With only one free slot, only the first half appears.
	 */
	public void addParts(int objId){
		
		int ID = INT_NULL, ID2 = INT_NULL;
		for (int i = 0; i < MAX_PARTS; i++)
		{
			if (partX[i] == INT_NULL && ID == INT_NULL)
			{
				ID = i;
			} else if (partX[i] == INT_NULL && ID2 == INT_NULL) 
			{
				ID2 = i;
				i = MAX_PARTS; /* end loop */
			}
		}
		
		if(ID != INT_NULL)
		{
			partFrame[ID] = 0;
			partX[ID] = objectX[objId];
			partY[ID] = objectY[objId];
			// The half sprites of type t sit at t*2 and t*2+1.
			partType[ID] = (objectType[objId] * 2);
			partSpeed[ID] = 1;
			partSpeedBuffer[ID] = objectSpeedBuffer[objId];
			if (objectSpeedY[objId] < 8)
				partSpeedY[ID] = 8;
			else
				partSpeedY[ID] = objectSpeedY[objId];
			partW[ID] = sprGameObjectPart[partType[ID]].getWidth();
			partH[ID] = sprGameObjectPart[partType[ID]].getHeight();
		}
		
		if(ID2 != INT_NULL)
		{
			partFrame[ID2] = 0;
			partX[ID2] = objectX[objId];
			partY[ID2] = objectY[objId];
			partType[ID2] = (objectType[objId] * 2) + 1;
			partSpeed[ID2] = -1;
			partSpeedBuffer[ID2] = objectSpeedBuffer[objId];
			if (objectSpeedY[objId] < 8)
				partSpeedY[ID2] = 8;
			else
				partSpeedY[ID2] = objectSpeedY[objId];
			partW[ID2] = sprGameObjectPart[partType[ID2]].getWidth();
			partH[ID2] = sprGameObjectPart[partType[ID2]].getHeight();
		}
		
		
	}
	
	/**
	 * Tests one cut point against every live object. A hit needs the point strictly less than half
	 * the width and half the height from the object's centre: for a 40 by 30 object at (100, 100),
	 * (119, 114) hits and (120, 100) misses. Every object under the point is handled in the same
	 * call.
	 */
	public void collison(int startX, int startY){
		for (int i = 0; i < MAX_OBJECTS; i++) {
			if (objectX[i] != INT_NULL) {
				int dX = Math.abs(startX - objectX[i]);
				int dY = Math.abs(startY - objectY[i]);

				if (dX < (objectW[i] >> 1) && dY < (objectH[i] >> 1)) 
				{	
					
					// The last type costs a life and gives no halves and no points.
					if(objectType[i] == TYPE_COUNT - 1)
					{
						removeLife();
						
						
					} else
					{
							addParts(i);
							comboCounter++;
							score++;
							// Six cuts in one stroke end it at once; resetSlice then banks the
							// combo, so comboValue never exceeds 6.
							if(comboCounter == 6)
							{	
								resetSlice();
							}
					
					}
					
						
					addSplash(i);
											
					generateParticles( 30, objectX[i], objectY[i], objectSpeed[i], objectSpeedY[i], objectType[i] );
					
					// In arcade mode, cutting a type the task no longer needs costs a life;
					// otherwise the remaining count for that type drops by one.
					if (objectType[i] != TYPE_COUNT - 1) 
					{
						if (arcade && levelTask[objectType[i]] < 1)
							removeLife();
						else if (arcade && levelTask[objectType[i]] > 0)
							levelTask[objectType[i]]--;
						
					}
					
					vibrate(20);
					// Removed only after its position has been used for the splash and the
					// particles.
					removeObject(i);
					
					if(arcade)
						checkWin();
					
					
				}
			}
		}
	}
	
	/**
	 * Declares the level won once no task count is above zero. It records the stars, unlocks the
	 * next level, saves, and switches to the win screen, whose panel appears after 10 steps.
	 */
	public void checkWin() {
		
		boolean win = true;
		for (int i = 0; i < TYPE_COUNT - 1; i++) {

			if ( levelTask[i] > 0 )
				win = false;
		}
		
		if (win ) 
		{
			// With three lives left this stores 2, which lights all three stars; a better earlier
			// score is kept.
			if ( levelScore[ level ] < playerLife - 1 )
				levelScore[ level ] = playerLife - 1;
			
			trace("score " + levelScore[ level ]);
			
				
			// Index 19 is the last level. The next level is opened only while still locked, so a
			// replay keeps its stars.
			if ( level < 19 ) {
				if ( levelScore[ level + 1 ] == INT_NULL )
					levelScore[ level + 1 ] = -1; // open level
			}
			
			winCounter = 10;
			
			state.saveGame("B");
			mode = 9;
			resetShake();
		}
	}
	
	public void paintSplashes(Graphics g){
		for(int i=0;i<MAX_OBJECTS;i++){
			if (splashesX[i] != INT_NULL)
			{
				sprSplash.setFrame(splashesColor[i]);
				sprSplash.setPosition(splashesX[i] - (sprSplash.getWidth() >> 1), splashesY[i] - (sprSplash.getHeight() >> 1));
				sprSplash.paint(g);
			}
		}
	}
	
	/**
	 * Sprites are drawn centred on their stored positions, objects first and halves over them.
	 */
	public void paintGameObject(Graphics g){
		for(int i=0;i<MAX_OBJECTS;i++){
			if (objectX[i] != INT_NULL) {
			
				sprGameObject[objectType[i]].setFrame(objectFrame[i]);
				sprGameObject[objectType[i]].setPosition(objectX[i] - (objectW[i] >> 1), objectY[i] - (objectH[i] >> 1));
				sprGameObject[objectType[i]].paint(g);
			}
		}
		
		for (int i = 0; i < MAX_PARTS; i++) {
			if (partX[i] != INT_NULL) {
				sprGameObjectPart[partType[i]].setFrame(partFrame[i]);

				sprGameObjectPart[partType[i]].setPosition(partX[i] - (partW[i] >> 1), partY[i] - (partH[i] >> 1));
				sprGameObjectPart[partType[i]].paint(g);
			}
		}
		
		
	}

	/**
	 * Draws MAX_LIFE icons left to right above the bottom edge; icon i shows the empty frame once
	 * playerLife is i or less, and the row shakes while shakeLives is positive.
	 */
	public void paintLives(Graphics g) {
 
		int shakeLiveX = 0, shakeLiveY = 0;
		if (shakeLives > 0) {
			shakeLiveX = shakeX;
			shakeLiveY = shakeY;
		}
		
		for (int i = 0; i < MAX_LIFE; i++)
		{	
			if (playerLife <= i)
				sprLife.setFrame(1);
			else
				sprLife.setFrame(0);
			sprLife.setPosition(SPACING + (sprLife.getWidth() * i) + shakeLiveX,  Defines.HEIGHT - SPACING - sprLife.getHeight() + shakeLiveY);
			sprLife.paint(g);
			
		}
	}

	/**
	 * The score is shown only in the endless mode.
	 */
	public void paintScore(Graphics g) {
		if (!arcade) {
			int shakeScoreX = 0, shakeScoreY = 0;
			if (shakeScore > 0) {
				shakeScoreX = shakeX;
				shakeScoreY = shakeY;
			}
			scoreFont.DrawText(g, SPACING + shakeScoreX, SPACING + shakeScoreY, "" + score);
		}
	}
	
	/**
	 * Draws the trail as a polyline through consecutive stored points, with a second line offset
	 * by a pixel or two for thickness; it stops at the first unset point.
	 */
	public void paintSlice(Graphics g){
		g.setColor(0xffffff);
		
		for(int i=0;i<SLICE_PARTS;i++)
		{
			if (slicePartX[i] != INT_NULL && slicePartX[i + 1] != INT_NULL)
			{
				g.drawLine(slicePartX[i], slicePartY[i], slicePartX[i + 1], slicePartY[i + 1]);
				g.drawLine(slicePartX[i] + 2, slicePartY[i] + 1, slicePartX[i + 1] + 1, slicePartY[i + 1] + 2);
			} else
				i = SLICE_PARTS;
		}
		
	
	}
	
	/**
	 * Shows imgCombo above the centre while comboDelay lasts. comboValue is 3 to 6, giving frames
	 * 0 to 3 left of centre, with frame 4 to the right.
	 */
	public void paintCombo(Graphics g){
		if(comboDelay > 0) {
			int comboY = (Defines.HEIGHT>>1) - imgCombo.getHeight();
			g.drawImage(imgCombo,  (Defines.WIDTH - imgCombo.getWidth()) >> 1, comboY, 0);
			sprComboValue.setFrame(comboValue - 3);
			sprComboValue.setPosition( (Defines.WIDTH >> 1 ) - sprComboValue.getWidth(), Defines.HEIGHT >> 1);
			sprComboValue.paint(g);
			sprComboValue.setFrame(4);
			sprComboValue.setPosition( (Defines.WIDTH >> 1 ) , Defines.HEIGHT >> 1);
			sprComboValue.paint(g);
		}
	}
	/**
	 * Builds a full-width cut for keypad play along row y1 (rows 1 to 3, keySliceH apart). The
	 * right end goes into the trail first, then slice stores the left start and walks the line,
	 * testing collisions. With height 320, row 2 runs from (0, 160) to (width, 161).
	 */
	public void keySlice(int y1, int y2){
		
		if(!touchDevice){
		resetSlice();
		
		startX = 0;
		startY = (keySliceH * y1);
		
		newX = Defines.WIDTH;
		// The line ends one pixel below row y2.
		newY = (keySliceH * y2) + 1;
		
		slicePartX[0] = newX;
		slicePartY[0] = newY;
		
		slice();
		}
	}
	
	/**
	 * Marks the three key rows with sprSipky frames at both edges, centred on each row line.
	 */
	public void paintKeySlice(Graphics g){
		if(!touchDevice){
				for(int i = 1; i < 4; i++){
				sprSipky.setFrame(0);
				sprSipky.setPosition(0,(keySliceH*i) - (sprSipky.getHeight() >> 1) );
				sprSipky.paint(g);
				
				sprSipky.setFrame(1);
				sprSipky.setPosition(Defines.WIDTH - sprSipky.getWidth(),(keySliceH*i) - (sprSipky.getHeight() >> 1) );
				sprSipky.paint(g);
				}
		}
		
	}
	
	/**
	 * Paints the game scene. Once winCounter reaches zero, it adds a panel five instruction-font
	 * lines tall with the two texts and three stars.
	 */
	public void paintWin(Graphics g) {
		paintBck(g);
		paintSplashes(g);
		paintGameObject(g);
		Particles.paintParticles(g);
		paintLives(g);
		paintScore(g);
		paintSlice(g);
		paintKeySlice(g);
		
		if (winCounter == 0) {
			int tableH = (instFont.getHeight() * 5) + (sprTable.getHeight()*2);

			int tableY = (Defines.HEIGHT - tableH) >> 1;

			paintTable((Defines.HEIGHT - tableH) >> 1, tableH, g);

			instFont.DrawText(g,
					(Defines.WIDTH - instFont.GetTextWidth(texts
							.getHashedString("LEVEL"))) >> 1,
					tableY + sprTable.getHeight(),
					texts.getHashedString("LEVEL"));
			instFont.DrawText(
					g,
					(Defines.WIDTH - instFont.GetTextWidth(texts
							.getHashedString("COMPLETED"))) >> 1,
					tableY + sprTable.getHeight()
							+ ((instFont.getHeight() * 3) >> 1), texts
							.getHashedString("COMPLETED"));
			// Stars sit two star widths apart, so the row spans five widths and is centred on that
			// span.
			int starX = (Defines.WIDTH - (sprStars.getWidth() * 5)) >> 1;
			for (int star = 0; star < 3; star++) {
				// Lives left decide the stars: three lives light all three, one life lights one.
				if (playerLife - 1 >= star)
					sprStars.setFrame(0);
				else
					sprStars.setFrame(1);
				sprStars.setPosition(starX + (sprStars.getWidth() << 1) * star,
						tableY + sprTable.getHeight()
								+ instFont.getHeight() * 3);
				sprStars.paint(g);
			}
			paintRightButton(BTN_YES, g);
		}
	}
	
	/**
	 * Same scene as paintWin, with a one-line panel.
	 */
	public void paintGameOver(Graphics g) {
		paintBck(g);
		paintSplashes(g);
		paintGameObject(g);
		Particles.paintParticles(g);
		paintLives(g);
		paintScore(g);
		paintSlice(g);

		paintKeySlice(g);
				
		
		if (winCounter == 0) {
			int tableH = instFont.getHeight() + (sprTable.getHeight()*2);

			int tableY = (Defines.HEIGHT - tableH) >> 1;

			paintTable((Defines.HEIGHT - tableH) >> 1, tableH, g);

			instFont.DrawText(g, (Defines.WIDTH - instFont
					.GetTextWidth(texts.getHashedString("GAME_OVER"))) >> 1,
					tableY + sprTable.getHeight(), texts
							.getHashedString("GAME_OVER"));
			paintRightButton(BTN_YES, g);
		}
	}

	/**
	 * Layer order: background, splashes, objects and halves, particles, lives and score, trail,
	 * combo, row markers.
	 */
	public void paintGame(Graphics g) {
		paintBck(g);
		paintSplashes(g);
		paintGameObject(g);
		Particles.paintParticles(g);
		paintLives(g);
		paintScore(g);
		paintSlice(g);
		paintCombo(g);
		paintKeySlice(g);
	}
	
	/**
	 * Text is clipped to the panel interior and shifted up by the non-positive tableMove.
	 */
	public void paintInstructions(Graphics g){
		paintBck(g);
		paintTable(instY, instH, g);
		g.setClip(0, instClipY, Defines.WIDTH, instClipH);
		cfont.drawLineSeparatedText(vecInstructions, 0, SPACING, instClipY + tableMove, Defines.WIDTH - (SPACING << 1), instTextH, g);
		g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
		paintLeftButton(BTN_BACK, g);
	}
	
	public void paintGameCompleted(Graphics g){
		paintBck(g);
		paintTable(instY, instH, g);
		g.setClip(0, instClipY, Defines.WIDTH, instClipH);
		cfont.drawLineSeparatedText(vecInstructions, 0, SPACING, instClipY + tableMove, Defines.WIDTH - (SPACING << 1), 1000, g);
		g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
		paintRightButton(BTN_YES, g);
	}
	
	public void paintLogo(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
		g.drawImage(imgLogo, (Defines.WIDTH - imgLogo.getWidth()) >> 1,
				(Defines.HEIGHT - imgLogo.getHeight()) >> 1, 0);
	}
	
	public void paintsplash(Graphics g) {
		g.drawImage(imgSplash, (Defines.WIDTH - imgSplash.getWidth()) >> 1,
				(Defines.HEIGHT - imgSplash.getHeight()) >> 1, 0);
	}
	
	/**
	 * Centres imgBoard at y and centres the string on it in the menu font.
	 */
	public void paintBoardDialog(int y, String str, Graphics g){
		g.drawImage(imgBoard, (Defines.WIDTH - imgBoard.getWidth()) >> 1 , y, 0);
		menuFont.DrawText(g, (Defines.WIDTH - menuFont.GetTextWidth(str)) >> 1, ((imgBoard.getHeight() - menuFont.getHeight()) >> 1) + y,  str);
	}
	
	public void paintIcon(int x, int y, int icon, Graphics g){
		g.drawImage(imgButton, x, y, 0);
		sprIcon.setFrame(icon);
		sprIcon.setPosition((( imgButton.getWidth() - sprIcon.getWidth() ) >> 1 ) + x , (( imgButton.getHeight() - sprIcon.getHeight() ) >> 1 ) + y);
		sprIcon.paint(g);
	}
	
	/**
	 * Draws a level button with its 1-based number and three stars beneath; lvl - 1 indexes
	 * levelScore. The spare height is cut into thirds, one above the number and two below the
	 * stars.
	 */
	public void paintLevelIcon( int x, int y, int lvl, Graphics g )
	{
		int tmpX = 0, ySpacing = ( imgButton.getHeight() - menuFont.getHeight() - sprStars.getHeight() ) / 3;

		g.drawImage( imgButton, x, y, 0 );
		menuFont.DrawText(g, (( imgButton.getWidth() - menuFont.GetTextWidth(""+ lvl)) >> 1 ) + x , y + ySpacing, "" + lvl);
		
		
		tmpX = ( imgButton.getWidth() - ( sprStars.getWidth() * 3 ) ) >> 1;
		
		for ( int i = 0; i < 3; i++ ) {

			// levelScore -1 lights no star, 0 lights one, 2 lights all three.
			if ( levelScore[ lvl - 1 ] >= i )
				sprStars.setFrame( 0 );
			else
				sprStars.setFrame( 1 );
			
			sprStars.setPosition( x + tmpX + ( sprStars.getWidth() * i ), y + ySpacing + menuFont.getHeight() );
			sprStars.paint( g );
		}
		
	}
	
	/**
	 * Draws the 5-row, 4-column grid, where row i, column j is level i*4+j. The keypad-selected
	 * cell is drawn with the shake offsets, which updateEffects keeps changing on level select for
	 * key play. Locked levels show BTN_LOCK.
	 */
	public void paintLevelIcons( Graphics g )
	{
		int levelID = 0;

		for ( int i = 0; i < 5; i ++ )
		{
			for ( int j = 0; j < 4; j++ )
			{
				levelID = i * 4 + j;
				if ( levelID == ( levelSelectedY * 4 + levelSelectedX ) )
				{
					if ( levelScore[ levelID ] != INT_NULL ) {
						paintLevelIcon(levelSpacing + (imgButton.getWidth() + levelSpacing ) * j + shakeX + levelX, levelY + (imgButton.getHeight() + levelSpacing) * i + shakeY, levelID + 1, g);
					} 
					else
					{
						paintIcon( levelSpacing + (imgButton.getWidth() + levelSpacing ) * j + shakeX + levelX, levelY + (imgButton.getHeight() + levelSpacing) * i + shakeY, BTN_LOCK, g);
					}
				} 
				else
				{
					if ( levelScore[ levelID ] != INT_NULL ) {
						paintLevelIcon(levelSpacing + (imgButton.getWidth() + levelSpacing ) * j + levelX, levelY + (imgButton.getHeight() + levelSpacing) * i, levelID + 1, g);
					} 
					else
					{
						paintIcon( levelSpacing + (imgButton.getWidth() + levelSpacing ) * j + levelX, levelY + (imgButton.getHeight() + levelSpacing) * i, BTN_LOCK, g);
					}
				}						
			}
			
		}
	
	}
	
	public void paintLevelSelect(Graphics g){
		
		paintBck(g);
		paintLevelIcons( g );
		paintLeftButton( BTN_BACK, g );
	}
	
	/**
	 * Lists the current level's needed objects in a clipped, scrolled panel under the level board.
	 * Each row holds a count button left of centre and the object sprite right of centre; rows are
	 * objectMaxH + SPACING apart and shifted by levelTaskY.
	 */
	public void paintTaskItems( Graphics g )
	{	
		paintBoardDialog( SPACING, "LEVEL " + ( level + 1 ), g );
		int itemH = objectMaxH ;
		int yOffset = ( SPACING << 1 ) + imgBoard.getHeight() + sprTable.getHeight();

		int itemY = 0;
		
		paintTable( yOffset - sprTable.getHeight(), levelTaskH + ( sprTable.getHeight() << 1 ), g );
		
		g.setClip( 0, yOffset, Defines.WIDTH, levelTaskH );
		
		for ( int i = 0; i < TYPE_COUNT - 1; i++ )
		{
			if ( levelTask[ i ] > 0 )
			{
				int btnX = ( Defines.WIDTH >> 1 ) - imgButton.getWidth() - SPACING;
				int btnY = ( ( itemH + SPACING ) * itemY ) + ( ( itemH - imgButton.getHeight() ) >> 1 ) + yOffset + levelTaskY;
				g.drawImage( imgButton, btnX, btnY, 0 );
				
				String str = levelTask[ i ] + "X";
				
				menuFont.DrawText(g, (( imgButton.getWidth() - menuFont.GetTextWidth(str)) >> 1 ) + btnX , (( imgButton.getHeight() - menuFont.getHeight()) >> 1) + btnY, str);

				
				
				sprGameObject[ i ].setFrame( 0 );
				sprGameObject[ i ].setPosition( ( Defines.WIDTH >> 1 ) + SPACING + ( ( objectMaxW - sprGameObject[ i ].getWidth() ) >> 1 ),
																				( ( objectMaxH - sprGameObject[ i ].getHeight() ) >> 1 ) + btnY );
				sprGameObject[ i ].paint( g );
				
			
				itemY ++;
			}
		}
		
		g.setClip( 0, 0, Defines.WIDTH, Defines.HEIGHT );

	}
	
	public void paintLevelTask( Graphics g )
	{
		paintBck( g );
		paintTaskItems( g );
		paintLeftButton( BTN_BACK, g );
		paintRightButton( BTN_PLAY, g );
	}
	
	/**
	 * Sound choice screen: the left button declines sound, and the right one turns it on.
	 */
	public void paintSounds(Graphics g) {
		paintBck(g);
		paintsplash(g);
		paintBoardDialog( ( Defines.HEIGHT - imgBoard.getHeight() ) >> 1 , texts.getHashedString("ENABLE_SOUNDS"), g);
		
		paintLeftButton(BTN_NOSOUND, g);
		paintRightButton(BTN_SOUND, g);
	}
	
	public void paintLoading(Graphics g){
		g.drawImage(imgBoard, (Defines.WIDTH - imgBoard.getWidth()) >> 1 , (Defines.HEIGHT - imgBoard.getHeight()) >> 1, 0);
		// The shift binds after the subtraction, so the text y is (height - font height) / 2.
		menuFont.DrawText(g, (Defines.WIDTH - menuFont.GetTextWidth(texts.getHashedString("LOADING")))>>1,Defines.HEIGHT-menuFont.getHeight()>>1,texts.getHashedString("LOADING"));
	}
	
	/**
	 * Reads the size on every paint so rotation is noticed. A width more than 3 pixels over the
	 * height counts as landscape: 243x240 still plays, 244x240 shows the warning. Entering
	 * landscape pauses through hideNotify, and leaving it resumes through showNotify, each once
	 * per change.
	 */
	public void paint(Graphics g) {
		getResolution();
		
		if (Defines.WIDTH - 3 > Defines.HEIGHT) 
		{	
			if (!wrongSize)
				hideNotify();
			wrongSize = true;
		} 
		else 
		{
			if (wrongSize)
				showNotify();
			wrongSize = false;
		}
		
		if (!wrongSize) 
		{
			// Each mode number has one screen; mode 11 is the loading board that callers paint
			// through serviceRepaints before long loads.
			switch (mode) {
				case 0:
					paintMenu(g);
				break;

				case 1:
					paintGame(g);
					paintRightButton(BTN_PAUSE, g);
				break;

				case 2:
					paintLogo(g);
				break;
				
				case 3:
					paintBck(g);
					paintsplash(g);
				break;

				
				case 4:
					paintInstructions(g);
				break;
				
				case 5:
					paintGameMenu(g);
				break;

				case 6:
					paintLevelSelect(g);
				break;
				
				case 7:
					paintLevelTask(g);
				break;
				
				case 8:
					paintSounds(g);
				break;

				case 9:
					paintWin(g);
				break;
				
				case 10:
					paintGameOver(g);
				break;
				
				case 11:
					paintLoading(g);
					break;
				case 12:
					paintGameCompleted(g);
				break;
				
			}
			
		} else {
			paintWarningLAndscape(g);
		}
	}
	
	public void getResolution() {
		Defines.WIDTH = getWidth();
		Defines.HEIGHT = getHeight();
	}
	
	/**
	 * The warning image is loaded on first need and kept.
	 */
	public void paintWarningLAndscape(Graphics g) {
		if (landscape == null) {
			try {
				landscape = Image.createImage( source + "/warning_landscape.png");
			} catch (IOException e) {
				trace("Exception :" + e);
			}
		}
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(landscape, (getWidth() - landscape.getWidth()) >> 1,
				(getHeight() - landscape.getHeight()) >> 1, 0);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// GAME LOGIC
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void updateKeysForRun()
	{
		// Samples the key bits once per step, so the whole step sees one consistent set of
		// directions.
		playerLeft = (keyStates & GameCanvas.LEFT_PRESSED) != 0;
		playerRight = (keyStates & GameCanvas.RIGHT_PRESSED) != 0;
		playerUp = (keyStates & GameCanvas.UP_PRESSED) != 0;
		playerDown = (keyStates & GameCanvas.DOWN_PRESSED) != 0;
	}
	
	/**
	 * The remainder keeps the sign of nextInt, so the result lies in -(max-1)..max-1; max 7 gives
	 * -6..6.
	 */
	static final int getRandomInt(int max) {
		return (randGenerator.nextInt() % max);
	}

	/**
	 * Same, made non-negative: 0..max-1.
	 */
	static final int getRandomUInt(int max) {
		return (Math.abs(randGenerator.nextInt() % max));
	}

	

	/**
	 * Tunes speeds, gravity, spacing and spawn height for known screen sizes, chosen by width and,
	 * for widths 320 and 480, by height. SHAKE_BOUNCE defaults to 2% of the height, e.g. 640 / 100
	 * = 6 for height 320, and some sizes override it.
	 */
	public void setPort() {
		SHAKE_BOUNCE = (Defines.HEIGHT << 1) / 100;
		
		if (Defines.WIDTH == 240) 
		{
			objectXVel = 2;
			startSpeed = 50;
			bufferRatio = 4;
			SPACING = 5;
			DDA_SHIFT = 2;
			generatingH = 320;
		} 
		else if ( Defines.WIDTH == 480 && Defines.HEIGHT > 600 )
		{
			objectXVel = 2;
			startSpeed = 75;
			bufferRatio = 2;
			SPACING = 5;
			DDA_SHIFT = 2;
			generatingH = 800;
			speedIncrement = 2;
			xSpeedBase = 8;
		}
		else if ( Defines.WIDTH == 208 )
		{
			objectXVel = 2 ;
			startSpeed = 42;
			bufferRatio = 4;
			SPACING = 5;
			DDA_SHIFT = 2;
			generatingH = 208;	
		}
		else if ( Defines.WIDTH == 220 )
		{
			objectXVel = 2 ;
			startSpeed = 38;
			bufferRatio = 4;
			SPACING = 5;
			DDA_SHIFT = 2;
			generatingH = 176;
			SHAKE_BOUNCE = 8;
		}
		else if (Defines.WIDTH == 480 && Defines.HEIGHT < 600) 
		{
			objectXVel = 4;
			startSpeed = 53;
			bufferRatio = 4;
			SPACING = 5;
			DDA_SHIFT = 2;
			generatingH = 360;
		} 
		else if (Defines.WIDTH == 176) 
		{
			objectXVel = 1;
			startSpeed = 45;
			bufferRatio = 5;
			SPACING = 2;
			DDA_SHIFT = 2;
			generatingH = 220;
			SHAKE_BOUNCE = 8;
		} 
		else if (Defines.WIDTH == 128) 
		{
			objectXVel = 1; 
			startSpeed = 43;
			bufferRatio = 6;
			SPACING = 2;
			DDA_SHIFT = 2;
			generatingH = 160;
			SHAKE_BOUNCE = 5;
		} 
		else if ( Defines.WIDTH == 360 ) 
		{
			objectXVel = 3;
			startSpeed = 48;
			bufferRatio = 2;
			SPACING = 2;
			DDA_SHIFT = 2;
			generatingH = 640;
			SHAKE_BOUNCE = 5;
		} 
		else if (Defines.WIDTH == 320 && Defines.HEIGHT < 480) 
		{
			objectXVel = 2;
			startSpeed = 50;
			bufferRatio = 4;
			SPACING = 5;
			DDA_SHIFT = 2;
			generatingH = 320;
		}
		else // default
		{
			// Any other size spawns from the screen bottom and keeps the field defaults for the
			// horizontal range and gravity.
			startSpeed = 50;
			bufferRatio = 4;
			SPACING = 5;
			DDA_SHIFT = 2;
			generatingH = Defines.HEIGHT;
		}
	}
	
	/**
	 * Spawns at most one object per call. Once the 5-step cooldown is over, each step has a 1 in 5
	 * chance (1 in 35 in arcade) to fill the first free slot. The type can be any of the seven,
	 * the last included. The object starts one height below generatingH on a random side, moving
	 * inward at xSpeedBase plus 0..objectXVel-1 and upward at startSpeed. With no free slot, the
	 * cooldown stays zero and the next step tries again.
	 */
	public void generateObject(){


		if(generateCounter == 0){
				int rand = getRandomUInt( arcade ? 35 : 5 );
				if(rand == 0){	
				int id = INT_NULL;
				
				for ( int i = 0; i < MAX_OBJECTS; i++) 
				{
					if (objectX[i] == INT_NULL) {
						id = i;
						i = MAX_OBJECTS; /* end loop */
					}
				}
				
				if (id != INT_NULL) {
					generateCounter = 5;
					objectType[id] = getRandomUInt(TYPE_COUNT);
					objectFrame[id] = 0;
					objectW[id] = sprGameObject[objectType[id]].getWidth();
					objectH[id] = sprGameObject[objectType[id]].getHeight();
					int side = getRandomUInt(2);
					if (side == 0) {
						objectX[id] = Defines.WIDTH + objectW[id];
						objectSpeed[id] = -(xSpeedBase + getRandomUInt(objectXVel));
					} else {
						objectX[id] = -objectW[id];
						objectSpeed[id] = xSpeedBase + getRandomUInt(objectXVel);
					}
						objectSpeedY[id] = -startSpeed;
						objectSpeedBuffer[id] = 0;
						objectY[id] = generatingH + objectH[id];
					} 
				return;
				}
		} else {
				generateCounter--;
		}
	}

	/**
	 * Stops all shaking at once; used when a win or game-over screen opens.
	 */
	public void resetShake() {
		shakeX = 0;
		shakeY = 0;
		shakeLives = 0;
		shakeScore = 0;
	}

	/**
	 * Takes a life with a 100 ms vibration and a shake of the lives row. At zero, it updates the
	 * record, saves in endless mode and shows game over, whose panel appears after 10 steps.
	 */
	public void removeLife() {
		vibrate(100);
		playerLife--;
		shakeLives = 10;
				
		if (playerLife == 0) {
				
			if ( recordScore < score)
					recordScore = score;				

				winCounter = 10;
				
				if (!arcade)
				state.saveGame("B");

				mode = 10;
				resetShake();
		}
	}
	
	/**
	 * Moves everything one step. Vertical motion is fixed point: the speed adds to a buffer, whole
	 * multiples of bufferRatio move the object, and the remainder carries over. With ratio 4 and
	 * speed -50, the object rises 12 pixels and keeps -2; next step the speed is -49, the buffer
	 * -51, another 12 up with -3 kept. Gravity then adds speedIncrement.
	 */
	public void updateObjects(){
		for(int i=0;i<MAX_OBJECTS;i++){
			// Splashes count down and free their slot when done; a slot never used is simply
			// cleared again.
			if(splashesDuration[i] > 0)
				splashesDuration[i]--;
			else
				splashesX[i] = INT_NULL;
			if (objectX[i] != INT_NULL) {
				// Frames advance every third step and wrap after the last one.
				if (runCounter % 3 == 0) {
					objectFrame[i]++;

					if (objectFrame[i] == OBJECT_FRAMES) {
						objectFrame[i] = 0;
					}
				}
				objectSpeedBuffer[i] += objectSpeedY[i];
				objectY[i] += objectSpeedBuffer[i] / bufferRatio;
				objectSpeedBuffer[i] = objectSpeedBuffer[i] % bufferRatio;
				objectSpeedY[i]+= speedIncrement;
				objectX[i] += objectSpeed[i];

				// An object leaves once it is falling and its centre is more than one height below
				// the bottom edge. Missing it costs a life unless it is the last type or, in
				// arcade, its task count is already zero.
				if (objectY[i] - objectH[i] > Defines.HEIGHT && objectSpeedY[i] > 0) {
					if ( objectType[ i ] != TYPE_COUNT - 1 && ((arcade && levelTask[objectType[i]] > 0) || (!arcade)) )
						removeLife();
					removeObject(i);
				}
			}
		}
		
		for (int i = 0; i < MAX_PARTS; i++) {
			if (partX[i] != INT_NULL) {
				if (runCounter % 3 == 0) {
					partFrame[i]++;
					if (partFrame[i] == OBJECT_FRAMES) {
						partFrame[i] = 0;
					}
				}
				
				partSpeedBuffer[i] += partSpeedY[i];
				// Halves divide by one less and gain gravity 1, so each unit of speed moves them
				// more pixels than it moves an object.
				partY[i] += partSpeedBuffer[i] / (bufferRatio - 1);
				partSpeedBuffer[i] = partSpeedBuffer[i] % (bufferRatio - 1);
								
				partSpeedY[i]++;
				partX[i] += partSpeed[i];

				if (partY[i] - partH[i] > Defines.HEIGHT && partSpeedY[i] > 0) {
					removePart(i);
				}
			}
		}
	}
	
	/**
	 * Bobs the selected pause button. Every second step, selectedOffset moves by selectedInc; once
	 * it leaves 0..SPACING, the direction flips and it steps back, so with SPACING 5 it swings
	 * from -1 to 6. Touch play keeps it at 0.
	 */
	public void runGameMenu(){
		
		if(!touchDevice){
			if((runCounter%2) == 0)	{
				if(selectedOffset > SPACING || selectedOffset < 0) {
					selectedInc *= -1;
					selectedOffset += selectedInc;
				}else
					selectedOffset += selectedInc;
			}
		} else 
			selectedOffset = 0;
		
	}
	
	/**
	 * Any Throwable from the call is swallowed, so vibration cannot stop the game.
	 */
	static void vibrate( int delay){
		try 
		{
			Display.getDisplay(X.singleton).vibrate(delay);
		}
		catch( Throwable e )
		{
			
		}
	}
	
	/**
	 * Sprays count particles around (x, y). Each gets a random offset of up to 4 pixels, the
	 * object's x speed plus a random -6..6, a random vertical speed of -6..6 and a downward pull
	 * of 1. Types 2 and 6 use color group 1, types 0, 1 and 5 group 2, and the rest group 0.
	 */
	static void generateParticles( int count, int x, int y, int velX, int velY, int type )
	{
		for ( int i = 0; i < count; i++ )
		{
			int velocityX = velX + getRandomInt( 7 );
			int velocityY = getRandomInt( 7 );
			int accX = 0, accY = 1;
			int partColor = 0;
			
			if (type == 2 || type == 6) 
			{
				partColor = 1;
			} else if (type == 0 || type == 1 || type == 5) 
			{
				partColor = 2;
			}
			
			Particles.createParticle( getRandomInt( 5 ) + x, getRandomInt( 5 ) + y, Defines.HEIGHT, velocityX, velocityY, accX, accY, getRandomUInt( 10 ) + 6, partColor, getRandomUInt(15) + 15, 0, getRandomUInt(13) );
		}
	}
	
	/* REMOVE OBJECTS FROM ARRAY */
	
	public void removeObject(int object) {
		// Only these fields are cleared; type, frame and motion remainder are overwritten when
		// generateObject reuses the slot.
		objectX[object] = INT_NULL;
		objectY[object] = INT_NULL;
		objectSpeed[object] = INT_NULL;
		objectSpeedY[object] = INT_NULL;
		objectW[object] = INT_NULL;
		objectH[object] = INT_NULL;	
	}
	
	/**
	 * As in removeObject, addParts rewrites the fields left here.
	 */
	public void removePart(int object) {
			partX[object] = INT_NULL;
			partY[object] = INT_NULL;
			partSpeed[object] = INT_NULL;
			partSpeedY[object] = INT_NULL;
			partW[object] = INT_NULL;
			partH[object] = INT_NULL;	
	}

	
	public void updateCombo(){
		if(comboDelay > 0)
			comboDelay--;
	}
		
	/**
	 * Picks new random shake offsets each step while a score or lives shake is running, and all
	 * the time on level select for key play, where the amplitude is halved. Each step uses one
	 * unit of shakeScore if any is left, otherwise one of shakeLives.
	 */
	public void updateEffects() {

		if (shakeScore > 0 || shakeLives > 0 || ( mode == 6 && !touchDevice ) ) {
		
			if ( mode == 6 ) {
				shakeX = getRandomInt(SHAKE_BOUNCE >> 1);
				shakeY = getRandomInt(SHAKE_BOUNCE >> 1);
			} else {
				shakeX = getRandomInt(SHAKE_BOUNCE);
				shakeY = getRandomInt(SHAKE_BOUNCE);
			}
						
			
			if(shakeScore>0)
				shakeScore--;
			else
				shakeLives--;
		}
	}
	
	public void runLevelSelect() {
		updateEffects();
	}
	
	/**
	 * One playing step: spawn, move, particles, combo timer, shake, then trail expiry.
	 */
	public void runGame(){
		
		generateObject();
		updateObjects();
		Particles.updateParticles();
		updateCombo();
		updateEffects();
		updateslice();
	}
	
	/**
	 * After logoDelay steps, the loading board is painted synchronously through serviceRepaints
	 * before the logo is swapped for the splash image.
	 */
	public void runLogo(){
		if(runCounter >= logoDelay)
		{
			mode = 11;		
			serviceRepaints();
	
			releaseLogo();
			loadSplash();
			mode = 3;
		}
	}
	
	/**
	 * runCounter was not reset, so the splash lasts from step logoDelay to twice that.
	 */
	public void runSplash(){
		if(runCounter >= (logoDelay << 1) ) {
			mode = 8;
		}
	}

	/**
	 * After a Stop, requests SND_GAME in game, pause, win and game over, and SND_MENU in every
	 * other mode; does nothing with sound off.
	 */
	public void playMusic()
	{
		if(music){
			X.soundManager.Stop();
			
			if(mode == 1 || mode == 5 || mode == 10 || mode == 9 )
				X.soundManager.Play(X.SND_GAME,-1);
			else X.soundManager.Play(X.SND_MENU,-1);
		}
	}

	public void changeMusic()
	{
		if (music) {
			X.soundManager.Stop();
			music = false;
		} else {
			music = true;
			playMusic();
		}
		
	}

	/**
	 * Restarts bobbing from rest, so the newly chosen item starts at its home position.
	 */
	public void selectMenu(int selected){
		menuSelected = selected;
		selectedInc = 1;
		selectedOffset = 0;
	}
	
	/**
	 * Builds and lays out the instructions. The controls paragraph matches the input in use, the
	 * text is wrapped to the screen minus two margins, and the panel reaches down to just above
	 * the bottom buttons. instTextH gives runInstruction its scroll limit.
	 */
	public void modeInstructions() {
		String strInst;
		tableMove = 0;

		if ( touchDevice )
			 strInst = texts.getHashedString( "INST_TXT" ) + " \n \n " + texts.getHashedString( "TOUCH_CONTROLS" );
		else
			strInst = texts.getHashedString( "INST_TXT" ) + " \n \n " + texts.getHashedString( "KEY_CONTROLS" );
		
		cfont.reset();
		cfont.setFont( fontSN );
		cfont.bCentering = false;
		vecInstructions = cfont.preprocessText(strInst, Defines.WIDTH - (SPACING << 1));
		instY = SPACING;
		instH = Defines.HEIGHT - imgButton.getHeight() - (SPACING * 3);
		instClipY = instY + sprTable.getHeight();
		instClipH = instH - (sprTable.getHeight() << 1);

		instTextH = vecInstructions.size() * (fontSN.getHeight() + cfont.iLineSpacing);

		mode = 4;
	}
	
	/**
	 * Same panel layout for the closing text, centred.
	 */
	public void modeGameCompleted(){
		String strInst;
		tableMove = 0;

		strInst = texts.getHashedString( "GAME_COMPLETED" );
		
		cfont.reset();
		cfont.setFont( fontSN );
		cfont.bCentering = true;
		vecInstructions = cfont.preprocessText( strInst, Defines.WIDTH - ( SPACING << 1 ) );
		instY = SPACING;
		instH = Defines.HEIGHT - imgButton.getHeight() - ( SPACING * 3 );
		instClipY = instY + sprTable.getHeight();
		instClipH = instH - ( sprTable.getHeight() << 1 );

		instTextH = vecInstructions.size() * ( instFont.getHeight() + cfont.iLineSpacing );

		mode = 12;
	}
	
	/**
	 * Frees the playing sprites, loads the menu images only if they are absent, then selects the
	 * bottom item.
	 */
	public void modeMainMenu() {
		releaseGameObjects();

		if (imgMenuTop == null) {
			loadMenu();
		}

		menuSelected = 1;
		selectedInc = 1;
		selectedOffset = 0;
		mode = 0;
	}
	
	public void modeGameMenu(){		
		gameMenuSelected = 0;
		mode = 5;
	}
	
	/**
	 * Needs loadGameObjects to have run; enterLevel has already reset the game.
	 */
	public void startArcadeLevel() {
		
		keySliceH = Defines.HEIGHT >> 2;
					
		mode = 1;				
		playMusic();
	}
	
	/**
	 * Acts on the chosen cross item: 0 calls startScoreCanvas, 1 opens instructions, 2 starts the
	 * endless game and 3 opens level select. Items that load images first switch to mode 11 and
	 * paint it synchronously, so the loading board stays on screen during the load.
	 */
	public void enterMainMenuItem(int selected){
		switch(selected){
		
			case 0:
				X.singleton.startScoreCanvas(true);
			break;
		
			case 1:
				modeInstructions();
			break;

			case 2: /* new game */
				mode = 11;		
				serviceRepaints();

				releaseMenu();
				loadGameObjects();
				arcade = false;

				score = 0;

				resetGame();
				keySliceH = Defines.HEIGHT >> 2;
				mode = 1;				
				playMusic();
			break;
			
			case 3: /* arcade */
				// Reads the save under B again before the grid is shown.
				state.loadGame("B");

				mode = 11;		
				serviceRepaints();

				releaseMenu();
				loadGameObjects();
				levelY = (Defines.HEIGHT - SPACING - (imgButton.getHeight() * 6) - (levelSpacing * 4)) >> 1;
				mode = 6;		
			break;

		}
	}

	/**
	 * Prepares arcade play for level lvl. A locked level leaves the mode unchanged; an open one
	 * gets its task list and the task screen. levelTaskH is the height left after margins, board,
	 * bottom button and panel caps, and levelTaskItemsH adds one row per needed type.
	 */
	public void enterLevel( int lvl ) {
		arcade = true;
		resetGame();
		levelTaskY = 0;
		if ( levelScore[ lvl ] != INT_NULL )
		{
			setLevel( lvl );
			mode = 7;
		}
		levelTaskH = Defines.HEIGHT - ( SPACING << 2 ) - imgButton.getHeight() - imgBoard.getHeight() - ( sprTable.getHeight() << 1 );
		levelTaskItemsH = 0;
		
		for( int i = 0; i < TYPE_COUNT - 1; i++ )
		{
			if ( levelTask[ i ] > 0 )
			{
				levelTaskItemsH += objectMaxH + SPACING;
			}
		}
	}
	
/*	-------------------------------
	-- -- -- -- KEYS -- -- -- --   
	-------------------------------*/
	
	public void runLevelTask() {
		
		// Up and down keys scroll 3 pixels per step, but only when the rows are taller than the
		// area. levelTaskY stays between -(rows - area) and 0: rows of 200 and an area of 150 give
		// -50..0.
		if ( levelTaskItemsH > levelTaskH ) {
			if ( playerUp )
				levelTaskY += 3;
			
			if ( playerDown )
				levelTaskY -= 3;
			
			if ( levelTaskY > 0 )
				levelTaskY = 0;
			
			if ( levelTaskY < -( levelTaskItemsH - levelTaskH ) )
				levelTaskY = -( levelTaskItemsH - levelTaskH );
			
		} else {
			levelTaskY = 0;
		}

			
	}
	
	/**
	 * Scrolls 3 pixels per step while up or down is held.
	 */
	public void runInstruction() {
			
		if (playerUp)
			tableMove += 3;
		if (playerDown)
			tableMove -= 3;
		// The scroll offset is never positive, and the bottom of a text taller than the panel's
		// text area never rises above the bottom of that area.
		if (tableMove < instClipH - instTextH)
			tableMove = -instTextH + instClipH;
		if (tableMove > 0)
			tableMove = 0;
		
	}

	/**
	 * Shared by the win and game-over screens to delay their panels.
	 */
	public void runWin() {
		if (winCounter > 0)
			winCounter--;
		
	}

	/**
	 * Step loop. It polls the clock and steps only while this canvas is on screen and at least 35
	 * ms have passed since the last step ended; it then runs the mode's logic and requests a
	 * repaint. Modes 8, 11 and 12 have no case and only repaint.
	 */
	public void run() {
		while (mainThread == Thread.currentThread()) {
			long startRun = System.currentTimeMillis();

			/* one step at most every 35 ms */
			if (Display.getDisplay(X.singleton).getCurrent() == this && (startRun - lastRun >= 35)) {
				updateKeysForRun();
				
				runCounter++;
				if (runCounter > 9999)
					runCounter = 0;
				
				switch (mode) {
					case 0:
						runMenu();
					break;

					case 1:
						runGame();
					break;

					case 2:
						runLogo();
					break;
	
					case 3:
						runSplash();
					break;
	
					case 4:
						runInstruction();
					break;
					
					case 5:
						runGameMenu();
					break;
					
					case 6:
						runLevelSelect();
					break;
					
					case 7:
						runLevelTask();
					break;

					case 9:
						runWin();
					break;
					
					case 10:
						runWin();
					break;
				}
				
				repaint();

				lastRun = System.currentTimeMillis();
				runLen = lastRun - startRun;
			}

		}
	}

	/**
	 * Same bobbing as runGameMenu, for the cross menu.
	 */
	public void runMenu() {

		if (!touchDevice) {
			if ((runCounter % 2) == 0) {
				if (selectedOffset > SPACING || selectedOffset < 0) {
					selectedInc *= -1;
					selectedOffset += selectedInc;
				} else
					selectedOffset += selectedInc;
			}
		} else {
			selectedOffset = 0;
		}
		
		

	}
	
	/**
	 * 0 resumes play, 1 toggles sound, 2 leaves for the main menu behind the loading board and
	 * restarts music for the menu.
	 */
	public void enterGameMenuItem( int selected ) {
		switch ( selected ) {
		
			case 0: //play
				mode = 1;
			break;

			case 1: //volume
				changeMusic();
			break;
			
			case 2: //main menu
				mode = 11;		
				serviceRepaints();

				modeMainMenu();
				playMusic();
			break;

		}
	}
	
	/**
	 * Lifting the finger ends a cut and banks its combo; on the scroll screens it clamps the drag
	 * offset back into range.
	 */
	protected void pointerReleased(int x, int y) {
		switch (mode) {
		
			case 1:
				resetSlice();
			break;
			
			case 4:
				instructionReleased = true;

				if (tableMove < -(instTextH - instClipH)) {
					tableMove = -(instTextH - instClipH);
					moveTableAcc = 0;
				}
		
				if (tableMove > 0) {
					tableMove = 0;
					moveTableAcc = 0;
				}
			break;

			case 7:
				
				if ( levelTaskY > 0 )
					levelTaskY = 0;
				
				if ( levelTaskY < -( levelTaskItemsH - levelTaskH ) )
					levelTaskY = -( levelTaskItemsH - levelTaskH );
				
			break;
		}
	}
	
	/**
	 * Maps taps on the two bottom corner buttons to the left and right soft key codes; any other
	 * tap is ignored here.
	 */
	public void fnKeyTouch(int x, int y){
		if(y > Defines.HEIGHT - SPACING - imgButton.getHeight()){
			if(x < SPACING + imgButton.getWidth()){
				keyPressed_Game(iLeftKey);
			}
			else if(x > Defines.WIDTH - SPACING - imgButton.getWidth() ){
				keyPressed_Game(iRightKey);
			}
		}
	}
	
	/**
	 * Inside a box one image wide and tall on each side of the centre, picks the item whose anchor
	 * point is nearest by x plus y distance, then fires it with key code 12. The anchors lie on
	 * the left, top, right and bottom edges of the menuX, menuY, menuW by menuH rectangle; a tie
	 * keeps the earlier candidate in that order.
	 */
	public void menuTouch(int x, int y){
		int menuX = (Defines.WIDTH >> 1) - (imgMenuLeft.getWidth() >> 1);
		int menuY = (Defines.HEIGHT >> 1) - (imgMenuTop.getHeight() >> 1);
		int menuW = imgMenuLeft.getWidth();
		int menuH = imgMenuTop.getHeight();
		int select, dX, dY, dM;
		
		if(x > (Defines.WIDTH >> 1) - (imgMenuLeft.getWidth()) && x < (Defines.WIDTH >> 1) + (imgMenuLeft.getWidth()) && y > (Defines.HEIGHT >> 1) - (imgMenuTop.getHeight()) && y < (Defines.HEIGHT >> 1) + (imgMenuTop.getHeight())){
			dX = Math.abs(menuX - x);
			dY = Math.abs((imgMenuLeft.getHeight()>>1) + menuY - y);
			dM = dX + dY;
			select = 2;
			
			dX = Math.abs((imgMenuTop.getWidth()>>1) + menuX - x);
			dY = Math.abs((menuY - y));
			if(dY + dX < dM){
				dM = dY + dX;
				select = 0;
			}
			
			dX = Math.abs(menuX + menuW - x);
			dY = Math.abs((imgMenuRight.getHeight() >> 1) + menuY - y);
			if(dY + dX < dM){
				dM = dY + dX;
				select = 3;
			}
			
			dX = Math.abs((imgMenuBottom.getWidth() >> 1) + menuX - x);
			dY = Math.abs(menuY + menuH - y);
			if(dY + dX < dM){
				dM = dY + dX;
				select = 1;
			}
						
			menuSelected = select;
			
			keyPressed_Game(12);
		}
	}	
	
	/**
	 * Hit-tests the same cells paintLevelIcons draws, without shake. A hit selects the cell and
	 * fires, which opens the task screen only for an unlocked level.
	 */
	public void levelSelectTouch(int x, int y){
			for ( int i = 0; i < 5; i++ )
			{
				for ( int j = 0; j < 4; j++ )
				{
					if ( (x >= levelSpacing + (imgButton.getWidth() + levelSpacing ) * j + levelX) && 
							(x < levelSpacing + (imgButton.getWidth() + levelSpacing ) * j + imgButton.getWidth() + levelX) && 
							(y >= levelY + (imgButton.getHeight() + levelSpacing) * i) &&
							(y < levelY + (imgButton.getHeight() + levelSpacing) * i + imgButton.getHeight()) )
					{
						levelSelectedX = j;
						levelSelectedY = i;
						keyPressed_Game( 12 );
					}
				}
			}
	}
	
	/**
	 * The row is picked from y divided by the row spacing; then fire is pressed.
	 */
	public void gameMenuTouch(int x, int y){	
		int menu_y = (Defines.HEIGHT - (imgButton.getHeight()*3) - (SPACING << 1)) >> 1;
		int space = imgButton.getHeight() + SPACING;
		
		if(x > (Defines.WIDTH-imgButton.getWidth())>>1 && x < ( Defines.WIDTH+imgButton.getWidth() )>>1 && y > (menu_y) && y < (menu_y + (space*3)))
		{
			// With menu_y 95 and space 45, a tap at y 165 gives 70 / 45 = 1, the sound button.
			gameMenuSelected = (y - menu_y) / space;
			keyPressed_Game(12);
		}
	}
	
	/**
	 * Any press switches the UI to touch for good and clears the key flags. In play, after a
	 * possible corner tap, a press also starts a new cut at the touch point.
	 */
	protected void pointerPressed(int x, int y) {

		touchDevice = true;
		invalidateKeys();

		switch (mode) {
		
			case 0:
				menuTouch(x, y);
				fnKeyTouch(x, y);
			break;
			
			case 1:
				fnKeyTouch(x, y);
				resetSlice();
				newX = x;
				newY = y;
			break;

			case 4:
				moveTableY = y;
				instructionReleased = false;
				fnKeyTouch(x, y);
			break;

			case 5:
				gameMenuTouch(x, y);
			break;
			
			case 6:
				levelSelectTouch(x, y);
				fnKeyTouch(x, y);
			break;
			
			case 7:
				moveTableY = y;
				fnKeyTouch(x, y);
			break;
			
			case 8:
				fnKeyTouch(x, y);
			break;
			
			case 9:
				fnKeyTouch(x, y);
			break;
			
			case 10:
				fnKeyTouch(x, y);
			break;
			
			case 12:
				fnKeyTouch(x, y);
			break;
			
		}
		
	}

	/**
	 * In play, each drag sample cuts from the previous sample to this one. On the instructions and
	 * task screens, a drag scrolls by the finger's movement; the task list moves only when it is
	 * taller than its area.
	 */
	protected void pointerDragged(int x, int y) {

		switch (mode) {
			case 1:
				oldX = newX;
				oldY = newY;
				newX = x;
				newY = y;
				startX = oldX;
				startY = oldY;
				slice();
			break;

			case 4:
				tableMove += y - moveTableY;
				moveTableY = y;
				instructionReleased = false;
			break;

			case 7:
				if ( levelTaskItemsH > levelTaskH )
				{
					levelTaskY += y - moveTableY;
					moveTableY = y;
				}
			break;
				
		}

	}

	/**
	 * Appends startX/startY at the trail's first free index and tracks direction, then traces the
	 * segment toward newX/newY.
	 */
	public void slice() {
		
		for( int i = 0; i < SLICE_PARTS; i++){
			// Reaching the last index clears the whole trail instead of storing the point.
			if(i == SLICE_PARTS-1)
				resetSlice();
			else if (slicePartX[i] == INT_NULL)
			{
				slicePartX[i] = startX;
				slicePartY[i] = startY;
				// The first two points set the stroke's direction on each axis; a later point
				// going against it sets the change flag for that axis.
				if (i == 1) {
					if (slicePartX[0] < slicePartX[1])
						xUp = true;
					else
						xUp = false;
		
					if (slicePartY[0] < slicePartY[1])
						yUp = true;
					else
						yUp = false;
				} 
				else if (i > 1) 
				{
					if (slicePartX[i - 1] < slicePartX[i] && !xUp)
						xChange = true;
					else if (slicePartX[i - 1] > slicePartX[i] && xUp)
						xChange = true;
		
					if (slicePartY[i - 1] < slicePartY[i] && !yUp)
						yChange = true;
					else if (slicePartY[i - 1] > slicePartY[i] && yUp)
						yChange = true;
				}
				i = SLICE_PARTS;
			}
		}
	
		// Walks the start point toward the new point one dda step at a time and tests collisions
		// at every step, so a fast drag still hits objects lying between two touch samples, flat
		// and upright ones included. The loop stops when both coordinates match their targets.
		while(startX != newX || startY != newY){
			dda(newX,newY,DDA_SHIFT);
			collison(startX,startY);
		}
		
		// Reversing on both axes ends the stroke, so a zigzag counts as separate strokes for
		// combos.
		if (yChange && xChange)
			resetSlice();
		// Keeps the trail for 4 more steps unless another drag arrives.
		sliceCounter = 4;
		
	}

	public void updateslice() {
		
		if(sliceCounter>0){
			sliceCounter--;

			if(sliceCounter==0) 
				resetSlice();
		}
	}
	/**
	 * Ends the current stroke. A combo of 3 or more adds its size to the score, shakes the score
	 * and shows the combo for 50 steps. Direction flags and the trail are then cleared.
	 */
	public void resetSlice(){
			
		if(comboCounter > 2){
			comboValue = comboCounter;
			comboDelay = 50;
			score += comboCounter;
			shakeScore = 10;
		}
		
		comboCounter = 0;
		xUp = false;
		yUp = false;
		xChange = false;
		yChange = false;
		for(int i=0;i<SLICE_PARTS;i++) {
			slicePartX[i] = INT_NULL;
			slicePartY[i] = INT_NULL;
			slicePartRand[i] = getRandomInt(5);
		}
		
	}
	
	/**
	 * Clears objects, halves, splashes and particles and restores three lives. The score is left
	 * alone; the endless start sets it to zero itself.
	 */
	public void resetGame() {
		
		Particles.resetParticles();


		for ( int i = 0; i < MAX_OBJECTS; i++ ) {
			splashesX[ i ] = INT_NULL;
			splashesY[ i ] = INT_NULL;
			splashesDuration[ i ] = 0;
			removeObject(i);
		}
		
		for ( int i = 0; i < MAX_PARTS; i++ )
			removePart(i);
		playerLife = 3;

		resetSlice();
		resetShake();
		comboCounter = 0;
	}

	
	/******************************************************************************************************/
	/***************** UPDATE KEYS *********************/

	// Global auxiliary fields .../
	static boolean keyDown = false;
	/**
	 * actualKeyCode and gameKey hold the last press; 9999 means none.
	 */
	static int actualKeyCode = 0;
	/**
	 * Soft key codes; fnKeyTouch sends the same codes for the touch buttons.
	 */
	public static final int iLeftKey = -6, iRightKey = -7;
	// ... /Global auxiliary fields

	static int keyStates = 0;
	static int lastKeyStates = 0;

	static int gameKey = 9999;

	/**
	 * nasetuje flagy klaves ...
	 * 
	 * @param iKeyCode
	 *            compound key code
	 */
	static final void updateKeys(final int iKeyCode) {
		// Every flag needs keyDown, so calling this after a release clears them all. Codes 7 to 16
		// set the digit flags 0 to 9, and the fire and direction flags also accept the game
		// action.
		key_fn1 = keyDown && iLeftKey == iKeyCode;
		key_fn2 = keyDown && iRightKey == iKeyCode;

		key_fire = keyDown && (iKeyCode == 12 || gameKey == 23);
		key_left = keyDown && (iKeyCode == 11 || gameKey == 21);
		key_right = keyDown && (iKeyCode == 13 || gameKey == 22);
		key_down = keyDown && (iKeyCode == 15 || gameKey == 20);

		key_num0 = keyDown && iKeyCode == 7;
		key_num1 = keyDown && iKeyCode == 8;
		key_num2 = keyDown && iKeyCode == 9;
		key_num3 = keyDown && iKeyCode == 10;
		key_num4 = keyDown && iKeyCode == 11;
		key_num5 = keyDown && iKeyCode == 12;
		key_num6 = keyDown && iKeyCode == 13;
		key_num7 = keyDown && iKeyCode == 14;
		key_num8 = keyDown && iKeyCode == 15;
		key_num9 = keyDown && iKeyCode == 16;

	}

	/**
	 * Records the press and looks up its game action, except for the soft keys, which are kept
	 * away from getGameAction since MIDP lets it throw IllegalArgumentException for codes that are
	 * not valid key codes. Then runs the shared handler.
	 */
	@Override
	protected void keyPressed(int iKeyCode) {
		keyDown = true;
		actualKeyCode = iKeyCode;

		gameKey = 9999;

		if (actualKeyCode != iLeftKey && actualKeyCode != iRightKey)
			gameKey = getGameAction(actualKeyCode);

		keyPressed_Game(iKeyCode);

	}

	/**
	 * Shared by real keys and touch shortcuts; each branch sets keyStates bits for its direction,
	 * then acts for the current mode. In play, keys 1, 2 and 3 cut the top row, 4, 5 and 6 the
	 * middle and 7, 8 and 9 the bottom. Menu directions pick a cross item directly; the pause menu
	 * and the level grid wrap at their ends.
	 */
	void keyPressed_Game(int iKeyCode) {

		updateKeys(iKeyCode);

		if (iKeyCode == 16) // key 9
		{
			// Diagonal keys set both of their directions and clear the opposite pair.
			keyStates = keyStates | GameCanvas.DOWN_PRESSED | GameCanvas.RIGHT_PRESSED;
			keyStates = keyStates & ~(GameCanvas.LEFT_PRESSED | GameCanvas.UP_PRESSED);

			switch( mode )
			{
				case 1: // in game
					keySlice( 3, 3 );
				break;
			}

		} else if (iKeyCode == 10) // key 3
		{
			keyStates = keyStates | GameCanvas.UP_PRESSED | GameCanvas.RIGHT_PRESSED;
			keyStates = keyStates & ~(GameCanvas.LEFT_PRESSED | GameCanvas.DOWN_PRESSED);

			switch( mode )
			{
				case 1: // in game
					keySlice( 1, 1 );
				break;
			}

		} else if (iKeyCode == 14) // key 7
		{
			keyStates = keyStates | GameCanvas.DOWN_PRESSED | GameCanvas.LEFT_PRESSED;
			keyStates = keyStates & ~(GameCanvas.UP_PRESSED | GameCanvas.RIGHT_PRESSED);

			switch( mode )
			{
				case 1:
					keySlice( 3, 3 );
				break;
			}

		} else if (iKeyCode == 8) // key 1
		{
			keyStates = keyStates | GameCanvas.UP_PRESSED | GameCanvas.LEFT_PRESSED;
			keyStates = keyStates & ~(GameCanvas.DOWN_PRESSED | GameCanvas.RIGHT_PRESSED);

			switch( mode )
			{
				case 1:
					keySlice( 1, 1 );
				break;
			}

		} else if (iKeyCode == 15 || gameKey == 20) // key 8 / down
		{
			keyStates = keyStates | GameCanvas.DOWN_PRESSED;
			
			switch ( mode ) 
			{
				case 0:
					selectMenu( 1 );
				break;

				case 1:
					keySlice( 3, 3 );
				break;

				case 5:
					if ( gameMenuSelected < 2 )
						gameMenuSelected ++;
					else
						gameMenuSelected = 0;
				break;

				case 6:
					if ( levelSelectedY < 4 )
						levelSelectedY ++;
					else
						levelSelectedY = 0;
					break;
			}

		} else if (iKeyCode == 9 || gameKey == 19) // key 2 / up
		{
			keyStates = keyStates | GameCanvas.UP_PRESSED;
			
			switch( mode )
			{
				case 0:
					selectMenu( 0 );
				break;

				case 1:
					keySlice( 1, 1 );
				break;
	
				case 5:
					if ( gameMenuSelected > 0 )
						gameMenuSelected --;
					else
						gameMenuSelected = 2;
				break;

				case 6:
					if ( levelSelectedY > 0 )
						levelSelectedY --;
					else
						levelSelectedY = 4;
				break;
			}
		} else if (iKeyCode == 11 || gameKey == 21) // key 4 / left
		{
			keyStates = keyStates | GameCanvas.LEFT_PRESSED;
			keyStates = keyStates & ~GameCanvas.RIGHT_PRESSED;

			switch( mode )
			{
				case 0:
					selectMenu( 2 );
				break;
	
				case 1:
					keySlice( 2, 2 );
				break;

				case 6:
					if ( levelSelectedX > 0 )
						levelSelectedX --;
					else
						levelSelectedX = 3;
				break;
			}

		} else if (iKeyCode == 13 || gameKey == 22) // key 6 / right
		{
			keyStates = keyStates | GameCanvas.RIGHT_PRESSED;
			keyStates = keyStates & ~GameCanvas.LEFT_PRESSED;

			switch( mode )
			{
				case 0:
					selectMenu( 3 );
				break;
	
				case 1:
					keySlice( 2, 2 );
				break;

				case 6:
					if ( levelSelectedX < 3 )
						levelSelectedX ++;
					else
						levelSelectedX = 0;
			}
			
		} else if (iKeyCode == 12 || gameKey == 23) { // key 5 / fire
			
			keyStates = keyStates + GameCanvas.FIRE_PRESSED;

			switch ( mode ) {
			/******************************************************************************************************/
			/****************** MENU ********************/
				case 0:
					enterMainMenuItem( menuSelected );
				break;

			/******************************************************************************************************/
			/****************** GAME ********************/	
				case 1:
					keySlice( 2, 2 );
				break;
					
			/******************************************************************************************************/
			/****************** GAME MENU ********************/

				case 5:
					enterGameMenuItem( gameMenuSelected );
				break;
				
			/******************************************************************************************************/
			/****************** SELECT LEVEL ********************/
				
				case 6:
					// Row-major cell index: row 2, column 1 is level 9.
					level = levelSelectedY * 4 + levelSelectedX;
					enterLevel( level );
				break;
			}
		}
		else if ( iKeyCode == iLeftKey ) // left key fn 
		{  
			switch ( mode )
			{
			/******************************************************************************************************/
			/****************** MENU ********************/
				case 0:
					changeMusic();
				break;
					
			/******************************************************************************************************/
			/****************** INSTRUCTIONS ********************/
				case 4:
					modeMainMenu();
				break;

				case 6:
					modeMainMenu();
				break;
				
			/******************************************************************************************************/
			/****************** SELECT TASK ********************/
				case 7:					
					
					// The grid origin is recomputed on every return to level select.
					levelY = (Defines.HEIGHT - SPACING - (imgButton.getHeight() * 6) - (levelSpacing * 4)) >> 1;
					
					mode = 6;		
				break;
				
			/******************************************************************************************************/
			/****************** SELECT SOUND ********************/
				case 8:
					releaseSplash();
					modeMainMenu();
				break;
			}
			
			
			keyStates = keyStates | 0x200;
		}
		else if ( iKeyCode == iRightKey ) // right key fn 
		{
			keyStates = keyStates | 0x400;
			
			switch ( mode )
			{
			/******************************************************************************************************/
			/****************** MENU ********************/
				case 0:
					X.quitApp();
				break;
				
			/******************************************************************************************************/
			/****************** GAME ********************/	
				case 1: // in game
					modeGameMenu();					
				break;
			
			/******************************************************************************************************/
			/****************** SELECT TASK ********************/
				case 7:					
					
					mode = 11;		
					serviceRepaints();

					loadGameObjects();
					startArcadeLevel();					
				break;
				
			/******************************************************************************************************/
			/****************** SELECT SOUND ********************/	
				case 8:
					changeMusic();
					releaseSplash();
					modeMainMenu();
				break;
					
			/******************************************************************************************************/
			/****************** WIN WINDOW ********************/
				case 9:					
					
					// After the last level, index 19, the completion text replaces level select.
					if( level < 19 ) {
						
						levelY = (Defines.HEIGHT - SPACING - (imgButton.getHeight() * 6) - (levelSpacing * 4)) >> 1;
						mode = 6;
						playMusic();
					}
					else
					{
						modeGameCompleted();
					}
				break;
				
			/******************************************************************************************************/
			/****************** GAME OVER WINDOW ********************/
				case 10:
					mode = 11;		
					serviceRepaints();
					// Arcade returns to the grid. Endless drops the game images, calls
					// startScoreCanvas(false), and offers recordScore to the table when
					// isScoreForTable accepts it; otherwise it goes to the main menu.
					if (arcade) 
					{
						mode = 6;
					} 
					else 
					{
											
						mode = 11;		
						serviceRepaints();
						releaseGameObjects();
						X.singleton.startScoreCanvas(false);
						X.scoreCanvas.activeTable = 0;
									
						if (X.scoreCanvas.isScoreForTable(recordScore)) 
						{
							X.scoreCanvas.prepareForGetNewName(recordScore);
							X.singleton.startScoreCanvas(true);
						} 
						else 
						{
							modeMainMenu();
						}
					}

					playMusic();
				break;

			/******************************************************************************************************/
			/****************** GAME COMPLETED WINDOW ********************/
				case 12:
				
					levelY = (Defines.HEIGHT - SPACING - (imgButton.getHeight() * 6) - (levelSpacing * 4)) >> 1;

					mode = 6;		
					
					playMusic();
				break;

			}
		}
		
	}

	/**
	 * 9999 matches no key code or game action, so every flag ends up false.
	 */
	static final void invalidateKeys() {
		actualKeyCode = 9999;
		gameKey = 9999;
		updateKeys(9999);
	}

	void keyReleasedHandled() {
		invalidateKeys();
		repaint();
	}

	/**
	 * Clears the direction bits that the matching press set, keeps the previous bits in
	 * lastKeyStates, and drops keyDown on every path, so the final updateKeys clears all flags.
	 */
	@Override
	protected void keyReleased(int iKeyCode) {
		try {
			gameKey = 9999;
			lastKeyStates = keyStates;
		
			if (iLeftKey != iKeyCode && iRightKey != iKeyCode)
				gameKey = getGameAction(iKeyCode);
		
		/* keys */
			
			if (iKeyCode == 16) {
				keyStates = keyStates & ~(GameCanvas.DOWN_PRESSED | GameCanvas.RIGHT_PRESSED);
				keyDown = false;
			} else if (iKeyCode == 10) {
				keyStates = keyStates & ~(GameCanvas.UP_PRESSED | GameCanvas.RIGHT_PRESSED);
				keyDown = false;
			} else if (iKeyCode == 14) {
				keyStates = keyStates & ~(GameCanvas.DOWN_PRESSED | GameCanvas.LEFT_PRESSED);
				keyDown = false;
			} else if (iKeyCode == 8) {
				keyStates = keyStates & ~(GameCanvas.UP_PRESSED | GameCanvas.LEFT_PRESSED);
				keyDown = false;
			} else if (iKeyCode == 15 || gameKey == 20) {
				keyStates = keyStates & ~GameCanvas.DOWN_PRESSED;
				keyDown = false;
			} else if (iKeyCode == 9 || gameKey == 19) {
				keyStates = keyStates & ~GameCanvas.UP_PRESSED;
				keyDown = false;
			} else if (iKeyCode == 11 || gameKey == 21) {
				keyStates = keyStates & ~GameCanvas.LEFT_PRESSED;
				keyDown = false;
			} else if (iKeyCode == 13 || gameKey == 22) {
				keyStates = keyStates & ~GameCanvas.RIGHT_PRESSED;
				keyDown = false;
			} else if (iKeyCode == 7) {
				keyDown = false;
			} else if (iKeyCode == 12 || gameKey == 23) {
				keyStates = keyStates & ~GameCanvas.FIRE_PRESSED;
				keyDown = false;
			} else if (iKeyCode == 18) {
				keyDown = false;
			} else if (iKeyCode == 17) {
				keyDown = false;
			} else if (iKeyCode == iLeftKey) { // left key fn
				keyDown = false;
			} else if (iKeyCode == iRightKey) { // right key fn
				keyDown = false;
			} else {
				keyDown = false;
			}

			updateKeys(iKeyCode);
		} catch (Exception e) {
			trace("keys released error: " + e);
		}
	}
}
