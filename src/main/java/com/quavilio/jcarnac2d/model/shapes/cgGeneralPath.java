package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.geometry.cgGeneralPathEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgGeneralPathShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * <code>cgGeneralPath</code> implements a path of continuous end-to-end lines composed of straight line segments and quadratic and cubic bezier segments. 
 * 
 * @see java.awt.geom.GeneralPath
 */
public class cgGeneralPath extends cgCommonShape {
	/**
	 * Mirror the GeneralPath constants so callers can pass them to setWindingRule and the
	 * constructors without importing java.awt.geom.
	 */
	public static final int WIND_EVEN_ODD = GeneralPath.WIND_EVEN_ODD;
	public static final int WIND_NON_ZERO = GeneralPath.WIND_NON_ZERO;

	/**
	 * Holds every segment added so far. The node, once created, is handed this same object after
	 * each change.
	 */
	private GeneralPath path;
	/**
	 * Cache filled by the bounding-box methods. Path mutators leave it as it is, so it may
	 * describe an older shape until it is recomputed.
	 */
	private cgRect boundingBox;
	/**
	 * Created lazily by getNode. While it is null, changes touch only the path.
	 */
	private cgGeneralPathShapeNode node;
	
	/**
	 * Creates a new object with no coordinates yet specified. 
	 * 
	 * The winding rule will be initialized to WIND_NON_ZERO.
	 */
	public cgGeneralPath()
	{
		// A plain GeneralPath starts empty with WIND_NON_ZERO.
		path = new GeneralPath();
		boundingBox = null;
	}
	
	/**
	 * Constructs a new object with no coordinates initially specified with the specified winding rule to control operations that require the interior of the path to be defined
	 * 
	 * @param rule the winding rule
	 */
	public cgGeneralPath(int rule)
	{
		path = new GeneralPath(rule);
		boundingBox = null;
	}
	/**
	 * Constructs a new object with no coordinates initially specified with the specified winding rule and initial capacity to store path coordinates
	 * @param rule the winding rule
	 * @param initialTypes the amount of expected segments the path will contain
	 */
	public cgGeneralPath(int rule, int initialTypes)
	{
		path = new GeneralPath(rule,initialTypes);
		boundingBox = null;
	}
	
	/**
	 * Segments are copied through an iterator with connect false, so the new path has its own
	 * GeneralPath and the same subpath starts as the source.
	 */
	public cgGeneralPath(cgGeneralPath otherPath)
	{
		path = new GeneralPath(otherPath.getWindingRule());
		path.append(otherPath.getPathIterator(null),false);
		boundingBox = new cgRect(otherPath.getBoundingBox(null));
	}
	
	public Object clone()
	{
		// super.clone() copies field references, so the path, box and node are still shared at
		// this point.
		cgGeneralPath clone = (cgGeneralPath)super.clone();
		clone.node = null; // the clone creates its own node when it is first requested
		if (boundingBox != null)
			clone.setBoundingBox(new cgRect(boundingBox));
		if (path != null)
			clone.replacePath((GeneralPath)path.clone());
		return clone;
	}
	
	/**
	 * Keeps a live node drawing the same GeneralPath object as this shape.
	 */
	private void replacePath(GeneralPath path) {
		this.path = path;
		if (node != null) {
			node.setPath(path);
		}
	}

	public GeneralPath getGeneralPath()
	{
		return path;
	}
	
	/**
	 * Returns the bounding box of the path, rotated by the rotation angle of the shape. 
	 * 
	 * The cached bounding box is refreshed from the current path data on every call.
	 * @param trs ignored
	 * @return the bounding box of the path
	 */
	public cgRect getBoundingBox(cgTransformation trs)
	{
		// trs is not used. With a zero rotation the returned cgRect is the cached instance itself;
		// otherwise it is a new one.
		return computeBoundingBox();
	}

