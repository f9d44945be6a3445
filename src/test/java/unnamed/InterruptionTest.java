/*
 * Each test starts track 0 looped at volume 60, then interrupts the game, either by showing
 * another screen or by pausing the MIDlet. The core is then expected to be suspended and silent,
 * and a key pressed after its return is expected to bring back both playing and music.
 */
package unnamed;

import static org.junit.Assert.*;

import game.Friends;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class InterruptionTest {

	@Before
	public void startWithMusic() throws Exception {
		Host.start();
		MusicPlayer.setSources(new String[] {"tone.wav"}, new int[] {3});
		MusicPlayer music = new MusicPlayer();
		music.setVolume(60);
		music.play(0, true);
		Host.waitFor(Host::musicPlaying);
	}

	@Test
	public void aHiddenScreenStopsTheGameUntilAKeyAfterItsReturn() throws Exception {
		Friends.getDisplay().setCurrent(new Form("call"));
		// Waits until the loop has seen the hidden screen, stopped updating and silenced the
		// music.
		Host.waitFor(() -> GameMain.hidden && !GameMain.updating && !Host.musicPlaying());
		assertEquals(GameCore.SUSPENDED, GameCore.getState());
		long frame = GameMain.lastFrameTime;
		Thread.sleep(100);
		// No new frame time after 100 ms shows that the loop does not advance while the screen is
		// hidden.
		assertEquals(frame, GameMain.lastFrameTime);

		Friends.getDisplay().setCurrent(GameMain.currentScreen);
		Host.waitFor(() -> GameMain.lastFrameTime > frame);
		assertFalse(GameMain.hidden);
		// Still suspended: the core says that a key continues.
		Image screen = Host.screen();
		Host.waitFor(() -> hasText(screen));
		assertFalse(Host.musicPlaying());

		// The key press goes through the host's event thread, so the core is already back to
		// playing when press returns.
		Host.press(Host.KEY_SELECT);
		assertEquals(GameCore.PLAYING, GameCore.getState());
		Host.waitFor(Host::musicPlaying);
		Host.waitFor(() -> !hasText(screen));
	}

	@Test
	public void aPausedMidletIsSuspendedUntilAKeyAfterItsStart() throws Exception {
		MIDletBridge.getMIDletAccess().pauseApp();
		assertEquals(GameCore.SUSPENDED, GameCore.getState());
		assertFalse(Host.musicPlaying());

		MIDletBridge.getMIDletAccess().startApp();
		// A second startApp calls GameMain.requestResume, so the test waits for updating before it
		// sends the continuing key.
		Host.waitFor(() -> GameMain.updating);
		Host.press(Host.KEY_SELECT);
		assertEquals(GameCore.PLAYING, GameCore.getState());
		Host.waitFor(Host::musicPlaying);
	}

	/**
	 * Scans the row 3 pixels above the message's baseline for any pixel that isn't white: a
	 * cleared screen is all white, and the centred message reaches that row.
	 */
	private static boolean hasText(Image screen) {
		for (int x = 0; x < screen.getWidth(); x++) {
			if (Host.pixel(screen, x, SceneManager.messageY - 3) != 0xffffff) {
				return true;
			}
		}
		return false;
	}
}
