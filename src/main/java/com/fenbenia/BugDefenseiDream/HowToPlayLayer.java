/*
 * Step-by-step tutorial shown over the game. Five page sprites are stacked at the screen centre
 * and only one is visible at a time. The layer starts hidden and ignores touches until showLayer
 * is called. Each tap that no GUI element takes calls nextPage, which moves index forward and
 * swaps which page is visible. Once index reaches numPage, hideLayer hides the layer and tells the
 * game logic to start.
 */
package com.fenbenia.BugDefenseiDream;

import android.view.MotionEvent;

import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

public class HowToPlayLayer extends GUILayer
{
    SpriteFS            imgTutorial;
    SpriteFS            imgTutorial2;
    SpriteFS            imgTutorial3;
    SpriteFS            imgTutorial4;  
    SpriteFS            imgTutorial5;
    
    /**
     * Zero-based index of the tutorial page shown; it only moves forward and is never reset here.
     */
    int                 index; 
    int                 numPage;
    
    boolean                 _isinitAccelerometer;
    
    
    public HowToPlayLayer( )
    {
        SpriteFS mainBG = SpriteFS.spriteFS("BG");
        CommonFunc.SET_POSITION_BY_TOP_LEFT(mainBG,0,0);
        addChild(mainBG, -1);    
        
        imgTutorial = SpriteFS.spriteFS("Help_Page01");
        imgTutorial.setPosition(240,160);
        addChild(imgTutorial,1);
        
        imgTutorial2 = SpriteFS.spriteFS("Help_Page02");
        imgTutorial2.setPosition(240,160);
        addChild(imgTutorial2,1);
        imgTutorial2.setVisible(false);
        
        imgTutorial3 = SpriteFS.spriteFS("Help_Page03");
        imgTutorial3.setPosition(240,160);
        addChild(imgTutorial3,1);
        imgTutorial3.setVisible(false);
        
        imgTutorial4 = SpriteFS.spriteFS("Help_Page04");
        imgTutorial4.setPosition(240,160);
        addChild(imgTutorial4,1);
        imgTutorial4.setVisible(false);
        
        imgTutorial5 = SpriteFS.spriteFS("Help_Page05");
        imgTutorial5.setPosition(240,160);
        addChild(imgTutorial5,1);
        imgTutorial5.setVisible(false);
        
        // Hidden at construction, so the touch handlers drop every event until showLayer runs.
        visible_ = false;
        index = 0;
        numPage = Control.NUM_HOW_TO_PLAY_PAGE;
        
        setIsTouchEnabled( true );
        
        _isinitAccelerometer = false;
        
        initGUIList();
        
        schedule( "update" );
    }
    /**
     * Swaps visibility from the previous page to the next. From index 0, a tap makes index 1,
     * shows page 2 and hides page 1. Any index of 4 or more that is still below numPage shows page
     * 5.
     */
    public void nextPage()
    {
        index++;
        
        if(index >= numPage)  hideLayer();
        else if(index ==1)
        {
            imgTutorial2.setVisible(true);
            imgTutorial.setVisible(false);
        }
        else if(index ==2)
        {
            imgTutorial3.setVisible(true);
            imgTutorial2.setVisible(false);
        }
        else if(index ==3)
        {
            imgTutorial4.setVisible(true);
            imgTutorial3.setVisible(false);
        }
        else
        {
            imgTutorial5.setVisible(true); 
            imgTutorial4.setVisible(false);
        }
    }
    public void showLayer()
    {
		visible_ = true;
        canClick = true; 
    }
    /**
     * The game is started only when the tutorial is closed here.
     */
    public void hideLayer()
    { 
        visible_ = false;
        canClick = false;
            
        MainGameLogic.sharedMainGameLogic().startGame();
    }
	public void update(float dt)
	{
	}
	
	@Override
	public void onSceneActive()
	{
		canClick = true;
	}
    
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if(canClick == false || visible_ == false) return false;
		
		int pointerCount = event.getPointerCount();
		for(int i=0;i<pointerCount;i++)
		{
			CCPoint location = Director.sharedDirector().convertCoordinate(
				event.getX(i), event.getY(i));
			
			GUITouchesBegan( event.getPointerId(i), location);
		}
		return false;
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		if(canClick == false || visible_ == false) return false;
		
		int pointerCount = event.getPointerCount();
		for(int i=0;i<pointerCount;i++)
		{
			CCPoint location = Director.sharedDirector().convertCoordinate(
				event.getX(i), event.getY(i));
			GUITouchesMoved(event.getPointerId(i), location);
		}
		return false;
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		if(canClick == false || visible_ == false) return false;
		
		int pointerCount = event.getPointerCount();
		for(int i=0;i<pointerCount;i++)
		{
			CCPoint location = Director.sharedDirector().convertCoordinate(
				event.getX(i), event.getY(i));
            
			// a tap outside any GUI element advances the tutorial, until the last page hides it
			if( !GUITouchesEnded(event.getPointerId(i), location) && canClick )
            {
				nextPage();
            }
		}
		return false;
	}
    @Override
    public void touchBegan(GUIBase sender)
    {
		
	}
	@Override
	public void touchMoveIn(GUIBase sender)
    {
		
	}
    @Override
    public void touchMoveOut(GUIBase sender)
    {
		
	}
	@Override
	public void touchEnded(GUIBase sender)
    {
	}
	@Override
	public void touchEffectEnded(GUIBase sender)
    {
	}
        
}
