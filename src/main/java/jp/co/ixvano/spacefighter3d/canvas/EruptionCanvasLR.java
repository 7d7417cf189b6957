/*
 * Runs a stereoscopic 3D play screen: it loads fighter, meteor and capsule models and textured
 * planes for the background, clock, energy gauge and explosion, moves the player, enemies, meteors
 * and capsules, and draws the whole scene twice per frame from two slightly offset cameras. The
 * constructor calls init to build the models, then setting to create the game objects and the four
 * per-eye camera offsets, then starts the thread and the timer. move and input update positions
 * and transforms, and draw renders each eye through drawViewPort into its half of the screen. Each
 * method catches every Throwable and shows an error dialog instead of rethrowing, so a failed load
 * leaves null in its slot.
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
import com.docomostar.opt.ui.eruption.Util3D;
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
 * Game canvas whose 3D state (models, camera, light, per-eye transforms) lives in fields built
 * once by init and setting and then read on every move and draw call.
 */
public class EruptionCanvasLR extends GamePlayCanvas {

	// ERUPTIONオブジェクト（描画操作用）
	private GraphicsEruption gErp = null;
	// ERUPTION 3Dオブジェクト（描画操作用）
	private Graphics3D g3DErp = null;

	// 描画領域（左から右表示）
	private static final int VIEW_PORT_LEFT   = 0;
	/**
	 * Left and right select a side-by-side split and top and bottom an over-under split; the same
	 * four values key both calcCameraTrans and settingView.
	 */
	private static final int VIEW_PORT_RIGHT  = 1;
	
	// 描画領域（上から下表示）
	private static final int VIEW_PORT_TOP    = 2;
	/**
	 * Only one pair is drawn per frame, chosen in draw from the view direction setting.
	 */
	private static final int VIEW_PORT_BOTTOM = 3;
	
	// ベクター
	private static final Vector3D UNIT_VECTOR_X = new Vector3D( 1, 0, 0 );
	/**
	 * Rotation axes passed to Transform.setRotate for the player, meteors, capsules and the
	 * per-eye camera tilt.
	 */
	private static final Vector3D UNIT_VECTOR_Y = new Vector3D( 0, 1, 0 );
	private static final Vector3D UNIT_VECTOR_Z = new Vector3D( 0, 0, 1 );

	// 描画範囲
	private static final float DISAPPEAR_POINT_X = 50;
	/**
	 * Base of the respawn box: x becomes 50 minus 0..99, y becomes 100 minus 0..199 and z becomes
	 * -800 minus 0..199, so objects reappear at x -49..50, y -99..100, z -999..-800.
	 */
	private static final float DISAPPEAR_POINT_Y = 100;
	private static final float DISAPPEAR_POINT_Z = -800;

	// 消失点
	private static final float VANISH_POINT_Z = -75;

	// カメラ設置位置
	private static final float VIEW_Z = 100;
	
	// 投影平面の位置
	private static final float NEAR_Z = 140;
	
	// 遠点面の位置
	private static final float FAR_Z  = 1400;

	// カメラ画角
	private static final float CAMERA_ANGLE = 45f;

	// 視差角度の算出に使う距離
	private static final float RANGE = 400;

	// 視差の離れ具合（オフセット）
	private static final float OFFSET = 1.3f;
	
	// 立体視用視野角
	private Transform leftViewTrans;
	/**
	 * Built once in setting and multiplied onto transCamera in settingView for the viewport being
	 * drawn.
	 */
	private Transform rightViewTrans;
	private Transform topViewTrans;
	private Transform bottomViewTrans;

	// カメラオブジェクト
	private Camera    camera      = null;
	/**
	 * Reused for every viewport: settingView resets it to identity, moves it to VIEW_Z and then
	 * applies that eye's offset.
	 */
	private Transform transCamera;

	// 3Dモデル
	private Figure[] figures = null;

	// 平行光源オブジェクト
	private Light     light     = null;
	/**
	 * Left as identity in init, so the light keeps its default orientation.
	 */
	private Transform transLight = null;

	// 背景モデル
	private Figure    figBack   = null;
	private Transform transBack = null;
	/**
	 * The background plane is 1200 by 1200 and sits at z -1200, just inside the far plane at 1400
	 * from the camera.
	 */
	private static final float BACK_PLANE_SIZE = 1200;
	private static final float BACK_POINT_Z    = -1200;

	// タイムベース
	private Figure[] figBase = null;
	/**
	 * Each base plane is 36 wide and 18 high (twice and once this size).
	 */
	private static final float BASE_PLANE_SIZE = 18;
	private static final float BASE_POINT_Z    = -50.1f;

	// 数字モデル
	private Figure[] figTime = null;
	/**
	 * Digits and energy cells sit 0.1 nearer the camera than the base at -50.1 so they are drawn
	 * over it.
	 */
	private static final float NUMBER_Z_DIFF   = 0.1f;
	private static final float NUMBER_PLANE_SIZE = 3;

	// エネルギーゲージ
	private Figure figEnergy = null;
	private static final float ENERGY_PLANE_SIZE = 3;

	// エフェクトモデル
	private Figure[] figEffect = null;
	/**
	 * The explosion plane sits at -51.1, one unit behind the clock base.
	 */
	private static final float EFFECT_Z_DIFF   = -1f;
	private static final float EFFECT_PLANE_SIZE = 150;
	
	// 自機
	private Player player = null;

