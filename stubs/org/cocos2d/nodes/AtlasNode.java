// Stand-in for the cocos2d-for-Android engine's atlas node: cells of a texture laid out as quads.
package org.cocos2d.nodes;

import org.cocos2d.opengl.TextureAtlas;
import org.cocos2d.types.CCBlendFunc;

public class AtlasNode extends CocosNode {
    protected TextureAtlas textureAtlas_;
    protected int itemWidth;
    protected int itemHeight;
    protected int itemsPerRow;
    protected int itemsPerColumn;
    protected float texStepX;
    protected float texStepY;
    protected boolean opacityModifyRGB_;
    protected CCBlendFunc blendFunc_;

}
