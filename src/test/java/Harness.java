import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once in MicroEmulator's headless host and drives it with the key codes the
 * device sends, through the real GameView.keyPressed and keyReleased.
 */
public class Harness {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public static synchronized GameView game() {
		if (GameView.midlet == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
		}
		await("the game view", () -> GameView.midlet != null && GameView.midlet.canvas != null);
		return GameView.midlet.canvas;
	}

	public static void await(String what, BooleanSupplier condition) {
		if (!poll(condition, 15000))
			throw new AssertionError("timed out waiting for " + what);
	}

	/** Polls until the condition holds or the time is up; tells which came first. */
	public static boolean poll(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			sleep(20);
		}
		return true;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs on the host's event thread between two paints, where the device's own key events run. */
	public static void onEventThread(Runnable r) {
		game();
		CountDownLatch done = new CountDownLatch(1);
		GameView.midlet.display.callSerially(() -> {
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		await("the event thread", () -> done.getCount() == 0);
	}

	/** Presses and releases a key once the current scene has finished loading. */
	public static void press(int key) {
		GameView view = game();
		await("the scene to load", () -> !view.loading);
		onEventThread(() -> {
			view.keyPressed(key);
			view.keyReleased(key);
		});
	}

	/** Holds a key down until the condition holds, then releases it. */
	public static void hold(int key, String what, BooleanSupplier until) {
		if (!holdFor(key, 15000, until))
			throw new AssertionError("timed out waiting for " + what);
	}

	/** Holds a key for a while and tells whether the condition came true meanwhile. */
	public static boolean holdFor(int key, long ms, BooleanSupplier until) {
		GameView view = game();
		await("the scene to load", () -> !view.loading);
		onEventThread(() -> view.keyPressed(key));
		try {
			return poll(until, ms);
		} finally {
			onEventThread(() -> view.keyReleased(key));
		}
	}

	/** The title menu with its first item selected, reached the way the game returns to it. */
	public static GameView title() {
		GameView view = game();
		// The logo pages set MenuScreen.state themselves, so they have to be over first.
		await("the logos to pass", () -> !view.loading && (view.sceneIndex != 0 || MenuScreen.state >= 4));
		onEventThread(() -> view.setScene((byte) 0, (byte) 4));
		await("the title menu", () -> view.sceneIndex == 0 && MenuScreen.state == 4 && !view.loading && GameView.titleScene.frame >= 22);
		return view;
	}

	/** 开始游戏, then every story page: the hero stands on map 1 with its dialogs read. */
	public static GameScreen newGame() {
		title();
		press(SELECT);
		GameScreen game = GameView.gameScene;
		for (int page = 0; page < 22; page++)
			press(SELECT);
		await("map 1", () -> game.state == 1 && game.mapData != null && game.level == 1);
		readDialogs();
		return game;
	}

	/** Confirms every dialog that fires where the hero stands. */
	public static void readDialogs() {
		GameScreen game = GameView.gameScene;
		while (poll(() -> game.dialogActive, 1000))
			while (game.dialogActive)
				press(SELECT);
	}

	/** A game record in saveGame's layout. */
	public static class Record {
		public int lives = 1, hp = 15, mana = 12, gold = 0, weapon = 0;
		public int[] ammo = { 9, 0, 0 };
		public int level = 1, row = 8, col = 1, facing = 3;
		public boolean[] scriptLoaded = new boolean[24];
		public List<String> enemies = new ArrayList<>(), items = new ArrayList<>(), dialogs = new ArrayList<>();
		public boolean questionAnswered;

		public String toString() {
			return lives + " " + hp + " " + mana + " " + gold + " " + weapon + " " + Arrays.toString(ammo) + " " + level + " " + row + " " + col + " " + facing
					+ " " + Arrays.toString(scriptLoaded) + " " + enemies + " " + items + " " + dialogs + " " + questionAnswered;
		}

		public Record at(int level, int row, int col, int facing) {
			this.level = level;
			this.row = row;
			this.col = col;
			this.facing = facing;
			return this;
		}
	}

	/** 保存档案 from the game menu, then the record it wrote. */
	public static Record saveFromMenu() throws Exception {
		GameScreen game = GameView.gameScene;
		hold(SOFT_RIGHT, "the game menu", () -> game.menuOpen);
		press(DOWN);
		press(SELECT);
		await("保存成功", () -> game.messageShown && !game.menuOpen);
		press(SELECT);
		return saved();
	}

	public static Record saved() throws Exception {
		RecordStore store = RecordStore.openRecordStore("store", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		Record r = new Record();
		r.lives = number(in);
		r.hp = number(in);
		r.mana = number(in);
		r.gold = number(in);
		r.weapon = number(in);
		for (int i = 0; i < 3; i++)
			r.ammo[i] = number(in);
		r.level = number(in);
		r.row = number(in);
		r.col = number(in);
		r.facing = number(in);
		for (int i = 0; i < r.scriptLoaded.length; i++)
			r.scriptLoaded[i] = in.readBoolean();
		for (List<String> list : new List[] { r.enemies, r.items, r.dialogs })
			for (int n = number(in); n > 0; n--)
				list.add(in.readUTF());
		r.questionAnswered = in.readBoolean();
		return r;
	}

	private static int number(DataInputStream in) throws IOException {
		return Integer.parseInt(in.readUTF());
	}

	/** Writes the record to the store "store" and loads it through the title's 读取档案. */
	public static GameScreen load(Record r) throws Exception {
		game();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int[] numbers = { r.lives, r.hp, r.mana, r.gold, r.weapon, r.ammo[0], r.ammo[1], r.ammo[2], r.level, r.row, r.col, r.facing };
		for (int n : numbers)
			out.writeUTF(String.valueOf(n));
		for (boolean b : r.scriptLoaded)
			out.writeBoolean(b);
		for (List<String> list : new List[] { r.enemies, r.items, r.dialogs }) {
			out.writeUTF(String.valueOf(list.size()));
			for (String s : list)
				out.writeUTF(s);
		}
		out.writeBoolean(r.questionAnswered);
		RecordStore store = RecordStore.openRecordStore("store", true);
		if (store.getNumRecords() == 0)
			store.addRecord(bytes.toByteArray(), 0, bytes.size());
		else
			store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
		store.closeRecordStore();
		return loadFromTitle();
	}

	/** 读取档案 on the title menu. */
	public static GameScreen loadFromTitle() {
		title();
		press(DOWN);
		press(SELECT);
		GameScreen game = GameView.gameScene;
		await("the saved map", () -> GameView.midlet.canvas.sceneIndex == 1 && !GameView.midlet.canvas.loading && game.mapData != null);
		return game;
	}
}
