package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * GameCore, the core that the loop updates and paints. The game's own scenes
 * are not part of the framework: this core shows a blank screen.
 */
public final class GameCore {

	static final int STARTING = 0, PLAYING = 4, SUSPENDED = 5;

	public static boolean initialized = false;

	private static GameCore instance;
	/**
	 * The state is static, so it outlives any one core; prepare puts it back to STARTING before a
	 * start.
	 */
	private static int state = STARTING;

	/** Whether the next paint redraws the whole screen. */
	private boolean invalid = true;

	/**
	 * Puts the core in its starting state before a start.
	 */
	public static void prepare() {
		state = STARTING;
	}

	/**
	 * Makes the one core and lays its scene out.
	 */
	public static GameCore create(MIDlet midlet) {
		// A second create replaces the core, and getInstance returns the newest.
		instance = new GameCore();
		// The layout is set before initialized, so the message position is ready by then.
		SceneManager.onResize();
		initialized = true;
		return instance;
	}

	public static GameCore getInstance() {
		return instance;
	}

	public static int getState() {
		return state;
	}

	public static boolean isActive() {
		return GameUtils.active;
	}

	/**
	 * Takes the playing core to suspended.
	 */
	public static void suspend() {
		// Only a playing core suspends. Calls while starting or already suspended do nothing.
		if (state == PLAYING) {
			state = SUSPENDED;
			// The full redraw puts the message on a fresh white screen.
			instance.invalidate(false);
		}
	}

	/**
	 * Takes the suspended core back to playing.
	 */
	static void resume() {
		if (state == SUSPENDED) {
			state = PLAYING;
			// The full redraw wipes the suspended message off the screen.
			instance.invalidate(false);
		}
	}

	/**
	 * Makes the next paint redraw the whole screen.
	 */
	public void invalidate(boolean unused) {
		invalid = true;
	}

	public void update(int frameDelta) {
		// Playing starts once the screen is up: the loop suspends a playing core while it is hidden.
		if (state == STARTING && GameMain.currentScreen.isShown()) {
			state = PLAYING;
		}
	}

	public void paint(Graphics g) {
		// Only an invalid frame clears the screen. The message drawn while suspended stays until
		// the next full redraw.
		if (invalid) {
			invalid = false;
			g.setColor(0xffffff);
			g.fillRect(0, 0, GameMain.getScreenWidth(), GameMain.getScreenHeight());
		}
		if (state == SUSPENDED) {
			g.setColor(0);
			g.drawString("Press a key to continue", SceneManager.messageX,
			             SceneManager.messageY, Graphics.HCENTER | Graphics.BASELINE);
		}
	}
}
