/*
 * Plays one round from the title to GAME CLEAR by backdating its timer, then checks the scratchpad
 * byte, the current level and the title's level toggle.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import static jp.co.ixvano.spacefighter3d.canvas.PhoneTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import jp.co.ixvano.spacefighter3d.common.SettingData;
import jp.co.ixvano.spacefighter3d.TestPhone;
import org.junit.jupiter.api.Test;

/** Jobs 5 and 6: a round that lasts 180 s ends in GAME CLEAR, and the cleared level is saved. */
class ClearTest {
	@Test
	void clearSavesTheLevelAndUnlocksTheNext() throws Exception {
		File pad = TestPhone.start(-1);
		waitFor(TitleCanvas.class);
		key(SELECT);
		V4Canvas round = waitFor(V4Canvas.class);
		// Starting the timer 180,000 ms in the past makes the round read 180 s, the clear time,
		// without waiting.
		round.timer.start(System.currentTimeMillis() - 180 * 1000);
		waitFor(GameDialogCanvas.class);
		assertTrue(dialogText().startsWith("GAME CLEAR!!!\n\nプレイ時間： 3:00"), dialogText());
		// Level 0 is cleared, so byte 0 + 1 = 1 is written and the current level moves on to 1.
		assertEquals(1, Files.readAllBytes(pad.toPath())[0]);
		assertEquals(1, SettingData.getGameLevel());
		key(SELECT);
		waitFor(TitleCanvas.class);
		// DOWN focuses the level toggle. With difficulty 0 saved it holds levels 0 and 1, so RIGHT
		// from 1 wraps to 0, and RIGHT again gives 1.
		key(DOWN);
		key(RIGHT);
		assertEquals(0, SettingData.getGameLevel());
		key(RIGHT);
		assertEquals(1, SettingData.getGameLevel());
	}
}
