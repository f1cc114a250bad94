// Stand-in for the cocos2d-for-Android engine: shows an animation's frames in turn on a sprite,
// one per delay; the original frame comes back at the end when asked.
package org.cocos2d.actions.interval;

import java.util.ArrayList;

import org.cocos2d.nodes.Animation;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Sprite;

public class Animate extends IntervalAction {
    private final Animation animation;
    private final boolean restoreOriginalFrame;
    private Object originalFrame;

    public static Animate action(Animation animation, boolean restoreOriginalFrame) {
        return new Animate(animation, restoreOriginalFrame);
    }

    public static Animate action(Animation animation) {
        return new Animate(animation, true);
    }

    protected Animate(Animation animation, boolean restoreOriginalFrame) {
        super(animation.frames().size() * animation.delay());
        this.animation = animation;
        this.restoreOriginalFrame = restoreOriginalFrame;
    }

    @Override
    public void start(CocosNode aTarget) {
        super.start(aTarget);
        originalFrame = ((Sprite) aTarget).displayFrame();
    }

    @Override
    public void stop() {
        if (restoreOriginalFrame && originalFrame != null) {
            ((Sprite) target).setDisplayFrame(originalFrame);
        }
    }

    @Override
    public void update(float t) {
        ArrayList<Object> frames = animation.frames();
        if (frames.isEmpty()) {
            return;
        }
        int index = Math.min(frames.size() - 1, (int) (t * frames.size()));
        ((Sprite) target).setDisplayFrame(frames.get(index));
    }
}
