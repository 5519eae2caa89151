/*
 * Builds the main menu of a block game entirely in code and ties it to a Google Play Games client.
 * onCreate creates the client and starts connecting, sizes everything from the display's pixel
 * width and height, and adds play, leaderboard, day/night and rate buttons, a best-score label and
 * a title. All of these are positioned around the screen centre in units of wdBtn. onStart, which
 * runs after onCreate has created lblScore, layout and btnMode, reads the best score and the
 * night-mode flag from the "MyPreferences" shared preferences. Three flags decide whether a failed
 * connection starts a sign-in resolution and whether a successful connection opens the
 * leaderboard.
 */
package com.velvoza.tenblocks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;

@SuppressWarnings("ALL")
public class MainActivity extends Activity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    Block block;
    RelativeLayout layout;
    RelativeLayout.LayoutParams params;
    BtnBlock btnMode;
    EditText lblScore;

    public GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed to the failure resolution and matched in onActivityResult to tell its
     * result apart from the leaderboard's.
     */
    private int RC_SIGN_IN = 9001;
    /**
     * Request code for the leaderboard screen; onActivityResult disconnects the client when that
     * screen returns response code 10001.
     */
    private int RC_Leaderboard = 9002;
    /**
     * True while a resolution is open, so further failure callbacks in the meantime do nothing.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * True until the first successful connection, letting the connect started in onCreate begin a
     * resolution without any tap.
     */
    private boolean mAutoStartSignInFlow = true;
    /**
     * Set by showLeaderboard when it has to connect first; onConnected then opens the leaderboard
     * and clears it.
     */
    private boolean mSignInClicked = false;

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!mResolvingConnectionFailure) {

            // Check if the error can be resolve or not
            // mSignInClicked indicates that user manually click the sign in button
            if (mSignInClicked || mAutoStartSignInFlow) {
                mResolvingConnectionFailure = true;

                // A false return means no resolution is in progress, so the flag is cleared and a
                // later failure can be handled again.
                if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient,
                        connectionResult, RC_SIGN_IN, getString(R.string.signin_other_error))) {
                    mResolvingConnectionFailure = false;
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

        // Reconnects straight away; onConnected runs again once the client is back.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {

        // Only the sign-in result touches the resolution flag; the leaderboard result is handled
        // in the branch below.
        if (requestCode == RC_SIGN_IN) {

            // If the error resolution was not successful
            // we should stop processing errors.
            mResolvingConnectionFailure = false;

            if (responseCode == RESULT_OK) {

                // Connecting again after a successful resolution leads to onConnected.
                mGoogleApiClient.connect();
            } else {

                BaseGameUtils
                        .showActivityResultError(this, requestCode, responseCode, R.string.signin_failure);
            }
        } else if((requestCode == RC_Leaderboard) && (responseCode == 10001)){
            // The next showLeaderboard call then takes its connect path, and onConnected reopens
            // the leaderboard.
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        // Opens the leaderboard only when this connection was started by showLeaderboard, not by
        // the automatic connect in onCreate.
        if(mSignInClicked) {
            showLeaderboard();
        }
        mSignInClicked = false;
        // From now on a failure starts a resolution only after a leaderboard tap has set
        // mSignInClicked.
        mAutoStartSignInFlow = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the saved best score, or 0 when none has been stored yet.
        lblScore.setText(String.valueOf(getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getInt("bestScore", 0)));
        boolean isNightMode = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getBoolean("isNightMode", false);

        // Night mode pairs the translucent dark background with the sun shape and day mode pairs
        // white with the moon; the mode button's click handler repeats this branch.
        if(isNightMode){
            // night mode
            layout.setBackgroundColor(0xCC000000);  // background
            btnMode.shapeIndex = Globals.BtnShapeIndex_Sun;
        } else {    // day mode
            layout.setBackgroundColor(0xFFFFFFFF);  // background
            btnMode.shapeIndex = Globals.BtnShapeIndex_Moon;
        }
        // Redraws the button so its new shapeIndex takes effect.
        btnMode.invalidate();
    }
    @Override
    protected void onStop(){
        super.onStop();
        mGoogleApiClient.disconnect();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The activity is both the connection and the failure callback for this client.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();

        // Set before connect so that a failure of this first attempt may start a resolution.
        mAutoStartSignInFlow = true;
        mGoogleApiClient.connect();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Full display size in pixels; every position below derives from these two values.
        float width = metrics.widthPixels;
        float height = metrics.heightPixels;

        layout = (RelativeLayout) findViewById(R.id.relative_layout);
        layout.setClipChildren(false);

        ImageView imgBg = new ImageView(this);

        // Stored in the shared Globals instance; the layout code below reads wdBtn and center back
        // from it.
        Globals.sharedInstance().gridSize = 10;
        Globals.sharedInstance().width = width;
        Globals.sharedInstance().height = height;
        // The cast applies to width before the division, so this is integer division: a 1080 px
        // wide screen gives 270.
        Globals.sharedInstance().wdBtn = (int) width / 4;

        // For a 1080x1920 display the centre is (540, 960).
        Globals.sharedInstance().center.set((int) width / 2, (int) height / 2);

        BtnBlock btnPlay = new BtnBlock(this);
        btnPlay.setBackgroundColor(Color.TRANSPARENT);
        btnPlay.setTag(0);
        btnPlay.index = 3;
        btnPlay.shapeIndex = Globals.BtnShapeIndex_Play;
        // Two units wide and one high, 540x270 in the example, so the setX and setY below centre
        // it at (270, 825).
        btnPlay.setWidth(Globals.sharedInstance().wdBtn * 2);
        btnPlay.setHeight(Globals.sharedInstance().wdBtn);
        layout.addView(btnPlay);

        btnPlay.setX(Globals.sharedInstance().center.x - Globals.sharedInstance().wdBtn);
        btnPlay.setY(Globals.sharedInstance().center.y - Globals.sharedInstance().wdBtn / 2);
        btnPlay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Disabled so that a quick second tap cannot start another PlayActivity;
                        // the handler below re-enables it after 1000 ms.
                        v.setEnabled(false);
                        playSound(R.raw.btn_tap);

                        Intent intent = new Intent(MainActivity.this, PlayActivity.class);
                        // PlayActivity is told whether the client is connected and that this is
                        // not a reload.
                        intent.putExtra("isConnectedGoogleApiClient", mGoogleApiClient.isConnected());
                        intent.putExtra("isReloaded", false);
                        startActivity(intent);

                        final Handler handler = new Handler();
                        // re-enable play button after 1s
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 1000);
                    }
                });
        btnPlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the click listener still fires.
                setHighlighted((BtnBlock) v, event);
                return false;
            }
        });

        BtnBlock btnLeaderboard = new BtnBlock(this);
        btnLeaderboard.setBackgroundColor(Color.TRANSPARENT);
        btnLeaderboard.setTag(1);
        btnLeaderboard.index = 7;
        btnLeaderboard.shapeIndex = Globals.BtnShapeIndex_Leaderboard;
        btnLeaderboard.setWidth(Globals.sharedInstance().wdBtn);
        btnLeaderboard.setHeight(Globals.sharedInstance().wdBtn);

        // Left of the row under the play button: x = 540 - 270 - 135 - 2 = 133 and y = 960 + 270 -
        // 135 + 3 = 1098, three pixels below the play button's bottom edge at 1095.
        btnLeaderboard.setX(Globals.sharedInstance().center.x - Globals.sharedInstance().wdBtn - (Globals.sharedInstance().wdBtn / 2) - 2);
        btnLeaderboard.setY(Globals.sharedInstance().center.y + Globals.sharedInstance().wdBtn - (Globals.sharedInstance().wdBtn / 2) + 3);
        layout.addView(btnLeaderboard);
        btnLeaderboard.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(R.raw.btn_tap);
                        showLeaderboard();
                    }
                });
        btnLeaderboard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setHighlighted((BtnBlock) v, event);
                return false;
            }
        });

        btnMode = new BtnBlock(this);
        btnMode.setBackgroundColor(Color.TRANSPARENT);
        btnMode.setTag(2);
        btnMode.index = 8;
        // Placeholder shape only; onStart replaces it based on the saved mode.
        btnMode.shapeIndex = Globals.BtnShapeIndex_Sun;
        btnMode.setWidth(Globals.sharedInstance().wdBtn);
        btnMode.setHeight(Globals.sharedInstance().wdBtn);
        // Horizontally centred, x = 540 - 135 = 405, two pixels right of the leaderboard button,
        // which ends at 403.
        btnMode.setX(Globals.sharedInstance().center.x - (Globals.sharedInstance().wdBtn / 2));
        btnMode.setY(Globals.sharedInstance().center.y + Globals.sharedInstance().wdBtn - (Globals.sharedInstance().wdBtn / 2) + 3);
        layout.addView(btnMode);
        btnMode.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        playSound(R.raw.btn_tap);
                        // Reads, flips and commits the flag synchronously, then reads it back
                        // before choosing the colours.
                        boolean isNightMode = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getBoolean("isNightMode", false);
                        isNightMode = !isNightMode;
                        getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putBoolean("isNightMode", isNightMode).commit();
                        isNightMode = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getBoolean("isNightMode", false);

                        if (isNightMode) {
                            // night mode
                            layout.setBackgroundColor(0xCC000000);  // background
                            btnMode.shapeIndex = Globals.BtnShapeIndex_Sun;
                        } else {    // day mode
                            layout.setBackgroundColor(0xFFFFFFFF);  // background
                            btnMode.shapeIndex = Globals.BtnShapeIndex_Moon;
                        }
                        btnMode.invalidate();
                    }
                });
        btnMode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setHighlighted((BtnBlock) v, event);
                return false;
            }
        });

        BtnBlock btnRate = new BtnBlock(this);
        btnRate.setBackgroundColor(Color.TRANSPARENT);
        btnRate.setTag(3);
        btnRate.index = 9;
        btnRate.shapeIndex = Globals.BtnShapeIndex_Rate;
        params = new RelativeLayout.LayoutParams(Globals.sharedInstance().wdBtn,
                Globals.sharedInstance().wdBtn);
        // Placed through margins instead of setX: left = 540 + 270 - 135 + 2 = 677, two pixels
        // right of the mode button, which ends at 675.
        params.leftMargin = Globals.sharedInstance().center.x + Globals.sharedInstance().wdBtn - (params.width / 2) + 2;
        params.topMargin = Globals.sharedInstance().center.y + Globals.sharedInstance().wdBtn - (params.height / 2) + 3;
        layout.addView(btnRate, params);
        btnRate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(R.raw.btn_tap);

                        // Tries the store app's market scheme first and falls back to the web page
                        // if no activity handles it.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                });
        btnRate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setHighlighted((BtnBlock) v, event);
                return false;
            }
        });

        lblScore = new EditText(this);
        lblScore.setBackgroundColor(Color.TRANSPARENT);
        // With no key listener and disabled, the EditText only displays text.
        lblScore.setKeyListener(null);
        lblScore.setEnabled(false);
        params = new RelativeLayout.LayoutParams((int) Globals.sharedInstance().width,
                (int) Globals.sharedInstance().height / 4);
        params.leftMargin = 0;
        // Sits directly above the play button: with a quarter-height label of 480 px, the top is
        // 825 - 480 = 345.
        params.topMargin = (int)(btnPlay.getY() - (params.height));
        lblScore.setGravity(Gravity.CENTER);
        lblScore.setTypeface(Typeface.create("HelveticaNeue-UltraLight", Typeface.NORMAL));
        // setTextSize takes sp by default, so a 1080 px wide screen gives 108 sp.
        lblScore.setTextSize(Globals.sharedInstance().width / 10);
        lblScore.setText("0");
        lblScore.setTextColor(Globals.sharedInstance().getColorOfNumber(4));
        layout.addView(lblScore, params);

        // Converts 50 dp to pixels, for example 150 px at a density of 3.
        int htTitle = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        EditText titleText = new EditText(this);
        titleText.setBackgroundColor(Color.TRANSPARENT);
        titleText.setKeyListener(null);
        titleText.setEnabled(false);
        params = new RelativeLayout.LayoutParams((int) Globals.sharedInstance().width,
                htTitle);
        params.leftMargin = 0;
        // Bottom edge of the title matches the bottom of the display.
        params.topMargin = (int)(Globals.sharedInstance().height - (params.height));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTypeface(Typeface.create("HelveticaNeue", Typeface.BOLD));
        // A pixel height divided by 2.6 is used as an sp size: 150 px gives about 57.7 sp.
        titleText.setTextSize(htTitle / 2.6f);
        titleText.setText("10 Blocks");
        titleText.setTextColor(0x4CC81E7D);
        layout.addView(titleText, params);
    }

    /**
     * Opens the store page through the market scheme and shows a toast if no app can handle it,
     * with no web fallback.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());

        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * If the client is connected, opens the leaderboard for a result; otherwise it records the tap
     * and connects, and onConnected calls back here.
     */
    public void showLeaderboard() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                    mGoogleApiClient,
                    getString(R.string.leaderboard_10_blocks__play)), RC_Leaderboard);
        } else {
            mSignInClicked = true;
            mGoogleApiClient.connect();
        }
    }

    /**
     * ACTION_DOWN sets the highlight and ACTION_UP clears it; other actions, such as move, leave
     * it unchanged, but the button is redrawn either way.
     */
    public void setHighlighted(BtnBlock button, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.isHighlighted = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            button.isHighlighted = false;
        }
        button.invalidate();
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing the menu activity.
        moveTaskToBack(true);
    }

    /**
     * One shared listener serves every player created by playSound.
     */
    private static final MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    public void playSound(int resId) {
        // Uses the application context rather than the activity to create the player.
        playSound(getApplicationContext(), resId);
    }

    // Plays a sound on a player of its own, which is released once the sound has ended.
    static void playSound(Context context, int resId) {
        MediaPlayer mp = MediaPlayer.create(context, resId);
        mp.setOnCompletionListener(releasePlayer);
        mp.start();
    }
}
