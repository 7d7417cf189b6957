/*
 * A timer started at 5000 and updated to 6999 has run 1999 ms, which truncates to 1 s. At 185000
 * it reads 180 s, and a new start resets it to 0.
 */
package jp.co.ixvano.spacefighter3d.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GameTimerTest {
	@Test
	void timeCountsFromStartInTruncatedSeconds() {
		GameTimer t = new GameTimer();
		t.start(5000);
		assertEquals(0, t.getTime());
		t.update(6999);
		assertEquals(1999, t.getTime());
		assertEquals(1, t.getTimeSecond());
		t.update(185000);
		assertEquals(180, t.getTimeSecond());
		t.start(200000);
		assertEquals(0, t.getTimeSecond());
	}
}
