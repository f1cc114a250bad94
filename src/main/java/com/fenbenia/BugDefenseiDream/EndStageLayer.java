/*
 * Shows the end-of-stage overlay: a half-transparent black backdrop, congratulation and
 * stage-clear images, a score label and an OK button. It starts hidden; showLayer makes it visible
 * and clickable, writes the score, then submits the high score, sends the challenge result and
 * saves the game. Touches are ignored unless the layer is both visible and clickable, and are
 * otherwise passed pointer by pointer to the GUILayer tracking methods. touchEnded reacts only to
 * the OK button, leaving either to the main menu or to stage select.
 */
package com.fenbenia.BugDefenseiDream;

import android.view.MotionEvent;

import com.fenbenia.framework.ColorCocosNode;
import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.LabelAtlasFS;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCColor4B;
import org.cocos2d.types.CCPoint;

public class EndStageLayer extends GUILayer {
	/**
	 * Added at z-order -1, so it draws beneath the images and the button, which all sit at z-order
	 * 1.
	 */
	ColorCocosNode	imgColorBG;
	MainMenuLayer	_parentLayer;
	SpriteFS	imgCongratulation;
	SpriteFS	imgStageClear;
	SpriteFS	imgScore;
	LabelAtlasFS	lblScore;
	GUIButton	btnOK;
	boolean _isinitAccelerometer;
	
	CocosNode	_gameNode;
	CocosNode	_uiNode;
	
	public EndStageLayer() {
		// Black with alpha 128 of 255, about half opacity, so the game behind stays dimly visible.
		imgColorBG = ColorCocosNode.colorCocosNode(new CCColor4B(0, 0, 0, 128));
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgColorBG, 0.0f, 0.0f);
		addChild(imgColorBG, -1);
		
		imgCongratulation = new SpriteFS("Congra");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgCongratulation, 27.0f, 45.0f);
		addChild(imgCongratulation, 1);

		imgStageClear = SpriteFS.spriteFS("StageClear");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgStageClear, 28.0f, 110.0f);
		addChild(imgStageClear, 1);	
		
		imgScore = SpriteFS.spriteFS("Score");
		CommonFunc. SET_POSITION_BY_TOP_LEFT(imgScore, 172.0f, 188.0f);
		addChild(imgScore, 1);
		
		// The starting text "10" is only a placeholder; showLayer overwrites it before the layer
		// is ever shown.
		lblScore = LabelAtlasFS.label("10", "Number", 14, 16, 2, '0');
		CommonFunc.SET_POSITION_BY_PARENT(lblScore, imgScore, 100.0f, 7.0f);
		// Added to imgScore rather than to the layer, so its offset of (100, 7) is measured from
		// the score image and moves with it.
		imgScore.addChild(lblScore, 1);
		
		btnOK = GUIButton.initWithOneFS("OK_Button");
		CommonFunc. SET_POSITION_BY_TOP_LEFT(btnOK, 191.0f, 210.0f);
		addChild(btnOK, 1);
	
		this.setIsTouchEnabled(true);
				
		_isinitAccelerometer = false;
		
		initGUIList();
		schedule("update");
		
		// Only visibility is cleared here; canClick keeps whatever GUILayer set until showLayer or
		// hideLayer assigns it.
		visible_ = false;	// No need to be visible when initializing
	}
	
	/**
	 * The label is set before saving, and the high-score submission and challenge result run on
	 * every call, so calling it twice reports the same result twice.
	 */
	public void showLayer(int score) {
		visible_ = true;
		canClick = true;
		
		lblScore.setString(String.format("%d", score));	
		Control.sharedGameControl().sumbitHighScore();
		iDreamLogic.sharediDreamLogic().sendChallengeResult(score);
		Control.sharedGameControl().saveGame();
	}
	
	public void hideLayer() {
		visible_ = false;
		canClick = false;
	}

	public void setParent(MainMenuLayer parent) {	
		_parentLayer = parent;
	}
	
	public void update(float dt) {	

	}
	
	@Override
	public void onSceneActive() {
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {	
		// Returns false on every path, including after dispatching, so this layer never marks the
		// event as handled.
		if (canClick == false || visible_ == false)
			return false;

		int pointerNumber = event.getPointerCount();
		for (int i = 0; i < pointerNumber; i++) {
			int id = event.getPointerId(i);
			// Android reports pointer positions in view coordinates; the Director converts them
			// into the cocos2d coordinates the GUI objects are placed in.
			CCPoint convertedLoc = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));

			GUITouchesBegan(id, convertedLoc);		
		}

		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (canClick == false || visible_ == false)
			return false;

		int pointerNumber = event.getPointerCount();
		for (int i = 0; i < pointerNumber; i++) {
			int id = event.getPointerId(i);
			CCPoint convertedLoc = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));

			GUITouchesMoved(id, convertedLoc);		
		}
		
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {	
		if (canClick == false || visible_ == false)
			return false;

		int pointerNumber = event.getPointerCount();
		for (int i = 0; i < pointerNumber; i++) {
			int id = event.getPointerId(i);
			CCPoint convertedLoc = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));

			GUITouchesEnded(id, convertedLoc);		
		}
	
		return false;
	}

	public void touchBegan(GUIBase guiObj) {}
	public void touchMoveOut(GUIBase guiObj) {}	
	public void touchMoveIn(GUIBase guiObj) {}
	public void touchEffectEnded(GUIBase guiObj) {}
	
	/**
	 * Callback for a completed touch on a GUI object; any object other than btnOK is ignored.
	 */
	public void touchEnded(GUIBase guiObj) {
		if (guiObj == btnOK) {
			if (iDreamLogic.sharediDreamLogic().backMainMunu) {
				// The flag is cleared before the scene change, so the next stage end goes to stage
				// select unless something sets it again.
				iDreamLogic.sharediDreamLogic().backMainMunu = false;
				Control.sharedGameControl().replaceScene(Control.SceneType.MainMenuSceneType);
			}
			else {
				Control.sharedGameControl().replaceScene(Control.SceneType.SelectStageSceneType);
			}
		}
	}

}