	// 敵キャラクタ
	private Enemy[] enemy;

	// 隕石
	private Meteo[] meteo;

	// カプセル
	private Capsule[] capsule;

	// アニメフレームテーブル（ゲームオーバーアニメ用）
	private static final int[] ANIME_FRAME_TABLE = { Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME };

	// コンストラクタ
	public EruptionCanvasLR() throws Throwable {
		// init must run first because setting and the setting* methods use the random generator,
		// camera and Transform objects it creates.
		try {
			// 各種オブジェクトの生成部
			init();
			
			// 各種オブジェクトの設定部
			setting();

			// プレイデータ(スコア)の初期化
			PlayData.init();

			// スレッドの開始
			new Thread( this ).start();

			// ゲーム時間のカウント開始
			timer.start( System.currentTimeMillis() );

		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR()", e );
		}
	}

	/**
	 * ゲームの動き
	 */
	void move() {
		// Player first, then each obstacle group; every obstacle's collision test reads the player
		// position set by input.
		try {
			// 自機の移動処理
			this.movePlayer();
			
			// 敵キャラクタの移動処理
			this.moveEnemy();
			
			// 隕石の移動処理
			this.moveMeteo();
			
			// カプセルの移動処理
			this.moveCapsule();
			
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#move()", e );
		}
	}
	
	/**
	 * 自機の移動
	 */
	void movePlayer() {
		// Rebuilds the player transform from scratch each call: translation to (x, y, z), then a
		// turn about Y by ry.
		try {
			this.player.trans.setIdentity();
			this.player.trans.setTranslate( this.player.x, player.y, player.z );
			
			Transform trans = new Transform();
			trans.setIdentity();
			
	        // Angles are passed as degrees divided by 360, the same scaling used for the camera
	        // angle; ry of 180 gives 0.5.
	        trans.setRotate( UNIT_VECTOR_Y, this.player.ry / 360 );
			this.player.trans.multiply( trans );
			
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#movePlayer()", e );
		}
	}
	
	/**
	 * 敵キャラクタの移動
	 */
	void moveEnemy() {
		try {
			Enemy enemyMember;
			
			// The transform is built from the position before this step's speed is added, so the
			// drawn pose is one step behind the position used for the collision test below.
			for( int i = 0; i < enemy.length; i++ ) {
				enemyMember = enemy[ i ];
				
				// 移動座標を求める
				enemyMember.trans.setIdentity();
				enemyMember.trans.setTranslate( enemyMember.x, enemyMember.y, enemyMember.z );
				
				// Z軸を増加
				enemyMember.z += enemyMember.speed;
				
				// 消失点より手前に来た場合は描画範囲外へ飛ばす
				if( enemyMember.z >= VANISH_POINT_Z ) {
					enemyMember.x = DISAPPEAR_POINT_X - 1f * random.nextInt( 100 ) ;
					enemyMember.y = DISAPPEAR_POINT_Y - 1f * random.nextInt( 200 ) ;
					enemyMember.z = DISAPPEAR_POINT_Z - 1f * random.nextInt( 200 ) ;
				}
				
				// 当たり判定
				boolean isCollision = this.checkObjectCollision(
						player.x, player.y, player.z, player.radius,
						enemyMember.x, enemyMember.y, enemyMember.z, enemyMember.radius );

				// gameOverAnime is called for every enemy that overlaps the player, and again on
				// each later call while the overlap lasts.
				if( isCollision ) {
					gameOverAnime();
				}
			}
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#moveEnemy()", e );
		}
	}

	/**
	 * 隕石の移動
	 */
	void moveMeteo() {
		try {
			Meteo meteoMember;
			
			// Same path as moveEnemy, plus an X-axis spin whose step per call equals the meteor's
			// speed.
			for( int i = 0; i < meteo.length; i++ ) {
				meteoMember = meteo[ i ];
				
				// 移動座標を求める
				meteoMember.trans.setIdentity();
				meteoMember.trans.setTranslate( meteoMember.x, meteoMember.y, meteoMember.z );
				
				Transform trans = new Transform();
				trans.setIdentity();
				
				// 回転を行う
		        trans.setRotate( UNIT_VECTOR_X, meteoMember.rx / 360 );
				meteoMember.trans.multiply( trans );

				// Z軸を増加
				meteoMember.z += meteoMember.speed;
				
				// 消失点より手前に来た場合は描画範囲外へ飛ばす
				if( meteoMember.z >= VANISH_POINT_Z ) {
					meteoMember.x = DISAPPEAR_POINT_X - 1f * random.nextInt( 100 ) ;
					meteoMember.y = DISAPPEAR_POINT_Y - 1f * random.nextInt( 200 ) ;
					meteoMember.z = DISAPPEAR_POINT_Z - 1f * random.nextInt( 200 ) ;
				}
				
				// 回転をさせる
				meteoMember.rx += meteoMember.speed;
				// The angle is reset to exactly 0 rather than wrapped, so for example 356 plus 8
				// gives 0, not 4.
				if( meteoMember.rx >= 360 ) {
					meteoMember.rx = 0;
				}
				
				// 当たり判定
				boolean isCollision = this.checkObjectCollision(
						player.x, player.y, player.z, player.radius,
						meteoMember.x, meteoMember.y, meteoMember.z, meteoMember.radius );

				if( isCollision ) {
					gameOverAnime();
				}
			}
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#moveMeteo()", e );
		}
	}

