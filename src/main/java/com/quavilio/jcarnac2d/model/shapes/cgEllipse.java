/*
 * Models an ellipse held as an Ellipse2D.Double, together with a cgRect that syncRectFromEllipse
 * keeps equal to the ellipse frame, plus a scene-graph ellipse node created lazily by getNode.
 * setEllipse and setRectangle hide the shape and invalidate it, replace the geometry, resync the
 * rect and any node, then restore visibility and invalidate again. Rotation is applied about the
 * rect's center when computing both the bounds and the rendered shape. Clones receive fresh copies
 * of the rect and ellipse and no node.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.geometry.cgEllipseShapeEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgEllipseShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class cgEllipse extends cgRectangularShape {
    /**
     * Rewritten in place by syncRectFromEllipse; the node and the bounding-box methods read their
     * values from it.
     */
    private cgRect rect; // cached rect for ellipse
    private Ellipse2D.Double ellipse;
    private cgEllipseShapeNode node;

    /** Creates a new instance of cgEllipse */
    public cgEllipse() {
    	  ellipse = new Ellipse2D.Double();
        syncRectFromEllipse();
    }
    
    public cgEllipse(double x, double y, double xr, double yr) {
        // The values are a center and radii: x=10, y=5, xr=3, yr=2 give the frame (7, 3, 6, 4).
        ellipse=new Ellipse2D.Double(x-xr,y-yr,xr*2,yr*2);
        syncRectFromEllipse();
    }
    
    public cgEllipse(cgRect rect) {
        // With null, the shape gets a zero rect and an empty ellipse.
        if (rect ==null) {
        	  this.rect=new cgRect(0,0,0,0);
            ellipse = new Ellipse2D.Double();
            return;
        }
        // The passed rect is kept as the cache itself, and the ellipse frame is built from its
        // left, bottom, width and height.
        this.rect = rect;
        ellipse = new Ellipse2D.Double(rect.getLeft(),rect.getBottom(),rect.getWidth(),rect.getHeight());
    }
    
    public cgNode getNode()  {
        // When rect is null no node is created and null is returned.
        if (node==null && rect!=null) {
            cg2DNodeFactory fac=(cg2DNodeFactory)cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
            node = fac.createEllipseNode(rect.x,rect.y,rect.width,rect.height);
            node.setVisible(isVisible());
            node.setAttribute(getAttribute());
            // The node also receives the current rotation, so a node created after rotate calls
            // matches the shape.
            node.rotate(getRotationAngle());
        }
        return node;
    }
    
    public void setAttribute(cgAttribute a) {
        if (node!=null) node.setAttribute(a);
        super.setAttribute(a);
    }
    
    public void setVisible(boolean b) {
        if (node!=null) node.setVisible(b);
        super.setVisible(b);
    }
    
    public void rotate(float angle) {
        if (node!=null) node.rotate(angle);
        super.rotate(angle);
    }
    
    public Object clone() {
    	cgEllipse c = (cgEllipse)super.clone();
        // node is cleared before setEllipse runs, so the copy's setEllipse never updates the
        // original's node.
        if (rect!=null) c.rect=new cgRect(rect);
        Ellipse2D.Double elp = new Ellipse2D.Double(ellipse.getX(),ellipse.getY(),ellipse.getWidth(),ellipse.getHeight());
        c.node = null;
        c.setEllipse(elp);
        return c;
    }
    
    public void setEllipse(Ellipse2D.Double ellipse) {
        boolean v = isVisible();
        // Invalidation happens once while the old geometry is in place and once after the change.
        if (v) {
            _setVisible(false);
            invalidateShape();
        }
        
        this.ellipse=ellipse;
        syncRectFromEllipse();
        if (node!=null) {
            node.setRectangle(rect.x,rect.y,rect.width,rect.height);
        }
        _setVisible(v);
        invalidateShape();
    }
    
    public Ellipse2D.Double getEllipse() {
    	// A copy is returned, so callers cannot alter the internal ellipse.
    	return (Ellipse2D.Double) ellipse.clone();
    }

    // set "rect" be ready when return rect
    private void syncRectFromEllipse() {
        if (rect ==null) rect= new cgRect();
        // Updating in place keeps any holder of the rect reference in sync.
        rect.setRect(ellipse.getX(),ellipse.getY(),ellipse.getWidth(),ellipse.getHeight());
    }
    
    private cgRect getTransformedBounds() {
        // When the angle is 0, the live cached rect is returned rather than a copy.
        if (getRotationAngle()!=0.0 && rect!=null) {
            cgTransformation t = new cgTransformation();
            t.rotate(getRotationAngle(),rect.getCenterX(),rect.getCenterY());
            return t.transformRect(rect);
        }
        return rect;
    }
    
    private Shape getTransformedShape() {
        if (getRotationAngle()!=0.0 && rect!=null) {
            cgTransformation t = new cgTransformation();
            t.rotate(getRotationAngle(),rect.getCenterX(),rect.getCenterY());
            return t.createTransformedShape(ellipse);
        }
        return ellipse;
    }
    
    public cgRect getBoundingBox(cgTransformation t) {
        return getTransformedBounds();
    }

    public void render(cgShapeRenderer r, cgRect area) {
        if (isVisible() && getAttribute()!=null) {
            r.setAttribute(getAttribute());
            Shape s = getTransformedShape();
            if (s !=null ) {
                r.fill(s);
                r.draw(s);
            }
        }
    }

    public void setRectangle(cgRect r) {
        boolean v = isVisible();
        if (v) {
            _setVisible(false);
            invalidateShape();
        }
        
        // The node is given r's values directly; these are the same values that
        // syncRectFromEllipse just wrote into rect.
        ellipse.setFrame(r);
        syncRectFromEllipse();
        if (node!=null) {
            node.setRectangle(r.x,r.y,r.width,r.height);
        }
        _setVisible(v);
        invalidateShape();
    }

    public cgRect getRectangle() {
        // A new cgRect is built on every call, so changing it does not affect the shape.
        cgRect r = new cgRect();
        r.setRect(ellipse.getFrame());
        return r;
    }
    
    protected cgRect getBoundingBoxWithoutRotation(cgTransformation t) {
        // A resync runs first, so the result reflects ellipse changes made through
        // setEllipseField.
        syncRectFromEllipse();
        return rect;
    }

    // static shared editors
    private static ClassTable editors = new ClassTable(1)
        .add(cgGeometryEditor.class, new cgEllipseShapeEditor());

    public Object queryInterface(Class<?> interfaceClass) {
        Object ob =editors.get(interfaceClass);
        return ob!=null ? ob : super.queryInterface(interfaceClass);
    }
    
    // internal methods
    
    cgRect getRectField() {
        return rect;
    }
    
    /**
     * This and setEllipseField give package code the raw ellipse with no copy. setEllipseField
     * does not resync rect or the node.
     */
    Ellipse2D.Double getEllipseField() {
    	return ellipse;
    }
    
    void setEllipseField(Ellipse2D.Double ellipse) {
        this.ellipse=ellipse;
    }
}
