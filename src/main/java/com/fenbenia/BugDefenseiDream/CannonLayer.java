/*
 * Builds and animates the on-screen form of one cannon, driven by a CannonLogic that
 * CannonLogic.setLayer links in. init assembles a node tree under rootNode (base, barrel, hit
 * flash, bullet) plus a separate effectNode for explosions and the range circle, which the caller
 * adds to a parent itself. setPosition keeps both trees together. updateLayer picks frames and
 * offsets for the logic's type and level and hides all shot effects. runAttackAnimation plays a
 * type-specific shot, guarded by isAttacking, which action callbacks clear when the shot ends.
 */
package com.fenbenia.BugDefenseiDream;

import com.fenbenia.framework.AnimationFS;
import com.fenbenia.framework.OpacityAction;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.instant.CallFuncN;
import org.cocos2d.actions.instant.Hide;
import org.cocos2d.actions.interval.DelayTime;
import org.cocos2d.actions.interval.FadeIn;
import org.cocos2d.actions.interval.FadeOut;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.ScaleTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.actions.interval.Spawn;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCPoint;

public class CannonLayer {

	public CocosNode rootNode;
	
	public CocosNode cannonBaseNode;
	public CocosNode cannonNode;
	/**
	 * Not a child of rootNode, so it does not inherit rootNode's rotation or the upgrade bounce;
	 * it holds the explosion sprites and the attack-range circle.
	 */
	public CocosNode effectNode;
	
	/**
	 * Set when a shot animation starts and cleared by runAttackAnimationCallback or updateLayer;
	 * while set, runAttackAnimation ignores new shots.
	 */
	public boolean isAttacking;
	
	public SpriteFS imgCannon;
	public SpriteFS imgCannonBase;
	public CocosNode BulletNode;
	public SpriteFS imgBullet;
	public SpriteFS imgHitEffect;
	/**
	 * Pool of explosion sprites reused by the CANNON_C shot; each one is restarted with
	 * stopAllActions before reuse.
	 */
	public SpriteFS[] imgExplodeEffect = new SpriteFS[Control.MAX_EXPLODE_COUNT];
	public SpriteFS imgAttackRange;
	
	public SpriteFS imgSprayEffect;
	public SpriteFS imgLaserShootEffect;
	
	public SpriteFS[] allCannon;
	
	/**
	 * Must be assigned, normally through CannonLogic.setLayer, before updateLayer,
	 * updateCannonFocus or any attack method, since they all read its type, level and stats.
	 */
	public CannonLogic logic;

	public CannonLayer() {
		init();
	}