	/**
	 * カプセルの移動
	 */
	void moveCapsule() {
		try {
			Capsule capsuleMember;
			
			// The capsule transform is built as translation, then X rotation, then Z rotation,
			// then uniform scale, so scaling and spinning happen about the capsule's own centre.
			for( int i = 0; i < capsule.length; i++ ) {
				capsuleMember = capsule[ i ];

				// 移動座標を求める
				// 移動座標からの 3D座標移動
				capsuleMember.trans.setIdentity();
				Transform translate = new Transform();
				translate.setIdentity();
				translate.setTranslate( capsuleMember.x, capsuleMember.y, capsuleMember.z );
				capsuleMember.trans.multiply( translate );

				// 回転用
				Transform rotate = new Transform();
				rotate.setIdentity();

		        // X軸方向の回転を設定
				rotate.setRotate( UNIT_VECTOR_X, capsuleMember.rx / 360 );
				capsuleMember.trans.multiply( rotate );

				// Z軸方向の回転を設定
				rotate.setRotate( UNIT_VECTOR_Z, capsuleMember.rz / 360 );
				capsuleMember.trans.multiply( rotate );

		        // サイズを変更
				Transform trans = new Transform();
				trans.setIdentity();
				trans.setScale( capsuleMember.scale, capsuleMember.scale, capsuleMember.scale );
				capsuleMember.trans.multiply( trans );

				// Z軸を増加
				capsuleMember.z += capsuleMember.speed;

				// 消失点より手前に来た場合は描画範囲外へ飛ばす
				if( capsuleMember.z >= VANISH_POINT_Z ) {
					// The respawn box is the same one used for enemies and meteors.
					capsuleMember.x = DISAPPEAR_POINT_X - 1f * random.nextInt( 100 ) ;
					capsuleMember.y = DISAPPEAR_POINT_Y - 1f * random.nextInt( 200 ) ;
					capsuleMember.z = DISAPPEAR_POINT_Z - 1f * random.nextInt( 200 ) ;
				}
				
				// 回転をさせる
				capsuleMember.rx += capsuleMember.srx;
				if( capsuleMember.rx >= 360 ) {
					capsuleMember.rx = 0;
				}
				
				capsuleMember.rz += capsuleMember.srz;
				if( capsuleMember.rz >= 360 ) {
					capsuleMember.rz = 0;
				}
				
				// 当たり判定
				boolean isCollision = this.checkObjectCollision(
						player.x, player.y, player.z, player.radius,
						capsuleMember.x, capsuleMember.y, capsuleMember.z, capsuleMember.radius );

				// A collected capsule is not respawned at random: only its z is reset to -800, and
				// it keeps its x and y.
				if( isCollision ) {

					// 自機の回復
					this.recovery();

					// カプセルの座標位置移動
					capsuleMember.z = DISAPPEAR_POINT_Z;
				}
			}
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#moveCapsule()", e );
		}
	}
	
	/**
	 * 追跡思考
	 */
	void movePursuit() {
		try {
			
			// Adds the value returned by the superclass distance to each enemy's x; y and z are
			// not changed here.
			for( int i = 0; i < enemy.length; i++ ) {
	
				// 自機の位置を追跡する
				enemy[ i ].x +=  distance( player.x, enemy[ i ].x );
			}
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#movePursuit()", e );
		}
	}
	
	/**
	 * 各種初期化
	 */
	void init() {
		// Creates the shared timer, random generator and game-over animation that the setting* and
		// draw methods rely on.
		try {
			timer = new GameTimer();
			random = new Random();
			gameoverAnime = new AnimeFrame( ANIME_FRAME_TABLE );

			camera = new Camera();
			// Light 0 is colored 0x00FF00 and later bound to slot 0 of the 3D context in
			// settingLight.
			light = new Light( 0 );
			light.setColor( 0x00FF00 );

			// 機体モデルの生成
			figures = new Figure[4];

			// Slots are indexed by the Common model kinds; each model file is loaded together with
			// its texture table file.
			figures[Common.KIND_MODEL_FIGHTER_BLACK] = modelLoad( "erp_fighter_black.mcm", "erp_fighter_black.mct" ); // 自機（黒）
			figures[Common.KIND_MODEL_FIGHTER_RED] = modelLoad( "erp_fighter_red.mcm",   "erp_fighter_red.mct" );   // 敵機（赤）
			figures[Common.KIND_MODEL_METEO] = modelLoad( "erp_meteo.mcm",         "erp_meteo.mct" );         // 隕石
			figures[Common.KIND_MODEL_CAPSULE] = modelLoad( "erp_capsule.mcm",       "erp_capsule.mct" );       // カプセル

			// 背景モデルの生成
			figBack = makePlane( BACK_PLANE_SIZE, BACK_PLANE_SIZE, "24back.bmp" );
			transBack = new Transform();
			// The background transform is set once here and never changes.
			transBack.setTranslate( 0, 0, BACK_POINT_Z );

			// タイムベースモデルの生成
			figBase = new Figure[2];
			figBase[0] = makePlane( BASE_PLANE_SIZE * 2, BASE_PLANE_SIZE, "base_left.bmp" );
			figBase[1] = makePlane( BASE_PLANE_SIZE * 2, BASE_PLANE_SIZE, "base_right.bmp" );

			// 数字モデルの生成
			figTime = new Figure[11];
			// Slots 0..9 hold the digit textures time_0 to time_9, so a digit's value is also its
			// index; the last slot, 10, holds the colon.
			for( int i = 0; i < figTime.length - 1; i++ ) {
				figTime[ i ] = makePlane( NUMBER_PLANE_SIZE, NUMBER_PLANE_SIZE * 2, "time_" + i + ".bmp" );
			}
			figTime[ figTime.length - 1 ] = makePlane( NUMBER_PLANE_SIZE, NUMBER_PLANE_SIZE * 2, "time_colon.bmp" );

			// エネルギーモデルの生成
			figEnergy	 = makePlane( ENERGY_PLANE_SIZE, ENERGY_PLANE_SIZE, "energy.bmp" );

			// エフェクトモデルの生成
			figEffect	 = new Figure[3];
			// Three explosion frames, matching the three entries of ANIME_FRAME_TABLE that drive
			// gameoverAnime.
			figEffect[0] = makePlane( EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "bomb_1.bmp" );
			figEffect[1] = makePlane( EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "bomb_2.bmp" );
			figEffect[2] = makePlane( EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "bomb_3.bmp" );

			transLight = new Transform();
			transLight.setIdentity();

		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#init()", e );
		}
	}
	
