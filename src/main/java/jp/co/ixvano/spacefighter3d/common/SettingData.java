/*
 * Holds the current game settings as static state, seeded once when the class loads from the
 * stored difficulty and from the platform's stereoscopic intensity. The getters and setters read
 * and write the fields directly with no range checks. Only setBinocularVision also passes its
 * value to the platform, which keeps the stored value and the platform setting in step.
 */
package jp.co.ixvano.spacefighter3d.common;

import com.docomostar.opt.ui.stereoscope.StereoScope;

import jp.co.ixvano.spacefighter3d.util.IOUtil;

public class SettingData {

    private static int gameLevel;
    private static int engine;
    private static int viewDirection;
    private static int autoThinning;
    private static int simpleDrawing;
    private static int binocularVision;
    /**
     * Starts true and changes only through setValidEngineSet.
     */
    private static boolean validEngineSet;

    static {
        // Maps the stored difficulty to a level id: below 0 gives level 1, 9 or more gives level
        // 10, and otherwise the id is difficulty + 1. For example, difficulty 3 becomes id 4
        // (level 5), the highest level that Common.getGameLevelData lists for that difficulty.
        if (IOUtil.readGameDifficulty() < 0) {
            gameLevel = Common.GAME_LEVEL_1;
        }
        else if (IOUtil.readGameDifficulty() >= 9) {
            gameLevel = Common.GAME_LEVEL_10;
        }
        else {
            gameLevel = IOUtil.readGameDifficulty() + 1;
        }
        engine = Common.ENGINE_MASCOT_CAPSULE_V4;
        viewDirection = Common.STEREOSCOPIC_STYLE_VERTICAL;
        autoThinning = Common.AUTO_THINNING_ON;
        simpleDrawing = Common.SIMPLE_DRAWING_SIMPLE;
        // Starts from the intensity the platform already holds rather than from a fixed default.
        binocularVision = StereoScope.getStereoscopicIntensity();
        validEngineSet = true;
    }

    public static int getGameLevel() {
        return gameLevel;
    }

    public static void setGameLevel(int gameLevel) {
        SettingData.gameLevel = gameLevel;
    }

    public static int getEngine() {
        return engine;
    }

    public static void setEngine(int engine) {
        SettingData.engine = engine;
    }

    public static int getViewDirection() {
        return viewDirection;
    }

    public static void setViewDirection(int viewDirection) {
        SettingData.viewDirection = viewDirection;
    }

    public static int getAutoThinning() {
        return autoThinning;
    }

    public static void setAutoThinning(int autoThinning) {
        SettingData.autoThinning = autoThinning;
    }

    public static int getSimpleDrawing() {
        return simpleDrawing;
    }

    public static void setSimpleDrawing(int simpleDrawing) {
        SettingData.simpleDrawing = simpleDrawing;
    }

    public static int getBinocularVision() {
        return binocularVision;
    }

    public static void setBinocularVision(int binocularVision) {
        SettingData.binocularVision = binocularVision;
        StereoScope.setStereoscopicIntensity(SettingData.binocularVision);
    }

    public static boolean isValidEngineSet() {
        return validEngineSet;
    }

    public static void setValidEngineSet(boolean validEngine) {
        SettingData.validEngineSet = validEngine;
    }

}
