package com.fenbenia.framework;

import org.cocos2d.types.CCPoint;

/**
 * A bar that shows a share of its frame's width, from the left.
 */
public class GUIProgressBar extends SpriteFS {
	public GUIProgressBar(String frameName) {
		super(frameName);
	}

	/**
	 * rate runs from 0 (empty) to 1 (full).
	 */
	public void setPercentage(float rate) {
		float shownWidth = _frameStruct._width * rate;
		SetDrawSize(shownWidth, _frameStruct._height);
		SetDrawUV(CCPoint.ccp(0, 0), shownWidth, _frameStruct._height);
	}
}
