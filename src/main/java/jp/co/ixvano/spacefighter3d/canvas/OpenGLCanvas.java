/*
 * Runs the OpenGL side of a stereoscopic 3D flying game. It loads OBJ models and BMP textures into
 * direct buffers once, places the player, enemies, meteors and fuel capsules for a stage, moves
 * the obstacles toward the camera and draws each frame with a heads-up info panel. The constructor
 * calls init, which creates random, the timer and all buffers, then setting, which rebuilds the
 * stage objects and the stereo offset, and only then starts a thread on this canvas. move advances
 * obstacles along +z, respawns those past VANISH_POINT_Z and tests each against the player, whom
 * input steers inside clamped bounds. draw rebuilds projection, light and blend state and then
 * paints background, models, info panel and game-over effect in that order, and most methods
 * report any Throwable through the inherited showErrorDialog instead of throwing it.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import com.docomostar.io.BufferedReader;
import com.docomostar.opt.ui.stereoscope.StereoScope;
import com.docomostar.opt.ui.stereoscope.StereoscopicGraphics;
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
 * OpenGLを使用した描画を行う
 *
 */
public class OpenGLCanvas extends SGamePlayCanvas {

	/* GraphicsOGL */
	private GraphicsOGL gl = null;

    // ステレオスコープ用
    StereoscopicGraphics stereog = null;

	/*消失点の定数*/
	private static final float DISAPPEAR_POINT_X = 50.0f;
	/**
	 * Respawn anchor: x is this X minus 0..99 and y is this Y minus 0..199, so obstacles land in x
	 * -49..50 and y -99..100. Half of this Y (50) is also the player's vertical limit in input.
	 */
	private static final float DISAPPEAR_POINT_Y = 100.0f;
	/**
	 * Obstacles spawn between this depth and 199 units beyond it, -1099..-900, inside the far clip
	 * distance so they are visible at once.
	 */
	private static final float DISAPPEAR_POINT_Z = -900f;

	/**
	 * An obstacle whose z reaches this value is respawned. This is 25 units nearer the camera than
	 * the player at -RANGE/2 = -200, so obstacles pass the player before they are recycled.
	 */
	private static final float VANISH_POINT_Z = -175f;

	/*カメラ設置場所*/
	private static final float CAMERA_Z = 0.0f;
	/**
	 * Near and far clip distances for perspective; everything drawn here lies between z -40 and
	 * -1400.
	 */
	private static final float CAMERA_Z_NEAR = 40.0f;
	/**
	 * Must stay beyond 1300, or the background plane at BACK_POINT_Z is clipped away.
	 */
	private static final float CAMERA_Z_FAR = 1400.0f;

	/*視野角*/
	private static final float CAMERA_FOVY = 45.0f;

	/*自機までの奥行き（px）*/
	private static final float RANGE = 400.0f;

	/*視差*/
	private static final float OFFSET = 1.20f;
	/**
	 * Stereo parallax base used by draw. It holds OFFSET, or OFFSET divided by
	 * StereoScope.getResolutionRate() when auto thinning is off, and setting recomputes it.
	 */
	private float tmpOffset;

	//円周率関連
	private static final float PI = 3.14159f;

	/*バッファーを生成するファクトリ*/
	private DirectBufferFactory factory;

	/*プレイヤー*/
	private Player player = null;

	/*敵*/
	private Enemy[] enemy;

	/*隕石*/
	private Meteo[] meteo;

	/*燃料カプセル*/
	private Capsule[] capsule;


	/*3Dモデルデータ(自機、敵、隕石、燃料カプセル の順)*/
	private Model[] models = null;

	/**
	 * Uniform scale for every model; meteors use 0.85 of it and capsules 0.6. Since glScalef also
	 * scales normals, lighting relies on the GL_NORMALIZE enabled in settingLight.
	 */
	private static final float SCALE_MODEL = 41f;

	/*背景データ*/
	private Plane backPlane = null;
	/**
	 * The background is a square of this side, drawn 1300 units away, inside the 1400 far plane.
	 */
	private static final float BACK_PLANE_SIZE = 1300f;
	private static final float BACK_POINT_Z = -1300f;

	/*情報(Info)のベースデータ*/
	private Plane[] basePlane = new Plane[2];
	/**
	 * Each info base half is twice this wide and this high; drawBase centers the halves at
	 * ±BASE_PLANE_SIZE, so they meet at x = 0.
	 */
	private static final float BASE_PLANE_SIZE = 18f;
	/**
	 * Depth of the info panel. Digits and energy cells are drawn NUMBER_Z_DIFF nearer, at -150.0,
	 * so they pass the depth test over the base.
	 */
	private static final float BASE_POINT_Z = -150.1f;
	private static final float NUMBER_Z_DIFF = 0.1f;


	/*情報(Info)の時間データ*/
	private Plane[] timePlane = new Plane[11];
	/**
	 * Digit planes are this wide and twice as tall, and drawTime steps right by one width (3) per
	 * character.
	 */
	private static final float NUMBER_PLANE_SIZE = 3f;


	/*情報(Info)のエネルギーゲージデータ*/
	private Plane energyPlane = null;
	private static final float ENERGY_PLANE_SIZE = 3f;

	/*情報(Info)の表示位置*/
	private static final float POS_INFO_BASE_Y = 59.4f;

	/**
	 * Time characters go at POS_INFO_TIME_X + 3·i for the i-th character, counting i from 1.
	 */
	private static final float POS_INFO_TIME_X = 12f;
	private static final float POS_INFO_NUMBER_Y = 57.6f;

	/**
	 * Energy cells go at POS_INFO_ENERGY_X + 3.6·i, also counting from 1.
	 */
	private static final float POS_INFO_ENERGY_X = -18f;
	private static final float POS_INFO_ENERGY_Y = 52.5f;

	/*ゲームオーバー時のエフェクトデータ*/
	private Plane[] effectPlane = null;
	/**
	 * The game-over effect sits at BASE_POINT_Z + EFFECT_Z_DIFF = -151.1 and is 150 units square,
	 * far wider than the info panel.
	 */
	private static final float EFFECT_Z_DIFF = -1f;
	private static final float EFFECT_PLANE_SIZE = 150f;

	//爆発エフェクト関連
	private static final int[] ANIME_FRAME_TABLE = {Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME};

	/* ライトポジション */
    private float light_position[] = {-50.0f, 50.0f, 200.0f, 0.0f};
    /**
     * Ambient, diffuse and material colors are all white; only the diffuse alpha is 0.5.
     */
    private float light_ambient[] = {1.0f, 1.0f, 1.0f, 1.0f};
    private float light_diffuse[] = {1.0f, 1.0f, 1.0f, 0.5f};
    private float materialColor[] = {1.0f, 1.0f, 1.0f, 1.0f};

