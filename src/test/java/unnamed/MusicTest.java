/*
 * Drives MusicPlayer with two sources: play waits for a volume above 0, pause and resume work,
 * volume 0 pauses, stop ends playback, and volume moves in steps of 20 between 0 and 100.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MusicTest {

	/**
	 * JUnit makes a new test object for each test, so each test gets its own player.
	 */
	private final MusicPlayer music = new MusicPlayer();

	@Before
	public void start() throws Exception {
		Host.start();
		MusicPlayer.setSources(new String[] {"tone.wav", "tone2.wav"}, new int[] {3, 3});
	}

	@Test
	public void aTrackWaitsForVolumeAndPlaysUntilStopped() throws Exception {
		music.setVolume(0);
		music.play(1, true);
		assertFalse(Host.musicPlaying());
		// One step up from 0 gives 20, and the waiting track is expected to start.
		assertEquals(20, music.increaseVolume());
		// A running clip of 1000 frames is the test's sign that track 1 plays.
		Host.waitFor(() -> Host.playingFrames() == 1000);

		music.pause();
		assertFalse(Host.musicPlaying());
		music.resume();
		Host.waitFor(() -> Host.playingFrames() == 1000);

		// Volume 0 pauses the track, and raising the volume plays it again.
		music.decreaseVolume();
		assertFalse(Host.musicPlaying());
		music.increaseVolume();
		Host.waitFor(() -> Host.playingFrames() == 1000);

		MusicPlayer.stop();
		assertFalse(Host.musicPlaying());
		music.resume();
		// After stop, resume is expected to start nothing.
		assertFalse(Host.musicPlaying());
	}

	@Test
	public void volumeStepsBy20Within0To100() {
		MusicPlayer.stop();
		music.setVolume(70);
		// 70 + 20 = 90; the next step stops at 100, and so does the one after; down from 30 gives
		// 10, then 0, then 0.
		assertEquals(90, music.increaseVolume());
		assertEquals(100, music.increaseVolume());
		assertEquals(100, music.increaseVolume());
		music.setVolume(30);
		assertEquals(10, music.decreaseVolume());
		assertEquals(0, music.decreaseVolume());
		assertEquals(0, music.decreaseVolume());
	}
}
