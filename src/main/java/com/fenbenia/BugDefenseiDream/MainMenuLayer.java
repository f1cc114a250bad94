package com.fenbenia.BugDefenseiDream;

import android.view.MotionEvent;

import com.fenbenia.framework.AnimationFS;
import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.actions.base.RepeatForever;
import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.interval.Animate;
import org.cocos2d.actions.interval.DelayTime;
import org.cocos2d.actions.interval.MoveBy;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.nodes.Animation;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

/*
 * 主選單
 */

public class MainMenuLayer extends GUILayer {
	
	// 動畫
	Animation aniBug01;
	Animation aniBug02;
	Animation aniBug03;
	Animation aniBug04;
	
	// 按鈕播放動畫的 cocos node
	CocosNode startNode;
	CocosNode optionNode;
	CocosNode highScoreNode;
	CocosNode helpNode;
	CocosNode continueNode;
	
	// 按鈕播放的圖片
	SpriteFS imgStart; 
	SpriteFS imgOption;
	SpriteFS imgHighScore;
	SpriteFS imgHelp;
	SpriteFS imgContinue;
	
	// 按鈕
	GUIButton btnStart;
	GUIButton btnOption;
	GUIButton btnHighScore;
	GUIButton btnHelp;
	GUIButton btnContinue;
	
	/**
	 * True when a saved game exists. The continue button then rises first, and every other button
	 * starts 0.5 s later.
	 */
	public boolean haveContinue;
	
	GUIButton btnIDreamSky;
	
	OptionLayer optionLayer;
	
	/**
	 * Builds the menu. Button nodes start below the screen at y = -77, or -127 for continue, and
	 * runAnimation moves them up.
	 */
	public MainMenuLayer() {
		MainGameLogic.sharedMainGameLogic().setMainMenuLayer(this);
		
		SpriteFS imgBG = new SpriteFS("Main_BG");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgBG, 0f, 0f);
		addChild(imgBG, -1);
		
		aniBug01 = new AnimationFS("AniBug01", 0.1f, "Bug001_01", "Bug001_02");
		aniBug02 = new AnimationFS("AniBug02", 0.1f, "Bug002_01", "Bug002_02", "Bug002_03");
		aniBug03 = new AnimationFS("AniBug03", 0.1f, "Bug003_01", "Bug003_02", "Bug003_03");
		aniBug04 = new AnimationFS("AniBug04", 0.1f, "Bug004_01", "Bug004_02", "Bug004_03");
		
		startNode = new CocosNode();
		// Buttons sit 116 apart horizontally: 67, 183, 299, 415.
		startNode.setPosition(67f, -77f);
		addChild(startNode);
		
		optionNode = new CocosNode();
		optionNode.setPosition(183f, -77f);
		addChild(optionNode);
		
		highScoreNode = new CocosNode();
		highScoreNode.setPosition(299f, -77f);
		addChild(highScoreNode);
		
		helpNode = new CocosNode();
		helpNode.setPosition(415f, -77f);
		addChild(helpNode);
		
		continueNode = new CocosNode();
		continueNode.setPosition(67f, -127f);
		addChild(continueNode);
		
		// ===
		
		imgStart = new SpriteFS();
		// Bug sprites are rotated 270 degrees and sit 25 above their button. The high-score sprite
		// is not rotated and sits at 35.
		imgStart.setRotation(270f);
		imgStart.setPosition(0f, 25f);
		startNode.addChild(imgStart, 1);
		
		imgOption = new SpriteFS();
		imgOption.setRotation(270f);
		imgOption.setPosition(0f, 25f);
		optionNode.addChild(imgOption, 1);
		
		imgHighScore = new SpriteFS();
		imgHighScore.setPosition(0f, 35f);
		highScoreNode.addChild(imgHighScore);
		
		imgHelp = new SpriteFS();
		imgHelp.setRotation(270f);
		imgHelp.setPosition(0f, 25f);
		helpNode.addChild(imgHelp);
		
		imgContinue = new SpriteFS();
		imgContinue.setRotation(270f);
		imgContinue.setPosition(0f, 25f);
		continueNode.addChild(imgContinue, 1);
		
		// Buttons use z-order 2 so they draw over the bug sprites at 1.
		btnStart = GUIButton.initWithOneScaleFS("Start_Button");
		startNode.addChild(btnStart, 2);
		
		btnOption = GUIButton.initWithOneScaleFS("Option");
		optionNode.addChild(btnOption, 2);
		
		btnHighScore = GUIButton.initWithOneScaleFS("HighScore_Button");
		highScoreNode.addChild(btnHighScore, 2);
		
		btnHelp = GUIButton.initWithOneScaleFS("Help_Button");
		helpNode.addChild(btnHelp, 2);
		
		btnContinue = GUIButton.initWithOneScaleFS("continue");
		continueNode.addChild(btnContinue, 2);
				
		// This is read only once, at construction. A save made later shows only when a new menu
		// layer is built.
		haveContinue = Control.sharedGameControl().haveSaveGame();
		
