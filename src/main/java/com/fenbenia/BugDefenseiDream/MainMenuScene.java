package com.fenbenia.BugDefenseiDream;

import org.cocos2d.nodes.Scene;

/*
 * 主選單
 */

public class MainMenuScene extends Scene {
	
	public MainMenuScene() {
		super();
	}
	
	public void init() {
		addChild(new MainMenuLayer());
	}
}
