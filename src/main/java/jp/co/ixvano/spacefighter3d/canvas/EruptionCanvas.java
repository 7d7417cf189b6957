/*
 * Runs a stereoscopic 3D play screen in which enemy fighters, meteors and recovery capsules fly
 * toward a player ship that the keypad moves within fixed bounds. The constructor loads models and
 * textured planes, builds the objects and camera, then starts the game loop thread and the timer.
 * Each tick, move rebuilds every object's transform from its coordinates, advances it along z,
 * respawns it once it passes a threshold, and tests it against the player for collision. draw then
 * renders background, ships, meteors, capsules, HUD planes and the explosion effect between
 * beginEruption and endEruption. Most methods catch Throwable and report it through
 * showErrorDialog, so a failing step leaves its fields as they were.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import com.docomostar.opt.ui.eruption.Appearance;
import com.docomostar.opt.ui.eruption.Camera;
import com.docomostar.opt.ui.eruption.Figure;
import com.docomostar.opt.ui.eruption.Graphics3D;
import com.docomostar.opt.ui.eruption.GraphicsEruption;
import com.docomostar.opt.ui.eruption.IndexBuffer;
import com.docomostar.opt.ui.eruption.Light;
import com.docomostar.opt.ui.eruption.Loader;
import com.docomostar.opt.ui.eruption.Object3D;
import com.docomostar.opt.ui.eruption.Texture;
import com.docomostar.opt.ui.eruption.TextureTable;
import com.docomostar.opt.ui.eruption.Transform;
import com.docomostar.opt.ui.eruption.Vector3D;
import com.docomostar.opt.ui.eruption.VertexBuffer;
import com.docomostar.opt.ui.stereoscope.StereoScope;
import com.docomostar.ui.Display;
import com.docomostar.ui.Graphics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;

import jp.co.ixvano.spacefighter3d.common.AnimeFrame;
import jp.co.ixvano.spacefighter3d.common.Common;
import jp.co.ixvano.spacefighter3d.common.GameTimer;
import jp.co.ixvano.spacefighter3d.common.PlayData;
import jp.co.ixvano.spacefighter3d.common.SettingData;
import jp.co.ixvano.spacefighter3d.eruption.obj.Capsule;
import jp.co.ixvano.spacefighter3d.eruption.obj.Enemy;
import jp.co.ixvano.spacefighter3d.eruption.obj.Meteo;
import jp.co.ixvano.spacefighter3d.eruption.obj.Player;
import jp.co.ixvano.spacefighter3d.util.Util;

/**
 * Eruptionで描画するゲームプレイ用Canvas。
 */
public class EruptionCanvas extends SGamePlayCanvas{
	// ****************************************************************
	// general
	// ****************************************************************
	/** Graphics Eruption */
	private GraphicsEruption gErp = null;
	/**
	 * Fetched again on every draw call from Graphics3D.getInstance(this) and used for the rest of
	 * that frame.
	 */
	private Graphics3D g3DErp = null;

	/** 単位ベクトル */
	private final static Vector3D UNIT_VECTOR_X = new Vector3D(1, 0, 0);
	/**
	 * The unit vectors serve as rotation axes: Y turns the player, X spins meteors and capsules,
	 * and Z gives capsules a second spin.
	 */
	private final static Vector3D UNIT_VECTOR_Y = new Vector3D(0, 1, 0);
	private final static Vector3D UNIT_VECTOR_Z = new Vector3D(0, 0, 1);

	// ****************************************************************
	// three dimensional
	// ****************************************************************
	/** 出現点x y z */
	private final static float DISAPPEAR_POINT_X = 50;
	/**
	 * Respawn values subtract a random amount, so x falls in -49..50, y in -99..100 and z in
	 * -999..-800. input also clamps the player's y to half of DISAPPEAR_POINT_Y, which is ±50.
	 */
	private final static float DISAPPEAR_POINT_Y = 100;
	private final static float DISAPPEAR_POINT_Z = -800;

	/** 消失点 */
	private final static float VANISH_POINT_Z = -75;

	/** 視点z */
	private final static float VIEW_Z = 100;

	/** 最小視点z 最大視点z */
	private final static float NEAR_Z = 140;
	/**
	 * Passed to camera.setPerspectiveFov as the near and far distances on every frame.
	 */
	private final static float FAR_Z = 1400;

	/** カメラの視療アングル */
	private final static float CAMERA_ANGLE = 45.0f;

	/** 参調節幅*/
	private final static float RANGE = 400.0f;

	/** 飛び出し量 */
	private final static float OFFSET = 1.3f;
	/** 飛び出し量の一時変数 */
	private float tmpOffset;

