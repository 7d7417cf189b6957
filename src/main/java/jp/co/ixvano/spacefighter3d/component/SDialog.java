/*
 * One shared modal dialog. show stores a type and a message and makes the dialog visible. draw
 * paints the background, the buttons and the split message while it is visible. processEvent
 * routes keys to the OK button set or to the YES/NO set. select hides the dialog and returns the
 * chosen button. All state is static, so only one dialog exists, and show is ignored while it is
 * already showing.
 */
package jp.co.ixvano.spacefighter3d.component;

import com.docomostar.media.MediaImage;
import com.docomostar.media.MediaManager;
import com.docomostar.ui.Display;
import com.docomostar.ui.Font;
import com.docomostar.ui.Graphics;
import com.docomostar.ui.Image;

import jp.co.ixvano.spacefighter3d.util.Util;

public class SDialog extends Component {

    public static final int DIALOG_INFO = 0;
    public static final int DIALOG_YESNO = 3;

    /**
     * The button results are distinct bits (1, 4, 8), so a result can be tested against a mask.
     */
    public static final int BUTTON_OK = 1;
    public static final int BUTTON_YES = 4;
    public static final int BUTTON_NO = 8;

    private static final ComponentManager typeOk = new ComponentManager();
    private static final ComponentManager typeYesNo = new ComponentManager();

    private static final SButton ok = new SButton(SButton.TYPE_SETTING, 175, 630, "OK");
    private static final SButton yes = new SButton(SButton.TYPE_SETTING, 80, 630, "YES");
    private static final SButton no = new SButton(SButton.TYPE_SETTING, 271, 630, "NO");

    private static Image bg;

    private static int dialogType;
    private static String[] message;

    private static boolean view;

    private static SDialog dialog;

    static {
        // Set before the buttons are added. With rbFocus on, left/right and up/down all switch
        // between YES and NO, and add gives the first button in each manager focus: OK in one, YES
        // in the other.
        typeYesNo.setRbFocus(true);
        typeOk.add(ok);
        typeYesNo.add(yes);
        typeYesNo.add(no);

        try {
            MediaImage img = MediaManager.getImage("resource:///dialog.gif");
            img.use();
            bg = img.getImage();
        } catch (Exception e) {
            bg = null;
        }

        dialog = new SDialog();
        init();
    }

    private SDialog() {
    }

    public static SDialog getInstance() {
        return dialog;
    }

    private static void init() {
        // The manager's focus goes back to YES too, or the next dialog would move on from NO.
        if (no.isFocus()) {
            typeYesNo.processEvent(Display.KEY_PRESSED_EVENT, Display.KEY_UP);
        }
        yes.setFocus(true);
        no.setFocus(false);

        dialogType = DIALOG_INFO;
        message = new String[] { "" };
        view = false;
    }

    public void show(int type, String message) {
        if (isView()) {
            return;
        }
        SDialog.dialogType = type;
        // The message is split on newlines first; drawMessage then splits each piece again with a
        // limit of 360.
        SDialog.message =
            Util.splitLines(message, '\n');
        view = true;
    }

    public void draw(Graphics g) {
        if (view) {
            // The background is drawn first so the buttons and the text land on top of it.
            g.drawImage(bg, 40, 127);
            if (dialogType == DIALOG_INFO) {
                typeOk.draw(g);
            } else {
                typeYesNo.draw(g);
            }
            drawMessage(g);
        }
    }

    /**
     * Hides the dialog and reads which button has focus before init resets focus to YES, so this
     * order must not change.
     */
    public int select() {
        int result = 0;
        view = false;
        // A type other than DIALOG_INFO or DIALOG_YESNO returns 0, although draw and processEvent
        // treat such a type as YES/NO.
        if (dialogType == DIALOG_INFO) {
            result = BUTTON_OK;
        } else if (dialogType == DIALOG_YESNO) {
            if (yes.isFocus()) {
                result = BUTTON_YES;
            } else {
                result = BUTTON_NO;
            }
        }

        init();
        return result;
    }

    public boolean isView() {
        return view;
    }

    public void processEvent(int type, int keyId) {
        if (dialogType == DIALOG_INFO) {
            typeOk.processEvent(type, keyId);
        } else {
            typeYesNo.processEvent(type, keyId);
        }
    }

    private void drawMessage(Graphics g) {
        if (message == null || message.length == 0) {
            return;
        }

        int x = 60;
        // The first line's baseline sits one line height below a point 20 pixels under the
        // background's top edge at y 127.
        int y = 127 + 20 + Font.getDefaultFont().getHeight();
        for (int i = 0; i < message.length; i++) {
            String[] lines =
                Util.splitLines(message[i], 360);
            for (int j = 0; j < lines.length; j++) {
                g.drawString(lines[j], x, y);
                y += Font.getDefaultFont().getHeight();
            }
        }
    }

}
