/*
 * Runs one stereoscopic 3D play stage. The player's fighter sits near the camera while enemies,
 * meteors and capsules fly toward it from a shared spawn box. The constructor loads models and
 * textured quads (init), resets objects and places the camera (setting), then starts a thread on
 * this canvas and the game timer. input, move and draw are not called within this class: input
 * moves the player, move rebuilds every object's transform, advances and respawns objects and
 * tests collisions, and draw renders the scene and HUD from those transforms. Most methods catch
 * Throwable and report it through showErrorDialog instead of rethrowing.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import com.docomostar.opt.ui.stereoscope.StereoScope;
import com.docomostar.opt.ui.stereoscope.StereoscopicGraphics;
import com.docomostar.ui.Display;
import com.docomostar.ui.Graphics;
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
 * Relies on inherited state such as random, timer, gameoverAnime, isGameOverAnime and
 * currentEnergyNum, which this class assigns or reads but does not declare.
 */
public class V4Canvas extends SGamePlayCanvas{

    /**
     * Set on every draw call and shared with the draw helpers during that frame.
     */
    private Graphics3D              g3d = null;

    /**
     * Refers to the same Graphics object as g3d, cast to the stereoscopic interface so the eye
     * offset can be set.
     */
    StereoscopicGraphics stereog=null;

    // オブジェクトの出現位置
    private static final float        DISAPPEAR_POINT_X = 50;
    private static final float        DISAPPEAR_POINT_Y = 100;
    private static final float        DISAPPEAR_POINT_Z = -800;
    /**
     * When an object's z reaches this value or more, it is moved back to a new random spot in the
     * spawn box.
     */
    private static final float        VANISH_POINT_Z = -75f;

    /**
     * Built once in setting and applied as the view transform at the start of every frame in
     * init3DEnvironment.
     */
    private Transform         transLookAt;             // 視点のトランスフォーム

    private static final int        VIEW_Z = 100;
    private static final float      NEAR_Z = 140.0f;
    private static final float      FAR_Z  = 1400.0f;
    private static final float      CAMERA_ANGLE = 45;
    /**
     * Passed with the eye offset to set3dPerspectiveOffset on every frame.
     */
    private static final float      RANGE = 400.0f;

    private static final float      OFFSET = 1.2f;
    /**
     * Eye offset after the thinning adjustment in setting; draw scales it by the user's binocular
     * setting.
     */
    private float                   tmpOffset;


    /**
     * Indexed by the Common.KIND_MODEL_* constants; an entry stays null if its model fails to
     * load, and draw skips null entries.
     */
    private Group[]              groups = null;

    private Light                             light; // カメラからの光


    //
    // background
    //
    private Primitive      back = null;
    private Transform      transBack;
    private static final int      BACK_PLANE_SIZE = 1200;
    private static final float    BACK_POINT_Z = -1200f;

    //
    // base
    //
    private Primitive[]   base = null;
    /**
     * Sets both the base plane size in init and the plane positions in drawBase.
     */
    private static int    BASE_PLANE_SIZE = 18;
    /**
     * HUD layers are placed relative to this depth: digits and energy icons at -50.0, just in
     * front, and the bomb effect at -51.1, just behind.
     */
    private static final float    BASE_POINT_Z = -50.1f;

    //
    // time
    //
    private static final float    NUMBER_Z_DIFF = 0.1f;             // 背景からの位置

    private Primitive[]          timePrim = null;             // 数字プリミティブ
    private static final int     NUMBER_PLANE_SIZE = 3;       // 数字サイズ

    //
    // energy
    //
    private Primitive energy = null;
    private static final int ENERGY_PLANE_SIZE = 3;


    //
    // effect
    //
    private Primitive[] effect = null;
    private static final float EFFECT_Z_DIFF = -1.0f;
    private static final int EFFECT_PLANE_SIZE = 150;


    //
    // プレイヤーデータ
    //
    private Player    player;


    //
    // 敵データ
    //
    private Enemy[]    enemy;

    //
    // 流星データ
    //
    private Meteo[]     meteo;

    //
    // カプセルデータ
    //
    private Capsule[]    capsule;


