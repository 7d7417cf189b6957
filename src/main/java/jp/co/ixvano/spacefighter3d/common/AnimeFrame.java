/*
 * Advances a key-frame index through a table of durations, one frame per anime() call, and parks
 * it at -1 once the last entry has run out.
 */
package jp.co.ixvano.spacefighter3d.common;

public class AnimeFrame {
    private static final int END_OF_ANIME = -1;

    public int[] table = null;

    public int frame = 0;
    public int keyFrame = 0;

    public AnimeFrame(int[] table) {
        this.table = table;
    }

    public void anime() {
        if (keyFrame == END_OF_ANIME) return;
        frame++;
        // The test is strict less-than, so a table value of 2 moves on only at the third call.
        if (table[keyFrame] < frame) {
            frame = 0;
            keyFrame++;
            if (keyFrame > table.length - 1) {
                keyFrame = END_OF_ANIME;
            }
        }
    }

    public int getKeyFrame() {
        return keyFrame;
    }

}
