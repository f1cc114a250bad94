package com.fenbenia.framework;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCPoint;

/**
 * A touch-enabled layer that hands touches, by pointer id, to the GUIBase elements below it and
 * hears back through the touch hooks.
 */
public class GUILayer extends Layer {
	public boolean canClick = false;

	ArrayList<GUIBase> _guiList = new ArrayList<GUIBase>();
	HashMap<Integer, GUIBase> _touched = new HashMap<Integer, GUIBase>();
	HashMap<Integer, Boolean> _touchedInside = new HashMap<Integer, Boolean>();

	/**
	 * Gathers the elements below this layer, except those of a nested GUILayer, and becomes their
	 * delegate.
	 */
	public void initGUIList() {
		_guiList.clear();
		addGUIElements(this);
	}

	void addGUIElements(CocosNode node) {
		for (CocosNode child : node.getChildren()) {
			if (child instanceof GUILayer) {
				continue;
			}
			if (child instanceof GUIBase) {
				((GUIBase) child).delegate = this;
				_guiList.add((GUIBase) child);
			}
			addGUIElements(child);
		}
	}

	/** The element drawn last, of those that take a touch at the point. */
	GUIBase elementAt(CCPoint point) {
		for (int i = _guiList.size() - 1; i >= 0; i--) {
			GUIBase element = _guiList.get(i);
			if (element.isTouchable() && element.containsPoint(point)) {
				return element;
			}
		}
		return null;
	}

	public boolean GUITouchesBegan(int id, CCPoint point) {
		GUIBase element = elementAt(point);
		if (element == null) {
			return false;
		}
		_touched.put(id, element);
		_touchedInside.put(id, true);
		element.touchesBegan(point);
		return true;
	}

	public void GUITouchesMoved(int id, CCPoint point) {
		GUIBase element = _touched.get(id);
		if (element == null) {
			return;
		}
		boolean inside = element.isTouchable() && element.containsPoint(point);
		if (inside != _touchedInside.get(id)) {
			_touchedInside.put(id, inside);
			if (inside) {
				element.touchesMovedIn(point);
			} else {
				element.touchesMovedOut(point);
			}
		}
	}

	/**
	 * A release over the touched element, or over any element when the touch began on none of
	 * them, counts as that element's touch.
	 */
	public boolean GUITouchesEnded(int id, CCPoint point) {
		GUIBase element = _touched.remove(id);
		_touchedInside.remove(id);
		if (element == null) {
			element = elementAt(point);
		} else if (!(element.isTouchable() && element.containsPoint(point))) {
			element.touchesCancel(point);
			return false;
		}
		if (element == null) {
			return false;
		}
		element.touchesEnded(point);
		return true;
	}

	@Override
	public void onSceneActive() {
		canClick = true;
	}

	/** Called when the layer's entrance animation has ended. */
	public void onActive() {
	}

	public void touchBegan(GUIBase sender) {
	}

	public void touchMoveIn(GUIBase sender) {
	}

	public void touchMoveOut(GUIBase sender) {
	}

	public void touchEnded(GUIBase sender) {
	}

	public void touchEffectEnded(GUIBase sender) {
	}
}
