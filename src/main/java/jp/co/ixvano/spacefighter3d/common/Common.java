/*
 * Holds game-wide constants and two static flags, and builds Object[][] option lists with an
 * Integer id in column 0 and a display label in column 1. Each option group pairs int ids with
 * private label strings. Its get…Name method maps an id back to that label, and its get…Data
 * method builds a fresh table of every id and label pair. An unknown id gives level 1's name for
 * levels and null in every other lookup. isShowInfo and isTimeUp are plain static state shared by
 * every caller, with no synchronization.
 */
package jp.co.ixvano.spacefighter3d.common;

import com.docomostar.opt.ui.stereoscope.StereoScope;

public class Common {

    /**
     * Three minutes expressed in seconds, so the value is 180.
     */
    public static final int TIME_LIMIT_SECOND = 3 * 60;

    public static final int KIND_MODEL_FIGHTER_BLACK = 0;
    public static final int KIND_MODEL_FIGHTER_RED = 1;
    public static final int KIND_MODEL_METEO = 2;
    public static final int KIND_MODEL_CAPSULE = 3;

    public static final int ENERGY_MAX = 10;

    /**
     * Public and mutable, so code can write it directly as well as through setShowInfo.
     */
    public static boolean isShowInfo = true;
    public static void setShowInfo(boolean b) {
        isShowInfo = b;
    }

    /**
     * Starts false and changes only through setTimeUp, so once set it stays set until a caller
     * clears it.
     */
    private static boolean isTimeUp = false;

    public static void setTimeUp(boolean b) {
        isTimeUp = b;
    }

    public static boolean isTimeUp() {
        return isTimeUp;
    }

    /**
     * Level ids are zero-based: GAME_LEVEL_1 is 0 and its label reads level 1.
     */
    public static final int GAME_LEVEL_1 = 0;
    public static final int GAME_LEVEL_2 = 1;
    public static final int GAME_LEVEL_3 = 2;
    public static final int GAME_LEVEL_4 = 3;
    public static final int GAME_LEVEL_5 = 4;
    public static final int GAME_LEVEL_6 = 5;
    public static final int GAME_LEVEL_7 = 6;
    public static final int GAME_LEVEL_8 = 7;
    public static final int GAME_LEVEL_9 = 8;
    public static final int GAME_LEVEL_10 = 9;
    private static final String GAME_LEVEL_NAME_1 = "レベル 1";
    private static final String GAME_LEVEL_NAME_2 = "レベル 2";
    private static final String GAME_LEVEL_NAME_3 = "レベル 3";
    private static final String GAME_LEVEL_NAME_4 = "レベル 4";
    private static final String GAME_LEVEL_NAME_5 = "レベル 5";
    private static final String GAME_LEVEL_NAME_6 = "レベル 6";
    private static final String GAME_LEVEL_NAME_7 = "レベル 7";
    private static final String GAME_LEVEL_NAME_8 = "レベル 8";
    private static final String GAME_LEVEL_NAME_9 = "レベル 9";
    private static final String GAME_LEVEL_NAME_10 = "レベル 10";

    /**
     * An id outside 0 to 9 falls back to the level 1 label rather than null, unlike the other name
     * lookups in this class.
     */
    public static String getGameLevelName(int gameLevel) {
        switch (gameLevel) {
        case GAME_LEVEL_1:
            return GAME_LEVEL_NAME_1;
        case GAME_LEVEL_2:
            return GAME_LEVEL_NAME_2;
        case GAME_LEVEL_3:
            return GAME_LEVEL_NAME_3;
        case GAME_LEVEL_4:
            return GAME_LEVEL_NAME_4;
        case GAME_LEVEL_5:
            return GAME_LEVEL_NAME_5;
        case GAME_LEVEL_6:
            return GAME_LEVEL_NAME_6;
        case GAME_LEVEL_7:
            return GAME_LEVEL_NAME_7;
        case GAME_LEVEL_8:
            return GAME_LEVEL_NAME_8;
        case GAME_LEVEL_9:
            return GAME_LEVEL_NAME_9;
        case GAME_LEVEL_10:
            return GAME_LEVEL_NAME_10;
        }

        return GAME_LEVEL_NAME_1;
    }

    /**
     * Builds one row per available level. A negative difficulty yields level 1 only, 9 or more
     * yields all ten, and any other value yields difficulty + 2 rows; for example, difficulty 3
     * gives levels 1 to 5 with ids 0 to 4.
     */
    public static Object[][] getGameLevelData(int gameDifficulty) {
        int len = 0;
        if (gameDifficulty < 0) {
            len = 1;
        }
        else if (gameDifficulty >= 9) {
            len = 10;
        }
        else {
            len = gameDifficulty + 2;
        }

        Object[][] data = new Object[len][2];
        for (int i = 0; i < data.length; i++) {
            // The row index doubles as the level id because the ids are zero-based and
            // consecutive.
            data[i][0] = new Integer(i);
            data[i][1] = getGameLevelName(i);
        }

        return data;
    }

    public static final int EFFECT_ANIME_DEFAULT_FRAME = 8;

    /**
     * Ten rows, one per level id. Each row holds three numbers: the first rises from 0 to 3, the
     * second rises from 1 to 10 and the third falls from 10 to 1 as the level climbs.
     */
    public static final int[][] GAME_OBJECT_NUM_TABLE =
         {{0, 1, 10}, {0, 2, 9}, {0, 3, 8}, {0, 4, 7}, {0, 5, 6},
          {1, 6, 5}, {1, 7, 4}, {2, 8, 3}, {2, 9, 2}, {3, 10, 1}
        };


