/*
 * Renders a string as a row of fixed-size glyph cells cut from a grid inside one texture frame, or
 * from the atlas texture itself when no FrameStruct is given. The static factories take a
 * FrameStruct or build one from a frame name. The constructor then sets the cell size, a white
 * colour and alpha blending, and creates a TextureAtlasFS with one quad per character. It must run
 * calculateMaxItem and calculateTexCoordsSteps before updateAtlasValues, because the quad loop
 * reads the grid size and cell steps they store. Neighbouring glyphs may overlap by _overlapSize
 * pixels, and the transform anchor follows _alignment.
 */
package com.fenbenia.framework;

import javax.microedition.khronos.opengles.GL11;

import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.LabelAtlas;
import org.cocos2d.opengl.Texture2D;
import org.cocos2d.types.CCBlendFunc;
import org.cocos2d.types.CCColor3B;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCQuad2;
import org.cocos2d.types.CCQuad3;
import org.cocos2d.types.CCSize;

public class LabelAtlasFS extends LabelAtlas
{

    static public LabelAtlasFS label(String theString,
            FrameStruct theFrameStruct,
            int w,
            int h,
            char startCharacter)
    {
        return new LabelAtlasFS(theString, theFrameStruct, w, h, startCharacter);
    }

    /**
     * Builds a new FrameStruct from the frame name on every call, so labels made this way never
     * share one.
     */
    static public LabelAtlasFS label(String theString,
            String framesUsedName,
            int w,
            int h,
            char startCharacter)
    {
        FrameStruct fs = new FrameStruct(framesUsedName);

        return new LabelAtlasFS(theString, fs, w, h, startCharacter);
    }

    static public LabelAtlasFS label(String theString,
            String framesUsedName,
            int w,
            int h,
            int overlapSize,
            char startCharacter)
    {
        FrameStruct fs = new FrameStruct(framesUsedName);

        return new LabelAtlasFS(theString, fs, w, h, overlapSize, startCharacter);
    }

    protected LabelAtlasFS(String theString,
            FrameStruct theFrameStruct,
            int w,
            int h,
            char startCharacter)
    {
        super();
        // These fields are set after super(), and itemWidth/itemHeight must be in place before the
        // grid, step and quad calculations below divide or multiply by them.
        super.itemWidth = w;
        super.itemHeight = h;
        opacity_ = 255;
        color_ = new CCColor3B(255, 255, 255);
        opacityModifyRGB_ = false;
        blendFunc_ = new CCBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        _frameStruct = theFrameStruct;
           
        // use ATLAS
        textureAtlas_ = new TextureAtlasFS(_frameStruct, theString.length());

        // The atlas holds theString.length() quads, and updateAtlasValues writes indices 0 to n-1,
        // so the rendered string must not outgrow the one given here.
        string = theString;
        mapStartChar = startCharacter;
        _overlapSize = 0;
        setOpacity(255);
        calculateMaxItem();
        calculateTexCoordsSteps();

        _alignment = Label.TextAlignment.LEFT;
        updateAtlasValues();
        setAlignmentType(_alignment);
    }

    protected LabelAtlasFS(String theString,
            FrameStruct theFrameStruct,
            int w,
            int h,
            int overlapSize,
            char startCharacter)
    {
        super();
        super.itemWidth = w;
        super.itemHeight = h;
        opacity_ = 255;
        color_ = new CCColor3B(255, 255, 255);
        opacityModifyRGB_ = false;
        blendFunc_ = new CCBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        _frameStruct = theFrameStruct;
        
        // use ATLAS
        textureAtlas_ = new TextureAtlasFS(_frameStruct, theString.length());
        
        string = theString;
        mapStartChar = startCharacter;
        // Overlap shortens each glyph's advance: with itemWidth 20 and overlap 4, glyphs start at
        // x = 0, 16, 32.
        _overlapSize = overlapSize;
        setOpacity(255);
        calculateMaxItem();
        calculateTexCoordsSteps();

        _alignment = Label.TextAlignment.LEFT;
        updateAtlasValues();
        setAlignmentType(_alignment);
    }
    
    static public LabelAtlasFS label(String theString,
            FrameStruct theFrameStruct,
            int w,
            int h,
            int overlapSize,
            char startCharacter)
    {
        return new LabelAtlasFS(theString, theFrameStruct, w, h, overlapSize, startCharacter);
    }

    /**
     * Truncates the frame size, or the atlas texture size when there is no frame, by the cell
     * size. A 200 x 64 frame with 20 x 32 cells gives itemsPerRow 10 and itemsPerColumn 2, so 20
     * glyphs. A frame narrower than one cell gives 0, and every character then fails the range
     * check in updateAtlasValues.
     */
    protected void calculateMaxItem()
    {
    	if (_frameStruct != null)
    	{
    		// use the frame size for calculating
    		itemsPerColumn = (int)(_frameStruct._height / itemHeight);
            itemsPerRow = (int)(_frameStruct._width / itemWidth);
    	}
    	else // usual calculating
    	{
	        Texture2D texture = textureAtlas_.getTexture();
	        CCSize s = CCSize.make(texture.getWidth(), texture.getHeight());
	        itemsPerColumn = (int)(s.height / itemHeight);
	        itemsPerRow = (int)(s.width / itemWidth);
    	}
    }

