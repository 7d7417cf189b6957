/*
 * Blank canvas that only shows an informational SDialog with the given number and message. When
 * that dialog is confirmed it moves to a new TitleCanvas, and it terminates the application if
 * that transition throws.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import com.docomostar.StarApplication;
import com.docomostar.ui.Graphics;

import jp.co.ixvano.spacefighter3d.app.Main;
import jp.co.ixvano.spacefighter3d.component.SDialog;

public class GameDialogCanvas extends DialogCanvas {

	public static final int DIALOG_NUMBER_TIMEUP = 1;
	public static final int DIALOG_NUMBER_GAME_OVER = 2;

	public GameDialogCanvas(final int dialogNumber, final String message) {
		this.showDialog(dialogNumber, SDialog.DIALOG_INFO, message);
	}

	public void draw(Graphics screen) {
	}

	public void receiveEvent(int type, int param) {
	}

	/**
	 * Ignores both arguments, so confirming any dialog leads back to the title screen.
	 */
	void dialogEvent(final int dialogNumber, final int result) {
		try {
			Main.transCanvas(new TitleCanvas(), this);
		} catch (Throwable t) {
			System.out.println("dialogEvent(int dialogNumber, int value):" + t.toString());
			StarApplication.getThisStarApplication().terminate();
		}
	}
}
