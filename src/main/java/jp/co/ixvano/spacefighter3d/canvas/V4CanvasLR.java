/*
 * Draws the space fighter game as a stereoscopic pair. Each frame renders the same scene twice,
 * into two off-screen images seen from two eye cameras, then scales the middle of each image into
 * the two halves of the screen. Construction runs init (models, textured planes, light), then
 * setting (object reset and camera/surface setup), resets PlayData, starts the loop thread and
 * starts the timer. The stage-setup methods create player, enemy, meteo and capsule; move advances
 * them and builds their transforms; draw only reads those transforms. The eye transforms and
 * surface sizes depend on SettingData's view direction, so settingTrans3D must run before draw.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import com.docomostar.opt.ui.stereoscope.StereoScope;
import com.docomostar.ui.Display;
import com.docomostar.ui.Graphics;
import com.docomostar.ui.Image;
import com.docomostar.ui.graphics3d.Graphics3D;
import com.docomostar.ui.graphics3d.Group;
import com.docomostar.ui.graphics3d.Light;
import com.docomostar.ui.graphics3d.Object3D;
import com.docomostar.ui.graphics3d.Primitive;
import com.docomostar.ui.graphics3d.Texture;
import com.docomostar.ui.util3d.Transform;
import com.docomostar.ui.util3d.Vector3D;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;

import jp.co.ixvano.spacefighter3d.common.AnimeFrame;
import jp.co.ixvano.spacefighter3d.common.Common;
import jp.co.ixvano.spacefighter3d.common.GameTimer;
import jp.co.ixvano.spacefighter3d.common.PlayData;
import jp.co.ixvano.spacefighter3d.common.SettingData;
import jp.co.ixvano.spacefighter3d.util.Util;
import jp.co.ixvano.spacefighter3d.v4.obj.Capsule;
import jp.co.ixvano.spacefighter3d.v4.obj.Enemy;
import jp.co.ixvano.spacefighter3d.v4.obj.Meteo;
import jp.co.ixvano.spacefighter3d.v4.obj.Player;

/**
 * V4向けクラス（描画を左右に分けて描画する）
 */
public class V4CanvasLR extends GamePlayCanvas {

	// 左右描画用
	private Image tmpL = null;
	/**
	 * Per-eye surfaces (tmpL left, tmpR right), both recreated by settingTrans3D at
	 * stereoBaseWidth by stereoBaseHeight, so calling setting again replaces them.
	 */
	private Image tmpR = null;
	/**
	 * Graphics of the two surfaces, fetched again at the start of every draw; g3dL and g3dR are
	 * the same objects cast to Graphics3D.
	 */
	private Graphics gL = null;
	private Graphics gR = null;
	private  Graphics3D g3dL = null;
	private  Graphics3D g3dR = null;

	// 交点
	private static final float DISAPPEAR_POINT_X = 50;
	/**
	 * Spawn box: nextInt(100) and nextInt(200) give 0..99 and 0..199, so new objects get x in
	 * -49..50, y in -99..100 and z in -999..-800.
	 */
	private static final float DISAPPEAR_POINT_Y = 100;
	private static final float DISAPPEAR_POINT_Z = -800;
	/**
	 * An object whose z has reached -75 or more is sent back into the spawn box by the move
	 * methods.
	 */
	private static final float VANISH_POINT_Z = -75;

	// 基本値
	private static final int VIEW_Z = 100;
	/**
	 * NEAR_Z, FAR_Z and CAMERA_ANGLE go to setPerspectiveView on both eyes every frame; VIEW_Z is
	 * the z of the shared view camera.
	 */
	private static final float NEAR_Z = 140;
	private static final float FAR_Z = 1400;
	private static final float CAMERA_ANGLE = 45;
	/**
	 * RANGE is the z of the target each eye looks at; OFFSET is the base eye spacing that
	 * settingTrans3D scales.
	 */
	private static final float RANGE = 400;
	private static final float OFFSET = 0.9f;

	// 3Dオブジェクトにかける変換
	private Transform tr_l_offset;
	/**
	 * Eye camera transforms, computed once in settingTrans3D and handed to setTransform every
	 * frame.
	 */
	private Transform tr_r_offset;

	/**
	 * Size of each per-eye surface; the height is set to 768 in both split styles.
	 */
	private int stereoBaseWidth;
	private int stereoBaseHeight;

	// ３Ｄオブジェクト表示関連
	private Group[] groups = null;
	/**
	 * White directional light, set up at the end of init and added to both eyes each frame.
	 */
	private Light light;

	//------------------------------------------
	// 背景
	//------------------------------------------
	private Primitive back = null;
	private Transform transBack;
	/**
	 * The background is a 1200 by 1200 plane that transBack places at z -1200.
	 */
	private static final int BACK_PLANE_SIZE = 1200;
	private static final float BACK_POINT_Z = -1200;

	//------------------------------------------
	// ベース表示
	//------------------------------------------
	// ベース
	private Primitive[] base = null;
	/**
	 * Each base half is 40 wide and 20 high; drawBase centres them at x -20 and x 20, so they span
	 * -40..0 and 0..40 and meet at x 0.
	 */
	private static int BASE_PLANE_SIZE = 10 * 2;
	private static final float BASE_POINT_Z = -50.1f;
	/**
	 * Digits and energy icons sit at z -50.0, 0.1 in front of the base at -50.1, so they draw over
	 * it.
	 */
	private static final float NUMBER_Z_DIFF = 0.1f;

