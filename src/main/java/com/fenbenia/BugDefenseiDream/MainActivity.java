package com.fenbenia.BugDefenseiDream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fenbenia.framework.AccelerometerListener;
import com.fenbenia.framework.AccelerometerManager;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.CCGLSurfaceView;

/**
 * Hosts the cocos2d GL view and passes accelerometer callbacks on to whatever listener is set in
 * the static field.
 */
public class MainActivity extends Activity implements AccelerometerListener {
	private static Context CONTEXT;
	private boolean isBack;
	private boolean isAfterCreate;
	private CCGLSurfaceView mGLSurfaceView;
	
	private Scene scene;
	
	/**
	 * This is the static target for sensor events. It is cleared on every onCreate so a listener
	 * set by an earlier instance is not kept.
	 */
	public static AccelerometerListener listener = null;
	
	public MainActivity() {
		isBack = false;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		
		listener=null;
		isAfterCreate = true;
		
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        mGLSurfaceView = new CCGLSurfaceView(this);
        setContentView(mGLSurfaceView);
        CONTEXT=this;
    }
    public static Context getContext(){
        return CONTEXT;
    }
    
    public void onStart(){
    	super.onStart();
    	
    	// The flag limits this setup to the first onStart after onCreate. Later onStart calls,
    	// after returning from the background, skip it.
    	if(isAfterCreate) {
    		SoundMgr.sharedSoundMgr().initSounds(this);
    		
    		iDreamLogic.sharediDreamLogic().initializeDream(this);
    		
    		Director.sharedDirector().attachInView(mGLSurfaceView);
            Director.sharedDirector().setLandscape(true);
            Director.sharedDirector().setDisplayFPS(false);
            
            // 1/60 s is about 0.0167 s per frame, a 60 FPS target.
            Director.sharedDirector().setAnimationInterval(1.0f / 60.0f);
    
    		isAfterCreate=false;
    		
    		Control.sharedGameControl().replaceScene(Control.SceneType.LoadDefaultSceneType);
    	}
    }
    public void popup(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to exit?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id){
					isBack = true;
					finish();
				}
			}
		).setNegativeButton("No", new DialogInterface.OnClickListener(){
			
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();	
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    public void onPause() {
        super.onPause();
        Director.sharedDirector().pause();
        // onResume starts listening again.
        if (AccelerometerManager.isListening()) {
        	AccelerometerManager.stopListening();
        }
    }
    
    public void onResume() {
        super.onResume();
        // Textures are reloaded before the director resumes drawing.
        TextureManager.sharedTextureManager().reloadTexture();
        Director.sharedDirector().resume();
        
//		Enable accelerometer sensor
		if (AccelerometerManager.isSupported()) {  
			AccelerometerManager.startListening(this);  
		} 
    }
    
    public void onDestroy() {
        super.onDestroy();
        // The director is ended and textures freed only when this destroy follows a back press.
        // The game is saved in every case.
        if(isBack){
        	isBack = false;
        	Director.sharedDirector().end();
        	TextureManager.sharedTextureManager().removeAllTextures();
        }
        Control.sharedGameControl().saveGame();
        
		//Disable accelerometer sensor
		if (AccelerometerManager.isListening()) {  
			AccelerometerManager.stopListening();  
		}
    }
    
	/**
	 * Both sensor callbacks do nothing while no listener is set.
	 */
	public void onShake(float force) {
		if (listener!=null)
			listener.onShake(force);
	}
	
	public void onAccelerationChanged(float x, float y, float z) {
		if (listener!=null)
			listener.onAccelerationChanged(x, y, z);
	}
    
    /**
     * In the game the key goes to the game screen; elsewhere to the menu, and where that answers
     * true, the player is asked whether to exit.
     */
    public void onBackPressed(){
    	MainGameLogic logic = MainGameLogic.sharedMainGameLogic();
    	boolean doBack = Control.sharedGameControl().curSceneType == Control.SceneType.MainGameSceneType
    			? logic.triggerBackButton() : logic.mainMenuTriggerBackButton();
    	if(doBack)
    		popup();
    }
}