    /**
     * Three frame entries, one for each of the three bomb planes in effect, so a key frame from
     * gameoverAnime can index that array.
     */
    private static final int[]    ANIME_FRAME_TABLE = { Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME, Common.EFFECT_ANIME_DEFAULT_FRAME };


    /**
     * The order matters: setting needs transLookAt from init, and the timer starts only after the
     * thread is running.
     */
    public V4Canvas() throws Throwable{
        try{
            init();                // 初期化
            setting();

            PlayData.init();
            // Compiles only because this canvas is Runnable; the thread runs this object's run
            // method.
            new Thread(this).start();
            timer.start (System.currentTimeMillis());            
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas()", e );            
        }
    }


    //
    // 初期化
    //
    void init(){
        try{
        transLookAt = new Transform();
        light = new Light();
        transBack    = new Transform();
        random       = new Random();
        timer        = new GameTimer();
        gameoverAnime = new AnimeFrame( ANIME_FRAME_TABLE );

        // Four slots, so each KIND_MODEL constant used below must be an index from 0 to 3.
        groups = new Group[4];

        groups[Common.KIND_MODEL_FIGHTER_BLACK] = modelLoad( "v4_fighter_black.d4d" );
        groups[Common.KIND_MODEL_FIGHTER_RED] = modelLoad( "v4_fighter_red.d4d" );
        groups[Common.KIND_MODEL_METEO] = modelLoad( "v4_meteo.d4d" );
        groups[Common.KIND_MODEL_CAPSULE] = modelLoad( "v4_capsule.d4d" );

        // 背景
        back = settingPlane( 256, 256, BACK_PLANE_SIZE, BACK_PLANE_SIZE, "back.bmp", 0 );

        // The background plane is fixed at z = -1200, inside the 140 to 1400 view range set in
        // init3DEnvironment.
        transBack.setIdentity();
        transBack.translate( 0, 0, BACK_POINT_Z );


        // ベース
        base = new Primitive[2];
        // Each base plane is 36 wide and 18 high; drawBase places the two side by side so they
        // meet at x = 0.
        base[0] = settingPlane( 256, 128, BASE_PLANE_SIZE*2, BASE_PLANE_SIZE, "base_left.bmp", 0 );
        base[1] = settingPlane( 256, 128, BASE_PLANE_SIZE*2, BASE_PLANE_SIZE, "base_right.bmp", 0 );        

        // 時間
        timePrim = new Primitive[11];
        // Digits 0 to 9 fill slots 0 to 9 from time_0 to time_9; the colon goes in the last slot,
        // 10, which drawTime uses for ':'.
        for( int i=0; i<timePrim.length-1; i++ ){
            timePrim[i] 
                = settingPlane( 16, 32, NUMBER_PLANE_SIZE, NUMBER_PLANE_SIZE*2, "time_"+i+".bmp", 0 );
        }        
        timePrim[timePrim.length-1] 
            = settingPlane( 16, 32, NUMBER_PLANE_SIZE, NUMBER_PLANE_SIZE*2, "time_colon.bmp", 0 );

        // エネルギー
        energy = settingPlane( 16, 16, ENERGY_PLANE_SIZE, ENERGY_PLANE_SIZE, "energy.bmp", 0 );

        // エフェクト
        effect = new Primitive[3];
        effect[0] = settingPlane( 256, 256, EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "bomb_1.bmp", 0 );
        effect[1] = settingPlane( 256, 256, EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "bomb_2.bmp", 0 );
        effect[2] = settingPlane( 256, 256, EFFECT_PLANE_SIZE, EFFECT_PLANE_SIZE, "bomb_3.bmp", 0 );


        // 光源の設定
        light        = new Light();
        light.setMode( 129 );                     // 光源モード
        light.setColor( 0xffffff );               // 光源の色
        light.setIntensity( 1.0f );               // 光源の強度
        light.setVector( new Vector3D( 0, 0, -1) ); // 光源のベクトル
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#init()", e );       
        }

        
    }


