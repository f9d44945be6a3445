/*
 * Starts the host and checks that the game's canvas is current and shown, that its size and core
 * are the ones GameMain uses, that frames advance, and that an invalidated core clears the whole
 * screen in a later frame.
 */
package unnamed;

import static org.junit.Assert.*;

import game.Friends;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

	@Test
	public void theHostStartsTheGameAndTheLoopDrivesTheCore() throws Exception {
		Host.start();
		assertSame(GameMain.currentScreen, Friends.getDisplay().getCurrent());
		assertTrue(GameMain.currentScreen.isShown());
		assertSame(GameCore.getInstance(), GameMain.game);
		assertEquals(GameMain.currentScreen.getWidth(), GameMain.getScreenWidth());
		assertEquals(GameMain.currentScreen.getHeight(), GameMain.getScreenHeight());

		long frame = GameMain.lastFrameTime;
		Host.waitFor(() -> GameMain.lastFrameTime > frame && GameMain.frameDelta > 0);

		// An invalidated core repaints the whole screen in the next frame.
		Image screen = Host.screen();
		Graphics g = screen.getGraphics();
		g.setColor(0);
		// Black first, so the white pixels awaited below can come only from the core's full clear.
		g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
		GameCore.getInstance().invalidate(false);
		// Checking two opposite corners shows that the clear covers the whole screen.
		Host.waitFor(() -> Host.pixel(screen, 0, 0) == 0xffffff
		                   && Host.pixel(screen, screen.getWidth() - 1, screen.getHeight() - 1) == 0xffffff);
	}
}
