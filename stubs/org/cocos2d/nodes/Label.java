// Stand-in for the cocos2d-for-Android engine's label: only its alignment type is used.
package org.cocos2d.nodes;

public class Label extends CocosNode {
    public enum TextAlignment {
        LEFT,
        CENTER,
        RIGHT
    }
}