	/**
	 * 初期化
	 */
	public OpenGLCanvas() throws Throwable{
		// Order matters here. init fills random, the timer, the buffer factory and all models and
		// planes, and setting then builds stage objects that use random, both before the thread is
		// started.
		try{
			init();
			setting();
			PlayData.init();

			//スレッドの開始
			new Thread(this).start();
			timer.start(System.currentTimeMillis());
		}catch(Throwable e){
			// The steps catch their own errors, so this handler only sees failures outside them;
			// the constructor then returns with whatever state was reached.
			showErrorDialog("OpenGLCanvas()", e);
		}
	}

	/**
	 * 各ゲーム要素の移動関連の処理をまとめます。
	 */
	void move(){
		// Each obstacle pass tests collisions against the player position as it stands when that
		// pass runs.
		try{
			movePlayer();
			moveEnemy();
			moveMeteo();
			moveCapsule();
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#move()", e);
		}
	}

	/**
	 * プレイヤーの移動処理をします。
	 */
	void movePlayer(){
	}

	/**
	 * 敵の移動処理をします。
	 */
	void moveEnemy(){
		try{
			// Objects approach the camera because z grows by speed on each call. Example: an enemy
			// at -900 with speed 5 reaches -175 after 145 calls and is then respawned in the far
			// zone.
			for(int i = 0;i < enemy.length;i++){
				enemy[i].z += enemy[i].speed;
				if(enemy[i].z >= VANISH_POINT_Z){
					enemy[i].x = DISAPPEAR_POINT_X - 1f * random.nextInt(100);
					enemy[i].y = DISAPPEAR_POINT_Y - 1f * random.nextInt(200);
					enemy[i].z = DISAPPEAR_POINT_Z - 1f * random.nextInt(200);
				}
				// Collision is tested after any respawn, so a recycled enemy is tested at its new
				// far position. The loop continues after a hit, so several hits in one pass call
				// gameOverAnime several times.
				if(checkObjectCollision(player.x, player.y, player.z, player.radius,
						enemy[i].x, enemy[i].y, enemy[i].z, enemy[i].radius)){
					gameOverAnime();
				}
			}
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#moveEnemy()", e);
		}
	}

	/**
	 * 隕石の移動処理をします。
	 */
	void moveMeteo(){
		try{
			for(int i = 0;i < meteo.length;i++){
				// Same path as enemies, but the meteor also spins about x by its speed in degrees
				// per call.
				meteo[i].z += meteo[i].speed;
				if(meteo[i].z >= VANISH_POINT_Z){
					meteo[i].x = DISAPPEAR_POINT_X - 1f * random.nextInt(100);
					meteo[i].y = DISAPPEAR_POINT_Y - 1f * random.nextInt(200);
					meteo[i].z = DISAPPEAR_POINT_Z - 1f * random.nextInt(200);
				}
				meteo[i].rx += meteo[i].speed;
				// rx is reset to 0 rather than wrapped, so 352 + 10 gives 0, not 2.
				if(meteo[i].rx >= 360f) meteo[i].rx = 0f;
				if(checkObjectCollision(player.x, player.y, player.z, player.radius,
						meteo[i].x, meteo[i].y, meteo[i].z, meteo[i].radius)){
					gameOverAnime();
				}
			}
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#moveMeteo()", e);
		}
	}

	/**
	 * 燃料カプセルの移動処理をします。
	 */
	void moveCapsule(){
		try{
			for(int i = 0;i < capsule.length;i++){
				capsule[i].z += capsule[i].speed;
				if(capsule[i].z >= VANISH_POINT_Z){
					capsule[i].x = DISAPPEAR_POINT_X - 1f * random.nextInt(100);
					capsule[i].y = DISAPPEAR_POINT_Y - 1f * random.nextInt(200);
					capsule[i].z = DISAPPEAR_POINT_Z - 1f * random.nextInt(200);
				}
				// Capsules spin by srx (4..9 degrees) rather than by their speed.
				capsule[i].rx += capsule[i].srx;
				if(capsule[i].rx >= 360f) capsule[i].rx = 0f;
				if(checkObjectCollision(player.x, player.y, player.z, player.radius,
						capsule[i].x, capsule[i].y, capsule[i].z, capsule[i].radius)){
					// A hit restores energy through the inherited recovery and sends the capsule
					// back to DISAPPEAR_POINT_Z, keeping its x and y, so the next call cannot
					// collect it again.
					recovery();
					capsule[i].z = DISAPPEAR_POINT_Z;
				}
			}
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#moveCapsule()", e);
		}
	}

	/**
	 * 敵をプレイヤーに追尾させます。
	 */
	void movePursuit(){
		try{
			for(int i = 0;i < enemy.length;i++){
				// Shifts each enemy's x by the inherited distance of the player's x and the
				// enemy's x; y and z are untouched.
				enemy[i].x += distance(player.x, enemy[i].x);
			}
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#movePursuit()", e);
		}
	}

	/**
	 * 描画前の初期化処理をします。(ゲーム開始時に一回だけ処理)
	 */
	void init(){
		try{
			// These inherited fields are created here, so init must run before anything that reads
			// them.
			random = new Random();
			timer = new GameTimer();
			gameoverAnime = new AnimeFrame(ANIME_FRAME_TABLE);

			// Every buffer below comes from this factory, so it must be fetched before any
			// loadModel or makePlane call.
			factory = DirectBufferFactory.getFactory();

			// Slots are indexed by the Common.KIND_MODEL_* constants, so with four slots those
			// constants must fall in 0..3.
			models = new Model[4];
			models[Common.KIND_MODEL_FIGHTER_BLACK] = loadModel("ogl_fighter_black.obj", "ogl_fighter_black.bmp");
			models[Common.KIND_MODEL_FIGHTER_RED] = loadModel("ogl_fighter_red.obj", "ogl_fighter_red.bmp");
			models[Common.KIND_MODEL_METEO] = loadModel("ogl_meteo.obj", "ogl_meteo.bmp");
			models[Common.KIND_MODEL_CAPSULE] = loadModel("ogl_capsule.obj", "ogl_capsule.bmp");

			//背景データ
			backPlane = makePlane(BACK_PLANE_SIZE, BACK_PLANE_SIZE, "24back.bmp");
			//情報(Info)のベースデータ
			basePlane[0] = makePlane(BASE_PLANE_SIZE * 2, BASE_PLANE_SIZE, "24base_left.bmp");
			basePlane[1] = makePlane(BASE_PLANE_SIZE * 2, BASE_PLANE_SIZE, "24base_right.bmp");
			//情報(Info)の数値データ
			for (int i = 0; i < timePlane.length - 1; i++) {
				timePlane[i] = makePlane(NUMBER_PLANE_SIZE, NUMBER_PLANE_SIZE * 2, "24time_"+i+".bmp");

			}
			timePlane[timePlane.length-1] = makePlane(NUMBER_PLANE_SIZE, NUMBER_PLANE_SIZE * 2, "24time_colon.bmp");
			//情報(Info)のエネルギーゲージデータ
			energyPlane = makePlane(ENERGY_PLANE_SIZE, ENERGY_PLANE_SIZE, "24energy.bmp");
			//ゲームオーバー時のエフェクトデータ
			effectPlane = new Plane[3];
			// Three frames, one per ANIME_FRAME_TABLE entry, indexed by the key frame in
			// drawEffect.
			effectPlane[0] = makePlane(EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "24bomb_1.bmp");
			effectPlane[1] = makePlane(EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "24bomb_2.bmp");
			effectPlane[2] = makePlane(EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "24bomb_3.bmp");
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#init()", e);
		}
	}