	// 時間数字表示(プリミティブ）
	private Primitive[] timePrim = null;
	/**
	 * Each digit plane is 3 wide and 6 high, and drawTime steps 3 units per character.
	 */
	private static final int NUMBER_PLANE_SIZE = 3;

	// エネルギーアイコン
	private Primitive energy = null;
	/**
	 * Energy icons are 3 by 3 and drawEnergy spaces them 3.6 apart.
	 */
	private static final int ENERGY_PLANE_SIZE = 3;

	// ダメージエフェクト
	private Primitive[] effect = null;
	/**
	 * The explosion plane sits at z -51.1, one unit behind the base, and is 150 units square.
	 */
	private static final float EFFECT_Z_DIFF = -1.0f;
	private static final int EFFECT_PLANE_SIZE = 150;

	// ゲームオブジェクト
	private Player player;
	/**
	 * Array lengths come from columns 0, 1 and 2 of Common.GAME_OBJECT_NUM_TABLE for the stage.
	 */
	private Enemy[] enemy;
	private Meteo[] meteo;
	private Capsule[] capsule;

	// ゲームオーバー演出用スプライトのアニメフレームテーブル
	private static final int[] ANIME_FRAME_TABLE = {Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME};


	/**
	 * コンストラクタ.
	 */
	public V4CanvasLR() throws Throwable {
		// init creates random and timer, which the later steps use. Errors in this block go to
		// showErrorDialog instead of out of the constructor.
		try {
			// 初期化
			init();

			// ゲームセッティング
			setting();

			// ゲームデータを初期化（ゲームが始まった際にリセットされるもの）
			PlayData.init();

			// ゲームループを開始する
			new Thread(this).start();

			// タイマーを開始する
			timer.start(System.currentTimeMillis());
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR()", e);
		}
	}

	/**
	 * 初期化を行う.
	 */
	void init() {
		// A model or texture that fails to load is reported by a dialog and can leave a null slot
		// in groups; draw checks each slot before rendering it.
		try {
			// ライトセット
			light = new Light();

			transBack = new Transform();

			// ランダムオブジェクトの生成
			random = new Random();

			// タイマーを生成
			timer = new GameTimer();

			// ゲームオーバー演出用フレーム
			gameoverAnime = new AnimeFrame(ANIME_FRAME_TABLE);

			// ３Ｄオブジェクト
			groups = new Group[4];
			// groups has four slots, so the Common KIND_MODEL constants must lie in 0..3.
			groups[Common.KIND_MODEL_FIGHTER_BLACK] = modelLoad("v4_fighter_black.d4d");
			groups[Common.KIND_MODEL_FIGHTER_RED] = modelLoad("v4_fighter_red.d4d");
			groups[Common.KIND_MODEL_METEO] = modelLoad("v4_meteo.d4d");
			groups[Common.KIND_MODEL_CAPSULE] = modelLoad("v4_capsule.d4d");

			// 背景
			back = settingPlane(256, 256, BACK_PLANE_SIZE, BACK_PLANE_SIZE, "back.bmp", 0);
			// The background transform is fixed here and reused unchanged every frame.
			transBack.setIdentity();
			transBack.translate(0.0f, 0.0f, BACK_POINT_Z);

			// ベース
			base = new Primitive[2];// 0:左　1:右
			// Index 0 is the left half and index 1 the right; each maps a 256 by 128 texture onto
			// a 40 by 20 plane.
			base[0] = settingPlane(256, 128, (BASE_PLANE_SIZE * 2), BASE_PLANE_SIZE, "base_left.bmp", 0);
			base[1] = settingPlane(256, 128, (BASE_PLANE_SIZE * 2), BASE_PLANE_SIZE, "base_right.bmp", 0);

			// 時間数字
			timePrim = new Primitive[11];// 0:0　1:1　2:2 ・・・ 9:9  10:colon(:)
			// Indices 0..9 hold time_0 to time_9, so a digit's value is its index, and index 10
			// holds the colon; drawTime relies on this layout.
			for (int i = 0; i < timePrim.length - 1; i++) {
				timePrim[i] = settingPlane(16, 32, NUMBER_PLANE_SIZE, NUMBER_PLANE_SIZE * 2, "time_" + i + ".bmp", 0);
			}
			timePrim[timePrim.length - 1] = settingPlane(16, 32, NUMBER_PLANE_SIZE, NUMBER_PLANE_SIZE * 2, "time_colon.bmp", 0);

			// エネルギーアイコン
			energy = settingPlane(16, 16, ENERGY_PLANE_SIZE, ENERGY_PLANE_SIZE, "energy.bmp", 0);

			// 爆発エフェクト
			effect = new Primitive[3];
			// The three explosion frames; drawEffect indexes them by gameoverAnime's key frame, so
			// that frame must stay in 0..2.
			effect[0] = settingPlane(256, 256, EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "bomb_1.bmp", 0);
			effect[1] = settingPlane(256, 256, EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "bomb_2.bmp", 0);
			effect[2] = settingPlane(256, 256, EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "bomb_3.bmp", 0);

			//  ライト
			light = new Light();
			// The light is white at intensity 1.0, pointing along (0, 0, -1).
			light.setMode(129);
			light.setColor(0xFFFFFF);
			light.setIntensity(1.0f);
			light.setVector(new Vector3D(0.0f, 0.0f, -1.0f));
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#init()", e);
		}
	}

