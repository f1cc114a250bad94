/*
 * Converts layout coordinates into cocos2d positions, which refer to the node's anchor and count y
 * from the bottom.
 */
package com.fenbenia.BugDefenseiDream;

import com.fenbenia.framework.SpriteFS;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;

public class CommonFunc {

	/**
	 * Treats (x, y) as the top-left corner on a 320-high screen. Example: height 40, anchor (20,
	 * 20), x 10, y 0 gives position (30, 300).
	 */
	public static void SET_POSITION_BY_TOP_LEFT(CocosNode sprite, float x, float y) {
		float posx = sprite.getTransformAnchorX() + x;
		float posy = sprite.getTransformAnchorY() + 320.0f - y - sprite.getHeight();
		sprite.setPosition(posx, posy);
	}

	/**
	 * Same conversion, measured from the top-left of parent instead of the screen.
	 */
	public static void SET_POSITION_BY_PARENT(CocosNode sprite, CocosNode parent,
			float x, float y) {
		float posx = sprite.getTransformAnchorX() + x;
		float posy = sprite.getTransformAnchorY() + parent.getHeight() - y - sprite.getHeight();
		sprite.setPosition(posx, posy);
	}

	/**
	 * Here y is not flipped: the frame height is subtracted from y plus the anchor.
	 */
	public static void SET_POSITION_BY_Border_LEFT(SpriteFS sprite, float x, float y) {
		
		Director director = Director.sharedDirector();
		
		if (director.getLandscape()) {
			float posx = sprite.getTransformAnchorX() + x;
			float posy = sprite.getTransformAnchorY() + y - sprite._frameStruct._height;
			sprite.setPosition(posx, posy);
		} else {
			float posx = sprite.getTransformAnchorX() + x;
			float posy = sprite.getTransformAnchorY() + y - sprite._frameStruct._height;
			sprite.setPosition(posx, posy);
		}
	}
}
