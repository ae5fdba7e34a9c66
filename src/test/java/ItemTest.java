/*
 * Loads records whose item, gold and mana values are known and drives the item keys through the
 * title's load path. The tests check picking up items, buying potions with gold, and bullet time's
 * mana cost and end. Each result is read either from the live GameScreen or from the record that
 * saveFromMenu writes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemTest {
	@Test
	public void investigatingShowsThePromptAndTheNextKeyTakesTheItem() throws Exception {
		Harness.Record r = new Harness.Record().at(1, 8, 1, 2);
		r.items.add("010002080110000000找到金币一枚"); // gold, on the hero's cell
		r.items.add("010003090120000000得到子弹十发"); // ammunition, on the cell ahead
		r.items.add("010001090105000000得到研究室钥匙");
		GameScreen game = Harness.load(r);
		// Each of the three items takes two SELECT presses, one for the prompt and one for taking
		// it, so six presses in all.
		for (int i = 0; i < 3; i++) {
			Harness.press(Harness.SELECT); // the prompt
			Harness.press(Harness.SELECT); // take it
		}
		assertFalse(game.fighting);
		Harness.Record saved = Harness.saveFromMenu();
		assertEquals(1, saved.gold);
		assertEquals(10, saved.ammo[1]);
		// The key entry stays in the record, but it comes back with one digit changed from the
		// loaded string.
		assertEquals(1, saved.items.size());
		assertEquals("010101090105000000得到研究室钥匙", saved.items.get(0));
	}

	@Test
	public void aPotionCostsOneGoldForThreeHpAndKey7FillsHp() throws Exception {
		Harness.Record r = new Harness.Record();
		r.hp = 5;
		r.gold = 1;
		GameScreen game = Harness.load(r);
		// Key 51 turns the 1 gold into a potion, so HP goes from 5 to 8.
		Harness.press(51);
		assertEquals(8, game.getHp());
		// With no gold left, the second press shows a message and HP stays at 8.
		Harness.press(51);
		assertTrue("需要生命药剂", game.messageShown);
		assertEquals(8, game.getHp());
		Harness.press(Harness.SELECT);
		// SELECT clears the message first, and then key 55 refills HP to the full 15 without any
		// gold.
		Harness.press(55);
		assertEquals(15, game.getHp());
	}

	@Test
	public void bulletTimeSpendsThreeManaAndEndsByItself() throws Exception {
		Harness.Record r = new Harness.Record();
		r.mana = 5;
		GameScreen game = Harness.load(r);
		// Key 48 spends 3 of the 5 mana, which leaves 2.
		Harness.press(48);
		assertTrue(game.freezing);
		assertEquals(2, game.getMana());
		// A press while bullet time is already running costs nothing.
		Harness.press(48);
		assertEquals(2, game.getMana());
		Harness.await("bullet time to end", () -> !game.freezing);
		// With only 2 mana left, which is below the cost of 3, the press neither starts bullet
		// time nor changes mana.
		Harness.press(48);
		assertFalse(game.freezing);
		assertEquals(2, game.getMana());
	}
}
