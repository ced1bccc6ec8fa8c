/*
 * Lets the user draw an arrow with the mouse, either by pressing and dragging or by clicking a
 * start point and then an end point. The first press puts a zero-length cgArrow on the control
 * layer and remembers its start in data coordinates. Moves and drags stretch its base line to the
 * cursor. A release after a drag, or a second click, finishes it and disables the creator.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgArrow;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

import java.awt.Point;

public class cgArrowShapeCreator extends cgShapeCreatorAdapter {

    /**
     * Set by a drag or by a second click; a release while it is false is ignored, so a plain click
     * starts an arrow that follows the mouse until the next click.
     */
    private boolean dragged = false;
    private cgArrow arrow = null;
    /**
     * Start of the arrow in data coordinates; null whenever no arrow is in progress, which is how
     * a press decides between starting and finishing.
     */
    private java.awt.geom.Point2D.Double startPoint = null;

    public cgArrowShapeCreator(cgContainerModel model, cgContainerLayer layer, cgCarnacComponent view) {
        super(model, layer, view);
    }

    public cgArrowShapeCreator(cgContainerModel controlModel, cgContainerLayer controlLayer, cgCarnacComponent controlView,
            cgContainerModel dataModel, cgContainerLayer dataLayer, cgCarnacComponent dataView) {
        super(controlModel, controlLayer, controlView, dataModel, dataLayer, dataView);
    }

    @Override
    protected void handle_mouse1_down(Point p) {
        java.awt.Color color;
        float width;
        // The pressed pixel becomes a one-pixel rectangle mapped back through the data view's
        // transformation, so the arrow is stored in data coordinates, not screen pixels.
        cgRect rect = new cgRect(p.x, p.y, p.x + 1, p.y + 1);
        rect = calcTransformation(get_data_view()).inverseTransform(rect);
        int headLength = 8;
        int headWidth = 45;
        int headInnerAngle = 25;
        if (startPoint == null) {
            arrow = new cgArrow(rect.x, rect.y, rect.x, rect.y, headLength, headWidth, headInnerAngle);
            // A user-set attribute wins; otherwise a black, width-1 default is built against the
            // control model for the preview.
            if (getAttribute() != null) {
                arrow.setAttribute(getAttribute());
            } else {
                cgGraphicAttribute ga = new cgGraphicAttribute(get_control_model());
                color = java.awt.Color.black;
                ga.setLineColor(color);
                ga.setLineStyle(1);
                ga.setFillStyle(2);
                width = 1;
                ga.setLineWidth(width);
                arrow.setAttribute(ga);

            }
            get_control_layer().addShape(arrow);
            startPoint = new java.awt.geom.Point2D.Double(rect.x, rect.y);
            setLastShape(arrow);

        } else {
            dragged = true; // the second click ends the arrow as the release after a drag does
            handle_mouse_release(p);
        }
    }

    @Override
    protected void handle_mouse_move(Point p) {
        // After a finish startPoint is null again, so the completed arrow stops following the
        // mouse.
        if (!(startPoint == null || arrow == null)) {
            cgRect rect = new cgRect(p.x, p.y, p.x + 1, p.y + 1);
            rect = calcTransformation(get_data_view()).inverseTransform(rect);

            arrow.setArrowBaseLine(startPoint.x, startPoint.y, rect.x, rect.y);
        }
    }

    @Override
    protected void handle_mouse_dragged(Point p) {
        dragged = true;
        handle_mouse_move(p);
    }

    @Override
    protected void handle_mouse_release(Point p) {
        if (!dragged) {
            return;
        }

        setLastShape(arrow);
        startPoint = null;

        dragged = false;
        SetEnabled(false);
        // The box is taken in control-view coordinates before the arrow can leave the control
        // layer; it limits the repaint below, and a null box repaints the whole view.
        cgRect bbox = arrow.getBoundingBox(calcTransformation(get_control_view()));
        // With one layer serving both roles the arrow stays put; otherwise it moves to the data
        // layer with an attribute tied to the data model.
        if (get_control_layer() != get_data_layer()) {
            get_control_layer().removeShape(arrow);
            if (getAttribute() != null) {
                arrow.setAttribute(getAttribute());
            } else {
                cgGraphicAttribute ga = new cgGraphicAttribute(get_data_model());
                java.awt.Color color = java.awt.Color.black;
                ga.setLineColor(color);
                ga.setLineStyle(1);
                ga.setFillStyle(2);

                float width = 1;
                ga.setLineWidth(width);

                arrow.setAttribute(ga);

            }
            get_data_layer().addShape(arrow);
        }


        if (bbox != null) {
            get_control_view().repaint((int) bbox.x, (int) bbox.y, (int) bbox.width, (int) bbox.height);
        } else {
            get_control_view().repaint();
        }

    }


}
