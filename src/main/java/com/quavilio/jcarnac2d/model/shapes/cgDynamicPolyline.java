/*
 * Keeps an open point set that is drawn only as an outline, and lazily creates a scene-graph
 * polyline node that later changes are mirrored into. Mutators update the node first, when it
 * exists, and then delegate to cgPointSet. applyTransformation instead transforms the inherited
 * points and then copies them all into the node. Coordinates can be replaced from an inclusive
 * index range of the source arrays, and the count-based setter routes through that range form.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgPolyPointShapeEditor;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgPointSetShapeNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.Arrays;

public class cgDynamicPolyline extends cgPointSet {
    /**
     * Null until getNode runs, and null again in clones; all node syncing below is skipped while
     * it is null.
     */
    private cgPointSetShapeNode node;
    
    public cgDynamicPolyline() {
        // use setCoordinates() if you want to assign your custom points
        setClosed(false);
    }
    
    public cgDynamicPolyline(int numPoints, double[] xPoints, double[] yPoints) {
        setCoordinates(numPoints,xPoints,yPoints);
        setClosed(false);
    }
    
    public cgNode getNode() {
        if (node==null) {
            cg2DNodeFactory fac=(cg2DNodeFactory)cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
            // The node is created open from the current points, then given the current visibility
            // and attribute.
            node = fac.createPolylineShapeNode(getXPoints(),getYPoints(),getSize(),false);
            node.setVisible(isVisible());
            node.setAttribute(getAttribute());
        }
        return node;
    }
    
    public Object clone() {
        cgDynamicPolyline edges = (cgDynamicPolyline)super.clone();
        // The copy gets no node, so its edits never reach the original's node; it builds its own
        // on demand.
        edges.node = null; // new edges does not have node. 
        return edges;
    }
    
    public void render(cgShapeRenderer r, cgRect area) {
        if (isVisible() && getAttribute()!=null) {
            r.setAttribute(getAttribute());
            Shape s = getRotatedShape();
            if (s !=null ) {
                // A polyline is only stroked, never filled.
                r.draw(s);
            }
        }
    }
    
    /**
     * Uses the given rotation and center rather than the shape's own rotation.
     */
    protected void render(cgShapeRenderer r, cgRect area, double rotation, Point2D center) {
        if (isVisible() && getAttribute()!=null) {
            r.setAttribute(getAttribute());
            Shape s = getRotatedShape(rotation,center);
            if (s !=null ) {
                r.draw(s);
            }
        }
    }
    
    /**
     * A single editor instance is shared by every polyline.
     */
    private static ClassTable editors = new ClassTable(1)
        .add(cgGeometryEditor.class, new cgPolyPointShapeEditor());
    
    public Object queryInterface(Class<?> interfaceClass) {
        Object ob =editors.get(interfaceClass);
        return (ob!=null) ? ob: super.queryInterface(interfaceClass);
    }
    
    public void applyTransformation(cgTransformation transformation) {
        // Notification is off while super transforms and is then restored to its earlier value,
        // not forced on.
        boolean notify = isNotificationEnabled();
        setNotification(false);
        super.applyTransformation(transformation); // disable notifiy.
        setNotification(notify);
        
        if (node !=null) {
            // Every point may have moved, so the full coordinate list is pushed to the node.
            node.setCoordinates(0,getXPoints(),getYPoints(),getSize());
        }
        invalidate(); // invalidate cached shape again.
        
    }
    
    public void setCoordinates(int startIndex, int endIndex, double[] xPoints, double[] yPoints) {
        // The range is inclusive: startIndex 2 and endIndex 5 give 4 points.
        int numPoints = endIndex-startIndex+1;
        if (node!=null) {
            // The node is resized while getSize still returns the old count. Growing appends zero
            // points at the end, and shrinking drops entries from the front before all remaining
            // entries are overwritten.
            int oldsize = getSize();
            if (oldsize<numPoints) {
                double[] zeros = new double[numPoints-oldsize];
                node.insertCoordinates(oldsize,zeros,zeros,numPoints-oldsize);
            } else if (oldsize>numPoints) {
                node.removeCoordinates(0,oldsize-numPoints);
            }
            
            // The slice copies let the node receive just the chosen range, starting at its index
            // 0.
            node.setCoordinates(0, Arrays.copyOfRange(xPoints, startIndex, endIndex+1),
                    Arrays.copyOfRange(yPoints, startIndex, endIndex+1), numPoints);
        }
        super.setCoordinates(startIndex,endIndex,xPoints,yPoints);
    }
    
    public void setCoordinates(int numPoints, double[] xPoints, double[] yPoints) {
        // numPoints 0 gives endIndex -1, so the range form computes 0 points.
        setCoordinates(0,numPoints-1,xPoints,yPoints);
    }
    
    public boolean setPoint(int i, double x, double y) {
        if (node!=null) node.setCoordinates(i,new double[] {x},new double[] {y},1);
        return super.setPoint(i, x,y);
    }
    
    public boolean insert(int oi, double x, double y) {
        if (node!=null) node.insertCoordinates(oi,new double[] {x},new double[] {y},1);
        return super.insert(oi, x,y);
        
    }
    
    public boolean insert(int oi, int ni, double[] x, double[] y) {
        if (node!=null) node.insertCoordinates(oi,x,y,ni);
        return super.insert(oi,ni,x,y);
    }
    
    public boolean remove(int oi, int ni) {
        if (node!=null) node.removeCoordinates(oi,ni);
        return super.remove(oi,ni);
    }
    
    public void rotate(float angle) {
        if (node!=null) node.rotate(angle);
        super.rotate(angle);
    }
    
    public void setAttribute(cgAttribute a) {
        if (node!=null) node.setAttribute(a);
        super.setAttribute(a);
    }
    
    public void setVisible(boolean b) {
        if (node!=null) node.setVisible(b);
        super.setVisible(b);
    }
}
