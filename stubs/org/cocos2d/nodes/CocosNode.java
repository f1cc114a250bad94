// Stand-in for the cocos2d-for-Android engine's scene-graph node, written from the game's calls.
// Nothing is drawn: draw(GL10) does nothing. Placement, actions and schedules really happen.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.Scheduler;
import org.cocos2d.actions.base.Action;
import org.cocos2d.types.CCColor3B;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCSize;

public class CocosNode {

    /** A named list of frames that a sprite can show in turn. */
    public interface CocosAnimation {
        String name();

        float delay();

        ArrayList<Object> frames();
    }

    public CocosNode parent;
    public boolean visible_ = true;
    protected CCPoint transformAnchor_ = new CCPoint(0, 0);
    protected int opacity_ = 255;
    protected CCColor3B color_ = new CCColor3B(255, 255, 255);
    protected HashMap<String, CocosAnimation> animations;

    private final ArrayList<CocosNode> children = new ArrayList<CocosNode>();
    private final ArrayList<Action> actions = new ArrayList<Action>();
    private final HashMap<String, Scheduler.Timer> scheduled = new HashMap<String, Scheduler.Timer>();
    private CCPoint position = new CCPoint(0, 0);
    private CCSize contentSize = new CCSize(0, 0);
    private float rotation;
    private float scaleX = 1;
    private float scaleY = 1;
    private int zOrder;
    private boolean running;

    public static CocosNode node() {
        return new CocosNode();
    }

    public CocosNode() {
    }

    // ---- children

    public CocosNode addChild(CocosNode child) {
        return addChild(child, 0);
    }

    /** Children stay ordered by z; among equal z the later one comes last. */
    public CocosNode addChild(CocosNode child, int z) {
        child.zOrder = z;
        child.parent = this;
        int index = 0;
        while (index < children.size() && children.get(index).zOrder <= z) {
            index++;
        }
        children.add(index, child);
        if (running) {
            child.onEnter();
        }
        return this;
    }

    public void removeChild(CocosNode child, boolean cleanup) {
        if (!children.remove(child)) {
            return;
        }
        if (running) {
            child.onExit();
        }
        if (cleanup) {
            child.cleanup();
        }
        child.parent = null;
    }

    public ArrayList<CocosNode> getChildren() {
        return children;
    }

    // ---- life in the running scene

    public void onEnter() {
        running = true;
        for (CocosNode child : new ArrayList<CocosNode>(children)) {
            child.onEnter();
        }
    }

    public void onExit() {
        running = false;
        for (CocosNode child : new ArrayList<CocosNode>(children)) {
            child.onExit();
        }
    }

    /** Stops this node's actions and schedules, and those of every node below it. */
    public void cleanup() {
        stopAllActions();
        scheduled.clear();
        for (CocosNode child : new ArrayList<CocosNode>(children)) {
            child.cleanup();
        }
    }

    /** One frame for this node and the nodes below it: schedules first, then actions. */
    public void tick(float dt) {
        if (!running) {
            return;
        }
        for (Scheduler.Timer timer : new ArrayList<Scheduler.Timer>(scheduled.values())) {
            if (!running) {
                return;
            }
            timer.fire(dt);
        }
        for (Action action : new ArrayList<Action>(actions)) {
            if (!running || !actions.contains(action)) {
                continue;
            }
            action.step(dt);
            if (action.isDone()) {
                actions.remove(action);
                action.stop();
            }
        }
        for (CocosNode child : new ArrayList<CocosNode>(children)) {
            if (child.parent == this) {
                child.tick(dt);
            }
        }
    }

    // ---- schedules and actions

    /** Calls the node's public method selector(float) every frame while it is in the running scene. */
    public void schedule(String selector) {
        scheduled.put(selector, new Scheduler.Timer(this, selector, 0));
    }

    public Action runAction(Action action) {
        actions.remove(action);
        action.start(this);
        actions.add(action);
        return action;
    }

    public void stopAllActions() {
        ArrayList<Action> stopped = new ArrayList<Action>(actions);
        actions.clear();
        for (Action action : stopped) {
            action.stop();
        }
    }

    // ---- placement

    public void setPosition(float x, float y) {
        position = new CCPoint(x, y);
    }

    public void setPosition(CCPoint point) {
        setPosition(point.x, point.y);
    }

    public CCPoint getPosition() {
        return new CCPoint(position.x, position.y);
    }

    public float getPositionX() {
        return position.x;
    }

    public float getPositionY() {
        return position.y;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public float getRotation() {
        return rotation;
    }

    public void setScale(float s) {
        scaleX = s;
        scaleY = s;
    }

    public void scale(float s) {
        setScale(s);
    }

    public float getScale() {
        return scaleX;
    }

    public void setScaleX(float s) {
        scaleX = s;
    }

    public void setTransformAnchor(float x, float y) {
        transformAnchor_ = new CCPoint(x, y);
    }

    public void setTransformAnchor(CCPoint point) {
        setTransformAnchor(point.x, point.y);
    }

    public CCPoint getTransformAnchor() {
        return new CCPoint(transformAnchor_.x, transformAnchor_.y);
    }

    public float getTransformAnchorX() {
        return transformAnchor_.x;
    }

    public float getTransformAnchorY() {
        return transformAnchor_.y;
    }

    /** The anchor point, in points from the bottom-left corner: the transform anchor. */
    public void setAnchorPoint(float x, float y) {
        setTransformAnchor(x, y);
    }

    public float getAnchorPointX() {
        return transformAnchor_.x;
    }

    public float getAnchorPointY() {
        return transformAnchor_.y;
    }

    public void setContentSize(float w, float h) {
        contentSize = new CCSize(w, h);
    }

    public float getWidth() {
        return contentSize.width;
    }

    public float getHeight() {
        return contentSize.height;
    }

    /**
     * Where a point given from this node's bottom-left corner lies in its parent: scaled and
     * rotated (clockwise, in degrees) about the transform anchor, which sits at the position.
     */
    public CCPoint convertToParentSpace(float x, float y) {
        float dx = (x - transformAnchor_.x) * scaleX;
        float dy = (y - transformAnchor_.y) * scaleY;
        double radians = Math.toRadians(rotation);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        return new CCPoint(position.x + dx * cos + dy * sin, position.y - dx * sin + dy * cos);
    }

    /** Where a point given from this node's bottom-left corner lies on the screen. */
    public CCPoint convertToWorldSpace(float x, float y) {
        CCPoint point = convertToParentSpace(x, y);
        return parent == null ? point : parent.convertToWorldSpace(point.x, point.y);
    }

    /** Where this node's position lies on the screen. */
    public CCPoint absolutePosition() {
        return parent == null ? getPosition() : parent.convertToWorldSpace(position.x, position.y);
    }

    // ---- look

    public void setVisible(boolean visible) {
        visible_ = visible;
    }

    public boolean isVisible() {
        return visible_;
    }

    public void setOpacity(int opacity) {
        opacity_ = opacity;
    }

    public int getOpacity() {
        return opacity_;
    }

    public void setColor(CCColor3B color) {
        color_ = new CCColor3B(color.r, color.g, color.b);
    }

    public void initAnimationDictionary() {
        animations = new HashMap<String, CocosAnimation>();
    }

    public void addAnimation(CocosAnimation animation) {
        if (animations == null) {
            initAnimationDictionary();
        }
        animations.put(animation.name(), animation);
    }

    public CocosAnimation animationByName(String name) {
        return animations == null ? null : animations.get(name);
    }

    public void draw(GL10 gl) {
    }
}
