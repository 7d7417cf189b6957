package jp.co.ixvano.spacefighter3d.eruption.obj;

import com.docomostar.opt.ui.eruption.Transform;

/**
 * カプセルアイテムを表すクラス
 *
 */
public class Capsule {

    /** 表示 X 座標 */
    public float x;
    /** 表示 Y 座標 */
    public float y;
    /** 表示 Z 座標 */
    public float z;
    /** オブジェクトの X 軸周りの回転角 */
    public float rx;
    /** オブジェクトの Y 軸周りの回転角 */
    public float ry;
    /** オブジェクトの Z 軸周りの回転角 */
    public float rz;
    /** 加速度 X 回転成分 */
    public float srx;
    /** 加速度 Y 回転成分 */
    public float sry;
    /** 加速度 Z 回転成分 */
    public float srz;
    /** オブジェクトの拡大縮小率 */
    public float scale;
    /** 移動スピード */
    public float speed;
    /** 変換マトリクス */
    public Transform trans;
    /** 当たり判定半径 */
    public float radius;
    /** メインループで処理されたカウント数 */
    public int loop;
}
