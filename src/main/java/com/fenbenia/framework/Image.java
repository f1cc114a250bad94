/*
 * Holds one image definition parsed from key=value lines: an ID, a file name, a rectangle and an
 * anchor. The callbacks run in the order init, receive string, finish parsing. Finishing converts
 * the anchor and registers the image under its ID through ExtensionCommon.setImage.
 */
package com.fenbenia.framework;

import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCSize;

public class Image extends DefinitionObject {

    public String uniqueID;
    public String filename;
    public CCPoint topLeft;
    public CCSize widthHeight;
    public CCPoint anchor;
    
    /**
     * Sentinel value meaning no AnchorPoint was given.
     */
    public float INFINITY = 999999;
    
    @Override
	void definitionObjectDidInit() {
		super.definitionObjectDidInit();
        
		//default, if anchor equal (999999,999999), set anchor to the center
		anchor = CCPoint.ccp(INFINITY, INFINITY);
	}

	@Override
	void definitionObjectDidReceiveString(String strContent) {
		super.definitionObjectDidReceiveString(strContent);
		
		String lines[] = strContent.split("\n");
		for(String line : lines) {
			
			// A line without '=' gives a one-element array, and s[1] then throws
			// ArrayIndexOutOfBoundsException.
			String s[] = line.split("=");
			
			String key = s[0];
			String value = s[1];
			
			// Unknown keys are ignored.
			if(key.compareTo("ImageID") == 0)
			{
				this.uniqueID = value;
			}
			else if(key.compareTo("FileName") == 0)
			{
				this.filename = value;
			}
			else if(key.compareTo("LeftTop") == 0)
			{
				this.topLeft = ExtensionCommon.pointWithString(value);
			}
			else if(key.compareTo("WidthHeight") == 0)
			{
				this.widthHeight = ExtensionCommon.sizeWithString(value);
			}
			else if(key.compareTo("AnchorPoint") == 0)
			{
				this.anchor = ExtensionCommon.pointWithString(value);
			}
		}
	}
	
	@Override
	void definitionObjectDidFinishParsing() {
		super.definitionObjectDidFinishParsing();
		
		// Needs widthHeight to be set. For example, in a 40x30 image an anchor of (10,5) becomes
		// (10,25), and a missing anchor becomes (20,15).
		if(anchor.x == INFINITY && anchor.y == INFINITY )
		{
			anchor = CCPoint.ccp(this.widthHeight.width/2, this.widthHeight.height/2);
		}
		else //y measured from the top becomes y measured from the bottom
		{
			anchor = CCPoint.ccp(anchor.x, this.widthHeight.height - anchor.y);
		}
		ExtensionCommon.setImage(this, this.uniqueID);
	}
}
