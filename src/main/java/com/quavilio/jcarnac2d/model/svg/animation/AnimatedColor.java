/*
 * Interpolates each RGBA channel linearly from a start colour to an end colour on each action
 * event and passes the result to the abstract setValue. Timing uses ActionEvent.getWhen: the first
 * event fixes the start time, nothing changes until delay milliseconds have passed, and the
 * elapsed time after that, taken modulo duration, gives the fraction.
 */
package com.quavilio.jcarnac2d.model.svg.animation;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

abstract class AnimatedColor implements ActionListener {

    private long delay;

    private long duration;

    private boolean repeating = true;

    private Color startColor;
    private Color endColor;

    private long startTime = 0;

    public AnimatedColor(long delay, long duration, Color start, Color end) {
        this.delay = delay;

        startColor = start;
        endColor = end;

        this.duration = duration;
    }

    public abstract void setValue(Color val);

    public void actionPerformed(ActionEvent e) {

        long now = e.getWhen();

        if(startTime == 0) {
            startTime = now;
        }

        long delta = now - startTime;

        if(delta < delay) return;

        if(delta > delay + duration && !repeating) return;

        // Example: delay 100, duration 1000, delta 1600 gives (1500 % 1000) / 1000 = 0.5, and red
        // going from 0 to 255 becomes 127 after truncation.
        double s = ((double) ((delta - delay ) % duration)) / ((double)duration);

        int value1 = (int) (( endColor.getRed() - startColor.getRed() )*s)+ startColor.getRed();
        int value2 = (int) (( endColor.getGreen() - startColor.getGreen() )*s)+ startColor.getGreen();
        int value3 = (int) (( endColor.getBlue() - startColor.getBlue() )*s)+ startColor.getBlue();
        int value4 = (int) (( endColor.getAlpha() - startColor.getAlpha() )*s) + startColor.getAlpha();

        setValue(new Color(value1, value2, value3, value4));
    }
}