    //
    // ゲーム設定
    //
    void setting(){
        try{
        

        // Dropping the old objects before System.gc lets their memory be reclaimed before the new
        // set is created.
        player  = null;
        enemy   = null;
        meteo   = null;
        capsule = null;        
        System.gc();

        // オブジェクトの数
        settingObjectData();

        //カメラ(視点）の設置
        transLookAt.setIdentity();
        // Camera at z = 100 looking at the origin with +y up, so objects with more negative z are
        // farther away.
        transLookAt.lookAt(new Vector3D(0, 0, VIEW_Z), new Vector3D(0, 0, 0), new Vector3D(0.0f, 1.0f, 0.0f));
        
        // 立体視
        this.tmpOffset=OFFSET;
        if(SettingData.getAutoThinning()==Common.AUTO_THINNING_OFF)
        {
            // With auto thinning off, the camera's x axis is stretched by 1/rate and the eye offset is
            // divided by the same rate. For example, a rate of 0.5 gives an x scale of 2 and an
            // offset of 2.4 instead of 1.2.
            transLookAt.scale(1.0f/StereoScope.getResolutionRate(), 1.0f, 1.0f);
            tmpOffset=OFFSET/StereoScope.getResolutionRate();
        }
        }catch( Throwable e ){
            
            showErrorDialog( "V4Canvas#setting()", e );
        }


    }


    //
    // プレイヤー設定
    //
    void settingPlayer( int level ){
        try{
        // The level argument does not affect the player setup.
        player = new Player();
        player.transFigure = new Transform();

        player.x = 0;
        player.y = 0;
        player.z = -100;
        // A 180-degree turn about y, applied in movePlayer, so the model faces away from the
        // camera.
        player.ry = 180;
        player.radius = 10;

        player.vx = 1;
        player.vy = 0;
        player.speed = 1;
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#settingPlayer()", e );       
        }

    }


    //
    // 敵設定
    //
    void settingEnemy( int level ){
        try{
        // Counts come from GAME_OBJECT_NUM_TABLE[level]: column 0 for enemies, 1 for meteors
        // and 2 for capsules. A count of 0 gives an empty array, and the loops then do nothing.
        enemy = new Enemy[Common.GAME_OBJECT_NUM_TABLE[level][0]];
        for( int i=0; i<enemy.length; i++ ){
            enemy[i] = new Enemy();

            // The int cast applies before the multiply, so nextInt(100) gives 0 to 99 and x falls
            // between -49 and 50; likewise y falls between -99 and 100 and z between -999 and
            // -800.
            enemy[i].x          =  DISAPPEAR_POINT_X - 1.0f * random.nextInt( (int)DISAPPEAR_POINT_X*2 );
            enemy[i].y          =  DISAPPEAR_POINT_Y - 1.0f * random.nextInt( (int)DISAPPEAR_POINT_Y*2 );
            enemy[i].z          =  DISAPPEAR_POINT_Z - 1.0f * random.nextInt( 200 );
            // nextInt(5) + 1 is 1 to 5, so the speed is 2, 4, 6, 8 or 10 z units per move call.
            enemy[i].speed      =  2 * ( random.nextInt( 5 ) + 1 );
            enemy[i].radius     = 8;

            enemy[i].trans = new Transform();
        }
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#settingEnemy()", e );       
        }

    }



    //
    // 流星設定
    //
    void settingMeteo( int level ){
        try{
        meteo = new Meteo[Common.GAME_OBJECT_NUM_TABLE[level][1]];
        for( int i=0; i<meteo.length; i++ ){
            meteo[i] = new Meteo();

            meteo[i].x          =  DISAPPEAR_POINT_X - 1.0f * random.nextInt( (int)DISAPPEAR_POINT_X*2 );
            meteo[i].y          =  DISAPPEAR_POINT_Y - 1.0f * random.nextInt( (int)DISAPPEAR_POINT_Y*2 );
            meteo[i].z          =  DISAPPEAR_POINT_Z - 1.0f * random.nextInt( 200 );
            meteo[i].speed      =  2 * ( random.nextInt( 5 ) + 1 );
            // Meteors use radius 15 for collision, against 8 for enemies and 10 for capsules.
            meteo[i].radius     = 15;
            meteo[i].rx = 0;

            meteo[i].trans = new Transform();
        }
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#settingMeteo()", e );       
        }

    }



