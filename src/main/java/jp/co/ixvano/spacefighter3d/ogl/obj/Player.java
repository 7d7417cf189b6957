package jp.co.ixvano.spacefighter3d.ogl.obj;

/**
 * プレイヤーの状態を格納するクラス
 */
public class Player {
	/** 移動範囲X  */
	public static final float PLAYER_MOVE_LIMIT_X = 30.0f;
	/** 移動範囲Y  */
	public static final float PLAYER_MOVE_LIMIT_Y = 50.0f;
	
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
	/** X座標移動速度  */
	public float vx;
	/** Y座標移動速度  */
	public float vy;
	/** 拡大率  */
	public float scale;
	/** 移動スピード  */
	public float speed;
	/** 半径 */
	public float radius;
};
