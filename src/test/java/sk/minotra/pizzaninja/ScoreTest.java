/*
 * Tests ScoreCanvas name entry, table rules and navigation, driven through Phone keys and touches
 * and through X, which creates the score canvas and keeps it in X.scoreCanvas. Private ScoreCanvas
 * state is read by reflection with field. Each test starts from a stopped MainCanvas with music
 * off. The first and last tests leave the score canvas with the left soft key. The middle two
 * close it with hideScoreCanvas so it does not carry into later tests.
 */
package sk.minotra.pizzaninja;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

public class ScoreTest {
	MainCanvas game;

	@Before
	public void menu() throws Exception {
		game = Phone.stopped();
		game.music = false;
	}

	/**
	 * Fields are looked up on ScoreCanvas itself, so only its declared fields can be read;
	 * setAccessible opens the private ones.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = ScoreCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/* After a qualifying game over, name entry adds letters by keys, deletes, saves the row. */
	@Test
	public void nameEntryAfterGameOverSavesRowKeptByNewCanvas() throws Exception {
		Phone.key(11);
		Phone.key(12);
		game.score = 40;
		game.playerLife = 1;
		// With one life left, removeLife ends the game, and a score of 40 is enough for a table
		// row.
		game.removeLife();
		assertEquals(10, game.mode);
		game.winCounter = 0;
		// The right soft key leaves the game-over screen for the score canvas, which opens in name
		// entry.
		Phone.key(-7);
		ScoreCanvas scores = X.scoreCanvas;
		Phone.shown(scores);
		assertEquals(ScoreCanvas.MODE_GET_NAME, scores.mode);
		// activeItem is the row where the new score was put, checked after the save and again on a
		// new canvas.
		int row = scores.activeItem;

		Phone.key(13); // the next letter comes to the mark
		assertEquals("B", VKey.getString());
		Phone.key(12);
		Phone.key(22);
		Phone.key(23);
		Phone.key(11);
		Phone.key(12);
		assertEquals("BCB", field(scores, "name").toString());
		// In name entry the right soft key deletes the last letter rather than leaving.
		Phone.key(-7);
		assertEquals("BC", field(scores, "name").toString());
		Phone.key(-6);
		assertEquals(ScoreCanvas.MODE_SHOW_SCORES, scores.mode);
		assertEquals("BC", ((String[][]) field(scores, "tableName"))[0][row]);

		// Stopping and starting the canvas again builds a new X.scoreCanvas, which must still hold
		// the saved name and score.
		X.singleton.stopScoreCanvas();
		X.singleton.startScoreCanvas(true);
		assertEquals("BC", ((String[][]) field(X.scoreCanvas, "tableName"))[0][row]);
		assertEquals(40, ((int[][]) field(X.scoreCanvas, "tableScore"))[0][row]);
		Phone.key(-6);
	}

	@Test
	public void touchOnKeyboardBandPicksAndAddsLetters() throws Exception {
		X.singleton.startScoreCanvas(true);
		ScoreCanvas scores = X.scoreCanvas;
		Phone.shown(scores);
		scores.activeTable = 2;
		// A score of 5 is offered to table 2 to enter name entry directly.
		scores.prepareForGetNewName(5);
		VKey.initVkey();
		// The touch lands 5 pixels into the keyboard band.
		int y = VKey.getY() + 5;
		Phone.touch(Defines.WIDTH - 2, y); // right quarter: next letter
		Phone.touch(Defines.WIDTH - 2, y);
		Phone.touch(2, y); // left quarter: the one before
		Phone.touch(Defines.WIDTH / 2, y); // middle: add it
		// The name starts filled with lastEditedName, so only the letters after it are compared;
		// two steps forward and one back leave one step.
		assertEquals("B", field(scores, "name").toString().substring(((String) field(scores, "lastEditedName")).length()));
		scores.keyPressed(-7);
		X.singleton.hideScoreCanvas();
	}

	@Test
	public void tableRules() throws Exception {
		X.singleton.startScoreCanvas(true);
		ScoreCanvas scores = X.scoreCanvas;
		scores.activeTable = 3;
		// Rows run 100, 90, 80 and down by 10, with the first four marked local.
		int score[] = ((int[][]) field(scores, "tableScore"))[3];
		boolean local[] = ((boolean[][]) field(scores, "tableIsLocal"))[3];
		for (int i = 0; i < ScoreCanvas.TABLE_COUNT; i++) {
			score[i] = 100 - i * 10;
			local[i] = i < 4;
		}
		assertFalse(scores.isScoreForTable(0));
		assertFalse(scores.isScoreForTable(20));
		assertTrue(scores.isScoreForTable(21));
		local[3] = false; // fewer than four local rows: any score counts
		assertTrue(scores.isScoreForTable(1));

		// 85 falls between 90 in row 1 and 80 in row 2, so it is written into row 2.
		scores.prepareForGetNewName(85);
		assertEquals(ScoreCanvas.MODE_GET_NAME, scores.mode);
		assertEquals(2, scores.activeItem);
		assertEquals(85, score[2]);

		StringBuffer name = (StringBuffer) field(scores, "name");
		while (name.length() > 0) // the name entered last is offered again
			scores.keyPressed(-7);
		// Ten presses of key 12 stop at MODE_EDIT_LENGTH letters, the cap on a name.
		for (int i = 0; i < 10; i++)
			scores.keyPressed(12);
		assertEquals(ScoreCanvas.MODE_EDIT_LENGTH, name.length());
		for (int i = 0; i < ScoreCanvas.MODE_EDIT_LENGTH; i++)
			scores.keyPressed(-7);
		assertEquals(0, name.length());
		assertEquals(ScoreCanvas.MODE_GET_NAME, scores.mode);
		scores.keyPressed(-7); // empty: leaves
		assertEquals(ScoreCanvas.MODE_SHOW_SCORES, scores.mode);
		X.singleton.hideScoreCanvas();
	}

	/* The score table from the menu; rows by keys and touch, tables by the D-pad, back. */
	@Test
	public void scoreTableRowsTablesAndBack() throws Exception {
		// From the main menu, keys 9 then 12 open the score table.
		Phone.key(9);
		Phone.key(12);
		ScoreCanvas scores = X.scoreCanvas;
		Phone.shown(scores);
		assertEquals(ScoreCanvas.MODE_SHOW_SCORES, scores.mode);
		Phone.key(15);
		Phone.key(20);
		assertEquals(2, scores.activeItem);
		Phone.key(19);
		assertEquals(1, scores.activeItem);
		Phone.touch(10, 10); // upper half: up
		// The second touch in the upper half keeps row 0, so the row stops there.
		Phone.touch(10, 10);
		assertEquals(0, scores.activeItem);
		Phone.touch(10, Defines.HEIGHT / 2 + 10); // lower half: down
		assertEquals(1, scores.activeItem);
		Phone.key(22);
		Phone.key(22);
		assertEquals(2, scores.activeTable);
		Phone.key(21);
		assertEquals(1, scores.activeTable);
		// Nine more presses to the right stop at table 4.
		for (int i = 0; i < 9; i++)
			Phone.key(22);
		assertEquals(4, scores.activeTable);
		Phone.key(-6);
		Phone.shown(game);
		assertEquals(0, game.mode);
	}
}