	/**
	 * ゲームセッティング.
	 */
	void setting() {
		// settingTrans3D runs after the object data is built. It rereads the view direction and
		// binocular level, so a changed setting takes effect here.
		try {
			// 各オブジェクトの参照をリリースし初期化し直す
			player = null;
			enemy = null;
			meteo = null;
			capsule = null;

			// ガベージコレクトを呼ぶ
			Runtime.getRuntime().gc();

			// ゲーム開始時の共通データなどをセット
			settingObjectData();

			// カメラ、角度、ビジョンなどセット
			settingTrans3D();
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#setting()", e);
		}
	}

	/**
	 * カメラ、角度、ビジョンなどをセット.
	 */
	private void settingTrans3D() {
		// ビュー、アングル（角度）セット
		// 立体キャリブレーション
		float mid_offset = OFFSET / StereoScope.getResolutionRate() * ((float)SettingData.getBinocularVision() / StereoScope.getMaxIntensityLevel());

		// mid_offset is the eye shift on each side: OFFSET over the resolution rate, times the
		// binocular level as a share of the maximum. For example, rate 1 and level 5 of 10 give
		// 0.9 × 0.5 = 0.45, so the eyes sit 0.9 apart. The float cast stops the level ratio from
		// becoming an integer division.
		Vector3D eye_pos_l;
		Vector3D eye_pos_r;
		Vector3D direction;
		Vector3D up;

		// The vertical style moves the eyes apart along x and the other style along y; in both,
		// each eye looks toward (0, 0, RANGE) with up set to -y.
		if (SettingData.getViewDirection() == Common.STEREOSCOPIC_STYLE_VERTICAL) {
			eye_pos_l = new Vector3D(-mid_offset, 0.0f, 0.0f);
			eye_pos_r = new Vector3D(mid_offset, 0.0f, 0.0f);
			direction = new Vector3D(0.0f, 0.0f, RANGE);
			up = new Vector3D(0.0f, -1.0f, 0.0f);
		} else {
			eye_pos_l = new Vector3D(0.0f, -mid_offset,  0.0f);
			eye_pos_r = new Vector3D(0.0f, mid_offset, 0.0f);
			direction = new Vector3D(0.0f, 0.0f, RANGE);
			up = new Vector3D(0.0f, -1.0f, 0.0f);
		}

		tr_l_offset = new Transform();
		tr_r_offset = new Transform();
		tr_l_offset.lookAt(eye_pos_l, direction, up);
		tr_r_offset.lookAt(eye_pos_r, direction, up);

		// Shared view camera at z 100 looking toward z -100 with +y up; each eye offset is
		// combined with its own copy of it.
		Transform view = new Transform();
		view.lookAt(new Vector3D(0.0f, 0.0f, VIEW_Z), new Vector3D(0.0f, 0.0f, -100.0f), new Vector3D(0.0f, 1.0f, 0.0f));

		Transform trl = new Transform(view);
		Transform trr = new Transform(view);
		tr_l_offset.multiply(trl);
		tr_r_offset.multiply(trr);

		// Each eye is scaled by 1 / resolution rate along the axis the screen is split on, x for
		// vertical and y for horizontal; a rate of 2 halves that axis. If the view direction
		// matches neither style, neither branch runs and the surfaces below keep the previous
		// width and height.
		float reciprocalResolution = 1.0f / StereoScope.getResolutionRate();
		if (SettingData.getViewDirection() == Common.STEREOSCOPIC_STYLE_VERTICAL) {
			System.out.println("画面縦");
			tr_l_offset.scale(reciprocalResolution, 1.0f, 1.0f);
			tr_r_offset.scale(reciprocalResolution, 1.0f, 1.0f);
			stereoBaseWidth = getWidth();
			stereoBaseHeight = 768;

			// Tells StereoScope which split layout the composed frame uses.
			StereoScope.setStereoscopicStyle(Common.STEREOSCOPIC_STYLE_VERTICAL);
		} else if (SettingData.getViewDirection()  == Common.STEREOSCOPIC_STYLE_HORIZONTAL) {
			System.out.println("画面横");
			tr_l_offset.scale(1.0f, reciprocalResolution, 1.0f);
			tr_r_offset.scale(1.0f, reciprocalResolution, 1.0f);
			stereoBaseWidth = getWidth();
			stereoBaseHeight = 768;

			StereoScope.setStereoscopicStyle(Common.STEREOSCOPIC_STYLE_HORIZONTAL);
		}

		// 左右用描画用サーフェイス
		tmpL = Image.createImage(stereoBaseWidth, stereoBaseHeight);
		tmpR = Image.createImage(stereoBaseWidth, stereoBaseHeight);
	}

	/**
	 * プレイヤーに関する初期化をする.
	 * @param stage ステージ
	 */
	void settingPlayer(int stage) {
		// The player starts at (0, 0, -100), turned 180 degrees about Y, with a hit radius of 10.
		// Each input tick moves it by speed, 1 unit per pressed axis; movePlayer rebuilds
		// transFigure from these fields.
		try {
			// プレイヤーの座標・ステータスを設定
			player = new Player();
			player.transFigure = new Transform();

			// プレイヤー機の原点
			player.x = 0;
			player.y = 0;
			player.z = -100.f;

			// Y軸回転角を設定
			player.ry = 180;

			// 当たり判定
			player.radius = 10;

			// プレイヤー操作による移動値
			player.vx = 1;
			player.vy = 0;
			player.speed = 1;
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#settingPlayer()", e);
		}
	}

