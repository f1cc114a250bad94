/*
 * Empty GUI layer skeleton: it turns on touches, schedules an empty per-frame update and forwards
 * each pointer of every touch event to the GUI base class. Events are forwarded only while
 * canClick is set and the layer is visible. canClick is first set when onSceneActive runs. Each
 * GUI callback here is a no-op.
 */
package com.fenbenia.BugDefenseiDream;

import android.view.MotionEvent;

import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUILayer;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

public class LayerTemplate extends GUILayer
{
	CocosNode			 _uiNode;
	CocosNode			 _gameNode;
	
	boolean				 _isinitAccelerometer;
	
	public LayerTemplate()
	{
		setIsTouchEnabled(true);
		
		_isinitAccelerometer = false;
		
		initGUIList();
			
		// Scheduled by method name, so update must stay public with a single float parameter.
		schedule( "update" );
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
		// Touches are ignored until onSceneActive sets canClick, and also while the layer is
		// invisible.
		if(canClick == false || visible_ == false) return false;
		
		int pointerCount = event.getPointerCount();
		for(int i=0;i<pointerCount;i++)
		{
			CCPoint location = Director.sharedDirector().convertCoordinate(
				event.getX(i), event.getY(i));
			
			// Each pointer is passed on under its own id, so several fingers can press different
			// GUI elements at once.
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
            
			GUITouchesEnded(event.getPointerId(i), location);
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
