package sk.minotra.pizzaninja;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font drawn from one image strip. Glyph i of chars is the strip's region at xPos[i], widths[i]
 * wide and the full image high. Characters the font does not hold are skipped.
 */
public class BmpFont {
	private Image image;
	private short chars[], xPos[];
	private byte widths[];
	private int spacing;

	public BmpFont(Image image, short chars[], short xPos[], byte widths[], int spacing, boolean unused) {
		this.image = image;
		this.chars = chars;
		this.xPos = xPos;
		this.widths = widths;
		this.spacing = spacing;
	}

	private int indexOf(char c) {
		for (int i = 0; i < chars.length; i++)
			if (chars[i] == c)
				return i;
		return -1;
	}

	public void DrawText(Graphics g, int x, int y, String s) {
		for (int i = 0; i < s.length(); i++) {
			int id = indexOf(s.charAt(i));
			if (id != -1) {
				g.drawRegion(image, xPos[id], 0, widths[id], image.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
				x += widths[id] + spacing;
			}
		}
	}

	public int GetTextWidth(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			int id = indexOf(s.charAt(i));
			if (id != -1)
				w += widths[id] + spacing;
		}
		return w;
	}

	public int getHeight() {
		return image.getHeight();
	}
}
