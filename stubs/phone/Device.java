// Stand-in for the phone platform: the phone's part. Device state shared by the
// com.docomostar stand-in and the launcher.
package phone;

import com.docomostar.ui.Frame;
import com.docomostar.ui.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.WeakHashMap;

public final class Device {
	public static final int WIDTH = 480, HEIGHT = 768;
	private static final long TICK = 1_000_000_000L / 30; // display refresh, ns
	private static final long T0 = System.nanoTime();
	private static final BufferedImage SCREEN = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
	private static final Map<Frame, String[]> LABELS = new WeakHashMap<>();

	private static volatile Frame current;
	private static volatile int keys;
	private static volatile boolean terminated;
	static volatile Runnable onShow, onTerminate; // set by the window

	private Device() {}

	public static BufferedImage screen() {
		return SCREEN;
	}

	public static Frame current() {
		return current;
	}

	public static void setCurrent(Frame f) {
		current = f;
	}

	public static int keypad() {
		return keys;
	}

	static synchronized void setKey(int key, boolean down) {
		keys = down ? keys | 1 << key : keys & ~(1 << key);
	}

	public static void setSoftLabel(Frame f, int key, String label) {
		synchronized (LABELS) {
			LABELS.computeIfAbsent(f, k -> new String[2])[key] = label;
		}
		if (f == current) show();
	}

	public static String softLabel(Frame f, int key) {
		synchronized (LABELS) {
			String[] l = LABELS.get(f);
			return l == null ? null : l[key];
		}
	}

	// The screen image is ready: tell the window (if any).
	public static void show() {
		Runnable r = onShow;
		if (r != null) r.run();
	}

	// Sleeps until the next 1/30 s refresh tick, at least 1 ms.
	public static void pace() {
		long now = System.nanoTime() - T0;
		long wait = Math.max((now / TICK + 1) * TICK - now, 1_000_000L);
		try {
			Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void terminate() {
		terminated = true;
		Runnable r = onTerminate;
		if (r != null) r.run();
	}

	public static boolean terminated() {
		return terminated;
	}

	// "resource:///name": the classpath resource name.
	public static InputStream resource(String url) throws IOException {
		String prefix = "resource:///";
		if (!url.startsWith(prefix)) throw new IOException("not a resource URL: " + url);
		InputStream in = Device.class.getClassLoader().getResourceAsStream(url.substring(prefix.length()));
		if (in == null) throw new IOException("no such resource: " + url);
		return in;
	}

	// Wraps pixels in a com.docomostar.ui.Image, whose constructor is package-private
	// (used by MediaImage, which lives in another package).
	public static Image image(BufferedImage buf) {
		try {
			Constructor<Image> c = Image.class.getDeclaredConstructor(BufferedImage.class);
			c.setAccessible(true);
			return c.newInstance(buf);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// A fresh device for a new start.
	static void reset() {
		current = null;
		keys = 0;
		terminated = false;
		synchronized (LABELS) {
			LABELS.clear();
		}
		java.awt.Graphics g = SCREEN.getGraphics();
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.dispose();
	}
}
