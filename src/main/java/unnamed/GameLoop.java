package unnamed;

import game.Friends;

/**
 * GameLoop
 */
public final class GameLoop extends Thread {

	public final void run() {
		GameMain.running = true;

		// Runs each frame while updating is set, and sleeps 500 ms otherwise.
		GameMain.game = GameCore.create(Friends.getMidlet());

		GameMain.updating = true;

		GameMain.frameDelta = 0;
		GameMain.lastFrameTime = System.currentTimeMillis();

		try {
			while (GameMain.running) {

				// While the screen is hidden, pause is called every pass. When the screen comes
				// back, resumeRequested makes it set the flag again through resume.
				if (!GameMain.currentScreen.isShown()) {
					GameMain.pause();
				} else {

					if (GameMain.hidden) {

						GameMain.updateVisibility();
					}
					if (GameLoop.resumeRequested) {
						GameLoop.resumeRequested = false;
						GameMain.resume();
					}
				}

				if (GameMain.updating) {
					try {

						sleep(10);
					} catch (InterruptedException ignored) {
					}

					if (GameLoop.timeoutEnabled) {
						if (!GameLoop.skipTimeoutCheck) {
							// Only used when timeoutEnabled is set. A frame gap over 2000 ms calls
							// pause, and skipTimeoutCheck lets exactly one check be skipped.
							if (GameMain.frameDelta > 2000) {
								GameMain.pause();
							}
						} else {
							GameLoop.skipTimeoutCheck = false;
						}
					}
					GameMain.game.update(GameMain.frameDelta);

					if (GameMain.keysChanged) {
						GameMain.keysChanged = false;
					}
					if (GameLoop.clearSoftKeys) {
						//clear soft keys:
						GameMain.keyState &= ~((1 << 6) | (1 << 7));

					}

					GameMain.repaintNow();

					long time = System.currentTimeMillis();
					// The time between frames in ms, fed to the next update. It includes the 10 ms
					// sleep and the repaint.
					GameMain.frameDelta = (int) (time - GameMain.lastFrameTime);
					GameMain.lastFrameTime = time;
				}

				else {
					try {
						sleep(500);

					} catch (InterruptedException ignored) {
					}

				}
			}
		} catch (RuntimeException ignored) { /* ignored */
		}

		//try to open the url

		if (GameMain.getPendingUrl() != null) {
			try {
				Friends.getMidlet().platformRequest(
				        GameMain.getPendingUrl());
			} catch (Exception ignored) { /* ignored */
			}
		}
		Friends.getMidlet().notifyDestroyed();

	}

	public static boolean resumeRequested = false;
	public static boolean timeoutEnabled = false;
	public static boolean skipTimeoutCheck = false;
	public static boolean clearSoftKeys = false;

}
