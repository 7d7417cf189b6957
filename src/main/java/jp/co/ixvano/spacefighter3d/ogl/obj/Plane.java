package jp.co.ixvano.spacefighter3d.ogl.obj;

import com.docomostar.ui.ogl.ByteBuffer;
import com.docomostar.ui.ogl.FloatBuffer;

/**
 * 平面を格納するクラス
 */
public class Plane {
	/** 表面座標配列 */
	public FloatBuffer verticesBuf;
	/** 表面インデックス配列 */
	public ByteBuffer indicesBuf;
	/** テクスチャ座標配列 */
	public ByteBuffer texCoordsBuf;
	/** ビットマップファイル */
	public BMP bmp;
	/** テクスチャ */
	public ByteBuffer texBuf;
};
