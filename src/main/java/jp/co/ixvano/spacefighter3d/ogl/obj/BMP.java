package jp.co.ixvano.spacefighter3d.ogl.obj;

import java.io.DataInputStream;

import javax.microedition.io.Connector;

/**
 * BMP */
public class BMP {
	/** リトルエンディアンかどうか */
	private boolean little_endian = false;
	private int bfSize;
	private int biWidth;
	private int biHeight;
	private int bfOffBits;
	private short biBitCount;
	/**
	 * Holds three ints per pixel in R, G, B order, each 0 to 255; it is only filled when
	 * biBitCount is 24.
	 */
	private int[] pixel; 
	/**
	 * コンストラクタ
	 * @param fileName ファイル名
	 */
	public BMP(String fileName) {
		readData(fileName);
	}
	/**
	 * ファイルの取得
	 */
	private static DataInputStream getFile(String fileName) {
		DataInputStream dis = null;
		try {
			// On failure this returns null, so a caller's next read throws inside its own try
			// block and is printed there.
			dis = Connector.openDataInputStream("resource:///" + fileName);
		} catch (Throwable t) {
			System.out.println("BMP#getFile()" + t.toString());
		}
		return dis;
	}
	/**
	 * ファイルチェック
	 */
	private boolean checkFile(String fileName) {
		DataInputStream dis = null;
		int sizeCnt = 0;
		byte[] bfType = new byte[2];
		try {
			dis = getFile(fileName);
			// ビッグエンディアンチェック
			dis.read(bfType, 0, 2);
			sizeCnt += 2;
			if (new String(bfType).equals("BM")) {
				for (;;) {
					if (dis.read() != -1) {
						sizeCnt +=1;
					} else {
						break;
					}
				}
			} else {
				dis.close();
			}
			dis.close();
			dis = getFile(fileName);
			dis.skipBytes(2);	// bfType skip
			// readInt reads big-endian, so a header stored little-endian mismatches the count; for
			// a 70-byte file, bytes 46 00 00 00 read as 0x46000000, not 70, which sets
			// little_endian.
			bfSize = dis.readInt();
			if (bfSize != sizeCnt) {
				little_endian = true;
			}
			dis.close();
		} catch (Throwable t) {
			System.out.println("BMP#checkFile()" + t.toString());
		}
		return little_endian;
	}
	/**
	 * データの取得
	 */
	private void getData(String fileName) {
		DataInputStream dis = null;
		byte[] tmp4byte = new byte[4];
		byte[] tmp2byte = new byte[2];	
		try {
			dis = getFile(fileName);
			dis.skipBytes(2);		// bfType skip
			if (little_endian) {
				dis.read(tmp4byte, 0, 4);
				bfSize = toInt(tmp4byte);
			} else {
				bfSize = dis.readInt();
			}
			dis.skipBytes(4);		// bfReserved skip
			if (little_endian) {
				dis.read(tmp4byte, 0, 4);
				bfOffBits = toInt(tmp4byte);
			} else {
				bfOffBits = dis.readInt();
			}

			dis.skipBytes(4);		// biSize skip
			if (little_endian) {
				dis.read(tmp4byte, 0, 4);
				biWidth = toInt(tmp4byte);
				dis.read(tmp4byte, 0, 4);
				biHeight = toInt(tmp4byte);
			} else {
				biWidth = dis.readInt();
				biHeight = dis.readInt();
			}

			dis.skipBytes(2);		// biPlanes skip
			if (little_endian) {
				dis.read(tmp2byte, 0, 2);
				// The two bytes are joined low byte first; for example 0x18, 0x00 gives 24.
				biBitCount = (short)(tmp2byte[0] | (tmp2byte[1] << 8));
			} else {
				biBitCount = dis.readShort();	
			}
			dis.close();
		} catch (Throwable e) {
			System.out.println("BMP#getData()" + e.toString());
		}
	}
	/**
	 * データの読み込み
	 */
	private void readData(String fileName) {
		DataInputStream dis = null;
		try {
			// ファイルが読み込めるか
			checkFile(fileName);
			// データの取得
			getData(fileName);
			// パレット形式の場合 (未対応)
			if (biBitCount == 1 | biBitCount == 4 | biBitCount == 8) {
			}
			dis = getFile(fileName);
			// データの読み込み開始位置まで移動
			dis.skipBytes(bfOffBits);
			// 1画素あたりのバイト数 (24bit以外は0)
			int bytesPerPixel = (biBitCount == 24 ? biBitCount/8 : 0); 
            // Each row is padded to a multiple of 4 bytes; for a width of 5, 15 % 4 = 3, so 1 pad
            // byte follows each row.
            int bmpImageByteRightFill = bytesPerPixel * biWidth % 4 == 0 ? 0 : 4 - (bytesPerPixel * biWidth % 4);   //境界埋めバイト数
            pixel = new int[bytesPerPixel * biWidth * biHeight];   //色
			// Rows are stored bottom-up, so the first row read goes to the last row index, which
			// leaves the array top-down.
			for (int i=biHeight -1; i>=0; --i) {
				for (int j=0; j < biWidth + bmpImageByteRightFill; ++j) {
					if (biBitCount == 24) {
						//B,G,Rの順．下から上へのデータ．1画素あたり計3バイト(24bit)
                        if(j < biWidth) {
                            // The file gives B, G, R, so the writes go to offsets 2, 1, 0 to store
                            // R, G, B.
                            pixel[(j+i*biWidth)*bytesPerPixel+2] = dis.read();
                            pixel[(j+i*biWidth)*bytesPerPixel+1] = dis.read();
                            pixel[(j+i*biWidth)*bytesPerPixel+0] = dis.read();
                        } else {
                            //境界埋めバイト分読捨て
                            dis.skipBytes(1);
                        }
					}
				}
			}
			dis.close();
		} catch (Throwable t) {
			System.out.println("BMP#readData()" + t.toString());
		}
	}
	/**
	 * リトルエンディアンのバイト配列をintに変換
	 */
	private int toInt(byte[] buf) {
		// Joins bytes low first, each masked to 0 to 255; for example 46 00 00 00 gives 70.
		return (0xff & buf[0]) | ((0xff & buf[1]) << 8) | ((0xff & buf[2]) << 16) | ((0xff & buf[3]) << 24);
	}
	/**
	 * 画像の横の長さを取得
	 */
	public int getWidth() {
		return biWidth;
	}
	/**
	 * 画像の縦の長さを取得
	 */
	public int getHeight() {
		return biHeight;
	}
	/**
	 * 色の取得
	 */
	public int[] getPixel() {
		return pixel;
	}
}
