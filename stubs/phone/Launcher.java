// Stand-in for the phone platform: the phone's part. Starts an application, in a window
// (main) or driven by code (start/press/release, no window).
package phone;

import com.docomostar.StarApplication;
import com.docomostar.ui.Canvas;
import com.docomostar.ui.Display;
import com.docomostar.ui.Frame;
import java.awt.image.BufferedImage;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Launcher {
	private Launcher() {}

	// args[0]: the application class. Keys and the start run on one "phone" thread.
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java phone.Launcher <application class>");
			System.exit(2);
		}
		ExecutorService phone = Executors.newSingleThreadExecutor(r -> new Thread(r, "phone"));
		PhoneWindow.open(args[0], phone);
		try {
			phone.submit(() -> {
				start(args[0]);
				return null;
			}).get();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	// Registers the schemes, creates the application (which makes it current) and calls started(0).
	public static void start(String appClass) throws Exception {
		Schemes.register();
		Device.reset();
		StarApplication app = (StarApplication) Class.forName(appClass).getDeclaredConstructor().newInstance();
		app.started(0);
	}

	public static void press(int key) {
		Device.setKey(key, true);
		event(Display.KEY_PRESSED_EVENT, key);
	}

	public static void release(int key) {
		Device.setKey(key, false);
		event(Display.KEY_RELEASED_EVENT, key);
	}

	private static void event(int type, int key) {
		Frame f = Device.current();
		if (f instanceof Canvas) ((Canvas) f).processEvent(type, key);
	}

	public static Frame current() {
		return Device.current();
	}

	public static BufferedImage screen() {
		return Device.screen();
	}

	// Soft key 0 (left) or 1 (right) of the current frame.
	public static String softLabel(int key) {
		return Device.softLabel(Device.current(), key);
	}

	public static boolean terminated() {
		return Device.terminated();
	}
}
