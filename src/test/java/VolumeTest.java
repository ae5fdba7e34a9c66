/*
 * Opens the volume page from the game menu and checks that volume moves in steps of 20 between 0
 * and 100. It also checks that sound is off exactly at 0 and that SELECT returns to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VolumeTest {
	@Test
	public void theGameMenuOpensTheVolumePageWhichStepsBy20AndSwitchesSound() {
		GameScreen game = Harness.newGame();
		GameView view = GameView.midlet.canvas;
		Harness.press(Harness.SOFT_RIGHT);
		for (int i = 0; i < 3; i++)
			Harness.press(Harness.DOWN);
		Harness.press(Harness.SELECT);
		assertTrue(game.showingVolume);

		// Five LEFT steps of 20 reach 0 from any start up to 100, and the value does not go below
		// 0.
		for (int i = 0; i < 5; i++)
			Harness.press(Harness.LEFT);
		assertEquals(0, view.volume);
		assertFalse(view.isSoundEnabled());
		Harness.press(Harness.RIGHT);
		assertEquals(20, view.volume);
		assertTrue(view.isSoundEnabled());
		// Five more RIGHT steps from 20 would reach 120, so the value of 100 shows it is capped
		// there.
		for (int i = 0; i < 5; i++)
			Harness.press(Harness.RIGHT);
		assertEquals(100, view.volume);

		Harness.press(Harness.SELECT);
		assertFalse(game.showingVolume);
		assertTrue(game.menuOpen);
	}
}
