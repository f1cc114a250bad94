// Stand-in for the cocos2d-for-Android engine's fade transition: a scene that shows nothing of its
// own and, after the given seconds, makes the new scene the running one and tells it it is active.
package org.cocos2d.transitions;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.types.CCColor3B;

public class FadeTransition extends Scene {
    private final float duration;
    private final Scene inScene;
    private float elapsed;

    public static FadeTransition transition(float duration, Scene scene, CCColor3B color) {
        return new FadeTransition(duration, scene, color);
    }

    protected FadeTransition(float duration, Scene scene, CCColor3B color) {
        this.duration = duration;
        this.inScene = scene;
        schedule("step");
    }

    public void step(float dt) {
        elapsed += dt;
        if (elapsed >= duration && Director.sharedDirector().runningScene() == this) {
            Director.sharedDirector().replaceScene(inScene);
            inScene.onSceneActive();
        }
    }
}