	/** カメラ */
	private Camera camera = null;
	/**
	 * Built in setting(): translated to z = VIEW_Z, and scaled in x by the StereoScope resolution
	 * rate when auto thinning is off.
	 */
	private Transform transCamera;

	/** 最初必ず出す物のFigure */
	private Figure[] figures = null;

	/** 光源 */
	private Light light = null;
	/**
	 * Kept as identity and passed with light slot 0 to setLight on every frame.
	 */
	private Transform transLight = null;

	/** 背景 */
	private Figure figBack = null;
	private Transform transBack = null;
	private final static float BACK_PLANE_SIZE = 1200;
	/**
	 * The 1200 x 1200 background plane sits at z = -1200, behind the respawn range, which ends at
	 * z = -999.
	 */
	private final static float BACK_POINT_Z = -1200;

	/** 下地 */
	private Figure[] figBase = null;
	/**
	 * The two base plates are 36 wide and 18 high. drawBase places them at x = ±18 and y = 18 *
	 * 3.3 = 59.4, so they meet at x = 0.
	 */
	private final static float BASE_PLANE_SIZE = 18;
	/**
	 * HUD digits and energy icons sit 0.1 nearer than the base plates, at z = -50.0. The explosion
	 * effect sits 1 farther, at z = -51.1.
	 */
	private final static float BASE_POINT_Z = -50.1f;

	/** 数字 */
	private final static float NUMBER_Z_DIFF = 0.1f;
	/**
	 * Holds 11 planes: indices 0..9 are the digits time_0..time_9, and index 10 is the colon.
	 */
	private Figure[] figTime = null;
	private final static float NUMBER_PLANE_SIZE = 3;
	/**
	 * A single plane, drawn once for each unit of currentEnergyNum.
	 */
	private Figure figEnergy = null;
	private final static float ENERGY_PLANE_SIZE = 3;

	/** エフェクト */
	private Figure[] figEffect = null;
	private final static float EFFECT_Z_DIFF = -1;
	/**
	 * Three 150 x 150 explosion frames, indexed by the key frame of gameoverAnime.
	 */
	private final static float EFFECT_PLANE_SIZE = 150;

	/** 自機 */
	private Player player = null;

	/** 敵0(真っ直ぐ動く) */
	private Enemy enemy[];

	/** 敵1(真っ直ぐ動く) */
	private Meteo meteo[];

	/** 敵2 回復アイテム(真っ直ぐ動く) */
	private Capsule capsule[];

	/** ゲームオーバーアニメフレーム配列 */
	private final static int ANIME_FRAME_TABLE[] = {
		Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME
	};

	/**
	 * コンストラクタ
	 */
	public EruptionCanvas() throws Throwable
	{
		super();

		try{
			// init must run first, because it creates the timer, the random generator and the
			// figures that the later steps and the loop thread use.
			init();
			setting();
			PlayData.init();

			// Start game loop in another thread.
			new Thread(this).start();
			// The timer starts from the current time only after the loop thread has been launched.
			timer.start(System.currentTimeMillis());
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas()", e);
		}
	}

	/**
	 * 全てのオブジェクトを移動
	 */
	void move(){
		/* move */
		try{
		// The player's transform is rebuilt before any hazard moves. Collision tests use the raw
		// x, y, z fields, not the transforms.
		movePlayer();
		moveEnemy();
		moveMeteo();
		moveCapsule();
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#move()", e);
		}
	}

	/**
	 * 自機の動き
	 */
	void movePlayer()
	{
		try{
		// The transform is reset to identity each tick, so translation and rotation never pile up
		// across frames. The angle is in degrees divided by 360; for example, ry = 180 gives 0.5
		// of a turn.
		player.trans.setIdentity();
		player.trans.setTranslate(player.x, player.y, player.z);
		Transform t = new Transform();
		t.setIdentity();
		t.setRotate(UNIT_VECTOR_Y, player.ry/360.0f);
		player.trans.multiply(t);
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#movePlayer()", e);
		}
	}

