/*
 * Entry point that shows a new TitleCanvas when the application starts; transCanvas makes a given
 * frame current after setting its background to black.
 */
package jp.co.ixvano.spacefighter3d.app;

import com.docomostar.StarApplication;
import com.docomostar.ui.Display;
import com.docomostar.ui.Frame;
import com.docomostar.ui.Graphics;

import jp.co.ixvano.spacefighter3d.canvas.TitleCanvas;

public class Main extends StarApplication {
	public Main() {
	}

	public void started(final int startType) {

		Display.setCurrent(new TitleCanvas());
	}

	public static final void transCanvas(final Frame next, final Frame previous) throws Throwable {
		next.setBackground(Graphics.getColorOfName(Graphics.BLACK));
		Display.setCurrent(next);
	}
}