	/**
	 * エネミーに関する初期化をする.
	 * @param stage ステージ
	 */
	void settingEnemy(int stage) {
		// speed is 2 × (1..5), so 2, 4, 6, 8 or 10 units per tick. For example, an enemy spawned
		// at z -999 with speed 2 takes (999 - 75) / 2 = 462 ticks to reach the respawn line.
		try {
			// エネミー群を生成する
			enemy = new Enemy[Common.GAME_OBJECT_NUM_TABLE[stage][0]];

			// エネミーの初期位置を設定する
			// 配列の数だけループする
			for (int i = 0; i < enemy.length; i++) {
				enemy[i] = new Enemy();

				enemy[i].x = DISAPPEAR_POINT_X - 1.0f *random.nextInt(100);
				enemy[i].y = DISAPPEAR_POINT_Y - 1.0f *random.nextInt(200);
				enemy[i].z = DISAPPEAR_POINT_Z - 1.0f *random.nextInt(200);

				enemy[i].speed = 2.0f * (random.nextInt(5) + 1);

				// 判定
				enemy[i].radius = 8;

				// 位置移動
				enemy[i].trans = new Transform();
			}
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#settingEnemy()", e);
		}
	}

	/**
	 * 隕石に関する初期化をする.
	 * @param stage ステージ
	 */
	void settingMeteo(int stage) {
		// Meteors use column 1 of the table, a hit radius of 15 and a starting X angle of 0;
		// moveMeteo advances rx by the meteor's speed.
		try {
			// メテオ群を生成する
			meteo = new Meteo[Common.GAME_OBJECT_NUM_TABLE[stage][1]];

			// 隕石の初期位置を設定する
			// 配列の数だけループする
			for (int i = 0; i < meteo.length; i++) {
				meteo[i] = new Meteo();

				meteo[i].x = DISAPPEAR_POINT_X - 1.0f *random.nextInt(100);
				meteo[i].y = DISAPPEAR_POINT_Y - 1.0f *random.nextInt(200);
				meteo[i].z = DISAPPEAR_POINT_Z - 1.0f *random.nextInt(200);

				meteo[i].speed = 2.0f * ( random.nextInt(5) + 1);

				// 当たり判定
				meteo[i].radius = 15;

				// 位置移動
				meteo[i].rx = 0;
				meteo[i].trans = new Transform();
			}
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#settingMeteo()", e);
		}
	}

	/**
	 * Capsules use column 2 of the table. They start at random X and Z angles of 0..179 and turn
	 * by srx (4..9) and srz (0..9) degrees per tick; their model is drawn at 8 times its size.
	 */
	void settingCapsule(int stage) {
		try {
			// カプセル群を生成する
			capsule = new Capsule[Common.GAME_OBJECT_NUM_TABLE[stage][2]];

			// カプセルの初期位置を設定する
			// 配列の数だけループする
			for (int i = 0; i < capsule.length; i++) {
				capsule[i] = new Capsule();

				capsule[i].x = DISAPPEAR_POINT_X - 1.0f *random.nextInt(100);
				capsule[i].y = DISAPPEAR_POINT_Y - 1.0f *random.nextInt(200);
				capsule[i].z = DISAPPEAR_POINT_Z - 1.0f *random.nextInt(200);

				capsule[i].speed = 2.0f * ( random.nextInt(5) + 1);

				// 当たり判定
				capsule[i].radius = 10;

				// 位置移動
				capsule[i].rx = random.nextInt(180);
				capsule[i].rz = random.nextInt(180);
				capsule[i].srx = 4 + random.nextInt(6);
				capsule[i].srz = random.nextInt(10);

				capsule[i].scale = 8;

				capsule[i].trans = new Transform();
			}
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#settingCapsule()", e);
		}
	}

