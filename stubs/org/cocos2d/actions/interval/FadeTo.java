// Stand-in for the cocos2d-for-Android engine: fades the node's opacity to a value; the byte is
// read unsigned, so (byte) 255 is 255.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class FadeTo extends IntervalAction {
    protected int toOpacity;
    protected int fromOpacity;

    public static FadeTo action(float duration, byte opacity) {
        return new FadeTo(duration, opacity & 0xFF);
    }

    protected FadeTo(float duration, int opacity) {
        super(duration);
        toOpacity = opacity;
    }

    @Override
    public void start(CocosNode aTarget) {
        super.start(aTarget);
        fromOpacity = aTarget.getOpacity();
    }

    @Override
    public void update(float t) {
        target.setOpacity((int) (fromOpacity + (toOpacity - fromOpacity) * t));
    }
}
