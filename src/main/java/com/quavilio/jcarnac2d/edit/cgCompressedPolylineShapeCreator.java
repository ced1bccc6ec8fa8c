/*
 * Lets the user draw a polyline, or a polygon when closed is true, one left click per vertex. The
 * vertices go into parallel xs/ys buffers, and each gets a preview cgLine on the control layer
 * whose free end follows the mouse. A right click turns the collected vertices into a compressed
 * polyline or polygon on the data layer, clears the previews and disables the creator. pointCount
 * is the number of vertices placed so far and indexes all three buffers.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgCompressedPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgCompressedPolyline;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

import java.awt.Color;
import java.awt.Point;
import java.util.Arrays;

public class cgCompressedPolylineShapeCreator extends cgShapeCreatorAdapter {

    /**
     * xs, ys and segments stay the same length; segments[i] is the preview line that starts at
     * vertex i.
     */
    private double[] xs;
    private double[] ys;
    private cgLine[] segments;
    private int pointCount;
    private boolean closed = false;
    private static final int initialCapacity = 100;

    public cgCompressedPolylineShapeCreator(cgContainerModel model, cgContainerLayer layer, cgCarnacComponent view, boolean closed) {
        super(model, layer, view);
        this.closed = closed;
        reset();
    }

    public cgCompressedPolylineShapeCreator(cgContainerModel controlModel, cgContainerLayer controlLayer, cgCarnacComponent controlView,
            cgContainerModel dataModel, cgContainerLayer dataLayer, cgCarnacComponent dataView,
            boolean closed) {
        super(controlModel, controlLayer, controlView, dataModel, dataLayer, dataView);
        this.closed = closed;
        reset();
    }

    /**
     * Sets the buffers to the initial capacity of 100 with no points.
     */
    private void reset() {
        pointCount = 0;
        xs = new double[initialCapacity];
        ys = new double[initialCapacity];
        segments = new cgLine[initialCapacity];
    }


    @Override
    protected void handle_mouse1_down(Point p) {
        cgRect rect = new cgRect(p.x, p.y, p.x + 1, p.y + 1);
        rect = calcTransformation(get_data_view()).inverseTransform(rect);

        cgGraphicAttribute attrib;
        if (getAttribute() != null) {
            attrib = getAttribute();
        } else {
            attrib = new cgGraphicAttribute(get_control_model());
            Color color = Color.black;
            attrib.setLineColor(color);
            attrib.setLineStyle(1);
            attrib.setFillStyle(2);
            float width = 1;
            attrib.setLineWidth(width);

        }

        // The first click stores vertex 0 and adds a zero-length preview segment, then returns,
        // because there is no earlier segment yet to fix in place.
        if (pointCount == 0) { // start a new line
            xs[pointCount] = rect.x;
            ys[pointCount] = rect.y;
            pointCount++;
            segments[0] = new cgLine(xs[0], ys[0], xs[0], ys[0]);
            segments[0].setAttribute(attrib);
            get_control_layer().addShape(segments[0]);
            get_control_view().repaint((int) xs[0], (int) ys[0], (int) xs[0], (int) ys[0]);

            return;
        } else {// previous segment  ends here
            // Pins the free end of the previous preview segment to this click, so that segment now
            // joins two vertices.
            segments[pointCount - 1].setLine(xs[pointCount - 1], ys[pointCount - 1], rect.x, rect.y);
        }
        // Buffers double when pointCount reaches their length; at 100 points all three grow to 200
        // before index 100 is written.
        if (pointCount == xs.length) { // the buffers are full: make room for more points
            xs = Arrays.copyOf(xs, 2 * pointCount);
            ys = Arrays.copyOf(ys, 2 * pointCount);
            segments = Arrays.copyOf(segments, 2 * pointCount);
        }
        // prepare a line segment to begin
        xs[pointCount] = rect.x;
        ys[pointCount] = rect.y;
        pointCount++;

        // The new segment begins at the vertex just stored and is stretched later by
        // handle_mouse_move.
        segments[pointCount - 1] = new cgLine(xs[pointCount - 1], ys[pointCount - 1], xs[pointCount - 1], ys[pointCount - 1]);
        segments[pointCount - 1].setAttribute(attrib);
        get_control_layer().addShape(segments[pointCount - 1]);
        get_control_view().repaint((int) xs[pointCount - 1], (int) ys[pointCount - 1], (int) xs[pointCount - 1], (int) ys[pointCount - 1]);


    }

    /**
     * Right clicks with no vertices are ignored. The right-click position is not added; only the
     * left-click vertices make up the shape.
     */
    @Override
    protected void handle_mouse3_down(Point p) {
        if (pointCount > 0) {
            //end current move, return to normal mode
            SetEnabled(false);
            // The last segment is the one still following the mouse; it is removed first, and the
            // loop below removes the rest.
            get_control_layer().removeShape(segments[pointCount - 1]);
            cgGraphicAttribute attrib = null;
            if (getAttribute() != null) {
                attrib = getAttribute();
            } else {
                attrib = new cgGraphicAttribute(get_data_model());
                Color color = Color.black;
                attrib.setLineColor(color);
                attrib.setLineStyle(1);
                attrib.setFillStyle(2);
                float width = 1;
                attrib.setLineWidth(width);
            }
            if (closed == true) {
                cgCompressedPolygon polygon = new cgCompressedPolygon(pointCount, xs, ys);
                polygon.setAttribute(attrib);
                get_data_layer().addShape(polygon);
                setLastShape(polygon);
            } else {
                cgCompressedPolyline polyline = new cgCompressedPolyline(pointCount, xs, ys);
                polyline.setAttribute(attrib);
                get_data_layer().addShape(polyline);
                setLastShape(polyline);
            }

            // Clearing the entries lets later moves see null and stop stretching a finished line.
            for (int i = 0; i < pointCount; i++) {
                get_control_layer().removeShape(segments[i]);
                segments[i] = null;
            }
            double minx = min(xs, pointCount);
            double miny = min(ys, pointCount);


            double maxx = max(xs, pointCount);
            double maxy = max(ys, pointCount);

            // Repaints the area from the smallest to the largest vertex coordinates, then sets
            // pointCount back to 0 so the next left click starts a new line.
            get_control_view().repaint((int) minx, (int) miny, (int) maxx, (int) maxy);
            pointCount = 0;
        }

    }

    @Override
    protected void handle_mouse_move(Point p) {
        cgRect rect = new cgRect(p.x, p.y, p.x + 1, p.y + 1);
        rect = calcTransformation(get_data_view()).inverseTransform(rect);
        // Only a segment that is in progress is stretched from its starting vertex to the cursor.
        if (pointCount > 0 && segments[pointCount - 1] != null) {
            segments[pointCount - 1].setLine(xs[pointCount - 1], ys[pointCount - 1], rect.x, rect.y);
        }

    }

    /**
     * Returns the smallest of the first n values, or 0 when n is 0 or negative.
     */
    private double min(double[] v, int n) {
        if (n <= 0) {
            return 0;
        }
        double m = v[0];
        for (int i = 0; i < n; i++) {
            if (v[i] < m) {
                m = v[i];
            }
        }
        return m;
    }

    private double max(double[] v, int n) {
        // Starts from 0, so the result is the largest of 0 and the first n values; for values of
        // −5 and −2 it returns 0.
        double m = 0;
        for (int i = 0; i < n; i++) {
            if (v[i] > m) {
                m = v[i];
            }
        }
        return m;
    }
}
