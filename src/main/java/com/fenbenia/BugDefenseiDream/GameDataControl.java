/*
 * Loads every game balance table from CSV files once, when the lazily created singleton is built,
 * and answers lookups from memory afterwards. Bug, boss, cannon and map-detail values go into
 * fixed-size float arrays whose sizes come from Control constants. Waves and map items go into
 * nested lists indexed map, then stage, then wave. The getters for maps, stages, waves and cannon
 * levels take 1-based numbers and subtract one. Bug lookups instead subtract Control.NORMAL_BUG
 * from a game-wide bug type id.
 */
package com.fenbenia.BugDefenseiDream;

import com.fenbenia.framework.CSVReader;
import com.fenbenia.framework.CSVReaderMgr;

import java.util.ArrayList;

public class GameDataControl {	
	private static GameDataControl sharedControl;
	/**
	 * Rows are ordered as in the CSV, and each column is a BugAbilityType ordinal; integer columns
	 * are stored as floats too.
	 */
	float[][] BugData;
	float[][] BossData;
	float[][][] CannonData;
	float[][][] MapDetailData;
	
	public class WaveInfo {
		public int wave;
		public int type;
		public float timeDiff;
	}
	
	public class MapItemInfo {
		public int ItemType;
		public int Location_Row;
		public int Location_Column;
		public int Size_Row;
		public int Size_Column;
	}
	
	ArrayList<ArrayList<ArrayList<ArrayList<WaveInfo>>>> WaveData;
	ArrayList<ArrayList<ArrayList<MapItemInfo>>> MapItemData;
	
	/**
	 * Creates the instance on first call and then always returns the same one; creating it runs
	 * every CSV load.
	 */
	public static GameDataControl SharedGameDataControl() {    	
    	if (sharedControl == null) {
    		sharedControl = new GameDataControl();
        }    	
        
        return sharedControl;
    }
    
    public GameDataControl() {
    	// Array sizes are fixed, so a CSV with more rows than the matching constant raises
    	// ArrayIndexOutOfBoundsException while loading.
    	BossData = new float[Control.TOTAL_BOSS_TYPE][Control.BugAbilityType.TOTAL_BUG_ABILITY_TYPE.ordinal()];
    	BugData = new float[Control.TOTAL_BUG_TYPE][Control.BugAbilityType.TOTAL_BUG_ABILITY_TYPE.ordinal()];
    	CannonData = new float[Control.TOTAL_CANNON_TYPE][Control.CANNON_MAX_LEVEL][Control.CannonAbilityType.TOTAL_CANNON_ABILITY_TYPE.ordinal()];
    	MapDetailData = new float[Control.NUM_MAP][Control.NUM_STAGE][Control.MapCanUseCannon.TOTAL_CAN_USE_CANNON.ordinal()];
    	
    	WaveData = new ArrayList<ArrayList<ArrayList<ArrayList<WaveInfo>>>>();
    	MapItemData = new ArrayList<ArrayList<ArrayList<MapItemInfo>>>();
    	
    	// The arrays and lists above must exist before loading. Calling initData again overwrites
    	// the arrays but appends a second set of wave and item lists, which the getters never
    	// reach because they index from the start.
    	initData();
    }
    
    public void initData() {	
		initBugData();
    	initBossData();
    	initCannonData();
    	initWaveData();
    	initMapDetailData();
    	initMapItemData();
	}
    
    public void initBugData() {
    	CSVReader reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.BugData_csv);

