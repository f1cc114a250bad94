/*
 * Builds and drives the sprites for one bug: a root node holding the body, shadow and death
 * sprites, and a separate effect node holding the eyes and health bar, which setPosition moves
 * together. The constructor runs init once to create the nodes. updateLayer must run after the
 * logic's type is set, because it builds the body and eye animations from that type and clears
 * what a previous use left behind. The run methods start the walk, slow-hit, death and exit
 * actions; the death sequence ends in dieCallback, which hands control back to the shared
 * BugLogic.
 */
package com.fenbenia.BugDefenseiDream;

import com.fenbenia.framework.AnimationFS;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.GUIProgressBar;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.RepeatForever;
import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.instant.Hide;
import org.cocos2d.actions.interval.Animate;
import org.cocos2d.actions.interval.FadeOut;
import org.cocos2d.actions.interval.ScaleTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.nodes.Animation;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCPoint;

/**
 * 虫子显示层
 */
public class BugLayer extends GUILayer
{
	public BugLogic logic;						//虫子的逻辑对象
	
	public CocosNode rootNode;					//根节点，包含虫子
	/**
	 * Kept outside rootNode, so rotating rootNode never turns the health bar; the eyes are turned
	 * separately in setRotation.
	 */
	public CocosNode effectNode;				//特效根节点，包含血条及瞳孔
	
	public SpriteFS imgDie;					//死亡动画
	public SpriteFS imgBug;					//虫子本体
	public SpriteFS imgBugEyes;				//虫子瞳孔
	public SpriteFS imgShadow;					//虫子影子
	public SpriteFS imgHoneyGunHitEffect;		//蜂蜜枪击中特效
	
	public GUIProgressBar imgHP;				//血条
	
	//虫子动画
	public Animation bugAnimation;
	public Animation allBugs;
	public Animation allBugsEyes;				//所有虫子的瞳孔
	
	/**
	 * 通过逻辑对象初始化显示层对象
	 * @param Logic 虫子逻辑对象
	 */
	public BugLayer(BugLogic Logic)
	{
		logic = Logic;
		init();
	}
		
	/**
	 * 创建显示对象
	 */
	public void init()
	{
		rootNode = CocosNode.node();
		 
		imgShadow = new SpriteFS();
		imgShadow.setPosition(0, -5);
		rootNode.addChild(imgShadow);
		imgShadow.setVisible(false);
		
		imgDie = SpriteFS.spriteFS("Die");
		rootNode.addChild(imgDie,1);
		imgDie.setVisible(false);
		
		imgBug = new SpriteFS();
		rootNode.addChild(imgBug);
		
		//创建虫子影子的动画
		AnimationFS aniShadow = new AnimationFS("AniShadow",0.1f,"Shadow002","Shadow001");
		
		// Frame 0 of this animation is Shadow002 and frame 1 is Shadow001; updateLayer shows frame
		// 0 for BOSS_A and frame 1 for BUG_A.
		imgShadow.addAnimation(aniShadow);
		
		imgBugEyes = new SpriteFS();
		effectNode = CocosNode.node();
		effectNode.addChild(imgBugEyes,0);
		
		//创建血条
		imgHP = new GUIProgressBar("HPbar_02");
		imgHP.setPosition(0,25);
		effectNode.addChild(imgHP,0);
		SpriteFS imgHPBG = SpriteFS.spriteFS("HPbar_01");
		// The background is centred on the bar's anchor and added at z -1, so it draws behind the
		// filling bar.
		imgHPBG.setPosition(imgHP.getTransformAnchor());
		imgHP.addChild(imgHPBG,-1);		
		
		imgHoneyGunHitEffect = SpriteFS.spriteFS("Item02_Hit");
		// A child of the body at z 10, so it follows the body and draws above it.
		imgBug.addChild(imgHoneyGunHitEffect,10);
		imgHoneyGunHitEffect.setVisible(false);
	}
	
