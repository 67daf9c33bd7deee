package sk.minotra.pizzaninja;

class Defines {
	/* canvas size, stored by MainCanvas.getResolution() on every paint */
	public static int WIDTH, HEIGHT;
}
