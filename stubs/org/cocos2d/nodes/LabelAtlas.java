// Stand-in for the cocos2d-for-Android engine's atlas label: a string drawn as fixed-size cells of
// a texture, one quad per character, starting at mapStartChar. Nothing is drawn.
package org.cocos2d.nodes;

import org.cocos2d.types.CCQuad2;
import org.cocos2d.types.CCQuad3;

public class LabelAtlas extends AtlasNode {
    protected String string = "";
    protected char mapStartChar;

    public void setString(String newString) {
        if (newString.length() > textureAtlas_.capacity()) {
            textureAtlas_.resizeCapacity(newString.length());
        }
        string = newString;
        updateAtlasValues();
    }

    public String getString() {
        return string;
    }

    /** Lays the string out over the whole texture of the atlas. */
    public void updateAtlasValues() {
        for (int i = 0; i < string.length(); i++) {
            int a = string.charAt(i) - mapStartChar;
            float row = a % itemsPerRow;
            float col = a / itemsPerRow;
            CCQuad2 texCoords = new CCQuad2();
            texCoords.bl_x = texCoords.tl_x = row * texStepX;
            texCoords.br_x = texCoords.tr_x = row * texStepX + texStepX;
            texCoords.tl_y = texCoords.tr_y = col * texStepY;
            texCoords.bl_y = texCoords.br_y = col * texStepY + texStepY;
            CCQuad3 vertices = new CCQuad3();
            vertices.bl_x = vertices.tl_x = i * itemWidth;
            vertices.br_x = vertices.tr_x = i * itemWidth + itemWidth;
            vertices.tl_y = vertices.tr_y = itemHeight;
            textureAtlas_.updateQuad(texCoords, vertices, i);
        }
        setContentSize(string.length() * itemWidth, itemHeight);
    }
}
