package jp.co.ixvano.spacefighter3d;

import java.io.File;
import java.io.FileOutputStream;

import phone.Launcher;

public final class TestPhone {
	private TestPhone() {
	}

	// Starts the game on a fresh scratchpad file holding savedByte at pos 0 (empty if < 0).
	public static File start(int savedByte) throws Exception {
		File pad = File.createTempFile("scratchpad", ".bin");
		pad.deleteOnExit();
		pad.delete();
		if (savedByte >= 0) {
			try (FileOutputStream out = new FileOutputStream(pad)) {
				out.write(savedByte);
			}
		}
		System.setProperty("phone.scratchpad", pad.getPath());
		Launcher.start("jp.co.ixvano.spacefighter3d.app.Main");
		return pad;
	}
}