	/** 敵の動き */
	void moveEnemy()
	{
		try{
		for(int i = 0; i < enemy.length; i++){
			enemy[i].trans.setIdentity();
			// The transform takes the position before z advances, so the drawn position trails the
			// stored one by one step.
			enemy[i].trans.setTranslate(enemy[i].x, enemy[i].y, enemy[i].z);
			enemy[i].z += enemy[i].speed;
			// Once z reaches -75 the enemy is sent back to the random respawn range. For example,
			// speed 5 from z = -78 gives -73, which triggers a respawn.
			if(enemy[i].z >= VANISH_POINT_Z){
				enemy[i].x = DISAPPEAR_POINT_X - 1 * random.nextInt(100);
				enemy[i].y = DISAPPEAR_POINT_Y - 1 * random.nextInt(200);
				enemy[i].z = DISAPPEAR_POINT_Z - 1 * random.nextInt(200);
			}

			// The test runs after any respawn, so it uses the new coordinates. Every enemy that
			// overlaps the player calls gameOverAnime in the same tick.
			if(checkObjectCollision(player.x, player.y, player.z, player.radius,
					enemy[i].x, enemy[i].y, enemy[i].z, enemy[i].radius)){
				this.gameOverAnime();
			}
		}
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#moveEnemy()", e);
		}
	}

	/** 隕石の動き */
	void moveMeteo()
	{
		try{
		for(int i = 0; i < meteo.length; i++){
			meteo[i].trans.setIdentity();
			meteo[i].trans.setTranslate(meteo[i].x, meteo[i].y,meteo[i].z);
			// 回転
			Transform t = new Transform();
			t.setIdentity();
			// The spin angle rx grows by the meteor's speed each tick and drops to 0 once it
			// reaches 360. For example, 356 + 6 = 362 becomes 0, not 2.
			t.setRotate(UNIT_VECTOR_X, meteo[i].rx / 360.0f);
			meteo[i].trans.multiply(t);
			meteo[i].z += meteo[i].speed;
			if(meteo[i].z >= VANISH_POINT_Z) {
				meteo[i].x = DISAPPEAR_POINT_X - 1 * random.nextInt(100);
				meteo[i].y = DISAPPEAR_POINT_Y - 1 * random.nextInt(200);
				meteo[i].z = DISAPPEAR_POINT_Z - 1 * random.nextInt(200);
			}
			// 回転処理
			meteo[i].rx += meteo[i].speed;
			if(meteo[i].rx >= 360){
				meteo[i].rx = 0;
			}

			if(checkObjectCollision(player.x, player.y, player.z, player.radius,
					meteo[i].x, meteo[i].y, meteo[i].z, meteo[i].radius)){
				this.gameOverAnime();
			}
		}
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#moveMeteo()", e);
		}
	}

	/** 回復アイテムの動き */
	void moveCapsule()
	{
		try{
		for(int i = 0; i < capsule.length; i++){
			capsule[i].trans.setIdentity();
			// 移動処理
			Transform move = new Transform();
			move.setIdentity();
			move.setTranslate(capsule[i].x, capsule[i].y, capsule[i].z);
			// The capsule transform is composed onto identity in this order: translate, rotate
			// about X, rotate about Z, then scale.
			capsule[i].trans.multiply(move);
			// 回転
			Transform rotate = new Transform();
			rotate.setIdentity();
			rotate.setRotate(UNIT_VECTOR_X, capsule[i].rx / 360.0f);
			capsule[i].trans.multiply(rotate);
			// The same rotate object is reused, because setRotate overwrites its previous
			// contents.
			rotate.setRotate(UNIT_VECTOR_Z, capsule[i].rz / 360.0f);
			capsule[i].trans.multiply(rotate);
			// 拡大・縮小
			Transform ex = new Transform();
			ex.setIdentity();
			ex.setScale(capsule[i].scale, capsule[i].scale, capsule[i].scale);
			capsule[i].trans.multiply(ex);

			capsule[i].z += capsule[i].speed;
			if(capsule[i].z >= VANISH_POINT_Z){
				capsule[i].x = DISAPPEAR_POINT_X - 1 * random.nextInt(100);
				capsule[i].y = DISAPPEAR_POINT_Y - 1 * random.nextInt(200);
				capsule[i].z = DISAPPEAR_POINT_Z - 1 * random.nextInt(200);
			}
			// 回転
			capsule[i].rx += capsule[i].srx;
			if(capsule[i].rx >= 360){
				// The spin speeds srx and srz are fixed per capsule at setup. An srz of 0 leaves
				// the Z angle unchanged.
				capsule[i].rx = 0;
			}
			// 回転
			capsule[i].rz += capsule[i].srz;
			if(capsule[i].rz >= 360){
				capsule[i].rz = 0;
			}

			if(checkObjectCollision(player.x, player.y, player.z, player.radius,
					capsule[i].x, capsule[i].y, capsule[i].z, capsule[i].radius)){
				// After recovery the capsule jumps to z = -800 and keeps its x and y. The player
				// sits at z = -100, so the same capsule cannot collide again on the next tick.
				recovery();
				capsule[i].z = DISAPPEAR_POINT_Z;
			}
		}
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#moveCapsule()", e);
		}
	}

