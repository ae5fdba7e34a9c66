import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once in MicroEmulator's headless host and drives it with the key codes the
 * device sends, through the real GameView.keyPressed and keyReleased.
 */
public class Harness {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public static synchronized GameView game() {
		if (GameView.midlet == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
		}
		await("the game view", () -> GameView.midlet != null && GameView.midlet.canvas != null);
		return GameView.midlet.canvas;
	}

	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(20);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses and releases a key once the current scene has finished loading. */
	public static void press(int key) {
		GameView view = game();
		await("the scene to load", () -> !view.loading);
		view.keyPressed(key);
		view.keyReleased(key);
	}

	/** Brings the game to the title menu. */
	public static GameView title() {
		GameView view = game();
		await("the title menu", () -> view.sceneIndex == 0 && MenuScreen.state == 4 && !view.loading);
		return view;
	}
}
