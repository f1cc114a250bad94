/*
 * Splash layer: it shows Default.png, waits half a second of frame time and then does the startup
 * loading once. That loading initialises the extension data, registers every image definition
 * resource, loads the saved game and replaces the scene with the main menu. Because all of this
 * runs inside the scheduled update, the splash stays on screen for at least the countdown before
 * the work begins.
 */
package com.fenbenia.BugDefenseiDream;

import com.fenbenia.framework.ExtensionCommon;
import com.fenbenia.framework.GUILayer;

import org.cocos2d.nodes.Sprite;

public class LoadDefaultLayer extends GUILayer
{
    /**
     * True until the loading has run; it keeps the loading to one run even though update stays
     * scheduled.
     */
    boolean                     isStart;
    /**
     * Seconds left before loading, reduced by each frame's dt.
     */
    float                       startTime;
    
    public LoadDefaultLayer()
    {
        Sprite imgDef = Sprite.sprite("Default.png");
        // z 100 draws the splash above anything else on this layer.
        addChild(imgDef, 100);
        CommonFunc.SET_POSITION_BY_TOP_LEFT( imgDef , 0 , 0 );
        
        isStart = true;
        startTime = 0.5f;
        
        schedule( "update" );
    }
    
	public void update(float dt)
	{
		if(isStart)
        {
            startTime -= dt;
            
            // At a steady dt of 0.016, 31 frames leave 0.004 and the 32nd frame brings the
            // countdown to -0.012, so the loading begins on that frame.
            if( startTime <= 0 )
            {
                // Cleared before the heavy work, so later update calls do nothing even after the
                // scene is replaced.
                isStart = false;
                
                
				// initData runs before any definition file is added.
				ExtensionCommon.initData();
                // add all image to define file
                ExtensionCommon.addImageDefFile(R.raw.boss01_an_image);
				ExtensionCommon.addImageDefFile(R.raw.boss02_an_image);
				ExtensionCommon.addImageDefFile(R.raw.boss03_an_image);
				ExtensionCommon.addImageDefFile(R.raw.boss04_an_image);
				ExtensionCommon.addImageDefFile(R.raw.bug01_an_image);
				ExtensionCommon.addImageDefFile(R.raw.bug02_an_image);
				ExtensionCommon.addImageDefFile(R.raw.bug03_an_image);
				ExtensionCommon.addImageDefFile(R.raw.bug04_an_image);
				ExtensionCommon.addImageDefFile(R.raw.bugdie_image);
				ExtensionCommon.addImageDefFile(R.raw.endstage_ui_image);
				ExtensionCommon.addImageDefFile(R.raw.eyes_image);
				ExtensionCommon.addImageDefFile(R.raw.finger_effect_image);
				ExtensionCommon.addImageDefFile(R.raw.gameover_ui_image);
				ExtensionCommon.addImageDefFile(R.raw.help_ui01_image);
				ExtensionCommon.addImageDefFile(R.raw.help_ui02_image);
				ExtensionCommon.addImageDefFile(R.raw.help_ui03_image);
				ExtensionCommon.addImageDefFile(R.raw.highscore_ui01_image);
				ExtensionCommon.addImageDefFile(R.raw.highscore_ui02_image);
				ExtensionCommon.addImageDefFile(R.raw.highscore_ui03_image);
				ExtensionCommon.addImageDefFile(R.raw.item_effect_image);
				ExtensionCommon.addImageDefFile(R.raw.item01_image);
				ExtensionCommon.addImageDefFile(R.raw.item02lv1_image);
				ExtensionCommon.addImageDefFile(R.raw.item02lv2_image);
				ExtensionCommon.addImageDefFile(R.raw.item02lv3_image);
				ExtensionCommon.addImageDefFile(R.raw.item03lv1_image);
				ExtensionCommon.addImageDefFile(R.raw.item03lv2_image);
				ExtensionCommon.addImageDefFile(R.raw.item03lv3_image);
				ExtensionCommon.addImageDefFile(R.raw.item04lv1_image);
				ExtensionCommon.addImageDefFile(R.raw.item04lv2_image);
				ExtensionCommon.addImageDefFile(R.raw.item04lv3_image);
				ExtensionCommon.addImageDefFile(R.raw.main_ui_image);
				ExtensionCommon.addImageDefFile(R.raw.main_ui_02_image);
				ExtensionCommon.addImageDefFile(R.raw.maingameplay_ui_image);
				ExtensionCommon.addImageDefFile(R.raw.map001_image);
				ExtensionCommon.addImageDefFile(R.raw.map002_image);
				ExtensionCommon.addImageDefFile(R.raw.map003_image);
				ExtensionCommon.addImageDefFile(R.raw.option_ui_image);
				ExtensionCommon.addImageDefFile(R.raw.quit_ui_image);
				ExtensionCommon.addImageDefFile(R.raw.share_ui_image);
				ExtensionCommon.addImageDefFile(R.raw.share_ui02_image);
				ExtensionCommon.addImageDefFile(R.raw.i200_image);
                
                
                // The saved game is loaded after every image definition is registered and before
                // the main menu scene replaces this one.
                Control.sharedGameControl().loadGame();
                Control.sharedGameControl().replaceScene( Control.SceneType.MainMenuSceneType );
            }
            
        }
    }
}