	public cgRect getBoundingBoxWithoutRotation() {
		// Replaces the cache with a fresh object on every call instead of updating it in place.
		Rectangle2D rect = path.getBounds2D();
		boundingBox = new cgRect(rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY());
		return boundingBox;
	}
	
	/**
	 * paints the path onto the specified shaperenderer
	 * 
	 */
	public void render(cgShapeRenderer renderer, cgRect area)
	{
		// Nothing is drawn without an attribute, because the renderer takes its style from it.
		if( isVisible() && getAttribute()!=null )
		{
			renderer.setAttribute(getAttribute());
			Shape rotatedPath = createRotatedShape();
			if(rotatedPath != null)
			{
			    // Fill goes first so the outline drawn next sits on top of it.
			    renderer.fill(rotatedPath);
			    renderer.draw(rotatedPath);
			}
		}
	}
	
	private cgRect computeBoundingBox() {
		// Bounds come from the stored path and ignore the rotation angle.
		Rectangle2D rect = path.getBounds2D();
	
		if (boundingBox == null) {
			boundingBox = new cgRect(rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY());
			if (controlFlag) {
				boundingBox.setRect(rect);
			}
		} else {
			boundingBox.setRect(rect);
		}
		
		if (getRotationAngle() == 0) {
			return boundingBox;
		}
		// The box is rotated about its own center, the same pivot createRotatedShape uses for the
		// drawn shape.
		cgTransformation rotate = new cgTransformation();
		rotate.rotate(getRotationAngle(),  boundingBox.getCenterX(),  boundingBox.getCenterY());
		
		cgRect bounding = rotate.transformRect(boundingBox);
		
		return bounding;
	}
	
	private Shape createRotatedShape() {
		
		// With no rotation the stored path is drawn directly, without a copy.
		if (getRotationAngle() == 0.0D) {
			return path;
		}
		// The box is refreshed from the current path, so the pivot is the center of the path as
		// it is now.
		cgRect box = getBoundingBoxWithoutRotation();
		cgTransformation rotate = new cgTransformation();
		rotate.rotate(getRotationAngle(), box.getCenterX(),  box.getCenterY());
		
		Shape shape = rotate.createTransformedShape(path);
		
		return shape;
	}
	
    /**
     * Resets the path to empty.
     */	
	public void reset()
	{
		// The node is given null rather than the emptied path. The next mutator hands it the path
		// again.
		path.reset();
		if (node != null) {
			node.setPath(null);
		}
	}
	
	/**
	 * Closes the current subpath by drawing a straight line back to the coordinates of the last  moveTo 
	 * If the path is already closed then this method has no effect.
	 * 
	 */
	public void closePath()
	{
		path.closePath();
		if (node != null) {
			node.setPath(path);
		}
	}
	
	/**
	 * Moves the current point to the specified location, and begins a new subpath. 
	 * 
	 * @param x X coordinate of the specified point
	 * @param y Y coordinate of the specified point
	 */
	public void moveTo(double x, double y) {
		// Coordinates are stored as float. A value like 0.1 keeps only about 7 significant digits.
		path.moveTo((float)x, (float)y);
		if (node != null) {
			node.setPath(path);
		}
	}

	/**
	 * Adds a point to the path by drawing a straight line from the current point to the specified location. 
	 * 
	 * If the path is empty when this method is called then a moveTo should be performed first.
	 * @param x X coordinate of the specified point
	 * @param y Y coordinate of the specified point
	 */
	public void lineTo(double x, double y) {
		// GeneralPath throws IllegalPathStateException if no moveTo came first.
		path.lineTo((float)x, (float)y);
		if (node != null) {
			node.setPath(path);
		}
	}
	