	/**
	 * 各種オブジェクトの設定部
	 */
	void setting() {
		// Drops the references to the previous player and obstacles and asks for garbage
		// collection before settingObjectData runs.
		try {
			// 各種モデルの破棄
			player = null;
			enemy = null;
			meteo = null;
			capsule = null;

			// メモリ解放
			System.gc();

			// オブジェクトデータの設定
			this.settingObjectData();
			
			// ３Ｄ立体表示の初期化（0:左右表示、1:上下表示）
			if( SettingData.getViewDirection() == Common.STEREOSCOPIC_STYLE_VERTICAL ) {
				StereoScope.setStereoscopicStyle( Common.STEREOSCOPIC_STYLE_VERTICAL );
			} else if( SettingData.getViewDirection() == Common.STEREOSCOPIC_STYLE_HORIZONTAL ) {
				StereoScope.setStereoscopicStyle( Common.STEREOSCOPIC_STYLE_HORIZONTAL );
			}

			// カメラ座標の変換オブジェクト
			transCamera = new Transform();

			// カメラの視野変換行列
			leftViewTrans   = this.calcCameraTrans( VIEW_PORT_LEFT );
			rightViewTrans  = this.calcCameraTrans( VIEW_PORT_RIGHT );
			topViewTrans    = this.calcCameraTrans( VIEW_PORT_TOP );
			bottomViewTrans = this.calcCameraTrans( VIEW_PORT_BOTTOM );

		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#setting()", e );
		}
	}
	
	/**
	 * 自機の設定
	 * @param int stage
	 */
	void settingPlayer( int stage ) {
		try {
			// The player starts at (0, 0, -100), turned 180 degrees about Y, and moves 1 unit per
			// key step.
			player = new Player();
			player.trans = new Transform();
			player.x      = 0;
			player.y      = 0;
			player.z      = -100;
			player.ry     = 180;
			player.radius = 10;
			player.vx     = 1;
			player.vy     = 0;
			player.speed  = 1;
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#settingPlayer()", e );
		}
	}
	
	/**
	 * 敵キャラクタの設定
	 * @param int stage
	 */
	void settingEnemy( int stage ) {
		try {
			// The count comes from column 0 of the stage row in GAME_OBJECT_NUM_TABLE; a count of
			// 0 gives an empty array, and the move and draw loops then do nothing.
			enemy = new Enemy[ Common.GAME_OBJECT_NUM_TABLE[ stage ][ 0 ] ];
			for( int i = 0; i < enemy.length; i++ ) {
				enemy[ i ] = new Enemy();
				enemy[ i ].x      = DISAPPEAR_POINT_X - 1f * random.nextInt( 100 ) ;
				enemy[ i ].y      = DISAPPEAR_POINT_Y - 1f * random.nextInt( 200 ) ;
				enemy[ i ].z      = DISAPPEAR_POINT_Z - 1f * random.nextInt( 200 ) ;
				// Enemy speed is 2 plus 1..5, so 3..7 units per step.
				enemy[ i ].speed  = 2 + ( random.nextInt( 5 ) + 1 );
				enemy[ i ].radius = 8;
				enemy[ i ].trans  = new Transform();
			}
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#settingEnemy()", e );
		}
	}
	
	/**
	 * 隕石の設定
	 * @param int stage
	 */
	void settingMeteo( int stage ) {
		try {
			// Meteors use column 1 of the stage row.
			meteo = new Meteo[ Common.GAME_OBJECT_NUM_TABLE[ stage ][ 1 ] ];
			for( int i = 0; i < meteo.length; i++ ) {
				meteo[ i ] = new Meteo();
				meteo[ i ].x      = DISAPPEAR_POINT_X - 1f * random.nextInt( 100 ) ;
				meteo[ i ].y      = DISAPPEAR_POINT_Y - 1f * random.nextInt( 200 ) ;
				meteo[ i ].z      = DISAPPEAR_POINT_Z - 1f * random.nextInt( 200 ) ;
				// Meteor speed is 2 times 1..5, so one of 2, 4, 6, 8 or 10; moveMeteo also uses it
				// as the spin step.
				meteo[ i ].speed  = 2 * ( random.nextInt( 5 ) + 1 );
				meteo[ i ].radius = 15;
				meteo[ i ].rx     = 0;
				meteo[ i ].scale  = 3.0f;
				meteo[ i ].trans  = new Transform();
			}
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#settingMeteo()", e );
		}
	}
	
