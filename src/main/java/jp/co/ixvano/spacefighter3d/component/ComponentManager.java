/*
 * Keeps an ordered list of components and the index of the focused one. Up and down keys move
 * focus, as do left and right when rbFocus is set, and other key presses go to the focused
 * component. The first component added gets focus. Focus moves wrap around the list and skip
 * components whose validFocus is false, and focus stays where it is when no other component
 * qualifies. add, draw, refresh and the focus helpers catch any Throwable and print it, so their
 * errors show up only on standard output.
 */
package jp.co.ixvano.spacefighter3d.component;

import com.docomostar.ui.Display;
import com.docomostar.ui.Graphics;

import java.util.Enumeration;
import java.util.Vector;

public class ComponentManager {

    private Vector components;
    private int focusCompIndex;
    /**
     * When true, left and right keys move focus the same way down and up do.
     */
    private boolean rbFocus;

    public ComponentManager() {
        components = new Vector();
        focusCompIndex = 0;
        rbFocus = false;
    }

    public void add(final Component component) {
        try {
            components.addElement(component);
            // Only the first component is given focus here, which matches focusCompIndex starting
            // at 0.
            if (components.size() == 1) {
                component.setFocus(true);
            }
        } catch (Throwable t) {
            System.out.println(getClass() + "#add(final Component component)");
            System.out.println(t.getClass() + ":" + t.getMessage());
        }
    }

    public void draw(final Graphics g) {
        try {
            for (Enumeration e = components.elements(); e.hasMoreElements();) {
                Component component = (Component) e.nextElement();
                component.draw(g);
            }
        } catch (Throwable t) {
            System.out.println(getClass() +
                "#draw(final Graphics g)");
            System.out.println(t.getClass() + ":" + t.getMessage());
        }
    }

    /**
     * Scans forward from the slot after nowFocusIndex, wrapping to 0, and returns the first
     * focusable index. With 3 components and index 2 it checks 0 and then 1, and it returns
     * nowFocusIndex when neither qualifies.
     */
    private int getNextFocusIndex(final int nowFocusIndex) {
        try {
            for (int i = nowFocusIndex + 1; i != nowFocusIndex; i++) {
                if (i > components.size() - 1) {
                    i = 0;
                }
                // This check is needed because the wrap has just reset i after the loop test ran;
                // with a single component, i wraps to 0 and the scan stops at once.
                if (i == nowFocusIndex) {
                    break;
                }
                if (((Component) components.elementAt(i)).isValidFocus()) {
                    return i;
                }
            }
        } catch (Throwable t) {
            System.out.println(getClass() +
                "#getNextFocusIndex(final int nowFocusIndex)");
            System.out.println(t.getClass() + ":" + t.getMessage());
            return nowFocusIndex;
        }
        return nowFocusIndex;
    }

    /**
     * Mirror of getNextFocusIndex: it scans backward and wraps to the last index.
     */
    private int getPrevFocusIndex(final int nowFocusIndex) {
        try {
            for (int i = nowFocusIndex - 1; i != nowFocusIndex; i--) {
                if (i < 0) {
                    i = components.size() - 1;
                }
                if (i == nowFocusIndex) {
                    break;
                }
                if (((Component) components.elementAt(i)).isValidFocus()) {
                    return i;
                }
            }
        } catch (Throwable t) {
            System.out.println(getClass() +
                "#getPrevFocusIndex(final int nowFocusIndex)");
            System.out.println(t.getClass() + ":" + t.getMessage());
            return nowFocusIndex;
        }
        return nowFocusIndex;
    }

    /**
     * Synchronized so that clearing the old focus, setting the new one and updating the index
     * happen as one step against the other synchronized focus move.
     */
    private synchronized void focusNext() {
        try {
            int nextFocusIndex = getNextFocusIndex(focusCompIndex);
            // No other component can take focus, so the current one keeps it.
            if (nextFocusIndex == focusCompIndex) {
                return;
            }
            ((Component) components.elementAt(focusCompIndex)).setFocus(false);
            ((Component) components.elementAt(nextFocusIndex)).setFocus(true);
            focusCompIndex = nextFocusIndex;
        } catch (Throwable t) {
            System.out.println(getClass() + "#focusNext()");
            System.out.println(t.getClass() + ":" + t.getMessage());
        }
    }

    private synchronized void focusPrev() {
        try {
            int prevFocusIndex = getPrevFocusIndex(focusCompIndex);
            if (prevFocusIndex == focusCompIndex) {
                return;
            }
            ((Component) components.elementAt(focusCompIndex)).setFocus(false);
            ((Component) components.elementAt(prevFocusIndex)).setFocus(true);
            focusCompIndex = prevFocusIndex;
        } catch (Throwable t) {
            System.out.println(getClass() + "#focusPrev()");
            System.out.println(t.getClass() + ":" + t.getMessage());
        }
    }

    // type 0 is a key press; keys 19/18 move focus forward, 17/16 backward
    public void processEvent(int type, int keyId) {
        // Only key presses act; releases and other event types are dropped.
        if (type == Display.KEY_PRESSED_EVENT) {
            if (keyId == Display.KEY_DOWN) {
                focusNext();
            } else if (keyId == Display.KEY_UP) {
                focusPrev();
            } else {
                // With rbFocus on, left and right also move focus, and every other key is
                // swallowed rather than passed to the component.
                if (isRbFocus()) {
                    if (keyId == Display.KEY_RIGHT) {
                        focusNext();
                    } else if (keyId == Display.KEY_LEFT) {
                        focusPrev();
                    }
                } else {
                    ((Component) components.elementAt(focusCompIndex)).processEvent(type, keyId);
                }
            }

        }
    }

    public boolean isRbFocus() {
        return rbFocus;
    }

    public void setRbFocus(boolean rbFocus) {
        this.rbFocus = rbFocus;
    }

    /**
     * Throws an index error when the list is empty, because focusCompIndex is 0 even then.
     */
    public Component getFocusComponent() {
        return (Component) components.elementAt(focusCompIndex);
    }

    /**
     * Moves focus on when the focused component has lost validFocus; if no other component
     * qualifies, focus stays on it.
     */
    public void refresh() {
        try {
            Component component = getFocusComponent();
            if (!component.isValidFocus()) {
                focusNext();
            }
        } catch (Throwable t) {
            System.out.println(getClass() + "#refresh()");
            System.out.println(t.getClass() + ":" + t.getMessage());
        }
    }

}
