/*
 * Plays whole stages through the UI to check stage select, the high-score screen, the 1-1
 * tutorial, wave spawning and payouts, map 3's darkness, the end-of-stage and game-over screens,
 * and continuing a save. State is shared through the Control, MainGameLogic and GameDataControl
 * singletons and the shared preferences, which the tests both set and read back. The helpers chain
 * together: toSelect reaches the carousel, playStage11 enters 1-1 and clears its tutorial, buy
 * drags a cannon onto a cell that groundBeside finds, and clear or loseAll run frames in 0.05 s
 * steps until the stage ends.
 */
package com.fenbenia.BugDefenseiDream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.idreamsky.gamecenter.Contender;
import com.idreamsky.gamecenter.DGC;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Stage select, high scores, waves, darkness, stage end, continue. */
@RunWith(RobolectricTestRunner.class)
public class StageFlowTest {

    @Test
    public void stageSelectScrollsWithinItsEndsReportsRankingAndStartsOnlyOpenStages() {
        GameDriver game = MenuTest.toMenu();
        Control control = Control.sharedGameControl();
        // 1-1 has 420 and 1-2 is opened with 77. 1-3 has 99 but stays closed, so the ranking tap
        // reports only the first two.
        control.getMapRecord(0, 0).highScore = 420;
        control.getMapRecord(0, 1).isOpen = true;
        control.getMapRecord(0, 1).highScore = 77;
        control.getMapRecord(0, 2).highScore = 99;
        SelectStageLayer select = toSelect(game, GameDriver.layer(MainMenuLayer.class).btnStart);
        // A two-point drag scrolls nothing and leaves 1-1 at the centre.
        game.down(42, 137);
        game.move(44, 138);
        game.up(44, 138);
        assertCentre(select, 0, "1:1");
        ShadowLog.clear();
        game.tap(select.btnWorldRanking);
        assertEquals("[reportScore 420 com.bugdefense.1-1., reportScore 77 com.bugdefense.1-2., showDashboard, "
                + "onDashboardAppear]", dgc(""));

        // Scrolling back from the first stage stays at index 0. At the far end, 7 steps from index
        // 2 would reach 9, but the centre stops at 8 (3:3); 7 steps back then give 1.
        scroll(game, -1);
        assertCentre(select, 0, "1:1");
        scroll(game, 2);
        assertCentre(select, 2, "1:3");
        // 1-3 is closed, so tapping it leaves the same carousel in place even after 2.5 s.
        game.tap(select.imgMap[2]);
        game.run(2.5f);
        assertSame("a locked stage starts nothing", select, GameDriver.layer(SelectStageLayer.class));
        scroll(game, 7);
        assertCentre(select, 8, "3:3");
        scroll(game, -7);
        assertCentre(select, 1, "1:2");

        // Tapping the open 1-2 runs a zoom and fade on its effect image: at 0.5 s the scale is
        // above 1.1 and the opacity below 200. After 1.7 s more, the game scene runs map 1 stage
        // 2.
        game.tap(select.imgMap[1]);
        game.run(0.5f);
        CocosNode effect = select.imgMapForSelectEffect[1];
        assertTrue("zooms and fades", effect.isVisible() && effect.getScale() > 1.1f && effect.getOpacity() < 200);
        game.run(1.7f);
        assertNotNull(GameDriver.layer(MainGameLayer.class));
        assertEquals(1, logic().curMap);
        assertEquals(2, logic().curStage);
        // Outside 1-1, play begins at once with _isGameProcessing already true.
        assertTrue("no tutorial outside 1-1", logic()._isGameProcessing);
    }

