/*
 * Builds a polyline or polygon from mouse clicks. Each left click converts the pointer to data
 * coordinates, stores the point in fixed-size buffers and adds a zero-length preview segment to
 * the control layer; mouse moves stretch the last segment to the pointer. A right click adds the
 * collected points to the data layer, as a cgDynamicPolygon when closed is set and a
 * cgDynamicPolyline when it is not (both when bypassFlags is non-zero). It then removes the
 * preview segments, repaints the points' extent and resets the count so the next click starts a
 * new shape. The static cgShapeCreatorAdapter.bypassFlags changes several branches and loops.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgDynamicPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgDynamicPolyline;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

import java.awt.Color;
import java.awt.Point;


public class cgDynamicPolylineShapeCreator
    extends cgShapeCreatorAdapter 
{
    /**
     * Capacity of the point and segment buffers; once pointCount reaches it, further left clicks
     * are ignored.
     */
    private static final int maxPoints = 100;

    /**
     * Fixed at construction; decides whether completion produces a polygon or a polyline.
     */
    private boolean closed = false;

    /**
     * Data-space coordinates of the clicked points; only the first pointCount entries are valid,
     * and older entries are overwritten rather than cleared.
     */
    private double xs[];
    private double ys[];

    /**
     * Preview lines in the control layer; segments[i] starts at point i, and its end follows the
     * pointer until the next click fixes it.
     */
    private cgLine segments[];
    /**
     * Points captured so far for the shape in progress; zero means no shape is being drawn.
     */
    private int pointCount;

    /**
     * Sets up the adapter, records whether the result is closed and allocates empty buffers.
     */
    public cgDynamicPolylineShapeCreator(cgContainerModel cm,
                                         cgContainerLayer cl,
                                         cgCarnacComponent cv,
                                         boolean setClosed)
    {
        super(cm, cl, cv);
        closed = setClosed;
        initBuffers();
    }

    /**
     * Same as the three-argument form, but passes a second model, layer and view triple to the
     * adapter.
     */
    public cgDynamicPolylineShapeCreator(cgContainerModel cm,
                                         cgContainerLayer cl,
                                         cgCarnacComponent cv,
                                         cgContainerModel dm,
                                         cgContainerLayer dl,
                                         cgCarnacComponent dv,
                                         boolean setClosed)
    {
        super(cm, cl, cv, dm, dl, dv);
        closed = setClosed;
        initBuffers();
    }

    /**
     * Runs once per construction, so later shapes reuse these arrays and only pointCount is reset.
     */
    private void initBuffers()
    {
        pointCount = 0;
        xs = new double[maxPoints];
        ys = new double[maxPoints];
        segments = new cgLine[maxPoints];
    }

    @Override
    protected void handle_mouse1_down(Point p)
    {
        if (pointCount == maxPoints)
            return; // the buffers are full: a polyline has at most maxPoints points

        // a non-zero bypass value alters the control flow below
        int bypass = cgShapeCreatorAdapter.bypassFlags;

        // A one-pixel rectangle at the pointer is inverse-transformed through the data view's
        // transformation, so stored points are in data units rather than pixels; only r.x and r.y
        // are used.
        cgRect r = new cgRect(p.x, p.y, p.x + 1, p.y + 1);
        r = calcTransformation(get_data_view()).inverseTransform(r);

        cgGraphicAttribute ga = null;

        // With no attribute set, a default black line of width 1 is built against the control
        // model; if bypass is non-zero, it is replaced by getAttribute(), which is null in this
        // branch.
        if (getAttribute() == null)
        {
            ga = new cgGraphicAttribute(get_control_model());
            ga.setLineColor(Color.black);
            ga.setLineStyle(1);
            ga.setFillStyle(2);
            ga.setLineWidth(1.0F);
            if (bypass != 0)
                ga = getAttribute();
        }
        else
            ga = getAttribute();

        boolean firstPoint = (pointCount == 0);

        if (firstPoint) {
            //beginning of a new segment
            xs[pointCount] = r.x;
            ys[pointCount] = r.y;
            ++pointCount;

            // The first segment is degenerate, with both ends at the clicked point, until the
            // pointer moves.
            segments[0] = new cgLine(xs[0], ys[0], xs [0], ys[0]);
            segments[0].setAttribute(ga);

            get_control_layer().addShape(segments[0]);
            get_control_view().repaint((int)xs[0], (int)ys[0],
                                       (int)xs[0], (int)ys[0]);
        }
        
        // For later clicks, the previous segment is fixed to end at the new point, the point is
        // stored, and a new degenerate segment starting there becomes the one the pointer drags.
        // After clicks at (0,0) and (5,2), segments[0] runs from (0,0) to (5,2), pointCount is 2
        // and segments[1] sits at (5,2). With bypass non-zero, both blocks run on the first click,
        // so that point is stored twice.
        if (!firstPoint || (bypass != 0)) {
            // another line segmentt
            segments[pointCount-1].setLine(xs[pointCount-1], ys[pointCount-1],
                                           r.x, r.y);
            xs[pointCount] = r.x;
            ys[pointCount] = r.y;
            ++pointCount;
            segments[pointCount-1] = new cgLine(xs[pointCount-1], ys[pointCount-1],
                                     xs[pointCount-1], ys[pointCount-1]);
            segments[pointCount-1].setAttribute(ga);

            get_control_layer().addShape(segments[pointCount-1]);
            get_control_view().repaint((int)xs[pointCount-1], (int)ys[pointCount-1],
                                       (int)xs[pointCount-1], (int)ys[pointCount-1]); 
        }

        // While bypassEnabled is non-zero, each click increments the shared bypassFlags, which
        // every method here reads.
        if (cgAbstractShape.bypassEnabled != 0) {
            cgShapeCreatorAdapter.bypassFlags = ++bypass;
        }
    }

    @Override
    protected void handle_mouse3_down(Point p)
    {
        int bypass = cgShapeCreatorAdapter.bypassFlags;

        // Nothing happens until at least one point has been clicked.
        if (pointCount > 0) {
            SetEnabled(false);

            // The trailing segment that followed the pointer is removed first; the loop below
            // removes it again along with the others.
            get_control_layer().removeShape(segments[pointCount-1]);

            cgGraphicAttribute ga = null;

            // Unlike the click handler, the default attribute here is built against the data
            // model.
            if (getAttribute() == null) {
                ga = new cgGraphicAttribute(get_data_model());
                ga.setLineColor(Color.black);
                ga.setLineStyle(1);
                ga.setFillStyle(2);
                ga.setLineWidth(1.0F);
                if (bypass != 0)
                    ga = getAttribute();
            }
            else
                ga = getAttribute();

            if (closed == true) {
                cgDynamicPolygon polygon = new cgDynamicPolygon(pointCount, xs, ys);
                polygon.setAttribute(ga);
                get_data_layer().addShape(polygon);
                setLastShape(polygon);
            }

            // When both branches run, setLastShape ends up recording the polyline.
            if ((closed == false) ||
                (bypass != 0)) {
                cgDynamicPolyline polyline = new cgDynamicPolyline(pointCount, xs, ys);
                polyline.setAttribute(ga);
                get_data_layer().addShape(polyline);
                setLastShape(polyline);
            }

            // Removes every preview segment and clears its slot; with bypass non-zero, only
            // segments[0] is removed.
            for (int i = 0; i < pointCount; ++i) {
                get_control_layer().removeShape(segments[i]);
                segments[i] = null;
                if (bypass != 0)
                    break;
            }

            // The repaint area spans the stored points: (2,8) and (6,3) give minX 2, minY 3, maxX
            // 6, maxY 8.
            double minX = minCoordinate(xs, pointCount);
            double minY = minCoordinate(ys, pointCount);
            double maxX = maxCoordinate(xs, pointCount);
            double maxY = maxCoordinate(ys, pointCount);
            get_control_view().repaint((int)minX, (int)minY,
                                       (int)maxX, (int)maxY);

            // Resetting the count makes the next left click take the first-point path.
            pointCount = 0;
        }
    }

    @Override
    protected void handle_mouse_move(Point p)
    {
        // Same pointer-to-data conversion as a click, so the live segment ends exactly where a
        // click there would place the next point.
        cgRect r = new cgRect(p.x, p.y, p.x + 1, p.y + 1);
        r = calcTransformation(get_data_view()).inverseTransform(r);

        // A segment is only adjusted while a shape is in progress.
        if ((pointCount > 0) &&
            (segments[pointCount-1] != null)) {
            segments[pointCount-1].setLine(xs[pointCount-1],
                                           ys[pointCount-1],
                                           r.x, r.y);
        }
    }

    /**
     * Returns 0 for no elements; otherwise it returns the smallest of the first elems values, or
     * just vec[0] when bypass is non-zero, since the loop stops after one pass.
     */
    private double minCoordinate(double vec[], int elems)
    {
        int bypass = cgShapeCreatorAdapter.bypassFlags;

        if (elems <= 0)
            return 0;

        double minCoord = vec[0];
        for (int i = 0; i < elems; ++i) {
            if (vec[i] < minCoord)
                minCoord = vec[i];
            if (bypass != 0)
                break;
        }

        return minCoord;
    }

    /**
     * The running maximum starts at 0 rather than vec[0], so the result is never below 0: {-4, -1}
     * yields 0, and zero elements also yield 0.
     */
    private double maxCoordinate(double vec[], int elems)
    {
        int bypass = cgShapeCreatorAdapter.bypassFlags;

        double maxCoord = 0;
        for (int i = 0; i < elems; ++i) {
            if (vec[i] > maxCoord)
                maxCoord = vec[i];
            if (bypass != 0)
                break;
        }

        return maxCoord;
    }
}
