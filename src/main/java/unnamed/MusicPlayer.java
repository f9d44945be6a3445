package unnamed;

import game.Friends;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * A music player helper class. Call the static method setSources before using
 * this class to specify the files which should be played. The music files have
 * to be specified with its paths and type as two parallel lists:
 * <code>sources[i] corresponds to sourceTypes[i]</code>
 * <p>
 * Suported music types:
 * <ul>
 * <li>1: MIDI
 * <li>2: MP3
 * <li>3: WAV
 * <li>4: AMR
 * </ul>
 */
public final class MusicPlayer {

	/* Music volume (0-100) */
	private static int volume = 0;

	private static String[] sourcePaths;
	private static int[] sourceTypes;

	/*Flag whether there is music playing right now */
	private static boolean playing;

	/*The player */
	private static Player player;

	/*Flag whether the current file is looping */
	private static boolean looping;

	/**
	 * Index of the current music source
	 */
	private static int currentIndex = -1;

	/**
	 * Specifies the music files that should be played. The parameters are
	 * parallel arrays that represent the sources and the corresponding type
	 * for each music file:
	 * <code>sources[i] corresponds to sourceTypes[i]</code>
	 * 
	 * @param sources
	 *            This is an array containing the paths to the sources
	 * @param sourceTypes
	 *            This is an array that specifies the type of the corresponding
	 *            music file:
	 *            <ul>
	 *            <li>1: MIDI
	 *            <li>2: MP3
	 *            <li>3: WAV
	 *            <li>4: AMR
	 *            </ul>
	 */
	public static void setSources(String[] sources, int[] sourceTypes) {
		MusicPlayer.sourcePaths = sources;
		MusicPlayer.sourceTypes = sourceTypes;
	}

	/**
	 * Start playing an audio source. The id must not be negative and smaller
	 * than the size of the sources array given to the setSources method.
	 * 
	 * @param id
	 *            The id of the source to be played
	 * @param loop
	 *            An indicator for a file that should loop
	 */
	public final void play(int id, boolean loop) {
		InputStream is = null;
		try {
			stop();
			currentIndex = id;

			looping = loop;

			// With volume at 0 the track is only remembered, not started, so setVolume can start
			// it later.
			if (volume <= 0) {
				return;
			}
			playing = true;

			player = null;

			// The resource name
			String resource = "/";
			// Resources are loaded from the jar root. An id out of range throws, and the error is
			// swallowed, leaving nothing playing.
			resource += sourcePaths[id];

			// Get the resource as a stream
			is = Friends.getMidlet().getClass().getResourceAsStream(resource);

			// Create the player according to the sourcetype
			switch (sourceTypes[id]) {
			case 1:
				player = Manager.createPlayer(is, "audio/midi");
				break;
			case 2: // MP3
				player = Manager.createPlayer(is, "audio/mpeg");
				break;
			case 3:
				player = Manager.createPlayer(is, "audio/x-wav");
				break;
			case 4:
				player = Manager.createPlayer(is, "audio/amr");
				break;
			}

			// Start the music
			if (loop) {
				// A loop count of -1 repeats until stopped.
				player.setLoopCount(-1);
			} else {
				player.setLoopCount(1);
			}

			player.realize();
			player.prefetch();
			player.start();
			// Volume is applied after start, once the player can return its controls.
			applyVolume();
		} catch (Exception ignored) {
			// A player that was made owns the stream and closes it; else it is closed here.
			if (player == null && is != null) {
				try {
					is.close();
				} catch (IOException closeError) {
				}
			}
		}
	}

	/**
	 * Apply the volume setting of the music player to the player object
	 */
	private static void applyVolume() {
		VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
		if (vc != null) {
			vc.setLevel(volume);
		}
	}

	/**
	 * Stopping the music incl. cleanup
	 */
	public static synchronized void stop() {
		if (player == null) {
			return;
		}
		try {
			player.stop();
		} catch (MediaException e) {
		}
		player.deallocate();
		player.close();
		player = null;
		// Remember that there isn't any music playing right now
		playing = false;

		currentIndex = -1;
	}

	public final void pause() {
		// Keeps the track index across stop, so resume or a volume change can restart the same
		// track.
		int oldIndex = currentIndex;
		stop();
		currentIndex = oldIndex;
	}

	public final void setVolume(int volume) {
		MusicPlayer.volume = volume;
		if (playing && player != null) {
			if (volume <= 0) {
				pause();
			} else {
				// Adjust the volume
				applyVolume();
			}
		} else {
			// When not playing and a track is remembered, raising the volume restarts it. play
			// does nothing audible if the volume is still 0.
			if (currentIndex > -1) {
				// restart the remembered track
				play(currentIndex, looping);
			}
		}
	}

	// Resume the playing of music
	public final void resume() {
		if (currentIndex > -1) {
			play(currentIndex, looping);
		}
	}

	public static int getVolume() {
		return volume;
	}

	public static int getDefaultVolume() {
		// Equals 5, the number of 20-point steps from 0 to 100.
		return 100 / 20;
	}

	public static int getMaxVolume() {
		return 100; // 100%
	}

	public static int getMinVolume() {
		return 0;
	}

	public final int increaseVolume() {
		// Steps by 20, clamped to the range 0 to 100. For example, 90 goes up to 100, and 10 goes
		// down to 0.
		setVolume(volume + 20 < 100 ? volume + 20 : 100);
		return volume;
	}

	public final int decreaseVolume() {
		setVolume(volume - 20 > 0 ? volume - 20 : 0);
		return volume;
	}
}
