// Stand-in for the cocos2d-for-Android engine: an RGB colour, 0..255 each.
package org.cocos2d.types;

public class CCColor3B {
    public int r;
    public int g;
    public int b;

    public CCColor3B(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
