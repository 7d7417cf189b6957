/*
 * Keeps the results of the last game in static fields: setGameEndValue records time, mission count
 * and energy together, and the getters return them until init zeroes them again.
 */
package jp.co.ixvano.spacefighter3d.common;

public class PlayData {

    public static final int MISSION_FAIL = 0;
    public static final int MISSION_CLEAR = 1;
    /**
     * Indexed by MISSION_FAIL and MISSION_CLEAR to get the matching label.
     */
    public static final String[] STR_MISSION = {"Fail", "Clear"};

    private static long playTime;
    private static int mission;
    private static int energy;

    static {
        init();
    }

    private PlayData() {
    }

    public static void init() {
        playTime = 0l;
        mission = 0;
        energy = 0;
    }

    public static void setGameEndValue(long time, int missionCount, int energyCount) {
        playTime = time;
        mission = missionCount;
        energy = energyCount;
    }

    public static long getPlayTime() {
        return playTime;
    }

    public static int getMission() {
        return mission;
    }

    public static int getEnergy() {
        return energy;
    }

}
