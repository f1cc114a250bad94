// Stand-in for the cocos2d-for-Android engine: a GL blend function pair.
package org.cocos2d.types;

public class CCBlendFunc {
    public int src;
    public int dst;

    public CCBlendFunc(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }
}
