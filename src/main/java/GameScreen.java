/*
 * Runs the in-game scene of an isometric tile game. resume loads images and builds the current
 * level's map. render draws one frame and advances the walk, freeze, attack, death and dialog
 * animations, and keyPressed and keyReleased turn keys into movement, attacks, pickups, menu
 * actions and password entry. Each map cell is one int packing floor, object, enemy and
 * hero-or-door codes in 4-bit fields, with columns stored mirrored, and every drawing, walking and
 * exit test decodes it the same way. Dialog, item and enemy records are fixed-width strings from
 * per-level scripts or the record-store save, kept across levels in three Vectors. checkExit
 * stores the door's exit number and requests a new scene, and resume feeds that number through
 * changeLevel to pick the level and arrival cell.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

//该类用于实现游戏内各种功能
public class GameScreen extends Screen {
	/**
	 * Leaves canvas null, so loading, drawing, sound and scene calls need the other constructor.
	 */
	public GameScreen() {
	}

	/**
	 * The view is used for every image and text load, sound call and scene change in this class.
	 */
	public GameScreen(GameView gameView) {
		canvas = gameView;
	}

	/*====================================================================资源加载=======================================================================================*/
	public void resume() {
		// In story state, only the story line and its backdrop are loaded. Otherwise the per-game
		// images are loaded once, since they are null only after init, and then the level map is
		// built and the hero placed on it.
		System.out.println("Call Resume");

		// 当前过场画面
		if (state == 0) {
			// storyIndex picks the line of story.txt, and release sets it back to 0.
			loadStory("story.txt", storyIndex);
			storyBackground = canvas.loadImageFile("/open.png");
			return;
		}

		// 主界面
		if (heroFrameImages == null) {
			// One flag per level, indexed by level - 1. It must exist before loadMap below,
			// because loadGame overwrites it.
			if (scriptLoaded == null) {
				scriptLoaded = new boolean[24];// 是否已加载剧情文件
				for (int i = 0; i < scriptLoaded.length; i++)
					scriptLoaded[i] = false;
			}
			// These only allocate placeholders, and the loaders just below replace each array.
			if (explosionImages == null) {
				explosionImages = new Image[9];
				freezeImages = new Image[30];
				uiImages = new Image[9];
				propImages = new Image[4];
			}
			// 爆炸
			explosionImages = GameView.loadImages("/fire.png");
			// 界面
			uiImages = GameView.loadImages("/ui.png");
			// 道具
			propImages = canvas.loadImageSeries("/prop/", 0, 4);
			// 凝固
			freezeImages = GameView.loadImages("/slow0.png");
			// 子弹
			fireballImages = new Image[8];
			// fireballImages is indexed by facing - 1. Slots 0 and 1 come from fire.png, and slots
			// 2 and 3 are mirrors of slots 1 and 0, so four directions need only two source
			// images.
			fireballImages[0] = GameView.loadImage("/fire.png", 10);
			fireballImages[1] = GameView.loadImage("/fire.png", 9);
			fireballImages[2] = Image.createImage(fireballImages[1], 0, 0,
					fireballImages[1].getWidth(),
					fireballImages[1].getHeight(), Sprite.TRANS_MIRROR);
			fireballImages[3] = Image.createImage(fireballImages[0], 0, 0,
					fireballImages[0].getWidth(),
					fireballImages[0].getHeight(), Sprite.TRANS_MIRROR);
			// hero
			heroFrameImages = new Image[4][9];
			// url lives outside the try so the error message can name the file that failed. The
			// first failure stops every remaining hero load and leaves the later slots null.
			String url = "";
			try {
				// Files 0-35 fill heroFrameImages row by row. The row is facing - 1, and drawHero
				// uses column 0 for standing, 1-2 for attacking and 3-8 for walking.
				for (int i = 0; i < 4; ++i) {
					for (int j = 0; j < 9; ++j) {
						url = "/hero/" + (i * 9 + j) + ".png";
						heroFrameImages[i][j] = Image.createImage(url);
					}
				}
				// heroImages[0] is drawn under every standing, walking and fighting frame, and
				// heroImages[1] takes its place during the freeze animation.
				heroImages = new Image[2];
				for (int i = 0; i < 2; ++i) {
					url = "/hero/" + (42 + i) + ".png";
					heroImages[i] = Image.createImage(url);
				}
				// Four groups of three frames, group = facing - 1, used by the death animation.
				// Files 36-38 fill 0-2 and files 39-41 fill 9-11. Then 3-5 mirror 9-11 and 6-8
				// mirror 0-2, so both loaded groups must exist before the mirrors are built.
				heroDirectionImages = new Image[12];
				Image[] imgTemp = new Image[3];
				for (int i = 0; i < 3; ++i) {
					url = "/hero/" + (36 + i) + ".png";
					imgTemp[i] = Image.createImage(url);
				}
				for (int i = 0; i < 3; ++i)
					heroDirectionImages[i] = imgTemp[i];
				for (int i = 0; i < 3; ++i) {
					url = "/hero/" + (39 + i) + ".png";
					imgTemp[i] = Image.createImage(url);
				}
				for (int i = 9; i < 12; ++i)
					heroDirectionImages[i] = imgTemp[i - 9];
				for (int i = 3; i < 6; ++i)
					heroDirectionImages[i] = Image.createImage(
							heroDirectionImages[i + 6], 0, 0,
							heroDirectionImages[i + 6].getWidth(),
							heroDirectionImages[i + 6].getHeight(),
							Sprite.TRANS_MIRROR);
				for (int i = 6; i < 9; ++i)
					heroDirectionImages[i] = Image.createImage(
							heroDirectionImages[i - 6], 0, 0,
							heroDirectionImages[i - 6].getWidth(),
							heroDirectionImages[i - 6].getHeight(),
							Sprite.TRANS_MIRROR);
			} catch (Exception e) {
				System.out.println("init hero Img error" + e + "url= " + url);
			}
		}

		// The drop in free memory across loadMap is logged, and the largest drop seen is kept in
		// maxMemUsed.
		freeMemBefore = Runtime.getRuntime().freeMemory();
		// 地图数据
		loadMap(changeLevel());
		freeMemAfter = Runtime.getRuntime().freeMemory();
		if ((freeMemBefore - freeMemAfter) > maxMemUsed)
			maxMemUsed = freeMemBefore - freeMemAfter;
		System.out.println("memory= " + (freeMemBefore - freeMemAfter));

		// loadMap builds mapData without the hero, so the hero marker 1 << 12 (4096) is added to
		// the top field of its cell. Columns are stored mirrored, hence length - 1 - heroCol.
		mapData[heroRow][mapData[0].length - 1 - heroCol] += 1 << 12;// 输入人物
		// Clears any held direction so the new map does not start with a slide.
		moveDirection = 0;

		/* heroOffsets[i][0]为英雄的行偏移;heroOffsets[i][1]为英雄的列偏移 */
		for (int i = 0; i < 4; ++i) {
			// heroOffsets is the hero cell minus the fixed screen cell from cellOffsets (row 7,
			// column 3), which lets updateView place the hero's cell on that spot. Example: the
			// hero at row 8, column 1 gives offsets (1, -2). This assumes rowSteps and colSteps
			// are zero, as release leaves them.
			heroOffsets[i][0] = (byte) (heroRow - cellOffsets[i][1]);
			heroOffsets[i][1] = (byte) (heroCol - cellOffsets[i][0]);
		}
		System.out.println("Leave Resume");
	}

	/**
	 * Drops the level's map, enemies and tiles, and clears every transient flag, step counter and
	 * view offset so the next resume starts fresh. Per-game images and the script Vectors are
	 * kept.
	 */
	public void release() {
		System.out.println("Call Release");
		mapData = null;
		if (enemies != null) {
			for (int i = 0; i < enemies.length; ++i)
				enemies[i].reset();
			enemies = null;
		}
		tileImages = null;
		// The step counters must return to zero because resume derives heroOffsets from the hero
		// cell alone.
		colSteps = 0;
		rowSteps = 0;
		viewY = 0;
		viewX = 0;
		freezing = false;
		fighting = false;
		dying = false;
		explosion = false;
		menuOpen = false;
		confirmSave = false;
		messageShown = false;
		inPasswordScreen = false;
		freezeOffset = 0;
		dialogActive = false;
		typedChars = 0;
		dialogLines = null;
		storyIndex = 0;
		reachedExit = false;
		System.out.println("Leave Release");
	}

	/**
	 * Resets everything for a new game. Stats return to their starting values, the hero starts on
	 * level 1 at row 8, column 1 facing 3, and the script Vectors are emptied. Per-game images are
	 * set to null so the next resume reloads them. lives starts at 1 here, so the first death ends
	 * the game.
	 */
	public void init() {
		questionAnswered = false;
		// Setting both enemy types to -1 makes loadEnemies treat the first level's type as new and
		// load its images.
		oldEnemy = -1;
		nowEnemy = -1;
		System.out.println("Call Init");
		lives = 1;
		hp = maxHp;
		mana = maxMana;
		gold = 0;
		weapon = 0;
		// Only slots 1 and 2 are spent in drawFire. Slot 0 belongs to the default weapon, which
		// never uses ammo.
		ammo = new int[] { 9, 0, 0 };
		level = 1;
		exitCode = 0;
		heroRow = 8;
		heroCol = 1;
		facing = 3;
		mapItems.removeAllElements();
		dialogs.removeAllElements();
		enemyData.removeAllElements();
		enemies = null;
		scriptLoaded = null;
		mapData = null;
		tileImages = null;
		heroFrameImages = null;
		fireballImages = null;
		heroDirectionImages = null;
		storyBackground = null;
		storyIndex = 0;
		// Recreates the static enemy image arrays if a game over set them to null.
		if (enemyBodyImages == null) {
			enemyBodyImages = new Image[4];
			enemyFrameImages = new Image[24];
			enemyAttackImages = new Image[4];
			enemyDeathImages = new Image[3];
		}
		System.out.println("Leave Init");
	}

	/*====================================================================取得人物行列=======================================================================================*/
	public int getHeroRow() {
		return heroRow;
	}

	public int getHeroCol() {
		return heroCol;
	}

	/*====================================================================人物结构属性=======================================================================================*/
	// 改变hp
	public void changeHp(int change) {
		// hp is a byte, so the compound addition narrows the sum, and the cap to maxHp is applied
		// after it. Reaching zero or below starts the death animation and spends a life, and
		// drawHero later sets state 2 if none remain. Example: hp 4 with change -5 gives -1, sets
		// dying, and takes lives from 1 to 0.
		hp += change;
		if (hp > maxHp)
			hp = maxHp;
		if (hp <= 0) {
			dying = true;
			lives--;
			// Cancels a running hit explosion so the death animation plays alone.
			explosion = false;
			canvas.onResetEvent(1, "/audio/man.wav");
		}
	}

	// 取得hp
	public int getHp() {
		return hp;
	}

	// 改变mana
	public void changeMana(int change) {
		// Clamped to 0..maxMana. keyPressed refuses a freeze when mana is below its cost of 3.
		mana += change;
		if (mana > maxMana)
			mana = maxMana;
		if (mana < 0)
			mana = 0;
	}

	// 取得mp
	public int getMana() {
		return mana;
	}

	/*====================================================================画面移动=======================================================================================*/
	// 可通过的图块
	private boolean isWalkable(int rowPos, int colPos) {
		// A cell is walkable when its floor (value % 16) is nonzero, its object nibble (value / 16
		// % 16) is zero, and its third nibble is either zero or an enemy slot of 4 or more whose
		// Monster state is 5 or higher. Third-nibble values 1-3 are high bits of an object number
		// and always block. Example: 1 is walkable, while 17 and 273 (object nibble 1) block.
		// Enemy slots require enemies to be built.
		boolean walkable = false;
		if (mapData[rowPos][mapData[0].length - 1 - colPos] % 16 > 0
				&& mapData[rowPos][mapData[0].length - 1 - colPos] / 16 % 16 == 0) {// 地板上没有任何东西
			if (mapData[rowPos][mapData[0].length - 1 - colPos] / 16 / 16 % 16 == 0
					|| (mapData[rowPos][mapData[0].length - 1 - colPos] / 16 / 16 % 16 >= 4 && enemies[mapData[rowPos][mapData[0].length - 1 - colPos] / 16 / 16 % 16 - 4].state >= 5))
				walkable = true;
		}
		return walkable;
	}

	// 是否能走,走多少
	public void moveHero() {
		// Moves the hero one cell in moveDirection (1: column - 1, 2: row + 1, 3: column + 1, 4:
		// row - 1) when the target is inside the map and walkable. The 4096 marker is taken from
		// the old cell and added to the new one, so it travels with the hero. rowSteps and
		// colSteps follow the move so updateView keeps the hero on its screen cell. Direction 0 or
		// a blocked cell changes nothing.
		switch (moveDirection) {
		case 1:
			if ((heroCol > 0) && isWalkable(heroRow, heroCol - 1)) {
				mapData[heroRow][mapData[0].length - 1 - heroCol] -= 1 << 12;
				--heroCol;
				--colSteps;
				mapData[heroRow][mapData[0].length - 1 - heroCol] += 1 << 12;
			}
			break;
		case 2:
			if ((heroRow < (mapData.length - 1)) && isWalkable(heroRow + 1, heroCol)) {
				mapData[heroRow][mapData[0].length - 1 - heroCol] -= 1 << 12;
				++heroRow;
				++rowSteps;
				mapData[heroRow][mapData[0].length - 1 - heroCol] += 1 << 12;
			}
			break;
		case 3:
			if ((heroCol < (mapData[0].length - 1))
					&& isWalkable(heroRow, heroCol + 1)) {
				mapData[heroRow][mapData[0].length - 1 - heroCol] -= 1 << 12;
				++heroCol;
				++colSteps;
				mapData[heroRow][mapData[0].length - 1 - heroCol] += 1 << 12;
			}
			break;
		case 4:
			if ((heroRow > 0) && isWalkable(heroRow - 1, heroCol)) {
				mapData[heroRow][mapData[0].length - 1 - heroCol] -= 1 << 12;
				--heroRow;
				--rowSteps;
				mapData[heroRow][mapData[0].length - 1 - heroCol] += 1 << 12;
			}
		}
	}

	private boolean isDoorTile(int r, int c) {
		// True when the top field (value / 4096) is 2 or more. The hero marker alone gives 1 and
		// does not count. A door holds four times its exit number, e.g. 16512 / 4096 = 4 for exit
		// 1.
		if (mapData[r][mapData[0].length - 1 - c] / 16 / 16 / 16 - 1 >= 1)
			return true;
		else
			return false;
	}

	// 是否出门,能否出门,出对面的门
	private void checkExit() {
		// Runs at the end of every play frame and checks the cell next to the hero in
		// moveDirection. If it is a door, it takes the exit number and either shows a locked
		// message or requests scene 1, whose resume uses exitCode. With no direction held nothing
		// is checked, so the hero leaves only by pushing into a door. Level 21 with reachedExit
		// skips this and uses exit 2.
		if (reachedExit && level == 21) {
			exitCode = 2;
			canvas.setScene((byte) 1, (byte) 1);
			return;
		}
		boolean isExit = false;
		switch (moveDirection) {
		case 1:
			if (heroCol > 0 && isDoorTile(heroRow, heroCol - 1)) {
				// Top field / 4 is the 1-based exit number: 16512 / 4096 / 4 = 1, 32976 gives 2,
				// and 49328 gives 3.
				exitCode = (byte) (mapData[heroRow][mapData[0].length - 1 - (heroCol - 1)] / 16 / 16 / 16 / 4);
				System.out.println("nExit==" + exitCode);
				isExit = true;
			}
			break;
		case 2:
			if (heroRow < mapData.length - 1 && isDoorTile(heroRow + 1, heroCol)) {
				exitCode = (byte) (mapData[heroRow + 1][mapData[0].length - 1 - heroCol] / 16 / 16 / 16 / 4);
				System.out.println("nExit==" + exitCode);
				isExit = true;
			}
			break;
		case 3:
			if (heroCol < mapData[0].length - 1 && isDoorTile(heroRow, heroCol + 1)) {
				exitCode = (byte) (mapData[heroRow][mapData[0].length - 1 - (heroCol + 1)] / 16 / 16 / 16 / 4);
				System.out.println("nExit==" + exitCode);
				isExit = true;
			}
			break;
		case 4:
			if (heroRow > 0 && isDoorTile(heroRow - 1, heroCol)) {
				exitCode = (byte) (mapData[heroRow - 1][mapData[0].length - 1 - heroCol] / 16 / 16 / 16 / 4);
				System.out.println("nExit==" + exitCode);
				isExit = true;
			}
			break;
		}

		// 入门权限: [地图][出口]
		byte permission[][] = { { 1, 2 }, { 3, 4 }, { 4, 2 }, { 7, 3 }, { 9, 3 },
				{ 14, 2 }, { 15, 2 }, { 17, 2 }, { 19, 2 } };
		// [所需道具标识][提示信息]
		String permissionMessage[][] = { { "00", "需要一楼走廊2钥匙" }, { "01", "需要大厅钥匙" },
				{ "02", "需要牢房钥匙" }, { "04", "需要审讯室钥匙" },
				{ "05", "需要研究室钥匙" }, { "05", "需要研究室钥匙" },
				{ "40", "先找到基因工程图" }, { "06", "需要会议室钥匙" },
				{ "41", "需要通行卡" } };
		// exitCode may be left over when no door was found. Both branches below also require
		// isExit, so a leftover match has no effect.
		for (int i = 0; i < permission.length; ++i) {
			if (level == permission[i][0] && exitCode == permission[i][1]) {
				boolean havePermission = isItemCollected(permissionMessage[i][0]);
				// A locked door returns before the generic branch, so no scene change happens.
				// exitCode keeps the door's number in the meantime.
				if (isExit && !havePermission) {
					messageText = permissionMessage[i][1];
					messageShown = true;
					canvas.onLoadEvent(1, "/audio/notopendoor.wav");
					return;
				}
				if (isExit && havePermission) {
					canvas.onStopEvent(1, "/audio/opendoor.wav");
					canvas.setScene((byte) 1, (byte) 1);
					return;
				}
			}
		}
		// Any door not listed in the table opens without a check.
		if (isExit) {
			canvas.onStopEvent(2, "/audio/opendoor.wav");
			canvas.setScene((byte) 1, (byte) 1);
		}
	}

	private boolean isItemCollected(String idDesired) {
		// Scans every item record on every level for the wanted id at chars 10-11 with state "01"
		// (taken) at chars 2-3. Items still lying on a map ("00") do not count.
		for (int i = 0; i < mapItems.size(); i++) {// 搜索所有道具
			String itemData = mapItems.elementAt(i).toString();
			if (itemData.substring(10, 12).equals(idDesired)
					&& itemData.substring(2, 4).equals("01"))// 拾得
				return true;
		}
		return false;
	}

	// 更新场景(新地图)
	private void updateView() {
		// fold is 2 normally and 8 while freezing. Each frame the slide moves 48/fold by 24/fold
		// pixels toward moveDirection, and past the threshold it resets and moveHero takes the
		// step. In normal play, slideX reaches 24 > 12 on the first frame, so the hero covers one
		// cell per frame with no visible slide. While freezing, slideY runs 3, 6, 9, and 9 > 7
		// trips on the third frame.
		int fold = 2;
		if (freezing)
			fold = 8;

		switch (moveDirection) {
		case 1:
			slideX += (48 / fold);
			slideY -= (24 / fold);
			break;
		case 2:
			slideX += (48 / fold);
			slideY += (24 / fold);
			break;
		case 3:
			slideX -= (48 / fold);
			slideY += (24 / fold);
			break;
		case 4:
			slideX -= (48 / fold);
			slideY -= (24 / fold);
			break;
		}

		// 如果视角移位已过一格,英雄就移动到地图的另一行列
		if (Math.abs(slideX) > (24 / fold) * (fold - 1) || Math.abs(slideY) > (12 / fold) * (fold - 1)) {
			slideY = 0;
			slideX = 0;
			moveHero();
		}

		// 偏移像素及格子数 计算三维Offsets偏移
		viewX = 24 * ((rowSteps - colSteps) + (heroOffsets[facing - 1][0] - heroOffsets[facing - 1][1])) + slideX;
		viewY = 12 * ((rowSteps + colSteps) + (heroOffsets[facing - 1][0] + heroOffsets[facing - 1][1])) - freezeOffset + slideY;
	}

	// 主要控制循环
	public void render(Graphics g) {
		// A full-screen overlay (help, volume, password, story, failure or ending) is drawn alone
		// and returns early. Otherwise updateView moves the view, the map is painted in two
		// passes, HUD, dialog, items, message and menu go on top, and checkExit runs last.
		g.setColor(0x000000);
		g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);

		if (showingInfo) {
			GameView.titleScene.drawHelp(g);
			return;
		}
		if (showingVolume) {
			GameView.titleScene.drawVolume(g);
			return;
		}

		// 密码屏幕
		if (inPasswordScreen) {
			g.setColor(0x339900);
			g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
			g.setColor(0x0000);
			g.fillRect(0, 50, GameView.screenWidth, 30);
			// Each hint appears only once an item with id 30, 31 or 32 exists in mapItems, on any
			// level and in either state. Until then its placeholder stays.
			String[] infoTemp = { "1、信息不详    ", "2、信息不详    ", "3、信息不详    " },
					info = {
							"1、密码的起始两位数是0、1。   ",
							"2、密码共有7位。   ",
							"3、这列密码从第三个数开始，每一个数都等于前两个数之和。   " };
			for (int i = 0; i < mapItems.size(); i++) {
				String itemData = mapItems.elementAt(i).toString();
				if (itemData.substring(10, 12).equals("30")) {
					infoTemp[0] = info[0];
				} else if (itemData.substring(10, 12).equals("31")) {
					infoTemp[1] = info[1];
				} else if (itemData.substring(10, 12).equals("32")) {
					infoTemp[2] = info[2];
				}
			}
			String infos = infoTemp[0] + infoTemp[1] + infoTemp[2];
			g.setColor(0xffffff);
			// The hints scroll 5 px left per frame and restart at x = 180 once their estimated
			// width (characters × char width) is fully past the left edge.
			textScrollX -= 5;
			if (textScrollX < -canvas.getCharWidth() * (infos.length()))
				textScrollX = 180;
			g.drawString(infos, textScrollX, 55, 0);
			g.drawString("请输入密码", (GameView.screenWidth - canvas.getCharWidth()
					* 5) / 2, 20, 0);
			g.drawString("退出", 2, GameView.screenHeight - 20, 0);
			g.drawString("确定", GameView.screenWidth - canvas.getCharWidth()
					* 2 - 2, GameView.screenHeight - 20, 0);
			g.setColor(0x00ff00);
			// A green scan line whose y follows the clock modulo the screen height.
			g.drawLine(0, GameView.screenHeight
					- (Math.abs((int) System.currentTimeMillis())) % GameView.screenHeight,
					GameView.screenWidth, GameView.screenHeight
							- (Math.abs((int) System.currentTimeMillis()))
							% GameView.screenHeight);
			g.setColor(0x0000);
			// One asterisk per typed digit, ten per row, 15 px apart. Input reaching 8 digits is
			// cleared here, so a 7-digit code must be confirmed before an eighth key.
			if (password.length() < 8) {
				for (int i = 0; i < password.length(); i++) {
					g.drawString("*", 20 + (i) % 10 * 15, 110 + (i) / 10 * 20, 0);
				}
			} else {
				password = "";
			}
			return;

		}
		// 过场画面state= 0
		if (state == 0) {
			drawStory(g);
			return;// 过场画面
		} else if (state == 2) {
			g.setColor(0xffffff);
			String str = "游戏失败";
			int strPixelWidth = canvas.getCharWidth() * str.length();
			int left_width = (GameView.screenWidth - strPixelWidth) / 2;
			g.drawString(str, left_width, 100, 0);
			return;
		} else if (state == 3) {

			drawEnding(g);
			return;
		}
		// Must run before drawing, because it may call moveHero, which moves the hero marker and
		// changes the step counters behind viewX and viewY.
		updateView();// 转移场景

		// 地图前半层画面
		for (int i = 0; i < mapData.length; i++)
			for (int j = 0; j < mapData[0].length; j++) {
				// Floor pass: a floor value n > 0 draws tileImages[n - 1] at 24 × (row - column),
				// 12 × (row + column). Doing a whole pass first keeps every floor under every
				// object.
				int tileType = mapData[i][mapData[0].length - 1 - j] % 16;
				if (tileType - 1 >= 0)
					g.drawImage(tileImages[tileType - 1], 24 * (i - j) - viewX - 12, 12 * (j + i) - viewY + 12, 0);
			}
		// 地图后半层画面
		for (int i = 0; i < mapData.length; i++)
			for (int j = 0; j < mapData[0].length; j++) {
				// The object number adds the third nibble as high bits, e.g. 273 gives 1 + 1 × 16
				// = 17. Enemy slots (third nibble 4 or more) give 64 or more and are never drawn
				// as tiles. Objects, enemies and the hero are drawn cell by cell in row-major
				// order, so later cells overlap earlier ones.
				int tileType = mapData[i][mapData[0].length - 1 - j] / 16 % 16 + mapData[i][mapData[0].length - 1 - j] / (16 * 16) % 16 * 16;
				if (tileType > 0 && tileType < 64)
					g.drawImage(tileImages[tileType + tileOffset], 24 * (i - j) - viewX, 12 * (j + i) + 24 - viewY, Graphics.HCENTER | Graphics.BOTTOM);
				// A third nibble of 4 or more selects enemies[nibble - 4], matching the 256 ×
				// (Index + 4) value that loadEnemies gives each Monster.
				if ((mapData[i][mapData[0].length - 1 - j] / (16 * 16) % 16 - 4) >= 0)
					enemies[mapData[i][mapData[0].length - 1 - j] / (16 * 16) % 16 - 4].draw(g, 48, 24, viewX, viewY);
				// Top field 1 is the hero marker. Door cells hold 4 or more and are skipped.
				if (mapData[i][mapData[0].length - 1 - j] / (16 * 16 * 16) % 16 == 1)
					drawHero(g);
			}

		drawHud(g);
		drawDialog(g);
		drawItems(g);
		drawMessage(g);
		drawMenu(g);
		// Runs once per play frame, so exits never fire behind an overlay that returned early.
		checkExit();
		g.setColor(0x00ff00);
	}

	// 游戏菜单(save game)
	private void drawMenu(Graphics g) {
		// The black bars grow 5 px per frame up to 40, and the items appear once the bars pass 35,
		// on the eighth frame. Closing resets the bars to 0, so the next open animates again.
		if (menuOpen) {
			if (menuAnim < 40) {
				menuAnim += 5;
			}
			g.setColor(0x000000);
			g.fillRect(0, 0, GameView.screenWidth, menuAnim);
			g.fillRect(0, GameView.screenHeight - menuAnim, GameView.screenWidth,
					menuAnim);
			g.setColor(95, 127, 151);
			g.fillRect(0, menuAnim, GameView.screenWidth, 5);
			g.fillRect(0, GameView.screenHeight - menuAnim - 5,
					GameView.screenWidth, 5);
			if (menuAnim > 35) {
				// confirmSave swaps the list for the save prompt. Its no/yes labels match the -21
				// and select keys handled in keyPressed.
				if (!confirmSave) {
					String[] menuItems = { "继续游戏", "保存档案", "游戏帮助", "设置音量", "回主菜单" };
					for (int i = 0; i < menuItems.length; i++) {
						if (menuIndex == i)// 选择的项目显示绿色
							g.setColor(0x00ff00);
						else
							g.setColor(0xffffff);
						g.drawString(menuItems[i],
								(GameView.screenWidth - canvas.getCharWidth()
										* menuItems[i].length()) / 2,
								60 + i * 20, 0);
					}

					g.setColor(0xffffff);
					g.drawString("返回", 2, GameView.screenHeight - 20, 0);
					g.drawString("确定", GameView.screenWidth - canvas.getCharWidth()
							* 2 - 2, GameView.screenHeight - 20, 0);
				} else {
					g.setColor(0xffffff);
					String str = "是否保存当前进度";
					g.drawString(str,
							(GameView.screenWidth - str.length() * canvas
									.getCharWidth()) / 2, 100, 0);
					g.drawString("否", 2, GameView.screenHeight - 20, 0);
					g.drawString("是",
							GameView.screenWidth - canvas.getCharWidth() - 2,
							GameView.screenHeight - 20, 0);
				}
			}
		} else
			menuAnim = 0;
	}

	// 显示message(save game)
	private void drawMessage(Graphics g) {
		// At most ten characters per line, and a shorter message shrinks the box to its length.
		// Lines = length / (perLine + 1) + 1, e.g. 15 characters gives 10 per line and 15 / 11 + 1
		// = 2 lines. The box is centred and sits on the bottom edge, 20 px per line.
		if (messageShown && messageText != null) {
			int itemsPerLine = 10;
			if (messageText.length() < itemsPerLine)
				itemsPerLine = messageText.length();
			int lines = messageText.length() / (itemsPerLine + 1) + 1;// 行数
			int left_width = (GameView.screenWidth - itemsPerLine
					* canvas.getCharWidth()) / 2;
			int top_height = GameView.screenHeight - (lines * 20);

			g.setColor(0xffffff);
			g.fillRect(left_width - 5, top_height - 2,
					itemsPerLine * canvas.getCharWidth() + 10, lines * 20 + 4);
			g.setColor(0x0000);
			g.drawRect(left_width - 5, top_height - 2, itemsPerLine
					* canvas.getCharWidth() + 10, lines * 20 + 4);

			canvas.drawTextBlock(g, 0, false, messageText, left_width,
					top_height, canvas.getCharWidth(), 20,
					itemsPerLine, 0);
		}
	}

	// 显示地图上的物品
	private void drawItems(Graphics g) {
		// While an item prompt is up, only its name box is drawn. Map items stay hidden until the
		// next key completes the pickup.
		if (itemPrompt) {
			int lineWidth = itemPromptText.length() * canvas.getCharWidth();
			int x = (GameView.screenWidth - lineWidth) / 2;
			int y = 40;
			g.setColor(0xffffff);
			g.fillRect(x - 10, y - 5, lineWidth + 20, 25);
			g.setColor(0x0000);
			g.drawRect(x - 10, y - 5, lineWidth + 20, 25);
			g.drawString(itemPromptText, x, y, 0);

			return;
		}

		// Item records are fixed-width: chars 0-1 level, 2-3 state ("00" on the map, "01" taken),
		// 4-5 image number, 6-7 row, 8-9 column, 10-11 item id, 12 X sign, 13-14 X offset, 15 Y
		// sign, 16-17 Y offset, and the prompt text from 18 on.
		if (mapItems.size() > 0) {
			for (int i = 0; i < mapItems.size(); i++) {// 所有道具
				String itemData = mapItems.elementAt(i).toString();
				if (Integer.parseInt(itemData.substring(0, 2)) == level
						&& itemData.substring(2, 4).equals("00"))// 地图和状态
					try {
						// Example: row 03, column 04, X sign 0 with 05, and Y sign 1 with 02 draw
						// at 24 × (3 - 4) - viewX + 5 and 12 × 7 + 24 - viewY - 2.
						int row = Integer.parseInt(itemData.substring(6, 8));
						int col = Integer.parseInt(itemData.substring(8, 10));
						int offsetX1 = Integer.parseInt(itemData.substring(12, 13));
						int offsetY1 = Integer.parseInt(itemData.substring(15, 16));
						int offsetX2 = Integer.parseInt(itemData.substring(13, 15));
						int offsetY2 = Integer.parseInt(itemData.substring(16, 18));
						if (offsetX1 == 1) // 正负
							offsetX2 = -offsetX2;
						if (offsetY1 == 1)
							offsetY2 = -offsetY2;
						int yMove = 0;
						// Image number 99 draws no prop image and lifts the sparkle 30 px instead.
						// Any other number has /prop/<number>.png loaded through the canvas every
						// frame.
						if (itemData.substring(4, 6).equals("99"))
							yMove = -30;// xuanfu
						else
							g.drawImage(canvas.loadImageFile("/prop/"
									+ itemData.substring(4, 6) + ".png"), 24
									* (row - col) - viewX + offsetX2, 12 * (row + col) + 24 - viewY + offsetY2, Graphics.HCENTER | Graphics.VCENTER);

						// propFrame is shared by all items and steps 0, 1, 2 once per drawn item
						// rather than once per frame. A malformed record is skipped by the empty
						// catch.
						propFrame++;
						if (propFrame > 2)
							propFrame = 0;
						g.drawImage(propImages[propFrame], 24 * (row - col)
								- viewX + offsetX2,
								12 * (row + col) + 24 - viewY + offsetY2
										+ yMove, Graphics.HCENTER
										| Graphics.VCENTER);
					} catch (Exception e) {
					}
			}
		}
	}

	private boolean triggerDialog() {
		// Starts the first dialog record of this level whose row and column (chars 2-3 and 4-5)
		// match the hero's cell. Text from char 7 is cut into 10-character lines, and the final
		// cut overruns, so the catch takes the remainder. Example: 23 characters make 23 / 10 + 1
		// = 3 lines of 10, 10 and 3, while exactly 20 adds an empty third line. Starting a dialog
		// stops walking.
		if (dialogs.size() < 1)
			return false;
		for (int i = 0; i < dialogs.size(); ++i) {
			int number = Integer.parseInt(dialogs.elementAt(i).toString()
					.substring(0, 2));
			if (number == level) {
				int r = Integer.parseInt(dialogs.elementAt(i).toString()
						.substring(2, 4));
				int c = Integer.parseInt(dialogs.elementAt(i).toString()
						.substring(4, 6));
				if (heroRow == r && heroCol == c) {
					// Only on levels 8, 21 and 23 does char 6 choose the box position: "0" puts it
					// at y = 150 and anything else at 30. Other levels always use 30.
					if (number == 8 || number == 21 || number == 23) {
						if (dialogs.elementAt(i).toString().substring(6, 7)
								.equals("0"))
							dialogY = 150;
						else
							dialogY = 30;
					} else
						dialogY = 30;

					// dialogIndex is the Vector position. keyPressed removes this record there
					// once the last line is dismissed.
					dialogIndex = (byte) i;
					int pos = 7;
					int charsPerLine = 10;
					String orig = dialogs.elementAt(dialogIndex).toString();
					String dial = orig.substring(pos, orig.length());
					int num = dial.length() / charsPerLine + 1;
					dialogLines = new String[num];
					for (int j = 0; j < dialogLines.length; j++) {
						try {
							dialogLines[j] = dial.substring(j * charsPerLine, j
									* charsPerLine + charsPerLine);
						} catch (Exception e) {
							dialogLines[j] = dial.substring(j * charsPerLine,
									dial.length());
						}
					}
					moveDirection = 0;
					dialogActive = true;
					return true;
				}
			}
		}
		return false;
	}

	private void drawDialog(Graphics g) {
		// With no dialog active, each frame polls triggerDialog. Otherwise one line is drawn and
		// one more character is typed per frame. typedChars stops at length - 1, and lineDone then
		// shows the whole line. A select key can set lineDone early.
		if (!dialogActive)
			triggerDialog();
		else {
			int x = 5;
			int y = dialogY;
			int text_height = 25;
			int text_width = GameView.screenWidth - 2 * x;
			g.setColor(0xffffff);
			g.fillRect(x, y, text_width, text_height);
			g.setColor(0x0000);
			g.drawRect(x, y, text_width, text_height);
			try {
				// 一次显示字符
				if (typedChars < dialogLines[dialogLine].length() - 1)
					typedChars++;
				else
					lineDone = true;
				String s = dialogLines[dialogLine].substring(0, typedChars);
				if (lineDone)
					s = dialogLines[dialogLine]; // 这行显示完毕
				g.drawString(s, x + 2, y + 5, 0);
			} catch (Exception e) {
				// 这条对话显示完毕
				typedChars = 0;
				// An index outside dialogLines, or a null array, lands here and resets the typing
				// state without drawing.
				lineDone = false;
				return;
			}
		}
	}

	private void drawFreeze(Graphics g) {
		// Plays one freeze frame per call with GameView.frameDelay at 300. The call that passes
		// the last frame restores 150 and clears freezing. freezeOffset rises 4 per frame in the
		// first half and falls 4 per frame in the second, shifting both the hero and, through
		// updateView, the scene.
		GameView.frameDelay = 300;
		if (++freezeFrame >= freezeImages.length) {
			freezeOffset = 0;
			freezeFrame = 0;
			freezing = false;
			GameView.frameDelay = 150;
		} else if (freezeFrame < (freezeImages.length / 2))
			freezeOffset += 4;
		else if (freezeFrame >= (freezeImages.length / 2)
				&& freezeFrame < freezeImages.length)
			freezeOffset -= 4;

		g.drawImage(heroImages[1], 24
				* (cellOffsets[facing - 1][1] - cellOffsets[facing - 1][0]),
				12
						* (cellOffsets[facing - 1][1] + cellOffsets[facing - 1][0])
						+ 24 + freezeOffset, Graphics.HCENTER
						| Graphics.BOTTOM);
		g.drawImage(freezeImages[freezeFrame], 24 * (cellOffsets[facing - 1][1] - cellOffsets[facing - 1][0]), 12 * (cellOffsets[facing - 1][1] + cellOffsets[facing - 1][0]), Graphics.HCENTER | Graphics.BOTTOM);
	}

	private void drawFire(Graphics g) {
		// Called every frame while attacking. animTick counts calls, and a shot fires when
		// animTick % 5 == 1: on the first call and then every fifth call.
		animTick++;
		if (animTick % 5 == 1) {
			if (!freezing) {
				int[][] fireballOffsets = { { +35, -52 }, { +30, -30 },
						{ -32, -35 }, { -25, -60 } };
				// shootPose 1 shows attack frame 2 only on firing calls. Other calls reset it to
				// 0, which shows frame 1.
				shootPose = 1;
				g.drawImage(
						fireballImages[facing - 1],
						24 * (cellOffsets[facing - 1][1] - cellOffsets[facing - 1][0])
								+ 24 - 30 + fireballOffsets[facing - 1][0],
						12
								* (cellOffsets[facing - 1][1] + cellOffsets[facing - 1][0])
								+ 12 + 10 + fireballOffsets[facing - 1][1],
						Graphics.HCENTER | Graphics.BOTTOM);
			}

			// An empty special weapon falls back to weapon 0 and starts the swap slide. Weapon 0
			// never consumes ammo, so the shot still fires.
			if (weapon > 0 && ammo[weapon] <= 0) {
				weapon = 0;
				shooting = true;
			}
			if (weapon > 0)
				ammo[weapon]--;
			// fireShot applies the damage, and the shot sound path goes to the canvas on every
			// shot.
			fireShot(facing, getHeroRow(), getHeroCol());
			canvas.onTickEvent(1, "/audio/fire.wav");
		} else
			shootPose = 0;

		if (animTick > 100) {
			animTick = 0;
		}
	}

	private void drawHud(Graphics g) {
		// HP
		if (maxHp - hp < 10) {// 损失的hp少于10时常亮
			// HP bar: the fill is clipped to start hp × (frame height / maxHp) px below the frame
			// top, with the division rounded down. Once 10 or more HP are lost, the bar is drawn
			// only when the clock value is even, so it blinks.
			g.drawImage(uiImages[0], 5, GameView.screenHeight
					- uiImages[0].getHeight(), 0);
			g.setClip(6, GameView.screenHeight - uiImages[0].getHeight() + 1
					+ hp * (uiImages[0].getHeight() / maxHp), 12, 30);
			g.drawImage(uiImages[1], 6, GameView.screenHeight
					- uiImages[0].getHeight() + 1, 0);
			g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
		} else if ((int) System.currentTimeMillis() % 2 == 0) {// 否则闪烁
			g.drawImage(uiImages[0], 5, GameView.screenHeight
					- uiImages[0].getHeight(), 0);
			g.setClip(6, GameView.screenHeight - uiImages[0].getHeight() + 1
					+ hp * (uiImages[0].getHeight() / maxHp), 12, 70);
			g.drawImage(uiImages[1], 6, GameView.screenHeight
					- uiImages[0].getHeight() + 1, 0);
			g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
		}

		// mp
		g.drawImage(uiImages[2], 25, GameView.screenHeight
				- uiImages[2].getHeight(), 0);
		// Mana: the clip top moves down by (maxMana - mana) steps of uiImages[3] height / maxMana,
		// so spent mana hides the top of the fill. Example: a height of 36 gives 3 px per point,
		// so mana 8 hides 12 px.
		g.setClip(26, GameView.screenHeight - uiImages[2].getHeight() + 3
				+ (maxMana - mana) * (uiImages[3].getHeight() / maxMana), 12,
				30);
		g.drawImage(uiImages[3], 26, GameView.screenHeight
				- uiImages[2].getHeight() + 3, 0);
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);

		// gold
		g.drawImage(uiImages[8], 45, GameView.screenHeight
				- uiImages[8].getHeight(), 0);
		g.setColor(0xffffff);
		g.drawString("" + gold, 45 + 15, GameView.screenHeight - 20, 0);

		// right down corner of screen
		g.drawImage(uiImages[4], GameView.screenWidth - uiImages[4].getWidth(),
				GameView.screenHeight - uiImages[4].getHeight(), 0);// 底图

		// Swap animation: the new weapon icon slides in from the right edge by 10, 5 or 2 px per
		// frame for weapons 0, 1 and 2 until it passes 20 px, which takes 3, 5 or 11 frames.
		// keyPressed ignores keys while shooting is set.
		if (shooting) {// 切换武器动画
			int offset = 0;
			if (weapon == 0)
				offset = 10;
			else if (weapon == 1)
				offset = 5;
			else if (weapon == 2)
				offset = 2;
			shootAnimX += offset;
			g
					.drawImage(
							uiImages[5 + weapon],
							GameView.screenWidth - shootAnimX,
							GameView.screenHeight
									- uiImages[4].getHeight()
									+ (uiImages[4].getHeight() - uiImages[5 + weapon]
											.getHeight()) / 2, 0);
			if (shootAnimX > 20) {
				shootAnimX = 0;
				shooting = false;
			}
		} else {
			g.drawImage(uiImages[5 + weapon], GameView.screenWidth
					- uiImages[4].getWidth()
					+ (uiImages[4].getWidth() - uiImages[5 + weapon]
							.getWidth()) / 2, GameView.screenHeight
					- uiImages[4].getHeight()
					+ (uiImages[4].getHeight() - uiImages[5 + weapon]
							.getHeight()) / 2, 0);
		}
		// Special weapons show their ammo count, and weapon 0 shows propImages[3] instead.
		if (weapon > 0) {
			g.setColor(0xffffff);
			String str = "" + ammo[weapon];
			canvas.drawOutlinedString(g, str, GameView.screenWidth
					- uiImages[4].getWidth() + 10, GameView.screenHeight
					- uiImages[4].getHeight() - 20, 0x00ff00, 0xffffff);
		} else {
			g.setColor(0xffffff);
			g.drawImage(propImages[3], GameView.screenWidth
					- uiImages[4].getWidth() + 10, GameView.screenHeight
					- uiImages[4].getHeight() - 10, 0);
		}
		// 地图名称
		String levelName[] = { "一楼走廊1", "值班室", "一楼走廊2", "办公室", "牢房",
				"卧室", "一楼走廊3", "审讯室", "大厅", "研究室", "实验室", "卫生间",
				"会议室", "仓库", "楼梯间1", "一楼走廊4", "一楼走廊5", "楼梯间2", "二楼走廊1",
				"二楼走廊2", "密室", "资料室", "密室" };
		// levelName has 23 entries indexed by level - 1, so level must stay within 1-23.
		g.setColor(0xffffff);
		g.drawString(levelName[level - 1], 0, 0, 0);
	}

	// 画人
	private void drawHero(Graphics g) {
		// Draws the hero on its fixed screen cell, where cellOffsets gives x = 24 × (7 - 3) = 96
		// and y = 12 × (7 + 3) + 24 = 144. Priority order: freeze, then death, then attack pose,
		// then walking or standing. A hit explosion is overlaid only on the attack and walk poses,
		// since freeze and death return early.
		if (freezing) {// 凝固
			drawFreeze(g);
			if (fighting)
				drawFire(g);
			return;
		}
		if (dying) {// 死亡动画
			// Nine frames at frameDelay 500. The body uses heroDirectionImages[deathFrame / 3 +
			// (facing - 1) × 3], three frames per direction, with explosionImages[deathFrame] over
			// it. The call after frame 8 restores 150 and, with no lives left, switches to state
			// 2.
			deathFrame++;
			GameView.frameDelay = 500;
			if (deathFrame < 9) {
				g.drawImage(
						heroDirectionImages[deathFrame / 3 + (facing - 1) * 3],
						24
								* (cellOffsets[facing - 1][1] - cellOffsets[facing - 1][0])
								+ 24 - 20,
						12
								* (cellOffsets[facing - 1][1] + cellOffsets[facing - 1][0])
								+ 12 + 10, Graphics.HCENTER
								| Graphics.BOTTOM);
				g.drawImage(explosionImages[deathFrame], 24
						* (cellOffsets[facing - 1][1] - cellOffsets[facing - 1][0]), 12 * (cellOffsets[facing - 1][1] + cellOffsets[facing - 1][0]) + 24 - 10, Graphics.HCENTER | Graphics.BOTTOM);
			} else {
				deathFrame = 0;
				GameView.frameDelay = 150;
				dying = false;
				if (lives <= 0)
					state = 2;
			}
			return;
		}
		if (fighting) {// 打
			int offsetX = 0;
			int offsetY = 0;
			// Facings 1 and 2 shift the attack sprite 8 px right, and offsetY stays 0.
			if (facing == 1 || facing == 2)
				offsetX = 8;
			g.drawImage(
					heroImages[0],
					24
							* (cellOffsets[facing - 1][1] - cellOffsets[facing - 1][0]),
					12
							* (cellOffsets[facing - 1][1] + cellOffsets[facing - 1][0])
							+ 24, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(
					heroFrameImages[facing - 1][1 + shootPose],
					24
							* (cellOffsets[facing - 1][1] - cellOffsets[facing - 1][0])
							+ 24 - 30 + offsetX,
					12
							* (cellOffsets[facing - 1][1] + cellOffsets[facing - 1][0])
							+ 12 + 10 + offsetY, Graphics.HCENTER
							| Graphics.BOTTOM);
			drawFire(g);
		} else {
			if (moveDirection != 0) { // 走
				// Walking cycles frames 4, 5, 6, 7, 8, 3, 4 and so on. Entering from 0 sets 3 and
				// the increment makes it 4, and passing 8 wraps to 3. Standing shows frame 0.
				if (heroFrame == 0)
					heroFrame = 3;
				++heroFrame;
				if (heroFrame > 8)
					heroFrame = 3;
			} else
				heroFrame = 0;
			g.drawImage(
					heroImages[0],
					24
							* (cellOffsets[facing - 1][1] - cellOffsets[facing - 1][0]),
					12
							* (cellOffsets[facing - 1][1] + cellOffsets[facing - 1][0])
							+ 24, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(heroFrameImages[facing - 1][heroFrame],
					24 * (cellOffsets[facing - 1][1] - cellOffsets[facing - 1][0]), 12 * (cellOffsets[facing - 1][1] + cellOffsets[facing - 1][0]) + 24, Graphics.HCENTER | Graphics.BOTTOM);
		}

		if (explosion) {// 爆炸，hp低时变红
			// Below 5 HP, the first frame also floods the screen red. explosionFrame steps by 2,
			// so 2, 4 and 6 show explosionImages 1, 2 and 3, and 8 ends the explosion.
			if (explosionFrame == 0 && getHp() < 5) {
				g.setColor(0xff0000);
				g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
			}
			explosionFrame += 2;
			if (explosionFrame < 7)
				g.drawImage(
						explosionImages[explosionFrame / 2],
						24
								* (cellOffsets[facing - 1][1] - cellOffsets[facing - 1][0]),
						12
								* (cellOffsets[facing - 1][1] + cellOffsets[facing - 1][0])
								+ 24 - 30, Graphics.HCENTER
								| Graphics.BOTTOM);
			else {
				explosion = false;
				explosionFrame = 0;
			}
		}
	}

	/*====================================================================故事背景=======================================================================================*/
	// 画过场画面state= 0
	private void drawStory(Graphics g) {
		// Draws the backdrop, a framed black panel from y = 131, and the story text inside it. Any
		// exception, such as a null backdrop, silently ends the frame.
		try {
			g.drawImage(storyBackground, 0, 0, 0);
			g.setColor(0x0000);
			g.fillRect(0, 131, GameView.screenWidth, (GameView.screenHeight - 132));
			g.setColor(0xffffff);
			g.drawRect(0, 131, GameView.screenWidth - 1,
					(GameView.screenHeight - 132));
			canvas.drawTextBlock(g, 0, false, storyText, 10, 140, 16, 20, 10,
					0xffffff);
		} catch (Exception e) {
		}
	}

	// 游戏结束画面
	private void drawEnding(Graphics g) {
		// Clears a fixed 176 × 208 area and centres the closing text at y = 100.
		g.setColor(0x0000);
		g.fillRect(0, 0, 176, 208);
		String str = "游戏结束";
		g.setColor(0xffffff);
		g.drawString(str, (GameView.screenWidth - canvas.getCharWidth()
				* str.length()) / 2, 100, 0);
	}

	// 读取过场文字
	private void loadStory(String fileName, int index) {
		// Reads line index of /txt/<fileName> through the canvas into storyText, and index 0 drops
		// its first character. Past index 21, or on any read error, it requests scene 1 to leave
		// the story.
		try {
			if (index > 21) {
				canvas.setScene((byte) 1, (byte) 1);
			}
			storyText = canvas.readTextFile("/txt/" + fileName, index);
			if (index == 0)
				storyText = storyText.substring(1, storyText.length());
		} catch (Exception ex) {
			System.out.println("e====" + ex.getMessage());
			canvas.setScene((byte) 1, (byte) 1);
		}
	}

	// 当按键被压下
	public void keyPressed(int keyCode) {
		// Keys are handled in priority order: game over, blocking animations, help, volume, menu,
		// password, story, message, dialog, item prompt, and finally play controls. Each branch
		// returns, so only one of them handles a key. After failure or the ending, any key drops
		// the static enemy images, clears imagesLoaded and resets both enemy types so the next
		// game reloads them.
		if (state == 2 || state == 3) {
			GameScreen.oldEnemy = -1;
			nowEnemy = -1;
			System.out.println("key Press ");
			for (int i = 0; i < 4; i++) {
				enemyBodyImages = null;
				enemyFrameImages = null;
				enemyAttackImages = null;
				enemyDeathImages = null;
				for (int j = 0; j < 4; j++) {
					imagesLoaded[j] = false;
				}
				System.gc();
			}
		}
		// Keys are ignored during the death animation and the weapon swap slide.
		if (dying || shooting)
			return;

		if (showingInfo) {
			GameView.titleScene.handleHelpKey(keyCode);
			return;
		}
		if (state == 2 || state == 3) {
			canvas.setScene((byte) 0, (byte) 4);
			return;
		}
		if (showingVolume) {
			GameView.titleScene.handleVolumeKey(keyCode);
			return;
		}

		// -1/NUM2 and -6/NUM8 move the highlight over five items with wrap-around, and -22, -20 or
		// NUM5 selects. -21 closes the menu, and while the save prompt is up it also abandons the
		// game without saving.
		if (menuOpen) {
			switch (keyCode) {
			case -1:
			case Canvas.KEY_NUM2:
				menuIndex--;
				if (menuIndex < 0)
					menuIndex = 4;
				break;
			case -6:
			case Canvas.KEY_NUM8:
				menuIndex++;
				if (menuIndex > 4)
					menuIndex = 0;
				break;
			case -22:
			case -20:
			case Canvas.KEY_NUM5:
				switch (menuIndex) {
				case 0:// 继续
					menuOpen = false;
					break;
				case 1:// 保存
					saveGame();
					menuOpen = false;
					break;
				case 2:// 帮助
					showingInfo = true;
					GameView.titleScene.pageIndex = 0; // 重置帮助页
					break;
				case 3:// 音量
					showingVolume = true;
					break;
				case 4:// 退回
					// Leaving takes two presses. The first raises the save prompt, and the second
					// saves through GameView.gameScene, resets with init and goes to scene 0.
					if (!confirmSave) {
						confirmSave = true;
						return;
					}
					GameView.gameScene.saveGame();
					init();
					canvas.setScene((byte) 0, (byte) 4);
					break;
				}// switch(menuIndex)
				break;
			case -21:
				if (confirmSave) {
					init();
					canvas.setScene((byte) 0, (byte) 4);
				}
				menuOpen = false;
				break;
			}
			return;
		}// if(menuOpen)
		// Digits append to password, -22 or -20 checks it, and -21 cancels. A match sets
		// questionAnswered and replays checkExit in the facing direction, so changeLevel lets
		// level 16's exit 3 through on the next resume. Every confirm closes the screen. A wrong
		// entry stays in password until changeLevel clears it at the next gate.
		if (inPasswordScreen) {
			switch (keyCode) {
			case Canvas.KEY_NUM0:
				password += "0";
				break;
			case Canvas.KEY_NUM1:
				password += "1";
				break;
			case Canvas.KEY_NUM2:
				password += "2";
				break;
			case Canvas.KEY_NUM3:
				password += "3";
				break;
			case Canvas.KEY_NUM4:
				password += "4";
				break;
			case Canvas.KEY_NUM5:
				password += "5";
				break;
			case Canvas.KEY_NUM6:
				password += "6";
				break;
			case Canvas.KEY_NUM7:
				password += "7";
				break;
			case Canvas.KEY_NUM8:
				password += "8";
				break;
			case Canvas.KEY_NUM9:
				password += "9";
				break;
			case -22:
			case -20:
				if (password.equals("0112358")) {
					questionAnswered = true;
					moveDirection = facing;
					checkExit();
					inPasswordScreen = false;
				} else {
					inPasswordScreen = false;
				}
				break;
			case -21:
				textScrollX = 180;
				inPasswordScreen = false;
				break;
			}
			return;
		}
		// 过场画面 按键
		if (state == 0) {
			// In the story, -20 or NUM5 loads the next line of story.txt, and loadStory leaves the
			// story after index 21.
			switch (keyCode) {
			case -20:
			case Canvas.KEY_NUM5:
				storyIndex++;
				loadStory("story.txt", storyIndex);
			}
			return;
		}
		// Any key dismisses an open message.
		if (messageShown) {
			messageText = "";
			messageShown = false;
			return;
		} else if (dialogActive) {
			// The first select finishes typing the line, and the next select advances. After the
			// last line the record is removed, so it never triggers again. On level 23, emptying
			// the dialog list moves to state 3. Other keys are swallowed.
			switch (keyCode) {
			case -20:
			case Canvas.KEY_NUM5:
				if (!lineDone) {
					lineDone = true;
					return;
				}
				dialogLine++;
				typedChars = 0;
				lineDone = false;
				if (dialogLine >= dialogLines.length) {
					dialogActive = false;
					dialogs.removeElementAt(dialogIndex);
					dialogLine = 0;
					dialogLines = null;
					if (level == 23 && dialogs.size() < 1)
						state = 3;
				}
			}
			return;
		} else if (itemPrompt) {
			// Any key completes the pickup chosen earlier by the select key. Ids 10 and 11 add 1
			// to the gold counter, 20 and 21 add 10 or 30 to ammo[1], and 25 and 26 add 30 or 100
			// to ammo[2], and each is removed. Any other item is kept as a key item: a copy with
			// state "01" is appended for isItemCollected to find.
			String itemData = mapItems.elementAt(pickedItem).toString();
			String itemId = itemData.substring(10, 12);// 道具标识
			if (itemId.equals("10")) {// +1
				gold++;
				mapItems.removeElementAt(pickedItem);
				canvas.onResumeEvent(1, "/audio/get.wav");
			} else if (itemId.equals("11")) {// +1
				gold++;
				mapItems.removeElementAt(pickedItem);
				canvas.onResumeEvent(1, "/audio/get.wav");
			} else if (itemId.equals("20")) {// +10WeaponShells
				ammo[1] += 10;
				mapItems.removeElementAt(pickedItem);
				canvas.onResumeEvent(1, "/audio/get.wav");
			} else if (itemId.equals("21")) {// +30WeaponShells
				ammo[1] += 30;
				mapItems.removeElementAt(pickedItem);
				canvas.onResumeEvent(1, "/audio/get.wav");
			} else if (itemId.equals("25")) {// +30FireShells
				ammo[2] += 30;
				mapItems.removeElementAt(pickedItem);
				canvas.onResumeEvent(1, "/audio/get.wav");
			} else if (itemId.equals("26")) {// +100FireShells
				ammo[2] += 100;
				mapItems.removeElementAt(pickedItem);
				canvas.onResumeEvent(1, "/audio/get.wav");
			} else {// 道具改为已拾得状态
				// addElement appends past the end, so pickedItem still points at the original when
				// it is removed next.
				String newItemData = itemData.substring(0, 2) + "01"
						+ itemData.substring(4, itemData.length());
				mapItems.addElement(newItemData);
				mapItems.removeElementAt(pickedItem);
				canvas.onResumeEvent(1, "/audio/get.wav");
			}
			pickedItem = -1;
			itemPromptText = "";
			itemPrompt = false;
			return;
		}

		// Each direction sets facing and moveDirection together (1: column - 1, 2: row + 1, 3:
		// column + 1, 4: row - 1) and stops attacking. keyReleased clears both movement and
		// attack, so each lasts only while its key is held.
		switch (keyCode) {
		case -22:
			menuIndex = 0;
			menuOpen = true;
			break;
		case -1:
		case Canvas.KEY_NUM2:
			fighting = false;
			facing = 1;
			moveDirection = 1;
			break;
		case -20:
		case Canvas.KEY_NUM5:
			// The select key first looks for an untaken item on this level in the cell faced or
			// under the hero. The first match opens the prompt and returns, and otherwise the hero
			// starts attacking while HP is positive.
			if (mapItems != null && mapItems.size() > 0) {// 当有道具才显示
				int r = heroRow;
				int c = heroCol;
				if (facing == 1) {
					c = heroCol - 1;
				} else if (facing == 3) {
					c = heroCol + 1;
				} else if (facing == 2) {
					r = heroRow + 1;
				} else if (facing == 4) {
					r = heroRow - 1;
				}
				for (int i = 0; i < mapItems.size(); i++) {// 所有道具
					String itemData = mapItems.elementAt(i).toString();
					if (Integer.parseInt(itemData.substring(0, 2)) == level// 地图
							&& itemData.substring(2, 4).equals("00")// 道具状态
							&& ((Integer.parseInt(itemData.substring(6, 8)) == r && Integer.parseInt(itemData.substring(8, 10)) == c) || (Integer.parseInt(itemData.substring(6, 8)) == heroRow && Integer.parseInt(itemData.substring(8, 10)) == heroCol))) {
						pickedItem = (byte) i;
						itemPromptText = itemData.substring(18,
								itemData.length());
						itemPrompt = true;
						return;
					}
				}// if item
			}
			if (getHp() > 0) {
				fighting = true;
			}
			break;
		// NUM7 adds 20 HP through changeHp, which caps it at maxHp.
		case Canvas.KEY_NUM7: // hp+20
			changeHp(20);
			break;
		// NUM1 cycles through weapons 0, 1 and 2 and starts the swap slide, during which keys are
		// ignored.
		case Canvas.KEY_NUM1: // 切换武器
			shooting = true;
			weapon++;
			if (weapon > 2)
				weapon = 0;
			break;
		// NUM3 trades one unit of the gold counter for 3 HP, and shows a message when the counter
		// is empty.
		case Canvas.KEY_NUM3: // 使用生命药剂
			if (gold > 0) {
				gold--;
				changeHp(+3);
			} else {
				messageText = "需要生命药剂";
				messageShown = true;
			}
			break;
		// NUM0 starts a freeze for 3 mana unless one is running. While frozen, walking takes three
		// frames per step and each shot hits every nearby enemy.
		case Canvas.KEY_NUM0: // freezing enemy
			if (!freezing && getMana() >= 3) {
				freezing = true;
				changeMana(-3);
			}
			break;
		case -6:
		case Canvas.KEY_NUM8:
			fighting = false;
			facing = 3;
			moveDirection = 3;
			break;
		case -5:
		case Canvas.KEY_NUM6:
			fighting = false;
			facing = 2;
			moveDirection = 2;
			break;
		case -2:
		case Canvas.KEY_NUM4:
			fighting = false;
			facing = 4;
			moveDirection = 4;
			break;

		}
	}

	public void keyReleased(int keyCode) {
		// Any release stops walking and attacking, whatever the key code.
		moveDirection = 0;
		fighting = false;
	}

	/*====================================================================进攻效果=======================================================================================*/
	// 进攻效果
	private void fireShot(int facing, int hr, int hc) {
		// One shot deals 1 + 2 × weapon damage (1, 3 or 5). While freezing, it hits every enemy
		// not in state 5 within 3 tiles on both axes. Otherwise it hits only the first enemy in
		// array order that lies ahead in the facing direction, up to 3 tiles away and within 1
		// tile to the side. getTileY is compared with the hero column and getTileX with the hero
		// row, and exceptions are swallowed.
		try {
			if (freezing) {
				for (int i = 0; i < enemies.length; ++i) {
					if (enemies[i].state != 5
							&& Math.abs(enemies[i].getTileY() - hc) < 4
							&& Math.abs(enemies[i].getTileX() - hr) < 4)
						enemies[i].hit(1 + weapon * 2);
				}
				return;
			}
			for (int i = 0; i < enemies.length; ++i) {
				// only hit one enemy
				switch (facing) {
				case 1:
					if (enemies[i].state != 5 && enemies[i].getTileY() < hc
							&& Math.abs(enemies[i].getTileY() - hc) < 4
							&& Math.abs(enemies[i].getTileX() - hr) < 2) {
						enemies[i].hit(1 + weapon * 2);
						return;
					}
					break;
				case 2:
					if (enemies[i].state != 5 && enemies[i].getTileX() > hr
							&& Math.abs(enemies[i].getTileX() - hr) < 4
							&& Math.abs(enemies[i].getTileY() - hc) < 2) {
						enemies[i].hit(1 + weapon * 2);
						return;
					}
					break;
				case 3:
					if (enemies[i].state != 5 && enemies[i].getTileY() > hc
							&& Math.abs(enemies[i].getTileY() - hc) < 4
							&& Math.abs(enemies[i].getTileX() - hr) < 2) {
						enemies[i].hit(1 + weapon * 2);
						return;
					}
					break;
				case 4:
					if (enemies[i].state != 5 && enemies[i].getTileX() < hr
							&& Math.abs(enemies[i].getTileX() - hr) < 4
							&& Math.abs(enemies[i].getTileY() - hc) < 2) {
						enemies[i].hit(1 + weapon * 2);
						return;
					}
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	/*====================================================================地图改变=======================================================================================*/
	// 地图改变
	private int changeLevel() {
		// Returns the level to build and, after an exit, moves the hero to its arrival cell. exits
		// has one row per level holding groups of five: current map, target map, row, column,
		// facing; exit n reads group n - 1. Example: level 1, exit 2 reads indices 5-9, {1, 3, 6,
		// 1, 3}, so the hero arrives on level 3 at row 6, column 1 facing 3. level is replaced
		// last because the lookups index by it, and a missing row or group keeps the level.
		try {
			if (exitCode == 0)
				return level;
			System.out.println("nExit=" + exitCode + "nMap=" + level
					+ "isQuestionRight=" + questionAnswered);
			// Until questionAnswered is set, level 16's exit 3 opens the password screen instead.
			// The hero stays and the same level is rebuilt.
			if (!questionAnswered && level == 16 && exitCode == 3) {
				password = "";
				inPasswordScreen = true;
				return level;
			}
			System.out.println("nExit=========" + exitCode);

			// 每个出口五项: [当前地图][目标地图][行][列][朝向]
			byte exits[][] = {// 地图数据
			{ 1, 2, 1, 5, 2, 1, 3, 6, 1, 3 }, { 2, 1, 3, 8, 4 },// 地图号
					{ 3, 1, 17, 10, 1, 3, 4, 5, 22, 1, 3, 7, 20, 1, 4, 3, 9, 16, 1, 3 },
					{ 4, 3, 14, 19, 3, 4, 5, 4, 7, 1 }, { 5, 4, 8, 1, 3 },
					{ 6, 7, 18, 12, 3 },
					{ 7, 3, 5, 2, 2, 7, 6, 10, 8, 1, 7, 8, 11, 1, 3 },
					{ 8, 7, 11, 14, 1 },
					{ 9, 3, 16, 22, 1, 9, 12, 5, 1, 3, 9, 10, 2, 1, 3 },
					{ 10, 9, 6, 14, 1, 10, 14, 6, 8, 4 }, { 11, 16, 8, 12, 3 },
					{ 12, 9, 19, 14, 1, 12, 16, 13, 1, 3 }, { 13, 17, 3, 8, 4 },
					{ 14, 15, 15, 10, 1, 14, 10, 1, 14, 2 },
					{ 15, 14, 6, 1, 3, 15, 18, 1, 2, 3, 15, 17, 7, 1, 3 },
					{ 16, 12, 7, 12, 1, 16, 17, 14, 13, 4, 16, 11, 10, 8, 1 },
					{ 17, 16, 1, 13, 2, 17, 13, 1, 8, 2, 17, 15, 5, 10, 1 },
					{ 18, 19, 2, 6, 3, 18, 15, 3, 2, 2 },
					{ 19, 18, 9, 18, 1, 19, 21, 9, 10, 1, 19, 20, 14, 10, 1 },
					{ 20, 19, 15, 1, 3, 20, 22, 8, 7, 4 },
					{ 21, 19, 8, 6, 3, 21, 23, 12, 6, 4 }, { 22, 20, 9, 2, 2 } };

			heroRow = exits[level - 1][(exitCode - 1) * 5 + 2];
			heroCol = exits[level - 1][(exitCode - 1) * 5 + 3];
			facing = exits[level - 1][(exitCode - 1) * 5 + 4];
			level = exits[level - 1][(exitCode - 1) * 5 + 1];
			return level;
		} catch (Exception e) {
			return level;
		}
	}

	// 读取地图
	private void loadMap(int level) {
		// A found save replaces the Vectors and stats from the record store, and otherwise the
		// level's script is parsed once. Then the grid and tile list are set, tile images loaded
		// and enemies created. The switch reads the field, not the parameter, so a level restored
		// by loadGame wins.
		System.out.println("Call LoadMapData");
		if (GameView.titleScene.saveFound) {
			// delete previous enemy datas
			enemyData.removeAllElements();
			mapItems.removeAllElements();
			dialogs.removeAllElements();
			loadGame();
		} else
			loadScript();
		System.out.println("nMap==========" + this.level);

		// 每格数值: 低4位为地板, 其上4位为物件, 再上4位为敌怪编号+4, 最高位为人物或出口
		int tileIDList[] = new int[0];
		// Cell fields from low to high are the floor (value % 16), the object (the next nibble,
		// with the third nibble as high bits), the third nibble at 4 or more as an enemy slot, and
		// the top field, which is 1 for the hero or 4 × the exit number for a door. Example: 16512
		// = 4 × 4096 + 8 × 16 is a door for exit 1 with object 8 and no floor.
		switch (this.level) {
		case 1:
			mapData = new int[][] {
					{ 112, 17, 17, 17, 193, 17, 17, 193, 17, 17, 17, 97 }, { 32, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 33 }, { 32, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 177 },
					{ 48, 16, 16, 16512, 16, 16, 16, 16, 96, 1, 1, 177 }, { 32, 0, 0, 0, 0, 0, 0, 0, 32, 1, 1, 33 },
					{ 32, 0, 0, 0, 0, 0, 0, 0, 176, 1, 1, 33 }, { 32, 0, 0, 0, 0, 0, 0, 0, 176, 1, 1, 33 },
					{ 32, 0, 0, 0, 0, 0, 0, 0, 32, 1, 1, 145 }, { 32, 0, 0, 0, 0, 0, 0, 0, 32, 1, 1, 145 },
					{ 32, 0, 0, 0, 0, 0, 0, 0, 32, 1, 1, 33 }, { 32, 0, 0, 0, 0, 0, 0, 0, 176, 1, 1, 33 },
					{ 32, 0, 0, 0, 0, 0, 0, 0, 176, 1, 1, 33 }, { 32, 0, 0, 0, 0, 0, 0, 0, 32, 1, 1, 177 },
					{ 32, 1, 0, 0, 0, 1, 0, 1, 33, 1, 1, 177 }, { 48, 17, 17, 17, 17, 17, 17, 17, 65, 1, 1, 33 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 33 }, { 32976, 1, 1, 1, 1, 1, 1, 1, 1, 1, 225, 33 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 1, 1, 225, 33 }, { 80, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 64 } };
			// tileIDList maps each tileImages slot to a /map/ file number, and a negative number
			// loads the mirrored image. tileOffset is 0 on every level, so object n uses slot n
			// and floor n uses slot n - 1.
			tileOffset = 0;
			tileIDList = new int[] { 0, 8, 9, 10, 5, 6, 7, 4, 48, -52, 60, 14, 11, -48, 78 };
			tileImages = new Image[15];
			break;
		case 2:
			mapData = new int[][] { { 96, 17, 17, 16497, 17, 193, 17, 17, 81 }, { 32, 1, 1, 1, 1, 1, 1, 145, 33 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 161 }, { 32, 1, 1, 1, 1, 1, 1, 1, 161 }, { 32, 1, 1, 1, 1, 177, 1, 1, 33 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 33 }, { 32, 1, 1, 1, 1, 1, 1, 1, 33 }, { 32, 1, 1, 1, 1, 129, 1, 1, 161 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 161 }, { 32, 1, 1, 1, 1, 1, 1, 1, 33 },
					{ 64, 16, 16, 16, 16, 16, 16, 16, 48 } };
			tileOffset = 0;
			tileImages = new Image[13];
			tileIDList = new int[] { 0, 8, 9, 5, 6, 7, 4, 48, 76, 60, 14, 55, 15 };
			break;
		case 3:
			mapData = new int[][] {
					{ 16, 81, 81, 81, 113, 81, 113, 81, 81, 65, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 177, 1, 1, 1, 1, 177, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 49, 81, 81, 81, 113, 81, 113, 81, 113, 81, 113, 81, 49377, 81, 65 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 145, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 16513 },
					{ 96, 161, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 161, 1, 1, 1, 17, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 32 },
					{ 96, 161, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 32977, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 32961, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 65776, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 65792, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 48, 80, 80, 80, 80, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
			tileOffset = 0;
			tileImages = new Image[17];
			tileIDList = new int[] { 2, 22, 17, 18, 19, 20, 21, 25, -48, 60, 78, 62, -54, -53, 48, -49, -50 };
			break;
		case 4:
			mapData = new int[][] {
					{ 16, 81, 81, 81, 81, 81, 113, 113, 81, 113, 113, 81, 113, 113, 81, 113, 113, 81, 113, 113, 81, 81, 81, 65 },
					{ 96, 1, 145, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 177, 1, 273, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 225, 1, 1, 225, 1, 1, 225, 1, 1, 225, 1, 1, 225, 1, 1, 1, 161, 97 },
					{ 96, 1, 1, 1, 1, 1, 289, 1, 1, 289, 1, 1, 289, 1, 1, 289, 1, 1, 289, 1, 1, 1, 1, 97 },
					{ 16592, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 241, 97 },
					{ 16704, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 33073 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 193, 97 },
					{ 48, 80, 80, 80, 80, 128, 128, 128, 80, 80, 80, 80, 80, 80, 80, 128, 128, 128, 80, 80, 80, 80, 80, 32 } };
			tileOffset = 0;
			tileImages = new Image[21];
			tileIDList = new int[] { 2, 22, 17, 18, 19, 20, 21, 25, 24, 60, 57, 58, -59, -53, 66, 63, 56, 80, 65, -48,
					-54 };
			break;
		case 5:
			mapData = new int[][] { { 96, 17, 17, 17, 17, 129, 17, 145, 81 }, { 32, 1, 1, 193, 1, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 33 }, { 32, 1, 1, 1, 1, 1, 1, 1, 113 }, { 16592, 1, 1, 1, 1, 1, 1, 1, 113 },
					{ 32, 1, 1, 1, 1, 1, 1, 177, 33 }, { 32, 1, 1, 1, 1, 161, 1, 1, 33 },
					{ 64, 16, 16, 16, 16, 16, 16, 16, 48 } };
			tileOffset = 0;
			tileImages = new Image[14];
			tileIDList = new int[] { 0, 8, 9, 5, 6, 7, 4, 14, 11, 13, 61, 71, 75, -48 };
			break;
		case 6:
			mapData = new int[][] { { 16, 81, 81, 113, 113, 177, 81, 129, 129, 65 }, { 96, 289, 1, 1, 1, 1, 1, 1, 145, 97 },
					{ 96, 1, 1, 225, 1, 1, 257, 1, 161, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 241, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 305, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 193, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 305, 1, 97 },
					{ 16592, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 16720, 1, 1, 1, 1, 1, 1, 1, 273, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 48, 80, 80, 80, 80, 80, 80, 80, 80, 32 } };
			tileOffset = 0;
			tileImages = new Image[22];
			tileIDList = new int[] { 2, 22, 17, 18, 19, 20, 21, 25, 24, 60, 57, 26, 75, -53, 62, 76, 56, 80, 74, 64, 81,
					-54 };
			break;
		case 7:
			mapData = new int[][] { { 96, 17, 17, 161, 17, 17, 17, 17, 145, 145, 17, 17, 17, 161, 17, 81 },
					{ 32, 193, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 193, 33 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 177, 33 },
					{ 32, 1, 1, 1, 97, 16, 16, 16, 16, 16, 16, 80, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 225 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 49408, 1, 1, 1, 225, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 225 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 33009, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 32977, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 32, 1, 1, 1, 33 },
					{ 64, 16, 16, 16, 48, 0, 0, 0, 0, 0, 0, 64, 16, 16, 16512, 48 } };
			tileOffset = 0;
			tileImages = new Image[17];
			tileIDList = new int[] { 0, 8, 9, 5, 6, 7, 4, 14, 48, 11, 16, 60, 78, -54, -15, -53, -48 };
			break;
		case 8:
			mapData = new int[][] { { 0, 0, 0, 16, 145, 81, 81, 81, 65 }, { 0, 0, 0, 96, 1, 225, 1, 257, 97 },
					{ 0, 0, 0, 97, 1, 209, 1, 1, 97 }, { 16, 81, 81, 33, 193, 209, 1, 193, 97 },
					{ 96, 241, 1, 1, 193, 209, 1, 193, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 129 },
					{ 96, 1, 193, 1, 1, 1, 1, 1, 129 }, { 96, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 16545 }, { 96, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 48, 80, 80, 80, 80, 80, 80, 80, 32 } };
			tileOffset = 0;
			tileImages = new Image[17];
			tileIDList = new int[] { 3, 29, 30, 31, 32, 28, 27, 33, -34, 35, -52, 65, 75, 60, 62, 61, 82 };
			break;
		case 9:
			mapData = new int[][] { { 16, 81, 81, 113, 113, 113, 113, 81, 81, 337, 113, 113, 113, 113, 81, 65 },
					{ 96, 225, 1, 1, 1, 1, 1, 305, 1, 1, 305, 1, 1, 1, 225, 97 },
					{ 96, 1, 1, 1, 161, 1, 1, 1, 1, 1, 1, 1, 161, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 209 },
					{ 96, 1, 1, 1, 241, 1, 1, 1, 1, 1, 1, 1, 241, 1, 1, 209 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 257, 1, 1, 1, 1, 1, 1, 209 },
					{ 49328, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 353, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 353, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 321, 1, 1, 321, 1, 1, 321, 1, 1, 145, 97 },
					{ 96, 1, 1, 1, 1, 273, 1, 1, 273, 1, 1, 273, 1, 1, 145, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 209 },
					{ 96, 289, 1, 1, 1, 321, 1, 1, 321, 1, 1, 321, 1, 1, 353, 209 },
					{ 96, 289, 1, 1, 1, 273, 1, 1, 273, 1, 1, 273, 1, 1, 353, 209 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 321, 1, 1, 321, 1, 1, 321, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 273, 1, 1, 273, 1, 1, 273, 1, 1, 1, 16577 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 16561 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 32960, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 225, 97 },
					{ 96, 225, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 48, 80, 80, 80, 128, 128, 128, 80, 80, 80, 128, 128, 128, 80, 80, 32 } };
			tileOffset = 0;
			tileImages = new Image[23];
			tileIDList = new int[] { 2, 22, 17, 18, 19, 20, 21, 25, 24, 60, 66, -50, -49, -25, 61, 65, -63, 79, 59, 58,
					75, 23, 57 };
			break;
		case 10:
			mapData = new int[][] { { 16, 81, 81, 32929, 81, 81, 81, 145, 81, 113, 113, 81, 81, 81, 81, 81, 81, 65 },
					{ 96, 193, 1, 1, 1, 337, 321, 1, 1, 1, 1, 241, 1, 1, 337, 1, 129, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 16561 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 225, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 305, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 257, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 273, 97 },
					{ 96, 1, 1, 1, 1, 1, 17, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 32 },
					{ 96, 1, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 209, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 1, 96, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 48, 80, 80, 80, 80, 80, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
			tileOffset = 0;
			tileImages = new Image[22];
			tileIDList = new int[] { 0, 29, 30, 31, 32, 28, 27, 33, 60, 35, 52, -51, 61, 64, 65, 66, 71, 78, 81, -62,
					80, 58 };
			break;
		case 11:
			mapData = new int[][] { { 16, 81, 81, 81, 145, 81, 81, 81, 81, 65 }, { 96, 1, 241, 1, 289, 129, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 129, 1, 1, 1, 97 }, { 96, 1, 225, 1, 1, 1, 257, 305, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 209, 1, 1, 1, 273, 97 }, { 96, 321, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 193, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 193, 97 },
					{ 16560, 1, 1, 1, 1, 1, 1, 1, 193, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 193, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 48, 80, 80, 80, 80, 160, 80, 80, 80, 32 } };
			tileOffset = 0;
			tileImages = new Image[21];
			tileIDList = new int[] { 3, 29, 30, 31, 32, 28, 27, 33, 60, 35, 52, -51, 61, 75, 65, 66, 77, -62, 80, 81,
					59 };
			break;
		case 12:
			mapData = new int[][] { { 16, 81, 81, 145, 81, 81, 81, 81, 81, 81, 113, 113, 81, 65 },
					{ 96, 1, 225, 1, 1, 1, 241, 1, 1, 209, 177, 1, 161, 129 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 129 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 193, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 16657 },
					{ 96, 1, 1, 1, 1, 209, 1, 1, 1, 1, 1, 1, 1, 97 }, { 33040, 1, 1, 1, 1, 1, 1, 257, 1, 1, 1, 1, 1, 97 },
					{ 48, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 32 } };
			tileOffset = 0;
			tileImages = new Image[19];
			tileIDList = new int[] { 2, 22, 17, 18, 19, 20, 21, 25, 44, 26, 57, 56, 80, 67, 68, 69, 70, -49, 81 };
			break;
		case 13:
			mapData = new int[][] { { 16, 81, 81, 145, 145, 193, 81, 16513, 16497, 81, 193, 145, 145, 81, 81, 65 },
					{ 96, 225, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 241, 369, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 289, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 257, 1, 1, 1, 1, 1, 273, 1, 1, 1, 161 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 177 },
					{ 96, 353, 1, 1, 1, 257, 1, 1, 1, 1, 1, 273, 1, 1, 1, 177 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 161 },
					{ 96, 353, 1, 1, 1, 1, 1, 305, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 48, 80, 80, 64, 1, 1, 1, 1, 1, 1, 1, 1, 17, 81, 80, 32 },
					{ 0, 0, 0, 96, 1, 1, 1, 1, 1, 1, 1, 1, 97, 0, 0, 0 },
					{ 0, 0, 0, 96, 1, 1, 1, 1, 1, 1, 1, 1, 97, 0, 0, 0 },
					{ 0, 0, 0, 96, 1, 1, 1, 1, 1, 1, 1, 1, 97, 0, 0, 0 },
					{ 0, 0, 0, 96, 1, 1, 209, 1, 1, 1, 321, 1, 97, 0, 0, 0 },
					{ 0, 0, 0, 96, 1, 1, 1, 1, 1, 1, 1, 1, 97, 0, 0, 0 },
					{ 0, 0, 0, 96, 1, 1, 305, 1, 1, 1, 337, 1, 97, 0, 0, 0 },
					{ 0, 0, 0, 96, 1, 1, 1, 1, 1, 1, 1, 1, 97, 0, 0, 0 },
					{ 0, 0, 0, 96, 1, 1, 1, 1, 1, 1, 1, 1, 96, 0, 0, 0 },
					{ 0, 0, 0, 48, 80, 80, 80, 80, 80, 80, 80, 80, 32, 0, 0, 0 } };
			tileOffset = 0;
			tileImages = new Image[24];
			tileIDList = new int[] { 1, 39, 40, 41, 42, 37, 38, 49, 50, 43, 44, 45, 47, -63, 80, 67, 56, 57, 62, 76, 66,
					65, 59, 58 };
			break;
		case 14:
			mapData = new int[][] { { 0, 0, 96, 17, 17, 129, 17, 17, 113, 17, 17, 81 },
					{ 0, 0, 32, 209, 1, 161, 1, 177, 1, 1, 145, 33 }, { 96, 17, 49, 1, 1, 1, 1, 1, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 33 }, { 32, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 33 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 33 }, { 32, 145, 1, 1, 1, 1, 1, 1, 1, 1, 1, 16577 },
					{ 64, 16, 16, 32992, 16, 16, 16, 16, 16, 16, 16, 48 } };
			tileOffset = 0;
			tileImages = new Image[15];
			tileIDList = new int[] { 0, 8, 9, 5, 6, 7, 4, 11, 13, 61, 71, 75, -48, 78, 52 };
			break;
		case 15:
			mapData = new int[][] { { 96, 17, 17, 17, 17, 209, 209, 241, 17, 17, 17, 81 },
					{ 32, 353, 1, 321, 1, 1, 1, 1, 1, 385, 385, 33 }, { 32, 353, 1, 1, 1, 1, 1, 1, 1, 401, 33153, 33 },
					{ 32, 305, 1, 1, 1, 1, 1, 1, 1, 1, 1, 33 }, { 32, 305, 1, 1, 1, 1, 1, 1, 1, 1, 1, 33 },
					{ 49408, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 369 }, { 49408, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 369 },
					{ 32, 1, 1, 1, 113, 177, 177, 177, 177, 1, 161, 33 },
					{ 32, 1, 1, 1, 193, 1, 273, 1, 1, 1, 193, 33 }, { 32, 1, 1, 1, 193, 1, 1, 1, 1, 1, 193, 33 },
					{ 32, 1, 1, 1, 193, 1, 1, 1, 1, 1, 193, 33 }, { 32, 1, 1, 1, 193, 1, 1, 1, 385, 1, 193, 33 },
					{ 32, 1, 1, 1, 193, 1, 1, 1, 1, 1, 193, 33 }, { 32, 1, 1, 1, 193, 1, 337, 1, 1, 1, 193, 33 },
					{ 32, 1, 1, 289, 193, 1, 1, 1, 1, 1, 193, 33 }, { 16800, 1, 1, 289, 193, 1, 1, 1, 1, 1, 193, 33 },
					{ 32, 1, 1, 1, 145, 177, 177, 177, 177, 177, 129, 33 },
					{ 64, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 48 } };
			tileOffset = 0;
			tileImages = new Image[27];
			tileIDList = new int[] { 0, 8, 9, 5, 6, 7, 4, 22, 17, 18, 19, 20, 21, 11, 25, 13, -52, 74, 60, 71, 75, 77,
					78, 9, 81, 72, -48 };
			break;
		case 16:
			mapData = new int[][] { { 96, 17, 32897, 17, 81, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16384 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 32, 1, 1, 145, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 32, 1, 1, 1, 49361, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 32, 145, 1, 1, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 32, 1, 1, 1, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 32, 1, 1, 1, 65, 17, 177, 17, 113, 17, 17, 17, 113, 17, 17, 81 },
					{ 32, 1, 1, 1, 161, 1, 1, 1, 1, 1, 1, 1, 1, 225, 1, 33 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 16577 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 1, 145, 1, 1, 1, 1, 1, 33 },
					{ 64, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 48 } };
			tileOffset = 0;
			tileImages = new Image[15];
			tileIDList = new int[] { 0, 8, 9, 5, 6, 7, 4, 11, 48, 78, 80, 16, -48, -51, 74 };
			break;
		case 17:
			mapData = new int[][] { { 96, 17, 17, 17, 17, 17, 177, 17, 17, 17, 17, 17, 81, 0, 0, 0 },
					{ 32, 1, 161, 241, 1, 1, 1, 1, 1, 1, 257, 273, 33, 0, 0, 0 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 33, 0, 0, 0 },
					{ 32, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 33, 0, 0, 0 },
					{ 32, 1, 1, 97, 16, 16, 32976, 32992, 16, 80, 1, 1, 33, 0, 0, 0 },
					{ 32, 1, 1, 33, 0, 0, 0, 0, 0, 32, 1, 1, 65, 17, 17, 81 },
					{ 32, 1, 1, 33, 0, 0, 0, 0, 0, 32, 1, 1, 1, 1, 1, 33 },
					{ 32, 1, 1, 33, 0, 0, 0, 0, 0, 32, 1, 1, 1, 1, 1, 49345 },
					{ 32, 1, 1, 33, 0, 0, 0, 0, 0, 32, 1, 1, 1, 1, 1, 49345 },
					{ 32, 1, 1, 33, 0, 0, 0, 0, 0, 32, 145, 1, 1, 1, 1, 33 },
					{ 32, 1, 1, 33, 0, 0, 0, 0, 0, 64, 16, 16, 16, 16, 16, 48 },
					{ 32, 1, 1, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 32, 1, 1, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 32, 1, 1, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 32, 1, 1, 33, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 64, 16512, 16, 48, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
			tileOffset = 0;
			tileImages = new Image[18];
			tileIDList = new int[] { 0, 8, 9, 5, 6, 7, 4, 11, 48, 78, 80, 16, -52, 50, 49, 74, 67, 61 };
			break;
		case 18:
			mapData = new int[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16, 113, 113, 81, 81, 65 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 96, 1, 1, 1, 1, 97 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 96, 1, 1, 1, 1, 97 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 96, 1, 1, 32977, 1, 97 },
					{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 96, 1, 1, 1, 1, 97 },
					{ 16, 81, 145, 81, 81, 113, 113, 81, 129, 81, 113, 113, 81, 81, 33, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 161, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 17, 81, 176, 176, 80, 80, 80, 80, 80, 80, 80, 176, 176, 80, 32 },
					{ 16576, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 48, 80, 80, 80, 80, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
			tileOffset = 0;
			tileImages = new Image[14];
			tileIDList = new int[] { 2, 22, 17, 18, 19, 20, 21, 25, 26, 23, 74, 24, -54, 73 };
			break;
		case 19:
			mapData = new int[][] { { 16, 81, 81, 113, 65, 0, 0, 0, 0, 0 }, { 96, 161, 1, 1, 97, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 16577, 0, 0, 0, 0, 0 }, { 96, 1, 1, 1, 97, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 97, 0, 0, 0, 0, 0 }, { 96, 1, 1, 1, 225, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 97, 0, 0, 0, 0, 0 }, { 96, 1, 1, 1, 97, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 32977, 0, 0, 0, 0, 0 }, { 96, 1, 1, 1, 145, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 97, 0, 0, 0, 0, 0 }, { 96, 1, 1, 1, 225, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 97, 0, 0, 0, 0, 0 }, { 96, 1, 1, 1, 49, 81, 129, 81, 81, 65 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 49393 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 48, 80, 80, 80, 80, 80, 80, 80, 80, 32 } };
			tileOffset = 0;
			tileImages = new Image[16];
			tileIDList = new int[] { 2, 22, 17, 18, 19, 20, 21, 25, 26, -23, 74, 24, -54, -51, -25, -48 };
			break;
		case 20:
			mapData = new int[][] { { 16, 81, 129, 65, 0, 0, 0, 0, 0, 0, 0, 0 }, { 96, 1, 193, 97, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 145, 0, 0, 0, 0, 0, 0, 0, 0 }, { 96, 1, 1, 145, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0 }, { 96, 1, 1, 145, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 145, 0, 0, 0, 0, 0, 0, 0, 0 }, { 96, 1, 1, 97, 0, 0, 0, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 49, 113, 81, 129, 129, 81, 32929, 81, 65 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 17, 80, 80, 80, 80, 32 },
					{ 96, 1, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0 }, { 96, 1, 1, 1, 1, 1, 97, 0, 0, 0, 0, 0 },
					{ 96, 1, 1, 1, 1, 1, 145, 0, 0, 0, 0, 0 }, { 16592, 1, 1, 1, 1, 1, 145, 0, 0, 0, 0, 0 },
					{ 96, 1, 193, 193, 1, 1, 97, 0, 0, 0, 0, 0 }, { 48, 80, 80, 80, 80, 80, 32, 0, 0, 0, 0, 0 } };
			tileOffset = 0;
			tileImages = new Image[14];
			tileIDList = new int[] { 2, 39, 40, 41, 42, 37, 38, 47, 43, 45, 50, -49, 78, -48 };
			break;
		case 21:
			mapData = new int[][] { { 16, 81, 81, 129, 129, 81, 81, 81, 129, 129, 81, 65 },
					{ 96, 257, 1, 1, 1, 1, 225, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 225, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 225, 225, 225, 225, 177, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 193, 1, 1, 1, 1, 97 },
					{ 16544, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 225, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 241, 97 },
					{ 48, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 32 } };
			tileOffset = 0;
			tileImages = new Image[17];
			tileIDList = new int[] { 1, 39, 40, 41, 42, 37, 38, 47, 43, 45, -51, 77, 75, 81, 78, 61, 74 };
			break;
		case 22:
			System.out.println("in case 22");
			mapData = new int[][] { { 16, 81, 81, 81, 129, 129, 81, 81, 81, 113, 81, 129, 129, 81, 81, 65 },
					{ 96, 1, 1, 177, 1, 1, 177, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 209, 1, 145 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 145 },
					{ 96, 1, 161, 1, 1, 161, 1, 1, 161, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 193, 97 },
					{ 96, 1, 1, 1, 257, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 145 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 145 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 48, 80, 80, 80, 80, 80, 80, 80, 16624, 80, 80, 80, 80, 80, 80, 32 } };
			tileOffset = 0;
			tileImages = new Image[17];
			tileIDList = new int[] { 1, 39, 40, 41, 42, 37, 38, 47, 43, 45, 55, 62, 63, 64, 81, 49, 65 };
			System.out.println("out case 22");
			break;
		case 23:
			mapData = new int[][] { { 16, 81, 81, 129, 129, 81, 81, 81, 129, 129, 81, 65 },
					{ 96, 257, 1, 1, 1, 1, 225, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 225, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 225, 225, 225, 225, 177, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 193, 1, 1, 1, 1, 97 },
					{ 16544, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 273, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 225, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 },
					{ 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 97 }, { 96, 1, 1, 1, 1, 1, 1, 1, 1, 1, 241, 97 },
					{ 48, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 32 } };
			tileOffset = 0;
			tileImages = new Image[18];
			tileIDList = new int[] { 1, 39, 40, 41, 42, 37, 38, 47, 43, 45, -51, 77, 75, 81, 78, 61, 74, 82 };
			break;
		}

		// 负数编号的图块取镜像
		for (int i = 0; i < tileImages.length; i++) {
			// Each case allocates a fresh tileImages, so every slot is loaded here. A failed file
			// is logged and its slot stays null.
			try {
				if ((tileImages[i] == null))
					tileImages[i] = Image.createImage("/map/" + Math.abs(tileIDList[i]) + ".png");
				if (tileIDList[i] < 0)
					tileImages[i] = Image.createImage(tileImages[i], 0, 0, tileImages[i].getWidth(), tileImages[i].getHeight(), Sprite.TRANS_MIRROR);
			} catch (Exception e) {
				System.out.println("create Map Image fail =" + Math.abs(tileIDList[i]));
			}
		}
		// Enemies are built once the level number is final and enemyData is filled.
		loadEnemies();
		// Clears saveFound so later level changes parse scripts instead of reloading the save.
		GameView.titleScene.saveFound = false; // reset
		System.out.println("Leave LoadMapData");
	}

	/*====================================================================其它对话剧情=======================================================================================*/
	// load script
	// NPC对话、冒出的敌怪、道具位置均有script文件读入
	private void loadScript() {
		int line = 0;
		while (!scriptLoaded[level - 1]) {// 读取当前地图script文件
			try {
				String data = canvas.readTextFile("/txt/script" + level + ".txt", line);
				if (line == 0)// 第一行去掉首字符
					data = data.substring(1, data.length());
				line++;// 下一行
				if (data.length() < 1)// script已扫完
					scriptLoaded[level - 1] = true;
				else {
					if (data.substring(0, 2).equals("/d"))// 对话
						dialogs.addElement(data.substring(2, data.length()));
					else if (data.substring(0, 2).equals("/p"))// 物品
						mapItems.addElement(data.substring(2, data.length()));
					else if (data.substring(0, 2).equals("/e")) {// enemy
						// Appends the record's position in enemyData, which loadEnemies reads from
						// char 8 on as the Monster id, so the id survives saves unchanged.
						String temp = (data.substring(2, data.length()))// data
								+ enemyData.size();// 敌怪序号
						enemyData.addElement(temp); // 保存数据
					}
				}
			} catch (Exception e) {
				scriptLoaded[level - 1] = true;
				System.out.println("load script e==" + e.getMessage());
				return;
			}
		}
	}

	/*====================================================================载入并释放敌怪=======================================================================================*/
	private void loadEnemies() {
		// Creates a Monster for every enemy record of the current level: chars 0-1 level, 2-3
		// sort, 4-5 row, 6-7 column, 8 on id. With no enemy records at all, enemies is left
		// unchanged.
		System.out.println("in loadCurrentEnemy");
		if (enemyData.size() > 0) {// 当前地图中存在敌怪
			int number = 0;
			for (int i = 0; i < enemyData.size(); i++) {
				if (Integer.parseInt(enemyData.elementAt(i).toString()
						.substring(0, 2)) == level)
					number++;// 数量
			}
			enemies = new Monster[number];
			int Index = 0;
			// count the sorts of monster in this level
			int typeCount[] = { 0, 0, 0, 0 };
			for (int i = 0; i < enemyData.size(); i++) {
				String entityData = enemyData.elementAt(i).toString();
				if (Integer.parseInt(entityData.substring(0, 2)) == level) {
					byte sort = (byte) Integer.parseInt(entityData.substring(2,
							4));
					if (sort == 2)
						sort = 1;
					typeCount[sort - 1]++;
				}
			}
			// Only one image set is loaded per level: type becomes the highest 0-based type
			// present, e.g. counts {2, 0, 1, 0} give 2.
			byte type = 0;
			for (byte i = 0; i < 4; i++) {
				System.out.println("typeCount[" + i + "]=" + typeCount[i]);
				if (typeCount[i] > 0)
					type = i;
			}
			GameScreen.nowEnemy = type;
			System.out.println("nowEnemy= " + GameScreen.nowEnemy);
			// Images are reloaded only when the type differs from the last one loaded, and the
			// static oldEnemy keeps that type across levels.
			if (nowEnemy != oldEnemy) {
				System.out.println("oldEnemy= " + oldEnemy + " nowEnemy= "
						+ nowEnemy);
				releaseEnemyImages(oldEnemy);
				loadEnemyImages(nowEnemy); // 加载敌怪图片
				oldEnemy = nowEnemy;
				System.out.println("oldEnemy= " + oldEnemy);
			}
			for (int i = 0; i < enemyData.size(); i++) {
				String entityData = enemyData.elementAt(i).toString();
				if (Integer.parseInt(entityData.substring(0, 2)) == level) {
					byte mapNo = (byte) Integer.parseInt(entityData.substring(
							0, 2));
					byte sort = (byte) Integer.parseInt(entityData.substring(2,
							4));
					if (sort == 2)
						sort = 1;
					byte r = (byte) Integer.parseInt(entityData
							.substring(4, 6));
					byte c = (byte) Integer.parseInt(entityData
							.substring(6, 8));// 敌怪位置
					// 256 × (Index + 4) is a third-nibble value of Index + 4, which render and
					// isWalkable map back to enemies[Index]. That nibble allows up to 12 enemies
					// per level.
					int alive = 256 * (Index + 4);
					byte entityId = (byte) Integer.parseInt(entityData
							.substring(8, entityData.length()));
					enemies[Index] = new Monster(canvas, entityId, mapNo, sort, r, c, alive);// 新敌人
					Index++;
				}
			}
		}
		System.out.println("out loadCurrentEnemy");
	}

	public void loadEnemyImages(int sort) {
		// Types 1-3 slice /e2.png to /e4.png, and type 0 loads separate files under /e1/. In both
		// cases frames 12-23 come from the source, 0-5 mirror 18-23 and 6-11 mirror 12-17, so the
		// copy must come before the mirrors.
		enemyBodyImages = new Image[4];
		enemyFrameImages = new Image[24];
		enemyAttackImages = new Image[4];
		enemyDeathImages = new Image[3];

		System.out.println("in LoadEnemyImg");
		System.out.println("loadEnemyImg type= " + sort);
		if (sort != 0) {
			enemyBodyImages = GameView.loadImageRange("/e" + (sort + 1) + ".png", 15, 4);// 敌人图片
			Image[] temp = GameView.loadImageRange("/e" + (sort + 1) + ".png",
					0, 12);
			for (int i = 12; i < 24; i++)
				enemyFrameImages[i] = temp[i - 12];
			System.gc();
			for (int i = 0; i < 6; ++i) {
				enemyFrameImages[i] = Image.createImage(enemyFrameImages[i + 18],
						0, 0, enemyFrameImages[i + 18].getWidth(),
						enemyFrameImages[i + 18].getHeight(),
						Sprite.TRANS_MIRROR);
			}
			for (int i = 6; i < 12; i++)
				enemyFrameImages[i] = Image.createImage(enemyFrameImages[i + 6], 0,
						0, enemyFrameImages[i + 6].getWidth(),
						enemyFrameImages[i + 6].getHeight(),
						Sprite.TRANS_MIRROR);
			enemyAttackImages = GameView.loadImageRange("/e" + (sort + 1) + ".png", 19,
					4);
			enemyDeathImages = GameView.loadImageRange("/e" + (sort + 1) + ".png",
					12, 3);
		} else {
			System.out.println("OOOOOOOOOOOOO");
			String url = "";
			try {
				for (int i = 0; i < 4; ++i) {
					url = "/e1/e" + i + ".png";
					enemyBodyImages[i] = Image.createImage(url);
				}
				Image[] temp = new Image[24];
				for (int i = 0; i < 12; i++) {
					url = "/e1/" + i + ".png";
					temp[i] = Image.createImage(url);
				}
				for (int i = 12; i < 24; i++)
					enemyFrameImages[i] = temp[i - 12];
				System.gc();
				for (int i = 0; i < 6; ++i) {
					enemyFrameImages[i] = Image.createImage(
							enemyFrameImages[i + 18], 0, 0,
							enemyFrameImages[i + 18].getWidth(),
							enemyFrameImages[i + 18].getHeight(),
							Sprite.TRANS_MIRROR);
				}
				for (int i = 6; i < 12; i++)
					enemyFrameImages[i] = Image.createImage(
							enemyFrameImages[i + 6], 0, 0,
							enemyFrameImages[i + 6].getWidth(),
							enemyFrameImages[i + 6].getHeight(),
							Sprite.TRANS_MIRROR);
				for (int i = 0; i < 4; ++i) {
					url = "/e1/f" + i + ".png";
					enemyAttackImages[i] = Image.createImage(url);
				}
				for (int i = 0; i < 3; ++i) {
					url = "/e1/d" + i + ".png";
					enemyDeathImages[i] = Image.createImage(url);
				}
			} catch (Exception e) {
				System.out.println("Load Enemy= " + url + e);
			}
		}

		System.out.println("out LoadEnemyImg");
	}

	public void releaseEnemyImages(int sort) {
		// Drops all four enemy arrays, whatever the sort, and requests garbage collection before
		// new images load.
		System.out.println("in releaseEnemyImg");
		enemyDeathImages = null;
		enemyFrameImages = null;
		enemyAttackImages = null;
		enemyBodyImages = null;
		System.gc();
		System.out.println("out releaseEnemyImg");
	}

	/*====================================================================存档读档=======================================================================================*/
	public void saveGame() {
		// Writes the whole game as one record in the record store "store". The order is stats,
		// weapon, ammo, level, hero cell and facing as UTF strings, then the scriptLoaded flags,
		// then the three Vectors each preceded by its size, then questionAnswered. loadGame reads
		// the same sequence, so both must change together. The first save adds record 1, and later
		// saves overwrite it. A message reports the result.
		RecordStore r = null;
		try {
			r = RecordStore.openRecordStore("store", true);
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			DataOutputStream oos = new DataOutputStream(bas);
			oos.writeUTF(String.valueOf(lives));
			oos.writeUTF(String.valueOf(hp));
			oos.writeUTF(String.valueOf(mana));
			oos.writeUTF(String.valueOf(gold));
			oos.writeUTF(String.valueOf(weapon)); // 当前武器
			for (int i = 0; i < ammo.length; i++)
				oos.writeUTF(String.valueOf(ammo[i]));// 子弹数
			oos.writeUTF(String.valueOf(level));
			oos.writeUTF(String.valueOf(heroRow));
			oos.writeUTF(String.valueOf(heroCol));
			oos.writeUTF(String.valueOf(facing));
			for (int i = 0; i < scriptLoaded.length; i++)
				oos.writeBoolean(scriptLoaded[i]);
			oos.writeUTF(String.valueOf(enemyData.size()));
			for (int i = 0; i < enemyData.size(); i++)
				oos.writeUTF(enemyData.elementAt(i).toString());
			oos.writeUTF(String.valueOf(mapItems.size()));// items
			for (int i = 0; i < mapItems.size(); i++)
				oos.writeUTF(mapItems.elementAt(i).toString());
			oos.writeUTF(String.valueOf(dialogs.size()));
			for (int i = 0; i < dialogs.size(); i++)
				oos.writeUTF(dialogs.elementAt(i).toString());
			oos.writeBoolean(questionAnswered);
			byte[] buffer = bas.toByteArray();
			if (r.getNumRecords() == 0)
				r.addRecord(buffer, 0, buffer.length);
			else
				r.setRecord(1, buffer, 0, buffer.length);
			r.closeRecordStore();
			messageText = "保存成功";
			messageShown = true;
			System.out.println("save game successed");
		} catch (Exception e) {
			// r is still null if opening failed, and the inner catch absorbs that.
			try {
				r.closeRecordStore();
			} catch (Exception e2) {
			}
			messageText = "保存失败";
			messageShown = true;
			System.out.println("save game failed   " + e.getMessage());
		}
	}

	public void loadGame() {
		// Reads the saveGame layout back in the same order. Numbers are narrowed to byte, so only
		// Vector sizes up to 127 round-trip. scriptLoaded must already exist, which resume ensures
		// before loadMap, and records are appended, so loadMap clears the Vectors first. A failure
		// is only logged, and the fields read so far keep their new values.
		try {
			RecordStore r = RecordStore.openRecordStore("store", false);
			byte[] buffer = r.getRecord(1);
			ByteArrayInputStream bas = new ByteArrayInputStream(buffer);
			DataInputStream ois = new DataInputStream(bas);
			lives = (byte) Integer.parseInt(ois.readUTF());
			hp = (byte) Integer.parseInt(ois.readUTF());
			mana = (byte) Integer.parseInt(ois.readUTF());
			gold = (byte) Integer.parseInt(ois.readUTF());
			weapon = (byte) Integer.parseInt(ois.readUTF());
			for (int i = 0; i < ammo.length; i++)
				ammo[i] = Integer.parseInt(ois.readUTF());
			level = (byte) Integer.parseInt(ois.readUTF());
			heroRow = (byte) Integer.parseInt(ois.readUTF());
			heroCol = (byte) Integer.parseInt(ois.readUTF());
			facing = (byte) Integer.parseInt(ois.readUTF());
			for (int i = 0; i < scriptLoaded.length; i++)
				scriptLoaded[i] = ois.readBoolean();
			byte number = (byte) Integer.parseInt(ois.readUTF());
			for (int i = 0; i < number; i++)
				enemyData.addElement(ois.readUTF());
			number = (byte) Integer.parseInt(ois.readUTF());
			for (int i = 0; i < number; i++)
				mapItems.addElement(ois.readUTF());
			number = (byte) Integer.parseInt(ois.readUTF());
			for (int i = 0; i < number; i++)
				dialogs.addElement(ois.readUTF());
			questionAnswered = ois.readBoolean();
			r.closeRecordStore();
			System.out.println("load game success");
		} catch (Exception ex) {
			System.out.println("load game failed");
		}
	}

	// 控制角色
	public static byte oldEnemy = -1;
	/**
	 * The enemy image type loaded now and the one loaded before, both 0-based. -1 means none and
	 * forces a load.
	 */
	public static byte nowEnemy = -1;
	/**
	 * Free memory before and after the last loadMap, and the largest drop seen.
	 */
	public long freeMemBefore = 0;
	public long freeMemAfter = 0;
	public long maxMemUsed = 0;

	/**
	 * Any value other than 0, 2 and 3 means normal play in render.
	 */
	public byte state;// 0=过场;2=游戏失败;3=游戏结束
	public GameView canvas;
	/**
	 * Static enemy images filled by loadEnemyImages. The 24 frames form four groups of six, two of
	 * them mirrored.
	 */
	public static Image[] enemyBodyImages = new Image[4];
	public static Image[] enemyFrameImages = new Image[24];
	public static Image[] enemyAttackImages = new Image[4];
	public static Image[] enemyDeathImages = new Image[3];
	/**
	 * One int per cell, indexed [row][width - 1 - column]. loadMap describes the fields.
	 */
	public int[][] mapData;// 地图
	private Image[] tileImages;// 图块
	private Image[][] heroFrameImages;// 主角
	private Image[] fireballImages;// 子弹
	public static Image explosionImages[] = new Image[9];// 爆炸

	private Image[] heroDirectionImages;// 主角
	public static Image freezeImages[] = new Image[30];// 凝固
	public static Image uiImages[] = new Image[9];
	public static Image[] propImages = new Image[4];// 道具
	private Image[] heroImages;// 主角
	private byte propFrame = 0;

	/**
	 * Added to the object number when picking a tile, and every level sets it to 0.
	 */
	private static byte tileOffset = 0;
	/**
	 * The hero's fixed screen cell per facing, as {column, row} = {3, 7}. drawHero and heroOffsets
	 * use it so the hero stays put while the map scrolls.
	 */
	private static byte[][] cellOffsets = { { 3, 7 }, { 3, 7 }, { 3, 7 },
			{ 3, 7 } };// 格子偏移
	/**
	 * The hero cell minus cellOffsets, set in resume and indexed [facing - 1][row, column].
	 */
	private static byte[][] heroOffsets = new byte[4][2]; // 四个方向的图块偏移量
	private byte heroFrame = 0;// 行走帧
	/**
	 * 1 is column - 1, 2 is row + 1, 3 is column + 1 and 4 is row - 1. It is zeroed on key
	 * release, at dialog start and in resume.
	 */
	public static byte moveDirection = 0; // 0=停止,1-4为移动方向
	/**
	 * Uses the same 1-4 codes as moveDirection and is kept after release to pick sprites and shot
	 * direction.
	 */
	private static byte facing = 3;
	/**
	 * The hero cell in logical columns. The field is static, so every GameScreen shares it.
	 */
	private static byte heroRow = 8;
	private static byte heroCol = 1; // initial position
	/**
	 * Net hero steps since the last release, used with heroOffsets to place the view.
	 */
	private static int rowSteps = 0;
	private static int colSteps = 0;
	private int viewX; // view X-pos
	private int viewY; // view Y-pos

	public boolean freezing = false; // 凝固中
	private byte freezeFrame = 0;
	/**
	 * Vertical shift of the freeze animation in px, applied to both scene and hero.
	 */
	private int freezeOffset = 0;
	public boolean fighting = false;// 攻击中
	/**
	 * Counts drawFire calls, and a shot fires when it is 1 mod 5.
	 */
	private int animTick = 0;
	/**
	 * The partial slide toward the next cell, reset when the step is taken.
	 */
	private int slideX = 0, slideY = 0;// 画面移动
	/**
	 * hp and mana are bytes, and the save stores them as text.
	 */
	private byte maxHp = 15; // max HP
	private byte maxMana = 12; // max mp
	private byte hp = maxHp; // initial HP
	private byte mana = maxMana; // initial mp
	private boolean dying = false; // die
	private int deathFrame = 0;
	/**
	 * init replaces this 3 with 1 for a new game.
	 */
	private byte lives = 3;
	/**
	 * The counter shown beside the gold icon. Ids 10 and 11 add one, and key 3 spends one for 3
	 * HP.
	 */
	private byte gold = 0;
	private byte shootPose = 0;
	public boolean explosion = false;// 爆炸
	private int explosionFrame = 0;

	public Monster[] enemies;// 敌人组
	/**
	 * Enemy records from scripts: level, sort, row, column, then the id appended by loadScript.
	 */
	public Vector enemyData = new Vector(); // 敌怪数据

	/**
	 * Indexed by weapon, and only slots 1 and 2 are spent.
	 */
	private int[] ammo = { 9, 0, 0 }; // 武器弹药
	/**
	 * Ranges 0-2 and also selects uiImages[5 + weapon] and damage 1 + 2 × weapon.
	 */
	private byte weapon = 0;
	private boolean shooting = false;
	/**
	 * The slide distance of the weapon swap icon, and the swap ends past 20.
	 */
	private byte shootAnimX = 0; // 切换武器动画

	public byte level = 1; // current level
	/**
	 * The 1-based exit number of the door last found by checkExit. 0 means none, and then
	 * changeLevel keeps the level.
	 */
	private byte exitCode = 0;
	/**
	 * The line of story.txt being shown, and loadStory leaves the story past 21.
	 */
	private byte storyIndex = 0;
	private String storyText;// 过场画面
	private Image storyBackground;
	/**
	 * Per level, indexed by level - 1: true once its script has been parsed. The flags are saved
	 * with the game.
	 */
	private boolean[] scriptLoaded;// 剧本

	public boolean dialogActive = false;// NPC对话
	private byte dialogIndex = 0;
	/**
	 * Dialog records: level, row, column, a position flag, then the text.
	 */
	private Vector dialogs = new Vector();
	private String[] dialogLines;// NPC对话的内容
	private byte dialogLine = 0;
	private boolean lineDone = false;
	/**
	 * Characters of the current dialog line shown so far.
	 */
	private byte typedChars = 0;
	private int dialogY = 0;// NPC对话的Y

	/**
	 * Item records in the layout drawItems reads. Taken key items stay here with state 01.
	 */
	private Vector mapItems = new Vector();// 地图中存在的东西
	/**
	 * The mapItems index chosen by the select key, or -1 when none is chosen.
	 */
	private byte pickedItem = -1;
	private boolean itemPrompt = false;
	private String itemPromptText = "";

	public boolean messageShown = false;// 游戏消息
	private String messageText = "";

	public boolean menuOpen = false;// 菜单
	/**
	 * Height of the menu bars, from 0 to 40.
	 */
	private byte menuAnim = 0;
	public byte menuIndex = 0;
	public boolean confirmSave = false;// 确认保存

	public boolean showingInfo = false;
	public boolean showingVolume = false;
	/**
	 * Set by the password screen. It opens level 16's exit 3 and is saved with the game.
	 */
	public boolean questionAnswered = false;

	public boolean inPasswordScreen = false;// 密码屏幕
	/**
	 * x of the scrolling hint line, and 180 restarts the scroll.
	 */
	private int textScrollX = 180;
	private String password = "";

	private Image unusedBackground;

	/**
	 * Read only by checkExit, for level 21, and release clears it.
	 */
	public boolean reachedExit = false;

	public long spareTimerA = 0;
	public long spareTimerB = 0;
	public long spareTimerC = 0;
	public long spareTimerD = 0;
	public long spareTimerE = 0;
	public long spareTimerF = 0;
	public long spareTimerG = 0;

	public byte flags = 0;
	/**
	 * Cleared after a game over along with the enemy images.
	 */
	public boolean[] imagesLoaded = { false, false, false, false };// 读取图像完成
}
