/*
 * Checks the starting level that SettingData derives from the scratchpad byte. Each case writes
 * the byte, then loads a new copy of SettingData and calls its getGameLevel by reflection.
 */
package jp.co.ixvano.spacefighter3d.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.ixvano.spacefighter3d.TestPhone;
import org.junit.jupiter.api.Test;

class SettingDataTest {
	// SettingData reads the scratchpad once, when it loads: load a fresh copy per saved byte.
	private static int startLevel(File pad, int savedByte) throws Exception {
		try (FileOutputStream out = new FileOutputStream(pad)) {
			out.write(savedByte);
		}
		String name = SettingData.class.getName();
		// This loader defines SettingData itself from the parent's class-file bytes and delegates
		// every other name. The copy therefore shares all other classes but runs its own static
		// initialiser.
		ClassLoader fresh = new ClassLoader(SettingDataTest.class.getClassLoader()) {
			protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
				if (!n.equals(name)) return super.loadClass(n, resolve);
				try (InputStream in = getParent().getResourceAsStream(n.replace('.', '/') + ".class")) {
					byte[] b = in.readAllBytes();
					return defineClass(n, b, 0, b.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(n, e);
				}
			}
		};
		// Passing initialize as true runs the copy's static setup against the byte just written.
		return (Integer) Class.forName(name, true, fresh).getMethod("getGameLevel").invoke(null);
	}

	@Test
	void startingLevelFollowsSavedDifficulty() throws Exception {
		File pad = TestPhone.start(-1);
		// saved byte = difficulty + 1; 0 = nothing saved
		int[][] levelFor = { { 0, 0 }, { 1, 1 }, { 10, 9 } };
		// Byte 0 gives level 0. Byte 1 (difficulty 0) gives level 1. Byte 10 (difficulty 9) gives
		// 9, not 10.
		for (int[] c : levelFor) {
			assertEquals(c[1], startLevel(pad, c[0]), "saved byte " + c[0]);
		}
	}
}