	/**
	 * キャンバス描画.
	 * @param g
	 */
	public void draw(Graphics g) {
		// Both eyes get the same sequence of render calls, in the same order, so the two images
		// differ only by camera.
		try {
			gL = tmpL.getGraphics();
			gR = tmpR.getGraphics();

			// The cast relies on the platform giving image graphics that also implement
			// Graphics3D.
			g3dL = (Graphics3D) gL;
			g3dR = (Graphics3D) gR;

			// 3D環境を初期化
			// シーンにクリッピング矩形・カメラ・ライトを設定
			init3DEnvironment(g3dL, g3dR);

			// 背景
			g3dL.renderObject3D(back, transBack);
			g3dR.renderObject3D(back, transBack);

			// プレイヤー
			if (groups[Common.KIND_MODEL_FIGHTER_BLACK] != null) {
				// The player is hidden while the game-over animation plays; the explosion drawn
				// below takes its place.
				if (isGameOverAnime == false) {
					g3dL.renderObject3D(groups[Common.KIND_MODEL_FIGHTER_BLACK], player.transFigure);
				}
				if (isGameOverAnime == false) {
					g3dR.renderObject3D(groups[Common.KIND_MODEL_FIGHTER_BLACK], player.transFigure);
				}
			}
			// エネミー
			if (groups[Common.KIND_MODEL_FIGHTER_RED] != null) {
				// player, enemy, meteo and capsule must already exist; a null here is caught and
				// reported by the dialog.
				for (int i = 0; i < enemy.length; i++) {
					g3dL.renderObject3D(groups[Common.KIND_MODEL_FIGHTER_RED], enemy[i].trans);
					g3dR.renderObject3D(groups[Common.KIND_MODEL_FIGHTER_RED], enemy[i].trans);
				}
			}
			// 隕石
			if (groups[Common.KIND_MODEL_METEO] != null) {
				for (int i = 0; i < meteo.length; i++) {
					g3dL.renderObject3D(groups[Common.KIND_MODEL_METEO], meteo[i].trans);
					g3dR.renderObject3D(groups[Common.KIND_MODEL_METEO], meteo[i].trans);
				}
			}
			// カプセル
			if (groups[Common.KIND_MODEL_CAPSULE] != null) {
				for (int i = 0; i < capsule.length; i++) {
					g3dL.renderObject3D(groups[Common.KIND_MODEL_CAPSULE], capsule[i].trans);
					g3dR.renderObject3D(groups[Common.KIND_MODEL_CAPSULE], capsule[i].trans);
				}
			}

			//------------------------------------------
			// 情報ベース描画
			//------------------------------------------
			if (Common.isShowInfo) {
				// ベース
				drawBase(g3dL);
				drawBase(g3dR);

				// 時間数字
				drawTime(g3dL, timer.getTimeSecond());
				// Both eyes show the same second value.
				drawTime(g3dR, timer.getTimeSecond());

				// エネルギーアイコン
				drawEnergy(g3dL);
				drawEnergy(g3dR);
			}

			//------------------------------------------
			// ゲームオーバー演出描画
			//------------------------------------------
			// ダメージエフェクト描画
			if (isGameOverAnime) {
				drawEffect(g3dL);
				drawEffect(g3dR);
			}

			// Flushing writes the queued 3D rendering into each image before the images are copied
			// to the screen.
			g3dL.flushBuffer();
			g3dR.flushBuffer();

			// In the vertical style, each eye's middle strip is copied into one screen half:
			// source x from width/4, width/2 wide, full height. For example, width 480 copies x
			// 120..360 to 0..240 (left eye) and 240..480 (right eye). The horizontal style does
			// the same with the middle 192..576 rows into the top and bottom halves.
			if (SettingData.getViewDirection() == Common.STEREOSCOPIC_STYLE_VERTICAL) {
				g.drawScaledImage(	tmpL,
									0, 0, stereoBaseWidth / 2, stereoBaseHeight,
									stereoBaseWidth / 4, 0, stereoBaseWidth / 2, stereoBaseHeight);
				g.drawScaledImage(	tmpR,
									stereoBaseWidth / 2, 0, stereoBaseWidth / 2, stereoBaseHeight,
									stereoBaseWidth / 4, 0, stereoBaseWidth / 2, stereoBaseHeight);
			} else if (SettingData.getViewDirection()  == Common.STEREOSCOPIC_STYLE_HORIZONTAL) {
				g.drawScaledImage(	tmpL,
									0, 0, stereoBaseWidth, stereoBaseHeight / 2,
									0, stereoBaseHeight / 4, stereoBaseWidth, stereoBaseHeight / 2);
				// The bottom half starts at getHeight()/2, not at stereoBaseHeight/2.
				g.drawScaledImage(	tmpR,
									0, getHeight() / 2, stereoBaseWidth, stereoBaseHeight / 2,
									0, stereoBaseHeight / 4, stereoBaseWidth, stereoBaseHeight / 2);
			}
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#draw()", e);
		}

	}

	/**
	 * 3D環境を初期化・シーンにクリッピング矩形・カメラ・ライトを設定.
	 * @param g3dL
	 * @param g3dR
	 */
	private void init3DEnvironment(Graphics3D g3dL, Graphics3D g3dR) {
		// Runs on every frame: it sets a full-canvas clip, the perspective, each eye's own camera
		// and the shared light.
		try {
			// クリッピング矩形を設定
			g3dL.setClipRectFor3D(0, 0, getWidth(), getHeight());
			g3dR.setClipRectFor3D(0, 0, getWidth(), getHeight());

			g3dL.setPerspectiveView(NEAR_Z, FAR_Z, CAMERA_ANGLE);
			g3dR.setPerspectiveView(NEAR_Z, FAR_Z, CAMERA_ANGLE);

			// カメラをシーンにセット
			g3dL.setTransform(tr_l_offset);
			g3dR.setTransform(tr_r_offset);

			// ライトをシーンに追加
			g3dL.addLight(light, null);
			g3dR.addLight(light, null);
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#init3DEnvironment()", e);
		}
	}

	//------------------------------------------
	// 描画関連
	//------------------------------------------
	/**
	 * 時間描画.
	 * @param g3d
	 * @param second
	 */
	private void drawTime(Graphics3D g3d, int second) {
		// Character i, counting from 1, is centred at x 12 + 3i, so a five-character string such
		// as "01:23" lands at 15, 18, 21, 24 and 27, at y 57.6 and z -50.0. Any character that is
		// neither a colon nor a digit makes parseInt throw, which the dialog reports.
		try {
			String timeStr = Util.toTimeString(second);
			String code;
			Transform tmpTr = new Transform();

			for (int i = 1; i <= timeStr.length(); i++) {

				code = timeStr.substring(i - 1, i);
				tmpTr.setIdentity();
				tmpTr.translate(12.0f + (NUMBER_PLANE_SIZE * i), 57.600002f, BASE_POINT_Z + NUMBER_Z_DIFF);

				if (code.equals(":") == false) {
					g3d.renderObject3D(timePrim[Integer.parseInt(code)], tmpTr);
				} else {
					g3d.renderObject3D(timePrim[10], tmpTr);
				}
			}
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#drawTime()", e);
		}
	}

