/*
 * Robolectric tests that play PlayActivity through GameTestBase's helpers. Each test opens
 * MainActivity, clicks its Play button to get the board, and then sets up a known position. It
 * puts chosen shapes into the tray slots, fills cells directly and drags groups onto the 10x10
 * grid. It then checks the cells, score, tray slots, panels, stored preferences, leaderboard
 * submission and interstitial closings. A cell is read as index y * 10 + x, where -1 means empty
 * and 0 or more is a colour index. countInterstitials must run before the action whose
 * interstitial closings a test counts, because it resets the shared counter.
 */
package com.velvoza.tenblocks;

import static com.velvoza.tenblocks.HomeScreenTest.background;
import static com.velvoza.tenblocks.HomeScreenTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

public class BoardTest extends GameTestBase {

    /** Fills every cell where x + y is even: no full line, and no two empty cells side by side. */
    static void checkerboard(PlayActivity play) {
        // i % 10 is the column and i / 10 the row, the same y * 10 + x layout that cell() reads;
        // for example, i = 23 is (3, 2) with an odd sum, so it stays empty.
        for (int i = 0; i < 100; i++) {
            if ((i % 10 + i / 10) % 2 == 0) {
                // Colour index 0 marks the cell as filled; any value other than -1 counts as
                // taken.
                play.arrListBlocks.get(i).index = 0;
            }
        }
    }

    /** Leaves only a single block (in slot 1) and two 3x3 squares, which fit nowhere on a checkerboard. */
    static PlayActivity gameOver(PlayActivity play) {
        // Shape 0 is a single cell, and shape 18 is the 3x3 square in DrawingTest's shape table.
        BlockGroup single = tray(play, 1, 0);
        tray(play, 2, 18);
        tray(play, 3, 18);
        checkerboard(play);
        // Cell (1, 0) has an odd sum, so it is empty. Filling it completes neither row 0 nor
        // column 1, which leaves the score at 1. Neither 3x3 square fits anywhere afterwards, so
        // this drop ends the game.
        drag(play, single, 1, 0);
        return play;
    }

    /**
     * Number of onAdClosed calls since the last countInterstitials; it is static so the anonymous
     * listener can increment it.
     */
    static int counted;

