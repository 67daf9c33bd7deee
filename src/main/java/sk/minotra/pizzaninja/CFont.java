package sk.minotra.pizzaninja;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Wraps text into lines of a MIDP font and draws them.
 */
public class CFont {
	public boolean bCentering = false;
	public int iLineSpacing = 2;
	private Font font = Font.getDefaultFont();

	/**
	 * Back to the default font and line spacing; bCentering is left as it is.
	 */
	public void reset() {
		font = Font.getDefaultFont();
		iLineSpacing = 2;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Cuts the text at "\n" and between words so that no line is wider than width. A word wider
	 * than width on its own is cut between characters.
	 */
	public Vector preprocessText(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end == -1)
				end = text.length();
			String line = "";
			int i = start;
			while (i < end) {
				int wordEnd = text.indexOf(' ', i);
				if (wordEnd == -1 || wordEnd > end)
					wordEnd = end;
				String word = text.substring(i, wordEnd);
				String joined = line.length() == 0 ? word : line + " " + word;
				if (font.stringWidth(joined) <= width) {
					line = joined;
				} else if (line.length() > 0) {
					lines.addElement(line);
					line = "";
					continue;
				} else {
					int cut = word.length() - 1;
					while (cut > 1 && font.stringWidth(word.substring(0, cut)) > width)
						cut--;
					lines.addElement(word.substring(0, cut));
					i += cut;
					continue;
				}
				i = wordEnd + 1;
			}
			lines.addElement(line.trim());
			start = end + 1;
		}
		return lines;
	}

	/**
	 * Draws the lines from index first on, one font height plus iLineSpacing apart from y down, while
	 * they start within height; centred in width when bCentering is set, else from x.
	 */
	public void drawLineSeparatedText(Vector lines, int first, int x, int y, int width, int height, Graphics g) {
		g.setFont(font);
		int lineH = font.getHeight() + iLineSpacing;
		for (int i = first; i < lines.size() && (i - first) * lineH < height; i++) {
			String line = (String) lines.elementAt(i);
			int lineX = bCentering ? x + ((width - font.stringWidth(line)) >> 1) : x;
			g.drawString(line, lineX, y + (i - first) * lineH, Graphics.TOP | Graphics.LEFT);
		}
	}
}
