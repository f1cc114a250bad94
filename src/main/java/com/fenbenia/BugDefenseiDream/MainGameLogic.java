/*
 * Runs one tower-defense session through a single shared instance. initGame reads a stage's grid
 * from CSV and numbers the path cells outward from the start cell; each wave's bugs then spawn on
 * a timer and follow rising path numbers, while placed cannons pick targets and fire.
 * updateGameLoop runs each frame in a fixed order: it applies pending removals, then checks
 * whether the wave is over, and only while the wave runs does it spawn, move, tick timers, pick
 * targets and attack. Bugs and cannons are removed later through RemoveBugList and
 * RemoveCannonList, so the live lists are not changed while other code walks them. Display work
 * goes to the game and menu layers, and many methods skip it while no game layer is set.
 */
package com.fenbenia.BugDefenseiDream;

import com.fenbenia.framework.CSVReader;
import com.fenbenia.framework.CSVReaderMgr;

import java.util.ArrayList;

import org.cocos2d.types.CCPoint;

public class MainGameLogic
{
	/**
	 * Gates updateGameLoop. startGame, resumeGame and onPlayGame set it to true; pausing,
	 * stopping, quitting, game over and the end of a stage set it to false.
	 */
	public boolean _isGameProcessing;
	protected MainGameLayer _mainGameLayer;
	public void setMainGameLayer(MainGameLayer mainGameLayer)
	{
		// Stores into mainGameLayer, the field every display call below reads. Methods that
		// null-check it skip their display work while it is null.
		this.mainGameLayer = mainGameLayer;
	}
	MainGameLayer mainGameLayer;
	MainMenuLayer mainMenuLayer;
	
	public void setMainMenuLayer(MainMenuLayer mainMenuLayer)
	{
		this.mainMenuLayer = mainMenuLayer;
	}
	
	/**
	 * Returns true when no game layer is set; otherwise returns whatever the layer answers.
	 */
	public boolean triggerBackButton()
	{
		boolean isDoBackButton = true;
		
		if(mainGameLayer != null)
		{
			isDoBackButton = mainGameLayer.triggerBackButton();
		}
		
		return isDoBackButton;
	}
	
	/**
	 * Works like triggerBackButton, but asks the menu layer.
	 */
	public boolean mainMenuTriggerBackButton()
	{
		boolean isDoBackButton = true;
		
		if(mainMenuLayer != null)
		{
			isDoBackButton = mainMenuLayer.triggerBackButton();
		}
		
		return isDoBackButton;
	}
	
	public int curStage;
	public int curMap;
	protected int _curGameMode;
	protected int _difficulty;
	protected boolean _isInit;
	/**
	 * Wave count of the current stage. initGame reads it for the HUD.
	 */
	int TotalWave;
	public int wave;
	/**
	 * HP scale applied to each bug at spawn. getStageWave sets it: 1.0 on wave 1, plus 0.3 for
	 * each later wave.
	 */
	float BugHpMulti;
	public float totalLife;
	public float curLife;
	/**
	 * Spawn entries of the current wave. curWaveBugIndex points at the next entry to spawn.
	 */
	ArrayList<GameDataControl.WaveInfo>	WaveBugList;
	/**
	 * Holds each cell's type, path index, attackable flag and placed cannon, indexed
	 * [row][column]. Row 0 is the bottom row, because initGame flips the CSV rows.
	 */
	GridObject[][]		MapGridArray;
	GridObject[][]		MapGridItemArray;
	int[][]				MapGrid;
	int[][]				MapGridIndex;
	int					curWaveBugIndex;
	/**
	 * Seconds until the next spawn. createNextBug counts it down each frame.
	 */
	float				nextBugTimeLeft;
	ArrayList<BugLogic>	BugList;
	/**
	 * Centre of the start cell. Every bug spawns here.
	 */
	CCPoint				StartPosition;
	/**
	 * Counter that spreads bugs over Total_Collision_Group update groups in turn.
	 */
	int					BugUpdateIndex;

	ArrayList<CannonLogic>	CannonList;
	int						CanonUpdateIndex;
	/**
	 * Delay after the final wave clears before the stage is closed and recorded.
	 */
	float					EndStageLayerCountdown;
	boolean					isInEndStage;
	/**
	 * loadSlot sets it and newGame clears it. While it is set, startGame stops processing again
	 * and restores the squash display.
	 */
	boolean					isLoadGame;


	public int			money;
	public int			score;
	public float		zoomRate;
	/**
	 * Remaining darkness time: positive while dark, -1 otherwise. TurnOff_Cooldown is the wait
	 * before darkness may be rolled again.
	 */
	public float		TurnOff_Countdown;
	public float		TurnOff_Cooldown;

	/**
	 * Squash power state. Both countdowns use -1 for idle. onSelectBuyCannon starts them, and
	 * updateSquashCountDown runs them down.
	 */
	public boolean		SquashIsActive;
	public float		Squash_Cooldown_Countdown;
	public float		Squash_Active_Countdown;


	ArrayList<BugLogic>	RemoveBugList;
	ArrayList<CannonLogic>	RemoveCannonList;

	/**
	 * Cannon currently selected on the grid, or null when none is selected.
	 */
	CannonLogic	selectCannon;

	private static MainGameLogic sharedLogic;
	boolean	isBonusAdded;

	/**
	 * Scratch reference set by updateBugLayer. setBugMovement acts on this field, so it must point
	 * at the bug being steered before that call.
	 */
	BugLogic	bug;
	CannonLogic	cannon;


	/**
	 * Creates the shared instance on the first call and returns the same one on every later call.
	 */
	public static MainGameLogic sharedMainGameLogic()
    {
		if(sharedLogic == null)
        {
			sharedLogic = new MainGameLogic();
        }
		
		return sharedLogic;
    }
	
    /**
     * Calls initData, so the grids and lists exist as soon as construction finishes.
     */
    public MainGameLogic()
    {
    	_isGameProcessing = false;
    	_curGameMode = 0;
    	_difficulty = 0;
    	_isInit = false;
    	initData();
    }
    
    /**
     * Allocates Num_Row by Num_Column grids and fills every cell with a fresh GridObject, so the
     * accessors below never meet a null cell. It then resets zoom, selection, money and timers.
     */
    public void initData()
	{
		_isInit = true;
    	MapGridArray 		= new GridObject[Control.Num_Row][Control.Num_Column];
    	MapGridItemArray 	= new GridObject[Control.Num_Row][Control.Num_Column];
    	MapGrid 			= new int[Control.Num_Row][Control.Num_Column];
    	MapGridIndex		= new int[Control.Num_Row][Control.Num_Column];
    	// for item
    	BugList 		= new ArrayList<BugLogic>();
    	CannonList 		= new ArrayList<CannonLogic>();
    	RemoveBugList 	= new ArrayList<BugLogic>();
    	RemoveCannonList = new ArrayList<CannonLogic>();
    	for(int i = 0; i < Control.Num_Row; i++)
		{
    		for(int j = 0; j < Control.Num_Column; j++)
    		{
    			MapGridArray[i][j]		= new GridObject(i, j);
    			MapGridItemArray[i][j] 	= new GridObject(i, j);
        	}
    	}
		zoomRate = 1.0f;
    	resetCurrentSelectedCannon();
    	money = Control.DEFAULT_MONEY;
    	TurnOff_Cooldown = Control.DARK_COOLDOWN_TIME;
    	EndStageLayerCountdown = Control.DEFAULT_ENDSTAGE_COUNTDOWN;
	}

