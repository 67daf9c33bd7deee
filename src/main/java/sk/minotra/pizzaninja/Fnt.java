/*
 * Supplies the tables a BmpFont is built from: one code table per font kind and a separate width
 * table for each image width. The code table names of a kind all refer to one array object, so
 * every size uses the same codes and only the widths differ. The ASCII array is filled by the
 * static initializer when the class is initialized, before any field can be read.
 */
package sk.minotra.pizzaninja;

/**
 * Glyph tables of the bitmap fonts, one pair per image width that MainCanvas.loadFonts tests: the
 * character codes in the strip's order and each glyph's width. The widths of a table add up to the
 * width of the image that selects it. The number font holds the digits; the menu and instruction
 * fonts hold the printable ASCII characters, space to '~'.
 */
class Fnt {
	/**
	 * Ten codes in digit order. In each fntNumbersW table the entry for '1' is the narrowest, e.g.
	 * 7 against 11 at width 240.
	 */
	private static final short DIGITS[] = {'0','1','2','3','4','5','6','7','8','9'};
	/**
	 * 95 slots hold codes 32 (' ') through 126 ('~'), since ' ' + 94 is 126.
	 */
	private static final short ASCII[] = new short[95];
	static {
		// Slot i gets ' ' + i; e.g. slot 33 gets 65, which is 'A'.
		for (int i = 0; i < ASCII.length; i++)
			ASCII[i] = (short) (' ' + i);
	}

	/**
	 * Four names for one array, so a number font of any size looks up the same codes.
	 */
	public static final short fntNumbers240[] = DIGITS, fntNumbers480[] = DIGITS, fntNumbers176[] = DIGITS, fntNumbers360[] = DIGITS;
	/**
	 * Every menu font size shares the ASCII codes.
	 */
	public static final short KFontChar240[] = ASCII, KFontChar480[] = ASCII, KFontChar176[] = ASCII, KFontChar128[] = ASCII, KFontChar360[] = ASCII;
	/**
	 * Every instruction font size shares the ASCII codes too.
	 */
	public static final short KFontCharInst240[] = ASCII, KFontCharInst480[] = ASCII, KFontCharInst176[] = ASCII, KFontCharInst128[] = ASCII, KFontCharInst360[] = ASCII;

