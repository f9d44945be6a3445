/*
 * Destroys the MIDlet through the host and checks that the loop has ended and the launcher is
 * showing.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest {

	@Test
	public void theHostDestroysTheMidletAndTheLoopEnds() throws Exception {
		Host.start();
		MIDletBridge.getMIDletAccess().destroyApp(true);
		// This is checked as soon as destroyApp returns, so it holds only because destroyApp joins
		// the loop thread.
		assertFalse(GameMain.loopThread.isAlive());
		// notifyDestroyed has the host show its launcher.
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
