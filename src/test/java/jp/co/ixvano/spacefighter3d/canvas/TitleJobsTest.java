/*
 * Each test starts a fresh game on an empty scratchpad and waits for the title, then drives it by
 * keys. It checks soft labels, SettingData, dialog text, and sample pixels that show which of the
 * start button, level toggle or settings button has focus.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import static jp.co.ixvano.spacefighter3d.canvas.PhoneTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.docomostar.opt.ui.stereoscope.StereoScope;

import java.lang.reflect.Field;

import jp.co.ixvano.spacefighter3d.common.SettingData;
import jp.co.ixvano.spacefighter3d.component.SDialog;
import jp.co.ixvano.spacefighter3d.TestPhone;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import phone.Launcher;

/** Jobs 1, 3 and 4: the title screen, the settings and the exit, on a new scratchpad. */
class TitleJobsTest {
	// the placeholder art's fills: buttons and toggle arrows, unfocused and focused
	static final int BUTTON = 0x203060, BUTTON_FOCUS = 0x5070c0, ARROW = 0x606060, ARROW_FOCUS = 0xc0c0c0;

	@BeforeEach
	void startGame() throws Exception {
		TestPhone.start(-1);
		waitFor(TitleCanvas.class);
	}

	@Test
	void titleShowsStartLevelAndSettingsAndMovesFocus() {
		assertEquals("終了", Launcher.softLabel(0));
		// Nothing is saved, so level 0 is current.
		assertEquals(0, SettingData.getGameLevel());
		// The three sampled points lie on the start button, a level-toggle arrow and the settings
		// button. Only the focused one shows its focus fill, and two UP taps bring focus back to
		// the start button.
		assertEquals(BUTTON_FOCUS, pixel(38, 290));
		assertEquals(ARROW, pixel(153, 428));
		assertEquals(BUTTON, pixel(178, 556));
		key(DOWN);
		assertEquals(BUTTON, pixel(38, 290));
		assertEquals(ARROW_FOCUS, pixel(153, 428));
		key(DOWN);
		assertEquals(BUTTON_FOCUS, pixel(178, 556));
		key(UP);
		key(UP);
		assertEquals(BUTTON_FOCUS, pixel(38, 290));
	}

	@Test
	void settingsStoreAllFiveOnlyWhenSet() throws Exception {
		key(DOWN);
		key(DOWN);
		key(SELECT);
		SettingsCanvas settings = waitFor(SettingsCanvas.class);
		assertEquals("戻る", Launcher.softLabel(0));
		assertEquals("設定", Launcher.softLabel(1));
		key(RIGHT); // engine V4 -> Open GL/ES
		key(DOWN);
		// The value is read before RIGHT, so the expected setting is one step above it.
		int intensity = SettingData.getBinocularVision() + 1;
		key(RIGHT);
		key(DOWN);
		assertEquals("描画設定方法を選択します。", explanation(settings).split("\n")[0]);
		key(RIGHT); // 簡単 -> 左右: view direction opens, auto thinning goes OFF
		key(DOWN);
		assertEquals("ステレオ表示方向(縦横切替)を設定します。", explanation(settings));
		key(RIGHT); // 縦方向 -> 横方向
		key(DOWN); // auto thinning takes no focus with 左右: back to the engine
		assertEquals("使用する3Dエンジンを設定します。", explanation(settings));
		// SOFT2 stores all five values and shows the confirmation. The StereoScope intensity must
		// follow the new binocular value.
		key(SOFT2);
		assertEquals("設定しました。", dialogText());
		assertEquals(2, SettingData.getEngine());
		assertEquals(intensity, SettingData.getBinocularVision());
		assertEquals(intensity, StereoScope.getStereoscopicIntensity());
		assertEquals(1, SettingData.getSimpleDrawing());
		assertEquals(1, SettingData.getViewDirection());
		assertEquals(1, SettingData.getAutoThinning());
		key(SELECT);
		waitFor(TitleCanvas.class);

		key(DOWN);
		key(DOWN);
		key(SELECT);
		waitFor(SettingsCanvas.class);
		// Changing the engine and then leaving by SOFT1 stores nothing, so the engine saved
		// earlier, 2, is kept.
		key(RIGHT);
		key(SOFT1);
		waitFor(TitleCanvas.class);
		assertEquals(2, SettingData.getEngine());
	}

	@Test
	void exitAsksAndEndsOnlyOnYes() throws Exception {
		// The exit dialog opens on YES. RIGHT moves to NO, and SELECT closes the dialog without
		// ending the application, leaving the title current.
		key(SOFT1);
		assertTrue(dialogText().startsWith("アプリを終了します。"));
		key(RIGHT);
		key(SELECT);
		assertFalse(SDialog.getInstance().isView());
		assertFalse(Launcher.terminated());
		assertTrue(Launcher.current() instanceof TitleCanvas);
		key(SOFT1); // the next dialog starts on YES again
		key(RIGHT);
		key(SELECT);
		assertFalse(Launcher.terminated());
		// SELECT on YES ends the application, which Launcher.terminated() reports.
		key(SOFT1);
		key(SELECT);
		assertTrue(Launcher.terminated());
	}

	private static String explanation(SettingsCanvas settings) throws Exception {
		// exText is private, so it is read by reflection; it holds the help text for the focused
		// settings row.
		Field f = SettingsCanvas.class.getDeclaredField("exText");
		f.setAccessible(true);
		return (String) f.get(settings);
	}
}
