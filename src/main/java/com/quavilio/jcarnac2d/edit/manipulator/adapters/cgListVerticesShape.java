package com.quavilio.jcarnac2d.edit.manipulator.adapters;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleShape;
import com.quavilio.jcarnac2d.edit.manipulator.palette.cgManipulatorAttributePalette;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.dynamic.cgVisualHandleGroupFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgControlPointsNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNodeProxy;
import com.quavilio.jcarnac2d.model.scenegraph.cgShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgSymbolPattern;
import com.quavilio.jcarnac2d.model.shapes.cgCommonShape;
import com.quavilio.jcarnac2d.util.SquareSymbolPainter;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An internal cgShape implementation that is used to graphically represent a
 * group of selected objects.  The rectangles around the edges of the selected
 * group that provide a set of handles for transformation are part of this
 * shape.
 * 
 */
class cgListVerticesShape
    extends cgCommonShape
    implements cgVisualHandleGroup, cgShape, cgTransformable, cgVisualHandleShape
{
    /**
     * Built lazily by getNode. Clones reset it so they build their own.
     */
    private cgControlPointsNode controlPointsNode;

    /**
     * The list is kept as passed, not copied. All bounds, handle and node logic reads it.
     */
    private List<cgShape> owners;

    /**
     * Cached union of the owner boxes. It is computed with the transformation of whichever caller
     * needs it first (render, handlePoint or getBoundingBox), and only applyTransformation resets
     * it.
     */
    private cgRect bounds;

    /**
     * Half the side of a handle box in device units. render divides it by the current scale.
     */
    private double handleWidth;

    private double handleHeight;

    /**
     * Iterates the live owner list.
     */
    public Iterator<cgShape> getOwners()
    {
        return owners.iterator();
    }

    public cgListVerticesShape(List<cgShape> owners, double handleWidth, double handleHeight)
    {
    	controlPointsNode = null;
    	
        this.owners = owners;
        this.handleWidth = handleWidth;
        this.handleHeight = handleHeight;
    }

    /**
     * The shape serves as its own handle group.
     */
    public cgVisualHandleGroup getGroup()
    {
        return this;
    }

    // maps a handle index (0..7) to its position bits: 1 left, 2 right, 4 bottom, 8 top
    static public int num2id(int i)
    {
        // Order: 0 left, 1 right, 2 top, 3 bottom, 4 bottom-left (5 = 1|4), 5 bottom-right, 6
        // top-left, 7 top-right. Side handles carry one bit, so their other coordinate is the
        // centre.
        switch (i)
        {
        case 0:
            return 1;

        case 1:
            return 2;

        case 2:
            return 8;

        case 3:
            return 4;

        case 4:
            return 5;

        case 5:
            return 6;

        case 6:
            return 9;

        case 7:
            return 10;

        }
        // Indices outside 0..7 give 0. With no position bits set, handlePoint places such an id at
        // the centre.
        return 0;
    }

    /**
     * Finds the handle within the shape that is the closest to the
     * specified location.
     * 
     * @param pt
     *            the geometric location where the user has clicked the mouse on;
     *            if null, the handle whose id equals the mask is returned
     * @param handle_mask
     *            the handle ids that may be matched
     * @return the handle within the shape that is the closest to the
     *         pt location or null to indicate that no handle matched
     */
    public cgVisualHandle findHandle(Point2D pt, int handle_mask)
    {
        boolean singlePass = cgBaseTransactableAdapter.singlePass;

    	int i;
        // -1 means no candidate yet, since real distances are never negative.
        double dist = -1;
        int handleBar = 0;

        // 0x20 is or-ed into every handle id of this shape
        if ((pt == null))
        {
            // A null point needs an exact id match. For example, a mask of 0x29 finds handle 6
            // (top-left).
            for ( i = 0; i < 8; i++ )
            {
                if ((num2id(i) | 0x20) == handle_mask)
                    return new ImplVisualHandle(num2id(i) | 0x20);
                if (singlePass)
                    break;
            }
            
            // When singlePass is clear, a null point ends the search here.
            if (!singlePass)
                return null;
        }

        // find the handle closest to the test point that is also of the correct type
        for (i = 0; i < 8; i++)
        {
        	int nextHandleID =  num2id(i) | 0x20;
        	
            // The mask is tested bitwise. Every id contains 0x20, so a mask with 0x20 admits all
            // eight handles. A mask of 1 admits 0x21, 0x25 and 0x29, the left-side handles.
            if ((nextHandleID & handle_mask) != 0)
            {
                Point2D test = handlePoint(nextHandleID);
                if (test != null)
                {
                    double tdist = pt.distance(test);

                    // The strict comparison means that on a tie, the lower index wins.
                    if (dist < 0 || dist > tdist)
                    {
                        dist = tdist;
                        handleBar = nextHandleID;
                    }
                }
            }
            if (singlePass)
                break;
        }
        
        // 0 here means no handle passed the mask, because handlePoint never returns null.
        if ( handleBar == 0)
        	return null;
        else
        	return new ImplVisualHandle(handleBar);
        
    }

    /**
     * Computes the union of the bounding boxes of all owner shapes under the
     * given transformation, skipping missing and empty boxes.
     * 
     * @param tx
     * @return the united bounds, or null if no owner has bounds
     */
    cgRect computeBounds(cgTransformation tx)
    {
        boolean singlePass = cgBaseTransactableAdapter.singlePass;

        cgRect result = null;
        for (cgShape sh : owners)
        {
            cgRect bounds = sh.getBoundingBox(tx);
            // && binds tighter than ||, so null boxes are always skipped, while zero-sized boxes
            // are skipped only when singlePass is clear.
            if(bounds == null || (bounds.width == 0 && bounds.height == 0) && !singlePass)
              continue;
            
            if(result == null)
            {
              result = bounds;
              if (!singlePass)
            	  continue;
            }
            if(bounds != null)
              result = result.union(bounds);
            
            // With singlePass set, only the first box that is used counts.
            if (singlePass)
            	break;
        }

        return result;
    }

    /**
     * A handle is just an id. Its point is recomputed from the current bounds on each getPoint,
     * and setPoint and setGroup change nothing.
     */
    class ImplVisualHandle
        implements cgVisualHandle
    {
        int handleBar;

        public cgVisualHandleGroup getGroup()
        {
            return cgListVerticesShape.this;
        }

        public void setGroup(cgVisualHandleGroup group)
        {

        }

        ImplVisualHandle(int handleBar)
        {
            this.handleBar = handleBar;
        }

        public int getHandleBarEnum()
        {
            return handleBar;
        }

        public int getPolyIndex()
        {
            return 0;
        }

        public void setPoint(Point2D point)
        {
        }

        public Point2D getPoint()
        {
            return handlePoint(handleBar);
        }
    };

    /**
     * This is the id of the last box that render drew inside the clip, in draw order. It is 0
     * before any render or when no box was visible.
     */
    public cgVisualHandle getSelectedHandle()
    {
        return new ImplVisualHandle(selectedHandleId);
    }

    /**
     * The argument is stored as the handle id, not mapped through num2id, and getPoint reads its
     * position bits.
     */
    public cgVisualHandle getHandle(int i)
    {
        return new ImplVisualHandle(i);
    }

    public cgVisualHandleShape[] getShapes()
    {
        return new cgVisualHandleShape[]
        { this };
    }

    // must equal number of cgVisualHandleShapes returned by getShapes.
    public int getSize()
    {
        return 8;
    }

    /**
     * Returns the graph node corresponding to this shape.
     */
    public cgNode getNode()
    {
        boolean singlePass = cgBaseTransactableAdapter.singlePass;

    	// With no owners, or no owner that is a node proxy with a shape node, this stays null and
    	// is tried again on the next call.
    	if (controlPointsNode == null && owners.size() > 0)
        {
            cgSymbolPattern pattern = cgRenderingEngine
                    .getInstance().getNodeUtilFactory().createSymbolPattern(SquareSymbolPainter.class);
            List<cgShapeNode> listOfNodes = new ArrayList<cgShapeNode>();
            for (int i = 0; i < owners.size(); i++)
            {
                if (owners.get(i) instanceof cgNodeProxy)
                {
                    cgNode node = ((cgNodeProxy) owners.get(i)).getNode();
                    if (node != null && node instanceof cgShapeNode)
                    	listOfNodes.add( (cgShapeNode) node);
                }
                if (singlePass)
                	break;
            }
            
            // new node...
            if (listOfNodes.size() > 0){
            	cg2DNodeFactory nodeFactory = (cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory( cg2DNodeFactory.class );
            	// Full side length. The cast drops the fraction before doubling, so 5.7 becomes
            	// 10.
            	controlPointsNode = nodeFactory.createControlPointsNode(listOfNodes, 2 * (int) handleWidth, 2 * (int) handleHeight, pattern);
            	controlPointsNode.setAttribute(getAttribute());
            }
        }
        return controlPointsNode;
    }

    /**
     * The attribute is forwarded to an existing node. A node built later takes the attribute at
     * creation.
     */
    public void setAttribute(cgAttribute attribute)
    {
    	if (controlPointsNode != null)
    		controlPointsNode.setAttribute(attribute);
        super.setAttribute(attribute);
    }

    /**
     * Visibility is kept in step with an existing node.
     */
    public void setVisible(boolean isVisible)
    {
    	if (controlPointsNode != null)
    		controlPointsNode.setVisible(isVisible);
        super.setVisible(isVisible);
    }

    /** Temporary rectangle that can be used when rendering the shape */
    private cgRect frame = new cgRect();

    /**
     * Written by render through renderBox and read by getSelectedHandle.
     */
    private int selectedHandleId;

    /**
     * @param g2d
     * @param box
     * @param x
     * @param y
     * @param inside_handle
     * @param box_width
     * @param box_height
     * @return whether the box intersects box passed in
     */
    protected boolean renderBox(cgShapeRenderer g2d, cgRect box, double x, double y, int inside_handle,
            double box_width, double box_height)
    {
        // Here box is the clip. A handle covers 2*box_width by 2*box_height around (x, y), and one
        // outside the clip leaves selectedHandleId unchanged.
        if (!box.intersectsRect(x - box_width, y - box_height, 2 * box_width, 2 * box_height))
            return false;

        selectedHandleId = inside_handle;
        frame.setFrameFromDiagonal(x - box_width, y - box_height, x + box_width, y + box_height);
        // The fill comes first so the outline is drawn on top.
        g2d.fill(frame);
        g2d.draw(frame);
        return true;
    }

    /**
     * Retrieve the point for the specified handle index attached to this shape.
     * 
     * @param nHandleID
     *            the internal value that identifies a handle within this shape.
     *            This value would have been retrieved via a call to findHandle
     * @return the geometric position of the specified handle index.
     */
    private Point2D handlePoint(int nHandleID)
    {
    	// With nothing cached, the bounds are computed untransformed. With no owner bounds at all,
    	// every handle sits at (0,0).
    	if (bounds == null)
    		bounds = computeBounds(new cgTransformation());
        
        cgRect myBounds = bounds;
        if (myBounds == null)
        	return new Point2D.Double();
            
        double x, y;

        // Left takes precedence over right, and top over bottom. For example, 37 (0x20|4|1) gives
        // (left, bottom).
        if ((nHandleID & 1) != 0){
            x = myBounds.getLeft();
        } else if ((nHandleID & 2) != 0){
            x = myBounds.getRight();
        } else {
            x = myBounds.getCenterX();
        }
        
        if ((nHandleID & 8) != 0){
            y = myBounds.getTop();
        } else if ((nHandleID & 4) != 0){
            y = myBounds.getBottom();
        } else {
            y = myBounds.getCenterY();
        }

        return new Point2D.Double(x, y);
    }

    public void render(cgShapeRenderer g2d, cgRect clip)
    {
    	// If shape doesn't have necessary attributes to show selected indicators, return

    	if (getAttribute() == null)
    		return;

    	// Selection handles never appear in exported output.
    	if (g2d.isExport())
    		return;
        g2d.setAttribute(getAttribute());

        // Reset before the early returns, so a render that draws nothing leaves 0.
        selectedHandleId = 0;

        if(owners.size() == 0)
          return;
        
        cgTransformation tx = g2d.getTransformation();

        // Make sure the line width does not scale with the shape

        double nBoxWidth = handleWidth / (Math.abs(tx.getScaleX()) + Math.abs(tx.getShearY()));
        // For example, handleWidth 5 at scaleX 2 gives 2.5 model units on each side, which is 10
        // device units across at any zoom.
        double nBoxHeight = handleHeight / (Math.abs(tx.getScaleY()) + Math.abs(tx.getShearX()));

        // convert bounds to window coordinates.
        if (bounds == null)
        	bounds = computeBounds(tx);

        // No owner has bounds, so nothing is drawn.
        if (bounds == null)
        	return;

        cgRect box = bounds;
        
        // draw the bounds min and max limits

        renderBox(g2d, clip, box.getLeft(), box.getTop(), 41, nBoxWidth, nBoxHeight);

        // Ids are num2id values ORed with 0x20. The first box, 41 = 0x20|8|1, is top-left; 40 is
        // top and 42 top-right. The draw order decides which id ends up in selectedHandleId.
        renderBox(g2d, clip, box.getCenterX(), box.getTop(), 40, nBoxWidth, nBoxHeight);

        renderBox(g2d, clip, box.getRight(), box.getTop(), 42, nBoxWidth, nBoxHeight);

        renderBox(g2d, clip, box.getRight(), box.getCenterY(), 34, nBoxWidth, nBoxHeight);

        renderBox(g2d, clip, box.getLeft(), box.getCenterY(), 33, nBoxWidth, nBoxHeight);

        renderBox(g2d, clip, box.getLeft(), box.getBottom(), 37, nBoxWidth, nBoxHeight);

        renderBox(g2d, clip, box.getCenterX(), box.getBottom(), 36, nBoxWidth, nBoxHeight);

        renderBox(g2d, clip, box.getRight(), box.getBottom(), 38, nBoxWidth, nBoxHeight);
    }

    /**
     * @param m
     * @return the computed bounds in view coordinates of this shape, null if
     *         no bounds could be computed
     */
    public cgRect getBoundingBox(cgTransformation m)
    {
        // If bounds are not yet cached, they are cached with m, which may differ from the
        // transformation a later caller uses.
        if ( bounds == null )
        	bounds = computeBounds( m );
        
        if ( bounds == null )
        	return null;

        cgRect r = new cgRect(bounds);
        
        // The box is padded by one handle half-size on each side so the edge handles lie inside
        // it. For example, width 100 with handleWidth 5 at scale 1 gives 110. With a null m there
        // is no padding.
        if (m != null)
        {
            double nBoxWidth = handleWidth / (Math.abs(m.getScaleX()) + Math.abs(m.getShearY()));
            double nBoxHeight = handleHeight / (Math.abs(m.getScaleY()) + Math.abs(m.getShearX()));

            r.x -= nBoxWidth;
            r.width += 2 * nBoxWidth;
            r.y -= nBoxHeight;
            r.height += 2 * nBoxHeight;
        }
        return r;
    }

    /**
     * The computed bounds must be invalidated to force them to be recalculated.
     * 
     * @see com.quavilio.jcarnac2d.model.cgTransformable#applyTransformation(
     *      com.quavilio.jcarnac2d.util.cgTransformation)
     */
    public void applyTransformation(cgTransformation tx)
    {
        // Moves nothing itself. The next use recomputes the bounds from the owners' current boxes.
        bounds = null;
        invalidate();
    }

    /**
     * This cgShape instance may not be transformable as a whole because it
     * contains shapes that cannot individually be transformed. Note that this
     * does not apply to handle point positions because we make our
     * transformation decisions based on the cgAttribute objects and shape types
     * of the cgShape object that are owned by this instance when a rotation or
     * points related transformation is used on this instance.
     * 
     * @see com.quavilio.jcarnac2d.model.cgTransformable
     */
    public int getAllowedTransformationType()
    {
        boolean singlePass = cgBaseTransactableAdapter.singlePass;

        // -1 has every bit set, so ANDing leaves only the types all owners allow (0b110 & 0b011 =
        // 0b010). No owners gives -1, and any non-transformable owner gives 0.
        int num = -1;
        for (cgShape sh : owners)
        {
            if (sh instanceof cgTransformable)
            {
                cgTransformable trans = (cgTransformable) sh;
                num = num & trans.getAllowedTransformationType();
            }
            else
                return 0;
            
            // With singlePass set, the result is 0 after checking the first owner.
            if (singlePass)
            	return 0;
        }
        return num;
    }

    /**
     * This cgShape instance is not rotateable. Method does nothing!
     * 
     * @see com.quavilio.jcarnac2d.model.cgTransformable
     */
    public void rotate(float angle)
    {
    }

    /**
     * This cgShape instance is not rotateable. Method does nothing!
     * 
     * @see com.quavilio.jcarnac2d.model.cgTransformable
     */
    public float getRotationAngle()
    {
        return 0.0f;
    }

    /**
     * Returns the shape itself when it is a cgListVerticesShape. The bar type and palette are
     * ignored.
     */
    private static class CommonVisualHandleGroupFactory implements cgVisualHandleGroupFactory
	{
		public cgVisualHandleGroup getHandleGroup( cgShape shape, int handleBarType, cgManipulatorAttributePalette palette )
		{
			if ( shape instanceof cgListVerticesShape)
				return (cgListVerticesShape) shape;
			
			return null;
		}
	}
	
	static CommonVisualHandleGroupFactory FACTORY = new CommonVisualHandleGroupFactory();
	
	@Override
	public Object queryInterface(Class<?> intrface)
	{
		// Matches only the exact factory interface class.
		if ( intrface.equals(cgVisualHandleGroupFactory.class) )
			return FACTORY;
		else
			return super.queryInterface(intrface);
	}
	
    // Cloning.

	@Override
	public Object clone()
	{
		// The clone gets its own owner list but shares the owner shapes, and it builds its own
		// node on demand.
		cgListVerticesShape clone = (cgListVerticesShape)super.clone();
		// Copy the cached bounds and the owner list; the control points node is rebuilt on demand
		if ( bounds != null )
			clone.bounds = new cgRect( bounds );
		
		if ( owners != null )
			clone.owners = new ArrayList<cgShape>( owners );
		clone.controlPointsNode = null;
		
		return clone;
	}

}
