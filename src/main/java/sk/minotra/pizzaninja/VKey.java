package sk.minotra.pizzaninja;

import javax.microedition.lcdui.Graphics;

/**
 * The on-screen keyboard of name entry: a band at y, one instFont line on the table skin, with a
 * row of letters that slides under a mark in the middle. getString() is the marked letter.
 */
public class VKey {
	static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	static int selected = 0;
	static int y = 0;

	public static void initVkey() {
		selected = 0;
	}

	public static void setPosition(int posY) {
		y = posY;
	}

	public static int getY() {
		return y;
	}

	/* the next letter comes to the mark */
	public static void moveLeft() {
		selected = (selected + 1) % LETTERS.length();
	}

	/* the letter before comes to the mark */
	public static void moveRight() {
		selected = (selected + LETTERS.length() - 1) % LETTERS.length();
	}

	public static String getString() {
		return LETTERS.substring(selected, selected + 1);
	}

	public static void paint(Graphics g) {
		MainCanvas game = MainCanvas.canvas;
		int textY = y + game.sprTable.getHeight();
		int cell = game.instFont.GetTextWidth("W") + game.SPACING;
		int centerX = Defines.WIDTH >> 1;

		game.paintTable(y, (game.sprTable.getHeight() << 1) + game.instFont.getHeight(), g);
		for (int k = -(centerX / cell) - 1; k <= centerX / cell + 1; k++) {
			String letter = String.valueOf(LETTERS.charAt((selected + k + LETTERS.length() * 2) % LETTERS.length()));
			game.instFont.DrawText(g, centerX + k * cell - (game.instFont.GetTextWidth(letter) >> 1), textY, letter);
		}
		g.setColor(0);
		g.drawRect(centerX - (cell >> 1), textY - 1, cell, game.instFont.getHeight() + 1);
	}
}
