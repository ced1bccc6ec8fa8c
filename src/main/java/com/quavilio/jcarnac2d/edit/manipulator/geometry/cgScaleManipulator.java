/*
 * Drags a selected visual handle whose bar value has bit 0x40 and shifts matching handles of other
 * shapes by the same step, scaled by the ratio of their bounding boxes. start opens a transaction
 * and fills the handles list by mapping a point from the dragged group's box into each other
 * shape's handle group. move then applies each drag step and repaints, and end or abort clears the
 * list and closes or rolls back the transaction. When start takes no handle, or when the static
 * cgTranslateManipulator.suppressed flag is set, the calls also go to nextManipulator, so start,
 * move and end must come in that order.
 */
package com.quavilio.jcarnac2d.edit.manipulator.geometry;

import com.quavilio.jcarnac2d.edit.manipulator.cgMovableManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.dynamic.cgDynamicInterface;
import com.quavilio.jcarnac2d.model.interfaces.dynamic.cgVisualHandleGroupFactory;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgView;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manipulateur de mise à l'échelle
 * 
 */
public class cgScaleManipulator implements cgMovableManipulator {
	
	/**
	 * Source of the selected handle, the shapes, transactions and repaint requests; getAdapter
	 * returns it.
	 */
	private cgTransformationAdapter transformationAdapter;
	
	// Poignée que l'on manipule
	private cgVisualHandle handle=null;
	
	/**
	 * Reset to the handle's new position after each move, so every delta is measured from the
	 * previous step, not from the press.
	 */
	private Point2D startPoint=null; // Premier point, où la souris a appuyé.
	
	/**
	 * Gets start, move, end and abort when this manipulator does not take the gesture, which
	 * chains manipulators together.
	 */
	private cgMovableManipulator nextManipulator=null;
	
	
	/**
	 * Handles of other shapes that follow the dragged one; start fills it and end and abort empty
	 * it.
	 */
	private List<cgVisualHandle> handles = new ArrayList<cgVisualHandle>();
	/**
	 * Optional; when set, its transformation converts the repaint margin in
	 * invalidateAroundHandle.
	 */
	private cgView view = null;
	
	public void setNextManipulator(cgMovableManipulator nextManipulator)
	{
		this.nextManipulator=nextManipulator;
	}
	
	/**
	 * Constructeur
	 */
	public cgScaleManipulator(cgTransformationAdapter transformationAdapter)
	{
		this.transformationAdapter=transformationAdapter;
	}
	
	
	private Logger logger=null;
	
