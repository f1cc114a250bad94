// Stand-in for the cocos2d-for-Android engine: moves the node to a point.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCPoint;

public class MoveTo extends MoveBy {
    private final CCPoint endPosition;

    public static MoveTo action(float duration, float x, float y) {
        return new MoveTo(duration, x, y);
    }

    public static MoveTo action(float duration, CCPoint position) {
        return new MoveTo(duration, position.x, position.y);
    }

    protected MoveTo(float duration, float x, float y) {
        super(duration, 0, 0);
        endPosition = new CCPoint(x, y);
    }

    /** The offset is taken from where the node stands when the move starts. */
    @Override
    public void start(CocosNode aTarget) {
        super.start(aTarget);
        delta = CCPoint.ccpSub(endPosition, startPosition);
    }
}
