/*
 * Scene that holds a single game-over layer, built when init runs.
 */
package com.fenbenia.BugDefenseiDream;

import org.cocos2d.nodes.Scene;

public class GameOverScene extends Scene {
    
	public void init()
	{
		//Put layers to scene
		GameOverLayer NewLayer = new GameOverLayer();
		addChild(NewLayer);
	}
}