    static void countInterstitials(PlayActivity play) {
        counted = 0;
        // Each close of the activity's interstitial is taken as proof that the ad was shown.
        play.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                counted++;
            }
        });
    }

    @Test
    public void startDealsAnEmptyBoardAndConnects() {
        // Night mode is stored before the board starts, so the board must read it on start; the
        // background check below depends on this.
        prefs().edit().putBoolean("isNightMode", true).commit();
        PlayActivity play = startPlay(startMain());
        assertEquals(100, play.arrListBlocks.size());
        // Cell (9, 9) is the last of the 100 cells, and -1 shows it starts empty.
        assertEquals(-1, cell(play, 9, 9).index);
        assertEquals(0, play.currentScore);
        assertEquals("0", play.lblScore.getText().toString());
        // Tag 4 is the board's pause button, which the pause tests click.
        assertTrue(play.layoutFullScreenBoard.findViewWithTag(4) instanceof BtnBlock);
        assertTrue(((AdView) play.findViewById(R.id.adView)).isLoaded());
        assertNotNull(play.blockGroup1);
        assertNotNull(play.blockGroup2);
        assertNotNull(play.blockGroup3);
        assertEquals(0xCC000000, background(play.layout));
        assertTrue(play.mGoogleApiClient.isConnected());
        assertTrue(play.mInterstitialAd.isLoaded());
    }

    @Test
    public void boardConnectsOnlyWithANetworkAndNotAfterAnUnconnectedReload() {
        MainActivity main = startMain();
        // A reload that says the client was not connected must not connect either.
        Intent reload = playIntent(main).putExtra("isReloaded", true).putExtra("isConnectedGoogleApiClient", false);
        assertFalse(startPlay(reload).mGoogleApiClient.isConnected());
        // With no active network, even a normal start leaves the client unconnected.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(startPlay(playIntent(main)).mGoogleApiClient.isConnected());
    }

    @Test
    public void dropFillsCellsWithTheGroupColourAndScores() {
        PlayActivity play = startPlay(startMain());
        // Shape 9 is the 2x2 square, whose blocks carry colour index 4.
        BlockGroup square = tray(play, 2, 9);
        ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, so the drop's sound can be counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        drag(play, square, 3, 3);
        assertEquals(1, players.size());
        // The single sound ends in END, the state a shadow player reaches after release().
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        for (int[] xy : new int[][] {{3, 3}, {4, 3}, {3, 4}, {4, 4}}) {
            assertEquals(4, cell(play, xy[0], xy[1]).index);
        }
        assertEquals(-1, cell(play, 5, 3).index);
        // Four points, one per placed block, because no line is completed.
        assertEquals(4, play.currentScore);
        assertEquals("4", play.lblScore.getText().toString());
        // A placed group's tray slot becomes null.
        assertNull(play.blockGroup2);
    }

    @Test
    public void groupDroppedWhileTheSetSlidesInIsPlaced() {
        // Only create() runs here, so the dealt set has not started sliding in yet.
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, playIntent(startMain())).create();
        PlayActivity play = controller.get();
        // Dropped 100 ms into the 500 ms slide-in of the dealt set, which the first frames play.
        new Handler(Looper.getMainLooper()).postDelayed(() -> drop(play, play.blockGroup1, 3, 3), 100);
        // The rest of the lifecycle runs after the drop is queued, so the drop lands while the
        // slide-in is playing.
        controller.start().postCreate(null).resume().visible();
        idle(1000);
        assertNull(play.blockGroup1);
        assertNotNull(play.blockGroup2);
    }

    @Test
    public void refusedDropReturnsTheGroupToTheTray() {
        PlayActivity play = startPlay(startMain());
        // The bottom-right block of the square held over (3, 3) lies on (4, 4), which is filled
        // below, so the drop is refused.
        BlockGroup square = tray(play, 1, 9);
        fill(play, 4, 4);
        drag(play, square, 3, 3);
        assertEquals(-1, cell(play, 3, 3).index);
        assertEquals(0, play.currentScore);
        assertSame(square, play.blockGroup1);
        // X back at getLeft() and scale 0.6 show that the group was returned to its resting place
        // and size in the tray.
        assertEquals(square.getLeft(), (int) square.getX());
        assertEquals(0.6f, square.getScaleX(), 0);

        // Over (9, 3), the square's second column would fall at x = 10, off the grid, so this drop
        // is refused too.
        drag(play, square, 9, 3);
        assertEquals(0, play.currentScore);
        assertEquals(4, square.getChildCount());
    }

    @Test
    public void fullRowAndColumnClearAfterTheirSpinAndCrossingCountsTwice() {
        PlayActivity play = startPlay(startMain());
        BlockGroup single = tray(play, 1, 0);
        // Fills row 0 and column 0 except their shared cell (0, 0), which the single block then
        // completes.
        for (int i = 1; i < 10; i++) {
            fill(play, i, 0);
            fill(play, 0, i);
        }
        drag(play, single, 0, 0);
        // One point for the block, plus 10 for each full line; (0, 0) belongs to both lines, so it
        // is counted in each.
        assertEquals(1 + 20, play.currentScore);
        assertEquals("21", play.lblScore.getText().toString());
        // drag's 1000 ms wait covers the clearing spin, after which both lines are empty.
        for (int i = 0; i < 10; i++) {
            assertEquals(-1, cell(play, i, 0).index);
            assertEquals(-1, cell(play, 0, i).index);
        }
    }

    @Test
    public void newSetIsDealtOnceAllThreeArePlaced() {
        PlayActivity play = startPlay(startMain());
        BlockGroup first = tray(play, 1, 0);
        BlockGroup second = tray(play, 2, 0);
        BlockGroup third = tray(play, 3, 0);
        // The three single blocks land two cells apart in row 0, so no line forms and no clear
        // runs.
        drag(play, first, 0, 0);
        drag(play, second, 2, 0);
        assertNull(play.blockGroup1);
        assertNull(play.blockGroup2);
        drag(play, third, 4, 0);
        assertNotNull(play.blockGroup1);
        assertNotNull(play.blockGroup2);
        // The third slot holds a newly dealt group, not the one just placed.
        assertNotSame(third, play.blockGroup3);
        assertTrue(play.blockGroup3.getChildCount() > 0);
    }

    @Test
    public void gameOverShowsTheScoreStoresItSubmitsItAndShowsTheInterstitial() {
        PlayActivity play = startPlay(startMain());
        countInterstitials(play);
        gameOver(play);
        // Tag 1 on layoutResult marks the game-over panel; the pause panel carries tag 0.
        assertEquals(1, play.layoutResult.getTag());
        assertSame(play.layout, play.layoutResult.getParent());
        // The second child of the panel's subview is the EditText that shows the final score.
        assertEquals("1", ((EditText) play.layoutResultSubview.getChildAt(1)).getText().toString());
        assertEquals(1, prefs().getInt("bestScore", 0));
        assertEquals(Long.valueOf(1), Games.Leaderboards.scores.get(play.getString(R.string.leaderboard_10_blocks__play)));
        assertEquals(1, counted);
    }

    @Test
    public void gameOverKeepsAHigherBestAndRequestsAnInterstitialWhenNoneIsLoaded() {
        // A stored best score of 50 is above the score of 1 this game ends with.
        prefs().edit().putInt("bestScore", 50).commit();
        PlayActivity play = startPlay(startMain());
        // A fresh InterstitialAd has nothing loaded, so game over has to request a load instead of
        // showing one.
        play.mInterstitialAd = new InterstitialAd(play);
        gameOver(play);
        assertEquals(50, prefs().getInt("bestScore", 0));
        assertTrue(play.mInterstitialAd.isLoaded());
    }

    @Test
    public void pausePanelBlocksDragsFlipsModeAndPlayClosesIt() {
        PlayActivity play = startPlay(startMain());
        // Pausing stores the current score as the best, which the check below reads back as 7.
        play.currentScore = 7;
        click(play.layoutFullScreenBoard.findViewWithTag(4));
        assertEquals(0, play.layoutResult.getTag());
        assertEquals(7, prefs().getInt("bestScore", 0));

        BlockGroup single = tray(play, 1, 0);
        // While the pause panel is up, the drag leaves (0, 0) empty.
        drag(play, single, 0, 0);
        assertEquals(-1, cell(play, 0, 0).index);

        // Panel tag 1 flips the mode, which repaints both the board layout and the panel in night
        // colours.
        click(panelButton(play, 1));
        assertTrue(prefs().getBoolean("isNightMode", false));
        assertEquals(0xCC000000, background(play.layout));
        assertEquals(0x8C000000, background(play.layoutResult));

        // Panel tag 3 closes the panel, and 300 ms lets its removal finish. After that, the same
        // tray group placed earlier can be dropped.
        click(panelButton(play, 3));
        idle(300);
        assertNull(play.layoutResult.getParent());
        drag(play, single, 0, 0);
        assertEquals(0, cell(play, 0, 0).index);
    }

    @Test
    public void pauseHomeEndsTheBoardShowingTheInterstitial() {
        PlayActivity play = startPlay(startMain());
        countInterstitials(play);
        click(play.layoutFullScreenBoard.findViewWithTag(4));
        // Panel tag 0 finishes the board, and the interstitial is shown once on the way out.
        click(panelButton(play, 0));
        assertTrue(play.isFinishing());
        assertEquals(1, counted);
    }

    @Test
    public void reloadStartsTheBoardAgain() {
        PlayActivity play = gameOver(startPlay(startMain()));
        // Tag 5 on the game-over panel restarts the board as a new PlayActivity that carries both
        // extras.
        click(panelButton(play, 5));
        assertTrue(play.isFinishing());
        Intent again = shadowOf(play).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("isReloaded", false));
        assertTrue(again.getBooleanExtra("isConnectedGoogleApiClient", false));
    }

    @Test
    public void backOpensThePausePanelClosesItAndEndsAFinishedGame() {
        PlayActivity play = startPlay(startMain());
        // The first back opens the pause panel, and the test also finds the task moved to the
        // background.
        play.onBackPressed();
        assertEquals(0, play.layoutResult.getTag());
        assertTrue(shadowOf(play).isTaskMovedToBack());
        // A second back closes the panel without finishing the activity.
        play.onBackPressed();
        idle(300);
        assertNull(play.layoutResult.getParent());
        assertFalse(play.isFinishing());

        // Once the game is over, back finishes the activity.
        gameOver(play).onBackPressed();
        assertTrue(play.isFinishing());
    }
}
