package com.fenbenia.framework;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCPoint;

/**
 * A touchable element of a GUILayer. It takes a touch inside its _dimX x _dimY area, widened by
 * the bold margin, while it is enabled and it and all its parents are visible.
 */
public class GUIBase extends SpriteFS {
	public GUILayer delegate;
	public float _dimX;
	public float _dimY;
	int _bold = 0;
	boolean _enable = true;

	public GUIBase() {
		super();
	}

	public GUIBase(String frameName) {
		super(frameName);
	}

	/** Widens the touch area by this many points on every side. */
	public void setBold(int bold) {
		_bold = bold;
	}

	public void setEnable(boolean enable) {
		_enable = enable;
	}

	public boolean isTouchable() {
		if (!_enable) {
			return false;
		}
		for (CocosNode node = this; node != null; node = node.parent) {
			if (!node.visible_) {
				return false;
			}
		}
		return true;
	}

	/** Whether a screen point lies on the element, as it is placed through all its parents. */
	public boolean containsPoint(CCPoint point) {
		CCPoint a = convertToWorldSpace(0, 0);
		CCPoint b = convertToWorldSpace(_dimX, _dimY);
		return Math.min(a.x, b.x) - _bold <= point.x && point.x <= Math.max(a.x, b.x) + _bold
				&& Math.min(a.y, b.y) - _bold <= point.y && point.y <= Math.max(a.y, b.y) + _bold;
	}

	public void touchesBegan(CCPoint point) {
	}

	public void touchesMovedIn(CCPoint point) {
	}

	public void touchesMovedOut(CCPoint point) {
	}

	public void touchesEnded(CCPoint point) {
	}

	public void touchesCancel(CCPoint point) {
	}
}