	/**
	 * 获取本节点
	 */
	public CocosNode getNode()
	{
		return rootNode;
	}
	
	/**
	 * 重新实现父类的函数，获取虫子的位置
	 */
	@Override
	public CCPoint getPosition()
	{
		// Returns the body's local position inside rootNode, not the position given to
		// setPosition, which lands on rootNode.
		return new CCPoint(imgBug.getPositionX(),imgBug.getPositionY());
	}
	
	/**
	 * 设置根节点以及效果节点的位置
	 */
	@Override
	public void setPosition(CCPoint Position)
	{
		rootNode.setPosition(Position);
		effectNode.setPosition(Position);
	}
	
	/**
	 * 获取根节点的旋转
	 */
	@Override
	public float getRotation()
	{
		return rootNode.getRotation();
	}
	
	/**
	 * 设置根节点的旋转
	 */
	@Override
	public void setRotation(float Direction)
	{
		//BOSS_A和BUG_A类型的虫子忽略旋转
		if (logic.Type != Control.BugType.BOSS_A && logic.Type != Control.BugType.BUG_A)
		{
			// The eyes live under effectNode rather than rootNode, so they need their own rotation
			// to stay aligned with the body.
			rootNode.setRotation(Direction);
			imgBugEyes.setRotation(Direction);
		}
	}
	
	/**
	 * 从父类删除该显示对象
	 */
	public void removeFromParent()
	{
		if (rootNode != null && rootNode.parent != null)
		{
			rootNode.parent.removeChild(rootNode, true);
			// Clearing parent makes a second call skip the removal.
			rootNode.parent = null;
		}
		if (effectNode != null && effectNode.parent != null)
		{
			effectNode.parent.removeChild(effectNode, true);
			effectNode.parent = null;
		}
	}
	
	/**
	 * 获取所属效果节点
	 */
	public CocosNode getEffectNode()
	{
		return effectNode;
	}
	
	/**
	 * 更新逻辑
	 */
	public void updateLogic()
	{
		
	}
		