    @Test
    public void theHighScoreScreenShowsTheSumOfAllHighScoresAndNewRecords() {
        GameDriver game = MenuTest.toMenu();
        int sum = 0;
        // Every second slot i = 0,2,4,6,8 is opened as map i/3, stage i%3 with score 100 + 7i; for
        // example, i=4 is the second map's second stage with 128. The sum is 100+114+128+142+156 =
        // 640.
        for (int i = 0; i < Control.NUM_MAP * Control.NUM_STAGE; i += 2) {
            Control.MapRecord record = Control.sharedGameControl().getMapRecord(i / 3, i % 3);
            record.isOpen = true;
            record.highScore = 100 + 7 * i;
            sum += record.highScore;
        }
        // Slot 2 is flagged as a new record and shows the badge. Slot 4's badge image is null even
        // though that stage is open with a score.
        Control.sharedGameControl().getMapRecord(0, 2).isNewRecord = true;
        SelectStageLayer scores = toSelect(game, GameDriver.layer(MainMenuLayer.class).btnHighScore);
        assertTrue(scores.imgTotalScore.isVisible() && !scores.imgSelectStage.isVisible());
        assertEquals(sum, scores.TotalScore);
        assertEquals(String.valueOf(sum), scores.lblTotalScore.getString());
        assertTrue(scores.imgNewRecord[2].isVisible());
        assertNull(scores.imgNewRecord[4]);
    }

    @Test
    public void onStage11TheTutorialsFifthTapStartsTheGame() {
        GameDriver game = MenuTest.toMenu();
        game.tap(toSelect(game, GameDriver.layer(MainMenuLayer.class).btnStart).imgMap[0]);
        game.run(2.2f);
        HowToPlayLayer tutorial = GameDriver.layer(MainGameLayer.class).howToPlayLayer;
        // Four taps reach the fifth tutorial page without starting play. The fifth tap hides the
        // tutorial and starts the game, and within DEFAULT_TIMEDIFF plus 0.2 s the first bug is
        // out.
        for (int i = 0; i < 4; i++) {
            game.tap(tutorial.imgTutorial);
            game.run(0.2f);
        }
        assertTrue(tutorial.isVisible() && tutorial.imgTutorial5.isVisible());
        assertFalse(logic()._isGameProcessing);
        game.tap(tutorial.imgTutorial);
        assertFalse(tutorial.isVisible());
        assertTrue(logic()._isGameProcessing);
        game.run(Control.DEFAULT_TIMEDIFF + 0.2f);
        assertFalse("bugs come", logic().BugList.isEmpty());
    }

    @Test
    public void aWaveSpawnsWalksIsShotPaysCostsLivesThenBanksTheBonusAndSaves() {
        GameDriver game = playStage11();
        MainGameLogic logic = logic();
        // Spawn times are measured with SystemClock.uptimeMillis from this start. The 200000 ms
        // limit ends the loop if wave 1 never finishes.
        long start = SystemClock.uptimeMillis();
        int money = logic.money - cost();
        // One cannon of type 0 beside path cell 3 costs cost(), which leaves money.
        buy(game, groundBeside(3));
        assertEquals(money, logic.money);

        List<BugLogic> seen = new ArrayList<BugLogic>();
        List<Long> spawned = new ArrayList<Long>();
        while (logic.wave == 1 && SystemClock.uptimeMillis() - start < 200000) {
            game.run(0.05f);
            // A bug is recorded the first frame it is seen in wave 1, so seen lists the wave's
            // bugs in spawn order. On every frame, each bug must stand on a path cell.
            for (BugLogic bug : logic.BugList) {
                if (logic.wave == 1 && !seen.contains(bug)) {
                    seen.add(bug);
                    spawned.add(SystemClock.uptimeMillis() - start);
                }
                CCPoint cell = logic.getColRowByPosition(bug.pos);
                assertTrue("bugs keep to the path", logic.getMapGrid((int) cell.y, (int) cell.x) > 0);
            }
        }
        List<GameDataControl.WaveInfo> wave = data().getWaveData(1, 1, 1);
        assertEquals(wave.size(), seen.size());
        int earned = 0, scored = 0, escaped = 0;
        for (int i = 0; i < wave.size(); i++) {
            BugLogic bug = seen.get(i);
            assertEquals(wave.get(i).type, bug.Type.ordinal());
            // The first bug comes DEFAULT_TIMEDIFF after the start, and each later one comes its
            // own row's timeDiff after the bug before it, within 0.1 s.
            float gap = i == 0 ? Control.DEFAULT_TIMEDIFF : wave.get(i).timeDiff;
            assertEquals(gap, (spawned.get(i) - (i == 0 ? 0 : spawned.get(i - 1))) / 1000f, 0.1f);
            // A bug with HP left escaped and cost one life. A dead one paid its money and score,
            // taken from the boss table for types below NORMAL_BUG and from the bug table
            // otherwise.
            escaped += bug.CurrentHP > 0 ? 1 : 0;
            earned += bug.CurrentHP > 0 ? 0 : earn(bug, Control.BugAbilityType.MONEY_EARN);
            scored += bug.CurrentHP > 0 ? 0 : earn(bug, Control.BugAbilityType.SCORE_EARN);
        }
        assertTrue("the cannon kills some and lets some through", earned > 0 && escaped > 0);
        assertEquals(money + earned, logic.money);
        assertEquals(logic.totalLife - escaped, logic.curLife, 0.001f);
        // At the wave's end the money left is added to the score as a bonus: kills worth 40 with
        // 120 money left give 160. The bonus label shows that money, the wave label reads 02, and
        // the save holds wave 2 and the score.
        assertEquals("kills plus the money as bonus", scored + logic.money, logic.score);
        assertEquals(String.valueOf(logic.money), logic.mainGameLayer.lblBonus.getString());
        assertEquals(2, logic.wave);
        assertEquals("02", logic.mainGameLayer.lblWave.getString());
        assertTrue(prefs().getBoolean("HaveSave", false));
        assertEquals(2, prefs().getInt("Wave", 0));
        assertEquals(logic.score, prefs().getInt("Score", 0));
    }

