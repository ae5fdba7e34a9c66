/*
 * Drives the title menu with device keys. The tests cover wrapping of the selection, the help and
 * about pages and their wrapping page indexes, and the story pages before map 1. They also check
 * that picking 读取档案 with no save stays on the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TitleTest {
	@Test
	public void theSelectionMovesAndWrapsBothWays() {
		Harness.title();
		Harness.press(Harness.UP); // 0 wraps to 4, 退出游戏
		// The second UP moves from item 4 to item 3, which opens the about page in state 7.
		Harness.press(Harness.UP);
		Harness.press(Harness.SELECT);
		assertEquals("关于我们", 7, MenuScreen.state);
		// SELECT closes the page, and the selection stays on item 3.
		Harness.press(Harness.SELECT);
		assertEquals(4, MenuScreen.state);
		Harness.press(Harness.DOWN);
		Harness.press(Harness.DOWN); // 4 wraps to 0
		Harness.press(Harness.DOWN);
		Harness.press(Harness.DOWN);
		// From item 3, four DOWN presses go 4, 0, 1, 2, so help, state 5, opens.
		Harness.press(Harness.SELECT);
		assertEquals("游戏帮助", 5, MenuScreen.state);
	}

	@Test
	public void helpAndAboutPagesTurnBothWaysWrapAndReturn() {
		Harness.title();
		MenuScreen menu = GameView.titleScene;
		Harness.press(Harness.DOWN);
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SELECT);
		assertEquals(0, menu.pageIndex);
		// Help uses pages 0 to 8: UP on page 0 wraps to page 8, and DOWN on page 8 wraps back to
		// 0.
		Harness.press(Harness.UP);
		assertEquals(8, menu.pageIndex);
		Harness.press(Harness.DOWN);
		assertEquals(0, menu.pageIndex);
		Harness.press(Harness.DOWN);
		assertEquals(1, menu.pageIndex);
		Harness.press(Harness.SELECT);
		assertEquals(4, MenuScreen.state);

		// DOWN from item 2 reaches item 3 and the about pages 9 to 11, which wrap the same way
		// between 9 and 11.
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SELECT);
		assertEquals(7, MenuScreen.state);
		assertEquals(9, menu.pageIndex);
		Harness.press(Harness.UP);
		assertEquals(11, menu.pageIndex);
		Harness.press(Harness.DOWN);
		assertEquals(9, menu.pageIndex);
		// SOFT_LEFT leaves the about page just as SELECT leaves help.
		Harness.press(Harness.SOFT_LEFT);
		assertEquals(4, MenuScreen.state);
	}

	@Test
	public void aNewGameShows22StoryPagesThenMap1() {
		GameView view = Harness.title();
		GameScreen game = GameView.gameScene;
		Harness.press(Harness.SELECT);
		Harness.await("the story", () -> view.sceneIndex == 1 && game.state == 0);
		// After 21 presses the 22nd page is still showing, and the 300 ms poll confirms the state
		// has not left 0.
		for (int page = 0; page < 21; page++)
			Harness.press(Harness.SELECT);
		assertFalse(Harness.poll(() -> game.state != 0, 300));
		Harness.press(Harness.SELECT);
		Harness.await("map 1", () -> game.state == 1 && game.mapData != null && !view.loading);
		assertEquals(1, game.level);
		assertEquals(8, game.getHeroRow());
		assertEquals(1, game.getHeroCol());
	}

	@Test
	public void loadingWithoutASaveStaysOnTheTitle() {
		GameView view = Harness.title();
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SELECT); // 读取档案: 还没有档案
		// The scene stays 0 for 500 ms, and saveFound is false because the memory store holds no
		// record yet.
		assertFalse(Harness.poll(() -> view.sceneIndex != 0, 500));
		assertFalse(GameView.titleScene.saveFound);
		Harness.press(Harness.DOWN); // only clears the message
		Harness.press(Harness.SELECT); // 读取档案 again, not 游戏帮助
		assertEquals(4, MenuScreen.state);
		Harness.press(Harness.SELECT);
	}
}
