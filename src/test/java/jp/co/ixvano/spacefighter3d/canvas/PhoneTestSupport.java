/*
 * Static helpers for the screen tests. A key tap is a Launcher press followed by a release.
 * waitFor polls the current frame. dialogText and pixel read what SDialog and the screen show at
 * that moment.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import static org.junit.jupiter.api.Assertions.fail;

import com.docomostar.ui.Frame;

import java.lang.reflect.Field;

import jp.co.ixvano.spacefighter3d.component.SDialog;
import phone.Launcher;

/**
 * Drives the game started by TestPhone: keys, the current frame, the dialog and the screen.
 */
final class PhoneTestSupport {
	/**
	 * These are the key codes Launcher takes; RoundTest also taps 0.
	 */
	static final int LEFT = 16, UP = 17, RIGHT = 18, DOWN = 19, SELECT = 20, SOFT1 = 21, SOFT2 = 22;

	static void key(int key) {
		Launcher.press(key);
		Launcher.release(key);
	}

	@SuppressWarnings("unchecked")
	static <T extends Frame> T waitFor(Class<T> type) throws InterruptedException {
		// Polls up to 300 times at 50 ms intervals, about 15 s, then fails naming the frame that
		// is current instead. The null return is never reached, because fail throws.
		for (int i = 0; i < 300; i++) {
			Frame f = Launcher.current();
			if (type.isInstance(f)) return (T) f;
			Thread.sleep(50);
		}
		fail("no " + type.getSimpleName() + " but " + Launcher.current());
		return null;
	}

	static String dialogText() throws Exception {
		Field f = SDialog.class.getDeclaredField("message");
		f.setAccessible(true);
		// Reads SDialog's static message lines by reflection and joins them with newlines. It
		// gives null while no dialog is shown.
		return SDialog.getInstance().isView() ? String.join("\n", (String[]) f.get(null)) : null;
	}

	static int pixel(int x, int y) {
		// Masks off the alpha byte so results compare with 0xRRGGBB constants.
		return Launcher.screen().getRGB(x, y) & 0xffffff;
	}

	private PhoneTestSupport() {
	}
}
