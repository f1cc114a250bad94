package com.fenbenia.framework;

import org.cocos2d.opengl.TextureAtlas;

/**
 * The texture atlas over a frame's texture.
 */
public class TextureAtlasFS extends TextureAtlas {
	public TextureAtlasFS(FrameStruct frameStruct, int capacity) {
		super(frameStruct._texture, capacity);
	}
}
