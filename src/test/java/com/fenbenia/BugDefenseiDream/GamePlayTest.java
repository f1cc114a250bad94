/*
 * Plays stages through MainActivity with GameDriver. It checks buying, upgrading and selling
 * cannons, the timed squash power, the limits of map panning and pinch zoom, the play and quit
 * buttons with the pause overlay, and the back key. Helpers reach a stage from the menu by opening
 * its record and dragging the stage select. They convert map cells to screen points through the
 * game node's current transform, and pick cells by whether a cannon can be placed. Tests read
 * MainGameLogic's shared fields, and sometimes set them (money) to reach a state quickly.
 */
package com.fenbenia.BugDefenseiDream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Buying, upgrading and selling cannons, the squash power, zoom and pan, pause and the back key in
 * the game, played through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

    /** Menu Start, stage select scrolled by drags to the stage, a tap on the centre card. */
    private static GameDriver toGame(int map, int stage) {
        // Waits 3.5 seconds on the menu before tapping Start.
        GameDriver game = MenuTest.toMenu();
        game.run(3.5f);
        // Opens the stage record directly, so a stage can be reached without clearing the ones
        // before it. The parameters are 1-based and the record is 0-based.
        Control.sharedGameControl().getMapRecord(map - 1, stage - 1).isOpen = true;
        game.tap(GameDriver.layer(MainMenuLayer.class).btnStart);
        game.run(1.1f);
        // Each leftward drag of 100 points is expected to advance the selection one stage. For map
        // 1 stage 2 the loop runs 0 * NUM_STAGE + 1 = 1 time.
        for (int i = 0; i < (map - 1) * Control.NUM_STAGE + stage - 1; i++) {
            game.drag(300, 145, 200, 145);
            game.run(0.6f);
        }
        // The centre card is at (240, 145), on the row the drags run along.
        game.tap(240, 145);
        game.run(2.2f);
        // Confirms that the game layer is running and that the logic holds the requested map and
        // stage.
        assertNotNull(GameDriver.layer(MainGameLayer.class));
        assertEquals(map, logic().curMap);
        assertEquals(stage, logic().curStage);
        return game;
    }

    /** Stage 1-1 with its five tutorial pages tapped away, so the game runs. */
    private static GameDriver play() {
        GameDriver game = toGame(1, 1);
        // One centre tap for each of the five tutorial pages; after the last one the game must be
        // processing.
        for (int i = 0; i < 5; i++) {
            game.tap(240, 160);
        }
        assertTrue(logic()._isGameProcessing);
        return game;
    }

    private static MainGameLogic logic() {
        return MainGameLogic.sharedMainGameLogic();
    }

    private static int cost(int type, int level) {
        // The cost value from the cannon data table for this type and level. The upgrade test
        // treats the difference between two levels as the level-up price.
        return (int) GameDataControl.SharedGameDataControl().getCannonData(type,
                Control.CannonAbilityType.CANNON_COST.ordinal(), level);
    }

    /** Where the cell is on the screen. */
    private static float[] cell(MainGameLayer layer, int row, int col) {
        // Gives row before col, in this helper's order. The centre is in the game node's space, so
        // converting it to world space applies the current pan and zoom.
        CCPoint centre = logic().getCentrePositionByColRow(row, col);
        CCPoint p = layer._gameNode.convertToWorldSpace(centre.x, centre.y);
        return new float[] { p.x, p.y };
    }

    /** Drags item icon `type` to the finger place that puts it on the cell (80 above the finger). */
    private static void dropItem(GameDriver game, MainGameLayer layer, int type, int[] rowCol) {
        float[] from = GameDriver.at(layer.imgCannon[type]);
        float[] to = cell(layer, rowCol[0], rowCol[1]);
        // Drops 80 points below the cell, scaled by zoom, because the dragged icon shows that far
        // above the finger. At zoom 1.5 the offset is 120.
        game.drag(from[0], from[1], to[0], to[1] - 80 * logic().zoomRate);
    }

    /** The n-th cell, from the bottom left, of the kind asked for among those a drag can reach. */
    private static int[] cell(boolean ground, int n) {
        // Scans rows 1..4 and cols 0..10 from the bottom left. n-- counts down over matches, so n
        // = 0 returns the first match. ground asks for a cell that accepts a cannon; otherwise the
        // scan wants a grid value above 0, which the tests treat as path.
        for (int row = 1; row <= 4; row++) {
            for (int col = 0; col <= 10; col++) {
                boolean free = logic().getMapGridCanPlaceCannon(row, col);
                if ((ground ? free : logic().getMapGrid(row, col) > 0) && n-- == 0) {
                    return new int[] { row, col };
                }
            }
        }
        // Fails the test if fewer than n + 1 cells match.
        throw new AssertionError("no such cell");
    }

    private static CannonLogic cannonAt(int[] rowCol) {
        return logic().MapGridArray[rowCol[0]][rowCol[1]].placedCannon;
    }

    private static CCPoint copy(CCPoint p) {
        return new CCPoint(p.x, p.y);
    }

    @Test
    public void draggingAnItemOntoFreeGroundBuysALevelOneCannonAndNothingElseDoes() {
        GameDriver game = play();
        MainGameLayer layer = GameDriver.layer(MainGameLayer.class);
        MainGameLogic logic = logic();
        // Money and price are captured before buying so every later check is relative to them.
        int cost = cost(0, 1);
        int money = logic.money;

        int[] ground = cell(true, 0);
        dropItem(game, layer, 0, ground);
        assertEquals(money - cost, logic.money);
        assertEquals(String.valueOf(logic.money), layer.lblMoney.getString());
        CannonLogic cannon = cannonAt(ground);
        assertNotNull(cannon);
        assertEquals(0, cannon.Type.ordinal());
        assertEquals(1, cannon.Level);
        // The cannon's root node must land on the cell's screen point, to within 0.01.
        assertArrayEquals(cell(layer, ground[0], ground[1]), GameDriver.at(cannon.displayLayer.rootNode), 0.01f);

        int[] path = cell(false, 0);
        dropItem(game, layer, 0, path);
        // Neither a path drop nor a second drop on the taken cell may charge money or add a
        // cannon.
        assertNull("a path cell takes no cannon", cannonAt(path));
        dropItem(game, layer, 0, ground);
        assertSame("a taken cell keeps its cannon", cannon, cannonAt(ground));
        assertEquals(money - cost, logic.money);
        assertEquals(1, logic.getCannonCount());

        // Keeps buying while one more cannon is affordable. Each bought cell stops being free, so
        // cell(true, 0) moves on to the next cell.
        while (logic.money >= cost) {
            int[] next = cell(true, 0);
            dropItem(game, layer, 0, next);
            assertNotNull(cannonAt(next));
        }
        int left = logic.money;
        int count = logic.getCannonCount();
        // One more drop with too little money must leave both money and the cannon count
        // unchanged.
        dropItem(game, layer, 0, cell(true, 0));
        assertEquals("too little money buys nothing", left, logic.money);
        assertEquals(count, logic.getCannonCount());
    }

    @Test
    public void aSelectedCannonUpgradesToLevelThreeAndSellsForHalfItsCosts() {
        GameDriver game = toGame(1, 2);
        MainGameLayer layer = GameDriver.layer(MainGameLayer.class);
        MainGameLogic logic = logic();
        int type = 1;
        // Sets money to the level-3 cost. The buy plus two upgrades cost cost1 + (cost2 − cost1) +
        // (cost3 − cost2) = cost3, leaving exactly 0.
        int top = Control.CANNON_MAX_LEVEL;
        logic.money = cost(type, top);
        int[] ground = cell(true, 0);
        dropItem(game, layer, type, ground);
        CannonLogic cannon = cannonAt(ground);
        assertEquals(1, cannon.Level);

        // Zooms in and pans first, so the menu-position check covers a transformed map.
        pinch(game, 40, 120);
        game.drag(300, 200, 310, 205);
        // The cell point is taken after zooming and panning, since both the tap and the menu
        // position depend on them.
        float[] at = cell(layer, ground[0], ground[1]);
        game.tap(at[0], at[1]);
        assertTrue("the tap opens the sell and upgrade menu", layer.selectNode.isVisible());
        CCPoint menuAt = layer.selectNode.absolutePosition();
        assertArrayEquals("over the cannon, zoomed and panned", at, new float[] { menuAt.x, menuAt.y }, 0.01f);
        for (int level = 2; level <= top; level++) {
            int price = cost(type, level) - cost(type, level - 1);
            assertEquals(String.valueOf(price), layer.lblLevelupMoney.getString());
            int money = logic.money;
            game.tap(layer.btnLevelup);
            assertEquals(level, cannon.Level);
            assertEquals(money - price, logic.money);
        }
        assertEquals(0, logic.money);
        // At the top level the upgrade button is hidden and untouchable, and a tap where it sits
        // changes neither level nor money.
        assertFalse("level 3 is the top", layer.btnLevelup.isVisible());
        assertFalse(layer.btnLevelup.isTouchable());
        float[] upgrade = GameDriver.at(layer.btnLevelup);
        game.tap(upgrade[0], upgrade[1]);
        assertEquals(top, cannon.Level);
        assertEquals(0, logic.money);

        game.tap(at[0], at[1]);
        // Integer half of the three level costs summed: for example, 10 + 25 + 45 = 80 gives 40.
        int refund = (cost(type, 1) + cost(type, 2) + cost(type, 3)) / 2;
        game.tap(layer.btnSell);
        assertEquals(refund, logic.money);
        assertFalse(layer.selectNode.isVisible());
        assertNull(cannonAt(ground));
        assertTrue(logic.getMapGridCanPlaceCannon(ground[0], ground[1]));
        // The cell is checked free straight away, but the cannon count only after 0.1 seconds of
        // frames.
        game.run(0.1f);
        assertEquals(0, logic.getCannonCount());
    }

    @Test
    public void theSquashPowerHitsTappedBugsForTenSecondsThenRecharges() {
        GameDriver game = play();
        MainGameLayer layer = GameDriver.layer(MainGameLayer.class);
        MainGameLogic logic = logic();
        CocosNode icon = layer.imgCannon[Control.ITEM_E];
        // Runs past the first spawn delay so that at least one bug exists.
        game.run(Control.DEFAULT_TIMEDIFF + 0.5f);
        assertFalse(logic.BugList.isEmpty());

        game.tap(icon);
        assertTrue(logic.SquashIsActive);
        // Setting HP to three hits means that finding two hits left proves exactly one
        // SQUASH_DAMAGE hit.
        BugLogic bug = logic.BugList.get(logic.BugList.size() - 1);
        bug.CurrentHP = 3 * Control.SQUASH_DAMAGE;
        game.tap(bug.displayLayer.rootNode);
        assertEquals(2 * Control.SQUASH_DAMAGE, bug.CurrentHP, 0.01f);

        // Stops 0.5 seconds before the power ends, where taps still hit. The 0.7 seconds that
        // follow pass the end, 0.2 seconds beyond ACTIVE_TIME.
        game.run(Control.SQUASH_ACTIVE_TIME - 0.5f);
        assertTrue(logic.SquashIsActive);
        assertTrue(layer.lblFingerActiveAcountDown.isVisible());
        // Takes the newest bug again rather than reusing the earlier one.
        bug = logic.BugList.get(logic.BugList.size() - 1);
        bug.CurrentHP = 3 * Control.SQUASH_DAMAGE;
        game.tap(bug.displayLayer.rootNode);
        assertEquals(2 * Control.SQUASH_DAMAGE, bug.CurrentHP, 0.01f);

        game.run(0.7f);
        assertFalse("the power lasts ten seconds", logic.SquashIsActive);
        float hp = bug.CurrentHP;
        game.tap(bug.displayLayer.rootNode);
        assertEquals(hp, bug.CurrentHP, 0.01f);
        assertTrue(layer.imgGodPowerRecharge.isVisible());
        // The cooldown has just begun, so the countdown is within 0.5 seconds of its full time.
        assertTrue(logic.Squash_Cooldown_Countdown > Control.SQUASH_COOLDOWN_TIME - 0.5f);
        game.tap(icon);
        assertFalse("no start while recharging", logic.SquashIsActive);

        // At 0.5 seconds before the cooldown ends, the icon still does nothing. After 0.6 seconds
        // more the countdown is at or below 0, the recharge image hides, and a tap starts the
        // power.
        game.run(Control.SQUASH_COOLDOWN_TIME - 0.5f);
        assertTrue(logic.Squash_Cooldown_Countdown > 0);
        assertTrue(layer.imgGodPowerRecharge.isVisible());
        game.tap(icon);
        assertFalse(logic.SquashIsActive);
        game.run(0.6f);
        assertTrue(logic.Squash_Cooldown_Countdown <= 0);
        assertFalse(layer.imgGodPowerRecharge.isVisible());
        game.tap(icon);
        assertTrue("charged again", logic.SquashIsActive);
    }

    @Test
    public void aDragPansTheMapAndAPinchZoomsWithinItsLimits() {
        GameDriver game = play();
        MainGameLayer layer = GameDriver.layer(MainGameLayer.class);
        CocosNode map = layer._gameNode;
        // Copies the start position before the node is moved.
        CCPoint start = copy(map.getPosition());

        // The map moves by the same (−100, −50) as the finger.
        game.drag(300, 200, 200, 150);
        assertEquals(start.x - 100, map.getPositionX(), 0.01f);
        assertEquals(start.y - 50, map.getPositionY(), 0.01f);
        // Drags further than the map allows. The position clamps at (0, 0); two large drags the
        // other way clamp it at 480 − 768 and 320 − 512, which fits a 480 by 320 view of a 768 by
        // 512 map.
        game.drag(100, 150, 400, 250);
        assertEquals("panning stops at the map's left edge", 0, map.getPositionX(), 0.01f);
        assertEquals(0, map.getPositionY(), 0.01f);
        game.drag(400, 250, 100, 100);
        game.drag(400, 250, 100, 100);
        assertEquals("and at its right and top edges", 480 - 768, map.getPositionX(), 0.01f);
        assertEquals(320 - 512, map.getPositionY(), 0.01f);

        // Pinching from 40 apart to 120 lands between 1 and the maximum zoom. From 20 to 400
        // clamps at the maximum, and two pinches from 400 to 10 clamp at the minimum. The map
        // scale follows zoomRate each time.
        pinch(game, 40, 120);
        float zoom = logic().zoomRate;
        assertTrue(zoom > 1 && zoom < Control.Zoom_Max_Rate);
        assertEquals(zoom, map.getScale(), 0.001f);
        pinch(game, 20, 400);
        assertEquals(Control.Zoom_Max_Rate, logic().zoomRate, 0.001f);
        assertEquals(Control.Zoom_Max_Rate, map.getScale(), 0.001f);
        pinch(game, 400, 10);
        pinch(game, 400, 10);
        assertEquals(Control.Zoom_Min_Rate, logic().zoomRate, 0.001f);
        assertEquals(Control.Zoom_Min_Rate, map.getScale(), 0.001f);
    }

    /** Two fingers about the screen centre move from `from` apart to `to` apart. */
    private static void pinch(GameDriver game, float from, float to) {
        // Pointer index 1 in the index bits marks this as the second finger's down. The event
        // lists both fingers.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        game.send(MotionEvent.ACTION_DOWN, new float[] { 240 - from / 2, 180 });
        game.send(second, new float[] { 240 - from / 2, 180 }, new float[] { 240 + from / 2, 180 });
        // Four moves widen the gap in equal steps, for example 40 to 120 gives 60, 80, 100, 120.
        // The fingers stay symmetric about x 240 at y 180.
        for (int i = 1; i <= 4; i++) {
            float d = from + (to - from) * i / 4;
            game.send(MotionEvent.ACTION_MOVE, new float[] { 240 - d / 2, 180 }, new float[] { 240 + d / 2, 180 });
        }
        // The second finger lifts first, then ACTION_UP lifts the first and ends the gesture.
        game.send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[] { 240 - to / 2, 180 }, new float[] { 240 + to / 2, 180 });
        game.send(MotionEvent.ACTION_UP, new float[] { 240 - to / 2, 180 });
    }

    @Test
    public void playPauseStopsTheBugsAndQuitsOverlayResumesOrQuits() {
        GameDriver game = play();
        MainGameLayer layer = GameDriver.layer(MainGameLayer.class);
        MainGameLogic logic = logic();
        // Runs past the spawn delay to get a bug to watch.
        game.run(Control.DEFAULT_TIMEDIFF + 0.5f);
        BugLogic bug = logic.BugList.get(0);

        // btnPlay toggles: the first tap stops processing and shows as checked, and the second
        // resumes.
        game.tap(layer.btnPlay);
        assertFalse(logic._isGameProcessing);
        assertTrue(layer.btnPlay.getChecked());
        assertStill(game, bug);
        game.tap(layer.btnPlay);
        assertTrue(logic._isGameProcessing);
        assertMoving(game, bug);

        // Quit opens the pause overlay, which also halts the bugs.
        game.tap(layer.btnQuit);
        PauseLayer pause = layer.pauseLayer;
        assertTrue(pause.isVisible());
        assertStill(game, bug);
        // Reads the current setting instead of assuming it, so the two taps flip it and then
        // restore it.
        boolean sound = SoundMgr.sharedSoundMgr().getIsSEOn();
        game.tap(pause.btnSoundFX);
        assertEquals(!sound, SoundMgr.sharedSoundMgr().getIsSEOn());
        assertEquals(!sound, pause.btnSoundFX.getChecked());
        game.tap(pause.btnSoundFX);
        assertEquals(sound, SoundMgr.sharedSoundMgr().getIsSEOn());
        game.tap(pause.btnResume);
        assertFalse(pause.isVisible());
        assertMoving(game, bug);

        game.tap(layer.btnQuit);
        // Quit inside the overlay goes to the main menu, which is present after 1.1 seconds of
        // frames.
        game.tap(pause.btnQuit);
        game.run(1.1f);
        assertNotNull(GameDriver.layer(MainMenuLayer.class));
    }

    private static void assertStill(GameDriver game, BugLogic bug) {
        // Copies the position, then compares it with the bug's position after half a second.
        CCPoint before = copy(bug.pos);
        game.run(0.5f);
        assertEquals(before.x, bug.pos.x, 0.001f);
        assertEquals(before.y, bug.pos.y, 0.001f);
    }

    private static void assertMoving(GameDriver game, BugLogic bug) {
        CCPoint before = copy(bug.pos);
        game.run(0.5f);
        // Comparing the positions as strings lets a change on either axis pass.
        assertNotEquals(before.x + "," + before.y, bug.pos.x + "," + bug.pos.y);
    }

    @Test
    public void theBackKeyTurnsTutorialPagesClosesThePauseOverlayAndTogglesPlay() {
        GameDriver game = toGame(1, 1);
        MainGameLayer layer = GameDriver.layer(MainGameLayer.class);
        MainGameLogic logic = logic();
        // Back on pages 1..4 advances the tutorial index and keeps the game stopped. The fifth
        // back hides the tutorial and starts play.
        for (int page = 1; page < 5; page++) {
            game.activity.onBackPressed();
            assertEquals(page, layer.howToPlayLayer.index);
            assertTrue(layer.howToPlayLayer.isVisible());
            assertFalse(logic._isGameProcessing);
        }
        game.activity.onBackPressed();
        assertFalse(layer.howToPlayLayer.isVisible());
        assertTrue("the last page starts the game", logic._isGameProcessing);
        game.run(Control.DEFAULT_TIMEDIFF + 0.5f);
        BugLogic bug = logic.BugList.get(0);

        // With play stopped by btnPlay, back resumes the game instead of opening the pause
        // overlay.
        game.tap(layer.btnPlay);
        game.activity.onBackPressed();
        assertTrue("back plays a stopped game", logic._isGameProcessing);
        assertFalse(layer.btnPlay.getChecked());
        assertMoving(game, bug);

        // On a running game, back pauses it and shows the overlay; back again closes the overlay
        // and resumes.
        game.activity.onBackPressed();
        assertFalse("back pauses a running game", logic._isGameProcessing);
        assertTrue(layer.pauseLayer.isVisible());
        assertStill(game, bug);
        game.activity.onBackPressed();
        assertFalse("back closes the pause overlay", layer.pauseLayer.isVisible());
        assertTrue(logic._isGameProcessing);
        assertMoving(game, bug);
        // None of the back presses finished the activity.
        assertFalse(game.activity.isFinishing());
    }
}