	/**
	 * 更新显示对象
	 */
	public void updateLayer()
	{
		Control.BugType CurType = logic.Type;
		
		// Ordinals below NORMAL_BUG are bosses, with frames numbered ordinal+1, e.g. ordinal 0
		// gives "Ani000" from "Boss001_01"; normal bugs restart at 1, so ordinal NORMAL_BUG uses
		// "Bug001_01".
		if (CurType.ordinal() < Control.NORMAL_BUG)
		{
			bugAnimation = new AnimationFS(String.format("Ani%03d",CurType.ordinal()),0.1f);
			bugAnimation.addFrame(String.format("Boss%03d_01",CurType.ordinal()+1));
			bugAnimation.addFrame(String.format("Boss%03d_02",CurType.ordinal()+1));
			// BOSS_A loops two frames; other bosses loop 01, 02, 03, 02.
			if (CurType != Control.BugType.BOSS_A)
			{
				bugAnimation.addFrame(String.format("Boss%03d_03",CurType.ordinal()+1));
				bugAnimation.addFrame(String.format("Boss%03d_02",CurType.ordinal()+1));
			}
	    	
			AnimationFS CurEyeAnimation  = new AnimationFS(String.format("AniBugEyes%03d",CurType.ordinal()),0.1f);
			CurEyeAnimation.addFrame(String.format("Boss%03d_Eyes",CurType.ordinal()+1));
	    	
			imgBug.addAnimation(bugAnimation);
	    	imgBugEyes.addAnimation(CurEyeAnimation);	    
	    	// The eye animation has one frame, so frame 0 is the whole pupil image.
	    	imgBugEyes.setDisplayFrame(String.format("AniBugEyes%03d", CurType.ordinal()),0);
		}
    	else
    	{
    		bugAnimation = new AnimationFS(String.format("Ani%03d",CurType.ordinal()),0.1f);
    		bugAnimation.addFrame(String.format("Bug%03d_01",CurType.ordinal()+1-Control.NORMAL_BUG));
        	bugAnimation.addFrame(String.format("Bug%03d_02",CurType.ordinal()+1-Control.NORMAL_BUG));
        	// BUG_A loops two frames; other bugs loop 01, 02, 03, 02.
        	if (CurType != Control.BugType.BUG_A)
			{
        		bugAnimation.addFrame(String.format("Bug%03d_03",CurType.ordinal()+1-Control.NORMAL_BUG));
        		bugAnimation.addFrame(String.format("Bug%03d_02",CurType.ordinal()+1-Control.NORMAL_BUG));
			}
        	
        	AnimationFS CurEyeAnimation  = new AnimationFS(String.format("AniBugEyes%03d",CurType.ordinal()),0.1f);
        	CurEyeAnimation.addFrame(String.format("Bug%03d_Eyes",CurType.ordinal()+1-Control.NORMAL_BUG));
        	
        	imgBug.addAnimation(bugAnimation);
        	imgBugEyes.addAnimation(CurEyeAnimation);        
        	imgBugEyes.setDisplayFrame(String.format("AniBugEyes%03d", CurType.ordinal()),0);
    	}
    	
		imgBug.stopAllActions();
		runAnimation();
		
		if (CurType == Control.BugType.BOSS_A)
		{
			imgShadow.setVisible(true);
			imgShadow.setDisplayFrame("AniShadow",0);
			// The two shadowed types get the hit effect raised above the body anchor, 25 for
			// BOSS_A and 20 for BUG_A.
			imgHoneyGunHitEffect.setPosition(imgBug.getTransformAnchorX(), imgBug.getTransformAnchorY()+25);
		}
		else if (CurType == Control.BugType.BUG_A)
		{
			imgShadow.setVisible(true);
			imgShadow.setDisplayFrame("AniShadow",1);
			imgHoneyGunHitEffect.setPosition(imgBug.getTransformAnchorX(), imgBug.getTransformAnchorY()+20);
		}
		else
		{
			imgHoneyGunHitEffect.setPosition(imgBug.getTransformAnchor());
			imgShadow.setVisible(false);
		}
		if (CurType.ordinal() < Control.NORMAL_BUG)
		{
			// Boss bars are drawn at twice the normal width.
			imgHP.setScaleX(2.0f);
		}
		else
		{
			imgHP.setScaleX(1.0f);
		}
		
        // Clears leftovers from a previous use of this layer: rotation, the fade left by
        // runDieAnimation or runReachExitAnimation, and a visible death sprite.
        rootNode.setRotation(0.0f);
        imgBug.setOpacity(255);
        imgBugEyes.setRotation(0.0f);
        imgDie.setVisible(false);
	}

	/**
	 * 更新血条
	 */
	public void updateHP()
	{
		// A fraction of full health, e.g. 30 of 120 HP gives 0.25.
		float rate = logic.CurrentHP / logic.OriginalHP;
		imgHP.setPercentage(rate);
	}
	
	/**
	 * 更新虫子瞳孔
	 * @param Status 0代表隐藏瞳孔，1代表显示瞳孔
	 */
	public void updateBugEyes(int Status)
	{
		// Values other than 0 and 1 leave visibility unchanged.
		if (Status == 0)
		{
			imgBugEyes.setVisible(false);
		}
		else if (Status == 1)
		{
			imgBugEyes.setVisible(true);
		}
	}
	
	/**
	 * 展示蜂蜜枪中枪效果动画
	 */
	public void runHoneyGunAnimation()
	{
		// While the effect is still showing, new hits do not restart it; the closing Hide makes it
		// invisible again so a later hit can replay it.
		if (!imgHoneyGunHitEffect.isVisible()){
			imgHoneyGunHitEffect.setVisible(true);
            imgHoneyGunHitEffect.setOpacity(255);
            
            // Grows to double size in 0.2 s, then fades over SLOW_SEC_COUNT plus 0.5 s.
            Action action = Sequence.actions(ScaleTo.action(0.2f, 2.0f),
                   								FadeOut.action(Control.SLOW_SEC_COUNT+0.5f),
                   								new Hide());
            imgHoneyGunHitEffect.runAction(action);
        }
	}
	
