/*
 * Starts the game under Robolectric through GameDriver and checks two connections. First, after
 * start the splash scene is running and the sound pool plays a loaded effect. Second, a touch sent
 * through the GL view reaches a GUIButton nested under a moved holder node. The button's layer
 * should hear began and ended at once, and effectEnded only after frames run. Further taps check
 * releases with no press, taps just outside the area, and a disabled button or hidden parent.
 */
package com.fenbenia.BugDefenseiDream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.media.SoundPool;

import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start and the engine's joins: the splash with the sounds loaded, and a tap's way to a button. */
@RunWith(RobolectricTestRunner.class)
public class EngineJoinTest {

    /** A LayerTemplate that notes what its buttons tell it. */
    public static class RecordingLayer extends LayerTemplate {
        /**
         * Records callbacks in the order they arrive, so one string comparison checks the whole
         * sequence.
         */
        final ArrayList<String> heard = new ArrayList<String>();

        @Override
        public void touchBegan(GUIBase sender) {
            heard.add("began");
        }

        @Override
        public void touchEnded(GUIBase sender) {
            heard.add("ended");
        }

        @Override
        public void touchEffectEnded(GUIBase sender) {
            heard.add("effectEnded");
        }
    }

    @Test
    public void startShowsTheSplashWithTheSoundsLoaded() {
        GameDriver.start();

        assertTrue(Director.sharedDirector().runningScene() instanceof LoadDefaultScene);
        // Reads the private pool by reflection so its shadow can report what was played.
        SoundPool pool = (SoundPool) GameDriver.get(SoundMgr.sharedSoundMgr(), "mSoundPool");
        SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_StageClear);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.stageclear));
    }

    @Test
    public void aTapReachesAButtonThroughTheDirector() {
        GameDriver game = GameDriver.start();
        RecordingLayer layer = new RecordingLayer();
        CocosNode holder = new CocosNode();
        holder.setPosition(100, 50);
        layer.addChild(holder);
        GUIButton button = GUIButton.initWithBoundary(80, 40);
        // The taps below expect the button's area at x 120..200 and y 60..100. That is the holder
        // at (100, 50), plus the button at (20, 10), with an 80 by 40 boundary.
        button.setPosition(20, 10);
        holder.addChild(button);
        // Runs after the button is attached, because it collects only the children present at that
        // moment and sets their delegate.
        layer.initGUIList();
        Scene scene = new Scene();
        scene.addChild(layer);
        Director.sharedDirector().replaceScene(scene);
        // Calls onSceneActive directly so that canClick is set before any touch.
        scene.onSceneActive();

        game.down(150, 80);
        game.up(150, 80);
        assertEquals("[began, ended]", layer.heard.toString());
        // The effect callback arrives only once frames have run, which is why the first check sees
        // just began and ended.
        game.run(0.1f);
        assertEquals("[began, ended, effectEnded]", layer.heard.toString());

        layer.heard.clear();
        // An up with no matching down: GUITouchesEnded finds no element for that pointer and falls
        // back to the element under (190, 95). That point is inside the area, so the release
        // counts as ended.
        game.up(190, 95);
        // x 119 is one point left of the area and y 101 is one point above it, so neither tap
        // reaches the button.
        game.tap(119, 80);
        game.tap(150, 101);
        assertEquals("a release with no began counts; a tap beside the button does not", "[ended]", layer.heard.toString());

        layer.heard.clear();
        // Disabling the button, and then hiding its parent, each make isTouchable false, so
        // neither tap produces a callback.
        button.setEnable(false);
        game.tap(150, 80);
        button.setEnable(true);
        holder.setVisible(false);
        game.tap(150, 80);
        assertEquals("[]", layer.heard.toString());
    }
}
