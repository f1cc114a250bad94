/*
 * Game-over screen: it draws a background, a game-over title and a bugs image, plus Continue and
 * Quit buttons that start out hidden. When the scene becomes active, the bugs image slides up into
 * view over one second, and only after that slide are the buttons shown. Raw touch events are
 * dropped while the layer cannot click or is hidden. Otherwise each pointer is forwarded to the
 * GUI base class, which calls touchEnded with the released element. Continue starts a new game and
 * opens the main game scene, and Quit returns to the main menu.
 */
package com.fenbenia.BugDefenseiDream;

import android.view.MotionEvent;

import com.fenbenia.framework.AccelerometerListener;
import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

public class GameOverLayer extends GUILayer implements AccelerometerListener
{
    
    SpriteFS                imgBG;
    SpriteFS                imgBugs;
    SpriteFS                imgGameOver;
    
    int                     _touchID;
    
    int                     _curPage;
    
    GUIButton               btnContinue;
    GUIButton               btnQuit;
    boolean                 _isinitAccelerometer;
    
    public GameOverLayer()
    {
        imgBG = SpriteFS.spriteFS("BG");
        CommonFunc.SET_POSITION_BY_TOP_LEFT(imgBG,0,0);
        addChild(imgBG , 1);
        
        imgGameOver = SpriteFS.spriteFS("GameOver");
        CommonFunc.SET_POSITION_BY_TOP_LEFT(imgGameOver,36,40);
        addChild(imgGameOver, 1);
        
        imgBugs = SpriteFS.spriteFS("Bugs");
        // Starts at y -202, below the visible area, so the slide in onSceneActive can bring it up
        // to y 68.
        imgBugs.setPosition(240,-202);
        addChild(imgBugs, 1);
        
        btnContinue = GUIButton.initWithOneFS("Continue_Button");
        CommonFunc.SET_POSITION_BY_TOP_LEFT(btnContinue,120,125);
        addChild(btnContinue, 1);
        
        btnQuit = GUIButton.initWithOneFS("QuitGame_Button");
        CommonFunc.SET_POSITION_BY_TOP_LEFT(btnQuit,264,125);
        addChild(btnQuit, 1);
        
        // buttons appear once the bugs animation has finished (see onActive)
        btnContinue.setVisible(false);
        btnQuit.setVisible(false);
        
        _touchID = -1;
        _curPage = 0;
        setIsTouchEnabled( true );
        
        _isinitAccelerometer = false;
        
        initGUIList();
    }
    /**
     * Called by name from the CallFunc queued in onSceneActive, so the method must keep this exact
     * public name and signature or the buttons never appear.
     */
    public void onActive()
    {
        btnContinue.setVisible(true);
        btnQuit.setVisible(true);
    }
	@Override
	public void onSceneActive()
	{
		canClick = true;
        
        // Runs the one-second move to (240, 68) first and then the callback, so the buttons stay
        // hidden for the whole slide.
        Action action = Sequence.actions( MoveTo.action(1, 240, 68), CallFunc.action( this, "onActive" ) );
        // Clears any earlier slide still running, so activating the scene again restarts the move
        // instead of running two moves at once.
        imgBugs.stopAllActions();
        imgBugs.runAction( action );
	}
    
	public void update(float dt)
	{
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Touches are ignored until onSceneActive sets canClick, and also while the layer is
		// invisible.
		if(canClick == false || visible_ == false) return false;
		
		// Each pointer is passed to the GUI under its own pointer id.
		int pointerCount = event.getPointerCount();
		for(int i=0;i<pointerCount;i++)
		{
			CCPoint location = Director.sharedDirector().convertCoordinate(
				event.getX(i), event.getY(i));
			
			GUITouchesBegan( event.getPointerId(i), location);
		}
		// Returns false after the pointers have been forwarded to the GUI.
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
        // The click sound plays for every GUI element released on this layer, before the sender is
        // checked.
        SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Click);
        
		if(sender == btnContinue)
        {
            // The new game is set up before the scene switch, so the main game scene opens after
            // newGame has run.
            MainGameLogic.sharedMainGameLogic().newGame();
			Control.sharedGameControl().replaceScene(Control.SceneType.MainGameSceneType);
        }
        else if(sender == btnQuit)
        {
            Control.sharedGameControl().replaceScene(Control.SceneType.MainMenuSceneType);
        }
	}
	@Override
	public void touchEffectEnded(GUIBase sender)
    {
	}
    
	@Override
	public void onAccelerationChanged(float x, float y, float z)
	{
	}

	@Override
	public void onShake(float force)
	{
	}
    
}
