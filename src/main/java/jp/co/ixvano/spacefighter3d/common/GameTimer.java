package jp.co.ixvano.spacefighter3d.common;

public class GameTimer {
    private long start;
    private long now;

    public void start(long startTimeMillis) {
        this.start = startTimeMillis;
    }

    public void update(long nowTimeMillis) {
        this.now = nowTimeMillis;
    }

    /**
     * Until update is called, now keeps its previous value (0 at first), so the result can be
     * negative.
     */
    public long getTime() {
        return now - start;
    }

    public int getTimeSecond() {
        // Truncates toward zero: 1999 ms gives 1.
        return (int)(getTime() / 1000);
    }


}