	/**
	 * カプセルの設定
	 * @param int stage
	 */
	void settingCapsule( int stage ) {
		try {
			// Capsules use column 2 of the stage row and start at a random X and Z angle of
			// 0..179.
			capsule = new Capsule[ Common.GAME_OBJECT_NUM_TABLE[ stage ][ 2 ] ];
			for( int i = 0; i < capsule.length; i++ ) {
				capsule[ i ] = new Capsule();
				capsule[ i ].x      = DISAPPEAR_POINT_X - 1f * random.nextInt( 100 ) ;
				capsule[ i ].y      = DISAPPEAR_POINT_Y - 1f * random.nextInt( 200 ) ;
				capsule[ i ].z      = DISAPPEAR_POINT_Z - 1f * random.nextInt( 200 ) ;
				capsule[ i ].speed  = 2 * ( random.nextInt( 5 ) + 1 );
				capsule[ i ].radius = 10;
				capsule[ i ].rx     = random.nextInt( 180 );
				capsule[ i ].rz     = random.nextInt( 180 );
				capsule[ i ].srx    = random.nextInt( 6 ) + 4;
				capsule[ i ].srz    = random.nextInt( 10 );
				capsule[ i ].scale  = 1.0f;
				capsule[ i ].trans  = new Transform();
			}
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#settingCapsule()", e );
		}
	}
	
	/**
	 * ３次元環境の初期化
	 * @param Graphics3D g3d
	 * @param int viewIndex
	 */
	private void init3DEnvironment( Graphics3D g3d, int viewIndex ) {
		try {
			// The view must be set before drawing, because it fixes both the viewport and the
			// camera used by the drawFigure calls that follow.
			this.settingView( g3d, viewIndex );
			this.settingLight( g3d );
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#init3DEnvironment()", e );
		}
	}

	/**
	 * カメラの視野設定
	 */
	private void setPerspectiveFov() {
		try {
			// The aspect ratio is taken from the whole canvas, not the half-size viewport; for a
			// 240 by 400 canvas it is 0.6.
			float aspect = getWidth() / (float)getHeight();
			
			// The 45-degree angle is passed as 45/360; objects are clipped closer than 140 or
			// farther than 1400 from the camera.
			camera.setPerspectiveFov( aspect, CAMERA_ANGLE / 360.0f, NEAR_Z, FAR_Z );
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#setPerspectiveFov()", e );
		}
	}

	/**
	 * 視点設定
	 * @param Graphics3D g3d
	 * @param int viewIndex
	 */
	private void settingView( Graphics3D g3d, int viewIndex ) {
		try {
			// カメラの視野設定
			this.setPerspectiveFov();

			// カメラの座標変換
			transCamera.setIdentity();
			// The camera sits at z 100, in front of the player at z -100, and the eye offset is
			// applied after this translation.
			transCamera.setTranslate( 0, 0, VIEW_Z );
			switch( viewIndex ) {
				case VIEW_PORT_LEFT: // 左画面の視野を左にシフト
					transCamera.multiply( leftViewTrans );
					// Side-by-side mode gives each eye half the width and full height; integer
					// division drops the odd pixel on odd widths.
					g3d.setViewport( 0, 0, getWidth() / 2, getHeight() );
					break;
				case VIEW_PORT_RIGHT: // 右画面の視野を右にシフト
					transCamera.multiply( rightViewTrans );
					g3d.setViewport( getWidth() / 2, 0, getWidth() / 2, getHeight() );
					break;
				case VIEW_PORT_TOP: // 上画面の視野を上にシフト
					transCamera.multiply( topViewTrans );
					// Over-under mode gives each eye full width and half height.
					g3d.setViewport( 0, 0, getWidth(), getHeight() / 2 );
					break;
				case VIEW_PORT_BOTTOM: // 下画面の視野を下にシフト
					transCamera.multiply( bottomViewTrans );
					g3d.setViewport( 0, getHeight() / 2, getWidth(), getHeight() / 2 );
					break;
				default:
					break;
			}
			
			// カメラの視野設定
			g3d.setCamera( camera, transCamera );
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#settingView()", e );
		}
	}

	/**
	 * ライト設定
	 * @param Graphics3D g3d
	 */
	private void settingLight( Graphics3D g3d ) {
		try {
			g3d.setLight( 0, light, transLight );
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#settingLight()", e );
		}
	}

