/*
 * Holds one cannon's grid place, type, level and combat stats, and runs its attack cycle:
 * updateCannon counts down the cooldown, and attackTarget applies damage and side effects, then
 * starts the display layer's shot animation. Stats come either directly from initWithData or from
 * GameDataControl tables in changeWithType.
 */
package com.fenbenia.BugDefenseiDream;

import org.cocos2d.types.CCPoint;

public class CannonLogic {

	public boolean isAddedLayer;
	public CCPoint pos;
	public int Row;
	public int Col;
	public Control.CannonType Type;
	public CannonLayer displayLayer;
	public int Level;
	public float AttackRange;
	public float AttackRate;
	public float curAttackTime;
	public float AttackArea;
	public float AttackSlow;
	public float AttackDamage;
	public int AttackLaser;
	public Control.CannonAttackBugMovementType AttackBugMovementType;
	public boolean isAttackAir;
	public boolean isAttackLand;
	public int updateFrameIndex;
	public boolean canAttack;
	public boolean isRunningAnimation;

	public BugLogic targetBug;

	/**
	 * While canAttack is false, dt is subtracted until curAttackTime reaches zero; then it resets
	 * to the full AttackRate and any overshoot is dropped. Example: AttackRate 1.0 with dt 0.3
	 * goes 1.0, 0.7, 0.4, 0.1, -0.2, allowing the next attack on the fourth update.
	 */
	public void updateCannon(float dt) {
		if (canAttack == false) {
			curAttackTime -= dt;

			if (curAttackTime <= 0) {
				canAttack = true;
				curAttackTime = this.AttackRate;
			}
		}
	}

	/**
	 * Links both directions so the layer can read this object's type, level and stats; do this
	 * before any display call.
	 */
	public void setLayer(CannonLayer layer) {
		this.displayLayer = layer;
		layer.logic = this;
		layer.updateLogic();
	}

	public void removeFromParent() {
		displayLayer.removeFromParent();
	}

	public void initWithData(int Value_Type, int Value_Level,
			float Value_AttackRange, float Value_AttackRate,
			float Value_AttackArea, float Value_AttackSlow,
			float Value_AttackDamage, int Value_AttackLaser,
			int Value_AttackBugMovementType) {
		// Both integer arguments index enum values, so an out-of-range value throws
		// ArrayIndexOutOfBoundsException.
		Type = Control.CannonType.values()[Value_Type];
		Level = Value_Level;
		AttackRange = Value_AttackRange;
		AttackRate = Value_AttackRate;
		AttackArea = Value_AttackArea;
		AttackSlow = Value_AttackSlow;
		AttackDamage = Value_AttackDamage;
		AttackLaser = Value_AttackLaser;
		AttackBugMovementType = Control.CannonAttackBugMovementType.values()[Value_AttackBugMovementType];
	}

	public void changeWithType(int Value_Type, int Value_Level) {
		Type = Control.CannonType.values()[Value_Type];
		Level = Value_Level;

		// Each stat is looked up by cannon type, ability ordinal and the new level; this method
		// does not touch the display layer.
		AttackRange = GameDataControl.SharedGameDataControl().getCannonData(
				Value_Type,
				Control.CannonAbilityType.CANNON_ATTACK_RANGE.ordinal(),
				Level);
		AttackRate = GameDataControl.SharedGameDataControl().getCannonData(
				Value_Type,
				Control.CannonAbilityType.CANNON_ATTACK_RATE.ordinal(),
				Level);
		AttackArea = GameDataControl.SharedGameDataControl().getCannonData(
				Value_Type,
				Control.CannonAbilityType.CANNON_ATTACK_AREA.ordinal(),
				Level);
		AttackSlow = GameDataControl.SharedGameDataControl().getCannonData(
				Value_Type,
				Control.CannonAbilityType.CANNON_ATTACK_SLOW.ordinal(),
				Level);
		AttackDamage = GameDataControl.SharedGameDataControl().getCannonData(
				Value_Type,
				Control.CannonAbilityType.CANNON_ATTACK_DAMAGE.ordinal(),
				Level);
		AttackLaser = (int) GameDataControl.SharedGameDataControl()
				.getCannonData(Value_Type,
						Control.CannonAbilityType.CANNON_LASER_ATTACK.ordinal(), Level);
		AttackBugMovementType = Control.CannonAttackBugMovementType.values()[(int) GameDataControl
				.SharedGameDataControl().getCannonData(
						Value_Type,
						Control.CannonAbilityType.CANNON_ATTACK_BUG_MOVEMENT_TYPE
								.ordinal(), Level)];
	}

	/**
	 * Needs a non-null targetBug. Clears canAttack so updateCannon starts the cooldown, then
	 * applies direct damage, splash when AttackArea is positive, slow when AttackSlow is nonzero
	 * and laser when AttackLaser is nonzero, and finally plays the shot toward the bug.
	 */
	public void attackTarget() {
		canAttack = false;

		targetBug.getDamage(AttackDamage);

		if (AttackArea > 0) {
			MainGameLogic.sharedMainGameLogic().attackNearBug(this.AttackArea,
					this.AttackDamage, this.targetBug);
		}

		if (AttackSlow != 0) {
			targetBug.getSlow(AttackSlow);
		}

		if (AttackLaser != 0) {
			MainGameLogic.sharedMainGameLogic().attackNearBugWithLaser(
					this.AttackRange, this.AttackDamage, this.targetBug, this);
		}

		this.displayLayer.runAttackAnimation(this.targetBug.pos);
	}

	public void attackCallback() {
		isRunningAnimation = false;
	}

	public void stopMovement() {

	}

	public void onSelect(boolean isSelect) {
		this.displayLayer.onSelect(isSelect);
	}

	/**
	 * Aims along the vector from this cannon to the bug.
	 */
	public void updateCannonFocus() {
		this.displayLayer
				.updateCannonFocus(CCPoint.ccpSub(targetBug.pos, this.pos));
	}
	
}
