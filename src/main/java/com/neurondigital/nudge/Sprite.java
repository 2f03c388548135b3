/*
 * Draws a bitmap, or one frame of an animation sheet, scaled to a fixed width. Frame size is
 * derived from the sheet size, frame count and column count, and the height follows the frame's
 * aspect ratio. The frame shown is chosen from the system uptime, so every sprite sharing a sheet
 * animates in step without stored state.
 */
package com.neurondigital.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * A bitmap drawn at a given width, its height in proportion. An animation sheet holds frames of
 * equal size, columns to a row, each shown for frame_ms milliseconds in a loop.
 */
public class Sprite {
    Bitmap bitmap;
    float width;
    int frames,columns,frame_ms;

    public Sprite(Bitmap bitmap, float width) {
        this(bitmap, width, 1, 1, 1);
    }

    public Sprite(Bitmap sheet, float width, int frames, int columns, int frame_ms) {
        this.bitmap=sheet;
        this.width=width;
        this.frames=frames;
        this.columns=columns;
        this.frame_ms=frame_ms;
    }

    int frameWidth() {
        // Integer division, so a sheet width not divisible by columns loses its leftover pixels.
        return bitmap.getWidth()/columns;
    }

    int frameHeight() {
        // Rows are frames divided by columns rounded up; 4 frames in 2 columns make 2 rows, so a
        // 400 px sheet gives frames 200 px high.
        return bitmap.getHeight()/((frames+columns-1)/columns);
    }

    public int getWidth() {
        return (int)width;
    }

    public int getHeight() {
        // For width 100 and 200 by 200 frames this gives 100.
        return (int)(width*frameHeight()/frameWidth());
    }

    public void draw(Canvas canvas, float x, float y, Paint paint) {
        // Example: frame_ms 100, 4 frames and uptime 1350 give 13 % 4 = 1, which in 2 columns is
        // column 1 of row 0; a single-frame sprite always shows frame 0.
        int frame=(int)(SystemClock.uptimeMillis()/frame_ms%frames);
        int left=frame%columns*frameWidth(), top=frame/columns*frameHeight();
        canvas.drawBitmap(bitmap, new Rect(left, top, left+frameWidth(), top+frameHeight()), new RectF(x, y, x+getWidth(), y+getHeight()), paint);
    }
}
