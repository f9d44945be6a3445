package unnamed;

import game.Friends;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * GameMain
 */
public final class GameMain {

	/**
	 * Derived only in setScreenSize from the stored width and height, so it stays 0 (square) until
	 * that method has been called.
	 */
	private static int orientation;			// 0 = square
	// 1 = landscape (wider than high), 2 = portrait (higher than wide)

	public static long lastFrameTime = 0;
	public static int frameDelta = 0;
	public static GameCanvas currentScreen = null;
	private static Display display;

	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int rawHeight, rawWidth;

	private static String platformUrl = null;

	/** While set, the loop updates and paints the core every frame. */
	public static boolean updating = false;
	private static RecordStore recordStore;
	private static boolean pauseLocked = false;

	private static int pressedKey, releasedKey, pressMask, releaseMask;

	public static boolean keysChanged = true;

	/** Whether number and letter keys also act as D-pad keys. */
	private static boolean alternateKeyMap = false;
	/** Whether the keys 1, 3, 7 and 9 act as diagonal D-pad keys. */
	private static boolean numericKeyMap = false;
	
	public static int keyState;
	public static boolean running = false;
	
	public static GameCore game = null;
	public static boolean hidden = false;
	
	private static int[] keyCodes;
	/**
	 * Stack of saved clip rectangles [x1, y1, x2, y2].
	 */
	private static final int[][] clipStack = new int[8][4];
	/**
	 * Index of the top saved clip; -1 means the stack is empty. Each pushClip must be matched by
	 * one popClip, and more than eight nested pushes overflow the array.
	 */
	private static int clipDepth = -1;
	
	private static boolean resumePending = false;
	private static boolean vibrationEnabled = true;
	private static String lastEvent = "";
	private static int debugKeyCode, debugKeyMask;
	public static GameLoop loopThread;

	/**
	 * Fills the default key table used by keyToMask. Indices 16 and 17 are the soft keys, 1 to 5
	 * the D-pad, 6 to 15 the digits 1 to 9 and 0, and 22 to 47 the letters. loadConfig must run
	 * after this, since it overwrites entries in this table.
	 */
	private static void initKeyMap() {
		GameCore.prepare();
		// Soft key defaults and numeric/action key mappings
		// These values will be overwritten by k.txt if present
		keyCodes = new int[63];
		keyCodes[16] = 6;   // left soft key
		keyCodes[17] = 7;   // right soft key
		keyCodes[1] = Canvas.LEFT;
		keyCodes[2] = Canvas.RIGHT;
		keyCodes[3] = Canvas.UP;
		keyCodes[4] = Canvas.DOWN;
		keyCodes[5] = Canvas.FIRE; // center
		keyCodes[6] = '1';  // numeric 1
		keyCodes[7] = '2';
		keyCodes[8] = '3';
		keyCodes[9] = '4';
		keyCodes[10] = '5';
		keyCodes[11] = '6';
		keyCodes[12] = '7';
		keyCodes[13] = '8';
		keyCodes[14] = '9';
		keyCodes[15] = '0';
		keyCodes[18] = '#';
		keyCodes[19] = '*';
		keyCodes[20] = GameUtils.defaultExtraKey;
		keyCodes[21] = GameUtils.defaultExtraKey;
		keyCodes[22] = 'a';
		// Letters are laid out consecutively from 'a', so index 22 + n holds 'a' + n; for example,
		// index 28 holds 'g' and index 47 holds 'z'.
		keyCodes[23] = keyCodes[22] + 1;
		keyCodes[24] = keyCodes[23] + 1;
		keyCodes[25] = keyCodes[24] + 1;
		keyCodes[26] = keyCodes[25] + 1;
		keyCodes[27] = keyCodes[26] + 1;
		keyCodes[28] = keyCodes[27] + 1;
		keyCodes[29] = keyCodes[28] + 1;
		keyCodes[30] = keyCodes[29] + 1;
		keyCodes[31] = keyCodes[30] + 1;
		keyCodes[32] = keyCodes[31] + 1;
		keyCodes[33] = keyCodes[32] + 1;
		keyCodes[34] = keyCodes[33] + 1;
		keyCodes[35] = keyCodes[34] + 1;
		keyCodes[36] = keyCodes[35] + 1;
		keyCodes[37] = keyCodes[36] + 1;
		keyCodes[38] = keyCodes[37] + 1;
		keyCodes[39] = keyCodes[38] + 1;
		keyCodes[40] = keyCodes[39] + 1;
		keyCodes[41] = keyCodes[40] + 1;
		keyCodes[42] = keyCodes[41] + 1;
		keyCodes[43] = keyCodes[42] + 1;
		keyCodes[44] = keyCodes[43] + 1;
		keyCodes[45] = keyCodes[44] + 1;
		keyCodes[46] = keyCodes[45] + 1;
		keyCodes[47] = keyCodes[46] + 1;
		keyCodes[48] = ' ';
		keyCodes[49] = '!';
		keyCodes[50] = '\'';
		keyCodes[51] = '(';
		keyCodes[52] = ')';
		keyCodes[53] = '+';
		keyCodes[54] = ',';
		keyCodes[55] = '-';
		keyCodes[56] = '.';
		keyCodes[57] = '/';
		keyCodes[58] = ':';
		keyCodes[59] = ';';
		keyCodes[60] = '?';
		keyCodes[61] = '@';
		keyCodes[62] = '_';
	}

