// Stand-in for the cocos2d-for-Android engine: an RGBA colour, 0..255 each.
package org.cocos2d.types;

public class CCColor4B {
    public int r;
    public int g;
    public int b;
    public int a;

    public CCColor4B(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public byte[] ccColor4B() {
        return new byte[] { (byte) r, (byte) g, (byte) b, (byte) a };
    }
}
