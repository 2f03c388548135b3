/*
 * Tests the engine classes on a bare Screen activity sized 1280 by 720, using one 400 px square
 * sheet of four frames in two columns drawn 100 px wide, so every instance is 100 by 100. The
 * checks cover touch areas under both anchors and the camera, when and where ObjectManager brings
 * objects in and removes them, its random choice of types, and the ranking and name handling of
 * HighScoreManager. Expected values are traced from the shown spawn, step and removal formulas.
 */
package com.neurondigital.nudge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class NudgeTest {
    Screen screen;
    Sprite sprite;

    @Before
    public void start() {
        // A plain Screen has empty hooks, but setup still lays out its view at full size, so
        // ScreenWidth and ScreenHeight are 1280 and 720.
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Frames are 200 by 200 in a 2 by 2 grid, so width 100 gives height 100.
        sprite = new Sprite(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888), 100, 4, 2, 100);
    }

    boolean touched(Instance instance, float x, float y) {
        // Only the coordinates matter to isTouched; the action and times are placeholders.
        return instance.isTouched(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    ObjectManager manager(int max_live, Instance... prototypes) {
        return new ObjectManager(prototypes, screen, true, max_live);
    }

    @Test
    public void touchFollowsTheAnchorAndTheCamera() {
        // Corner-anchored screen button covering x from 300 to 400 and y from 200 to 300.
        Instance corner = new Button(sprite, 300, 200, screen, false);
        assertEquals(100, corner.getHeight());
        assertTrue(touched(corner, 301, 201));
        assertFalse(touched(corner, 299, 250));
        // y 300 is the bottom edge, which the half-open range excludes.
        assertFalse(touched(corner, 350, 300));

        // Centred world instance: left is 300 − 100 − 50 = 150 and top is 200 − 0 − 50 = 150,
        // covering 150 to 250 both ways.
        screen.setOrigin(1);
        Instance centred = new Instance(sprite, 300, 200, screen, true);
        screen.cameraX = 100;
        assertTrue(touched(centred, 151, 151));
        assertFalse(touched(centred, 251, 151));
        assertFalse(touched(centred, 150, 260));
    }

    @Test
    public void objectsEnterOnlyWithinAPeriodAndUpToMaxLive() {
        screen.setOrigin(1);
        Instance fish = new Instance(sprite, 0, 0, screen, true, 7);
        fish.speedx = -10;
        fish.accelerationy = 1;
        ObjectManager manager = manager(2, fish);
        // Covers frames 2 and 3 only, at half the prototype's speed.
        manager.add_timeperiod(2, 4, new Integer[]{0}, 50);
        // Frame 1 is before the period, so nothing enters.
        manager.update();
        assertTrue(manager.Objects_live.isEmpty());
        manager.update();
        // Frame 2 fills both slots at once.
        assertEquals(2, manager.Objects_live.size());
        Instance entered = manager.Objects_live.get(0);
        assertEquals(7, entered.tag);
        // Spawned at 1280 with cameraX 0, then stepped once by −10 × 50% = −5.
        assertEquals(1280 - 5, entered.x, 0);
        assertEquals(-5, entered.speedx, 0);
        // One step adds accelerationy 1 to a speedy of 0.
        assertEquals(1, entered.speedy, 0);
        // The spawn range for a centred 100 px object, plus one frame of fall, keeps y well inside
        // the 720 px height.
        assertTrue(entered.y >= 50 && entered.y <= 670);
        manager.Objects_live.clear();
        // Frame 3 still falls in the period and refills; frame 4 lies past its end and adds
        // nothing.
        manager.update();
        manager.Objects_live.clear();
        manager.update();
        assertTrue(manager.Objects_live.isEmpty());
        // Back at frame 0, the next two updates reach frame 2 and fill up again.
        manager.restart();
        manager.update();
        manager.update();
        assertEquals(2, manager.Objects_live.size());
    }

    @Test
    public void typesListedTwiceAreTwiceAsLikely() {
        ObjectManager manager = manager(1, new Instance(sprite, 0, 0, screen, false, 0), new Instance(sprite, 0, 0, screen, false, 1));
        // Index 1 is listed twice, so it is picked with chance 2/3: about 2000 of 3000 draws, with
        // a standard deviation near 26 against the allowed 150.
        manager.add_timeperiod(0, 100000, new Integer[]{0, 1, 1}, 100);
        int ones = 0;
        for (int i = 0; i < 3000; i++) {
            manager.update();
            ones += manager.Objects_live.get(0).tag;
            manager.Objects_live.clear();
        }
        assertEquals(2000, ones, 150);
    }

    @Test
    public void objectsLeaveOnceWhollyOffScreen() {
        Instance fish = new Instance(sprite, 0, 0, screen, false);
        // The fresh screen's origin is 0, so the anchor is the top-left corner, and the object is
        // not in world coordinates.
        fish.speedx = -650;
        ObjectManager manager = manager(1, fish);
        manager.add_timeperiod(1, 2, new Integer[]{0}, 100);
        manager.update();
        Instance entered = manager.Objects_live.get(0);
        // Spawned at 1280 and stepped once by −650.
        assertEquals(630, entered.x, 0);
        manager.update();
        // Left at −20 leaves its right edge at 80, still on screen, so it stays.
        assertEquals(-20, entered.x, 0);
        manager.update();
        // Next left is −670 and right edge −570, wholly off screen, so it is removed.
        assertTrue(manager.Objects_live.isEmpty());
    }

    @Test
    public void highScoresKeepTheBestFiveBestFirst() {
        // No saved state is passed; the field goes into the screen's own layout.
        HighScoreManager manager = new HighScoreManager(screen, null, screen.layout);
        // Six scores keep five: the 1 falls below the rest and is not saved.
        int[] scores = {4, 9, 1, 7, 9, 3};
        for (int score : scores) manager.newScore(score, "P" + score);
        HighScoreManager.Highscore[] saved = manager.load_localscores();
        int[] best = new int[saved.length];
        for (int i = 0; i < saved.length; i++) best[i] = saved[i].highscore;
        assertArrayEquals(new int[]{9, 9, 7, 4, 3}, best);
        assertEquals("P9", saved[0].hiscorename);

        manager.AddName_Editview(300, "Player", 400);
        // The game view plus the new name field.
        assertEquals(2, screen.layout.getChildCount());
        manager.newScore(8, "Player");
        assertEquals(1, screen.layout.getChildCount());
        // 8 ranks third behind both 9s, and with no text typed it is saved under the default name.
        assertEquals("Player", manager.load_localscores()[2].hiscorename);
    }
}
