package unnamed;

import game.Friends;

import java.io.InputStream;

/**
 * GameUtils
 */
public final class GameUtils {

	/** A key code that no key gives: the extra keys match nothing until k.txt names them. */
	public static final int defaultExtraKey = -123456;

	/** Reported by GameCore.isActive. */
	static boolean active = false;

	/**
	 * This is null until init, and interrupt and resumeAfterInterrupt need init to have run.
	 */
	private static MusicPlayer music;

	public static void init() {
		music = new MusicPlayer();
	}

	/**
	 * Opens a resource from the jar root.
	 * 
	 * @return the stream, or null if there is no such resource
	 */
	public static InputStream openStream(String name) {
		// The leading slash makes the name absolute, so it is read from the jar root rather than
		// the class's package.
		return Friends.getMidlet().getClass().getResourceAsStream("/" + name);
	}

	/**
	 * Returns the resource path of an image file, from the jar root.
	 */
	public static String getImagePath(String name) {
		return "/" + name;
	}

	public static void setActive(boolean active) {
		GameUtils.active = active;
	}

	/**
	 * Pauses the music while the game is interrupted.
	 */
	public static void interrupt() {
		music.pause();
	}

	/**
	 * Resumes the music and the core after an interruption.
	 */
	public static void resumeAfterInterrupt() {
		music.resume();
		// The core resumes only from SUSPENDED, so this leaves a starting or playing core as it
		// is.
		GameCore.resume();
	}
}
