/*
 * Runs the in-game 3D scene for a stereoscopic screen by drawing every frame twice, once for each
 * eye, into the two halves of the display. The constructor loads models and textured panels into
 * direct buffers, builds the objects for a stage and starts the game thread and timer. Each step,
 * move() advances enemies, meteors and capsules toward the camera, respawns them far away and
 * tests them against the player; input() moves the player. draw() clears the screen, then
 * drawViewPort() runs twice, each with its own parallax-shifted projection. Object arrays, the
 * random source and the timer are shared fields filled by init() and setting().
 */
package jp.co.ixvano.spacefighter3d.canvas;

import com.docomostar.io.BufferedReader;
import com.docomostar.opt.ui.stereoscope.StereoScope;
import com.docomostar.ui.Display;
import com.docomostar.ui.Graphics;
import com.docomostar.ui.ogl.ByteBuffer;
import com.docomostar.ui.ogl.DirectBufferFactory;
import com.docomostar.ui.ogl.FloatBuffer;
import com.docomostar.ui.ogl.GraphicsOGL;
import com.docomostar.ui.ogl.math.FloatMath;

import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.io.Connector;

import jp.co.ixvano.spacefighter3d.common.AnimeFrame;
import jp.co.ixvano.spacefighter3d.common.Common;
import jp.co.ixvano.spacefighter3d.common.GameTimer;
import jp.co.ixvano.spacefighter3d.common.PlayData;
import jp.co.ixvano.spacefighter3d.common.SettingData;
import jp.co.ixvano.spacefighter3d.ogl.OBJLoader;
import jp.co.ixvano.spacefighter3d.ogl.obj.BMP;
import jp.co.ixvano.spacefighter3d.ogl.obj.Capsule;
import jp.co.ixvano.spacefighter3d.ogl.obj.Enemy;
import jp.co.ixvano.spacefighter3d.ogl.obj.Meteo;
import jp.co.ixvano.spacefighter3d.ogl.obj.Model;
import jp.co.ixvano.spacefighter3d.ogl.obj.Plane;
import jp.co.ixvano.spacefighter3d.ogl.obj.Player;
import jp.co.ixvano.spacefighter3d.util.Util;

/**
 * OpenGL用のキャンバスクラスです.
 * <br>
 * OpenGLCanvasLRクラスは、OpenGLを使用してのゲーム描画を行うキャンバスクラスで、
 * GamePlayCanvasクラスを継承します。
 * OpenGLCanvasLRクラスでは、以下のゲーム要素が存在します。<br>
 * プレイヤー / 敵キャラ / 隕石 / カプセル<br>
 * ゲーム内で動くすべてのオブジェクトのデータ設定やモデルデータの読み込みを行います。<br>
 * 立体視状態は、SettingDataクラスに保持されている立体視状態を取得します。<br>
 */
public class OpenGLCanvasLR extends GamePlayCanvas {
	/**
	 * OpenGLグラフィックスオブジェクト
	 */
	private GraphicsOGL gl = null;

	/**
	 * ビューポート（左_アイ）
	 */
	private static final int VIEW_PORT_LEFT = 0;

	/**
	 * ビューポート（右_アイ）
	 */
	private static final int VIEW_PORT_RIGHT = 1;

	/**
	 * ビューポート（トップ_アイ）
	 */
	private static final int VIEW_PORT_TOP = 2;

	/**
	 * ビューポート（ボトム_アイ）
	 */
	private static final int VIEW_PORT_BOTTOM = 3;

	/**
	 * ３次元空間の消失点
	 */
	private static final float DISAPPEAR_POINT_X = 50.0f;

	/**
	 * ３次元空間の消失点
	 */
	private static final float DISAPPEAR_POINT_Y = 100.0f;

	/**
	 * ３次元空間の消失点
	 */
	private static final float DISAPPEAR_POINT_Z = -900.0f;

	/**
	 * ３次元空間の消失点
	 */
	private static final float VANISH_POINT_Z = -175.0f;

	/**
	 * カメラ位置（画面手前）
	 */
	private static final float CAMERA_Z = 0.0f;

	/**
	 * 描画範囲（手前）
	 */
	private static final float CAMERA_Z_NEAR = 40.0f;

	/**
	 * 描画範囲（奥）
	 */
	private static final float CAMERA_Z_FAR = 1400.0f;

	/**
	 * カメラ視野
	 */
	private static final float CAMERA_FOVY = 45.0f;

	/**
	 * カメラからスクリーンまでの距離
	 */
	private static final float RANGE = 400.0f;

	/**
	 * カメラのパラレクス距離
	 */
	private static final float OFFSET = 1.2f;

	/**
	 * 円周率
	 */
	private static final float PI = 3.14159f;

	/**
	 * ダイレクトバッファファクトリ
	 */
	private DirectBufferFactory factory;

	/**
	 * プレイヤーデータ
	 */
	private Player player = null;

	/**
	 * 敵キャラデータ
	 */
	private Enemy[] enemy;

	/**
	 * 隕石データ
	 */
	private Meteo[] meteo;

	/**
	 * カプセルデータ
	 */
	private Capsule[] capsule;

	/**
	 * モデルデータ（プレイヤー/敵キャラ/隕石/カプセル）
	 */
	private Model models[] = null;

	/**
	 * モデルの拡大縮小率
	 */
	private static final float SCALE_MODEL = 41.0f;

	/**
	 * 背景データ
	 */
	private Plane backPlane = null;

	/**
	 * 背景のパネルサイズ
	 */
	private static final float BACK_PLANE_SIZE = 1300.0f;

	/**
	 * 背景Z座標
	 */
	private static final float BACK_POINT_Z = -1300.0f;

	/**
	 * ベース板データ (0:LEFT, 1:RIGHT)
	 */
	private Plane basePlane[] = new Plane[2];

	/**
	 * ベース板パネルサイズ
	 */
	private static final float BASE_PLANE_SIZE = 18.0f;

	/**
	 * 情報Z座標
	 */
	private static final float BASE_POINT_Z = -150.1f;

	/**
	 * 残り時間数字Z座標間隔
	 */
	private static final float NUMBER_Z_DIFF = 0.1f;

	/**
	 * 残り時間モデルデータ (0～9:数字, 10:コロン)
	 */
	private Plane timePlane[] = new Plane[11];

	/**
	 * 時間画像パネルサイズ
	 */
	private static final float NUMBER_PLANE_SIZE = 3.0f;

	/**
	 * エネルギーモデルデータ
	 */
	private Plane energyPlane = null;

	/**
	 * エネルギー画像パネルサイズ
	 */
	private static final float ENERGY_PLANE_SIZE = 3.0f;

	/**
	 * 情報基本Y座標
	 */
	private static final float POS_INFO_BASE_Y = 59.4f;

	/**
	 * 時間X座標
	 */
	private static final float POS_INFO_TIME_X = 12.0f;

	/**
	 * 時間Y座標
	 */
	private static final float POS_INFO_NUMBER_Y = 57.600002f;

	/**
	 * エネルギーX座標
	 */
	private static final float POS_INFO_ENERGY_X = -18.0f;

	/**
	 * エネルギーY座標
	 */
	private static final float POS_INFO_ENERGY_Y = 52.5f;

