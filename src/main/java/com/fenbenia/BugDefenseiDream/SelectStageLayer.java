/*
 * Builds and runs a sideways-scrolling carousel of stage cards, one card per map and stage pair.
 * The same carousel serves as the stage picker and as a high-score view. The constructor reads
 * each stage's record from Control and builds either a locked card or a card with its high score,
 * badges and item icons. It also sums the total score and parks the cards in five fixed slots.
 * Touch handlers turn horizontal drags into live card offsets through updateByMovement, then
 * commit with moveLeft or moveRight or snap back with restoreOriginal; every one of these
 * animations ends in updateLayerOrder, which refreshes the labels and releases the isMenuScrolling
 * lock. A tap on the centre card plays a zoom-and-fade copy of it, and startGame then launches the
 * stage.
 */
package com.fenbenia.BugDefenseiDream;

import android.view.MotionEvent;

import com.fenbenia.framework.AnimationFS;
import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.LabelAtlasFS;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.interval.FadeOut;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.ScaleTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.actions.interval.Spawn;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.LabelAtlas;
import org.cocos2d.types.CCPoint;

public class SelectStageLayer extends GUILayer
{
	/**
	 * Cards, labels and lock icons are only built here, so record or unlock changes made while
	 * this layer exists do not show on it.
	 */
	public SelectStageLayer()
	{
		setIsTouchEnabled(true);
		
		imgBG = SpriteFS.spriteFS("BG");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgBG, 0.0f, 0.0f);
		addChild(imgBG, 1);
		
		// Five card slots sit 190 px apart along y = 145, since the (240 - 240) term is zero. Slot
		// 2 at x = 240 is the centre, slots 1 and 3 are its neighbours, and slots 0 (x = -140) and
		// 4 (x = 620) hold cards further out.
		mapPosition = new CCPoint[5];
		mapPosition[0] = new CCPoint(-140, 145.0f - (240 - 240));
		mapPosition[1] = new CCPoint(50, 145.0f - (240 - 240));
		mapPosition[2] = new CCPoint(240, 145.0f - (240 - 240));
		mapPosition[3] = new CCPoint(430, 145.0f - (240 - 240));
		mapPosition[4] = new CCPoint(620, 145.0f - (240 - 240));
		
		// Camera positions around (160, 240):
		// slots 1 and 3 at 30 degrees, distance 300; slot 2 straight ahead at 300;
		// slots 0 and 4 at 60 degrees, distance 220.
		cameraPos = new float[5][3];
		int x = 0;
		int y = 1;
		int z = 2;
		float angle = 30.0f;
		// At 30 degrees, tx = 0.5 * 300 = 150 and ty ≈ 0.866 * 300 ≈ 259.8, so slot 1 gets x = 310
		// and slot 3 gets x = 10.
		float tx = (float)Math.sin(Control.ConvertDegreesToRadians(angle)) * 300.0f;
		float ty = (float)Math.cos(Control.ConvertDegreesToRadians(angle)) * 300.0f;
		cameraPos[1][x] = 160.0f + tx;
		cameraPos[1][y] = 240;
		cameraPos[1][z] = ty;
		
		cameraPos[2][x] = 160.0f;
		cameraPos[2][y] = 240;
		cameraPos[2][z] = 300;
		
		cameraPos[3][x] = -tx + 160.0f;
		cameraPos[3][y] = 240;
		cameraPos[3][z] = ty;
		
		angle = 60.0f;
		// At 60 degrees with distance 220, tx ≈ 190.5 and ty = 110, which gives x ≈ 350.5 for slot
		// 0 and x ≈ -30.5 for slot 4.
		tx = (float) Math.sin(Control.ConvertDegreesToRadians(angle)) * 220.0f;
		ty = (float) Math.cos(Control.ConvertDegreesToRadians(angle)) * 220.0f;
		cameraPos[0][x] = 160.0f + tx;
		cameraPos[0][y] = 240;
		cameraPos[0][z] = ty;
		
