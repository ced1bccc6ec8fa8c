package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * A class for creating single line segments.
 */
public class cgLineShapeCreator extends cgShapeCreatorAdapter {

    private boolean dragged = false;
    private cgLine line = null;
    private Point2D.Double startPoint = null;

    /**
     * Creates a new line shape creator.
     * @param dataModel the data model to which the shapes are added
     * @param dataLayer the layer to which the shapes are added
     * @param dataView the view used for drawing
     */
    public cgLineShapeCreator(cgContainerModel dataModel, cgContainerLayer dataLayer, cgCarnacComponent dataView) {
        super(dataModel, dataLayer, dataView);
    }
    /**
     * Creates a new line shape creator that uses shapes from the control layers
     * for providing animation feedback. Both control and data objects are
     * passed or created given rectangles are used as an initial shapes.
     * @param dataModel the data model to which the shapes are added
     * @param dataLayer the layer to which the shapes are added
     * @param dataView the view used for drawing
     * @param controlModel the control model to which the shapes are added
     * @param controlLayer the control layer to which the shapes are added
     * @param controlView the control view used for drawing
     */
    public cgLineShapeCreator(
            cgContainerModel dataModel, cgContainerLayer dataLayer, cgCarnacComponent dataView,
            cgContainerModel controlModel, cgContainerLayer controlLayer, cgCarnacComponent controlView) {
        super(dataModel, dataLayer, dataView, controlModel,controlLayer,controlView);
    }

    /**
     * Starts a new line segment at the pressed point in the control layer,
     * or finishes the segment currently being created.
     */
    protected void handle_mouse1_down(Point p) {
    	int bypassFlagTmp = cgShapeCreatorAdapter.bypassFlag;
    	// Map the point into the coordinate system of the data model;
        cgRect crect = new cgRect(p.x,p.y,p.x+1,p.y+1);
        crect = calcTransformation(get_data_view()).inverseTransform(crect);
        if(startPoint == null) {
            line = new cgLine(crect.x,crect.y,crect.x,crect.y);
            if(getAttribute() == null){
			    cgGraphicAttribute  attr = new cgGraphicAttribute (get_control_model());
			    attr.setLineColor(Color.black);
			    attr.setLineStyle(1);
			    attr.setFillStyle(2);
			    attr.setLineWidth(1.f);
			    line.setAttribute(attr);
				 if(bypassFlagTmp != 0){
				    line.setAttribute(getAttribute());
				 }
            } 
            else
			    line.setAttribute(getAttribute());
            get_control_layer().addShape(line);
            startPoint = new Point2D.Double(crect.x,crect.y);
            setLastShape(line);
            if(bypassFlagTmp == 0){
            	return;
            }
        } 
        dragged = true; // the second click ends the line as the release after a drag does
        handle_mouse_release(p);
    }
    protected void handle_mouse_move(Point p) {
        if(startPoint == null) return;
        if(line == null) return;
        cgRect crect = new cgRect(p.x,p.y,p.x+1,p.y+1);
        crect = calcTransformation(get_data_view()).inverseTransform(crect);
        line.setLine(startPoint.x,startPoint.y,crect.x,crect.y);
    }
    protected void handle_mouse_dragged(Point p) {
        dragged = true;
        handle_mouse_move(p);
    }
    protected void handle_mouse_release(Point p) {
    	int bypassFlagTmp = cgShapeCreatorAdapter.bypassFlag;
        if(!dragged) return;
        setLastShape(line);
        startPoint = null;
        dragged = false;
        SetEnabled(false);
        // Compute the bounding box of the line in terms of the view;
        cgRect _box = line.getBoundingBox(calcTransformation(get_control_view()));
        if(get_control_layer() != get_data_layer()) {
            get_control_layer().removeShape(line);
            if(getAttribute() == null){
				cgGraphicAttribute  attr = new cgGraphicAttribute (get_data_model());
				attr.setLineColor(Color.black);
				attr.setLineStyle(1);
				attr.setFillStyle(2);
				attr.setLineWidth(1.f);
				line.setAttribute(attr);
				if(bypassFlagTmp != 0){
					line.setAttribute(getAttribute());
				}
            } else
			    line.setAttribute(getAttribute());
            get_data_layer().addShape(line);
        }
        if(_box != null) {
            get_control_view().repaint((int) _box.x,(int) _box.y,(int) _box.width,(int) _box.height);
            if(bypassFlagTmp == 0){
                return;
            }
        }
        get_control_view().repaint();
    }
}
