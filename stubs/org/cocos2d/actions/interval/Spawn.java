// Stand-in for the cocos2d-for-Android engine: runs actions side by side; done when all are.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

/**
 * The engine's Spawn is an interval action lasting as long as its longest part; this stub is a
 * plain Action.
 */
public class Spawn extends Action {
    private final Action[] actions;

    public static Spawn actions(Action... actions) {
        return new Spawn(actions);
    }

    protected Spawn(Action... actions) {
        this.actions = actions;
    }

    @Override
    public void start(CocosNode aTarget) {
        super.start(aTarget);
        for (Action action : actions) {
            action.start(aTarget);
        }
    }

    @Override
    public void stop() {
        for (Action action : actions) {
            action.stop();
        }
    }

    @Override
    public boolean isDone() {
        for (Action action : actions) {
            if (!action.isDone()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public float step(float dt) {
        float left = dt;
        for (Action action : actions) {
            if (!action.isDone()) {
                left = Math.min(left, action.step(dt));
            }
        }
        return isDone() ? left : 0;
    }
}
