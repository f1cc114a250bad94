// Stand-in for the cocos2d-for-Android engine's scene: the root node that the director runs.
package org.cocos2d.nodes;

import org.cocos2d.layers.Layer;
import org.cocos2d.types.CCSize;

public class Scene extends CocosNode {

    public Scene() {
        CCSize size = Director.sharedDirector().winSize();
        setContentSize(size.width, size.height);
    }

    /** Tells each layer directly in the scene that the scene is now the active one. */
    public void onSceneActive() {
        for (CocosNode child : new java.util.ArrayList<CocosNode>(getChildren())) {
            if (child instanceof Layer) {
                ((Layer) child).onSceneActive();
            }
        }
    }
}