	/**
	 * エネルギー描画.
	 * @param g3d
	 */
	private void drawEnergy(Graphics3D g3d) {
		// currentEnergyNum icons are drawn at x -18 + 3.6i, giving -14.4, -10.8, -7.2 and so on; a
		// count of zero or less draws nothing.
		try {
			Transform tmpTr = new Transform();

			for (int i = 1; i <= currentEnergyNum ; i++) {
				tmpTr.setIdentity();
				tmpTr.translate(-18.0f + ENERGY_PLANE_SIZE * 1.2f * i, 52.5f, BASE_POINT_Z + NUMBER_Z_DIFF);
				g3d.renderObject3D(energy, tmpTr);
			}

		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#drawEnergy()", e);
		}
	}

	/**
	 * ベース描画.
	 * @param g3d
	 */
	private void drawBase(Graphics3D g3d) {
		// One transform is reused: it is reset before each half, left centred at (-20, 60) and
		// right at (20, 60), both at z -50.1.
		try {
			Transform tmpTr = new Transform();
			tmpTr.setIdentity();
			tmpTr.translate(-BASE_PLANE_SIZE, BASE_PLANE_SIZE * 3, BASE_POINT_Z);

			g3d.renderObject3D(base[0], tmpTr);

			tmpTr.setIdentity();
			tmpTr.translate(BASE_PLANE_SIZE, BASE_PLANE_SIZE * 3, BASE_POINT_Z);

			g3d.renderObject3D(base[1], tmpTr);

		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#drawBase()", e);
		}
	}

	/**
	 * エフェクト描画.
	 * @param g3d
	 */
	private void drawEffect(Graphics3D g3d) {
		// A key frame of -1 draws nothing; any other value indexes effect directly.
		try {
			Transform tmpTr = new Transform();
			tmpTr.setIdentity();
			tmpTr.translate(0.0f, 0.0f, BASE_POINT_Z + EFFECT_Z_DIFF);
			int keyFrame = gameoverAnime.getKeyFrame();

			if (keyFrame != -1) {
				g3d.renderObject3D(effect[keyFrame], tmpTr);
			}
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#drawEffect()", e);
		}
	}

	/**
	 * 入力を行う.
	 */
	void input() {
		// getKeypadState returns a bitmask of held keys. Up wins over down and left wins over
		// right, but the two axes are handled separately, so diagonals work. Each coordinate is
		// clamped to plus or minus Player's move limits.
		try {
			int pushKey = getKeypadState();

			//------------------------------------------
			// 上下の処理
			//------------------------------------------
			// 上
			if (isPress(Display.KEY_UP, pushKey)) {
				// Y軸移動
				player.y += player.speed;
				if (player.y >= Player.PLAYER_MOVE_LIMIT_Y) {
					player.y = Player.PLAYER_MOVE_LIMIT_Y;
				}
			} else if (isPress(Display.KEY_DOWN, pushKey)) {
				// Y軸移動
				player.y -= player.speed;
				if (player.y <= -Player.PLAYER_MOVE_LIMIT_Y) {
					player.y = -Player.PLAYER_MOVE_LIMIT_Y;
				}
			}

			//------------------------------------------
			// 左右の処理
			//------------------------------------------
			// 左
			if (isPress(Display.KEY_LEFT, pushKey)) {
				// X軸移動
				player.x -= player.speed;
				if (player.x <= -Player.PLAYER_MOVE_LIMIT_X) {
					player.x = -Player.PLAYER_MOVE_LIMIT_X;
				}
			} else if (isPress(Display.KEY_RIGHT, pushKey)) {
				// X軸移動
				player.x += player.speed;
				if (player.x >= Player.PLAYER_MOVE_LIMIT_X) {
					player.x = Player.PLAYER_MOVE_LIMIT_X;
				}
			}
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#input()", e);
		}

	}