	/**
	 * ゲーム開始または再開時に実行される処理
	 */
	void setting(){
		try{
			// The old arrays are dropped and System.gc is called before rebuilding, so a restart
			// can reclaim the previous stage's objects first.
			player = null;
			enemy = null;
			meteo = null;
			capsule = null;
			System.gc();

			settingObjectData();

			// tmpOffset is reset before the check, so turning auto thinning back on between games
			// restores OFFSET.
			tmpOffset = OFFSET;

			if (SettingData.getAutoThinning() == Common.AUTO_THINNING_OFF){
				tmpOffset = OFFSET / StereoScope.getResolutionRate();
			}
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#setting()", e);
		}
	}

	/**
	 * プレイヤーの初期値を入れる
	 */
	void settingPlayer(int stage){
		try{
			//プレイヤーの位置
			player = new Player();
			player.x = 0;
			player.y = 0;
			// The player sits at z = -200, half of RANGE, which is the depth draw passes to
			// set3dPerspectiveOffset. ry 180 turns the model a half turn about y.
			player.z = - RANGE/2;
			player.ry = 180;
			// Collision radius is 32 × 0.3125 = 10 units.
			player.radius = 32 * 0.3125f;
			//プレイヤーの飛ぶ能力的な速さ
			player.vx = 1f;
			player.vy = 0f;
			// speed is the step input applies per call on each axis.
			player.speed = 1f;

			player.scale = SCALE_MODEL;

		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#settingPlayer()", e);
		}
	}
	/**
	 * 敵の初期値を入れる
	 */
	void settingEnemy(int stage){
		try{
			//enemyの位置
			enemy = new Enemy[Common.GAME_OBJECT_NUM_TABLE[stage][0]];
			for(int i = 0;i < enemy.length;i++){
				enemy[i] = new Enemy();
				// Same ranges as a respawn, so the first wave starts in the far zone: x -49..50, y
				// -99..100, z -1099..-900.
				enemy[i].x = DISAPPEAR_POINT_X - 1f * random.nextInt(100);
				enemy[i].y = DISAPPEAR_POINT_Y - 1f * random.nextInt(200);
				enemy[i].z = DISAPPEAR_POINT_Z - 1f * random.nextInt(200);

				// Speed is 2 plus 1..5, giving 3..7 units per call.
				enemy[i].speed = 2f + (random.nextInt(5)+1) ;

				// Collision radius 8.
				enemy[i].radius = 32 * 0.25f;

				enemy[i].scale = SCALE_MODEL;
			}
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#settingEnemy()", e);
		}
	}

	/**
	 * 隕石の初期値を入れる
	 */
	void settingMeteo(int stage){
		try{
			//隕石を初期化
			meteo = new Meteo[Common.GAME_OBJECT_NUM_TABLE[stage][1]];
			for(int i = 0;i < meteo.length;i++){
				meteo[i] = new Meteo();
				meteo[i].x = DISAPPEAR_POINT_X - 1f * random.nextInt(100);
				meteo[i].y = DISAPPEAR_POINT_Y - 1f * random.nextInt(200);
				meteo[i].z = DISAPPEAR_POINT_Z - 1f * random.nextInt(200);
				// Speed is 2 times 1..5, so it is one of 2, 4, 6, 8 or 10. moveMeteo also uses it
				// as the spin step.
				meteo[i].speed = 2f * (random.nextInt(5)+1);
				meteo[i].radius = 15f;
				meteo[i].rx = 0f;
				meteo[i].scale = SCALE_MODEL * 0.85f;
			}
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#settingMeteo()", e);
		}
	}

	/**
	 * 燃料カプセルの初期値を入れる
	 */
	void settingCapsule(int stage){
		try{
			//燃料カプセルを初期化
			capsule = new Capsule[Common.GAME_OBJECT_NUM_TABLE[stage][2]];
			for(int i = 0;i < capsule.length;i++){
				//燃料カプセルの位置
				capsule[i] = new Capsule();
				capsule[i].x = DISAPPEAR_POINT_X - 1f * random.nextInt(100);
				capsule[i].y = DISAPPEAR_POINT_Y - 1f * random.nextInt(200);
				capsule[i].z = DISAPPEAR_POINT_Z - 1f * random.nextInt(200);
				capsule[i].speed = 2f * (random.nextInt(5)+1);
				capsule[i].radius = 32 * 0.3125f;
				// The starting spin is 0..999 degrees. Any value at or above 360 becomes 0 after
				// the first moveCapsule step.
				capsule[i].rx = random.nextInt(1000);
				capsule[i].srx = random.nextInt(6) + 4;
				capsule[i].scale = SCALE_MODEL * 0.6f;
			}
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#settingCapsule()", e);
		}
	}

	/**
	 * OBJファイルをリソースから読み込みデータをセットしたオブジェクトを返す。
	 * @param filename 読み込むファイルのパス
	 * @return データをセットしたオブジェクト
	 */
	private  OBJLoader getOBJLoader(String filename){
		OBJLoader objLoader = new OBJLoader();
		try {
			objLoader.calcCenter(new BufferedReader(
					new InputStreamReader(Connector.openInputStream("resource:///" + filename))));
			objLoader.loadData(new BufferedReader(
					new InputStreamReader(Connector.openInputStream("resource:///" + filename))));
			objLoader.normalizeNormals();
		} catch (Throwable e) {
			// On failure the loader is still returned with whatever the passes filled, and
			// loadModel goes on to read from it.
			showErrorDialog("OpenGLCanvas#getOBJLoader()", e);
		}

		return objLoader;
    }

