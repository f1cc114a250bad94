package com.fenbenia.BugDefenseiDream;

import org.cocos2d.nodes.Scene;

/*
 * 遊戲中景
 */

public class MainGameScene extends Scene {
	
	/**
	 * The main game layer is the only child this scene adds.
	 */
	public void init() {
		addChild(new MainGameLayer());
	}
}
