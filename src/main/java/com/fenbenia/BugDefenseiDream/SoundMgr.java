/*
 * Keeps the app-wide sound and vibration state in one lazily created instance. initSounds must run
 * before playSound, playLoopedSound, stopSound or vibrate, because it creates the SoundPool, the
 * effect-to-sample map, the AudioManager and the Vibrator that they use. Effects play at a volume
 * scaled to the music stream's current level. Looped streams are recorded per effect so that
 * stopSound can end them. The on/off flags only gate new playback and vibration, and stopSound
 * works whatever they are set to.
 */
package com.fenbenia.BugDefenseiDream;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.HashMap;

import org.cocos2d.nodes.Director;

public class SoundMgr {	
	public enum BGM
	{
		 BGM_NONE
		,BGM_MAIN

		,BGM_COUNT
	};
	
	public enum SoundEffect
	{
		 SE_Click
		,SE_COUNT
		,SE_Bonus
		,SE_BugDead
		,SE_Hit
		,SE_Item01_Hit
		,SE_Item02_Hit
		,SE_Item03_hit
		,SE_Item04_hit
		,SE_Main
		,SE_SetItem
		,SE_StageClear
		,SE_WomanScreams
		
	}; 
	
	public boolean isSEOn;
	public boolean isBGMOn;
	public boolean isVibrateOn;
	
	private BGM curBGM;
	
	private SoundPool mSoundPool;
	private HashMap<SoundEffect, Integer> mSoundPoolMap;
	// The stream that playLoopedSound started for each effect, which stopSound stops.
	private HashMap<SoundEffect, Integer> mLoopedStreamMap = new HashMap<SoundEffect, Integer>();
	private AudioManager  mAudioManager;
	private Vibrator vibrator;
	
	private Context mContext;
	
    private MediaPlayer mediaPlayer;
    
	private static SoundMgr _sharedSoundMgr = null;
	
	/**
	 * Returns the single instance and creates it on the first call inside a lock, so callers
	 * racing on that first call all get the same object.
	 */
	public static SoundMgr sharedSoundMgr(){ 
	  synchronized(Control.class) 
	    { 
	         if (_sharedSoundMgr == null){ 
	        	 _sharedSoundMgr = new SoundMgr(); 
	         }
	         
	         return _sharedSoundMgr; 
	    } 
	} 
	  
	/**
	 * Effects and music start enabled with no current track, and isVibrateOn keeps its default of
	 * false until it is set.
	 */
	protected SoundMgr() 
	{
		synchronized(SoundMgr.class) 
	    { 
			isSEOn = true;
			isBGMOn = true;
			
			curBGM = BGM.BGM_NONE;
	    }
	}
	
	public void initSounds( Context theContext ) 
	{ 
		mContext = theContext;
	
		vibrator = (Vibrator)Director.sharedDirector().getActivity().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		
		// At most four effects can sound at once, all on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		
		mSoundPoolMap = new HashMap<SoundEffect, Integer>(); 
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);	
		
		// Each effect except SE_COUNT gets a sample here, so SE_COUNT must not be passed to the
		// play methods.
		addSound( SoundEffect.SE_Click, R.raw.click);
		addSound( SoundEffect.SE_Bonus, R.raw.bonus);
		addSound( SoundEffect.SE_BugDead, R.raw.bugdead);
		addSound( SoundEffect.SE_Hit, R.raw.hit);
		addSound( SoundEffect.SE_Item01_Hit, R.raw.item01_hit);
		addSound( SoundEffect.SE_Item02_Hit, R.raw.item02_hit);
		addSound( SoundEffect.SE_Item03_hit, R.raw.item03_hit);
		addSound( SoundEffect.SE_Item04_hit, R.raw.item04_hit);
		addSound( SoundEffect.SE_Main, R.raw.main);
		addSound( SoundEffect.SE_SetItem, R.raw.setitem);
		addSound( SoundEffect.SE_StageClear, R.raw.stageclear);
		addSound( SoundEffect.SE_WomanScreams, R.raw.womanscreams);
	}
	
	/**
	 * SoundPool loads samples asynchronously, so a play issued before loading finishes may be
	 * silent.
	 */
	public void addSound(SoundEffect index, int SoundID) { 
		mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1)); 
		
	}
	
	public void playSound(SoundEffect index) 
	{ 
		if( isSEOn )
		{
			float streamVolumeCurrent = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
			float streamVolumeMax = (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
			// The ratio comes from the system's music volume, for example level 9 of 15 gives 0.6
			// on both channels.
			float volume = streamVolumeCurrent / streamVolumeMax; 
			// Plays once (loop 0) at normal rate with priority 1.
			mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, 0, 1f); 
		}
	}
	
	public void playLoopedSound(SoundEffect index) 
	{ 
		if( isSEOn )
		{
			float streamVolumeCurrent = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
			float streamVolumeMax = (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
			float volume = streamVolumeCurrent / streamVolumeMax; 
			// Loop -1 repeats until stopped, and a second looped play of the same effect
			// overwrites the stored stream ID, so only the latest one can be stopped through
			// stopSound.
			mLoopedStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, -1, 1f)); 
		}
	}
	
	public void stopSound(SoundEffect index) 
	{
		// Removing the entry makes a repeated stopSound for the same effect do nothing.
		Integer streamID = mLoopedStreamMap.remove(index);
		if (streamID != null)
			mSoundPool.stop(streamID);
		
	}
	
	public void playBGM(BGM index, boolean isForce)
	{
		// Runs only when the track changes or isForce is set, so repeating the current track
		// without isForce leaves playback as it is.
		if( curBGM != index || isForce)
	    {
			if(mediaPlayer!=null)
	    	{
				mediaPlayer.stop();
				mediaPlayer = null;
				
	    	}
			
			// The track is recorded even when music is off, so a later call for the same track
			// needs isForce to act again.
			curBGM = index;
			
			if( isBGMOn )
			{			
				switch(curBGM)			 
				{			
					default:
					case BGM_COUNT:		
						break;
						
					case BGM_MAIN:
						break;
						
					case BGM_NONE:
						break;
					}
				}
			}
		}
	
	/**
	 * Flips the effects flag and returns the new value, so true means effects are now on.
	 */
	public boolean SwitchSE_OnOff()
	{
		setSE_OnOff(!isSEOn);
		return isSEOn;
	}
	
	public boolean SwitchBGM_OnOff()
	{
		setBGM_OnOff(!isBGMOn);
		return isBGMOn;
	}
	
	public void setSE_OnOff(boolean _isOn)
	{
		isSEOn = _isOn;
	}
	
	public void setBGM_OnOff(boolean _isOn)
	{
		isBGMOn = _isOn;
	}
	
	public void setVibrate_OnOff(boolean _isOn)
	{
		isVibrateOn = _isOn;
	}
	
	public boolean getIsSEOn(){
		return isSEOn;
	}
	
	public boolean getIsBGMOn(){
		return isBGMOn;
	}
	
	public boolean getIsVibrateOn(){
		return isVibrateOn;
	}
	
	public void vibrate()
	{
		if( isVibrateOn )
		{
			// Vibrates for 100 ms.
			vibrator.vibrate(100);
		}
	}
}
