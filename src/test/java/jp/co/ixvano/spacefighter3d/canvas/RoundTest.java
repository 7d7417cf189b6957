/*
 * For each engine and drawing setting, enters a round from the title and leaves it by SOFT1, then
 * enters again. It checks the soft label, player movement and the info toggle. It then zeroes the
 * energy by reflection to reach GAME OVER and returns to the title.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import static jp.co.ixvano.spacefighter3d.canvas.PhoneTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.docomostar.ui.Frame;

import java.lang.reflect.Field;

import jp.co.ixvano.spacefighter3d.common.Common;
import jp.co.ixvano.spacefighter3d.common.SettingData;
import jp.co.ixvano.spacefighter3d.TestPhone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import phone.Launcher;

/** Job 5: a round in each of the seven engine variants, from the title and back. */
class RoundTest {
	@BeforeAll
	static void startGame() throws Exception {
		TestPhone.start(-1);
	}

	@ParameterizedTest
	@CsvSource({ "0, 0, V3Canvas", "1, 0, V4Canvas", "1, 1, V4CanvasLR", "2, 0, OpenGLCanvas",
		"2, 1, OpenGLCanvasLR", "3, 0, EruptionCanvas", "3, 1, EruptionCanvasLR" })
	void roundRunsFromStartToGameOver(int engine, int drawing, String canvas) throws Exception {
		// The settings are changed while the title is up, and the next SELECT opens the canvas
		// that matches them, as in the CSV rows (for example, engine 2 with drawing 1 gives
		// OpenGLCanvasLR).
		SettingData.setEngine(engine);
		SettingData.setSimpleDrawing(drawing);
		Class<? extends Frame> type = Class.forName(getClass().getPackageName() + "." + canvas).asSubclass(Frame.class);

		waitFor(TitleCanvas.class);
		key(SELECT);
		waitFor(type);
		// SOFT1 returns straight to the title with no dialog in between.
		key(SOFT1);
		waitFor(TitleCanvas.class);

		key(SELECT);
		Frame round = waitFor(type);
		assertEquals("中断", Launcher.softLabel(0));
		// player may be declared in a superclass, so it is looked up along the class chain. Its
		// public x must grow after RIGHT is held for 300 ms.
		Object player = field(round, "player");
		float x = player.getClass().getField("x").getFloat(player);
		Launcher.press(RIGHT);
		Thread.sleep(300);
		Launcher.release(RIGHT);
		assertTrue(player.getClass().getField("x").getFloat(player) > x);
		boolean info = Common.isShowInfo;
		// Key 0 flips the shared Common.isShowInfo flag. The second tap restores it for the next
		// row.
		key(0);
		assertNotEquals(info, Common.isShowInfo);
		key(0);

		assertEquals(9, field(round, "currentEnergyNum")); // one unit gone at frame 0
		// Zero energy ends the round. The dialog shows a time under ten seconds (the "0:0" prefix)
		// and a capsule count.
		setField(round, "currentEnergyNum", 0);
		waitFor(GameDialogCanvas.class);
		String text = dialogText();
		assertTrue(text.startsWith("GAME OVER!!!\n\nプレイ時間： 0:0"), text);
		assertTrue(text.contains("\nカプセル取得： "), text);
		key(SELECT);
		waitFor(TitleCanvas.class);
	}

	private static Object field(Object o, String name) throws Exception {
		return declared(o.getClass(), name).get(o);
	}

	private static void setField(Object o, String name, int value) throws Exception {
		declared(o.getClass(), name).setInt(o, value);
	}

	/**
	 * Searches this class and then each superclass in turn, opening access to the field. It
	 * rethrows NoSuchFieldException once Object has been searched.
	 */
	private static Field declared(Class<?> c, String name) throws NoSuchFieldException {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		} catch (NoSuchFieldException e) {
			if (c.getSuperclass() == null) throw e;
			return declared(c.getSuperclass(), name);
		}
	}
}
