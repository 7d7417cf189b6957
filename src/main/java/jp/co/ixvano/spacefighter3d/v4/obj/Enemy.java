package jp.co.ixvano.spacefighter3d.v4.obj;

import com.docomostar.ui.util3d.Transform;

/**
 * 敵オブジェクト
 *
 */
public class Enemy {
    // 敵生成状態
    public int loop;

    // 座標
    public float x, y, z;

    // 当たり判定範囲
    public float radius;

    // 移動方向
    public float speed;

    // 描画データ
    public Transform trans;

    // 回転角度値
    public float rx, ry, rz;

    // 大きさ
    public float scale;
}