    public static final int ENGINE_MASCOT_CAPSULE_V3 = 0;
    public static final int ENGINE_MASCOT_CAPSULE_V4 = 1;
    public static final int ENGINE_OPEN_GL_ES = 2;
    public static final int ENGINE_MASCOT_CAPSULE_ERUPTION = 3;
    private static final String ENGINE_NAME_MASCOT_CAPSULE_V3 = "V3";
    private static final String ENGINE_NAME_MASCOT_CAPSULE_V4 = "V4";
    private static final String ENGINE_NAME_OPEN_GL_ES = "Open GL/ES";
    private static final String ENGINE_NAME_MASCOT_CAPSULE_ERUPTION = "Eruption";

    /**
     * Returns null for any id outside 0 to 3.
     */
    public static String getEngineName(int engine) {
        switch ( engine ) {
        case ENGINE_MASCOT_CAPSULE_V3:
            return ENGINE_NAME_MASCOT_CAPSULE_V3;
        case ENGINE_MASCOT_CAPSULE_V4:
            return ENGINE_NAME_MASCOT_CAPSULE_V4;
        case ENGINE_OPEN_GL_ES:
            return ENGINE_NAME_OPEN_GL_ES;
        case ENGINE_MASCOT_CAPSULE_ERUPTION:
            return ENGINE_NAME_MASCOT_CAPSULE_ERUPTION;
        }
        return null;
    }

    /**
     * Builds a new array on every call with rows in id order, so a caller can change the result
     * without affecting later calls.
     */
    public static Object[][] getEngineData() {
        return new Object[][] { {new Integer(ENGINE_MASCOT_CAPSULE_V3), ENGINE_NAME_MASCOT_CAPSULE_V3 },
                                {new Integer(ENGINE_MASCOT_CAPSULE_V4), ENGINE_NAME_MASCOT_CAPSULE_V4 },
                                {new Integer(ENGINE_OPEN_GL_ES        ), ENGINE_NAME_OPEN_GL_ES         },
                                {new Integer(ENGINE_MASCOT_CAPSULE_ERUPTION), ENGINE_NAME_MASCOT_CAPSULE_ERUPTION },
        };
    }

    /**
     * The view-direction, auto-thinning and simple-drawing groups below share one pattern: two
     * ids, 0 and 1, a name lookup that returns null for any other id, and a data method that
     * builds a new two-row array.
     */
    public static final int STEREOSCOPIC_STYLE_VERTICAL = 0;
    public static final int STEREOSCOPIC_STYLE_HORIZONTAL = 1;
    private static final String VIEW_DIRECTION_NAME_VERTICAL = "縦方向";
    private static final String VIEW_DIRECTION_NAME_HORIZONTAL = "横方向";
    public static String getViewDirectionName(int direction) {
        switch ( direction ) {
        case STEREOSCOPIC_STYLE_VERTICAL:
            return VIEW_DIRECTION_NAME_VERTICAL;
        case STEREOSCOPIC_STYLE_HORIZONTAL:
            return VIEW_DIRECTION_NAME_HORIZONTAL;
        }
        return null;
    }
    public static Object[][] getViewDirectionData() {
        return new Object[][] { {new Integer(STEREOSCOPIC_STYLE_VERTICAL),  VIEW_DIRECTION_NAME_VERTICAL },
                                {new Integer(STEREOSCOPIC_STYLE_HORIZONTAL), VIEW_DIRECTION_NAME_HORIZONTAL },
        };
    }

    /**
     * ON is 0 and OFF is 1, so this is not a flag where 1 means enabled.
     */
    public static final int AUTO_THINNING_ON = 0;
    public static final int AUTO_THINNING_OFF = 1;
    private static final String AUTO_THINNING_NAME_ON = "ON";
    private static final String AUTO_THINNING_NAME_OFF = "OFF";
    public static String getAutoThinningName(int autoThinning) {
        switch ( autoThinning ) {
        case AUTO_THINNING_ON:
            return AUTO_THINNING_NAME_ON;
        case AUTO_THINNING_OFF:
            return AUTO_THINNING_NAME_OFF;
        }
        return null;
    }
    public static Object[][] getAutoThinningData() {
        return new Object[][] { {new Integer(AUTO_THINNING_ON),  AUTO_THINNING_NAME_ON },
                                {new Integer(AUTO_THINNING_OFF), AUTO_THINNING_NAME_OFF },
        };
    }


    public static final int SIMPLE_DRAWING_SIMPLE   = 0;
    public static final int SIMPLE_DRAWING_R_L  = 1;
    private static final String SIMPLE_DRAWING_NAME_SIMPLE  = "簡単";
    private static final String SIMPLE_DRAWING_NAME_R_L = "左右";
    public static String getSimpleDrawingName(int simpleDrawing) {
        switch ( simpleDrawing ) {
        case SIMPLE_DRAWING_SIMPLE:
            return SIMPLE_DRAWING_NAME_SIMPLE;
        case SIMPLE_DRAWING_R_L:
            return SIMPLE_DRAWING_NAME_R_L;
        }
        return null;
    }
    public static Object[][] getSimpleDrawingData() {
        return new Object[][] { {new Integer(SIMPLE_DRAWING_SIMPLE),  SIMPLE_DRAWING_NAME_SIMPLE },
                                {new Integer(SIMPLE_DRAWING_R_L), SIMPLE_DRAWING_NAME_R_L },
        };
    }

    /**
     * Builds one row for each intensity level from 0 up to and including the platform maximum,
     * labelled with the number itself; a maximum of 3 gives four rows, "0" to "3".
     */
    public static Object[][] getStereoscopicIntensityData() {
        int len = StereoScope.getMaxIntensityLevel() + 1;
        Object[][] data = new Object[len][2];
        for(int i = 0; i < len; i++) {
            data[i][0] = new Integer(i);
            data[i][1] = "" + i;
        }
        return data;
    }


}
