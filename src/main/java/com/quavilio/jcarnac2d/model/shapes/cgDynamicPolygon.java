/*
 * Keeps a closed point set and, once getNode has been called, mirrors coordinate, attribute,
 * visibility and rotation changes into a lazily created scene-graph polygon node. Most mutators
 * update the node first, if one exists, and then delegate to cgPointSet, so the node and the
 * inherited point arrays stay in step. applyTransformation works the other way round: it
 * transforms the inherited points and then copies them all into the node. Rendering fills and then
 * outlines the rotated shape, and geometry editing is offered through queryInterface.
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

public class cgDynamicPolygon extends cgPointSet {
    /**
     * Built by getNode and reset to null in clones; every sync step below is skipped while it is
     * null, so before getNode only the inherited state changes.
     */
    private cgPointSetShapeNode node;
    
    public cgDynamicPolygon() {
        // use setCoordinates() if you want to assign your custom points
        setClosed(true);
    }
    
    public cgDynamicPolygon(int numPoints, double[] xPoints, double[] yPoints) {
        // Runs the overriding setCoordinates, but node is still null during construction, so only
        // the superclass stores the points.
        setCoordinates(numPoints, xPoints, yPoints);
        setClosed(true);
    }
    
    public cgNode getNode() {
        if (node==null) {
            cg2DNodeFactory fac=(cg2DNodeFactory)cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
            // The node is built from the current points and then given the current visibility and
            // attribute, so a node created late still matches the shape.
            node = fac.createPolygonShapeNode(getXPoints(),getYPoints(),getSize(),true);
            node.setVisible(isVisible());
            node.setAttribute(getAttribute());
        }
        return node;
    }
    
    public Object clone() {
        cgDynamicPolygon edges = (cgDynamicPolygon)super.clone();
        // The copy must not write through to the original's node; it builds its own on its first
        // getNode call.
        edges.node = null; // new edges does not have node. 
        return edges;
    }
    
    public void render(cgShapeRenderer r, cgRect area) {
        if (isVisible() && getAttribute()!=null) {
            r.setAttribute(getAttribute());
            Shape s = getRotatedShape();
            if (s !=null ) {
                // Fill comes before draw so the outline is painted over the interior.
                r.fill(s);
                r.draw(s);
            }
        }
    }
    
    /**
     * Same as render above, but it uses the given rotation and center instead of the shape's own
     * rotation.
     */
    protected void render(cgShapeRenderer r, cgRect area, double rotation, Point2D center) {
        if (isVisible() && getAttribute()!=null) {
            r.setAttribute(getAttribute());
            Shape s = getRotatedShape(rotation,center);
            if (s !=null ) {
                r.fill(s);
                r.draw(s);
            }
        }
    }
    
    /**
     * A single table is shared by all polygons, so every instance returns the same editor object.
     */
    private static ClassTable editors = new ClassTable(1)
        .add(cgGeometryEditor.class, new cgPolyPointShapeEditor());
    
    public Object queryInterface(Class<?> interfaceClass) {
        Object ob =editors.get(interfaceClass);
        return (ob !=null) ? ob : super.queryInterface(interfaceClass);
    }
    
    public void applyTransformation(cgTransformation transformation) {
        // The previous notification state is restored rather than set to true, so a caller that
        // had turned notification off keeps it off.
        boolean notify = isNotificationEnabled();
        setNotification(false);
        super.applyTransformation(transformation); // disable notifiy.
        setNotification(notify);
        
        if (node!=null) {
            // The transformation may move every point, so the whole coordinate list is copied into
            // the node.
            node.setCoordinates(0,getXPoints(),getYPoints(),getSize());
        }
        invalidate(); // invalidate cached shape again.
    }
    
    public void setCoordinates(int numPoints, double[] xPoints, double[] yPoints) {
        if (node!=null) {
            // The node is resized before super runs because getSize must still report the old
            // count. For example, old 3 and new 5 inserts 2 zeros at index 3 and then overwrites
            // indices 0 to 4. Old 5 and new 3 removes the first 2 entries and then overwrites
            // indices 0 to 2.
            int oldsize = getSize();
            if (oldsize<numPoints) {
                double[] zeros = new double[numPoints-oldsize];
                node.insertCoordinates(oldsize,zeros,zeros,numPoints-oldsize);
            } else if (oldsize>numPoints) {
                node.removeCoordinates(0,oldsize-numPoints);
            }
            
            node.setCoordinates(0,xPoints,yPoints,numPoints);
        }
        super.setCoordinates(numPoints,xPoints,yPoints);
    }
    
    public boolean setPoint(int i, double x, double y) {
        // The node is updated before super runs, whatever boolean the superclass returns.
        if (node!=null)
            node.setCoordinates(i,new double[] {x},new double[] {y},1);
        return super.setPoint(i, x,y);
    }
    
    public boolean insert(int oi, double x, double y) {
        if (node!=null)
            node.insertCoordinates(oi,new double[] {x},new double[] {y},1);
        return super.insert(oi, x,y);
        
    }
    
    public boolean insert(int oi, int ni, double[] x, double[] y) {
        if (node!=null)
            node.insertCoordinates(oi,x,y,ni);
        
        return super.insert(oi,ni,x,y);
    }
    
    public boolean remove(int oi, int ni) {
        if (node !=null) {
            node.removeCoordinates(oi,ni);
        }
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
