// Stand-in for the cocos2d-for-Android engine: an action that does its work in one step, on the
// first frame after it is started.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.interval.IntervalAction;

public abstract class InstantAction extends IntervalAction {

    protected InstantAction() {
        super(0);
    }
}
