// Stand-in for the cocos2d-for-Android engine: moves the node by an offset from where it starts.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCPoint;

public class MoveBy extends IntervalAction {
    protected CCPoint delta;
    protected CCPoint startPosition;

    public static MoveBy action(float duration, float x, float y) {
        return new MoveBy(duration, x, y);
    }

    protected MoveBy(float duration, float x, float y) {
        super(duration);
        delta = new CCPoint(x, y);
    }

    @Override
    public void start(CocosNode aTarget) {
        super.start(aTarget);
        startPosition = aTarget.getPosition();
    }

    @Override
    public void update(float t) {
        target.setPosition(startPosition.x + delta.x * t, startPosition.y + delta.y * t);
    }
}
