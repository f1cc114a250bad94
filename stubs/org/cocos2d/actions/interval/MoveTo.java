// Stand-in for the cocos2d-for-Android engine: moves the node to a point.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCPoint;

public class MoveTo extends IntervalAction {
    protected CCPoint startPosition;
    protected CCPoint endPosition;

    public static MoveTo action(float duration, float x, float y) {
        return new MoveTo(duration, x, y);
    }

    public static MoveTo action(float duration, CCPoint position) {
        return new MoveTo(duration, position.x, position.y);
    }

    protected MoveTo(float duration, float x, float y) {
        super(duration);
        endPosition = new CCPoint(x, y);
    }

    @Override
    public void start(CocosNode aTarget) {
        super.start(aTarget);
        startPosition = aTarget.getPosition();
    }

    @Override
    public void update(float t) {
        target.setPosition(startPosition.x + (endPosition.x - startPosition.x) * t,
                startPosition.y + (endPosition.y - startPosition.y) * t);
    }
}
