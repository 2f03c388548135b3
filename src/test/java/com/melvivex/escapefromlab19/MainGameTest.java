package com.melvivex.escapefromlab19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.neurondigital.nudge.HighScoreManager;
import com.neurondigital.nudge.Instance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MainGameTest {
    ActivityController<MainGame> controller;
    MainGame game;
    View view;

    @Before
    public void start() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        controller = Robolectric.buildActivity(MainGame.class).setup();
        game = controller.get();
        view = game.layout.getChildAt(0);
    }

    void frames(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33L * n));
    }

    void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    void tap(com.neurondigital.nudge.Button b) {
        tap(b.x + b.getWidth() / 2f, b.y + b.getHeight() / 2f);
    }

    /** The texts that the game view draws now. */
    List<String> shown() {
        List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)) {
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void startShowsTheMenu() {
        assertEquals(1280, game.ScreenWidth());
        assertEquals(game.MENU, game.state);
        assertEquals(List.of("Escape from Lab 19"), shown());
        assertEquals(1, ShadowLog.getLogsForTag("VunglePub").stream().filter(l -> l.msg.equals("displayAdvert")).count());
    }
}