	/**
	 * 播放虫子动画，普通虫子的动画编号在boss之后
	 */
	public void runAnimation()
	{
    	int AnimationType = logic.Type.ordinal();
		
		// Normal bug ordinals are shifted to ordinal - NORMAL_BUG + TOTAL_BOSS_TYPE before the
		// frame names are built, so ordinal NORMAL_BUG maps to TOTAL_BOSS_TYPE.
		if (logic.Type.ordinal() >= Control.NORMAL_BUG)
			AnimationType = logic.Type.ordinal()-Control.NORMAL_BUG+Control.TOTAL_BOSS_TYPE;
    	imgBug.setDisplayFrame(String.format("Ani%03d", AnimationType),0);
    	imgBugEyes.setDisplayFrame(String.format("AniBugEyes%03d", AnimationType),0);
    	// Resets the hit effect to the body anchor, hidden and opaque, so the next slow hit starts
    	// from a clean state.
    	imgHoneyGunHitEffect.setPosition(imgBug.getAnchorPointX(),imgBug.getAnchorPointY());
    	imgHoneyGunHitEffect.setVisible(false);
    	imgHoneyGunHitEffect.setOpacity(255);
    	
        Action action = RepeatForever.action((Animate.action(bugAnimation, false)));
        // Stopping first keeps only one looping walk animation on the body.
        imgBug.stopAllActions();
        imgBug.runAction(action);
	}
	
	/**
	 * 播放虫子死亡动画
	 */
	public void runDieAnimation()
	{
		imgBug.stopAllActions();
		imgBugEyes.setVisible(false);
        imgHoneyGunHitEffect.setVisible(false);
        
		// The body fades for 0.5 s and then calls dieCallback, so rewards are given only after the
		// fade ends.
		Action action = Sequence.actions(FadeOut.action(0.5f),
            CallFunc.action(this, "dieCallback"));
        imgBug.stopAllActions();
        imgBug.runAction(action);
        imgDie.setVisible(true);
        // Starts from scale 0 so the death sprite pops up to 1.3 in 0.2 s, then fades over 0.5 s.
        imgDie.setScale(0.0f);
        
        Action action2 = Sequence.actions(ScaleTo.action(0.2f,1.3f),FadeOut.action(0.5f));
        imgDie.stopAllActions();
        imgDie.runAction(action2);
	}
	
	/**
	 * 虫子到达终点后的动画
	 */
	public void runReachExitAnimation()
	{
		imgBug.stopAllActions();
        // Only fades the body; no callback runs here.
        imgBug.runAction(FadeOut.action(0.5f));
	}
	
	/**
	 * 死亡动画结束，调用逻辑的函数
	 */
	public void dieCallback()
	{
		logic.dieCallback();
	}
	
	/**
	 * 判断触控是否指向该精灵
	 * @param Position 触控位置
	 * @param Rate 判断范围系数，1代表正常范围，数值越大判断范围越大
	 */
	public boolean isClickInside(CCPoint Position, float Rate)
	{
		CCPoint pos = rootNode.getPosition();
		CCPoint transform = imgBug.getTransformAnchor();
		
		// Subtracting the body's anchor from rootNode's position gives the body's lower-left
		// corner.
		pos = CCPoint.ccpSub(pos, transform);
		float width = imgBug.getWidth();
		float height = imgBug.getHeight();
		
		// The box grows only up and right from that corner, e.g. corner (84,84), size 32x32: Rate
		// 1 accepts x and y 84..116, and Rate 2 accepts 84..148.
		return (pos.x <= Position.x  && pos.x + width*Rate >= Position.x && pos.y <= Position.y && pos.y + height*Rate >= Position.y); 	
	}
}
