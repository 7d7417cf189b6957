/*
 * Base class for focusable widgets. It stores a rectangle and two flags: validFocus says whether
 * focus may land on the widget, and focus says whether it currently has focus. Subclasses
 * implement draw and may override processEvent, whose default ignores every key.
 */
package jp.co.ixvano.spacefighter3d.component;

import com.docomostar.ui.Graphics;

public abstract class Component {

    protected int posX;
    protected int posY;
    protected int width;
    protected int height;

    protected boolean validFocus = true;
    protected boolean focus =false;

    public Component() {
    }

    public Component(int x, int y, int w, int h) {
        this();

        posX = x;
        posY = y;
        width = w;
        height = h;
    }

    abstract void draw(Graphics g);

    public boolean isValidFocus() {
        return validFocus;
    }

    public void setValidFocus(boolean available) {
        this.validFocus = available;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    void processEvent(int type, int keyId) {
    }

}