	/**
	 * Returns the screen width in pixels. Width is determined on the first call
	 * and cached.
	 * 
	 * @return the screen width in pixels
	 */
	public static int getScreenWidth() {
		// Zero marks "not yet known". A settings value of -1 or 0, or a failed lookup, falls back
		// to 320 so the width is never 0.
		if (screenWidth == 0) {
			try {
				screenWidth = Friends.settings.getInt("MF-Screen-Width");
			} catch (Exception e) {/* ignored */
			}

			if (screenWidth == -1 || screenWidth == 0) {
				screenWidth = 320;
			}
		}

		return screenWidth;
	}

	/**
	 * Returns the screen height in pixels. Height is determined on the first
	 * call and cached.
	 * 
	 * @return the screen height in pixels
	 */
	public static int getScreenHeight() {
		// Same caching rule as the width, with a fallback of 240.
		if (screenHeight == 0) {
			try {
				screenHeight = Friends.settings.getInt("MF-Screen-Height");
			} catch (Exception e) {/* ignored */
			}

			if (screenHeight == -1 || screenHeight == 0) {
				screenHeight = 240;
			}
		}
		return screenHeight;
	}

	/**
	 * Checks whether the screen is considered small.
	 * 
	 * @return true if the screen is determined to be small, false otherwise
	 */
	public static boolean isSmallScreen() {
		// Square and portrait screens count as small unless they are at least 200 wide and 250
		// high. Every orientation that gets past the switch then faces the landscape test of at
		// least 250 wide and 200 high. For example, 240x320 portrait is small because its width is
		// under 250.
		switch (getOrientation()) {
		case 0:
		case 2:
			if (getScreenHeight() >= 250 && getScreenWidth() >= 200) {
				// also subject to the landscape check below
				break;
			}
			return true;
		case 1:
			break;
		default:
			return false;
		}
		// A portrait screen that passed the check above is held to this test too, so 200x260 is
		// still small because its width is below 250.
		if (getScreenHeight() < 200 || getScreenWidth() < 250) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if the screen is at least 320x480 (480x320 in landscape).
	 * 
	 * @return full-size status
	 */
	public static boolean isFullSizeScreen() {
		switch (getOrientation()) {
		case 1:
			if (getScreenWidth() >= 480 && getScreenHeight() >= 320) {
				return true;
			}
			return false;
		case 0:
		case 2:
			if (getScreenWidth() >= 320 && getScreenHeight() >= 480) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Sets the screen size.
	 * 
	 * @param width
	 *            the width to set
	 * @param height
	 *            the height to set
	 */
	public static void setScreenSize(int width, int height) {
		try {
			rawWidth = width;
			rawHeight = height;

			// Both raw sizes are copied first so the orientation check below reads the new values.
			// If either value is 0, the getters fall back to their defaults instead.
			screenWidth = rawWidth;
			screenHeight = rawHeight;

			// Views are only invalidated once the core exists; a resize that comes in before that
			// only records the size.
			if (GameCore.initialized) {
				GameCore.getInstance().invalidate(false);
				SceneManager.onResize();
			}

			if (getScreenWidth() > getScreenHeight()) {
				orientation = 1;
			} else if (getScreenWidth() < getScreenHeight()) {
				orientation = 2;
			} else {
				orientation = 0;
			}
		} catch (Exception ignored) {
		}
	}

	public static int getOrientation() {
		return orientation;
	}

	public static final void pushClip(Graphics g) {
		// Stored as corner coordinates [x1, y1, x2, y2] rather than width and height; applyClip
		// turns them back into a size.
		int[] clip = clipStack[++clipDepth];
		int x1 = g.getClipX();
		int y1 = g.getClipY();
		clip[0] = x1;
		clip[2] = x1 + g.getClipWidth();
		clip[1] = y1;
		clip[3] = y1 + g.getClipHeight();
	}

	public static final void popClip(Graphics g) {
		applyClip(g, clipStack[clipDepth--]);
	}

	/**
	 * Applies a clip region from saved values [x1, y1, x2, y2].
	 */
	private static void applyClip(Graphics g, int[] clip) {
		int x1 = clip[0];
		int y1 = clip[1];
		g.setClip(x1, y1, clip[2] - x1, clip[3] - y1);
	}

	public static boolean hasKeysChanged() {

		return keysChanged;

	}

	/**
	 * Vibrates the device for 300ms. Does nothing when vibration is disabled.
	 */
	public static void vibrate() {
		vibrateMillis(300);
	}

	/**
	 * Vibrates the device for a custom time. Does nothing when vibration is
	 * disabled.
	 * 
	 * @param millis
	 *            the time in ms
	 */
	private static void vibrateMillis(int millis) {
		if (!vibrationEnabled) {
			return;
		}

		try {
			display.vibrate(millis);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns whether the device has touch screen capability.
	 * 
	 * @return true if the device has a touch screen
	 */
	public static final boolean hasTouch() {
		return false;
	}

	/**
	 * Returns the currently used input type.
	 * 
	 * @return the number of the used input type (1: Keys, 2: Touch)
	 */
	public static final int getInputType() {
		return hasTouch() ? 2 : 1;
	}

	/**
	 * Returns whether vibration is enabled.
	 * 
	 * @return true if vibration is enabled, false otherwise.
	 */
	public static final boolean isVibrationEnabled() {
		return vibrationEnabled;
	}

	/**
	 * Checks for key events support.
	 * 
	 * @return true
	 */
	public static final boolean supportsEvents() {
		return true;
	}

	public static int getKeyState() {
		return keyState;
	}

	public static boolean isKeyHeld(int mask) {
		// True only when every bit of the given mask is held, so a diagonal mask needs both of its
		// directions down.
		return (keyState & mask) == mask;
	}

	public static void render(Graphics g) {
		g.setClip(0, 0, getScreenWidth(), getScreenHeight());

		if (game != null) {
			game.paint(g);
		}

		if (Friends.debug) {
			g.setColor(0);
			g.fillRect(0, 0, getScreenWidth(), 60);
			g.setColor(0xffffff);
			g.drawString("SOFT L: " + keyCodes[16] + " SOFT R: " + keyCodes[17],
			             0, 0, 0);
			g.drawString("" + lastEvent + ":" + debugKeyCode + " aKey:"
			             + debugKeyMask + " ch:" + keysChanged, 0, 20, 0);
			g.drawString("l:" + keyCodes[1] + " r:" + keyCodes[2] + " u:"
			             + keyCodes[3] + " d:" + keyCodes[4] + " ga:"
			             + getKeyState(), 0, 40, 0);

		}
	}

	/**
	 * Requests a GC.
	 */
	public static void collectGarbage() {
		System.gc();
	}

	/**
	 * Converts a keycode to a mask.
	 * 
	 * @param keyCode
	 *            The keycode
	 * @return The mask
	 */
	public static int keyToMask(int keyCode) {
		// Keys are compared by absolute value, so a platform that reports a negative code still
		// matches a positive entry in the table. The soft keys are checked first, and they win
		// over any other mapping that uses the same code.
		if (Math.abs(keyCode) == Math.abs(keyCodes[16])) {
			return 1 << 6;
		}
		if (Math.abs(keyCode) == Math.abs(keyCodes[17])) {
			return 1 << 7;
		}
		// Index 20 is checked here and yields the same bit as the right soft key, so the 1 << 9
		// branch at the end is never reached for it.
		if (Math.abs(keyCode) == Math.abs(keyCodes[20])) {
			return 1 << 7;
		}
		// With the alternate map, digits and letters also steer. For example, '2' or the key
		// stored at index 41 gives up, and '5' gives the centre key.
		if (alternateKeyMap) {
			if (Math.abs(keyCode) == Math.abs(keyCodes[5])
			    || Math.abs(keyCode) == Math.abs(keyCodes[10])
			    || Math.abs(keyCode) == Math.abs(keyCodes[28])
			    ||keyCode == '5') {
				// center key
				return 1 << 4;
			}
			if (Math.abs(keyCode) == Math.abs(keyCodes[3])
			    || Math.abs(keyCode) == Math.abs(keyCodes[7])
			    || Math.abs(keyCode) == Math.abs(keyCodes[41])
			    || keyCode == '2') {
				// up key
				return 1 << 0;
			}
			if (Math.abs(keyCode) == Math.abs(keyCodes[4])
			    || Math.abs(keyCode) == Math.abs(keyCodes[13])
			    || Math.abs(keyCode) == Math.abs(keyCodes[23])
			    || keyCode == '8') {
				return 1 << 1;
			}
			if (Math.abs(keyCode) == Math.abs(keyCodes[1])
			    || Math.abs(keyCode) == Math.abs(keyCodes[9])
			    || Math.abs(keyCode) == Math.abs(keyCodes[27])
			    || keyCode == '4') {
				return 1 << 2;
			}
			if (Math.abs(keyCode) == Math.abs(keyCodes[2])
			    || Math.abs(keyCode) == Math.abs(keyCodes[11])
			    || Math.abs(keyCode) == Math.abs(keyCodes[29])
			    || keyCode == '6') {
				return 1 << 3;
			}
			// Diagonals return two direction bits at once. Index 9 ('4' by default) was already
			// taken by left above, so only index 46 or '3' reaches up-right.
			if (numericKeyMap) {
				// diagonal directions
				if (Math.abs(keyCode) == Math.abs(keyCodes[6])
				    || Math.abs(keyCode) == Math.abs(keyCodes[39])
				    || keyCode == '1') {
					return (1 << 0) | (1 << 2); // up-left
				}
				if (Math.abs(keyCode) == Math.abs(keyCodes[9])
				    || Math.abs(keyCode) == Math.abs(keyCodes[46])
				    || keyCode == '3') {
					return (1 << 0) | (1 << 3); // up-right
				}
				if (Math.abs(keyCode) == Math.abs(keyCodes[12])
				    || Math.abs(keyCode) == Math.abs(keyCodes[43])
				    || keyCode == '7') {
					return (1 << 1) | (1 << 2); // down-left
				}
				if (Math.abs(keyCode) == Math.abs(keyCodes[14])
				    || Math.abs(keyCode) == Math.abs(keyCodes[35])
				    || keyCode == '9') {
					return (1 << 1) | (1 << 3); // down-right
				}
			}

		} else {
			if (Math.abs(keyCode) == Math.abs(keyCodes[5])) {
				return 1 << 4; // KEY_CENTER
			}
			if (Math.abs(keyCode) == Math.abs(keyCodes[3])) {
				return 1 << 0; // KEY_UP
			}
			if (Math.abs(keyCode) == Math.abs(keyCodes[4])) {
				return 1 << 1; // KEY_DOWN
			}
			if (Math.abs(keyCode) == Math.abs(keyCodes[1])) {
				return 1 << 2; // KEY_LEFT
			}
			if (Math.abs(keyCode) == Math.abs(keyCodes[2])) {
				return 1 << 3; // KEY_RIGHT
			}

		}

		// Codes for star, zero and hash are checked against both their table entries and their
		// literal characters.
		if (Math.abs(keyCode) == Math.abs(keyCodes[19])
		    || Math.abs(keyCode) == Math.abs(keyCodes[42])
		    || keyCode == '*') {
			return 1 << 11;
		}
		if (Math.abs(keyCode) == Math.abs(keyCodes[15])
		    || Math.abs(keyCode) == Math.abs(keyCodes[34])
		    || keyCode == '0') {
			return 1 << 12;
		}
		if (Math.abs(keyCode) == Math.abs(keyCodes[18])
		    || Math.abs(keyCode) == Math.abs(keyCodes[31])
		    || keyCode == '#') {
			return 1 << 10;
		}
		if (Math.abs(keyCode) == Math.abs(keyCodes[21])) {
			return 1 << 8;
		}
		if (Math.abs(keyCode) == Math.abs(keyCodes[20])) {
			return 1 << 9;
		}
		return 0;
	}

	public static void onKeyPressed(int key) {
		pressedKey = key;
		pressMask = keyToMask(key);

		// Press and release only OR in or clear this key's bits. A key that maps to 0 leaves the
		// state unchanged.
		keyState |= pressMask;

		keysChanged = true;

		if (Friends.debug) {
			lastEvent = "keyPressed";
			debugKeyCode = pressedKey;
			debugKeyMask = pressMask;
		}

		// The first key press after an interrupt-driven pause triggers the resume.
		if (resumePending) {
			resumePending = false;
			GameUtils.resumeAfterInterrupt();
		}
	}

	public static void onKeyReleased(int key) {
		releasedKey = key;
		releaseMask = keyToMask(key);

		if (Friends.debug) {
			lastEvent = "keyReleased";
			debugKeyCode = releasedKey;
			debugKeyMask = releaseMask;
		}

		keyState &= ~releaseMask;

		keysChanged = true;
	}

	public static void resetKeys() {
		// Index 0 is never assigned in initKeyMap, so both keys are reset to the array default of
		// 0.
		releasedKey = keyCodes[0];
		pressedKey = keyCodes[0];
		pressMask = 0;
		releaseMask = 0;
		keyState = 0;
		keysChanged = true;
	}

	public static int getPressedKey() {
		return pressedKey;
	}

	public static int getReleasedKey() {
		return releasedKey;
	}

	public static void requestResume() {

		if (display != null) {
			resume();
		}
	}

	public static void onPause() {
		pause();
	}

	public static void pause() {
		// The pause only happens while the core is playing and active, and not while the
		// pause is locked. The interrupt and key reset below run in every case.
		if (GameCore.getState() == GameCore.PLAYING) {
			if (GameCore.isActive()) {

				if (!updating || pauseLocked) {
					return;
				}

				updating = false;
				GameLoop.resumeRequested = true;
				if (game != null) {
					GameCore.suspend();
				}

			}
		}

		GameUtils.interrupt();

		resetKeys();

	}

	public static void updateVisibility() {
		if (currentScreen != null && currentScreen.isShown()) {

			hidden = false;
			pauseLocked = false;

		} else {
			hidden = true;
		}
	}

	public static void resume() {
		resetKeys();

		// Keys are cleared even when not paused, so no held key stays down across the pause.
		if (updating) { // not paused
			return;
		}

		updating = true;
		if (!pauseLocked) {
			GameUtils.interrupt();
			resumePending = true;
		}
	}

	/**
	 * @return whether the record was saved
	 */
	public static boolean saveRecord(String recordName,
	                                 ByteArrayOutputStream output) {
		recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(Friends.getRecordStorePrefix() + recordName,
			                                          true);
			// replace the last record
			if (recordStore.getNumRecords() > 0) {
				// Only one record is kept per store. The one with the highest ID is deleted and
				// then added again, so the newest data always sits at getNextRecordID() - 1.
				recordStore.deleteRecord(recordStore.getNextRecordID() - 1);
			}
			byte[] bytes = output.toByteArray();
			recordStore.addRecord(bytes, 0, bytes.length);
			recordStore.closeRecordStore();
			return true;
		} catch (Exception ex) {
			return false;
		} finally {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * On success the store is left open for the caller to read the stream, and it must be closed
	 * with closeRecord. Returns null when no record exists or an error occurs.
	 */
	public static DataInputStream readRecord(String recordName) {
		try {
			recordStore = RecordStore.openRecordStore(Friends.getRecordStorePrefix() + recordName,
			                                          true);

			DataInputStream input = null;
			if (recordStore != null && recordStore.getNumRecords() > 0) {
				// read the last record

				byte[] bytes = recordStore.getRecord(recordStore
				        .getNextRecordID() - 1);
				ByteArrayInputStream buffer = new ByteArrayInputStream(
				        bytes);
				input = new DataInputStream(buffer);

			} else {
				// nothing stored yet
				recordStore.closeRecordStore();

			}
			return input;

		} catch (Exception ex) {
			closeRecord();
			return null;
		}
	}

	public static void closeRecord() {
		try {
			if (recordStore != null) {
				recordStore.closeRecordStore();
			}
		} catch (Exception ignored) {
		}
	}

	public static void setVibrationEnabled(boolean enabled) {
		vibrationEnabled = enabled;
	}

	/**
	 * load and parse the key codes config file
	 * @param path path to config file (k.txt)
	 */
	private static void loadConfig(String path) {
		Vector cfgWords = new Vector();
		int p = 0, wordIndex = 0;
		String word = "";
		String cfg = "";
		DataInputStream input = new DataInputStream(
		        GameUtils.openStream(path));
		try {
			// file is read until the end, which is signalled by an EOFException
			while (true) {
				// Each byte is widened to a char one at a time, so the file is treated as
				// single-byte text. Reading stops at end of stream.
				cfg += (char) (input.readByte());
			}

		} catch (EOFException eof) {
			// end of file reached
		} catch (Exception ex) {
			return;
		} finally {
			try {
				input.close();
			} catch (Exception closeError) {
				return;
			}
		}

		// Splits the text on spaces and newlines, skips '\r', and drops empty words.
		while (p < cfg.length()) {
			if (cfg.charAt(p) == '\r') {
				p++;
				continue;
			} else if (cfg.charAt(p) == '\n' || cfg.charAt(p) == ' ') {
				if (word.length() > 0) {
					cfgWords.addElement(word);
				}

				word = new String();
				p++;
			} else {
				word += cfg.charAt(p);
				p++;
			}
		} // while
		if (word.length() > 0) {
			cfgWords.addElement(word);
		}

		// apply the key codes read from the file
		try {
			// The first seven words set the soft keys and D-pad in order: left soft, right soft,
			// left, right, up, down, centre. A word starting with 'n' (for the soft keys) or 'c'
			// (for directions) keeps a fixed value. If a word is missing or not a number, parsing
			// stops there, and the entries set so far stay.
			if (((String) cfgWords.elementAt(wordIndex)).charAt(0) == 'n') {
				keyCodes[16] = Canvas.KEY_STAR;
			} else {
				keyCodes[16] = Integer.parseInt((String) cfgWords.elementAt(wordIndex));

			}
			wordIndex++;
			if (((String) cfgWords.elementAt(wordIndex)).charAt(0) == 'n') {
				keyCodes[17] = Canvas.KEY_POUND;
			} else
				keyCodes[17] = Integer.parseInt((String) cfgWords.elementAt(wordIndex));

			wordIndex++;
			if (((String) cfgWords.elementAt(wordIndex)).charAt(0) == 'c') {
				keyCodes[1] = Canvas.LEFT;

			} else
				keyCodes[1] = Integer.parseInt((String) cfgWords.elementAt(wordIndex));

			wordIndex++;
			if (((String) cfgWords.elementAt(wordIndex)).charAt(0) == 'c') {
				keyCodes[2] = Canvas.RIGHT;

			} else
				keyCodes[2] = Integer.parseInt((String) cfgWords.elementAt(wordIndex));
			wordIndex++;
			if (((String) cfgWords.elementAt(wordIndex)).charAt(0) == 'c') {
				keyCodes[3] = Canvas.UP;

			} else
				keyCodes[3] = Integer.parseInt((String) cfgWords.elementAt(wordIndex));
			wordIndex++;
			if (((String) cfgWords.elementAt(wordIndex)).charAt(0) == 'c') {
				keyCodes[4] = Canvas.DOWN;

			} else
				keyCodes[4] = Integer.parseInt((String) cfgWords.elementAt(wordIndex));
			wordIndex++;
			if (((String) cfgWords.elementAt(wordIndex)).charAt(0) == 'c') {
				keyCodes[5] = Canvas.FIRE;

			} else
				keyCodes[5] = Integer.parseInt((String) cfgWords.elementAt(wordIndex));

			wordIndex++;

			// Words eight and nine are optional extra keys. A value of 0 is replaced by
			// GameUtils.defaultExtraKey, so that a key code of 0 does not match.
			if (cfgWords.size() > wordIndex) {

				keyCodes[20] = Integer.parseInt((String) cfgWords
				        .elementAt(wordIndex++));
			}
			if (keyCodes[20] == 0) {
				keyCodes[20] = GameUtils.defaultExtraKey;
			}
			if (cfgWords.size() > wordIndex) {

				keyCodes[21] = Integer.parseInt((String) cfgWords.elementAt(wordIndex));
			}
			if (keyCodes[21] == 0) {
				keyCodes[21] = GameUtils.defaultExtraKey;
			}
		} catch (Exception ex) {/* ignored */
		}
	}

	/**
	 * Retrieves an URL that should be called by the browser before exiting the
	 * application.
	 * 
	 * @return the URL to retrieve when exiting the game, or null if no URL
	 *         should be retrieved
	 */
	public static String getPendingUrl() {
		return platformUrl;
	}

	/**
	 * Creates an image from a file.
	 * 
	 * @param name
	 *            the name of the image file
	 * @return the created image or null if the image could not be loaded
	 */
	public static Image loadImage(String name) {
		Image image = null;
		try {
			image = Image.createImage(GameUtils.getImagePath(name));
		} catch (Exception ex) {
			return null;
		}
		return image;
	}

	/**
	 * Starts the game
	 */
	public static void startGame() {
		GameUtils.init();

		display = Friends.getDisplay();

		initInputModes();
		// The key table is built before the config file is read, so k.txt can override it.
		initKeyMap();

		// Load key configuration if present:
		loadConfig("k.txt");

		currentScreen = new GameCanvas();
		display.setCurrent(currentScreen);
		GameUtils.setActive(true);

		loopThread = new GameLoop();
		loopThread.start();

		// Set after the loop thread starts; the thread sets the same flag itself.
		updating = true;

	}

	public static void repaintNow() {
		currentScreen.repaint();
		currentScreen.serviceRepaints();

	}

	// input modes:
	private static void initInputModes() {
		GameLoop.clearSoftKeys = false;
		GameLoop.timeoutEnabled = false;

		alternateKeyMap = true;
		numericKeyMap = true;

	}

}
