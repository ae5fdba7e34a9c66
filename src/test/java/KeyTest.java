/*
 * Checks both input paths. Device key codes sent through GameView must reach the title menu and
 * the in-game menu. The static GameMIDlet translation helpers are checked against fixed tables.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class KeyTest {
	@Test
	public void deviceKeysReachTheTitleAndTheGame() {
		GameView view = Harness.title();
		Harness.press(Harness.DOWN);
		Harness.press(Harness.DOWN);
		Harness.press(Harness.SELECT);
		// Two DOWN presses move from item 0 to item 2, and selecting it enters state 5.
		assertEquals(5, MenuScreen.state);

		GameScreen game = Harness.newGame();
		Harness.press(Harness.SOFT_RIGHT);
		assertTrue(game.menuOpen);
		// SOFT_LEFT on the open menu keeps the view on scene 1, the game scene.
		Harness.press(Harness.SOFT_LEFT);
		assertEquals(1, view.sceneIndex);
	}

	@Test
	public void keyMappingFunctions() {
		// The three soft keys -6, -7 and -5 become 21, 22 and 20, and the four arrows become
		// Canvas direction constants. Any other code, such as 53 or -8, comes back unchanged.
		int[][] convert = { { -6, 21 }, { -7, 22 }, { -5, 20 }, { -1, Canvas.UP }, { -2, Canvas.DOWN }, { -3, Canvas.LEFT }, { -4, Canvas.RIGHT }, { 53, 53 }, { -8, -8 } };
		for (int[] c : convert)
			assertEquals("convert " + c[0], c[1], GameMIDlet.minisoyoKeyConvert(c[0]));
		// Both 20 and 53 map to FIRE, digits 2, 8, 4 and 6 map to directions, and #, *, 9 and 7
		// map to GAME_D, C, B and A. The codes 21, 22 and 48 have no action and give 0.
		int[][] action = { { 21, 0 }, { 22, 0 }, { 20, Canvas.FIRE }, { 53, Canvas.FIRE }, { Canvas.UP, Canvas.UP }, { 50, Canvas.UP },
				{ 56, Canvas.DOWN }, { 52, Canvas.LEFT }, { 54, Canvas.RIGHT }, { 35, Canvas.GAME_D }, { 42, Canvas.GAME_C },
				{ 57, Canvas.GAME_B }, { 55, Canvas.GAME_A }, { 48, 0 } };
		for (int[] a : action)
			assertEquals("action " + a[0], a[1], GameMIDlet.minisoyoGameAction(a[0]));
		// This reverses the action table: FIRE gives 20, the GAME keys give their digit or symbol
		// codes, directions map to themselves and 0 stays 0.
		int[][] code = { { Canvas.UP, Canvas.UP }, { Canvas.DOWN, Canvas.DOWN }, { Canvas.LEFT, Canvas.LEFT }, { Canvas.RIGHT, Canvas.RIGHT },
				{ Canvas.FIRE, 20 }, { Canvas.GAME_A, 55 }, { Canvas.GAME_B, 57 }, { Canvas.GAME_C, 42 }, { Canvas.GAME_D, 35 }, { 0, 0 } };
		for (int[] c : code)
			assertEquals("code " + c[0], c[1], GameMIDlet.minisoyoKeyCode(c[0]));
	}
}