    @Test
    public void map3DarkensInRandomSpellsThatShowTheBugsEyes() {
        GameDriver game = MenuTest.toMenu();
        Control.sharedGameControl().getMapRecord(2, 0).isOpen = true;
        SelectStageLayer select = toSelect(game, GameDriver.layer(MainMenuLayer.class).btnStart);
        scroll(game, 6);
        game.tap(select.imgMap[6]);
        game.run(2.2f);
        MainGameLayer layer = GameDriver.layer(MainGameLayer.class);
        assertEquals(3, logic().curMap);
        final boolean[] roll = { false };
        // nextInt(1000) returns 0 while roll is set and 999 otherwise; other bounds draw from a
        // Random seeded with 7. The assertions below expect a draw of 0 to bring darkness on and
        // 999 to hold it off.
        Control.sharedGameControl()._random = new Random(7) {
            public int nextInt(int bound) {
                return bound == 1000 ? (roll[0] ? 0 : 999) : super.nextInt(bound);
            }
        };

        // After the cooldown plus a second of draws of 999 it stays light. One frame drawing 0
        // starts a spell whose length lies between MIN_DARK_TIME (less 0.1) and MAX_DARK_TIME.
        game.run(Control.DARK_COOLDOWN_TIME + 1);
        assertDark(layer, false);
        roll[0] = true;
        game.run(0.05f);
        roll[0] = false;
        float spell = logic().TurnOff_Countdown;
        assertTrue(spell >= Control.MIN_DARK_TIME - 0.1f && spell <= Control.MAX_DARK_TIME);
        assertDark(layer, true);
        // Half a second before the spell ends it is still dark, and 0.1 s after it is light. With
        // the roll forced again, darkness returns only once the full cooldown has passed, not 0.5
        // s before it.
        game.run(spell - 0.5f);
        assertDark(layer, true);
        game.run(0.6f);
        assertDark(layer, false);
        roll[0] = true;
        game.run(Control.DARK_COOLDOWN_TIME - 0.5f);
        assertDark(layer, false);
        game.run(0.6f);
        assertDark(layer, true);
    }

    @Test
    public void clearingStage11RecordsOpens12SavesSubmitsShowsTheScoreAndOkGoesToStageSelect() {
        GameDriver game = playStage11();
        ShadowLog.clear();
        // The end overlay appears DEFAULT_ENDSTAGE_COUNTDOWN seconds (±0.2) after the last wave's
        // last bug is gone.
        assertEquals(Control.DEFAULT_ENDSTAGE_COUNTDOWN, clear(game), 0.2f);
        int score = logic().score;
        Control.MapRecord record = Control.sharedGameControl().getMapRecord(0, 0);
        // Clearing marks 1-1 as clear with a new record and its high score, and opens 1-2. These
        // are saved under M_Clear_0_0, M_Open_0_1 and M_HighScore0_0, and the score is reported
        // before the dashboard opens.
        assertTrue(record.isClear && record.isNewRecord);
        assertEquals(score, record.highScore);
        assertTrue(Control.sharedGameControl().getMapRecord(0, 1).isOpen);
        assertTrue(prefs().getBoolean("M_Clear_0_0", false) && prefs().getBoolean("M_Open_0_1", false));
        assertEquals(score, prefs().getInt("M_HighScore0_0", 0));
        assertEquals("[reportScore " + score + " com.bugdefense.1-1., showDashboard, onDashboardAppear]", dgc(""));
        EndStageLayer end = logic().mainGameLayer.endStageLayer;
        assertEquals(String.valueOf(score), end.lblScore.getString());

        // OK goes to stage select, where 1-2 now has its select effect and 1-1 shows the score.
        game.tap(end.btnOK);
        game.run(1.1f);
        SelectStageLayer select = GameDriver.layer(SelectStageLayer.class);
        assertNotNull("1-2 is open", select.imgMapForSelectEffect[1]);
        assertEquals(String.valueOf(score), select.lblStageScore[0].getString());
    }

