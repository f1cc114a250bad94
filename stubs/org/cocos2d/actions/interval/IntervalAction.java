// Stand-in for the cocos2d-for-Android engine: an action that runs for a duration and is told, in
// update(t), how far it has come (t from 0 to 1).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public abstract class IntervalAction extends Action {
    protected float duration;
    protected float elapsed;
    private boolean stepped;

    protected IntervalAction(float duration) {
        this.duration = duration;
    }

    @Override
    public void start(CocosNode aTarget) {
        super.start(aTarget);
        elapsed = 0;
        stepped = false;
    }

    @Override
    public boolean isDone() {
        return stepped && elapsed >= duration;
    }

    @Override
    public float step(float dt) {
        float used = Math.max(0, Math.min(dt, duration - elapsed));
        elapsed += used;
        stepped = true;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
        return dt - used;
    }

    public abstract void update(float t);
}
