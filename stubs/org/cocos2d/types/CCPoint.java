// Stand-in for the cocos2d-for-Android engine: a plain point type, written from the game's calls.
package org.cocos2d.types;

/**
 * Holds a mutable float x and y, with static vector helpers that each build a new point and leave
 * their arguments unchanged; normalizing a zero-length point returns (0, 0).
 */
public class CCPoint {
    public float x;
    public float y;

    public CCPoint() {
    }

    public CCPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static CCPoint ccp(float x, float y) {
        return new CCPoint(x, y);
    }

    public static CCPoint make(float x, float y) {
        return new CCPoint(x, y);
    }

    public static boolean equalToPoint(CCPoint a, CCPoint b) {
        return a.x == b.x && a.y == b.y;
    }

    public static CCPoint ccpAdd(CCPoint a, CCPoint b) {
        return new CCPoint(a.x + b.x, a.y + b.y);
    }

    public static CCPoint ccpSub(CCPoint a, CCPoint b) {
        return new CCPoint(a.x - b.x, a.y - b.y);
    }

    public static CCPoint ccpMult(CCPoint a, float s) {
        return new CCPoint(a.x * s, a.y * s);
    }

    public static CCPoint ccpNeg(CCPoint a) {
        return new CCPoint(-a.x, -a.y);
    }

    public static float ccpDot(CCPoint a, CCPoint b) {
        return a.x * b.x + a.y * b.y;
    }

    public static float ccpLength(CCPoint a) {
        return (float) Math.sqrt(a.x * a.x + a.y * a.y);
    }

    public static float ccpDistance(CCPoint a, CCPoint b) {
        return ccpLength(ccpSub(a, b));
    }

    public static CCPoint ccpNormalize(CCPoint a) {
        float length = ccpLength(a);
        return length == 0 ? new CCPoint(0, 0) : ccpMult(a, 1.0f / length);
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