    @Test
    public void aChallengeSendsItsScoreOnceAndOkGoesToTheMenuWhileTheBackKeyGoesToStageSelect() {
        GameDriver game = MenuTest.toMenu();
        // The 1-1 challenge is started through the SDK callbacks with the params from
        // onChallengeCreate.
        DGC.getDelegate().onChallengeStart("com.bugdefense.challenge1-1", new Contender(),
                DGC.getDelegate().onChallengeCreate("com.bugdefense.challenge1-1"));
        game.run(1.2f);
        tutorial(game);
        ShadowLog.clear();
        clear(game);
        String sent = "[finishChallenge " + logic().score + "]";
        // Exactly one finishChallenge line carrying the score is logged, and OK then returns to
        // the menu.
        assertEquals(sent, dgc("finishChallenge"));
        game.tap(logic().mainGameLayer.endStageLayer.btnOK);
        game.run(1.1f);
        assertNotNull(GameDriver.layer(MainMenuLayer.class));

        game.tap(toSelect(game, GameDriver.layer(MainMenuLayer.class).btnStart).imgMap[0]);
        game.run(2.2f);
        tutorial(game);
        clear(game);
        // Clearing a normal 1-1 adds no finishChallenge line, and back from its end screen leads
        // to stage select.
        assertEquals("a normal game sends none", sent, dgc("finishChallenge"));
        game.activity.onBackPressed();
        game.run(1.1f);
        assertNotNull(GameDriver.layer(SelectStageLayer.class));
    }

    @Test
    public void losingEveryLifeSubmitsAndShowsGameOverWhoseContinueRestartsAndQuitLeaves() {
        GameDriver game = playStage11();
        Control.sharedGameControl().getMapRecord(0, 0).highScore = 420;
        ShadowLog.clear();
        GameOverLayer over = loseAll(game);
        // The stored 420 is what gets reported on game over.
        assertEquals("[reportScore 420 com.bugdefense.1-1., showDashboard, onDashboardAppear]", dgc(""));
        // For about a second the bugs image rises between -202 and 68 with both buttons hidden. By
        // 1.1 s it rests at 68 and both buttons show.
        game.run(0.5f);
        assertTrue(over.imgBugs.getPositionY() > -202 && over.imgBugs.getPositionY() < 68);
        assertFalse(over.btnContinue.isVisible() || over.btnQuit.isVisible());
        game.run(0.6f);
        assertEquals(68f, over.imgBugs.getPositionY(), 0.01f);
        assertTrue(over.btnContinue.isVisible() && over.btnQuit.isVisible());

        game.tap(over.btnContinue);
        game.run(1.1f);
        assertNotNull(GameDriver.layer(MainGameLayer.class));
        // Continue restarts 1-1 at wave 1 with score 0, DEFAULT_MONEY and full life. The second
        // loss then quits to the menu.
        assertEquals("1-1 wave 1 score 0 money " + Control.DEFAULT_MONEY + " life " + logic().totalLife, state());
        tutorial(game);
        over = loseAll(game);
        game.run(1.1f);
        game.tap(over.btnQuit);
        game.run(1.1f);
        assertNotNull(GameDriver.layer(MainMenuLayer.class));
    }