	/** ホーミング
	 */
	void movePursuit()
	{
		try{
		for(int i = 0; i < enemy.length; i++){
			// Each enemy's x is shifted by distance(player.x, enemy.x) on every call.
			enemy[i].x += distance(player.x, enemy[i].x);
		}
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#movePursuit()", e);
		}
	}

	/**
	 * ゲームデータの初期化
	 */
	void init(){
		try{
		// Creates the timer, the random generator and a game-over animation with three frames of
		// the default length.
		timer = new GameTimer();
		// 乱数生成
		random = new Random();
		// ゲームオーバーアニメ用変数
		gameoverAnime = new AnimeFrame(ANIME_FRAME_TABLE);

		// カメラ
		camera = new Camera();
		// 光源
		light = new Light(0);
		light.setColor(0xff00);

		// 最初必ず出す物
		figures = new Figure[4];
		// Slots are indexed by the Common.KIND_MODEL constants. modelLoad leaves a slot null if
		// loading fails.
		figures[Common.KIND_MODEL_FIGHTER_BLACK] = modelLoad("erp_fighter_black.mcm", "erp_fighter_black.mct");
		figures[Common.KIND_MODEL_FIGHTER_RED] = modelLoad("erp_fighter_red.mcm", "erp_fighter_red.mct");
		figures[Common.KIND_MODEL_METEO] = modelLoad("erp_meteo.mcm", "erp_meteo.mct");
		figures[Common.KIND_MODEL_CAPSULE] = modelLoad("erp_capsule.mcm", "erp_capsule.mct");

		// 背景
		figBack =
			makePlane(BACK_PLANE_SIZE, BACK_PLANE_SIZE, "24back.bmp");
		transBack = new Transform();
		transBack.setTranslate(0, 0, BACK_POINT_Z);
		// 下地
		figBase = new Figure[2];
		// Both base plates are 36 x 18 and carry separate left and right textures.
		figBase[0] = makePlane(BASE_PLANE_SIZE * 2, BASE_PLANE_SIZE, "base_left.bmp");
		figBase[1] = makePlane(BASE_PLANE_SIZE * 2, BASE_PLANE_SIZE, "base_right.bmp");
		// 数字
		figTime = new Figure[11];
		// The loop stops one short of the end, so the last slot stays free for the colon plane.
		for(int i = 0; i < figTime.length - 1; i++) {
			figTime[i] = makePlane(NUMBER_PLANE_SIZE, NUMBER_PLANE_SIZE * 2, "time_" + i + ".bmp");
		}
		figTime[figTime.length - 1]
		        = makePlane(NUMBER_PLANE_SIZE, NUMBER_PLANE_SIZE * 2, "time_colon.bmp");
		// エネルギー
		figEnergy = makePlane(ENERGY_PLANE_SIZE, ENERGY_PLANE_SIZE, "energy.bmp");
		// 爆発エフェクト
		figEffect = new Figure[3];
		// Frame order here matches the key frame index that drawEffect reads from gameoverAnime.
		figEffect[0] = makePlane(EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "bomb_1.bmp");
		figEffect[1] = makePlane(EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "bomb_2.bmp");
		figEffect[2] = makePlane(EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "bomb_3.bmp");

		transLight = new Transform();
		transLight.setIdentity();
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#init()", e);
		}
	}

	/**
	 * Drops the old object references and requests garbage collection before settingObjectData
	 * rebuilds them, so the previous arrays can be freed first. It then rebuilds the camera
	 * transform from scratch.
	 */
	void setting()
	{
		try{
		/** clear char data */
		player = null;
		enemy = null;
		meteo = null;
		capsule = null;
		// GC
		System.gc();
		// 初期化
		settingObjectData();

		// カメラ座標設定
		transCamera = new Transform();
		transCamera.setIdentity();
		// カメラを奥に設置
		transCamera.setTranslate(0, 0, VIEW_Z);

	    // tmpOffset defaults to OFFSET. When auto thinning is off, the camera is stretched in x by
	    // the resolution rate and the pop-out offset is divided by it; a rate of 2 would give
	    // 0.65.
	    tmpOffset = OFFSET;
	    if(SettingData.getAutoThinning() == Common.AUTO_THINNING_OFF){
		    Transform thinningTrans = new Transform();
		    thinningTrans.setScale(StereoScope.getResolutionRate(), 1.0f, 1.0f);
		    transCamera.multiply(thinningTrans);
		    tmpOffset = OFFSET / StereoScope.getResolutionRate();
	    }
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#setting()", e);
		}
	}