	/**
	 * エフェクトデータ
	 */
	private Plane effectPlane[] = null;

	/**
	 * エフェクトZ座標間隔
	 */
	private static final float EFFECT_Z_DIFF = -1.0f;

	/**
	 * エフェクトサイズ
	 */
	private static final float EFFECT_PLANE_SIZE = 150.0f;

	/**
	 * アニメーションフレーム
	 */
	private static final int ANIME_FRAME_TABLE[] = { Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME };

	/**
	 * ライトの位置
	 */
	private float light_position[] = { -50.0f, 50.0f, 200.0f, 0.0f };

	/**
	 * 環境パラメータ
	 */
	private float light_ambient[] = { 1.0f, 1.0f, 1.0f, 1.0f };

	/**
	 * 拡散パラメータ
	 */
	private float light_diffuse[] = { 1.0f, 1.0f, 1.0f, 0.5f };

	/**
	 * マテリアルパラメータ
	 */
	private float materialColor[] = { 1.0f, 1.0f, 1.0f, 1.0f };

	/**
	 * コンストラクタ
	 */
	public OpenGLCanvasLR() throws Throwable {
		// init() must run first because it creates the random source, timer, buffer factory and
		// models that setting() and the per-object setup read. The game thread is started on this
		// canvas before the timer gets the current millisecond clock. Any failure is shown in an
		// error dialog instead of being thrown, so construction finishes even when loading fails.
		try {
			init();
			setting();
			PlayData.init();
			new Thread(this).start();
			timer.start(System.currentTimeMillis());
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR()", t);
		}
	}

	/**
	 * 移動処理
	 */
	void move() {
		// Each step has its own try, so one failing step does not skip the rest. movePlayer() does
		// nothing here; the player moves only through input(). A collision found in an earlier
		// step does not stop the later steps in the same call.
		try {
			movePlayer();
			moveEnemy();
			moveMeteo();
			moveCapsule();
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#move()", t);
		}
	}

	/**
	 * プレイヤー移動処理
	 */
	void movePlayer() {
	}