	/**
	 * Indexed like DIGITS. At this size BmpFont.GetTextWidth("10") is 7 + 11 = 18 plus the spacing
	 * given to BmpFont, once per glyph.
	 */
	public static final byte fntNumbersW240[] = {11,7,11,11,11,11,11,11,11,11};
	public static final byte fntNumbersW480[] = {20,11,20,20,20,20,20,20,20,20};
	public static final byte fntNumbersW176[] = {8,7,8,8,8,8,8,8,8,8};
	public static final byte fntNumbersW360[] = {15,13,15,15,15,15,15,15,15,15};
	/**
	 * Indexed like ASCII: entry i is the width of character ' ' + i. So entry 0 (space) is 5,
	 * entry 32 ('@') is 15 and entry 33 ('A') is 10.
	 */
	public static final byte KFontCharWidth240[] = {5,5,10,10,10,15,10,5,10,10,10,10,5,10,5,10,10,10,10,10,10,10,10,10,10,10,5,5,10,10,10,10,15,10,10,10,10,10,10,10,10,10,10,10,10,15,10,10,10,10,10,10,10,10,10,15,10,10,10,10,10,10,10,10,5,10,10,10,10,10,10,10,10,5,10,10,5,15,10,10,10,10,10,10,10,10,10,15,10,10,10,10,5,10,10};
	public static final byte KFontCharWidth480[] = {9,9,19,19,19,26,19,9,19,19,19,19,9,19,9,19,19,19,19,19,19,19,19,19,19,19,9,9,19,19,19,19,26,19,19,19,19,19,19,19,19,19,19,19,19,26,19,19,19,19,19,19,19,19,19,26,19,19,19,19,19,19,19,19,9,19,19,19,19,19,19,19,19,9,19,19,9,26,19,19,19,19,19,19,19,19,19,26,19,19,19,19,9,18,18};
	public static final byte KFontCharWidth176[] = {5,5,9,9,9,13,9,5,9,9,9,9,5,9,5,9,9,9,9,9,9,9,9,9,9,9,5,5,9,9,9,9,13,9,9,9,9,9,9,9,9,9,9,9,9,13,9,9,9,9,9,9,9,9,9,13,9,9,9,9,9,9,9,9,4,9,9,9,9,9,9,9,9,4,9,9,4,13,9,9,9,9,9,9,9,9,9,13,9,9,9,9,4,9,9};
	public static final byte KFontCharWidth128[] = {3,3,6,6,6,9,6,3,6,6,6,6,3,6,3,6,6,6,6,6,6,6,6,6,6,6,3,3,6,6,6,6,8,6,6,6,6,6,6,6,6,6,6,6,6,8,6,6,6,6,6,6,6,6,6,8,6,6,6,6,6,6,6,6,3,6,6,6,6,6,6,6,6,3,6,6,3,8,6,6,6,6,6,6,6,6,6,8,6,6,6,6,3,6,6};
	public static final byte KFontCharWidth360[] = {7,7,15,15,15,20,15,7,15,15,15,15,7,15,7,15,15,15,15,15,15,15,15,15,15,15,7,7,15,15,15,15,20,15,15,15,15,15,15,15,15,15,15,15,15,20,15,15,15,15,15,15,14,14,14,20,14,14,14,14,14,14,14,14,7,14,14,14,14,14,14,14,14,7,14,14,7,20,14,14,14,14,14,14,14,14,14,20,14,14,14,14,7,14,14};
	public static final byte KFontCharWidthInst240[] = {5,5,9,9,9,13,9,5,9,9,9,9,5,9,5,9,9,9,9,9,9,9,9,9,9,9,5,5,9,9,9,9,13,9,9,9,9,9,9,9,9,9,9,9,9,13,9,9,9,9,9,9,9,9,9,13,9,9,9,9,9,9,9,9,4,9,9,9,9,9,9,9,9,4,9,9,4,13,9,9,9,9,9,9,9,9,9,13,9,9,9,9,4,9,9};
	public static final byte KFontCharWidthInst480[] = {8,8,17,17,17,23,17,8,17,17,17,16,8,16,8,16,16,16,16,16,16,16,16,16,16,16,8,8,16,16,16,16,23,16,16,16,16,16,16,16,16,16,16,16,16,23,16,16,16,16,16,16,16,16,16,23,16,16,16,16,16,16,16,16,8,16,16,16,16,16,16,16,16,8,16,16,8,23,16,16,16,16,16,16,16,16,16,23,16,16,16,16,8,16,16};
	public static final byte KFontCharWidthInst176[] = {2,2,4,4,4,5,4,2,4,4,4,4,2,4,2,4,4,4,4,4,4,4,4,4,3,3,2,2,3,3,3,3,5,3,3,3,3,3,3,3,3,3,3,3,3,5,3,3,3,3,3,3,3,3,3,5,3,3,3,3,3,3,3,3,2,3,3,3,3,3,3,3,3,2,3,3,2,5,3,3,3,3,3,3,3,3,3,5,3,3,3,3,2,3,3};
	public static final byte KFontCharWidthInst128[] = {1,1,3,3,3,4,3,1,3,3,3,3,1,3,1,3,3,3,3,3,3,3,3,3,3,3,1,1,3,3,3,3,4,3,3,3,3,3,3,3,3,3,3,3,3,4,3,3,3,3,3,3,3,3,3,4,3,3,3,2,2,2,2,2,1,2,2,2,2,2,2,2,2,1,2,2,1,4,2,2,2,2,2,2,2,2,2,4,2,2,2,2,1,2,2};
	public static final byte KFontCharWidthInst360[] = {6,6,13,13,13,18,13,6,13,13,13,13,6,13,6,13,13,13,13,13,13,13,13,13,13,13,6,6,13,13,13,13,18,13,13,13,13,13,13,13,13,13,13,13,13,18,13,13,13,13,13,13,13,13,13,18,13,13,13,13,13,13,13,12,6,12,12,12,12,12,12,12,12,6,12,12,6,18,12,12,12,12,12,12,12,12,12,18,12,12,12,12,6,12,12};
}
