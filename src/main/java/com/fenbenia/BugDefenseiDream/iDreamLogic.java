/*
 * Connects the game to the DGC game-center service through one lazily created instance that also
 * serves as its delegate. initializeDream registers this object with the product key and secret so
 * that DGC calls back into the overridden handlers. The other public methods pass dashboard,
 * leaderboard, score and achievement requests straight to static DGC calls. When a challenge
 * starts, onChallengeStart turns its identifier into a map and stage, starts a new game on the
 * main game scene and sets challengemode. sendChallengeResult later reports the score only while
 * that mode is set, then clears it and sets backMainMunu for other game code to read.
 */
package com.fenbenia.BugDefenseiDream;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;

import com.idreamsky.gamecenter.Contender;
import com.idreamsky.gamecenter.DGC;
import com.idreamsky.gamecenter.DGCDelegate;
import com.idreamsky.gamecenter.DGCSettings;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class iDreamLogic extends DGCDelegate {
	
	private static iDreamLogic _sharediDreamLogic = null;
	
	private String kDGCProductKey 	   =  "YOUR_DGC_PRODUCT_KEY";
	private String kDGCProductSecret   =  "YOUR_DGC_PRODUCT_SECRET";
	
	private String kDGCDisplayName	   =  "Bug Defense";
	private String kDGCShortDisplayName = "BugDefense";
	
	/**
	 * True from a recognised challenge start until its result is sent.
	 */
	boolean challengemode = false;
	
	public boolean backMainMunu = false;
	
	/**
	 * Creates the instance on the first call under a class lock, so every caller shares one
	 * delegate.
	 */
	public static iDreamLogic sharediDreamLogic(){ 
	  synchronized(iDreamLogic.class) 
	    { 
	         if (_sharediDreamLogic == null){ 
	        	 _sharediDreamLogic = new iDreamLogic(); 
	         } 
	         return _sharediDreamLogic; 
	    } 
	} 
	
	public void initializeDream(Activity theActivity){
		// Passing this as the delegate is what routes DGC's challenge and dashboard callbacks to
		// the overrides below.
		DGC.initialize(theActivity, new DGCSettings(this.kDGCProductKey, this.kDGCProductSecret), this);
	}
	
	public void launchDashboard(){
		DGC.showDashboard();
	}
	
	public void launchDashboardWithLeaderboard(String leaderboardkey){
		DGC.showLeaderboard(leaderboardkey);
	}
	
	public void launchDashboardWithLeaderboardList(){
		DGC.showLeaderboards();
	}
	
	/**
	 * The score and key are forwarded unchanged.
	 */
	public void sumbitHighScore(int highScore,String leaderboardKey){		
		DGC.reportScore(highScore, leaderboardKey);
	}
	
	void unlockAchievement(String achievementKey)
	{
		// Always reports a progress of 1.0f, so one call completes the achievement in a single
		// step.
		DGC.updateAchievement(1.0f, achievementKey);
	}
	
	@Override
    public HashMap<String, String> onChallengeCreate(String challengeModeIdentifier) {
        super.onChallengeCreate(challengeModeIdentifier);
        // Give over different parameters of different challenges
        Random ran = new Random();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Expression is a random number from 0 to 99 followed directly by the current time in
        // 12-hour form with no separator, so 42 gives "42" and then the timestamp.
        paramsMap.put("Expression",
                "" + new Random().nextInt(100)
                        + DateFormat
                                .format("yyyy-MM-dd hh:mm:ss",
                                        new Date()));
        // value1 and value2 are each drawn independently from 0 to 9999 and stored as decimal
        // strings.
        paramsMap.put("value1", String.valueOf(ran
                .nextInt(10000)));
        paramsMap.put("value2", String.valueOf(ran
                .nextInt(10000)));
        return paramsMap;
    }	

    @Override
    public void onDashboardAppear() {
        super.onDashboardAppear();
    }

    @Override
    public void onChallengeStart(String challengeModeIdentifier,
            Contender me, HashMap<String, String> paramsMap) {
        super.onChallengeStart(challengeModeIdentifier, me,
                paramsMap);
        
        // compareTo returning 0 means an exact match, so "challengeX-Y" sets curMap to X and
        // curStage to Y. Identifiers that match none of the nine leave challengemode and the game
        // unchanged, and a null identifier throws before any branch runs.
        if( challengeModeIdentifier.compareTo("com.bugdefense.challenge1-1") == 0 )
        {
        	challengemode = true;
        	
        	MainGameLogic.sharedMainGameLogic().curMap = 1;
        	MainGameLogic.sharedMainGameLogic().curStage = 1;
        	MainGameLogic.sharedMainGameLogic().newGame();
        	Control.sharedGameControl().replaceScene(Control.SceneType.MainGameSceneType);
        }
      
        else if( challengeModeIdentifier.compareTo("com.bugdefense.challenge1-2") == 0 )
        {
        	challengemode = true;
        	
        	MainGameLogic.sharedMainGameLogic().curMap = 1;
        	MainGameLogic.sharedMainGameLogic().curStage = 2;
        	MainGameLogic.sharedMainGameLogic().newGame();
        	Control.sharedGameControl().replaceScene(Control.SceneType.MainGameSceneType);
        	

        }
        else if( challengeModeIdentifier.compareTo("com.bugdefense.challenge1-3") == 0 )
        {
        	challengemode = true;
        	
        	MainGameLogic.sharedMainGameLogic().curMap = 1;
        	MainGameLogic.sharedMainGameLogic().curStage = 3;
        	MainGameLogic.sharedMainGameLogic().newGame();
        	Control.sharedGameControl().replaceScene(Control.SceneType.MainGameSceneType);

        }
        else if( challengeModeIdentifier.compareTo("com.bugdefense.challenge2-1") == 0 )
        {
        	challengemode = true;
        	
        	MainGameLogic.sharedMainGameLogic().curMap = 2;
        	MainGameLogic.sharedMainGameLogic().curStage = 1;
        	MainGameLogic.sharedMainGameLogic().newGame();
        	Control.sharedGameControl().replaceScene(Control.SceneType.MainGameSceneType);

        }
        else if( challengeModeIdentifier.compareTo("com.bugdefense.challenge2-2") == 0 )
        {
        	challengemode = true;
        	
        	MainGameLogic.sharedMainGameLogic().curMap = 2;
        	MainGameLogic.sharedMainGameLogic().curStage = 2;
        	MainGameLogic.sharedMainGameLogic().newGame();
        	Control.sharedGameControl().replaceScene(Control.SceneType.MainGameSceneType);

        }
        else if( challengeModeIdentifier.compareTo("com.bugdefense.challenge2-3") == 0 )
        {
        	challengemode = true;
        	
        	MainGameLogic.sharedMainGameLogic().curMap = 2;
        	MainGameLogic.sharedMainGameLogic().curStage = 3;
        	MainGameLogic.sharedMainGameLogic().newGame();
        	Control.sharedGameControl().replaceScene(Control.SceneType.MainGameSceneType);

        }
        else if( challengeModeIdentifier.compareTo("com.bugdefense.challenge3-1") == 0 )
        {
        	challengemode = true;
        	
        	MainGameLogic.sharedMainGameLogic().curMap = 3;
        	MainGameLogic.sharedMainGameLogic().curStage = 1;
        	MainGameLogic.sharedMainGameLogic().newGame();
        	Control.sharedGameControl().replaceScene(Control.SceneType.MainGameSceneType);

        }
        else if( challengeModeIdentifier.compareTo("com.bugdefense.challenge3-2") == 0 )
        {
        	challengemode = true;
        	
        	MainGameLogic.sharedMainGameLogic().curMap = 3;
        	MainGameLogic.sharedMainGameLogic().curStage = 2;
        	MainGameLogic.sharedMainGameLogic().newGame();
        	Control.sharedGameControl().replaceScene(Control.SceneType.MainGameSceneType);

        }
        else if( challengeModeIdentifier.compareTo("com.bugdefense.challenge3-3") == 0 )
        {
        	challengemode = true;
        	
        	MainGameLogic.sharedMainGameLogic().curMap = 3;
        	MainGameLogic.sharedMainGameLogic().curStage = 3;
        	MainGameLogic.sharedMainGameLogic().newGame();
        	Control.sharedGameControl().replaceScene(Control.SceneType.MainGameSceneType);

        }
        
    }
	
	 private void startActivity(Intent intent) {
		 
	}
	// send the result
	public void sendChallengeResult(int nScore){
		// Outside challenge mode the score is dropped. Clearing the flag after finishChallenge
		// keeps a second call from reporting the same challenge twice.
		if( challengemode == true )
		{
			DGC.finishChallenge(nScore);
			challengemode = false;
			backMainMunu = true;
		}
	}
	public void showTournaments(){
		
	}
	public void sendTournamentResult(int nScore){
		
	}
	
	
}
