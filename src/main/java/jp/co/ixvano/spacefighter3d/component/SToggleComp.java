/*
 * Draws a fixed-size 183×23 left/right selector. Its table rows pair an Integer value in column 0
 * with a display String in column 1. Left and right key presses cycle the selected row, and
 * getValue returns that row's Integer. The row position selectTextIndex is the only mutable state,
 * and setIndex, processEvent, draw and getValue all share it. The four arrow images load once into
 * static fields when the class initializes, and a failed load leaves that field null.
 */
package jp.co.ixvano.spacefighter3d.component;

import com.docomostar.media.MediaImage;
import com.docomostar.media.MediaManager;
import com.docomostar.ui.Display;
import com.docomostar.ui.Font;
import com.docomostar.ui.Graphics;
import com.docomostar.ui.Image;

/**
 * トグル要素
 * 例 ＜ ストーリーモード →
 *
 */
public class SToggleComp extends Component{

	//右矢印フォーカス時
	private static final Image BTN_RIGHT_FOCUS = getImage("btn_right_focus.gif");
	//右矢印非フォーカス時
	private static final Image BTN_RIGHT_UNFOCUS = getImage("btn_right.gif");
	//左矢印フォーカス時
	private static final Image BTN_LEFT_FOCUS = getImage("btn_left_focus.gif");
	//左矢印非フォーカス時
	private static final Image BTN_LEFT_UNFOCUS = getImage("btn_left.gif");
	//インデックスとテキストの配列 index,text
	private Object[][] textTable;
	//選択されたテキストのインデックス
	private int selectTextIndex;


	/**
	 * コンストラクター
	 * @param posx
	 * @param posy
	 * @param table
	 */
	public SToggleComp(int posx,int posy,Object[][] table){
		// Fixed bounds: draw right-aligns the right arrow against this width and centres the text
		// inside it.
		super(posx,posy,183,23);
		// The table is kept by reference, not copied. Each row must hold an Integer at [0] and a
		// String at [1], because getValue and getSelectText cast them.
		this.textTable = table;
		this.selectTextIndex = 0;
	}


	/**
	 * インデックス値をてこでセット<br>
	 * コンストラクターで値設定を想定しているため<br>
	 * 値固定で使うケースの場合使用しない
	 * @param value インデックス値
	 */
	public void setIndex(int value){
		// Searches by stored value, not by position: with rows {{3,"A"},{7,"B"}}, setIndex(7)
		// selects row 1. The first matching row wins, and if no row matches the selection stays as
		// it was.
		for(int j=0;j<textTable.length;j++){
			if(((Integer)textTable[j][0]).intValue()==value){
				this.selectTextIndex = j;
				break;
			}
		}
		return ;
	}

	 //画像読み込み処理
    private static Image getImage(String str)
    {

        Image img = null;
        try {
            MediaImage im = MediaManager.getImage("resource:///"+ str);
            im.use();
            img = im.getImage();
        } catch (Exception e) {
            img = null;
        }

        return img;
    }

    private String getSelectText(){
    	// An empty table gives null, which makes draw skip the text entirely.
    	if(this.textTable.length==0){
   		 return null;
    	}
    	return (String) this.textTable[selectTextIndex][1];
    }

    /**
     * 現在の値を取得
     * @return 選択中のインデックス値
     */
    public int getValue(){
    	// Needs a non-empty table, because it reads column 0 of the current row directly.
    	return ((Integer)textTable[selectTextIndex][0]).intValue();
    }

    void draw(Graphics g)
    {

    	if (isFocus()) {
    		g.drawImage(BTN_LEFT_FOCUS, posX, posY);
            // Subtracting the image width puts the right arrow's right edge exactly at posX +
            // width.
            g.drawImage(BTN_RIGHT_FOCUS, (posX + width) - BTN_RIGHT_FOCUS.getWidth(), posY);
        }
        else {
        	g.drawImage(BTN_LEFT_UNFOCUS, posX, posY);
        	g.drawImage(BTN_RIGHT_UNFOCUS, (posX + width) - BTN_RIGHT_UNFOCUS.getWidth(), posY);
        }

        String text = getSelectText();
        if (text!=null) {
            // Colour depends on isValidFocus first and then on focus, so a row that cannot take
            // focus keeps the fixed named colour even while focused.
            if (!isValidFocus()) {
                g.setColor(Graphics.getColorOfName(8));
            }
            else {
                if (isFocus())
                    g.setColor(Graphics.getColorOfRGB(255, 216, 0));
                else
                    g.setColor(Graphics.getColorOfRGB(238, 238, 238));
            }
            int textWidth = Font.getDefaultFont().stringWidth(text);
            // Centres horizontally, so a 183-wide box and an 83-pixel string start the text 50
            // pixels right of posX.
            g.drawString(text, posX + (width - textWidth) / 2, posY + 21);
        }

    }

	/*
	 * (非 Javadoc)
	 * @see jp.co.ixvano.spacefighter3d.component.Component#processEvent(int, int)
	 */
	public void processEvent(int type, int keyId)
    {

        // Only key presses are handled. KEY_RIGHT moves right and KEY_LEFT moves left, wrapping at both
        // ends, e.g. with 3 rows, right from 2 goes to 0.
        if (type == Display.KEY_PRESSED_EVENT)
        {
            switch (keyId)
            {
            case Display.KEY_RIGHT://右
            	selectTextIndex++;
            	if(selectTextIndex > textTable.length-1){
            		selectTextIndex = 0;
            	}
                break;
            case Display.KEY_LEFT://左
            	selectTextIndex--;
            	if(selectTextIndex < 0){
            		selectTextIndex = textTable.length-1;
            	}
            	break;
            }
        }
    }
}
