/*
 * Checks that SToggleComp cycles its rows {5, 0, 1} with wrap-around, and that setIndex finds a
 * row by its value, not by its position.
 */
package jp.co.ixvano.spacefighter3d.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SToggleCompTest {
	// values differ from positions, so matching on position would show
	private final SToggleComp t = new SToggleComp(0, 0,
		new Object[][] { { 5, "a" }, { 0, "b" }, { 1, "c" } });

	@Test
	void leftRightWrap() {
		// LEFT from row 0 wraps to the last row, value 1, and RIGHT wraps back to 5. The next
		// RIGHT gives 0, and a type-1 RIGHT does not move it further.
		t.processEvent(0, 16);
		assertEquals(1, t.getValue());
		t.processEvent(0, 18);
		assertEquals(5, t.getValue());
		t.processEvent(0, 18);
		t.processEvent(1, 18);
		assertEquals(0, t.getValue());
	}

	@Test
	void setIndexMatchesValueColumn() {
		t.setIndex(1);
		assertEquals(1, t.getValue());
		// 7 matches no value, so the toggle keeps value 1.
		t.setIndex(7);
		assertEquals(1, t.getValue());
		t.setIndex(0);
		assertEquals(0, t.getValue());
	}
}
