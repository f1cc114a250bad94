/*
 * Help browser that swipes sideways through five help pages and a credits page, with a button back
 * to the main menu. Every page is a child of _rootNode, spaced 480 apart, and scrolling just moves
 * _rootNode's x. The first pointer down is tracked as the drag finger, and moving it drags the
 * strip live. Releasing it either turns the page or snaps back, then updates the arrow hints and
 * animates the strip into place. canClick stays false during that snap until the animation's
 * callback to onSceneActive sets it again.
 */
package com.fenbenia.BugDefenseiDream;

import android.view.MotionEvent;

import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

public class HelpLayer extends GUILayer
{
    /**
     * Parent of all pages; its x is the scroll offset, 0 for the first page and 480 less for each
     * page after.
     */
    CocosNode           _rootNode;
    CocosNode           _uiNode;
    CocosNode           _gameNode;
    SpriteFS            _imgLeft;
    SpriteFS            _imgRight;
    GUIButton           _btnBack;
    /**
     * Pointer id driving the drag, or -1 when none; a new pointer is only taken while this is -1.
     */
    int                 _touchID;
    /**
     * Converted location where the tracked pointer went down; move and release deltas are measured
     * from here.
     */
    CCPoint             _dragPosition;
    
    /**
     * Zero-based page index, clamped to 0..Control.NUM_HELP_PAGE-1 on each tracked release.
     */
    int                 _curPage;
    
    MainMenuLayer       _parentLayer;
    
