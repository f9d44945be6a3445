package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameMain;

/**
 * Friends, the MIDlet that starts the game. Its attributes are the game's
 * settings.
 */
public final class Friends extends MIDlet {

	/** While set, GameMain.render draws the key table over the game. */
	public static boolean debug = false;

	/** The running MIDlet, whose suite attributes are the settings. */
	public static Friends settings;

	private boolean started = false;

	/**
	 * The constructor publishes this instance before the host calls startApp, so getMidlet and
	 * getDisplay work from then on.
	 */
	public Friends() {
		settings = this;
	}

	public static MIDlet getMidlet() {
		return settings;
	}

	public static Display getDisplay() {
		return Display.getDisplay(settings);
	}

	/**
	 * Returns a suite attribute as a number; throws where it is missing or not
	 * a number.
	 */
	public int getInt(String name) {
		return Integer.parseInt(getAppProperty(name));
	}

	public static String getRecordStorePrefix() {
		return "fr_";
	}

	protected void startApp() {
		// The host calls startApp again after every pauseApp. Only the first call starts the game;
		// later calls ask it to resume.
		if (started) {
			GameMain.requestResume();
		} else {
			started = true;
			GameMain.startGame();
		}
	}

	protected void pauseApp() {
		GameMain.onPause();
	}

	protected void destroyApp(boolean unconditional) {
		GameMain.running = false;
		// The loop's exit path needs the display, which the host takes down once this returns.
		if (started) {
			try {
				GameMain.loopThread.join();
			} catch (InterruptedException ignored) {
			}
		}
	}
}
