/*
 * Control is a lazily created singleton that holds the game's tuning constants and enums, the
 * progress record of every map stage, scene switching, and saving and loading through the
 * "PREF_GJ" SharedPreferences. Stage progress lives in _mapRecordList. The constructor builds it,
 * loadGame refills it from preferences, saveMap writes it back, and sumbitHighScore reads it.
 * replaceScene records the active scene in curSceneType. saveGame then reads that field to decide
 * whether to snapshot the running match from the MainGameLogic singleton. loadGameSlot replays
 * that snapshot into the same singleton. Every preference method reaches the activity through
 * Director.sharedDirector(), so the Director must already have its activity when they run.
 */
package com.fenbenia.BugDefenseiDream;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Random;

import org.cocos2d.actions.Scheduler;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.types.CCColor3B;

public class Control {

    public static int TOTAL_CANNON_TYPE = 4;
    /**
     * ITEM_E is 4, the index just after the four cannon types. It matches CAN_USE_SQUASH, whose
     * ordinal is also 4, and TOTAL_ITEM_TYPE of 5 counts the four cannons plus that one extra
     * item.
     */
    public static int ITEM_E = TOTAL_CANNON_TYPE;
    public static int TOTAL_ITEM_TYPE = 5;
    public static int NUM_MAP = 3;
    public static int NUM_STAGE = 3;
    public static int NUM_SAVE_SLOT = 1;
    public static int NUM_HELP_PAGE = 6;
    public static int NUM_HOW_TO_PLAY_PAGE = 5;
    public static int SLOW_SEC_COUNT = 3;


    public static int DEFAULT_MONEY = 30;
    public static int DEFAULT_MAX_STAGE_MONEY = 300;
    public static float DEFAULT_TIMEDIFF = 6.0f;
    public static float MIN_DARK_TIME = 5.0f;
    public static float MAX_DARK_TIME = 10.0f;
    public static float DARK_COOLDOWN_TIME = 8.0f;

    public static int NUM_EXPLODE_LV1 = 3;
    public static int NUM_EXPLODE_LV2 = 5;
    public static int NUM_EXPLODE_LV3 = 7;
    /**
     * This is copied from NUM_EXPLODE_LV3 once, during static initialisation. Both fields are
     * non-final, so changing NUM_EXPLODE_LV3 at run time does not change this value.
     */
    public static int MAX_EXPLODE_COUNT = NUM_EXPLODE_LV3;

    public static float SQUASH_COOLDOWN_TIME = 30;
    public static float SQUASH_ACTIVE_TIME = 10;
    public static float SQUASH_DAMAGE = 50.0f;

    public static int COUNT_DOWN_CIRCLE_RADIUS = 30;
    public static float Zoom_Max_Distance = 450.0f;
    public static float Zoom_Min_Rate = 0.625f;
    public static float Zoom_Max_Rate = 1.2f;
    /**
     * This is computed once at class load as 1.2 - 0.625 = 0.575. Later changes to the two rates
     * do not update it.
     */
    public static float Zoom_Range = Zoom_Max_Rate - Zoom_Min_Rate;


    public static int Num_Row = 10; //Row X Col = Total Grid
    public static int Num_Column = 19;
    public static float Grid_Width = 40;
    public static float Grid_Height = 40;
    public static float Grid_X_Offset = 0;
    public static float Grid_Y_Offset = 73;

    public static int Max_Bug = 100;
    /**
     * One cannon per grid cell gives 10 * 19 = 190.
     */
    public static int Max_Canon = Num_Row * Num_Column;
    public static int CANNON_MAX_LEVEL = 3;
    public static int DEFAULT_MAX_HP = 25;
    public static float DEFAULT_ENDSTAGE_COUNTDOWN = 2;

    public static int Total_Collision_Group = 1;