	/**
	 * キーが押されているかを返す.
	 * @param key	ここで指定されたキーコードのキーが
	 * @param pushKey 	ここで指定された値に押されているかどうかを返す
	 * @return
	 */
	private boolean isPress(int key, int pushKey) {
		// Tests bit number key of the mask; for example key 3 tests the value 8.
		if (((1 << key) & (pushKey)) != 0) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 動作を行う.
	 * 各オブジェクトの動作処理
	 */
	void move() {
		// The player's transform is rebuilt first; each other mover checks collisions against
		// player.x, player.y and player.z.
		try {
			movePlayer();
			moveEnemy();
			moveMeteo();
			moveCapsule();
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#move()", e);
		}
	}

	//------------------------------------------
	// 動作関連
	//------------------------------------------
	/**
	 * プレイヤーに関する動作.
	 */
	void movePlayer() {
		// transFigure is built as a translation to the player's position, then a Y rotation by ry,
		// then a uniform scale of 1.
		try {
			player.transFigure.setIdentity();
			player.transFigure.translate(player.x, player.y, player.z);

			Transform temp = new Transform();
			temp.setIdentity();
			temp.rotate(0.0f, 1.0f, 0.0f, player.ry);
			player.transFigure.multiply(temp);


			// スケール変換
			Transform temp2 = new Transform();
			float sc = 1.0f;
			temp2.setIdentity();
			temp2.scale(sc, sc, sc);
			player.transFigure.multiply(temp2);
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#movePlayer()", e);
		}
	}

	/**
	 * エネミーに関する動作.
	 *
	 */
	void moveEnemy() {
		// Each transform is built before z advances, so the collision check below uses the new
		// position, one tick ahead of what is drawn. Every overlapping enemy calls gameOverAnime
		// in the same tick.
		try {
			for (int i = 0; i < enemy.length; i++) {
				enemy[i].trans.setIdentity();

				enemy[i].trans.translate(enemy[i].x, enemy[i].y, enemy[i].z);

				// 回転
				Transform temp1 = new Transform();
				temp1.setIdentity();

				// 移動
				enemy[i].trans.multiply(temp1);

				enemy[i].z += enemy[i].speed;

				// Respawn keeps speed and radius and draws new x, y and z from the spawn box.
				if (enemy[i].z >= VANISH_POINT_Z) {
					enemy[i].x = DISAPPEAR_POINT_X - 1.0f *random.nextInt(100);
					enemy[i].y = DISAPPEAR_POINT_Y - 1.0f *random.nextInt(200);
					enemy[i].z = DISAPPEAR_POINT_Z - 1.0f *random.nextInt(200);
				}

				// 当たり判定
				if (checkObjectCollision(
						player.x,
						player.y,
						player.z,
						player.radius,
						enemy[i].x,
						enemy[i].y,
						enemy[i].z,
						enemy[i].radius)) {

					gameOverAnime();
				}
			}
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#moveEnemy()", e);
		}

	}

	/**
	 * 隕石に関する動作.
	 *
	 */
	void moveMeteo() {
		// Meteors turn about X, Y and Z in that order. rx grows by the meteor's speed and is set
		// to 0 once it reaches 360, so 358 + 4 becomes 0, not 2.
		try {
			for (int i = 0; i < meteo.length; i++) {
				meteo[i].trans.setIdentity();

				meteo[i].trans.translate(meteo[i].x, meteo[i].y, meteo[i].z);

				// 回転
				Transform temp1 = new Transform();
				temp1.setIdentity();

				// X軸回転
				temp1.rotate(1.0f, 0.0f, 0.0f, meteo[i].rx);
				// Y軸回転
				temp1.rotate(0.0f, 1.0f, 0.0f, meteo[i].ry);
				// Z軸回転
				temp1.rotate(0.0f, 0.0f, 1.0f, meteo[i].rz);

				// 移動
				meteo[i].trans.multiply(temp1);

				meteo[i].z += meteo[i].speed;

				if (meteo[i].z >= VANISH_POINT_Z) {
					meteo[i].x = DISAPPEAR_POINT_X - 1.0f *random.nextInt(100);
					meteo[i].y = DISAPPEAR_POINT_Y - 1.0f *random.nextInt(200);
					meteo[i].z = DISAPPEAR_POINT_Z - 1.0f *random.nextInt(200);
				}

				// X軸回転角
				meteo[i].rx = meteo[i].rx + meteo[i].speed;
				if (meteo[i].rx >= 360) {
					meteo[i].rx = 0;
				}

				// 当たり判定
				if (checkObjectCollision(
						player.x,
						player.y,
						player.z,
						player.radius,
						meteo[i].x,
						meteo[i].y,
						meteo[i].z,
						meteo[i].radius)) {

					gameOverAnime();
				}
			}
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#moveMeteo()", e);
		}

	}

	/**
	 * カプセルに関する動作.
	 *
	 */
	void moveCapsule() {
		// A capsule's transform adds an X, Y, Z rotation and a scale of capsule.scale after its
		// translation.
		try {
			for (int i = 0; i < capsule.length; i++) {
				capsule[i].trans.setIdentity();

				capsule[i].trans.translate(capsule[i].x, capsule[i].y, capsule[i].z);

				// 回転
				Transform temp1 = new Transform();
				temp1.setIdentity();

				// X軸回転
				temp1.rotate(1.0f, 0.0f, 0.0f, capsule[i].rx);
				// Y軸回転
				temp1.rotate(0.0f, 1.0f, 0.0f, capsule[i].ry);
				// Z軸回転
				temp1.rotate(0.0f, 0.0f, 1.0f, capsule[i].rz);

				// 移動
				capsule[i].trans.multiply(temp1);

				// スケール変換
				Transform temp2 = new Transform();
				temp2.setIdentity();
				temp2.scale(capsule[i].scale, capsule[i].scale, capsule[i].scale);
				capsule[i].trans.multiply(temp2);

				capsule[i].z += capsule[i].speed;

				if (capsule[i].z >= VANISH_POINT_Z) {
					capsule[i].x = DISAPPEAR_POINT_X - 1.0f *random.nextInt(100);
					capsule[i].y = DISAPPEAR_POINT_Y - 1.0f *random.nextInt(200);
					capsule[i].z = DISAPPEAR_POINT_Z - 1.0f *random.nextInt(200);
				}

				// X軸回転角
				capsule[i].rx = capsule[i].rx + capsule[i].srx;
				// Each angle is reset to 0 once it reaches 360, rather than wrapped by subtracting
				// 360.
				if (capsule[i].rx >= 360) {
					capsule[i].rx = 0;
				}
				// Z軸回転角
				capsule[i].rz = capsule[i].rz + capsule[i].srz;
				if (capsule[i].rz >= 360) {
					capsule[i].rz = 0;
				}

				// 当たり判定
				if (checkObjectCollision(
						player.x,
						player.y,
						player.z,
						player.radius,
						capsule[i].x,
						capsule[i].y,
						capsule[i].z,
						capsule[i].radius)) {

					// Pushing the capsule back to z -800, keeping x and y, ends the overlap, so
					// one capsule does not call recovery on the next tick.
					recovery();
					capsule[i].z = DISAPPEAR_POINT_Z;
				}
			}
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#moveCapsule()", e);
		}

	}


	/**
	 * 追尾アルゴリズム.
	 */
	void movePursuit() {
		// On each call, adds distance(player.x, enemy.x) to every enemy's x; y and z are not
		// touched.
		try {
			for (int i = 0; i < enemy.length; i++) {
				enemy[i].x += distance(player.x, enemy[i].x);
			}
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#movePursuit()", e);
		}
	}


	/**
	 * Builds a flat w by h quad of two triangles, centred on the origin at z 0, textured with
	 * fileName. Texture coordinates are in texels, from (0, 0) to (texW-1, texH-1). On an error
	 * the dialog is shown and whatever was built, possibly null, is returned.
	 */
	private Primitive settingPlane(int texW, int texH, int w, int h, String fileName, int blend) {
		Primitive tmpPrimitive = null;
		Texture tex = null;
		try {
			// プリミティブを生成
			tmpPrimitive = new Primitive(3, 12288, 2);

			// 矩形を構成する3角形の頂点座標・スプライト格納
			int[] spVerCoords = tmpPrimitive.getVertexArray();

			// 矩形を構成する3角形の頂点テクスチャ座標を取得（テクスチャ座標を入れる配列を取り出す）
			int[] spTexCoords = tmpPrimitive.getTextureCoordArray();

			tex = loadTexture(fileName);

			// For example, a 256 by 128 texture gives a corner at (255, 127).
			int tex_w1 = texW - 1;
			int tex_h1 = texH - 1;

			//座標 (0, 0) が左上に来るように値を設定
			spTexCoords[0] = 0;
			spTexCoords[1] = 0;
			spTexCoords[2] = 0;
			spTexCoords[3] = tex_h1;
			spTexCoords[4] = tex_w1;
			spTexCoords[5] = 0;
			spTexCoords[6] = tex_w1;
			spTexCoords[7] = 0;
			spTexCoords[8] = 0;
			spTexCoords[9] = tex_h1;
			spTexCoords[10] = tex_w1;
			spTexCoords[11] = tex_h1;

			// ブレンディングモードを設定
			tmpPrimitive.setBlendMode(blend);

			//プリミティブのパースペクティブコレクションを有効化
			tmpPrimitive.setPerspectiveCorrectionEnabled(true);
			//プリミティブのテクスチャを設定
			tmpPrimitive.setTexture(tex);

			//中心が (0, 0) になるように値を設定
			spVerCoords[0] = -w / 2;
			// Integer division truncates odd sizes: w = 3 puts the vertices at -1 and 1, so the
			// plane spans 2 units.
			spVerCoords[1] = h / 2;
			spVerCoords[2] = 0;
			spVerCoords[3] = -w / 2;
			spVerCoords[4] = -h / 2;
			spVerCoords[5] = 0;
			spVerCoords[6] = w / 2;
			spVerCoords[7] = h / 2;
			spVerCoords[8] = 0;
			spVerCoords[9] = w / 2;
			spVerCoords[10] = h / 2;
			spVerCoords[11] = 0;
			spVerCoords[12] = -w / 2;
			spVerCoords[13] = -h / 2;
			spVerCoords[14] = 0;
			spVerCoords[15] = w / 2;
			spVerCoords[16] = -h / 2;
			spVerCoords[17] = 0;
		} catch (Throwable e) {
			 showErrorDialog("V4CanvasLR#settingPlane()", e);
		}
		return tmpPrimitive;
	}

	/**
	 * Reads a model from the application's own resources. A failed load or cast shows the dialog
	 * and returns null; the stream is closed in finally, and a failed close is ignored.
	 */
	private Group modelLoad(String fileName) {
		InputStream is = null;
		Group group = null;

		try {
			is = Connector.openDataInputStream("resource:///" + fileName);
			// A resource that is not a Group fails this cast, and the catch below reports it.
			group = (Group)Object3D.createInstance(is);

			//プリミティブのパースペクティブコレクションを有効化
			group.setPerspectiveCorrectionEnabled(true);
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#modelLoad()", e);
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException ignore) {}
		}
		return group;
	}

	/**
	 * Like modelLoad, but for a texture: a failure returns null, which settingPlane then passes to
	 * setTexture.
	 */
	private Texture loadTexture(String fileName){

		InputStream is = null;
		Texture texture = null;
		try {
			is = Connector.openInputStream("resource:///" + fileName);
			texture = (Texture)Object3D.createInstance(is);
		} catch (Throwable e) {
			showErrorDialog("V4CanvasLR#loadTexture()", e);
		} finally{
			try {
				if(is != null)is.close();
			} catch (IOException ignore) {}
		}
		return texture;
	}

	/**
	 * イベントを捕捉する.
	 */
	public void receiveEvent(int type, int keyCode) {
		// After the superclass handles the event, releasing key code 0 toggles Common.isShowInfo,
		// which controls whether draw shows the base, timer and energy.
		super.receiveEvent(type, keyCode);

		// 情報表示の切り替え
		if (type == Display.KEY_RELEASED_EVENT && keyCode == 0) {
			Common.setShowInfo(!Common.isShowInfo);
		}

	}

	/**
	 * ダイアログ
	 */
	public void dialogEvent(int dialogNumber, int result) {
		// Passes dialog results straight to the superclass.
		super.dialogEvent(dialogNumber, result);
	}
}
