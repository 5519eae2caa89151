/*
 * Starts the app the way a launcher does, from the package manager's launch intent. It checks that
 * the home screen shows a score of 0 and BtnBlock buttons tagged 0 to 3. It then follows the Play
 * button's intent into a PlayActivity, which has an empty 100-cell board, three dealt tray groups
 * and a score of 0.
 */
package com.velvoza.tenblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's launcher activity, then the board that its Play button asks for. */
public class StartTest extends GameTestBase {

    @Test
    public void launcherShowsHomeThenPlayStartsTheBoard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is resolved from the launch intent's component name, so the test
        // follows whatever the manifest declares as the launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast fails unless the launcher activity is MainActivity.
        MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals("0", main.lblScore.getText().toString());
        for (int tag = 0; tag < 4; tag++) {
            assertTrue(main.layout.findViewWithTag(tag) instanceof BtnBlock);
        }

        Intent play = playIntent(main);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        PlayActivity board = startPlay(play);
        assertEquals(100, board.arrListBlocks.size());
        // Every cell starts empty, at -1.
        for (Block block : board.arrListBlocks) {
            assertEquals(-1, block.index);
        }
        assertTrue(board.blockGroup1.getChildCount() > 0);
        assertTrue(board.blockGroup2.getChildCount() > 0);
        assertTrue(board.blockGroup3.getChildCount() > 0);
        assertEquals("0", board.lblScore.getText().toString());
    }
}