	/**
	 * 視野移動の変換行列計算
	 * @param int viewIndex
	 * @return Transform 視野移動の変換行列
	 */
	private Transform calcCameraTrans( int viewIndex ){
		// The transform is created outside the try, so if the calculation fails the caller still
		// gets a usable identity-like Transform rather than null.
		Transform trans = new Transform();

		try {
			
			// 視差の移動量
			float transVal
			= OFFSET / StereoScope.getResolutionRate() *
			( SettingData.getBinocularVision() / (float)StereoScope.getMaxIntensityLevel() );
			
	        // カメラ移動角度の算出
			float angle = Util3D.atan( transVal / RANGE );
			trans.setIdentity();
			
	        // 平行移動用の行列
			Transform translate = new Transform();
			translate.setIdentity();
	        // 回転用の行列
			Transform rotate = new Transform();
			rotate.setIdentity();

			switch( viewIndex ) {
				case VIEW_PORT_LEFT: // 左画面の視差を左にシフト
					// カメラのX位置を移動
					translate.setTranslate( -transVal, 0, 0 );
					// Y軸方向に回転させる
					rotate.setRotate( UNIT_VECTOR_Y, -angle );
					// Translation then rotation: the eye is moved sideways first and turned about
					// its new position.
					trans.multiply( translate );
					trans.multiply( rotate );
					break;
				case VIEW_PORT_RIGHT: // 右画面の視差を右にシフト
					// カメラのX位置を移動
					translate.setTranslate( transVal, 0, 0 );
					// Y軸方向に回転させる
					rotate.setRotate( UNIT_VECTOR_Y, angle );
					trans.multiply( translate );
					trans.multiply( rotate );
					break;
				case VIEW_PORT_TOP: // 上画面の視差を上にシフト
					// カメラのY位置を移動
					translate.setTranslate( 0, transVal, 0 );
					// X軸方向に回転させる
					rotate.setRotate( UNIT_VECTOR_X, -angle );
					trans.multiply( translate );
					trans.multiply( rotate );
					break;
				case VIEW_PORT_BOTTOM: // 下画面の視差を下にシフト
					// カメラのY位置を移動
					translate.setTranslate( 0, -transVal, 0 );
					// X軸方向に回転させる
					rotate.setRotate( UNIT_VECTOR_X, angle );
					trans.multiply( translate );
					trans.multiply( rotate );
					break;
				default:
					break;
			}
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#calcCameraTrans()", e );
		}
		
		return trans;
	}

	/**
	 * 平面を生成する
	 * @param width 幅
	 * @param height 高さ
	 * @param textureName テクスチャ名
	 * @return Figure フィギュアオブジェクト
	 */
	private Figure makePlane( float width, float height, String textureName ) {
		Figure plane = null;
		VertexBuffer buffer = null;
		IndexBuffer index = null;
		Appearance appear = null;
		Texture texture = null;
		
		try {
			// 頂点座標
			float[] pos = new float[] { 
					 -width / 2,  height / 2, 0,
					  width / 2,  height / 2, 0,
					 -width / 2, -height / 2, 0,
					  width / 2, -height / 2, 0
			};
			buffer = new VertexBuffer( 33, pos.length / 3 );
			buffer.setVertices( 1, 0, pos, 0, pos.length / 3 );
			// Two triangles, 0-2-1 and 1-2-3, share the diagonal from vertex 1 to vertex 2 and
			// cover the rectangle.
			short[] index_array=new short[]{0,2,1,1,2,3};
			index=new IndexBuffer(index_array.length,index_array.length);
			index.set(4,new int[]{index_array.length},index_array);
			index.fix();
			// テクスチャ座標
			short[] texCoord=new short[]{
					0,0,
					1,0,
					0,1,
					1,1
					};
			buffer.setVertices(32,0,texCoord,0,texCoord.length/2);
			buffer.setTexCoordScale(32,1.0f,new float[]{0,0,0});

			// テクスチャの設定
			texture = this.loadTexture( textureName );
			appear = new Appearance();
			appear.setTexture( 0, texture );
			appear.setTextureBlendMode( 0, 0 );
			index.setAppearance( appear );
			plane = new Figure(buffer, new IndexBuffer[] {index});
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#makePlane()", e );
		}
		
		return plane;
	}

	/**
	 * ゲームの入力
	 */
	void input() {
		try {
			int keyState = this.getKeypadState();
			// Up and down are exclusive, as are left and right; if both keys of a pair are held,
			// only up or left is applied.
			if( isPress( Display.KEY_UP, keyState ) ) {

				// 自機のＹ座標を移動する
				player.y += player.speed;

				// Each axis is clamped to ±PLAYER_MOVE_LIMIT after the step, so the player cannot
				// leave the allowed box.
				if( player.y >= Player.PLAYER_MOVE_LIMIT_Y ) {
					player.y = Player.PLAYER_MOVE_LIMIT_Y;
				}
			} else if( isPress( Display.KEY_DOWN, keyState ) ) {

				// 自機のＹ座標を移動する
				player.y -= player.speed;

				if( player.y <= -Player.PLAYER_MOVE_LIMIT_Y ) {
					player.y = -Player.PLAYER_MOVE_LIMIT_Y;
				}
			}
			
			if( isPress( Display.KEY_LEFT, keyState ) ) {

				// 自機のＸ座標を移動する
				player.x -= player.speed;

				if( player.x <= -Player.PLAYER_MOVE_LIMIT_X ) {
					player.x = -Player.PLAYER_MOVE_LIMIT_X;
				}
			} else if( isPress( Display.KEY_RIGHT, keyState ) ) {

				// 自機のＸ座標を移動する
				player.x += player.speed;

				if( player.x >= Player.PLAYER_MOVE_LIMIT_X ) {
					player.x = Player.PLAYER_MOVE_LIMIT_X;
				}
			}
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#input()", e );
		}
	}

	/**
	 * キーの状態を判定する
	 * @param keyNum キーイベントの番号
	 * @param keyState キーの状態
	 * @return boolean キーの入力状態 true=入力あり、false=入力なし
	 */
	private boolean isPress( int keyNum , int keyState ) {
		// Tests the bit at position keyNum in the keypad state; for keyNum 3 the mask is 8.
		return ( ( 1 << keyNum ) & keyState ) != 0;
	}

