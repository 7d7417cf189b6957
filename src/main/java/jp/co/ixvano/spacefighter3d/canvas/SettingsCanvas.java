/*
 * Shows the settings screen, where five toggles (engine, stereo strength, simple drawing, view
 * direction and auto-thinning) are each seeded from SettingData in the constructor. After each key
 * press the component manager moves focus or changes a value. setToggleValue then forces and locks
 * the dependent toggles, and setExplainsText picks the help text that draw wraps at the bottom.
 * Toggle values reach SettingData only when key code 22 is released, and OK on the confirmation
 * dialog then returns to the title. Soft key 1 also returns to the title, but without saving.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import com.docomostar.media.MediaImage;
import com.docomostar.media.MediaManager;
import com.docomostar.ui.Display;
import com.docomostar.ui.Frame;
import com.docomostar.ui.Graphics;
import com.docomostar.ui.Image;

import jp.co.ixvano.spacefighter3d.app.Main;
import jp.co.ixvano.spacefighter3d.common.Common;
import jp.co.ixvano.spacefighter3d.common.SettingData;
import jp.co.ixvano.spacefighter3d.component.Component;
import jp.co.ixvano.spacefighter3d.component.ComponentManager;
import jp.co.ixvano.spacefighter3d.component.SDialog;
import jp.co.ixvano.spacefighter3d.component.SToggleComp;
import jp.co.ixvano.spacefighter3d.util.Util;

/**
 * 設定画面
 *
 */
public class SettingsCanvas extends DialogCanvas {
	
	/** BGイメージ */
	private Image bg;
	
	/** 3Dエンジン設定 タイトルイメージ */
	private Image barEngineSetting; 
	
	/** 視差描画設定 タイトルイメージ */
	private Image barDrawingParallaxSetting ;
	
	/** コンポーネントマネージャ */
	private ComponentManager cm;
	
	/** 3Dエンジントグル */
	private SToggleComp toggleEngine; 
	
	/** 表示方向トグル */
	private SToggleComp toggleViewDirection; 
	
	/** 自動間引きトグル */
	private SToggleComp toggleAutoThinning; 
	
	/** 簡単描画トグル */
	private SToggleComp toggleSimpleDraw; 
	
	/** 立体視強度トグル */
	private SToggleComp toggleBinocularVision ;
	
	/** テキストベースライン */
	private static final int POS_Y_BASE_LINE_TEXT = 349;
	
	/** メニューコンポーネント間隔 */
	private static final int DIFF_Y_COMPO = 50;
	
	/** メニューベースライン */
	private static final int POS_Y_BASE_LINE_COMPO = 329;
	
	/** 説明文 */
	private String exText;
	
	/**
	 * コンストラクタ
	 * @throws Throwable
	 */
	public SettingsCanvas() throws Throwable {
		    // BG読み込み
			MediaImage image = MediaManager.getImage("resource:///bg_setting.jpg");
	        image.use();
	        bg = image.getImage();
	        
	        // タイトル読み込み
	        image = MediaManager.getImage("resource:///bar_set.gif");
	        image.use();
	        barEngineSetting = image.getImage();
	        // Both title bars share one image and are drawn at different y positions in draw.
	        barDrawingParallaxSetting = image.getImage();
	        
	        
	        int y = POS_Y_BASE_LINE_COMPO;
	        
	        // コンポーネント
	        cm = new ComponentManager();
	        
	        // 3Dエンジントグル
	        toggleEngine = new SToggleComp(265, 167, Common.getEngineData());
	        // The engine toggle sits alone at y 167 under the first title bar, and its label is
	        // drawn at y 188.
	        toggleEngine.setIndex(SettingData.getEngine()); //保持しているエンジン選択値で初期化
	        
	        // 立体視強度トグル
	        y = POS_Y_BASE_LINE_COMPO;
	        // The stereo, simple-drawing, view-direction and auto-thinning toggles stack at y 329,
	        // 379, 429 and 479, each 50 below the last, so each sits 20 above its label drawn from
	        // y 349.
	        toggleBinocularVision  = new SToggleComp(265, y, Common.getStereoscopicIntensityData());
	        toggleBinocularVision.setIndex(SettingData.getBinocularVision());
	        
	        // 簡単描画トグル
	        y += DIFF_Y_COMPO;
	        toggleSimpleDraw = new SToggleComp(265, y, Common.getSimpleDrawingData());
	        toggleSimpleDraw.setIndex(SettingData.getSimpleDrawing());
	        
	        // 表示方向トグル
	        y += DIFF_Y_COMPO;
	        toggleViewDirection = new SToggleComp(265, y, Common.getViewDirectionData());
	        toggleViewDirection.setIndex(SettingData.getViewDirection());
	        
	        // 自動間引きトグル
	        y += DIFF_Y_COMPO;
	        toggleAutoThinning = new SToggleComp(265, y, Common.getAutoThinningData());
	        toggleAutoThinning.setIndex(SettingData.getAutoThinning());
	        
	        
	        // コンポーネントをすべて、コンポーネントマネージャに登録
	        cm.add(toggleEngine);
			cm.add(toggleBinocularVision);
	        cm.add(toggleSimpleDraw);
	        cm.add(toggleViewDirection);
	        cm.add(toggleAutoThinning);
	        
	        // 有効、無効処理
	        setToggleValue();

	        // refresh is called only after setToggleValue has set every valid-focus flag and
	        // forced index, so the manager starts from the already linked state.
	        cm.refresh();
	        
	        // 説明文
	        setExplainsText();
	        
	    	// ソフトキー設定
	        // 0:「戻る」 1:「設定」
	        setSoftLabel(Frame.SOFT_KEY_1, "戻る");
	        setSoftLabel(1, "設定");
	}
	