	/** プレイヤーの初期化 */
	void settingPlayer(int game_level)
	{
		try{
		// 自機生成
		player = new Player();
		// 自機初期化
		player.trans = new Transform();
		player.x = 0;
		player.y = 0;
		// The player starts at the origin in x and y and at z = 100 - 200 = -100, facing half a
		// turn around Y. Each key-held tick moves it 1 unit.
		player.z = VIEW_Z - 200;
		player.ry = 180;
		player.radius = 10;
		player.vx = 1;
		player.vy = 0;
		player.speed = 1; // 動く量
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#settingPlayer()", e);
		}
	}

	/** 敵１の初期化 */
	void settingEnemy(int game_level)
	{
		try{
		// 生成
		enemy = new Enemy[Common.GAME_OBJECT_NUM_TABLE[game_level][0]];
		for(int i = 0; i < enemy.length; i++){
			enemy[i] = new Enemy();
			// 初期化
			enemy[i].x = DISAPPEAR_POINT_X - 1 * random.nextInt(100);
			enemy[i].y = DISAPPEAR_POINT_Y - 1 * random.nextInt(200);
			enemy[i].z = DISAPPEAR_POINT_Z - 1 * random.nextInt(200);
			// Enemy speed is 2 + (0..4) + 1, which gives 3..7 units per tick.
			enemy[i].speed = 2 + random.nextInt(5) + 1;
			enemy[i].radius = 8;
			enemy[i].trans = new Transform();
		}
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#settingEnemy()", e);
		}
	}

	/** 隕石の初期化 */
	void settingMeteo(int game_level)
	{
		try{
		// 生成
		meteo = new Meteo[Common.GAME_OBJECT_NUM_TABLE[game_level][1]];
		for(int i = 0; i < meteo.length; i++){
			meteo[i] = new Meteo();
			// 初期化
			meteo[i].x = DISAPPEAR_POINT_X - 1 * random.nextInt(100);
			meteo[i].y = DISAPPEAR_POINT_Y - 1 * random.nextInt(200);
			meteo[i].z = DISAPPEAR_POINT_Z - 1 * random.nextInt(200);
			// Meteor speed is 2 * (1..5), so it is one of 2, 4, 6, 8 or 10. The same value also
			// sets the meteor's spin rate in moveMeteo.
			meteo[i].speed = 2 * (random.nextInt(5) + 1);
			meteo[i].radius = 15;
			meteo[i].rx = 0;
			meteo[i].scale = 3;
			meteo[i].trans = new Transform();
		}
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#settingMeteo()", e);
		}
	}

	/** 敵２の回復アイテムの初期化 */
	void settingCapsule(int game_level)
	{
		try{
		// 生成
		capsule = new Capsule[Common.GAME_OBJECT_NUM_TABLE[game_level][2]];
		for(int i = 0; i < capsule.length; i++){
			capsule[i] = new Capsule();
			// 初期化
			capsule[i].x = DISAPPEAR_POINT_X - 1 * random.nextInt(100);
			capsule[i].y = DISAPPEAR_POINT_Y - 1 * random.nextInt(200);
			capsule[i].z = DISAPPEAR_POINT_Z - 1 * random.nextInt(200);
			capsule[i].speed = 2 * (random.nextInt(5) + 1);
			capsule[i].radius = 10;
			// 回転角と回転速度
			capsule[i].rx = random.nextInt(180);
			capsule[i].rz = random.nextInt(180);
			capsule[i].srx = 4 + random.nextInt(6);
			capsule[i].srz = random.nextInt(10);
			capsule[i].scale = 1.0f;
			capsule[i].trans = new Transform();
		}
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#settingCapsule()", e);
		}
	}

	/**
	 * Initializes the 3D drawing environment.
	 *
	 * @param g3D the Graphics3D object
	 */
	private void init3DEnvironment(Graphics3D g3D) {
		try{
	    // changes the view parameters
	    settingView(g3D);
	    // settings of the light source
	    settingLight(g3D);
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#init3DEnvironment()", e);
		}
	}

	/**
	 * Sets up the perspective transformation.
	 */
	private void setPerspectiveFov() {
		try{
	    // The aspect ratio comes from the canvas size, while settingView sets the viewport from
	    // the Display size.
	    float aspect = (float) getWidth() / getHeight();
	    // the angle is given as a fraction of a full turn
	    camera.setPerspectiveFov(aspect, CAMERA_ANGLE / 360.0f, NEAR_Z, FAR_Z);
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#setPerspectiveFov()", e);
		}
	}

