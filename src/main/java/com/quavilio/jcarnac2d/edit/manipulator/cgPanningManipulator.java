/*
 * Pans a cgView from drag coordinates. start saves the view position and a clone of the view's
 * transformation, and stores the press point mapped through that clone as the offset. Each move
 * maps the current point through the same clone and sets the view position to the current position
 * minus that mapped point plus the offset. end repaints and drops the clone, and abort returns to
 * the saved position.
 */
package com.quavilio.jcarnac2d.edit.manipulator;

import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgView;

import java.awt.Point;
import java.awt.geom.Point2D;

public class cgPanningManipulator implements cgMovableManipulator{
    private cgView view = null;
    private Point2D offset = new Point2D.Double();
    private Point startViewPosition = null;
    private cgTransformation transformation = null;

    public cgPanningManipulator(cgView view) {
        this.view = view;
    }

    public boolean start(double x, double y) {
        this.startViewPosition = this.view.getViewPosition();
        // The transformation is cloned so that all points of one drag are mapped the same way,
        // even if the view's transformation changes meanwhile.
        this.transformation = (cgTransformation) view.getTransformation().clone();
        
        offset.setLocation(transformation.transform(new Point2D.Double(x, y), null));
        return true;
    }

    public void move(double x, double y) {
        Point p = view.getViewPosition();
        Point2D p2 = transformation.transform(new Point2D.Double(x, y), null);
        // For example, with the view at x = 200, the offset at 50 and the mapped pointer at 60,
        // the new x is 190; the casts truncate toward zero.
        view.setViewPosition((int) (p.getX() - p2.getX() + offset.getX()), (int) (p.getY() - p2.getY() + offset.getY()));
    }

    public void end() {
        // Just to refresh the view once the panning has ended
        view.repaint();
        this.transformation = null;
    }

    public void abort() {
        // Must follow start, since it reads the position saved there.
        view.setViewPosition((int) startViewPosition.getX(), (int) startViewPosition.getY());
        this.transformation = null;
    }
}