    //
    // カプセル設定
    //
    void settingCapsule( int level ){
        try{
        capsule = new Capsule[Common.GAME_OBJECT_NUM_TABLE[level][2]];
        for( int i=0; i<capsule.length; i++ ){
            capsule[i] = new Capsule();
            capsule[i].x      =  DISAPPEAR_POINT_X - 1.0f * random.nextInt( (int)DISAPPEAR_POINT_X*2 );
            capsule[i].y      =  DISAPPEAR_POINT_Y - 1.0f * random.nextInt( (int)DISAPPEAR_POINT_Y*2 );
            capsule[i].z      =  DISAPPEAR_POINT_Z - 1.0f * random.nextInt( 200 );
            capsule[i].speed  =  2 * ( random.nextInt( 5 ) + 1 );
            capsule[i].radius = 10;

            // Starting angles are 0 to 179 degrees, so capsules begin at different orientations.
            capsule[i].rx     = random.nextInt( 180 );
            capsule[i].rz     = random.nextInt( 180 );

            // srx is 4 to 9 degrees per move call, so x spin never stops; srz is 0 to 9, so some
            // capsules do not spin about z.
            capsule[i].srx    = random.nextInt( 6 ) + 4;        
            capsule[i].srz    = random.nextInt( 10 );
            capsule[i].scale  = 8;

            capsule[i].trans = new Transform();
        }
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#settingCapsule()", e );       
        }

    }



    //
    // 描画
    //
    public void draw( Graphics g ) {
    	try{
        
        // The Graphics passed in must implement both Graphics3D and StereoscopicGraphics;
        // otherwise the cast throws and the frame ends in the error dialog.
        g3d = (Graphics3D) g;
        stereog=(StereoscopicGraphics) g;

        // 3Dモード設定
        stereog.set3dPerspectiveOffset(
                        tmpOffset*((float)SettingData.getBinocularVision()/StereoScope.getMaxIntensityLevel()),
                                RANGE
                                        );
        // Render order is background, player (hidden while the game-over animation plays),
        // enemies, meteors, capsules, optional HUD and effect, then flushBuffer. This reads player
        // and the three object arrays, so they must already be set.
        init3DEnvironment( g3d );

        // 背景
        g3d.renderObject3D( back, transBack );

        // プレイヤー
        if( groups[Common.KIND_MODEL_FIGHTER_BLACK]!=null && isGameOverAnime==false )
        	g3d.renderObject3D( groups[Common.KIND_MODEL_FIGHTER_BLACK], player.transFigure );

        // 敵
        if( groups[Common.KIND_MODEL_FIGHTER_RED]!=null  )
            for( int i=0; i<enemy.length; i++ )
            	g3d.renderObject3D( groups[Common.KIND_MODEL_FIGHTER_RED], enemy[i].trans );

        // 流星
        if( groups[Common.KIND_MODEL_METEO]!=null  )
            for( int i=0; i<meteo.length; i++ )
            	g3d.renderObject3D( groups[Common.KIND_MODEL_METEO], meteo[i].trans );        

        // カプセル
        if( groups[Common.KIND_MODEL_CAPSULE]!=null  )
            for( int i=0; i<capsule.length; i++ )
            	g3d.renderObject3D( groups[Common.KIND_MODEL_CAPSULE], capsule[i].trans );

        // 時間、エネルギー
        if( Common.isShowInfo==true ){
            // The HUD is drawn only while Common.isShowInfo is true, which receiveEvent toggles.
            drawBase( g3d );
            // The timer's elapsed seconds are formatted and drawn digit by digit.
            drawTime( g3d, timer.getTimeSecond() );
            drawEnergy( g3d );
        }

        // アニメ
        if( isGameOverAnime==true )
        	drawEffect( g3d );        

        // Nothing drawn above reaches the screen until the buffer is flushed.
        g3d.flushBuffer();
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#draw()", e );
        }        
        
    }



    //
    // レンダリング環境初期化
    //
    private void init3DEnvironment( Graphics3D g ) {
        try{
        // Near 140, far 1400 and a 45-degree angle, reapplied every frame together with the camera
        // transform and light.
        g.setPerspectiveView(NEAR_Z, FAR_Z, CAMERA_ANGLE);
        g.setTransform(transLookAt);            // 視点を設定

        g.addLight( light, null ); // 光源を設定
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#init3DEnvironment()", e );           
        }

    }


