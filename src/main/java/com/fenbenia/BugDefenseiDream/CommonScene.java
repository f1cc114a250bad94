/*
 * Wraps a GUILayer in a scene and overlays a red 54x320 strip centred at (507, 160), with a banner
 * image drawn above it.
 */
package com.fenbenia.BugDefenseiDream;

import com.fenbenia.framework.ColorCocosNode;
import com.fenbenia.framework.GUILayer;

import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCColor4B;

public class CommonScene extends Scene {
    CommonScene(GUILayer Layer)  {
        // Add layers
        addChild(Layer, 1);

        // Z orders 1, 10 and 100 keep the strip over the layer and the banner over the strip.
        ColorCocosNode bannerStrip = ColorCocosNode.colorCocosNode(
                new CCColor4B(255, 0, 0, 255),
                        54, //width
                        320); //height
        bannerStrip.setPosition(507, 160);
        addChild(bannerStrip ,10);


        Sprite banner = Sprite.sprite("090503N_ADC.png");
        banner.setPosition(507, 160);
        addChild(banner , 100);
    }
}
