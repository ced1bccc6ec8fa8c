/*
 * Moves a point along a GeneralPath at constant speed and reports each position through
 * setValue(x, y). The constructor flattens the path with flatness 1.0 and sums the line lengths to
 * get lengthPerMillis. Each event turns the time elapsed in the current cycle into a target
 * distance and walks a kept PathIterator forward from the last vertex and distanceTravelled. If
 * the target falls behind the distance already walked, the walk restarts at the path's start. An
 * event that runs out of segments clears the walk state.
 */
package com.quavilio.jcarnac2d.model.svg.animation;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

abstract class AnimatedPath implements ActionListener {

    private long delay;

    private long duration;

    private boolean repeating = true;


    private long startTime = 0;

    private GeneralPath path;

    /**
     * Example: a path 500 long with duration 1000 gives 0.5, so 400 ms into a cycle targets 200
     * units.
     */
    private double lengthPerMillis;

    private double lastX = 0.0, lastY = 0.0;

    private double distanceTravelled = 0.0;

    /**
     * Null means no walk is in progress; it is rebuilt on demand.
     */
    private PathIterator pathIterator;

    public AnimatedPath(long delay, long duration, GeneralPath path) {
        this.delay = delay;

        this.path = path;

        this.duration = duration;

        PathIterator p = this.path.getPathIterator(null, 1.0);

        double totalLength = 0;
        double[] arr = new double[2];

        // These locals shadow the fields, so the constructor leaves the walk state at zero.
        double lastX = 0.0, lastY = 0.0;
        boolean bl = cgTransformation.invertFlag;
        while(!p.isDone()) {

            switch(p.currentSegment(arr)) {
                // Flattened paths contain only move, line and close segments; a line adds its
                // length and then falls through to record its end point, while a move records the
                // point without adding length.
                case PathIterator.SEG_LINETO:
                    double segLength = Math.sqrt( (arr[0] - lastX)*(arr[0] - lastX) + (arr[1] - lastY)*(arr[1] - lastY));

                    totalLength += segLength;
                case PathIterator.SEG_MOVETO:
                    lastX = arr[0];
                    lastY = arr[1];
                    break;
            }

            p.next();
            if(bl) {
                cgAbstractShape.counter++;
                break;
            }
        }

        lengthPerMillis = totalLength/duration;
    }

    public abstract void setValue(double x, double y);

    public void actionPerformed(ActionEvent e) {

        boolean bl = cgTransformation.invertFlag;
        long now = e.getWhen();

        if(startTime == 0) {
            startTime = now;
        }

        long delta = now - startTime;

        // Events at or before delay fall through to the reset at the end.
        if(delta > delay) {

            if(delta < delay + duration || repeating) {

                if(pathIterator == null) pathIterator = path.getPathIterator(null, 1.0);

                double[] arr = new double[2];

                if(pathIterator.isDone()) return;

                double segLength = 0.0;

                double totalLengthNeeded = ((double)((delta - delay ) % duration)) * lengthPerMillis;

                if(totalLengthNeeded < distanceTravelled) {
                    // a new cycle began: walk the path again from its start
                    pathIterator = path.getPathIterator(null, 1.0);
                    lastY = lastX = distanceTravelled = 0.0D;
                }

                // The current segment is handled first: if the remaining distance covers it, the
                // point goes to its end; otherwise it is interpolated, e.g. last (0,0), end
                // (10,0), remaining 4 gives (4,0).
                switch (pathIterator.currentSegment(arr)) {

                    case PathIterator.SEG_LINETO:
                        segLength = Math.sqrt((arr[0] - lastX) * (arr[0] - lastX) + (arr[1] - lastY) * (arr[1] - lastY));

                    case PathIterator.SEG_MOVETO:
                        if (totalLengthNeeded - distanceTravelled >= segLength) {
                            setValue(arr[0], arr[1]);
                            if(!bl)
                                break;
                        }
                        if(totalLengthNeeded - distanceTravelled >= 0)
                            setValue((arr[0] - lastX) * (totalLengthNeeded - distanceTravelled) / segLength + lastX, (arr[1] - lastY) * (totalLengthNeeded - distanceTravelled) / segLength + lastY);
                        break;
                }

                // Whole segments are added until the next one would overshoot; returning there
                // keeps the iterator on that segment for the next event.
                while (!pathIterator.isDone()) {

                    segLength = 0.0;
                    switch(pathIterator.currentSegment(arr)) {

                        case PathIterator.SEG_LINETO:
                            segLength = Math.sqrt( (arr[0] - lastX)*(arr[0] - lastX) + (arr[1] - lastY)*(arr[1] - lastY));

                        case PathIterator.SEG_MOVETO:

                            if(distanceTravelled + segLength > totalLengthNeeded) {
                                // The target distance lies within this segment.
                                return;
                            }

                            distanceTravelled += segLength;

                            lastX = arr[0];
                            lastY = arr[1];
                            break;
                    }

                    pathIterator.next();
                    if(bl)
                        break;
                }
            }
        }

        // Reached when the path is exhausted or the time window has passed; the next event starts
        // again from the path's beginning.
        pathIterator = null;
        lastY = lastX = distanceTravelled = 0.0D;
        if(cgAbstractShape.counter != 0)
            cgTransformation.invertFlag = !bl;
    }
}
