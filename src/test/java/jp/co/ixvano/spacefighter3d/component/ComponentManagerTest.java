/*
 * Adds four recording components, with b unfocusable, and a starts with focus. It checks how UP
 * and DOWN move focus, with wrap-around and skipping, how refresh reacts when focusability
 * changes, and which keys reach the focused component. JUnit builds a new instance for each test,
 * so the components start fresh every time.
 */
package jp.co.ixvano.spacefighter3d.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.docomostar.ui.Graphics;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class ComponentManagerTest {
	/**
	 * Rec keeps the last key passed to it, so a test can see whether ComponentManager forwarded a
	 * key.
	 */
	static class Rec extends Component {
		int key = -1;

		Rec(boolean valid) {
			validFocus = valid;
		}

		void draw(Graphics g) {
		}

		void processEvent(int type, int keyId) {
			key = keyId;
		}
	}

	private final Rec a = new Rec(true), b = new Rec(false), c = new Rec(true), d = new Rec(true);
	private final ComponentManager cm = new ComponentManager();

	ComponentManagerTest() {
		cm.add(a);
		cm.add(b);
		cm.add(c);
		cm.add(d);
	}

	private void press(int key, Rec expected) {
		cm.processEvent(0, key);
		focused(expected);
	}

	private void focused(Rec expected) {
		assertSame(expected, cm.getFocusComponent());
		for (Rec r : new Rec[] { a, b, c, d }) {
			assertEquals(r == expected, r.isFocus());
		}
	}

	@Test
	void focusWrapsSkipsUnfocusableAndRefreshLeavesLostFocus() {
		// DOWN (19) from a skips b and wraps from d to a. UP (17) wraps from a to d and skips b on
		// the way back.
		press(19, c);
		press(19, d);
		press(19, a);
		press(17, d);
		press(17, c);
		press(17, a);
		a.setValidFocus(false);
		b.setValidFocus(true);
		// With a no longer focusable, refresh moves focus to b, and a second refresh leaves it
		// there.
		cm.refresh();
		focused(b);
		cm.refresh();
		focused(b);
	}

	@Test
	void scanWithNothingElseFocusableStopsWhereItStarted() {
		// With nothing focusable, refresh keeps a. The timeout catches a focus scan that never
		// stops.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			a.setValidFocus(false);
			c.setValidFocus(false);
			d.setValidFocus(false);
			cm.refresh();
			focused(a);
			d.setValidFocus(true);
			// UP from a reaches d. Once d is unfocusable too, UP scans the whole way round and
			// stops back on d.
			press(17, d);
			d.setValidFocus(false);
			press(17, d);
		});
	}

	@Test
	void sideKeysGoToFocusedComponentUnlessRbFocus() {
		// Without rbFocus, RIGHT (18) reaches a and focus stays on a. The type-1 LEFT leaves a.key
		// at 18.
		cm.processEvent(0, 18);
		cm.processEvent(1, 16);
		assertEquals(18, a.key);
		focused(a);

		// With rbFocus, RIGHT and LEFT move focus like DOWN and UP and wrap in the same way. a.key
		// still reads 18, so neither these keys nor SELECT (20) reached a.
		cm.setRbFocus(true);
		press(18, c);
		press(16, a);
		press(16, d);
		press(18, a);
		cm.processEvent(0, 20);
		assertEquals(18, a.key);
	}
}
