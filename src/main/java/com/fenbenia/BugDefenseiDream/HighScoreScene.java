/*
 * High-score scene built from the stage-selection layer switched into its high-score view.
 */
package com.fenbenia.BugDefenseiDream;

import org.cocos2d.nodes.Scene;

public class HighScoreScene extends Scene {
    
	public void init()
	{
        SelectStageLayer NewLayer = new SelectStageLayer();
        // showHighScore is called before the layer is added to the scene.
        NewLayer.showHighScore();
        addChild( NewLayer );
	}
}
