package jp.co.ixvano.spacefighter3d.util;

import com.docomostar.ui.Font;

import java.util.Vector;

/**
 * 汎用ユーティリティ
 *  
 */
public class Util {
	/**
	 * 秒を分秒に変換
	 * @param seconds   int 秒
	 * @return 分秒 (例) 5:20
	 */
	public static String toTimeString(int seconds) {
		int m = seconds / 60;
		// Minutes are not wrapped at 60, and only seconds are padded: 3725 gives "62:05".
		int s = seconds % 60;

		return m + ":" + padding(s, 2);
	}

	/**
	 * パディングを行う
	 * @param n  int      数字
	 * @param digits  int 桁数
	 * @return パディング後の数字
	 */
	private static String padding(int n, int digits) {
		String str = "" + n;
		String buf = "";
		// Numbers that already have that many digits or more are returned unchanged.
		if (str.length() < digits) {
			for (int i = 0; i < digits - str.length(); i++) {
				buf += "0";
			}
		}
		return buf + str;
	}

	/**
	 * 文字列を特定の文字で分割する
	 * @param src  String    分割対象文字列
	 * @param cmp  char      分割する特定の文字
	 * @return 分割後の配列 分割対象文字列が空の場合は{""} nullの場合はnullが返る
	 */
	public static String[] splitLines(String src, char cmp) {
		if (src == null)
			return (null);
		if (src.equals(""))
			return (new String[] {""});
		int pos;

		pos = 0;
		Vector vt = new Vector();
		for (int i = 0; i < src.length(); i++) {
			// Each separator closes a piece, so adjacent separators give empty strings, while a
			// trailing separator adds none: "a,,b," gives {"a", "", "b"}.
			if (src.charAt(i) == cmp) {
				addString(vt, src, pos, i);
				pos = i + 1;
			}
		}
		if (pos < src.length())
			addString(vt, src, pos, src.length());

		String[] s = new String[vt.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = (String) vt.elementAt(i);
		return (s);
	}

	/**
	 * 文字列の長さを解析しデバイス固有の幅で改行する
	 * @param src    String  解析対象文字列
	 * @param width  int     デバイス固有の幅
	 * @return 改行後の文字列
	 */
	public static String[] splitLines(String src, int width) {
		if (src == null)
			return (null);
		if (src.equals(""))
			return (new String[] {""});
		int pos;

		pos = 0;
		Vector vt = new Vector();
		Font f = Font.getDefaultFont();
		while (pos < src.length()) {
			// getLineBreak gives the end index of the line starting at pos. The loop only advances
			// while it returns more than pos.
			int newpos =
				f.getLineBreak(src, pos, src.substring(pos).length(), width);
			addString(vt, src, pos, newpos);
			pos = newpos;
		}

		String[] s = new String[vt.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = (String) vt.elementAt(i);
		return (s);
	}

	/**
	 * 文字列を追加する
	 * @param v    Vector  ベクター
	 * @param src  String  文字列
	 * @param pos  int     開始位置
	 * @param end  int     終了位置
	 */
	public static void addString(Vector v, String src, int pos, int end) {
		// end is exclusive.
		v.addElement(src.substring(pos, end));
	}
}
