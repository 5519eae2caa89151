package com.velvoza.tenblocks;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Starts the game as the app does (MainActivity, then PlayActivity from its Play button) and drives it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    @Before
    public void registerSounds() {
        // The host's part: Robolectric's MediaPlayer decodes no file, so every sound gets media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static PlayActivity startPlay(MainActivity main) {
        return startPlay(playIntent(main));
    }

    static Intent playIntent(MainActivity main) {
        click(main.layout.findViewWithTag(0));
        return shadowOf(main).getNextStartedActivity();
    }

    static PlayActivity startPlay(Intent intent) {
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        idle(600);
        return controller.get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(View view) {
        view.performClick();
        idle(0);
    }

    /** A button of the pause or game-over panel, by its tag. */
    static View panelButton(PlayActivity play, int tag) {
        return play.layoutResultSubview.findViewWithTag(tag);
    }

    /** Puts a known shape in a tray slot (1 to 3) in place of the dealt one. */
    static BlockGroup tray(PlayActivity play, int slot, int shapeIndex) {
        BlockGroup group = play.getBlockGroupWithIndex(shapeIndex, slot);
        if (slot == 1) {
            play.layoutFullScreenBoard.removeView(play.blockGroup1);
            play.blockGroup1 = group;
        } else if (slot == 2) {
            play.layoutFullScreenBoard.removeView(play.blockGroup2);
            play.blockGroup2 = group;
        } else {
            play.layoutFullScreenBoard.removeView(play.blockGroup3);
            play.blockGroup3 = group;
        }
        idle(0);
        return group;
    }

    static void touch(PlayActivity play, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        play.onTouchEvent(event);
        event.recycle();
    }

    /** Drags a tray group so that its first block lies on cell (x, y), drops it and waits for the animations. */
    static void drag(PlayActivity play, BlockGroup group, int x, int y) {
        drop(play, group, x, y);
        idle(1000);
    }

    /** The touches of drag, without the wait. */
    static void drop(PlayActivity play, BlockGroup group, int x, int y) {
        Rect tray = play.getRectOfBlockGroup(group);
        int wb = Globals.sharedInstance().widthBlock;
        Point origin = Globals.sharedInstance().gridOrigin;
        Block first = (Block) group.getChildAt(0);
        float toX = origin.x + wb * (x - first.xPos - 1) + group.getWidth() / 2;
        float toY = origin.y + wb * (y - first.yPos) + group.getHeight();
        touch(play, MotionEvent.ACTION_DOWN, tray.centerX(), tray.centerY());
        touch(play, MotionEvent.ACTION_MOVE, toX, toY);
        touch(play, MotionEvent.ACTION_UP, toX, toY);
    }

    static Block cell(PlayActivity play, int x, int y) {
        return play.arrListBlocks.get(y * 10 + x);
    }

    static void fill(PlayActivity play, int x, int y) {
        cell(play, x, y).index = 0;
    }
}
