// Stand-in for the phone platform: the phone's part. The Swing window: the screen 1:1 with
// the soft-key labels under it; the keyboard stands in for the keypad.
package phone;

import com.docomostar.ui.Display;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

final class PhoneWindow extends JPanel {
	private static final int LABEL_H = 40;
	private final BufferedImage shown = new BufferedImage(Device.WIDTH, Device.HEIGHT, BufferedImage.TYPE_INT_RGB);
	private final Graphics2D shownG = shown.createGraphics();
	private final Set<Integer> held = new HashSet<>(); // EDT only
	private final Executor phone;

	private PhoneWindow(Executor phone) {
		this.phone = phone;
		setPreferredSize(new Dimension(Device.WIDTH, Device.HEIGHT + LABEL_H));
		setBackground(Color.DARK_GRAY);
		setFocusable(true);
		setFocusTraversalKeysEnabled(false);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int k = key(e.getKeyCode());
				if (k >= 0 && held.add(k)) phone.execute(() -> Launcher.press(k)); // no auto-repeat
			}

			public void keyReleased(KeyEvent e) {
				int k = key(e.getKeyCode());
				if (k >= 0 && held.remove(k)) phone.execute(() -> Launcher.release(k));
			}
		});
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				for (int k : held) phone.execute(() -> Launcher.release(k));
				held.clear();
			}
		});
	}

	static void open(String title, Executor phone) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PhoneWindow p = new PhoneWindow(phone);
			JFrame f = new JFrame(title);
			f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			f.add(p);
			f.pack();
			f.setResizable(false);
			f.setLocationRelativeTo(null);
			f.setVisible(true);
			p.requestFocusInWindow();
			Device.onShow = p::showScreen;
			Device.onTerminate = () -> {
				f.dispose();
				System.exit(0);
			};
		});
	}

	// Copies the finished screen image, then repaints on the EDT.
	private void showScreen() {
		synchronized (shown) {
			shownG.drawImage(Device.screen(), 0, 0, null);
		}
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		synchronized (shown) {
			g.drawImage(shown, 0, 0, null);
		}
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.DIALOG, Font.PLAIN, 22));
		int y = Device.HEIGHT + LABEL_H - 12;
		String left = Launcher.softLabel(0), right = Launcher.softLabel(1);
		if (left != null) g.drawString(left, 10, y);
		if (right != null) g.drawString(right, Device.WIDTH - 10 - g.getFontMetrics().stringWidth(right), y);
	}

	private static int key(int code) {
		switch (code) {
		case KeyEvent.VK_LEFT: return Display.KEY_LEFT;
		case KeyEvent.VK_UP: return Display.KEY_UP;
		case KeyEvent.VK_RIGHT: return Display.KEY_RIGHT;
		case KeyEvent.VK_DOWN: return Display.KEY_DOWN;
		case KeyEvent.VK_ENTER: return Display.KEY_SELECT;
		case KeyEvent.VK_F1: return Display.KEY_SOFT1;
		case KeyEvent.VK_F2: return 22; // soft key 2
		}
		// Only the digit keys, the arrows, select and the two soft keys are mapped; the phone
		// keypad's * and # keys have no keyboard key here, so they can never be pressed.
		if (code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9) return code - KeyEvent.VK_0;
		if (code >= KeyEvent.VK_NUMPAD0 && code <= KeyEvent.VK_NUMPAD9) return code - KeyEvent.VK_NUMPAD0;
		return -1;
	}
}
