// Stand-in for the phone platform (renderer: draws nothing).
package com.docomostar.opt.ui.eruption;

public interface GraphicsEruption {
	default void beginEruption() {}
	default void endEruption() {}
}