		btnIDreamSky = GUIButton.initWithOneScaleFS("Ids_logo_03");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnIDreamSky, 350f, 10f);
		addChild(btnIDreamSky, 5);
		
		// 初始化函式
		setIsTouchEnabled(true);		// 使其可接受觸控
		initGUIList();					// GUIList初始化
		schedule("update");				// 更新過程函式
		
		// The option layer uses z-order 10 to draw above everything, including the logo at 5.
		// setParent lets it give clicks back to this layer when it closes.
		optionLayer = new OptionLayer();
		addChild(optionLayer, 10);
		optionLayer.setParent(this);
	}
	
	@Override
	public void onSceneActive() {
		canClick = true;

		playMainSoundEffect();
		
		runAnimation();
	}
	
	public void update(float dt) {
	}
	
	/**
	 * With a save, continue rises 227 at t=0 and start rises 107 at 0.5 s, option at 1.0 s, high
	 * score at 1.5 s and help at 2.0 s. Without a save each start is 0.5 s earlier. Every move
	 * takes 1 s, and onActive runs when help finishes, at 3.0 s or 2.5 s. Final y is -77+107 = 30,
	 * and -127+227 = 100 for continue.
	 */
	public void runAnimation() { 
		imgStart.runAction(RepeatForever.action(Animate.action(aniBug04, false)));
		imgOption.runAction(RepeatForever.action(Animate.action(aniBug02, false)));
		imgHighScore.runAction(RepeatForever.action(Animate.action(aniBug01, false)));
		imgHelp.runAction(RepeatForever.action(Animate.action(aniBug03, false)));
		imgContinue.runAction(RepeatForever.action(Animate.action(aniBug03, false)));
		
		float waitTime = 0f;
		
		if(haveContinue) {
			continueNode.runAction(MoveBy.action(1f, 0f, 227f));
			waitTime = 0.5f;
			startNode.runAction(Sequence.actions(DelayTime.action(waitTime), 
					CallFunc.action(this, "playSound"), 
					MoveBy.action(1f, 0f, 107f)));
			
			// This second action runs alongside the move: three vibrate calls, 0.5 s apart.
			startNode.runAction(Sequence.actions(
					CallFunc.action(this, "playVibrate"),
					DelayTime.action(0.5f),
					CallFunc.action(this, "playVibrate"),
					DelayTime.action(0.5f),
					CallFunc.action(this, "playVibrate")));
			
			waitTime += 0.5f;
		} else {
			startNode.runAction(Sequence.actions(CallFunc.action(this, "playSound"), 
					MoveBy.action(1f, 0f, 107f)));
			
			startNode.runAction(Sequence.actions(
					CallFunc.action(this, "playVibrate"),
					DelayTime.action(0.5f),
					CallFunc.action(this, "playVibrate"),
					DelayTime.action(0.5f),
					CallFunc.action(this, "playVibrate")));
			
			waitTime = 0.5f;
		}
		optionNode.runAction(Sequence.actions(DelayTime.action(waitTime), MoveBy.action(1f, 0f, 107f)));
		waitTime += 0.5f;
		highScoreNode.runAction(Sequence.actions(DelayTime.action(waitTime), MoveBy.action(1f, 0f, 107f)));
		waitTime += 0.5f;
		helpNode.runAction(Sequence.actions(DelayTime.action(waitTime), 
				MoveBy.action(1f, 0f, 107f), 
				CallFunc.action(this, "onActive")));
	}
	
	public void playSound() {
		SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_WomanScreams);
	}
	
	public void playMainSoundEffect() {
		SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Main);
	}
	
	public void playVibrate() {
		
	}
	
	// 返回鍵按下要進行的工作
	public boolean triggerBackButton() {
		boolean flag = true;
		// Returns false when the back press only closed the option layer, and true when the menu
		// itself should handle it.
		if(optionLayer.isVisible()) {
			optionLayer.hideLayer();
			// As the option layer's back button does, the menu takes clicks again.
			canClick = true;
			flag = false;
		} 
		return flag;
	}
	
	// 接下來皆為觸控用相關函式
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Every pointer in the event is converted to GL coordinates and passed to the GUI list
		// with its id. Touches reach the list only while the layer is clickable and visible.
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
		// The click sound plays on every release, even for a button that matches no branch.
		SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Click);
		if(btn == btnStart) {
			Control.sharedGameControl().replaceScene(Control.SceneType.SelectStageSceneType);
		} else if(btn == btnHighScore) {
			Control.sharedGameControl().replaceScene(Control.SceneType.HighScoreSceneType);
		} else if(btn == btnHelp) {
			Control.sharedGameControl().replaceScene(Control.SceneType.HelpSceneType);
		} else if(btn == btnContinue) {
			// The save slot is loaded before the game scene replaces the menu.
			MainGameLogic.sharedMainGameLogic().loadSlot();
			Control.sharedGameControl().replaceScene(Control.SceneType.MainGameSceneType);
		} else if(btn == btnOption) { // 當有按下設定按鈕時 
			// The menu stops taking clicks while options are open. The option layer's back button
			// and the back key set canClick true again.
			canClick = false;
			optionLayer.showLayer();
		} else if(btn == btnIDreamSky) {
			Control.sharedGameControl().sumbitHighScore();
			
		}
	}
	
	public void touchEffectEnded(GUIBase btn) {
	}
	
}
