/*
 * Loads game records that place the hero next to a monster and drives the fight with device key
 * codes. One test checks that the monster blocks the hero, dies to gunfire, pays one mana and
 * leaves its cell free. The other lets a monster's hits run the hero's HP down until the game is
 * lost.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightTest {
	@Test
	public void firingKillsAMonsterInLineWhoseCellIsFreeOnlyOnceItIsDead() throws Exception {
		Harness.Record r = new Harness.Record().at(1, 8, 1, 2);
		r.mana = 0;
		r.ammo[1] = 10;
		r.enemies.add("010109010");
		GameScreen game = Harness.load(r);
		Monster monster = game.enemies[0];
		// holdFor returns false when the row never changes during the 600 ms, so the live monster
		// is what kept the hero on row 8.
		assertFalse("a live monster blocks", Harness.holdFor(Harness.RIGHT, 600, () -> game.getHeroRow() != 8));

		Harness.press(49); // weapon 1
		GameView view = GameView.midlet.canvas;
		// SELECT is sent again on every poll because the presses made during the weapon switch do
		// not start a fight, and the loop ends once fighting is set.
		Harness.await("the weapon switch to end", () -> {
			Harness.onEventThread(() -> view.keyPressed(Harness.SELECT));
			return game.fighting;
		});
		Harness.hold(Harness.SELECT, "the monster's death", () -> monster.state == 5);
		// Mana was loaded as 0, so a value of 1 is the reward for this one kill.
		Harness.await("mana for the kill", () -> game.getMana() == 1);
		Harness.hold(Harness.RIGHT, "a step onto the dead monster", () -> game.getHeroRow() == 9);

		Harness.Record saved = Harness.saveFromMenu();
		assertEquals(1, saved.weapon);
		// Shots were fired, so less than the 10 loaded rounds must remain in slot 1.
		assertTrue(saved.ammo[1] < 10);
		assertTrue("the dead monster is gone from the record", saved.enemies.isEmpty());
	}

	@Test
	public void aMonsterInRangeHurtsTheHeroUntilTheGameIsLost() throws Exception {
		GameView view = Harness.game();
		Harness.Record r = new Harness.Record().at(1, 8, 1, 2);
		r.enemies.add("010410010");
		GameScreen game = Harness.load(r);
		// The default record starts with 15 HP, so any lower value means a hit landed.
		Harness.await("a hit", () -> game.getHp() < 15);
		Harness.await("游戏失败", () -> game.state == 2);
		Harness.press(Harness.SELECT);
		// Confirming the lost game sends the view back to scene 0 with the title menu in state 4.
		Harness.await("the title", () -> view.sceneIndex == 0 && MenuScreen.state == 4);
	}
}
