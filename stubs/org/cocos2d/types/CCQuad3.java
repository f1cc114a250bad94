// Stand-in for the cocos2d-for-Android engine: the four 3-D corners of a quad (vertices).
package org.cocos2d.types;

public class CCQuad3 {
    public float bl_x, bl_y, bl_z;
    public float br_x, br_y, br_z;
    public float tl_x, tl_y, tl_z;
    public float tr_x, tr_y, tr_z;

    public float[] toFloatArray() {
        return new float[] { tl_x, tl_y, tl_z, tr_x, tr_y, tr_z, bl_x, bl_y, bl_z, br_x, br_y, br_z };
    }
}
