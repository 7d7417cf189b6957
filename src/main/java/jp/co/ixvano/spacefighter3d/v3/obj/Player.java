package jp.co.ixvano.spacefighter3d.v3.obj;

import com.docomostar.opt.ui.j3d.AffineTrans;

/**
 * プレイヤーの状態を格納するクラス
 */
public class Player {
	/** 移動範囲X  */
	public static final int PLAYER_MOVE_LIMIT_X = 300;
	/** 移動範囲Y  */
	public static final int PLAYER_MOVE_LIMIT_Y = 500;
	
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
	/** X座標移動速度  */
	public int vx;
	/** Y座標移動速度  */
	public int vy;
	/** 拡大率  */
	public float scale;
	/** 移動スピード  */
	public int speed;
	/** 半径 */
	public float radius;
	/** アフィン変換 */
	public AffineTrans trans;
};
