/*
 * Shows the title screen with a start button, a difficulty toggle built from the difficulty read
 * through IOUtil, and a settings button. Left or right on the toggle writes the level to
 * SettingData at once. Select opens the game or the settings canvas, and soft key 1 asks through
 * dialog 0 whether to quit. Starting the game calls loadCanvas, which sets isRun and starts this
 * object as a thread that repaints every 500 ms, so draw shows an animated loading caption while
 * the engine-specific canvas is built.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import com.docomostar.StarApplication;
import com.docomostar.media.MediaImage;
import com.docomostar.media.MediaManager;
import com.docomostar.ui.Display;
import com.docomostar.ui.Frame;
import com.docomostar.ui.Graphics;
import com.docomostar.ui.Image;

import jp.co.ixvano.spacefighter3d.app.Main;
import jp.co.ixvano.spacefighter3d.common.Common;
import jp.co.ixvano.spacefighter3d.common.SettingData;
import jp.co.ixvano.spacefighter3d.component.ComponentManager;
import jp.co.ixvano.spacefighter3d.component.SButton;
import jp.co.ixvano.spacefighter3d.component.SDialog;
import jp.co.ixvano.spacefighter3d.component.SToggleComp;
import jp.co.ixvano.spacefighter3d.util.IOUtil;

/**
 *
 * タイトル画面
 *
 */
public class TitleCanvas extends DialogCanvas implements Runnable {
	
	/** BGイメージ */
	private Image bg;
	
	/** コンポーネント */
	private ComponentManager cm;
	
	/** ボタン「開始」ボタン */
	private SButton buttonStart;
	
	/** 「設定」ボタン */
	private SButton buttonSetting;
	
	/** 難易度トグル */
	private SToggleComp toggleLevel; 
	
	/** 表示フラグ */
	private volatile boolean isRun = false;
	
	/** 表示ドット数 */
	private int periodNum = 0;
	
	
	
	/**
	 * コンストラクタ
	 *
	 */
	public TitleCanvas() {
		// Any failure here is only printed, and fields not yet reached stay null.
		try {
		    // BG読み込み
			MediaImage image = MediaManager.getImage("resource:///bg_top.jpg");
	        image.use();
	        bg = image.getImage();
	        
	        // コンポーネント
	        cm = new ComponentManager();
	        
	        // 「開始」ボタン
	        buttonStart = new SButton(SButton.TYPE_TOP, 37, 289, "ゲーム開始");
	        
	        // 難易度選択
	        int difficulty = IOUtil.readGameDifficulty();
	        // The toggle's choices come from the stored difficulty, and its starting index from
	        // the level last saved in SettingData.
	        toggleLevel = new SToggleComp(152, 427, Common.getGameLevelData(difficulty));
	        toggleLevel.setIndex(SettingData.getGameLevel());
	        
	        // 「設定」ボタン
	        buttonSetting = new SButton(SButton.TYPE_SETTING, 177, 555, "設定");
	        
	        // コンポーネントをコンポーネントマネージャに登録
	        cm.add(buttonStart);
	        cm.add(toggleLevel);
	        cm.add(buttonSetting);
	        
	    	// ソフトキー設定
	        // 0:「終了」
	        setSoftLabel(Frame.SOFT_KEY_1, "終了");
		}
		catch(Throwable t) {	
			System.out.println("TitleCanvas():" + t.toString());
		}

	}
	
	
	/* (非 Javadoc)
	 * @see com.docomostar.ui.Frame#draw(com.docomostar.ui.Graphics)
	 */
	public void draw(Graphics g) {
		try {
			// ウインドウを塗りつぶす
			g.setColor(Graphics.getColorOfName(7));
			g.fillRect(0, 0, getWidth(), getHeight());

			// BG
			g.drawImage(bg, 0, 0);
			
			// LINE
			g.setColor(Graphics.getColorOfRGB(60, 60, 60));
			g.fillRect(37, 535, 406, 4);
			
			// コンポーネント描画
			cm.draw(g);
			
			// now Loading
			if (isRun) {
				// periodNum takes 0 to 3 dots from the three-dot string, so at 2 the caption reads
				// "Now Loading..". It advances on every draw, not only on the thread's ticks, and
				// wraps from 4 back to 0.
				StringBuffer str = new StringBuffer();
				String periodFullStr = "...";
				str.append("Now Loading");
				str.append(periodFullStr.substring(0, periodNum));
				g.setColor(Graphics.getColorOfName(7));
				g.drawString(str.toString(), 310, 760);
				
				// ドット数は3まで、超えたら0に戻す
				periodNum++;
				if (periodNum > 3) {
					periodNum = 0;
				}
				
			}
			
		} catch (Throwable t) {
			showErrorDialog("draw(Graphics g)", t);
		}
	}


