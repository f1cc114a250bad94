package com.fenbenia.BugDefenseiDream;

import android.view.MotionEvent;

import com.fenbenia.framework.ColorCocosNode;
import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUICheckBox;
import com.fenbenia.framework.GUILayer;

import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCColor4B;
import org.cocos2d.types.CCPoint;

/**
 * Dimming overlay over the main game with sound, resume and quit buttons. setParent must be called
 * before showLayer or hideLayer, because both write the parent's canClick.
 */
public class PauseLayer extends GUILayer {
	
	MainGameLayer _parentLayer;
	
	ColorCocosNode imgColorBG;
	
	GUICheckBox btnSoundFX;
	GUIButton btnResume;
	GUIButton btnQuit;
	
	boolean _isinitAccelerometer;
	
	public PauseLayer() {
		// Black at alpha 128 of 255, about half opacity.
		imgColorBG = ColorCocosNode.colorCocosNode(new CCColor4B(0, 0, 0, 128));
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgColorBG, 0f, 0f);
		addChild(imgColorBG, -1);
		
		btnSoundFX = GUICheckBox.initWithFS("SoundFX_ON", "SoundFX_OFF");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnSoundFX, 140f, 40f);
		addChild(btnSoundFX, 1);
		
		btnResume = GUIButton.initWithOneFS("Resume_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnResume, 97f, 275f);
		addChild(btnResume, 1);
		
		
		btnQuit = GUIButton.initWithOneFS("Quit");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnQuit, 268f, 275f);
		addChild(btnQuit, 1);
	
		setIsTouchEnabled(true);
		_isinitAccelerometer = false;
		
		initGUIList();
		schedule("update");
		
		// Starts hidden without calling hideLayer, since no parent is set yet at this point.
		visible_ = false;
	}
	
	@Override
	public void onSceneActive() {
		// Stays unclickable when the scene activates, until showLayer is called.
		canClick = false;
	}
	
	public void update(float dt) {
	}
	
	public void setParent(MainGameLayer Layer) {
		_parentLayer = Layer;
	}
	
	/**
	 * showLayer and hideLayer pass input between this layer and the game layer, so only one of
	 * them takes clicks at a time.
	 */
	public void showLayer() {
		visible_ = true;
		canClick = true;
		_parentLayer.canClick = false;
		
		// The checkbox is read again on every open, so it matches a sound setting changed
		// elsewhere since the last pause.
		setBtnSoundFXOnOff();
	}
	
	public void hideLayer() {
		visible_ = false;
		canClick = false;
		_parentLayer.canClick = true;
	}
	
	public void setBtnSoundFXOnOff() {
		if(SoundMgr.sharedSoundMgr().getIsSEOn()) {
			btnSoundFX.setChecked(true);
		} else {
			btnSoundFX.setChecked(false);
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if( canClick && visible_ ) {
			int count = event.getPointerCount();
			int i;
			for (i = 0; i < count; i++) {
				int id = event.getPointerId(i);
				CCPoint point = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));
							
				GUITouchesBegan(id,point);
			}
		}
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (canClick && visible_) {
			int count = event.getPointerCount();
			int i;
			for (i = 0; i < count; i++) {
				int id = event.getPointerId(i);
				CCPoint point = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));
							
				GUITouchesMoved(id, point);
			}
		}
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if( canClick && visible_ ) {
			int count = event.getPointerCount();
			int i;
			for (i = 0; i < count; i++) {
				int id = event.getPointerId(i);
				CCPoint point = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));
				
				GUITouchesEnded(id, point);
			}
		}
		return false;
	}
	
	@Override
	public void touchBegan(GUIBase btn) {
	}

	@Override
	public void touchMoveIn(GUIBase btn) {
	}

	@Override
	public void touchMoveOut(GUIBase btn) {
	}

	@Override
	public void touchEnded(GUIBase btn) {
		SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Click);
		if(btn == btnResume) {
			// The overlay is hidden and the game layer re-enabled before the game logic resumes.
			hideLayer();
			MainGameLogic.sharedMainGameLogic().resumeGame();
		} else if(btn == btnQuit) {
			MainGameLogic.sharedMainGameLogic().quitGame();
		} else if(btn == btnSoundFX) {
			SoundMgr.sharedSoundMgr().SwitchSE_OnOff();
			setBtnSoundFXOnOff();
		}
	}
	
	public void touchEffectEnded(GUIBase btn) {
	}
}
