/*
 * Each update() advances a frame counter, finds the time period covering it, tops the live list up
 * to max_live with fresh copies of randomly chosen prototypes placed at the right edge, then steps
 * every live object and, if asked, drops those wholly off screen. Prototypes are never moved or
 * drawn themselves. restart() only resets the counter; live objects stay.
 */
package com.neurondigital.nudge;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * Sends copies of prototype objects in from the screen's right edge, following a table of time
 * periods counted in frames, and moves the live ones.
 */
public class ObjectManager {
    /**
     * Public so the game can remove an object, for example a tapped one; the next update refills
     * the free slot while a period is active.
     */
    public ArrayList<Instance> Objects_live=new ArrayList<Instance>();

    Instance[] objects;
    Screen screen;
    boolean remove_outside;
    int max_live;
    /**
     * Counts update calls; the first update sees frame 1, so a period starting at 0 behaves like
     * one starting at 1.
     */
    int time=0;
    ArrayList<TimePeriod> periods=new ArrayList<TimePeriod>();
    Physics physics=new Physics();

    static class TimePeriod {
        int start,end,speed_percent;
        Integer[] types;
    }

    public ObjectManager(Instance[] objects, Screen screen, boolean remove_outside, int max_live) {
        this.objects=objects;
        this.screen=screen;
        this.remove_outside=remove_outside;
        this.max_live=max_live;
    }

    /**
     * From frame start (inclusive) to end (exclusive), new objects are picked at random from types,
     * with the prototype's speeds scaled by speed_percent/100.
     */
    public void add_timeperiod(int start, int end, Integer[] types, int speed_percent) {
        TimePeriod period=new TimePeriod();
        period.start=start;
        period.end=end;
        period.types=types;
        period.speed_percent=speed_percent;
        periods.add(period);
    }

    public void restart() {
        time=0;
    }

    public void update() {
        time++;
        TimePeriod period=null;
        for (TimePeriod p : periods) {
            // Only the first matching period is kept, so when periods overlap the one added
            // earliest wins.
            if (period==null&&time>=p.start&&time<p.end) period=p;
        }

        // Every free slot is filled in the same frame, so objects enter in groups of up to
        // max_live rather than one per frame.
        while (period!=null&&Objects_live.size()<max_live) {
            // Types holds indexes into the prototype array; listing an index twice doubles its
            // chance of being picked.
            Instance prototype=objects[period.types[(int)(Math.random()*period.types.length)]];
            Instance o=new Instance(prototype.sprite, 0, 0, screen, prototype.world, prototype.tag);
            // The prototype's anchor replaces the screen's current origin that the constructor
            // copied.
            o.origin=prototype.origin;
            o.speedx=prototype.speedx*period.speed_percent/100f;
            o.speedy=prototype.speedy*period.speed_percent/100f;
            o.accelerationx=prototype.accelerationx;
            o.accelerationy=prototype.accelerationy;
            // The right edge in the object's own coordinates: a corner-anchored object starts just
            // off screen, a centred one starts half visible. The step below moves it in this same
            // frame.
            o.x=screen.ScreenWidth()+(o.world?screen.cameraX:0);
            // With o.y still 0, o.y − o.top() is the offset from top edge to y, so the top edge
            // lands uniformly in [0, ScreenHeight − height); for a centred 100 px object on a 720
            // px screen, y lands in [50, 670).
            o.y=(float)(Math.random()*(screen.ScreenHeight()-o.getHeight()))+o.y-o.top();
            Objects_live.add(o);
        }

        // Walking backwards keeps indexes valid while removing; newly entered objects are stepped
        // in the same frame.
        for (int i=Objects_live.size()-1; i>=0; i--) {
            Instance o=Objects_live.get(i);
            physics.step(o);
            // An object goes only once no pixel of it is on screen; an object 100 px wide with
            // left at −20 stays, since its right edge is at 80.
            if (remove_outside&&(o.left()>screen.ScreenWidth()||o.left()+o.getWidth()<0||o.top()>screen.ScreenHeight()||o.top()+o.getHeight()<0)) {
                Objects_live.remove(i);
            }
        }
    }

    public void drawObjects(Canvas canvas) {
        for (Instance o : Objects_live) o.draw(canvas);
    }
}
