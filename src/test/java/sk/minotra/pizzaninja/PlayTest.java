/*
 * Drives MainCanvas play through Phone's simulated key presses and touch drags, then checks the
 * object arrays, score, lives, mode and particle counts. Before each test, newGame brings the
 * canvas to mode 1 with music and touch input off and empties every object slot, so a test sees
 * only the ingredients it sets with place. INT_NULL marks an empty slot in the game's arrays and
 * Particles.used marks a live particle; count and particles tally these. Particles is static, so
 * its state carries from one test to the next.
 */
package sk.minotra.pizzaninja;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
	MainCanvas game;

	@Before
	public void newGame() throws Exception {
		// Key 11 then key 12 must reach mode 1, the playing mode that the other tests rely on.
		game = Phone.stopped();
		game.music = false;
		game.touchDevice = false;
		Phone.key(11);
		Phone.key(12);
		assertEquals(1, game.mode);
		game.resetGame();
		// Clearing every slot keeps objects spawned by resetGame from being hit by the drags and
		// key lines below.
		for (int i = 0; i < game.MAX_OBJECTS; i++)
			game.removeObject(i);
	}

	void place(int id, int type, int x, int y) {
		place(game, id, type, x, y);
	}

	/** An ingredient of the type put at x, y, rising. */
	static void place(MainCanvas game, int id, int type, int x, int y) {
		game.objectType[id] = type;
		game.objectX[id] = x;
		game.objectY[id] = y;
		// Width and height come from the type's sprite, so the type must index a loaded entry of
		// sprGameObject.
		game.objectW[id] = game.sprGameObject[type].getWidth();
		game.objectH[id] = game.sprGameObject[type].getHeight();
		game.objectSpeed[id] = 2;
		game.objectSpeedY[id] = -20;
		game.objectSpeedBuffer[id] = 0;
		game.objectFrame[id] = 0;
	}

	/**
	 * Counts entries that are not INT_NULL; on partX this gives the halves and on splashesX the
	 * splashes.
	 */
	static int count(int values[]) {
		int n = 0;
		for (int i = 0; i < values.length; i++)
			if (values[i] != MainCanvas.INT_NULL)
				n++;
		return n;
	}

	static int particles() {
		int n = 0;
		for (int i = 0; i < Particles.MAX_PARTICLES; i++)
			if (Particles.used[i])
				n++;
		return n;
	}

	/* A drag across an ingredient cuts it: two halves, a splash, particles, +1. */
	@Test
	public void dragCutsIngredient() throws Exception {
		// The touch arguments are x, y pairs, so this drag runs along y of about 100 through the
		// tomato at x 120.
		place(0, game.OBJ_PARADAJKA, 120, 100);
		Phone.touch(10, 100, 60, 101, 230, 102);
		assertEquals(MainCanvas.INT_NULL, game.objectX[0]);
		assertEquals(1, game.score);
		assertEquals(2, count(game.partX));
		assertEquals(1, count(game.splashesX));
		assertEquals(30, particles());
		// A good cut leaves all three lives.
		assertEquals(3, game.playerLife);
	}

	@Test
	public void flatAndUprightDragsCut() throws Exception {
		place(0, game.OBJ_PARADAJKA, 120, 100);
		place(1, game.OBJ_HUBA, 60, 200);
		// One flat drag at y 100 and one upright drag at x 60 each cut an ingredient, adding 1
		// point apiece.
		Phone.touch(10, 100, 230, 100);
		Phone.touch(60, 150, 60, 250);
		assertEquals(2, game.score);
	}

	@Test
	public void unlistedScreenSizeStillMoves() throws Exception {
		try {
			Defines.WIDTH = 320;
			Defines.HEIGHT = 480;
			// These fields start at zero on a canvas that is not yet set up, so setPort must
			// derive them from the new size.
			game.bufferRatio = game.startSpeed = game.SPACING = 0; // as a new canvas holds them
			game.setPort();
			place(0, game.OBJ_OLIVA, 100, 300);
			game.updateObjects();
			assertTrue(game.objectY[0] < 300);
		} finally {
			// The finally block restores the real resolution and port so later tests keep the
			// usual screen.
			game.getResolution();
			game.setPort();
		}
	}

	@Test
	public void keysSliceTheirLine() throws Exception {
		// The ingredients sit keySliceH and three times keySliceH down, the heights of the key
		// lines tried below.
		place(0, game.OBJ_SYR, 100, game.keySliceH * 3);
		place(1, game.OBJ_HUBA, 100, game.keySliceH);
		Phone.key(14); // 7: bottom line
		assertEquals(MainCanvas.INT_NULL, game.objectX[0]);
		assertEquals(100, game.objectX[1]);
		Phone.key(9); // 2: top line
		assertEquals(MainCanvas.INT_NULL, game.objectX[1]);
		assertEquals(2, game.score);
	}

	@Test
	public void threeInOneSliceGiveComboBonus() throws Exception {
		place(0, 0, 40, 150);
		place(1, 1, 120, 150);
		place(2, 2, 200, 150);
		Phone.touch(5, 150, 235, 151);
		// Three cuts give 3 points, and the combo adds comboValue, 3, for 6.
		assertEquals(6, game.score);
		assertEquals(3, game.comboValue);
		assertEquals(50, game.comboDelay);
		place(3, 3, 120, 150);
		place(4, 4, 200, 150);
		Phone.touch(5, 150, 235, 151); // two are no combo
		// 6 + 2 cuts, with no bonus, gives 8.
		assertEquals(8, game.score);
	}

	@Test
	public void missedIngredientAndCutPoisonCostLives() throws Exception {
		place(0, game.OBJ_OLIVA, 100, Defines.HEIGHT + 100);
		// Falling at 5 from below the screen, updateObjects removes both objects, and only the
		// ingredient costs a life, 3 to 2.
		game.objectSpeedY[0] = 5;
		place(1, game.TYPE_COUNT - 1, 50, Defines.HEIGHT + 100); // a missed poison costs nothing
		game.objectSpeedY[1] = 5;
		game.updateObjects();
		assertEquals(MainCanvas.INT_NULL, game.objectX[0]);
		assertEquals(MainCanvas.INT_NULL, game.objectX[1]);
		assertEquals(2, game.playerLife);

		place(2, game.TYPE_COUNT - 1, 120, 100);
		Phone.touch(10, 100, 230, 101);
		assertEquals(1, game.playerLife);
		assertEquals(0, game.score);
		// A cut poison takes a life, scores nothing and leaves no halves, while play stays in mode
		// 1.
		assertEquals(0, count(game.partX));
		assertEquals(1, game.mode);
	}

	@Test
	public void gameOverAtZeroLives() throws Exception {
		game.score = 7;
		game.recordScore = 3;
		game.playerLife = 1;
		place(0, game.TYPE_COUNT - 1, 120, 100);
		Phone.touch(10, 100, 230, 101);
		assertEquals(0, game.playerLife);
		assertEquals(10, game.mode);
		// Losing the last life goes to mode 10 and raises recordScore from 3 to the score of 7.
		assertEquals(7, game.recordScore);
	}

	@Test
	public void particlesMoveAndExpire() {
		Particles.resetParticles();
		// The first particle starts at (10, 10) and after one update is at (12, 7), with its
		// vertical speed rising from -3 to -2.
		Particles.createParticle(10, 10, 100, 2, -3, 0, 1, 1, 0, 3, 0, 5);
		Particles.createParticle(10, 95, 100, 0, 10, 0, 1, 6, 1, 20, 0, 0);
		Particles.updateParticles();
		assertEquals(12, Particles.x[0]);
		assertEquals(7, Particles.y[0]);
		assertEquals(-2, Particles.velY[0]);
		assertEquals(1, particles()); // the second fell below maxY
		Particles.updateParticles();
		assertEquals(6, Particles.frame[0]);
		Particles.updateParticles();
		assertEquals(0, particles()); // the first reached its life
	}

	/* The right soft key pauses; keys 2/8 and 5 pick play on, sound and main menu. */
	@Test
	public void pauseMenuByKeysAndTouch() throws Exception {
		Phone.key(-7);
		assertEquals(5, game.mode);
		Phone.key(9);
		assertEquals(2, game.gameMenuSelected);
		Phone.key(15);
		Phone.key(15);
		assertEquals(1, game.gameMenuSelected);
		// Item 1 toggles music on each select.
		Phone.key(12);
		assertTrue(game.music);
		Phone.key(12);
		assertFalse(game.music);
		Phone.key(9);
		// From item 1, one more key 9 reaches item 0, and selecting it returns to play.
		Phone.key(12);
		assertEquals(1, game.mode);

		// The pause button sits in the bottom right corner, SPACING in from both edges, and this
		// touch lands 5 pixels inside it.
		int right = Defines.WIDTH - game.SPACING - 5, bottom = Defines.HEIGHT - game.SPACING - 5;
		Phone.touch(right, bottom); // the pause button
		assertEquals(5, game.mode);
		// menuY centres three buttons with two SPACING gaps; the touch lands 5 pixels into the
		// third button, which leads to the main menu, mode 0.
		int menuY = (Defines.HEIGHT - game.imgButton.getHeight() * 3 - 2 * game.SPACING) / 2;
		Phone.touch(Defines.WIDTH / 2, menuY + game.imgButton.getHeight() * 2 + game.SPACING * 2 + 5);
		assertEquals(0, game.mode);
	}
}
