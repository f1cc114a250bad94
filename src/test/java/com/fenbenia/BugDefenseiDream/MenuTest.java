/*
 * Checks the path from app start to the main menu, then the menu's own screens. toMenu is the
 * shared entry point for the other test classes: it starts the game through GameDriver and runs
 * 1.6 s of frames, after which the menu layer must exist. The tests watch the buttons slide to
 * rest, use the sound checkbox and back button of the options overlay, turn help pages by
 * dragging, and tap the logo to submit high scores to the game center.
 */
package com.fenbenia.BugDefenseiDream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.fenbenia.framework.GUICheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start reaching the menu, the menu's buttons, the options overlay and help. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    static GameDriver toMenu() {
        GameDriver game = GameDriver.start();
        game.run(1.6f);
        assertNotNull("the menu fades in after the splash", GameDriver.layer(MainMenuLayer.class));
        return game;
    }

    @Test
    public void theButtonsRiseAndContinueOnlyWithASave() {
        GameDriver game = toMenu();
        MainMenuLayer menu = GameDriver.layer(MainMenuLayer.class);
        // After 3.5 s the start and help buttons rest at y 30. Without a save, continue stays
        // below the screen at -127.
        game.run(3.5f);
        assertEquals(30f, menu.startNode.getPositionY(), 0.01f);
        assertEquals(30f, menu.helpNode.getPositionY(), 0.01f);
        assertEquals(-127f, menu.continueNode.getPositionY(), 0.01f);

        // After HaveSave is written as true and the menu is reached again, continue rises to 100
        // while help stays at 30.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREF_GJ", Context.MODE_PRIVATE)
                .edit().putBoolean("HaveSave", true).commit();
        game = toMenu();
        menu = GameDriver.layer(MainMenuLayer.class);
        game.run(3.5f);
        assertEquals(100f, menu.continueNode.getPositionY(), 0.01f);
        assertEquals(30f, menu.helpNode.getPositionY(), 0.01f);
    }

    @Test
    public void optionsSwitchTheSoundAndGiveTheClicksBack() {
        GameDriver game = toMenu();
        game.run(3.5f);
        MainMenuLayer menu = GameDriver.layer(MainMenuLayer.class);
        OptionLayer options = menu.optionLayer;
        GUICheckBox box = options.btnSoundFX;

        game.tap(menu.btnOption);
        assertTrue(options.isVisible());
        // While options are open, canClick is false, so the menu underneath ignores taps; back
        // restores it.
        assertFalse(menu.canClick);

        // Each tap flips sound effects. Frame 0 of the box's gui animation shows off and frame 1
        // shows on.
        game.tap(box);
        assertFalse(SoundMgr.sharedSoundMgr().getIsSEOn());
        assertFrame(box, 0);
        game.tap(box);
        assertTrue(SoundMgr.sharedSoundMgr().getIsSEOn());
        assertFrame(box, 1);

        game.tap(options.btnBack);
        assertFalse(options.isVisible());
        assertTrue(menu.canClick);
        game.tap(menu.btnHelp);
        game.run(1.1f);
        assertNotNull(GameDriver.layer(HelpLayer.class));
    }

    private static void assertFrame(GUICheckBox box, int index) {
        // Compares by identity the frame on display with the index-th frame of the gui animation.
        List<Object> frames = box.animationByName("gui").frames();
        assertSame(frames.get(index), box.displayFrame());
    }

    @Test
    public void helpTurnsPagesByLongDragsAndGoesBack() {
        GameDriver game = toMenu();
        game.run(3.5f);
        game.tap(GameDriver.layer(MainMenuLayer.class).btnHelp);
        game.run(1.1f);
        HelpLayer help = GameDriver.layer(HelpLayer.class);

        // A 90-point drag leaves help on page 0. Drags of 100 points turn one page each, up to
        // page 5, and the left arrow shows from page 1 on.
        game.drag(300, 160, 210, 160);
        game.run(0.2f);
        assertEquals("a drag of 90 turns no page", 0, help._curPage);
        for (int page = 1; page <= 5; page++) {
            game.drag(300, 160, 200, 160);
            game.run(0.2f);
            assertEquals(page, help._curPage);
            assertTrue(help._imgLeft.isVisible());
        }
        assertFalse("the last page hides the right arrow", help._imgRight.isVisible());
        // Pages sit 480 apart, so page 5 puts the root at -5 × 480 = -2400. A further drag stays
        // on page 5.
        assertEquals(-2400f, help._rootNode.getPositionX(), 0.01f);
        game.drag(300, 160, 200, 160);
        game.run(0.2f);
        assertEquals(5, help._curPage);

        game.tap(help._btnBack);
        game.run(1.1f);
        assertNotNull(GameDriver.layer(MainMenuLayer.class));
    }

    @Test
    public void theLogoSubmitsOpenStagesHighScoresAndOpensTheDashboard() {
        GameDriver game = toMenu();
        game.run(3.5f);
        // Stage 1-2 has a score but is closed, so only 1-1's 420 is reported before the dashboard
        // opens. The game-center calls are read from log lines under the DGC tag.
        Control.sharedGameControl().getMapRecord(0, 0).highScore = 420;
        Control.sharedGameControl().getMapRecord(0, 1).highScore = 99;
        Control.sharedGameControl().getMapRecord(0, 1).isOpen = false;
        ShadowLog.clear();

        game.tap(GameDriver.layer(MainMenuLayer.class).btnIDreamSky);

        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DGC")) {
            lines.add(item.msg);
        }
        assertEquals("[reportScore 420 com.bugdefense.1-1., showDashboard, onDashboardAppear]", lines.toString());
    }
}
