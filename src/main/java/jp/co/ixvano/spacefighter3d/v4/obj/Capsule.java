/*
 * Plain data holder for one capsule's state, all public fields and no methods: centre position,
 * hit radius, speed, rotation angles, scale and a Transform for drawing.
 */
package jp.co.ixvano.spacefighter3d.v4.obj;

import com.docomostar.ui.util3d.Transform;

/**
 * カプセル
 *
 */
public class Capsule {
    // カプセル状態
    public int loop;

    // カプセルの座標(カプセルの中心)
    public float x, y, z;

    // カプセルの当たり判定範囲
    public float radius;

    // カプセルの移動方向
    public float speed;

    // カプセル描画データ
    public Transform trans;

    // カプセルの回転角度値
    public float rx, ry, rz;
    public float srx, sry, srz;

    // カプセルの大きさ
    public float scale;
}