	/**
    * モデルオブジェクトのロード
    * @param modelName モデルオブジェクト名
    * @param textureTableName テクスチャテーブル名
    * @return Figure フィギュア
    */
	private Figure modelLoad( String modelName, String textureTableName ) {
		Figure figure = null;
		InputStream mcmIs = null;
		InputStream mctIs = null;
		Object3D[] objs = null;
		Object3D modelObj = null;
		Object3D texTableObj = null;
		TextureTable textureTable = null;
		
		try {
			// モデル
			mcmIs = Connector.openDataInputStream( "resource:///" + modelName );
			// Only the first object in each loaded file is used, and it is cast only when its
			// class type matches the expected value; otherwise the variable stays null.
			objs = Loader.load( mcmIs, 0 );
			modelObj = objs[ 0 ];
			if( modelObj.getClassType() == 10 ){
				figure = ( Figure )modelObj;
			}

			// テクスチャ
			mctIs = Connector.openDataInputStream( "resource:///" + textureTableName );
			objs = Loader.load( mctIs, 0 );
			texTableObj = objs[ 0 ];
			if( texTableObj.getClassType() == 12 ) {
				textureTable = ( TextureTable )texTableObj;
			}
			// テクスチャ貼り付け
			figure.bindTexture( textureTable );
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#modelLoad()", e );
		} finally {
			// Both streams are closed here even when loading failed, and a failure to close is
			// ignored.
			try {
				if( mcmIs != null ) {
					mcmIs.close();
				}
				if( mctIs != null ) {
					mctIs.close();
				}
			} catch( IOException ioe ) { }
		}
		
		return figure;
	}
	
	/**
	 * テクスチャのロード
	 * @param textureName テクスチャ名
	 * @return Texture テクスチャオブジェクト
	 */
	private Texture loadTexture( String textureName ) {
		InputStream textureIn = null;
    	TextureTable textureTable = null;
    	Object3D texTblObj = null;
    	Object3D[] textureObjects = null;
    	Texture texture = null;
    	
    	try {
        	textureIn
        	= Connector.openDataInputStream( "resource:///" + textureName );

        	textureObjects
        	= Loader.load( textureIn, 0 );

        	texTblObj = textureObjects[ 0 ];
            // Assumes the first object in the file is a TextureTable; a different type throws in
            // the cast, is caught below, and leaves the return value null.
            textureTable = ( TextureTable )texTblObj;
            texture = textureTable.findTexture( 0 );

    	} catch( Throwable e ) {
    		showErrorDialog( "EruptionCanvasLR#loadTexture()", e );
    	} finally {
    		try {
    			if( textureIn != null ) {
    				textureIn.close();
    			}
    		} catch( IOException ioe ) { }
    	}
    	
    	return texture;
	}

	// ===========================================================================
	// Applet関連のメソッド
	// ===========================================================================
	/**
	 * 描画
	 * @param Graphics g Graphicsオブジェクト
	 */
	@Override
	public void draw( Graphics g ) {
		try {
			
			// Graphics型⇒GraphicsEruption型にキャストする
			gErp = ( GraphicsEruption )g;
			// 描画開始を通知する
			gErp.beginEruption();
			// Graphics3Dオブジェクトの取得
			g3DErp = Graphics3D.getInstance( this );
			// 描画終了を通知する
			gErp.endEruption();
			
			// 描画開始を通知する
			gErp.beginEruption();
			// カラーバッファ／デプスバッファのクリア
			g3DErp.clear( 3, 0xFFFFFFFF );

			// 描画処理（0:左右表示、1:上下表示）
			if( SettingData.getViewDirection() == Common.STEREOSCOPIC_STYLE_VERTICAL ) {
				// 左画面の描画
				drawViewPort( VIEW_PORT_LEFT );
				// 右画面の描画
				drawViewPort( VIEW_PORT_RIGHT );
			} else if( SettingData.getViewDirection() == Common.STEREOSCOPIC_STYLE_HORIZONTAL ) {
				// 上画面の描画
				drawViewPort( VIEW_PORT_TOP );
				// 下画面の描画
				drawViewPort( VIEW_PORT_BOTTOM );
			}
			
			// 描画スレッドと同期する
			g3DErp.flush();
			// 描画終了を通知する
			gErp.endEruption();
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#draw()", e );
		}
	}

