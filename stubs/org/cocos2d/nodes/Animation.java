// Stand-in for the cocos2d-for-Android engine's animation: a name, a delay and a list of frames.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class Animation implements CocosNode.CocosAnimation {
    protected String name;
    protected float delay;
    protected ArrayList<Object> frames = new ArrayList<Object>();

    public Animation(String name, float delay) {
        this.name = name;
        this.delay = delay;
    }

    /** Adds the texture of an image file as a frame. */
    public void addFrame(String filename) {
        frames.add(TextureManager.sharedTextureManager().addImage(filename));
    }

    public String name() {
        return name;
    }

    public float delay() {
        return delay;
    }

    public ArrayList<Object> frames() {
        return frames;
    }
}
