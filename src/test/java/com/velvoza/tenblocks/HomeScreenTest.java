/*
 * Tests MainActivity, the home screen. It shows the stored best score and mode on start, and flips
 * between day and night. Its Play button starts the board and then disables itself for a second.
 * The leaderboard opens either right away or after connecting, and rate opens the market page or
 * falls back to the web page. Back moves the task to the background. The tests also cover sign-in
 * dialogs and activity results, and playing a sound. prefs, background and dialogMessage are
 * static so that the other test classes can read the same preferences and colours.
 */
package com.velvoza.tenblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

public class HomeScreenTest extends GameTestBase {

    static SharedPreferences prefs() {
        // The private preferences file where the app keeps bestScore and isNightMode.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    static int background(View view) {
        // Works only for a plain colour background; any other drawable throws ClassCastException
        // here.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown since the last ShadowAlertDialog.reset().
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void startShowsStoredBestScoreAndMode() {
        prefs().edit().putInt("bestScore", 42).putBoolean("isNightMode", true).commit();
        MainActivity main = startMain();
        assertEquals("42", main.lblScore.getText().toString());
        assertEquals(0xCC000000, background(main.layout));
        // In night mode the mode button shows the Sun icon.
        assertEquals(Globals.BtnShapeIndex_Sun, main.btnMode.shapeIndex);
    }

    @Test
    public void modeFlipsDayAndNightAndStartAppliesTheStoredOne() {
        MainActivity main = startMain();
        assertEquals(0xFFFFFFFF, background(main.layout));
        click(main.btnMode);
        assertTrue(prefs().getBoolean("isNightMode", false));
        assertEquals(0xCC000000, background(main.layout));
        assertEquals(Globals.BtnShapeIndex_Sun, main.btnMode.shapeIndex);
        click(main.btnMode);
        assertFalse(prefs().getBoolean("isNightMode", true));
        assertEquals(Globals.BtnShapeIndex_Moon, main.btnMode.shapeIndex);

        prefs().edit().putBoolean("isNightMode", true).commit();
        // onStart reads the stored mode again and repaints the layout to match.
        main.onStart();
        assertEquals(0xCC000000, background(main.layout));
    }

    @Test
    public void playStartsTheBoardAndStaysDisabledForOneSecond() {
        MainActivity main = startMain();
        View play = main.layout.findViewWithTag(0);
        Intent intent = playIntent(main);
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isConnectedGoogleApiClient", false));
        assertFalse(intent.getBooleanExtra("isReloaded", true));
        // The Play button is disabled as soon as it is clicked and is enabled again only after a
        // full second has been idled.
        assertFalse(play.isEnabled());
        idle(1000);
        assertTrue(play.isEnabled());
    }

    @Test
    public void leaderboardOpensWhenConnectedAndConnectsFirstWhenNot() {
        MainActivity main = startMain();
        // Tag 1 is the leaderboard button, which starts its screen for a result with request code
        // 9002.
        click(main.layout.findViewWithTag(1));
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(9002, opened.requestCode);
        assertEquals(main.getString(R.string.leaderboard_10_blocks__play),
                opened.intent.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));

        main.mGoogleApiClient.disconnect();
        // Clicked without idling: while disconnected, the leaderboard cannot open until the looper
        // lets the connection finish.
        main.layout.findViewWithTag(1).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        idle(0);
        assertEquals(9002, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void rateOpensTheMarketPage() {
        MainActivity main = startMain();
        // Tag 3 is the rate button.
        click(main.layout.findViewWithTag(3));
        assertEquals(Uri.parse("market://details?id=com.velvoza.tenblocks"),
                shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAMarketApp() {
        MainActivity main = startMain();
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.velvoza.tenblocks");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Gives the web page intent a browser to resolve to.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With this check on, starting an intent that nothing resolves fails. The market intent
        // therefore fails, and the web page intent is started instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(main.layout.findViewWithTag(3));
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void backSendsTheTaskToTheBackground() {
        MainActivity main = startMain();
        main.onBackPressed();
        // Back moves the task to the background but keeps the activity alive.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void connectionFailureIsShownOnlyWhileSignInIsAsked() {
        // Only created, not started, so its first sign-in has not finished, and a failure at this
        // stage shows the error dialog.
        MainActivity auto = Robolectric.buildActivity(MainActivity.class).create().get();
        auto.onConnectionFailed(new ConnectionResult());
        assertEquals(auto.getString(R.string.signin_other_error), dialogMessage());

        ShadowAlertDialog.reset();
        MainActivity main = startMain();
        main.onConnectionFailed(new ConnectionResult());
        // After setup, a connection failure shows no dialog until showLeaderboard asks for sign-in
        // again.
        assertNull(dialogMessage());
        main.mGoogleApiClient.disconnect();
        main.showLeaderboard();
        main.onConnectionFailed(new ConnectionResult());
        assertEquals(main.getString(R.string.signin_other_error), dialogMessage());
    }

    @Test
    public void signInAndLeaderboardResults() {
        MainActivity main = startMain();
        // Request code 9001 is the sign-in result; a cancel shows the failure dialog.
        main.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.signin_failure), dialogMessage());

        // A leaderboard result of 10001 leaves the client disconnected.
        main.onActivityResult(9002, 10001, null);
        assertFalse(main.mGoogleApiClient.isConnected());
        // A successful sign-in result connects the client once the looper runs.
        main.onActivityResult(9001, Activity.RESULT_OK, null);
        idle(0);
        assertTrue(main.mGoogleApiClient.isConnected());
    }

    @Test
    public void playSoundStartsTheGivenSound() {
        MainActivity main = startMain();
        ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        main.playSound(R.raw.swipe);
        assertEquals(1, players.size());
        // The player's data source is the raw resource URI built from the package name and the
        // resource id.
        assertEquals(DataSource.toDataSource("android.resource://com.velvoza.tenblocks/" + R.raw.swipe),
                players.get(0).getDataSource());
        // Unlike the drop sound in BoardTest, this player is still STARTED when checked.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