	/**
	 * OBJファイルと対になるBMPファイルを読み込み、モデルデータをセットしたオブジェクトを返す
	 * @param objFileName 読み込むOBJファイルのパス
	 * @param bmpFileName 読み込むBMPファイルのパス
	 * @return モデルデータをセットしたオブジェクト
	 */
	private Model loadModel(String objFileName, String bmpFileName){
		Model model = null;
		try {
			model = new Model();

			OBJLoader objLoader = getOBJLoader(objFileName);

            // 頂点
            float[] vertices = objLoader.getVerts();

            // Vertex and normal arrays are copied into factory buffers sized exactly to the
            // arrays, since GL reads these pointers at draw time.
            model.verticesBuf = factory.allocateFloatBuffer(vertices.length);
            model.verticesBuf.put(0, vertices);

            // 法線
            float[] normals = objLoader.getNormals();
            model.normalsBuf = factory.allocateFloatBuffer(normals.length);
            model.normalsBuf.put(0, normals);

            // 頂点数
            model.numVerts = objLoader.getNumVerts();

            // テクスチャの読み込み
            model.bmp = new BMP(bmpFileName);

            // テクスチャデータをセット
            model = setTextureData(objLoader, model, 255, 255, 0, 127);

		} catch (Throwable e) {
			showErrorDialog("OpenGLCanvas#loadModel()", e);
		}

		// The result is null only if creating the Model itself failed; any later failure returns a
		// partly filled model.
		return model;
	}

	/**
	 * モデル用のプレーンデータを生成して返す
	 * @param sx 横サイズ
	 * @param sy 縦サイズ
	 * @param bmpFileName 読み込むBMPファイルのパス
	 * @return 読み込んだBMPからデータ生成されたPlaneオブジェクト
	 */
	private Plane makePlane(float sx, float sy, String bmpFileName, int transR, int transG, int transB, int transA){
		Plane plane = null;
		try{
			plane = new Plane();

			// A quad centered on the origin in the z = 0 plane, sx wide and sy high, listed
			// top-left, top-right, bottom-left, bottom-right.
			float [] verts ={
					-sx/2f, sy/2f, 0.0f,
					sx/2f, sy/2f, 0.0f,
					-sx/2f, -sy/2f, 0.0f,
					sx/2f, -sy/2f, 0.0f,
			};

            plane.verticesBuf = factory.allocateFloatBuffer(verts.length);
            plane.verticesBuf.put(0, verts);

            // Triangles 0-2-1 and 1-2-3 both wind counterclockwise seen from +z, so they face the
            // camera and are not removed by the back-face culling that draw enables.
            byte[] indices = {0,2,1, 1,2,3};
            plane.indicesBuf = factory.allocateByteBuffer(indices.length);
            plane.indicesBuf.put(0, indices);

            plane.bmp= new BMP(bmpFileName);

            // テクスチャデータをセット
            byte[] texture = createAlphaPixel(plane.bmp.getPixel(), transR, transG, transB, transA);
            // Sized width × height × 4, which equals createAlphaPixel's output only when getPixel
            // returns three entries per pixel.
            plane.texBuf = factory.allocateByteBuffer(plane.bmp.getWidth() * plane.bmp.getHeight() * 4);
            plane.texBuf.put(0, texture);

            // Left vertices get s = 0 and right ones s = 1, top ones t = 0 and bottom ones t = 1.
            // As GL_BYTE values, 0 and 1 span the whole texture.
            byte[] texCoord = {0,0, 1,0, 0,1, 1,1};
            plane.texCoordsBuf = factory.allocateByteBuffer(texCoord.length);
            plane.texCoordsBuf.put(0, texCoord);

		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#makePlane()", e);
		}

		return plane;
	}

	private Plane makePlane(float sx, float sy, String bmpFileName){
		// The key is black with alpha 255, so matching texels get the same 0xFF as all others, and
		// planes made here are fully opaque.
		return makePlane(sx, sy, bmpFileName, 0, 0, 0, 255);
	}

	/**
	 * テクスチャデータをセット
	 *
	 * @param obj ロード済みのOBJファイルを指定
	 * @param model メンバを上書きした後のmodelを返す
	 * @param transR 透過キーR
	 * @param transG 透過キーG
	 * @param transB 透過キーB
	 * @param transA 透過させたい色のAlpaha値
	 * @return Model 指定されたmodelのtexBufとtexCoordBufを設定しただけのものを返す
	 */
	private Model setTextureData (OBJLoader obj, Model model, int transR, int transG, int transB, int transA) {

		try {
            // テクスチャデータをセット
            byte[] texture = createAlphaPixel(model.bmp.getPixel(), transR, transG, transB, transA);
            // Uses the BMP set in loadModel, so model.bmp must be assigned first. Texture
            // coordinates come from the same OBJ loader, so they line up with getVerts.
            model.texBuf = factory.allocateByteBuffer(model.bmp.getWidth() * model.bmp.getHeight() * 4);
            model.texBuf.put(0, texture);

            // テクスチャ座標
            float[] texcoord = obj.getTexCoords();
            model.texCoordsBuf = factory.allocateFloatBuffer(texcoord.length);
            model.texCoordsBuf.put(0, texcoord);
		} catch (Throwable e) {
			showErrorDialog("OpenGLCanvas#setTextureData()", e);
		}

		return model;
	}


	/**
	 * RGBピクセルデータをRGBA形式に変換して返す
	 * @param pixels RGB形式のピクセルデータ
	 * @return テクスチャ用のRGBA形式ピクセルデータ
	 */
	private byte[] createAlphaPixel (int pixels[], int transR, int transG, int transB, int transA) {
		// Three input ints become four bytes: 12 ints (four pixels) give 16 bytes. A remainder of
		// one or two ints is dropped by the integer division.
		byte[] rgbaPixel = new byte[pixels.length / 3 * 4];
		int pixelIndex = 0;

		try {
            for (int i=0; i<rgbaPixel.length; ++i) {
                // Every fourth byte is alpha, chosen from the three bytes just written. The key is
                // compared after the same byte cast, so a key of 255 matches a channel of 255.
                if (i%4 == 3) {
                	if (rgbaPixel[i - 3] == (byte)transR &&
                			rgbaPixel[i - 2] == (byte)transG &&
                				rgbaPixel[i - 1] == (byte)transB) {
                		rgbaPixel[i] = (byte)transA;
                	} else {
                		rgbaPixel[i] = (byte)0xFF;
                	}
                } else {
                    // The cast keeps the low 8 bits of each int channel.
                    rgbaPixel[i] = (byte)pixels[pixelIndex++];
                }
            }
		} catch (Throwable e) {
            showErrorDialog("OpenGLCanvas#createAlphaPixel()", e);
		}

		return rgbaPixel;
	}


