/*
 * Checks how key codes become bit masks: k.txt maps the device's codes, digits and letters steer,
 * held keys are combined with OR, and other k files change the map.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class KeysTest {

	/**
	 * Bit masks for the five directions, matching what keyToMask returns: 1, 2, 4, 8 and 16.
	 */
	static final int UP = 1, DOWN = 1 << 1, LEFT = 1 << 2, RIGHT = 1 << 3, CENTER = 1 << 4;

	@Before
	public void start() throws Exception {
		Host.start();
	}

	@Test
	public void deviceKeysBecomeHeldMasks() throws Exception {
		Host.press(Host.KEY_UP);
		Host.press(Host.KEY_RIGHT);
		// Holding up and right gives 1 | 8 = 9; the last key pressed is the one reported.
		assertEquals(UP | RIGHT, GameMain.getKeyState());
		assertTrue(GameMain.isKeyHeld(UP | RIGHT));
		assertEquals(Host.KEY_RIGHT, GameMain.getPressedKey());

		Host.release(Host.KEY_UP);
		// Releasing up clears only its bit, so 9 becomes 8, and up is recorded as the key
		// released.
		assertFalse(GameMain.isKeyHeld(UP | RIGHT));
		assertTrue(GameMain.isKeyHeld(RIGHT));
		assertEquals(Host.KEY_UP, GameMain.getReleasedKey());

		// resetKeys clears both the held mask and the last key pressed.
		GameMain.resetKeys();
		assertEquals(0, GameMain.getKeyState());
		assertEquals(0, GameMain.getPressedKey());
	}

	@Test
	public void theKeyFileMapsTheDevicesKeys() {
		// With the default k.txt loaded, -6 and -7 give bits 6 and 7, and -1 to -5 give the five
		// directions.
		assertEquals(1 << 6, GameMain.keyToMask(-6));
		assertEquals(1 << 7, GameMain.keyToMask(-7));
		assertEquals(UP, GameMain.keyToMask(-1));
		assertEquals(DOWN, GameMain.keyToMask(-2));
		assertEquals(LEFT, GameMain.keyToMask(-3));
		assertEquals(RIGHT, GameMain.keyToMask(-4));
		assertEquals(CENTER, GameMain.keyToMask(-5));
	}

	@Test
	public void digitsAndLettersSteer() {
		// Each row holds a digit, a letter and their shared mask; diagonal keys join two bits, so
		// '1' and 'r' give UP | LEFT = 1 | 4 = 5.
		int[][] keys = {{'2', 't', UP}, {'8', 'b', DOWN}, {'4', 'f', LEFT}, {'6', 'h', RIGHT},
		                {'5', 'g', CENTER}, {'1', 'r', UP | LEFT}, {'3', 'y', UP | RIGHT},
		                {'7', 'v', DOWN | LEFT}, {'9', 'n', DOWN | RIGHT}, {'*', 'u', 1 << 11},
		                {'0', 'm', 1 << 12}, {'#', 'j', 1 << 10}};
		for (int[] key : keys) {
			assertEquals((char) key[0] + " steers", key[2], GameMain.keyToMask(key[0]));
			assertEquals((char) key[1] + " steers", key[2], GameMain.keyToMask(key[1]));
		}
	}

	@Test
	public void theKeyFilesWords() throws Exception {
		// The finally block reloads k.txt, so tests that run later in the same JVM see the default
		// map.
		try {
			// n: the soft keys are * and #, and they win over those keys' own masks; c: the
			// built-in direction codes; extra keys of 0 match no key.
			Host.loadConfig("k-words.txt");
			assertEquals(1 << 6, GameMain.keyToMask('*'));
			assertEquals(1 << 7, GameMain.keyToMask('#'));
			assertEquals(LEFT, GameMain.keyToMask(Canvas.LEFT));
			assertEquals(RIGHT, GameMain.keyToMask(Canvas.RIGHT));
			assertEquals(UP, GameMain.keyToMask(Canvas.UP));
			assertEquals(DOWN, GameMain.keyToMask(Canvas.DOWN));
			assertEquals(CENTER, GameMain.keyToMask(Canvas.FIRE));
			// k-words.txt is expected to set the extra keys to 0, and code 0 still maps to no
			// mask.
			assertEquals(0, GameMain.keyToMask(0));

			// A file that stops early sets what it holds and keeps the rest.
			Host.loadConfig("k-short.txt");
			assertEquals(1 << 6, GameMain.keyToMask(-6));
			assertEquals(LEFT, GameMain.keyToMask(-3));
			// Canvas.RIGHT from k-words.txt still maps after k-short.txt, because a short file
			// changes only what it lists.
			assertEquals(RIGHT, GameMain.keyToMask(Canvas.RIGHT));

			// A missing file changes nothing.
			Host.loadConfig("missing.txt");
			assertEquals(RIGHT, GameMain.keyToMask(Canvas.RIGHT));
		} finally {
			Host.loadConfig("k.txt");
		}
	}
}
