/*
 * Models an elliptical arc backed by an Arc2D.Double, keeping a cached bounds rectangle and a
 * lazily built cgArcShapeNode in step with it. Geometry changes go through setArc or setRectangle.
 * Each hides and invalidates the shape, changes the arc, recomputes bounds, pushes the new
 * geometry to the node if it exists, then restores visibility and invalidates again. Attribute,
 * visibility and rotation setters forward to the node only once getNode has created it. Rendering
 * and bounding boxes rotate about the centre of the cached bounds, and queryInterface returns a
 * shared cgArcShapeEditor for cgGeometryEditor.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.geometry.cgArcShapeEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgArcShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

/**Represents an elliptical arc. */
public class cgArc extends cgRectangularShape
{
    /**
     * Frame, angles and closure type of the arc in model coordinates; the frame's x and y are the
     * top-left of the full ellipse.
     */
    private Arc2D.Double arc;
    /**
     * Cached result of arc.getBounds2D, which covers only the swept part of the arc (plus the
     * centre for PIE), so it can be smaller than the ellipse frame returned by getRectangle.
     */
    private cgRect bounds;
    /**
     * Null until getNode first runs, and cleared in clone so a copy builds its own node.
     */
    private cgArcShapeNode arcNode;

    public cgArc(){
        arc = new Arc2D.Double();
        updateBounds();
    }

    /**
     * The type is an Arc2D closure constant (OPEN, CHORD or PIE); frame and angles start at zero.
     */
    public cgArc(int type){
        arc = new Arc2D.Double(type);
        updateBounds();
    }

   /**
    * Converts centre and radii to a frame: centre (10,20) with radii (5,3) gives x=5, y=17, width
    * 10, height 6. Angles are in degrees, as Arc2D expects.
    */
   public cgArc(double centerx, double centery, double radiusx, double radiusy,
                         double start, double extent, int type){
	 arc = new Arc2D.Double(centerx-radiusx, centery-radiusy, 2*radiusx, 2*radiusy,
                                   start, extent, type);
         updateBounds();
   }