    @Test
    public void aGameSavedAtAWaveEndContinuesFromTheMenu() {
        GameDriver game = playStage11();
        MainGameLogic logic = logic();
        // Money for exactly two cannons, beside path cells 3 and 8. Running until wave 2 saves the
        // game at the wave's end.
        logic.money = cost() * 2;
        buy(game, groundBeside(3));
        buy(game, groundBeside(8));
        while (logic.wave == 1) {
            game.run(0.05f);
        }
        String state = state();
        // The old activity is paused before the menu is reached afresh.
        game.controller.pause();

        game = MenuTest.toMenu();
        MainMenuLayer menu = GameDriver.layer(MainMenuLayer.class);
        game.run(3.5f);
        // With a save, continue rises to 100. Continuing restores the same state text, and each
        // cannon is back in its cell's placedCannon and attached to the map.
        assertEquals(100f, menu.continueNode.getPositionY(), 0.01f);
        game.tap(menu.btnContinue);
        game.run(1.1f);
        assertNotNull(GameDriver.layer(MainGameLayer.class));
        assertEquals(state, state());
        for (CannonLogic cannon : logic().CannonList) {
            assertSame(cannon, logic().MapGridArray[cannon.Row][cannon.Col].placedCannon);
            assertNotNull("drawn on the map", cannon.displayLayer.rootNode.parent);
        }
    }

    // ---- helpers

    static MainGameLogic logic() { return MainGameLogic.sharedMainGameLogic(); }

