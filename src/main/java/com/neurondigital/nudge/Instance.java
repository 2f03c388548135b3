/*
 * Holds a sprite's position and per-frame motion for Physics.step to advance. left() and top()
 * turn that position into the drawn frame's corner in screen pixels, and both draw and isTouched
 * use them, so the tapped area always matches what is shown.
 */
package com.neurondigital.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * A sprite at (x, y), anchored by the screen's origin when it was made. A world instance is drawn
 * and touched relative to the screen's camera, any other in screen coordinates.
 */
public class Instance {
    public Sprite sprite;
    /**
     * Speeds and accelerations are in pixels per frame and per frame squared; Physics.step applies
     * them.
     */
    public float x,y,speedx=0,speedy=0,accelerationx=0,accelerationy=0;
    public int tag;

    Screen screen;
    boolean world;
    /**
     * Copied from the screen once, so a later setOrigin call does not move instances already made.
     */
    int origin;
    Paint paint=null;

    public Instance(Sprite sprite, float x, float y, Screen screen, boolean world) {
        this(sprite, x, y, screen, world, 0);
    }

    public Instance(Sprite sprite, float x, float y, Screen screen, boolean world, int tag) {
        this.sprite=sprite;
        this.x=x;
        this.y=y;
        this.screen=screen;
        this.world=world;
        this.tag=tag;
        this.origin=screen.origin;
    }

    /** The left edge of the drawn frame, in screen pixels. */
    float left() {
        // Example: a centred world instance 100 px wide at x 300, with cameraX 100, gives 300 −
        // 100 − 50 = 150.
        return x-(world?screen.cameraX:0)-(origin==1?getWidth()/2f:0);
    }

    /** The top edge of the drawn frame, in screen pixels. */
    float top() {
        return y-(world?screen.cameraY:0)-(origin==1?getHeight()/2f:0);
    }

    public int getWidth() {
        return sprite.getWidth();
    }

    public int getHeight() {
        return sprite.getHeight();
    }

    public void draw(Canvas canvas) {
        sprite.draw(canvas, left(), top(), paint);
    }

    public boolean isTouched(MotionEvent e) {
        // The ranges are half-open: a point on the left or top edge counts as a touch, one on the
        // right or bottom edge does not.
        return e.getX()>=left()&&e.getX()<left()+getWidth()&&e.getY()>=top()&&e.getY()<top()+getHeight();
    }
}