	/* (非 Javadoc)
	 * @see com.docomostar.ui.Frame#receiveEvent(int, int)
	 */
	public void receiveEvent(int type, int param) {
		try {
			// キーイベントのとき、コンポーネントマネージャにイベント処理をまかせる
			if (type == Display.KEY_PRESSED_EVENT) {
				// The manager handles the key first, so getValue below already reads the changed
				// level.
				cm.processEvent(type, param);
				
				// 左右キーイベントを受けとり、
				if (param == Display.KEY_RIGHT || param == Display.KEY_LEFT) {
					
					// フォーカスがトグルに当たっているとき、選択内容を保存しておく
					if (toggleLevel.isFocus()) {
						SettingData.setGameLevel( toggleLevel.getValue() );
					}
				}
			}
				// ソフトキー処理(選択キーを押したとき、
				else if (type == Display.KEY_RELEASED_EVENT) {
					// Select acts on key release, for whichever button has focus. The engine-set
					// flag is cleared only after the move to the game succeeds; if loadCanvas or
					// the move throws, the flag keeps its value.
					if (param == Display.KEY_SELECT) {
						// 「ゲーム開始」にフォーカスがあたっているとき、
						if (buttonStart.isFocus()) {
							// ゲームキャンバスへ
							try {
								// 画面遷移
								Main.transCanvas(loadCanvas(), this);
								
								// 説明参照での3Dエンジン指定を初期化
								SettingData.setValidEngineSet(false);
							} catch (Throwable t) {
								showErrorDialog("receiveEvent(int type, int param)#Next Canvas Constructor", t);
							}
						}
						// 「設定」にフォーカスがあたっているとき、
						else if (buttonSetting.isFocus()) {
							// 設定画面へ
							try {
								// 画面遷移
								Main.transCanvas(new SettingsCanvas(), this);
							} catch (Throwable t) {
								showErrorDialog("receiveEvent(int type, int param)#SettingsCanvas()", t);
							}
						}
					}
					// 第1ソフトキーを押したとき（「終了」ボタン) 
					else if (param == Display.KEY_SOFT1) {
						// アプリの終了処理
						showDialog(0, SDialog.DIALOG_YESNO, "アプリを終了します。\nよろしいですか？");
					}
				}

			repaint();
			
		} catch (Throwable t) {
			showErrorDialog("receiveEvent(int type, int param)", t);
		}
	}

	/* (非 Javadoc)
	 * @see DialogCanvas#dialogEvent(int, int)
	 */
	public void dialogEvent(int dialogNumber, int value) {
		// ダイアログ「アプリを終了します」を表示し、OKボタンを押したとき
		if (dialogNumber == 0 && value == SDialog.BUTTON_YES) {
			// Only YES on dialog 0 ends the app; any other answer does nothing here.
			StarApplication.getThisStarApplication().terminate();
		}
	}
	
	
	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			// isRun is volatile, so this loop sees loadCanvas clear it from the other thread and
			// stops after at most one more 500 ms sleep.
			while (isRun) {
				repaint();
				Thread.sleep(500);
			}
		} catch (Throwable t) {
			showErrorDialog("run()", t);
		}
	}

	
	/**
	 * ローディング処理
	 * @return ゲームFrame
	 * @throws Throwable
	 */
	private Frame loadCanvas() throws Throwable {
		try {
			// 返却Frame
			Frame f = null;
			
			// 表示フラグON
			isRun = true;
			// The repaint thread starts before any game canvas constructor runs, so the caption
			// keeps animating during the build.
			new Thread(this).start();
			
			// 互換3Dエンジン選択 +　変更値により
			if (SettingData.getEngine() == Common.ENGINE_MASCOT_CAPSULE_V3) {
				f = new V3Canvas();
			}
			// アドバンス3Dエンジン選択 +　変更値により
			else if (SettingData.getEngine() == Common.ENGINE_MASCOT_CAPSULE_V4) {
				// 簡単(自動間引き)
				if (SettingData.getSimpleDrawing() == Common.SIMPLE_DRAWING_SIMPLE) {
					f = new V4Canvas();
				}
				// 簡単(表示方向)
				else {
					f = new V4CanvasLR();
				}
			}
			// OpenGL 3Dエンジン選択 +　変更値により
			else if (SettingData.getEngine() == Common.ENGINE_OPEN_GL_ES) {
				// 簡単(自動間引き)
				if (SettingData.getSimpleDrawing() == Common.SIMPLE_DRAWING_SIMPLE) {
					f = new OpenGLCanvas();
				}
				// 簡単(表示方向)
				else {
					f = new OpenGLCanvasLR();
				}
			}
			// Eruption 3Dエンジン選択 +　変更値により
			else if (SettingData.getEngine() == Common.ENGINE_MASCOT_CAPSULE_ERUPTION) {
				// 簡単(自動間引き)
				if (SettingData.getSimpleDrawing() == Common.SIMPLE_DRAWING_SIMPLE) {
					f = new EruptionCanvas();
				}
				// 簡単(表示方向)
				else {
					f = new EruptionCanvasLR();
				}
			}
			
			// periodNum is reset so the next load starts with no dots.
			isRun = false;
			periodNum = 0;
			
			return f;
			
		} catch (Throwable t) {
			// Stop the loading thread, or it repaints forever.
			isRun = false;
			throw t;
		}
	}
}