	/**
	 * Creates the logger on first use and keeps it in logger.
	 */
	private Logger getLogger()
	{
		if (logger==null)
			logger=Logger.getLogger(cgScaleManipulator.class.getName());
		return logger;
	}
	
	
	public void setView(cgView view)
	{
		this.view=view;
	}
	
		
	@Override
	public void move(double x, double y)
	{			
		
		// The static suppressed flag switches several branches below: only the first collected
		// handle is processed and the call is also passed on to nextManipulator.
		boolean newStuff = cgTranslateManipulator.suppressed;
		
		if (this.handle!=null)	
		{
			cgRect origBoundingBox=this.handle.getGroup().getBoundingBox(null);
			// With no box there is nothing to scale against, so the call returns without moving or
			// forwarding.
			if (origBoundingBox==null)
				return;
			
			getAdapter().setVisibleHandles(false);
			// Copied before the handle moves; it is the source box for each per-handle ratio
			// below.
			cgRect transformedBoundingBox=new cgRect(origBoundingBox);
			
			double deltaX=x-startPoint.getX();
			double deltaY=y-startPoint.getY();
			
			Point2D handlePoint=handle.getPoint();
			double orig_handle_x = handlePoint.getX();
			double orig_handle_y = handlePoint.getY();
			
			// Repaints the old area, grown by the step size, before the handle moves away from it.
			invalidateAroundHandle(handle,deltaX,deltaY);
			
			// set handle position
			handle.setPoint(new Point2D.Double(orig_handle_x+deltaX, orig_handle_y+deltaY));
			
			// Recomputing the delta from the stored point makes the other handles follow the
			// handle's real displacement rather than the raw mouse delta.
			handlePoint = handle.getPoint();
			deltaX= handlePoint.getX()-orig_handle_x;
			deltaY = handlePoint.getY() - orig_handle_y;
			
			// A handle whose bar value is exactly 64 moves alone; any other value passes the step
			// on to the collected handles.
			if (handle.getHandleBarEnum() != 64) {
				getAdapter().invalidate();
	
				// move other handles's points
				cgVisualHandleGroup group=null;
				cgRect handleBox=null;
				for (int i=0;i<this.handles.size();i++) {
					cgVisualHandle posterDynamicHandle=this.handles.get(i);
					
					group=posterDynamicHandle.getGroup();
					
					// Handles from the dragged handle's own group are skipped unless suppressed is
					// set.
					if (!group.equals(this.handle.getGroup()) || newStuff) {
						
						handleBox = group.getBoundingBox(null);
						
						if (!transformedBoundingBox.isEmpty()
								&& handleBox!=null
								&& (!handleBox.isEmpty() || newStuff)) {							
							// Maps the dragged group's box onto this group's box; its X and Y
							// scale factors multiply the step, so if getScaleX returns 0.5, a step
							// of 10 moves this handle by 5.
							cgTransformation trans=new cgTransformation(transformedBoundingBox,handleBox,false,false);			
							
							double movedDeltaX = deltaX * trans.getScaleX();
							double movedDeltaY = deltaY * trans.getScaleY();
							
							Point2D origHandlePoint = posterDynamicHandle.getPoint();
							double orig_x = origHandlePoint.getX();
							double orig_y = origHandlePoint.getY();
							
							Point2D newPoint = new Point2D.Double(orig_x+movedDeltaX, orig_y+movedDeltaY);
							posterDynamicHandle.setPoint(newPoint);
						}
					} 
				
					
					if (newStuff)
						break;
					
				}
				getAdapter().invalidate();
			}
			getAdapter().setVisibleHandles(true);			
				
			// Rebasing startPoint on the handle makes the next move measure from here, so steps
			// add up instead of being applied again.
			this.startPoint.setLocation(this.handle.getPoint());
			// Without suppressed, a drag handled here stops; nextManipulator then sees moves only
			// when start took no handle.
			if (!newStuff)
				return;
		}
		if (this.nextManipulator!=null)			
			this.nextManipulator.move(x, y);
	}
	
	
	/**
	 * Returns the box grown by radiusX and radiusY on each side, built from its grown corners, or
	 * an empty cgRect for null.
	 */
	private cgRect expandRect(cgRect rect, double radiusX,double radiusY)
	{
		if (rect==null)
			return new cgRect();
		
		return new cgRect(rect.x - radiusX,
				rect.y - radiusY,
				rect.getMaxX() + radiusX,
				rect.getMaxY() + radiusY);
	}
	
