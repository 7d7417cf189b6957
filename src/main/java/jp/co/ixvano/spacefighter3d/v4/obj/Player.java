/*
 * Plain data holder for the player's state, all public fields and no methods.
 */
package jp.co.ixvano.spacefighter3d.v4.obj;

import com.docomostar.ui.util3d.Transform;

/**
 * プレイヤーオブジェクト
 *
 */
public class Player {
    // プレイヤーの移動範囲
    public static final float PLAYER_MOVE_LIMIT_X = 30.0f;
    /**
     * Both limits are static constants shared by every Player; nothing in this class clamps x or y
     * to them.
     */
    public static final float PLAYER_MOVE_LIMIT_Y = 50.0f;

    // プレイヤーの座標
    public float x, y, z;

    // プレイヤーの回転角
    public float rx, ry, rz;

    // プレイヤーの移動方向
    public float vx, vy;
    public float speed;
    // プレイヤーの当たり判定範囲
    public float radius;

    /**
     * No initial value is set here, so scale starts at Java's default 0.0f.
     */
    public float scale;

    // プレイヤーの描画データ
    public Transform transFigure;
}
