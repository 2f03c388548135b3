/*
 * Extends Instance with a tint that Highlight() switches on and LowLight() switches off, through
 * the paint that Instance.draw passes to the sprite.
 */
package com.neurondigital.nudge;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class Button extends Instance {

    public Button(Sprite sprite, float x, float y, Screen screen, boolean world) {
        super(sprite, x, y, screen, world);
    }

    /** Draws the button half covered by color until LowLight(). */
    public void Highlight(int color) {
        paint=new Paint();
        // The color's own alpha is replaced with 128 so the tint mixes evenly with the sprite, and
        // SRC_ATOP keeps it inside the sprite's opaque pixels; it shows from the next draw.
        paint.setColorFilter(new PorterDuffColorFilter(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)), PorterDuff.Mode.SRC_ATOP));
    }

    public void LowLight() {
        paint=null;
    }
}