    //
    // 時間表示
    //
    private void drawTime( Graphics3D g, int time ){
        try{
        // Each character must be a digit or ':'; any other character makes parseInt throw, and the
        // catch shows the dialog.
        String timeString = Util.toTimeString( time );

        Transform  trans = new Transform();
        String s;

        for( int i=1; i<=timeString.length(); i++ ){

            s = timeString.substring( i-1, i );

            trans.setIdentity();
            // x = 12 + 3i, so the characters sit at 15, 18, 21 and so on, 3 apart, matching
            // NUMBER_PLANE_SIZE. y is 960*3/50 = 57.6 and z is -50.0.
            trans.translate( 69.0f - 57.0f  + 3.0f*i, 960.0f*3/50  , BASE_POINT_Z + NUMBER_Z_DIFF  );

            // Digits pick timePrim[0..9] by value; the colon uses slot 10.
            if( !s.equals( ":" ) )
                g.renderObject3D( timePrim[ Integer.parseInt(s) ], trans );
            else
                g.renderObject3D( timePrim[10], trans );
        }
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#drawTime()", e );             
        }

    }



    //
    // エネルギーを表示
    //
    private void drawEnergy( Graphics3D g ){
        try{
        Transform  trans = new Transform();
        int i;

        // Draws one icon per remaining energy unit; zero or less draws nothing.
        for( i=1; i<=currentEnergyNum; i++ ){
            trans.setIdentity();
            // x = -18 + 3.6i, so the icons sit at -14.4, -10.8, -7.2 and so on; y is 875*3/50 =
            // 52.5.
            trans.translate( -18.0f + ENERGY_PLANE_SIZE*1.2f*i, 875.0f*3/50, BASE_POINT_Z + NUMBER_Z_DIFF  );
            g.renderObject3D( energy, trans );
        }
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#drawEnergy()", e );             
        }


    }



    //
    // ベースを描画
    //
    private void drawBase( Graphics3D g ){
        try{
        Transform  trans = new Transform();

        trans.setIdentity();
        // Left half centered at x = -18, covering -36 to 0, at y = 18*3.3 = 59.4.
        trans.translate( -BASE_PLANE_SIZE, BASE_PLANE_SIZE*3.3f, BASE_POINT_Z );
        g.renderObject3D( base[0], trans );        

        trans.setIdentity();
        // Right half centered at x = 18, covering 0 to 36, so the pair forms one 72-wide strip.
        trans.translate( BASE_PLANE_SIZE, BASE_PLANE_SIZE*3.3f, BASE_POINT_Z );
        g.renderObject3D( base[1], trans );

        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#drawBase()", e );              
        }
    }



    //
    // エフェクトを描画
    //
    private void drawEffect( Graphics3D g ){
        try{
        Transform  trans = new Transform();

        trans.setIdentity();
        // The effect sits at z = -51.1, just behind the base plane.
        trans.translate( 0, 0, BASE_POINT_Z + EFFECT_Z_DIFF );

        // -1 means no frame to show; other values index the three bomb planes.
        int keyFrame = gameoverAnime.getKeyFrame();
        if( keyFrame!=-1 )
            g.renderObject3D( effect[keyFrame], trans );
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#drawEffect()", e );            
        }

    }


    //
    // 入力
    //
    void input(){
        try{
        // ゲームパッドのステータスを取得する
        int keyStatus = getKeypadState();

        // 上
        if ( isPress( Display.KEY_UP, keyStatus ) ) {
            // Up is checked before down in one if/else chain, so up wins when both are held; left
            // and right form a separate chain, so diagonal moves still work. Each axis is clamped
            // to ±PLAYER_MOVE_LIMIT.
            player.y += player.speed;
            if( player.y >= Player.PLAYER_MOVE_LIMIT_Y )
                player.y = Player.PLAYER_MOVE_LIMIT_Y;
        }
        // 下
        else if ( isPress( Display.KEY_DOWN, keyStatus ) ) {
            player.y -= player.speed;
            if( player.y <= -Player.PLAYER_MOVE_LIMIT_Y )
                player.y = -Player.PLAYER_MOVE_LIMIT_Y;
        }

        //左
        if ( isPress( Display.KEY_LEFT, keyStatus ) ) {
            player.x -= player.speed;
            if( player.x <= -Player.PLAYER_MOVE_LIMIT_X )
                player.x = -Player.PLAYER_MOVE_LIMIT_X;
        }
        //右
        else if ( isPress( Display.KEY_RIGHT, keyStatus ) ) {
            player.x += player.speed;
            if( player.x >= Player.PLAYER_MOVE_LIMIT_X )
                player.x = Player.PLAYER_MOVE_LIMIT_X;
        }
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#input()", e );        
        }


    }
    private boolean isPress( int keyID, int keyStatus ) {
        // Each key is one bit of the keypad state; for example, key ID 3 tests mask 8.
        return ( ( 1 << keyID ) & keyStatus ) != 0;
    }


