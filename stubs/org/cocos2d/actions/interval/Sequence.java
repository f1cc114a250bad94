// Stand-in for the cocos2d-for-Android engine: runs actions one after another.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

/**
 * The engine's Sequence is an interval action with summed duration; this stub is a plain Action
 * stepping each part in turn.
 */
public class Sequence extends Action {
    private final Action[] actions;
    private int current;

    public static Sequence actions(Action... actions) {
        return new Sequence(actions);
    }

    protected Sequence(Action... actions) {
        this.actions = actions;
    }

    @Override
    public void start(CocosNode aTarget) {
        super.start(aTarget);
        current = 0;
        if (actions.length > 0) {
            actions[0].start(aTarget);
        }
    }

    @Override
    public void stop() {
        if (current < actions.length) {
            actions[current].stop();
        }
    }

    @Override
    public boolean isDone() {
        return current >= actions.length;
    }

    @Override
    public float step(float dt) {
        while (current < actions.length) {
            dt = actions[current].step(dt);
            if (!actions[current].isDone()) {
                return 0;
            }
            actions[current].stop();
            current++;
            if (current < actions.length) {
                actions[current].start(target);
            }
        }
        return dt;
    }
}
