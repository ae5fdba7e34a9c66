/*
 * Starts the game and checks that a logo page, MenuScreen states 1 to 3, comes first and the title
 * menu, state 4 on scene 0, follows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsTheLogosThenTheTitleMenu() {
		GameView view = Harness.game();
		assertTrue("a logo first", MenuScreen.state >= 1 && MenuScreen.state <= 3);
		Harness.await("the title menu", () -> MenuScreen.state == 4);
		assertEquals(0, view.sceneIndex);
	}
}
