/*
 * Builds a round whose input throws, makes it the current screen and runs its loop on a new
 * thread, then checks the ERROR dialog text and that OK returns to the title.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import static jp.co.ixvano.spacefighter3d.canvas.PhoneTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jp.co.ixvano.spacefighter3d.TestPhone;
import jp.co.ixvano.spacefighter3d.app.Main;
import org.junit.jupiter.api.Test;

/** Job 7: a failure inside a screen shows the ERROR dialog, and OK on it returns to the title. */
class ErrorDialogTest {
	@Test
	void failingRoundShowsErrorAndOkReturnsToTitle() throws Throwable {
		TestPhone.start(-1);
		// The anonymous subclass throws on the round's first input pass. The expected text reports
		// the failure from run(), with the exception class and its message.
		GamePlayCanvas broken = new GamePlayCanvasTest.Round() {
			void input() {
				throw new IllegalStateException("broken");
			}
		};
		broken.timer.start(System.currentTimeMillis());
		Main.transCanvas(broken, null);
		// The round is made directly rather than reached from the title, so its run() loop is
		// started by hand.
		new Thread(broken).start();
		waitFor(GameDialogCanvas.class);
		String text = dialogText();
		assertTrue(text.startsWith("ERROR\n\n"), text);
		assertTrue(text.contains("#run()\n\nclass java.lang.IllegalStateException:broken"), text);
		key(SELECT);
		waitFor(TitleCanvas.class);
	}
}
