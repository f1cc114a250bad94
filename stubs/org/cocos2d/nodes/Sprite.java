// Stand-in for the cocos2d-for-Android engine's sprite: a node showing a texture, anchored at its
// centre. Nothing is drawn.
package org.cocos2d.nodes;

import org.cocos2d.opengl.Texture2D;

public class Sprite extends CocosNode {
    protected Texture2D texture_;

    public static Sprite sprite(String filename) {
        Sprite sprite = new Sprite();
        sprite.setTexture(TextureManager.sharedTextureManager().addImage(filename));
        sprite.setContentSize(sprite.texture_.getWidth(), sprite.texture_.getHeight());
        sprite.setTransformAnchor(sprite.getWidth() / 2, sprite.getHeight() / 2);
        return sprite;
    }

    public Sprite() {
    }

    public void setTexture(Texture2D texture) {
        texture_ = texture;
    }

    public Texture2D getTexture() {
        return texture_;
    }

    /** Shows one frame of an animation; a frame is a texture here. */
    public void setDisplayFrame(Object frame) {
        setTexture((Texture2D) frame);
    }

    public Object displayFrame() {
        return texture_;
    }
}
