package sk.minotra.pizzaninja;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
	MainCanvas game;

	@Before
	public void menu() throws Exception {
		game = Phone.stopped();
		game.music = false;
		X.soundManager.Stop();
		game.touchDevice = false;
	}

	static Player playing() {
		Player p = X.soundManager.players[0];
		assertNotNull("no track plays", p);
		assertEquals(Player.STARTED, p.getState());
		return p;
	}

	/* The sound question's right key turns music on; the menu and the game play their tracks. */
	@Test
	public void soundOnPlaysMenuThenGameTrackAndTogglesOff() throws Exception {
		game.loadSplash();
		game.mode = 8;
		Phone.key(-7);
		assertTrue(game.music);
		Player menu = playing();

		Phone.key(13); // right piece out, left piece in: new game
		Phone.key(11);
		Phone.key(12);
		assertEquals(1, game.mode);
		assertNotSame(menu, playing());
		assertEquals(Player.CLOSED, menu.getState());

		Phone.key(-7); // pause menu: its sound item turns music off and on
		Phone.key(15);
		Phone.key(12);
		assertNull(X.soundManager.players[0]);
		Phone.key(12);
		playing();

		game.hideNotify(); // leaving the screen stops it
		assertNull(X.soundManager.players[0]);
		game.showNotify();
		playing();

		Phone.key(15);
		Phone.key(12); // main menu
		assertEquals(0, game.mode);
		Phone.key(-6); // the main menu's left soft key turns it off
		assertFalse(game.music);
		assertNull(X.soundManager.players[0]);
	}

	@Test
	public void soundManagerPlaysOneTrackPerChannel() {
		SoundManager sound = new SoundManager(1);
		sound.LoadPlayList(new String[] { "menu.mid", "game.mid" }, new byte[] { 4, 4 });
		sound.Play(0, -1);
		Player first = sound.players[0];
		sound.Play(1, -1);
		assertEquals(Player.CLOSED, first.getState());
		assertEquals(Player.STARTED, sound.players[0].getState());
		sound.Stop();
		assertNull(sound.players[0]);
	}

	/* Keys pick the pieces, 5 enters; top opens the score table. */
	@Test
	public void keysPickAndEnterPieces() throws Exception {
		Phone.key(9);
		assertEquals(0, game.menuSelected);
		Phone.key(15);
		assertEquals(1, game.menuSelected);
		Phone.key(21); // D-pad left
		assertEquals(2, game.menuSelected);
		Phone.key(13);
		assertEquals(3, game.menuSelected);
		Phone.key(23); // centre: arcade
		assertEquals(6, game.mode);
		Phone.key(-6);
		Phone.key(9);
		Phone.key(12);
		Phone.shown(X.scoreCanvas);
		Phone.key(-6);
		assertEquals(0, game.mode);
	}

	@Test
	public void touchOnEachPieceEntersIt() throws Exception {
		int cx = Defines.WIDTH / 2, cy = Defines.HEIGHT / 2, d = game.imgMenuTop.getHeight() / 2;
		Phone.touch(cx, cy + d); // bottom: instructions
		assertEquals(4, game.mode);
		Phone.key(-6);
		Phone.touch(cx - d, cy); // left: new game
		assertEquals(1, game.mode);
		game.enterGameMenuItem(2);
		Phone.touch(cx + d, cy); // right: arcade
		assertEquals(6, game.mode);
		Phone.key(-6);
		Phone.touch(cx, cy - d); // top: score table
		assertEquals(0, game.menuSelected);
		assertNotNull(X.scoreCanvas);
		X.singleton.hideScoreCanvas();
	}

	/* The text wraps inside the table; keys scroll it within its bounds; back to the menu. */
	@Test
	public void instructionsScrollWithinBounds() throws Exception {
		Phone.key(15);
		Phone.key(12);
		assertEquals(4, game.mode);
		assertTrue(game.vecInstructions.contains(game.cfont.preprocessText(game.texts.getHashedString("KEY_CONTROLS"), Defines.WIDTH - 2 * game.SPACING).firstElement()));
		Font font = MainCanvas.fontSN;
		for (int i = 0; i < game.vecInstructions.size(); i++)
			assertTrue(font.stringWidth((String) game.vecInstructions.elementAt(i)) <= Defines.WIDTH - 2 * game.SPACING);

		MainCanvas.keyStates = GameCanvas.DOWN_PRESSED; // 8 held
		for (int i = 0; i < 500; i++) {
			game.updateKeysForRun();
			game.runInstruction();
		}
		assertEquals(game.instClipH - game.instTextH, MainCanvas.tableMove);
		MainCanvas.keyStates = GameCanvas.UP_PRESSED; // 2 held
		for (int i = 0; i < 500; i++) {
			game.updateKeysForRun();
			game.runInstruction();
		}
		MainCanvas.keyStates = 0;
		assertEquals(0, MainCanvas.tableMove);
		Phone.key(-6);
		assertEquals(0, game.mode);
	}

	@Test
	public void touchShowsTouchControlsAndDragScrollsWithinBounds() throws Exception {
		Phone.touch(Defines.WIDTH / 2, Defines.HEIGHT / 2 + game.imgMenuTop.getHeight() / 2);
		assertEquals(4, game.mode);
		String touch = game.texts.getHashedString("TOUCH_CONTROLS");
		assertTrue(game.vecInstructions.contains(game.cfont.preprocessText(touch, Defines.WIDTH - 2 * game.SPACING).firstElement()));
		Phone.touch(100, 250, 100, 150, 100, 50, 100, -2000);
		assertEquals(game.instClipH - game.instTextH, MainCanvas.tableMove);
		game.pointerPressed(100, 50);
		game.pointerDragged(100, 3000);
		game.runInstruction(); // a step of the game loop before the finger lifts
		assertEquals(0, MainCanvas.tableMove);
		game.pointerReleased(100, 3000);
	}

	@Test
	public void cfontWrapsAtWidthAndNewLine() {
		CFont cfont = new CFont();
		cfont.setFont(MainCanvas.fontSN);
		int w = MainCanvas.fontSN.stringWidth("aaa bbb");
		Vector lines = cfont.preprocessText("aaa bbb ccc\nd", w);
		assertEquals(3, lines.size());
		assertEquals("aaa bbb", lines.elementAt(0));
		assertEquals("ccc", lines.elementAt(1));
		assertEquals("d", lines.elementAt(2));
		lines = cfont.preprocessText("abcdefgh", MainCanvas.fontSN.stringWidth("abc"));
		assertEquals("abc", lines.elementAt(0));
		assertEquals(3, lines.size());
	}
}
