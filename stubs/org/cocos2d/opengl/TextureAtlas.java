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
    protected int totalQuads;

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

    public int getTotalQuads() {
        return totalQuads;
    }

    public void resizeCapacity(int newCapacity) {
        texCoords = Arrays.copyOf(texCoords, newCapacity);
        vertices = Arrays.copyOf(vertices, newCapacity);
        totalQuads = Math.min(totalQuads, newCapacity);
    }

    public void updateQuad(CCQuad2 quadT, CCQuad3 quadV, int index) {
        texCoords[index] = quadT.toFloatArray();
        vertices[index] = quadV.toFloatArray();
        totalQuads = Math.max(totalQuads, index + 1);
    }

    public float[] getTexCoords(int index) {
        return texCoords[index];
    }

    public float[] getVertices(int index) {
        return vertices[index];
    }
}
