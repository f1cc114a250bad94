/*
 * Draws a filled sector or an outlined arc or ellipse in one solid RGBA color through OpenGL ES
 * client arrays. The constructor allocates direct buffers for 362 points, fills the per-vertex
 * colors through changeColor, and then builds the vertices with changeRadius. draw reads both
 * buffers on every frame. changeRadius only rebuilds when a radius differs, so the hollow, angle
 * and start-angle setters first write NaN into x_radius. NaN compares unequal to everything, which
 * forces the rebuild.
 */
package com.fenbenia.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.types.CCColor3B;
import org.cocos2d.types.CCColor4B;

public class ColorCircleNode extends CocosNode {
	CCColor4B color_ = new CCColor4B(0, 0, 0, 0);
	boolean isHollow;
	float lineWidth;
	float x_radius;
	float y_radius;
	
	public FloatBuffer triVertices;
	public ByteBuffer triColors;
	
	int	angle;      //count of slice
	int startAngle; //start degree angle
	
	public static ColorCircleNode nodeWithColor(CCColor4B aColor,float r) {
		return new ColorCircleNode(aColor,r,r);
	}
	
	public static ColorCircleNode nodeWithColor(CCColor4B aColor,float rx,float ry) {
		return new ColorCircleNode(aColor,rx,ry);
	}
	
	public ColorCircleNode(CCColor4B aColor,float rx,float ry) {
		super();
		// The size is 362 points of two 4-byte floats. A filled full circle needs the center plus
		// angle+1 rim points, so angle 360 uses all 362 slots.
		ByteBuffer vfb = ByteBuffer.allocateDirect(362 * 2 * 4);
		vfb.order(ByteOrder.nativeOrder());
		triVertices = vfb.asFloatBuffer();
		
		// Holds one RGBA byte quadruple per vertex slot, which matches the vertex capacity.
		vfb = ByteBuffer.allocateDirect(362 * 4);
		vfb.order(ByteOrder.nativeOrder());
		triColors = vfb;
		
		//set default
		changeColor(aColor);
		angle = 360;
		startAngle = 90;
		changeRadius(rx,ry);
	}
	
	public void updateColor() {
		// All 362 slots get the same color, so the color array stays valid whatever angle or
		// hollow mode is chosen later.
		for(int i = 0; i < 362; i++)
		{
			triColors.put(i*4,(byte) color_.r);
			triColors.put(i*4+1,(byte) color_.g);
			triColors.put(i*4+2,(byte) color_.b);
			triColors.put(i*4+3,(byte) color_.a);
		}
		triColors.position(0);
	}
	
	public void setColor(CCColor3B color) {
		// Alpha is left untouched; only the RGB channels change.
		color_.r = color.r;
		color_.g = color.g;
		color_.b = color.b;
		
		updateColor();
	}
	
	/** returns the color of the node. */

	public CCColor3B color()
	{
		return new CCColor3B(color_.r, color_.g, color_.b);
	}
	
	/** change the color of the node */
	public void changeColor(CCColor4B aColor) {
		color_.r = aColor.r;
		color_.g = aColor.g;
		color_.b = aColor.b;
		color_.a = aColor.a;
		
		updateColor();
	}
	
	/** sets the opacity. 
    Values goes from 0 to 255, where 255 means fully opaque.
	*/

	@Override
	public void setOpacity(int opacity){
		color_.a = opacity;
		updateColor();
		   
	}
	/** returns the opacity. */

	public int opacity()
	{
		return color_.a;
	}
	
	/**is Hollow*/
	public void setIsHollow(boolean hollow) {
		// The rebuild is skipped when the mode is unchanged.
		if( hollow!=isHollow ) {
			isHollow = hollow;
			float rx = x_radius;
			x_radius = Float.NaN; // forces changeRadius to rebuild the vertices
			changeRadius(rx,y_radius);
		}
	}
	
	/**set DrawAngle, the max value is 360.*/
	public void setDrawAngle(int drawAngle) {
		angle = drawAngle;
		float rx = x_radius;
		x_radius = Float.NaN; // forces changeRadius to rebuild the vertices
		changeRadius(rx,y_radius);
	}
	
	/**set draw start angle [0,360) */
	public void setDrawStartAngle(int drawStartAngle) {
		startAngle = drawStartAngle;
		float rx = x_radius;
		x_radius = Float.NaN; // forces changeRadius to rebuild the vertices
		changeRadius(rx,y_radius);
		
	}
	
	public void changeRadius(float r)
	{
		this.changeRadius(r,r);
	}
	
	public void changeRadius(float rx,float ry) {
		if(rx != x_radius || ry != y_radius)
		{
			x_radius = rx;
			y_radius = ry;
			
			float radians = 0;
			
			// Hollow mode writes angle rim points starting at index 0, with no center point, for a
			// line loop.
			if(isHollow) {
				for(int i =0;i<angle;i++)
				{
					radians = MathTool.CC_DEGREES_TO_RADIANS(startAngle+i);
					
					triVertices.put(i * 2,(float) (Math.cos(radians) * x_radius));
					triVertices.put(i * 2 + 1,(float) (Math.sin(radians) * y_radius));
				}				
			}
			else {
				// Filled mode puts the fan's hub at the origin in slot 0. It then writes angle+1
				// rim points so the last edge closes the sector. For example, angle 90 with
				// startAngle 90 gives 92 points, spanning 90° to 180°.
				triVertices.put(0,0f);
				triVertices.put(1,0f);
				for(int i =0;i<angle+1;i++)
				{
					radians = MathTool.CC_DEGREES_TO_RADIANS(startAngle+i);
					
					triVertices.put((i+1) * 2,(float) (Math.cos(radians) * x_radius));
					triVertices.put((i+1) * 2 + 1,(float) (Math.sin(radians) * y_radius));
				}
			}
			
			// Rewinds the buffer because glVertexPointer reads from the buffer's current position.
			triVertices.position(0);
			
			// The line width is reset to 1 after every rebuild.
			lineWidth = 1;
		}		
	}
	
	@Override
	public void draw(GL10 gl) {
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, triVertices);   //设置顶点坐标
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, triColors);  //设置颜色
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        
        if(isHollow) {
        	gl.glLineWidth(lineWidth);
        	// The line loop joins the last point back to the first, so an arc under 360 is closed
        	// by a chord.
        	gl.glDrawArrays(GL10.GL_LINE_LOOP,0,angle);  //绘制空心圆
        }
        else {
            // angle+2 vertices are the center plus the angle+1 rim points written by changeRadius.
            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN,0,angle+2);   //绘制扇形  
        }
        
        
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);  
	}
	
}
