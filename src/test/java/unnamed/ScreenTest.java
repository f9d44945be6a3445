/*
 * Checks that a size change reaches GameMain and SceneManager and triggers a full repaint, that a
 * size of 0 falls back to the suite's attributes, and where the small and full-size screen rules
 * change.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class ScreenTest {

	@Before
	public void start() throws Exception {
		Host.start();
	}

	@Test
	public void aSizeChangeLaysTheGameOutAnew() throws Exception {
		Image screen = Host.screen();
		Graphics g = screen.getGraphics();
		g.setColor(0);
		// Fills the screen black, so a white corner afterwards proves the game repainted
		// everything.
		g.fillRect(0, 0, screen.getWidth(), screen.getHeight());

		J2SEDeviceDisplay device = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		device.setDisplayRectangle(new Rectangle(0, 0, 300, 200));
		device.setDisplayPaintable(new Rectangle(0, 0, 300, 200));
		// The emulated display is resized first, then told of the change; sync waits until the
		// canvas has handled it.
		Host.display().sizeChanged();
		Host.sync();

		assertEquals(300, GameMain.getScreenWidth());
		assertEquals(200, GameMain.getScreenHeight());
		// 300 wide by 200 high is expected to give 1, while the 240 by 320 fallback gives 2.
		assertEquals(1, GameMain.getOrientation());
		// SceneManager.onResize halves the new size: 300 / 2 = 150 and 200 / 2 = 100.
		assertEquals(150, SceneManager.messageX);
		assertEquals(100, SceneManager.messageY);
		Host.waitFor(() -> Host.pixel(screen, 0, 0) == 0xffffff);
	}

	@Test
	public void aSizeOf0FallsBackToTheSuitesAttributes() {
		GameMain.setScreenSize(0, 0);
		assertEquals(240, GameMain.getScreenWidth());
		assertEquals(320, GameMain.getScreenHeight());
		assertEquals(2, GameMain.getOrientation());
	}

	@Test
	public void smallScreens() {
		// 250 by 200 is the border: one pixel less in width (249x200) or in height (250x199) makes
		// a screen small.
		assertRule(GameMain::isSmallScreen, true, 249, 249, 200, 249, 249, 200, 200, 260, 199, 400,
		           250, 199);
		assertRule(GameMain::isSmallScreen, false, 250, 250, 250, 260, 250, 200);
	}

	@Test
	public void fullSizeScreens() {
		// 480 by 320 passes in either orientation, one pixel less on any side fails, and 479 by
		// 479 fails even though both sides exceed 320.
		assertRule(GameMain::isFullSizeScreen, true, 480, 320, 320, 480, 480, 480);
		assertRule(GameMain::isFullSizeScreen, false, 479, 320, 480, 319, 319, 480, 320, 479, 479,
		           479);
	}

	/** Checks a rule on screens of the given widths and heights, in pairs. */
	private static void assertRule(BooleanSupplier rule, boolean expected, int... sizes) {
		for (int i = 0; i < sizes.length; i += 2) {
			GameMain.setScreenSize(sizes[i], sizes[i + 1]);
			// The message names the size, so a failure shows which pair broke the rule.
			assertEquals(sizes[i] + "x" + sizes[i + 1], expected, rule.getAsBoolean());
		}
	}
}
