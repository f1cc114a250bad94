/*
 * A two-frame toggle: frame 0 of the "gui" animation shows unchecked and frame 1 shows checked.
 * When a touch ends, the state flips and the frame updates before the delegate is notified, so the
 * delegate can read the new value through getChecked. setChecked changes the state and frame
 * without notifying the delegate. Touches that begin or move only forward the event to the
 * delegate.
 */
package com.fenbenia.framework;

import org.cocos2d.types.CCPoint;

public class GUICheckBox extends GUIBase {
    /**
     * Starts unchecked, which matches the first frame that super displays.
     */
    protected boolean checked = false;

	public static GUICheckBox initWithFS(String frameName1,String frameName2) {
		GUICheckBox cb = new GUICheckBox(frameName1,frameName2);
		return cb;
	}
	
	//two texture
	protected GUICheckBox(String frameName1, String frameName2) {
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
	
	@Override
	public void touchesBegan(CCPoint point) {
		if (delegate != null)
			delegate.touchBegan(this);
	}
	
	@Override
	public void touchesMovedIn(CCPoint point) {
		if (delegate != null)
			delegate.touchMoveIn(this);
	}
	
	@Override
	public void touchesMovedOut(CCPoint point) {
		if (delegate != null)
			delegate.touchMoveOut(this);
	}
	
	@Override
	public void touchesEnded(CCPoint point) {
		// Every touch end toggles the state; cancelled touches do not.
		checked = !checked;
		if ( checked) {
			this.setDisplayFrame("gui", 1);			
		}
		else {
			this.setDisplayFrame("gui", 0);				
		}
		
		if (delegate != null)
			delegate.touchEnded(this);		
	}
	
	@Override
	public void touchesCancel(CCPoint point) {
	}
	
	public void setChecked(boolean value) {
		checked = value;
		if ( checked) {
			this.setDisplayFrame("gui", 1);			
		}
		else {
			this.setDisplayFrame("gui", 0);				
		}		
	}
	
	public boolean getChecked() {
		return checked;
	}
	
}