	public void init() {

		rootNode = CocosNode.node();
		cannonBaseNode = CocosNode.node();
		// Z order 0 for the base and 1 for the barrel draws the barrel over its base.
		rootNode.addChild(cannonBaseNode, 0);

		cannonNode = CocosNode.node();
		rootNode.addChild(cannonNode, 1);
		
		imgCannonBase = new SpriteFS();
		cannonBaseNode.addChild(imgCannonBase, 1);
		imgCannon = new SpriteFS();
		cannonNode.addChild(imgCannon, 1);
		
		AnimationFS aniHit = new AnimationFS("AniHit", 1.0f, "Item01_Effect01", "Item01_Effect02", 
				"Item01_Effect03");
		imgHitEffect = new SpriteFS();
		imgHitEffect.addAnimation(aniHit);
		// Negative z keeps the hit flash under the base and barrel.
		rootNode.addChild(imgHitEffect, -1);
		imgHitEffect.setVisible(false);
		
		// Indexed by updateLayer with the type ordinal minus one, so its frame groups are offset
		// by one type from the barrel frames.
		AnimationFS aniBase = new AnimationFS("AniBase", 1.0f, 
				"Item02Lv1b", "Item02Lv1b", "Item02Lv3b",
				"Item03Lv1b", "Item03Lv1b", "Item03Lv1b",
				"Item04Lv1b", "Item04Lv2b", "Item04Lv3b");
		imgCannonBase.addAnimation(aniBase);
		// Frames are grouped by type with one frame per level, so updateLayer uses type ordinal
		// times CANNON_MAX_LEVEL plus level minus one.
		AnimationFS aniCannon = new AnimationFS("AniCannon", 1.0f, 
				"Item01Lv1", "Item01Lv2", "Item01Lv3",
				"Item02Lv1a", "Item02Lv2a", "Item02Lv3a",
				"Item03Lv1a", "Item03Lv2a", "Item03Lv3a",
				"Item04Lv1a", "Item04Lv2a", "Item04Lv3a");
		imgCannon.addAnimation(aniCannon);
	    		
		effectNode = CocosNode.node();
		
		BulletNode = CocosNode.node();
		rootNode.addChild(BulletNode, -5);

		// CANNON_B indexes these frames with level minus one; CANNON_D skips the first
		// CANNON_MAX_LEVEL frames and uses the group after them.
		AnimationFS aniBullet = new AnimationFS("AniBullet", 1.0f,
			"Item02_Effect01", "Item02_Effect01", "Item02_Effect02",
			"Item04_Effect01", "Item04_Effect02", "Item04_Effect03");

		imgBullet = new SpriteFS();
		imgBullet.addAnimation(aniBullet);
		
		BulletNode.addChild(imgBullet, -5);
		imgBullet.setVisible(false);
		
		AnimationFS aniExplode = new AnimationFS("AniExplode", 1.0f, 
				"Item03_Effect01a", "Item03_Effect01b", "Item03_Effect01c");
		
		for (int i = 0; i < Control.MAX_EXPLODE_COUNT; i++) {
			imgExplodeEffect[i] = new SpriteFS();
			imgExplodeEffect[i].addAnimation(aniExplode);
			effectNode.addChild(imgExplodeEffect[i]);
			imgExplodeEffect[i].setVisible(false);
		}
		
		// Alpha 80 of 255 leaves the range circle faint; updateLayer scales it to the current
		// range and onSelect shows or hides it.
		imgAttackRange = SpriteFS.spriteFS("200x200");
		effectNode.addChild(imgAttackRange, 1);
		imgAttackRange.setVisible(false);
		imgAttackRange.setOpacity(80);
		
		imgSprayEffect = SpriteFS.spriteFS("Item03_Hit");
		// Children of the barrel sprite, so they turn with it when updateCannonFocus rotates
		// cannonNode; the spray's z of -1 draws it behind the barrel.
		imgCannon.addChild(imgSprayEffect, -1);
		imgSprayEffect.setVisible(false);
		
		imgLaserShootEffect = SpriteFS.spriteFS("Item04_Hit");
		imgCannon.addChild(imgLaserShootEffect, 1);
		imgLaserShootEffect.setVisible(false);
	}

	public CocosNode getNode() {
		return rootNode;
	}

	public void update(float dt) {

	}

	public CCPoint getPosition() {
		return rootNode.getPosition();
	}

	/**
	 * effectNode lives outside rootNode, so it has to be moved here as well to stay on the cannon;
	 * setRotation does not turn it.
	 */
	public void setPosition(CCPoint Position) {
		rootNode.setPosition(Position);
		effectNode.setPosition(Position);
	}

	public float getRotation() {
		return rootNode.getRotation();
	}

	public void setRotation(float Direction) {
		rootNode.setRotation(Direction);
	}

	/**
	 * Both nodes must already have a parent, since parent is dereferenced without a check.
	 */
	public void removeFromParent() {
		if (rootNode != null) {
			rootNode.parent.removeChild(rootNode, true);
		}
		
		if (effectNode != null) {
			effectNode.parent.removeChild(effectNode, true);
		}
	}

	public CocosNode getEffectNode() {
		return effectNode;
	}

	public void updateLogic() {

		Control.CannonType CurType = logic.Type;

		if (CurType == Control.CannonType.CANNON_A || CurType == Control.CannonType.CANNON_B
				|| CurType == Control.CannonType.CANNON_C) {

		} else if (CurType == Control.CannonType.CANNON_D) {
			
		}
	}

