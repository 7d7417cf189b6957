package jp.co.ixvano.spacefighter3d.canvas;

import static jp.co.ixvano.spacefighter3d.canvas.PhoneTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.docomostar.ui.Graphics;

import jp.co.ixvano.spacefighter3d.app.Main;
import jp.co.ixvano.spacefighter3d.common.GameTimer;
import org.junit.jupiter.api.Test;

/** Job 7: a failure inside a screen shows the ERROR dialog, and OK on it returns to the title. */
class ErrorDialogTest {
	@Test
	void failingRoundShowsErrorAndOkReturnsToTitle() throws Throwable {
		start(-1);
		GamePlayCanvas broken = new GamePlayCanvas() {
			void input() {
				throw new IllegalStateException("broken");
			}
			void setting() {}
			void settingPlayer(int level) {}
			void settingEnemy(int level) {}
			void settingMeteo(int level) {}
			void settingCapsule(int level) {}
			void movePlayer() {}
			void moveEnemy() {}
			void moveMeteo() {}
			void moveCapsule() {}
			void move() {}
			void movePursuit() {}
			public void draw(Graphics g) {}
		};
		broken.timer = new GameTimer();
		broken.timer.start(System.currentTimeMillis());
		Main.transCanvas(broken, null);
		new Thread(broken).start();
		waitFor(GameDialogCanvas.class);
		String text = dialogText();
		assertTrue(text.startsWith("ERROR\n\n"), text);
		assertTrue(text.contains("#run()\n\nclass java.lang.IllegalStateException:broken"), text);
		key(SELECT);
		waitFor(TitleCanvas.class);
	}
}
