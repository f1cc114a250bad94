/*
 * A touchable GUI element whose visual feedback is chosen by a TouchMode style. Factory methods
 * build the button from no texture, one frame or two frames, then call setStyle, which prebuilds
 * cocos2d actions for the began, moved-in, moved-out and ended phases. Each touch handler notifies
 * the delegate first. Then, if that phase has an action, it stops running actions and starts it.
 * Each ended action finishes with a CallFunc to touchesEffectEnded, which reports the end of the
 * feedback to the delegate.
 */
package com.fenbenia.framework;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.interval.DelayTime;
import org.cocos2d.actions.interval.FadeTo;
import org.cocos2d.actions.interval.ScaleTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCPoint;

public class GUIButton extends GUIBase {
	public enum TouchMode {
		kNoTexture,
		kSingleTextureTwinkle,
		kDoubleTextureTwinkle,
		kScaleTextureTwinkle,
		kDoubleTextureOnOff
	}

	public static GUIButton initWithBoundary(int width,int height) {
		GUIButton b = new GUIButton( width,height);
		b.setStyle(TouchMode.kNoTexture);
		return b;
	}
	public static GUIButton initWithOneScaleFS(String frameName) {
		GUIButton b = new GUIButton(frameName);
		b.setStyle(TouchMode.kScaleTextureTwinkle);
		return b;
	}
	public static GUIButton initWithOneFS(String frameName) {
		GUIButton b = new GUIButton(frameName);
		b.setStyle(TouchMode.kSingleTextureTwinkle);
		return b;
	}
	/**
	 * Only the two-frame constructor registers the "gui" animation. setStyle reads frames 0 and 1
	 * of that animation for kDoubleTextureTwinkle and kDoubleTextureOnOff, so those styles need a
	 * button built here.
	 */
	public static GUIButton initWithTwoFS(String frameName1,String frameName2) {
		GUIButton b = new GUIButton(frameName1,frameName2);
		b.setStyle(TouchMode.kDoubleTextureTwinkle);
		return b;
	}
	
	//two texture
	protected GUIButton(String frameName1, String frameName2) {
		// super receives the first frame, which supplies _frameStruct and therefore the button's
		// size.
		super(frameName1);
		AnimationFS anim = new AnimationFS("gui", 5.0f);
		FrameStruct frameStruct1 = new FrameStruct(frameName1);
		FrameStruct frameStruct2 = new FrameStruct(frameName2);
		anim.addFrame(frameStruct1);
		anim.addFrame(frameStruct2);
		addAnimation(anim);
		
		_dimX = _frameStruct._width;
		_dimY = _frameStruct._height;	
		setContentSize(_dimX, _dimY);
	}
	
	//one texture
	protected GUIButton(String frameName) {
		super(frameName);
		
		_dimX = _frameStruct._width;
		_dimY = _frameStruct._height;	
		setContentSize(_dimX, _dimY);
	}
	
	//no texture
	protected GUIButton(int width,int height) {
		// There is no frame, so the caller's width and height alone define the touch area.
		_frameStruct = null;
		_dimX = width;
		_dimY = height;	
		setContentSize(_dimX, _dimY);
	}
	
