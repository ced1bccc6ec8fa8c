/*
 * Sets the closed flag to false and draws the points, rotated about their box centre, as an
 * outline only.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.Shape;

/**
 * An open point set: outlined only.
 */
public class cgPolyline extends cgPointSet {

    public cgPolyline() {
        setClosed(false);
    }

    public cgPolyline(int numPoints, double[] xPoints, double[] yPoints) {
        // The points are set while closed still has its default of true; setClosed sends no
        // invalidation, so the flag change alone does not repaint.
        setCoordinates(numPoints, xPoints, yPoints);
        setClosed(false);
    }

    public void render(cgShapeRenderer r, cgRect area) {
        if (isVisible() && getAttribute() != null) {
            r.setAttribute(getAttribute());
            Shape s = getRotatedShape();
            if (s != null) {
                r.draw(s);
            }
        }
    }
}
