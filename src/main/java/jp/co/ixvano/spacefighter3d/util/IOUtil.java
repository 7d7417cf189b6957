/*
 * Saves and loads the game difficulty as a single byte at offset 0 of scratchpad 0. The writer
 * stores difficulty + 1 and the reader subtracts 1, so difficulty 2 is stored as byte 3. A failed
 * read returns -1.
 */
package jp.co.ixvano.spacefighter3d.util;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;

/**
 * ゲームのデータの保存処理を担うクラス
 *  
 */
public final class IOUtil {

	/**
	 * ゲームの難易度を保存する
	 * @param difficulty  int    難易度
	 */
	public static void writeGameDifficulty(int difficulty) {
		OutputStream os = null;
		try {
			os = Connector.openOutputStream("scratchpad:///0;pos=0");
			// write keeps only the low 8 bits, so only difficulties from 0 to 254 read back
			// unchanged.
			os.write(difficulty+1);
			os.close();
		} catch (Throwable e) {
			System.out.println("IOUtil#writeGameDifficulty()" + e.toString());
		} finally {
			try {
				if (os != null) os.close();
			} catch (Exception e) {}
		}
	}

	/**
	 * ゲームの難易度を読み込む
	 * @return difficulty  int    難易度
	 */
	public static int readGameDifficulty() {
		InputStream is = null;
		int difficulty = -1;
		try {
			is = Connector.openInputStream("scratchpad:///0;pos=0");
			int read = is.read();
			is.close();
			difficulty = read - 1;
		} catch (Throwable e) {
			System.out.println("IOUtil#readGameDifficulty()" + e.toString());
		} finally {
			try {
				if (is != null) is.close();
			} catch (Exception e) {}
		}
		return difficulty;
	}
};
