/*
 * Checks three GameMain helpers against the running host: a clip stack, a debug overlay of the key
 * table, and vibration through MicroEmulator's Device. The host runs once per JVM and its state is
 * static, so a test that changes a debug flag, the device or the vibration setting puts it back in
 * a finally block.
 */
package unnamed;

import static org.junit.Assert.*;

import game.Friends;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class DisplayTest {

	/**
	 * Host.start returns only once the core plays, so every test here sees a laid-out, playing
	 * game.
	 */
	@Before
	public void start() throws Exception {
		Host.start();
	}

	@Test
	public void nestedClipsAreRestored() {
		Graphics g = Image.createImage(50, 50).getGraphics();
		g.setClip(1, 2, 30, 40);
		// The clips are expected back in reverse order of their pushes: the newest push is
		// restored first.
		GameMain.pushClip(g);
		g.setClip(5, 6, 7, 8);
		GameMain.pushClip(g);
		// This overwrites the current clip, so the pops below must restore saved values rather
		// than read back what is set.
		g.setClip(0, 0, 1, 1);

		GameMain.popClip(g);
		assertArrayEquals(new int[] {5, 6, 7, 8}, clip(g));
		GameMain.popClip(g);
		assertArrayEquals(new int[] {1, 2, 30, 40}, clip(g));
	}

	@Test
	public void theDebugOverlayShowsTheKeyTableAndTheLastKeyEvent() throws Exception {
		try {
			// With debug off, the top 20-pixel band after a render is expected to be plain white.
			assertEquals(blankRows(), rendered(Host.KEY_UP)[0]);

			Friends.debug = true;
			String[] afterUp = rendered(Host.KEY_UP);
			String[] afterRight = rendered(Host.KEY_RIGHT);
			// Band 0 is expected to hold the key table: it differs from white but stays the same
			// whichever key came last.
			assertEquals(afterUp[0], afterRight[0]);
			assertFalse(afterUp[0].equals(blankRows()));
			// Band 1 is expected to follow the last key event, so up and right give different
			// pixels.
			assertFalse(afterUp[1].equals(afterRight[1]));
			assertFalse(afterUp[2].equals(blankRows()));
		} finally {
			Friends.debug = false;
		}
	}

	@Test
	public void vibrationGoesThroughTheDisplayUnlessTurnedOff() {
		final Device device = DeviceFactory.getDevice();
		final int[] vibrated = {0};
		// The proxy records the duration passed to vibrate and forwards every call to the real
		// device, so the host still behaves normally.
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(
		        Device.class.getClassLoader(), new Class[] {Device.class}, (proxy, method, args) -> {
			        if (method.getName().equals("vibrate")) {
				        vibrated[0] = (Integer) args[0];
			        }
			        return method.invoke(device, args);
		        }));
		try {
			GameMain.vibrate();
			// The game is expected to ask the device for 300 on each vibration.
			assertEquals(300, vibrated[0]);
			vibrated[0] = 0;
			GameMain.setVibrationEnabled(false);
			GameMain.vibrate();
			// While vibration is turned off, no call is expected to reach the device, so the count
			// stays 0.
			assertEquals(0, vibrated[0]);
		} finally {
			DeviceFactory.setDevice(device);
			GameMain.setVibrationEnabled(true);
		}
	}

	private static int[] clip(Graphics g) {
		return new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
	}

	/**
	 * Renders the game off-screen after a key press and returns the pixels of
	 * the overlay's three text rows.
	 */
	private static String[] rendered(int keyCode) throws Exception {
		Host.press(keyCode);
		Host.release(keyCode);
		int width = GameMain.getScreenWidth();
		// A height of 60 gives three bands of 20 rows, read one at a time below with width as the
		// scan length.
		Image image = Image.createImage(width, 60);
		GameMain.render(image.getGraphics());
		String[] rows = new String[3];
		for (int row = 0; row < 3; row++) {
			int[] rgb = new int[width * 20];
			image.getRGB(rgb, 0, width, 0, row * 20, width, 20);
			rows[row] = Arrays.toString(rgb);
		}
		return rows;
	}

	/**
	 * getRGB returns opaque pixels, so white is 0xffffffff; the string has the same form as a band
	 * from rendered.
	 */
	private static String blankRows() {
		int[] white = new int[GameMain.getScreenWidth() * 20];
		Arrays.fill(white, 0xffffffff);
		return Arrays.toString(white);
	}
}
