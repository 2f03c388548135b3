/*
 * Advances an instance by one frame with explicit Euler steps, speed first, so a new acceleration
 * already moves it this frame.
 */
package com.neurondigital.nudge;

public class Physics {

    /** One frame of motion: acceleration into speed, then speed into position. */
    public void step(Instance instance) {
        instance.speedx+=instance.accelerationx;
        instance.speedy+=instance.accelerationy;
        instance.x+=instance.speedx;
        instance.y+=instance.speedy;
    }
}
