/*
 * Holds one bug's gameplay state (type, health, speed, position and velocity), advances it each
 * frame and pushes position and heading to its BugLayer. setLayer must link the layer before
 * changeWithType, getDamage or getSlow run, since they call into it; pos and velocity are not set
 * here and must be assigned before update. Damage that drops health to zero stops movement and
 * starts the layer's death animation, whose end calls dieCallback to credit money and score
 * through MainGameLogic and report the death. A slow scales speed and velocity for a countdown
 * that update runs down before restoring full speed.
 */
package com.fenbenia.BugDefenseiDream;

import org.cocos2d.types.CCPoint;

/**
 * 虫子逻辑
 */
public class BugLogic
{
	public Control.BugType Type;			//虫子种类
	public BugLayer displayLayer;			//图像层
	
	public int updateFrameIndex;			//刷新帧记数			
	
	//虫子的状态
	public boolean isAirBug;				//是否为飞虫
	public boolean isMoveWithVelocity;		//是否开始运动
	
	public float walkDistance;				//该虫在地图上行走的距离
	public float OriginalHP;				//初始血量
	public float CurrentHP;					//当前血量
	public float OriginalSpeed;				//初始速度
	public float CurrentSpeed;				//当前速度
	
	/**
	 * -1 means no countdown is pending.
	 */
	public float ResetCurrentSpeed;			//恢复初始速度的倒计时
	public CCPoint RestoreVelocity;			//被减速前的速度			
	
	public int LastPositionRow;				//上一个转折点的行值
	public int LastPositionColumn;			//上一个转折点的列值
	public int LastRotation;				//虫子旋转的角度
	
	public CCPoint velocity;				//虫子行走的速度			
	public CCPoint pos;						//虫子显示的位置
	
	/**
	 * 构造函数
	 */
	public BugLogic()
	{
		Type = Control.BugType.BUG_A;
	}
	
	/**
	 * 析构函数
	 */
	public void dealloc()
	{
		
	}
	
	/**
	 * 更新逻辑
	 * @param dt 完成执行一帧的时间
	 */
	public void update(float dt)
	{
		// A killed bug stands still while its die animation plays.
		if (!isMoveWithVelocity)
			return;
		//逻辑更新
		walkDistance += CurrentSpeed * dt;
		// A speed different from OriginalSpeed means the bug is slowed; when the countdown runs
		// out, velocity keeps its current direction but is rescaled to full speed, so turns taken
		// while slowed are kept.
		if (CurrentSpeed!=OriginalSpeed)
		{
			if (ResetCurrentSpeed > 0)
				ResetCurrentSpeed -= dt;
			else
			{
				CurrentSpeed = OriginalSpeed;
				velocity = CCPoint.ccpMult(CCPoint.ccpNormalize(velocity), CurrentSpeed);
				ResetCurrentSpeed = -1;
			}
		}

		pos = CCPoint.ccpAdd(pos, CCPoint.ccpMult(velocity, dt));
		displayLayer.setPosition(pos);
		if (!isAirBug)//非飞行虫子才随方向旋转
		{
			// y is negated so the angle matches the node's rotation sense, e.g. velocity (0,10)
			// gives -π/2 before conversion.
			float rot = (float) Math.atan2(-velocity.y, velocity.x);
			displayLayer.setRotation(Control.ConvertRadiansToDegrees(rot));
		}
	}
	
	/**
	 * 设置图层
	 */
	public void setLayer(BugLayer layer)
	{
		displayLayer = layer;
		// Links both ways so the layer can call back into this logic.
		layer.logic = this;
		layer.updateLogic();
	}
	
	/**
	 * 从父类中移除图层
	 */
	public void removeFromParent()
	{
		displayLayer.removeFromParent();
	}
	
	/**
	 * 初始化逻辑
	 * @param Value_isAirBug 是否为飞虫
	 * @param Value_Type 虫子种类
	 * @param Value_OriginalHP 初始血量
	 * @param Value_CurrentHP 当前血量
	 * @param Value_OriginalSpeed 初始速度
	 * @param Value_CurrentSpeed 当前速度
	 */
	public void initWithData(boolean Value_isAirBug, int Value_Type, int Value_OriginalHP, int Value_CurrentHP, int Value_OriginalSpeed, int Value_CurrentSpeed)
	{
		isAirBug = Value_isAirBug;
		
		// Value_Type indexes the enum directly; a value outside its range throws
		// ArrayIndexOutOfBoundsException.
		Type =  Control.BugType.values()[Value_Type];
		OriginalHP = Value_OriginalHP;
		CurrentHP = Value_CurrentHP;
		OriginalSpeed = Value_OriginalSpeed;
		CurrentSpeed  = Value_CurrentSpeed;
		
		ResetCurrentSpeed = -1;
	}
	
