package com.fenbenia.framework;

import org.cocos2d.actions.instant.InstantAction;

/**
 * Sets a SpriteFS's frame, as one step of an action sequence.
 */
public class FrameAction extends InstantAction {
	FrameStruct _frame;

	public static FrameAction action(FrameStruct frame) {
		FrameAction action = new FrameAction();
		action._frame = frame;
		return action;
	}

	@Override
	public void update(float t) {
		((SpriteFS) target).setDisplayFrame(_frame);
	}
}
