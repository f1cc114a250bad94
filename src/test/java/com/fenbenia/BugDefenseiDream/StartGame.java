package com.fenbenia.BugDefenseiDream;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game in its host: runs MainActivity as Android would, drives its frame loop for
 * -Dseconds=N seconds (5 by default) and prints each scene's layer as it becomes the running one.
 * Run with: mvn -B test -Dtest=StartGame -Dseconds=5
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() {
        float seconds = Float.parseFloat(System.getProperty("seconds", "5"));
        Robolectric.buildActivity(MainActivity.class).setup();
        Scene shown = null;
        for (int ms = 0; ms <= seconds * 1000; ms += 50) {
            Scene running = Director.sharedDirector().runningScene();
            if (running != shown) {
                shown = running;
                System.out.printf("%6.2f s  %s%n", ms / 1000f, describe(running));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String describe(Scene scene) {
        StringBuilder text = new StringBuilder(scene == null ? "no scene" : scene.getClass().getSimpleName());
        if (scene != null) {
            for (CocosNode child : scene.getChildren()) {
                if (child instanceof org.cocos2d.layers.Layer) {
                    text.append(" > ").append(child.getClass().getSimpleName());
                }
            }
        }
        return text.toString();
    }
}
