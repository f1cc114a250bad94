package com.fenbenia.BugDefenseiDream;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs MainActivity in Robolectric for the tests: fresh singletons, frames, and touches given in
 * screen points (y up) sent to the activity's view as a player's finger would.
 */
public class GameDriver {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    /** Starts the game from a clean process state, as a first launch. */
    public static GameDriver start() {
        resetSingletons();
        GameDriver driver = new GameDriver();
        driver.controller = Robolectric.buildActivity(MainActivity.class).setup();
        driver.activity = driver.controller.get();
        return driver;
    }

    /** Fresh singletons; the frame loop of an activity started before stops. */
    public static void resetSingletons() {
        Director.sharedDirector().end();
        setStatic(Director.class, "sharedDirector", null);
        setStatic(org.cocos2d.nodes.TextureManager.class, "sharedTextureManager", null);
        setStatic(org.cocos2d.actions.Scheduler.class, "sharedScheduler", null);
        setStatic(Control.class, "sharedGameController", null);
        setStatic(SoundMgr.class, "_sharedSoundMgr", null);
        setStatic(iDreamLogic.class, "_sharediDreamLogic", null);
        setStatic(MainGameLogic.class, "sharedLogic", null);
        setStatic(GameDataControl.class, "sharedControl", null);
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + "." + name, e);
        }
    }

    public static Object get(Object target, String name) {
        try {
            Class<?> type = target.getClass();
            while (true) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(target);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                    if (type == null) {
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** Lets the frame loop run for the given seconds. */
    public void run(float seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** The first child of the running scene of the given type, or null. */
    public static <T> T layer(Class<T> type) {
        if (Director.sharedDirector().runningScene() == null) {
            return null;
        }
        for (CocosNode child : Director.sharedDirector().runningScene().getChildren()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    /** Where a node's position is on the screen, in points. */
    public static float[] at(CocosNode node) {
        org.cocos2d.types.CCPoint p = node.absolutePosition();
        return new float[] { p.x, p.y };
    }

    float pixelsPerPoint() {
        int height = Director.sharedDirector().getOpenGLView().getHeight();
        return height == 0 ? 1 : height / Director.sharedDirector().getHeight();
    }

    public void send(int action, float[]... points) {
        float scale = pixelsPerPoint();
        int count = points.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0] * scale;
            coords[i].y = (Director.sharedDirector().getHeight() - points[i][1]) * scale;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        Director.sharedDirector().getOpenGLView().dispatchTouchEvent(event);
        event.recycle();
    }

    public void down(float x, float y) {
        send(MotionEvent.ACTION_DOWN, new float[] { x, y });
    }

    public void move(float x, float y) {
        send(MotionEvent.ACTION_MOVE, new float[] { x, y });
    }

    public void up(float x, float y) {
        send(MotionEvent.ACTION_UP, new float[] { x, y });
    }

    /** A tap at a screen point, then a short wait so that the touch effects run. */
    public void tap(float x, float y) {
        down(x, y);
        up(x, y);
    }

    public void tap(CocosNode node) {
        float[] p = at(node);
        tap(p[0], p[1]);
    }

    /** A finger drag in steps from one point to another. */
    public void drag(float x1, float y1, float x2, float y2) {
        down(x1, y1);
        for (int i = 1; i <= 4; i++) {
            move(x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
        }
        up(x2, y2);
    }
}