    static GameDataControl data() { return GameDataControl.SharedGameDataControl(); }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREF_GJ", Context.MODE_PRIVATE);
    }

    static int cost() {
        // The level-1 cost of cannon type 0, the type every helper buys.
        return (int) data().getCannonData(0, Control.CannonAbilityType.CANNON_COST.ordinal(), 1);
    }

    static int earn(BugLogic bug, Control.BugAbilityType what) {
        int type = bug.Type.ordinal();
        // Boss types sit below NORMAL_BUG in the enum, and their payouts come from the boss table.
        return (int) (type < Control.NORMAL_BUG ? data().getBossData(type, what.ordinal()) : data().getBugData(type, what.ordinal()));
    }

    /** The game-center calls logged since ShadowLog.clear() that start with the prefix. */
    static String dgc(String prefix) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DGC")) {
            if (item.msg.startsWith(prefix)) {
                lines.add(item.msg);
            }
        }
        return lines.toString();
    }

    static String state() {
        MainGameLogic logic = logic();
        // Puts map-stage, wave, score, money, life and each cannon's type, level and cell on one
        // line, so two game states compare as strings.
        String text = logic.curMap + "-" + logic.curStage + " wave " + logic.wave + " score " + logic.score
                + " money " + logic.money + " life " + logic.curLife;
        for (CannonLogic cannon : logic.CannonList) {
            text += ", " + cannon.Type + " L" + cannon.Level + " at " + cannon.Row + "," + cannon.Col;
        }
        return text;
    }

    /** From the menu (buttons still rising) through one of its buttons to the carousel. */
    static SelectStageLayer toSelect(GameDriver game, CocosNode button) {
        game.run(3.5f);
        game.tap(button);
        game.run(1.1f);
        return GameDriver.layer(SelectStageLayer.class);
    }

    /** Drags the carousel by whole stages: positive steps bring the next stages in. */
    static void scroll(GameDriver game, int steps) {
        for (int i = 0; i < Math.abs(steps); i++) {
            // Each step is a 180-point horizontal drag at y 145, from x 330 to 150 to go forward
            // and the reverse to go back, with 0.6 s to settle.
            game.drag(steps > 0 ? 330 : 150, 145, steps > 0 ? 150 : 330, 145);
            game.run(0.6f);
        }
    }

    static void assertCentre(SelectStageLayer select, int index, String label) {
        assertEquals(index, select.curCentreIndex);
        assertEquals(label, select.lblStage.getString());
    }

    static void tutorial(GameDriver game) {
        HowToPlayLayer pages = logic().mainGameLayer.howToPlayLayer;
        // NUM_HOW_TO_PLAY_PAGE taps step through every page, and the last one starts play.
        for (int i = 0; i < Control.NUM_HOW_TO_PLAY_PAGE; i++) {
            game.tap(pages.imgTutorial);
        }
        assertTrue(logic()._isGameProcessing);
    }

    /** A fresh start, Start, stage 1-1 at the centre and its tutorial: the game runs. */
    static GameDriver playStage11() {
        GameDriver game = MenuTest.toMenu();
        // imgMap[0] is 1-1, which sits at the centre when the carousel opens.
        game.tap(toSelect(game, GameDriver.layer(MainMenuLayer.class).btnStart).imgMap[0]);
        game.run(2.2f);
        tutorial(game);
        return game;
    }

    /** A free ground cell beside the path cell numbered index from the start. */
    static int[] groundBeside(int index) {
        MainGameLogic logic = logic();
        // Finds the path cell with that index and returns, as {row, col}, its first neighbour that
        // is ground (grid 0) and takes a cannon. Neighbours are tried below, above, right, then
        // left.
        for (int r = 0; r < Control.Num_Row; r++) {
            for (int c = 0; c < Control.Num_Column; c++) {
                for (int[] d : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } }) {
                    if (logic.getMapGridIndex(r, c) == index && logic.getMapGrid(r, c) > 0
                            && logic.getMapGrid(r + d[0], c + d[1]) == 0
                            && logic.getMapGridCanPlaceCannon(r + d[0], c + d[1])) {
                        return new int[] { r + d[0], c + d[1] };
                    }
                }
            }
        }
        throw new AssertionError("no ground beside path cell " + index);
    }

    /** Drags the slipper icon so that the cannon lands on the cell, 80 points above the finger. */
    static void buy(GameDriver game, int[] cell) {
        MainGameLayer layer = logic().mainGameLayer;
        // The cell centre is converted to screen coordinates; the drag ends 80 points lower so the
        // cannon lands on the cell.
        CCPoint to = layer.getScreenPositionOnBG(logic().getCentrePositionByColRow(cell[0], cell[1]));
        float[] from = GameDriver.at(layer.imgCannon[0]);
        game.drag(from[0], from[1], to.x, to.y - 80);
        game.run(0.6f);
        assertNotNull(logic().MapGridArray[cell[0]][cell[1]].placedCannon);
    }

    /** Six slippers beside the path, then play to the end-stage overlay: seconds after the last bug. */
    static float clear(GameDriver game) {
        MainGameLogic logic = logic();
        // Money for six cannons, placed beside path cells 2, 4, 6, 8, 10 and 12.
        logic.money = cost() * 6;
        for (int i = 2; i < 14; i += 2) {
            buy(game, groundBeside(i));
        }
        long last = 0, limit = SystemClock.uptimeMillis() + 300000;
        while (!logic.mainGameLayer.endStageLayer.isVisible() && SystemClock.uptimeMillis() < limit) {
            game.run(0.05f);
            // last is stamped once: on the first frame of the final wave with no bug on the field
            // and none left to spawn. The seconds returned run from then until the overlay shows,
            // and the loop gives up after 300000 ms.
            if (last == 0 && logic.wave == data().getStageWaveCount(1, 1) && logic.BugList.isEmpty()
                    && logic.curWaveBugIndex >= logic.WaveBugList.size()) {
                last = SystemClock.uptimeMillis();
            }
        }
        assertTrue("the stage is cleared", logic.mainGameLayer.endStageLayer.isVisible());
        return (SystemClock.uptimeMillis() - last) / 1000f;
    }

    /** Lets the bugs through until the game-over screen runs. */
    static GameOverLayer loseAll(GameDriver game) {
        // Stops once a GameOverLayer exists, or after 400000 ms.
        long limit = SystemClock.uptimeMillis() + 400000;
        while (GameDriver.layer(GameOverLayer.class) == null && SystemClock.uptimeMillis() < limit) {
            game.run(0.05f);
        }
        assertTrue(logic().curLife <= 0);
        return GameDriver.layer(GameOverLayer.class);
    }

    static void assertDark(MainGameLayer layer, boolean dark) {
        // Dark means a positive TurnOff_Countdown, the colour overlay shown, and every bug's eyes
        // shown. At least one bug must be on the field for the eye check to mean anything.
        assertEquals(dark, logic().TurnOff_Countdown > 0);
        assertEquals(dark, layer.imgColorBG.isVisible());
        assertFalse(logic().BugList.isEmpty());
        for (BugLogic bug : logic().BugList) {
            assertEquals(dark, bug.displayLayer.imgBugEyes.isVisible());
        }
    }
}