	/**
	 * Sets up the projection transformation.
	 *
	 * @param g3D the Graphics3D object
	 */
	private void settingView(Graphics3D g3D) {
		try{
	    // changes the viewport settings
	    g3D.setViewport(0, 0, Display.getWidth(), Display.getHeight());
		// sets up the projection transformation
		setPerspectiveFov();
		// reflects the camera parameters and transformation parameters in the viewport
		g3D.setCamera(camera, transCamera);
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#settingView()", e);
		}
	}

	/**
	 * Function that reflects the settings of the light source in the viewport
	 *
	 * @param g3D the Graphics3D object
	 */
	private void settingLight(Graphics3D g3D) {
		try{
	    // reflects the parameters of light source 0 in the viewport
	    g3D.setLight(0, light, transLight);
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#settingLight()", e);
		}
	}

	// ****************************************************************
	// Class that holds three-dimensional model data
	// ****************************************************************

	// plane as Figure
    private Figure
    makePlane(float w, float h, String texName)
    {
    	Figure fig = null;
    	VertexBuffer vb = null;
    	IndexBuffer ib = null;
    	Texture tex = null;
    	Appearance ap = null;

    	// The quad is centered on the origin in the XY plane at z = 0. Its vertices run top-left,
    	// top-right, bottom-left, bottom-right. Any throw here makes the method return null.
    	try{
    	// makes a plane with a 2 x 2 matrix
    	float[] pVal = {
    			-w/2, h/2, 0,
    			w/2, h/2, 0,
    			-w/2, -h/2, 0,
    			w/2, -h/2, 0
    	};
    	// sets the primitive format
    	final int PRIMITIVE_TYPE = 33;
    	// creates a position vertex buffer object
    	vb = new VertexBuffer(PRIMITIVE_TYPE, pVal.length / 3);
    	// assigns the position vertex array object
    	vb.setVertices(1, 0, pVal, 0, pVal.length / 3);
    	// sets up the vertex sequence
    	short[] iVal = { 0, 2, 1, 1, 2, 3 };
    	// creates the index buffer object
    	ib = new IndexBuffer(iVal.length, iVal.length);
    	// assigns index array object
    	final int INDEX_ARRAY_TYPE = 4;    // sets the drawing primitive type
    	// One group of six indices forms two triangles, 0-2-1 and 1-2-3, which share the diagonal
    	// from vertex 1 to vertex 2.
    	ib.set(INDEX_ARRAY_TYPE, new int[] { iVal.length }, iVal);
    	// the range of vertices referenced with the groups is changed (fixed)
    	ib.fix();

    	// creates a texture vertex array
    	short [] tVal = { 0, 0, 1, 0, 0, 1, 1, 1 };
    	// assigns the texture vertex array object
    	vb.setVertices(32, 0, tVal, 0, tVal.length / 2);
    	// sets the scale factor for texture vertices
    	vb.setTexCoordScale(32, 1.0f, new float[] { 0f, 0f, 0f });
    	// loads a texture
    	tex = loadTexture(texName);
    	// sets up the texture
    	ap = new Appearance();
    	// The texture coordinates (0,0), (1,0), (0,1), (1,1) follow the same corner order as the
    	// positions, so the image covers the whole quad.
    	ap.setTexture(0, tex);
    	// sets TextureBlendMode
    	ap.setTextureBlendMode(0, 0);
    	// sets the rendering attributes in the index buffer object
    	ib.setAppearance(ap);

    	// creates a figure
    	fig = new Figure(vb, new IndexBuffer[] { ib });
    	}catch(Throwable e){
			showErrorDialog("EruptionCanvas#makePlane()", e);
		}

    	return fig;
    }

	/**
	 * Handles keypad input.
	 * Moves the player unit up, down, left or right.
	 */
	void input() {
		try{
	    // The state is a bitmask. Up is tested before down and left before right, so when both of
	    // a pair are held, only the first moves the player.
	    int state = getKeypadState();

	    // 上
	    if (isPress(Display.KEY_UP, state)) {
	      player.y += player.speed;
	      if(player.y >= DISAPPEAR_POINT_Y / 2){
	    	  player.y = DISAPPEAR_POINT_Y / 2;
	      }
	    }
	    // 下
	    else if (isPress(Display.KEY_DOWN, state)) {
	      player.y -= player.speed;
	      if(player.y <= -DISAPPEAR_POINT_Y / 2){
	    	  player.y = -DISAPPEAR_POINT_Y / 2;
	      }
	    }

	    // 左
	    if (isPress(Display.KEY_LEFT, state)) {
	      player.x -= player.speed;
	      if(player.x <= -Player.PLAYER_MOVE_LIMIT_X){
	    	  player.x = -Player.PLAYER_MOVE_LIMIT_X;
	      }
	    }
	    // 右
	    else if (isPress(Display.KEY_RIGHT, state)) {
	      player.x += player.speed;
	      if(player.x >= Player.PLAYER_MOVE_LIMIT_X){
	    	  player.x = Player.PLAYER_MOVE_LIMIT_X;
	      }
	    }
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#input()", e);
		}
  	}

