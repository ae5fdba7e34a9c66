/*
 * Compares GameView's text and packed image readers against the raw resources. The text check
 * covers CRLF lines, the kept byte-order mark and the empty result past the end or for a missing
 * file. The image checks use widths and heights to match single, ranged and full loads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ResourceTest {
	@Test
	public void readTextFileReadsCrlfLinesAndGivesEmptyPastTheEndOrForAMissingFile() throws Exception {
		GameView view = Harness.game();
		InputStream in = getClass().getResourceAsStream("/txt/story.txt");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;)
			bytes.write(b);
		// Splitting the raw UTF-8 bytes on CRLF gives the 22 lines that readTextFile must return
		// by index, starting at 0.
		String[] lines = new String(bytes.toByteArray(), "UTF-8").split("\\r\\n");
		assertEquals(22, lines.length);
		// The first line keeps its leading U+FEFF mark, so the raw comparison below covers it too.
		assertTrue(view.readTextFile("/txt/story.txt", 0).startsWith("\ufeff"));
		for (int i = 0; i < lines.length; i++)
			assertEquals(lines[i], view.readTextFile("/txt/story.txt", i));
		assertEquals("", view.readTextFile("/txt/story.txt", 22));
		assertEquals("", view.readTextFile("/txt/missing.txt", 0));
	}

	private static String size(Image image) {
		return image.getWidth() + "x" + image.getHeight();
	}

	@Test
	public void packedImageReaders() {
		Harness.game();
		Image[] all = GameView.loadImages("/ui.png");
		assertEquals(9, all.length);
		for (int i = 0; i < all.length; i++)
			assertEquals(size(all[i]), size(GameView.loadImage("/ui.png", i)));
		// A range of 3 starting at index 2 gives images 2, 3 and 4 of the full list, and the last
		// of them is 40x30.
		Image[] range = GameView.loadImageRange("/ui.png", 2, 3);
		assertEquals(3, range.length);
		for (int i = 0; i < 3; i++)
			assertEquals(size(all[i + 2]), size(range[i]));
		assertEquals("40x30", size(range[2]));
		assertEquals(23, GameView.loadImages("/e4.png").length);
	}
}
