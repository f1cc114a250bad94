// Stand-in for the cocos2d-for-Android engine's texture: an image from the app's assets, read for
// its true pixel size. No GL upload happens (the renderer is not rebuilt).
package org.cocos2d.opengl;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.graphics.BitmapFactory;

public class Texture2D {
    private static int lastName;

    private final int pixelsWide;
    private final int pixelsHigh;
    private final int name;

    public Texture2D(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getAssets().open(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new IllegalArgumentException("texture " + path, e);
        }
        pixelsWide = options.outWidth;
        pixelsHigh = options.outHeight;
        name = ++lastName;
    }

    public int pixelsWide() {
        return pixelsWide;
    }

    public int pixelsHigh() {
        return pixelsHigh;
    }

    public float getWidth() {
        return pixelsWide;
    }

    public float getHeight() {
        return pixelsHigh;
    }

    public int name() {
        return name;
    }

    /** Would upload the image to GL; no GL is drawn here. */
    public void loadTexture(GL10 gl) {
    }
}
