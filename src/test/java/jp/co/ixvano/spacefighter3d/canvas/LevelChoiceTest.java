/*
 * Saves byte 3, which is difficulty 2, so the title's toggle holds levels 0 to 3 and starts at 3.
 * RIGHT wraps 3 to 0, then LEFT wraps 0 back to 3 and steps 3 down to 2.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import static jp.co.ixvano.spacefighter3d.canvas.PhoneTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import jp.co.ixvano.spacefighter3d.common.SettingData;
import jp.co.ixvano.spacefighter3d.TestPhone;
import org.junit.jupiter.api.Test;

/** Job 2: with difficulty 2 saved, the title offers levels 1 to 4 and starts at level 4. */
class LevelChoiceTest {
	@Test
	void levelToggleCyclesTheUnlockedLevels() throws Exception {
		TestPhone.start(3);
		waitFor(TitleCanvas.class);
		assertEquals(3, SettingData.getGameLevel());
		key(DOWN);
		key(RIGHT);
		assertEquals(0, SettingData.getGameLevel());
		key(LEFT);
		assertEquals(3, SettingData.getGameLevel());
		key(LEFT);
		assertEquals(2, SettingData.getGameLevel());
	}
}
