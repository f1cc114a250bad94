// Stand-in for the cocos2d-for-Android engine: fades the node out to transparent.
package org.cocos2d.actions.interval;

public class FadeOut extends IntervalAction {

    public static FadeOut action(float duration) {
        return new FadeOut(duration);
    }

    protected FadeOut(float duration) {
        super(duration);
    }

    @Override
    public void update(float t) {
        target.setOpacity((int) (255 * (1 - t)));
    }
}