	/**
	 * 敵キャラ移動処理
	 */
	void moveEnemy() {
		try {
			// Enemies fly toward the camera: z grows by speed each call, 3 to 7 units as set in
			// settingEnemy().
			for (int i = 0; i < enemy.length; i++) {
				enemy[i].z += enemy[i].speed;

				// Once an enemy reaches z = -175 it respawns. x = 50 - (0..99) gives -49..50, y =
				// 100 - (0..199) gives -99..100, and z = -900 - (0..199) gives -1099..-900. For
				// example, an enemy respawned at z = -900 with speed 5 needs 145 steps to reach
				// -175 again.
				if (enemy[i].z >= VANISH_POINT_Z) {
					enemy[i].x = DISAPPEAR_POINT_X - 1.0f * random.nextInt(100);
					enemy[i].y = DISAPPEAR_POINT_Y - 1.0f * random.nextInt(200);
					enemy[i].z = DISAPPEAR_POINT_Z - 1.0f * random.nextInt(200);

				}

				// The test uses the position after any respawn. The player sits at z = -200, just
				// beyond the -175 vanish depth, so objects pass the player's depth before they
				// respawn. Several enemies colliding in one step each call gameOverAnime().
				if (checkObjectCollision(player.x, player.y, player.z,
								player.radius, enemy[i].x, enemy[i].y, enemy[i].z,
								enemy[i].radius)) {
					gameOverAnime();
				}
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#moveEnemy()", t);
		}
	}

	/**
	 * 隕石移動処理
	 */
	void moveMeteo() {
		try {
			for (int i = 0; i < meteo.length; i++) {
				// Meteors follow the same advance-and-respawn rule as enemies, with speeds 2, 4,
				// 6, 8 or 10.
				meteo[i].z += meteo[i].speed;

				if (meteo[i].z >= VANISH_POINT_Z) {
					meteo[i].x = DISAPPEAR_POINT_X - 1.0f * random.nextInt(100);
					meteo[i].y = DISAPPEAR_POINT_Y - 1.0f * random.nextInt(200);
					meteo[i].z = DISAPPEAR_POINT_Z - 1.0f * random.nextInt(200);
				}

				// Spin about x grows by the same value as forward speed. At 360 or more it resets
				// to 0 instead of wrapping, so 358 + 4 becomes 0, not 2.
				meteo[i].rx += meteo[i].speed;
				if (meteo[i].rx >= 360.0f)
					meteo[i].rx = 0.0f;

				if (checkObjectCollision(player.x, player.y, player.z,
								player.radius, meteo[i].x, meteo[i].y, meteo[i].z,
								meteo[i].radius)) {
					gameOverAnime();
				}
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#moveMeteo()", t);
		}
	}

	/**
	 * カプセル移動処理
	 */
	void moveCapsule() {
		try {
			for (int i = 0; i < capsule.length; i++) {
				// Capsules advance and respawn like enemies and meteors.
				capsule[i].z += capsule[i].speed;

				if (capsule[i].z >= VANISH_POINT_Z) {
					capsule[i].x = DISAPPEAR_POINT_X - 1.0f * random.nextInt(100);
					capsule[i].y = DISAPPEAR_POINT_Y - 1.0f * random.nextInt(200);
					capsule[i].z = DISAPPEAR_POINT_Z - 1.0f * random.nextInt(200);
				}

				// Spin uses its own step srx (4..9). The starting rx can be up to 999, so any
				// start of 360 or more drops to 0 on the first call.
				capsule[i].rx += capsule[i].srx;
				if (capsule[i].rx >= 360.0f)
					capsule[i].rx = 0.0f;

				if (checkObjectCollision(player.x, player.y, player.z,
								player.radius, capsule[i].x, capsule[i].y,
								capsule[i].z, capsule[i].radius)) {
					// After recovery() the capsule is pushed back to z = -900 with x and y
					// unchanged. This moves it out of reach, so it is not collected again on the
					// next step.
					recovery();
					capsule[i].z = DISAPPEAR_POINT_Z;
				}
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#moveCapsule()", t);
		}
	}

	/**
	 * 追尾処理
	 */
	void movePursuit() {
		try {
			for (int i = 0; i < enemy.length; i++) {
				// Only x is adjusted, by whatever distance() returns for the player's and the
				// enemy's x; y and z are left to moveEnemy().
				enemy[i].x += (distance(player.x, enemy[i].x));
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#movePursuit()", t);
		}
	}

	/**
	 * 初期化処理
	 */
	void init() {
		// The random source, timer, animation and buffer factory are created before any loading
		// because loadModel() and makePlane() allocate through factory. Any failure goes to the
		// error dialog and leaves later fields unset.
		try {
			// 乱数の生成
			random = new Random();

			// タイマーの生成
			timer = new GameTimer();

			// ゲームオーバーアニメの生成
			gameoverAnime = new AnimeFrame(ANIME_FRAME_TABLE);

			// ダイレクトバッファファクトリ取得
			factory = DirectBufferFactory.getFactory();

			// モデルデータ読み込み
			models = new Model[4];
			// The model array has four slots indexed by the Common model kinds. All four models
			// use the yellow colour key with alpha 127 applied in loadModel().
			models[Common.KIND_MODEL_FIGHTER_BLACK] = loadModel("ogl_fighter_black.obj", "ogl_fighter_black.bmp");
			models[Common.KIND_MODEL_FIGHTER_RED] = loadModel("ogl_fighter_red.obj", "ogl_fighter_red.bmp");
			models[Common.KIND_MODEL_METEO] = loadModel("ogl_meteo.obj", "ogl_meteo.bmp");
			models[Common.KIND_MODEL_CAPSULE] = loadModel("ogl_capsule.obj", "ogl_capsule.bmp");

			// 背景パネル生成
			backPlane = makePlane(BACK_PLANE_SIZE, BACK_PLANE_SIZE, "24back.bmp");

			// ベース板パネル生成
			basePlane[0] = makePlane(BASE_PLANE_SIZE * 2.0f, BASE_PLANE_SIZE,
							"24base_left.bmp");
			// The two base halves are each 36 by 18 units. drawBase() places them side by side.
			basePlane[1] = makePlane(BASE_PLANE_SIZE * 2.0f, BASE_PLANE_SIZE,
							"24base_right.bmp");

			// 残り時間パネル生成
			for (int i = 0; i < timePlane.length - 1; i++) {
				// Slots 0..9 hold the digit images, so a parsed digit can index timePlane
				// directly. The last slot, index 10, is filled separately with the colon.
				timePlane[i] = makePlane(NUMBER_PLANE_SIZE, NUMBER_PLANE_SIZE * 2.0f,
								"24time_" + i + ".bmp");
			}

			timePlane[timePlane.length - 1] = makePlane(
							NUMBER_PLANE_SIZE,
							NUMBER_PLANE_SIZE * 2.0f,
							"24time_colon.bmp"
			);

			// 残りエネルギーパネル生成
			energyPlane = makePlane(ENERGY_PLANE_SIZE, ENERGY_PLANE_SIZE,
							"24energy.bmp");

			// エフェクトパネル生成
			effectPlane = new Plane[3];
			// There are three effect frames, matching the three entries of ANIME_FRAME_TABLE.
			// drawEffect() indexes this array with the animation's key frame.
			effectPlane[0] = makePlane(EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE,
							"24bomb_1.bmp");
			effectPlane[1] = makePlane(EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE,
							"24bomb_2.bmp");
			effectPlane[2] = makePlane(EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE,
							"24bomb_3.bmp");

		} catch (Throwable t) {
			// If any load fails, the remaining models or panels stay null, and the draw methods
			// that use them will report their own errors.
			showErrorDialog("OpenGLCanvasLR#init()", t);
		}
	}

	/**
	 * 作成・更新などのゲーム準備処理を実行する.
	 * <br>
	 * 各オブジェクトを削除し、ステージデータを設定する。<br>
	 * ゲームの立体視状態が左右であるかを判定し、その状態に応じて立体視状態をStereoScope
	 * で設定しなおす。
	 */
	void setting() {
		// The old object references are dropped and collection is requested before
		// settingObjectData() builds new arrays, so the previous stage's objects can be reclaimed
		// first.
		try {
			// 各オブジェクトデータ削除もしくは初期化
			player = null;
			enemy = null;
			meteo = null;
			capsule = null;
			System.gc();

			// 各オブジェクトデータ設定
			settingObjectData();

			// The stereo style is set only for the two known view directions. Any other value
			// leaves the StereoScope style unchanged, and draw() then draws no viewport for it.
			if (SettingData.getViewDirection() == Common.STEREOSCOPIC_STYLE_VERTICAL)
				StereoScope.setStereoscopicStyle(Common.STEREOSCOPIC_STYLE_VERTICAL);
			else if (SettingData.getViewDirection() == Common.STEREOSCOPIC_STYLE_HORIZONTAL)
				StereoScope.setStereoscopicStyle(Common.STEREOSCOPIC_STYLE_HORIZONTAL);
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#setting()", t);
		}
	}

	/**
	 * プレイヤーのステージデータ設定処理.
	 */
	void settingPlayer(int stage) {
		try {
			// The player starts at the origin in x and y, at z = -200, rotated 180 degrees about y
			// so the model faces away from the camera, with collision radius 10. Its speed of 1 is
			// the per-step move in input().
			player = new Player();
			player.x = 0.0f;
			player.y = 0.0f;
			player.z = -200.0f;
			player.ry = 180.0f;
			player.radius = 10.0f;
			player.vx = 1.0f;
			player.vy = 0.0f;
			player.speed = 1.0f;
			player.scale = SCALE_MODEL;
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#settingPlayer()", t);
		}
	}

	/**
	 * 敵キャラのステージデータ設定処理.
	 */
	void settingEnemy(int stage) {
		try {
			// The enemy count comes from column 0 of the stage table. Speed is 2 plus 1..5, so 3
			// to 7 units per step.
			enemy = new Enemy[Common.GAME_OBJECT_NUM_TABLE[stage][0]];

			for (int i = 0; i < enemy.length; i++) {
				enemy[i] = new Enemy();
				enemy[i].x = DISAPPEAR_POINT_X - 1.0f * random.nextInt(100);
				enemy[i].y = DISAPPEAR_POINT_Y - 1.0f * random.nextInt(200);
				enemy[i].z = DISAPPEAR_POINT_Z - 1.0f * random.nextInt(200);
				enemy[i].speed = 2.0f + (random.nextInt(5) + 1);
				enemy[i].radius = 8.0f;
				enemy[i].scale = SCALE_MODEL;
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#settingEnemy()", t);
		}
	}

	/**
	 * 隕石のステージデータ設定処理.
	 */
	void settingMeteo(int stage) {
		try {
			// The meteor count comes from column 1. Speed is 2 times 1..5, so always even, from 2
			// to 10. Meteors are drawn at 85 percent of the base scale (41 × 0.85 = 34.85).
			meteo = new Meteo[Common.GAME_OBJECT_NUM_TABLE[stage][1]];

			for (int i = 0; i < meteo.length; i++) {
				meteo[i] = new Meteo();
				meteo[i].x = DISAPPEAR_POINT_X - 1.0f * random.nextInt(100);
				meteo[i].y = DISAPPEAR_POINT_Y - 1.0f * random.nextInt(200);
				meteo[i].z = DISAPPEAR_POINT_Z - 1.0f * random.nextInt(200);
				meteo[i].speed = 2.0f * (random.nextInt(5) + 1);
				meteo[i].radius = 15.0f;
				meteo[i].rx = 0.0f;
				meteo[i].scale = SCALE_MODEL * 0.85f;
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#settingMeteo()", t);
		}
	}

	/**
	 * カプセルのステージデータ設定処理.
	 */
	void settingCapsule(int stage) {
		try {
			// The capsule count comes from column 2. Capsules are drawn at 60 percent of the base
			// scale (24.6).
			capsule = new Capsule[Common.GAME_OBJECT_NUM_TABLE[stage][2]];

			for (int i = 0; i < capsule.length; i++) {
				capsule[i] = new Capsule();
				capsule[i].x = DISAPPEAR_POINT_X - 1.0f * random.nextInt(100);
				capsule[i].y = DISAPPEAR_POINT_Y - 1.0f * random.nextInt(200);
				capsule[i].z = DISAPPEAR_POINT_Z - 1.0f * random.nextInt(200);
				capsule[i].speed = 2.0f * (random.nextInt(5) + 1);
				capsule[i].radius = 10.0f;
				// The starting spin is 0..999, and the per-step spin is 4..9.
				capsule[i].rx = random.nextInt(1000);
				capsule[i].srx = random.nextInt(6) + 4;
				capsule[i].scale = SCALE_MODEL * 0.6f;
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#settingCapsule()", t);
		}
	}

	/**
	 * .objデータからOBJLoaderを取得する処理.
	 */
	private OBJLoader getOBJLoader(String fileName) {
		// The resource is opened twice because calcCenter() consumes one reader and loadData()
		// needs a fresh one from the start of the file. Normals are normalized only after the data
		// is loaded. On failure the loader is still returned, possibly without data.
		OBJLoader loader = new OBJLoader();

		try {
			loader.calcCenter(new BufferedReader(new InputStreamReader(Connector.openInputStream("resource:///" + fileName))));
			loader.loadData(new BufferedReader(new InputStreamReader(Connector.openInputStream("resource:///" + fileName))));
			loader.normalizeNormals();
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#getOBJLoader()", t);
		}
		return loader;
	}

	/**
	 * .objデータからModelデータを取得する処理.
	 */
	private Model loadModel(String objFileName, String bmpFileName) {
		// The result is null only if the Model constructor itself fails. A later failure returns a
		// partly filled model.
		Model model = null;

		try {
			model = new Model();

			OBJLoader objLoader = getOBJLoader(objFileName);

			float[] vertices = objLoader.getVerts();
			// Each direct buffer is sized to exactly the array length and filled from index 0.
			model.verticesBuf = factory.allocateFloatBuffer(vertices.length);
			model.verticesBuf.put(0, vertices);

			float[] normals = objLoader.getNormals();
			model.normalsBuf = factory.allocateFloatBuffer(normals.length);
			model.normalsBuf.put(0, normals);

			// numVerts is the vertex count that the draw methods pass to glDrawArrays, so these
			// models are drawn as plain triangles without indices.
			model.numVerts = objLoader.getNumVerts();

			model.bmp = new BMP(bmpFileName);

			// キー抜きが黄色基準(RGB=255,255,0)の場合
			model = setTextureData(objLoader, model, 255, 255, 0, 127);

		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#loadModel()", t);
		}

		return model;
	}


	/**
	 * Planeデータを取得する処理.
	 * <br>
	 * 板パネルを生成する。
	 * 第1引数で指定された値を板パネルの幅とする。<br>
	 * 第2引数で指定された値を板パネルの高さとする。<br>
	 * 第3引数のファイル名からイメージを取得する。<br>
	 * 第4,5,6引数の値が一致する点がイメージ中にあるならそこにアルファ値を設定する。
	 * 第7引数をそのアルファ値とする。
	 */
	private Plane makePlane(float width, float height, String fileName,
					int keyR, int keyG, int keyB, int alphaValue) {
		// As with loadModel(), a failure after construction returns a partly filled plane.
		Plane plane = null;

		try {
			plane = new Plane();

			// The quad is centred on the origin in the z = 0 plane, with corners ordered top-left,
			// top-right, bottom-left, bottom-right. A 36 by 18 quad spans x -18..18 and y -9..9.
			float[] vertices = {
				-width / 2.0f, +height / 2.0f, 0.0f,
				+width / 2.0f, +height / 2.0f, 0.0f,
				-width / 2.0f, -height / 2.0f, 0.0f,
				+width / 2.0f, -height / 2.0f, 0.0f
			};
			plane.verticesBuf = factory.allocateFloatBuffer(vertices.length);
			plane.verticesBuf.put(0, vertices);

			// Both triangles (TL, BL, TR) and (TR, BL, BR) run counter-clockwise when seen from
			// +z. Under the default front face they face the camera, so GL_BACK culling keeps
			// them.
			byte[] indices = {
				0, 2, 1,
				1, 2, 3
			};
			plane.indicesBuf = factory.allocateByteBuffer(indices.length);
			plane.indicesBuf.put(0, indices);

			plane.bmp = new BMP(fileName);

			byte[] texture = createAlphaPixel(plane.bmp.getPixel(), keyR, keyG, keyB,
							alphaValue);
			// The texture takes four bytes per pixel, matching the RGBA array built by
			// createAlphaPixel().
			plane.texBuf = factory.allocateByteBuffer(plane.bmp.getWidth() * plane.bmp.getHeight() * 0x4);
			plane.texBuf.put(0, texture);


			// The byte texture coordinates are only 0 or 1. They map the whole image once onto the
			// quad, in the same corner order as the vertices.
			byte[] texcoord = {
				0, 0,
				1, 0,
				0, 1,
				1, 1
			};
			plane.texCoordsBuf = factory.allocateByteBuffer(texcoord.length);
			plane.texCoordsBuf.put(0, texcoord);

		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#makePlane()", t);
		}

		return plane;
	}

	/**
	 * Planeデータを取得する処理.
	 * <br>
	 * 
	 * キー抜きパラメーター(RGB(0,0,0), アルファ値255)を指定して、オーバーロードするメソッドをコールする。
	 */
	private Plane makePlane(float width, float height, String fileName) {
		// With key black and alpha 255, matching and non-matching pixels both get 255, so every
		// plane built this way is fully opaque.
		return makePlane(width, height, fileName, 0, 0, 0, 255);
	}

	/**
	 * Modelデータを設定する処理.
	 * <br>
	 * 第1引数のOBJファイルオブジェクトを基に第2引数のテクスチャをアルファ値付きで設定しなおす。
	 * 第3,4,5引数の値が一致する点がイメージ中にあるならそこにアルファ値を設定する。
	 * 第6引数をそのアルファ値とする。
	 */
	private Model setTextureData(OBJLoader loader, Model model, int keyR,
					int keyG, int keyB, int alphaValue) {
		try {
			// The model's texture coordinates come from the loader as floats, unlike the byte
			// coordinates used for planes.
			byte[] texture = createAlphaPixel(model.bmp.getPixel(), keyR, keyG, keyB,
							alphaValue);
			model.texBuf = factory.allocateByteBuffer(model.bmp.getWidth() * model.bmp.getHeight() * 0x4);
			model.texBuf.put(0, texture);

			float[] texcoord = loader.getTexCoords();
			model.texCoordsBuf = factory.allocateFloatBuffer(texcoord.length);
			model.texCoordsBuf.put(0, texcoord);

		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#setTextureData()", t);
		}

		return model;
	}

	/**
	 * アルファ値付きテクスチャデータを取得する処理.
	 * <br>
	 * 第1引数から取得したビットマップをアルファ付きのテクスチャデータに変換して返す。
	 * 第2,3,4引数の値が一致する点がイメージ中にあるならそこにアルファ値を設定する。
	 * 第5引数をそのアルファ値とする。
	 */
	private byte[] createAlphaPixel(int pixels[], int keyR, int keyG, int keyB,
					int alphaValue) {
		// R,G,Bをまとめているので、その分を折り込む。
		byte rgbaPixel[] = new byte[(pixels.length / 3) * 4];
		// The input holds three values per pixel, so the output is four bytes per three inputs;
		// any one or two trailing values are dropped by the integer division. pixelIndex advances
		// only on colour bytes.
		int pixelIndex = 0;

		try {
			for (int i = 0; i < rgbaPixel.length; i++) {
				// At each alpha slot the three colour bytes already copied are compared with the
				// key cast to byte. With the key (255, 255, 0), the pixel bytes (-1, -1, 0) match
				// and get alpha 127; any other pixel gets 0xff.
				if (i % 4 == 3) {
					if (rgbaPixel[i - 3] == (byte) keyR && rgbaPixel[i - 2] == (byte) keyG
									&& rgbaPixel[i - 1] == (byte) keyB) {
						rgbaPixel[i] = (byte) alphaValue;
					} else {
						rgbaPixel[i] = (byte) 0xff;
					}
				} else {
					rgbaPixel[i] = (byte) pixels[pixelIndex];
					pixelIndex++;
				}

			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#createAlphaPixel()", t);
		}

		return rgbaPixel;
	}

	/**
	 * 入力状態処理.
	 */
	void input() {
		try {
			// Up wins over down and left wins over right, because each pair is tested with
			// else-if.
			int keyStates = getKeypadState();

			// 上
			if (isPress(Display.KEY_UP, keyStates)) {
				// Each pressed direction moves the player by speed, 1 unit, and clamps to plus or
				// minus the Player limits.
				player.y += player.speed;
				if (player.y >= Player.PLAYER_MOVE_LIMIT_Y)
					player.y = Player.PLAYER_MOVE_LIMIT_Y;
			}
			// 下
			else if (isPress(Display.KEY_DOWN, keyStates)) {
				player.y -= player.speed;
				if (player.y <= -Player.PLAYER_MOVE_LIMIT_Y)
					player.y = -Player.PLAYER_MOVE_LIMIT_Y;
			}

			// 左
			if (isPress(Display.KEY_LEFT, keyStates)) {
				player.x -= player.speed;
				if (player.x <= -Player.PLAYER_MOVE_LIMIT_X)
					player.x = -Player.PLAYER_MOVE_LIMIT_X;
			}
			// 右
			else if (isPress(Display.KEY_RIGHT, keyStates)) {
				player.x += player.speed;
				if (player.x >= Player.PLAYER_MOVE_LIMIT_X)
					player.x = Player.PLAYER_MOVE_LIMIT_X;
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#input()", t);
		}
	}

	/**
	 * キー入力判定処理
	 */
	private boolean isPress(int key, int keyStates) {
		// Each key is one bit in the keypad state. For example, key 3 tests mask 8.
		if (((1 << key) & keyStates) != 0)
			return true;
		else
			return false;
	}

	/**
	 * 描画処理を行う.
	 * <br>
	 * 立体視状態に応じて、左右または上下のViewport描画を行う。
	 *
	 * @param g グラフィックスオブジェクト
	 */
	public void draw(Graphics g) {
		try {
			// The canvas Graphics is used as the OpenGL context and kept in gl. beginDrawing() and
			// endDrawing() bracket all GL calls of the frame.
			gl = (GraphicsOGL) g;

			// バッファを消去
			gl.beginDrawing();
			gl.glClearColor(0.1f, 0.2f, 0.4f, 1.0f);
			// Colour and depth are cleared once for the whole screen. The two viewports then share
			// the buffers without overlapping. A vertical style gives left and right halves; a
			// horizontal style gives top and bottom halves.
			gl.glClear(GraphicsOGL.GL_COLOR_BUFFER_BIT | GraphicsOGL.GL_DEPTH_BUFFER_BIT);

			// Screen描画
			if (SettingData.getViewDirection() == Common.STEREOSCOPIC_STYLE_VERTICAL) {
				// ViewPort
				// １つ目のViewport分の画面描画を行う
				drawViewPort(gl, VIEW_PORT_LEFT);

				// ２つ目のViewport分の画面描画を行う
				drawViewPort(gl, VIEW_PORT_RIGHT);
			} else if (SettingData.getViewDirection() == Common.STEREOSCOPIC_STYLE_HORIZONTAL) {
				// ViewPort
				// １つ目のViewport分の画面描画を行う
				drawViewPort(gl, VIEW_PORT_TOP);

				// ２つ目のViewport分の画面描画を行う
				drawViewPort(gl, VIEW_PORT_BOTTOM);
			}
			// 画面に出力
			gl.glFlush();
			// glFlush() runs before endDrawing(), so the commands of both viewports are submitted
			// before the frame ends.
			gl.endDrawing();
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#draw()", t);
		}
	}

	/**
	 * ViewPort描画処理.
	 * <br>
	 * ビューポート描画処理を行う。
	 *
	 * @param gl グラフィックスオブジェクト
	 * @param targetView 描画対象のビューポート
	 */
	private void drawViewPort(GraphicsOGL gl, int targetView) {
		// Per viewport, the order is projection and viewport rectangle, light, blend, cull and
		// depth state, then the background first. After that come the player, enemies, meteors,
		// capsules, the optional info overlay and the explosion effect.
		try {
			// view処理
			settingView(gl, getWidth(), getHeight(), targetView);

			// ライト設定処理
			settingLight(gl);

			// ブレンド設定
			gl.glEnable(GraphicsOGL.GL_BLEND);
			// Standard alpha blending makes the yellow-keyed texels, with alpha 127, half
			// transparent over what is drawn behind them.
			gl.glBlendFunc(GraphicsOGL.GL_SRC_ALPHA, GraphicsOGL.GL_ONE_MINUS_SRC_ALPHA);

			// Culling
			gl.glEnable(GraphicsOGL.GL_CULL_FACE);
			// Back faces are dropped, so planes must keep the counter-clockwise winding built in
			// makePlane().
			gl.glCullFace(GraphicsOGL.GL_BACK);

			// デプスステート
			settingDepthState(gl);

			// 背景描画処理
			drawBack(gl);

			// プレイヤー描画処理
			if ( !isGameOverAnime) {
				// During the game-over animation the player is hidden and the explosion effect is
				// drawn in its place.
				drawPlayer(gl);
			}

			// 敵キャラ描画処理
			drawEnemy(gl);

			// 隕石描画処理
			drawMeteo(gl);

			// カプセル描画処理
			drawCapsule(gl);

			// 情報描画処理
			if (Common.isShowInfo) {
				// The info overlay sits at z near -150, nearer than the player at -200, so with
				// the depth test it covers objects behind it.
				drawBase(gl);
				drawTime(gl, timer.getTimeSecond());
				drawEnergy(gl);
			}

			// エフェクト描画処理
			if (isGameOverAnime) {
				drawEffect(gl);
			}

			// Texturing and the texture coordinate array are switched off at the end. Each later
			// draw turns them back on through setTextureState() and setTextureCoord().
			gl.glDisable(GraphicsOGL.GL_TEXTURE_2D);
			gl.glDisableClientState(GraphicsOGL.GL_TEXTURE_COORD_ARRAY);
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#drawViewPort()", t);
		}
	}

	/**
	 * プレイヤー描画処理.
	 */
	private void drawPlayer(GraphicsOGL g) {
		try {
			// The player uses the black fighter model's vertices, normals, texture and texture
			// coordinates.
			setVertex(g, models[Common.KIND_MODEL_FIGHTER_BLACK].verticesBuf, models[Common.KIND_MODEL_FIGHTER_BLACK].normalsBuf);
			setTextureState(g, models[Common.KIND_MODEL_FIGHTER_BLACK].texBuf, models[Common.KIND_MODEL_FIGHTER_BLACK].bmp);
			setTextureCoord(g, models[Common.KIND_MODEL_FIGHTER_BLACK].texCoordsBuf);

			g.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
			g.glLoadIdentity();
			// The model-view is reset per object, then translated, turned 180 degrees about y and
			// scaled by 41.
			g.glTranslatef(player.x, player.y, player.z);
			g.glRotatef(player.ry, 0.0f, 1.0f, 0.0f);
			g.glScalef(player.scale, player.scale, player.scale);
			// Drawing uses the model's numVerts as the triangle vertex count.
			g.glDrawArrays(GraphicsOGL.GL_TRIANGLES, 0, models[Common.KIND_MODEL_FIGHTER_BLACK].numVerts);

		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#drawPlayer()", t);
		}
	}

	/**
	 * 敵キャラ描画処理.
	 */
	private void drawEnemy(GraphicsOGL g) {
		try {
			// The model state is set once; then each enemy gets its own transform. Enemies are not
			// rotated, so they keep the model's own facing, unlike the player's 180-degree turn.
			setVertex(g, models[Common.KIND_MODEL_FIGHTER_RED].verticesBuf, models[Common.KIND_MODEL_FIGHTER_RED].normalsBuf);
			setTextureState(g, models[Common.KIND_MODEL_FIGHTER_RED].texBuf, models[Common.KIND_MODEL_FIGHTER_RED].bmp);
			setTextureCoord(g, models[Common.KIND_MODEL_FIGHTER_RED].texCoordsBuf);

			for (int i = 0; i < enemy.length; i++) {
				g.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
				g.glLoadIdentity();
				g.glTranslatef(enemy[i].x, enemy[i].y, enemy[i].z);
				g.glScalef(enemy[i].scale, enemy[i].scale, enemy[i].scale);
				g.glDrawArrays(GraphicsOGL.GL_TRIANGLES, 0, models[Common.KIND_MODEL_FIGHTER_RED].numVerts);
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#drawEnemy()", t);
		}
	}

	/**
	 * 隕石描画処理.
	 */
	private void drawMeteo(GraphicsOGL g) {
		try {
			setVertex(g, models[Common.KIND_MODEL_METEO].verticesBuf, models[Common.KIND_MODEL_METEO].normalsBuf);
			setTextureState(g, models[Common.KIND_MODEL_METEO].texBuf, models[Common.KIND_MODEL_METEO].bmp);
			setTextureCoord(g, models[Common.KIND_MODEL_METEO].texCoordsBuf);

			// Each meteor gets its own transform.
			for (int i = 0; i < meteo.length; i++) {
				g.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
				g.glLoadIdentity();
				g.glTranslatef(meteo[i].x, meteo[i].y, meteo[i].z);
				// Meteors tumble about the x axis by their rx, which moveMeteo() updates.
				g.glRotatef(meteo[i].rx, 1.0f, 0.0f, 0.0f);
				g.glScalef(meteo[i].scale, meteo[i].scale, meteo[i].scale);
				g.glDrawArrays(GraphicsOGL.GL_TRIANGLES, 0, models[Common.KIND_MODEL_METEO].numVerts);
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#drawMeteo()", t);
		}
	}

	/**
	 * カプセル描画処理.
	 */
	private void drawCapsule(GraphicsOGL g) {
		try {
			setVertex(g, models[Common.KIND_MODEL_CAPSULE].verticesBuf, models[Common.KIND_MODEL_CAPSULE].normalsBuf);
			setTextureState(g, models[Common.KIND_MODEL_CAPSULE].texBuf, models[Common.KIND_MODEL_CAPSULE].bmp);
			setTextureCoord(g, models[Common.KIND_MODEL_CAPSULE].texCoordsBuf);

			// Each capsule gets its own transform.
			for (int i = 0; i < capsule.length; i++) {
				g.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
				g.glLoadIdentity();
				g.glTranslatef(capsule[i].x, capsule[i].y, capsule[i].z);
				// Capsules tumble about the x axis by their rx, which moveCapsule() updates.
				g.glRotatef(capsule[i].rx, 1.0f, 0.0f, 0.0f);
				g.glScalef(capsule[i].scale, capsule[i].scale, capsule[i].scale);
				g.glDrawArrays(GraphicsOGL.GL_TRIANGLES, 0, models[Common.KIND_MODEL_CAPSULE].numVerts);
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#drawCapsule()", t);
		}
	}

	/**
	 * 背景描画処理.
	 */
	private void drawBack(GraphicsOGL g) {
		try {
			// The background quad is 1300 units square. It is placed at z = -1300, inside the far
			// plane of 1400 and behind every spawn depth (the deepest is -1099).
			setVertex(g, backPlane.verticesBuf);
			setTextureState(g, backPlane.texBuf, backPlane.bmp);
			setTextureCoord(g, backPlane.texCoordsBuf);

			g.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
			g.glLoadIdentity();
			g.glTranslatef(0.0f, 0.0f, BACK_POINT_Z);
			g.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE,
							backPlane.indicesBuf);
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#drawBack()", t);
		}
	}

	/**
	 * ベース板描画処理.
	 */
	private void drawBase(GraphicsOGL g) {
		try {
			setVertex(g, basePlane[0].verticesBuf);
			setTextureState(g, basePlane[0].texBuf, basePlane[0].bmp);
			setTextureCoord(g, basePlane[0].texCoordsBuf);

			g.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
			g.glLoadIdentity();
			// The two 36-wide halves are centred at x = -18 and x = +18, so together they cover x
			// -36..36 and y 50.4..68.4 at z = -150.1.
			g.glTranslatef(-BASE_PLANE_SIZE, POS_INFO_BASE_Y, BASE_POINT_Z);
			g.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE,
							basePlane[0].indicesBuf);

			setVertex(g, basePlane[1].verticesBuf);
			setTextureState(g, basePlane[1].texBuf, basePlane[1].bmp);
			setTextureCoord(g, basePlane[1].texCoordsBuf);

			g.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
			g.glLoadIdentity();
			g.glTranslatef(BASE_PLANE_SIZE, POS_INFO_BASE_Y, BASE_POINT_Z);
			g.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE,
							basePlane[1].indicesBuf);
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#drawBase()", t);
		}
	}

	/**
	 * 残りエネルギー描画処理.
	 */
	private void drawEnergy(GraphicsOGL g) {
		try {
			setVertex(g, energyPlane.verticesBuf);
			setTextureState(g, energyPlane.texBuf, energyPlane.bmp);
			setTextureCoord(g, energyPlane.texCoordsBuf);

			// One icon is drawn per energy unit; zero units draws nothing. x = -18 + i × 3.6, so i
			// = 1 gives -14.4 and i = 2 gives -10.8. z = -150.0 keeps the icons 0.1 nearer than
			// the base board.
			for (int i = 1; i <= currentEnergyNum; i++) {
				g.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
				g.glLoadIdentity();
				g.glTranslatef(POS_INFO_ENERGY_X + i * 1.2f * ENERGY_PLANE_SIZE,
								POS_INFO_ENERGY_Y,
								BASE_POINT_Z + NUMBER_Z_DIFF);
				g.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE,
								energyPlane.indicesBuf);
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#drawEnergy()", t);
		}
	}

	/**
	 * ゲームオーバーエフェクト描画処理.
	 */
	private void drawEffect(GraphicsOGL g) {
		try {
			// A key frame of -1 means no effect frame is drawn. Other values index the three
			// effect planes, drawn centred at z = -151.1, one unit behind the info board.
			int keyFrame = gameoverAnime.getKeyFrame();

			if (keyFrame != -1) {
				setVertex(g, effectPlane[keyFrame].verticesBuf);
				setTextureState(g, effectPlane[keyFrame].texBuf,
								effectPlane[keyFrame].bmp);
				setTextureCoord(g, effectPlane[keyFrame].texCoordsBuf);

				g.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
				g.glLoadIdentity();
				g.glTranslatef(0.0f, 0.0f, BASE_POINT_Z + EFFECT_Z_DIFF);
				g.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE,
								effectPlane[keyFrame].indicesBuf);
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#drawEffect()", t);
		}
	}

	/**
	 * タイム描画処理.
	 * <br>
	 * 第2引数の値を時間文字列として描画する。
	 */
	private void drawTime(GraphicsOGL g, int time) {
		try {
			// Each character of the time string is drawn as one panel. Digits select
			// timePlane[digit] and ':' selects slot 10. For "01:30", i = 1..5 gives x = 15, 18,
			// 21, 24, 27. Any other character makes parseInt throw, which ends in the error
			// dialog.
			String str = Util.toTimeString(time);

			for (int i = 1; i <= str.length(); i++) {
				String strNum = str.substring(i - 1, i);

				if ( !strNum.equals(":")) {
					setVertex(g, timePlane[Integer.parseInt(strNum)].verticesBuf);
					setTextureState(g, timePlane[Integer.parseInt(strNum)].texBuf,
									timePlane[Integer.parseInt(strNum)].bmp);
					setTextureCoord(g, timePlane[Integer.parseInt(strNum)].texCoordsBuf);
					g.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
					g.glLoadIdentity();
					g.glTranslatef(POS_INFO_TIME_X + i * 1.0f * NUMBER_PLANE_SIZE,
									POS_INFO_NUMBER_Y, BASE_POINT_Z + NUMBER_Z_DIFF);
					g.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE,
									timePlane[Integer.parseInt(strNum)].indicesBuf);
				} else {
					setVertex(g, timePlane[10].verticesBuf);
					setTextureState(g, timePlane[10].texBuf, timePlane[10].bmp);
					setTextureCoord(g, timePlane[10].texCoordsBuf);
					g.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
					g.glLoadIdentity();
					g.glTranslatef(POS_INFO_TIME_X + i * 1.0f * NUMBER_PLANE_SIZE,
									POS_INFO_NUMBER_Y, BASE_POINT_Z + NUMBER_Z_DIFF);
					g.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE,
									timePlane[10].indicesBuf);
				}
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#drawTime()", t);
		}
	}

	/**
	 * ビュー処理.
	 * <br>
	 * 第2,3,4引数から描画範囲を設定する。
	 */
	private void settingView(GraphicsOGL g, int viewWidth, int viewHeight,
					int viewPort) {
		// The projection is built before the viewport rectangle is chosen. Both use the full
		// canvas size, so the aspect ratio is the whole canvas's, even though each view fills only
		// half of it.
		try {
			// プロジェクション処理
			setProjection(g, viewWidth, viewHeight, viewPort);

			// ビューポート座標変換
			switch (viewPort) {
				case VIEW_PORT_LEFT: {
					// Halves use integer division. A width of 480 gives two 240-pixel halves
					// starting at x = 0 and x = 240; an odd width leaves the last column outside
					// both.
					setViewPort(g, 0, 0, viewWidth / 2, viewHeight);
					break;
				}
				case VIEW_PORT_RIGHT: {
					setViewPort(g, (viewWidth / 2), 0, viewWidth / 2, viewHeight);
					break;
				}

				case VIEW_PORT_TOP: {
					// GL places y = 0 at the bottom, so the TOP view starts at half the height and
					// the BOTTOM view at 0.
					setViewPort(g, 0, (viewHeight / 2), viewWidth, viewHeight / 2);
					break;
				}

				case VIEW_PORT_BOTTOM: {
					setViewPort(g, 0, 0, viewWidth, viewHeight / 2);
					break;
				}
			}
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#settingView()", t);
		}
	}

	/**
	 * 透視投影処理.
	 * <br>
	 * 第2,3引数から描画範囲の幅と高さを設定する。<br>
	 * 第4引数から投影時にパラレクスの処理を行う。
	 */
	private void setProjection(GraphicsOGL g, int widthView, int heightView,
					int viewPort) {
		try {
			// The projection matrix is reset and rebuilt for each eye. The parallax shift is
			// applied after the frustum, so it moves the scene in eye space before projection.
			g.glMatrixMode(GraphicsOGL.GL_PROJECTION);
			g.glLoadIdentity();

			// 視野角の設定
			perspective(g, CAMERA_FOVY, (float) widthView / heightView,
							CAMERA_Z_NEAR, CAMERA_Z_FAR);

			// 視差を基に、平行移動量
			final float offset =
							OFFSET / StereoScope.getResolutionRate()
							* ((float) SettingData.getBinocularVision() / StereoScope.getMaxIntensityLevel());

			// 視差を基に、回転角度 (atan gives radians; glRotatef takes degrees)
			final float angle = FloatMath.atan(offset / RANGE) * 180.0f / PI;

			// offset = 1.2 / resolution rate × (binocular setting / max level). At rate 1 and the
			// maximum setting it is 1.2, and angle = atan(1.2 / 400) ≈ 0.172 degrees. For the left
			// eye, the y rotation moves a point at (0, 0, -400) to x ≈ -1.2, and the +1.2 shift
			// brings it back to 0. The right eye mirrors this, so points at depth 400 line up in
			// both eyes.
			switch (viewPort) {
				case VIEW_PORT_LEFT: {
					g.glTranslatef(offset, 0.0f, -CAMERA_Z);
					g.glRotatef(angle, 0.0f, 1.0f, 0.0f);
					break;
				}
				case VIEW_PORT_RIGHT: {
					g.glTranslatef(-offset, 0.0f, -CAMERA_Z);
					g.glRotatef(-angle, 0.0f, 1.0f, 0.0f);
					break;
				}
				case VIEW_PORT_TOP: {
					g.glTranslatef(0.0f, -offset, -CAMERA_Z);
					g.glRotatef(-angle, 1.0f, 0.0f, 0.0f);
					break;
				}
				case VIEW_PORT_BOTTOM: {
					g.glTranslatef(0.0f, offset, -CAMERA_Z);
					g.glRotatef(angle, 1.0f, 0.0f, 0.0f);
					break;
				}
			}

		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#setProjection()", t);
		}

	}

	/**
	 * 視野角とアスペクト比から視錐台を設定する処理.
	 */
	private void perspective(GraphicsOGL gl, float fovy, float aspect, float zNear,
					float zFar) {
		try {
			// fovy × PI / 360 is half the field of view in radians. For 45 degrees, top = 40 ×
			// tan(22.5°) ≈ 16.57, and left and right are ±16.57 × aspect. Depth is kept between 40
			// and 1400.
			final float top = zNear * FloatMath.tan((fovy * PI) / 360.0f);
			final float bottom = -top;

			gl.glFrustumf(bottom * aspect, top * aspect, bottom, top, zNear, zFar);

		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#perspective()", t);
		}
	}

	/**
	 * ビューポート座標変換.
	 * <br>
	 * 第2,3,4,5引数からビューポートの描画領域を設定する。
	 */
	private void setViewPort(GraphicsOGL g, int startX, int startY, int width,
					int height) {
		try {
			// The viewport and scissor box are set to the same rectangle, so both refer to one
			// half of the screen.
			g.glViewport(startX, startY, width, height);
			g.glScissor(startX, startY, width, height);

		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#setViewPort()", t);
		}
	}

	/**
	 * ライト設定処理
	 */
	private void settingLight(GraphicsOGL gl) {
		try {
			// Lighting, culling and normal rescaling are turned on each viewport. The scaled
			// models (factor 41) need GL_NORMALIZE to keep lighting normals at unit length.
			gl.glEnable(GraphicsOGL.GL_LIGHTING);
			gl.glEnable(GraphicsOGL.GL_LIGHT0);
			gl.glEnable(GraphicsOGL.GL_CULL_FACE);
			gl.glEnable(GraphicsOGL.GL_NORMALIZE);


			// A w of 0 makes light 0 directional, shining along (-50, 50, 200) rather than from a
			// point.
			gl.glLightfv(GraphicsOGL.GL_LIGHT0, GraphicsOGL.GL_POSITION, light_position);
			gl.glLightfv(GraphicsOGL.GL_LIGHT0, GraphicsOGL.GL_AMBIENT, light_ambient);
			gl.glLightfv(GraphicsOGL.GL_LIGHT0, GraphicsOGL.GL_DIFFUSE, light_diffuse);

			gl.glMaterialfv(GraphicsOGL.GL_FRONT_AND_BACK, GraphicsOGL.GL_AMBIENT_AND_DIFFUSE, materialColor);


		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#settingLight()", t);
		}
	}

	/**
	 * デプスステート処理
	 */
	private void settingDepthState(GraphicsOGL gl) {
		try {
			// Depth testing is turned on for each viewport; the depth buffer itself is cleared
			// only once per frame in draw().
			gl.glEnable(GraphicsOGL.GL_DEPTH_TEST);
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#settingDepthState()", t);
		}
	}

	/**
	 * 頂点データ設定処理
	 */
	private void setVertex(GraphicsOGL g, FloatBuffer vertices, FloatBuffer normals) {
		try {
			// Positions are three tightly packed floats per vertex. Normals are tightly packed
			// floats, matching the buffers filled in loadModel().
			g.glEnableClientState(GraphicsOGL.GL_VERTEX_ARRAY);
			g.glVertexPointer(3, GraphicsOGL.GL_FLOAT, 0, vertices);
			g.glEnableClientState(GraphicsOGL.GL_NORMAL_ARRAY);
			g.glNormalPointer(GraphicsOGL.GL_FLOAT, 0, normals);
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#setVertex()", t);
		}
	}

	/**
	 * 頂点データ設定処理（法線なし）
	 */
	private void setVertex(GraphicsOGL g, FloatBuffer vertices) {
		try {
			// Only positions are set here; planes have no normal buffer.
			g.glEnableClientState(GraphicsOGL.GL_VERTEX_ARRAY);
			g.glVertexPointer(3, GraphicsOGL.GL_FLOAT, 0, vertices);
		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#setVertex()", t);
		}
	}

	/**
	 * テクスチャステート設定処理
	 */
	private void setTextureState(GraphicsOGL g, ByteBuffer texBuf, BMP bmp) {
		try {
			g.glEnable(GraphicsOGL.GL_TEXTURE_2D);
			// The texture image is uploaded on every call, so the current texture is always the
			// one most recently passed in. Width and height come from the BMP and must match
			// texBuf's four bytes per pixel.
			g.glTexImage2D(GraphicsOGL.GL_TEXTURE_2D, 0, GraphicsOGL.GL_RGBA,
							bmp.getWidth(), bmp.getHeight(), 0, GraphicsOGL.GL_RGBA, GraphicsOGL.GL_UNSIGNED_BYTE, texBuf);
			// Nearest filtering for minification needs no mipmaps. Without it, the default mipmap
			// filter would make this single-level texture incomplete.
			g.glTexParameterf(GraphicsOGL.GL_TEXTURE_2D, GraphicsOGL.GL_TEXTURE_MAG_FILTER, GraphicsOGL.GL_NEAREST);
			g.glTexParameterf(GraphicsOGL.GL_TEXTURE_2D, GraphicsOGL.GL_TEXTURE_MIN_FILTER, GraphicsOGL.GL_NEAREST);

		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#setTextureState()", t);
		}
	}

	/**
	 * テクスチャ座標設定処理
	 */
	private void setTextureCoord(GraphicsOGL g, FloatBuffer texCoord) {
		try {
			// Model texture coordinates are two floats per vertex.
			g.glEnableClientState(GraphicsOGL.GL_TEXTURE_COORD_ARRAY);
			g.glTexCoordPointer(2, GraphicsOGL.GL_FLOAT, 0, texCoord);

		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#setTextureCoord()", t);
		}
	}

	/**
	 * テクスチャ座標設定処理
	 */
	private void setTextureCoord(GraphicsOGL g, ByteBuffer texCoord) {
		try {
			g.glEnableClientState(GraphicsOGL.GL_TEXTURE_COORD_ARRAY);
			// Plane texture coordinates are two bytes per vertex, read as whole numbers 0 or 1.
			g.glTexCoordPointer(2, GraphicsOGL.GL_BYTE, 0, texCoord);

		} catch (Throwable t) {
			showErrorDialog("OpenGLCanvasLR#setTextureCoord()", t);
		}
	}

	/**
	 * 指定したtypeとkeyCodeの入力を処理します。
	 * 
	 * @param type
	 *                  入力された状態(押下or解放)
	 * @param keyCode
	 *                  入力されたキーのコード
	 */
	public void receiveEvent(int type, int keyCode) {
		// The parent class handles the event first. Releasing key code 0 then toggles the info
		// overlay that drawViewPort() checks each frame.
		super.receiveEvent(type, keyCode);
		// 所定のイベントを受け取った場合は情報表示を切り替えます
		if (type == Display.KEY_RELEASED_EVENT
										&& keyCode == 0) {
			Common.setShowInfo(!Common.isShowInfo);
		}
	}

}
