/*
 * Drives the in-game menu and the save and load round trip through device keys. The menu items
 * checked are continue, save, help, the return to the title, and the screen reached when the
 * canvas is hidden and shown again. Results are read from the saved record, compared field by
 * field through Record.toString.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class MenuTest {
	@Test
	public void theGameMenuContinuesSavesHelpsAndLeavesWithoutSaving() throws Exception {
		GameScreen game = Harness.newGame();
		GameView view = GameView.midlet.canvas;
		Harness.press(Harness.SOFT_RIGHT);
		assertTrue(game.menuOpen);
		Harness.press(Harness.SELECT); // 继续游戏
		assertFalse(game.menuOpen);

		Harness.press(Harness.SOFT_RIGHT);
		Harness.press(Harness.DOWN);
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SELECT); // 游戏帮助
		assertTrue(game.showingInfo);
		Harness.press(Harness.SELECT);
		assertFalse(game.showingInfo);
		// From help, item 2, UP moves to item 1, which saves.
		Harness.press(Harness.UP);
		Harness.press(Harness.SELECT); // 保存档案
		assertTrue("保存成功", game.messageShown);
		Harness.Record saved = Harness.saved();
		// A fresh game saves the hero at its starting cell, row 8 and column 1 of map 1.
		assertEquals("1 8 1", saved.level + " " + saved.row + " " + saved.col);
		Harness.press(Harness.SELECT);

		Harness.hold(Harness.RIGHT, "a step", () -> game.getHeroRow() == 9);
		Harness.press(Harness.SOFT_RIGHT);
		// UP from the first item wraps to the last one, 回主菜单.
		Harness.press(Harness.UP); // 回主菜单
		Harness.press(Harness.SELECT);
		assertTrue(game.confirmSave);
		// SOFT_LEFT refuses the save offer, so the title comes back and the record keeps row 8
		// from the earlier save instead of the later row 9.
		Harness.press(Harness.SOFT_LEFT);
		Harness.await("the title", () -> view.sceneIndex == 0);
		assertEquals("not saved", 8, Harness.saved().row);
	}

	@Test
	public void loadingRestoresTheSavedGame() throws Exception {
		GameScreen game = Harness.newGame();
		Harness.hold(Harness.RIGHT, "a step", () -> game.getHeroRow() == 9);
		Harness.Record first = Harness.saveFromMenu();
		Harness.loadFromTitle();
		assertEquals(1, game.level);
		assertEquals(9, game.getHeroRow());
		assertEquals(1, game.getHeroCol());
		// A second save made after loading matches the first save in every field.
		assertEquals(first.toString(), Harness.saveFromMenu().toString());
	}

	@Test
	public void theSaveRecordComesBackFieldByField() throws Exception {
		// Every field is set away from the Record defaults, so any field that is lost or swapped
		// on the way through load and save shows up in the toString comparison.
		Harness.Record r = new Harness.Record().at(5, 2, 3, 2);
		r.lives = 2;
		r.hp = 7;
		r.mana = 4;
		r.gold = 3;
		r.weapon = 2;
		r.ammo = new int[] { 9, 12, 34 };
		r.scriptLoaded[0] = r.scriptLoaded[4] = true;
		r.enemies.add("090103080");
		r.items.add("020001080600000000得到一楼走廊2钥匙");
		r.dialogs.add("0201051值班室");
		r.questionAnswered = true;
		Harness.load(r);
		assertEquals(r.toString(), Harness.saveFromMenu().toString());
	}

	@Test
	public void leavingStopsTheHeroAndReturningOpensTheMenu() throws Exception {
		GameScreen game = Harness.load(new Harness.Record());
		GameView view = GameView.midlet.canvas;
		// The press has no release, which leaves the hero moving in direction 2 while the canvas
		// is hidden.
		Harness.onEventThread(() -> view.keyPressed(Harness.RIGHT));
		assertEquals(2, GameScreen.moveDirection);
		// Showing another displayable hides the canvas, and its hideNotify clears moveDirection.
		GameView.midlet.display.setCurrent(new Form(""));
		Harness.await("hideNotify", () -> GameScreen.moveDirection == 0);
		assertFalse(game.fighting);
		GameView.midlet.display.setCurrent(view);
		Harness.await("showNotify", () -> game.menuOpen);
		// The held key is released afterwards so that no pressed state carries over into later
		// tests.
		Harness.onEventThread(() -> view.keyReleased(Harness.RIGHT));
	}
}
