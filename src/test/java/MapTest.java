/*
 * Loads records at chosen map cells and checks map rules by holding keys until the hero's cell or
 * level changes. The rules covered are movement and walls, door exits, locked doors, dialog
 * triggers, the password door and the final maps. One test also catches a race between a scene
 * switch and the resource manager's load step: it stops that thread at a printed marker. Each wait
 * has a timeout, and holdFor or poll with a short time is used to prove that something did not
 * happen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class MapTest {
	/**
	 * Holds the key until the hero stands on the given cell, so each call makes exactly as many
	 * steps as the cell needs.
	 */
	private static void step(GameScreen game, int key, int row, int col) {
		Harness.hold(key, "a step to " + row + "," + col, () -> game.getHeroRow() == row && game.getHeroCol() == col);
	}

	@Test
	public void theHeroMovesOneCellPerStepAndWallsStopIt() throws Exception {
		GameScreen game = Harness.load(new Harness.Record().at(1, 8, 1, 3));
		// LEFT and RIGHT change the row while UP and DOWN change the column: from 8,1, LEFT leads
		// to 7,1 and DOWN leads to 8,2.
		step(game, Harness.LEFT, 7, 1);
		step(game, Harness.RIGHT, 8, 1);
		step(game, Harness.DOWN, 8, 2);
		step(game, Harness.UP, 8, 1);
		// UP from column 1 is held for 600 ms without the column changing, so a wall stops the
		// hero there.
		assertFalse(Harness.holdFor(Harness.UP, 600, () -> game.getHeroCol() != 1));
		assertEquals(8, game.getHeroRow());
	}

	@Test
	public void doorsLeadByTheExitTableAndLockedOnesOpenOnceTheirKeyIsTaken() throws Exception {
		GameView view = Harness.game();
		GameScreen game = Harness.load(new Harness.Record().at(1, 3, 8, 2));
		// Walking RIGHT from 3,8 on map 1 passes a door into map 2, whose entry cell is 1,5.
		Harness.hold(Harness.RIGHT, "map 2", () -> game.level == 2);
		Harness.await("map 2", () -> !view.loading);
		assertEquals(1, game.getHeroRow());
		assertEquals(5, game.getHeroCol());

		Harness.Record locked = new Harness.Record().at(1, 17, 10, 3);
		locked.items.add("010001171000000000得到一楼走廊2钥匙");
		Harness.load(locked);
		// The door below 17,10 is locked while its key item still lies on the map, so it shows a
		// message and the level stays 1.
		Harness.hold(Harness.DOWN, "the locked door's message", () -> game.messageShown);
		assertEquals(1, game.level);
		// The presses dismiss the message, investigate and take the key, after which DOWN leads
		// through the door to map 3 at 6,1.
		Harness.press(Harness.SELECT);
		Harness.press(Harness.SELECT); // investigate
		Harness.press(Harness.SELECT); // take the key
		Harness.hold(Harness.DOWN, "map 3", () -> game.level == 3);
		Harness.await("map 3", () -> !view.loading);
		assertEquals(6, game.getHeroRow());
		assertEquals(1, game.getHeroCol());
	}

	@Test
	public void aSceneSwitchWhileALoadStepEndsGetsALoadStepOfItsOwn() throws Exception {
		GameView view = Harness.game();
		GameScreen game = Harness.load(new Harness.Record().at(1, 3, 8, 2));
		// Holds the load step of map 2 at its last line while the door back to map 1 is taken.
		CountDownLatch inStep = new CountDownLatch(1), switched = new CountDownLatch(1);
		PrintStream out = System.out;
		// The stream flushes on every line, and it parks the resource manager's thread on its
		// first "Leave Resume" line until the scene switch has been made. The getCount check
		// blocks only the first pass, so later load steps run freely.
		System.setOut(new PrintStream(out, true) {
			public void println(String s) {
				super.println(s);
				if ("Leave Resume".equals(s) && Thread.currentThread() == GameView.resourceManager.thread && inStep.getCount() > 0) {
					inStep.countDown();
					try {
						switched.await();
					} catch (InterruptedException e) {
					}
				}
			}
		});
		try {
			Harness.hold(Harness.RIGHT, "map 2", () -> game.level == 2);
			inStep.await();
			// The switch back to map 1 is requested while the map 2 load step is still held at its
			// last line.
			Harness.onEventThread(() -> view.setScene((byte) 1, (byte) 1));
		} finally {
			// Releasing the latch and restoring System.out in finally means a failed wait cannot
			// leave the loader thread blocked or the stream swapped.
			switched.countDown();
			System.setOut(out);
		}
		// Map 1 must then load fully, with mapData present and the hero back on 3,8.
		Harness.await("map 1", () -> game.level == 1 && !view.loading);
		assertNotNull(game.mapData);
		assertEquals(3, game.getHeroRow());
		assertEquals(8, game.getHeroCol());
	}

	@Test
	public void aDialogFiresOnItsCellRunsLineByLineAndNeverAgain() throws Exception {
		Harness.Record r = new Harness.Record().at(1, 7, 1, 2);
		// The record places the hero on 7,1, one step before the dialog's cell 8,1, with a text
		// long enough to take more than one line.
		r.dialogs.add("0108011" + "一二三四五六七八九十甲乙丙丁戊");
		GameScreen game = Harness.load(r);
		assertFalse(game.dialogActive);
		step(game, Harness.RIGHT, 8, 1);
		Harness.await("the dialog", () -> game.dialogActive);
		Harness.press(Harness.SELECT);
		// The dialog is still open after one press, so its text was split into at least two lines.
		assertTrue("two lines", game.dialogActive);
		int presses = 1;
		// The cap of 10 presses keeps a dialog that never closes from looping forever, and the
		// assertion below then fails.
		while (game.dialogActive && presses < 10) {
			Harness.press(Harness.SELECT);
			presses++;
		}
		assertFalse(game.dialogActive);
		assertTrue(presses >= 2 && presses <= 4);
		step(game, Harness.LEFT, 7, 1);
		step(game, Harness.RIGHT, 8, 1);
		// Stepping off the cell and back on does not open the dialog again within 600 ms.
		assertFalse(Harness.poll(() -> game.dialogActive, 600));
	}

	@Test
	public void thePasswordDoorOfMap16() throws Exception {
		GameView view = Harness.game();
		GameScreen game = Harness.load(new Harness.Record().at(16, 8, 12, 1));
		// From 8,12 on map 16, UP walks into the password door and opens its screen.
		Harness.hold(Harness.UP, "the password screen", () -> game.inPasswordScreen);
		for (int key : new int[] { 49, 50, 51 })
			Harness.press(key);
		// The wrong code 123 closes the screen without setting questionAnswered.
		Harness.press(Harness.SELECT);
		assertFalse(game.inPasswordScreen);
		assertFalse(game.questionAnswered);

		Harness.hold(Harness.UP, "the password screen", () -> game.inPasswordScreen);
		// SOFT_LEFT leaves the password screen with the hero still on map 16.
		Harness.press(Harness.SOFT_LEFT);
		assertFalse(game.inPasswordScreen);
		assertEquals(16, game.level);

		Harness.hold(Harness.UP, "the password screen", () -> game.inPasswordScreen);
		for (char c : "0112358".toCharArray())
			Harness.press(c);
		Harness.press(Harness.SELECT);
		// The right code leads to map 11 at 10,8.
		Harness.await("map 11", () -> game.level == 11 && !view.loading);
		assertEquals(10, game.getHeroRow());
		assertEquals(8, game.getHeroCol());
	}

	@Test
	public void killingMap21sBossLeadsToMap23WhoseLastDialogEndsTheGame() throws Exception {
		GameView view = Harness.game();
		Harness.Record r = new Harness.Record().at(21, 9, 10, 4);
		r.weapon = 2;
		r.ammo[2] = 100;
		r.enemies.add("210406100");
		GameScreen game = Harness.load(r);
		// Key 48 starts bullet time before holding fire at the boss with weapon 2 and its 100
		// rounds.
		Harness.press(48); // bullet time
		Harness.hold(Harness.SELECT, "map 23", () -> game.level == 23);
		Harness.await("map 23", () -> !view.loading);
		Harness.readDialogs();
		// The dialogs of map 23 are read one after another, and after the last one the game moves
		// to state 3.
		Harness.await("游戏结束", () -> game.state == 3);
		Harness.press(Harness.SELECT);
		Harness.await("the title", () -> view.sceneIndex == 0 && MenuScreen.state == 4);
	}
}