	  /**
	   * Given a physical key number, gets the key status using the return value of
	   * Canvas.getKeypadState().
	   */
	  private boolean isPress(int keyCode, int state) {
	    // Bit keyCode of the state is tested; for example, key 3 checks mask 8.
	    return ((1 << keyCode) & state) != 0;
	  }

	/**
	 * Loads the specified mesh data and texture.
	 *
	 * @param meshName mesh data file name
	 * @param texName texture data file name
	 * @return the figure object. If the mesh loading fails, null is returned.
	 */
	private Figure modelLoad(String meshName, String texName) {
		Figure figure = null;
		InputStream meshIn = null;
		InputStream texIn = null;

		TextureTable texTable = null;
		try {
			// mesh loading
			meshIn = Connector.openDataInputStream("resource:///" + meshName);
			// Only the first loaded object is used. If it is not a Figure, figure stays null and
			// the bindTexture call throws, which the catch reports before returning null.
			Object3D[] objs = Loader.load(meshIn, 0);
			// 10: Figure
			if (objs[0].getClassType() == 10) {
				figure = (Figure) objs[0];
			}

			// texture loading
			texIn = Connector.openDataInputStream("resource:///" + texName);
			objs = Loader.load(texIn, 0);
			// 12: TextureTable
			if (objs[0].getClassType() == 12) {
				texTable = (TextureTable) objs[0];
			}

			figure.bindTexture(texTable);
		}catch (Throwable e) {
			showErrorDialog("EruptionCanvas#modelLoad()", e);
		} finally {
		  // Both streams are closed even after a failure. Close errors are ignored.
		  try {
		    if (meshIn != null) {
		      meshIn.close();
		    }
		    if (texIn != null) {
		      texIn.close();
		    }
		  } catch (IOException e) {
		  }
		}

		return figure;
	}

	/**
	 * Loads the texture.
	 *
	 * @param texName texture data file name
	 * @return the texture object. If the loading fails, null is returned.
	 */
	private Texture loadTexture(String texName) {
		Texture tex = null;
		InputStream texIn = null;
		TextureTable texTable = null;
		try {
			texIn = Connector.openDataInputStream("resource:///" + texName);
			Object3D[] objs = Loader.load(texIn, 0);
			// The first loaded object is cast to TextureTable, and its texture 0 is returned. A
			// failed cast or lookup is caught, and the method returns null.
			texTable = (TextureTable) objs[0];
			tex = texTable.findTexture(0);
		} catch (Throwable e) {
			showErrorDialog("EruptionCanvas#loadTexture()", e);
		} finally {
		  try {
		    if (texIn != null) {
		      texIn.close();
		    }
		  } catch (IOException e) {
		  }
		}
		return tex;
	}

	/** 描画 */
	public void draw(Graphics g) {
		try{
	    /** GraphicsEruptionからGraphics3Dを生成します。 **/
	    gErp = (GraphicsEruption) g;
		gErp.beginEruption();
	    g3DErp = Graphics3D.getInstance(this);
		gErp.endEruption();

	    /** Graphics3Dを使用した描画処理を行います。 **/
		gErp.beginEruption();

		/** 3D描画前処理 */
		g3DErp.setStereoCameraParam(tmpOffset, RANGE);
		// 奥行き融合度合い設定
		g3DErp.setStereoReduceFactor(
			(float)SettingData.getBinocularVision() / StereoScope.getMaxIntensityLevel());
		// 3D描画画面の初期化
		g3DErp.clear(3, -1);
		// 3D描画設定
		init3DEnvironment(g3DErp);

		/** 3D描画処理 */
		// 背景描画
		g3DErp.drawFigure(figBack, transBack, 1);
		// 自機描画
		if(!isGameOverAnime){
			g3DErp.drawFigure(figures[Common.KIND_MODEL_FIGHTER_BLACK], player.trans, 1);
		}
		// 敵の描画
		for(int i = 0; i < enemy.length; i++){
			g3DErp.drawFigure(figures[Common.KIND_MODEL_FIGHTER_RED], enemy[i].trans, 1);
		}
		// 隕石の描画
		if(figures[Common.KIND_MODEL_METEO] != null){
			for(int i = 0; i < meteo.length; i++){
				g3DErp.drawFigure(figures[Common.KIND_MODEL_METEO], meteo[i].trans, 1);
			}
		}
		// 回復アイテムの描画
		for(int i = 0; i < capsule.length; i++){
			g3DErp.drawFigure(figures[Common.KIND_MODEL_CAPSULE], capsule[i].trans, 1);
		}

		// 情報の描画
		if(Common.isShowInfo){
			drawBase(g3DErp);
			// タイムの描画
			drawTime(g3DErp, timer.getTimeSecond());
			// Energyの描画
			drawEnergy(g3DErp);
		}

		if(isGameOverAnime){
			drawEffect(g3DErp);
		}

		// The frame is flushed before endEruption closes the drawing pair.
		g3DErp.flush();

		gErp.endEruption();
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#draw()", e);
		}
	}