	/**
	 * Call after the logic's type or level changes: selects frames, places barrel and base per
	 * type, sizes the range circle, hides every shot effect and clears isAttacking so the next
	 * attack can start.
	 */
	public void updateLayer() {
		
		Control.CannonType CurType = logic.Type;
		int CurLevel = logic.Level;
		
		// Example: a type with ordinal 1 at level 2 shows frame CANNON_MAX_LEVEL + 1.
		imgCannon.setDisplayFrame("AniCannon", CurType.ordinal() * Control.CANNON_MAX_LEVEL + CurLevel - 1);

		if (CurType == Control.CannonType.CANNON_A) {
			cannonNode.setPosition(0, 0);
			// CANNON_A hides the base node entirely and keeps the barrel at the origin.
			cannonBaseNode.setVisible(false);
		} else if (CurType == Control.CannonType.CANNON_B) {
			cannonNode.setPosition(0, 14);
			cannonBaseNode.setPosition(0, 0);
			cannonBaseNode.setVisible(true);
			imgCannonBase.setDisplayFrame("AniBase", (CurType.ordinal() - 1) * Control.CANNON_MAX_LEVEL + CurLevel - 1);
		} else if (CurType == Control.CannonType.CANNON_C) {
			cannonNode.setPosition(0, 10);
			cannonBaseNode.setPosition(0, -2);
			cannonBaseNode.setVisible(true);
			imgCannonBase.setDisplayFrame("AniBase", (CurType.ordinal() - 1) * Control.CANNON_MAX_LEVEL + CurLevel - 1);
			// Places the spray at the barrel's anchor height, a little left of the barrel sprite's
			// origin.
			imgSprayEffect.setPosition(-10, imgCannon.getTransformAnchorY());
		} else if (CurType == Control.CannonType.CANNON_D) {
			cannonNode.setPosition(0, 5);
			cannonBaseNode.setPosition(0, -10);
			imgLaserShootEffect.setPosition(0, imgCannon.getTransformAnchorY());
			cannonBaseNode.setVisible(true);
			imgCannonBase.setDisplayFrame("AniBase", (CurType.ordinal() - 1) * Control.CANNON_MAX_LEVEL + CurLevel - 1);
		}
		
		// A range of 100 keeps the circle at its frame size; 150 gives scale 1.5.
		imgAttackRange.setScale(logic.AttackRange / 100);
		// Clears rotation and scale left by earlier aiming or shots, so a changed cannon starts
		// from its default pose.
		cannonNode.setRotation(0);
		cannonBaseNode.setRotation(0);
		cannonNode.setScale(1);
		cannonBaseNode.setScale(1);
		imgHitEffect.setVisible(false);
		imgBullet.setVisible(false);
		for (int i = 0; i < Control.MAX_EXPLODE_COUNT; i++) {
			imgExplodeEffect[i].setVisible(false);
		}
		isAttacking = false;
	}

	public void onSelect(boolean isSelect) {
		imgAttackRange.setVisible(isSelect);
	}

	/**
	 * Turns the vector toward the target into a rotation in degrees equal to atan2(-y, x) in
	 * degrees plus 180. Example: a target straight right (1, 0) gives Radian 0, finalDirection
	 * -180 and rotation 180; a target straight up (0, 1) gives Radian -π/2 and rotation 90.
	 */
	public void updateCannonFocus(CCPoint Direction) {
		float Radian = (float) Math.atan2(-Direction.y, Direction.x);
		float finalDirection = (Radian + (float) Math.PI) * -180 / (float) Math.PI;
		
		if (logic.Type == Control.CannonType.CANNON_A) {
			cannonNode.setRotation(-finalDirection);
		} else if (logic.Type == Control.CannonType.CANNON_B) {
			cannonBaseNode.setRotation(-finalDirection);
		} else if (logic.Type == Control.CannonType.CANNON_C) {
			cannonNode.setRotation(-finalDirection);
		} else if (logic.Type == Control.CannonType.CANNON_D) {
			cannonNode.setRotation(-finalDirection);
		}
	}

	/**
	 * A 0.4 s bounce (1.4, 0.8, 1.2, then 1.0) on the whole cannon; stopping earlier actions first
	 * keeps rapid upgrades from stacking.
	 */
	public void showUpgradeCannonEffect() {
		Action action = Sequence.actions(
			ScaleTo.action(0.1f, 1.4f),
			ScaleTo.action(0.1f, 0.8f),
			ScaleTo.action(0.1f, 1.2f),
			ScaleTo.action(0.1f, 1.0f));
		rootNode.stopAllActions();
		rootNode.runAction(action);
	}

