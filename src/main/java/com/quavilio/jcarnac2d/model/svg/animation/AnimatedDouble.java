/*
 * Interpolates a double linearly between two values on each action event and passes it to
 * setValue, using the same delay and modulo-duration timing as the colour version.
 */
package com.quavilio.jcarnac2d.model.svg.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

abstract class AnimatedDouble implements ActionListener {

    private long delay;

    private long duration;

    private boolean repeating = true;

    private double startValue;
    private double endValue;

    private long startTime = 0;

    public AnimatedDouble(long delay, long duration, double start, double end) {
        this.delay = delay;

        startValue = start;
        endValue = end;

        this.duration = duration;
    }

    public abstract void setValue(double val);

    public void actionPerformed(ActionEvent e) {

        long now = e.getWhen();

        if(startTime == 0) {
            startTime = now;
        }

        long delta = now - startTime;

        if(delta < delay) return;

        if(delta > delay + duration && !repeating) return;

        double s = ((double) ((delta - delay ) % duration)) / (double)duration;

        // Example: start 2, end 10, s 0.25 gives 4.
        double out = (endValue - startValue)*s + startValue;

        setValue(out);
    }
}