	/**
	 * 更换虫子类型，初始化数据
	 * @param Value_Type 虫子类型
	 */
	public void changeWithType(Control.BugType Value_Type)
	{
		Type = Value_Type;
		ResetCurrentSpeed = -1;
		// Bosses read stats from the boss table and others from the bug table, both by ordinal; an
		// air movement type sets isAirBug, which update uses to skip turning the sprite.
		if (Type.ordinal() < Control.NORMAL_BUG)
		{
			OriginalHP = GameDataControl.SharedGameDataControl().getBossData(Type.ordinal(),Control.BugAbilityType.BUG_HP.ordinal());
			CurrentHP = OriginalHP;
			
			OriginalSpeed = GameDataControl.SharedGameDataControl().getBossData(Type.ordinal(),Control.BugAbilityType.BUG_SPEED.ordinal());
			CurrentSpeed = OriginalSpeed;
			
			if (GameDataControl.SharedGameDataControl().getBossData(Type.ordinal(), Control.BugAbilityType.BUG_MOVEMENT_TYPE.ordinal()) ==
				Control.BugMovementType.BUG_MOVEMENT_AIR.ordinal())
			{
				isAirBug = true;
			}
			else
			{
				isAirBug = false;
			}
		}
		else
		{
			OriginalHP = GameDataControl.SharedGameDataControl().getBugData(Type.ordinal(),Control.BugAbilityType.BUG_HP.ordinal());
			CurrentHP = OriginalHP;
			
			OriginalSpeed = GameDataControl.SharedGameDataControl().getBugData(Type.ordinal(),Control.BugAbilityType.BUG_SPEED.ordinal());
			CurrentSpeed = OriginalSpeed;
			
			if (GameDataControl.SharedGameDataControl().getBugData(Type.ordinal(), Control.BugAbilityType.BUG_MOVEMENT_TYPE.ordinal()) ==
				Control.BugMovementType.BUG_MOVEMENT_AIR.ordinal())
			{
				isAirBug = true;
			}
			else
			{
				isAirBug = false;
			}
		}
		
		walkDistance = 0;
		// Restarts movement and refills the health bar for a reused bug.
		isMoveWithVelocity = true;
		displayLayer.updateHP();
	}
	
	/**
	 * 扣减虫子生命值，如果生命值为0，则停止虫子的移动，播放死亡动画
	 * @param Value 扣减的生命值
	 */
	public void getDamage(float Value)
	{
		// A dead bug ignores further damage, so the death animation and rewards run only once.
		if (CurrentHP <= 0)
			return;
		
		CurrentHP -= Value;
		
		if (CurrentHP <= 0)
		{
			// Clamped so the bar never goes negative, e.g. 5 HP hit for 8 becomes 0.
			CurrentHP = 0;
			isMoveWithVelocity = false;
			displayLayer.runDieAnimation();
		}
		
		displayLayer.updateHP();
	}
	
	/**
	 * 虫子减速，设置恢复初始速度的时间
	 * @param Value 减速系数
	 */
	public void getSlow(float Value)
	{
		if (CurrentHP <= 0) return;
		//在未被减速的情况下才能减速
		if (CurrentSpeed == OriginalSpeed)
		{
			CurrentSpeed = OriginalSpeed * Value;
			ResetCurrentSpeed = Control.SLOW_SEC_COUNT;
			
			RestoreVelocity = velocity; //保存上一个速度
			velocity = CCPoint.ccpMult(velocity, Value);  //应用减速
			displayLayer.runHoneyGunAnimation();
		}
	}

	/**
	 * 虫子死亡函数，更新金币和分数，调用主逻辑的死亡函数
	 */
	public void dieCallback()
	{
		// Rewards come from the same table chosen by type as the stats; the values are cast to
		// int, dropping any fraction.
		if (Type.ordinal() < Control.NORMAL_BUG)
		{
			MainGameLogic.sharedMainGameLogic().updateMoneyValue((int)GameDataControl.SharedGameDataControl().getBossData(Type.ordinal(),Control.BugAbilityType.MONEY_EARN.ordinal()));
			MainGameLogic.sharedMainGameLogic().updateScoreValue((int)GameDataControl.SharedGameDataControl().getBossData(Type.ordinal(),Control.BugAbilityType.SCORE_EARN.ordinal()));
		}
		else
		{
			MainGameLogic.sharedMainGameLogic().updateMoneyValue((int)GameDataControl.SharedGameDataControl().getBugData(Type.ordinal(),Control.BugAbilityType.MONEY_EARN.ordinal()));
			MainGameLogic.sharedMainGameLogic().updateScoreValue((int)GameDataControl.SharedGameDataControl().getBugData(Type.ordinal(),Control.BugAbilityType.SCORE_EARN.ordinal()));
		}
		// Reported last, after money and score are credited.
		MainGameLogic.sharedMainGameLogic().bugDead(this);
	}
}
