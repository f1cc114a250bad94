package com.fenbenia.framework;

import org.cocos2d.actions.instant.InstantAction;

/**
 * Sets a node's opacity, as one step of an action sequence.
 */
public class OpacityAction extends InstantAction {
	int _opacity;

	public static OpacityAction action(int opacity) {
		OpacityAction action = new OpacityAction();
		action._opacity = opacity;
		return action;
	}

	@Override
	public void update(float t) {
		target.setOpacity(_opacity);
	}
}