	/**
	 * SettingData内の設定値更新処理
	 */
	private void updateSettingData() {
		// Each toggle's value is copied into SettingData in turn. If one setter throws, an error
		// dialog is shown and the setters that already ran keep their new values.
		try {
			// SettingData内の値を更新
			SettingData.setEngine( toggleEngine.getValue() );
			SettingData.setBinocularVision( toggleBinocularVision.getValue() );
			SettingData.setSimpleDrawing ( toggleSimpleDraw.getValue() );
			SettingData.setViewDirection( toggleViewDirection.getValue() );
			SettingData.setAutoThinning( toggleAutoThinning.getValue() );
		} catch (Throwable t) {
			showErrorDialog("updateSettingData()", t);
		}
	}
	
	/**
	 * 説明文設定処理
	 *
	 */
	private void setExplainsText() throws Throwable {
		try {
			// フォーカスコンポーネントにあわせて説明文を設定
			Component cmp = cm.getFocusComponent();
			
			// The focused component is matched by identity against the toggle fields. Focus on
			// anything else, or no focus, leaves the text empty. The simple-draw text holds a
			// newline that draw splits on.
			if (cmp == toggleEngine) {
				exText = "使用する3Dエンジンを設定します。";
			} else if (cmp == toggleBinocularVision) {
				exText = "3Dオブジェクトの立体視強度を設定します。"; 
			} else if (cmp == toggleSimpleDraw) {
				exText = "描画設定方法を選択します。\n簡単では、自動間引きの設定が行えます。左右では、表示方向の設定が行えます。";
			} else if (cmp == toggleViewDirection) {
				exText = "ステレオ表示方向(縦横切替)を設定します。";
			} else if (cmp == toggleAutoThinning) {
				exText = "3Dオブジェクトの自動間引きを設定します。";
			} else {
				exText = "";
			}

		} catch (Throwable t) {
			throw t;
		}
	}
	
