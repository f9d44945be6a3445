package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * GameCanvas, the full-screen canvas. It hands the screen's events on to
 * GameMain.
 */
public final class GameCanvas extends Canvas {

	public GameCanvas() {
		// Full-screen mode is set before the size is read, so the size reported is that of the
		// whole screen.
		setFullScreenMode(true);
		GameMain.setScreenSize(getWidth(), getHeight());
	}

	protected void paint(Graphics g) {
		GameMain.render(g);
	}

	protected void keyPressed(int keyCode) {
		GameMain.onKeyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		GameMain.onKeyReleased(keyCode);
	}

	protected void sizeChanged(int width, int height) {
		GameMain.setScreenSize(width, height);
	}

	// The loop notices the screen's return itself.
	protected void hideNotify() {
		// Hiding is handled at once, while the screen's return is noticed by the loop.
		GameMain.updateVisibility();
	}
}
