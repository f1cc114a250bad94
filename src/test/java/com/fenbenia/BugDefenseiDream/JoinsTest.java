/*
 * Checks where the game meets Android and the game-center SDK: the back key in the menu, challenge
 * callbacks, pausing and resuming the frame loop, accelerometer events, vibration and sound
 * effects. Each test starts with MenuTest.toMenu and acts through the GameDriver's activity,
 * controller and tap helper. Dialogs, sensors, the vibrator and the sound pool are then read back
 * through Robolectric shadows.
 */
package com.fenbenia.BugDefenseiDream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.fenbenia.framework.AccelerometerListener;
import com.fenbenia.framework.AccelerometerManager;
import com.idreamsky.gamecenter.Contender;
import com.idreamsky.gamecenter.DGC;

import org.cocos2d.nodes.Director;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Challenges, the frame loop on pause, the accelerometer, sound and vibration, and the back key in
 * the menu: the parts that the activity and the SDK join.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinsTest {

    @Test
    public void theBackKeyInTheMenuClosesOptionsThenAsksToExit() {
        GameDriver game = MenuTest.toMenu();
        // 3.5 s lets the menu buttons finish moving in before one is tapped.
        game.run(3.5f);
        MainMenuLayer menu = GameDriver.layer(MainMenuLayer.class);
        game.tap(menu.btnOption);
        assertTrue(menu.optionLayer.isVisible());

        // With options open, the first back press only closes them and raises no dialog, and the
        // menu takes taps again afterwards.
        game.activity.onBackPressed();
        assertFalse(menu.optionLayer.isVisible());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        game.tap(menu.btnOption);
        assertTrue("the menu takes taps again", menu.optionLayer.isVisible());
        // Closes options again so the next press acts on the bare menu.
        game.activity.onBackPressed();

        // On the bare menu, back asks to exit. The negative button dismisses the dialog and leaves
        // the activity running; the positive one, further down, finishes it.
        game.activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        game.run(0.05f);
        assertFalse(ask.isShowing());
        assertFalse(game.activity.isFinishing());

        game.activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.run(0.05f);
        assertTrue(game.activity.isFinishing());
        // Pausing, stopping and destroying the activity through the controller must leave the
        // cocos2d Director not animating.
        game.controller.pause().stop().destroy();
        assertFalse(Director.sharedDirector().isAnimating());
    }

    @Test
    public void aChallengeFromTheGameCenterStartsItsStage() {
        GameDriver game = MenuTest.toMenu();
        // onChallengeCreate must return params holding Expression, value1 and value2; the same map
        // is then passed to onChallengeStart.
        HashMap<String, String> params = DGC.getDelegate().onChallengeCreate("com.bugdefense.challenge2-1");
        assertTrue(params.containsKey("Expression") && params.containsKey("value1") && params.containsKey("value2"));

        // An id naming a stage that does not exist (9-9) leaves the game on the menu. The 2-1 id
        // loads map 2 stage 1 into the game scene.
        DGC.getDelegate().onChallengeStart("com.bugdefense.challenge9-9", new Contender(), params);
        game.run(1.2f);
        assertNotNull(GameDriver.layer(MainMenuLayer.class));

        DGC.getDelegate().onChallengeStart("com.bugdefense.challenge2-1", new Contender(), params);
        game.run(1.2f);
        assertNotNull(GameDriver.layer(MainGameLayer.class));
        assertEquals(2, MainGameLogic.sharedMainGameLogic().curMap);
        assertEquals(1, MainGameLogic.sharedMainGameLogic().curStage);
    }

    @Test
    public void pausingTheActivityStopsTheFrameLoopAndResumingRestartsIt() {
        GameDriver game = MenuTest.toMenu();
        MainMenuLayer menu = GameDriver.layer(MainMenuLayer.class);
        // While paused, no frames advance: after a second the help button is still at -77. After
        // resuming, 3.5 s bring it to 30, as in MenuTest.
        game.controller.pause();
        game.run(1f);
        assertEquals(-77f, menu.helpNode.getPositionY(), 0.01f);
        game.controller.resume();
        game.run(3.5f);
        assertEquals(30f, menu.helpNode.getPositionY(), 0.01f);
    }

    @Test
    public void theAccelerometerReachesTheListenerWhileTheActivityRuns() {
        GameDriver game = MenuTest.toMenu();
        SensorManager sensors = (SensorManager) game.activity.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added to the shadow SensorManager. Pausing and then resuming makes
        // the activity register with it, which isListening confirms.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        game.controller.pause().resume();
        assertTrue(AccelerometerManager.isListening());

        final ArrayList<String> heard = new ArrayList<String>();
        MainActivity.listener = new AccelerometerListener() {
            public void onAccelerationChanged(float x, float y, float z) {
                heard.add("reading " + x);
            }

            public void onShake(float force) {
                heard.add("shake");
            }
        };
        // The first reading (x=1) only reports acceleration. The second (x=21) also fires onShake,
        // and the shake is heard before that reading.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 0, 9.8f }).build());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] { 21, 0, 9.8f }).build());
        assertEquals("[reading 1.0, shake, reading 21.0]", heard.toString());

        // Pausing unregisters the listener: none remain on the sensor manager.
        game.controller.pause();
        assertFalse(AccelerometerManager.isListening());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void soundsPlayOnlyWithEffectsOnAndTheDeviceVibratesOnlyWhenThatIsOn() {
        GameDriver game = MenuTest.toMenu();
        Vibrator vibrator = (Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration starts off, so vibrate has no effect until setVibrate_OnOff(true).
        SoundMgr.sharedSoundMgr().vibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
        SoundMgr.sharedSoundMgr().setVibrate_OnOff(true);
        SoundMgr.sharedSoundMgr().vibrate();
        assertTrue(shadowOf(vibrator).isVibrating());

        // GameDriver.get reads the mSoundPool field so that its shadow can say which raw resource
        // played. With effects off, SE_Bonus plays nothing; with them on, it plays R.raw.bonus.
        SoundPool pool = (SoundPool) GameDriver.get(SoundMgr.sharedSoundMgr(), "mSoundPool");
        SoundMgr.sharedSoundMgr().setSE_OnOff(false);
        SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Bonus);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.bonus));
        SoundMgr.sharedSoundMgr().setSE_OnOff(true);
        SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Bonus);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.bonus));
    }
}