    //
    // 移動
    //
    void move(){
        try{
        // The player moves first, so the collision tests in the later calls use this frame's
        // player position.
        movePlayer();        
        moveEnemy();
        moveMeteo();
        moveCapsule();
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#move()", e );  	 
        }

    }


    //
    // プレイヤー移動
    //
    void movePlayer(){
        try{
        player.transFigure.setIdentity();
        player.transFigure.translate( player.x, player.y, player.z );

        // The composed transform is translate × rotate × scale, so the model is rotated and scaled
        // about its own origin before it is placed at (x, y, z).
        Transform rotation = new Transform();
        rotation.setIdentity();
        rotation.rotate( 0, 1, 0, player.ry );

        player.transFigure.multiply(rotation);

        // 拡大率
        float scale = 1.0f;
        // A factor of 1 leaves the size unchanged; changing scale here resizes the player model.
        Transform scaleTrans = new Transform();
        scaleTrans.setIdentity();
        scaleTrans.scale(scale, scale, scale);
        player.transFigure.multiply(scaleTrans);
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#movePlayer()", e );              
        }


    }


    //
    // 敵移動
    //
    void moveEnemy(){
        try{
        for( int i=0; i<enemy.length; i++ ){
            enemy[i].trans.setIdentity();
            // The transform uses the position before this frame's z step, so the drawn position
            // lags the collision position by one step.
            enemy[i].trans.translate( enemy[i].x, enemy[i].y, enemy[i].z );

            Transform rotation = new Transform();
            rotation.setIdentity();

            // rotation is the identity here, so enemies are drawn without rotation.
            enemy[i].trans.multiply(rotation);

            // Enemies move toward the camera. For example, z = -80 at speed 10 becomes -70, which
            // is at least -75, so the enemy respawns.
            enemy[i].z += enemy[i].speed;

            // 一定値に達した場合は再生成
            if( enemy[i].z >= VANISH_POINT_Z ){
                // A respawn picks a new x, y and z in the spawn box but keeps the speed.
                enemy[i].x      =  DISAPPEAR_POINT_X - 1.0f * random.nextInt( (int)DISAPPEAR_POINT_X*2 );
                enemy[i].y      =  DISAPPEAR_POINT_Y - 1.0f * random.nextInt( (int)DISAPPEAR_POINT_Y*2 );
                enemy[i].z      =  DISAPPEAR_POINT_Z - 1.0f * random.nextInt( 200 );
            }

            // 当たり判定
            if( checkObjectCollision( player.x, player.y, player.z, player.radius,
                                      enemy[i].x, enemy[i].y, enemy[i].z, enemy[i].radius )==true ){
                // Called for each enemy that overlaps the player in this move call, so several
                // hits can call it more than once per frame.
                gameOverAnime();  // ゲームオーバーアニメ実行                

            }
        }
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#moveEnemy()", e );              
        }


    }