    public static int BossData_csv = R.raw.data1;
    public static int BugData_csv = R.raw.data2;
    public static int CannonData_csv = R.raw.data3;
    public static int Map1Details_csv = R.raw.data4;
    public static int Map2Details_csv = R.raw.data5;
    public static int Map3Details_csv = R.raw.data6;
    public static int Map1_1_csv = R.raw.data7;
    public static int Map1_2_csv = R.raw.data8;
    public static int Map1_3_csv = R.raw.data9;
    public static int Map2_1_csv = R.raw.data10;
    public static int Map2_2_csv = R.raw.data11;
    public static int Map2_3_csv = R.raw.data12;
    public static int Map3_1_csv = R.raw.data13;
    public static int Map3_2_csv = R.raw.data14;
    public static int Map3_3_csv = R.raw.data15;
    public static int Map1_1_PathItems_csv = R.raw.data16;
    public static int Map1_2_PathItems_csv = R.raw.data17;
    public static int Map1_3_PathItems_csv = R.raw.data18;
    public static int Map2_1_PathItems_csv = R.raw.data19;
    public static int Map2_2_PathItems_csv = R.raw.data20;
    public static int Map2_3_PathItems_csv = R.raw.data21;
    public static int Map3_1_PathItems_csv = R.raw.data22;
    public static int Map3_2_PathItems_csv = R.raw.data23;
    public static int Map3_3_PathItems_csv = R.raw.data24;
    public static int Map1_1_WaveData_csv = R.raw.data25;
    public static int Map1_2_WaveData_csv = R.raw.data26;
    public static int Map1_3_WaveData_csv = R.raw.data27;
    public static int Map2_1_WaveData_csv = R.raw.data28;
    public static int Map2_2_WaveData_csv = R.raw.data29;
    public static int Map2_3_WaveData_csv = R.raw.data30;
    public static int Map3_1_WaveData_csv = R.raw.data31;
    public static int Map3_2_WaveData_csv = R.raw.data32;
    public static int Map3_3_WaveData_csv = R.raw.data33;

    public static int TOTAL_BOSS_TYPE = 4;
    public static int TOTAL_BUG_TYPE = 4;
    /**
     * Bosses take ordinals 0 to 3, so BUG_A, the first ordinary bug, has ordinal 4. This equals
     * TOTAL_BOSS_TYPE.
     */
    public static int NORMAL_BUG = BugType.BUG_A.ordinal();

    /**
     * MapRecord is an inner, non-static class, so each instance belongs to a Control. Its index
     * flattens the map and stage as NUM_STAGE * map + stage. For example, map 1, stage 2 gives 3 *
     * 1 + 2 = 5.
     */
    public class MapRecord {
        public int index;
        public boolean isOpen;
        public boolean isClear;
        public boolean isNewRecord;
        public int highScore;

        public MapRecord(int Index) {
            index = Index;
            isOpen = false;
            isClear = false;
            isNewRecord = false;
            highScore = 0;
        }
    }

    public enum BugType {
        BOSS_A,
        BOSS_B,
        BOSS_C,
        BOSS_D,
        BUG_A,
        BUG_B,
        BUG_C,
        BUG_D
    }

    /**
     * In the enums that end with a TOTAL_ entry, that entry's ordinal equals the number of entries
     * before it; here TOTAL_BUG_ABILITY_TYPE is 6.
     */
    public enum BugAbilityType {
        BUG_TYPE,
        BUG_MOVEMENT_TYPE,
        BUG_HP,
        BUG_SPEED,
        MONEY_EARN,
        SCORE_EARN,
        TOTAL_BUG_ABILITY_TYPE
    }

    public enum BugMovementType {
        BUG_MOVEMENT_GROUND,
        BUG_MOVEMENT_AIR,
        TOTAL_BUG_MOVEMENT_TYPE
    }

    public enum CannonType {
        CANNON_A, //Slipper
        CANNON_B, //Honey
        CANNON_C, //Insecticide
        CANNON_D, //Lazer
    }

    public enum CannonAbilityType {

        CANNON_TYPE,
        CANNON_LEVEL,
        CANNON_ATTACK_BUG_MOVEMENT_TYPE,
        CANNON_ATTACK_RANGE,
        CANNON_ATTACK_RATE,
        CANNON_ATTACK_AREA,
        CANNON_ATTACK_SLOW,
        CANNON_ATTACK_DAMAGE,
        CANNON_LASER_ATTACK,
        CANNON_COST,
        TOTAL_CANNON_ABILITY_TYPE
    }

    public enum CannonAttackBugMovementType {
        CANNON_CAN_ATTACK_GROUND,
        CANNON_CAN_ATTACK_AIR,
        CANNON_CAN_ATTACK_ALL,
        TOTAL_CANNON_ATTACK_TYPE
    }

