/*
 * Stereoscopic canvas that paints the subclass content and then the shared SDialog singleton when
 * it is visible, inside g.lock and g.unlock guarded by a private lock object. While the dialog is
 * visible, key events go to it, and releasing SELECT passes the dialog's selection and the number
 * saved by showDialog to dialogEvent. Otherwise events go to receiveEvent. Failures in painting or
 * event handling are shown as an error dialog over the current content.
 */
package jp.co.ixvano.spacefighter3d.canvas;

import com.docomostar.opt.ui.stereoscope.StereoscopicCanvas;
import com.docomostar.ui.Display;
import com.docomostar.ui.Graphics;

import jp.co.ixvano.spacefighter3d.common.Common;
import jp.co.ixvano.spacefighter3d.common.SettingData;
import jp.co.ixvano.spacefighter3d.component.SDialog;

public abstract class SDialogCanvas extends StereoscopicCanvas {
	public static final int DIALOG_NUMBER_ERROR = -1;

	/**
	 * Remembers which dialog is open so that dialogEvent can tell subclasses which one was
	 * confirmed.
	 */
	private int dialogNumber;

	private Object lockObj = new Object();

	public SDialogCanvas() {
		// Passes true to StereoscopicCanvas only when the stored auto-thinning setting equals
		// Common.AUTO_THINNING_ON; the setting is read once, at construction.
		super(SettingData.getAutoThinning() == Common.AUTO_THINNING_ON);
	}

	public final void paint(Graphics g) {
		try {
			synchronized (lockObj) {
				g.lock();
				draw(g);
				if (SDialog.getInstance().isView()){
					SDialog.getInstance().draw(g);
				}
				g.unlock(true);
			}
		} catch (Throwable t) {
			showErrorDialog("SDialogCanvas#paint()", t);
		}
	}

	public final void processEvent(final int type, final int param) {
		try {
			if (SDialog.getInstance().isView()) {
				if (type == Display.KEY_PRESSED_EVENT) {
					SDialog.getInstance().processEvent(type, param);
				} else if (type == Display.KEY_RELEASED_EVENT
					&& param == Display.KEY_SELECT) {
					int result = SDialog.getInstance().select();
					dialogEvent(dialogNumber, result);
				}
				// Repaints after each event while the dialog is up, so key moves and dismissal
				// appear at once.
				this.repaint();
			} else {
				receiveEvent(type, param);
			}
		} catch (Throwable t) {
			showErrorDialog("SDialogCanvas#processEvent()", t);
		}
	}

	public final void showDialog(int number, int dialogType, String message) {
		dialogNumber = number;
		SDialog.getInstance().show(dialogType, message);
		this.repaint();
	}

	/**
	 * Receives the saved dialog number and the SDialog.select() result; it does nothing unless
	 * overridden.
	 */
	void dialogEvent(final int dialogNumber, final int result) {
	}

	public void showErrorDialog(final String methodName, final Throwable t) {
		try {
			if (methodName == null) {
				throw new IllegalArgumentException("メソッド名がnullです");
			}
			this.showDialog(DIALOG_NUMBER_ERROR, SDialog.DIALOG_INFO
				, new StringBuffer().append("ERROR\n\n")
				.append(this.getClass()).append("#")
				.append(methodName).append("\n\n")
				.append(t.getClass()).append(":")
				.append(t.getMessage()).toString());
		} catch (Throwable e) {
			// Reached when building the error dialog fails, including for a null method name; the
			// failure is only printed to standard output.
			System.out.println(this.getClass() + "#" + "showErrorDialog(final String method, final Throwable t)");
			System.out.println("Error Class:" + e.getClass() + " Message:" + e.getMessage());
		}
	}

	public final boolean isViewDialog() {
		return SDialog.getInstance().isView();
	}

	public abstract void draw(final Graphics screen);
	public abstract void receiveEvent(final int type, final int param);
}