    /**
     * Creates the node on the first call from the current frame, angles and closure type, and
     * copies the current visibility, attribute and rotation onto it. Later calls return the same
     * node, which the setters keep in sync.
     */
    public cgNode getNode(){
        if (arcNode == null){
            cg2DNodeFactory factory = (cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(
                                      cg2DNodeFactory.class);
            arcNode = factory.createArcNode(arc.getX(), arc.getY(),
                                            arc.getWidth(), arc.getHeight(),
                                            arc.getAngleStart(), arc.getAngleExtent(),
                                            toNodeArcType() );
            arcNode.setVisible(isVisible());
            arcNode.setAttribute(getAttribute());
            arcNode.rotate(getRotationAngle());
        }
        return arcNode;
    }

    /**Set cgAttribute associated to this shape. Setter of
    * the <code>cgAttribute</code> instance variable.
    */
    public void setAttribute(cgAttribute attr){
        // Before getNode runs there is no node to update; the stored attribute is copied when the
        // node is created.
        if (arcNode != null){
            arcNode.setAttribute(attr);
        }
        super.setAttribute(attr);
    }

    /**Set the visibility flag. */
    public void setVisible(boolean flag){
        if (arcNode != null){
            arcNode.setVisible(flag);
        }
        super.setVisible(flag);
    }

    /**
     * The node receives only this call's angle, just as getNode passes the stored rotation angle
     * at creation.
     */
    public void rotate(float angle){
        if (arcNode != null){
            arcNode.rotate(angle);
        }
        super.rotate(angle);
    }

   /**Creates a copy of this <code>cgArc</code> with its own arc geometry
     * and bounds; the scene graph node is not shared.
     * @return a new instance of <code>cgArc</code>.
     */
    @Override
    public Object clone(){
        cgArc ret;
        ret = (cgArc)super.clone();
        if(bounds != null)
            ret.bounds = new cgRect(bounds);
        // The copy gets a new Arc2D.Double with the same values, so changing one shape's geometry
        // never moves the other.
        ret.setArc(new Arc2D.Double(arc.getX(),arc.getY(),arc.getWidth(),arc.getHeight(),
                           arc.getAngleStart(),arc.getAngleExtent(),arc.getArcType()));
        // Without this reset the copy would drive the original's scene node; it now creates its
        // own on its first getNode call.
        ret.arcNode = null;
        return ret;
    }

    /**
     * Stores the given object itself, not a copy. The shape is invalidated once while hidden with
     * the old geometry and again after visibility is restored with the new geometry, and bounds
     * and node are refreshed in between.
     */
    public void setArc(Arc2D.Double arc) {
        boolean visible = isVisible();
        if (visible) {
            _setVisible(false);
            invalidateShape();
        }
        this.arc = arc;
        updateBounds();
        if (arcNode != null){
            arcNode.setArc(this.arc.getX(), this.arc.getY(),
                                            this.arc.getWidth(), this.arc.getHeight(),
                                            this.arc.getAngleStart(), this.arc.getAngleExtent(),
                                            toNodeArcType() );
        }
        _setVisible(visible);
        invalidateShape();
    }

   public Arc2D.Double getArc(){
        // Hands out a clone so callers cannot change the geometry without going through setArc,
        // which keeps bounds and node current.
        return (Arc2D.Double)arc.clone();
   }

   /**
    * Reuses one cgRect instance, allocating it only on the first call.
    */
   private void updateBounds(){
        if (bounds == null){
            bounds = new cgRect();
        }
        bounds.setRect(arc.getBounds2D());
   }

   /**
    * Returns the cached bounds instance itself when there is no rotation; otherwise it returns a
    * new rectangle rotated about the bounds centre.
    */
   private cgRect getRotatedBounds(){
        cgRect ret = bounds;
        if (getRotationAngle() != 0f && bounds != null){
            cgTransformation trans = new cgTransformation();
            trans.rotate(getRotationAngle(), bounds.getCenterX(), bounds.getCenterY());
            ret = trans.transformRect(bounds);
        }
        return ret;
     }

     /**
      * The pivot is the centre of the swept-arc bounds, not the ellipse centre, which matches
      * getRotationCenter; an unrotated shape is returned as the live arc object.
      */
     private Shape getRenderShape(){
        if (getRotationAngle() == 0f)
            return arc;
        else {
            cgTransformation trans = new cgTransformation();
            trans.rotate(getRotationAngle(), bounds.getCenterX(), bounds.getCenterY());
            return trans.createTransformedShape(arc);
        }
     }

    /**
     * The transformation is ignored; the result is in model coordinates and includes the rotation.
     */
    public cgRect getBoundingBox(cgTransformation trans){
        return getRotatedBounds();
    }

   /**
    * Uses the corner form of cgRect (x1, y1, x2, y2), covering the whole ellipse with no rotation:
    * frame x=5, y=17, width 10, height 6 gives (5, 17, 15, 23).
    */
   public cgRect getEllipseBoundingBox(cgTransformation trans){
        return new cgRect(arc.x, arc.y, arc.x + arc.width, arc.y + arc.height);
    }

    /**
     * Draws nothing when hidden or without an attribute. Fill comes before draw so the outline is
     * painted over the interior.
     */
    public void render(cgShapeRenderer renderer, cgRect clipRect){
        if (isVisible() && getAttribute() != null){
            renderer.setAttribute(getAttribute());
            Shape shape = getRenderShape();
            if (shape != null){
                renderer.fill(shape);
                renderer.draw(shape);
            }
        }
   }

    /**
     * Standard shapes may directly define a rectangle.
     */
    public void setRectangle( cgRect rect )
    {
        boolean visible = isVisible();
        if( visible )
        {
            _setVisible(false);
            invalidateShape();
        }
        arc.setFrame( rect );
        updateBounds();
        if (arcNode != null){
            arcNode.setRectangle(rect.x, rect.y, rect.width, rect.height);
        }
        _setVisible( visible );
        invalidateShape();
    }

    /**
     * @return The minimum rectangle enclosing this shape, un-transformed.
     **/
    public cgRect getRectangle()
    {
        // The ellipse frame, not the swept-arc bounds; a new rectangle is returned on each call.
        cgRect ret = new cgRect();
        ret.setRect( arc.getFrame() );
        return ret;
    }

    /**
     * Return the bounding box of the arc without rotation.
     *
     * @param trans The current world to screen transformation.
     */
    @Override
    protected cgRect getBoundingBoxWithoutRotation(cgTransformation trans)
    {
        // Refreshes from the current arc and returns the cached field itself, not a copy.
        updateBounds();
        return bounds;
    }

    @Override
    public Point2D getRotationCenter(cgTransformation trans)
    {
        // The pivot is the centre of the unrotated swept-arc bounds, matching getRenderShape; a
        // null box falls back to the origin.
        cgRect bounds = getBoundingBoxWithoutRotation(trans);
        //=================================================================
        // There is a chance the returned bounding box is uninitialized or invalid
        // or a "null/empty" rect.
        //=================================================================
        if (bounds == null) {
            return new Point2D.Double();
        }
        return new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
    }
    /**
     * One static editor instance is shared by every arc.
     */
    private static ClassTable editors = new ClassTable(1)
                                                   .add(cgGeometryEditor.class,new cgArcShapeEditor());

    @Override
    public Object queryInterface (Class key)
    {
        // Only cgGeometryEditor is answered here; any other key is passed up to the superclass.
        Object ret = editors.get(key);
        if (ret != null) {
            return ret;
        }
        return super.queryInterface(key);
    }

    /**
     * Maps the Arc2D closure constant to the node enum; any value other than CHORD or PIE becomes
     * OPEN.
     */
    private cgArcShapeNode.ArcType toNodeArcType(){
        switch(arc.getArcType()){
            case Arc2D.CHORD:
                 return cgArcShapeNode.ArcType.CHORD;
            case Arc2D.PIE:
                return cgArcShapeNode.ArcType.PIE;
            case Arc2D.OPEN:
                return cgArcShapeNode.ArcType.OPEN;
        }
        return cgArcShapeNode.ArcType.OPEN;
    }
}
