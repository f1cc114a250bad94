// Stand-in for the cocos2d-for-Android engine's layer: a full-screen node that can take touches.
// The director hands each touch event to every touch-enabled layer of the running scene.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCSize;

public class Layer extends CocosNode {
    protected boolean isTouchEnabled_;

    public Layer() {
        CCSize size = Director.sharedDirector().winSize();
        setContentSize(size.width, size.height);
    }

    public void setIsTouchEnabled(boolean enabled) {
        isTouchEnabled_ = enabled;
    }

    public boolean isTouchEnabled() {
        return isTouchEnabled_;
    }

    /** Called when the scene holding this layer becomes the active one. */
    public void onSceneActive() {
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }
}
