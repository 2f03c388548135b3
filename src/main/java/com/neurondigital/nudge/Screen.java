/*
 * Gives game subclasses a full-screen activity whose only drawing surface is a plain view inside a
 * RelativeLayout, to which other widgets may be added. The first size change calls Start() once,
 * then a main-thread Runnable reposts itself every 33 ms, calling Step() and invalidating the view
 * so onDraw calls Draw(). Touches and the back key are passed to the onTouch and BackPressed
 * hooks; pausing removes the frame callback and resuming reposts it.
 */
package com.neurondigital.nudge;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * An activity whose content is one game view. Once the view has its size, Start() runs and then,
 * on the main thread, about 30 frames a second each call Step() and redraw through Draw().
 */
public class Screen extends Activity {
    /**
     * Refers to this activity.
     */
    public Screen activity=this;
    public RelativeLayout layout;
    public float cameraX=0,cameraY=0;

    /**
     * Read by every Instance constructor; 0 anchors at the top-left corner, 1 at the centre.
     */
    int origin=0;
    /**
     * Keeps Draw and onTouch from running before Start and lets Start run only once.
     */
    boolean started=false;
    final int frame_ms=33;
    View view;
    Handler handler=new Handler(Looper.getMainLooper());

    Runnable frame=new Runnable() {
        public void run() {
            // Reposting before Step keeps the 33 ms spacing independent of how long Step and
            // drawing take.
            handler.postDelayed(this, frame_ms);
            Step();
            view.invalidate();
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        view=new View(this) {
            // The first size change comes after layout, so ScreenWidth and ScreenHeight already
            // hold the real size inside Start; later size changes are ignored.
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (!started) {
                    started=true;
                    Start();
                    handler.postDelayed(frame, frame_ms);
                }
            }

            protected void onDraw(Canvas canvas) {
                if (started) Draw(canvas);
            }

            public boolean onTouchEvent(MotionEvent e) {
                if (started) onTouch(e.getX(), e.getY(), e);
                // Returning true claims the whole gesture, so down, move and up events all reach
                // onTouch, and a subclass must filter by action.
                return true;
            }
        };
        layout=new RelativeLayout(this);
        layout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
    }

    protected void onResume() {
        super.onResume();
        // The loop restarts only once Start has run; on first launch onSizeChanged posts it
        // instead, so it is never posted twice.
        if (started) handler.postDelayed(frame, frame_ms);
    }

    protected void onPause() {
        super.onPause();
        // Without this, Step would keep running while the activity is in the background.
        handler.removeCallbacks(frame);
    }

    public void onBackPressed() {
        // super is not called, so back never finishes the activity unless BackPressed calls Exit.
        BackPressed();
    }

    public void Exit() {
        finish();
    }

    public int ScreenWidth() {
        return view.getWidth();
    }

    public int ScreenHeight() {
        return view.getHeight();
    }

    public int dpToPx(int dp) {
        // Example: at xhdpi density 2.0, 20 dp gives 40 px.
        return Math.round(dp*getResources().getDisplayMetrics().density);
    }

    /** 0: Instances made from now on are anchored at their top-left corner; 1: at their centre. */
    public void setOrigin(int origin) {
        this.origin=origin;
    }

    public void Start() {
    }

    public void Step() {
    }

    public void Draw(Canvas canvas) {
    }

    public void onTouch(float TouchX, float TouchY, MotionEvent e) {
    }

    public void BackPressed() {
    }
}
