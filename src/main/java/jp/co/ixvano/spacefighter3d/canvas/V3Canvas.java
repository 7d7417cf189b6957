/*
 * Runs one stereoscopic 3D play screen. The constructor loads four textured models and the
 * textured planes for the background, base panels, clock digits, energy icons and explosion
 * frames, scales the scene for the display's stereo resolution, then starts the game thread and
 * timer. move rebuilds every object's transform from the camera view in atView, advances enemies,
 * meteors and capsules toward the camera, respawns them far away and tests each against the
 * player, while input moves the player inside fixed limits. draw then recomputes atView, binds all
 * eight textures and multiplies the thinning transform into each transform before rendering, so
 * draw must not run twice without a move between them.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import com.docomostar.opt.ui.j3d.AffineTrans;
import com.docomostar.opt.ui.j3d.Figure;
import com.docomostar.opt.ui.j3d.Graphics3D;
import com.docomostar.opt.ui.j3d.Texture;
import com.docomostar.opt.ui.j3d.Vector3D;
import com.docomostar.opt.ui.stereoscope.StereoScope;
import com.docomostar.opt.ui.stereoscope.StereoscopicGraphics;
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
import jp.co.ixvano.spacefighter3d.util.Util;
import jp.co.ixvano.spacefighter3d.v3.obj.Capsule;
import jp.co.ixvano.spacefighter3d.v3.obj.Enemy;
import jp.co.ixvano.spacefighter3d.v3.obj.Meteo;
import jp.co.ixvano.spacefighter3d.v3.obj.Plane;
import jp.co.ixvano.spacefighter3d.v3.obj.Player;

public class V3Canvas extends SGamePlayCanvas {
	//3D GRAPHICS
	private Graphics3D g3d = null;
	/**
	 * Cast from the same Graphics object as g3d in draw; used only to set the stereo perspective
	 * offset.
	 */
	StereoscopicGraphics stereog = null;

	//ベース移動用定数
	private static final int V3_BASE_RATE = 5;
	//位置情報移動用定数
	private static final int V3_POSITION_RATE = 2;
	//消失点上
	private int DISAPPEAR_POINT_X;
	/**
	 * Spawn box for enemies, meteors and capsules: x in plus or minus DISAPPEAR_POINT_X, y in plus
	 * or minus this value, z just behind DISAPPEAR_POINT_Z.
	 */
	private static final int DISAPPEAR_POINT_Y = 1000;
	private static final int DISAPPEAR_POINT_Z = -4000;
	//消失点前
	private static final int VANISH_POINT_Z = -375;
	//自機移動範囲
	private int V3_PLAYER_MOVE_LIMIT_X;
	/**
	 * Only the x limit is divided by the resolution rate in setting; y keeps the player's full
	 * range because thinning narrows x alone.
	 */
	private int V3_PLAYER_MOVE_LIMIT_Y = Player.PLAYER_MOVE_LIMIT_Y;
	//カメラＺ値
	private static final int CAMERA_Z = 500;
	//カメラＺクリップ値
	private static final int CAMERA_Z_NEAR = 700;
	private static final int CAMERA_Z_FAR = 7000;
	//カメラFOVY
	private static final int CAMERA_FOVY = 495;
	//カメラView
	private AffineTrans atView = null;

	//輻輳
	private static float RANGE = 1900;
	/**
	 * Base stereo offset; setting copies it to tmpOffset and divides it by the resolution rate
	 * when thinning is off.
	 */
	private final static float OFFSET = 0.0014f;
	private float tmpOffset;
	//images
	private Figure models[] = null;
	private Plane backPlane = null;
	private Texture backTexture = null;
	//背景
	private static final int BACK_PLANE_SIZE = 9250;
	private static final int BACK_POINT_Z = -6000;

	//ベース
	private Plane basePlane[] = null;
	private Texture baseTexture[] = null;
	/**
	 * Also read during class initialization by BASE_POINT_Y: (int)(3.3f * 155) = (int)511.5 = 511.
	 */
	private static int BASE_PLANE_SIZE = 155;
	/**
	 * Set to -155 and 154 in init, then divided by the resolution rate in setting when thinning is
	 * off.
	 */
	private int BASE_POINT_LEFT_X;
	private int BASE_POINT_RIGHT_X;
	private final static int BASE_POINT_Y =
	(int)(3.3f * BASE_PLANE_SIZE);
	/**
	 * Depth of the information layer; time and energy sit at -250 (one step nearer) and the
	 * explosion effect at -252.
	 */
	private final static int BASE_POINT_Z = -251;

	//時間
	private static int NUMBER_Z_DIFF = 1;
	/**
	 * Eleven planes: indices 0 to 9 are the clock digits that drawTime picks with
	 * Integer.parseInt, index 10 is the colon.
	 */
	private Plane timePlane[] = null;
	private Texture timeTexture = null;
	private static final int NUMBER_PLANE_SIZE = 25;
	private int POS_INFO_TIME_X;
	private static final int POS_INFO_NUMBER_Y = 494;
	/**
	 * Horizontal step between clock characters; divided by the resolution rate along with the
	 * other x values.
	 */
	private int NUMBER_THINNING_SIZE;

	//自機エネルギー
	private Plane energyPlane = null;
	private Texture energyTexture = null;
	private static final int ENERGY_PLANE_SIZE = 25;
	private int POS_INFO_ENERGY_X;
	private static final int POS_INFO_ENERGY_Y = 450;
	private int ENERGY_THINNING_SIZE;

	//エフェクト
	private Plane effectPlane[] = null;
	private Texture effectTexture[] = null;
	private static final int EFFECT_Z_DIFF = -1;
	private static final int EFFECT_PLANE_SIZE = 900;

	//アフィン変換行列 : 解像度に応じた横方向の間引き用
	private AffineTrans thinningTrans;

	//ゲーム中のオブジェクト
	private Player player;
	private Enemy enemy[];
	private Meteo meteo[];
	private Capsule capsule[];

	//Anime Frame Table
	private static final int ANIME_FRAME_TABLE[] = {Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME};

	//テクスチャインデックス
	private static final int TEXTURE_INDEX_BACK = 0;
	/**
	 * These indices, with TEXTURE_INDEX_BACK, must match the positions in the array settingTexture
	 * builds; the three effect frames take 5, 6 and 7, reached as TEXTURE_INDEX_EFFECT_1 plus the
	 * key frame.
	 */
	private static final int TEXTURE_INDEX_BASE_1 = 1;
	private static final int TEXTURE_INDEX_BASE_2 = 2;
	private static final int TEXTURE_INDEX_TIME = 3;
	private static final int TEXTURE_INDEX_ENERGY = 4;
	private static final int TEXTURE_INDEX_EFFECT_1 = 5;

	/**
	 * Numerator in calcScreenDiff; divided by a transform's z to nudge the screen center.
	 */
	private static final int SCREEN_DIFF_COEFFICIENT = 850;

	/**
	 * Errors are reported through showErrorDialog and not rethrown, so construction continues with
	 * whatever init managed to load.
	 */
	public V3Canvas() throws Throwable {
		try {
			init();
			// setting must follow init: it uses thinningTrans and divides the x values that init
			// has just assigned.
			setting();

			PlayData.init();

			//スレッド立ち上げ
			new Thread(this).start();

			// The timer starts after the game thread, so the clock counts from the moment play
			// begins.
			timer.start(System.currentTimeMillis());
		} catch (Throwable e) {
			showErrorDialog("V3Canvas()", e);
		}
	}

	void init() {
		try {
			// Initial 3D graphics; draw replaces this with the Graphics it is handed on every
			// call.
			g3d = (Graphics3D) getGraphics();

			random = new Random();
			timer = new GameTimer();
			gameoverAnime = new AnimeFrame(ANIME_FRAME_TABLE);

			thinningTrans = new AffineTrans();
			thinningTrans.setIdentity();

			BASE_POINT_LEFT_X = -BASE_PLANE_SIZE;
			// Left and right base panels sit either side of x = 0, the right one shifted one unit
			// in so the two meet.
			BASE_POINT_RIGHT_X = BASE_PLANE_SIZE - 1;

			POS_INFO_TIME_X = 100;
			POS_INFO_ENERGY_X = -137;

			NUMBER_THINNING_SIZE = NUMBER_PLANE_SIZE;
			ENERGY_THINNING_SIZE = ENERGY_PLANE_SIZE;

			DISAPPEAR_POINT_X = 500;

		    V3_PLAYER_MOVE_LIMIT_X = Player.PLAYER_MOVE_LIMIT_X;

		    // Four slots indexed by Common's model kind constants; a slot stays null if loadModel
		    // fails, and draw then skips that kind.
		    models = new Figure[4];
			models[Common.KIND_MODEL_FIGHTER_BLACK] =
			loadModel("v3_fighter_black.mbac", "v3_fighter_black.bmp");
		    models[Common.KIND_MODEL_FIGHTER_RED] =
		    loadModel("v3_fighter_red.mbac", "v3_fighter_red.bmp");
		    models[Common.KIND_MODEL_METEO] = loadModel("v3_meteo.mbac", "v3_meteo.bmp");
		    models[Common.KIND_MODEL_CAPSULE] = loadModel("v3_capsule.mbac", "v3_capsule.bmp");

		    // Each setting method catches its own errors, so a failure in one still lets the later
		    // ones run.
		    settingBack();
		    settingBase();
		    settingTime();
		    settingEnergy();
		    settingEffect();
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#init()", e);
		}
	}

	void setting() {
		try {
		    tmpOffset = OFFSET;
		    // When automatic thinning is off, everything horizontal is narrowed by the display's
		    // resolution rate instead.
		    if (SettingData.getAutoThinning() == Common.AUTO_THINNING_OFF) {
		        int rate = StereoScope.getResolutionRate();

		        // AffineTrans elements are fixed point with 4096 as 1.0, so a rate of 2 gives an x
		        // scale of 2048, halving width.
		        thinningTrans.setElement(0, 0, (int)((1.f/rate)*4096.f));
		        thinningTrans.setElement(1, 1, 4096);
		        thinningTrans.setElement(2, 2, 4096);

		        tmpOffset = OFFSET / rate;

		        // Integer division truncates toward zero: with rate 2, -155 becomes -77 and 154
		        // becomes 77.
		        BASE_POINT_LEFT_X /= rate;
		        BASE_POINT_RIGHT_X /= rate;

		        POS_INFO_TIME_X /= rate;
		        POS_INFO_ENERGY_X /= rate;

		        NUMBER_THINNING_SIZE /= rate;
		        ENERGY_THINNING_SIZE /= rate;

				DISAPPEAR_POINT_X /= rate;

			    V3_PLAYER_MOVE_LIMIT_X /= rate;
		    }

	        // Left unset here; draw fills it with lookAt before each render.
	        atView = new AffineTrans();
		    
			// References to the previous round's objects are dropped before the gc request so they
			// can be collected.
			player = null;
			enemy = null;
			meteo = null;
			capsule = null;

			System.gc();
			
			// Builds the game objects only after the x limits and spawn box have been scaled
			// above.
			settingObjectData();
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#setting()", e);
		}
	}

	/**
	 * stage is not read; the player always starts at x 0, y 0, z -500, turned 180 degrees, which
	 * movePlayer turns into 2048 of 4096 units.
	 */
	void settingPlayer(int stage) {
		try {
	        player = new Player();
	        player.trans = new AffineTrans();
	        player.x = 0;
	        player.y = 0;
	        player.z = -500;
	        player.ry = 180;
	        player.radius = 65;
			player.speed = 7;
			player.vx = player.speed;
		    player.vy = 0;
			player.scale = 0.75f;
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#settingPlayer()", e);
		}
	}

	/**
	 * The count comes from column 0 of the stage's row in Common.GAME_OBJECT_NUM_TABLE.
	 */
	void settingEnemy(int stage) {
		try {
			enemy = new Enemy[Common.GAME_OBJECT_NUM_TABLE[stage][0]];
		    for (int i = 0; i < enemy.length; i++) {
		        enemy[i] = new Enemy();
		        // With DISAPPEAR_POINT_X 500, nextInt(1000) gives 0 to 999, so x falls in -499 to
		        // 500; nextInt needs a positive bound, so the value must stay at least 1 after
		        // division by the rate.
		        enemy[i].x = DISAPPEAR_POINT_X - random.nextInt(DISAPPEAR_POINT_X * 2);
				enemy[i].y = DISAPPEAR_POINT_Y - random.nextInt(DISAPPEAR_POINT_Y * 2);
				enemy[i].z = DISAPPEAR_POINT_Z - random.nextInt(200);
				// Speed is 2 times 1 to 5 times 5, so 10, 20, 30, 40 or 50 units of z per move.
				enemy[i].speed = V3_POSITION_RATE * (random.nextInt(5) + 1) * V3_BASE_RATE;
				enemy[i].radius = 65;
				enemy[i].scale = 0.75f;
				enemy[i].trans = new AffineTrans();
			}
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#settingEnemy()", e);
		}
	}

	/**
	 * Uses column 1 of the stage row; meteors are larger for collision (radius 95) but drawn at
	 * half scale.
	 */
	void settingMeteo(int stage) {
		try {
			meteo = new Meteo[Common.GAME_OBJECT_NUM_TABLE[stage][1]];
		    for (int i = 0; i < meteo.length; i++) {
		        meteo[i] = new Meteo();
		        meteo[i].x = DISAPPEAR_POINT_X - random.nextInt(DISAPPEAR_POINT_X * 2);
		        meteo[i].y = DISAPPEAR_POINT_Y - random.nextInt(DISAPPEAR_POINT_Y * 2);
		        meteo[i].z = DISAPPEAR_POINT_Z - random.nextInt(200);
				meteo[i].speed = V3_POSITION_RATE * (random.nextInt(5) + 1) * V3_BASE_RATE;
				meteo[i].radius = 95;
				meteo[i].rx = 0;
				meteo[i].scale = 0.5f;
				meteo[i].trans = new AffineTrans();
			}
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#settingMeteo()", e);
		}
	}

	/**
	 * Uses column 2 of the stage row; each capsule starts at a random angle 0 to 179 and spins by
	 * its own step of 4 to 9 per move.
	 */
	void settingCapsule(int stage) {
		try {
			capsule = new Capsule[Common.GAME_OBJECT_NUM_TABLE[stage][2]];
		    for (int i = 0; i < capsule.length; i++) {
		        capsule[i] = new Capsule();
		        capsule[i].x = DISAPPEAR_POINT_X - random.nextInt(DISAPPEAR_POINT_X * 2);
		        capsule[i].y = DISAPPEAR_POINT_Y - random.nextInt(DISAPPEAR_POINT_Y * 2);
		        // Capsules start between -4000 and -4199, like enemies and meteors.
		        capsule[i].z = DISAPPEAR_POINT_Z - random.nextInt(200);
				capsule[i].speed = V3_POSITION_RATE * (random.nextInt(5) + 1) * V3_BASE_RATE;
				capsule[i].radius = 50;
				capsule[i].rx = random.nextInt(180);
				capsule[i].srx = random.nextInt(6) + 4;
				capsule[i].scale = 1f;
				capsule[i].trans = new AffineTrans();
			}
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#settingCapsule()", e);
		}
	}

	/**
	 * The array is built outside the try, so a null baseTexture or effectTexture array throws here
	 * and is reported by draw's handler.
	 */
	private void settingTexture() {
		Texture texs[] = {backTexture, baseTexture[0], baseTexture[1],
			timeTexture, energyTexture,
			effectTexture[0], effectTexture[1], effectTexture[2]
		};

		try {
	        g3d.setPrimitiveTextureArray(texs);
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#settingTexture()", e);
		}
	}

	/**
	 * Returns null when loading fails, after the error dialog; the stream is closed in either
	 * case.
	 */
	private Texture loadTexture(String name) {
		Texture tex = null;
		InputStream is = null;

		try{
			is = Connector.openDataInputStream("resource:///" + name);
			tex = new Texture(is, false);
		}catch (Throwable e) {
			showErrorDialog("V3Canvas#loadTexture()", e);
		} finally {
			try{
				if(is!= null) is.close();
			}catch(IOException ignore){}
		}
		return tex;
	}

	private void settingBack() {
		try {
	    backPlane = new Plane(256, 256, BACK_PLANE_SIZE, BACK_PLANE_SIZE);

	    backTexture = loadTexture("back.bmp");
	    backPlane.trans = new AffineTrans();
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#settingBack()", e);
		}
	}

	private void settingBase() {
		try {
		    basePlane = new Plane[2];
		    basePlane[0] =
			new Plane(256, 128, BASE_PLANE_SIZE * 2, BASE_PLANE_SIZE);
		    basePlane[1] =
			new Plane(256, 128, BASE_PLANE_SIZE * 2, BASE_PLANE_SIZE);

		    baseTexture = new Texture[2];
		    baseTexture[0] = loadTexture("base_left.bmp");
		    baseTexture[1] = loadTexture("base_right.bmp");

		    basePlane[0].trans = new AffineTrans();
		    basePlane[1].trans = new AffineTrans();
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#settingBase()", e);
		}
	}

	/**
	 * The first ten planes get their index 0 to 9; the last plane gets index 10, the one drawTime
	 * uses for the colon.
	 */
	private void settingTime() {
		try {
		    timePlane = new Plane[11];
		    for (int i = 0; i < timePlane.length - 1; i++) {
		        timePlane[i] =
			new Plane(16, 32, NUMBER_PLANE_SIZE, NUMBER_PLANE_SIZE * 2, i);
				timePlane[i].trans = new AffineTrans();
		    }
		    timePlane[timePlane.length - 1] =
			new Plane(16, 32, NUMBER_PLANE_SIZE, NUMBER_PLANE_SIZE * 2,
				 timePlane.length - 1);
		    timePlane[timePlane.length - 1].trans = new AffineTrans();

		    timeTexture = loadTexture("time.bmp");
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#settingTime()", e);
		}
	}

	private void settingEnergy() {
		try {
		energyPlane = new Plane(16, 16, ENERGY_PLANE_SIZE, ENERGY_PLANE_SIZE);
		energyTexture = loadTexture("energy.bmp");
		energyPlane.trans = new AffineTrans();
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#settingEnergy()", e);
		}
	}

	/**
	 * Explosion frame i uses bomb_(i+1).bmp, so frames 0 to 2 come from bomb_1 to bomb_3.
	 */
	private void settingEffect() {
		try {
		    effectPlane = new Plane[3];
		    effectTexture = new Texture[3];
		    for (int i = 0; i < effectPlane.length; i++) {
		        effectPlane[i] =
			new Plane(256, 256, EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE);

				effectTexture[i] = loadTexture("bomb_" + (i + 1) + ".bmp");
				effectPlane[i].trans = new AffineTrans();
			}
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#settingEffect()", e);
		}
	}

	/**
	 * Returns null if either stream or the Figure fails; draw then skips every object of that
	 * model kind.
	 */
	private Figure loadModel(String modelName, String textureName) {
		Figure model = null;
		InputStream mbacIS = null;
		InputStream bmpIS = null;

		try {
		mbacIS = Connector.openDataInputStream("resource:///" + modelName);
		bmpIS = Connector.openDataInputStream("resource:///" + textureName);
		model = new Figure(mbacIS);
		model.setTexture(new Texture(bmpIS, false));
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#loadModel()", e);
		} finally {
			try{
				if(mbacIS!= null) mbacIS.close();
				if(bmpIS!= null) bmpIS.close();
			}catch(IOException ignore){}
		}
		return model;
	}

	/**
	 * Each step reads atView as last set by draw's lookAt.
	 */
	void move() {
		try {
	    movePlayer();

	    moveEnemy();

	    moveMeteo();

	    moveCapsule();

	    moveBack();

	    moveBase();
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#move()", e);
		}
	}

	void movePlayer() {
		try {
		player.trans.setIdentity();

		AffineTrans rotateTrans = new AffineTrans();
		rotateTrans.setIdentity();

		// Degrees are converted to 4096 units per turn: 180 * 4096 / 360 = 2048.
		rotateTrans.setRotateY(player.ry * 4096 / 360);

		AffineTrans translateTrans = new AffineTrans();
		translateTrans.setIdentity();

		translateTrans.setElement(0, 3, player.x);
		translateTrans.setElement(1, 3, player.y);
		translateTrans.setElement(2, 3, player.z);

		AffineTrans scaleTrans = new AffineTrans();
		scaleTrans.setIdentity();

		scaleTrans.setElement(0, 0, (int)(player.scale * 4096.f));
		scaleTrans.setElement(1, 1, (int)(player.scale * 4096.f));
		scaleTrans.setElement(2, 2, (int)(player.scale * 4096.f));

		// The product is view times scale times translate times rotate; because scale comes before
		// translate the position is scaled too, so z -500 at scale 0.75 is drawn at -375 while
		// collision uses -500.
		player.trans.mul(atView);
		player.trans.mul(scaleTrans);
		player.trans.mul(translateTrans);
		player.trans.mul(rotateTrans);
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#movePlayer()", e);
		}
	}

	void moveEnemy() {
		try {
		for (int i = 0; i < enemy.length; i++) {
			enemy[i].trans.setIdentity();

			AffineTrans translateTrans = new AffineTrans();
			translateTrans.setIdentity();

			translateTrans.setElement(0, 3, enemy[i].x);
			translateTrans.setElement(1, 3, enemy[i].y);
			translateTrans.setElement(2, 3, enemy[i].z);

			AffineTrans scaleTrans = new AffineTrans();
			scaleTrans.setIdentity();

			scaleTrans.setElement(0, 0, (int)(enemy[i].scale * 4096.f));
			scaleTrans.setElement(1, 1, (int)(enemy[i].scale * 4096.f));
			scaleTrans.setElement(2, 2, (int)(enemy[i].scale * 4096.f));

			enemy[i].trans.mul(atView);
			enemy[i].trans.mul(scaleTrans);
			enemy[i].trans.mul(translateTrans);

			// The transform above was built before this step, so what draw shows lags the stored z
			// by one step.
			enemy[i].z += enemy[i].speed;

			// Respawn once z reaches -425 or nearer: e.g. z -440 plus speed 20 gives -420, so the
			// enemy jumps back to a random spot around z -4000.
			if (enemy[i].z >= VANISH_POINT_Z - 50) {
				enemy[i].x =
				DISAPPEAR_POINT_X - random.nextInt(DISAPPEAR_POINT_X * 2);
					enemy[i].y = DISAPPEAR_POINT_Y - random.nextInt(DISAPPEAR_POINT_Y * 2);
					enemy[i].z = DISAPPEAR_POINT_Z - random.nextInt(200);
				}

				// The test runs after any respawn, so it uses the new position.
				if (checkObjectCollision(player.x, player.y, player.z,
										 player.radius, enemy[i].x, enemy[i].y,
					 enemy[i].z, enemy[i].radius)) {
					gameOverAnime();
				}
		}
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#moveEnemy()", e);
		}
	}

	void moveMeteo() {
		try {
		for (int i = 0; i < meteo.length; i++) {
			meteo[i].trans.setIdentity();

			AffineTrans rotateTrans = new AffineTrans();
			rotateTrans.setIdentity();

			rotateTrans.setRotateX(meteo[i].rx * 11);

			AffineTrans translateTrans = new AffineTrans();
			translateTrans.setIdentity();

			translateTrans.setElement(0, 3, meteo[i].x);
			translateTrans.setElement(1, 3, meteo[i].y);
			translateTrans.setElement(2, 3, meteo[i].z);

			AffineTrans scaleTrans = new AffineTrans();
			scaleTrans.setIdentity();

			scaleTrans.setElement(0, 0, (int)(meteo[i].scale * 4096.f));
			scaleTrans.setElement(1, 1, (int)(meteo[i].scale * 4096.f));
			scaleTrans.setElement(2, 2, (int)(meteo[i].scale * 4096.f));

			meteo[i].trans.mul(atView);
			meteo[i].trans.mul(scaleTrans);
			meteo[i].trans.mul(translateTrans);
			meteo[i].trans.mul(rotateTrans);

			meteo[i].z += meteo[i].speed;

			if (meteo[i].z >= VANISH_POINT_Z - 50) {
				meteo[i].x = DISAPPEAR_POINT_X - random.nextInt(DISAPPEAR_POINT_X * 2);
					meteo[i].y =
					DISAPPEAR_POINT_Y - random.nextInt(DISAPPEAR_POINT_Y * 2);
					meteo[i].z = DISAPPEAR_POINT_Z - random.nextInt(200);
				}

				// Spin grows with speed: speeds 10 to 50 add 2 to 10 per move.
				meteo[i].rx += meteo[i].speed / 5;
				// The angle resets to 0 and does not wrap: 358 plus 4 gives 362, which becomes 0.
				if (meteo[i].rx >= 360) {
					meteo[i].rx = 0;
				}

				if (checkObjectCollision(player.x, player.y, player.z,
										 player.radius, meteo[i].x, meteo[i].y,
					 meteo[i].z, meteo[i].radius)) {
					gameOverAnime();
				}
		}
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#moveMeteo()", e);
		}
	}

	void moveCapsule() {
		try {
		for (int i = 0; i < capsule.length; i++) {
			capsule[i].trans.setIdentity();

			AffineTrans rotateTrans = new AffineTrans();
			rotateTrans.setIdentity();

			rotateTrans.setRotateX(capsule[i].rx * 11);

			AffineTrans translateTrans = new AffineTrans();
			translateTrans.setIdentity();

			translateTrans.setElement(0, 3, capsule[i].x);
			translateTrans.setElement(1, 3, capsule[i].y);
			translateTrans.setElement(2, 3, capsule[i].z);

			AffineTrans scaleTrans = new AffineTrans();
			scaleTrans.setIdentity();

			scaleTrans.setElement(0, 0, (int)(capsule[i].scale * 4096.f));
			scaleTrans.setElement(1, 1, (int)(capsule[i].scale * 4096.f));
			scaleTrans.setElement(2, 2, (int)(capsule[i].scale * 4096.f));

			capsule[i].trans.mul(atView);
			capsule[i].trans.mul(scaleTrans);
			capsule[i].trans.mul(translateTrans);
			capsule[i].trans.mul(rotateTrans);

			capsule[i].z += capsule[i].speed;

			if (capsule[i].z >= VANISH_POINT_Z - 50) {
				capsule[i].x = DISAPPEAR_POINT_X - random.nextInt(DISAPPEAR_POINT_X * 2);
					capsule[i].y =
					DISAPPEAR_POINT_Y - random.nextInt(DISAPPEAR_POINT_Y * 2);
					capsule[i].z = DISAPPEAR_POINT_Z - random.nextInt(200);
				}

				capsule[i].rx += capsule[i].srx;
				if (capsule[i].rx >= 360) {
					capsule[i].rx = 0;
				}

				if (checkObjectCollision(player.x, player.y, player.z,
										 player.radius, capsule[i].x,
										 capsule[i].y,
					 capsule[i].z, capsule[i].radius)) {
					// After recovery the capsule is pushed back to z -4000 with x and y kept, so
					// it cannot be collected again on the next move.
					recovery();

					capsule[i].z = DISAPPEAR_POINT_Z;
				}
		}
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#moveCapsule()", e);
		}
	}

	/**
	 * The background never moves; only its view transform is refreshed, at a fixed depth of -6000.
	 */
	private void moveBack() {
		try {
	backPlane.trans.setIdentity();

	AffineTrans translateTrans = new AffineTrans();
	translateTrans.setIdentity();

	translateTrans.setElement(0, 3, 0);
	translateTrans.setElement(1, 3, 0);
	translateTrans.setElement(2, 3, BACK_POINT_Z);

	backPlane.trans.mul(atView);
	backPlane.trans.mul(translateTrans);
	
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#moveBack()", e);
		}
	}

	private void moveBase() {
		try {
	    AffineTrans translateTrans = new AffineTrans();
	    translateTrans.setIdentity();

	    translateTrans.setElement(0, 3, BASE_POINT_LEFT_X);
	    translateTrans.setElement(1, 3, BASE_POINT_Y);
	    translateTrans.setElement(2, 3, BASE_POINT_Z);

	    basePlane[0].trans.setIdentity();
	    basePlane[0].trans.mul(atView);
	    basePlane[0].trans.mul(translateTrans);

	    // Reusing translateTrans is fine because the left panel's product is already stored in
	    // basePlane[0].trans.
	    translateTrans.setIdentity();

	    translateTrans.setElement(0, 3, BASE_POINT_RIGHT_X);
	    translateTrans.setElement(1, 3, BASE_POINT_Y);
	    translateTrans.setElement(2, 3, BASE_POINT_Z);

	    basePlane[1].trans.setIdentity();
	    basePlane[1].trans.mul(atView);
	    basePlane[1].trans.mul(translateTrans);
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#moveBase()", e);
		}
	}

	/**
	 * Shifts only each enemy's x by what distance returns for the player's x and the enemy's x; y
	 * and z are left as they are.
	 */
	void movePursuit() {
		try {
	    for (int i = 0; i < enemy.length; i++) {
	        enemy[i].x += distance(player.x, enemy[i].x);
	    }
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#movePursuit()", e);
		}
	}

	void input() {
		try {
		// A bitmask of held keys that isPress tests bit by bit.
		int state = getKeypadState();

		//上キー(17) / 下キー(19)
		if (isPress(Display.KEY_UP, state)) {
			player.y += player.speed;
			// Up is checked first, so when up and down are both held only up applies; the result
			// is clamped to plus or minus the y limit.
			if (player.y >= V3_PLAYER_MOVE_LIMIT_Y) {
		    player.y = V3_PLAYER_MOVE_LIMIT_Y;
			}
		} else if (isPress(Display.KEY_DOWN, state)) {
			player.y -= player.speed;
			if (player.y <= -V3_PLAYER_MOVE_LIMIT_Y) {
		    player.y = -V3_PLAYER_MOVE_LIMIT_Y;
			}
		}

		//左キー(16) / 右キー(18)
		if (isPress(Display.KEY_LEFT, state)) {
			player.x -= player.speed;
			if (player.x <= -V3_PLAYER_MOVE_LIMIT_X) {
		    player.x = -V3_PLAYER_MOVE_LIMIT_X;
			}
		} else if (isPress(Display.KEY_RIGHT, state)) {
			player.x += player.speed;
			if (player.x >= V3_PLAYER_MOVE_LIMIT_X) {
		    player.x = V3_PLAYER_MOVE_LIMIT_X;
			}
		}
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#input()", e);
		}
	}

	/**
	 * True when bit key is set: for key 17 the mask is 1 << 17 = 131072, and state & 131072 equals
	 * that mask only if the key is held.
	 */
	private boolean isPress(int key, int state) {
		return (1 << key) == (state & (1 << key));
	}

	public void draw(Graphics g) {
		try {
			// The same Graphics object is used both as the 3D graphics and as the stereoscopic
			// graphics.
			g3d = (Graphics3D)g;
			stereog = (StereoscopicGraphics)g;

			// The stereo offset grows with the user's binocular setting: at the maximum intensity
			// level it equals tmpOffset, at half that level it is half.
			stereog.set3dPerspectiveOffset(
				tmpOffset * SettingData.getBinocularVision() / StereoScope.getMaxIntensityLevel(), RANGE);
	
		// The camera sits at z 500 looking at the origin with y up; the view set here is used by
		// this draw's information layer and by the next move.
		atView.lookAt(new Vector3D(0, 0, CAMERA_Z), new Vector3D(0, 0, 0),
			      new Vector3D(0, 1, 0));
	
			g3d.setClipRect3D(0, 0, getWidth(), getHeight());
	
			if (SettingData.getAutoThinning() == Common.AUTO_THINNING_OFF) {
			// With thinning off the field of view is divided by the rate too, then widened by 3:
			// at rate 2, 495 / 2 + 3 = 250.
			g3d.setPerspective(CAMERA_Z_NEAR, CAMERA_Z_FAR, CAMERA_FOVY/StereoScope.getResolutionRate() + 3);
		}
		else
			g3d.setPerspective(CAMERA_Z_NEAR, CAMERA_Z_FAR, CAMERA_FOVY);

			g3d.enableSemiTransparent(true);

	        // All textures are bound again on every draw so the index constants stay valid for
	        // setPrimitiveTexture.
	        settingTexture();

			// The background is rendered first, behind every model.
			drawBack(g3d);

	    if (models[Common.KIND_MODEL_FIGHTER_BLACK] != null) {
			// Multiplies the thinning into a transform that move rebuilt from identity; without a
			// move in between, a second draw would apply it twice.
			player.trans.mul(thinningTrans);
		g3d.setViewTrans(player.trans);
	
			// Each object's screen center is shifted by calcScreenDiff of its transform's z term,
			// on both axes.
			g3d.setScreenCenter(getWidth() / 2 -
			calcScreenDiff(player.trans.m23),
			getHeight() / 2 - calcScreenDiff(player.trans.m23));
			// During the game-over animation the player's transform is still updated but the
			// fighter is not rendered.
			if (!isGameOverAnime) g3d.renderFigure(models[Common.KIND_MODEL_FIGHTER_BLACK]);
	    }
	
	    if (models[Common.KIND_MODEL_FIGHTER_RED] != null) {
	        for (int i = 0; i < enemy.length; i++) {
			    enemy[i].trans.mul(thinningTrans);
		    g3d.setViewTrans(enemy[i].trans);
	
			    g3d.setScreenCenter(getWidth() / 2 -
			    calcScreenDiff(enemy[i].trans.m23),
			    getHeight() / 2 - calcScreenDiff(enemy[i].trans.m23));

		    g3d.renderFigure(models[Common.KIND_MODEL_FIGHTER_RED]);
		}
	    }
	
	    if (models[Common.KIND_MODEL_METEO] != null) {
	        for (int i = 0; i < meteo.length; i++) {
				meteo[i].trans.mul(thinningTrans);
			    g3d.setViewTrans(meteo[i].trans);
	
			    g3d.setScreenCenter(getWidth() / 2 -
					    calcScreenDiff(meteo[i].trans.m23),
			    getHeight() / 2 - calcScreenDiff(meteo[i].trans.m23));
	
			    g3d.renderFigure(models[Common.KIND_MODEL_METEO]);
			}
	    }
	
	    if (models[Common.KIND_MODEL_CAPSULE] != null) {
	        for (int i = 0; i < capsule.length; i++) {
				capsule[i].trans.mul(thinningTrans);
			    g3d.setViewTrans(capsule[i].trans);
	
			    g3d.setScreenCenter(getWidth() / 2 -
					    calcScreenDiff(capsule[i].trans.m23),
			    getHeight() / 2 - calcScreenDiff(capsule[i].trans.m23));
	
			    g3d.renderFigure(models[Common.KIND_MODEL_CAPSULE]);
			}
	    }
	
			// Base panels, clock and energy are drawn only while Common.isShowInfo is set;
			// releasing key 0 toggles it.
			if(Common.isShowInfo) {
			    drawBase(g3d);
			    drawTime(g3d, timer.getTimeSecond());
			    drawEnergy(g3d);
			}

			// The explosion is drawn last so it lands over everything else.
			if (isGameOverAnime) {
				drawEffect(g3d);
			}
	
			g3d.flush();
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#draw()", e);
		}
	}