    /**
     * Clears the board, the lists and the wave state for a fresh run. Starting money depends on
     * the stage: map 1 stage 1 gets DEFAULT_MONEY, the last stage of the last map gets
     * DEFAULT_MAX_STAGE_MONEY, and any other stage gets DEFAULT_MONEY + 10. For example, map 2
     * stage 1 starts with DEFAULT_MONEY + 10.
     */
    public void newGame()
	{
		if(!_isInit)
		{
			initData();
		}

		resetMapData();
		// for item
		RemoveCannonList.clear();
		RemoveBugList.clear();
		// for item
		CannonList.clear();
		// for item
		BugList.clear();

		if(curMap == 1 && curStage == 1)
		{
			money = Control.DEFAULT_MONEY;
		}
		else if(curMap == Control.NUM_MAP && curStage == Control.NUM_STAGE)
		{
			money = Control.DEFAULT_MAX_STAGE_MONEY;
		}
		else
		{
			money = Control.DEFAULT_MONEY + 10;
		}

		zoomRate = 1.0f;

		wave = 1;
		score = 0;
		BugHpMulti = 1.0f;
		curWaveBugIndex = 0;
		nextBugTimeLeft = Control.DEFAULT_TIMEDIFF;
		// for turn off logic
		TurnOff_Countdown = -1;
		TurnOff_Cooldown = Control.DARK_COOLDOWN_TIME;

		totalLife = Control.DEFAULT_MAX_HP;
		curLife = Control.DEFAULT_MAX_HP;

		// for Squash logic
		SquashIsActive = false;
		Squash_Cooldown_Countdown = -1;
		Squash_Active_Countdown = -1;

		EndStageLayerCountdown = Control.DEFAULT_ENDSTAGE_COUNTDOWN;

		// Clears the new-record flag on every map record. Records are indexed from zero here,
		// while curMap and curStage count from one elsewhere.
		for(int i = 0; i < Control.NUM_MAP; i++)
		{
			for(int j = 0; j < Control.NUM_STAGE; j++)
			{
				Control.MapRecord ResetMapRecord = Control.sharedGameControl().getMapRecord(i, j);
				ResetMapRecord.isNewRecord = false;
			}
		}

		isLoadGame = false;
	}
	
	public void saveGame()
	{		
	}
	
	public void loadGame()
	{
		if(!_isInit)
		{
			initData();
		}
	}
	
