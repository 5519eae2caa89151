/*
 * Calls PlayActivity's rule methods directly, rather than going only through drags. hold leaves a
 * group where a drag would. The tests then read which grid cells it covers, whether a group fits
 * anywhere, which lines are full and what a clear scores. Guard flags are also checked: a second
 * pause tap, a touch that misses the tray, and a drop made while a clear runs.
 */
package com.velvoza.tenblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.junit.Test;

/** The placement, line and harmless-mistake rules that the board's jobs rest on. */
public class RulesTest extends GameTestBase {

    /** Lifts a tray group as a drag does and places its first block over cell (x, y). */
    static void hold(PlayActivity play, BlockGroup group, int x, int y) {
        int wb = Globals.sharedInstance().widthBlock;
        Point origin = Globals.sharedInstance().gridOrigin;
        play.blockGroupMoving = group;
        // Full scale, as during a drag; groups resting in the tray are drawn at 0.6.
        group.setScaleX(1.0f);
        group.setScaleY(1.0f);
        // With the one-cell shift (x - 1, y - 1), the group's first block is read as lying on cell
        // (x, y).
        group.setX(origin.x + wb * (x - 1));
        group.setY(origin.y + wb * (y - 1));
    }

    static void fillAll(PlayActivity play) {
        for (Block block : play.arrListBlocks) {
            block.index = 0;
        }
    }

    @Test
    public void placementNeedsAnEmptyCellOnTheGridForEveryBlock() {
        PlayActivity play = startPlay(startMain());
        BlockGroup square = tray(play, 1, 9);
        hold(play, square, 3, 3);
        // Over (3, 3), the four cells under the square are returned, the last being (4, 4), its
        // bottom-right block.
        assertEquals(4, play.getArrayOfReferenceBlockToAdjustInGrid().size());
        assertSame(cell(play, 4, 4), play.getArrayOfReferenceBlockToAdjustInGrid().get(3));

        fill(play, 4, 4);
        // A filled cell is left out, so three of the four cells remain.
        assertEquals(3, play.getArrayOfReferenceBlockToAdjustInGrid().size());
        hold(play, square, 9, 0);
        // Over (9, 0), only the top-left block lies on the grid, so a single cell is returned.
        assertEquals(1, play.getArrayOfReferenceBlockToAdjustInGrid().size());
    }

    @Test
    public void aGroupIsValidOnlyWhereItFits() {
        PlayActivity play = startPlay(startMain());
        BlockGroup square = tray(play, 1, 9);
        BlockGroup big = tray(play, 2, 18);
        BlockGroup corner = tray(play, 3, 5);
        assertTrue(play.isValidBlockGroup(big));
        assertFalse(play.isValidBlockGroup(null));

        fillAll(play);
        // Leaves only the 2x2 corner at (8, 8) to (9, 9) empty. The square and the three-cell
        // corner fit there, but the 3x3 does not.
        for (int[] xy : new int[][] {{8, 8}, {9, 8}, {8, 9}, {9, 9}}) {
            cell(play, xy[0], xy[1]).index = -1;
        }
        assertTrue(play.isValidBlockGroup(square));
        assertTrue(play.isValidBlockGroup(corner));
        assertFalse(play.isValidBlockGroup(big));

        cell(play, 9, 9).index = 0;
        // With (9, 9) filled, just three cells stay empty, and the 2x2 square no longer fits.
        assertFalse(play.isValidBlockGroup(square));
        fillAll(play);
        assertFalse(play.isValidBlockGroup(corner));
    }

    @Test
    public void onlyFullLinesClear() {
        PlayActivity play = startPlay(startMain());
        for (int i = 0; i < 10; i++) {
            fill(play, i, 2);
            fill(play, 7, i);
            // Column 5 misses only (5, 6), so it is not full.
            if (i != 6) {
                fill(play, 5, i);
            }
        }
        assertTrue(play.isHorizontalLineFullWithYPosition(2));
        assertTrue(play.isVerticalLineFullWithXPosition(7));
        assertFalse(play.isVerticalLineFullWithXPosition(5));
        assertFalse(play.isHorizontalLineFullWithYPosition(3));

        // Row 2 and column 7 are both full, and their 20 points are added at once, before the
        // cells are cleared.
        assertTrue(play.checkAndRemoveBlocksInFullLine());
        assertEquals(10 + 10, play.currentScore);
        idle(700);
        // After the 700 ms clear, both lines are empty, while column 5 keeps its cells.
        assertEquals(-1, cell(play, 0, 2).index);
        assertEquals(-1, cell(play, 7, 9).index);
        assertEquals(0, cell(play, 5, 0).index);
        // With no full line left, the call returns false and adds nothing.
        assertFalse(play.checkAndRemoveBlocksInFullLine());
        assertEquals(20, play.currentScore);
    }

    @Test
    public void secondPauseTapWhilePanelShowsDoesNothing() {
        PlayActivity play = startPlay(startMain());
        click(play.layoutFullScreenBoard.findViewWithTag(4));
        RelativeLayout panel = play.layoutResult;
        int shown = play.layout.getChildCount();
        click(play.layoutFullScreenBoard.findViewWithTag(4));
        assertSame(panel, play.layoutResult);
        // The second tap neither replaces the panel nor adds another view.
        assertEquals(shown, play.layout.getChildCount());
    }

    @Test
    public void touchOutsideEveryTrayGroupMovesNone() {
        PlayActivity play = startPlay(startMain());
        // (5, 5) lies outside every tray group, so the touch picks up nothing.
        touch(play, MotionEvent.ACTION_DOWN, 5, 5);
        touch(play, MotionEvent.ACTION_MOVE, 40, 120);
        touch(play, MotionEvent.ACTION_UP, 40, 120);
        idle(1000);
        assertFalse(play.isBlockGroupMoving);
        assertNull(play.blockGroupMoving);
        for (Block block : play.arrListBlocks) {
            assertEquals(-1, block.index);
        }
    }

    @Test
    public void dropWhileALineClearRunsIsRefused() {
        PlayActivity play = startPlay(startMain());
        BlockGroup single = tray(play, 1, 0);
        // This flag is set while a clear runs, and a drop made then is refused; the group stays in
        // its slot.
        play.isUnableToAdjust = true;
        drag(play, single, 0, 0);
        assertEquals(-1, cell(play, 0, 0).index);
        assertEquals(0, play.currentScore);
        assertSame(single, play.blockGroup1);
    }
}