// ///// 以下、描画用メソッド ////////
	private int calcScreenDiff(int z) {
		// Integer division makes the shift zero unless z is within 850 of zero: z -751 gives 850 /
		// -751 = -1, moving the center one pixel right and down, while z -1000 gives 0.
		int diff = 0;

		try {
		// Guards the division when the transform has no z term.
		if (z == 0) diff = 0;
		else {
			diff = SCREEN_DIFF_COEFFICIENT / z;
		}
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#calcScreenDiff()", e);
		}

	return diff;
	}

	/**
	 * Like the models, this relies on move having reset backPlane.trans before thinning is
	 * multiplied in.
	 */
	private void drawBack(Graphics3D g3d) {
		try {
			backPlane.trans.mul(thinningTrans);
			g3d.setPrimitiveTexture(TEXTURE_INDEX_BACK);
			g3d.setViewTrans(backPlane.trans);
			g3d.setScreenCenter(getWidth() / 2 -
					calcScreenDiff(backPlane.trans.m23),
					getHeight() / 2 - calcScreenDiff(backPlane.trans.m23));
					g3d.renderPrimitives(backPlane.prim, 0);
			} catch (Throwable e) {
				showErrorDialog("V3Canvas#drawBack()", e);
			}
		}

	private void drawBase(Graphics3D g3d) {
		try {
			// Both panels get the thinning before either is rendered; each then binds its own
			// texture, index 1 or 2.
			basePlane[0].trans.mul(thinningTrans);
			basePlane[1].trans.mul(thinningTrans);
			g3d.setPrimitiveTexture(TEXTURE_INDEX_BASE_1);
			g3d.setViewTrans(basePlane[0].trans);
			g3d.setScreenCenter(getWidth() / 2 -
					calcScreenDiff(basePlane[0].trans.m23),
					getHeight() / 2 - calcScreenDiff(basePlane[0].trans.m23));
					g3d.renderPrimitives(basePlane[0].prim, 0);

			g3d.setPrimitiveTexture(TEXTURE_INDEX_BASE_2);
			g3d.setViewTrans(basePlane[1].trans);
			g3d.setScreenCenter(getWidth() / 2 -
					calcScreenDiff(basePlane[1].trans.m23),
					getHeight() / 2 - calcScreenDiff(basePlane[1].trans.m23));
					g3d.renderPrimitives(basePlane[1].prim, 0);
					} catch (Throwable e) {
						showErrorDialog("V3Canvas#drawBase()", e);
					}
	}

	/**
	 * Unlike the models, each character's transform is rebuilt here from identity, so the clock
	 * does not depend on move.
	 */
	private void drawTime(Graphics3D g3d, int time) {
		try {
		String strTime = Util.toTimeString(time);

		AffineTrans translateTrans = new AffineTrans();
	    
		// i starts at 1, so the first character already sits one step right: with x 100 and step
		// 25 the characters land at 125, 150, 175 and so on.
		for (int i = 1; i <= strTime.length(); i++) {
			String str = strTime.substring(i - 1, i);

			translateTrans.setIdentity();

			translateTrans.setElement(0, 3, POS_INFO_TIME_X +
			NUMBER_THINNING_SIZE * i);
			translateTrans.setElement(1, 3, POS_INFO_NUMBER_Y);
			translateTrans.setElement(2, 3, BASE_POINT_Z + NUMBER_Z_DIFF);

			// Any character except the colon is read as a digit index into timePlane; a non-digit
			// throws NumberFormatException and ends the clock drawing through the handler below.
			if (!str.equals(":")) {
				timePlane[Integer.parseInt(str)].trans.setIdentity();
				timePlane[Integer.parseInt(str)].trans.mul(atView);
				timePlane[Integer.parseInt(str)].trans.mul(translateTrans);
				timePlane[Integer.parseInt(str)].trans.mul(thinningTrans);

				g3d.setPrimitiveTexture(TEXTURE_INDEX_TIME);
				g3d.setViewTrans(timePlane[Integer.parseInt(str)].trans);

				g3d.setScreenCenter(getWidth() / 2 -
						calcScreenDiff(timePlane[Integer.parseInt(str)].
						trans.m23), getHeight() / 2 -
						calcScreenDiff(timePlane[Integer.parseInt(str)].
						trans.m23));
				g3d.renderPrimitives(timePlane[Integer.parseInt(str)].prim, 0);
			} else {
				timePlane[timePlane.length - 1].trans.setIdentity();
				timePlane[timePlane.length - 1].trans.mul(atView);
				timePlane[timePlane.length - 1].trans.mul(translateTrans);
				timePlane[timePlane.length - 1].trans.mul(thinningTrans);

				g3d.setPrimitiveTexture(TEXTURE_INDEX_TIME);
				g3d.setViewTrans(timePlane[timePlane.length - 1].trans);

				g3d.setScreenCenter(getWidth() / 2 -
						calcScreenDiff(timePlane[timePlane.length - 1].
						trans.m23), getHeight() / 2 -
						calcScreenDiff(timePlane[timePlane.length - 1].
						trans.m23));
				g3d.renderPrimitives(timePlane[timePlane.length - 1].prim, 0);
			}
		}
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#drawTime()", e);
		}

	}

	/**
	 * Draws one icon for each unit of currentEnergyNum; zero draws nothing.
	 */
	private void drawEnergy(Graphics3D g3d) {
		try {
		g3d.setPrimitiveTexture(TEXTURE_INDEX_ENERGY);
		
		AffineTrans translateTrans = new AffineTrans();
	
		for (int i = 1; i <= currentEnergyNum; i++) {
			translateTrans.setIdentity();

			// Icons are spaced 1.2 steps apart: with x -137 and step 25 the first lands at -107,
			// the second at -77.
			translateTrans.setElement(0, 3, POS_INFO_ENERGY_X +
			(int)(1.2f * ENERGY_THINNING_SIZE * i));
			translateTrans.setElement(1, 3, POS_INFO_ENERGY_Y);
			translateTrans.setElement(2, 3, BASE_POINT_Z + NUMBER_Z_DIFF);

			energyPlane.trans.setIdentity();
			energyPlane.trans.mul(atView);
			energyPlane.trans.mul(translateTrans);
			energyPlane.trans.mul(thinningTrans);

			g3d.setViewTrans(energyPlane.trans);

			g3d.setScreenCenter(getWidth() / 2 -
			calcScreenDiff(energyPlane.trans.m23), getHeight() / 2 -
			calcScreenDiff(energyPlane.trans.m23));
			g3d.renderPrimitives(energyPlane.prim, 0);
	    }
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#drawEnergy()", e);
		}
	}

	/**
	 * The explosion stays centered at x 0, y 0, one step behind the base panels.
	 */
	private void drawEffect(Graphics3D g3d) {
		try {
		AffineTrans translateTrans = new AffineTrans();
		translateTrans.setIdentity();
	
		translateTrans.setElement(0, 3, 0);
		translateTrans.setElement(1, 3, 0);
		translateTrans.setElement(2, 3, BASE_POINT_Z + EFFECT_Z_DIFF);
	
		// -1 means no frame to show, so nothing is drawn; otherwise 0 to 2 picks both the plane
		// and the texture.
		int keyFrame = gameoverAnime.getKeyFrame();
	
		if (keyFrame != -1) {
			effectPlane[keyFrame].trans.setIdentity();
			effectPlane[keyFrame].trans.mul(atView);
			effectPlane[keyFrame].trans.mul(translateTrans);
			effectPlane[keyFrame].trans.mul(thinningTrans);
				
			// Texture 5 plus the key frame, matching the order of the effect textures in
			// settingTexture.
			g3d.setPrimitiveTexture(TEXTURE_INDEX_EFFECT_1 + keyFrame);
			g3d.setViewTrans(effectPlane[keyFrame].trans);
	
			g3d.setScreenCenter(getWidth() / 2 -
					calcScreenDiff(effectPlane[keyFrame].trans.m23),
					getHeight() / 2 - calcScreenDiff(effectPlane[keyFrame].trans.m23));
					g3d.renderPrimitives(effectPlane[keyFrame].prim, 0);
			}
		} catch (Throwable e) {
			showErrorDialog("V3Canvas#drawEffect()", e);
		}
	}

	public void receiveEvent(int type, int keyCode) {
		// The parent handles the event first; the toggle below is only an addition.
		super.receiveEvent(type, keyCode);
		// Releasing key 0 toggles whether base, time and energy are drawn.
		if(type == Display.KEY_RELEASED_EVENT) {
			if(keyCode == 0) {
				Common.setShowInfo(!Common.isShowInfo);
			}
		}
	}
	/**
	 * Adds nothing to the parent's handling.
	 */
	public void dialogEvent(int dialogNumber, int result) {
		super.dialogEvent(dialogNumber, result);
	}
}
