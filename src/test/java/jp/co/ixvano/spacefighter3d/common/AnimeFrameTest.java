/*
 * Feeds AnimeFrame the frame counts {2, 0, 1} and records the key frame after each anime() call.
 * Key 0 is seen twice, key 1 once and key 2 twice, then -1 stays.
 */
package jp.co.ixvano.spacefighter3d.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class AnimeFrameTest {
	@Test
	void keyFrameAdvancesAfterItsFramesThenEndsAtMinusOne() {
		AnimeFrame a = new AnimeFrame(new int[] { 2, 0, 1 });
		int[] seen = new int[8];
		for (int i = 0; i < seen.length; i++) {
			a.anime();
			seen[i] = a.getKeyFrame();
		}
		assertArrayEquals(new int[] { 0, 0, 1, 2, 2, -1, -1, -1 }, seen);
	}
}
