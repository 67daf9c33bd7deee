/*
 * JUnit tests that drive arcade play through Phone on the emulator. Setup starts at the main menu,
 * saves the fresh progress, enters the level grid (mode 6) with keys 13 and 12, and selects the
 * top-left cell. Each test moves through modes with keys and touches, then checks mode numbers and
 * levelScore. The assertions use these values: INT_NULL for a locked level, -1 for an open level
 * with no stars, 6 for the grid, 7 for the task, 1 for play, 9 for a win, 10 for a loss and 12 for
 * the completion text.
 */
package sk.minotra.pizzaninja;

import static org.junit.Assert.*;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.Test;

public class ArcadeTest {
	MainCanvas game;

	@Before
	public void levelGrid() throws Exception {
		game = Phone.stopped();
		game.music = false;
		game.initLevels();
		// Writes the fresh levels to store "B", which the last test shows a new MainCanvas reading
		// back.
		game.state.saveGame("B");
		Phone.key(13);
		Phone.key(12);
		assertEquals(6, game.mode);
		game.levelSelectedX = 0;
		game.levelSelectedY = 0;
	}

	void cut(int type) throws Exception {
		// Puts an object of this type into slot 0 and drags a touch from x 10 to 230 along y 100.
		// The assertion requires the cut to clear its x to INT_NULL.
		PlayTest.place(game, 0, type, 120, 100);
		Phone.touch(10, 100, 230, 101);
		assertEquals(MainCanvas.INT_NULL, game.objectX[0]);
	}

	/* A locked level stays shut; level 1's task, play, the cut that wins, the next level opens. */
	@Test
	public void winLevelOneOpensLevelTwo() throws Exception {
		assertEquals(-1, game.levelScore[0]);
		assertEquals(MainCanvas.INT_NULL, game.levelScore[1]);
		Phone.key(13);
		Phone.key(12);
		assertEquals(6, game.mode); // level 2 is locked
		// Key 11 moves back to level 1, and 12 opens its task, which asks for one OBJ_PARADAJKA.
		Phone.key(11);
		Phone.key(12);
		assertEquals(7, game.mode);
		assertEquals(1, game.levelTask[game.OBJ_PARADAJKA]);
		// Key -7 leaves the task and starts arcade play.
		Phone.key(-7);
		assertEquals(1, game.mode);
		assertTrue(game.arcade);

		cut(game.OBJ_SYR); // not needed: a life
		assertEquals(2, game.playerLife);
		assertEquals(1, game.mode);
		cut(game.OBJ_PARADAJKA);
		assertEquals(9, game.mode);
		assertEquals(1, game.levelScore[0]); // two lives left: two stars
		assertEquals(-1, game.levelScore[1]);
		Phone.key(-7);
		assertEquals(6, game.mode);
	}

	@Test
	public void replayWithFewerLivesKeepsBestStars() throws Exception {
		// With two stars already stored, a win that loses a life (worth 1 star, as above) must not
		// lower the score.
		game.levelScore[0] = 2;
		Phone.key(12);
		Phone.key(-7);
		cut(game.TYPE_COUNT - 1);
		cut(game.OBJ_PARADAJKA);
		assertEquals(9, game.mode);
		assertEquals(2, game.levelScore[0]);
	}

	@Test
	public void touchPicksLevelAndLosingAllLivesReturnsToGrid() throws Exception {
		// A touch just inside the grid near its top-left corner opens a level's task.
		Phone.touch(game.levelX + game.levelSpacing + 2, game.levelY + 2);
		assertEquals(7, game.mode);
		// The button SPACING plus 5 in from the bottom-right corner starts play from the task, and
		// later leaves the lost screen for the grid.
		Phone.touch(Defines.WIDTH - game.SPACING - 5, Defines.HEIGHT - game.SPACING - 5);
		assertEquals(1, game.mode);
		// Starting from 3 lives, three cuts of the last type lose them all.
		for (int i = 0; i < 3; i++)
			cut(game.TYPE_COUNT - 1);
		assertEquals(10, game.mode);
		Phone.touch(Defines.WIDTH - game.SPACING - 5, Defines.HEIGHT - game.SPACING - 5);
		assertEquals(6, game.mode);
		assertEquals(-1, game.levelScore[0]);
	}

	@Test
	public void lastLevelShowsCompletionText() throws Exception {
		// Opens the last of the 20 levels directly, without going through the grid.
		game.levelScore[19] = -1;
		game.level = 19;
		game.enterLevel(19);
		Phone.key(-7);
		// Cuts each needed type until its task count reaches zero. The last type is skipped
		// because it costs a life.
		for (int type = 0; type < game.TYPE_COUNT - 1; type++)
			while (game.levelTask[type] > 0)
				cut(type);
		assertEquals(9, game.mode);
		// No life lost gives 2 stars, and two lives left gave 1, so stars are lives minus one.
		assertEquals(2, game.levelScore[19]);
		Phone.key(-7);
		assertEquals(12, game.mode);
		Phone.key(-7);
		assertEquals(6, game.mode);
	}

	@Test
	public void tallTaskScrollsWithinBounds() throws Exception {
		game.levelScore[19] = -1;
		game.enterLevel(19);
		// Level 19's task is taller than its view, so it can scroll.
		assertTrue(game.levelTaskItemsH > game.levelTaskH);
		// Holding down for 200 steps must stop levelTaskY at levelTaskH - levelTaskItemsH, below
		// zero, and go no further.
		MainCanvas.keyStates = GameCanvas.DOWN_PRESSED;
		for (int i = 0; i < 200; i++) {
			game.updateKeysForRun();
			game.runLevelTask();
		}
		MainCanvas.keyStates = 0;
		assertEquals(game.levelTaskH - game.levelTaskItemsH, game.levelTaskY);
		// A long downward drag must bring it back to 0 and no higher.
		Phone.touch(100, 100, 100, 2000);
		assertEquals(0, game.levelTaskY);
	}

	/* Opened levels, stars and the best score are read back by a new MainCanvas. */
	@Test
	public void progressReadBackByNewCanvas() throws Exception {
		game.levelScore[3] = 2;
		game.levelScore[4] = -1;
		game.recordScore = 77;
		game.state.saveGame("B");
		try {
			MainCanvas again = new MainCanvas();
			assertEquals(2, again.levelScore[3]);
			assertEquals(-1, again.levelScore[4]);
			assertEquals(MainCanvas.INT_NULL, again.levelScore[5]);
			assertEquals(77, again.recordScore);
		} finally {
			// Puts back the canvas the emulator shows, since State and Particles read
			// MainCanvas.canvas.
			MainCanvas.canvas = game;
		}
	}
}
