/*
 * Tests how the game reacts to the host: screen size changes, the MIDlet's pause and start, and
 * loading at each supported resolution. Setup starts a game with music on (keys 11 and 12, mode
 * 1). Teardown restores a 240x320 screen, the static canvas and its resolution, and silence, so
 * later tests start from the same state.
 */
package sk.minotra.pizzaninja;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class HostTest {
	MainCanvas game;

	@Before
	public void play() throws Exception {
		game = Phone.stopped();
		game.music = true;
		Phone.key(11);
		Phone.key(12);
		assertEquals(1, game.mode);
	}

	@After
	public void upright() throws Exception {
		screen(240, 320);
		MainCanvas.canvas = game;
		// Stores the restored size in Defines.WIDTH and HEIGHT.
		game.getResolution();
		game.music = false;
		X.soundManager.Stop();
	}

	/* as MicroEmulator's Resize does */
	static void screen(int w, int h) throws Exception {
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		// Sets both the display area and the paintable area to w by h. Then sizeChanged tells the
		// shown displayable, and sync waits until the queued events have been handled.
		display.setDisplayRectangle(new Rectangle(0, 0, w, h));
		display.setDisplayPaintable(new Rectangle(0, 0, w, h));
		MIDletBridge.getMIDletAccess(X.singleton).getDisplayAccess().sizeChanged();
		Phone.sync();
	}

	void paint() {
		// Keeps the image at least 1 by 1, since Image.createImage throws for a zero width or
		// height.
		game.paint(Image.createImage(Math.max(game.getWidth(), 1), Math.max(game.getHeight(), 1)).getGraphics());
	}

	/* Wider than tall, the warning shows and play pauses; upright again, the music is back. */
	@Test
	public void landscapePausesAndUprightResumes() throws Exception {
		// 320 by 240 is wider than tall.
		screen(320, 240);
		paint();
		assertTrue(game.wrongSize);
		assertNotNull(game.landscape);
		assertEquals(5, game.mode);
		// While paused, channel 0 has no player.
		assertNull(X.soundManager.players[0]);
		screen(240, 320);
		paint();
		assertFalse(game.wrongSize);
		assertEquals(Player.STARTED, X.soundManager.players[0].getState());

		X.singleton.startScoreCanvas(true); // the score table shows the warning too
		Phone.shown(X.scoreCanvas);
		screen(320, 240);
		assertTrue(ScoreCanvas.WRONG_SIZE);
		screen(240, 320);
		assertFalse(ScoreCanvas.WRONG_SIZE);
	}

	/* The host's pause stops the music and pauses play; startApp brings the music back. */
	@Test
	public void hostPauseAndResume() {
		assertNotNull(X.soundManager.players[0]);
		// The host's pause closes the track and sets the pause mode.
		X.singleton.pauseApp();
		assertNull(X.soundManager.players[0]);
		assertEquals(5, game.mode);
		X.singleton.startApp();
		// startApp keeps the same game instance and restarts its track.
		assertSame(game, X.game);
		assertEquals(Player.STARTED, X.soundManager.players[0].getState());
	}

	/* At each supported size the fonts and art load and the menu and level grid fit. */
	@Test
	public void everySupportedSizeLoadsAndFits() throws Exception {
		int sizes[][] = { { 240, 320 }, { 240, 400 }, { 360, 640 }, { 480, 800 } };
		for (int i = 0; i < sizes.length; i++) {
			screen(sizes[i][0], sizes[i][1]);
			MainCanvas c = new MainCanvas();
			String size = sizes[i][0] + "x" + sizes[i][1];
			// source names the size the new canvas picked, e.g. "240x320".
			assertEquals(size, c.source);
			assertTrue(size, c.menuFont.GetTextWidth("LEVEL 1") > 0 && c.instFont.GetTextWidth("ABC") > 0 && c.scoreFont.GetTextWidth("10") > 0);
			c.loadMenu();
			// Half the width must hold the left menu image, and half the height must hold the top
			// image plus half the logo.
			assertTrue(size, Defines.WIDTH / 2 - c.imgMenuLeft.getWidth() >= 0 && Defines.HEIGHT / 2 - c.imgMenuTop.getHeight() - c.imgGameLogo.getHeight() / 2 >= 0);
			assertTrue(size, c.levelY >= 0 && c.levelX >= 0);
			// Five grid rows, four steps of button height plus spacing and then one button, must
			// end above the bottom button, which sits SPACING plus a button height above the
			// bottom edge.
			assertTrue(size, c.levelY + 4 * (c.imgButton.getHeight() + c.levelSpacing) + c.imgButton.getHeight() <= Defines.HEIGHT - c.SPACING - c.imgButton.getHeight());
			c.loadGameObjects();
			// Every object type, the last included, must have a sprite.
			for (int t = 0; t < c.TYPE_COUNT; t++)
				assertNotNull(size, c.sprGameObject[t]);
			assertNotNull(size, c.imgCombo);
		}
	}
}