	/**
	 * トグル値の操作により利用可能か否かの条件をトグル内部に設定する
	 * この処理は、情報補完のため。
	 * 
	 * @throws Throwable
	 */
	private void setToggleValue() throws Throwable {
		try {
			// 説明参照によりエンジンセット可能の場合については有効可
			   toggleEngine.setValidFocus( SettingData.isValidEngineSet() );
			
			// 3Dエンジンが互換の場合、
			if (toggleEngine.getValue() == Common.ENGINE_MASCOT_CAPSULE_V3) {
				toggleSimpleDraw.setIndex(Common.SIMPLE_DRAWING_SIMPLE);
				toggleSimpleDraw.setValidFocus(false);
			// 3Dエンジンが高速の場合、
			} else if (toggleEngine.getValue() == Common.ENGINE_MASCOT_CAPSULE_V4) {
				// The other three engine values only unlock simple drawing and leave its chosen
				// value as it is.
				toggleSimpleDraw.setValidFocus(true);
			// 3DエンジンがOpenGLの場合、
			} else if (toggleEngine.getValue() == Common.ENGINE_OPEN_GL_ES) {
				toggleSimpleDraw.setValidFocus(true);
			// 3DエンジンがEruptionの場合、
			} else if (toggleEngine.getValue() == Common.ENGINE_MASCOT_CAPSULE_ERUPTION) {
				toggleSimpleDraw.setValidFocus(true);
			}
			
			// 簡単描画が簡単の場合、
			if (toggleSimpleDraw.getValue() == Common.SIMPLE_DRAWING_SIMPLE) {
				toggleViewDirection.setIndex(Common.STEREOSCOPIC_STYLE_VERTICAL);
				toggleViewDirection.setValidFocus(false);
				toggleAutoThinning.setValidFocus(true);
			} else if (toggleSimpleDraw.getValue() == Common.SIMPLE_DRAWING_R_L) { // 簡単描画が左右の場合、
				toggleViewDirection.setValidFocus(true);
				toggleAutoThinning.setIndex(Common.AUTO_THINNING_OFF);
				toggleAutoThinning.setValidFocus(false);
			}
			
		} catch (Throwable t) {
			throw t;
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
			
			// タイトルイメージ
			g.drawImage(barEngineSetting, 22, 100);
			g.drawImage(barDrawingParallaxSetting, 22, 257);
			
			// タイトル文字
			g.setColor(Graphics.getColorOfRGB(255, 216, 0));
			g.drawString("3Dエンジン設定", 33, 128);
			g.drawString("視差描画設定", 33, 285);
			
			// The labels are drawn in the same named colour as the window fill.
			g.setColor(Graphics.getColorOfName(7));
			
			// 設定ラベル
			g.drawString("エンジン設定", 35, 188);
			// The += inside each argument bumps y before each draw, so the labels land at 349,
			// 399, 449 and 499.
			int y = POS_Y_BASE_LINE_TEXT;
			g.drawString("立体視強度設定", 35, y);
			g.drawString("簡単描画設定", 35, y += DIFF_Y_COMPO);
			g.drawString(" -表示方向設定", 35, y += DIFF_Y_COMPO);
			g.drawString(" -自動間引き設定", 35, y += DIFF_Y_COMPO);
			
			
	        g.setColor(Graphics.getColorOfRGB(68, 160, 255));
	        // 説明の描画
	        String[] str = Util.splitLines(exText, '\n');
	        int count = 0;
	        if (str != null) {
	        	for (int i = 0; i < str.length; i++) {
	        		String[] str2 = Util.splitLines(str[i], 420);
	        		for (int j = 0; j < str2.length; j++) {
	        			g.drawString(str2[j], 30, 603 + (24 * count));
	        			count++;
	        		}
	        	}
	        }
			
		    // Components are drawn last, on top of the background and text.
		    cm.draw(g);
		
		} catch (Throwable t) {
			showErrorDialog("draw(Graphics g)", t);
		}
	}

	/* (非 Javadoc)
	 * @see com.docomostar.ui.Frame#receiveEvent(int, int)
	 */
	public void receiveEvent(int type, int param) {
		try {
			if (type == Display.KEY_PRESSED_EVENT) {
				// The manager handles the key first so that setToggleValue and setExplainsText see
				// the new value and focus.
				cm.processEvent(type, param);
				
				// フォーカス処理
				setToggleValue();
				
				// 説明文設定
				setExplainsText();
				
				
			} else if (type == Display.KEY_RELEASED_EVENT) {
				// Soft key 1 returns to the title without writing to SettingData. Released key
				// code 22 instead saves all toggle values and opens dialog 1.
				if (param == Display.KEY_SOFT1) {
					
					try {
						Main.transCanvas(new TitleCanvas(), this);
					} catch (Throwable t) {
						showDialog(1, SDialog.DIALOG_INFO, "Error at TitleCanvas()\n\n" + t.getClass() + ":" + t.getMessage());
					}
				} else if (param == 22) {
					// 決定処理
					updateSettingData();
					
					// ダイアログ「設定しました。を表示」
					showDialog(1, SDialog.DIALOG_INFO, "設定しました。");
				}
			}

			// Every event triggers a repaint, whether handled or not.
			repaint();
		} catch (Throwable t) {
			showErrorDialog("receiveEvent(int type, int param)", t);
		}
	}

	/* (非 Javadoc)
	 * @see DialogCanvas#dialogEvent(int, int)
	 */
	public void dialogEvent(int dialogNumber, int value) {
		try {
			// ダイアログ「設定しました。」を表示し、OKボタンを押したとき
			if (dialogNumber == 1 && value == SDialog.BUTTON_OK) {
				// Only OK on dialog 1 moves on. The error dialog shown when TitleCanvas fails also
				// uses number 1, so OK on it attempts the move again.
				try {
					// タイトルキャンバスへ
					Main.transCanvas(new TitleCanvas(), this);
				} catch (Throwable t) {
					showDialog(1, SDialog.DIALOG_INFO, "Error at TitleCanvas()\n\n" + t.getClass() + ":" + t.getMessage());
				}
			}
		} catch (Throwable t) {
			showErrorDialog("dialogEvent(int dialogNumber, int value)", t);
		}
	}
	
}
