package sk.minotra.pizzaninja;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	/* Logo, splash, the sound question; the left soft key leads to the main menu. */
	@Test
	public void logoSplashSoundQuestionThenMenu() throws Exception {
		MainCanvas game = Phone.game();
		assertEquals(2, ((Integer) Phone.startModes.firstElement()).intValue());
		assertTrue(Phone.startModes.indexOf(Integer.valueOf(3)) > 0);
		assertEquals(8, ((Integer) Phone.startModes.lastElement()).intValue());
		assertSame(game, Phone.current());

		if (game.mode != 8) { // another test ran first
			game.loadSplash();
			game.mode = 8;
		}
		Phone.key(-6);
		assertEquals(0, game.mode);
		assertFalse(game.music);
	}
}