	/**
	 * Prepares the stage chosen by curMap and curStage. It loads the first wave, reads the grid
	 * CSV for map and stage 1 to 3, numbers the path, places the spawn point, attaches pending
	 * cannon layers and pushes HUD values. mainGameLayer must be set, and the path indexes must
	 * already be zero, as resetMapData leaves them.
	 */
	public void initGame()
	{
		_isGameProcessing = false;

		getStageWave();
		updateCannonIcon();
		// for end stage
		isInEndStage = false;
		
		CSVReader reader = null;
		if(curMap == 1)
		{
			if(curStage == 1)
			{
				reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1_1_csv);
				CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1_1_PathItems_csv);
			}
			else if(curStage == 2)
			{
				reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1_2_csv);
				CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1_2_PathItems_csv);
			}
			else if(curStage == 3)
			{
				reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1_3_csv);
				CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1_3_PathItems_csv);
			}
		}
		else if(curMap == 2)
		{
			if(curStage == 1)
			{
				reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map2_1_csv);
				CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map2_1_PathItems_csv);
			}
			else if(curStage == 2)
			{
				reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map2_2_csv);
				CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map2_2_PathItems_csv);
			}
			else if(curStage == 3)
			{
				reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map2_3_csv);
				CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map2_3_PathItems_csv);
			}
		}
		else if(curMap == 3)
		{
			if(curStage == 1)
			{
				reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map3_1_csv);
				CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map3_1_PathItems_csv);
			}
			else if(curStage == 2)
			{
				reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map3_2_csv);
				CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map3_2_PathItems_csv);
			}
			else if(curStage == 3)
			{
				reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map3_3_csv);
				CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map3_3_PathItems_csv);
			}
		}
		
		int rows = reader.getRows();
		int cols = 0;
		int PathGridCount = 0;
		int StartRow = 0;
		int StartColumn = 0;
		
		for(int i = 0; i < rows; i++)
		{
			cols = reader.getColumns(i);
			for(int j = 0; j < cols; j++)
			{
				// CSV row i goes to grid row Num_Row - i - 1. The first CSV line becomes the top
				// row and the last CSV line becomes row 0.
				setMapGrid(reader.getInteger(i, j), Control.Num_Row - i - 1, j);
				// Every positive value counts as path, so PathGridCount sets how many steps the
				// numbering walk below takes.
				if(reader.getInteger(i, j) > 0) // Path & Exit
				{
					PathGridCount++;
				}
				// If several cells hold 1, the last one read becomes the start.
				if(reader.getInteger(i, j) == 1) // Start
				{
					StartRow = Control.Num_Row - i - 1;
					StartColumn = j;
				}
			}
		}
		
		// set path index by walking from the start grid
		setMapGridIndex(1, StartRow, StartColumn);
		// From the current cell, the walk steps to the first neighbour, tried up, down, right then
		// left, whose type is above 1 and whose index is still 0, and gives it the next number.
		// Example: start (2,0) is 1; path cells (2,1) and (2,2) become 2 and 3. At a fork, the
		// first direction in that order wins. setBugMovement later steers bugs toward the
		// neighbour whose index is one higher.
		int tmpCheckRow = StartRow;
		int tmpCheckColumn = StartColumn;
		int tmpGridIndex = 1;
		boolean haveSetIndex = false;
		// Runs once per path cell, start included. Once no unnumbered neighbour remains, later
		// steps change nothing but tmpGridIndex.
		for(int x = 0; x < PathGridCount; x++)
		{
			haveSetIndex = false;
			
			if(!haveSetIndex)
			{
				if(tmpCheckRow < Control.Num_Row - 1)
				{
					if(getMapGrid(tmpCheckRow + 1, tmpCheckColumn) > 1 && getMapGridIndex(tmpCheckRow + 1, tmpCheckColumn) == 0)
					{
						setMapGridIndex(tmpGridIndex + 1, tmpCheckRow + 1, tmpCheckColumn);
						tmpCheckRow += 1;
						haveSetIndex = true;
					}
				}
			}
			if(!haveSetIndex)
			{
				if(tmpCheckRow > 0)
				{
					if(getMapGrid(tmpCheckRow - 1, tmpCheckColumn) > 1 && getMapGridIndex(tmpCheckRow - 1, tmpCheckColumn) == 0)
					{
						setMapGridIndex(tmpGridIndex + 1, tmpCheckRow - 1, tmpCheckColumn);
						tmpCheckRow -= 1;
						haveSetIndex = true;
					}
				}
			}
			if(!haveSetIndex)
			{
				if(tmpCheckColumn < Control.Num_Column - 1)
				{
					if(getMapGrid(tmpCheckRow, tmpCheckColumn + 1) > 1 && getMapGridIndex(tmpCheckRow, tmpCheckColumn + 1) == 0)
					{
						setMapGridIndex(tmpGridIndex + 1, tmpCheckRow, tmpCheckColumn + 1);
						tmpCheckColumn += 1;
						haveSetIndex = true;
					}
				}
			}
			if(!haveSetIndex)
			{
				if(tmpCheckColumn > 0)
				{
					if(getMapGrid(tmpCheckRow, tmpCheckColumn - 1) > 1 && getMapGridIndex(tmpCheckRow, tmpCheckColumn - 1) == 0)
					{
						setMapGridIndex(tmpGridIndex + 1, tmpCheckRow, tmpCheckColumn - 1);
						tmpCheckColumn -= 1;
					}
				}
			}
			// Holds the index of the current cell, which the next step adds one to.
			tmpGridIndex++;
		}
		
		// StartPosition
		StartPosition = getCentrePositionByColRow(StartRow, StartColumn);
		
		// for item
		for(int i = 0; i < CannonList.size(); i++)
		{
			// Cannons created while another scene was current have isAddedLayer false. Their
			// layers are attached to the game layer here.
			cannon = CannonList.get(i);
			if(!cannon.isAddedLayer)
			{
				mainGameLayer.createCannon(cannon.displayLayer, cannon.pos.x, cannon.pos.y);
			}
		}
		TotalWave = GameDataControl.SharedGameDataControl().getStageWaveCount(curMap, curStage);
		mainGameLayer.updateTotalWaveValue(TotalWave);
		mainGameLayer.updateMoneyValue(money);
		mainGameLayer.updateWaveValue(wave);
		mainGameLayer.updateScoreValue(score);
		mainGameLayer.updateHPBar(curLife / totalLife);

		mainGameLayer.drawMapItems();
		mainGameLayer.drawMapPath();
		_isGameProcessing = false;
	}
	
    /**
     * Turns processing on. After a slot load, onStopGame turns it off again, so the loaded game
     * waits, and an active squash gets its countdown and white layer shown again.
     */
    public void startGame()
	{
		_isGameProcessing = true;

		if(isLoadGame)
		{
			onStopGame();

			if(Squash_Active_Countdown > 0)
			{
				mainGameLayer.showGodPowerActiveCountDown((int)Squash_Active_Countdown);
				mainGameLayer.showGodPowerWhiteLayer();
			}
		}
		mainGameLayer.changeBtnPlayState();

		updateCannonIcon();
	}
	
	public void pauseGame()
	{
		_isGameProcessing = false;
	}
	
	/**
	 * Sets the play button state only when a game layer exists.
	 */
	public void resumeGame()
	{
		_isGameProcessing = true;
		if(mainGameLayer != null)
		{
			mainGameLayer.changeBtnPlayState();
		}
	}
	
	/**
	 * Drops all bugs and cannons, resets the grid, sets money and score to 0, restores full life
	 * and the darkness cooldown, then switches to the main-menu scene.
	 */
	public void quitGame()
	{
		_isGameProcessing = false;

		// for item
		RemoveCannonList.clear();
		CannonList.clear();
		// for item
		RemoveBugList.clear();
		BugList.clear();
		// for item
		updateLogicList();
		resetMapData();
		money = 0;
		score = 0;
		zoomRate = 1.0f;
		totalLife = Control.DEFAULT_MAX_HP;
		curLife = Control.DEFAULT_MAX_HP;
		// for turn off logic
		TurnOff_Cooldown = Control.DARK_COOLDOWN_TIME;
		updateCannonIcon();
		Control.sharedGameControl().replaceScene(Control.SceneType.MainMenuSceneType);
	}
	
	public void gameover()
	{
		_isGameProcessing = false;
	}
	
	/**
	 * While checkUpdateStageWave returns true (between waves or while a stage ends), that frame
	 * runs no spawning, movement, squash timer, targeting or attacks. Darkness ticks only on map
	 * 3.
	 */
	public void updateGameLoop(float dt)
	{
		if(_isGameProcessing)
		{
			updateLogicList();
			updateCannonIcon();
			if(!checkUpdateStageWave(dt))
			{
				createNextBug(dt);
				updateBugLayer(dt);
				updateCannonLayer(dt);
				updateSquashCountDown(dt);

				if (curMap == 3) {
					updateTurnOffCountDown(dt);
				}

				checkCannonTarget();
				checkCanAttack();
			}
		}
	}
	
	/**
	 * Sets every path index to 0, removes placed cannons from cells and marks every cell
	 * attackable. Cell types are kept, and initGame overwrites them.
	 */
	public void resetMapData()
	{
		for(int i = 0; i < Control.Num_Row; i++)
		{
			for(int j = 0; j < Control.Num_Column; j++)
			{
				setMapGridIndex(0, i, j);
				MapGridArray[i][j].placedCannon = null;
				MapGridArray[i][j].gridCanAttack = true;
				MapGridItemArray[i][j].placedCannon = null;
			}
		}
	}
	
	/**
	 * Sends an icon state for each item type. Ordinary items get 0 when money covers their level-1
	 * cost and the stage's map detail is exactly 1.0, and 1 otherwise. The squash item gets 2
	 * while active, 0 when processing with its cooldown at or below 0, and 1 otherwise with a
	 * charge fraction. Example: cooldown at half of SQUASH_COOLDOWN_TIME sends
	 * godPowerCharging(0.5).
	 */
	public void updateCannonIcon()
	{
		if(mainGameLayer != null)
		{
			for(int i = 0; i < Control.TOTAL_ITEM_TYPE; i++)
			{
				if(i != Control.ITEM_E)
				{
					if(money >= GameDataControl.SharedGameDataControl().getCannonData(i, Control.CannonAbilityType.CANNON_COST.ordinal(), 1)
					&& GameDataControl.SharedGameDataControl().getMapDetailData(curMap, curStage, i) == 1.0f)
					{
						mainGameLayer.updateCannonIcon(i, 0);
					}
					else
					{
						mainGameLayer.updateCannonIcon(i, 1);
					}
				}
				else
				{
					if(SquashIsActive)
					{
						mainGameLayer.updateCannonIcon(i, 2);
					}
					else
					{
						if(_isGameProcessing && Squash_Cooldown_Countdown <= 0.0f)
						{
							mainGameLayer.updateCannonIcon(i, 0);
						}
						else
						{
							mainGameLayer.updateCannonIcon(i, 1);
							mainGameLayer.godPowerCharging(Squash_Cooldown_Countdown / Control.SQUASH_COOLDOWN_TIME);
						}
					}
				}
			}
		}
	}
	
	/**
	 * The active countdown ends when it reaches 0, so the power lasts SQUASH_ACTIVE_TIME; -1
	 * marks idle. Cooldown only ticks while squash is not
	 * active, so recharging starts after the active phase ends.
	 */
	public void updateSquashCountDown(float dt)
	{
		if(mainGameLayer != null)
		{
			mainGameLayer.showGodPowerActiveCountDown((int)Squash_Active_Countdown);
			if(Squash_Active_Countdown > -1.0f)
			{
				Squash_Active_Countdown -= dt;
				if(Squash_Active_Countdown <= 0.0f)
				{
					Squash_Active_Countdown = -1.0f;
					SquashIsActive = false;
					mainGameLayer.hideGodPowerWhiteLayer();
				}
			}
			// onSelectBuyCannon sets this cooldown on activation. When it runs out, it returns to
			// -1 and the squash icon goes back to state 0.
			if(Squash_Cooldown_Countdown > 0.0f)
			{
				if(!SquashIsActive)
				{
					Squash_Cooldown_Countdown -= dt;
					if(Squash_Cooldown_Countdown <= 0.0f)
					{
						Squash_Cooldown_Countdown = -1.0f;
						mainGameLayer.hideGodPowerWhiteLayer();
						mainGameLayer.updateCannonIcon(Control.ITEM_E, 0);
					}
				}
			}
		}
	}

	/**
	 * Darkness cycles through three states: dark while TurnOff_Countdown is positive, waiting
	 * while TurnOff_Cooldown is positive, and rolling otherwise. In the rolling state, each frame
	 * a getRandom(1000) result below 20 starts darkness for MIN_DARK_TIME (truncated) plus a
	 * getRandom roll. Until a roll succeeds, TurnOff_Cooldown stays -1, so it rolls again every
	 * frame. Bug eyes and the dark layer show 1 while dark and 0 otherwise.
	 */
	public void updateTurnOffCountDown(float dt)
	{
		if(mainGameLayer != null)
		{
			if(TurnOff_Countdown > 0)
			{
				TurnOff_Countdown -= dt;
				if(TurnOff_Countdown <= 0)
				{
					TurnOff_Countdown = -1;
					TurnOff_Cooldown = Control.DARK_COOLDOWN_TIME;
					for(int i = 0; i < BugList.size(); i++)
					{
						BugLogic CheckBug = BugList.get(i);
						BugLayer CheckBugLayer = CheckBug.displayLayer;
						CheckBugLayer.updateBugEyes(0);
					}
					mainGameLayer.updateDarkLayer(0);
				}
			}
			else if(TurnOff_Cooldown > 0)
			{
				TurnOff_Cooldown -= dt;
			}
			else
			{
				TurnOff_Cooldown = -1;
				int RandomTime = Control.sharedGameControl().getRandom(1000);
				int RandomRange = (int)Control.MIN_DARK_TIME;
				int DarkTime = Control.sharedGameControl().getRandom(RandomRange + 1) + RandomRange;
				if(RandomTime < 20)
				{
					TurnOff_Countdown = DarkTime;
					for(int i = 0; i < BugList.size(); i++)
					{
						BugLogic CheckBug = BugList.get(i);
						BugLayer CheckBugLayer = CheckBug.displayLayer;
						CheckBugLayer.updateBugEyes(1);
					}
					mainGameLayer.updateDarkLayer(1);
				}
			}
		}
	}

	/**
	 * Acts only when life is at or below 0. It stops processing, submits the score, flushes every
	 * bug and cannon through the removal queues, resets the grid and switches to the game-over
	 * scene.
	 */
	public void checkGameOver()
	{
		if(curLife <= 0)
		{
			_isGameProcessing = false;
			Control.sharedGameControl().sumbitHighScore();
			iDreamLogic.sharediDreamLogic().sendChallengeResult(score);
			RemoveCannonList.addAll(CannonList);
			RemoveBugList.addAll(BugList);
			updateLogicList();
			resetMapData();
			
			Control.sharedGameControl().replaceScene(Control.SceneType.GameOverSceneType);
		}
	}

	/**
	 * First clears targetBug on any cannon aiming at a queued bug, so no cannon keeps a removed
	 * bug as its target. Each queued cannon and bug is then taken off its display parent and out
	 * of its list, and both queues are emptied. List.remove on an entry already gone leaves the
	 * list unchanged.
	 */
	public void updateLogicList()
    {
		int size1 = BugList.size();
		int size2 = CannonList.size();
		
		boolean isRemoveBug = false;
		if(RemoveBugList.size() > 0)
		{
			isRemoveBug = true;
		}
		
		// update cannon targetBug
		if(isRemoveBug)
		{
			for(int j = 0; j < size2; j++)
			{
				CannonLogic CurCannon = CannonList.get(j);
				if(CurCannon.targetBug != null)
				{
					if(RemoveBugList.contains(CurCannon.targetBug))
					{
						CurCannon.targetBug = null;
					}
				}
			}
		}
		// remove cannon
		int i;
		size1 = RemoveCannonList.size();
		size2 = RemoveBugList.size();
		for(i = 0; i < size1; i++)
		{
			CannonLogic CurCannon = RemoveCannonList.get(i);
			CurCannon.removeFromParent();
			CannonList.remove(CurCannon);
		}
		// remove bug
		for(i = 0; i < size2; i++)
		{
			BugLogic CurBug = RemoveBugList.get(i);
			CurBug.removeFromParent();
			BugList.remove(CurBug);
		}
		RemoveCannonList.clear();
		RemoveBugList.clear();
    }
	
	/**
	 * For each cannon, chooses among living bugs it may hit: air or ground must match
	 * AttackBugMovementType, the bug must be within AttackRange, and ground bugs must stand on an
	 * attackable cell. It picks the bug with the greatest walkDistance. Example: two bugs in range
	 * with walkDistance 40 and 90 give the target 90. The comparison is strict and starts at 0, so
	 * a bug with walkDistance 0 is never picked and the earlier bug wins a tie.
	 */
	public void checkCannonTarget()
    {
		int size1 = BugList.size();
		int size2 = CannonList.size();
		int i, j;
		
		CannonLogic CurCannon;
		BugLogic CurBug;
		BugLogic TargetBug;
		for(i = 0; i < size2; i++)
		{
			CurCannon = CannonList.get(i);
			float longestDistance = 0.0f;
			float distance;
			TargetBug = null;
			boolean BugCanAttack;
			for(j = 0; j < size1; j++)
			{	
				CurBug = BugList.get(j);
				if(CurBug.CurrentHP <= 0.0f)	continue;
				// check whether this cannon can attack this kind of bug
				if(CurBug.isAirBug)
				{
					if(!(CurCannon.AttackBugMovementType == Control.CannonAttackBugMovementType.CANNON_CAN_ATTACK_ALL
					|| CurCannon.AttackBugMovementType == Control.CannonAttackBugMovementType.CANNON_CAN_ATTACK_AIR))
					{
						continue;
					}
				}
				else
				{
					if(!(CurCannon.AttackBugMovementType == Control.CannonAttackBugMovementType.CANNON_CAN_ATTACK_ALL
					|| CurCannon.AttackBugMovementType == Control.CannonAttackBugMovementType.CANNON_CAN_ATTACK_GROUND))
					{
						continue;
					}
				}
			
				if(CurBug.isAirBug)
				{
					BugCanAttack = true;
				}
				else
				{	
					CCPoint BugCurrentPosition = CurBug.pos;
				
					// The result holds the column in x and the row in y. getMapGridCanAttack
					// returns false outside the grid.
					CCPoint RowCol = getColRowByPosition(BugCurrentPosition);
					int BugCurrentRow = (int)RowCol.y;
					int BugCurrentColumn = (int)RowCol.x;
					BugCanAttack = getMapGridCanAttack(BugCurrentRow, BugCurrentColumn);
				}
				distance = CCPoint.ccpDistance(CurBug.pos, CurCannon.pos);
				if(distance <= CurCannon.AttackRange && longestDistance < CurBug.walkDistance && BugCanAttack)
				{
					longestDistance = CurBug.walkDistance;
					TargetBug = CurBug;
				}
			}
			if(TargetBug != null)
			{
				CurCannon.targetBug = TargetBug;
				CurCannon.updateCannonFocus();
			}
			else
			{
				CurCannon.targetBug = null;
			}
		}
    }
	
	/**
	 * Fires every cannon whose canAttack flag is set and that has a target, then plays the hit
	 * sound for types A to D. Other types fire silently.
	 */
	public void checkCanAttack()
	{
		if(mainGameLayer != null)
		{
			int size2 = CannonList.size();
			int i;

			CannonLogic CurCannon;
			for(i = 0; i < size2; i++)
			{
				CurCannon = CannonList.get(i);
				if(CurCannon.canAttack)
				{
					if(CurCannon.targetBug != null)
					{
						// attack the target
						CurCannon.attackTarget();
						// play sound
						if(CurCannon.Type == Control.CannonType.CANNON_A)
						{
							mainGameLayer.playSound(SoundMgr.SoundEffect.SE_Item01_Hit, false);
						}
						else if(CurCannon.Type == Control.CannonType.CANNON_B)
						{
							mainGameLayer.playSound(SoundMgr.SoundEffect.SE_Item02_Hit, false);
						}
						else if(CurCannon.Type == Control.CannonType.CANNON_C)
						{
							mainGameLayer.playSound(SoundMgr.SoundEffect.SE_Item03_hit, false);
						}
						else if(CurCannon.Type == Control.CannonType.CANNON_D)
						{
							mainGameLayer.playSound(SoundMgr.SoundEffect.SE_Item04_hit, false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Splash damage: each bug other than TargetBug that lies within Area of TargetBug's position
	 * takes Damage.
	 */
	public void attackNearBug(float Area, float Damage, BugLogic TargetBug)
	{
		int size1 = BugList.size();
		int i;
		// find next bug
		BugLogic checkBug;
		float distance;
		for(i = 0; i < size1; i++)
		{
			checkBug = BugList.get(i);
			if(checkBug == TargetBug)
			{
				continue;
			}
			
			distance = CCPoint.ccpDistance(checkBug.pos, TargetBug.pos);
			if(distance <= Area)
			{
				checkBug.getDamage(Damage);
			}
		}
	}
	
	/**
	 * Damages each bug other than TargetBug that lies within 20 units of the beam running from the
	 * cannon toward TargetBug, up to AttackRange along it.
	 */
	public void attackNearBugWithLaser(float AttackRange, float AttackDamage, BugLogic TargetBug, CannonLogic CurCannon)
	{
		CCPoint CannonPosition = CurCannon.pos;
		
		CCPoint CanonAttackDirection = CCPoint.ccpNormalize(CCPoint.ccpSub(TargetBug.pos, CannonPosition));
		
		int size1 = BugList.size();
		int i;
		// find next bug
		BugLogic checkBug;
		float distance;	
		for(i = 0; i < size1; i++)
		{
			checkBug = BugList.get(i);
			if(checkBug == TargetBug)
			{
				continue;
			}
			
			CCPoint BugDistanceFromCanon = CCPoint.ccpSub(checkBug.pos, CannonPosition);
			
			float DotValue = CCPoint.ccpDot(BugDistanceFromCanon, CanonAttackDirection);
			
			// A negative dot product means the bug lies behind the cannon, and one above AttackRange
			// that it lies beyond the beam's reach. Otherwise the distance from the bug to the ray
			// is tested against 20 units. Cannon (0,0), target (100,0), bug (50,15): dot 50,
			// nearest point (50,0), distance 15, so it is hit. A bug at (-30,0) gives dot -30 and
			// is skipped.
			if(DotValue >= 0.0f && DotValue <= AttackRange)
			{
				CCPoint NearestPointOfLaser = CCPoint.ccpMult(CanonAttackDirection, DotValue);
				
				distance = CCPoint.ccpDistance(NearestPointOfLaser, BugDistanceFromCanon);
				if(distance <= 20.0f)
				{
					checkBug.getDamage(AttackDamage);
				}
			}
		}
	}
	
	/**
	 * Walks bugs from the end of the list, newest spawn first, and hits only the first one whose
	 * layer contains the tap. The scale passed in is zoomRate but never below 1; for example, 0.8
	 * becomes 1.0. Air bugs can always be hit; ground bugs only when the tapped cell is
	 * attackable.
	 */
	public void procSquashAttack(int clickGridRow, int clickGridColumn, CCPoint Position)
	{
		if(mainGameLayer != null)
		{
			boolean BugCanAttack = getMapGridCanAttack(clickGridRow, clickGridColumn);
			BugLogic checkBug;
			for(int i = BugList.size() - 1; i >= 0; i--)
			{
				checkBug = BugList.get(i);
				
				if(checkBug.displayLayer.isClickInside(Position, zoomRate < 1.0f ? 1.0f : zoomRate)
					&& (BugCanAttack || checkBug.isAirBug))
				{
					checkBug.getDamage(Control.SQUASH_DAMAGE);
					mainGameLayer.playSound(SoundMgr.SoundEffect.SE_Hit, true);
					mainGameLayer.showGodPowerHitEffect(checkBug.pos);
					break;
				}
			}
		}
	}
	
	/**
	 * The setters do not check bounds. The getters below return -1 or false for any cell outside
	 * the grid.
	 */
	public void setMapGrid(int Value, int Row, int Col)
	{
		MapGridArray[Row][Col].gridType = Value;
	}
	
	/**
	 * Outside the grid this returns -1, which the numbering walk treats as not above 1 and
	 * updateBugLayer treats as at or below 0, so both read it as not path.
	 */
	public int getMapGrid(int Row, int Col)
	{
		if(Row < 0 || Row >= Control.Num_Row || Col < 0 || Col >= Control.Num_Column)
        {
            return -1;
        }
		return MapGridArray[Row][Col].gridType;
	}
	
	public void setMapGridIndex(int Value, int Row, int Col)
	{
		MapGridArray[Row][Col].gridIndex = Value;
	}
	
	public int getMapGridIndex(int Row, int Col)
	{
		if(Row < 0 || Row >= Control.Num_Row || Col < 0 || Col >= Control.Num_Column)
        {
            return -1;
        }
		return MapGridArray[Row][Col].gridIndex;
	}
	
	public void setMapGridItem(int Value, int Row, int Col)
	{
		MapGridItemArray[Row][Col].gridItem = Value;
	}
	
	public int getMapGridItem(int Row, int Col)
	{
		if(Row < 0 || Row >= Control.Num_Row || Col < 0 || Col >= Control.Num_Column)
        {
            return -1;
        }
		return MapGridItemArray[Row][Col].gridItem;
	}
	
	public void setMapGridCanAttack(boolean Value, int Row, int Col)
	{
		MapGridArray[Row][Col].gridCanAttack = Value;
	}
	
	public boolean getMapGridCanAttack(int Row, int Col)
	{
		if(Row < 0 || Row >= Control.Num_Row || Col < 0 || Col >= Control.Num_Column)
        {
            return false;
        }
		return MapGridArray[Row][Col].gridCanAttack;
	}
	
	public boolean getMapGridCanPlaceCannon(int Row, int Col)
	{
		if(Row < 0 || Row >= Control.Num_Row || Col < 0 || Col >= Control.Num_Column)
        {
            return false;
        }
		return MapGridArray[Row][Col].checkIsAbleToPlace();
	}
	
			
	/**
	 * Returns the column in x and the row in y. The int cast truncates toward zero, so a point up
	 * to one cell left of or below the offset still maps to 0. Example: an offset of -0.5 cells
	 * gives -0.5, which becomes 0.
	 */
	public CCPoint getColRowByPosition(	CCPoint PositionPtr)
	{
		int x, y;
        
        x = (int) ((PositionPtr.x - Control.Grid_X_Offset ) / Control.Grid_Width);
        y = (int) ((PositionPtr.y - Control.Grid_Y_Offset) / Control.Grid_Height);
        
        return new CCPoint( x, y );
	}
	
	/**
	 * Returns the lower-left corner of the cell; getCentrePositionByColRow adds half a cell on
	 * each axis. Example: column 2 gives x = offset plus 2 widths here, and offset plus 2.5 widths
	 * there.
	 */
	public CCPoint getPositionByColRow(	int	RowPtr, int ColPtr)
	{
		float x, y;
		
		x = Control.Grid_X_Offset + ColPtr * Control.Grid_Width;
		y = Control.Grid_Y_Offset + RowPtr * Control.Grid_Height;
		
		return new CCPoint( x, y );
	}

    public CCPoint getCentrePositionByColRow(	int	RowPtr, int ColPtr)
    {
        float x, y;

        x = Control.Grid_X_Offset + ColPtr * Control.Grid_Width + Control.Grid_Width / 2.0f;
        y = Control.Grid_Y_Offset + RowPtr * Control.Grid_Height + Control.Grid_Height / 2.0f;

        return new CCPoint( x, y );
    }
				
	/**
	 * A DistanceDiff equal to Zoom_Max_Distance adds exactly Zoom_Range. The result is clamped to
	 * Zoom_Min_Rate and Zoom_Max_Rate and kept in zoomRate.
	 */
	public float calcZoomRate(float DistanceDiff)
	{
		zoomRate += DistanceDiff / Control.Zoom_Max_Distance * Control.Zoom_Range;
		
		if(zoomRate > Control.Zoom_Max_Rate)
		{
			zoomRate = Control.Zoom_Max_Rate;
		}
		else if(zoomRate < Control.Zoom_Min_Rate)
		{
			zoomRate = Control.Zoom_Min_Rate;
		}
		
		return zoomRate;
	}
	
	/**
	 * Adds a signed amount to money. The selected cannon's panel is redrawn so it reflects the new
	 * balance.
	 */
	public void updateMoneyValue(int Value)
	{
		money += Value;
		if(mainGameLayer != null)
		{
			mainGameLayer.updateMoneyValue(money);
			if(selectCannon != null)
			{
				mainGameLayer.showSelectCannon(selectCannon);
			}
		}
	}
	
	public void updateScoreValue(int Value)
	{
		score += Value;
		if(mainGameLayer != null)
		{
			mainGameLayer.updateScoreValue(score);
		}
	}
	
	/**
	 * Returns true once the screen holds no bugs and every entry of the wave has spawned. On the
	 * final wave, it adds the remaining money to the score once, waits out EndStageLayerCountdown,
	 * then closes the stage a single time, guarded by isInEndStage. Closing covers records,
	 * saving, clearing the board and the end layer. On any other wave, it adds the bonus and
	 * advances the wave at once.
	 */
	public boolean checkUpdateStageWave(float dt)
	{
		boolean curStageEnd = false;
		if(BugList.size() == 0 && curWaveBugIndex >= WaveBugList.size())
		{
			// no bug on the screen
			if(wave >= GameDataControl.SharedGameDataControl().getStageWaveCount(curMap, curStage))
			{
				// 結束關卡
				if(!isBonusAdded)
				{
					// Money is added to the score as a bonus but is not spent, so the player keeps
					// it.
					score += money;
					mainGameLayer.updateBonusValue(money);
					isBonusAdded = true;
				}

				if (EndStageLayerCountdown >= 0)
				{
					EndStageLayerCountdown -= dt;
				}
				else
				{
					_isGameProcessing = false;
					if (!isInEndStage)
					{
						// Records are indexed from zero. Only an opened stage is marked clear,
						// gets its high score updated and opens the next stage. After the last
						// stage of a map, the next is stage 1 of the following map; for example,
						// if NUM_STAGE is 3, map 1 stage 3 leads to map 2 stage 1. Beyond NUM_MAP,
						// nothing opens.
						Control.MapRecord curMapRecord = Control.sharedGameControl().getMapRecord(curMap - 1, curStage - 1);
						if (curMapRecord.isOpen)
						{
							curMapRecord.isOpen = true;
							curMapRecord.isClear = true;

							if(score > curMapRecord.highScore)
							{
								curMapRecord.isNewRecord = true;
								curMapRecord.highScore = score;
							}

							int NextMap = curMap;
							int NextStage = curStage;

							if(curStage == Control.NUM_STAGE)
							{
								NextMap++;
								NextStage = 1;
							}
							else
							{
								NextStage++;
							}

							if(NextMap <= Control.NUM_MAP)
							{
								Control.MapRecord NextMapRecord = Control.sharedGameControl().getMapRecord(NextMap - 1, NextStage - 1);

								if(!NextMapRecord.isOpen)
								{
									NextMapRecord.isOpen = true;
									NextMapRecord.isClear = false;
									NextMapRecord.isNewRecord = false;
									NextMapRecord.highScore = 0;
								}
							}
						}

						Control.sharedGameControl().saveMap();

						RemoveCannonList.addAll(CannonList);
						RemoveBugList.addAll(BugList);
						updateLogicList();
						resetMapData();

						Control.sharedGameControl().saveGame(false);

						mainGameLayer.endStage(score);
						isInEndStage = true;
					}
				}
				curStageEnd = true;
			}
			else
			{
				// Each completed middle wave adds the current money as a bonus. Clearing
				// isBonusAdded lets the final wave add its bonus once.
				score += money;
				mainGameLayer.updateBonusValue(money);
				updateStageWave();
				isBonusAdded = false;
				curStageEnd = true;
			}
		}
		return curStageEnd;
	}

	/**
	 * The wave counter always goes up. Reloading the spawn list, refreshing icons and saving the
	 * slot happen only when a game layer is set.
	 */
	public void updateStageWave()
	{
		wave++;
		if(mainGameLayer != null)
		{
			mainGameLayer.updateWaveValue(wave);
			getStageWave();
			updateCannonIcon();

			saveSlot();
		}
	}
	
	public void updateScoreWithBonus()
	{
		if(mainGameLayer != null)
		{
			mainGameLayer.updateScoreValue(score);
		}
	}
	
	public void getStageWave()
	{
		// Example: wave 4 gives 1 + 0.3 × 3 = 1.9.
		BugHpMulti = 1.0f + 0.3f * (wave - 1);
		WaveBugList = GameDataControl.SharedGameDataControl().getWaveData(curMap, curStage, wave);
	
		curWaveBugIndex = 0;
		if(mainGameLayer != null)
		{
			mainGameLayer.changeBtnPlayState();
		}
	}
	
	
	/**
	 * Spawns when the timer has run out, fewer than Max_Bug bugs are alive and entries remain.
	 * Following entries with timeDiff 0 spawn in the same frame, and the timer takes the timeDiff
	 * of the first nonzero entry. Example: timeDiffs x, 0, 0, 2 spawn three bugs now and wait 2.
	 * Max_Bug is checked only before the first spawn of a frame.
	 */
	public void createNextBug(float dt)
	{
		nextBugTimeLeft -= dt;
		
		if(nextBugTimeLeft <= 0 && BugList.size() < Control.Max_Bug && curWaveBugIndex < WaveBugList.size())
		{
			GameDataControl.WaveInfo curWaveInfo = WaveBugList.get(curWaveBugIndex);
			
			createBug(curWaveInfo.type, StartPosition);
			curWaveBugIndex++;
			if(curWaveBugIndex < WaveBugList.size())
			{
				curWaveInfo = WaveBugList.get(curWaveBugIndex);
				// bugs with no time difference appear together
				while(curWaveInfo.timeDiff == 0)
				{
					createBug(curWaveInfo.type, StartPosition);
					curWaveBugIndex++;
					if(curWaveBugIndex >= WaveBugList.size())
					{
						break;
					}
					curWaveInfo = WaveBugList.get(curWaveBugIndex);
				}
				nextBugTimeLeft = curWaveInfo.timeDiff;
			}
		}
	}
	
	/**
	 * The bug's pos is StartPosition, while Position places its layer; createNextBug passes
	 * StartPosition for both. HP is scaled at spawn: OriginalHP 100 on wave 3 (multiplier 1.6)
	 * gives 160. The bug starts moving right at OriginalSpeed, and its eyes match the current
	 * darkness state.
	 */
	public void createBug(int Type, CCPoint Position)
	{
		if(mainGameLayer != null)
		{
			BugLogic NewBug = new BugLogic();
			BugLayer NewBugLayer = new BugLayer(NewBug);
			NewBug.setLayer(NewBugLayer);
			NewBug.pos = StartPosition;
			NewBug.changeWithType(Control.BugType.values()[Type]);
	
			NewBug.velocity = new CCPoint(NewBug.OriginalSpeed, 0.0f);
			
			NewBug.OriginalHP *= BugHpMulti;
			NewBug.CurrentHP = NewBug.OriginalHP;

			// Bugs are handed update groups 0, 1, …, Total_Collision_Group - 1, then 0 again.
			NewBug.updateFrameIndex = BugUpdateIndex % Control.Total_Collision_Group;
			BugUpdateIndex++;
	
			BugList.add(NewBug);
			
			// update画面
			NewBugLayer.updateLayer();
			mainGameLayer.createBug(NewBugLayer, Position.x, Position.y);

			if(TurnOff_Countdown <= 0)
			{
				NewBugLayer.updateBugEyes(0);
			}
			else
			{
				NewBugLayer.updateBugEyes(1);
			}
		}
	}
	
	/**
	 * Moves each bug and finds its cell. A bug outside the grid is queued for removal, and one on
	 * an exit cell loses the player a life and plays its exit animation. Any other bug is steered
	 * at or after the middle of its cell.
	 */
	public void updateBugLayer(float dt)
    {
        int i, Row, Col;
		Control.DirectionType Direction;
		CCPoint Position;
		int CheckTargetRow;
		int CheckTargetCol;
		
		for(i = 0; i < BugList.size(); i++)
		{
			bug = BugList.get(i);
			bug.update(dt);
			
			Position = bug.pos;
			
			CCPoint RowCol = getColRowByPosition(Position );
			
			Row = (int)RowCol.y;
			Col = (int)RowCol.x;
			if(Row >= 0 && Row < Control.Num_Row && Col >= 0 && Col < Control.Num_Column)
			{
				// grid type 3 is the exit
				if(getMapGrid(Row, Col) == 3)
				{
					bugReachExit(bug);
					
					BugLayer CurDisplayLayer = bug.displayLayer;
					
					CurDisplayLayer.runReachExitAnimation();
				}
				else
				{
					// Shift the sampled point half a cell back against the direction of travel,
					// onto the bug's trailing edge. When that edge is in the same cell as the
					// centre, the bug has reached or passed the middle of the cell and may turn
					// there. If the bug moves slower than half its CurrentSpeed on both axes, no
					// shift is made and Direction stays MOVE_RIGHT.
					Direction = Control.DirectionType.MOVE_RIGHT;
					if(bug.velocity.x >= bug.CurrentSpeed / 2)
					{
						Direction = Control.DirectionType.MOVE_RIGHT;
						Position = CCPoint.ccpAdd(Position, new CCPoint(Control.Grid_Width / -2.0f, 0));
					}
					else if(bug.velocity.x <= bug.CurrentSpeed / -2)
					{
						Direction = Control.DirectionType.MOVE_LEFT;
						Position = CCPoint.ccpAdd(Position, new CCPoint(Control.Grid_Width / 2.0f, 0));
					}
					else if(bug.velocity.y >= bug.CurrentSpeed / 2)
					{
						Direction = Control.DirectionType.MOVE_UP;
						Position = CCPoint.ccpAdd(Position, new CCPoint(0, Control.Grid_Height / -2.0f));
					}
					else if(bug.velocity.y <= bug.CurrentSpeed / -2)
					{
						Direction = Control.DirectionType.MOVE_DOWN;
						Position = CCPoint.ccpAdd(Position, new CCPoint(0, Control.Grid_Height / 2.0f));
					}
					
					RowCol = getColRowByPosition(Position);
					int Row2 = (int)RowCol.y;
					int Col2 = (int)RowCol.x;
					
					if(Row == Row2 && Col == Col2)
					{
						setBugMovement(Row,Col,Position,Direction);
					}
					else
					{
						int LastPositionRow = bug.LastPositionRow;
						int LastPositionColumn = bug.LastPositionColumn;
	
						RowCol = getColRowByPosition(Position);
						CheckTargetRow = (int)RowCol.y;
						CheckTargetCol = (int)RowCol.x;
						
						// When the trailing edge lies on a cell that is not path (type at or below
						// 0, or -1 outside the grid), the bug is snapped to the centre of the last
						// cell it was steered in and steered again from there.
						if(getMapGrid(CheckTargetRow,CheckTargetCol) <= 0)
						{
							Position = getCentrePositionByColRow(LastPositionRow,LastPositionColumn);
							
							bug.pos = Position;
							
							setBugMovement(LastPositionRow,LastPositionColumn,Position,Direction);
						}
					}
				}
			}
			else
			{
				RemoveBugList.add(bug);
			}
		}
    }
    
    /**
     * Looks for the neighbour whose path index is one higher, trying below, above, right, then
     * left. On a match, it centres the bug on the cross axis and sets its velocity toward that
     * neighbour. Example: index 5 at (3,4) with 6 at (3,5) sets velocity (speed, 0) and snaps y to
     * row 3's centre. If the bug already moves that way, the method returns early and
     * LastPositionRow/Column stay unchanged.
     */
    public void setBugMovement(int Row, int Col, CCPoint Position, Control.DirectionType Direction)
    {
        int CurrentIndex = getMapGridIndex(Row,Col);
        
        if(Row > 0)
        {
            if(getMapGridIndex(Row-1,Col) == CurrentIndex+1)
            {
                if(Direction == Control.DirectionType.MOVE_DOWN)
                {
                    return;
                }
                CCPoint centrePositionByColRow = getCentrePositionByColRow(Row, Col);
                bug.pos = new CCPoint(centrePositionByColRow.x, bug.pos.y);
                bug.velocity = new CCPoint(0,-(bug.CurrentSpeed));
            }
        }
        
        if(Row < Control.Num_Row-1)
        {
            if(getMapGridIndex(Row+1,Col) == CurrentIndex+1)
            {
                if(Direction == Control.DirectionType.MOVE_UP)
                {
                    return;
                }
                
                CCPoint centrePositionByColRow = getCentrePositionByColRow(Row, Col);
                bug.pos = new CCPoint(centrePositionByColRow.x, bug.pos.y);
                bug.velocity = new CCPoint(0,bug.CurrentSpeed);
            }
        }
        
        if(Col < Control.Num_Column-1)
        {
            if(getMapGridIndex(Row,Col+1) == CurrentIndex+1)
            {
                if(Direction == Control.DirectionType.MOVE_RIGHT)
                {
                    return;
                }
                
                CCPoint centrePositionByColRow = getCentrePositionByColRow(Row, Col);
                bug.pos = new CCPoint(bug.pos.x, centrePositionByColRow.y);
                bug.velocity = new CCPoint(bug.CurrentSpeed,0);
            }
        }
        
        if(Col > 0)
        {
            if(getMapGridIndex(Row,Col-1) == CurrentIndex+1)
            {
                if(Direction == Control.DirectionType.MOVE_LEFT)
                {
                    return;
                }
                
                CCPoint centrePositionByColRow = getCentrePositionByColRow(Row, Col);
                bug.pos = new CCPoint(bug.pos.x, centrePositionByColRow.y);
                bug.velocity = new CCPoint(-(bug.CurrentSpeed),0);
            }
        }
        
        bug.LastPositionRow = Row;
        bug.LastPositionColumn = Col;
    }
    
    /**
     * Queues the bug. The next updateLogicList removes it.
     */
    public void bugDead(BugLogic CurBug)
    {
		if(mainGameLayer != null)
		{
			mainGameLayer.playSound(SoundMgr.SoundEffect.SE_BugDead, false);
			RemoveBugList.add(CurBug);
		}
    }
	
	/**
	 * Puts the cannon in its cell and records Row and Col on it, which sellCannon later uses to
	 * free that cell.
	 */
	public void createCannon(int Type, int Level, int Row, int Column)
	{
		CCPoint Position = new CCPoint(0,0);
		
		Position = getCentrePositionByColRow(Row, Column);
		
		MapGridArray[Row][Column].placedCannon = createCannon(Type, Level, Position);
		MapGridArray[Row][Column].placedCannon.Row = Row;
		MapGridArray[Row][Column].placedCannon.Col = Column;
	}
	
	/**
	 * Adds the cannon to CannonList. Its layer is attached now only while the main game scene is
	 * current; otherwise isAddedLayer stays false and initGame attaches it later. The new cannon
	 * starts deselected.
	 */
	public CannonLogic createCannon(int Type, int Level ,CCPoint Position)
	{
		CannonLogic NewCannon = new CannonLogic();
		CannonLayer NewLayer = new CannonLayer();
		
		NewCannon.setLayer(NewLayer);
		
		NewCannon.pos = Position;
		
		NewCannon.changeWithType(Type,Level);
		
		NewCannon.updateFrameIndex = CanonUpdateIndex % Control.Total_Collision_Group;
		CanonUpdateIndex++;
		
		CannonList.add(NewCannon);

		NewLayer.updateLayer();
		NewLayer.showUpgradeCannonEffect();
		if(Control.sharedGameControl().curSceneType == Control.SceneType.MainGameSceneType)
		{
			NewCannon.isAddedLayer = true;
			mainGameLayer.createCannon(NewLayer, Position.x, Position.y);
		}
		else
		{
			NewCannon.isAddedLayer = false;
		}
		NewCannon.onSelect(false);
		
		return NewCannon;
	}
	
	public void updateCannonLayer(float dt)
	{
		for(int i = 0; i < CannonList.size(); i++)
		{
			cannon = CannonList.get(i);
			
			cannon.updateCannon(dt);
		}
	}
	
	public int getCannonCount()
    {
        return CannonList.size();
    }
	
	/**
	 * Returns null for an index at or past the size. A negative index still reaches ArrayList.get,
	 * which throws.
	 */
	public CannonLogic getCannon(int Index)
	{
		return Index < CannonList.size() ? CannonList.get(Index) : null;
	}
	
	public CannonLogic getCurrentSelectedCannon()
	{
		return selectCannon;
	}
	
	public void resetCurrentSelectedCannon()
	{
		selectCannon = null;
	}
	
	/**
	 * Returns Type when the choice is valid and -1 otherwise, always clearing the current
	 * selection first. A map detail of 0 rejects the item. The squash item activates immediately
	 * when the game is processing, squash is inactive and its cooldown has run out. Other items
	 * need money covering their level-1 cost.
	 */
	public int onSelectBuyCannon(int Type)
	{
		if(mainGameLayer == null)
		{
			Type = -1;
		}
		else
		{
			mainGameLayer.hideSelectCannon(selectCannon);
			resetCurrentSelectedCannon();
			
			if(GameDataControl.SharedGameDataControl().getMapDetailData(curMap, curStage, Type) == 0)
			{
				resetCurrentSelectedCannon();
				Type = -1;
			}
			else if(Type == Control.ITEM_E)
			{
				if(_isGameProcessing && !SquashIsActive && Squash_Cooldown_Countdown <= 0)
				{
					SquashIsActive = true;
					Squash_Cooldown_Countdown = Control.SQUASH_COOLDOWN_TIME;
					Squash_Active_Countdown = Control.SQUASH_ACTIVE_TIME;
					mainGameLayer.updateCannonIcon(Control.ITEM_E, 1);
					mainGameLayer.showGodPowerActiveEffect();
				}
				else
				{
					resetCurrentSelectedCannon();
					Type = -1;
				}
			}
			else if(money < (int)GameDataControl.SharedGameDataControl().getCannonData(Type, Control.CannonAbilityType.CANNON_COST.ordinal(), 1))
			{
				resetCurrentSelectedCannon();
				Type = -1;
			}
		}	
		
		return Type;
	}
	
	/**
	 * Checks placement and cost again before paying, because money or the cell may have changed
	 * since selection. The cannon is created at level 1. The squash item is never placed.
	 */
	public void onConfirmBuyCannon(int Type, int Row, int Column)
	{
		if(mainGameLayer != null && Type != Control.ITEM_E)
		{
			if(MapGridArray[Row][Column].checkIsAbleToPlace()
				&& money >= (int)GameDataControl.SharedGameDataControl().getCannonData(Type, Control.CannonAbilityType.CANNON_COST.ordinal(), 1))
			{

				money -= (int)GameDataControl.SharedGameDataControl().getCannonData(Type, Control.CannonAbilityType.CANNON_COST.ordinal(), 1);
				mainGameLayer.updateMoneyValue(money);

				mainGameLayer.playSound(SoundMgr.SoundEffect.SE_SetItem, false);
				createCannon(Type, 1, Row, Column);
			}
		}
	}

	/**
	 * A cell holding a cannon swaps the selection to it, unless squash is active. Any other cell
	 * hides and clears the selection.
	 */
	public void onSelectGrid(int Row, int Column)
	{
		if(mainGameLayer != null)
		{
			if(MapGridArray[Row][Column].placedCannon != null && !SquashIsActive)
			{
				if(selectCannon != null)
					selectCannon.onSelect(false);
				selectCannon = MapGridArray[Row][Column].placedCannon;
				mainGameLayer.showSelectCannon(selectCannon);
				selectCannon.onSelect(true);
			}
			else
			{
				mainGameLayer.hideSelectCannon(selectCannon);
				resetCurrentSelectedCannon();
			}
		}
	}
	
	public void onStopGame()
	{
		_isGameProcessing = false;
	}
	
	public void onPlayGame()
	{
		_isGameProcessing = true;
	}
	
	public void sellCannon()
	{
		if(mainGameLayer != null)
		{
			if(selectCannon != null)
			{
				int CannonCost = 0;
				int SellMoney = 0;

				// Refunds half the summed costs for levels 1 to Level, using integer division.
				// Example: costs 10, 15, 25 at level 3 sum to 50 and refund 25. The cell is freed
				// at once; the cannon goes at the next updateLogicList.
				for(int i = selectCannon.Level; i > 0; i--)
				{
					CannonCost += (int)GameDataControl.SharedGameDataControl().getCannonData(selectCannon.Type.ordinal(), Control.CannonAbilityType.CANNON_COST.ordinal(), i);

				}
				SellMoney = CannonCost / 2;

				money+= SellMoney;
				
				mainGameLayer.updateMoneyValue(money);
				
				mainGameLayer.hideSelectCannon(selectCannon);

				updateCannonIcon();
				
				MapGridArray[selectCannon.Row][selectCannon.Col].setIsAbleToPlace();
				
				RemoveCannonList.add(selectCannon);
			}
			resetCurrentSelectedCannon();
		}
	}
	
	public void upgradeCannon()
	{
		if(mainGameLayer != null && selectCannon != null)
		{
			// The upgrade costs the difference between the table costs of the next and current
			// levels. Example: 35 - 20 = 15.
			int CurrentLevelCost = (int)GameDataControl.SharedGameDataControl().getCannonData(selectCannon.Type.ordinal(), Control.CannonAbilityType.CANNON_COST.ordinal(), selectCannon.Level);

			int NextLevelCost = (int)GameDataControl.SharedGameDataControl().getCannonData(selectCannon.Type.ordinal(), Control.CannonAbilityType.CANNON_COST.ordinal(), selectCannon.Level + 1);

			int UpgradeCost = NextLevelCost - CurrentLevelCost;
				
			if(money >= UpgradeCost)
			{
				money -= UpgradeCost;

				selectCannon.changeWithType(selectCannon.Type.ordinal(), selectCannon.Level + 1);
				
				CannonLayer cannonLayer = selectCannon.displayLayer;
				cannonLayer.updateLayer();
				cannonLayer.showUpgradeCannonEffect();
				mainGameLayer.updateMoneyValue(money);
				updateCannonIcon();
				
				mainGameLayer.showSelectCannon(selectCannon);
			}
		}
	}
	
	/**
	 * Queues the bug, takes one life, updates the HP bar, then checks for game over.
	 */
	public void bugReachExit(BugLogic CurBug)
	{
		if(mainGameLayer != null)
		{
			// 回扣一滴血
			RemoveBugList.add(CurBug);
			curLife -= 1;
			mainGameLayer.updateHPBar(curLife / totalLife);
			mainGameLayer.playSound(SoundMgr.SoundEffect.SE_WomanScreams, true);
			// 小於 0 Game Over
			checkGameOver();
		}
	}

	public void saveSlot()
	{
		Control.sharedGameControl().saveGame();
	}

	/**
	 * With a save present, this flushes current bugs and cannons, then loads the slot. Without
	 * one, it switches to stage selection. isLoadGame is set in both cases.
	 */
	public void loadSlot()
	{
		boolean haveContinue = Control.sharedGameControl().haveSaveGame();
		if(haveContinue)
		{
			RemoveCannonList.addAll(CannonList);
			RemoveBugList.addAll(BugList);
			updateLogicList();

			Control.sharedGameControl().loadGameSlot();
		}
		else
		{
			Control.sharedGameControl().replaceScene(Control.SceneType.SelectStageSceneType);
		}

		isLoadGame = true;
	}
}
