import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
	@Test
	public void startPassesTheLogosAndShowsTheTitleMenu() {
		GameView view = Harness.game();
		Harness.await("the title menu", () -> MenuScreen.state == 4);
		assertEquals(0, view.sceneIndex);
	}
}
