/*
 * Fills a Hashtable with fixed English strings at construction. getHashedString looks a string up
 * by key and returns null for any key not put here.
 */
package sk.minotra.pizzaninja;

import java.util.Hashtable;

/**
 * The game's strings by key.
 */
public class Texts {
	private Hashtable strings = new Hashtable();

	public Texts() {
		strings.put("ENTER_NAME", "ENTER NAME:");
		strings.put("LEVEL", "LEVEL");
		strings.put("COMPLETED", "COMPLETED!");
		strings.put("GAME_OVER", "GAME OVER");
		strings.put("ENABLE_SOUNDS", "ENABLE SOUNDS?");
		strings.put("LOADING", "LOADING...");
		// One paragraph with no "\n", so CFont.preprocessText breaks it only between words.
		strings.put("INST_TXT", "Ingredients fly up from below the screen. Slice them before they fall back down. "
				+ "Every ingredient you cut scores a point, and cutting 3 to 6 in one slice gives a combo bonus. "
				+ "Never cut the poison! Cutting it or letting an ingredient fall costs one of your 3 lives. "
				+ "In arcade levels, cut the ingredients the task asks for; cutting one that is not needed costs a life.");
		strings.put("TOUCH_CONTROLS", "Drag your finger across the ingredients to slice them. Tap the bottom right button to pause.");
		strings.put("KEY_CONTROLS", "Keys 1, 2, 3 slice the top line, 4, 5, 6 the middle line and 7, 8, 9 the bottom line. "
				+ "The right soft key pauses the game.");
		strings.put("GAME_COMPLETED", "Congratulations! You have completed all 20 levels.");
	}

	/**
	 * The cast holds because every value put in the constructor is a String.
	 */
	public String getHashedString(String key) {
		return (String) strings.get(key);
	}
}
