/*
 * Runs one session of the block-dropping game: it lays out a square board of cells, offers three
 * random block groups in a tray, lets the player drag a group onto empty cells, clears full rows
 * and columns, and ends with a result overlay. onCreate builds the board and calls
 * loadBlockGroups. Touches then flow through onTouchEvent, which picks a group, follows the
 * finger, and on release either snaps its blocks into arrListBlocks or slides it back. Each grid
 * Block's index holds the cell state, -1 meaning empty, and the line and fit checks read it to
 * decide whether play goes on. Board geometry comes from the shared Globals instance, and a Games
 * API client submits the best score and opens the leaderboard.
 */
package com.velvoza.tenblocks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as its own Games API connection listener, so the sign-in flags below are read and written
 * by both the callbacks and the button handlers of the result overlay.
 */
public class PlayActivity extends Activity  implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Grid cells in row-major order: the cell at column x, row y sits at y*gridSize + x. A cell's
     * index is -1 when empty; a drop copies the dropped block's index into it, and a line clear
     * resets it to -1.
     */
    public ArrayList<Block> arrListBlocks;
    /**
     * layout is the root view and layoutFullScreenBoard holds the grid, the tray groups, the score
     * label and the pause button. showResult replaces layoutResult each time with a full-screen
     * overlay, and layoutResultSubview is the button container inside it that slides in and out.
     */
    RelativeLayout layout,layoutFullScreenBoard,layoutResult,layoutResultSubview;
    /**
     * Rises by one for each block dropped onto the grid and by one for each cell entry cleared in
     * a full line.
     */
    int currentScore;

    /**
     * Scratch layout parameters, reassigned to a fresh instance before each addView that uses
     * them.
     */
    RelativeLayout.LayoutParams params;

    /**
     * Cleared while a result overlay is up, so drags on the board are ignored until hideResult
     * sets it again.
     */
    boolean isTouchActive;

    /**
     * isBlockGroupMoving is true from the moment a tray group is picked up until its drop or
     * return animation ends, and blockGroupMoving then points at one of the three tray slots.
     */
    boolean isBlockGroupMoving;
    /**
     * A tray slot is set to null once its group has been dropped, and loadBlockGroups refills all
     * three only when all are null.
     */
    BlockGroup blockGroup1,blockGroup2,blockGroup3,blockGroupMoving;
    /**
     * Layout position of the picked group before dragging, used to slide it back when the drop is
     * rejected.
     */
    Point originBlockGroupMoving;
    /**
     * Last raw screen position of the finger, which the dragged group is placed relative to.
     */
    PointF touchPoint;
    /**
     * Scaled on-screen bounds of the three tray groups, recomputed for each hit test.
     */
    Rect rctBG1,rctBG2,rctBG3;
    /**
     * Vertical distance between the finger and the dragged group's centre, keeping the group
     * visible above the finger.
     */
    int yDiffTouchAndGroupMoving;

    /**
     * Night-mode toggle on the pause overlay, kept as a field so its click handler can change its
     * shape and redraw it.
     */
    BtnBlock btnMode;
    /**
     * Shows currentScore above the grid; showUpdatedScore rewrites it.
     */
    EditText lblScore;

    /**
     * Set on release of a dragged group and cleared when its animations finish; onTouchEvent
     * returns false while it is set, so a new drag cannot start mid-animation.
     */
    boolean isPerformingActionUp = false;
    /**
     * Set for 700 ms after a line clear so that a release in that window sends the group back
     * instead of placing it on cells still being cleared.
     */
    boolean isUnableToAdjust = false;
    /**
     * Interstitial shown from the pause overlay's home button and after the game-over panel slides
     * in; its listener loads the next one whenever it is closed.
     */
    InterstitialAd mInterstitialAd;

    /* Google API Client */
    private int RC_SIGN_IN = 9001;
    /**
     * Request code passed when opening the leaderboard, matched in onActivityResult.
     */
    private int RC_Leaderboard = 9002;
    /* Is there a ConnectionResult resolution in progress? */
    private boolean mResolvingConnectionFailure = false;

    /* Should we automatically resolve ConnectionResults when possible? */
    private boolean mAutoStartSignInFlow = true;

    /* Track when sign-in has been initiated by the user. */
    private boolean mSignInClicked = false;

    /* Was the client connected when the activity stopped? onStart then connects it again. */
    private boolean mConnectedAtStop = false;

    /**
     * Built in onCreate and connected there only when a network is available; onStop disconnects
     * it and onStart reconnects it if it was connected at stop.
     */
    public GoogleApiClient mGoogleApiClient;

    /**
     * Starts a resolution only when none is pending and the user asked to sign in or auto sign-in
     * is still allowed; the flag is reset when BaseGameUtils reports it could not start one, so a
     * later failure can try again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!mResolvingConnectionFailure) {
            // Attempt to resolve the connection failure using BaseGameUtils.
            if (mSignInClicked || mAutoStartSignInFlow) {
                mResolvingConnectionFailure = true;
                if (!BaseGameUtils.resolveConnectionFailure(
                        this, mGoogleApiClient,
                        connectionResult,
                        RC_SIGN_IN,
                        getString(R.string.signin_other_error))) {
                    mResolvingConnectionFailure = false;
                }
            }
        }
    }


    /**
     * A suspended connection is reconnected at once, whatever the cause.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    /**
     * RC_SIGN_IN results end the pending resolution and either reconnect or show an error. For the
     * leaderboard, the result code 10001 disconnects the client.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.signin_failure);
            }
        }
        else if(requestCode == RC_Leaderboard){
            if(resultCode==10001){
                mGoogleApiClient.disconnect();
            }
        }
    }

    /**
     * When the connection came from a leaderboard tap, the leaderboard opens now that the client
     * is connected. Clearing mAutoStartSignInFlow stops later connection failures from starting
     * the sign-in flow unasked.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        if (mSignInClicked) {
            showLeaderboard();
        }
        mSignInClicked = false;
        mAutoStartSignInFlow = false;
    }

    /**
     * Records whether the client was connected before disconnecting, so that onStart restores only
     * a connection that existed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mConnectedAtStop = mGoogleApiClient.isConnected();
        mGoogleApiClient.disconnect();
    }

    // Loads the next interstitial ad.
    private void requestNewInterstitial() {
        // A fresh request is built for each load; onCreate, the close listener and the game-over
        // panel all call this.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds the board once per activity: ads, sign-in, the title and score label, the pause
     * button, a background and a foreground Block for each cell, then the first tray of groups.
     * The grid geometry written into Globals here is read by every later placement and drop.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        //google api client code start
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
        // The extras read here are put by the reload button of the game-over panel before it
        // restarts this activity.
        boolean isConnectedGoogleApiClient = getIntent().getBooleanExtra("isConnectedGoogleApiClient",false);
        //google api client code end

        boolean isReloaded = getIntent().getBooleanExtra("isReloaded",false);
        // After a reload from a session that was not signed in, no connection is attempted, so a
        // declined sign-in is not offered again. In every other case a connection starts only when
        // a network is available.
        if(isReloaded && !isConnectedGoogleApiClient){
            mAutoStartSignInFlow = false;
        }
        else{
            if(isNetworkAvailable()){
                mAutoStartSignInFlow = true;
                mGoogleApiClient.connect();
            }

        }


        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // Create the interstitial.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.insterstitial_ad_unit_id_Dhuna));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();


        // Height of the banner at the top in pixels, 50 dp scaled by screen density; the score
        // label and pause button are placed below it.
        int htOfAdView =(int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        isTouchActive = true;
        isBlockGroupMoving = false;
        layout = (RelativeLayout) findViewById(R.id.relative_layout);
        // The night-mode preference picks the board background; the mode button on the pause
        // overlay flips the same preference.
        if(getSharedPreferences("MyPreferences",Context.MODE_PRIVATE).getBoolean("isNightMode",false)) {
            layout.setBackgroundColor(0xCC000000);
        }
        else {
            layout.setBackgroundColor(0xFFFFFFFF);
        }

        // An empty overlay that is never attached, so the layoutResult.getParent() == null checks
        // in the pause button and onBackPressed read "no overlay shown" before the first
        // showResult.
        layoutResult  = new RelativeLayout(this);

        // Lets a dragged group draw past the bounds of its parent.
        layout.setClipChildren(false);

        int htTitle = (int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        EditText titleText = new EditText(this);
        titleText.setBackgroundColor(Color.TRANSPARENT);
        titleText.setKeyListener(null);
        titleText.setEnabled(false);

        params = new RelativeLayout.LayoutParams((int)Globals.sharedInstance().width, htTitle);
        params.leftMargin = 0;
        params.topMargin = 5;
        titleText.setGravity(Gravity.CENTER);
        titleText.setTypeface(Typeface.create("HelveticaNeue", Typeface.BOLD));
        titleText.setTextSize((htTitle/2.6f));
        titleText.setText("10 Blocks");
        titleText.setTextColor(0x4CC81E7D);
        // Added at index 0 so it lies under the full-screen board added next.
        layout.addView(titleText, 0,params);

        layoutFullScreenBoard=new RelativeLayout(this);
        layoutFullScreenBoard.setBackgroundColor(Color.TRANSPARENT);
        // Keeps the whole gesture with a single target instead of splitting fingers among child
        // views.
        layoutFullScreenBoard.setMotionEventSplittingEnabled(false);
        layoutFullScreenBoard.setClipChildren(false);
        params= new RelativeLayout.LayoutParams((int)Globals.sharedInstance().width,(int)Globals.sharedInstance().height);
        params.leftMargin = 0;
        params.topMargin = 0;
        layout.addView(layoutFullScreenBoard, params);


        arrListBlocks = new ArrayList<Block>();
        // Cell size leaves one cell of margin on each side across the width. With width 1080 and
        // gridSize 10 it is ceil(1080/12) = 90.
        Globals.sharedInstance().widthBlock =  (int) Math.ceil(Globals.sharedInstance().width/ (Globals.sharedInstance().gridSize+2));
        // Centres the grid: with width 1080, height 1920, gridSize 10 and cell 90, the origin is
        // ((1080-900)/2, (1920-900)/2) = (90, 510).
        float startX = (((Globals.sharedInstance().width)-(Globals.sharedInstance().widthBlock*Globals.sharedInstance().gridSize))/2);
        float startY = (((Globals.sharedInstance().height)-(Globals.sharedInstance().widthBlock*Globals.sharedInstance().gridSize))/2);
        Globals.sharedInstance().gridOrigin.set((int)startX,(int)startY);

        //creates score label
        lblScore = new EditText(this);
        lblScore.setBackgroundColor(Color.TRANSPARENT);
        lblScore.setKeyListener(null);
        lblScore.setEnabled(false);

        // The score label fills the band between the banner and the top of the grid, so its height
        // is gridOrigin.y minus the banner height.
        params = new RelativeLayout.LayoutParams((int)Globals.sharedInstance().width,(Globals.sharedInstance().gridOrigin.y-htOfAdView));
        params.leftMargin = 0;
        params.topMargin = htOfAdView;
        lblScore.setGravity(Gravity.CENTER);
        lblScore.setTypeface(Typeface.create("HelveticaNeue-UltraLight", Typeface.NORMAL));
        lblScore.setTextSize(((Globals.sharedInstance().width /12.f)));
        lblScore.setText("0");
        lblScore.setTextColor(Globals.sharedInstance().getColorOfNumber(4));
        layoutFullScreenBoard.addView(lblScore, params);

        BtnBlock btnPause = new BtnBlock(this);
        btnPause.setBackgroundColor(Color.TRANSPARENT);
        btnPause.setTag(4);
        btnPause.index = 5;
        btnPause.shapeIndex = Globals.BtnShapeIndex_Pause;
        // The pause button is a square of wdBtn/1.75, set near the right edge and centred
        // vertically in the score band. With gridOrigin.y 510 and a banner of 150 px its centre
        // sits at (510-150)/2+150 = 330.
        params= new RelativeLayout.LayoutParams((int)(Globals.sharedInstance().wdBtn/(1.75f)),(int)(Globals.sharedInstance().wdBtn/(1.75f)));
        params.leftMargin = (int)(Globals.sharedInstance().width - ((Globals.sharedInstance().wdBtn/3) + params.height/2));
        params.topMargin = (((Globals.sharedInstance().gridOrigin.y-htOfAdView)/2)+htOfAdView) - params.height/2;
        layoutFullScreenBoard.addView(btnPause, params);
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the pause overlay only when no overlay is attached.
                if(layoutResult.getParent() == null){
                    showResult(0);
                    MainActivity.playSound(getApplicationContext(), R.raw.btn_tap);
                }
            }
        });
        // Returning false lets the click listener still run after the highlight is updated.
        btnPause.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setHighlighted((BtnBlock)v, event);
                return false;
            }
        });

        // Each cell gets two views at the same spot, a background Block (not stored) and the
        // foreground Block kept in arrListBlocks. Cells are one pixel smaller than the pitch to
        // leave a gap. For i = 23 with gridSize 10 the cell is column 3, row 2, at (90+270,
        // 510+180) = (360, 690).
        for(int i=0; i<(Globals.sharedInstance().gridSize*Globals.sharedInstance().gridSize); i++){
            params= new RelativeLayout.LayoutParams(Globals.sharedInstance().widthBlock-1,Globals.sharedInstance().widthBlock-1);
            params.leftMargin = (int) ((Globals.sharedInstance().gridOrigin.x) + Globals.sharedInstance().widthBlock*(i%Globals.sharedInstance().gridSize) + 0.5f);
            params.topMargin = (int) ((Globals.sharedInstance().gridOrigin.y) + Globals.sharedInstance().widthBlock*(i/Globals.sharedInstance().gridSize) + 0.5f);

            Block block1 = new Block(this);
            block1.isBgBlock = true;
            block1.setBackgroundColor(Color.TRANSPARENT);
            block1.setOnTouchListener(null);
            layoutFullScreenBoard.addView(block1,params);

            Block block = new Block(this);
            block.isBgBlock = false;
            block.xPos = i%Globals.sharedInstance().gridSize;
            block.yPos = i/Globals.sharedInstance().gridSize;
            // Every cell starts empty.
            block.index = -1;
            block.setBackgroundColor(Color.TRANSPARENT);
            block.setOnTouchListener(null);
            layoutFullScreenBoard.addView(block, params);
            arrListBlocks.add(block);

        }

        // Fills the three tray slots; the board has to exist first because the groups are added to
        // layoutFullScreenBoard.
        loadBlockGroups();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mConnectedAtStop) {
            mGoogleApiClient.connect();
        }
        MainActivity.playSound(getApplicationContext(), R.raw.initial);
    }

    /**
     * The tray groups are scaled by 0.6 around their centre, which the layout bounds ignore, so
     * the rectangle is rebuilt around the unscaled centre. A group 300 wide at scale 0.6 spans
     * 180, from centre-90 to centre+90. A null slot yields an empty rectangle that contains no
     * point.
     */
    public Rect getRectOfBlockGroup(BlockGroup blockGP){
        Rect rct;

        if (blockGP == null){
            rct=new Rect(0,0,0,0);
        }
        else{
            int wdToBeUsed = (int) (blockGP.getWidth()*blockGP.getScaleX());
            int htToBeUsed = (int) (blockGP.getHeight()*blockGP.getScaleY());

            int centerX = blockGP.getLeft() + (blockGP.getWidth()/2);
            int centerY = blockGP.getTop() + (blockGP.getHeight()/2);

            int newLeft = centerX-(wdToBeUsed/2);
            int newRight = centerX+(wdToBeUsed/2);

            int newTop = centerY-(htToBeUsed/2);
            int newBottom = centerY+(htToBeUsed/2);

            rct = new Rect(newLeft,newTop,newRight,newBottom);
        }

        return rct;
    }


    /**
     * Receives the touches that no child view consumes. Down or move over a tray group picks it
     * up, move drags it, and up either snaps it into the grid or returns it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN (0), ACTION_UP (1) and ACTION_MOVE (2) are handled; cancel and pointer
        // actions, whose values are larger, are ignored.
        if(event.getAction() > MotionEvent.ACTION_MOVE){
            return false;
        }
        // A release animation is still running, so no new gesture starts.
        if(isPerformingActionUp){
            return false;
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(isTouchActive) {
                    if (!isBlockGroupMoving) {
                        int x_cord = (int) event.getRawX();
                        int y_cord = (int) event.getRawY();
                        touchPoint = new PointF(x_cord, y_cord);

                        rctBG1 = getRectOfBlockGroup(blockGroup1);
                        rctBG2 = getRectOfBlockGroup(blockGroup2);
                        rctBG3 = getRectOfBlockGroup(blockGroup3);

                        // Raw screen coordinates are tested against each slot's scaled rectangle
                        // in order 1, 2, 3, and the first hit wins.
                        if (rctBG1.contains(x_cord, y_cord)) {
                            blockGroupMoving = blockGroup1;
                            isBlockGroupMoving = true;
                        } else if (rctBG2.contains(x_cord, y_cord)) {
                            blockGroupMoving = blockGroup2;
                            isBlockGroupMoving = true;
                        } else if (rctBG3.contains(x_cord, y_cord)) {
                            blockGroupMoving = blockGroup3;
                            isBlockGroupMoving = true;
                        }

                        //Check to Initialize Block Group Moving
                        if (isBlockGroupMoving) {
                            originBlockGroupMoving = new Point(blockGroupMoving.getLeft(), blockGroupMoving.getTop());
                            blockGroupMoving.bringToFront();
                            blockGroupMoving.setScaleX(1.0f);
                            blockGroupMoving.setScaleY(1.0f);
                            for (int i = 0; i < blockGroupMoving.getChildCount(); i++) {
                                Block block1 = (Block) blockGroupMoving.getChildAt(i);
                                block1.setScaleX(0.9f);
                                block1.setScaleY(0.9f);

                            }

                            // The group is centred horizontally on the finger, and its centre is
                            // raised by half its height plus one cell. Its bottom edge therefore
                            // sits one cell above the finger.
                            yDiffTouchAndGroupMoving = blockGroupMoving.getHeight() / 2 + Globals.sharedInstance().widthBlock;

                            blockGroupMoving.setX(touchPoint.x - (blockGroupMoving.getWidth() / 2));
                            blockGroupMoving.setY(touchPoint.y - (blockGroupMoving.getHeight() / 2) - yDiffTouchAndGroupMoving);
                        }
                    } else {
                        // A down while a group is still marked as moving is not consumed.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(isTouchActive) {
                    int x_cord = (int) event.getRawX();
                    int y_cord = (int) event.getRawY();
                    touchPoint = new PointF(event.getRawX(), event.getRawY());

                    if (isBlockGroupMoving) {

                        blockGroupMoving.setX(touchPoint.x - (blockGroupMoving.getWidth() / 2));
                        blockGroupMoving.setY(touchPoint.y - (blockGroupMoving.getHeight() / 2) - yDiffTouchAndGroupMoving);

                    }
                    else{

                        rctBG1 = getRectOfBlockGroup(blockGroup1);
                        rctBG2 = getRectOfBlockGroup(blockGroup2);
                        rctBG3 = getRectOfBlockGroup(blockGroup3);

                        if (rctBG1.contains(x_cord, y_cord)) {
                            blockGroupMoving = blockGroup1;
                            isBlockGroupMoving = true;
                        } else if (rctBG2.contains(x_cord, y_cord)) {
                            blockGroupMoving = blockGroup2;
                            isBlockGroupMoving = true;
                        } else if (rctBG3.contains(x_cord, y_cord)) {
                            blockGroupMoving = blockGroup3;
                            isBlockGroupMoving = true;
                        }

                        //Check to Initialize Block Group Moving
                        if (isBlockGroupMoving) {
                            originBlockGroupMoving = new Point(blockGroupMoving.getLeft(), blockGroupMoving.getTop());
                            blockGroupMoving.bringToFront();
                            blockGroupMoving.setScaleX(1.0f);
                            blockGroupMoving.setScaleY(1.0f);
                            for (int i = 0; i < blockGroupMoving.getChildCount(); i++) {
                                Block block1 = (Block) blockGroupMoving.getChildAt(i);
                                block1.setScaleX(0.9f);
                                block1.setScaleY(0.9f);

                            }

                            yDiffTouchAndGroupMoving = blockGroupMoving.getHeight() / 2 + Globals.sharedInstance().widthBlock;

                            blockGroupMoving.setX(touchPoint.x - (blockGroupMoving.getWidth() / 2));
                            blockGroupMoving.setY(touchPoint.y - (blockGroupMoving.getHeight() / 2) - yDiffTouchAndGroupMoving);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if(isTouchActive) {
                    if (isBlockGroupMoving) {
                        // Blocks further touches until the animations below finish; the window is
                        // also made untouchable.
                        isPerformingActionUp = true;
                        ArrayList<Block> arrayReference = getArrayOfReferenceBlockToAdjustInGrid();
                        // A drop is accepted only when every block of the group found its own
                        // empty cell and no line clear is in progress; otherwise the group slides
                        // back to its tray position.
                        if ((arrayReference.size() != blockGroupMoving.getChildCount()) || isUnableToAdjust) {

                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            // The scale goes back to the tray size before the slide. getX ignores
                            // scale, so the offset still measures from the dragged position to the
                            // origin.
                            blockGroupMoving.setScaleX(0.6f);
                            blockGroupMoving.setScaleY(0.6f);

                            float diffX = originBlockGroupMoving.x - blockGroupMoving.getX();
                            float diffY = originBlockGroupMoving.y - blockGroupMoving.getY();

                            MainActivity.playSound(getApplicationContext(), R.raw.fall);

                            TranslateAnimation anim = new TranslateAnimation(0, diffX, 0, diffY);
                            anim.setDuration(200);
                            blockGroupMoving.startAnimation(anim);
                            blockGroupMoving.setVisibility(View.VISIBLE);

                            anim.setAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The translate animation moves only the drawing, so the real
                                    // position is set to the origin once it ends and the blocks
                                    // are restored to full scale inside the group.
                                    blockGroupMoving.clearAnimation();
                                    blockGroupMoving.setX(originBlockGroupMoving.x);
                                    blockGroupMoving.setY(originBlockGroupMoving.y);
                                    blockGroupMoving.setScaleX(0.6f);
                                    blockGroupMoving.setScaleY(0.6f);
                                    for (int i = 0; i < blockGroupMoving.getChildCount(); i++) {
                                        Block block1 = (Block) blockGroupMoving.getChildAt(i);
                                        block1.setScaleX(1.0f);
                                        block1.setScaleY(1.0f);
                                    }

                                    blockGroupMoving = null;
                                    isBlockGroupMoving = false;

                                    isPerformingActionUp = false;
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                }
                            });
                        } else {


                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            // Child 0 is taken each pass because removeView shifts the rest down.
                            // The block handled on pass i is therefore the group's original child
                            // i, which getArrayOfReferenceBlockToAdjustInGrid paired with target
                            // cell i.
                            for (int i = 0; i < arrayReference.size(); i++) {

                                Block blockToMove = (Block) blockGroupMoving.getChildAt(0);
                                // Adding the group's offset turns the child's position inside the
                                // group into a position on the board, so the block stays in place
                                // when it is moved to the board.
                                blockToMove.setX(blockToMove.getX() + blockGroupMoving.getX());
                                blockToMove.setY(blockToMove.getY() + blockGroupMoving.getY());

                                blockToMove.xPos = arrayReference.get(i).xPos;
                                blockToMove.yPos = arrayReference.get(i).yPos;

                                blockGroupMoving.removeView(blockToMove);
                                layoutFullScreenBoard.addView(blockToMove);

                                // From here the list holds the moving blocks rather than the
                                // target cells, and each carries its target column and row.
                                arrayReference.set(i, blockToMove);
                                currentScore++;

                            }
                            showUpdatedScore();
                            MainActivity.playSound(getApplicationContext(), R.raw.push);

                            for (int i = 0; i < arrayReference.size(); i++) {

                                final Block blockToMove = arrayReference.get(i);

                                blockToMove.setScaleX(1.0f);
                                blockToMove.setScaleY(1.0f);

                                final float diffX = (int) ((Globals.sharedInstance().gridOrigin.x) + Globals.sharedInstance().widthBlock * blockToMove.xPos + 0.5f) - blockToMove.getX();
                                final float diffY = (int) ((Globals.sharedInstance().gridOrigin.y) + Globals.sharedInstance().widthBlock * blockToMove.yPos + 0.5f) - blockToMove.getY();

                                TranslateAnimation anim = new TranslateAnimation(0, diffX, 0, diffY);
                                anim.setDuration(200);
                                blockToMove.startAnimation(anim);
                                blockToMove.setVisibility(View.VISIBLE);

                                // The target cell takes the block's index at once, before the
                                // animation ends, so the fit and line checks that follow see the
                                // cell as filled.
                                arrListBlocks.get((blockToMove.yPos * Globals.sharedInstance().gridSize) + blockToMove.xPos).index = blockToMove.index;

                                final int finalI = i;
                                anim.setAnimationListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        blockToMove.clearAnimation();
                                        // Once the slide ends, the block is placed on its cell's
                                        // exact pixel position, the grid cell is redrawn, and the
                                        // moving copy is removed from the board.
                                        blockToMove.setX((int) ((Globals.sharedInstance().gridOrigin.x) + Globals.sharedInstance().widthBlock * blockToMove.xPos + 0.5f));
                                        blockToMove.setY((int) ((Globals.sharedInstance().gridOrigin.y) + Globals.sharedInstance().widthBlock * blockToMove.yPos + 0.5f));
                                        arrListBlocks.get((blockToMove.yPos * Globals.sharedInstance().gridSize) + blockToMove.xPos).invalidate();
                                        layoutFullScreenBoard.removeView(blockToMove);

                                        // Only the last block's animation finishes the drop. All
                                        // run for the same 200 ms, so the others are expected to
                                        // be done by then.
                                        if (finalI == (arrayReference.size() - 1)) {
                                            layoutFullScreenBoard.removeView(blockGroupMoving);

                                            // The dropped group's tray slot is emptied; when all
                                            // three are empty a new set is loaded before the fit
                                            // check runs.
                                            if (blockGroup1 == blockGroupMoving) {
                                                blockGroup1 = null;

                                            }
                                            else if (blockGroup2 == blockGroupMoving) {
                                                blockGroup2 = null;
                                            }
                                            else if (blockGroup3 == blockGroupMoving) {
                                                blockGroup3 = null;

                                            }
                                            blockGroupMoving = null;
                                            isBlockGroupMoving = false;

                                            isPerformingActionUp = false;
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                            if (blockGroup1 == null && blockGroup2 == null && blockGroup3 == null) {
                                                loadBlockGroups();
                                            }
                                            // Cleared cells keep their index until their 600 ms
                                            // animation ends, so the game-over check waits 700 ms.
                                            // Drops in that window are rejected through
                                            // isUnableToAdjust.
                                            if (checkAndRemoveBlocksInFullLine()) {
                                                isUnableToAdjust = true;
                                                showUpdatedScore();
                                                // Wait for the line removal animation before checking for game over
                                                Handler handler = new Handler();
                                                Runnable runnable = new Runnable() {
                                                    public void run() {
                                                        checkForValidBlockGroup();
                                                        isUnableToAdjust = false;
                                                    }
                                                };
                                                handler.postDelayed(runnable, 700);
                                            } else {
                                                checkForValidBlockGroup();
                                            }

                                        }

                                    }
                                });
                            }
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Called after each drop and after each line clear, because currentScore changes in both.
     */
    public void showUpdatedScore(){
        lblScore.setText(String.valueOf(currentScore));
    }

    /**
     * Collects every cell of each full column and full row, then animates each entry and scores
     * one point per entry. A single full row of 10 cells adds 10. Returns whether anything was
     * cleared, and the cells become empty only when their spin-and-shrink animation ends.
     */
    public boolean checkAndRemoveBlocksInFullLine(){
        boolean returnValue = false;
        ArrayList<Block> arrayReference = new ArrayList<Block>();

        for(int i=0; i<Globals.sharedInstance().gridSize; i++){
            if(isVerticalLineFullWithXPosition(i)){
                for(int j=0; j<Globals.sharedInstance().gridSize; j++){
                    // Column i walks down the rows at indices j*gridSize + i; the row branch below
                    // walks across at i*gridSize + j.
                    arrayReference.add(arrListBlocks.get((Globals.sharedInstance().gridSize*j)+i));
                }
            }
            if(isHorizontalLineFullWithYPosition(i)){
                for(int j=0; j<Globals.sharedInstance().gridSize; j++){
                    arrayReference.add(arrListBlocks.get((Globals.sharedInstance().gridSize*i)+j));
                }
            }
        }



        while(arrayReference.size() > 0) {
            currentScore++;
            returnValue = true;

            final Block blockToMove = arrayReference.get(0);
            blockToMove.bringToFront();
            blockToMove.setScaleX(1.0f);
            blockToMove.setScaleY(1.0f);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(600);

            // The scale and rotation pivot on the block's centre, and AnimationSet(true) shares
            // one interpolator across both over 600 ms.
            ScaleAnimation animScale = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, blockToMove.getWidth() / 2, blockToMove.getHeight() / 2);
            animationSet.addAnimation(animScale);

            RotateAnimation animRotate = new RotateAnimation(0, 360, blockToMove.getWidth() / 2, blockToMove.getHeight() / 2);
            animationSet.addAnimation(animRotate);

            blockToMove.startAnimation(animationSet);
            blockToMove.setVisibility(View.VISIBLE);

            animationSet.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    blockToMove.clearAnimation();
                    // The cell is marked empty only here, after the animation, so until then it
                    // still counts as filled.
                    blockToMove.index = -1;
                    blockToMove.setScaleX(1.0f);
                    blockToMove.setScaleY(1.0f);
                    blockToMove.invalidate();

                }

            });

            // Each entry is removed once its animation is queued; the spin sound plays once, after
            // the last entry.
            arrayReference.remove(0);
            if (arrayReference.size() == 0) {
                MainActivity.playSound(getApplicationContext(), R.raw.spin);
            }
        }
        return returnValue;
    }

    /**
     * Checks the top cell of the column first and stops at the first empty cell below. The result
     * is true only when all gridSize cells of column xPos are filled.
     */
    public boolean isVerticalLineFullWithXPosition(int xPos){
        boolean returnVal = false;
        Block blockToCheck = arrListBlocks.get(xPos);
        if(blockToCheck.index>=0){
            returnVal = true;
            for(int j=1;j<Globals.sharedInstance().gridSize; j++){
                Block blockNext = arrListBlocks.get((Globals.sharedInstance().gridSize*j)+xPos);
                if(blockNext.index==-1){
                    returnVal = false;
                    break;
                }
            }
        }
        return returnVal;
    }

    /**
     * Same check as isVerticalLineFullWithXPosition, along row yPos from its first cell at
     * yPos*gridSize.
     */
    public boolean isHorizontalLineFullWithYPosition(int yPos){
        boolean returnVal = false;
        Block blockToCheck = arrListBlocks.get(yPos*Globals.sharedInstance().gridSize);
        if(blockToCheck.index>=0){
            returnVal = true;
            for(int j=1;j<Globals.sharedInstance().gridSize; j++){
                Block blockNext = arrListBlocks.get((yPos*Globals.sharedInstance().gridSize)+j);
                if(blockNext.index==-1){
                    returnVal = false;
                    break;
                }
            }
        }
        return returnVal;
    }

    /**
     * Pairs each child of the dragged group, in child order, with the first grid cell within half
     * a cell of it. It stops at the first child with no such cell, with a cell already claimed, or
     * with a filled cell, so a short list means the drop is rejected.
     */
    public ArrayList<Block> getArrayOfReferenceBlockToAdjustInGrid(){
        ArrayList<Block> arrayReferenceBlocks = new ArrayList<Block>();
        for(int i =0; i<blockGroupMoving.getChildCount(); i++){
            Block blockAtMin = findBlockAtMinimumDistanceFromBlock((Block)blockGroupMoving.getChildAt(i));
            if((blockAtMin!=null) && !arrayReferenceBlocks.contains(blockAtMin) && (blockAtMin.index<0)){
                arrayReferenceBlocks.add(blockAtMin);
            }
            else{
                break;
            }
        }
        return arrayReferenceBlocks;
    }

    /**
     * Scans cells in row-major order and returns the first one within half a cell width, or null.
     * With cell 90 the limit is 45 px, so at most one cell can lie that close.
     */
    public Block findBlockAtMinimumDistanceFromBlock(Block block1){

        Block block = null;
        for(int i=0; i<arrListBlocks.size(); i++){
            Block block2 = arrListBlocks.get(i);
            if(distanceBetweenBlockGroupBlockandGridBlock(block1, block2)<=(Globals.sharedInstance().widthBlock/2)){
                block = block2;
                break;
            }
        }
        return block;
    }

    /**
     * Both positions are in board coordinates: the grid cell's own position against the dragged
     * group's offset plus the child's position inside it. Both use top-left corners of views of
     * the same size.
     */
    public float distanceBetweenBlockGroupBlockandGridBlock(Block blockInGroup, Block blockInGrid){
        float dx = blockInGrid.getX() - (blockGroupMoving.getX()+ blockInGroup.getX());
        float dy = blockInGrid.getY() - (blockGroupMoving.getY()+ blockInGroup.getY());
        float distance = (float) Math.sqrt(dx*dx+ dy*dy);
        return distance;
    }

    /**
     * Ends the game with the result overlay when none of the three tray slots holds a group that
     * fits; an empty slot counts as not fitting.
     */
    public void checkForValidBlockGroup(){
        if(!isValidBlockGroup(blockGroup1) && !isValidBlockGroup(blockGroup2) && !isValidBlockGroup(blockGroup3)){
            showResult(1);
        }
    }

    /**
     * Tries each empty cell as the place for the group's first block. The offset from that block's
     * shape coordinates is applied to every block, and the group fits when all land inside the
     * grid on empty cells. With blocks at (0,0) and (1,0) and gridSize 10, the empty cell (8,3)
     * gives offset (8,3) and needs (9,3) to be empty too. Only offsets with a non-negative column
     * shift are tried.
     */
    public boolean isValidBlockGroup(BlockGroup blockGroup){

        boolean returnVal = false;
        if(blockGroup!=null){
            for(int i = 0; i<(Globals.sharedInstance().gridSize*Globals.sharedInstance().gridSize); i++){
                Block blockToCheck = arrListBlocks.get(i);
                if(blockToCheck.index==-1){
                    Block blockOfGroup = (Block)blockGroup.getChildAt(0);
                    int xPosDiff = blockToCheck.xPos - blockOfGroup.xPos;
                    int yPosDiff = blockToCheck.yPos - blockOfGroup.yPos;
                    if(xPosDiff>=0){
                        for(int j=0; j<blockGroup.getChildCount(); j++){
                            Block blockOfGroup1 = (Block)blockGroup.getChildAt(j);
                            if((blockOfGroup1.xPos+xPosDiff<Globals.sharedInstance().gridSize) && (blockOfGroup1.yPos+yPosDiff<Globals.sharedInstance().gridSize)){
                                Block blockToCheck1 = arrListBlocks.get(((blockOfGroup1.yPos+yPosDiff)*Globals.sharedInstance().gridSize)+(blockOfGroup1.xPos+xPosDiff));
                                if(blockToCheck1.index<0){
                                    // The group fits only when the last block also passes; any
                                    // earlier failure breaks out before this point.
                                    if(j==blockGroup.getChildCount()-1){
                                        returnVal = true;
                                    }
                                }
                                else{
                                    break;
                                }
                            }
                            else{
                                break;
                            }
                        }
                    }
                }
                if(returnVal){
                    break;
                }
            }
        }
        return returnVal;
    }

    public void loadBlockGroups(){

        // nextInt(19) yields shape indices 0 to 18, one per tray slot, each drawn independently so
        // repeats are possible.
        blockGroup1 = getBlockGroupWithIndex((new Random().nextInt(19)), 1);
        blockGroup2 = getBlockGroupWithIndex((new Random().nextInt(19)), 2);
        blockGroup3 = getBlockGroupWithIndex((new Random().nextInt(19)), 3);

        MainActivity.playSound(getApplicationContext(), R.raw.swipe);

        //To show like it has come from the right

        TranslateAnimation anim = new TranslateAnimation(Globals.sharedInstance().width, 0, 0, 0);
        anim.setDuration(500);
        blockGroup1.startAnimation(anim);
        blockGroup2.startAnimation(anim);
        blockGroup3.startAnimation(anim);

        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A group dropped while the set slides in has already left its slot.
                if (blockGroup1 != null) {
                    blockGroup1.clearAnimation();
                }
                if (blockGroup2 != null) {
                    blockGroup2.clearAnimation();
                }
                if (blockGroup3 != null) {
                    blockGroup3.clearAnimation();
                }

            }

        });

    }

    /**
     * Builds a group from the "x,y" strings that Globals returns for the shape index. The index
     * then maps to the block's index in ranges: 0 to 0, 1-2 to 1, 3-4 to 2, 5-8 to 3, 9 to 4,
     * 10-11 to 5, 12-13 to 6, 14-17 to 7 and 18 to 8. The group goes into tray slot pos at 0.6
     * scale.
     */
    public BlockGroup getBlockGroupWithIndex(int index,int pos){
        ArrayList<String> arr = Globals.sharedInstance().getArrayOfGroupBlocksForIndex(index);
        BlockGroup blockGp = new BlockGroup(this);
        blockGp.setBackgroundColor(Color.TRANSPARENT);
        blockGp.setClipChildren(false);
        blockGp.setOnTouchListener(null);
        int xPos;
        int yPos;
        int xMax=0;
        int yMax=0;

        for(int i=0; i<arr.size(); i++){
            String[] arrString = arr.get(i).split(",");

            // The largest x and y across the shape decide the group's size below.
            xPos = Integer.parseInt(arrString[0]);
            yPos = Integer.parseInt(arrString[1]);

            if(xMax<xPos){
                xMax = xPos;
            }
            if(yMax<yPos){
                yMax = yPos;
            }

            Block block = new Block(this);
            block.setBackgroundColor(Color.TRANSPARENT);
            block.width = Globals.sharedInstance().widthBlock - 1;
            block.height = Globals.sharedInstance().widthBlock - 1;
            block.setOnTouchListener(null);
            block.isBgBlock = false;
            if(index==0){
                block.index = 0;
            }
            else if(index<=2){
                block.index = 1;
            }
            else if(index<=4){
                block.index = 2;
            }
            else if(index<=8){
                block.index = 3;
            }
            else if(index==9){
                block.index = 4;
            }
            else if(index<=11){
                block.index = 5;
            }
            else if(index<=13){
                block.index = 6;
            }
            else if(index<=17){
                block.index = 7;
            }
            else if(index==18){
                block.index = 8;
            }
            block.xPos = xPos;
            block.yPos = yPos;
            params= new RelativeLayout.LayoutParams(Globals.sharedInstance().widthBlock-1,Globals.sharedInstance().widthBlock-1);
            // Each block is offset one cell in from the group's edge, so a group is xMax+3 by
            // yMax+3 cells: one cell of padding on each side around the xMax+1 columns it fills.
            params.leftMargin = (int) ((Globals.sharedInstance().widthBlock)+ (Globals.sharedInstance().widthBlock*xPos) + 0.5f);
            params.topMargin = (int) ((Globals.sharedInstance().widthBlock)+(Globals.sharedInstance().widthBlock*yPos) + 0.5f);
            blockGp.addView(block, params);
            block.invalidate();
        }

        // Slot 2 is centred, and slots 1 and 3 are shifted by width/3.3 to either side. With width
        // 1080 the centres are at 212, 540 and 867, and all three sit at 90% of the height.
        float xPoint = (Globals.sharedInstance().width / 2);

        if(pos==1){
            xPoint -=(Globals.sharedInstance().width / 3.3);
        }
        else if (pos==3){
            xPoint +=(Globals.sharedInstance().width / 3.3);
        }
        Point aPoint = new Point();

        aPoint.set((int)((Globals.sharedInstance().width)*0.f)+(int)xPoint,(int)((Globals.sharedInstance().height)*(0.90f)));

        // A one-row shape three cells wide with cell 90 gives a group 450 by 270, so its left edge
        // is the slot centre minus 225.
        params= new RelativeLayout.LayoutParams(Globals.sharedInstance().widthBlock*(xMax+3),Globals.sharedInstance().widthBlock*(yMax+3));
        params.leftMargin = aPoint.x - (params.width/2);
        params.topMargin = aPoint.y - (params.height/2);
        params.bottomMargin = aPoint.y + (params.height/2);
        if(pos==3){
            params.rightMargin = aPoint.x + (params.width/2);
        }
        layoutFullScreenBoard.addView(blockGp, params);

        // Tray groups are shown at 0.6 scale; onTouchEvent restores full scale on pickup and
        // getRectOfBlockGroup accounts for it in hit tests.
        blockGp.setScaleX(0.6f);
        blockGp.setScaleY(0.6f);
        layout.invalidate();
        layoutFullScreenBoard.invalidate();

        return blockGp;
    }

    /**
     * When not connected, the request is remembered through mSignInClicked and a connection
     * starts; onConnected opens the leaderboard once it succeeds, and a failure starts the sign-in
     * resolution.
     */
    public void showLeaderboard() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,
                    getString(R.string.leaderboard_10_blocks__play)), RC_Leaderboard);
        } else {
            mSignInClicked = true;
            mGoogleApiClient.connect();
        }
    }

    /**
     * tag 0 builds the pause overlay (home, night mode, leaderboard, resume) and tag 1 builds the
     * game-over overlay (final score, home, reload). Board touches stop first, the best score is
     * saved, and when the client is connected the stored best, not the current score, is
     * submitted. The tag stays on layoutResult for onBackPressed.
     */
    public void showResult(final int tag){
        isTouchActive = false;
        MainActivity.playSound(getApplicationContext(), R.raw.swipe);

        int bestScore=0;
        // The best score is written only when the current score beats it, so it never goes down.
        if(currentScore>getSharedPreferences("MyPreferences",Context.MODE_PRIVATE).getInt("bestScore",0)){
            getSharedPreferences("MyPreferences",Context.MODE_PRIVATE).edit().putInt("bestScore",currentScore).commit();
        }
        //Update on google play leaderboard
        if(mGoogleApiClient!=null){
            if(mGoogleApiClient.isConnected()){
                bestScore=getSharedPreferences("MyPreferences",Context.MODE_PRIVATE).getInt("bestScore",0);
                Games.Leaderboards.submitScore(mGoogleApiClient,
                        getString(R.string.leaderboard_10_blocks__play),
                        bestScore);
            }
        }
        if(tag==0){
            layoutResult  = new RelativeLayout(this);
            layoutResult.setTag(tag);
            params=new RelativeLayout.LayoutParams((int)(Globals.sharedInstance().width),(int)(Globals.sharedInstance().height));
            params.leftMargin = 0;
            params.topMargin = 0;
            layout.addView(layoutResult, params);

            //Container for the result buttons
            layoutResultSubview = new RelativeLayout(PlayActivity.this);
            layoutResultSubview.setBackgroundColor(Color.TRANSPARENT);
            layoutResult.addView(layoutResultSubview);

            BtnBlock btnHome = new BtnBlock(this);
            btnHome.setBackgroundColor(Color.TRANSPARENT);
            btnHome.setTag(0);
            btnHome.index=0;
            btnHome.shapeIndex = Globals.BtnShapeIndex_Home;
            btnHome.isResultButton = true;
            params= new RelativeLayout.LayoutParams(Globals.sharedInstance().wdBtn,Globals.sharedInstance().wdBtn);
            params.leftMargin = Globals.sharedInstance().center.x-params.width-2;
            params.topMargin = Globals.sharedInstance().center.y-params.height-2;
            layoutResultSubview.addView(btnHome, params);
            btnHome.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MainActivity.playSound(getApplicationContext(), R.raw.btn_tap);
                    // The ad is shown only when one is loaded; the activity finishes either way.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    finish();
                }
            });
            btnHome.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setHighlighted((BtnBlock)v, event);
                    return false;
                }
            });

            btnMode = new BtnBlock(this);
            btnMode.setBackgroundColor(Color.TRANSPARENT);
            btnMode.setTag(1);
            btnMode.index=8;
            btnMode.shapeIndex = Globals.BtnShapeIndex_Sun;
            btnMode.isResultButton = true;
            params= new RelativeLayout.LayoutParams(Globals.sharedInstance().wdBtn,Globals.sharedInstance().wdBtn);
            params.leftMargin = Globals.sharedInstance().center.x+2;
            params.topMargin = Globals.sharedInstance().center.y-params.height-2;
            layoutResultSubview.addView(btnMode, params);
            btnMode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MainActivity.playSound(getApplicationContext(), R.raw.btn_tap);
                    // Flips the stored night-mode flag, then repaints both backgrounds and
                    // switches the button's shape to the other mode. Every child of the button
                    // container is a BtnBlock here, so the cast in the redraw loop holds.
                    boolean boolMode;
                    boolMode = getSharedPreferences("MyPreferences",Context.MODE_PRIVATE).getBoolean("isNightMode",false);
                    if(!boolMode){
                        boolMode = true;
                    }
                    else{
                        boolMode = false;
                    }
                    getSharedPreferences("MyPreferences",Context.MODE_PRIVATE).edit().putBoolean("isNightMode",boolMode).commit();
                    if(getSharedPreferences("MyPreferences",Context.MODE_PRIVATE).getBoolean("isNightMode",false)) {
                        layout.setBackgroundColor(0xCC000000);
                        layoutResult.setBackgroundColor(0x8C000000);
                        btnMode.shapeIndex = Globals.BtnShapeIndex_Sun;
                    }
                    else {
                        layout.setBackgroundColor(0xFFFFFFFF);
                        layoutResult.setBackgroundColor(0x8CFFFFFF);
                        btnMode.shapeIndex = Globals.BtnShapeIndex_Moon;
                    }
                    btnMode.invalidate();
                    BtnBlock testBlock;
                    for(int i=0;i<layoutResultSubview.getChildCount(); i++){
                        testBlock = (BtnBlock)layoutResultSubview.getChildAt(i);
                        testBlock.invalidate();
                    }
                }
            });
            btnMode.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setHighlighted((BtnBlock)v, event);
                    return false;
                }
            });

            BtnBlock btnLeaderboard = new BtnBlock(this);
            btnLeaderboard.setBackgroundColor(Color.TRANSPARENT);
            btnLeaderboard.setTag(2);
            btnLeaderboard.index=7;
            btnLeaderboard.shapeIndex = Globals.BtnShapeIndex_Leaderboard;
            btnLeaderboard.isResultButton = true;
            params= new RelativeLayout.LayoutParams(Globals.sharedInstance().wdBtn,Globals.sharedInstance().wdBtn);
            params.leftMargin = Globals.sharedInstance().center.x-params.width-2;
            params.topMargin = Globals.sharedInstance().center.y+2;
            layoutResultSubview.addView(btnLeaderboard, params);
            btnLeaderboard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MainActivity.playSound(getApplicationContext(), R.raw.btn_tap);
                    //Show Leaderboard
                    showLeaderboard();

                }
            });
            btnLeaderboard.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setHighlighted((BtnBlock)v, event);
                    return false;
                }
            });

            BtnBlock btnPlay = new BtnBlock(this);
            btnPlay.setBackgroundColor(Color.TRANSPARENT);
            btnPlay.setTag(3);
            btnPlay.index=3;
            btnPlay.shapeIndex = Globals.BtnShapeIndex_Play;
            btnPlay.isResultButton = true;
            params= new RelativeLayout.LayoutParams(Globals.sharedInstance().wdBtn,Globals.sharedInstance().wdBtn);
            params.leftMargin = Globals.sharedInstance().center.x+2;
            params.topMargin = Globals.sharedInstance().center.y+2;
            layoutResultSubview.addView(btnPlay, params);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    MainActivity.playSound(getApplicationContext(), R.raw.btn_tap);
                    // The button stays disabled for one second so repeated taps cannot start a
                    // second hide animation.
                    v.setEnabled(false);
                    hideResult();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 1000);
                }
            });
            btnPlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setHighlighted((BtnBlock)v, event);
                    return false;
                }
            });
            // Applies the current mode when the overlay opens, choosing the mode button's shape to
            // match.
            if(getSharedPreferences("MyPreferences",Context.MODE_PRIVATE).getBoolean("isNightMode",false)) {
                layout.setBackgroundColor(0xCC000000);
                layoutResult.setBackgroundColor(0x8C000000);
                btnMode.shapeIndex = Globals.BtnShapeIndex_Sun;
            }
            else {
                layout.setBackgroundColor(0xFFFFFFFF);
                layoutResult.setBackgroundColor(0x8CFFFFFF);
                btnMode.shapeIndex = Globals.BtnShapeIndex_Moon;
            }
            btnMode.invalidate();

        }
        else{
            layoutResult  = new RelativeLayout(this);
            layoutResult.setTag(tag);
            params=new RelativeLayout.LayoutParams((int)(Globals.sharedInstance().width),(int)(Globals.sharedInstance().height));
            params.leftMargin = 0;
            params.topMargin = 0;
            layout.addView(layoutResult, params);

            //Container for the result buttons
            layoutResultSubview = new RelativeLayout(PlayActivity.this);
            layoutResultSubview.setBackgroundColor(Color.TRANSPARENT);
            layoutResult.addView(layoutResultSubview);

            BtnBlock btnResultScore = new BtnBlock(this);
            btnResultScore.setBackgroundColor(Color.TRANSPARENT);
            btnResultScore.setTag(0);
            btnResultScore.index=4;
            btnResultScore.shapeIndex = Globals.BtnShapeIndex_Home;
            btnResultScore.isResultButton = true;
            btnResultScore.isResultScoreButton = true;
            btnResultScore.setEnabled(false);
            btnResultScore.setText("");
            btnResultScore.setTextColor(Globals.sharedInstance().getColorOfNumber(4));
            btnResultScore.setGravity(Gravity.CENTER);
            btnResultScore.setTypeface(Typeface.create("HelveticaNeue-Light", Typeface.NORMAL));
            // The button's own text is left empty; the label below shows the number.
            btnResultScore.setTextSize((Globals.sharedInstance().wdBtn /2));
            // The score area spans two buttons plus their 4 px gap and sits over the top row of
            // the 2x2 button grid. The label added after it reuses the same params, so it covers
            // the same area.
            params= new RelativeLayout.LayoutParams((2*Globals.sharedInstance().wdBtn+4),Globals.sharedInstance().wdBtn);
            params.leftMargin = Globals.sharedInstance().center.x-params.width/2-2;
            params.topMargin = Globals.sharedInstance().center.y-params.height-2;
            layoutResultSubview.addView(btnResultScore, params);

            EditText lblScore = new EditText(this);
            lblScore.setBackgroundColor(Color.TRANSPARENT);
            lblScore.setKeyListener(null);
            lblScore.setEnabled(false);
            lblScore.setGravity(Gravity.CENTER);
            lblScore.setTypeface(Typeface.create("HelveticaNeue-Light", Typeface.NORMAL));
            lblScore.setTextSize((Globals.sharedInstance().wdBtn /3));
            lblScore.setText(String.valueOf(currentScore));
            lblScore.setTextColor(Globals.sharedInstance().getColorOfNumber(4));
            layoutResultSubview.addView(lblScore, params);


            BtnBlock btnHome = new BtnBlock(this);
            btnHome.setBackgroundColor(Color.TRANSPARENT);
            btnHome.setTag(0);
            btnHome.index=0;
            btnHome.shapeIndex = Globals.BtnShapeIndex_Home;
            btnHome.isResultButton = true;
            params= new RelativeLayout.LayoutParams(Globals.sharedInstance().wdBtn,Globals.sharedInstance().wdBtn);
            params.leftMargin = Globals.sharedInstance().center.x-params.width-2;
            params.topMargin = Globals.sharedInstance().center.y+2;
            layoutResultSubview.addView(btnHome, params);
            btnHome.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MainActivity.playSound(getApplicationContext(), R.raw.btn_tap);
                    finish();
                }
            });
            btnHome.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setHighlighted((BtnBlock)v, event);
                    return false;
                }
            });

            BtnBlock btnReload = new BtnBlock(this);
            btnReload.setBackgroundColor(Color.TRANSPARENT);
            btnReload.setTag(5);
            btnReload.index=9;
            btnReload.shapeIndex = Globals.BtnShapeIndex_Reload;
            btnReload.isResultButton = true;
            params= new RelativeLayout.LayoutParams(Globals.sharedInstance().wdBtn,Globals.sharedInstance().wdBtn);
            params.leftMargin = Globals.sharedInstance().center.x+2;
            params.topMargin = Globals.sharedInstance().center.y+2;
            layoutResultSubview.addView(btnReload, params);
            btnReload.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MainActivity.playSound(getApplicationContext(), R.raw.btn_tap);
                    // Restarts this activity with its own intent, adding whether the client is
                    // connected now and that this is a reload; onCreate reads both to decide
                    // whether to sign in again.
                    finish();
                    Intent intent = getIntent();
                    intent.putExtra("isConnectedGoogleApiClient",mGoogleApiClient.isConnected());
                    intent.putExtra("isReloaded", true);
                    startActivity(intent);
                }
            });
            btnReload.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setHighlighted((BtnBlock)v, event);
                    return false;
                }
            });
            if(getSharedPreferences("MyPreferences",Context.MODE_PRIVATE).getBoolean("isNightMode",false)) {
                layout.setBackgroundColor(0xCC000000);
                layoutResult.setBackgroundColor(0x8C000000);
            }
            else {
                layout.setBackgroundColor(0xFFFFFFFF);
                layoutResult.setBackgroundColor(0x8CFFFFFF);
            }
        }

        // The button container slides up from half a screen below over 200 ms. On game over, the
        // interstitial is shown when loaded at the end of the slide, and a load is requested
        // otherwise.
        TranslateAnimation anim = new TranslateAnimation(0,0,Globals.sharedInstance().height/2,0);
        anim.setDuration(200);
        layoutResultSubview.setAnimation(anim);

        layoutResultSubview.setVisibility(View.VISIBLE);

        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutResultSubview.clearAnimation();
                if(tag==1){
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        requestNewInterstitial();
                    }
                }

            }

        });
    }

    /**
     * Slides the buttons down, then detaches the overlay and turns board touches back on. The
     * container is made invisible at once, so only the animation shows it moving.
     */
    public void hideResult(){
        MainActivity.playSound(getApplicationContext(), R.raw.swipe);
        TranslateAnimation anim = new TranslateAnimation(0,0,0,Globals.sharedInstance().height/2);
        anim.setDuration(200);
        layoutResultSubview.setAnimation(anim);

        layoutResultSubview.setVisibility(View.INVISIBLE);

        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutResultSubview.clearAnimation();

                layout.removeView(layoutResult);
                isTouchActive = true;
            }

        });
    }

    /**
     * No overlay opens the pause overlay, and the pause overlay closes it; both then send the task
     * to the background. On the game-over overlay the activity finishes. setTag boxes ints through
     * Integer.valueOf, which returns cached objects for small values, so the identity tests
     * against Integer.valueOf match.
     */
    public void onBackPressed() {
        if(layoutResult.getParent()==null) {
            showResult(0);
            moveTaskToBack(false);
        }

        else if(layoutResult.getTag()==Integer.valueOf(0)) {
            hideResult();
            moveTaskToBack(false);
        }
        else if(layoutResult.getTag()==Integer.valueOf(1)) {
            finish();
        }
    }

    /**
     * Down lights the button and up clears it; other actions leave the state as it is. Every call
     * redraws the button.
     */
    public void setHighlighted(BtnBlock btnBlock, MotionEvent event){
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            btnBlock.isHighlighted = true;
        }
        else if((event.getAction()==MotionEvent.ACTION_UP)){
            btnBlock.isHighlighted = false;
        }
        btnBlock.invalidate();
    }

}
