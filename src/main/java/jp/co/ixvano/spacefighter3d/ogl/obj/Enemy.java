package jp.co.ixvano.spacefighter3d.ogl.obj;

/**
 * 敵の状態を格納するクラス
 */
public class Enemy {
	/** 3D上のX座標  */
	public float x;
	/** 3D上のY座標  */
	public float y;
	/** 3D上のZ座標  */
	public float z;
	/** X回転角  */
	public float rx;
	/** Y回転角  */
	public float ry;
	/** Z回転角  */
	public float rz;
	/** 拡大率  */
	public float scale;
	/** 移動スピード  */
	public float speed;
	/** 半径 */
	public float radius;

	/** ループ回数 */
	public int loop;
}
