/*
 * Opens the title menu and picks its last item, reached by wrapping up from the first. It then
 * checks that the game loop and sound have stopped and that the host no longer reports the game's
 * MIDlet as current.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void leavingTheGameStopsTheLoopAndTellsTheHost() {
		GameView view = Harness.title();
		Harness.press(Harness.UP); // 退出游戏
		Harness.press(Harness.SELECT);
		assertFalse(view.running);
		assertFalse(view.isSoundEnabled());
		Harness.await("the host to take the MIDlet back", () -> MIDletBridge.getCurrentMIDlet() != GameView.midlet);
	}
}