		cameraPos[4][x] = -tx + 160.0f;
		cameraPos[4][y] = 240;
		cameraPos[4][z] = ty;
		
		TotalScore = 0;
		// Every per-card array is indexed by NUM_STAGE * map + stage, so the stages of one map sit
		// next to each other in the carousel.
		imgMap = new SpriteFS[Control.NUM_MAP * Control.NUM_STAGE];
		lblStageScore = new LabelAtlas[Control.NUM_MAP * Control.NUM_STAGE];
		imgClear = new SpriteFS[Control.NUM_MAP * Control.NUM_STAGE];
		imgNewRecord = new SpriteFS[Control.NUM_MAP * Control.NUM_STAGE];
		imgMapForSelectEffect = new SpriteFS[Control.NUM_MAP * Control.NUM_STAGE];
		
		// This title and the stage-select title below share the same spot; showHighScore or
		// showSelectStage hides one of them.
		imgHighScore = SpriteFS.spriteFS("HighScore");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgHighScore, 157, 7);
		addChild(imgHighScore, 1);
		
		imgSelectStage = SpriteFS.spriteFS("StageSelect");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgSelectStage, 157, 7);
		addChild(imgSelectStage, 1);
		
		imgChapter = SpriteFS.spriteFS("Chapter");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgChapter, 164, 258);
		addChild(imgChapter, 1);
		
		lblStage = LabelAtlasFS.label("0", "Number", 14, 16, '0');
		CommonFunc.SET_POSITION_BY_TOP_LEFT(lblStage, 270, 258);
		addChild(lblStage, 1);
		
		// Frames 0 to 2 are map names picked by map index, and frame 3 is the locked name;
		// updateLayerOrder chooses between them.
		AnimationFS aniMapName = new AnimationFS(
				"AniMapName", 1.0f,
				"Garden",
				"LivingRoom",
				"Nightmare",
				"LockStageName");
		imgMapName = new SpriteFS();
		imgMapName.setPosition(240.0f, 240.0f + 20.0f);
		addChild(imgMapName, 1);
		imgMapName.addAnimation(aniMapName);
		
		imgTotalScore = SpriteFS.spriteFS("TotalScore_Bar");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgTotalScore, 12.0f, 287.0f);
		addChild(imgTotalScore, 1);
		
		lblTotalScore = LabelAtlasFS.label("0", "Number", 14, 16, '0');
		CommonFunc.SET_POSITION_BY_PARENT(lblTotalScore, imgTotalScore, 130, -5);
		addChild(lblTotalScore, 1);
		
		btnWorldRanking = GUIButton.initWithOneScaleFS("WorldRanking_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnWorldRanking, 252, 278);
		addChild(btnWorldRanking, 1);
		
		btnBack = GUIButton.initWithOneScaleFS("Resume_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnBack, 367, 282);
		addChild(btnBack, 1);
		
		Control.MapRecord mapRecord;
		for (int i = 0; i < Control.NUM_MAP; i++) {
			for (int j = 0; j < Control.NUM_STAGE; j++) {
				mapRecord = Control.sharedGameControl().getMapRecord(i, j);
				
				// Every record adds to the total, locked stages included.
				TotalScore += mapRecord.highScore;
				
				int index = Control.NUM_STAGE * i + j;
				// A locked card gets only the lock image, and its score label, badges and
				// select-effect copy stay null. The tap handler relies on that null copy to refuse
				// to start a locked stage.
				if (mapRecord.isOpen == false) {
					imgMap[index] = SpriteFS.spriteFS("LockStage");
					addChild(imgMap[index], 1);
					imgMapForSelectEffect[index] = null;
				} else {
					imgMap[index] = SpriteFS.spriteFS(String.format("Stage%02d_%02d", i + 1, j + 1));
					addChild(imgMap[index], 1);
					
					// This second sprite of the same stage image is drawn above everything at z 10
					// and starts hidden. The tap animation enlarges and fades this copy, so the
					// carousel card itself never changes.
					imgMapForSelectEffect[index] = SpriteFS.spriteFS(String.format("Stage%02d_%02d", i + 1, j + 1));
					addChild(imgMapForSelectEffect[index], 10);
					imgMapForSelectEffect[index].setVisible(false);
					imgMapForSelectEffect[index].setPosition(imgBG.getTransformAnchorX(), imgBG.getTransformAnchorY());
					
					// Created with a six-digit placeholder string and then overwritten with the
					// stage's real high score.
					lblStageScore[index] = LabelAtlasFS.label("012345", "Number", 14, 16, 2, '0');
					CommonFunc.SET_POSITION_BY_PARENT(lblStageScore[index], imgMap[index], 63, 108);
					imgMap[index].addChild(lblStageScore[index], 1);
					lblStageScore[index].setString(String.format("%d", mapRecord.highScore));
					
					if (mapRecord.isClear == true) {
						imgClear[index] = SpriteFS.spriteFS("Clear");
						CommonFunc.SET_POSITION_BY_PARENT(imgClear[index], imgMap[index], 80, -10);
						imgMap[index].addChild(imgClear[index], 1);
					} else {
						imgClear[index] = null;
					}
					
					if (mapRecord.isNewRecord == true) {
						imgNewRecord[index] = SpriteFS.spriteFS("NewRecor");
						CommonFunc.SET_POSITION_BY_PARENT(imgNewRecord[index], imgMap[index], 30, -10);
						imgMap[index].addChild(imgNewRecord[index], 1);
					} else {
						imgNewRecord[index] = null;
					}
					
					SpriteFS imgCannon;
					SpriteFS imgCannonLock;
					for (int k = 0; k < Control.TOTAL_ITEM_TYPE; k++) {
						imgCannon = SpriteFS.spriteFS(
								String.format("UseItem%02da", k + 1));
						imgCannon.setPosition(k * 30 + 16,
								imgMap[index].getHeight() - 128 - imgCannon.getHeight()/2);
						imgMap[index].addChild(imgCannon, 1);
						
						// a value of 0 means the item is still locked on this stage
						if (GameDataControl.SharedGameDataControl().getMapDetailData(i + 1, j + 1, k) == 0.0f) {
							// The lock overlay reuses the icon's position. The unlock lookup above
							// takes 1-based map and stage numbers, while getMapRecord takes
							// 0-based ones.
							imgCannonLock = SpriteFS.spriteFS("LockS");
							imgCannonLock.setPosition(imgCannon.getPositionX(), imgCannon.getPositionY());
							imgMap[index].addChild(imgCannonLock, 1);
						}
					}
				}
				
				// Card 0 starts in the centre slot and card 1 in slot 3. Every later card is
				// stacked on slot 4 at x = 620, and moveLeft pulls them in one at a time.
				if ((index + 2) < 5) {
					imgMap[index].setPosition(mapPosition[index + 2].x, 
							mapPosition[index + 2].y);
				} else {
					imgMap[index].setPosition(mapPosition[4].x, 
							mapPosition[4].y);
				}
			}
		}
		
		lblTotalScore.setString(String.format("%d", TotalScore));
		
		// curCentreIndex stays within 0 .. NUM_MAP * NUM_STAGE - 1 because moveLeft and moveRight
		// check both ends.
		curCentreIndex = 0;
		isDrag = false;
		touchID = -1;
		
		// GUI set	----------------------
		initGUIList();
	}
	
	/**
	 * Switches to high-score mode by hiding the stage-select title and the Clear badges, while the
	 * total score and New Record badges stay visible. Tapping a card cannot start a game in this
	 * mode, because the tap handler requires imgTotalScore to be hidden.
	 */
	public void showHighScore()
	{
		imgSelectStage.setVisible(false);
		
		for (int i = 0; i < Control.NUM_MAP * Control.NUM_STAGE; i++) {
			if (imgClear[i] != null) {
				imgClear[i].setVisible(false);
			}
		}
		
		updateLayerOrder();
	}
	
	/**
	 * Switches to stage-select mode by hiding the high-score title, the total bar, its label and
	 * the New Record badges. Hiding imgTotalScore is also what enables tap-to-start.
	 */
	public void showSelectStage()
	{
		imgHighScore.setVisible(false);
		imgTotalScore.setVisible(false);
		lblTotalScore.setVisible(false);
		
		for (int i = 0; i < Control.NUM_MAP * Control.NUM_STAGE; i++) {
			if (imgNewRecord[i] != null) {
				imgNewRecord[i].setVisible(false);
			}
		}
		
		updateLayerOrder();
	}
	
	/**
	 * Runs as the CallFunc at the end of the tap effect. It turns the centre index back into a
	 * 0-based map and stage; for example, index NUM_STAGE + 1 is map 1, stage 1. It then hands
	 * 1-based numbers to MainGameLogic before switching scene, and does nothing for a locked
	 * stage.
	 */
	public void startGame()
	{
		int curMap = curCentreIndex / Control.NUM_STAGE;
		int curStage = curCentreIndex % Control.NUM_STAGE;
		
		Control.MapRecord curMapRecord;
		
		curMapRecord = Control.sharedGameControl().getMapRecord(curMap, curStage);
		
		if (curMapRecord.isOpen == true) {
			MainGameLogic.sharedMainGameLogic().curMap = curMap + 1;
			MainGameLogic.sharedMainGameLogic().curStage = curStage + 1;
			MainGameLogic.sharedMainGameLogic().newGame();
			Control.sharedGameControl().replaceScene(Control.SceneType.MainGameSceneType); 
		}
	}
	
	// update stage name;
	public void updateLayerOrder() {
		// Called directly by both show methods and as the last CallFunc of every carousel
		// animation. Clearing isMenuScrolling at the end is what lets the next moveLeft, moveRight
		// or drag go ahead.
		int curMap = curCentreIndex / Control.NUM_STAGE;
		int curStage = curCentreIndex % Control.NUM_STAGE;
		
		// Whether the map name shows depends on the map's first stage. If stage 0 is open, the
		// map's own name frame shows; otherwise frame 3 shows, even when the centred card is a
		// later stage.
		Control.MapRecord curMapRecord = Control.sharedGameControl().getMapRecord(curMap, 0);
		if (curMapRecord.isOpen == true) {
			imgMapName.setDisplayFrame("AniMapName", curMap);
		} else {
			imgMapName.setDisplayFrame("AniMapName", 3);
		}
		
		// Shown 1-based, so index 0 reads "1:1".
		lblStage.setString(String.format("%d:%d", curMap + 1, curStage + 1));
		
		isMenuScrolling = false;
	}
	
	public void restoreOriginal() {
		// Stopping every card's actions first keeps a running slide from fighting the new MoveTo.
		for (int i = 0; i < Control.NUM_MAP * Control.NUM_STAGE; i++) {
			imgMap[i].stopAllActions();
		}
		
		Action acTmp;
		// Moves the centre card and up to two neighbours on each side back to their slots in 0.1
		// s, after a drag too short to switch cards.
		if ((curCentreIndex - 2) >= 0) {
			acTmp = Sequence.actions(
					Spawn.actions(MoveTo.action(0.1f, mapPosition[0].x, mapPosition[0].y))
					);
			imgMap[curCentreIndex - 2].runAction(acTmp);
		}
		if ((curCentreIndex - 1) >= 0) {
			acTmp = Sequence.actions(
					Spawn.actions(MoveTo.action(0.1f, mapPosition[1].x, mapPosition[1].y))
					);
			imgMap[curCentreIndex - 1].runAction(acTmp);
		}
		if ((curCentreIndex + 1) < Control.NUM_MAP * Control.NUM_STAGE) {
			acTmp = Sequence.actions(
					Spawn.actions(MoveTo.action(0.1f, mapPosition[3].x, mapPosition[3].y))
					);
			imgMap[curCentreIndex + 1].runAction(acTmp);
		}
		if ((curCentreIndex + 2) < Control.NUM_MAP * Control.NUM_STAGE) {
			acTmp = Sequence.actions(
					Spawn.actions(MoveTo.action(0.1f, mapPosition[4].x, mapPosition[4].y))
					);
			imgMap[curCentreIndex + 2].runAction(acTmp);
		}
		
		// Only the centre card's sequence calls updateLayerOrder, so the label refresh and the
		// lock release happen once, when the snap ends.
		acTmp = Sequence.actions(
				Spawn.actions(MoveTo.action(0.1f, mapPosition[2].x, mapPosition[2].y)),
				CallFunc.action(this, "updateLayerOrder")
				);
		imgMap[curCentreIndex].runAction(acTmp);
	}
	
	public void moveLeft()
	{
		// Steps to the next card by sliding everything one slot left over 0.5 s. The old centre
		// goes to slot 1, the next card to the centre, the card after it from slot 4 to slot 3,
		// and the previous card to slot 0. The card two back is already at slot 0, and cards
		// further on stay stacked at slot 4.
		if (isMenuScrolling == true) {
			return ;
		}
		
		if (curCentreIndex >= Control.NUM_MAP * Control.NUM_STAGE - 1) {
			return ;
		}

		// Only updateLayerOrder clears this flag, running when the centre card's move finishes, so
		// repeat calls during the 0.5 s return early.
		isMenuScrolling = true;
		
		for (int i = 0; i < Control.NUM_MAP * Control.NUM_STAGE; i++) {
			imgMap[i].stopAllActions();
		}
		
		Action acTmp;
		if ((curCentreIndex - 1) >= 0) {
			acTmp = Sequence.actions(
					Spawn.actions(MoveTo.action(0.5f, mapPosition[0].x, mapPosition[0].y))
					);
			imgMap[curCentreIndex - 1].runAction(acTmp);
		}
		if ((curCentreIndex + 1) < Control.NUM_MAP * Control.NUM_STAGE) {
			acTmp = Sequence.actions(
					Spawn.actions(MoveTo.action(0.5f, mapPosition[2].x, mapPosition[2].y))
					);
			imgMap[curCentreIndex + 1].runAction(acTmp);
		}
		if ((curCentreIndex + 2) < Control.NUM_MAP * Control.NUM_STAGE) {
			acTmp = Sequence.actions(
					Spawn.actions(MoveTo.action(0.5f, mapPosition[3].x, mapPosition[3].y))
					);
			imgMap[curCentreIndex + 2].runAction(acTmp);
		}
		
		acTmp = Sequence.actions(
				Spawn.actions(MoveTo.action(0.5f, mapPosition[1].x, mapPosition[1].y)),
				CallFunc.action(this, "updateLayerOrder")
				);
		imgMap[curCentreIndex].runAction(acTmp);
		
		// Incremented only after the actions are built, because each target above is chosen
		// relative to the old centre.
		curCentreIndex++;
	}
	
	public void moveRight()
	{
		// Steps back to the previous card. The old centre goes to slot 3, the previous card into
		// the centre, the card before it from slot 0 to slot 1, and the next card to slot 4.
		if (isMenuScrolling == true) {
			return ;
		}
		
		if (curCentreIndex <= 0) {
			return ;
		}

		isMenuScrolling = true;
		
		for (int i = 0; i < Control.NUM_MAP * Control.NUM_STAGE; i++) {
			imgMap[i].stopAllActions();
		}
		
		Action acTmp;
		if ((curCentreIndex - 2) >= 0) {
			acTmp = Sequence.actions(
					Spawn.actions(MoveTo.action(0.5f, mapPosition[1].x, mapPosition[1].y))
					);
			imgMap[curCentreIndex - 2].runAction(acTmp);
		}
		if ((curCentreIndex - 1) >= 0) {
			acTmp = Sequence.actions(
					Spawn.actions(MoveTo.action(0.5f, mapPosition[2].x, mapPosition[2].y))
					);
			imgMap[curCentreIndex - 1].runAction(acTmp);
		}
		if ((curCentreIndex + 1) < Control.NUM_MAP * Control.NUM_STAGE) {
			acTmp = Sequence.actions(
					Spawn.actions(MoveTo.action(0.5f, mapPosition[4].x, mapPosition[4].y))
					);
			imgMap[curCentreIndex + 1].runAction(acTmp);
		}
		
		acTmp = Sequence.actions(
				Spawn.actions(MoveTo.action(0.5f, mapPosition[3].x, mapPosition[3].y)),
				CallFunc.action(this, "updateLayerOrder")
				);
		imgMap[curCentreIndex].runAction(acTmp);
		
		curCentreIndex--;
	}
	
	public void updateByMovement(float dist)
	{
		// Takes the horizontal distance from the drag start; a positive value means the finger
		// moved right, which reveals the previous card. Below the 30% threshold it places cards by
		// straight-line blending between neighbouring slots. Past the threshold it hands over to
		// moveRight or moveLeft, whose lock then makes further calls return until the slide ends.
		if (isMenuScrolling == true) {
			return ;
		}
		
		if (dist > 0) { 
			// to right
			if (curCentreIndex == 0) {
				return ;
			}
			
			// c is the drag as a fraction of CHANGE_MAP_DISTANCE, so more than 30 px commits the
			// move. For example, dist = 20 gives c = 0.2, and the centre card moves to 240 + (430
			// - 240) * 0.2 = 278.
			float c= dist/CHANGE_MAP_DISTANCE;
			if (c > 0.3) {
				moveRight();	
			} else {
				CCPoint tmp = null;
				
				if ((curCentreIndex - 2) >= 0) {
					// All slots share the same y, so using mapPosition[0].y for every card keeps
					// the cards on one line.
					tmp = new CCPoint(mapPosition[0].x + (mapPosition[1].x - mapPosition[0].x)*c, mapPosition[0].y);
					imgMap[curCentreIndex - 2].setPosition(tmp.x, tmp.y);
				}
				if ((curCentreIndex - 1) >= 0) {
					tmp = new CCPoint(mapPosition[1].x + (mapPosition[2].x - mapPosition[1].x)*c, mapPosition[0].y);
					imgMap[curCentreIndex - 1].setPosition(tmp.x, tmp.y);
				}
				if (curCentreIndex >= 0 && curCentreIndex < Control.NUM_MAP * Control.NUM_STAGE) {
					tmp = new CCPoint(mapPosition[2].x + (mapPosition[3].x - mapPosition[2].x)*c, mapPosition[0].y);
					imgMap[curCentreIndex].setPosition(tmp.x, tmp.y);
				}
				if ((curCentreIndex + 1) < Control.NUM_MAP * Control.NUM_STAGE) {
					tmp = new CCPoint(mapPosition[3].x + (mapPosition[4].x - mapPosition[3].x)*c, mapPosition[0].y);
					imgMap[curCentreIndex + 1].setPosition(tmp.x, tmp.y);
				}
			}
		} else if (dist < 0) {
			if (curCentreIndex == Control.NUM_MAP * Control.NUM_STAGE - 1) {
				return ;
			}
			
			// A leftward drag mirrors the scheme and shifts cards toward lower slots. For example,
			// dist = -25 gives c = 0.25, and the centre card moves to 240 - 190 * 0.25 = 192.5.
			float c= -dist/CHANGE_MAP_DISTANCE;
			if (c > 0.3) {
				moveLeft();
			} else {
				CCPoint tmp = null;
				
				if ((curCentreIndex - 1) >= 0) {
					tmp = new CCPoint(mapPosition[1].x + (mapPosition[0].x - mapPosition[1].x)*c, mapPosition[0].y);
					imgMap[curCentreIndex - 1].setPosition(tmp.x, tmp.y);
				}
				
				if (curCentreIndex >= 0 && curCentreIndex < Control.NUM_MAP * Control.NUM_STAGE) {
					tmp = new CCPoint(mapPosition[2].x + (mapPosition[1].x - mapPosition[2].x)*c, mapPosition[0].y);
					imgMap[curCentreIndex].setPosition(tmp.x, tmp.y);
				}

				if ((curCentreIndex + 1) < Control.NUM_MAP * Control.NUM_STAGE) {
					tmp = new CCPoint(mapPosition[3].x + (mapPosition[2].x - mapPosition[3].x)*c, mapPosition[0].y);
					imgMap[curCentreIndex + 1].setPosition(tmp.x, tmp.y);
				}

				if ((curCentreIndex + 2) < Control.NUM_MAP * Control.NUM_STAGE) {
					tmp = new CCPoint(mapPosition[4].x + (mapPosition[3].x - mapPosition[4].x)*c, mapPosition[0].y);
					imgMap[curCentreIndex + 2].setPosition(tmp.x, tmp.y);
				}
			}
		}
		
		return ;
	}
	
	public void setParent(MainMenuLayer pParent)
	{
		_parentLayer = pParent;
	}
	
	public void update(float dt)
	{
	}

	/**
	 * This is the only place in this class that turns touches back on after the tap effect turns
	 * them off.
	 */
	@Override
	public void onSceneActive()
	{
		canClick = true;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Touches are ignored while the layer is hidden or while a stage start is pending.
		if (canClick == false || visible_ == false) {
			return false;
		}
		
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			boolean isHandle = false;
			
			CCPoint convertedLoc = Director.sharedDirector()
					.convertCoordinate(event.getX(i), event.getY(i));
			
			if (isHandle == false) {
				// Only a press with x of at least 80 and y of at most 240 becomes the drag origin.
				// isDrag is reset so a fresh press counts as a tap until it moves.
				if (convertedLoc.x >= 80 && convertedLoc.y <= 240) {
					startPosition = new CCPoint(convertedLoc.x, convertedLoc.y);
					isDrag = false;
				}
			}
		}
		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (canClick == false || visible_ == false) {
			return false;
		}
		
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++)
		{
			boolean isHandle = false;
			
			CCPoint convertedLoc = Director.sharedDirector()
					.convertCoordinate(event.getX(i), event.getY(i));
			
			if (isHandle == false) {
				// No drag origin is recorded yet when the first touch began outside its area.
				if (convertedLoc.y < 205.0f && startPosition != null) {
					// dist is measured from the original press rather than the previous move, so
					// updateByMovement always gets the total offset.
					float dist = convertedLoc.x - startPosition.x;
					
					updateByMovement(dist);
					
					// Movement past 10 px turns the gesture into a drag, so the release decides
					// between sliding and snapping back instead of counting as a tap.
					if (Math.abs(dist) > 10) {
						isDrag = true;
					}
				}
			}
			
			// Every pointer is also passed to the GUI button tracking, whether or not it is
			// dragging.
			GUITouchesMoved(event.getPointerId(i), convertedLoc);
		}
		
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (canClick == false || visible_ == false) {
			return false;
		}
		
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++)
		{
			boolean isHandle = false;
			
			CCPoint convertedLoc = Director.sharedDirector()
					.convertCoordinate(event.getX(i), event.getY(i));
			
			if (isHandle == false) {
				// A drag released below y = 205 is settled with the same 30% threshold, using the
				// final offset. startPosition is non-null here because isDrag is only set once a
				// start position exists.
				if (convertedLoc.y < 205.0f) {
					if (isDrag == true) {
						float dist = convertedLoc.x - startPosition.x;
						if ((dist/CHANGE_MAP_DISTANCE) > 0.3) {
							moveRight();
						} else if ((dist/CHANGE_MAP_DISTANCE) < -0.3) {
							moveLeft();
						} else {
							restoreOriginal();
						}
						
						isDrag = false;
						touchID = -1;
						isHandle =true;
					}
				}
			}
			
			if (isHandle == false) {
				// Buttons receive the release only when it did not end a drag.
				isHandle = GUITouchesEnded(event.getPointerId(i), convertedLoc);
			}
			
			if (isHandle == false) {
				// The tap box is 190 px wide around x = 240, matching the centre slot's width, and
				// runs between y 85 and 205.
				if (convertedLoc.x > 145 && convertedLoc.x < 335
						&& convertedLoc.y > 85 && convertedLoc.y < 205) {
					// Acts only in stage-select mode, where showSelectStage hid imgTotalScore. A
					// null effect copy marks a locked stage, so tapping one only plays the click.
					if (imgTotalScore.isVisible() == false) {
						SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Click);
						if (imgMapForSelectEffect[curCentreIndex] != null) {
							imgMapForSelectEffect[curCentreIndex].setVisible(true);
							
							Action acTmp = Sequence.actions(
									Spawn.actions(ScaleTo.action(1.0f, 1.5f), FadeOut.action(1.0f)),
									CallFunc.action(this, "startGame")
									);
							imgMapForSelectEffect[curCentreIndex].runAction(acTmp);
							
							// Blocks every touch handler until onSceneActive, so the 1 s effect
							// and startGame cannot be triggered twice.
							canClick = false;
						}
					}
				}
			}
		}
		
		return false;
	}

	@Override
	public void touchBegan(GUIBase object)
	{
		
	}

	@Override
	public void touchMoveIn(GUIBase object)
	{
		
	}

	@Override
	public void touchMoveOut(GUIBase object)
	{
	}

	/**
	 * Handles button releases passed up from the GUI layer. Back plays a click and returns to the
	 * main menu scene; World Ranking asks Control to submit high scores with no sound.
	 */
	@Override
	public void touchEnded(GUIBase object)
	{
		if (object == btnBack) {
			SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Click);
			Control.sharedGameControl().replaceScene(Control.SceneType.MainMenuSceneType);
		} else if (object == btnWorldRanking) {
			Control.sharedGameControl().sumbitHighScore();
		}
	}

	@Override
	public void touchEffectEnded(GUIBase object)
	{
	}
	
	MainMenuLayer _parentLayer;
	SpriteFS imgHighScore;
	SpriteFS imgSelectStage;
	SpriteFS imgChapter;
	
	LabelAtlas lblStage;
	SpriteFS imgMapName;
	
	SpriteFS imgBG;
	int TotalScore;
	SpriteFS imgTotalScore;
	LabelAtlasFS lblTotalScore;
	
	GUIButton btnWorldRanking;
	GUIButton btnBack;
	
	SpriteFS[] imgMap;
	LabelAtlas[] lblStageScore;
	SpriteFS[] imgClear;
	SpriteFS[] imgNewRecord;
	SpriteFS[] imgMapForSelectEffect;
	
	/**
	 * The drag distance in px that counts as one full slot of blending; the 0.3 thresholds put the
	 * commit point at 30 px.
	 */
	static float CHANGE_MAP_DISTANCE = 100.0f;
	CCPoint[] mapPosition;
	float[][] cameraPos;
	
	/**
	 * Index of the card in the centre slot, in NUM_STAGE * map + stage order.
	 */
	int curCentreIndex;
	/**
	 * Set by moveLeft or moveRight and cleared by updateLayerOrder; it starts false by Java
	 * default.
	 */
	boolean isMenuScrolling;
	
	/**
	 * Drag origin set by ccTouchesBegan; it stays null until the first press inside the drag area.
	 */
	CCPoint startPosition;
	int touchID;
	boolean isDrag;
}
