// Stand-in for the cocos2d-for-Android engine: the four 2-D corners of a quad (texture coordinates).
package org.cocos2d.types;

public class CCQuad2 {
    public float tl_x, tl_y;
    public float tr_x, tr_y;
    public float bl_x, bl_y;
    public float br_x, br_y;

    public float[] toFloatArray() {
        return new float[] { tl_x, tl_y, tr_x, tr_y, bl_x, bl_y, br_x, br_y };
    }
}
