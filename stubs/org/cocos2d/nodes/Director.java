// Stand-in for the cocos2d-for-Android engine's director: it runs one scene, drives the frame loop
// on the main looper and hands the view's touches to the running scene's touch-enabled layers.
// Nothing is drawn (the renderer is not rebuilt).
package org.cocos2d.nodes;

import java.util.ArrayList;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.cocos2d.actions.Scheduler;
import org.cocos2d.layers.Layer;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCSize;

public class Director {
    /** The screen is this many points high in landscape. */
    public static final float HEIGHT = 320;
    /** The width used while the view has not been laid out. */
    public static final float DEFAULT_WIDTH = 480;

    private static Director sharedDirector;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        public void run() {
            mainLoop();
        }
    };
    private CCGLSurfaceView view;
    private Scene runningScene;
    private float animationInterval = 1.0f / 60.0f;
    private long lastFrameMillis;
    private boolean looping;
    private boolean paused;
    private boolean landscape;
    private boolean displayFPS;

    public static Director sharedDirector() {
        if (sharedDirector == null) {
            sharedDirector = new Director();
        }
        return sharedDirector;
    }

    /** The view that the activity has just created; its activity answers getActivity from now on. */
    public void setView(CCGLSurfaceView glView) {
        view = glView;
    }

    public Activity getActivity() {
        return view == null ? null : (Activity) view.getContext();
    }

    public CCGLSurfaceView getOpenGLView() {
        return view;
    }

    public void attachInView(CCGLSurfaceView glView) {
        view = glView;
        paused = false;
        startAnimation();
    }

    public void setAnimationInterval(float seconds) {
        animationInterval = seconds;
    }

    public void setLandscape(boolean on) {
        landscape = on;
    }

    public boolean getLandscape() {
        return landscape;
    }

    public void setDisplayFPS(boolean on) {
        displayFPS = on;
    }

    // ---- the frame loop

    private void startAnimation() {
        handler.removeCallbacks(frame);
        lastFrameMillis = SystemClock.uptimeMillis();
        looping = true;
        handler.postDelayed(frame, (long) (animationInterval * 1000));
    }

    private void stopAnimation() {
        looping = false;
        handler.removeCallbacks(frame);
    }

    public boolean isAnimating() {
        return looping;
    }

    private void mainLoop() {
        if (!looping) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float dt = (now - lastFrameMillis) / 1000.0f;
        lastFrameMillis = now;
        handler.postDelayed(frame, Math.max(1, (long) (animationInterval * 1000)));
        Scheduler.sharedScheduler().tick(dt);
        if (runningScene != null) {
            runningScene.tick(dt);
        }
    }

    public void pause() {
        paused = true;
        stopAnimation();
    }

    public void resume() {
        if (view != null && (paused || !looping)) {
            paused = false;
            startAnimation();
        }
    }

    public void end() {
        stopAnimation();
        if (runningScene != null) {
            runningScene.onExit();
            runningScene.cleanup();
        }
        runningScene = null;
    }

    // ---- scenes

    public Scene runningScene() {
        return runningScene;
    }

    public void runWithScene(Scene scene) {
        replaceScene(scene);
    }

    /** Makes the scene the running one; the one it replaces leaves and is cleaned up. */
    public void replaceScene(Scene scene) {
        Scene old = runningScene;
        runningScene = scene;
        if (old != null) {
            old.onExit();
            old.cleanup();
        }
        scene.onEnter();
    }

    // ---- the screen

    public CCSize winSize() {
        return new CCSize(pointsPerPixel() * (view == null || view.getWidth() == 0 ? DEFAULT_WIDTH : view.getWidth()), HEIGHT);
    }

    public float getWidth() {
        return winSize().width;
    }

    public float getHeight() {
        return HEIGHT;
    }

    private float pointsPerPixel() {
        return view == null || view.getHeight() == 0 ? 1 : HEIGHT / view.getHeight();
    }

    /** Turns a point of the view, in pixels from its top-left, into screen points, y up. */
    public CCPoint convertCoordinate(float x, float y) {
        float scale = pointsPerPixel();
        return new CCPoint(x * scale, HEIGHT - y * scale);
    }

    /** Hands a touch event to every touch-enabled layer of the running scene, outer ones first. */
    public boolean dispatchTouch(MotionEvent event) {
        if (runningScene == null) {
            return false;
        }
        ArrayList<Layer> layers = new ArrayList<Layer>();
        collectTouchLayers(runningScene, layers);
        boolean claimed = false;
        for (Layer layer : layers) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    claimed |= layer.ccTouchesBegan(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    claimed |= layer.ccTouchesMoved(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    claimed |= layer.ccTouchesEnded(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    claimed |= layer.ccTouchesCancelled(event);
                    break;
                default:
                    break;
            }
        }
        return claimed;
    }

    private static void collectTouchLayers(CocosNode node, ArrayList<Layer> layers) {
        if (node instanceof Layer && ((Layer) node).isTouchEnabled()) {
            layers.add((Layer) node);
        }
        for (CocosNode child : node.getChildren()) {
            collectTouchLayers(child, layers);
        }
    }
}
