/*
 * Checks the level rows for saved difficulties -1, 0, 8 and 9. Difficulty d lists d + 2 levels,
 * capped at ten. Each row holds its index and the label "レベル " followed by index + 1.
 */
package jp.co.ixvano.spacefighter3d.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CommonTest {
	@Test
	void gameLevelDataListsUnlockedLevels() {
		int[][] rowsFor = { { -1, 1 }, { 0, 2 }, { 8, 10 }, { 9, 10 } };
		for (int[] c : rowsFor) {
			Object[][] data = Common.getGameLevelData(c[0]);
			assertEquals(c[1], data.length, "difficulty " + c[0]);
			for (int i = 0; i < data.length; i++) {
				assertEquals(i, data[i][0]);
				assertEquals("レベル " + (i + 1), data[i][1]);
			}
		}
	}
}