	/**
	 * Adds a curved segment, defined by two points, to the path by drawing a Quadratic curve that intersects both the current coordinates and the specified coordinates (x2,y2), 
	 * using the specified point (x1,y1) as a quadratic parametric control point. 
	 * 
	 * All coordinates are stored in float precision. 
	 * If the path is empty when this method is called, then a moveTo should be performed first.
	 * 
	 * @param x1 the X coordinate of the quadratic control point
	 * @param y1 the Y coordinate of the quadratic control point
	 * @param x2 the X coordinate of the final end point
	 * @param y2 the Y coordinate of the final end point
	 */
	public void quadTo(double x1, double y1, double x2, double y2) {
		path.quadTo((float)x1, (float)y1, (float)x2, (float)y2);
		if (node != null) {
			node.setPath(path);
		}
	}
	
	/**
	 * Adds a curved segment, defined by three points, to the path by drawing a Bezier curve that intersects both the current coordinates and the specified coordinates (x3,y3), 
	 * using the specified points (x1,y1) and (x2,y2) as Bezier control points. 
	 * 
	 * If the path is empty when this method is called, then a moveTo should be performed first.
	 * @param x1 the X coordinate of the first Bezier control point
	 * @param y1 the Y coordinate of the first Bezier control point
	 * @param x2 the X coordinate of the second Bezier control point
	 * @param y2 the Y coordinate of the second Bezier control point
	 * @param x3 the X coordinate of the final end point
	 * @param y3 the Y coordinate of the final end point
	 */
	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
		path.curveTo((float)x1, (float)y1, (float)x2, (float)y2, (float)x3, (float)y3);
		if (node != null) {
			node.setPath(path);
		}
	}
	
	/**
	 * Sets the winding rule for this path to the specified value. 
	 * 
	 * Available rules: WIND_EVEN_ODD,WIND_NON_ZERO
	 *
	 * @param rule the winding rule
	 */
	public void setWindingRule(int rule) {
		path.setWindingRule(rule);
		if (node != null) {
			node.setPath(path);
		}
	}
	
	/**
	 * Returns the winding rule for this path
	 * @return the winding rule
	 */
	public int getWindingRule() {
		return path.getWindingRule();
	}
		
	public void transform(cgTransformation trs) {
		// Changes the stored coordinates in place. This is separate from the rotation angle, which
		// is applied only when drawing or measuring the box.
		path.transform(trs);
		if (node != null) {
			node.setPath(path);
		}
	}
	
	/**
	 * Tests if the interior of the path intersects the interior of the specified <code>cgRect</code>. 
	 */
	public boolean intersects(cgRect r) {
		// Hit tests use the unrotated path. A nonzero rotation angle is not taken into account
		// here or in contains.
		return path.intersects(r);
	}
	
	/**
	 * Tests if the interior of the path intersects the interior of the specified rectangular area. 
	 * 
	 * @param x the X coordinate of the upper-left corner of the specified rectangular area
	 * @param y the Y coordinate of the upper-left corner of the specified rectangular area
	 * @param w the width of the specified rectangular area
	 * @param h the height of the specified rectangular area
	 */
	public boolean intersects(double x, double y, double w, double h) {
		return path.intersects(x, y, w, h);
	}

	
	public Point2D getCurrentPoint()
	{
		// Null while the path holds no segments.
		return path.getCurrentPoint();
	}
	
	/** 
	 * Tests if the specified coordinates are inside the closed boundary of the path. 
	 * @param x the x coordinate of the point to be tested
	 * @param y the y coordinate of the point to be tested
	 */
	public boolean contains(double x, double y) {
		return path.contains(x, y);
	}
	
	/**
	 * Tests if the interior of the path entirely contains the specified rectangular area. 
	 * 
	 * All coordinates that lie inside the rectangular area must lie within the path for the entire rectangular argument to be contained within it. 
	 */
	public boolean contains(double x, double y, double w, double h) {
		return path.contains(x, y, w, h);
	}
	/**
	 * Tests if the interior of the path entirely contains the specified <code>cgRect</code> object. 
	 * 
	 * All coordinates that lie inside the rectangular area must lie within the path for the entire rectangular argument to be contained within it. 
	 */
	public boolean contains(cgRect r) {
		return path.contains(r);
	}
	
	/**
	 * Returns an iteration object that defines the boundary of this path. 
	 * @param trs transformation applied to the returned coordinates, or null
	 * @return the path iterator
	 */
	public PathIterator getPathIterator(cgTransformation trs)
	{
		// Passing cgTransformation here compiles, so it is usable as an AffineTransform. null
		// returns the stored coordinates unchanged.
		return path.getPathIterator(trs); 
	}
	
	/**
	 * Returns an iteration object that defines the flattened boundary of this path. 
	 * @param trs transformation applied to the returned coordinates, or null
	 * @param flatness maximum distance of the line segments from the curves
	 * @return the path iterator
	 */
	public PathIterator getPathIterator(cgTransformation trs,double flatness)
	{
		return path.getPathIterator(trs,flatness);
	}
	
	public void append(PathIterator pi, boolean connect) {
		// With connect true, a leading moveTo in the appended data becomes a lineTo from the
		// current point.
		path.append(pi, connect);
		if (node != null) {
			node.setPath(path);
		}
	}
	
	public void append(Shape shape, boolean connect) {
		path.append(shape, connect);
		if (node != null) {
			node.setPath(path);
		}
	}

	protected cgRect getBoundingBoxWithoutRotation(cgTransformation transform) {
		return getBoundingBoxWithoutRotation();
	}
	
	// Editor instances are shared through the static interfaceTable.
	private static ClassTable interfaceTable = new ClassTable(1).add(cgGeometryEditor.class,new cgGeneralPathEditor());

	public Object queryInterface(Class<?> query) 
	{
		// One editor instance is shared by every cgGeneralPath. Other queries fall back to the
		// superclass.
		Object instance = interfaceTable.get(query);
		if (instance != null) {
			return instance;
		} else 	{
			return super.queryInterface(query);
		}
	}
	
	/**
	 * Returns the node for this class
	 */
	public cgNode getNode() {
		if (node == null) {
			// The node is given the attribute below, so a default one is set first to give it a
			// style.
			if (getAttribute() == null) {
				setAttribute(new cgGraphicAttribute());
			}
			// The node receives this same GeneralPath, so later mutators only need to push it
			// again.
			node = ((cg2DNodeFactory)cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class)).createGeneralPathNode(path);
			node.setVisible(isVisible());
			node.setAttribute(getAttribute());
		}
		return node;
	}
	
	public Point2D getRotationCenter(cgTransformation transform) {
		cgRect bounding = getBoundingBoxWithoutRotation(transform);
	
		// Falls back to the origin when no box is available.
		if (bounding == null) {
			return new Point2D.Double();
		}
		Point2D center = new Point2D.Double(bounding.getCenterX(), bounding.getCenterY());
		
		return center;
	}
	
	public void setAttribute(cgAttribute attribute) {
		// The node is updated before the shape's own state. The same order is used in setVisible
		// and rotate.
		if (node != null) {
			node.setAttribute(attribute);
		}
		super.setAttribute(attribute);
	}
	
	public void setVisible(boolean visible) {
		if (node != null) {
			node.setVisible(visible);
		}
		super.setVisible(visible);
	}
	
	public void rotate(float angle) {
		if (node != null) {
			node.rotate(angle);
		}
		super.rotate(angle);
	}
	
	// Direct access to the underlying java.awt.geom.GeneralPath
	
	protected GeneralPath getGeneralPathJava() {
		return path;
	}
	protected void setGeneralPathJava(GeneralPath path) {
		// Unlike replacePath, this does not tell an existing node about the new path.
		this.path = path;
	}
	
	protected cgRect getBoundingBox() {
		return boundingBox;
	}

	protected void setBoundingBox(cgRect aBoundingBox) {
		boundingBox = aBoundingBox;
	}
}
