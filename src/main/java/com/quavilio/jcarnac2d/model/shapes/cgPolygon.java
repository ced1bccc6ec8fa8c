/*
 * Sets the closed flag to true and draws the points, rotated by the shape's angle about their box
 * centre, filled and then outlined.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.Shape;

/**
 * A closed point set: filled, then outlined.
 */
public class cgPolygon extends cgPointSet {

    public cgPolygon() {
        setClosed(true);
    }

    public cgPolygon(int numPoints, double[] xPoints, double[] yPoints) {
        // The count n takes the points at indices 0 to n - 1; closed is already true by default
        // while they are set.
        setCoordinates(numPoints, xPoints, yPoints);
        setClosed(true);
    }

    public void render(cgShapeRenderer r, cgRect area) {
        if (isVisible() && getAttribute() != null) {
            r.setAttribute(getAttribute());
            Shape s = getRotatedShape();
            if (s != null) {
                r.fill(s);
                r.draw(s);
            }
        }
    }
}