    public enum MapCanUseCannon {
        CAN_USE_SLIPPERS,
        CAN_USE_HONEYGUN,
        CAN_USE_INSECTICIDE,
        CAN_USE_LASERGUN,
        CAN_USE_SQUASH,
        TOTAL_CAN_USE_CANNON
    }

    public enum PlayerState {
        Player_at_Menu,
        Player_at_MainGame
    }

    public enum SceneType {
        NoSceneType,
        LoadDefaultSceneType,
        MainMenuSceneType,
        MainGameSceneType,
        SelectCharacterSceneType,
        HelpSceneType,
        HighScoreSceneType,
        OptionSceneType,
        SelectStageSceneType,
        RankingSceneType,
        GameOverSceneType,
        EndStageSceneType,
        PauseLayerSceneType
    }

    public enum DirectionType {
        MOVE_RIGHT,
        MOVE_LEFT,
        MOVE_UP,
        MOVE_DOWN
    }

    /**
     * initData resets both of these to null and -1.
     */
    Scene nextScene;
    float nextSceneTimeLeft;
    /**
     * replaceScene writes this before it builds the new scene. Both saveGame overloads read it to
     * decide whether a match is in progress.
     */
    public SceneType curSceneType = SceneType.NoSceneType;
    /**
     * Only Player_at_MainGame makes pauseGame and resumeGame reach the Director. Any other value
     * leaves the Director untouched.
     */
    PlayerState playerState;
    boolean isPaused;
    Random _random = new Random();
    HashMap<String, Object> _gameData;
    HashMap<String, Object> _mapData;
    /**
     * This stays null until the first call to sharedGameControl. After that, the same instance is
     * returned.
     */
    private static Control sharedGameController = null;

    MapRecord[][] _mapRecordList;

    public static final String bannerName = "090503N_ADC.png";
    public static final boolean haveBanner = true;

    /**
     * The constructor fills the NUM_MAP by NUM_STAGE grid with closed, uncleared records that have
     * zero score. Only map 0, stage 0 starts open, so a new player can always enter one stage.
     */
    protected Control() {
        _mapRecordList = new MapRecord[NUM_MAP][NUM_STAGE];
        for (int i = 0; i < NUM_MAP; i++) {
            for (int j = 0; j < NUM_STAGE; j++) {
                _mapRecordList[i][j] = new MapRecord(NUM_STAGE * i + j);
                if (i == 0 && j == 0) {
                    _mapRecordList[i][j].isOpen = true;
                }
            }

        }
        curSceneType = SceneType.NoSceneType;
    }

    /**
     * There is no bounds check. A map index outside 0 to NUM_MAP-1, or a stage index outside 0 to
     * NUM_STAGE-1, throws ArrayIndexOutOfBoundsException.
     */
    public MapRecord getMapRecord(int MapIndex, int StageIndex) {
        return _mapRecordList[MapIndex][StageIndex];
    }

    /**
     * The first call constructs the instance, and every later call returns that same object. The
     * constructor is protected, so code outside the package and its subclasses reaches Control
     * through this method.
     */
    public static Control sharedGameControl() {

        if (sharedGameController == null) {
            sharedGameController = new Control();


        }
        return sharedGameController;
    }

    public static float ConvertDegreesToRadians(float degrees) {
        // The factor 0.0174532925 is π/180, so 90 degrees gives about 1.5708 radians.
        return degrees * 0.0174532925f;
    }

    public static float ConvertRadiansToDegrees(float radians) {
        // This divides by π and multiplies by 180, so π/2 radians gives 90 degrees.
        return radians / 3.14159265359f * 180.0f;
    }

    /**
     * Both bounds are inclusive: (3, 5) gives nextInt(3) + 3, so 3, 4 or 5. Max must be >= Min,
     * or nextInt throws IllegalArgumentException. Equal bounds always return Min.
     */
    public int getRandom(int Min, int Max) {
        return _random.nextInt((Max - Min) + 1) + Min;
    }

    /**
     * The result lies in 0 to Value-1. Value must be positive, or nextInt throws
     * IllegalArgumentException.
     */
    public int getRandom(int Value) {
        return _random.nextInt(Value);
    }


