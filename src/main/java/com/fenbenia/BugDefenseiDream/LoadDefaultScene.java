/*
 * Scene that shows the startup splash and loading layer.
 */
package com.fenbenia.BugDefenseiDream;

import org.cocos2d.nodes.Scene;

public class LoadDefaultScene extends Scene {
	public LoadDefaultScene()
	{
		// The layer is added in the constructor rather than in an init method.
		addChild(new LoadDefaultLayer() , 1 );
	}
    
}