	/**
	 * Takes the gesture only for a selected handle with bit 0x40; otherwise it hands off to
	 * nextManipulator or returns false.
	 */
	@Override
	public boolean start(double x,double y)
	{		
		boolean newStuff = cgTranslateManipulator.suppressed;
		
		this.handle=transformationAdapter.getSelectedVisualHandle();
	
		if (this.handle==null || 
				(this.handle.getHandleBarEnum()&0x40)==0) 
		{
			this.handle=null;
			if (nextManipulator!=null)
				return nextManipulator.start(x,y);
			return false;
		}

		// The transaction opens before the box check, so a false return below leaves it open for
		// end or abort to settle.
		transformationAdapter.openTransaction();
		
		// Début du positionnement
		this.startPoint=new Point2D.Double(x,y);
		
		// Poignée d'origine à translater
		cgRect boundingBox=this.handle.getGroup().getBoundingBox(null);
		
		if (boundingBox==null || boundingBox.isEmpty())
			return false;
		
		Point2D handlePoint = this.handle.getPoint();
		// The comparisons keep the largest distance from the handle to the box corners and edge
		// midpoints in mindistance; farthestPoint stays handlePoint whichever one wins.
		double mindistance = handlePoint.distance(boundingBox.getLeft(), boundingBox.getTop());
		Point2D farthestPoint = handlePoint; 
			
		double distance = handlePoint.distance(boundingBox.getLeft(), boundingBox.getBottom());	
		if (mindistance < distance) {
			mindistance = distance;
			farthestPoint = handlePoint;
		}
		
		distance = handlePoint.distance(boundingBox.getLeft(), boundingBox.getCenterY());
		if (mindistance < distance) {					
			mindistance = distance;
			farthestPoint = handlePoint;
		}
		
		distance = handlePoint.distance(boundingBox.getRight(), boundingBox.getBottom());
		if (mindistance < distance) {					
			mindistance = distance;
			farthestPoint = handlePoint;
		}
		
		distance = handlePoint.distance(boundingBox.getRight(), boundingBox.getTop());
		if (mindistance < distance) {					
			mindistance = distance;
			farthestPoint = handlePoint;
		}
		
		distance = handlePoint.distance(boundingBox.getRight(), boundingBox.getCenterY());
		if (mindistance < distance) {					
			mindistance = distance;
			farthestPoint = handlePoint;
		}
		
		distance = handlePoint.distance(boundingBox.getCenterX(), boundingBox.getBottom());
		if (mindistance < distance) {					
			mindistance = distance;
			farthestPoint = handlePoint;
		}
		
		distance = handlePoint.distance(boundingBox.getCenterY(), boundingBox.getTop());
		if (mindistance < distance) {					
			mindistance = distance;
			farthestPoint = handlePoint;
		}
		
		
		// Each shape from the adapter may supply a handle that follows the drag; the search runs
		// only when the dragged handle has one of the low four bits.
		Iterator iterator=this.getAdapter().getShapes();
		
		if((this.handle.getHandleBarEnum() & 0xf)!=0)
		{
			while (iterator.hasNext())
			{
				cgShape shape=(cgShape)iterator.next();
				
				// Shapes that own the dragged handle's group are skipped, since that handle moves
				// itself.
				Iterator itOwner=this.handle.getGroup().getOwners();
				boolean isOwner=false;
				while (itOwner.hasNext())
				{
					if (itOwner.next()==shape)
					{
						isOwner=true;
						break;
					}
				}
				// handle déplacé
				if (isOwner && !newStuff)
					continue;
				
				
				// A shape without the dynamic interface, a factory, a group of kind 2 or a
				// non-empty box is logged at INFO and skipped; with suppressed set the loop
				// carries on with it.
				if (!(shape instanceof cgDynamicInterface))
				{
					getLogger().log(Level.INFO,
							messages[2],
							shape.getClass().getSimpleName());
					if (!newStuff)
						continue;
				}
				
				
				cgVisualHandleGroupFactory factory=(cgVisualHandleGroupFactory)((cgDynamicInterface)shape).queryInterface(cgVisualHandleGroupFactory.class);
				if (factory==null) 
				{
					getLogger().log(Level.INFO,
							messages[1],
							shape.getClass().getSimpleName());
					if (!newStuff)
						continue;
				}
				
				cgVisualHandleGroup group=factory.getHandleGroup(shape,2,null);
				if (group==null)
				{
					getLogger().log(Level.INFO,
							messages[0],
							shape.getClass().getSimpleName());
					if (!newStuff)
						continue;
				}
				
				cgRect r=group.getBoundingBox(null);
				if (r==null || r.isEmpty())
				{
					getLogger().log(Level.INFO,
							messages[3],
							shape.getClass().getSimpleName());
					if (!newStuff)
						continue;
				}
				
				// Maps farthestPoint from the dragged box into this shape's box, giving the
				// matching spot to search.
				cgTransformation trans=new cgTransformation(boundingBox,r,false,false);
				
				Point2D dpt=trans.transform(farthestPoint, null);
				
				cgVisualHandle posterHandle=group.findHandle(		
						new Point2D.Double(
								dpt.getX(),dpt.getY()),
								64);
				
				boolean added=false;
				// A handle found with 64 in group 2 is kept if it has a low-four bit; otherwise
				// group 1 is searched at the same point with 32.
				if (posterHandle != null && (posterHandle.getHandleBarEnum() & 0xf) != 0) {
					handles.add(posterHandle);
					added=true;
				}
				
				// Sinon, poignée correspondante dans le groupe de poignées 1
				if (!added || newStuff) {
					cgVisualHandle otherHandle = factory.getHandleGroup(shape,1,null)
							.findHandle(new Point2D.Double(dpt.getX(),dpt.getY()),32); 
					if (otherHandle != null) 
						handles.add(otherHandle);
				}
				
				// With suppressed set, only the first shape is examined.
				if (newStuff)
					break;
				
			}
		}
			
		
		// True even when no other handle was collected.
		return true;
		
	}
	
	
	/**
	 * Empties the list and commits the transaction start opened; forwards to nextManipulator when
	 * start took no handle or suppressed is set.
	 */
	@Override
	public void end()
	{
		handles.clear();
		
		if (this.handle!=null)	
		{
			transformationAdapter.closeTransaction();
			if (!cgTranslateManipulator.suppressed)
				return;		
		}
		if (this.nextManipulator!=null)			
			this.nextManipulator.end();
	}
	
