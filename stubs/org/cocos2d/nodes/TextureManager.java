// Stand-in for the cocos2d-for-Android engine's texture cache: textures are read from the app's
// assets for their true pixel size; nothing is uploaded to GL.
package org.cocos2d.nodes;

import java.util.HashMap;

import org.cocos2d.opengl.Texture2D;

public class TextureManager {
    private static TextureManager sharedTextureManager;
    private final HashMap<String, Texture2D> textures = new HashMap<String, Texture2D>();

    public static TextureManager sharedTextureManager() {
        if (sharedTextureManager == null) {
            sharedTextureManager = new TextureManager();
        }
        return sharedTextureManager;
    }

    public Texture2D addImage(String path) {
        Texture2D texture = textures.get(path);
        if (texture == null) {
            texture = new Texture2D(Director.sharedDirector().getActivity(), path);
            textures.put(path, texture);
        }
        return texture;
    }

    /** Would upload every texture again after the GL context was lost; nothing is uploaded here. */
    public void reloadTexture() {
    }

    public void removeAllTextures() {
        textures.clear();
    }
}
