package jp.co.ixvano.spacefighter3d.common;

public class GameTimer {
    private long start;
    private long now;

    public void start(long startTimeMillis) {
        this.start = startTimeMillis;
        this.now = startTimeMillis;
    }

    public void update(long nowTimeMillis) {
        this.now = nowTimeMillis;
    }

    /**
     * 0 from start until the first update, so a frame drawn before the game loop's first update
     * shows 0:00.
     */
    public long getTime() {
        return now - start;
    }

    public int getTimeSecond() {
        // Truncates toward zero: 1999 ms gives 1.
        return (int)(getTime() / 1000);
    }


}