    	int row = reader.getRows();
    	for (int i = 0; i < row; i++) {
    		// Row i of the file becomes row i of the table; the type read from column 0 is stored
    		// but not used for placement, so the file rows must be in type order.
    		BugData[i][Control.BugAbilityType.BUG_TYPE.ordinal()] = reader.getInteger(i, 0);	// Bug type
    		BugData[i][Control.BugAbilityType.BUG_MOVEMENT_TYPE.ordinal()] = reader.getInteger(i, 1);
    		BugData[i][Control.BugAbilityType.BUG_HP.ordinal()] = reader.getInteger(i, 2);
    		BugData[i][Control.BugAbilityType.BUG_SPEED.ordinal()] = reader.getFloat(i, 3);
    		BugData[i][Control.BugAbilityType.MONEY_EARN.ordinal()] = reader.getInteger(i, 4);
    		BugData[i][Control.BugAbilityType.SCORE_EARN.ordinal()] = reader.getInteger(i, 5);  		
    	}	
    }
    
    public float getBugData(int BugType, int BugAbilityType){
		// Example: a bug id of NORMAL_BUG + 2 reads row 2; the wave loader maps file codes from
		// 100 upward into this same id range.
		float returnValue = BugData[BugType-Control.NORMAL_BUG][BugAbilityType];
	
		return returnValue;  	
    }
    
    public void initBossData(){
    	CSVReader reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.BossData_csv);
    	int row = reader.getRows();
    	for (int i = 0; i < row; i++) {
    		BossData[i][Control.BugAbilityType.BUG_TYPE.ordinal()] = reader.getInteger(i, 0);	// Bug type
    		BossData[i][Control.BugAbilityType.BUG_MOVEMENT_TYPE.ordinal()] = reader.getInteger(i, 1);
    		BossData[i][Control.BugAbilityType.BUG_HP.ordinal()] = reader.getInteger(i, 2);
    		BossData[i][Control.BugAbilityType.BUG_SPEED.ordinal()] = reader.getFloat(i, 3);
    		BossData[i][Control.BugAbilityType.MONEY_EARN.ordinal()] = reader.getInteger(i, 4);
    		BossData[i][Control.BugAbilityType.SCORE_EARN.ordinal()] = reader.getInteger(i, 5);  		
    	}	    	
    }
    
    public float getBossData(int BossType, int BugAbilityType){
    	// Unlike getBugData, the boss type is used directly as the row index, with no offset.
    	float returnValue = BossData[BossType][BugAbilityType];
		
		return returnValue;  	
    }
    
    public void initCannonData(){
    	CSVReader reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.CannonData_csv);

    	int row = reader.getRows();
    	for (int i = 0; i < row; i++) {
    		// Each row names its own cannon type and level, so file order does not matter; a
    		// repeated type and level pair keeps the later row.
    		int cannonType = reader.getInteger(i, 0);
    		int cannonLv = reader.getInteger(i, 1);
    		// Levels are 1-based in the file and stored 0-based; a level of 0 in the file would
    		// index -1 and throw.
    		cannonLv--;
    		CannonData[cannonType][cannonLv][Control.CannonAbilityType.CANNON_ATTACK_BUG_MOVEMENT_TYPE.ordinal()] = reader.getInteger(i, 2);
    		// Half a grid cell is added to the file range. Example: with a grid width of 40, a
    		// file range of 60 is stored as 80.
    		CannonData[cannonType][cannonLv][Control.CannonAbilityType.CANNON_ATTACK_RANGE.ordinal()] = reader.getFloat(i, 3) + (Control.Grid_Width / 2.0f);
    		CannonData[cannonType][cannonLv][Control.CannonAbilityType.CANNON_ATTACK_RATE.ordinal()] = reader.getFloat(i, 4);
    		CannonData[cannonType][cannonLv][Control.CannonAbilityType.CANNON_ATTACK_AREA.ordinal()] = reader.getFloat(i, 5);
    		CannonData[cannonType][cannonLv][Control.CannonAbilityType.CANNON_ATTACK_SLOW.ordinal()] = reader.getFloat(i, 6);	// attackSlow
    		CannonData[cannonType][cannonLv][Control.CannonAbilityType.CANNON_ATTACK_DAMAGE.ordinal()] = reader.getFloat(i, 7);
    		CannonData[cannonType][cannonLv][Control.CannonAbilityType.CANNON_LASER_ATTACK.ordinal()] = reader.getFloat(i, 8);
    		CannonData[cannonType][cannonLv][Control.CannonAbilityType.CANNON_COST.ordinal()] = reader.getInteger(i, 9);
    	}	    
    }
    
    public float getCannonData(int cannonType, int CannonAbilityType, int cannonLv){
    	float returnValue = CannonData[cannonType][cannonLv-1][CannonAbilityType];
    	
    	return returnValue;
    }
    
    public int getCannonSellMoney(int cannonType, int CannonAbilityType, int cannonLv){
    	// Halves whichever ability the caller selects and truncates toward zero. Example: a stored
    	// cost of 25 gives 12.
    	int SellMoney = (int) (CannonData[cannonType][cannonLv-1][CannonAbilityType] / 2);
    	
    	return SellMoney;
    }
    
    public void initWaveData(){  	
    	// Declared outside the loops so it carries over between rows while they share a wave
    	// number.
    	ArrayList<WaveInfo> oneWaveInfoList = null;
    	
    	for (int j = 0; j < Control.NUM_MAP; j++) {
    		ArrayList<ArrayList<ArrayList<WaveInfo>>> mapList = new ArrayList<ArrayList<ArrayList<WaveInfo>>>();
    		WaveData.add(mapList);
    		
	    	for (int i = 0; i < Control.NUM_STAGE; i++) {
	    		CSVReader reader = null;
	    		// Only map and stage indices 0 to 2 choose a file; any other combination leaves
	    		// reader null, and getRows below would then throw.
	    		if (j == 0) {
			    	if (i == 0)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1_1_WaveData_csv);
			    	else if (i == 1)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1_2_WaveData_csv);
			    	else if (i == 2)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1_3_WaveData_csv);	    		
	    		}
	    		else if (j == 1) {
	    			if (i == 0)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map2_1_WaveData_csv);
			    	else if (i == 1)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map2_2_WaveData_csv);
			    	else if (i == 2)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map2_3_WaveData_csv);	    			
	    		}
	    		else if (j == 2) {
	    			if (i == 0)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map3_1_WaveData_csv);
			    	else if (i == 1)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map3_2_WaveData_csv);
			    	else if (i == 2)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map3_3_WaveData_csv);	   	    			
	    		}
	    		
	    		int row = reader.getRows();
	    		// -1 makes the first row always open a new wave group.
	    		int curWave = -1;
	    		
	    		ArrayList<ArrayList<WaveInfo>> waveList = new ArrayList<ArrayList<WaveInfo>>();
	    		mapList.add(waveList);
	    		
	    		for (int k = 0; k < row; k++) {
	    			WaveInfo waveInfo = new WaveInfo();
	    			waveInfo.wave = reader.getInteger(k, 0);
	    			waveInfo.type = reader.getInteger(k, 1);
	    			
	    			// Codes of 100 and above become game-wide bug ids: 103 becomes NORMAL_BUG + 3.
	    			// Codes below 100 are kept unchanged.
	    			if (waveInfo.type >= 100)
	    				waveInfo.type = waveInfo.type - 100 + Control.NORMAL_BUG;
	    			waveInfo.timeDiff = reader.getFloat(k, 2);
	    			
	    			// Groups form only when the wave number changes between consecutive rows, and
	    			// the n-th group is wave n whatever its number in the file. Example: waves
	    			// 1,1,2,1 yield three groups.
	    			if (curWave != waveInfo.wave) {
	    		    	oneWaveInfoList = new ArrayList<WaveInfo>();
	    		    	waveList.add(oneWaveInfoList);    		    			    		
	    			}
	    			
	    			oneWaveInfoList.add(waveInfo);
	    			
	    			curWave = waveInfo.wave;	    			
	    		}
	    	}
    	}
    }
    
    public ArrayList<WaveInfo> getWaveData(int Map, int Stage, int Wave) {
    	// All three numbers are 1-based; the returned list is the stored one, so changes by the
    	// caller alter the loaded data.
    	ArrayList<WaveInfo> returnValue = WaveData.get(Map - 1).get(Stage - 1).get(Wave - 1);
    	
    	return returnValue;
    }
    
    public int getStageWaveCount(int Map, int Stage) {
    	// Counts the wave groups built by initWaveData, which is the number of wave-number changes
    	// in the stage's file plus one for its first row.
    	int ReturnValue = WaveData.get(Map - 1).get(Stage - 1).size();
    	
    	return ReturnValue;
    }
    
    public class MapDetailInfo {
		public int stage;
		public int slippers;
		public int honeygun;
		public int insecticide;
		public int lasergun;
		public int squash;
	}
    
    public void initMapDetailData() {
    	for (int j = 0; j < Control.NUM_MAP; j++) {
	    	CSVReader reader = null;
	    	if (j == 0)
	    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1Details_csv);
	    	else if (j == 1)
	    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map2Details_csv);
	    	else if (j == 2)
	    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map3Details_csv);
	    	
	    	// Row i of each map's details file is stage i; columns 0 and 1 are not read, and
	    	// columns 2 to 6 give one value per cannon kind.
	    	for (int i = 0; i < Control.NUM_STAGE; i++) {
	    		MapDetailData[j][i][Control.MapCanUseCannon.CAN_USE_SLIPPERS.ordinal()] = reader.getInteger(i, 2);
	    		MapDetailData[j][i][Control.MapCanUseCannon.CAN_USE_HONEYGUN.ordinal()] = reader.getInteger(i, 3);
	    		MapDetailData[j][i][Control.MapCanUseCannon.CAN_USE_INSECTICIDE.ordinal()] = reader.getInteger(i, 4);
	    		MapDetailData[j][i][Control.MapCanUseCannon.CAN_USE_LASERGUN.ordinal()] = reader.getInteger(i, 5);	    		
	    		MapDetailData[j][i][Control.MapCanUseCannon.CAN_USE_SQUASH.ordinal()] = reader.getInteger(i, 6);
	    	}
    	}
    }
    
    public float getMapDetailData(int Map, int Stage, int index){
    	// Map and Stage are 1-based; index is a MapCanUseCannon ordinal.
    	float returnValue = MapDetailData[Map-1][Stage-1][index];
    	 
    	return returnValue;
    }
    
    public void initMapItemData() {
    	for (int j = 0; j < Control.NUM_MAP; j++) {
    		ArrayList<ArrayList<MapItemInfo>> mapList = new ArrayList<ArrayList<MapItemInfo>>();
    		MapItemData.add(mapList);
    		
	    	for (int i = 0; i < Control.NUM_STAGE; i++) {
	    		CSVReader reader = null;
	    		if (j == 0) {
			    	if (i == 0)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1_1_PathItems_csv);
			    	else if (i == 1)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1_2_PathItems_csv);
			    	else if (i == 2)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1_3_PathItems_csv);	    		
	    		}
	    		else if (j == 1) {
	    			if (i == 0)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map2_1_PathItems_csv);
			    	else if (i == 1)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map2_2_PathItems_csv);
			    	else if (i == 2)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map2_3_PathItems_csv);	    			
	    		}
	    		else if (j == 2) {
	    			if (i == 0)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map3_1_PathItems_csv);
			    	else if (i == 1)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map3_2_PathItems_csv);
			    	else if (i == 2)
			    		reader = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map3_3_PathItems_csv);	   	    			
	    		}

	    		int row = reader.getRows();
	    		
	    		ArrayList<MapItemInfo> MapItemList = new ArrayList<MapItemInfo>();
	    		mapList.add(MapItemList);
	    			    		
	    		for (int k = 0; k < row; k++) {
	    			// Rows whose item type is 0 or negative are skipped, so list positions do not
	    			// match file rows.
	    			if (reader.getInteger(k, 2) > 0) {
	    				MapItemInfo mapItemInfo = new MapItemInfo();
	    				mapItemInfo.ItemType = reader.getInteger(k, 2);
	    				mapItemInfo.Location_Row = reader.getInteger(k, 3);
	    				mapItemInfo.Location_Column = reader.getInteger(k, 4);
	    				// Item size depends on the map: on map 1 every item is 1x1; on map 2 type
	    				// 1 is 3x3; on map 3 type 1 is 3x3 and type 2 is 3 rows by 6 columns; all
	    				// other items are 1x1.
	    				if (j == 0) {
	    					mapItemInfo.Size_Row = 1;
	    					mapItemInfo.Size_Column = 1;
	    				}
	    				else if (j == 1) {
	    					if (mapItemInfo.ItemType == 1) {
	    						mapItemInfo.Size_Row = 3;
	    						mapItemInfo.Size_Column = 3;
	    					}
	    					else {
	    						mapItemInfo.Size_Row = 1;
		    					mapItemInfo.Size_Column = 1;
	    					}
	    				}
	    				else if (j == 2) {
	    					if (mapItemInfo.ItemType == 1) {
	    						mapItemInfo.Size_Row = 3;
	    						mapItemInfo.Size_Column = 3;
	    					}
	    					else if (mapItemInfo.ItemType == 2) {
	    						mapItemInfo.Size_Row = 3;
	    						mapItemInfo.Size_Column = 6;
	    					}
	    					else {
	    						mapItemInfo.Size_Row = 1;
		    					mapItemInfo.Size_Column = 1;
	    					}    					
	    				}
	    				
	    				MapItemList.add(mapItemInfo);
	    			}	    			
	    		}
	    	}
    	}
    }
    
    public ArrayList<MapItemInfo> getMapItemData(int Map, int Stage) {
    	// Map and Stage are 1-based; a stage with no items gives an empty list, not null.
    	ArrayList<MapItemInfo> returnValue = MapItemData.get(Map-1).get(Stage-1);	    	
    	
    	return returnValue;
    }
}