	/**
	 * キーの入力時に呼び出される処理をします。
	 */
	void input(){
		try{
			// getKeypadState gives one bit per key code, which isPress tests.
			int keyState = getKeypadState();

			// 方向キーでの自機移動
			if (isPress(Display.KEY_UP, keyState)) {
				//上方向への処理
				player.y += player.speed;
				// Up wins when up and down are both held, because of the else-if. y is clamped to
				// ±50, half of DISAPPEAR_POINT_Y.
				if (player.y >= DISAPPEAR_POINT_Y / 2){
					player.y = DISAPPEAR_POINT_Y / 2;
				}
			} else if (isPress(Display.KEY_DOWN, keyState)) {
				//下方向への処理
				player.y -= player.speed;
				if (player.y <= -DISAPPEAR_POINT_Y / 2){
					player.y = -DISAPPEAR_POINT_Y / 2;
				}
			}

			// Horizontal keys are checked apart from vertical ones, so diagonal moves work. Left
			// wins over right, and x is clamped to ±Player.PLAYER_MOVE_LIMIT_X.
			if (isPress(Display.KEY_LEFT, keyState)) {
				//左方向への処理
				player.x -= player.speed;
				if(player.x <= -Player.PLAYER_MOVE_LIMIT_X){
					player.x = -Player.PLAYER_MOVE_LIMIT_X;
				}
			} else if (isPress(Display.KEY_RIGHT, keyState)) {
				//右方向への処理
				player.x += player.speed;
				if(player.x >= Player.PLAYER_MOVE_LIMIT_X){
					player.x = Player.PLAYER_MOVE_LIMIT_X;
				}
			}
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#input()", e);
		}
	}

    /**
     * 特定キーが押されたかどうかを調べる
     * @param key 特定のキーコード
     * @param state 現在のすべてのキーの押下状態
     * @return キーが押されている場合はtrue
     */
    private boolean isPress( int key, int state ){
        // Example: key code 3 tests the mask 1 << 3 = 8.
        return (state & (1 << key)) != 0;
    }

	/**
	 * Graphicsオブジェクトを取得して描画する (OpenGL用)
	 * @param g 描画対象のGraphicsオブジェクト
	 */
	public void draw(Graphics g){
		try{
			// g is cast to both GraphicsOGL and StereoscopicGraphics, so the device graphics must
			// implement both.
			gl = (GraphicsOGL) g;

			//Graphics の初期化
			gl.beginDrawing();

			stereog = (StereoscopicGraphics) g;
			// Parallax is tmpOffset times the user's intensity over the maximum, with RANGE as the
			// depth. The float cast avoids integer division: with tmpOffset 1.2, level 3 of 5
			// gives 0.72, where int division would give 0.
			stereog.set3dPerspectiveOffset(tmpOffset * ((float)SettingData.getBinocularVision() / StereoScope.getMaxIntensityLevel()), RANGE);

			/* 背景色やクリアに関する設定 */
	        gl.glClearColor(0.1f, 0.2f, 0.4f, 1.0f);
	        // Color and depth are cleared each frame, so the previous frame's depth values cannot
	        // hide new geometry.
	        gl.glClear(GraphicsOGL.GL_COLOR_BUFFER_BIT | GraphicsOGL.GL_DEPTH_BUFFER_BIT);

			// Projection is rebuilt every frame, so an auto-thinning change shows on the next
			// draw.
			settingView(gl);
			settingLight(gl);

	        /* 半透明指定のブレンドの関連の定義「Blend」 */
	        gl.glEnable( GraphicsOGL.GL_BLEND );
	        // Standard alpha blending, so a texel with alpha 127 lets about half of what lies
	        // behind it show through.
	        gl.glBlendFunc(GraphicsOGL.GL_SRC_ALPHA, GraphicsOGL.GL_ONE_MINUS_SRC_ALPHA);

	        //カリングを有効にする
	        gl.glEnable(GraphicsOGL.GL_CULL_FACE);
	        gl.glCullFace(GraphicsOGL.GL_BACK);

	        //デプステストを有効にする
	        settingDepthState(gl);


			//背景 BACK_POINT_Z
			drawBack(gl);

			// Order: background, then models, then info and effect. Blended texels only mix with
			// what is already drawn, so the overlay planes go last. The player is hidden while the
			// game-over animation plays.
			if(!isGameOverAnime){
				//player
				drawPlayer(gl);
			}

			//enemy
			drawEnemy(gl);

			//meteo
			drawMeteo(gl);

			//capsule
			drawCapsule(gl);


			/* デバッグ情報の描画 ここから */
			//稼動状況確認
			if (Common.isShowInfo) {
				/*基盤データの描画*/
				drawBase(gl);
				/*時間の数値データの表示*/
				drawTime(gl, timer.getTimeSecond());
				/*エネルギーゲージのデータ表示*/
				drawEnergy(gl);
			}

			/*ゲームオーバー時のエフェクト表示*/
			if(isGameOverAnime)	drawEffect(gl);

			/* デバッグ情報の描画 ここまで */

			//テクスチャを無効に
	        gl.glDisable(GraphicsOGL.GL_TEXTURE_2D);
	        // Texturing and the texture-coordinate array are turned off after the frame; each draw
	        // helper turns them on again.
	        gl.glDisableClientState(GraphicsOGL.GL_TEXTURE_COORD_ARRAY);

			gl.glFlush();

			//Graphics の終了
			gl.endDrawing();
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#draw()", e);
		}
	}

	/**
	 * プレイヤーを描画します。
	 * @param gl 描画対象のGraphicsOGLオブジェクト
	 */
	private void drawPlayer(GraphicsOGL gl){
		try{
			// Vertex, normal, texture and coordinate state come from the model. The modelview is
			// then reset to identity, so no transform carries over from earlier draws.
			setVertex(gl, models[Common.KIND_MODEL_FIGHTER_BLACK].verticesBuf, models[Common.KIND_MODEL_FIGHTER_BLACK].normalsBuf);
			setTextureState(gl, models[Common.KIND_MODEL_FIGHTER_BLACK].texBuf, models[Common.KIND_MODEL_FIGHTER_BLACK].bmp);
	        setTextureCoord(gl, models[Common.KIND_MODEL_FIGHTER_BLACK].texCoordsBuf);

			//マトリクスモード
			gl.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
			gl.glLoadIdentity();

			// モデルの移動
			gl.glTranslatef(player.x, player.y, player.z); //遠近法の組み合わせ

			// Transforms reach vertices in reverse order: scale by 41, half turn about y, then
			// move to the player position.
			gl.glRotatef(player.ry, 0f, 1f, 0f);

			//拡大
			gl.glScalef(player.scale, player.scale, player.scale);

			// 描画
			gl.glDrawArrays(GraphicsOGL.GL_TRIANGLES, 0, models[Common.KIND_MODEL_FIGHTER_BLACK].numVerts);

		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#drawPlayer()", e);
		}
	}

