/*
 * Draws Block and BtnBlock views into 100x100 bitmaps with native graphics and checks chosen
 * pixels. Because of the 100x100 size, (50, 50) is the centre and (0, 0) a corner. The helpers
 * build the views straight from the application context and set their fields directly, with no
 * activity. The shape and colour tables of Globals are checked against the groups that
 * PlayActivity builds.
 */
package com.velvoza.tenblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/** Block, BtnBlock and Globals: what each draws, and the colours and cells of the shapes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest extends GameTestBase {

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static Block block(boolean background, int index) {
        Block block = new Block(RuntimeEnvironment.getApplication());
        // isBgBlock selects the grid's background cell, which draws at alpha 0x40 rather than in a
        // solid colour.
        block.isBgBlock = background;
        block.index = index;
        return block;
    }

    static BtnBlock button(int shapeIndex) {
        BtnBlock button = new BtnBlock(RuntimeEnvironment.getApplication());
        // A fixed index gives every icon the same frame colour, which is checked at (50, 18).
        button.index = 3;
        button.shapeIndex = shapeIndex;
        // A transparent background leaves only what the button draws itself in the bitmap.
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    @Test
    public void blockDrawsARoundedCellInItsColour() {
        Bitmap cell = draw(block(false, 2));
        // Colour index 2 fills the centre, a white mark sits at (20, 50), and the rounded corner
        // leaves (0, 0) fully transparent.
        assertEquals(0xFFAF0000, cell.getPixel(50, 50));
        assertEquals(Color.WHITE, cell.getPixel(20, 50));
        assertEquals(0, cell.getPixel(0, 0));
        assertEquals(0x40, Color.alpha(draw(block(true, 0)).getPixel(50, 50)));
        // Index -1 marks an empty cell, which draws nothing.
        assertEquals(0, draw(block(false, -1)).getPixel(50, 50));
    }

    @Test
    public void buttonDrawsTheIconOfItsShapeIndex() {
        ArrayList<Bitmap> icons = new ArrayList<>();
        // Covers every shape index from Play through Pause, and each icon must differ from all
        // those drawn before it.
        for (int shape = Globals.BtnShapeIndex_Play; shape <= Globals.BtnShapeIndex_Pause; shape++) {
            Bitmap icon = draw(button(shape));
            assertEquals(0xFF007F00, icon.getPixel(50, 18));
            for (Bitmap other : icons) {
                assertFalse(icon.sameAs(other));
            }
            icons.add(icon);
        }
        assertEquals(Color.WHITE, icons.get(Globals.BtnShapeIndex_Play).getPixel(50, 50));
        assertEquals(0, icons.get(Globals.BtnShapeIndex_Play).getPixel(8, 50));
    }

    @Test
    public void pressedButtonIsHighlighted() {
        MainActivity main = startMain();
        BtnBlock play = (BtnBlock) main.layout.findViewWithTag(0);
        long now = SystemClock.uptimeMillis();
        // A touch-down sets isHighlighted, and the centre then shows the frame colour; the
        // touch-up clears the highlight.
        play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(play.isHighlighted);
        assertEquals(0xFF007F00, draw(play).getPixel(50, 50));
        play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(play.isHighlighted);
    }

    @Test
    public void resultButtonsFillBlackOrWhiteByMode() {
        BtnBlock result = button(Globals.BtnShapeIndex_Home);
        result.isResultButton = true;
        // Point (8, 50) falls in the result button's fill, which is white in day mode and black
        // once night mode is stored.
        assertEquals(Color.WHITE, draw(result).getPixel(8, 50));
        HomeScreenTest.prefs().edit().putBoolean("isNightMode", true).commit();
        assertEquals(Color.BLACK, draw(result).getPixel(8, 50));
    }

    @Test
    public void colourOfANumberFollowsItsLastDigit() {
        Globals globals = Globals.sharedInstance();
        // 22 gets the same colour as block index 2 above, and 10 the colour of digit 0.
        assertEquals(0xFFAF0000, globals.getColorOfNumber(22));
        assertEquals(0xFF966432, globals.getColorOfNumber(10));
        assertEquals(0xFF008081, globals.getColorOfNumber(8));
        assertEquals(0xFF7F007F, globals.getColorOfNumber(1));
        assertEquals(0xFF7F007F, globals.getColorOfNumber(-3));
    }

    @Test
    public void eachShapeHasItsCellsAndColour() {
        // Each entry lists a shape's cells as "x,y" pairs, in the order
        // getArrayOfGroupBlocksForIndex returns them.
        String[] cells = {"0,0", "0,0 1,0", "0,0 0,1", "0,0 1,0 2,0", "0,0 0,1 0,2",
                "1,0 0,1 1,1", "0,0 0,1 1,1", "0,0 1,0 1,1", "0,0 1,0 0,1", "0,0 1,0 0,1 1,1",
                "0,0 1,0 2,0 3,0", "0,0 0,1 0,2 0,3", "0,0 1,0 2,0 3,0 4,0", "0,0 0,1 0,2 0,3 0,4",
                "2,0 2,1 0,2 1,2 2,2", "0,0 0,1 0,2 1,2 2,2", "0,0 1,0 2,0 2,1 2,2", "0,0 1,0 2,0 0,1 0,2",
                "0,0 1,0 2,0 0,1 1,1 2,1 0,2 1,2 2,2"};
        // The colour index goes with the shape's kind: single, pair, straight three, three-cell
        // corner, square, four-line, five-line, five-cell corner and 3x3.
        int[] colours = {0, 1, 1, 2, 2, 3, 3, 3, 3, 4, 5, 5, 6, 6, 7, 7, 7, 7, 8};
        PlayActivity play = startPlay(startMain());
        for (int shape = 0; shape < 19; shape++) {
            assertEquals(Arrays.asList(cells[shape].split(" ")),
                    Globals.sharedInstance().getArrayOfGroupBlocksForIndex(shape));
            // Builds each shape in slot 1, and every block in it must carry that shape's colour
            // index.
            BlockGroup group = play.getBlockGroupWithIndex(shape, 1);
            for (int i = 0; i < group.getChildCount(); i++) {
                assertEquals(colours[shape], ((Block) group.getChildAt(i)).index);
            }
        }
        // Index 19 lies past the 19 shapes and gives an empty list.
        assertTrue(Globals.sharedInstance().getArrayOfGroupBlocksForIndex(19).isEmpty());
    }
}