    public void schedule(String selector) {
        schedule(selector, 0);
    }

    /**
     * The selector is a method name on this Control, which the cocos2d Timer calls. The asserts
     * only run when assertions are enabled. The one-argument overload passes an interval of 0.
     */
    public void schedule(String selector, float interval) {
        assert (selector != null) : "Argument selector must be non-null";
        assert (interval >= 0) : "Argument interval must be positive";

        Scheduler.Timer timerSelector = new Scheduler.Timer(this, selector, interval);
        Scheduler.sharedScheduler().schedule(timerSelector);

    }

    public void initData() {
        nextScene = null;
        nextSceneTimeLeft = -1;
    }

    /**
     * saveMap writes four keys for each of the 9 records, 36 keys in all, named like "M_Open_1_2".
     * The high-score key has no underscore after its prefix, for example "M_HighScore1_2".
     * loadGame reads the same spelling, so any rename must change both methods together.
     */
    public void saveMap() {
        String MP_Name = "PREF_GJ";
        SharedPreferences settings = Director.sharedDirector()
                .getActivity().getSharedPreferences(MP_Name, 0);
        SharedPreferences.Editor editor = settings.edit();
        for (int i = 0; i < NUM_MAP; i++) {
            for (int j = 0; j < NUM_STAGE; j++) {
                editor
                        .putBoolean("M_Open_" + String.format("%d", i) + "_" + String.format("%d", j), _mapRecordList[i][j].isOpen);
                editor
                        .putBoolean("M_Clear_" + String.format("%d", i) + "_" + String.format("%d", j), _mapRecordList[i][j].isClear);
                editor.putBoolean("M_NewRecord_" + String.format("%d", i) + "_" + String.format("%d", j),
                        _mapRecordList[i][j].isNewRecord);
                editor.putInt("M_HighScore" + String.format("%d", i) + "_" + String.format("%d", j),
                        _mapRecordList[i][j].highScore);
            }
        }
        // commit writes synchronously and returns whether it succeeded, but that result is not
        // checked here.
        editor.commit();

    }

    /**
     * The flag passed here comes from curSceneType. The boolean overload checks curSceneType again
     * itself and never reads its argument.
     */
    public void saveGame() {
        if (curSceneType == SceneType.MainGameSceneType) {
            saveGame(true);
        } else {
            saveGame(false);
        }


    }

