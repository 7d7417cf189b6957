package jp.co.ixvano.spacefighter3d.v3.obj;

import com.docomostar.opt.ui.j3d.AffineTrans;

/**
 * 敵の状態を格納するクラス
 */
public class Enemy {
	/** 3D上のX座標  */
	public int x;
	/** 3D上のY座標  */
	public int y;
	/** 3D上のZ座標  */
	public int z;
	/** X回転角  */
	public int rx;
	/** Y回転角  */
	public int ry;
	/** Z回転角  */
	public int rz;
	/** 拡大率  */
	public float scale;
	/** 移動スピード  */
	public int speed;
	/** 半径 */
	public float radius;
	/** アフィン変換 */
	public AffineTrans trans;
	/** ループ回数 */
	public int loop;
}