	/**
	 * 敵を座標に従って描画します。
	 * @param gl 描画対象のGraphicsOGLオブジェクト
	 */
	private void drawEnemy(GraphicsOGL gl){
		try{
			setVertex(gl, models[Common.KIND_MODEL_FIGHTER_RED].verticesBuf, models[Common.KIND_MODEL_FIGHTER_RED].normalsBuf);
			setTextureState(gl, models[Common.KIND_MODEL_FIGHTER_RED].texBuf, models[Common.KIND_MODEL_FIGHTER_RED].bmp);
			setTextureCoord(gl, models[Common.KIND_MODEL_FIGHTER_RED].texCoordsBuf);

			// Model state is bound once before the loop; each enemy only rebuilds the modelview
			// from identity.
			for(int i = 0;i < enemy.length;i++){

				//マトリクスモード
				gl.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
				gl.glLoadIdentity();

				// モデルの移動
				gl.glTranslatef(enemy[i].x, enemy[i].y, enemy[i].z); //遠近法の組み合わせ

				//拡大
				gl.glScalef(enemy[i].scale, enemy[i].scale, enemy[i].scale);

				gl.glDrawArrays(GraphicsOGL.GL_TRIANGLES, 0, models[Common.KIND_MODEL_FIGHTER_RED].numVerts);
			}

		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#drawEnemy()", e);
		}
	}

	/**
	 * 隕石を座標に従って描画します。
	 * @param gl 描画対象のGraphicsOGLオブジェクト
	 */
	private void drawMeteo(GraphicsOGL gl){
		try{
			setVertex(gl, models[Common.KIND_MODEL_METEO].verticesBuf, models[Common.KIND_MODEL_METEO].normalsBuf);
			setTextureState(gl, models[Common.KIND_MODEL_METEO].texBuf, models[Common.KIND_MODEL_METEO].bmp);
			setTextureCoord(gl, models[Common.KIND_MODEL_METEO].texCoordsBuf);

			for(int i = 0;i < meteo.length;i++){

				//	マトリクスモード
				gl.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
				gl.glLoadIdentity();

				// モデルの移動
				gl.glTranslatef(meteo[i].x, meteo[i].y, meteo[i].z); //遠近法の組み合わせ

				// Spins about x by rx degrees, which moveMeteo advances.
				gl.glRotatef(meteo[i].rx, 1f, 0f, 0f);

				//拡大
				gl.glScalef(meteo[i].scale, meteo[i].scale, meteo[i].scale);

				gl.glDrawArrays(GraphicsOGL.GL_TRIANGLES, 0, models[Common.KIND_MODEL_METEO].numVerts);
			}
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#drawMeteo()", e);
		}
	}

	/**
	 * 燃料カプセルを座標に従って描画します。
	 * @param gl 描画対象のGraphicsOGLオブジェクト
	 */
	private void drawCapsule(GraphicsOGL gl){
		try{
			setVertex(gl, models[Common.KIND_MODEL_CAPSULE].verticesBuf, models[Common.KIND_MODEL_CAPSULE].normalsBuf);
			setTextureState(gl, models[Common.KIND_MODEL_CAPSULE].texBuf, models[Common.KIND_MODEL_CAPSULE].bmp);
			setTextureCoord(gl, models[Common.KIND_MODEL_CAPSULE].texCoordsBuf);

			for(int i = 0;i < capsule.length;i++){
				//マトリクスモード
				gl.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
				gl.glLoadIdentity();

				// モデルの移動
				gl.glTranslatef(capsule[i].x, capsule[i].y, capsule[i].z); //遠近法の組み合わせ

				// モデルの回転
				gl.glRotatef(capsule[i].rx, 1f, 0f, 0f);

				//拡大
				gl.glScalef(capsule[i].scale, capsule[i].scale, capsule[i].scale);

				// 描画
				gl.glDrawArrays(GraphicsOGL.GL_TRIANGLES, 0, models[Common.KIND_MODEL_CAPSULE].numVerts);
			}

		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#drawCapsule()", e);
		}
	}

