package sk.minotra.pizzaninja;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the parts of ScoreCanvas in the game's look, and takes it down again.
 */
public interface ScoreCanvasRendererInterface {
	public void paintScoreBackground(Graphics g, ScoreCanvas s);

	public void paintLeftButton(Graphics g, int icon, ScoreCanvas s);

	public void paintRightButton(Graphics g, int icon, ScoreCanvas s);

	public void paintBorderScoreItem(Graphics g, int x, int y, int w, int h, int pos, boolean local, boolean active, ScoreCanvas s);

	public void paintBorderEdit(Graphics g, int x, int y, int w, int h, ScoreCanvas s);

	public int getBorderEditSize();

	public int getBorderScoreItemSize();

	public void hideScoreCanvas();
}
