/*
 * Draws one texture frame, or a cropped region of it, as a single four-vertex quad held in the
 * sprite's own direct float buffers. A frame arrives through the constructor or setDisplayFrame,
 * which binds its texture and calls UpdateVertices to copy the frame's vertices, texture
 * coordinates, anchor and size. SetDrawSize and SetDrawUV can then overwrite those buffers to
 * resize or crop the quad. draw passes both buffers to OpenGL as a triangle strip under the chosen
 * blend mode, and renders nothing while no frame is set.
 */
package com.fenbenia.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCBlendFunc;
import org.cocos2d.types.CCPoint;

public class SpriteFS extends Sprite
{

    /**
     * Chooses the blend setup in draw: Lightning adds, No_BlendMode uses the premultiplied-alpha
     * formula, and Default keeps the current blend function.
     */
    public enum AlphaBlendMode
    {
    	Default_BlendMode,
        Lightning_BlendMode,
        No_BlendMode,
    };

    public SpriteFS()
    {
    	_frameStruct = null;
		_alphaBlendMode = AlphaBlendMode.No_BlendMode;
		blendFunc = new CCBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		this.width = 0;
		this.height = 0;
		setContentSize(width, height);
		
		// Native-order direct buffers for OpenGL: 4 vertices x 3 floats x 4 bytes = 48 bytes, and
		// 4 x 2 x 4 = 32 bytes for texture coordinates.
		ByteBuffer vfb = ByteBuffer.allocateDirect(4 * 3 * 4);
		vfb.order(ByteOrder.nativeOrder());
		_vertices = vfb.asFloatBuffer();
		
		ByteBuffer tfb = ByteBuffer.allocateDirect(4 * 2 * 4);
		tfb.order(ByteOrder.nativeOrder());
		_textCoords = tfb.asFloatBuffer();
    }
    
    public static SpriteFS spriteFS(String frameName)
    {
        return new SpriteFS(frameName);
    }
    
    public SpriteFS(String frameName)
    {
    	FrameStruct frameStruct = new FrameStruct(frameName);
    	_frameStruct = frameStruct;
		_alphaBlendMode = AlphaBlendMode.No_BlendMode;
		ByteBuffer vfb = ByteBuffer.allocateDirect(4 * 3 * 4);
		vfb.order(ByteOrder.nativeOrder());
		_vertices = vfb.asFloatBuffer();
		
		ByteBuffer tfb = ByteBuffer.allocateDirect(4 * 2 * 4);
		tfb.order(ByteOrder.nativeOrder());
		_textCoords = tfb.asFloatBuffer();
		
		blendFunc = new CCBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    	// The texture is set first; UpdateVertices then copies the frame's geometry and sets the
    	// content size.
    	setTexture(frameStruct._texture);
    	UpdateVertices();
    }
    
    public boolean isFrameDisplayed(Object frame)
	{
        // Compares by identity; an argument that is not a FrameStruct throws ClassCastException.
        return _frameStruct == (FrameStruct) frame;
    }
    
    public void setDisplayFrame(Object frame)
    {
    	_frameStruct = (FrameStruct)frame;
    	// A null frame keeps the old texture and buffers, but draw then renders nothing.
    	if (_frameStruct != null)
    	{
    		setTexture(_frameStruct._texture);
    		UpdateVertices();
    	}
    }

    
	public void setDisplayFrame(String animationName, int frameIndex) {
    if (animations == null) {
        initAnimationDictionary();
    }

    CocosNode.CocosAnimation anim = animations.get(animationName);
    // Frames of the named animation must be FrameStruct objects, or the cast throws
    // ClassCastException.
    FrameStruct frame = (FrameStruct) anim.frames().get(frameIndex);
    setDisplayFrame(frame);
	}
    
    public Object displayFrame()
    {
    	return _frameStruct;
    }
    
    public void draw(GL10 gl) 
    {
    	if (_frameStruct != null)
    	{
	        texture_.loadTexture(gl);		
	        
	    	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		    gl.glEnable(GL10.GL_TEXTURE_2D);
		    
		    // Lightning draws with the tint applied. No_BlendMode sets every channel to opacity,
		    // so the tint is ignored and the quad fades evenly. Default keeps whatever blend
		    // function is already set and only tints.
		    if (_alphaBlendMode == AlphaBlendMode.Lightning_BlendMode)
		    	{ gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE); 
		        gl.glColor4f(color_.r / 255f, color_.g / 255f, color_.b / 255f, opacity_ / 255f); }
		    else if (_alphaBlendMode == AlphaBlendMode.No_BlendMode)
		    	{ gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); 
		        gl.glColor4f(opacity_ / 255f, opacity_ / 255f, opacity_ / 255f, opacity_ / 255f); }
		    else
		        gl.glColor4f(color_.r / 255f, color_.g / 255f, color_.b / 255f, opacity_ / 255f);
		    