	/**
	 * 背景を描画します。
	 * @param gl 描画対象GraphicsOGLオブジェクト
	 */
	private void drawBack(GraphicsOGL gl){
		try{
			// The background has no normals, so only the vertex pointer is set, and it is drawn
			// through the six byte indices from makePlane.
			setVertex(gl, backPlane.verticesBuf);
            setTextureState(gl, backPlane.texBuf, backPlane.bmp);
            setTextureCoord(gl, backPlane.texCoordsBuf);

			gl.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
			gl.glLoadIdentity();

            //表示位置を背景の位置まで移動
            gl.glTranslatef(0, 0, BACK_POINT_Z);

            gl.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE, backPlane.indicesBuf);

		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#drawBack()", e);
		}
	}

	/**
	 * 情報(Info)の基盤を描画します。
	 * @param gl 描画対象のGraphicsOGLオブジェクト
	 */
	private void drawBase(GraphicsOGL gl){
		try{
				//左
				setVertex(gl, basePlane[0].verticesBuf);
				setTextureState(gl, basePlane[0].texBuf, basePlane[0].bmp);
	            setTextureCoord(gl, basePlane[0].texCoordsBuf);

				gl.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
				gl.glLoadIdentity();

	            //表示位置を基盤の位置まで移動
	            gl.glTranslatef(-BASE_PLANE_SIZE, POS_INFO_BASE_Y, BASE_POINT_Z);
	            gl.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE, basePlane[0].indicesBuf);
				//右
				setVertex(gl, basePlane[1].verticesBuf);
				setTextureState(gl, basePlane[1].texBuf, basePlane[1].bmp);
	            setTextureCoord(gl, basePlane[1].texCoordsBuf);

				gl.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
				gl.glLoadIdentity();

	            //表示位置を基盤の位置まで移動

	            gl.glTranslatef(BASE_PLANE_SIZE, POS_INFO_BASE_Y, BASE_POINT_Z);
	            gl.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE, basePlane[1].indicesBuf);
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#drawBase()", e);
		}
	}

	/**
	 * ゲームオーバー時のエフェクトの描画
	 * @param gl 描画対象Graphicsオブジェクト
	 */
	private void drawEffect(GraphicsOGL gl){
		try{
			// -1 means no frame is due and nothing is drawn; any other value indexes effectPlane,
			// so it must be 0..2.
			int keyFrame = gameoverAnime.getKeyFrame();
			if(keyFrame != -1){
				setVertex(gl, effectPlane[keyFrame].verticesBuf);
				setTextureState(gl, effectPlane[keyFrame].texBuf, effectPlane[keyFrame].bmp);
	            setTextureCoord(gl, effectPlane[keyFrame].texCoordsBuf);

				gl.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
				gl.glLoadIdentity();

	            //表示位置を基盤の手前まで移動
	            gl.glTranslatef(0, 0, BASE_POINT_Z + EFFECT_Z_DIFF);
	            gl.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE, effectPlane[keyFrame].indicesBuf);

			}

		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#drawEffect()", e);
		}
	}

	/**
	 * 時間の数値を表示します。
	 * @param gl 描画対象のGraphicsOGLオブジェクト
	 * @param time 時間の秒数
	 */
	private void drawTime(GraphicsOGL gl, int time){
		try{
			// Each character of the formatted time picks a plane: a digit indexes timePlane by its
			// value and ':' uses slot 10. Any other character makes parseInt throw, and the
			// remaining characters are skipped.
			String tmpStr = Util.toTimeString(time);

			for (int i = 1; i <= tmpStr.length(); i++) {

				String tmpNum = tmpStr.substring(i - 1, i);

				if (!tmpNum.equals(":")) {
					setVertex(gl, timePlane[Integer.parseInt(tmpNum)].verticesBuf);
					setTextureState(gl, timePlane[Integer.parseInt(tmpNum)].texBuf, timePlane[Integer.parseInt(tmpNum)].bmp);
		            setTextureCoord(gl, timePlane[Integer.parseInt(tmpNum)].texCoordsBuf);

					gl.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
					gl.glLoadIdentity();

					// Characters step right by one width from i = 1, so the first lands at x = 15
					// and the third at 21, at z -150.0 in front of the base.
					gl.glTranslatef(POS_INFO_TIME_X + i*1f * NUMBER_PLANE_SIZE, POS_INFO_NUMBER_Y, BASE_POINT_Z + NUMBER_Z_DIFF);
		            gl.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE, timePlane[Integer.parseInt(tmpNum)].indicesBuf);
				} else {
					setVertex(gl, timePlane[10].verticesBuf);
					setTextureState(gl, timePlane[10].texBuf, timePlane[10].bmp);
		            setTextureCoord(gl, timePlane[10].texCoordsBuf);

					gl.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
					gl.glLoadIdentity();

		           	gl.glTranslatef(POS_INFO_TIME_X + i*1f * NUMBER_PLANE_SIZE, POS_INFO_NUMBER_Y, BASE_POINT_Z + NUMBER_Z_DIFF);
		            gl.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE, timePlane[10].indicesBuf);
				}
			}
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#drawTime()", e);
		}
	}

	/**
	 * エネルギーゲージの描画
	 * @param gl 描画対象のGraphicsOGLオブジェクト
	 */
	private void drawEnergy(GraphicsOGL gl){
		try{
			setVertex(gl, energyPlane.verticesBuf);
			setTextureState(gl, energyPlane.texBuf, energyPlane.bmp);
		    setTextureCoord(gl, energyPlane.texCoordsBuf);

			// One cell per energy unit; zero or less draws none. Cells step 3.6 units (1.2
			// widths), leaving a 0.6 gap: the first sits at x = -14.4, the second at -10.8.
			for (int i = 1; i <= currentEnergyNum; i++) {
				gl.glMatrixMode(GraphicsOGL.GL_MODELVIEW);
				gl.glLoadIdentity();

				gl.glTranslatef(POS_INFO_ENERGY_X + i * 1.2f * ENERGY_PLANE_SIZE, POS_INFO_ENERGY_Y, BASE_POINT_Z + NUMBER_Z_DIFF);
				gl.glDrawElements(GraphicsOGL.GL_TRIANGLES, GraphicsOGL.GL_UNSIGNED_BYTE, energyPlane.indicesBuf);
			}
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#drawEnergy()", e);
		}
	}

	// 視点を設定するメソッド・ここから

	/**
	 * 投影とビューポートを設定する
	 * @param gl 描画対象のGraphicsOGLオブジェクト
	 */
	private void settingView(GraphicsOGL gl){
		try{
	        // Projection first, then a viewport over the whole display; glScissor gets the same
	        // rectangle.
	        setProjection(gl);
			setViewPort(gl, 0, 0, Display.getWidth(), Display.getHeight());
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#settingView()", e);
		}
	}

	/**
	 * 定義する投影歪曲関連メソッドの定義
	 * @param gl 描画対象のGraphicsOGLオブジェクト
	 */
	private void setProjection(GraphicsOGL gl){

		try{
			gl.glMatrixMode(GraphicsOGL.GL_PROJECTION);
			gl.glLoadIdentity();
	        // The aspect uses the canvas size with a float cast, while the viewport uses the
	        // Display size.
	        perspective(gl, CAMERA_FOVY, (float) getWidth() / getHeight(), CAMERA_Z_NEAR, CAMERA_Z_FAR);

	        // With CAMERA_Z at 0, this translation moves nothing.
	        gl.glTranslatef(0f, 0f, -CAMERA_Z);

			if (SettingData.getAutoThinning() == Common.AUTO_THINNING_OFF){
				// Stretches x by the inverse resolution rate when auto thinning is off. tmpOffset
				// in setting() is scaled to match.
				gl.glScalef(1.0f / StereoScope.getResolutionRate(), 1.0f, 1.0f);
			}
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#setProjection()", e);
		}
	}

	/**
	 * 射影行列に基づく視線を設定するメソッドの定義
	 * @param gl 描画対象のGraphicsOGLオブジェクト
	 * @param fovy 視野角
	 * @param aspect アスペクト比
	 * @param zNear 最大手前描画位置Z値
	 * @param zFar 最奥描画位置Z値
	 */
	private void perspective(GraphicsOGL gl, float fovy, float aspect, float zNear, float zFar){
		try{
			// fovy × PI / 360 is half the field of view in radians. For 45 degrees, tan(22.5°) ≈
			// 0.414, so top ≈ 40 × 0.414 ≈ 16.6 at the near plane.
			float top = zNear * FloatMath.tan(fovy * PI / 360.0f);
			float bottom = -top;

	        // Left and right are the vertical bounds times aspect, giving a symmetric frustum;
	        // with aspect 0.5 they would be about ±8.3.
	        gl.glFrustumf(bottom*aspect, top*aspect, bottom, top, zNear, zFar);
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#perspective()", e);
		}
	}

	/**
	 * 投影変換を表示できる設定
	 * @param gl 描画対象のGraphicsOGLオブジェクト
	 * @param x 表示領域開始位置 X
	 * @param y 表示領域開始位置 Y
	 * @param width 表示領域の幅
	 * @param height 表示領域の高さ
	 */
	private void setViewPort(GraphicsOGL gl, int x, int y, int width, int height){
		try{
			gl.glViewport(x, y, width, height);
			gl.glScissor(x, y, width, height);
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#setViewPort()", e);
		}
	}

	// 視点を設定するメソッド・ここまで

    /**
     * ライティングの設定
     *
     * @param gl 描画対象のGraphicsOGLを指定
     */
	private void settingLight(GraphicsOGL gl){
		try{
	        // GL_NORMALIZE rescales normals after the model scale, so lighting does not change
	        // with glScalef.
	        gl.glEnable(GraphicsOGL.GL_LIGHTING);
	        gl.glEnable(GraphicsOGL.GL_LIGHT0);
	        gl.glEnable(GraphicsOGL.GL_CULL_FACE);     //裏面削除
	        gl.glEnable(GraphicsOGL.GL_NORMALIZE);
	        /*
	         * Lighting -> ONの時
	         * GL_LIGHT0 球の色 白色
	         * GL_AMBIENT: なければ黒 反射率　弱い 範囲 三角形個数
	         * GL_DIFFUSE: なければ黒 反射率　強い 範囲 三角形個数
	         * GL_POSITION: 光源の座標指定 ( 0 , 1 , 0  最後:0 平行光線 , 0以外 点光源（ポイントライト）　)
	         */
	        gl.glLightfv(GraphicsOGL.GL_LIGHT0, GraphicsOGL.GL_POSITION, light_position);
	        gl.glLightfv(GraphicsOGL.GL_LIGHT0, GraphicsOGL.GL_AMBIENT, light_ambient);
	        gl.glLightfv(GraphicsOGL.GL_LIGHT0, GraphicsOGL.GL_DIFFUSE, light_diffuse);

	        //Materialの色を指定
	        gl.glMaterialfv(GraphicsOGL.GL_FRONT_AND_BACK, GraphicsOGL.GL_AMBIENT_AND_DIFFUSE, materialColor);
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#settingLight()", e);
		}
	}

    /**
     * デプステストの設定
     *
     * @param gl 描画対象のGraphicsOGLを指定
     */
	private void settingDepthState(GraphicsOGL gl){
		try{
	        // Z値による補正を行う「Depthbuffer」
	        gl.glEnable ( GraphicsOGL.GL_DEPTH_TEST );
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#settingDepthState()", e);
		}
	}


	/**
	 * Used for lit models: vertex and normal arrays, three floats each, tightly packed with stride
	 * 0.
	 */
	private void setVertex(GraphicsOGL gl, FloatBuffer verticesBuf, FloatBuffer normalsBuf){
		try{
			// バーテックスバッファを有効にする
        	gl.glEnableClientState(GraphicsOGL.GL_VERTEX_ARRAY);

            // 頂点配列の設定
        	gl.glVertexPointer(3, GraphicsOGL.GL_FLOAT, 0, verticesBuf);

            // 法線バッファを有効にする
        	gl.glEnableClientState(GraphicsOGL.GL_NORMAL_ARRAY);

            // 法線配列の設定
        	gl.glNormalPointer(GraphicsOGL.GL_FLOAT, 0, normalsBuf);
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#setVertex()", e);
		}
	}

	/**
	 * Used for planes: only the vertex array is set, and the normal-array state is left as it was.
	 */
	private void setVertex(GraphicsOGL gl, FloatBuffer verticesBuf){
		try{
			// バーテックスバッファを有効にする
        	gl.glEnableClientState(GraphicsOGL.GL_VERTEX_ARRAY);

            // 頂点配列の設定
        	gl.glVertexPointer(3, GraphicsOGL.GL_FLOAT, 0, verticesBuf);
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#setVertex()", e);
		}
	}

	/**
	 * This class binds no texture object, so each call uploads the whole RGBA image to level 0
	 * again. Nearest filtering needs no mipmaps.
	 */
	private void setTextureState(GraphicsOGL gl, ByteBuffer texBuf, BMP bmp) {
		try{
	        // テクスチャの有効化/生成/貼り付け
	        gl.glEnable(GraphicsOGL.GL_TEXTURE_2D);	// テクスチャの有効化

	        gl.glTexImage2D(GraphicsOGL.GL_TEXTURE_2D, 0, GraphicsOGL.GL_RGBA, bmp.getWidth(), bmp.getHeight(), 0, GraphicsOGL.GL_RGBA, GraphicsOGL.GL_UNSIGNED_BYTE, texBuf);

	        //加工方法の設定
	        gl.glTexParameterf(GraphicsOGL.GL_TEXTURE_2D, GraphicsOGL.GL_TEXTURE_MAG_FILTER, GraphicsOGL.GL_NEAREST);
	        gl.glTexParameterf(GraphicsOGL.GL_TEXTURE_2D, GraphicsOGL.GL_TEXTURE_MIN_FILTER, GraphicsOGL.GL_NEAREST);

		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#setTextureState()", e);
		}
	}


	/**
	 * Float coordinates, two per vertex, for OBJ models.
	 */
	private void setTextureCoord(GraphicsOGL gl, FloatBuffer texCoordsBuf) {
		try{
	        // テクスチャバッファの有効化
	        gl.glEnableClientState(GraphicsOGL.GL_TEXTURE_COORD_ARRAY);
	        gl.glTexCoordPointer(2, GraphicsOGL.GL_FLOAT, 0, texCoordsBuf);
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#setTextureCoord()", e);
		}
	}

	/**
	 * Byte coordinates for planes, matching the 0/1 values from makePlane.
	 */
	private void setTextureCoord(GraphicsOGL gl, ByteBuffer texCoordsBuf) {
		try{
	        // テクスチャバッファの有効化
	        gl.glEnableClientState(GraphicsOGL.GL_TEXTURE_COORD_ARRAY);
	        gl.glTexCoordPointer(2, GraphicsOGL.GL_BYTE, 0, texCoordsBuf);
		}catch(Throwable e){
			showErrorDialog("OpenGLCanvas#setTextureCoord()", e);
		}
	}

    /**
     * イベント受信時の処理
     * @param type イベントタイプ
     * @param keyCode キーコード
     */
    public void receiveEvent(int type, int keyCode) {
		// The base handling runs first; then releasing key code 0 flips the info overlay that draw
		// shows.
		super.receiveEvent(type, keyCode);

		//[0]キーで情報表示(Info)を切り替え
		if(type == Display.KEY_RELEASED_EVENT && keyCode == 0){
			Common.setShowInfo(!Common.isShowInfo);
		}
    }

}
