/*
 * Checks Util's time formatting and its two line splitters, one by separator character and one by
 * pixel width.
 */
package jp.co.ixvano.spacefighter3d.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.docomostar.ui.Font;

import org.junit.jupiter.api.Test;

class UtilTest {
	@Test
	void toTimeStringPadsSecondsOnly() {
		// Seconds are zero-padded to two digits, but minutes are neither padded nor capped: 3779 s
		// is 62 min 59 s.
		assertEquals("0:00", Util.toTimeString(0));
		assertEquals("1:05", Util.toTimeString(65));
		assertEquals("62:59", Util.toTimeString(3779));
	}

	@Test
	void splitLinesOnChar() {
		// Empty pieces between separators are kept, but a trailing separator adds no empty last
		// piece. An empty string gives one empty line, and null gives null.
		assertArrayEquals(new String[] { "a", "", "b" }, Util.splitLines("a,,b,", ','));
		assertArrayEquals(new String[] { "" }, Util.splitLines("", ','));
		assertNull(Util.splitLines(null, ','));
	}

	@Test
	void splitLinesToWidthKeepsAllTextInFittingLines() {
		String src = "GAME OVER!!! プレイ時間： 1:05 カプセル取得： 12個";
		// A third of the full text width forces at least three lines. Each line must fit the
		// width, and joining the lines must give back the exact text, so nothing is dropped or
		// added.
		int width = Font.getDefaultFont().stringWidth(src) / 3;
		String[] lines = Util.splitLines(src, width);
		assertTrue(lines.length >= 3);
		StringBuilder all = new StringBuilder();
		for (String l : lines) {
			assertTrue(Font.getDefaultFont().stringWidth(l) <= width, l);
			all.append(l);
		}
		assertEquals(src, all.toString());
		assertArrayEquals(new String[] { "" }, Util.splitLines("", width));
		assertNull(Util.splitLines(null, width));
	}
}