	/**
	 * Second half of the CANNON_A lunge: flashes the hit sprite for 0.2 s with the level's frame
	 * and pulls the barrel back to its rest point in 0.1 s before clearing isAttacking.
	 */
	public void showHitEffect() {
		imgHitEffect.setDisplayFrame("AniHit", logic.Level - 1);
		imgHitEffect.setVisible(true);
		Action action = Sequence.actions(
			DelayTime.action(0.2f), 
			Hide.action());
		imgHitEffect.runAction(action);

		Action moveAction = Sequence.actions(
			MoveTo.action(0.1f, 0, 0), 
			CallFunc.action(this, "runAttackAnimationCallback"));
		
		cannonNode.runAction(moveAction);
	}

	public void hideBulletEffect() {
		imgBullet.setVisible(false);
	}

	/**
	 * Called by CallFuncN with the explosion sprite whose sequence finished, so one handler serves
	 * every pooled sprite.
	 */
	public void hideExplodeEffect(CocosNode sender) {
		sender.setVisible(false);
	}

	public void runAttackAnimationCallback() {
		
		if (isAttacking) {
			isAttacking = false;
		}
	}

	/**
	 * Computes the offset from logic.pos to the target and starts the animation for the cannon's
	 * type; each type's main sequence ends by calling runAttackAnimationCallback, which frees the
	 * cannon for the next shot.
	 */
	public void runAttackAnimation(CCPoint TargetPos) {
		
		if (isAttacking == false) {
			
			// Cancels a barrel action left from the previous shot, such as the CANNON_A return
			// move.
			cannonNode.stopAllActions();
			
			isAttacking = true;
			
			CCPoint diff = new CCPoint(TargetPos.x - logic.pos.x, TargetPos.y - logic.pos.y);
			
			// Midpoint of the shot, where the CANNON_A barrel peaks at scale 2.
			CCPoint diff2 = new CCPoint(diff.x * 0.5f, diff.y * 0.5f);
			
			Action action;
			if (logic.Type == Control.CannonType.CANNON_A) {
				// CANNON_A moves the barrel itself: halfway while growing to scale 2, then onto
				// the target while shrinking back, 0.1 s each, then showHitEffect.
				imgHitEffect.setPosition(diff.x, diff.y);
				imgHitEffect.setRotation(cannonNode.getRotation());
				action = Sequence.actions(
					Spawn.actions(
						MoveTo.action(0.1f, diff2.x, diff2.y), 
						ScaleTo.action(0.1f, 2.0f)), 
					Spawn.actions(
							MoveTo.action(0.1f, diff.x, diff.y), 
							ScaleTo.action(0.1f, 1)), 
					CallFunc.action(this, "showHitEffect"));
					
				cannonNode.runAction(action);
			} else if (logic.Type == Control.CannonType.CANNON_B) {
				action = Sequence.actions(
					ScaleTo.action(0.25f, 1.1f), 
					ScaleTo.action(0.25f, 1.0f));
				imgCannon.stopAllActions();
				imgCannon.runAction(action);

				action = Sequence.actions(
					ScaleTo.action(0.1f, 1.1f), 
					ScaleTo.action(0.1f, 1.0f), 
					DelayTime.action(0.1f), 
					MoveTo.action(0.1f, 2.0f, 0.0f), 
					MoveTo.action(0.1f, 0.0f, 0.0f));
				imgCannonBase.stopAllActions();
				imgCannonBase.runAction(action);

				// The shell starts at zero size at the cannon centre, grows to full size while
				// flying to the target in 0.2 s, then fades over 0.1 s.
				imgBullet.setVisible(true);
				imgBullet.setOpacity(255);
				imgBullet.setScale(0.0f);
				imgBullet.setPosition(0.0f, 0.0f);
				imgBullet.setRotation(cannonBaseNode.getRotation());
				imgBullet.setDisplayFrame("AniBullet", logic.Level - 1);

				action = Sequence.actions(
					Spawn.actions(
						MoveTo.action(0.2f, diff.x, diff.y), 
						ScaleTo.action(0.2f, 1.0f)),
					FadeOut.action(0.1f), 
					CallFunc.action(this, "hideBulletEffect"),
					CallFunc.action(this, "runAttackAnimationCallback"));
			
				imgBullet.stopAllActions();
				imgBullet.runAction(action);
			} else if (logic.Type == Control.CannonType.CANNON_C) {

				action = Sequence.actions(
					ScaleTo.action(0.1f, 1.1f), 
					ScaleTo.action(0.1f, 1.0f));
				imgCannon.stopAllActions();
				imgCannon.runAction(action);

				// Explosion size grows with level: level 1 reaches 2, level 2 reaches 3, level 3
				// reaches 4; any other level keeps 1.
				float ExplodeScale = 1;

				if (logic.Level == 1) {
					ExplodeScale = 2.0f;
				} else if (logic.Level == 2) {
					ExplodeScale = 3.0f;
				} else if (logic.Level == 3) {
					ExplodeScale = 4.0f;
				}

				int count = 1;
				int range = (int) logic.AttackArea;
				int i = 0;
				for (; i < count; i++) {
					if (i == 0) {
						imgExplodeEffect[i].setPosition(diff.x, diff.y);
					} else {
						int randRange = Control.sharedGameControl().getRandom(range * 2 + 1) - range;
						int randAngle = Control.sharedGameControl().getRandom(360);

						imgExplodeEffect[i].setPosition(
							diff.x + randRange * (float) Math.cos(Control.ConvertDegreesToRadians(randAngle)),
							diff.y + randRange * (float) Math.sin(Control.ConvertDegreesToRadians(randAngle)));
					}

					imgExplodeEffect[i].setVisible(true);
					// Each explosion starts half transparent and at zero size, showing one of the
					// three explode frames picked at random.
					imgExplodeEffect[i].setOpacity(128);
					imgExplodeEffect[i].setScale(0.0f);
					imgExplodeEffect[i].setDisplayFrame("AniExplode",
							Control.sharedGameControl().getRandom(3));

					// Grows to ExplodeScale in 0.2 s, then expands one more unit while fading over
					// 0.4 s plus getRandom(200)/1000 s, before hiding itself and clearing
					// isAttacking.
					action = Sequence.actions(
						ScaleTo.action(0.2f, ExplodeScale),
						Spawn.actions(
							ScaleTo.action(0.4f, 1.0f + ExplodeScale), 
							FadeOut.action(0.4f + Control.sharedGameControl().getRandom(200) / 1000.f)),
						CallFuncN.action(this, "hideExplodeEffect"),
						CallFunc.action(this, "runAttackAnimationCallback"));
					
					imgExplodeEffect[i].stopAllActions();
					imgExplodeEffect[i].runAction(action);
				}
				
				imgSprayEffect.setVisible(true);
				// OpacityAction restores full opacity first, since the previous spray ended faded
				// out.
				action = Sequence.actions(
					OpacityAction.action(255),
					FadeOut.action(0.5f),
					Hide.action());
				
				imgSprayEffect.stopAllActions();
				imgSprayEffect.runAction(action);
			} else if (logic.Type == Control.CannonType.CANNON_D) {

				action = Sequence.actions(
					ScaleTo.action(0.1f, 1.1f), 
					ScaleTo.action(0.1f, 1.0f), 
					DelayTime.action(0.1f), 
					MoveTo.action(0.1f, 2.0f, 0.0f), 
					MoveTo.action(0.1f, 0.0f, 0.0f));
				
				imgCannon.stopAllActions();
				imgCannon.runAction(action);

				imgBullet.setVisible(true);

				// The laser starts 30 units out along the aim direction and runs to 560 units in
				// 0.5 s, however far away the target is.
				diff = CCPoint.ccpNormalize(diff);
				imgBullet.setPosition(diff.x * 30.0f, diff.y * 30.0f);
				imgBullet.setRotation(cannonNode.getRotation());

				diff = CCPoint.ccpMult(diff, 560.0f);

				// Skips the first CANNON_MAX_LEVEL bullet frames, which CANNON_B uses.
				imgBullet.setDisplayFrame("AniBullet", logic.Level + Control.CANNON_MAX_LEVEL - 1);

				action = Sequence.actions(
					MoveTo.action(0.5f, diff.x, diff.y),
					CallFunc.action(this, "hideBulletEffect"),
					CallFunc.action(this, "runAttackAnimationCallback"));
				
				imgBullet.stopAllActions();
				imgBullet.runAction(action);

				imgLaserShootEffect.setVisible(true);
				// Flashes the muzzle sprite in and out over 0.4 s, then hides it.
				action = Sequence.actions(
					FadeIn.action(0.2f),
					FadeOut.action(0.2f),
					Hide.action());
				
				imgLaserShootEffect.stopAllActions();
				imgLaserShootEffect.runAction(action);
			}
		}
		
	}
}
