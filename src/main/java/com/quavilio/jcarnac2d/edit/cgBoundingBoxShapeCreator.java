/*
 * Lets the user drag out a rectangular area that a subclass turns into a shape. A press records
 * the start point in data coordinates and puts a rubberband shape on the control layer. Drags
 * resize that rubberband. The release asks make_shape for the final shape, adds it to the data
 * layer and removes the rubberband. Subclasses supply make_shape and may change the rubberband
 * through get_rubberband_shape and resize_rubberband_shape.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

import java.awt.Color;
import java.awt.Point;

public abstract class cgBoundingBoxShapeCreator extends cgShapeCreatorAdapter {

    private double startX = -1;
    private double startY = -1;
    private double endX = -1;
    private double endY = -1;
    /**
     * Null before the first press and after each release, which makes stray drags and releases do
     * nothing.
     */
    private cgShape rubberbandShape;

        public cgBoundingBoxShapeCreator(cgContainerModel model, cgContainerLayer layer, cgCarnacComponent view) {
        super(model, layer, view);
    }

     public cgBoundingBoxShapeCreator(cgContainerModel controlModel, cgContainerLayer controlLayer, cgCarnacComponent controlView,
                                     cgContainerModel dataModel, cgContainerLayer dataLayer, cgCarnacComponent dataView) {
        super(controlModel, controlLayer, controlView, dataModel, dataLayer, dataView);
    }

    @Override
    protected void handle_mouse1_down(Point p) {
        cgRect rect = new cgRect(p.x, p.y, p.x + 1, p.y + 1);
        // The pressed pixel is mapped back through the data view's transformation, so start and
        // end are kept in data coordinates.
        rect = calcTransformation(get_data_view()).inverseTransform(rect);

        startX = rect.x;
        startY = rect.y;
        endX = startX;
        endY = startY;
        rubberbandShape = get_rubberband_shape(new cgRect(startX, startY, endX, endY));
        if (getAttribute() != null) {
            rubberbandShape.setAttribute(getAttribute());
        } else {
            cgGraphicAttribute ga = new cgGraphicAttribute();
            Color color = Color.black;
            ga.setLineColor(color);
            float width = 1.0f;
            ga.setLineWidth(width);
            // The rubberband's default attribute uses line style 4, while the finished shape's
            // default below uses style 1.
            ga.setLineStyle(4);
            ga.setFillStyle(2);
            rubberbandShape.setAttribute(ga);
        }
        get_control_layer().addShape(rubberbandShape);
        rubberbandShape.setVisible(true);
    }

    @Override
    protected void handle_mouse_dragged(Point p) {
        if (rubberbandShape == null) {
            return;
        }
        cgRect rect = new cgRect(p.x, p.y, p.x + 1, p.y + 1);
        rect = calcTransformation(get_data_view()).inverseTransform(rect);
        // The old rubberband area is repainted before the end point moves, so the previous outline
        // gets cleared.
        get_control_view().repaint((int) startX, (int) startY, (int) (endX - startX + 1), (int) (endY - startY + 1));

        endX = rect.x;
        endY = rect.y;
        // The end is clamped so it never lies left of or above the start: dragging from (10,10) to
        // (5,20) gives an end of (11,20), a box one unit wide.
        if (endX < startX) {
            endX = startX + 1;
        }
        if (endY < startY) {
            endY = startY + 1;
        }

        resize_rubberband_shape(rubberbandShape, startX, startY, endX, endY);
    }

    @Override
    protected void handle_mouse_release(Point p) {
        if (rubberbandShape == null) {
            return;
        }


        // The creator is disabled before the shape is built, so it handles only this one drag.
        SetEnabled(false);

        rubberbandShape.setVisible(false);
        get_control_view().repaint((int) startX, (int) startY, (int) (endX - startX), (int) (endY - startY));

        cgShape shape = make_shape(startX, startY, endX, endY);
        setLastShape(shape);
        if (getAttribute() != null) {
            shape.setAttribute(getAttribute());
        } else {
            cgGraphicAttribute ga = new cgGraphicAttribute(get_data_model());
            Color color = Color.black;
            ga.setLineColor(color);
            float width = 1;
            ga.setLineWidth(width);

            ga.setLineStyle(1);
            ga.setFillStyle(2);

            shape.setAttribute(ga);

        }
        get_data_layer().addShape(shape);
        // The rubberband leaves the control layer only after the real shape is in the data layer.
        get_control_layer().removeShape(rubberbandShape);


        rubberbandShape = null;

    }
    
    /**
     * Returns the rubberband of the drag in progress, or null when none is active.
     */
    protected cgShape get_rband() {
       return rubberbandShape;
    }
    /**
     * Note: override this method to use different kind of rubberband shape
     */
    protected cgShape get_rubberband_shape(cgRect rect)
    {
        return new cgRectangle(rect);
    }
    
    /**
     * Casts to cgRectangle, so a subclass whose get_rubberband_shape returns another type must
     * override this as well or get a ClassCastException.
     */
    protected void resize_rubberband_shape(cgShape shape, double sx, double sy, double ex, double ey) {
        cgRect r = new cgRect(sx, sy, ex, ey);
        ((cgRectangle) shape).setRectangle(r);
    }

    protected abstract cgShape make_shape(double sx, double sy, double ex, double ey);


}
