// Stand-in for the cocos2d-for-Android engine: scales the node to a factor.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class ScaleTo extends IntervalAction {
    private final float endScale;
    private float startScale;

    public static ScaleTo action(float duration, float scale) {
        return new ScaleTo(duration, scale);
    }

    protected ScaleTo(float duration, float scale) {
        super(duration);
        endScale = scale;
    }

    @Override
    public void start(CocosNode aTarget) {
        super.start(aTarget);
        startScale = aTarget.getScale();
    }

    @Override
    public void update(float t) {
        // One uniform scale here; the engine's ScaleTo tweens x and y apart.
        target.setScale(startScale + (endScale - startScale) * t);
    }
}
