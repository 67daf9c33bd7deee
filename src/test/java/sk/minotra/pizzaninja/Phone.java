package sk.minotra.pizzaninja;

import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test run in MicroEmulator's Headless, on the stubs device as the
 * README's start command does, and keeps the modes the game passed through while starting.
 */
class Phone {
	static Vector startModes = new Vector();

	static synchronized MainCanvas game() throws Exception {
		if (X.game == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device", "phone/device.xml", "sk.minotra.pizzaninja.X" });
			waitFor(new Condition() {
				public boolean holds() {
					if (X.game != null && (startModes.isEmpty() || !startModes.lastElement().equals(Integer.valueOf(X.game.mode))))
						startModes.addElement(Integer.valueOf(X.game.mode));
					return X.game != null && X.game.mode == 8;
				}
			}, 1);
		}
		return X.game;
	}

	/** The game shown on its main menu, without its thread, so that a test runs its steps itself. */
	static MainCanvas stopped() throws Exception {
		MainCanvas game = game();
		game.mainThread = null;
		Thread.sleep(50);
		MainCanvas.canvas = game;
		if (current() != game)
			X.singleton.hideScoreCanvas();
		else
			game.modeMainMenu();
		shown(game);
		sync();
		game.getResolution();
		return game;
	}

	/** A key pressed and released through the emulator's event queue, as the window sends it. */
	static void key(int code) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess(X.singleton).getDisplayAccess();
		display.keyPressed(code);
		display.keyReleased(code);
		sync();
	}

	/** A touch at x, y dragged through the points that follow, then lifted. */
	static void touch(int x, int y, int... dragTo) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess(X.singleton).getDisplayAccess();
		display.pointerPressed(x, y);
		for (int i = 0; i + 1 < dragTo.length; i += 2) {
			display.pointerDragged(dragTo[i], dragTo[i + 1]);
			sync(); // the emulator drops a drag queued behind another
			x = dragTo[i];
			y = dragTo[i + 1];
		}
		display.pointerReleased(x, y);
		sync();
	}

	/** Waits until the events queued so far have been handled. */
	static void sync() throws Exception {
		final boolean done[] = { false };
		Display.getDisplay(X.singleton).callSerially(new Runnable() {
			public void run() {
				done[0] = true;
			}
		});
		waitFor(new Condition() {
			public boolean holds() {
				return done[0];
			}
		}, 1);
	}

	static void shown(final Object canvas) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return current() == canvas;
			}
		}, 5);
	}

	static Object current() {
		return Display.getDisplay(X.singleton).getCurrent();
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(Condition c, int pollMillis) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(pollMillis);
		}
	}
}
