/*
 * Plays the game activity end to end under Robolectric, checking states, drawn texts, sounds,
 * saved scores, started intents, toasts and advert log lines. Taps are dispatched straight to the
 * game view, and frames come from advancing the main looper clock 33 ms at a time, which runs the
 * screen's frame callback. Texts are read by drawing the view into a Canvas that records drawText
 * calls. Each test begins on a freshly set-up menu, and helpers such as round() and
 * playToGameOver() move it into later states.
 */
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.neurondigital.nudge.Button;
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

/**
 * 640 by 360 dp at xhdpi is 1280 by 720 pixels, the scale of every coordinate used below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MainGameTest {
    ActivityController<MainGame> controller;
    MainGame game;
    View view;

    @Before
    public void start() {
        // Gives every music source a 200 ms duration so the shadow MediaPlayer can prepare and
        // play it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Makes startActivity throw ActivityNotFoundException when nothing resolves the intent,
        // which the rate and share tests need for their toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // setup() runs create, start and resume and makes the window visible, so the view gets its
        // size and Start() runs before any test.
        controller = Robolectric.buildActivity(MainGame.class).setup();
        game = controller.get();
        // The game view, which Screen.onCreate adds as the layout's first child.
        view = game.layout.getChildAt(0);
    }

    void frames(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33L * n));
    }

    void tap(float x, float y) {
        // Down and up share one timestamp, so the game sees an instant tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    void tap(Button b) {
        // Lands on the centre only for buttons anchored at their corner in screen coordinates.
        tap(b.x + b.getWidth() / 2f, b.y + b.getHeight() / 2f);
    }

    void install(Intent intent) {
        // A made-up activity matching the intent lets startActivity succeed, and the shadow
        // records the intent.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "app";
        app.activityInfo.name = "app.Main";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    long logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }

    EditText nameField() {
        // Returns null when no name field is in the layout, which the tests use to see that it was
        // removed.
        for (int i = 0; i < game.layout.getChildCount(); i++) {
            if (game.layout.getChildAt(i) instanceof EditText) return (EditText) game.layout.getChildAt(i);
        }
        return null;
    }

    void round() {
        tap(game.btn_Play);
        // Any tap on the "Tap to start" screen starts the fish; this point lies below the centre.
        tap(640, 400);
    }

    /** Taps a live fish once it has swum clear of the buttons, then plays on to the game-over screen. */
    void playToGameOver() {
        round();
        frames(25);
        Instance fish = game.fishManager.Objects_live.get(0);
        tap(fish.x, fish.y);
        // Waits up to 300 frames so a slow round cannot hang the test.
        for (int i = 0; i < 300 && game.state != game.GAMEOVER; i++) frames(1);
        assertEquals(game.GAMEOVER, game.state);
    }

    /** The texts that the game view draws now. */
    List<String> shown() {
        List<String> texts = new ArrayList<>();
        // Only drawText is replaced, so the list holds texts in draw order while images still draw
        // normally.
        view.draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)) {
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void startShowsTheMenu() {
        assertEquals(game.MENU, game.state);
        assertEquals(List.of("Escape from Lab 19"), shown());
        assertEquals(game.music_on, game.btn_music_mute.sprite);
        assertEquals(game.sound_on, game.btn_sound_mute.sprite);
        // Displaying an advert when the menu first starts is counted from its log line.
        assertEquals(1, logged("VunglePub", "displayAdvert"));
    }

    @Test
    public void playStartsARoundOnTheFirstTap() {
        tap(game.btn_Play);
        assertEquals(game.GAMEPLAY, game.state);
        assertTrue(shown().containsAll(List.of("0", "Tap to start")));
        assertTrue(game.music.isPlaying());
        frames(10);
        // No fish enter until the starting tap.
        assertTrue(game.fishManager.Objects_live.isEmpty());

        tap(640, 400);
        frames(1);
        assertFalse(shown().contains("Tap to start"));
        assertEquals(2, game.fishManager.Objects_live.size());
        Instance fish = game.fishManager.Objects_live.get(0);
        assertEquals(game.JELLYFISH, fish.tag);
        // Fish enter at the right edge of the 1280 px screen at a random height.
        assertTrue(fish.x > 1200 && fish.y > 0 && fish.y < 720);
        float x = fish.x;
        frames(5);
        assertTrue(fish.x < x);
    }

    @Test
    public void tappingAFishScoresItsPointsAndSendsItOff() {
        round();
        frames(25);
        Instance fish = game.fishManager.Objects_live.get(0);
        // Removing every other fish keeps them from being tapped or ending the round.
        game.fishManager.Objects_live.retainAll(List.of(fish));
        // Clears earlier sounds so the bubble check below comes from these taps only.
        shadowOf(game.sp).clearPlayed();
        for (int type = game.JELLYFISH; type <= game.SHARK; type++) {
            fish.tag = type;
            int before = game.score;
            tap(fish.x, fish.y);
            // Each tap scores the fish's tag plus one, and the fish stays tappable for the next
            // type.
            assertEquals(type + 1, game.score - before);
        }
        // Starting from 0, five types worth 1 to 5 points sum to 15, drawn as the first text.
        assertEquals("15", shown().get(0));
        assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.bubble));
        frames(10);
        // A tapped fish swims upward off screen and is then dropped from the live list.
        assertTrue(fish.y < 0);
        assertFalse(game.fishManager.Objects_live.contains(fish));
        assertEquals(game.GAMEPLAY, game.state);
    }

    @Test
    public void aFishReachingTheLeftEdgeEndsTheRoundAndAdsRotate() {
        round();
        for (int i = 0; i < 200 && !game.game_over; i++) frames(1);
        assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.gameover));
        // The round ends 20 frames after game_over is set: still in play after 19, game over on
        // the 20th.
        frames(19);
        assertEquals(game.GAMEPLAY, game.state);
        frames(1);
        assertEquals(game.GAMEOVER, game.state);
        assertEquals(List.of("Game Over", "0", "Enter your name:"), shown());
        assertEquals("Player", nameField().getHint().toString());
        assertFalse(game.music.isPlaying());

        // Running totals of advert and interstitial log lines after each of five game overs: none
        // for the first, then the two kinds alternate, starting with an advert on the second.
        long[][] ads = {{1, 0}, {2, 0}, {2, 1}, {3, 1}, {3, 2}};
        for (int over = 0; over < ads.length; over++) {
            if (over > 0) {
                tap(game.btn_Replay);
                playToGameOver();
            }
            frames(1);
            assertEquals(ads[over][0], logged("VunglePub", "displayAdvert"));
            assertEquals(ads[over][1], logged("InterstitialAd", "show"));
        }
    }

    @Test
    public void homeSavesTheScoreUnderTheTypedName() {
        playToGameOver();
        int score = game.score;
        assertTrue(score > 0);
        // Text typed into the field replaces the hint.
        nameField().setText("Ann");
        tap(game.btn_Home);
        assertEquals(game.MENU, game.state);
        assertNull(nameField());
        HighScoreManager.Highscore[] saved = game.highscoreManager.load_localscores();
        assertEquals(1, saved.length);
        assertEquals("Ann", saved[0].hiscorename);
        assertEquals(score, saved[0].highscore);
    }

    @Test
    public void replayWithTheNameLeftEmptySavesUnderTheDefaultName() {
        playToGameOver();
        int score = game.score;
        tap(game.btn_Replay);
        assertEquals(game.GAMEPLAY, game.state);
        assertEquals(0, game.score);
        // Nothing was typed, so the score is saved under the field's hint name.
        HighScoreManager.Highscore[] saved = game.highscoreManager.load_localscores();
        assertEquals("Player", saved[0].hiscorename);
        assertEquals(score, saved[0].highscore);
    }

    @Test
    public void topScoresListsTheBestFirst() {
        // Called directly so the list has known contents without playing.
        game.highscoreManager.newScore(3, "Ann");
        game.highscoreManager.newScore(7, "Bob");
        tap(game.btn_Highscores);
        assertEquals(game.HIGHSCORES, game.state);
        // Each entry is drawn as name then score, best first.
        assertEquals(List.of("Top Scores", "Bob", "7", "Ann", "3"), shown());
        tap(game.btn_Home);
        assertEquals(game.MENU, game.state);
    }

    @Test
    public void pauseStopsTheRoundUntilATap() {
        round();
        frames(5);
        tap(game.btn_pause);
        assertTrue(shown().contains("Paused"));
        assertFalse(game.music.isPlaying());
        Instance fish = game.fishManager.Objects_live.get(0);
        float x = fish.x;
        frames(10);
        // A delta of 0 demands the exact same position: no frame moved the fish while paused.
        assertEquals(x, fish.x, 0);

        // Resuming creates a new player, and the old one must end up released.
        MediaPlayer stopped = game.music;
        // Any tap resumes, even one away from the pause button.
        tap(100, 600);
        assertFalse(shown().contains("Paused"));
        assertTrue(game.music.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
        frames(1);
        assertTrue(fish.x < x);

        // Leaving the app pauses the round just like the pause button.
        controller.pause();
        assertTrue(shown().contains("Paused"));
        assertFalse(game.music.isPlaying());
    }

    @Test
    public void muteTogglesSilenceSoundsAndMusicOnEveryScreen() {
        tap(game.btn_music_mute);
        tap(game.btn_sound_mute);
        assertEquals(game.music_off, game.btn_music_mute.sprite);
        assertEquals(game.sound_off, game.btn_sound_mute.sprite);
        round();
        frames(25);
        Instance fish = game.fishManager.Objects_live.get(0);
        tap(fish.x, fish.y);
        assertTrue(game.score > 0);
        // Muted, a scored tap plays no bubble sound.
        assertFalse(shadowOf(game.sp).wasResourcePlayed(R.raw.bubble));
        assertFalse(game.music.isPlaying());

        tap(game.btn_music_mute);
        assertEquals(game.music_on, game.btn_music_mute.sprite);
        assertTrue(game.music.isPlaying());
        // Back leaves the round for the menu, where the sound toggle must still work.
        game.onBackPressed();
        tap(game.btn_sound_mute);
        assertEquals(game.sound_on, game.btn_sound_mute.sprite);
    }

    @Test
    public void rateOpensTheStoreOrToastsWithoutOne() {
        tap(game.btn_rate);
        // Without a store app, startActivity throws and the game shows this toast instead.
        assertEquals("Unable to reach market", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melvivex.escapefromlab19"));
        install(market);
        tap(game.btn_rate);
        // With the store resolvable, the started intent carries the same details URI.
        assertEquals(market.getData(), shadowOf(game).getNextStartedActivity().getData());
    }

    @Test
    public void shareSendsTheScoreToFacebookOrToastsWithoutIt() {
        playToGameOver();
        tap(game.btn_facebook);
        assertEquals("No Facebook app is installed", ShadowToast.getTextOfLatestToast());

        // Registers an app for exactly the share intent that postToFacebook builds.
        install(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.facebook.katana"));
        tap(game.btn_facebook);
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        // The shared text opens with the score line, which postToFacebook places first as the
        // title.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("I scored " + game.score + "\n"));
        assertEquals(game.GAMEOVER, game.state);
    }

    @Test
    public void backLeavesEachScreenItsOwnWay() {
        round();
        frames(5);
        // Back from a round returns to the menu without saving, as the empty list below shows.
        game.onBackPressed();
        assertEquals(game.MENU, game.state);
        assertFalse(game.music.isPlaying());

        tap(game.btn_Highscores);
        game.onBackPressed();
        assertEquals(game.MENU, game.state);
        assertEquals(0, game.highscoreManager.load_localscores().length);

        playToGameOver();
        game.onBackPressed();
        assertEquals(game.MENU, game.state);
        // Back from game over saves the score, unlike back from a round.
        assertEquals(1, game.highscoreManager.load_localscores().length);
        assertFalse(game.isFinishing());

        // A second back on the menu finishes the activity.
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitEndsTheApp() {
        tap(game.btn_Exit);
        assertTrue(game.isFinishing());
    }
}
