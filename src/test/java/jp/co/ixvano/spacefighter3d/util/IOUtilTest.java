/*
 * The difficulty round-trips through the scratchpad. An empty pad reads -1, and writing d stores
 * the single byte d + 1, so 0 is stored as 1.
 */
package jp.co.ixvano.spacefighter3d.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import jp.co.ixvano.spacefighter3d.TestPhone;
import org.junit.jupiter.api.Test;

class IOUtilTest {
	@Test
	void difficultyRoundTripsThroughScratchpadByte() throws Exception {
		File pad = TestPhone.start(-1);
		assertEquals(-1, IOUtil.readGameDifficulty());
		IOUtil.writeGameDifficulty(8);
		assertEquals(8, IOUtil.readGameDifficulty());
		IOUtil.writeGameDifficulty(0);
		assertEquals(0, IOUtil.readGameDifficulty());
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(pad.toPath()));
	}
}