	/**
	 * 視点に応じた描画処理
	 * @param int viewIndex 視点インデックス
	 */
	private void drawViewPort( int viewIndex ) {
		try {
			
			// カメラ設定
			this.init3DEnvironment( g3DErp, viewIndex );

			// 背景の描画
			g3DErp.drawFigure( figBack, transBack, 1 );

			// 自機キャラクタの描画
			// ゲームオーバーの場合は自機を描画しない
			if( !isGameOverAnime ) {
				g3DErp.drawFigure( figures[ Common.KIND_MODEL_FIGHTER_BLACK ], player.trans, 1 );
			}

			// 敵キャラクタの描画
			for( int i = 0; i < enemy.length; i++ ) {
				g3DErp.drawFigure( figures[ Common.KIND_MODEL_FIGHTER_RED ], enemy[ i ].trans, 1 );
			}

			// 隕石の描画
			if( figures[ Common.KIND_MODEL_METEO ] != null ) {
				for( int i = 0; i < meteo.length; i++ ) {
					g3DErp.drawFigure( figures[ Common.KIND_MODEL_METEO ], meteo[ i ].trans, 1 );
				}
			}

			// カプセルの描画
			for( int i = 0; i < capsule.length; i++ ) {
				g3DErp.drawFigure( figures[ Common.KIND_MODEL_CAPSULE ], capsule[ i ].trans, 1 );
			}

			// The clock base, digits and energy cells are drawn only while the info display is on;
			// receiveEvent switches it.
			if( Common.isShowInfo ) {

				// タイムベースの描画
				drawBase( g3DErp );

				// 数字の描画
				drawTime( g3DErp, timer.getTimeSecond() );

				// エネルギーゲージの描画
				drawEnergy( g3DErp );
			}

			if( isGameOverAnime ) {

				// エフェクトの描画
				drawEffect( g3DErp );
			}
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#drawViewPort()", e );
		}
	}

	/**
	 * 時間を描画
	 * @param Graphics3D g3d
	 * @param second 時間
	 */
	private void drawTime( Graphics3D g3d, int second ) {
		try {
    		// Each character of the formatted time is drawn as its own plane; any character other
    		// than a digit or a colon makes parseInt throw and ends this call through the catch.
    		String time = Util.toTimeString( second );

    		Transform timeTrans = new Transform();

    		for( int i = 1; i <= time.length(); i++ ) {
    			String val = time.substring( i - 1, i );

    			timeTrans.setIdentity();
    			// Characters are laid out 3 units apart starting at x 15; for a five-character
    			// string x runs 15, 18, 21, 24, 27, at y 57.6 and z -50.0.
    			timeTrans.setTranslate( 12 + NUMBER_PLANE_SIZE * i,
    					57.600002f,
    					BASE_POINT_Z + NUMBER_Z_DIFF );
    			if( !val.equals( ":" ) ) {
    				g3d.drawFigure( figTime[ Integer.parseInt( val ) ], timeTrans, 1 );
    			} else {
    				g3d.drawFigure( figTime[ 10 ], timeTrans, 1 );
    			}
    		}
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#drawTime()", e );
		}
	}

	/**
	 * タイムベースを描画
	 * @param g3d
	 */
	private void drawBase( Graphics3D g3d ) {
		try {
			Transform trans = new Transform();
			trans.setIdentity();
			// The two 36-wide halves are centred at x -18 and +18, so they meet at x 0, at y 18 ×
			// 3.3 = 59.4.
			trans.setTranslate( -BASE_PLANE_SIZE,
					BASE_PLANE_SIZE * 3.3f, BASE_POINT_Z );
			g3d.drawFigure( figBase[ 0 ], trans, 1 );
			
			trans.setIdentity();
			trans.setTranslate( BASE_PLANE_SIZE,
					BASE_PLANE_SIZE * 3.3f, BASE_POINT_Z );
			g3d.drawFigure( figBase[ 1 ], trans, 1 );
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#drawBase()", e );
		}
	}
	
	/**
	 * エネルギーの描画
	 * @param g3d
	 */
	private void drawEnergy( Graphics3D g3d ) {
		try {
    		Transform energyTrans = new Transform();
    		// Draws one cell per unit of currentEnergyNum; zero draws none. Cell i sits at x -18 +
    		// 3.6i, so the first two are at -14.4 and -10.8.
    		for( int i = 1; i <= currentEnergyNum; i++ ) {
        		energyTrans.setIdentity();
        		energyTrans.setTranslate( -( BASE_PLANE_SIZE ) + ( ENERGY_PLANE_SIZE * 1.2f ) * i,
        				52.5f, BASE_POINT_Z + NUMBER_Z_DIFF );
        		g3d.drawFigure( figEnergy, energyTrans, 1 );
    		}
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#drawEnergy()", e );
		}
	}
	
	/*
	 * エフェクトの描画
	 * @param g3d Graphics3Dオブジェクト
	 */
	private void drawEffect( Graphics3D g3d )
	{
		try {
			Transform trans = new Transform();
			trans.setIdentity();
			trans.setTranslate( 0, 0, BASE_POINT_Z + EFFECT_Z_DIFF );
			
			// getKeyFrame returns -1 when there is no frame to show; otherwise the value indexes
			// figEffect, which has three entries.
			int currentFrame  = gameoverAnime.getKeyFrame();
			if( currentFrame != -1 ) {
				g3d.drawFigure( figEffect[ currentFrame ], trans, 1 );
			}
		} catch( Throwable e ) {
			showErrorDialog( "EruptionCanvasLR#drawEffect()", e );
		}
	}
	
	/**
	 * Appletイベントの受理
	 */
	public void receiveEvent( int type, int keyCode ) {
		// The superclass handles the event first; a key release with keyCode 0 then toggles the
		// info display.
		super.receiveEvent( type, keyCode );
		// 情報表示の切り替え
		if( type == Display.KEY_RELEASED_EVENT && keyCode == 0 ) {
			Common.setShowInfo( !Common.isShowInfo );
		}
	}

	/**
	 * ダイアログイベントの受理
	 */
	public void dialogEvent( int dialogNumber, int result ) {
		// Dialog results are passed straight to the superclass, with no extra handling here.
		super.dialogEvent( dialogNumber, result );
	}
}
