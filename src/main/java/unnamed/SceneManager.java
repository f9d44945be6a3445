package unnamed;

/**
 * SceneManager lays out what the core draws for the current screen size.
 */
public final class SceneManager {

	/** Where the core's message line stands: its horizontal centre and baseline. */
	static int messageX, messageY;

	public static void onResize() {
		// Example: a 300 by 200 screen puts the message at 150, 100. The screen size must be set
		// first.
		messageX = GameMain.getScreenWidth() / 2;
		messageY = GameMain.getScreenHeight() / 2;
	}
}