	TouchMode _style;
	public void setStyle(TouchMode touchMode) {
		_style = touchMode;
		if(_style == TouchMode.kNoTexture)
		{
			_beganAction = null;
			// CallFunc names the callback by the string "touchesEffectEnded", so renaming that
			// method breaks the callback.
			_endedAction = CallFunc.action(this, "touchesEffectEnded");
			_effectEndedAction = null;
			_moveInAction = null;
			_moveOutAction = null;
		}
		else if(_style == TouchMode.kSingleTextureTwinkle)
		{
			_beganAction = null;
			// Fades to alpha 100 and back to 255, taking 0.6 s in total before the callback.
			_endedAction = Sequence.actions(
					FadeTo.action(0.3f,(byte)100),
					FadeTo.action(0.3f,(byte)255),
					CallFunc.action(this, "touchesEffectEnded"));
			_effectEndedAction = null;
			_moveInAction = null;
			_moveOutAction = null;
		}
		else if(_style == TouchMode.kDoubleTextureTwinkle)
		{
			_beganAction = null;
			CocosNode.CocosAnimation anim= animations.get("gui");
			FrameStruct frame1 = (FrameStruct) anim.frames().get(0);
		    FrameStruct frame2 = (FrameStruct) anim.frames().get(1);
			
			// Shows the second frame for 0.2 s and then restores the first.
			_endedAction = Sequence.actions(
					FrameAction.action(frame1),
					DelayTime.action(0.2f),
					FrameAction.action(frame2),
					DelayTime.action(0.2f),
					FrameAction.action(frame1),
					CallFunc.action(this, "touchesEffectEnded"));
			_effectEndedAction = null;
			_moveInAction = null;
			_moveOutAction = null;
		}
		else if(_style == TouchMode.kScaleTextureTwinkle)
		{
			// Grows to 1.2 on press and shrinks back to 1.0 on release. The move-in and move-out
			// actions repeat this, so dragging off the button shows the unpressed state.
			_beganAction = ScaleTo.action(0.1f,1.2f);
			_endedAction = Sequence.actions(
					ScaleTo.action(0.2f,1.0f),
					CallFunc.action(this, "touchesEffectEnded"));
			_effectEndedAction = null;
			_moveInAction = ScaleTo.action(0.1f,1.2f);
			_moveOutAction = ScaleTo.action(0.2f,1.0f);
		}
		else if(_style == TouchMode.kDoubleTextureOnOff)
		{		
			CocosNode.CocosAnimation anim= animations.get("gui");
			FrameStruct frame1 = (FrameStruct) anim.frames().get(0);
		    FrameStruct frame2 = (FrameStruct) anim.frames().get(1);
		    
			// The second frame stays shown while the button is pressed or the finger is inside it.
			_beganAction = FrameAction.action(frame2);
			_endedAction = Sequence.actions(
					FrameAction.action(frame1),
					CallFunc.action(this, "touchesEffectEnded"));
			_effectEndedAction = null;
		
			_moveInAction = FrameAction.action(frame2);
			_moveOutAction = FrameAction.action(frame1);	
		}
	}
   
	Action _beganAction;
	Action _endedAction;
	Action _effectEndedAction;
	Action _moveInAction;
	Action _moveOutAction;
	
	@Override
	public void touchesBegan(CCPoint point) {
		if (delegate != null)
			delegate.touchBegan(this);
		
		if ( _beganAction != null) {
			// Stops running actions so that an unfinished earlier effect does not compete with the
			// new one.
			this.stopAllActions();
			this.runAction( _beganAction );
		}
	}
	
	@Override
	public void touchesMovedIn(CCPoint point) {
		if (delegate != null)
			delegate.touchMoveIn(this);
		
		if ( _moveInAction != null ) {
			this.stopAllActions();
			this.runAction( _moveInAction );
		}
	}
	
	@Override
	public void touchesMovedOut(CCPoint point) {
		if (delegate != null)
			delegate.touchMoveOut(this);
		
		if ( _moveOutAction != null ) {
			this.stopAllActions();
			this.runAction( _moveOutAction );
		}
	}
	
	@Override
	public void touchesEnded(CCPoint point) {
		if (delegate != null)
			delegate.touchEnded(this);		
		
		if ( _endedAction != null) {
			this.stopAllActions();
			this.runAction( _endedAction );
		}
	}
	
	public void touchesEffectEnded() {
		if (delegate != null)
			delegate.touchEffectEnded(this);	
		
		// No style set in setStyle gives a non-null _effectEndedAction.
		if ( _effectEndedAction != null) {
			this.stopAllActions();
			this.runAction( _effectEndedAction );
		}
	}
	
	@Override
	public void touchesCancel(CCPoint point) {}


}
