package jp.co.ixvano.spacefighter3d.ogl.obj;

import com.docomostar.ui.ogl.ByteBuffer;
import com.docomostar.ui.ogl.FloatBuffer;

/**
 * モデルデータを格納するクラス
 */
public class Model {

	/** 表面座標配列 */
	public FloatBuffer verticesBuf;
	/** 光源座標配列 */
	public FloatBuffer normalsBuf;
	/** テクスチャ座標配列 */
	public FloatBuffer texCoordsBuf;
	/** ビットマップファイル */
	public BMP bmp;
	/** テクスチャ */
	public ByteBuffer texBuf;
	/** 頂点数 */
	public int numVerts;
};
