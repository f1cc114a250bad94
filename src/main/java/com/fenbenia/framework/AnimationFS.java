package com.fenbenia.framework;

import org.cocos2d.nodes.Animation;

/**
see: FrameStruct
*/
public class AnimationFS extends Animation {
	
	public AnimationFS(String name, float delay) {
		super(name, delay);
	}

	/**
	 * A null name array adds no frames; otherwise each name becomes one FrameStruct, in the given
	 * order.
	 */
	public AnimationFS( String name, float delay, String ... fsName ) {
		this(name,delay);
        if( fsName != null ) {
			for(String FSName: fsName) {
					FrameStruct frameStruct = new FrameStruct(FSName);
					this.addFrame(frameStruct);
		    }
			
		}
	}
    @Override
	public void addFrame(String frameStructName) {
		// Names are wrapped in a FrameStruct, so the frame list holds only FrameStructs.
		frames.add( new FrameStruct( frameStructName ));
	}

	/** adds a frame struct to the animation.
	* @param frameStruct A FrameStruct that will be added to the animation.
	*/
	
	public void addFrame(FrameStruct frameStruct) {
		frames.add(frameStruct);
	}
}
