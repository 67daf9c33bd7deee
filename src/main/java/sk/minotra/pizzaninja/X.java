/*
 * Android-hosted MIDlet entry point that starts the game and also draws the online score screen
 * for ScoreCanvas through the ScoreCanvasRendererInterface callbacks. The constructor stores the
 * static singleton and loads the music playlist, which startApp and quitApp later rely on.
 * startApp builds MainCanvas on first launch and only re-notifies it on resume. startScoreCanvas
 * needs that canvas to exist, since it reads game.instFont. It builds the score canvas lazily and
 * reuses it until stopScoreCanvas clears it.
 */
package sk.minotra.pizzaninja;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class X extends MIDlet implements ScoreCanvasRendererInterface{
    public static final int		SND_MENU =0;
    public static final int		SND_GAME =1;
    public static final String	POW_GAME_NAME="dropplings";
    
	static X singleton;
    static MainCanvas game=null;

	/**
	 * Soft-key codes are negative, but ScoreCanvas receives their absolute values, 6 and 7.
	 */
	static int FN_KEY_LEFT=-6;
    
    static int	FN_KEY_RIGHT=-7;
    
    
    private static final String	GAME_SOUND_FILES[] = {"menu.mid", "game.mid"};
    /**
     * Flags run parallel to GAME_SOUND_FILES, so SND_MENU (0) and SND_GAME (1) index both arrays.
     */
    private static final byte GAME_SOUND_FLAGS[]=new byte[]{SoundManager.KIND_MIDI,SoundManager.KIND_MIDI};
    
    
    public static SoundManager soundManager=null;

    public static ScoreCanvas scoreCanvas=null;
    
    public static int BG_C=0xF3F5C0;
	public static int LINE_C=0x623400;
	public static int FONT_C=0xFFFFFF;
    public static Font defaultFont=null;
    
    public X()
	{
		singleton = this;
		soundManager=new SoundManager(1);
        soundManager.LoadPlayList(GAME_SOUND_FILES,GAME_SOUND_FLAGS);
	}    
	
	public void startApp()
	{
		
		InlogicMidletActivity.addSupportedResolution(240,320);
		InlogicMidletActivity.addSupportedResolution(240,400);
		InlogicMidletActivity.addSupportedResolution(360,640);
		InlogicMidletActivity.addSupportedResolution(480,800);
		// A non-null game means the app is resuming from pauseApp, so the existing canvas is
		// reused instead of rebuilt.
		if( game == null )
		{
			game = new MainCanvas();
			Display.getDisplay( singleton ).setCurrent( game );
			game.startCanvas();
		}
		else
			game.showNotify();
	}

	public void pauseApp()
	{		
		game.hideNotify();
	}

	public void destroyApp( boolean unconditional )
	{
		game.mainThread = null;
	}

	static void quitApp()
	{		
		// Sound is stopped before destroyApp and notifyDestroyed tear the MIDlet down.
		soundManager.Stop();
		singleton.destroyApp( true );
		singleton.notifyDestroyed();
        
	}

    
    public void startScoreCanvas(boolean isMenu)
    {
        
        
        if(scoreCanvas==null)
        {
            
            if(defaultFont==null)
            {                   
                defaultFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE);
            }

            
            int spacing=10;
            int tableX=10;
            int tableH=Defines.HEIGHT/2;
            // The table is centred vertically above room for 20 px and two instruction-font lines;
            // for HEIGHT 320 and a 16 px font, tableH=160 and tableY=(320-160-20-32)/2=54.
            int tableY=(Defines.HEIGHT-tableH-20-(game.instFont.getHeight()*2))/2;
            int width=Defines.WIDTH-20;
            int xPos=28;            
            int i=tableY+18;            
            
            
            // On 128-pixel-wide screens the table drops its margins and fills everything above the
            // two font lines.
            if(Defines.WIDTH==128)
            {
                spacing=5;
                tableX=0;
                tableH=Defines.HEIGHT-game.instFont.getHeight()*2;
                tableY=0;
                width=Defines.WIDTH;
                xPos=0;
            }
            
            // The score area is inset by spacing on every side; with WIDTH 240 it starts at x=20
            // and is 200 wide.
            scoreCanvas=new ScoreCanvas(POW_GAME_NAME,this,defaultFont, Math.abs(FN_KEY_LEFT),Math.abs(FN_KEY_RIGHT),5,tableX+spacing,tableY+spacing,width-spacing*2,tableH-spacing*2,Defines.WIDTH, Defines.HEIGHT);
            scoreCanvas.setNameTextX(xPos+9);
            scoreCanvas.setNameTextY(scoreCanvas.editNameTextY);
            scoreCanvas.setPassTextX(xPos+9);
            // The password line sits below the name box: box Y plus both 3 px borders, one line of
            // fontSN, and 2 px.
            scoreCanvas.setPassTextY(scoreCanvas.editNameBoxY+ getBorderEditSize()*2+MainCanvas.fontSN.getHeight()+2);
            scoreCanvas.editNameColor=FONT_C;
            scoreCanvas.editPassColor=FONT_C;
            

        }
        
        game.repaint();
        Display.getDisplay(singleton).setCurrent(scoreCanvas);
        
        
        scoreCanvas.repaintX();
    }
    
    
    public void hideScoreCanvas(){
        game.modeMainMenu();
        Display.getDisplay(singleton).setCurrent(game);
        stopScoreCanvas();
    }
    
    public void stopScoreCanvas()
    {
        // Dropping the reference makes the next startScoreCanvas rebuild the canvas with fresh
        // layout.
        scoreCanvas=null;
        System.gc();        
    }
    
    public void paintBorderEdit(Graphics g,int x,int y,int w,int h,ScoreCanvas s){
        
        g.setColor(BG_C);                    
        // The fill is inset 1 px and one pixel narrower than the outline, so the black frame stays
        // visible.
        g.fillRect(x+1,y+2,w-16,h-3);          
        
        g.setColor(0);
        g.drawRect(x,y+1,w-15,h-2);                           
        
        g.setColor(0);              
    }
    
    public int getBorderEditSize(){return 3;}
	public int getBorderScoreItemSize(){return 3;}
    
    public void paintScoreBackground(Graphics g,ScoreCanvas s){
        g.setClip(0,0,Defines.WIDTH,Defines.HEIGHT);
        game.paintBck(g);
        // This repeats the layout maths from startScoreCanvas and must stay identical, or the
        // painted table will not line up with the score area.
        int tableH=Defines.HEIGHT/2;
        int tableY=(Defines.HEIGHT-tableH-20-(game.instFont.getHeight()*2))/2;
        
        if(Defines.WIDTH==128)
        {           
            tableH=Defines.HEIGHT-game.instFont.getHeight()*2;
            tableY=0;
        }
        if(scoreCanvas.mode==2){
            game.paintTable(tableY,tableH,g);
        }
        
    }
    
    
    public void paintRightButton(Graphics g,int x,ScoreCanvas s){
		game.paintRightButton(x,g);
    }
    
    public void paintLeftButton(Graphics g,int x,ScoreCanvas s){
		game.paintLeftButton(x,g);
    }
    
    public void paintBorderScoreItem(Graphics g,int x,int y,int w,int h,int pos,boolean p,boolean active,ScoreCanvas s){
        
        
        // Inactive items draw nothing here, leaving the plain background behind them.
        if(active){                                
            g.setColor(BG_C);                    
            g.fillRect(x+1,y+2,w-1,h-4);          
            
            g.setColor(0);
            g.drawRect(x+1,y+2,w-2,h-4);                           
        }
    }
}
