/*
 * Builds and drives the in-game stage screen, using two nodes. A scrolling, zoomable map node
 * (_gameNode) holds the background, path tiles, decorations, bugs and cannons. A fixed UI node
 * (_uiNode) holds the money, wave, score and HP readouts, the cannon purchase bar and the
 * sell/upgrade pop-up. The constructor registers the layer with the MainGameLogic singleton,
 * builds every sprite, then calls initGame and decides whether play starts at once or waits behind
 * the how-to-play layer. MainGameLogic pushes state back through the update, show and hide
 * methods, while touches go the other way: one pointer buys cannons, taps cells, fires the squash
 * attack or pans, and a second pointer pinch-zooms. Screen and map points are converted with the
 * node offset and the shared zoomRate, and a per-frame update keeps the pop-up over its cannon and
 * advances the game loop.
 */
package com.fenbenia.BugDefenseiDream;

import android.view.MotionEvent;

import com.fenbenia.framework.AccelerometerListener;
import com.fenbenia.framework.AnimationFS;
import com.fenbenia.framework.ColorCocosNode;
import com.fenbenia.framework.FrameStruct;
import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUICheckBox;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.GUIProgressBar;
import com.fenbenia.framework.LabelAtlasFS;
import com.fenbenia.framework.SpriteFS;

import java.util.ArrayList;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.RepeatForever;
import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.instant.Hide;
import org.cocos2d.actions.interval.FadeIn;
import org.cocos2d.actions.interval.FadeOut;
import org.cocos2d.actions.interval.MoveBy;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.ScaleTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.actions.interval.Spawn;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.types.CCColor3B;
import org.cocos2d.types.CCColor4B;
import org.cocos2d.types.CCPoint;

public class MainGameLayer extends GUILayer implements AccelerometerListener{
	
	/**
	 * Holds everything that scrolls and zooms; its position is the pan offset and its scale the
	 * zoom, so touch points must pass through getBGPositionOnScreen before they are compared with
	 * map positions.
	 */
	CocosNode _gameNode;
	/**
	 * Screen-fixed HUD, added at a higher z than _gameNode so it always draws over the map.
	 */
	CocosNode _uiNode;
	CocosNode _playerNode;
	
	int MapNo;
	int StageNo;
	
	CocosNode	imgBG;
	ColorCocosNode imgColorBG;
	/**
	 * Highlight squares indexed [row][column], one per map cell, hidden until a cannon purchase is
	 * dragged over them.
	 */
	SpriteFS[][] imgGrid;
	SpriteFS imgMoney;
	SpriteFS imgWave;
	SpriteFS imgScore;
	SpriteFS imgBonus;

	LabelAtlasFS lblMoney;
	LabelAtlasFS lblWave;
	SpriteFS imgSlash;
	LabelAtlasFS lblTotalWave;
	LabelAtlasFS lblScore;
	LabelAtlasFS lblBonus;
	
	GUICheckBox btnPlay;
	GUIButton btnQuit;
	
	SpriteFS imgCannonBG;
	/**
	 * Purchase-bar icons indexed by item type; their frames come from the AniCannonIcon animation
	 * built in the constructor.
	 */
	SpriteFS[] imgCannon;
	/**
	 * Price labels per item type; the ITEM_E slot is never filled, because that icon carries a
	 * countdown label instead.
	 */
	LabelAtlasFS[] lblCannon;
	
	/**
	 * Sell/upgrade pop-up; it lives on _uiNode rather than the map, so update moves it every frame
	 * to the screen position of the selected cannon.
	 */
	CocosNode selectNode;
	GUIButton btnSell;
	GUIButton btnLevelup;
	SpriteFS imgCannotLevelup;
	LabelAtlasFS lblSellMoney;
	LabelAtlasFS lblLevelupMoney;
	
	/**
	 * Ghost previews of the four placeable cannon types shown under the finger while buying; each
	 * holds a range disc from imgSelectCannonBG.
	 */
	CocosNode[] imgSelectCannon;
	SpriteFS[]imgSelectCannonBG;
	SpriteFS imgHitEffect;
	SpriteFS imgFingerHitEffect01;
	SpriteFS imgFingerHitEffect02;
	
	SpriteFS imgHPBarBG;
	GUIProgressBar imgHPBar;
	
	/**
	 * True while the purchase bar is slid off screen; it guards showCannonMenu and hideCannonMenu
	 * so a repeated call does not restart the slide.
	 */
	boolean isCannonMenuHiding;
	
	/**
	 * Last known screen positions of the first and second tracked pointers; the first also serves
	 * as the drag anchor when panning with one finger.
	 */
	CCPoint startZoomPosition01;
	CCPoint startZoomPosition02;
	/**
	 * Pinch distance at the previous move event, compared with the new distance to get the zoom
	 * change.
	 */
	float zoomDistance;
	
	boolean _isinitAccelerometer;
	
	public MainGameLayer(){
		// Registration comes first, so MainGameLogic already holds this layer when initGame is
		// called at the end of the constructor.
		MainGameLogic.sharedMainGameLogic().setMainGameLayer(this);
		
		_gameNode = CocosNode.node();
		// z -1 keeps the map and everything added to it below the HUD and below the overlay layers
		// added later at z 100.
		addChild(_gameNode, -1);
		_uiNode = CocosNode.node();
		addChild(_uiNode, 1);

		// The current map and stage choose the background sprite name, e.g. map 2 gives Map002_BG,
		// and decide which cannons are locked further down.
		MapNo = MainGameLogic.sharedMainGameLogic().curMap;
		StageNo = MainGameLogic.sharedMainGameLogic().curStage;
		
		imgBG = SpriteFS.spriteFS(String.format("Map%03d_BG", MapNo));
		imgBG.setTransformAnchor(240, 160);
		imgBG.setPosition(240, 160);
		_gameNode.addChild(imgBG, 1);
		//изображение затемнения экрана
		imgColorBG = ColorCocosNode.colorCocosNode(new CCColor4B(0, 0, 0, 200), 880.0f, 512.0f);
		// The overlay sits at z 9 inside imgBG, above the grid highlights and map decorations, and
		// is toggled by updateDarkLayer.
		imgColorBG.setTransformAnchor(0,0);
		imgColorBG.setPosition(0,0);
		imgBG.addChild(imgColorBG, 9);
		imgColorBG.setVisible(false);	

		CCPoint Position = new CCPoint(0, 0);
		// Rows come first, matching the [row][column] indexing used everywhere else in this class.
		imgGrid = new SpriteFS[Control.Num_Row][Control.Num_Column];
		//создание квадратов
		for(int i=0; i<Control.Num_Row; i++)
		{
			for(int j=0; j<Control.Num_Column; j++)
			{
				imgGrid[i][j] = SpriteFS.spriteFS("40x40");
				// The row is passed first even though the method name lists column first; every
				// cell lookup in this class uses the same order.
				Position = MainGameLogic.sharedMainGameLogic().getCentrePositionByColRow(i, j);
				imgGrid[i][j].setPosition(Position.x, Position.y);
				imgBG.addChild(imgGrid[i][j], 1);
				imgGrid[i][j]._alphaBlendMode = SpriteFS.AlphaBlendMode.Lightning_BlendMode;
				imgGrid[i][j].setVisible(false);
			}
		}

		//создание всех остальных изображений
		imgMoney = SpriteFS.spriteFS("Money");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgMoney, 20, 3);
		_uiNode.addChild(imgMoney, 5);
		
		imgWave = SpriteFS.spriteFS("Wave");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgWave, 115, 3);
		_uiNode.addChild(imgWave, 5);
		
		imgScore = SpriteFS.spriteFS("Score");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgScore, 200, 3);
		_uiNode.addChild(imgScore, 5);
		
		imgBonus = SpriteFS.spriteFS("Bonus");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgBonus, 160, 66);
		_uiNode.addChild(imgBonus, 6);
		imgBonus.setVisible(false);
		//Число

		
		lblMoney = LabelAtlasFS.label("0", "Number", 14, 16, '0');
		CommonFunc.SET_POSITION_BY_TOP_LEFT(lblMoney, 35, 26);
		_uiNode.addChild(lblMoney, 5);
		
		lblWave = LabelAtlasFS.label("0", "Number", 14, 16, '0');
		CommonFunc.SET_POSITION_BY_TOP_LEFT(lblWave, 121, 26);
		_uiNode.addChild(lblWave, 5);
		lblWave.setAlignmentType(Label.TextAlignment.CENTER);
		
		imgSlash = SpriteFS.spriteFS("Slash");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgSlash, 135, 26);
		_uiNode.addChild(imgSlash, 5);
		
		lblTotalWave = LabelAtlasFS.label("0", "Number", 14, 16, '0');
		CommonFunc.SET_POSITION_BY_TOP_LEFT(lblTotalWave, 163, 26);
		_uiNode.addChild(lblTotalWave, 5);
		lblTotalWave.setAlignmentType(Label.TextAlignment.CENTER);
		
		lblScore = LabelAtlasFS.label("0", "Number", 14, 16, '0');
		CommonFunc.SET_POSITION_BY_TOP_LEFT(lblScore, 228, 26);
		_uiNode.addChild(lblScore, 5);
		lblScore.setAlignmentType(Label.TextAlignment.CENTER);
		
		lblBonus = LabelAtlasFS.label("0", "Number", 14, 16, '0');
		CommonFunc.SET_POSITION_BY_TOP_LEFT(lblBonus, 238, 66);
		_uiNode.addChild(lblBonus, 6);
		lblBonus.setVisible(false);

