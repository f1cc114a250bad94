// Stand-in for the cocos2d-for-Android engine's action: something a node runs over frames.
// One instance can be run again once it has ended: start() resets it.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CocosNode;

public abstract class Action {
    protected CocosNode target;

    public void start(CocosNode aTarget) {
        target = aTarget;
    }

    public void stop() {
    }

    public abstract boolean isDone();

    /** Advances the action by dt seconds and returns the part of dt left once it has ended. */
    public abstract float step(float dt);
}