    //
    // 流星移動
    //
    void moveMeteo(){	 
        try{
        for( int i=0; i<meteo.length; i++ ){
            meteo[i].trans.setIdentity();
            meteo[i].trans.translate( meteo[i].x, meteo[i].y, meteo[i].z );

            Transform rotation = new Transform();
            rotation.setIdentity();

            // Rotations are applied in x, y, z order; only rx changes in this method.
            rotation.rotate( 1, 0, 0, meteo[i].rx );
            rotation.rotate( 0, 1, 0, meteo[i].ry );
            rotation.rotate( 0, 0, 1, meteo[i].rz );

            meteo[i].trans.multiply(rotation);

            meteo[i].z += meteo[i].speed;

            // 一定値に達した場合は再生成
            if( meteo[i].z >= VANISH_POINT_Z ){
                meteo[i].x      =  DISAPPEAR_POINT_X - 1.0f * random.nextInt( (int)DISAPPEAR_POINT_X*2 );
                meteo[i].y      =  DISAPPEAR_POINT_Y - 1.0f * random.nextInt( (int)DISAPPEAR_POINT_Y*2 );
                meteo[i].z      =  DISAPPEAR_POINT_Z - 1.0f * random.nextInt( 200 );
            }

            // 自転
            meteo[i].rx += meteo[i].speed;
            // The angle resets to 0 instead of wrapping, so 358 + 4 becomes 0, not 2.
            if( meteo[i].rx >= 360 )
                meteo[i].rx = 0;

            
            // 当たり判定
            if( checkObjectCollision( player.x, player.y, player.z, player.radius,
                                      meteo[i].x, meteo[i].y, meteo[i].z, meteo[i].radius )==true ){
                gameOverAnime();  // ゲームオーバーアニメ実行
            }

        }
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#moveMeteo()", e );              
        }


    }


    //
    // カプセル移動
    //
    void moveCapsule(){
        try{
        for( int i=0; i<capsule.length; i++ ){
            capsule[i].trans.setIdentity();
            capsule[i].trans.translate( capsule[i].x, capsule[i].y, capsule[i].z );

            // 自転
            Transform rotation = new Transform();
            rotation.setIdentity();

            rotation.rotate( 1, 0, 0, capsule[i].rx );
            rotation.rotate( 0, 1, 0, capsule[i].ry );
            rotation.rotate( 0, 0, 1, capsule[i].rz );
            // The rotation is applied before the scale of 8, so the capsule spins about its own
            // center.
            capsule[i].trans.multiply(rotation);

            // 拡大
            Transform scale = new Transform();
            scale.setIdentity();
            // A uniform scale of 8 enlarges the capsule model; collision still uses radius 10.
            scale.scale( capsule[i].scale, capsule[i].scale, capsule[i].scale );            
            capsule[i].trans.multiply(scale);

            // The capsule advances after its transform is built, the same as enemies and meteors.
            capsule[i].z += capsule[i].speed;

            // 一定値に達した場合は再生成
            if( capsule[i].z >= VANISH_POINT_Z ){
                capsule[i].x      =  DISAPPEAR_POINT_X - 1.0f * random.nextInt( (int)DISAPPEAR_POINT_X*2 );
                capsule[i].y      =  DISAPPEAR_POINT_Y - 1.0f * random.nextInt( (int)DISAPPEAR_POINT_Y*2 );
                capsule[i].z      =  DISAPPEAR_POINT_Z - 1.0f * random.nextInt( 200 );
            }

            // 自転
            capsule[i].rx += capsule[i].srx;
            // Both spin angles reset to 0 once they reach 360.
            if( capsule[i].rx >= 360 )
                capsule[i].rx = 0;

            capsule[i].rz += capsule[i].srz;
            if( capsule[i].rz >= 360 )
                capsule[i].rz = 0;

            // 当たり判定
            if( checkObjectCollision( player.x, player.y, player.z, player.radius,
                                      capsule[i].x, capsule[i].y, capsule[i].z, capsule[i].radius )==true ){
                // A hit restores energy and sends the capsule back to z = -800, keeping its x and
                // y, so one pass cannot be collected twice.
                recovery();  // カプセル回復
                capsule[i].z = DISAPPEAR_POINT_Z;  // カプセルは出現位置へ戻る
            }
        }
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#moveCapsule()", e );              
        }

    }




    //
    // 追跡
    //
    void movePursuit(){
        try{
        for( int i=0; i<enemy.length; i++ ){
            // Shifts each enemy's x by what distance returns for the player's x and that enemy's
            // x.
            enemy[i].x += distance( player.x, enemy[i].x );
        }
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#movePursuit()", e );             
        }

    }




