// Stand-in for the cocos2d-for-Android engine's texture atlas: a texture and a growable list of
// quads (texture coordinates and vertices). Nothing is drawn.
package org.cocos2d.opengl;

import java.util.Arrays;

import org.cocos2d.types.CCQuad2;
import org.cocos2d.types.CCQuad3;

public class TextureAtlas {
    protected Texture2D texture_;
    protected float[][] texCoords;
    protected float[][] vertices;

    public TextureAtlas(Texture2D texture, int capacity) {
        texture_ = texture;
        texCoords = new float[capacity][];
        vertices = new float[capacity][];
    }

    public Texture2D getTexture() {
        return texture_;
    }

    public int capacity() {
        return texCoords.length;
    }

    public void resizeCapacity(int newCapacity) {
        texCoords = Arrays.copyOf(texCoords, newCapacity);
        vertices = Arrays.copyOf(vertices, newCapacity);
    }

    public void updateQuad(CCQuad2 quadT, CCQuad3 quadV, int index) {
        texCoords[index] = quadT.toFloatArray();
        vertices[index] = quadV.toFloatArray();
    }

}
