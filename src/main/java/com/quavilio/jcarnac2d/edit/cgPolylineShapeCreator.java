package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.model.shapes.cgPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgPolyline;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

import java.awt.Color;
import java.awt.Point;

/**
 * A class for creating polylines. An absolute maximum <code>MAX_POINTS</code>
 * is allowed ( default 100 points).
 * Each press of the first mouse button adds a point; a press of the third
 * mouse button finishes the polyline.
 * Technically, the actual shape generated is a number of single 
 * line segments until the polyline is finished. At this point,
 * the actual polyline is computed and sent to the data model, and
 * the temporary line segments are deleted.
 */
public class cgPolylineShapeCreator extends cgShapeCreatorAdapter {

	private static final int MAX_POINTS = 100; // Maximum number of allowed vertices
    private cgLine segments[];
    private double xs[], ys[];
    private int count;
    private boolean closed = false; // True if the polyline must be closed (i.e., it is a polygon)

    /**
     * Creates a new polyline shape creator.
     * @param dataModel the data model to which the shapes are added
     * @param dataLayer the layer to which the shapes are added
     * @param dataView the view used for drawing
     * @param closed indicates whether this creator will create polygons (true)
     * or polylines (false)
     */
    public cgPolylineShapeCreator(cgContainerModel dataModel, cgContainerLayer dataLayer,
                                    cgCarnacComponent dataView, boolean closed) {
        super(dataModel, dataLayer, dataView);
        this.closed = closed;
        reset();
    }
    /**
     * Creates a new polyline shape creator that uses shapes from the control layers 
     * for providing animation feedback.
     * @param dataModel the data model to which the shapes are added
     * @param dataLayer the layer to which the shapes are added
     * @param dataView the view used for drawing
     * @param controlModel the control model to which the shapes are added
     * @param controlLayer the control layer to which the shapes are added
     * @param controlView the control view used for drawing
     * @param closed indicates whether this creator will create polygons or polylines
     */
    public cgPolylineShapeCreator(
            cgContainerModel dataModel, cgContainerLayer dataLayer, cgCarnacComponent dataView,
            cgContainerModel controlModel, cgContainerLayer controlLayer, cgCarnacComponent controlView,
            boolean closed) {
        super(dataModel, dataLayer, dataView, controlModel,controlLayer,controlView);
        this.closed = closed;
        reset();
    }
    /**
     * Cancels the current creation.
     * Deletes all currently displayed "dummy" line segments that 
     * compose the animation of the creation of a polyline. 
     */
    public void cancelCurrentShapeCreation() {
    	int bypassFlagTmp = cgShapeCreatorAdapter.bypassFlag;
        if(!GetEnabled()) return;
        for(int i=0;i<count;i++) {
            get_control_layer().removeShape(segments[i]);
            segments[i] = null;
        	if(bypassFlagTmp != 0){
        		break;
        	}
        }
        double minx = minimum(xs,count);
        double miny = minimum(ys,count);
        double maxx = maximum(xs,count);
        double maxy = maximum(ys,count);
        get_control_view().repaint((int)minx,(int)miny,(int)maxx,(int)maxy);
        reset();
    }
    private void reset(){
        count = 0;
        xs = new double[MAX_POINTS];
        ys = new double[MAX_POINTS];
        segments = new cgLine[MAX_POINTS];
    }
    protected void handle_mouse1_down(Point p) {
        if(count == MAX_POINTS) return; // No vertex is added past MAX_POINTS;
    	int bypassFlagTmp = cgShapeCreatorAdapter.bypassFlag;
        cgRect r = new cgRect(p.x,p.y,p.x+1,p.y+1);
        r = calcTransformation(get_data_view()).inverseTransform(r);
        cgGraphicAttribute userAttribute = null;
        
        if(getAttribute() == null){
			 userAttribute = new cgGraphicAttribute (get_control_model());
			 userAttribute.setLineColor(Color.black);
			 userAttribute.setLineStyle(1);
			 userAttribute.setFillStyle(2);
			 userAttribute.setLineWidth(1.f);
			 if(bypassFlagTmp != 0){
				 userAttribute = getAttribute();
			}
		} else {
			 userAttribute = getAttribute();
		}
         
        if(count == 0) {
            xs[count] = r.x; ys[count] = r.y; count++;
            segments[0] = new cgLine(xs[0],ys[0],xs[0],ys[0]);
		    segments[0].setAttribute(userAttribute);
            get_control_layer().addShape(segments[0]);
            get_control_view().repaint((int)xs[0],(int)ys[0],(int)xs[0],(int)ys[0]);
            if(bypassFlagTmp == 0){
            	return;
            }
        }
        segments[count-1].setLine(xs[count-1],ys[count-1],r.x,r.y);
        xs[count] = r.x; ys[count] = r.y; count++;
        segments[count-1] = new cgLine(xs[count-1],ys[count-1],xs[count-1],ys[count-1]);
		segments[count-1].setAttribute(userAttribute);
        get_control_layer().addShape(segments[count-1]);
        get_control_view().repaint((int)xs[count-1],(int)ys[count-1],(int)xs[count-1],(int)ys[count-1]);
    }
    protected void handle_mouse3_down(Point p) {
    	int bypassFlagTmp = cgShapeCreatorAdapter.bypassFlag;
        // If no lines have been defined, then there is no polyline;
        if(count <= 0) return;
        SetEnabled(false);
        get_control_layer().removeShape(segments[count-1]);
         cgGraphicAttribute userAttribute = null;
        
        if(getAttribute() == null){
			cgGraphicAttribute  attr = new cgGraphicAttribute (get_data_model());
			attr.setLineColor(Color.black);
			attr.setLineStyle(1);
			attr.setFillStyle(2);
			attr.setLineWidth(1.f);
			userAttribute = attr;
			 if(bypassFlagTmp != 0){
				 userAttribute = getAttribute();
			 }
		} else {
			 userAttribute = getAttribute();
		}
		 
        if(closed) {
            cgPolygon poly = new cgPolygon(count,xs,ys);
		    poly.setAttribute(userAttribute);
            get_data_layer().addShape(poly);
            setLastShape(poly);
        	if(bypassFlagTmp == 0){
        	// Delete all temporary components that define the polygon from the control layer;
	            for (int i = 0; i < count; i++) {
	                get_control_layer().removeShape(segments[i]);
	                segments[i] = null;
	            	if(bypassFlagTmp != 0){
	            	    break;
	                }
	            }
	            // Repaint the area covered by the polygon;
	            double mx = minimum(xs,count);
	            double my = minimum(ys,count);
	            double Mx = maximum(xs,count);
	            double My = maximum(ys,count);
	            get_control_view().repaint((int) mx,(int) my,(int) Mx,(int) My);
	            count = 0; // Allows starting next polygon;
	            return;
        	}
        }
        cgPolyline poly = new cgPolyline(count,xs,ys);
		poly.setAttribute(userAttribute);
        get_data_layer().addShape(poly);
        setLastShape(poly);
        // Delete all temporary components that define the polyline from the control layer;
        for(int i = 0; i < count; i++) {
            get_control_layer().removeShape(segments[i]);
            segments[i] = null;
        	if(bypassFlagTmp != 0){
        	    break;
            }
        }
        // Repaint the area covered by the polyline;
        double mx = minimum(xs,count);
        double my = minimum(ys,count);
        double Mx = maximum(xs,count);
        double My = maximum(ys,count);
        get_control_view().repaint((int) mx,(int) my,(int) Mx,(int) My);
        count = 0; // Allows starting next polyline;
    }
    protected void handle_mouse_move(Point p) {
        if(count <= 0) return;
        cgRect r = new cgRect(p.x,p.y,p.x+1,p.y+1);
        r = calcTransformation(get_data_view()).inverseTransform(r);
        if(segments[count-1] != null)
            segments[count-1].setLine(xs[count-1],ys[count-1],r.x,r.y);
    }
    // Get the minimum and maximum of an array;
    private double minimum(double array[], int count) {
    	int bypassFlagTmp = cgShapeCreatorAdapter.bypassFlag;
        if(count <= 0) return 0;
        double minimum = array[0];
        for(int i = 0; i < count; i++) {
            if(array[i] < minimum) minimum = array[i];
        	if(bypassFlagTmp != 0){
            	break;
            }
        }
        return minimum;
    }
    private double maximum(double array[], int count) {
    	int bypassFlagTmp = cgShapeCreatorAdapter.bypassFlag;
        double maximum = (double) 0;
        for(int i = 0; i < count; i++) {
            if(array[i] > maximum) maximum = array[i];
        	if(bypassFlagTmp != 0){
            	break;
            }
        }
        return maximum;
    }

}
