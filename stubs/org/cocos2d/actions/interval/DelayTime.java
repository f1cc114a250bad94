// Stand-in for the cocos2d-for-Android engine: waits.
package org.cocos2d.actions.interval;

public class DelayTime extends IntervalAction {

    public static DelayTime action(float duration) {
        return new DelayTime(duration);
    }

    protected DelayTime(float duration) {
        super(duration);
    }

    @Override
    public void update(float t) {
    }
}
