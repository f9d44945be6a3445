package unnamed;

import static org.junit.Assert.assertTrue;

import game.Friends;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Starts the MIDlet in MicroEmulator's headless host, once in each test JVM,
 * and drives it as the host does.
 */
final class Host {

	/**
	 * These are the key codes the host's device sends for up, right and select. The key file maps
	 * them to up, right and center.
	 */
	static final int KEY_UP = -1, KEY_RIGHT = -4, KEY_SELECT = -5;

	/**
	 * MicroEmulator's list of open players, under a lock. The host's sound thread
	 * closes a player whose clip stopped while MusicPlayer.stop closes it too, and
	 * the two removes from its plain list break it for every later player.
	 */
	private static final class LockedPlayers extends ArrayList<Object> {
		public synchronized boolean add(Object player) {
			return super.add(player);
		}

		public synchronized boolean remove(Object player) {
			return super.remove(player);
		}
	}

	static synchronized void start() throws Exception {
		// The MIDlet's constructor sets this field, so null means the host was not yet started in
		// this JVM.
		if (Friends.getMidlet() == null) {
			// The locked list must replace the host's field before the host starts, so every
			// player is kept in it.
			Field players = MIDletBridge.class.getDeclaredField("players");
			players.setAccessible(true);
			players.set(null, new LockedPlayers());
			// The system class loader runs the MIDlet in the tests' classes, so tests read the
			// game's static fields. The jad path comes from the jad system property.
			Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad",
			                            System.getProperty("jad"), "game.Friends"});
		}
		// Every caller waits for a playing core, even when the host was already up.
		waitFor(() -> GameCore.getState() == GameCore.PLAYING);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for at most 5 seconds. The final assert fails the test if the
		// condition never held.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Waits until the host's event thread has handled what came before. */
	static void sync() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events queued before it, so the latch opens once those are
		// handled.
		Friends.getDisplay().callSerially(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	static void press(int keyCode) throws InterruptedException {
		display().keyPressed(keyCode);
		sync();
	}

	static void release(int keyCode) throws InterruptedException {
		display().keyReleased(keyCode);
		sync();
	}

	/** The host's screen. */
	static Image screen() {
		return DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The alpha byte is masked off, so pixels compare as 0xRRGGBB values.
		return rgb[0] & 0xffffff;
	}

	/** The length in frames of the clip that plays now, or 0 where none plays. */
	static long playingFrames() {
		for (Mixer.Info mixer : AudioSystem.getMixerInfo()) {
			for (Line line : AudioSystem.getMixer(mixer).getSourceLines()) {
				if (line instanceof Clip && ((Clip) line).isRunning()) {
					return ((Clip) line).getFrameLength();
				}
			}
		}
		return 0;
	}

	static boolean musicPlaying() {
		return playingFrames() > 0;
	}

	static void loadConfig(String name) throws Exception {
		// setAccessible lets the tests call loadConfig whatever its access.
		Method load = GameMain.class.getDeclaredMethod("loadConfig", String.class);
		load.setAccessible(true);
		load.invoke(null, name);
	}
}
