/*
 * Scene that holds a single help layer, built when init runs.
 */
package com.fenbenia.BugDefenseiDream;

import org.cocos2d.nodes.Scene;

public class HelpScene extends Scene {
    
	public void init()
	{
		//Put layers to scene
		HelpLayer NewLayer = new HelpLayer();
		addChild(NewLayer);
	}
}
