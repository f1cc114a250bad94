// Stand-in for the cocos2d-for-Android engine: fades the node in from transparent.
package org.cocos2d.actions.interval;

public class FadeIn extends IntervalAction {

    public static FadeIn action(float duration) {
        return new FadeIn(duration);
    }

    protected FadeIn(float duration) {
        super(duration);
    }

    @Override
    public void update(float t) {
        target.setOpacity((int) (255 * t));
    }
}