	/** タイムの描画 */
	private void drawTime(Graphics3D g3D, int time)
	{
		try{
		// Each character goes at x = 12 + 3i, starting at i = 1, so x = 15, 18, 21 and so on, with
		// fixed y = 57.6 and z = -50.0. Digit characters index figTime directly, and the colon
		// uses slot 10.
		String strTime = Util.toTimeString(time);
		Transform transNumber = new Transform();
	    // 描画
	    for (int i = 1; i <= strTime.length(); i++) {
	        String s = strTime.substring(i - 1, i);
	        transNumber.setIdentity();
	        transNumber.setTranslate(
	        		NUMBER_PLANE_SIZE * 4 + NUMBER_PLANE_SIZE * i,
	        		57.600002f, BASE_POINT_Z + NUMBER_Z_DIFF);

	        if (!s.equals(":")) {
	        	// 時間描画
	        	g3D.drawFigure(figTime[Integer.parseInt(s)], transNumber,
	        			1);
	        } else {
	        	// 「:」描画
	        	g3D.drawFigure(figTime[figTime.length - 1], transNumber,
	        			1);
	        }
	    }
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#drawTime()", e);
		}
	}

	/** 下地描画 **/
	private void drawBase(Graphics3D g3D)
	{
		try{
		Transform transBase = new Transform();
		// 背景描画
        transBase.setIdentity();
        // The left plate is centered at x = -18 and so spans -36..0. The right plate at x = 18
        // spans 0..36.
        transBase.setTranslate(
        		-BASE_PLANE_SIZE, BASE_PLANE_SIZE * 3.3f,
        		BASE_POINT_Z);
        g3D.drawFigure(figBase[0], transBase, 1);
        transBase.setIdentity();
        transBase.setTranslate(
        		BASE_PLANE_SIZE, BASE_PLANE_SIZE * 3.3f,
        		BASE_POINT_Z);
        g3D.drawFigure(figBase[1], transBase, 1);
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#drawBase()", e);
		}
	}

	/** エネルギー描画 **/
	private void drawEnergy(Graphics3D g3D)
	{
		try{
		Transform transEnergy = new Transform();
		// エネルギー描画
		for(int i = 1; i <= currentEnergyNum; i++){
            transEnergy.setIdentity();
            transEnergy.setTranslate(
            		-BASE_PLANE_SIZE + ENERGY_PLANE_SIZE * 1.2f * i,
            		52.5f, BASE_POINT_Z + NUMBER_Z_DIFF);
            g3D.drawFigure(figEnergy, transEnergy, 1);
		}
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#drawEnergy()", e);
		}
	}

	/** エフェクト描画処理 **/
	private void drawEffect(Graphics3D g3D) {
		try{
		Transform transEffect = new Transform();
    	// エフェクト描画
        transEffect.setIdentity();
        transEffect.setTranslate(
        		0, 0, BASE_POINT_Z + EFFECT_Z_DIFF);
        // A key frame of -1 skips drawing. Other values 0..2 select a frame, which is drawn
        // centered at x = y = 0.
        int cur = gameoverAnime.getKeyFrame();
        // 再生中のみ処理
		if(cur != -1){
            g3D.drawFigure(figEffect[cur], transEffect, 1);
		}
		}catch(Throwable e){
			showErrorDialog("EruptionCanvas#drawEffect()", e);
		}
	}

	public void receiveEvent(int type, int param){
		// The superclass handles the event first. After that, only a key release with param 0 is
		// acted on here.
		super.receiveEvent(type, param);

		if(type == Display.KEY_RELEASED_EVENT){
			switch(param){
			case 0 :
				// 情報表示の切り替え
				Common.setShowInfo(!Common.isShowInfo);
				break;
			default :
				break;
			}
		}
	}

	public void dialogEvent(int dialogNumber, int result){
		// Delegates to the superclass without adding any handling.
		super.dialogEvent(dialogNumber, result);
	}
}
