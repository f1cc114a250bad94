// Stand-in for the cocos2d-for-Android engine: runs an action again each time it ends, forever.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CocosNode;

public class RepeatForever extends Action {
    private final Action other;

    public static RepeatForever action(Action action) {
        return new RepeatForever(action);
    }

    protected RepeatForever(Action action) {
        other = action;
    }

    @Override
    public void start(CocosNode aTarget) {
        super.start(aTarget);
        other.start(aTarget);
    }

    @Override
    public void stop() {
        other.stop();
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public float step(float dt) {
        while (true) {
            float left = other.step(dt);
            if (!other.isDone()) {
                return 0;
            }
            other.start(target);
            if (left <= 0 || left >= dt) {
                return 0;
            }
            dt = left;
        }
    }
}
