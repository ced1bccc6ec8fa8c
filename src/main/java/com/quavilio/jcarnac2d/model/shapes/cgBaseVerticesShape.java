/*
 * Presents a set of visual handles for another shape as a shape of its own, drawing each handle as
 * a small box whose half-size _w by _h is divided by the transformation's length ratios. Handles
 * come either from up to eight cgAbstractShape visual-handle types or from an explicit left/right
 * pair. When drawn through a cgPickingRenderer, render resets _currentId, and renderBox records
 * the index of each box the clip rectangle intersects, so getSelectedHandle afterwards returns the
 * last such handle. Rotation and allowed transformations come from the wrapped shape, and getNode
 * lazily builds a composite node of control points from the wrapped shape's node.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgAbstractVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.event.cgShapeEventListener;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgRotatedShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgCompositeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgControlPoints;
import com.quavilio.jcarnac2d.model.scenegraph.cgControlPointsNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNodeProxy;
import com.quavilio.jcarnac2d.model.scenegraph.cgShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgSymbolPattern;
import com.quavilio.jcarnac2d.selection.cgPickingRenderer;
import com.quavilio.jcarnac2d.util.SquareSymbolPainter;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.geom.Point2D;

abstract class cgBaseVerticesShape extends cgCommonShape implements cgShape, cgTransformable, cgVertexHandleShape
{
    /**
     * Half-width and half-height of a handle box before conversion by the transformation.
     */
    protected double _w, _h;
    /**
     * Index of the handle hit by the last picking render; -1 means none.
     */
    protected int _currentId = -1;
    protected cgVisualHandle[] _vertices = null;
    /**
     * The shape whose handles these are; rotation and the transformation mask are read from it.
     */
    protected cgShape _shape;
    /**
     * Null until getNode finds control points on the wrapped shape's node; cleared in clone so
     * each copy builds its own.
     */
    private cgCompositeNode<cgControlPointsNode> controlPointsNode;

    @Override
    public Object clone(){
        cgBaseVerticesShape copy = (cgBaseVerticesShape)super.clone();
        copy.controlPointsNode = null;
        return copy;
    }

    @Override
    public void addShapeEventListener(cgShapeEventListener listener){
        // Keeps at most one listener: adding a listener removes all existing ones first.
        removeAllShapeEventListeners();
        super.addShapeEventListener(listener);
    }

    public cgVisualHandle getHandle( int id )
    {
        // No bounds check is made; id must lie between 0 and getSize() - 1.
        return _vertices[id];
    }

    public int getSize()
    {
        return _vertices.length;
    }

    /**
     * Starts with no handles, so render draws nothing and getBoundingBox covers only the origin
     * plus any padding.
     */
    public cgBaseVerticesShape( cgShape shape, double width, double height )
    {
        _shape = shape;
        _w = width;
        _h = height;
        _vertices = new cgVisualHandle[0];
    }

    /**
     * Collects up to eight visual handles from the given shape.
     */
    public cgBaseVerticesShape( cgShape shape, double width, double height, boolean bigBox,
                                boolean transformAllow, cgVisualHandleGroup group )
    {
        super();
        _shape = shape;
        _w = width;
        _h = height;

        // Sized for the maximum number of handle types and shrunk below once the actual count is
        // known.
        _vertices = new cgVisualHandle[8];

        int count = 0;
        cgAbstractShape theShape = null;
        if( shape instanceof cgAbstractShape )
            theShape = (cgAbstractShape)shape;
        for( int i = 0; i < 8; ++i )
        {
            // Builds the handle type from position i. bigBox ORs in 0x40 (and also 0x20 when
            // cgCommonShape.flowFlag is set); otherwise only 0x20 is added.
            int type = cgVerticesShapeList.toHandleBarEnum( i );
            if( bigBox )
            {
                type |= 0x40;
                if (cgCommonShape.flowFlag) {
                    type |= 0x20;
                }
            }
            else
                type |= 0x20;

            cgAbstractVisualHandle v = null;
            if( theShape != null )
                v = theShape.getVisualHandle( type, 0, group );
            // Null handles are skipped, so the filled entries stay packed at the front of the
            // array.
            if( v != null )
                _vertices[count++] = v;
            if( cgCommonShape.flowFlag )
                break;
        }
        // Trims the array to the handles actually found: if 5 of 8 types returned a handle, the
        // result has length 5 and every entry is non-null.
        if( count < _vertices.length )
        {
            cgVisualHandle[] old = _vertices;
            _vertices = new cgVisualHandle[count];
            for( int i = 0; i < count; ++i )
            {
                if( old[i] != null )
                    _vertices[i] = old[i];
                if( cgCommonShape.flowFlag )
                    break;
            }
        }
    }

    /**
     * Both handles must be non-null, since each is given the group before being stored at index 0
     * (left) and 1 (right).
     */
    public cgBaseVerticesShape( cgShape shape, double width, double height,
                                cgAbstractVisualHandle left, cgAbstractVisualHandle right, cgVisualHandleGroup group )
    {
        super();
        _shape = shape;
        _w = width;
        _h = height;

        //==============================================
        // Two handles: left and Right.
        //==============================================
        _vertices = new cgVisualHandle[2];
        left.setGroup( group );
        _vertices[0] = left;
        right.setGroup( group );
        _vertices[1] = right;
    }

    /**
     * Draws a box centred on (x, y) that extends offsetx and offsety in model units, so x=10 and
     * offsetx=2 give 8 to 12. The box is skipped if it misses the clip rectangle, and the return
     * value says whether it was drawn. Under picking, a drawn box makes id the current selection.
     */
    protected boolean renderBox( cgShapeRenderer renderer, cgRect clipRect, double x,
                                 double y, int id, double offsetx, double offsety )
    {
        if( clipRect.intersectsRect( x - offsetx, y
                - offsety, 2 * offsetx, 2 * offsety ) )
        {
            if( renderer instanceof cgPickingRenderer )
                _currentId = id;
            //=============================================================
            // cgRect control
            //=============================================================
            cgRect box = new cgRect( x - offsetx, y - offsety, x + offsetx, y + offsety );

            renderer.fill( box );
            renderer.draw( box );

            return true;
        }
        else
            return false;
    }

    /* (non-Javadoc)
     * @see cgShape#getNode()
     */
    public cgNode getNode() {
        // The node is built only when the wrapped shape is a cgNodeProxy whose node is a
        // cgShapeNode with a control point array. Otherwise the field stays null and the next call
        // tries again.
        if (controlPointsNode == null && (_shape != null && _shape instanceof cgNodeProxy)){
            cgNode node = ((cgNodeProxy)_shape).getNode();
            if (node != null && node instanceof cgShapeNode){
                cgControlPoints[] cpArray = ((cgShapeNode)node).getControlPoints();
                if (cpArray != null){
                    cg2DNodeFactory factory = (cg2DNodeFactory)cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
                    controlPointsNode = factory.createCompositeNode();
                    cgSymbolPattern pattern = cgRenderingEngine.getInstance().getNodeUtilFactory().createSymbolPattern(SquareSymbolPainter.class);
                    for (int i = 0; i < cpArray.length; i++){
                        if (cpArray[i] != null){
                            // Truncates before doubling: _w = 3.7 gives a size of 6.
                            cgControlPointsNode cpNode = factory.createControlPointsNode(cpArray[i], 2 * (int)_w, 2 * (int)_h, pattern);
                            cpNode.setAttribute(getAttribute());
                            controlPointsNode.addNode(cpNode);
                        }
                        if (cgCommonShape.flowFlag)
                            break;
                    }
               }
            }
        }
        return controlPointsNode;
    }

        /**Set cgAttribute associated to this shape. Setter of
    * the <code>cgAttribute</code> instance variable.
    */
    public void setAttribute(cgAttribute attr){
        // Applies the attribute to each existing control-points child as well as to this shape.
        if (controlPointsNode != null){
            int children = controlPointsNode.getNumberOfChildren();
            for (int i = 0; i < children; i++){
                controlPointsNode.getNode(i).setAttribute(attr);
                if (cgCommonShape.flowFlag)
                    break;
            }
        }
        super.setAttribute(attr);
    }

  /**Set the visibility flag. */
  public void setVisible(boolean flag){
        // Visibility is set on the composite node, which covers its children.
        if (controlPointsNode != null){
            int children = controlPointsNode.getNumberOfChildren();
            for (int i = 0; i < children; i++){
                controlPointsNode.setVisible(flag);
                if (cgCommonShape.flowFlag)
                    break;
            }
        }
        super.setVisible(flag);
    }


    public void render( cgShapeRenderer renderer, cgRect clipRect )
    {
        // Nothing is drawn when hidden or without an attribute; export output also skips handles,
        // as the next check shows.
        if( !isVisible() || getAttribute() == null )
            return;

        //=================================================================
        // Currently the control points are not filled nor drawn during printing
        //=================================================================
        if (renderer.isExport())
            return;
        renderer.setAttribute( getAttribute() );

        // Cleared before drawing so that only boxes hit in this pass can set the selection.
        if( renderer instanceof cgPickingRenderer )
            _currentId = -1;

        //=================================================================
        // The visual offset of control points is transformation dependent
        //=================================================================
        cgTransformation trans = renderer.getTransformation();
        // Converts the box half-size into model units: _w = 3 with a ratio of 2 gives 1.5.
        double offsetx = _w / trans.getLengthToXRatioAt(null);
        double offsety = _h / trans.getLengthToYRatioAt(null);

        for( int i = 0; i < _vertices.length; ++i )
        {
            Point2D pt = _vertices[i].getPoint();
            renderBox( renderer, clipRect, pt.getX(), pt.getY(), i, offsetx,
                       offsety );
            if( cgCommonShape.flowFlag )
                break;
        }
    }

    /**
     * Takes the min and max over all handle points, with i == 0 seeding the values. With a
     * transformation it pads each side by two converted half-sizes: points (0,0) and (10,4) with
     * _w=_h=3 and ratios of 1 give x=-6, width 22, y=-6, height 16.
     */
    public cgRect getBoundingBox( cgTransformation trans )
    {
        cgRect bound = new cgRect( 0, 0, 0, 0 );
        double xmax = 0;
        double ymax = 0;
        for( int i = 0; i < _vertices.length; i++ )
        {
            Point2D pt = _vertices[i].getPoint();
            if( i == 0 || bound.x > pt.getX() )
                bound.x = pt.getX();
            if( i == 0 || bound.y > pt.getY() )
                bound.y = pt.getY();
            if( i == 0 || xmax < pt.getX() )
                xmax = pt.getX();
            if( i == 0 || ymax < pt.getY() )
                ymax = pt.getY();
            if( cgCommonShape.flowFlag )
                break;
        }
        bound.width = xmax - bound.x;
        bound.height = ymax - bound.y;
        if( trans != null )
        {
            double xoffset = 2.0 * _w / trans.getLengthToXRatioAt(null);
            double yoffset = 2.0 * _h / trans.getLengthToYRatioAt(null);

            bound.x -= xoffset;
            bound.width += 2.0 * xoffset;
            bound.y -= yoffset;
            bound.height += 2.0 * yoffset;
        }

        return bound;
    }

    /**
     * Meaningful only after a picking render; it reports the handle recorded during that pass.
     */
    public cgVisualHandle getSelectedHandle()
    {
        if( _currentId < 0 )
            return null;
        return _vertices[_currentId];
    }

    /**
     * Only invalidates; handle positions are read from the handles themselves on each render.
     */
    public void applyTransformation( cgTransformation trans )
    {
        invalidate();
    }

    /**
     * Used only when the wrapped shape is not cgTransformable.
     */
    private int allowedTransformationMask = 95;

    public void setAllowedTransformationType( int mask )
    {
        allowedTransformationMask = mask;
    }

    public int getAllowedTransformationType()
    {
        return _shape instanceof cgTransformable? ((cgTransformable)_shape).getAllowedTransformationType()
                                                   : allowedTransformationMask;
    }

    /**
     * Zero when the wrapped shape does not implement cgRotatedShape.
     */
    public float getRotationAngle()
    {
        if( _shape instanceof cgRotatedShape )
            return ((cgRotatedShape)_shape).getRotationAngle();
        else
            return 0;
    }

    public void rotate( float angle )
    {
        // The rotation angle is taken from the wrapped shape; nothing to do here.
    }

    /**
     * Exposes no extra interfaces for any key.
     */
    public Object queryInterface( Class key )
    {
        return null;
    }

}