    public void saveGame(boolean MainGameSave) {
        String MP_Name = "PREF_GJ";
        SharedPreferences settings = Director.sharedDirector()
                .getActivity().getSharedPreferences(MP_Name, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Only during the main game is a full snapshot written. In any other scene, only
        // HaveSave=false is stored. Older snapshot keys stay in the file but are ignored, because
        // loadGameSlot and haveSaveGame both check HaveSave first.
        if (curSceneType == SceneType.MainGameSceneType) {
            MainGameLogic CurLogic = MainGameLogic.sharedMainGameLogic();

            if (SoundMgr.sharedSoundMgr().getIsSEOn()) {
                editor.putBoolean("SEOn", true);
            } else {
                editor.putBoolean("SEOn", false);
            }
            editor.putBoolean("HaveSave", true);
            editor.putInt("CurMap", CurLogic.curMap);
            editor.putInt("CurStage", CurLogic.curStage);
            editor.putInt("Money", CurLogic.money);
            editor.putInt("Score", CurLogic.score);
            editor.putInt("Wave", CurLogic.wave);
            editor.putFloat("CurLife", CurLogic.curLife);
            editor.putFloat("TotalLife", CurLogic.totalLife);

            editor.putFloat("Squash_Cooldown", CurLogic.Squash_Cooldown_Countdown);
            editor.putFloat("Squash_Active", CurLogic.Squash_Active_Countdown);
            editor.putBoolean("SquashIsActive", CurLogic.SquashIsActive);

            editor.putFloat("TurnOff_Countdown", CurLogic.TurnOff_Countdown);
            editor.putFloat("TurnOff_Cooldown", CurLogic.TurnOff_Cooldown);

            //Canon
            int CannonCount = CurLogic.getCannonCount();
            editor.putInt("C_Count", CannonCount);
            CannonLogic CurCannon;
            for (int i = 0; i < CannonCount; i++) {
                CurCannon = CurLogic.getCannon(i);
                // The type is stored by ordinal. Reordering CannonType would therefore change what
                // existing saved cannons load as.
                editor.putInt("C_Type_" + String.format("%d", i), CurCannon.Type.ordinal());
                editor.putInt("C_Level_" + String.format("%d", i), CurCannon.Level);
                editor.putInt("C_Row_" + String.format("%d", i), CurCannon.Row);
                editor.putInt("C_Col_" + String.format("%d", i), CurCannon.Col);
            }
            editor.commit();

        } else {
            editor.putBoolean("HaveSave", false);
            editor.commit();
        }
    }

    /**
     * This returns false when the key is missing, for example on first launch, or after a save
     * made outside the main game.
     */
    public boolean haveSaveGame() {
        SharedPreferences settings = Director.sharedDirector()
                .getActivity()
                .getSharedPreferences("PREF_GJ", 0);
        boolean HaveSave = settings.getBoolean("HaveSave", false);
        return HaveSave;
    }

    /**
     * loadGameSlot restores the snapshot into the MainGameLogic singleton, and a missing key falls
     * back to 0 or false. Cannons are rebuilt in their saved order by calling createCannon with
     * type ordinal, level, row and column.
     */
    public void loadGameSlot() {
        SharedPreferences settings = Director.sharedDirector()
                .getActivity()
                .getSharedPreferences("PREF_GJ", 0);
        boolean HaveSave = settings.getBoolean("HaveSave", false);
        if (HaveSave) {
            MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
            gameLogic.curMap = settings.getInt("CurMap", 0);
            gameLogic.curStage = settings.getInt("CurStage", 0);
            gameLogic.money = settings.getInt("Money", 0);
            gameLogic.score = settings.getInt("Score", 0);
            gameLogic.wave = settings.getInt("Wave", 0);
            gameLogic.curLife = settings.getFloat("CurLife", 0);
            gameLogic.totalLife = settings.getFloat("TotalLife", 0);
            gameLogic.Squash_Cooldown_Countdown = settings.getFloat("Squash_Cooldown", 0);
            gameLogic.Squash_Active_Countdown = settings.getFloat("Squash_Active", 0);
            gameLogic.TurnOff_Countdown = settings.getFloat("TurnOff_Countdown", 0);
            gameLogic.TurnOff_Cooldown = settings.getFloat("TurnOff_Cooldown", 0);
            gameLogic.SquashIsActive = settings.getBoolean("SquashIsActive", false);

            int CannonCount = settings.getInt("C_Count", 0);
            for (int i = 0; i < CannonCount; i++) {
                gameLogic.createCannon(settings.getInt("C_Type_" + String.format("%d", i), 0),
                        settings.getInt("C_Level_" + String.format("%d", i), 0), settings.getInt(
                                "C_Row_" + String.format("%d", i), 0), settings.getInt(
                                "C_Col_" + String.format("%d", i), 0));
            }
        }
    }

    /**
     * loadGame refills the stage records. Missing keys leave a record closed, uncleared, not new
     * and at zero score. After reading, map 0, stage 0 is forced open again, so even empty
     * preferences leave one playable stage.
     */
    public void loadGame() {
        String MP_Name = "PREF_GJ";
        SharedPreferences settings = Director.sharedDirector()
                .getActivity().getSharedPreferences(MP_Name, 0);
        for (int i = 0; i < NUM_MAP; i++) {
            for (int j = 0; j < NUM_STAGE; j++) {
                _mapRecordList[i][j].isOpen = settings.getBoolean("M_Open_" + String.format("%d", i)
                        + "_" + String.format("%d", j), false);
                _mapRecordList[i][j].isClear = settings.getBoolean("M_Clear_"
                        + String.format("%d", i) + "_" + String.format("%d", j), false);
                _mapRecordList[i][j].isNewRecord = settings.getBoolean("M_NewRecord_" + String.format("%d", i)
                        + "_" + String.format("%d", j), false);
                _mapRecordList[i][j].highScore = settings.getInt("M_HighScore" + String.format("%d", i)
                        + "_" + String.format("%d", j), 0);
                if (i == 0 && j == 0) {
                    _mapRecordList[i][j].isOpen = true;
                }
            }

        }
    }


    /**
     * curSceneType changes before the scene is built. A saveGame triggered during construction
     * therefore already sees the new type.
     */
    public void replaceScene(SceneType sceneType) {

        curSceneType = sceneType;
        Scene CurScene = null;
        switch (curSceneType) {
            case LoadDefaultSceneType: {
                CurScene = new LoadDefaultScene();

                break;

            }

            case MainMenuSceneType: {
                MainMenuLayer mainMenuLayer = new MainMenuLayer();
                CurScene = new CommonScene(mainMenuLayer);

                break;

            }

            case MainGameSceneType: {
                MainGameLayer mainGameLayer = new MainGameLayer();
                CurScene = new CommonScene(mainGameLayer);
                break;
            }

            case HelpSceneType: {
                HelpLayer helpLayer = new HelpLayer();
                CurScene = new CommonScene(helpLayer);
                break;
            }

            // The high-score and stage-select scenes share SelectStageLayer. They differ only in
            // whether showHighScore or showSelectStage is called after the scene wraps the layer.
            case HighScoreSceneType: {
                SelectStageLayer selectStageLayer = new SelectStageLayer();
                CurScene = new CommonScene(selectStageLayer);
                selectStageLayer.showHighScore();
                break;
            }

            case SelectStageSceneType: {
                SelectStageLayer selectStageLayer = new SelectStageLayer();

                CurScene = new CommonScene(selectStageLayer);

                selectStageLayer.showSelectStage();

                break;
            }

            case GameOverSceneType: {
                GameOverLayer gameOverLayer = new GameOverLayer();
                CurScene = new CommonScene(gameOverLayer);

                break;
            }

            case EndStageSceneType: {
                EndStageLayer endStageLayer = new EndStageLayer();
                CurScene = new CommonScene(endStageLayer);

                break;
            }

            case PauseLayerSceneType: {
                PauseLayer pauseLayer = new PauseLayer();
                CurScene = new CommonScene(pauseLayer);
                break;
            }

            // NoSceneType, SelectCharacterSceneType, OptionSceneType and RankingSceneType reach
            // this branch and leave CurScene null.
            default:
                break;
        }

        // With no running scene, the new scene starts directly and onSceneActive is called here.
        // Otherwise the Director switches to it through a 1.0-second fade through white (255, 255,
        // 255).
        if (Director.sharedDirector().runningScene() == null) {
            Director.sharedDirector().runWithScene(CurScene);
            CurScene.onSceneActive();
        } else {

            Director.sharedDirector().replaceScene(
                    FadeTransition.transition(1.0f, CurScene, new CCColor3B(255, 255, 255))
            );


        }
    }


    public void stopLoadingAnimation() {
    }

    public void startLoadingAnimation() {
    }

    /**
     * isPaused is set to true and then cleared again outside the main game. It therefore stays
     * true only when the Director was actually paused.
     */
    public void pauseGame() {
        isPaused = true;
        if (playerState == PlayerState.Player_at_MainGame) {
            Director.sharedDirector().pause();


        } else {
            isPaused = false;
        }
    }

    /**
     * resumeGame clears the flag in every state, but only resumes the Director during the main
     * game.
     */
    public void resumeGame() {
        isPaused = false;
        if (playerState == PlayerState.Player_at_MainGame) {
            Director.sharedDirector().resume();

        }
    }

    /**
     * Each stage that is open and has a positive high score is submitted under a 1-based board ID
     * with a trailing dot. For example, map index 0, stage index 1 gives "com.bugdefense.1-2.".
     * The dashboard is launched afterwards even if nothing was submitted.
     */
    public void sumbitHighScore() {
        for(int i =0; i < NUM_MAP ; ++i) {
            for(int j =0; j < NUM_STAGE; ++j) {
                int score = _mapRecordList[i][j].highScore;
                String boardID = String.format("com.bugdefense.%d-%d.", i + 1, j + 1);
                if(score > 0 && _mapRecordList[i][j].isOpen )
                    iDreamLogic.sharediDreamLogic().sumbitHighScore(score,boardID);
            }
        }
        iDreamLogic.sharediDreamLogic().launchDashboard();
    }

}