		    gl.glBindTexture(GL10.GL_TEXTURE_2D, texture_.name());
		    // REPEAT makes coordinates beyond the texture edge, for example from a large SetDrawUV
		    // offset, wrap instead of clamp.
		    gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		    gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
			
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertices);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textCoords);
					
		    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		    // Modes that changed the blend function restore alpha blending, and the white colour
		    // keeps later draws untinted.
		    if (_alphaBlendMode != AlphaBlendMode.Default_BlendMode)
		    	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		    gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		    gl.glDisable(GL10.GL_TEXTURE_2D);
		    // disable client state
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    	}
    }
    
    /**
     * Resizes the quad from the origin without touching texture coordinates, so the frame
     * stretches unless SetDrawUV follows. Content size is not updated. The vertex order is
     * top-left, top-right, bottom-left, bottom-right, which matches the strip.
     */
    public void SetDrawSize(float NewWidth, float NewHeight)
    {
    	width = NewWidth;
    	height = NewHeight;
    		    	
    	_vertices.clear();
		
		_vertices.put(0, 0.0f);
		_vertices.put(1, NewHeight);
		_vertices.put(2, 0.0f);
		 
		_vertices.put(3, NewWidth);
		_vertices.put(4, NewHeight);
		_vertices.put(5, 0.0f);
		
		_vertices.put(6, 0.0f);
		_vertices.put(7, 0.0f);
		_vertices.put(8, 0.0f);
		
		_vertices.put(9, NewWidth);
		_vertices.put(10, 0.0f);
		_vertices.put(11, 0.0f);
		
		_vertices.position(0);
    }
    
    /**
     * Copies through duplicate() so the frame's own buffers keep their positions, then rewinds
     * both buffers for the GL pointers. It needs a non-null _frameStruct and resets the crop
     * offset to (0, 0).
     */
    public void UpdateVertices()
    {
    	transformAnchor_ = CCPoint.ccp(_frameStruct._transformAnchor.x, _frameStruct._transformAnchor.y);
    	UVBottomLeft = CCPoint.ccp(0, 0);
    	
    	_textCoords.clear();
    	_vertices.clear();
    	_textCoords.put(_frameStruct._textCoords.duplicate());
    	_vertices.put(_frameStruct._vertices.duplicate());
    	_textCoords.position(0);
    	_vertices.position(0);
    	
    	width = _frameStruct._width;
    	height = _frameStruct._height;
    	this.setContentSize(width, height);
    	
    }
    
    public void RestoreDefaultUV()
    {
    	UpdateVertices();
    }
    

    public CCPoint GetDrawUV()
    {
    	return UVBottomLeft;
    }
    
    /**
     * BottomLeftPoint is a pixel offset from the frame's bottom-left with y pointing up. Texture v
     * grows downward, hence TopLeft.y + frameHeight - y. With TopLeft (64, 32), height 50, a 256
     * pixel texture and offset (0, 0), v runs from 32/256 to 82/256.
     */
    public void SetDrawUV(CCPoint BottomLeftPoint)
    {
    	CCPoint TopLeft = _frameStruct._topLeft;
    	float frameHeight = _frameStruct._height;
    	
    	// The anchor below shifts by the offset, so the pivot stays over the same texture pixel.
    	UVBottomLeft = BottomLeftPoint;
    	
    	// Transform anchor is always relative to the bottom left point
    	transformAnchor_ = CCPoint.ccpSub(_frameStruct._transformAnchor, BottomLeftPoint);
    	
    	_textCoords.clear();
    	// Pairs follow the vertex order; the region uses the current drawn width and height, so
    	// SetDrawSize must come first for a different crop size.
    	_textCoords.put(0, (TopLeft.x + UVBottomLeft.x) / _frameStruct._texture.pixelsWide());
    	_textCoords.put(1, (TopLeft.y + frameHeight - UVBottomLeft.y - height) / _frameStruct._texture.pixelsHigh());
    	_textCoords.put(2, (TopLeft.x + UVBottomLeft.x + width) / _frameStruct._texture.pixelsWide());
    	_textCoords.put(3, (TopLeft.y + frameHeight - UVBottomLeft.y - height) / _frameStruct._texture.pixelsHigh());
    	_textCoords.put(4, (TopLeft.x + UVBottomLeft.x) / _frameStruct._texture.pixelsWide());
    	_textCoords.put(5, (TopLeft.y + frameHeight - UVBottomLeft.y) / _frameStruct._texture.pixelsHigh());
    	_textCoords.put(6, (TopLeft.x + UVBottomLeft.x + width) / _frameStruct._texture.pixelsWide());
    	_textCoords.put(7, (TopLeft.y + frameHeight - UVBottomLeft.y) / _frameStruct._texture.pixelsHigh());
    	_textCoords.position(0);
   
    }
    
    /**
     * Samples a NewUVWidth x NewUVHeight region, scaled onto the drawn quad. With TopLeft (64,
     * 32), frame height 50, offset (10, 5), a 20 x 10 region and a 256 texture, u runs from 74/256
     * to 94/256 and v from 67/256 to 77/256.
     */
    public void SetDrawUV(CCPoint BottomLeftPoint, float NewUVWidth, float NewUVHeight)
    {
    	CCPoint TopLeft = _frameStruct._topLeft;
    	float frameHeight = _frameStruct._height;
    	
    	UVBottomLeft = BottomLeftPoint;
    	
    	// Transform anchor is always relative to the bottom left point
    	transformAnchor_ = CCPoint.ccpSub(_frameStruct._transformAnchor, BottomLeftPoint);
    	
    	_textCoords.clear();
    	_textCoords.put(0, (TopLeft.x + UVBottomLeft.x) / _frameStruct._texture.pixelsWide());
    	_textCoords.put(1, (TopLeft.y + frameHeight - UVBottomLeft.y - NewUVHeight) / _frameStruct._texture.pixelsHigh());
    	_textCoords.put(2, (TopLeft.x + UVBottomLeft.x + NewUVWidth) / _frameStruct._texture.pixelsWide());
    	_textCoords.put(3, (TopLeft.y + frameHeight - UVBottomLeft.y - NewUVHeight) / _frameStruct._texture.pixelsHigh());
    	_textCoords.put(4, (TopLeft.x + UVBottomLeft.x) / _frameStruct._texture.pixelsWide());
    	_textCoords.put(5, (TopLeft.y + frameHeight - UVBottomLeft.y) / _frameStruct._texture.pixelsHigh());
    	_textCoords.put(6, (TopLeft.x + UVBottomLeft.x + NewUVWidth) / _frameStruct._texture.pixelsWide());
    	_textCoords.put(7, (TopLeft.y + frameHeight - UVBottomLeft.y) / _frameStruct._texture.pixelsHigh());
    	_textCoords.position(0);
    	
    }
    
    /**
     * After SetDrawSize this can differ from the content size.
     */
    public float getWidth()
    {
    	return width;
    }

    public float getHeight()
    {
    	return height;
    }

    /**
     * Rate scales both the anchor offset and the box, and the edges are inclusive. With world
     * origin (100, 100), anchor (20, 10), Rate 2 and a 40 x 20 size, the box covers x 60 to 140
     * and y 80 to 120.
     */
    public boolean isTapInside(CCPoint Position, float Rate) 
    {
    	// check only within rectangular area
    	CCPoint pos = convertToWorldSpace(0, 0);
    	pos = CCPoint.ccpSub(pos, CCPoint.ccpMult(CCPoint.ccp(getTransformAnchorX(), getTransformAnchorY()), Rate));

    	return pos.x <= Position.x && pos.x + width * Rate >= Position.x 
    			&& pos.y <= Position.y && pos.y + height * Rate >= Position.y;
    }
    
    public FrameStruct _frameStruct;		// Texture for frames
    public AlphaBlendMode _alphaBlendMode;
    protected CCBlendFunc blendFunc;
    float width, height;
    /**
     * Crop offset in pixels; null until a frame is set.
     */
    CCPoint UVBottomLeft;
    
    public FloatBuffer _vertices;
    public FloatBuffer _textCoords;
}
