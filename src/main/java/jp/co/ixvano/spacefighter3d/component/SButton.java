/*
 * Image button that draws one of two loaded images depending on whether it has focus, with
 * optional label text centred over it. The type selects both the image pair and the label font.
 * The constructor takes the button's width and height from the focused image after loading it.
 */
package jp.co.ixvano.spacefighter3d.component;

import com.docomostar.media.MediaImage;
import com.docomostar.media.MediaManager;
import com.docomostar.ui.Font;
import com.docomostar.ui.Graphics;
import com.docomostar.ui.Image;

public class SButton extends Component {

    public static final int TYPE_TOP = 0;
    public static final int TYPE_SETTING = 1;

    private Image buttonFocus;
    private Image buttonUnFocus;
    private String buttonText;
    private int type;

    public SButton(int type, int posX, int posY) {
        // Empty text means no label is drawn.
        this(type, posX, posY, "");
    }

    public SButton(int type, int posX, int posY, String text) {
        super(posX, posY, 0, 0);
        this.type = type;
        this.buttonText = text;

        setButtonImage();

        width = buttonFocus.getWidth();
        height = buttonFocus.getHeight();

    }

    /**
     * Loads the unfocused and focused images for the type from resources, putting each MediaImage
     * in use before getImage reads it. A type other than TYPE_TOP or TYPE_SETTING loads nothing.
     */
    private void setButtonImage() {
        try {
            MediaImage img = null;
            switch (type) {
            case TYPE_TOP:
                img = MediaManager.getImage("resource:///btn_top.gif");
                img.use();
                buttonUnFocus = img.getImage();
    
                img = MediaManager.getImage("resource:///btn_top_focus.gif");
                img.use();
                buttonFocus = img.getImage();
                break;

            case TYPE_SETTING:
                img = MediaManager.getImage("resource:///btn_set.gif");
                img.use();
                buttonUnFocus = img.getImage();
    
                img = MediaManager.getImage("resource:///btn_set_focus.gif");
                img.use();
                buttonFocus = img.getImage();
                break;
            }
        } catch(Exception e) {
        }
    }

    void draw(Graphics g) {
        if (isFocus()) {
            g.drawImage(buttonFocus, posX, posY);
        } else {
            g.drawImage(buttonUnFocus, posX, posY);
        }
        if (buttonText != null && !buttonText.equals("")) {
            Font font;
            // TYPE_TOP labels get their own font; every other type uses the default font.
            if ( type == TYPE_TOP ) {
                font = Font.getFont(1880096768, 30);
            }
            else {
                font = Font.getDefaultFont();
            }
            g.setFont(font);
            // Centres the text's bounding box horizontally: a 100-pixel button with 40-pixel text
            // starts the text 30 pixels in.
            int tx = posX + (width - font.getBBoxWidth(buttonText)) / 2;
            // drawString takes a baseline y, so the box height is added back after centring, minus
            // 2 pixels. For example, a button height of 40 and a text box of 20 give posY + 10 +
            // 20 - 2 = posY + 28.
            int ty = posY + (height - font.getBBoxHeight(buttonText)) / 2 +
                font.getBBoxHeight(buttonText) - 2;
            g.setColor(Graphics.getColorOfRGB( 238, 238, 238 ));
            g.drawString(buttonText, tx, ty);
            // Restores the default font so later drawing on this Graphics is not left in the label
            // font.
            g.setFont(Font.getDefaultFont());
        }
    }
}
