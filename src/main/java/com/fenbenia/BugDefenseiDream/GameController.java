/*
 * Acts as a lazily created singleton that drives scene changes through the cocos2d Director. The
 * constructor schedules update on the shared Scheduler, so the countdown runs from the moment the
 * instance exists. initData must run before the first replaceScene call: until then the scene
 * fields are null, the NoSceneType check fails and requests are dropped. The first request runs
 * its scene at once. Each later request waits 0.2 seconds, counted down by update, and then fades
 * to the new scene. Any request made while another is pending is ignored.
 */
package com.fenbenia.BugDefenseiDream;

import org.cocos2d.actions.Scheduler;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.types.CCColor3B;

public class GameController {	
	boolean isPaused;
	
	public static enum	PlayerState	{
		Player_at_Menu,
		Player_at_MainGame
	};
	PlayerState playerState;

	public static enum SceneType { 
		NoSceneType,
		LoadDefaultSceneType	
	};
	
	SceneType curActiveScene;
	SceneType nextActiveScene;
	Scene nextScene;
	/**
	 * Seconds left before the pending scene replaces the current one; it is only read while
	 * nextActiveScene is not NoSceneType.
	 */
	float nextSceneTimeLeft;

	private static GameController _sharedGameController;
    /**
     * The lock covers both the null check and the creation, so concurrent first calls still
     * produce a single instance.
     */
    public static GameController sharedGameController() {        
    	synchronized(GameController.class) {
            if (_sharedGameController == null) {
            	_sharedGameController = new GameController();
            }        
            return _sharedGameController;
        }        
    }
    
    public void schedule(String selector) {
    	schedule(selector, 0.0f);
    }
    
    public void schedule(String selector, float interval) {
    	assert selector != null : "Argument selector must be non-null";
    	assert interval >= 0 : "Argument interval must be positive";
    	
    	Scheduler.Timer timer = new Scheduler.Timer(this, selector, interval);
    	Scheduler.sharedScheduler().schedule(timer);
    }
	
    protected GameController() {
        synchronized (GameController.class) {
        	// With an interval of 0, the Scheduler calls update on every tick for as long as the
        	// game runs.
        	schedule("update");
        }      
    }
 
    public void initData() {    
    	curActiveScene = SceneType.NoSceneType;
    	nextActiveScene = SceneType.NoSceneType;
    	nextScene = null;
    	nextSceneTimeLeft = -1.0f;
    }

    public void replaceScene(SceneType sceneType) {
    	// Only one change can be pending at a time; a second request before the first fires is
    	// silently dropped.
    	if (nextActiveScene == SceneType.NoSceneType) {
    		nextActiveScene = sceneType;
    		if (curActiveScene == SceneType.NoSceneType) {	// Run at the beginning!
    			// Run the first scene
    			createNextScene(sceneType);
    			Director.sharedDirector().runWithScene(nextScene);
    			
    			curActiveScene = sceneType;
    			nextActiveScene = SceneType.NoSceneType;
    		}
    		else {	// replace scene
    			// Example: at 60 frames per second (dt about 0.016), 12 ticks leave 0.008 and the
    			// 13th leaves -0.008, so the swap happens on the 13th frame.
    			nextSceneTimeLeft = 0.2f;
    		}
    	}
    }
    
    public void update(float dt) {
    	if (nextActiveScene != SceneType.NoSceneType) {
    		nextSceneTimeLeft -= dt;
    		// The test is strict, so a countdown that reaches exactly 0 waits one more tick.
    		if (nextSceneTimeLeft < 0.0f)
    			replaceNextScene();
    	}
    }
    
    protected void replaceNextScene() {
    	// The pending type is cleared before building the scene, so update stops counting down and
    	// new requests are accepted again at once.
    	curActiveScene = nextActiveScene;
    	nextActiveScene = SceneType.NoSceneType;
    	createNextScene(curActiveScene);
    	// A one-second fade through white; the next request can be queued while this transition is
    	// still playing.
    	Director.sharedDirector().replaceScene(FadeTransition.transition(1.0f, 
    													nextScene, new CCColor3B(255, 255, 255)));
    }
    
    protected void createNextScene(SceneType sceneType) {
    	switch(sceneType) {
    	// LoadDefaultSceneType is the only type that builds a scene; for any other type nextScene
    	// keeps its previous value.
    	case LoadDefaultSceneType:
    		nextScene = new LoadDefaultScene();
    		break;
    	default:
    		break;
    	}    	
    }
    
    
    public void stopLoadingAnimation() {
    }
    
    public void startLoadingAnimation() {
    }
    
    public void pauseGame() {
    	isPaused = true;
    	
    	// Pausing takes effect only in the main game; otherwise isPaused is reset, so the flag
    	// stays true only while the Director is actually paused.
    	if (playerState == PlayerState.Player_at_MainGame)
    		Director.sharedDirector().pause();
    	else
    		isPaused = false;
    }
    
    public void resumeGame() {
    	isPaused = false;
    	
    	if (playerState == PlayerState.Player_at_MainGame)
    		Director.sharedDirector().resume();
    }
    
    protected void save() {
    }
    
    protected boolean load() {
    	return true;
    }
}