//Кнопки
		btnPlay = GUICheckBox.initWithFS("Pause_Button", "Play_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnPlay, 15, 280);
		_uiNode.addChild(btnPlay, 5);
		
		btnQuit = GUIButton.initWithOneFS("Quit_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnQuit, 68, 280);
		_uiNode.addChild(btnQuit, 5);
		
		imgCannonBG = SpriteFS.spriteFS("Item_Bar02");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgCannonBG, 120, 252);
		_uiNode.addChild(imgCannonBG, 5);
		
		// Declared outside the loops because three of the loops below reuse it.
		int i;
//-------Кнопки пушек
		AnimationFS aniCannonIcon = new AnimationFS("AniCannonIcon", 0.1f);
		for(i=0; i<Control.TOTAL_ITEM_TYPE; i++){
			aniCannonIcon.addFrame(new FrameStruct(String.format("Item_Icon%03d", i+1)));
			aniCannonIcon.addFrame(new FrameStruct(String.format("Item_Icon%03da", i+1)));
		}
		aniCannonIcon.addFrame(new FrameStruct("Item_Icon005"));
		
		imgCannon = new SpriteFS[Control.TOTAL_ITEM_TYPE];
		lblCannon = new LabelAtlasFS[Control.TOTAL_ITEM_TYPE];
		for(i=0; i<Control.TOTAL_ITEM_TYPE; i++)
		{
			imgCannon[i] = SpriteFS.spriteFS(String.format("Item_Icon%03d", i+1));
			// Icons sit 62 pixels apart inside the bar, e.g. the third icon is at x 35+2*62 = 159.
			imgCannon[i].setPosition(35+i*62, 33);
			imgCannonBG.addChild(imgCannon[i], 1);
			// Every type except ITEM_E gets a price label read from its level 1 cost; ITEM_E
			// instead gets the god-power overlays and countdown label that the godPower methods
			// drive.
			if(i != Control.ITEM_E){
				lblCannon[i] = LabelAtlasFS.label("500", "Number", 14, 16, '0');
				lblCannon[i].setPosition(CCPoint.ccpAdd(imgCannon[i].getTransformAnchor(), new CCPoint(0, -25)));
				imgCannon[i].addChild(lblCannon[i]);
				lblCannon[i].setAlignmentType(Label.TextAlignment.CENTER);
				int value = (int)GameDataControl.SharedGameDataControl().getCannonData(i, Control.CannonAbilityType.CANNON_COST.ordinal(), 1);
				lblCannon[i].setString(String.format("%d", value));
			}
			else{
				// These overlays are children of the ITEM_E icon, so they slide with the purchase
				// bar; all of them start hidden.
				imgGodPowerWhite = SpriteFS.spriteFS("Item_Icon005White");
				imgGodPowerWhite.setPosition(imgCannon[i].getTransformAnchor());
				imgCannon[i].addChild(imgGodPowerWhite, 10);
				imgGodPowerWhite.setVisible(false);
				
				imgGodPowerRecharge = SpriteFS.spriteFS("Item_Icon005a");
				imgGodPowerRecharge.setPosition(imgCannon[i].getTransformAnchor());
				imgCannon[i].addChild(imgGodPowerRecharge, 10);
				imgGodPowerRecharge.setVisible(false);
				
				imgGodPowerActive = SpriteFS.spriteFS("Item_Icon005");
				imgGodPowerActive.setPosition(imgCannon[i].getTransformAnchor());
				imgCannon[i].addChild(imgGodPowerActive, 11);
				imgGodPowerActive.setVisible(false);
				
				lblFingerActiveAcountDown = LabelAtlasFS.label("500", "Number", 14, 16, '0');
				lblFingerActiveAcountDown.setPosition(imgCannon[i].getTransformAnchor());
				lblFingerActiveAcountDown.setAlignmentType(Label.TextAlignment.CENTER);
				lblFingerActiveAcountDown.setVisible(false);
				imgCannon[i].addChild(lblFingerActiveAcountDown, 12);
			}
			//-----блокировка новых пушек
			if(GameDataControl.SharedGameDataControl().getMapDetailData(MapNo, StageNo, i) == 0){
				SpriteFS imgCannonLock = SpriteFS.spriteFS("Lock");
				imgCannonLock.setPosition(imgCannon[i].getPosition());
				imgCannonBG.addChild(imgCannonLock, 1);
			}

			// Every icon shares one animation object, so updateCannonIcon can show any frame on
			// any icon by its index.
			imgCannon[i].addAnimation(aniCannonIcon);
		}
		
		selectNode = CocosNode.node();
		selectNode.setPosition(100, 100);
		_uiNode.addChild(selectNode, 10);
		selectNode.setVisible(false);
	
		//-----Кнопки продажи и повышения уровня пушки
		btnSell = GUIButton.initWithOneFS("Sell_Button");
		// The sell and upgrade buttons sit 43 pixels either side of selectNode's origin, which
		// showSelectCannon places on the chosen cannon.
		btnSell.setPosition(-43,0);
		selectNode.addChild(btnSell, 1);
		btnSell.setBold(10);
		
		btnLevelup = GUIButton.initWithOneFS("Upgrade");
		btnLevelup.setPosition(43,0);
		selectNode.addChild(btnLevelup, 1);
		btnLevelup.setBold(10);
		
		// Takes the upgrade button's spot when the player cannot afford the upgrade.
		imgCannotLevelup = SpriteFS.spriteFS("N_Upgrade");
		imgCannotLevelup.setPosition(43,0);
		selectNode.addChild(imgCannotLevelup, 1);
		
		lblSellMoney = LabelAtlasFS.label("50", "Number", 14, 16, '0');
		// The sell price is a child of its button, while the upgrade price is a child of
		// selectNode, so it stays visible when btnLevelup is hidden.
		lblSellMoney.setPosition(CCPoint.ccpAdd(btnSell.getTransformAnchor(), new CCPoint(0, -26)));
		btnSell.addChild(lblSellMoney, 1);
		lblSellMoney.setAlignmentType(Label.TextAlignment.CENTER);
		
		lblLevelupMoney = LabelAtlasFS.label("50", "Number", 14, 16, '0');
		lblLevelupMoney.setPosition(btnLevelup.getPositionX(), -26);
		lblLevelupMoney.setAlignmentType(Label.TextAlignment.CENTER);
		selectNode.addChild(lblLevelupMoney, 1);

		//---------Показывает, сколько радиуса при выборе пушки для покупки
		imgSelectCannon = new CocosNode[Control.TOTAL_CANNON_TYPE];
		imgSelectCannonBG = new SpriteFS[Control.TOTAL_CANNON_TYPE];
		for(i=0; i<Control.TOTAL_CANNON_TYPE; i++){
			imgSelectCannon[i] = CocosNode.node();
			imgBG.addChild(imgSelectCannon[i], 15);
			imgSelectCannon[i].setVisible(false);

			// Example: a level 1 range of 120 gives a scale of 120/100/1.2 = 1.0, so inside the
			// 1.2-scaled preview the 200-pixel disc spans 240, a radius of 120.
			float attackRange = GameDataControl.SharedGameDataControl().getCannonData(i, Control.CannonAbilityType.CANNON_ATTACK_RANGE.ordinal(), 1);
			
			imgSelectCannonBG[i] = SpriteFS.spriteFS("200x200");
			imgSelectCannonBG[i].setPosition(imgSelectCannon[i].getTransformAnchor());
			imgSelectCannonBG[i].setOpacity(80);
			// The sprite is 200 wide and is shown in imgSelectCannon at scale 1.2, so its radius
			// comes out at the level 1 attack range.
			imgSelectCannonBG[i].setScale(attackRange / 100 / 1.2f);
			imgSelectCannon[i].addChild(imgSelectCannonBG[i], -2);
			imgSelectCannonBG[i].setVisible(false);
		}
		
		imgHitEffect = SpriteFS.spriteFS("Item01_Effect01");
		imgHitEffect.setPosition(0, 0);
		imgBG.addChild(imgHitEffect, 10);
		imgHitEffect.setVisible(false);
		
		imgFingerHitEffect01 = SpriteFS.spriteFS("Finger_Effect01");
		imgFingerHitEffect01.setPosition(0, 0);
		imgBG.addChild(imgFingerHitEffect01, 10);
		imgFingerHitEffect01.setVisible(false);
		
		imgFingerHitEffect02 = SpriteFS.spriteFS("Finger_Effect02");
		imgFingerHitEffect02.setPosition(0, 0);
		imgBG.addChild(imgFingerHitEffect02, 10);
		imgFingerHitEffect02.setVisible(false);
		
		// Half-transparent level 1 ghosts are added by hand to previews 0 to 3; two-piece types
		// put the top piece at z 1 and the base at z -1. Indices 0 to 3 are also written directly
		// in resetHighlightGrid.
		SpriteFS tempImage = SpriteFS.spriteFS("Item01Lv1");
		tempImage.setOpacity(128);
		tempImage.setPosition(0, 0);
		imgSelectCannon[0].addChild(tempImage);
		
		tempImage = SpriteFS.spriteFS("Item02Lv1a");
		tempImage.setOpacity(128);
		tempImage.setPosition(0, 14);
		imgSelectCannon[1].addChild(tempImage, 1);
		
		tempImage = SpriteFS.spriteFS("Item02Lv1b");
		tempImage.setOpacity(128);
		tempImage.setPosition(0, 0);
		imgSelectCannon[1].addChild(tempImage, -1);
		
		tempImage = SpriteFS.spriteFS("Item03Lv1a");
		tempImage.setOpacity(128);
		tempImage.setPosition(0, 10);
		imgSelectCannon[2].addChild(tempImage, 1);
		
		tempImage = SpriteFS.spriteFS("Item03Lv1b");
		tempImage.setOpacity(128);
		tempImage.setPosition(0, -2);
		imgSelectCannon[2].addChild(tempImage, -1);
		
		tempImage = SpriteFS.spriteFS("Item04Lv1a");
		tempImage.setOpacity(128);
		tempImage.setPosition(0, -8);
		imgSelectCannon[3].addChild(tempImage, 1);
		
		tempImage = SpriteFS.spriteFS("Item04Lv1b");
		tempImage.setOpacity(128);
		tempImage.setPosition(0, -6);
		imgSelectCannon[3].addChild(tempImage, -1);
		
		//HP_Bar
		imgHPBarBG = SpriteFS.spriteFS("HPbar_03");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgHPBarBG, 285, 10);
		_uiNode.addChild(imgHPBarBG, 5);
		
		imgHPBar = new GUIProgressBar("HPbar_04");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgHPBar, 285, 10);
		_uiNode.addChild(imgHPBar, 5);
		
		// Touch input is switched on and update is scheduled here; update runs the game loop every
		// frame.
		setIsTouchEnabled(true);
		_isinitAccelerometer = false;
		schedule("update");
		initGUIList();
		
		// Routes accelerometer callbacks to this layer; both handlers near the end are empty.
		MainActivity.listener=this;
		
		MainGameLogic.sharedMainGameLogic().initGame();
		
		// -1 marks a free pointer slot.
		touch01 = -1;
		touch02 = -1;
		
		isStartGame = true;
		
		CanDrag = true;
		
		// -1 means no purchase is in progress and no cell is highlighted.
		selectedBuyCannon = -1;
		selectedRow = -1;
		selectedColumn = -1;
		
		// updateBGPosition divides by this cached rate before reading the new one, so it must
		// start non-zero.
		zoomRate = 1.0f;
		
		// The play/pause checkbox is checked when the game is not processing; changeBtnPlayState
		// applies the same rule.
		if(MainGameLogic.sharedMainGameLogic()._isGameProcessing){
			btnPlay.setChecked(false);
		}
		else{
			btnPlay.setChecked(true);
		}
		
		// On map 1, stage 1 the tutorial is shown and isStartGame is cleared, so onSceneActive
		// does not call startGame.
		if(MainGameLogic.sharedMainGameLogic().curMap == 1 && 
				MainGameLogic.sharedMainGameLogic().curStage == 1){
			howToPlayLayer = new HowToPlayLayer();
			addChild(howToPlayLayer, 100);
			
			isStartGame = false;

			howToPlayLayer.showLayer();
		}
		else{
			isStartGame = true;
		}
		
		// The pause and end overlays sit at z 100, above both the map and the HUD; pauseGame,
		// endStage and triggerBackButton drive them.
		pauseLayer = new PauseLayer();
		pauseLayer.setParent(this);
		addChild(pauseLayer, 100);
		
		endStageLayer = new EndStageLayer();
		addChild(endStageLayer, 100);
	}
	
	@Override
	public void onSceneActive(){
		canClick = true;
		
		if(isStartGame){
			MainGameLogic.sharedMainGameLogic().startGame();
		}
	}
	
	/**
	 * Plays the effect through SoundMgr and, when vibrate is set, also vibrates the device.
	 */
	public void playSound(SoundMgr.SoundEffect SoundType, boolean vibrate)
	{
		if(SoundType.ordinal() >= 0){
			SoundMgr.sharedSoundMgr().playSound(SoundType);
		}
		
		if(vibrate)
			SoundMgr.sharedSoundMgr().vibrate();
	}
	//Draw items on the map
	public void drawMapItems(){
		// Decorations come from the stage's item list and are drawn per map. Single-cell items are
		// centred on their cell at z 6. Larger items are anchored at the cell corner at z 7 and
		// mark every cell they cover as not attackable. Item types and maps not listed below draw
		// nothing.
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		ArrayList<GameDataControl.MapItemInfo> MapItemData = GameDataControl.SharedGameDataControl().getMapItemData(MapNo, StageNo);
		
		CCPoint Position = new CCPoint();
		for(int i=0; i<MapItemData.size(); i++){
			GameDataControl.MapItemInfo curItemInfo = MapItemData.get(i);
			
			int ItemType = curItemInfo.ItemType;
			int Location_Row = curItemInfo.Location_Row;
			int Location_Column = curItemInfo.Location_Column;
			int Size_Row = curItemInfo.Size_Row;
			int Size_Column = curItemInfo.Size_Column;
			
			SpriteFS tmp;
			if(MapNo == 1){
				switch(ItemType){
				case 1:
					//Камень
					tmp = new SpriteFS("ASS_Stone");
					Position = gameLogic.getCentrePositionByColRow(Location_Row, Location_Column);
					tmp.setPosition(Position);
					imgBG.addChild(tmp, 6);
					break;
				case 2:
					//цветок
					tmp = new SpriteFS("ASS_Flower");
					Position = gameLogic.getCentrePositionByColRow(Location_Row, Location_Column);
					tmp.setPosition(Position);
					imgBG.addChild(tmp, 6);
					break;
				}
			}
			else if(MapNo == 2){
				switch(ItemType){
				case 1:
					tmp = new SpriteFS("02ASS_02");
					Position = gameLogic.getPositionByColRow(Location_Row, Location_Column);
					// Bottom-left anchoring lets a multi-cell sprite extend up and to the right
					// from its cell corner.
					tmp.setAnchorPoint(0, 0);
					tmp.setPosition(Position);
					imgBG.addChild(tmp, 7);

					// Marks the Size_Row by Size_Column block starting at the item's cell, e.g. a
					// 2x3 item at row 4, column 5 covers rows 4-5 and columns 5-7.
					for(int x=0; x<Size_Row; x++){
						for(int y=0; y<Size_Column; y++){
							gameLogic.setMapGridCanAttack(false, Location_Row+x, Location_Column+y);
						}
					}
					
					break;
				case 2:
					tmp = new SpriteFS("02ASS_01");
					Position = gameLogic.getCentrePositionByColRow(Location_Row, Location_Column);
					tmp.setPosition(Position);
					imgBG.addChild(tmp, 6);

					break;
				}
			}
			else if(MapNo == 3){
				switch(ItemType){
				case 1:
					tmp = new SpriteFS("03ASS_01");
					Position = gameLogic.getPositionByColRow(Location_Row, Location_Column);
					tmp.setAnchorPoint(0, 0);
					tmp.setPosition(Position);
					imgBG.addChild(tmp, 7);
					
					for(int x=0; x<Size_Row; x++){
						for(int y=0; y<Size_Column; y++){
							gameLogic.setMapGridCanAttack(false, Location_Row+x, Location_Column+y);
						}
					}
					break;
				case 2:
					tmp = new SpriteFS("03ASS_02");
					Position = gameLogic.getPositionByColRow(Location_Row, Location_Column);
					tmp.setAnchorPoint(0, 0);
					tmp.setPosition(Position);
					imgBG.addChild(tmp, 7);

					for(int x=0; x<Size_Row; x++){
						for(int y=0; y<Size_Column; y++){
							gameLogic.setMapGridCanAttack(false, Location_Row+x, Location_Column+y);
						}
					}
					
					break;
				case 3:
					tmp = new SpriteFS("03ASS_03");
					Position = gameLogic.getCentrePositionByColRow(Location_Row, Location_Column);
					tmp.setPosition(Position);
					imgBG.addChild(tmp, 6);

					break;
				}
			}
		}
	}
	
	/**
	 * Lays a road tile on every cell whose grid value is above zero, choosing a straight or corner
	 * sprite and a rotation from which of its four neighbours are also path. Cells past the left
	 * or right map edge count as connected, so paths can enter and leave at the sides; the top and
	 * bottom edges do not count. A cell with fewer than two path neighbours gets no tile.
	 */
	public void drawMapPath(){
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		CCPoint Position = new CCPoint();
		
		for(int i=0; i<Control.Num_Row; i++)
		{
			for(int j=0; j<Control.Num_Column; j++)
			{
				if(gameLogic.getMapGrid(i, j) > 0)
				{
					boolean isLeft=false;
					boolean isRight=false;
					boolean isUp=false;
					boolean isDown=false;

					if(j>0)
					{
						if(gameLogic.getMapGrid(i, j-1) > 0)
							isLeft = true;
					}
					else
					{
						isLeft = true;
					}
					
					if(j<Control.Num_Column-1)
					{
						if(gameLogic.getMapGrid(i, j+1) > 0)
							isRight = true;
					}
					else
					{
						isRight = true;
					}
					
					// Row i-1 counts as down and row i+1 as up.
					if(i>0)
					{
						if(gameLogic.getMapGrid(i-1, j) > 0)
							isDown = true;
					}
					if(i<Control.Num_Row-1)
					{
						if(gameLogic.getMapGrid(i+1, j) > 0)
							isUp = true;
					}

					String MapPathPrefix = "";
					String MapPathCSuffix = "";
					String MapPathSSuffix = "";
					// Maps above 1 prefix sprite names with the two-digit map number, e.g. map 3
					// gives 03RoandS01 for a straight tile.
					if(MapNo>1)
						MapPathPrefix=String.format("%02d", MapNo);
					if(MapNo == 1){
						MapPathCSuffix = "";
						MapPathSSuffix = "";
					}
					else if(MapNo == 2){
						MapPathCSuffix = "";
						// Map 2 picks its straight-tile variant separately for each cell, using
						// getRandom(1, 2).
						MapPathSSuffix = String.format("%02d", Control.sharedGameControl().getRandom(1, 2));
					}
					else if(MapNo == 3){
						MapPathCSuffix = "01";
						MapPathSSuffix = "01";
					}
					
					//Новое изображение пути
					SpriteFS tmp;
					// Up-down is tested first, so a cell joined above and below takes the vertical
					// tile even when it also has side neighbours.
					if(isUp && isDown)
					{
						tmp  = SpriteFS.spriteFS(MapPathPrefix+"RoandS"+MapPathSSuffix);
						Position = gameLogic.getCentrePositionByColRow(i, j);
						tmp.setPosition(Position.x, Position.y);
						tmp.setRotation(90);
						_gameNode.addChild(tmp, 1);
					}
					else if(isLeft && isRight)
					{
						// On a horizontal run, cells with value 3 get the Hold sprite on map 1 and
						// a normal straight tile on map 2; on other maps no tile is drawn there.
						if(gameLogic.getMapGrid(i, j) == 3){
							if(MapNo == 1){
								tmp  = new SpriteFS("Hold");
								Position = gameLogic.getCentrePositionByColRow(i, j);
								tmp.setPosition(Position.x, Position.y);
								_gameNode.addChild(tmp);
							}
							else if(MapNo == 2){
								tmp  = new SpriteFS(MapPathPrefix+"RoandS"+MapPathSSuffix);
								Position = gameLogic.getCentrePositionByColRow(i, j);
								tmp.setPosition(Position.x, Position.y);
								_gameNode.addChild(tmp, 1);
							}
						}
						else{
							tmp  = new SpriteFS(MapPathPrefix+"RoandS"+MapPathSSuffix);
							Position = gameLogic.getCentrePositionByColRow(i, j);
							tmp.setPosition(Position.x, Position.y);
							_gameNode.addChild(tmp, 1);
						}
					}
					else if(isUp && isRight)
					{
						// All corners share one sprite and differ only by rotation: down-right 0,
						// down-left 90, up-left 180 and up-right 270 degrees.
						tmp  = new SpriteFS(MapPathPrefix+"RoandC"+MapPathCSuffix);
						Position = gameLogic.getCentrePositionByColRow(i, j);
						tmp.setPosition(Position.x, Position.y);
						tmp.setRotation(270);
						_gameNode.addChild(tmp, 1);
					}
					else if(isUp && isLeft)
					{
						tmp  = new SpriteFS(MapPathPrefix+"RoandC"+MapPathCSuffix);
						Position = gameLogic.getCentrePositionByColRow(i, j);
						tmp.setPosition(Position.x, Position.y);
						tmp.setRotation(180);
						_gameNode.addChild(tmp, 1);
					}
					else if(isDown && isRight)
					{
						tmp  = new SpriteFS(MapPathPrefix+"RoandC"+MapPathCSuffix);
						Position = gameLogic.getCentrePositionByColRow(i, j);
						tmp.setPosition(Position.x, Position.y);
						_gameNode.addChild(tmp, 1);
					}
					else if(isDown && isLeft)
					{
						tmp  = new SpriteFS(MapPathPrefix+"RoandC"+MapPathCSuffix);
						Position = gameLogic.getCentrePositionByColRow(i, j);
						tmp.setPosition(Position.x, Position.y);
						tmp.setRotation(90);
						_gameNode.addChild(tmp, 1);
					}
				}
			}
		}
	}
	
	/**
	 * Called every frame from update, so the pop-up follows its cannon while the map pans or
	 * zooms.
	 */
	public void updateSelectCannon(){
		if(selectNode.isVisible()){
			selectNode.setPosition(getScreenPositionOnBG(selectCannonPosition));
		}
	}
	
	/**
	 * Keeps the same map point at the screen centre when the zoom changes, then clamps the offset
	 * so the 768x512 map leaves no gap on the 480x320 screen. The cached zoomRate must still hold
	 * the old rate on entry: the method undoes the old zoom, reads the new rate from MainGameLogic
	 * and reapplies it. The caller sets _gameNode's scale afterwards.
	 */
	public void updateBGPosition(){
		CCPoint OriginalPosition = _gameNode.getPosition();
		
		// Example: going from zoom 1 to zoom 2 with offset (0,0), the centre (240,160) is rescaled
		// to (480,320), so the new offset becomes (-240,-160).
		CCPoint ScreenCentrePosition = CCPoint.ccpAdd(CCPoint.ccpNeg(OriginalPosition), new CCPoint(240, 160));
		ScreenCentrePosition = CCPoint.ccpMult(ScreenCentrePosition, 1.0f/zoomRate);
		zoomRate = MainGameLogic.sharedMainGameLogic().zoomRate;
		ScreenCentrePosition = CCPoint.ccpMult(ScreenCentrePosition, zoomRate);
		
		float PosX = -(ScreenCentrePosition.x - 240);
		float PosY = -(ScreenCentrePosition.y - 160);
		
		// Largest allowed negative offset; at zoom 1.5 it is 1152-480 = 672 across and 768-320 =
		// 448 up, so PosX is kept between -672 and 0.
		float widthBound = 768*zoomRate-480;
		float heightBound = 512*zoomRate-320;
		
		if(PosX > 0)
		{
			PosX = 0;
		}
		else if(PosX < -widthBound)
		{
			PosX = -widthBound;
		}
		if(PosY>0)
		{
			PosY = 0;
		}
		else if(PosY < -heightBound)
		{
			PosY = -heightBound;
		}

		_gameNode.setPosition(PosX, PosY);
	}
	
	/**
	 * Converts a screen point to map coordinates as (point - offset) / zoom. Example: with offset
	 * (-240,-160) at zoom 2, a touch at (240,160) maps to (240,160). It also overwrites the cached
	 * zoomRate, which updateBGPosition reads as the previous rate.
	 */
	public CCPoint getBGPositionOnScreen(CCPoint Position){
		zoomRate = MainGameLogic.sharedMainGameLogic().zoomRate;
		CCPoint NewPosition = new CCPoint(_gameNode.getPositionX(), _gameNode.getPositionY());
		
		NewPosition = CCPoint.ccpMult(NewPosition, 1.0f/zoomRate);
		
		float newX = Position.x/zoomRate;
		float newY = Position.y/zoomRate;
		CCPoint bgPosition = new CCPoint(newX, newY);
		bgPosition = CCPoint.ccpSub(bgPosition, NewPosition);
		
		return bgPosition;
	}
	
	/**
	 * Returns background point * zoom + node offset; this is used to keep selectNode, which
	 * lives on _uiNode, over the selected cannon.
	 */
	public CCPoint getScreenPositionOnBG(CCPoint Position){
		zoomRate = MainGameLogic.sharedMainGameLogic().zoomRate;
		CCPoint NewPosition = new CCPoint(_gameNode.getPositionX(), _gameNode.getPositionY());
		
		// Inverse of getBGPositionOnScreen: map point (100,50) at zoom 2 with offset (-240,-160)
		// lands at (-40,-60) on screen.
		float newX = Position.x*zoomRate + NewPosition.x;
		float newY = Position.y*zoomRate + NewPosition.y;
		CCPoint screenPosition = new CCPoint(newX, newY);
		
		return screenPosition;
	}
	
	public void getRowColumn(CCPoint Position, int Row, int Column){
		Column = (int)(Position.x/Control.Grid_Width);
		Row = (int)(Position.y/Control.Grid_Height);
	}
	
	public void getRowColumnByRelativePos(CCPoint Position, int Row, int Column){
		Column = (int)((Position.x-_gameNode.getPositionX())/Control.Grid_Width);
		Row = (int)((Position.y-_gameNode.getPositionY())/Control.Grid_Height);
	}
	
	public void getGridPosition(CCPoint Position, int Row, int Column){
		Position = new CCPoint(Column*Control.Grid_Width, Row*Control.Grid_Height);
	}
	
	public void getGridCentre(CCPoint Position, int Row, int Column){
		Position = new CCPoint(Column*Control.Grid_Width+Control.Grid_Width/2.0f, Row*Control.Grid_Height+Control.Grid_Height/2.0f);
	}
	
	
	/**
	 * Air bugs go at z 8, above cannons at z 5, and ground bugs at z 4 beneath them; each bug's
	 * effect node is added separately at z 10 so effects draw over both.
	 */
	public void createBug(BugLayer layer, float x, float y){
		layer.rootNode.setPosition(x, y);

		if(layer.logic.isAirBug){
			_gameNode.addChild(layer.rootNode, 8);
		}
		else
			_gameNode.addChild(layer.rootNode, 4);
		
		_gameNode.addChild(layer.effectNode, 10);
	}
	
	/**
	 * Puts a marker sprite at a map point at z 10000, above every other map child;
	 * createTempSpriteUI does the same in screen coordinates on the HUD.
	 */
	public void createTempSprite(float x, float y){
		SpriteFS tempSprite = new SpriteFS("Item_Icon005");
		tempSprite.setPosition(x, y);
		_gameNode.addChild(tempSprite, 10000);
	}
	
	public void createTempSpriteUI(float x, float y){
		SpriteFS tempSprite = new SpriteFS("Item_Icon005");
		tempSprite.setPosition(x, y);
		_uiNode.addChild(tempSprite, 10000);
	}
	
	/**
	 * Cannon bodies sit at z 5, between ground and air bugs, and cannon effects at z 11, above bug
	 * effects.
	 */
	public void createCannon(CannonLayer layer, float x, float y){
		layer.setPosition(new CCPoint(x, y));

		_gameNode.addChild(layer.rootNode, 5);
		_gameNode.addChild(layer.effectNode, 11);
	}
	
	public void updateMoneyValue(int Value){
		lblMoney.setString(String.format("%d", Value));
	}
	
	/**
	 * Two-digit padding, e.g. wave 3 shows as 03; the total wave count uses the same format.
	 */
	public void updateWaveValue(int Value){
		lblWave.setString(String.format("%02d", Value));
	}
	
	public void updateTotalWaveValue(int Value){
		lblTotalWave.setString(String.format("%02d", Value));
	}
	
	public void updateScoreValue(int Value){
		lblScore.setString(String.format("%d", Value));
	}
	
	/**
	 * Clamps the rate to 0..1 before passing it to the bar, e.g. -0.2 shows an empty bar and 1.3 a
	 * full one.
	 */
	public void updateHPBar(float Rate){
		if(Rate<0)
			Rate=0;
		if(Rate>1)
			Rate=1;
		
		imgHPBar.setPercentage(Rate);
	}
	
	/**
	 * Runs when the bonus label's animation ends; it hides the label and asks MainGameLogic to add
	 * the bonus to the score.
	 */
	public void updateScoreWithBonus(){
		lblBonus.setVisible(false);
		
		MainGameLogic.sharedMainGameLogic().updateScoreWithBonus();
	}
	
	/**
	 * Resets both bonus sprites to their start spots because the previous run left them 30 pixels
	 * lower, then slides and fades them over one second. Only the label's sequence ends with the
	 * callback, so the bonus is counted once per call.
	 */
	public void updateBonusValue(int Value){
		lblBonus.setString(String.format("%d", Value));
		
		playSound(SoundMgr.SoundEffect.SE_Bonus, false);
		
		CommonFunc.SET_POSITION_BY_TOP_LEFT(lblBonus, 238, 66);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgBonus, 160, 66);
		
		lblBonus.setVisible(true);
		imgBonus.setVisible(true);
		
		Action lblAction = Sequence.actions(Spawn.actions(MoveBy.action(1.0f, 0, -30.0f), FadeOut.action(1.0f)), CallFunc.action(this, "updateScoreWithBonus"));
		lblBonus.runAction(lblAction);

		Action imgAction = Sequence.actions(Spawn.actions(MoveBy.action(1.0f, 0, -30.0f), FadeOut.action(1.0f)));
		imgBonus.runAction(imgAction);
	}
	
	public void updatelblSellMoneyValue(int Value){
		lblSellMoney.setString(String.format("%d", Value));
	}
	
	public void updatelblLevelupMoneyValue(int Value){
		lblLevelupMoney.setString(String.format("%d", Value));
	}
	
	/**
	 * Picks a frame from the shared icon animation: type t uses frame 2t plus Status, e.g. type 2
	 * with Status 1 shows frame 5. ITEM_E always shows its plain frame, and Status 0 hides its
	 * recharge overlay.
	 */
	public void updateCannonIcon(int Type, int Status){
		if(Type == Control.ITEM_E){
			imgCannon[Type].setDisplayFrame("AniCannonIcon", Type*2);
			if(Status == 0)
				imgGodPowerRecharge.setVisible(false);
		}
		else{
			imgCannon[Type].setDisplayFrame("AniCannonIcon", Type*2+Status);
		}
	}
	
	/**
	 * Slides the purchase bar back to y 34 over half a second; stopping earlier actions first
	 * keeps a half-finished slide from fighting the new one.
	 */
	public void showCannonMenu(){
		CCPoint NewPosition = new CCPoint(279, 34);

		if(isCannonMenuHiding){
			imgCannonBG.stopAllActions();
			imgCannonBG.runAction(MoveTo.action(0.5f, NewPosition));
			isCannonMenuHiding = false;
		}
	}
	
	/**
	 * Slides the bar down to y -34, below the screen, unless it is already hidden or hiding.
	 */
	public void hideCannonMenu(){
		CCPoint NewPosition = new CCPoint(279, -34);

		if(!isCannonMenuHiding){
			isCannonMenuHiding = true;
			imgCannonBG.stopAllActions();
			imgCannonBG.runAction(MoveTo.action(0.5f, NewPosition));
		}
	}
	
	/**
	 * Plays the hit sound, then shows a flash at a map point plus a second shaking sprite beside
	 * it. Both sprites run only when the first is not already visible; its sequence ends with
	 * Hide, which re-arms the effect.
	 */
	public void showGodPowerHitEffect(CCPoint Position){
		SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Hit);
		
		if(!imgFingerHitEffect01.isVisible()){
			imgFingerHitEffect01.setVisible(true);
			imgFingerHitEffect01.setPosition(Position);
			Action fingerAction = Sequence.actions(FadeIn.action(0.1f), FadeOut.action(0.5f), Hide.action());
			imgFingerHitEffect01.runAction(fingerAction);
			
			imgFingerHitEffect02.setVisible(true);
			
			boolean CanShowOnTop = true;
			boolean CanShowOnBottom = true;
			boolean CanShowOnLeft = true;
			boolean CanShowOnRight = true;
			
			// Sides too near the edge of the 480x320 view are blocked, e.g. a hit at y 180 cannot
			// show above. A point cannot be both above 170 and below 50, nor both left of 115 and
			// right of 360, so at least two sides stay open.
			if(imgFingerHitEffect01.getPositionY()>170)
				CanShowOnTop = false;
			
			if(imgFingerHitEffect01.getPositionY()<50)
				CanShowOnBottom = false;
			
			if(imgFingerHitEffect01.getPositionX()<115)
				CanShowOnLeft = false;
			
			if(imgFingerHitEffect01.getPositionX()>360)
				CanShowOnRight = false;
			
			// pick a random side that is not blocked by the screen edge
			int DisplayPosition = 0;
			// The loop runs once, but i-- repeats the random draw until an open side comes up.
			for(int i=0; i<1; i++){
				DisplayPosition = Control.sharedGameControl().getRandom(4);
				
				if(DisplayPosition == 0 && !CanShowOnTop){
					i--;
				}
				else if(DisplayPosition == 1 && !CanShowOnBottom){
					i--;
				}
				else if(DisplayPosition == 2 && !CanShowOnLeft){
					i--;
				}
				else if(DisplayPosition == 3 && !CanShowOnRight){
					i--;
				}
			}
			
			// Jitter along the chosen side, added to x for the top and bottom and to y for the
			// left and right.
			int RandValue = Control.sharedGameControl().getRandom(50);
			switch(DisplayPosition){
			case 0:
				imgFingerHitEffect02.setPosition(imgFingerHitEffect01.getPositionX()+RandValue, imgFingerHitEffect01.getPositionY()+55);
				break;
			case 1:
				imgFingerHitEffect02.setPosition(imgFingerHitEffect01.getPositionX()+RandValue, imgFingerHitEffect01.getPositionY()-55);
				break;
			case 2:
				imgFingerHitEffect02.setPosition(imgFingerHitEffect01.getPositionX()-80, imgFingerHitEffect01.getPositionY()+RandValue);
				break;
			case 3:
				imgFingerHitEffect02.setPosition(imgFingerHitEffect01.getPositionX()+80, imgFingerHitEffect01.getPositionY()+RandValue);
				break;
			default:
				imgFingerHitEffect02.setPosition(imgFingerHitEffect01.getPositionX()+RandValue, imgFingerHitEffect01.getPositionY()+55);
				break;
			}

			// Shake offsets are fixed when the sequence is built, and the final MoveTo returns the
			// sprite to its placed position.
			CCPoint random1 = new CCPoint(Control.sharedGameControl().getRandom(-10, 10), Control.sharedGameControl().getRandom(-10, 10));
			CCPoint random2 = new CCPoint(Control.sharedGameControl().getRandom(-10, 10), Control.sharedGameControl().getRandom(-10, 10));
			CCPoint random3 = new CCPoint(Control.sharedGameControl().getRandom(-10, 10), Control.sharedGameControl().getRandom(-10, 10));
			CCPoint random4 = new CCPoint(Control.sharedGameControl().getRandom(-10, 10), Control.sharedGameControl().getRandom(-10, 10));
			Action shakeAction = Sequence.actions(FadeIn.action(0.1f),
													MoveTo.action(0.01f, CCPoint.ccpAdd(imgFingerHitEffect02.getPosition(), random1)),
													MoveTo.action(0.01f, CCPoint.ccpAdd(imgFingerHitEffect02.getPosition(), random2)),
													MoveTo.action(0.01f, CCPoint.ccpAdd(imgFingerHitEffect02.getPosition(), random3)),
													MoveTo.action(0.01f, CCPoint.ccpAdd(imgFingerHitEffect02.getPosition(), random4)),
													MoveTo.action(0.01f, imgFingerHitEffect02.getPosition()),
													FadeOut.action(0.1f), Hide.action());
			
			imgFingerHitEffect02.runAction(shakeAction);
		}
	}
	
	/**
	 * A negative time hides the countdown; otherwise it shows one more than RemainTime, e.g. 0
	 * shows 1.
	 */
	public void showGodPowerActiveCountDown(int RemainTime){
		if(RemainTime < 0)
			lblFingerActiveAcountDown.setVisible(false);
		else{
			lblFingerActiveAcountDown.setVisible(true);
			lblFingerActiveAcountDown.setString(String.format("%d", RemainTime+1));
		}
	}
	
	/**
	 * The icon overlay shrinks from 5x to 1x in 0.2 s, shakes, hides, and the sequence then calls
	 * showGodPowerWhiteLayer.
	 */
	public void showGodPowerActiveEffect(){
		playSound(SoundMgr.SoundEffect.SE_Hit,true);
		
		imgGodPowerActive.setVisible(true);
		imgGodPowerActive.setScale(5);
		
		CCPoint random1 = new CCPoint(Control.sharedGameControl().getRandom(-10, 10), Control.sharedGameControl().getRandom(-10, 10));
		CCPoint random2 = new CCPoint(Control.sharedGameControl().getRandom(-10, 10), Control.sharedGameControl().getRandom(-10, 10));
		CCPoint random3 = new CCPoint(Control.sharedGameControl().getRandom(-10, 10), Control.sharedGameControl().getRandom(-10, 10));
		CCPoint random4 = new CCPoint(Control.sharedGameControl().getRandom(-10, 10), Control.sharedGameControl().getRandom(-10, 10));
		Action action = Sequence.actions(ScaleTo.action(0.2f, 1f),
							MoveTo.action(0.02f, CCPoint.ccpAdd(imgGodPowerActive.getPosition(),random1)),
							MoveTo.action(0.01f, CCPoint.ccpAdd(imgGodPowerActive.getPosition(),random2)),
							MoveTo.action(0.01f, CCPoint.ccpAdd(imgGodPowerActive.getPosition(),random3)),
							MoveTo.action(0.01f, CCPoint.ccpAdd(imgGodPowerActive.getPosition(),random4)),
							MoveTo.action(0.02f, imgGodPowerActive.getPosition()),
							Hide.action(), CallFunc.action(this, "showGodPowerWhiteLayer"));
		
		imgGodPowerActive.runAction(action);
	}
	
	/**
	 * The visibility check keeps repeated calls from stacking extra forever-looping pulses;
	 * hideGodPowerWhiteLayer stops the loop.
	 */
	public void showGodPowerWhiteLayer(){
		if(!imgGodPowerWhite.isVisible()){
			imgGodPowerWhite.setVisible(true);
			Action action = RepeatForever.action(Sequence.actions(FadeIn.action(0.5f), FadeOut.action(0.5f)));
			imgGodPowerWhite.runAction(action);
		}
	}
	
	public void hideGodPowerWhiteLayer(){
		imgGodPowerWhite.stopAllActions();
		imgGodPowerWhite.setVisible(false);
	}
	
	/**
	 * Crops the recharge overlay to a 36 by 54*Rate area from the UV origin, e.g. Rate 0.5 draws
	 * 36x27; a Rate of zero or below hides it.
	 */
	public void godPowerCharging(float Rate){
		if(Rate > 0){
			imgGodPowerRecharge.setVisible(true);
			imgGodPowerRecharge.SetDrawSize(36,54*Rate);
			imgGodPowerRecharge.SetDrawUV(new CCPoint(0,0), 36,54*Rate);
		}
			else
		imgGodPowerRecharge.setVisible(false);	
	}
	
	/**
	 * Any non-zero Status shows the dark overlay.
	 */
	public void updateDarkLayer(int Status){
		if(Status == 0)
			imgColorBG.setVisible(false);
		else
			imgColorBG.setVisible(true);
	}
	
	/**
	 * Hides every highlight square and all four ghost previews; selectedRow and selectedColumn
	 * keep their values.
	 */
	public void resetHighlightGrid(){
		for(int i=0; i<Control.Num_Row; i++)
		{
			for(int j=0; j<Control.Num_Column; j++)
			{
				imgGrid[i][j].setVisible(false);
			}
		}
		imgSelectCannon[0].setVisible(false);
		imgSelectCannon[1].setVisible(false);
		imgSelectCannon[2].setVisible(false);
		imgSelectCannon[3].setVisible(false);
	}
	
	/**
	 * Opens the sell/upgrade pop-up over a cannon unless the squash attack is active, and records
	 * the cannon's map position for updateSelectCannon.
	 */
	public void showSelectCannon(CannonLogic CurCannon)
	{
		if(CurCannon == null)
			return;
		if(MainGameLogic.sharedMainGameLogic().SquashIsActive)
			return;
		selectNode.setPosition(getScreenPositionOnBG(CurCannon.pos));
		selectNode.setVisible(true);
		btnSell.setEnable(true);
		selectCannonPosition = CurCannon.pos;
		
		//-----Current sell price
		int sellMoney = GameDataControl.SharedGameDataControl().getCannonSellMoney(CurCannon.Type.ordinal(), Control.CannonAbilityType.CANNON_COST.ordinal(), CurCannon.Level);
		updatelblSellMoneyValue(sellMoney);
		
		//-----Если уровень пушки достигнул Control.CANNON_MAX_LEVEL
		if(CurCannon.Level >= Control.CANNON_MAX_LEVEL){
			btnLevelup.setVisible(false);
			imgCannotLevelup.setVisible(false);
			btnLevelup.setEnable(false);
			lblLevelupMoney.setVisible(false);
		}
		else{
			int money = MainGameLogic.sharedMainGameLogic().money;
			int CurrentLevelCost = (int)GameDataControl.SharedGameDataControl().getCannonData(CurCannon.Type.ordinal(), Control.CannonAbilityType.CANNON_COST.ordinal(), CurCannon.Level);
			int NextLevelCost = (int)GameDataControl.SharedGameDataControl().getCannonData(CurCannon.Type.ordinal(), Control.CannonAbilityType.CANNON_COST.ordinal(), CurCannon.Level+1);
			// The upgrade price is the difference between level costs, e.g. 100 at the current
			// level and 250 at the next gives 150.
			int reqMoney = NextLevelCost - CurrentLevelCost;
			
			lblLevelupMoney.setVisible(true);
			
			updatelblLevelupMoneyValue(reqMoney);
			
			// An unaffordable upgrade swaps the button for the cannot-upgrade image, but the price
			// stays visible.
			if(money>= reqMoney){
				btnLevelup.setVisible(true);
				btnLevelup.setEnable(true);
				imgCannotLevelup.setVisible(false);
			}
			else{
				btnLevelup.setVisible(false);
				btnLevelup.setEnable(false);
				imgCannotLevelup.setVisible(true);
			}
		}
	}
	
	/**
	 * Closes the pop-up and disables both buttons so hidden buttons cannot be hit. It also clears
	 * the clicked cell and tells the cannon, if one is given, that it is no longer selected.
	 */
	public void hideSelectCannon(CannonLogic CurCannon){
		selectNode.setVisible(false);
		btnLevelup.setEnable(false);
		btnSell.setEnable(false);
		lblLevelupMoney.setVisible(false);
		
		clickGridRow = -1;
		clickGridColumn = -1;
		if(CurCannon != null)
			CurCannon.onSelect(false);
	}
	
	/**
	 * Re-syncs the checkbox with the logic using the constructor's rule.
	 */
	public void changeBtnPlayState(){
		if(MainGameLogic.sharedMainGameLogic()._isGameProcessing){
			btnPlay.setChecked(false);
		}
		else{
			btnPlay.setChecked(true);
		}
	}
	
	/**
	 * Shows the pause overlay, then pauses the logic; triggerBackButton reverses both when the
	 * overlay is open.
	 */
	public void pauseGame(){
		pauseLayer.showLayer();
		
		MainGameLogic.sharedMainGameLogic().pauseGame();
	}
	
	public void endStage(int Score){
		endStageLayer.showLayer(Score);
	}
	
	/**
	 * Back-key order: turn the tutorial page, else leave the stage from the end screen, else close
	 * the pause overlay and resume, else toggle play. The method returns false in every case.
	 */
	public boolean triggerBackButton(){
		if(howToPlayLayer!=null && howToPlayLayer.isVisible()){
			howToPlayLayer.nextPage();
		}
		else if(endStageLayer.isVisible()){
			Control.sharedGameControl().replaceScene(Control.SceneType.SelectStageSceneType);
		}
		else if(pauseLayer.isVisible()){
			pauseLayer.hideLayer();
			MainGameLogic.sharedMainGameLogic().resumeGame();
		}
		else{
			if(btnPlay.getChecked()){
				btnPlay.setChecked(false);
				MainGameLogic.sharedMainGameLogic().onPlayGame();
			}
			else{
				pauseGame();
			}
		}
		
		return false;
	}
	
	/**
	 * Runs every frame through schedule; the pop-up follows its cannon before the logic advances.
	 */
	public void update(float dt){
		updateSelectCannon();
		MainGameLogic.sharedMainGameLogic().updateGameLoop(dt);
	}
 
	/**
	 * Each pointer is offered to the GUI buttons first. The first unclaimed pointer becomes
	 * touch01 and either fires the squash attack on its cell, starts a purchase when it lands on a
	 * bar icon, or is later used to pan. A second pointer becomes touch02 and starts a pinch, but
	 * only while no purchase is running. The loop visits every pointer in the event, and the id
	 * check keeps one pointer from filling both slots.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// canClick stays false until onSceneActive, and a hidden layer ignores touches.
		if(!canClick || !visible_)
			return false;
		
		int pointerCount = event.getPointerCount();
		for(int point=0; point<pointerCount; point++){
			boolean isHandle = false;
			
			CCPoint convertedLoc = Director.sharedDirector().convertCoordinate(event.getX(point), event.getY(point));
			
			int id = event.getPointerId(point);
			if(!isHandle)
				isHandle = GUITouchesBegan(event.getPointerId(point), convertedLoc);

			if(!isHandle){
				if(touch01 == -1){
					touch01 = event.getPointerId(point);
					startZoomPosition01 = convertedLoc;
					
					// While squash is active, a tap on the map attacks its cell at once, and no
					// purchase or pan starts.
					if(MainGameLogic.sharedMainGameLogic()._isGameProcessing 
							&& MainGameLogic.sharedMainGameLogic().SquashIsActive){
						CCPoint Position = getBGPositionOnScreen(convertedLoc);
						
						CCPoint RowCol = MainGameLogic.sharedMainGameLogic().getColRowByPosition(Position);
						
						clickGridRow = (int)(RowCol.y);
						clickGridColumn = (int)(RowCol.x);
						
						MainGameLogic.sharedMainGameLogic().procSquashAttack(clickGridRow, clickGridColumn, Position);
						
						isHandle = true;
					}
					
					if(!isHandle){
						for(int i=0; i<Control.TOTAL_ITEM_TYPE; i++)
						{
							// Hit test against each icon's box around its absolute centre.
							CCPoint Position = imgCannon[i].absolutePosition();
							if(Position.x-imgCannon[i].getWidth()/2	<=convertedLoc.x 	&&
							   Position.x+imgCannon[i].getWidth()/2	>=convertedLoc.x	&&
							   Position.y-imgCannon[i].getHeight()/2	<=convertedLoc.y	&&
							   Position.y+imgCannon[i].getHeight()/2	>=convertedLoc.y)
							{
								// MainGameLogic returns -1 to refuse the purchase, otherwise the
								// type to place.
								selectedBuyCannon = MainGameLogic.sharedMainGameLogic().onSelectBuyCannon(i);
								if(selectedBuyCannon == -1){}
								else{
									// ITEM_E keeps the bar shown and has no ghost preview; other
									// types hide the bar and reset their preview to normal scale.
									if(selectedBuyCannon != Control.ITEM_E){
										hideCannonMenu();
										imgSelectCannon[selectedBuyCannon].setScale(1);
									}
									CCPoint BGPosition = getBGPositionOnScreen(convertedLoc);
									// The target cell is taken 80 map units above the touch, e.g.
									// a touch at map y 100 picks the cell at y 180; ccTouchesMoved
									// uses the same offset.
									BGPosition = CCPoint.ccpAdd(BGPosition, new CCPoint(0,80));
									CCPoint RowCol = MainGameLogic.sharedMainGameLogic().getColRowByPosition(BGPosition);
									int Row = (int)(RowCol.y);
									int Col = (int)(RowCol.x);
									
									// A cell off the grid leaves the previous highlight in place.
									if(Row<0 || Row>=Control.Num_Row || Col<0 || Col>=Control.Num_Column){}
									else{
										if(selectedRow != -1 && selectedColumn != -1)
											imgGrid[selectedRow][selectedColumn].setVisible(false);
										
										selectedRow = Row;
										selectedColumn = Col;
										
										imgGrid[Row][Col].setVisible(true);
										
										if(selectedBuyCannon != Control.ITEM_E){
											imgSelectCannon[selectedBuyCannon].setVisible(true);
											imgSelectCannon[selectedBuyCannon].setPosition(imgGrid[Row][Col].getPosition());
											imgSelectCannonBG[selectedBuyCannon].setVisible(true);
											imgSelectCannon[selectedBuyCannon].setScale(1.2f);
										}
									}
								}
								isHandle = true;
							}
						}
					}
				}
				else if(touch02 == -1 && selectedBuyCannon == -1 && id != touch01){
					touch02 = event.getPointerId(point);
					
					// The starting pinch distance is measured between the two pointers' first
					// positions.
					startZoomPosition02 = convertedLoc;
					
					if(!CCPoint.equalToPoint(startZoomPosition01, startZoomPosition02))
						zoomDistance = CCPoint.ccpDistance(startZoomPosition01, startZoomPosition02);
					else
						zoomDistance = 0;
					
					if(selectedBuyCannon != -1){
						selectedBuyCannon = -1;
						showCannonMenu();
						resetHighlightGrid();
					}
				}
			}
		}
		return false;
	}

	/**
	 * Two tracked pointers pinch-zoom. One pointer either drags the purchase preview over the grid
	 * or pans the map. Pointers this layer does not use are passed to the GUI.
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if(!canClick || !visible_)
			return false;
		
		int pointerCount = event.getPointerCount();
		for(int point=0; point<pointerCount; point++){
			boolean isHandle = false;
			
			CCPoint convertedLoc = Director.sharedDirector().convertCoordinate(event.getX(point), event.getY(point));
			
			if(!isHandle){
				// Any pointer other than touch01 updates the second position, so a third finger
				// would move it too.
				if(touch02 != -1){
					if(touch01 == event.getPointerId(point)){						
						startZoomPosition01 = convertedLoc;
					}
					else{
						startZoomPosition02 = convertedLoc;
					}
					float newDistance = 0;
					if(!CCPoint.equalToPoint(startZoomPosition01, startZoomPosition02))
						newDistance = CCPoint.ccpDistance(startZoomPosition01, startZoomPosition02);

					if(zoomDistance > newDistance)
					{
						// The signed distance change goes to MainGameLogic, e.g. fingers moving
						// from 100 to 120 apart pass +20. updateBGPosition must run before
						// setScale because it reads the old cached zoom.
						MainGameLogic.sharedMainGameLogic().calcZoomRate(newDistance-zoomDistance);
						
						updateBGPosition();
						
						_gameNode.setScale(zoomRate);
					}
					else if (zoomDistance < newDistance)
					{
						MainGameLogic.sharedMainGameLogic().calcZoomRate(newDistance-zoomDistance);
						
						updateBGPosition();
						
						_gameNode.setScale(zoomRate);
					}
					zoomDistance = newDistance;
					
					isHandle = true;
				}
				else if(touch01 != -1){
					if(selectedBuyCannon != -1){
					      CCPoint Position = getBGPositionOnScreen(convertedLoc);
					  //Position положение касания
					      Position = CCPoint.ccpAdd(Position, new CCPoint(0,80));
					      
					      CCPoint RowCol = MainGameLogic.sharedMainGameLogic().getColRowByPosition(Position);
					      int Row = (int)(RowCol.y);
					      int Col = (int)(RowCol.x);
					      if(Row<0|| Row>=Control.Num_Row || Col<0 || Col>=Control.Num_Column){
			//Когда пальцы не находятся возле рабочей сцены
					      }
					      else{
					          if(selectedRow != -1 && selectedColumn != -1)
					              imgGrid[selectedRow][selectedColumn].setVisible(false);
					          
					          selectedRow = Row;
					          selectedColumn = Col;
					          
					          imgGrid[Row][Col].setVisible(true);
					          
					          if(selectedBuyCannon != Control.ITEM_E){
					        	  imgSelectCannon[selectedBuyCannon].setVisible(true);
					        	  imgSelectCannon[selectedBuyCannon].setPosition(imgGrid[Row][Col].getPositionX(), imgGrid[Row][Col].getPositionY());
					        	  imgSelectCannonBG[selectedBuyCannon].setVisible(true);
					        	  imgSelectCannon[selectedBuyCannon].setScale(1.2f);
					        	  
					        	  int SelectedGridType = MainGameLogic.sharedMainGameLogic().getMapGrid(selectedRow, selectedColumn);
					        	  // A cell with grid value 0 where placing is allowed tints the
					        	  // range disc dark blue; any other cell tints it pink.
					        	  if(SelectedGridType==0 && MainGameLogic.sharedMainGameLogic().getMapGridCanPlaceCannon(selectedRow, selectedColumn)){
					        		  	imgSelectCannonBG[selectedBuyCannon].setColor(new CCColor3B(0, 0, 48));
					        	  }
					        	  else{
					        		  	imgSelectCannonBG[selectedBuyCannon].setColor(new CCColor3B(255, 0, 144));
					        	  }
					          }
					      }
					}
						else{
							// The map moves with the finger, e.g. x going from 200 to 180 gives a
							// diff of 20 and shifts the map 20 left; updateBGPosition then only
							// clamps, since the zoom is unchanged.
							CCPoint diff = new CCPoint(startZoomPosition01.x - convertedLoc.x, 
									startZoomPosition01.y - convertedLoc.y);

							_gameNode.setPosition(_gameNode.getPositionX() - diff.x, _gameNode.getPositionY() - diff.y);
							startZoomPosition01 = convertedLoc;

							updateBGPosition();
						}
					isHandle = true;
				}
			}
			
			if(!isHandle){
				GUITouchesMoved(event.getPointerId(point), convertedLoc);
			}
		}
		return false;
	}

	/**
	 * Lifting touch02 ends the pinch. Lifting touch01 while touch02 is still down promotes touch02
	 * to the first slot, so a drag can continue. Lifting the only tracked pointer confirms a
	 * running purchase at the last highlighted cell, or selects the tapped grid cell when no
	 * purchase is running.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if(!canClick || !visible_)
			return false;
		
		int pointerCount = event.getPointerCount();
		for(int point=0; point<pointerCount; point++){
			boolean isHandle = false;
			
			CCPoint convertedLoc = Director.sharedDirector().convertCoordinate(event.getX(point), event.getY(point));
			if(!isHandle && touch02 == event.getPointerId(point)){
				touch02 = -1;
				isHandle = true;
			}
			if(!isHandle && touch01 == event.getPointerId(point)){
				if(touch02 != -1){
					touch01 = touch02;
					startZoomPosition01 = startZoomPosition02;
					touch02 = -1;
				}
				else{
					touch01 = -1;
					if(selectedBuyCannon != -1){
						// selectedRow and selectedColumn hold the last highlighted cell, or -1 if
						// the drag never reached the grid, and they are not cleared afterwards.
						MainGameLogic.sharedMainGameLogic().onConfirmBuyCannon(selectedBuyCannon, selectedRow, selectedColumn);
						if(selectedBuyCannon != Control.ITEM_E)
							imgSelectCannon[selectedBuyCannon].setScale(1);
						selectedBuyCannon = -1;
						showCannonMenu();
						resetHighlightGrid();
					}
					else{
						CCPoint Position = getBGPositionOnScreen(convertedLoc);
						CCPoint clickGridRowCol = MainGameLogic.sharedMainGameLogic().getColRowByPosition(Position);
						clickGridRow = (int)(clickGridRowCol.y);
						clickGridColumn = (int)(clickGridRowCol.x);
						// Taps outside the grid select nothing.
						if(clickGridColumn >=0 && clickGridColumn < Control.Num_Column
								&& clickGridRow >= 0 && clickGridRow < Control.Num_Row){
							MainGameLogic.sharedMainGameLogic().onSelectGrid(clickGridRow, clickGridColumn);
						}
					}
				}
				isHandle = true;
			}
			
			if(!isHandle)
				GUITouchesEnded(event.getPointerId(point), convertedLoc);
		}
		
		return false;
	}

	@Override
	public void onAccelerationChanged(float x, float y, float z) {

	}

	@Override
	public void onShake(float force) {

	}
	
	/**
	 * Pointer ids of the first and second tracked fingers; -1 means the slot is free.
	 */
	int touch01, touch02;
	
	/**
	 * Map-space position of the cannon under the pop-up, converted to the screen each frame.
	 */
	CCPoint selectCannonPosition;
		
	/**
	 * Cell of the last tap; hideSelectCannon resets it to -1.
	 */
	int clickGridRow;
	int clickGridColumn;
	
	/**
	 * False only when the first-stage tutorial is opened in the constructor, so onSceneActive then
	 * skips startGame.
	 */
	boolean isStartGame;
	
	boolean CanDrag;
	/**
	 * Item type being bought, or -1; set from onSelectBuyCannon and cleared when the finger lifts.
	 */
	int selectedBuyCannon;
	int selectedRow;
	int selectedColumn;
	
	/**
	 * Cached copy of MainGameLogic.zoomRate, refreshed by the coordinate conversion methods and by
	 * updateBGPosition.
	 */
	float zoomRate;
	
	HowToPlayLayer howToPlayLayer;
	PauseLayer pauseLayer;
	EndStageLayer endStageLayer;
	
	SpriteFS imgGodPowerWhite;
	SpriteFS imgGodPowerRecharge;
	SpriteFS imgGodPowerActive;
	LabelAtlasFS lblFingerActiveAcountDown;

	/**
	 * Sell and upgrade act as soon as the button is pressed, after the click sound.
	 */
	@Override
	public void touchBegan(GUIBase base) {
		SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Click);
		
		if(base==btnSell){
			MainGameLogic.sharedMainGameLogic().sellCannon();
		}
		else if(base == btnLevelup){
			MainGameLogic.sharedMainGameLogic().upgradeCannon();
		}
	}

	@Override
	public void touchMoveIn(GUIBase base) {
		
	}

	@Override
	public void touchMoveOut(GUIBase base) {
		
	}

	/**
	 * A checked box means stopped, matching the constructor's rule, so a checked box calls
	 * onStopGame and an unchecked one calls onPlayGame; Quit opens the pause overlay.
	 */
	@Override
	public void touchEnded(GUIBase base) {
		if(base==btnPlay){
			if(btnPlay.getChecked()){
				MainGameLogic.sharedMainGameLogic().onStopGame();
			}
			else{
				MainGameLogic.sharedMainGameLogic().onPlayGame();
			}
		}
		else if(base == btnQuit){
			pauseGame();
		}
	}

	@Override
	public void touchEffectEnded(GUIBase base) {
		
	}
	
	

}