    //
    // 四角形プリミティブをゲッツ
    //
    private Primitive settingPlane( int texW, int texH, int w, int h, String fileName, int blend ){
        Primitive plane = null;
        Texture texture = null;

        try{
        // 三角形 x 2、頂点配列 + テクスチャ座標配列
        plane = new Primitive( 3, 12288, 2 );
        int[] vs = plane.getVertexArray();
        int[] ts = plane.getTextureCoordArray();

        // テクスチャロード
        texture = loadTexture( fileName );

        // テクスチャ割り当て
        int tmpWidth  = texW  - 1;         // 幅
        int tmpHeight = texH - 1;        // 高さ

        
        // The texture coordinates run from 0 to size - 1 (255 for a 256-wide texture), and v grows
        // downward: the top vertices use 0 and the bottom vertices use tmpHeight.
        ts[ 0 ] = 0; ts[ 1 ] = 0;
        ts[ 2 ] = 0; ts[ 3 ] = tmpHeight;
        ts[ 4 ] = tmpWidth; ts[ 5 ] = 0;
        
        ts[ 6 ] = tmpWidth; ts[ 7 ] = 0;
        ts[ 8 ] = 0; ts[ 9 ] = tmpHeight;
        ts[ 10 ] = tmpWidth; ts[ 11 ] = tmpHeight;

        // Every caller here passes 0 for the blend mode.
        plane.setBlendMode(blend);
        plane.setPerspectiveCorrectionEnabled( true );
        plane.setTexture( texture );

        // 頂点
        vs[ 0 ] = -w/2; vs[ 1 ] = h/2; vs[ 2 ] = 0;
        // The first triangle runs top-left, bottom-left, top-right. w/2 and h/2 are integer
        // divisions, so odd sizes lose a unit: w = 3 gives x from -1 to 1.
        vs[ 3 ] = -w/2; vs[ 4 ] = -h/2; vs[ 5 ] = 0;
        vs[ 6 ] = w/2;  vs[ 7 ] = h/2;  vs[ 8 ] = 0;

        // The second triangle runs top-right, bottom-left, bottom-right, sharing the diagonal with
        // the first.
        vs[ 9 ]  = w/2; vs[ 10 ] = h/2; vs[ 11 ] = 0;
        vs[ 12 ] = -w/2; vs[ 13 ] = -h/2; vs[ 14 ] = 0;
        vs[ 15 ] = w/2; vs[ 16 ] = -h/2; vs[ 17 ] = 0;
        }catch( Throwable e ){
            showErrorDialog( "V4Canvas#settingPlane()", e );             
        }

        // If anything above throws, the plane is returned null or only partly set up.
        return plane;
    }



    //
    // モデルデータロード
    //
    private Group modelLoad( String fileName ){
        Group obj = null;
        InputStream is = null;

        try {
            is = Connector.openDataInputStream("resource:///" + fileName);
            // The resource must contain a Group; any other object type makes this cast throw, and
            // the method returns null.
            obj = (Group) Object3D.createInstance(is);
            // Perspective correction is turned on for the whole loaded model, matching the planes.
            obj.setPerspectiveCorrectionEnabled(true);

        } catch (Throwable e) {        	
            showErrorDialog( "V4Canvas#modelLoad()", e );             
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        // Returns null when loading fails; draw checks for null before rendering a model.
        return obj;
    }
    



 
    //
    // テクスチャロード
    //
    private Texture loadTexture( String fileName ){

        InputStream is = null;
        Texture texture = null;

        try {
            is = Connector.openInputStream( "resource:///" + fileName );
            // A load failure leaves texture null, and settingPlane still passes it to setTexture.
            texture = ( Texture )Object3D.createInstance( is );
        } catch (Throwable e) {        	
            showErrorDialog( "V4Canvas#loadTexture()", e );             
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }

        // The stream is already closed at this point; an error while closing is ignored.
        return texture;
    }


    public void receiveEvent( int eventType, int eventCode ){
        super.receiveEvent( eventType, eventCode );

        // Releasing the key with event code 0 shows or hides the time, energy and base HUD, after
        // the superclass has handled the event.
        if( eventType==Display.KEY_RELEASED_EVENT && eventCode==0 ){            
            Common.setShowInfo( !Common.isShowInfo );                                            
        }
    }



    //
    // ダイアログイベントの発生
    //
    public void dialogEvent( int dialogNumber, int result ){
        // Dialog results are left entirely to the superclass.
        super.dialogEvent( dialogNumber, result );
    }

}