	/**
	 * Follows the same path as end, but rolls the transaction back through the adapter.
	 */
	@Override
	public void abort()
	{
		handles.clear();
		
		if (this.handle!=null)	
		{
			transformationAdapter.abort();
			if (!cgTranslateManipulator.suppressed)
				return;		
		}
		if (this.nextManipulator!=null)			
			this.nextManipulator.abort();
	}
	
	protected cgTransformationAdapter getAdapter()
	{
		return transformationAdapter;
	}
	
	/**
	 * Margin is 4 plus the step size per axis, so deltaX 6 gives radiusX 10; with a view it is
	 * divided by the view's length-to-X and length-to-Y ratios before the box grows.
	 */
	private void invalidateAroundHandle(cgVisualHandle handle,double deltaX,double deltaY)
	{
		cgRect rect=handle.getGroup().getBoundingBox(null);
		
		double radiusX=4.0+Math.abs(deltaX);
		double radiusY=4.0+Math.abs(deltaY);
		
		if (this.view!=null)
		{
			cgTransformation trans=view.getTransformation();
			
			rect=expandRect(rect,radiusX / trans.getLengthToXRatioAt(null),radiusY / trans.getLengthToYRatioAt(null));
			
			if (cgTranslateManipulator.suppressed)
				rect=expandRect(rect,radiusX,radiusY);
		}
		else
		{
			rect=expandRect(rect,radiusX,radiusY);
		}
		
		getAdapter().invalidate(rect);		
	}
	
	
	/**
	 * Four log messages, indexed 0 to 3 by the INFO calls in start, each built by decodeChars and
	 * then decodeString.
	 */
	private static final String[] messages=new String[] {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
		};

	/**
	 * A single character is first XORed with 57; longer input passes through unchanged.
	 */
	private static char[] decodeChars(String stripped) {
		char[] chars=stripped.toCharArray();
		if (chars.length == 1) {
			chars[0]=(char)(chars[0] ^ 57);
		}
		return chars;
	}

	/**
	 * XORs each character in place with one of five key characters picked by index mod 5, then
	 * interns the result.
	 */
	private static String decodeString(char[] chars) {
		int len=chars.length;
		for (int i=0; i<len; i++) {
			chars[i]=(char)(chars[i] ^
				(i%5==0 ? '0' : (i%5==1 ? '\004' : (i%5==2 ? '.' : (i%5==3 ? '{' : '9')))));
		}
		return (new String(chars)).intern();
	}

}
