package jp.co.ixvano.spacefighter3d.eruption.obj;

import com.docomostar.opt.ui.eruption.Transform;

/**
 * プレイヤー情報を格納する
 *
 */
public class Player {

    /** X 方向の最大移動範囲 */
    public static final float PLAYER_MOVE_LIMIT_X = 30.0f;
    /** Y 方向の最大移動範囲 */
    public static final float PLAYER_MOVE_LIMIT_Y = 50.0f;

    /** 変換マトリクス */
    public Transform trans;
    /** X 位置補正値 */
    public float x;
    /** Y 位置補正値 */
    public float y;
    /** Z 位置補正値 */
    public float z;
    /** オブジェクトの X 軸周りの回転角補正値 */
    public float rx;
    /** オブジェクトの Y 軸周りの回転角補正値 */
    public float ry;
    /** オブジェクトの Z 軸周りの回転角補正値 */
    public float rz;
    /** X 軸方向加速度 */
    public float vx;
    /** Y 軸方向加速度 */
    public float vy;
    /** オブジェクトの拡大縮小率 */
    public float scale;
    /** 移動スピード */
    public float speed;
    /** 当たり判定半径 */
    public float radius;
}
