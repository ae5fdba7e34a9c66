import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeyTest {
	@Test
	public void deviceKeysReachTheTitleAndTheGame() {
		GameView view = Harness.title();
		Harness.press(Harness.DOWN);
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SELECT);
		assertEquals(5, MenuScreen.state);

		GameScreen game = Harness.newGame();
		Harness.press(Harness.SOFT_RIGHT);
		assertTrue(game.menuOpen);
		Harness.press(Harness.SOFT_LEFT);
		assertEquals(1, view.sceneIndex);
	}
}
