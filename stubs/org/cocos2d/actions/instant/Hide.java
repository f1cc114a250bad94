// Stand-in for the cocos2d-for-Android engine: hides the node.
package org.cocos2d.actions.instant;

public class Hide extends InstantAction {

    public static Hide action() {
        return new Hide();
    }

    @Override
    public void update(float t) {
        target.setVisible(false);
    }
}
