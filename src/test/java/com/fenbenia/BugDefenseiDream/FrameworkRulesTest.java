/*
 * Checks framework rules directly: how Image parses anchors, FrameStruct values from a registered
 * image, and FrameStruct's failure on an unknown id. It also checks GUIProgressBar's width and
 * texture coordinates, CSVReader row and column counts on the game's own data files, MathTool's
 * inclusive random range, and ColorCircleNode's vertices after its start angle changes. Tests that
 * look up ids or read raw data first start the game and run frames.
 */
package com.fenbenia.BugDefenseiDream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenbenia.framework.CSVReader;
import com.fenbenia.framework.CSVReaderMgr;
import com.fenbenia.framework.ColorCircleNode;
import com.fenbenia.framework.FrameStruct;
import com.fenbenia.framework.GUIProgressBar;
import com.fenbenia.framework.Image;
import com.fenbenia.framework.MathTool;

import org.cocos2d.types.CCColor4B;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the screens rest on: image definitions, frames, the progress bar, the CSV reader, the
 * random range and the circle's vertices.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

    /**
     * Starts the game and runs 0.6 seconds of frames before any lookup by id. FrameStruct throws
     * for an id that is not registered.
     */
    static void startAndRegisterImages() {
        GameDriver.start().run(0.6f);
    }

    @Test
    public void anImageAnchorIsTheCentreUnlessGivenFromTheTop() {
        Image centred = new Image();
        centred.parse("ImageID=A\nFileName=A.png\nLeftTop=4,6\nWidthHeight=40,20");
        // With no AnchorPoint, the anchor is the centre of WidthHeight: 40,20 gives (20, 10), and
        // LeftTop stays as given.
        assertEquals(20f, centred.anchor.x, 0);
        assertEquals(10f, centred.anchor.y, 0);
        assertEquals(6f, centred.topLeft.y, 0);

        Image given = new Image();
        given.parse("ImageID=B\nFileName=B.png\nLeftTop=0,0\nWidthHeight=40,20\nAnchorPoint=8,5");
        assertEquals(8f, given.anchor.x, 0);
        // AnchorPoint is read from the top, while the anchor is measured from the bottom: y = 20 −
        // 5 = 15, and x stays 8.
        assertEquals(15f, given.anchor.y, 0);
    }

    @Test
    public void aFrameTakesItsImagesSizeAndAnchorAndAnUnknownIdFailsWithItsName() {
        startAndRegisterImages();
        FrameStruct frame = new FrameStruct("Start_Button");
        assertEquals(104f, frame._width, 0);
        assertEquals(40f, frame._height, 0);
        assertEquals(52f, frame._transformAnchor.x, 0);
        assertEquals(20f, frame._transformAnchor.y, 0);
        // Texture coordinate 2 is the right edge, (left + 104) / 104. It equals 1 only when the
        // image starts at the texture's left edge.
        assertEquals(104, frame._texture.pixelsWide());
        assertEquals(1f, frame._textCoords.get(2), 0);
        // Vertex float 1 is the top-left y, which equals the height, 40.
        assertEquals(40f, frame._vertices.get(1), 0);
        try {
            new FrameStruct("No_Such_Image");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("No_Such_Image"));
        }
    }

    @Test
    public void theProgressBarShowsItsShareFromTheLeft() {
        startAndRegisterImages();
        GUIProgressBar bar = new GUIProgressBar("HPbar_04");
        float full = bar.getWidth();
        bar.setPercentage(0.25f);
        // Rate 0.25 shrinks the drawn width to full/4. Vertex float 3 is the top-right x, and
        // texture coordinate 2 is 0.25 when the frame spans its whole texture.
        assertEquals(full / 4, bar.getWidth(), 0.001f);
        assertEquals(full / 4, bar._vertices.get(3), 0.001f);
        assertEquals(0f, bar._vertices.get(0), 0);
        assertEquals(0.25f, bar._textCoords.get(2), 0.001f);
    }

    @Test
    public void theCsvReaderGivesRowsColumnsIntegersAndFloats() {
        startAndRegisterImages();
        CSVReader cannons = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.CannonData_csv);
        assertEquals(12, cannons.getRows());
        assertEquals(10, cannons.getColumns(0));
        assertEquals(3, cannons.getInteger(11, 0));
        assertEquals(3, cannons.getInteger(11, 1));
        CSVReader grid = CSVReaderMgr.sharedCSVReaderMgr().createReader(Control.Map1_1_csv);
        assertEquals(10, grid.getRows());
        // Rows can differ in length, so getColumns counts only the row it is given.
        assertEquals(19, grid.getColumns(9));
        assertEquals(0.9f, cannons.getFloat(1, 4), 0.0001f);
    }

    @Test
    public void aRandomValueStaysWithinItsMinimumAndMaximum() {
        // Checks only that 200 draws stay within 5..10 inclusive, not that both ends occur.
        for (int i = 0; i < 200; i++) {
            int value = MathTool.getRandom(5, 10);
            assertTrue(value + " is outside 5..10", value >= 5 && value <= 10);
        }
    }

    @Test
    public void aCircleGrownAgainAfterANewStartAngleEndsAtItsNewAngle() {
        ColorCircleNode circle = ColorCircleNode.nodeWithColor(new CCColor4B(0, 0, 0, 255), 10);
        circle.setDrawAngle(90);
        circle.setDrawStartAngle(0);
        // Vertex 0 is taken as the centre, so rim point k sits at float index 2(k+1). On radius
        // 10, the point at 180 degrees is (−10, 0).
        circle.setDrawAngle(180);
        // Rim point 180 of a fan from 0 degrees lies at 180 degrees.
        assertEquals(-10f, circle.triVertices.get(181 * 2), 0.001f);
        assertEquals(0f, circle.triVertices.get(181 * 2 + 1), 0.001f);
    }
}
