/*
 * Runs the game as a line-driven session: JUnit and Robolectric start the activity, then each line
 * from standard input is one move — tap x y, wait frames, type text, back, leave, return or shot
 * file. After the first screen and after every move, report() prints what became visible outside
 * the view since the last report: new toasts, started intents, the finish and advert log lines. A
 * wait advances the main looper clock by 33 ms per frame, so the game runs only as fast as the
 * moves ask.
 */
package com.melvivex.escapefromlab19;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * The start command, not a test: MainGame as Android starts it, played with moves read from
 * standard input, one a line (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    /**
     * How many toasts and log lines were already reported, so each is printed once.
     */
    int toasts = 0, logs = 0;
    boolean finished = false;

    @Test
    public void play() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<MainGame> controller = Robolectric.buildActivity(MainGame.class).setup();
        Activity game = controller.get();
        // The RelativeLayout that Screen.onCreate set as content; the game is typed as Activity
        // here, so the layout is found through the view tree.
        ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        View view = layout.getChildAt(0);
        report(game);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Splits into the move word and the rest; the rest stays one string, so typed text may
            // hold spaces.
            String[] move = line.trim().split(" ", 2);
            if (move[0].equals("tap")) {
                // Coordinates may be separated by any number of spaces.
                String[] xy = move[1].trim().split(" +");
                long t = SystemClock.uptimeMillis();
                // Down and up share one timestamp, making a single tap.
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
                }
            } else if (move[0].equals("wait")) {
                // Example: "wait 30" advances 990 ms, about 30 frame callbacks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33L * Integer.parseInt(move[1].trim())));
            } else if (move[0].equals("type")) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    // Sets the text of every EditText in the layout; with no name field shown,
                    // nothing happens.
                    if (layout.getChildAt(i) instanceof EditText) ((EditText) layout.getChildAt(i)).setText(move[1]);
                }
            } else if (move[0].equals("back")) {
                game.onBackPressed();
            } else if (move[0].equals("leave")) {
                // Runs onPause, as when the player leaves the app; "return" runs onResume.
                controller.pause();
            } else if (move[0].equals("return")) {
                controller.resume();
            } else if (move[0].equals("shot")) {
                // Draws the whole window, name field included; native graphics mode makes the PNG
                // hold real pixels.
                View window = game.getWindow().getDecorView();
                Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(shot));
                try (FileOutputStream out = new FileOutputStream(move[1].trim())) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else if (!line.isBlank()) {
                // Blank lines are skipped silently; any other unknown line is echoed.
                System.out.println("unknown move: " + line);
            }
            report(game);
        }
    }

    void report(Activity game) {
        // Only the latest toast's text is printed, even if several appeared since the last report.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Drains every intent started since the last report.
        for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + i.getAction() + " " + i.getData() + " " + i.getPackage() + " " + i.getStringExtra(Intent.EXTRA_TEXT));
        }
        if (game.isFinishing() && !finished) {
            finished = true;
            System.out.println("finished");
        }
        for (; logs < ShadowLog.getLogs().size(); logs++) {
            ShadowLog.LogItem log = ShadowLog.getLogs().get(logs);
            // Only advert log lines are printed; other tags are skipped but still counted.
            if (log.tag.equals("VunglePub") || log.tag.equals("InterstitialAd")) System.out.println(log.tag + ": " + log.msg);
        }
    }
}
