/*
 * Checks BMP's width, height and pixel decoding on a 5 × 3 resource, after a game has been
 * started.
 */
package jp.co.ixvano.spacefighter3d.ogl.obj;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import jp.co.ixvano.spacefighter3d.TestPhone;
import org.junit.jupiter.api.Test;

class BMPTest {
	@Test
	void paddedRowsOf24BitBitmapDecodeTopDownAsRgb() throws Exception {
		TestPhone.start(-1);
		// 5 x 3, rows of 15 bytes + 1 pad byte 0xee, bottom row first, B G R
		BMP bmp = new BMP("bmp_5x3.bmp");
		assertEquals(5, bmp.getWidth());
		assertEquals(3, bmp.getHeight());
		// getPixel is expected to give rows top-down as R, G, B ints. Pixel (x, y) has red 10x + y
		// + 1, green 100 + 10x + y and blue 200 + 10x + y, so a wrong row order, channel order or
		// pad handling changes the array.
		int[] rgb = new int[5 * 3 * 3];
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 5; x++) {
				int i = (y * 5 + x) * 3;
				rgb[i] = 10 * x + y + 1;
				rgb[i + 1] = 100 + 10 * x + y;
				rgb[i + 2] = 200 + 10 * x + y;
			}
		}
		assertArrayEquals(rgb, bmp.getPixel());
	}
}
