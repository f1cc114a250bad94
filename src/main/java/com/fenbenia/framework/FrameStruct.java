package com.fenbenia.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.Texture2D;
import org.cocos2d.types.CCPoint;

/**
 * One registered image: its texture and the region of it, with the quad SpriteFS draws.
 * Texture coordinates and vertices are in strip order: top-left, top-right, bottom-left,
 * bottom-right.
 */
public class FrameStruct {
	public Texture2D _texture;
	public float _width;
	public float _height;
	public CCPoint _topLeft;
	public CCPoint _transformAnchor;
	public FloatBuffer _textCoords;
	public FloatBuffer _vertices;

	/**
	 * An id that no image definition file registered throws IllegalArgumentException naming it.
	 */
	public FrameStruct(String imageId) {
		Image image = ExtensionCommon.getImage(imageId);
		_texture = TextureManager.sharedTextureManager().addImage(image.filename);
		_width = image.widthHeight.width;
		_height = image.widthHeight.height;
		_topLeft = CCPoint.ccp(image.topLeft.x, image.topLeft.y);
		_transformAnchor = CCPoint.ccp(image.anchor.x, image.anchor.y);

		float left = _topLeft.x / _texture.pixelsWide();
		float right = (_topLeft.x + _width) / _texture.pixelsWide();
		float top = _topLeft.y / _texture.pixelsHigh();
		float bottom = (_topLeft.y + _height) / _texture.pixelsHigh();
		_textCoords = newBuffer(new float[] { left, top, right, top, left, bottom, right, bottom });
		_vertices = newBuffer(new float[] { 0, _height, 0, _width, _height, 0, 0, 0, 0, _width, 0, 0 });
	}

	private static FloatBuffer newBuffer(float[] values) {
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = bb.asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}
}
