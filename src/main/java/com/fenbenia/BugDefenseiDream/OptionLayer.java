package com.fenbenia.BugDefenseiDream;

import android.view.MotionEvent;

import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUICheckBox;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

/**
 * Overlay on the main menu for toggling sound effects. setParent must be called before the back
 * button is used, since that writes the parent's canClick.
 */
public class OptionLayer extends GUILayer {
	
	MainMenuLayer _parentLayer;
	
	SpriteFS imgOptionBG;
	
	GUICheckBox btnSoundFX;
	GUIButton btnBack;
	
	CocosNode _uiNode;
	CocosNode _gameNode;
	
	boolean _isinitAccelerometer;
	
	/*
	 * 初始化
	 */
	public OptionLayer() {
		imgOptionBG = SpriteFS.spriteFS("Option_BG");
		
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgOptionBG, 123f, 44f);
		addChild(imgOptionBG, 1);
		
		btnSoundFX = GUICheckBox.initWithFS("SoundFX_ON", "SoundFX_OFF");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnSoundFX, 131f, 120f);
		addChild(btnSoundFX, 2);
		
		btnBack = GUIButton.initWithOneFS("Resume_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnBack, 191f, 218f);
		addChild(btnBack, 2);
		
		// Starts hidden. The hideLayer call at the end also leaves it unclickable until showLayer.
		visible_ = false;
		
		
		
		// The checkbox is synced with SoundMgr here and after each toggle. showLayer does not read
		// it again.
		setBtnSoundFXOnOff();
		
		initGUIList();
		
		setIsTouchEnabled(true);
		
		_isinitAccelerometer = false;
		
		initGUIList();
		schedule("update");
		
		hideLayer();
	}
	
	public void setParent(MainMenuLayer Layer) {
		_parentLayer = Layer;
	}
	
	public void showLayer() {
		visible_ = true;
		canClick = true;
	}
	public void hideLayer() {
		visible_ = false;
		canClick = false;
	}
	
	/*
	 * 根據SoundMgr開啟與否來決定btnSoundFX按鈕的開關狀態
	 */
	public void setBtnSoundFXOnOff() {
		if(SoundMgr.sharedSoundMgr().getIsSEOn()) {
			btnSoundFX.setChecked(true);
		} else {
			btnSoundFX.setChecked(false);
		}
	}
	
	/*
	 * 播放音效
	 */
	public void playSoundEffect(SoundMgr.SoundEffect SoundType, boolean vibrate) {
		
		// ordinal() is never negative, so any non-null type is played.
		if(SoundType.ordinal() >= 0) {
			SoundMgr.sharedSoundMgr().playSound(SoundType);
		}
	}
	
	public void update(float dt) {
	}
	
	@Override
	public void onSceneActive() {
		// This sets canClick, but touches are still gated by visible_, so a hidden layer takes no
		// input.
		canClick = true;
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
		if(btn == btnSoundFX) {
			// The state is read back after the toggle so the checkbox shows SoundMgr's actual
			// state.
			SoundMgr.sharedSoundMgr().SwitchSE_OnOff();
			setBtnSoundFXOnOff();
		} else if(btn == btnBack) {
			hideLayer();
			// Gives click handling back to the menu, which disabled it when options opened.
			_parentLayer.canClick = true;
		}
	}
	
	public void touchEffectEnded(GUIBase btn) {
	}
}
