/*
 * Draws a solid-color axis-aligned rectangle, by default the size of the window, as a four-vertex
 * triangle strip. Size and color are first written into plain arrays, then copied into newly
 * allocated native-order direct buffers that draw passes to OpenGL. Each size or color change
 * allocates a new buffer. Content size and transform anchor follow width and height, so the anchor
 * sits at the rectangle's center.
 */
package com.fenbenia.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCColor4B;
import org.cocos2d.types.CCSize;

public class ColorCocosNode extends CocosNode {

	/* Create a new ColorCocosNode. */
	public static ColorCocosNode colorCocosNode(CCColor4B color) {
		// The default size is the Director's window size.
		CCSize size = Director.sharedDirector().winSize();

		return new ColorCocosNode(color,size.width,size.height);
	}
	
	/* instantiate a new ColorCocosNode. */
	public static ColorCocosNode colorCocosNode(CCColor4B color,float w,float h) {

		return new ColorCocosNode(color,w,h);
	}
	
	protected ColorCocosNode(CCColor4B color,float w,float h) {
		// The caller's CCColor4B is stored as a reference, so setOpacity later modifies that same
		// object.
		this.color = color;
		changeColor(this.color);
		
		initWidthHeight(w,h);
	}

	/**
	 * Vertex layout is (0,0), (w,0), (0,h), (w,h), an order that suits a triangle strip. Indices 2
	 * and 6 hold the right-hand x values; indices 5 and 7 hold the top y values.
	 */
	public float[] tmpVertices = new float[8];
	public FloatBuffer squareVertices;
	
	float width;
	float height;
    
    public void changeWidth(float w) {
    	width = w;
    	
    	// Only the x of the two right-hand vertices depends on width; the other entries keep their
    	// values.
    	tmpVertices[2] = width;
        tmpVertices[6] = width;
    	ByteBuffer vfb = ByteBuffer.allocateDirect(4 * 8);
    	vfb.order(ByteOrder.nativeOrder());
    	squareVertices = vfb.asFloatBuffer();
    	squareVertices.put(tmpVertices);
    	squareVertices.position(0);
    	
    	this.setContentSize(width, height);
    	this.setTransformAnchor(width/2, height/2);
    }
    
    public void changeHeight(float h) {
    	height = h;
    	
    	// Only the y of the two top vertices depends on height.
    	tmpVertices[5] = height;
        tmpVertices[7] = height;
    	ByteBuffer vfb = ByteBuffer.allocateDirect(4 * 8);
    	vfb.order(ByteOrder.nativeOrder());
    	squareVertices = vfb.asFloatBuffer();
    	squareVertices.put(tmpVertices);
    	squareVertices.position(0);
    	
    	this.setContentSize(width, height);
    	this.setTransformAnchor(width/2, height/2);
    }
    
    public void initWidthHeight(float w,float h) {
    	width = w;
    	height = h;
    	
    	// Zeroes the left and bottom coordinates, which stay at the origin.
    	for(int i = 0; i < 8; i++)
    	{
    		tmpVertices[i] = 0;
    	}
    	tmpVertices[2] = width;
        tmpVertices[5] = height;
        tmpVertices[6] = width;
        tmpVertices[7] = height;
    	ByteBuffer vfb = ByteBuffer.allocateDirect(4 * 8);
    	vfb.order(ByteOrder.nativeOrder());
    	squareVertices = vfb.asFloatBuffer();
    	squareVertices.put(tmpVertices);
    	squareVertices.position(0);
    	
    	this.setContentSize(width, height);
    	this.setTransformAnchor(width/2, height/2);
    }

	//begin color buffer operate
	public byte[] tmpColors = new byte[16];
	public ByteBuffer squareColors;
	
	protected CCColor4B color;
	public void changeColor(CCColor4B color4) {
		// Indices 0 to 3 of the byte array are r, g, b and a.
		byte r = color4.ccColor4B()[0];
		byte g = color4.ccColor4B()[1];
		byte b = color4.ccColor4B()[2];
		byte a = color4.ccColor4B()[3];
		
		for(int i = 0; i < 16; i++)
		{
			// i%4 picks the channel and i/4 the vertex; for example, i=5 is the green byte of the
			// second vertex.
			if(i%4 == 0)
			{
				tmpColors[i] = r;
			}
			else if(i%4 == 1)
			{
				tmpColors[i] = g;
			}
			else if(i%4 == 2)
			{
				tmpColors[i] = b;
			}
			else if(i%4 == 3)
			{
				tmpColors[i] = a;
			}
		}
		
        ByteBuffer cbb = ByteBuffer.allocateDirect(16); 
        cbb.order(ByteOrder.nativeOrder());
        squareColors = cbb;
        squareColors.put(tmpColors);
        squareColors.position(0);
	}
    
    /* returns the opacity of the node. */
    @Override
	public int getOpacity() {
       // The mask turns the signed byte back into 0 to 255; for example, byte -1 becomes 255.
       return color.ccColor4B()[3] & 0xFF;
    }


    /* sets the opacity of the node.

     *@param opacity
     */
    @Override
	public void setOpacity(int opacity) {
        // The mask wraps values outside 0 to 255; for example, 256 becomes 0.
        color.a = opacity & 0xFF;
        changeColor(color);
    }
    //end color buffer operate
    
    
	@Override
	public void draw(GL10 gl) {
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, squareVertices);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, squareColors);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        // Four strip vertices form two triangles that cover the rectangle.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}
	
}