    /**
     * Texture coordinates span the whole texture, not the frame, so one cell becomes a fraction of
     * the full pixel size: a 20 x 32 cell in a 256 x 128 texture gives steps 0.078125 and 0.25.
     */
    protected void calculateTexCoordsSteps()
    {
    	if (_frameStruct != null)
    	{
    		texStepX = itemWidth / (float) _frameStruct._texture.pixelsWide();
            texStepY = itemHeight / (float) _frameStruct._texture.pixelsHigh();
    	}
    	else // usual calculating
    	{
	        texStepX = itemWidth / (float) textureAtlas_.getTexture().pixelsWide();
	        texStepY = itemHeight / (float) textureAtlas_.getTexture().pixelsHigh();
    	}
    }
    
    /**
     * Moves only the anchor; the quads and content size are left as they are. totalwidth is n
     * cells minus the n - 1 overlaps: three glyphs of width 20 overlapping by 4 give 52, so RIGHT
     * puts the anchor at x 52 and CENTER at 26, with y at half the item height.
     */
    public void setAlignmentType(Label.TextAlignment alignment)
    {
    	_alignment = alignment;
    	int n = string.length();

    	float totalwidth = (n - 1) * itemWidth - (n - 1) * _overlapSize + itemWidth;

    	switch (alignment)
    	{
	    	case LEFT: 
	    		transformAnchor_ = CCPoint.ccp(0, itemHeight / 2);
	    	break;
	    	case RIGHT: 
	    		transformAnchor_ = CCPoint.ccp(totalwidth, itemHeight / 2);
	    	break;
	    	case CENTER: 
	    		transformAnchor_ = CCPoint.ccp(totalwidth / 2, itemHeight / 2);
	    	
			default: break;
    	}
    } 

    
    public void updateAtlasValues()
    {
    	if (_frameStruct != null)
    	{
	        int n = string.length();
	
	        CCQuad2 texCoords = new CCQuad2();
	        CCQuad3 vertices = new CCQuad3();
	
	        for (int i = 0; i < n; i++)
	        {
	            // Glyph index is the character's offset from mapStartChar. Characters below it, or
	            // past the last grid cell, get all-zero texture coordinates but still take their
	            // slot in the row.
	            int a = string.charAt(i) - mapStartChar;
	            if( a >= 0 && a < (itemsPerRow * itemsPerColumn)) 
	            { 
		            float row = a % itemsPerRow;
		            float col = a / itemsPerRow;
		
		        	float[] frameTexCoords = new float[8];
		        	// Only the first pair is used, as the grid origin. Reading it advances the
		        	// frame's buffer, so the position is reset; otherwise the next character's
		        	// read would start past these eight values.
		        	_frameStruct._textCoords.get(frameTexCoords);
		        	_frameStruct._textCoords.position(0);
		            
	                // With frame u 0.25 and step 0.078125, row 3 spans u 0.484375 to 0.5625.
	                texCoords.bl_x = frameTexCoords[0] + row * texStepX;
	                texCoords.bl_y = frameTexCoords[1] + col * texStepY;
	                texCoords.br_x = frameTexCoords[0] + row * texStepX + texStepX;
	                texCoords.br_y = frameTexCoords[1] + col * texStepY;
	                texCoords.tl_x = frameTexCoords[0] + row * texStepX;
	                texCoords.tl_y = frameTexCoords[1] + col * texStepY + texStepY;
	                texCoords.tr_x = frameTexCoords[0] + row * texStepX + texStepX;
	                texCoords.tr_y = frameTexCoords[1] + col * texStepY + texStepY;
	            } 
	            else 
	            {
	                texCoords.bl_x = 0;
	                texCoords.bl_y = 0;
	                texCoords.br_x = 0;
	                texCoords.br_y = 0;
	                texCoords.tl_x = 0;
	                texCoords.tl_y = 0;
	                texCoords.tr_x = 0;
	                texCoords.tr_y = 0;
	            }
	
	            // Quad i starts at itemWidth * i - _overlapSize * i, is one cell wide and tall at
	            // z 0, and is written to atlas slot i.
	            vertices.bl_x = itemWidth * i - _overlapSize * i;
	            vertices.bl_y = 0;
	            vertices.bl_z = 0;
	            vertices.br_x = itemWidth * i - _overlapSize * i + itemWidth;
	            vertices.br_y = 0;
	            vertices.br_z = 0;
	            vertices.tl_x = itemWidth * i - _overlapSize * i;
	            vertices.tl_y = itemHeight;
	            vertices.tl_z = 0;
	            vertices.tr_x = itemWidth * i - _overlapSize * i + itemWidth;
	            vertices.tr_y = itemHeight;
	            vertices.tr_z = 0;
	
	            textureAtlas_.updateQuad(texCoords, vertices, i);
	        }
	      
	        // The anchor is recomputed so that rebuilt quads keep the current alignment.
	        float totalwidth = (n - 1) * itemWidth - (n - 1) * _overlapSize + itemWidth;
	    	setContentSize(totalwidth, itemHeight);
	    	
	    	switch (_alignment)
	    	{
		    	case LEFT: 
		    		transformAnchor_ = CCPoint.ccp(0, itemHeight / 2);
		    	break;
		    	case RIGHT: 
		    		transformAnchor_ = CCPoint.ccp(totalwidth, itemHeight / 2);
		    	break;
		    	case CENTER: 
		    		transformAnchor_ = CCPoint.ccp(totalwidth / 2, itemHeight / 2);
		    	
				default: break;
	    	}
    	}
    	else // usual way
    	{
    		super.updateAtlasValues();
    	}
    }

    public String getString() {
        return string;
    }

    /**
     * Read only when the quads or the anchor are rebuilt, so a change shows after the next
     * updateAtlasValues.
     */
    public int _overlapSize;

    /**
     * When null, the grid and steps come from the atlas texture and the quads from the inherited
     * update.
     */
    public FrameStruct _frameStruct;		// Texture for frames
    
    public Label.TextAlignment _alignment;
}