    boolean                     _isinitAccelerometer;
    
    
    public HelpLayer()
    {
        _rootNode = CocosNode.node();
        addChild(_rootNode, 0);
        
        SpriteFS temp;
        
        //draw bg
        temp = SpriteFS.spriteFS("BG");
        // The background goes on the layer itself at z -1, not on _rootNode, so it stays still
        // while the pages scroll.
        temp.setPosition(240,160);
        addChild(temp, -1);
        
        // pages are laid out side by side, 480 apart
        temp = SpriteFS.spriteFS("Help_Page01");
        // Each page is centred vertically and placed at x = 240 + 480 * index, so page n is
        // centred when _rootNode.x is -480 * n.
        temp.setPosition(240,Director.sharedDirector().getHeight()/2.0f);
        _rootNode.addChild(temp, 1);
        
        temp = SpriteFS.spriteFS("Help_Page02");
        temp.setPosition(720,Director.sharedDirector().getHeight()/2.0f);
        _rootNode.addChild(temp, 1);
        
        temp = SpriteFS.spriteFS("Help_Page03");
        temp.setPosition(1200,Director.sharedDirector().getHeight()/2.0f);
        _rootNode.addChild(temp, 1);
        
        temp = SpriteFS.spriteFS("Help_Page04");
        temp.setPosition(1680,Director.sharedDirector().getHeight()/2.0f);
        _rootNode.addChild(temp, 1);
        
        temp = SpriteFS.spriteFS("Help_Page05");
        temp.setPosition(2160,Director.sharedDirector().getHeight()/2.0f);
        _rootNode.addChild(temp, 1);
        
        temp = SpriteFS.spriteFS("Credits");
        // Credits take the sixth slot, x 2640, which is centred at _curPage 5.
        temp.setPosition(2640,Director.sharedDirector().getHeight()/2.0f);
        _rootNode.addChild(temp, 1);

        
        //---------------------Icon
        _imgLeft = SpriteFS.spriteFS("Arrow");
        _imgLeft.setPosition(20,160);
        // A scale of -1 turns the arrow to face the other way; it starts hidden because page 0 has
        // no page to its left.
        _imgLeft.scale( -1 );
        addChild(_imgLeft, 2);
        
        _imgLeft.setVisible( false );
        
        _imgRight = SpriteFS.spriteFS("Arrow");
        _imgRight.setPosition(460,160);
        
        addChild(_imgRight, 2);
        
        //---------------------BUTTON
        
        _btnBack = GUIButton.initWithOneFS("Resume_Button");
        CommonFunc.SET_POSITION_BY_TOP_LEFT(_btnBack,360,280);
        addChild(_btnBack,1);
        
        _touchID = -1;
        _curPage = 0;
        setIsTouchEnabled( true );
        
        _isinitAccelerometer = false;
        
        initGUIList();
    }
    public void setParent(MainMenuLayer Layer)
    {
        _parentLayer = Layer;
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
		int pointerCount = event.getPointerCount();
		for(int i=0;i<pointerCount;i++)
		{
			CCPoint location = Director.sharedDirector().convertCoordinate(
				event.getX(i), event.getY(i));
			
			// Every pointer still reaches the GUI, so the back button works even while the first
			// finger is the drag finger.
			GUITouchesBegan( event.getPointerId(i), location);
			
			
			if(_touchID == -1)
			{
				_touchID = event.getPointerId( i );
				_dragPosition = location;
			}
		}
		
		return false;
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		int pointerCount = event.getPointerCount();
		for(int i=0;i<pointerCount;i++)
		{
			CCPoint location = Director.sharedDirector().convertCoordinate(
				event.getX(i), event.getY(i));
			GUITouchesMoved(event.getPointerId(i), location);
            
			
			if(_touchID == event.getPointerId( i ) )
			{
				float Diff = location.x - _dragPosition.x;
                
				// The strip follows the finger from the current page's rest position; on page 1 a
				// drag 50 to the left gives x = -480 - 50 = -530.
				_rootNode.setPosition(-_curPage*480 +  Diff , 0);
			}
		}
		return false;
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		int pointerCount = event.getPointerCount();
		for(int i=0;i<pointerCount;i++)
		{
			CCPoint location = Director.sharedDirector().convertCoordinate(
				event.getX(i), event.getY(i));
            
			// A release that a GUI element handled skips the page logic for that pointer.
			if( GUITouchesEnded(event.getPointerId(i), location) )
            {
                continue;
            }
            
			if(_touchID == event.getPointerId( i ) )
            {
                float Diff = location.x - _dragPosition.x;
                
                // a swipe longer than 96 turns the page
                if( Math.abs(Diff) > 96 )
                {
                    // A drag to the left (negative Diff) moves to the next page. Diff -120 turns
                    // the page forward, while Diff -60 leaves _curPage unchanged and the strip
                    // snaps back.
                    if( Diff < 0 )
                    {
                        _curPage += 1;
                    }
                    else
                    {
                        _curPage -= 1;
                    }
                }
                
                // Clamping here and below keeps _curPage in range, and the arrow hints follow
                // whether a page exists on that side.
                if( _curPage >= Control.NUM_HELP_PAGE-1 )
                {
                    _curPage = Control.NUM_HELP_PAGE-1;
                    _imgRight.setVisible( false );
                }
                else
                {
                    _imgRight.setVisible( true );
                }
                
                if( _curPage <= 0 )
                {
                    _curPage = 0;
                    _imgLeft.setVisible( false );
                }
                else
                {
                    _imgLeft.setVisible( true );
                }
                
                // Cleared until the snap ends; the CallFunc below calls onSceneActive by name to
                // set it again.
                canClick = false;
                
                // A 0.1 s move to the page's rest x; for example page 2 ends at -960.
                Action action = Sequence.actions( MoveTo.action(0.1f,-_curPage*480 , 0 ), CallFunc.action( this, "onSceneActive" ) );
                
                _rootNode.runAction( action );
                
                // Releases tracking so the next pointer to go down becomes the drag finger.
                _touchID = -1;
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
		if(sender == _btnBack)
        {
			Control.sharedGameControl().replaceScene(Control.SceneType.MainMenuSceneType);
        }
	}
	@Override
	public void touchEffectEnded(GUIBase sender)
    {
	}
}
