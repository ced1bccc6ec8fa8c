/*
 * Keeps a layer's shapes in a quadtree over a fixed rectangle so that rendering visits only the
 * regions that meet the visible frame. Each shape moves down to a child node while its bounding
 * box meets exactly one child quadrant. It stays at the current node when it spans several
 * quadrants or none, is one of the listed anchored kinds, or the depth is used up. The layer
 * forwards add and remove calls to the tree and registers itself as listener on each shape. Once
 * getNode has built a composite scene node, the layer also mirrors node-proxy shapes into it.
 * Rendering widens the frame by extraSpan in transformed space and walks the tree, pruning nodes
 * outside it; iteration reads every node's list through a stack.
 */
package com.quavilio.jcarnac2d.model.layers;

import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgCompositeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNodeProxy;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

public class cgShapeQuadLayer extends cgContainerLayer
{
    /**
     * Root of the tree, created once in the constructor and never reassigned, so its depth and
     * bounds are fixed for the layer's life.
     */
    private Quad quadTree;
    /**
     * Padding added to every side of the render frame after it is transformed, so shapes just
     * outside the frame still take part.
     */
    private int extraSpan;
    /**
     * Scratch rectangle reused by each render call to hold the transformed, widened frame.
     */
    private cgRect frameRect;
    /**
     * Null until getNode is first called; from then on addShape, removeShape and removeAllShapes
     * keep it in step with the node-proxy shapes.
     */
    private cgCompositeNode<cgNode> compositeNode;
    /**
     * Message for the exception thrown by setBoundingBoxCalculation(true), built in the static
     * initializer below.
     */
    private static final String boundingBoxMessage;

    public cgShapeQuadLayer (cgRect bounds, int depth)
    {
	// No extra span.
	this(bounds, depth, 0);
    }

    /**
     * depth is how many times the bounds may be split; with depth 0 every shape stays in the
     * root's list. The same bounds object is handed to the tree root, which keeps the reference.
     */
    public cgShapeQuadLayer (cgRect bounds, int depth, int extraSpan)
    {
	frameRect = new cgRect();
	compositeNode = null;

	quadTree = new Quad(bounds, depth);
	setBoundingBox(bounds);
	this.extraSpan = extraSpan;
    }

    public cgShapeQuadLayer (cgShapeQuadLayer toCopy, cgRect bounds)
    {
	// New bounds, but the source layer's depth and extra span.
	this (bounds, toCopy.quadTree._depth, toCopy.extraSpan);
	boolean stopAfterFirst = cgContainerLayer.stopAfterFirst;
	/* Notifications are suspended while the shapes are copied. */
	setNotification(false);
	Iterator shapes = toCopy.getShapes();
	while (shapes.hasNext()) {
	    cgShape shape = (cgShape) shapes.next();
	    // This runs before addShape, so the listener that addShape attaches for this layer is not
	    // among those removed here.
	    if (shape instanceof cgAbstractShape)
		((cgAbstractShape) shape).removeAllShapeEventListeners();
	    addShape(shape);
	    if (stopAfterFirst) {
		break;
	    }
	}
	setNotification(true);
    }

    public void setVisible(boolean flag)
    {
	super.setVisible(flag);
	// Before the node exists, getNode copies isVisible when it builds it.
	if (compositeNode != null)
	    compositeNode.setVisible(flag);
    }

    /**
     * Builds the composite node on the first call from the stored node-proxy shapes, in iterator
     * order, and returns that same instance afterwards. Shapes that are not node proxies add no
     * child.
     */
    public cgNode getNode()
    {
	boolean stopAfterFirst = cgContainerLayer.stopAfterFirst;
	if (compositeNode == null) {
	    // The node factory comes from the rendering engine singleton, which therefore must be
	    // available on the first call.
	    cg2DNodeFactory f = (cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
	    compositeNode = f.createCompositeNode();
	    compositeNode.setVisible(isVisible());
	    for (Iterator shapes = getShapes(); shapes.hasNext(); ) {
		cgShape shape = (cgShape) shapes.next();
		if (shape instanceof cgNodeProxy) {
		    cgNodeProxy proxy = (cgNodeProxy) shape;
		    compositeNode.addNode(proxy.getNode());
		}
		if (stopAfterFirst) {
		    break;
		}
	    }
	}
	return compositeNode;
    }

    public void setBoundingBoxCalculation(boolean val)
    {
	// Only false is accepted and it changes nothing; true always throws.
	if (val) {
	    throw new IllegalArgumentException(cgShapeQuadLayer.boundingBoxMessage);
	}
    }

    public final int getTotalShapes()
    {
	// Walks the whole tree, so the cost grows with the number of nodes.
	return this.quadTree.size();
    }


    public void addShape (cgShape newShape)
    {
	// Order: tree first, then this layer as listener, then the composite node if it exists, then
	// the superclass.
	this.quadTree.add(newShape);

	newShape.addShapeEventListener(this);

	if (compositeNode != null && newShape instanceof cgNodeProxy) {
	    cgNodeProxy proxy = (cgNodeProxy) newShape;
	    compositeNode.addNode(proxy.getNode());
	}

	super.addShape(newShape);
    }

    public void removeShape (cgShape shape)
    {
	// The tree locates the shape by recomputing its bounding box, so the box must still select the
	// quadrant it selected when the shape was added.
	this.quadTree.remove(shape);

	shape.removeShapeEventListener(this);

	if (compositeNode != null && shape instanceof cgNodeProxy) {
	    cgNodeProxy proxy = (cgNodeProxy) shape;
	    compositeNode.removeNode(proxy.getNode());
	}

	super.removeShape(shape);
    }

    public void removeAllShapes()
    {
	if (this.quadTree != null) {
	    // Detaches this layer from the stored shapes, invalidates them and empties every node
	    // list; the child quadrants stay allocated.
	    this.quadTree.removeAllShapes(this);
	}
	if (compositeNode != null) {
	    compositeNode.removeAll();
	}
    }

    public Iterator<cgShape> getShapes()
    {
	// The iterator captures the tree's nodes when created but reads their shape lists as it goes.
	return new ShapeIterator(this.quadTree);
    }

    public boolean containsShape(cgShape shape)
    {
	// Null answers false without searching; otherwise the search is a depth-first walk using
	// equals.
	return shape != null ? quadTree.contains(shape) : false;
    }


    public void setExtraSpan(int span)
    {
	// Used from the next render call on; stored shapes are not moved.
	this.extraSpan = span;
    }

    public int getExtraSpan()
    {
	return this.extraSpan;
    }


    public void render (cgModelRenderer renderer, cgRect frame)
    {
	render(renderer, frame, false);
    }

    /**
     * Example: with extraSpan 5 and a frame mapped to x=10, y=20, width 100, height 50, frameRect
     * becomes x=5, y=15, width 110, height 60. It is then mapped back to model coordinates for the
     * tree walk.
     */
    public void render (cgModelRenderer renderer, cgRect frame, boolean reverse)
    {
	boolean stopAfterFirst = cgContainerLayer.stopAfterFirst;
	renderer.getTransformation().transformRect(frame, frameRect);
	frameRect.setFrame(
			   frameRect.x - extraSpan, frameRect.y - extraSpan,
			   frameRect.width + 2 * extraSpan, frameRect.height + 2 * extraSpan
			   );
	// Padding is applied in transformed space so its size does not depend on the transformation's
	// scale; the tree boxes are compared in the inverted coordinates.
	cgRect xformFrame = renderer.getTransformation().inverseTransform(frameRect);
	if (reverse) {
	    // render shapes of the relevant quadrants of this quadtree in reverse order
	    quadTree.renderRev(renderer, xformFrame);
	    // With stopAfterFirst false only the reverse pass runs; otherwise the counter is raised
	    // and the forward pass below runs too.
	    if (stopAfterFirst) {
		cgAbstractShape.renderCount++;
	    } else {
		return;
	    }
	}
        // render shapes of the relevant quadrants of this quadtree
        quadTree.render(renderer, xformFrame);
    }


    static {
	{
	    // The characters of the literal are changed in place, with the key cycling every five
	    // positions, and the result is interned.
	    String str;
	    int i1, i2;

	    str = "";
	    char[] xoring = str.toCharArray();
	    i1 = xoring.length;
	    if (i1 == 1) {
		xoring[0] ^= '=';
	    }
	    for (i1 = xoring.length, i2 = 0; i2 < i1; i2++) {
		switch (i2 % 5) {
		case 0:
		    xoring[i2] ^= 'y';
		    break;
		case 1:
		    xoring[i2] ^= 's';
		    break;
		case 2:
		    xoring[i2] ^= 'Z';
		    break;
		case 3:
		    xoring[i2] ^= 'C';
		    break;
		default:
		    xoring[i2] ^= '=';
		    break;
		}
	    }
	    str = new String(xoring);
	    boundingBoxMessage = str.intern();
	}
    }

    /**
     * One tree node: a box, a remaining split depth, four children created together on demand, and
     * the shapes kept at this level.
     */
    private static class Quad
    {
	protected cgRect _bbox;
	protected int _depth;

	protected Quad _topleft;
	protected Quad _topright;
	protected Quad _bottomleft;
	protected Quad _bottomright;

	/**
	 * Shapes kept at this level: all shapes of a leaf, and at inner nodes the shapes with a null
	 * box, shapes touching several or no children, and the listed anchored shapes.
	 */
	protected ArrayList<cgShape> _shapes;

	/**
	 * Passed to getBoundingBox by both add and remove, so both compute the box the same way.
	 */
	private cgTransformation scratchTransform;

	public Quad (cgRect bbox, int depth)
	{
	    scratchTransform = new cgTransformation();
	    this._shapes = new ArrayList<cgShape>();
	    this._depth = depth;
	    this._bbox = bbox;
	}

	public cgRect getBBox ()
	{
	    return this._bbox;
	}

	public int size()
	{
	    // A leaf counts only its own list; an inner node adds the totals of the children that
	    // exist.
	    if (this._depth == 0) {
		return this._shapes.size();
	    }
	    else {
		return _shapes.size() +
		    (_topleft != null ? _topleft.size() : 0) +
		    (_topright != null ? _topright.size() : 0) +
		    (_bottomleft != null ? _bottomleft.size() : 0) +
		    (_bottomright != null ? _bottomright.size() : 0);
	    }
	}

	public boolean contains (cgShape shape)
	{
	    // This node's own list is checked before any child, and the search stops at the first
	    // child that reports the shape.
	    if (_shapes.contains(shape)) {
		return true;
	    }
	    if (_depth > 0) {
		if (_topleft != null) {
		    boolean contains = _topleft.contains(shape);
		    if (contains) {
			return true;
		    }
		}
		if (_topright != null) {
		    boolean contains = _topright.contains(shape);
		    if (contains) {
			return true;
		    }
		}
		if (_bottomleft != null) {
		    boolean contains = _bottomleft.contains(shape);
		    if (contains) {
			return true;
		    }
		}
		if (_bottomright != null) {
		    boolean contains = _bottomright.contains(shape);
		    if (contains) {
			return true;
		    }
		}
	    }
	    return false;
	}

	public void add (cgShape shape)
	{
	    boolean stopAfterFirst = cgContainerLayer.stopAfterFirst;
	    // Anchored shapes whose origin is in device space, or whose size is not, stay at the first
	    // node they reach, which is the root when called from the layer.
	    if (shape instanceof cgAnchoredShape &&
		(((cgAnchoredShape)shape).isOrgInDeviceSpace() ||
		 !((cgAnchoredShape)shape).isSizeInDeviceSpace())) {
		this._shapes.add(shape);
		return;
	    }

	    // At depth 0 no children are ever created below this node.
	    if (this._depth == 0) {
		this._shapes.add(shape);
		if (!stopAfterFirst) {
		    return;
		}
	    }

	    // All four children are made on the first insertion that passes the leaf check, each one
	    // level shallower and built from this box's edges and midpoints.
	    if (_topleft == null) {
		_topleft = new Quad(
				    new cgRect(
					       _bbox.x,
					       _bbox.y,
					       _bbox.x + (_bbox.width / 2.0),
					       _bbox.y + (_bbox.height / 2.0)),
				    _depth - 1);
		_topright = new Quad(
				    new cgRect(
					       _bbox.x + (_bbox.width / 2.0),
					       _bbox.y,
					       _bbox.x + _bbox.width,
					       _bbox.y + (_bbox.height / 2.0)),
				    _depth - 1);
		_bottomleft = new Quad(
				    new cgRect(
					       _bbox.x,
					       _bbox.y + (_bbox.height / 2.0),
					       _bbox.x + (_bbox.width / 2.0),
					       _bbox.y + _bbox.height),
				    _depth - 1);
		_bottomright = new Quad(
				    new cgRect(
					       _bbox.x + (_bbox.width / 2.0),
					       _bbox.y + (_bbox.height / 2.0),
					       _bbox.x + _bbox.width,
					       _bbox.y + _bbox.height),
				    _depth - 1);
	    }

	    int n = 0;
	    Quad q = null;

	    // Example: a box well inside the top-left child gives n=1 and recursion there. A box
	    // crossing the vertical midline meets two children, so n=2 and it stays here. A null box
	    // gives n=0 and also stays.
	    cgRect shapeBB = shape.getBoundingBox(scratchTransform);
	    if (shapeBB != null) {
		if (_topleft.getBBox().intersectsRect(shapeBB)) {
		    n++;
		    q = _topleft;
		}
		if (_topright.getBBox().intersectsRect(shapeBB)) {
		    n++;
		    q = _topright;
		}
		if (_bottomleft.getBBox().intersectsRect(shapeBB)) {
		    n++;
		    q = _bottomleft;
		}
		if (_bottomright.getBBox().intersectsRect(shapeBB)) {
		    n++;
		    q = _bottomright;
		}
	    }

	    if (n == 1) {
		/* currently, shape only found in one quadrant */
		q.add(shape);
		if (!stopAfterFirst) {
		    return;
		}
	    }


	    this._shapes.add(shape);

	}

	/**
	 * Retraces the path add took, which depends on the shape's current bounding box.
	 */
	public void remove (cgShape shape)
	{
	    boolean stopAfterFirst = cgContainerLayer.stopAfterFirst;
	    // An anchored shape found in this node's list is removed at once; otherwise the search
	    // goes on as for any other shape.
	    if (shape instanceof cgAnchoredShape) {
		int i = _shapes.indexOf(shape);
		if (i >= 0) {
		    this._shapes.remove(i);
		    return;
		}
	    }

	    if (this._depth == 0) {
		// Removes by equality; a shape that is not present is ignored.
		this._shapes.remove(shape);
		if (!stopAfterFirst) {
		    return;
		}
	    }

	    int n = 0;
	    Quad q = null;

	    cgRect shapeBB = shape.getBoundingBox(scratchTransform);
	    if (shapeBB != null) {
		if (_topleft.getBBox().intersectsRect(shapeBB)) {
		    n++;
		    q = _topleft;
		}
		if (_topright.getBBox().intersectsRect(shapeBB)) {
		    n++;
		    q = _topright;
		}
		if (_bottomleft.getBBox().intersectsRect(shapeBB)) {
		    n++;
		    q = _bottomleft;
		}
		if (_bottomright.getBBox().intersectsRect(shapeBB)) {
		    n++;
		    q = _bottomright;
		}
	    }

	    if (n == 1) {
		/* currently, shape only found in one quadrant */
		q.remove(shape);
		if (!stopAfterFirst) {
		    return;
		}
	    }

	    // Shapes touching zero or several children were stored here by add.
	    this._shapes.remove(shape);
	}

	public void removeAllShapes (cgShapeQuadLayer layer)
	{
	    boolean stopAfterFirst = cgContainerLayer.stopAfterFirst;
	    // Each shape loses this layer as listener and is invalidated before the list is cleared.
	    for (int i = _shapes.size() - 1; i >= 0; i--) {
		cgShape shape = _shapes.get(i);
		shape.removeShapeEventListener(layer);
		layer.invalidate(shape);
                if (stopAfterFirst) {
		    break;
		}
	    }
	    _shapes.clear();

	    if (_topleft != null)     { _topleft.removeAllShapes(layer); }
	    if (_topright != null)    { _topright.removeAllShapes(layer); }
	    if (_bottomleft != null)  { _bottomleft.removeAllShapes(layer); }
	    if (_bottomright != null) { _bottomright.removeAllShapes(layer); }

	    if (cgAbstractShape.renderCount != 0) {
		cgContainerLayer.stopAfterFirst = !stopAfterFirst;
	    }
	}

	/**
	 * Skips the whole subtree when renderBounds misses this box. Children are drawn before this
	 * node's own shapes, so shapes spanning several quadrants are painted over those lower down.
	 */
	public void render (cgModelRenderer renderer, cgRect renderBounds)
	{
	    boolean stopAfterFirst = cgContainerLayer.stopAfterFirst;
	    if (!renderBounds.intersects(_bbox)) {
		return;
	    }

	    if (_depth != 0) {
		if (_topleft != null) {
		    _topleft.render(renderer, renderBounds);
		}
		if (_topright != null) {
		    _topright.render(renderer, renderBounds);
		}
		if (_bottomleft != null) {
		    _bottomleft.render(renderer, renderBounds);
		}
		if (_bottomright != null) {
		    _bottomright.render(renderer, renderBounds);
		}
	    }

	    cgViewFilter filter = renderer.getViewFilter();
	    cgTransformation xform = renderer.getTransformation();

	    // When the bounds cover this node's whole box, the per-shape box test is skipped and only
	    // visibility and the optional view filter decide.
	    if (renderBounds.contains(_bbox)) {
		if (filter != null) {
		    for (int i = 0; i < _shapes.size(); i++) {
			cgShape shape = _shapes.get(i);
			if (shape != null && shape.isVisible() &&
			    filter.filter(renderer, shape, renderBounds)) {
			    renderer.render(shape, renderBounds);
			}
			if (stopAfterFirst) {
			    break;
			}
		    }
		    // With stopAfterFirst false and a filter present, the filtered loop is the only one
		    // that runs.
		    if (!stopAfterFirst) {
			return;
		    }
		}
		for (int i = 0; i < _shapes.size(); i++) {
		    cgShape shape = _shapes.get(i);
		    if (shape != null && shape.isVisible()) {
			renderer.render(shape, renderBounds);
		    }
		    if (stopAfterFirst) {
			break;
		    }
		}
		if (!stopAfterFirst) {
		    return;
		}
	    }

	    // With only partial overlap, a shape's box under the renderer's transformation must meet
	    // the bounds; a shape with a null box is always drawn.
	    if (filter != null) {
		for (int i = 0; i < _shapes.size(); i++) {
		    cgShape shape = _shapes.get(i);
		    if (shape != null && shape.isVisible() &&
			filter.filter(renderer, shape, renderBounds)) {
			cgRect shapeBB = shape.getBoundingBox(xform);
			if (shapeBB == null || renderBounds.intersectsRect(shapeBB.x, shapeBB.y,
					      shapeBB.width, shapeBB.height)) {
			    renderer.render(shape, renderBounds);
			}
		    }
		    if (stopAfterFirst) {
			break;
		    }
		}
		if (!stopAfterFirst) {
		    return;
		}
	    }
	    for (int i = 0; i < _shapes.size(); i++) {
		cgShape shape = _shapes.get(i);
		if (shape != null && shape.isVisible()) {
		    cgRect shapeBB = shape.getBoundingBox(xform);
		    if (shapeBB == null || renderBounds.intersectsRect(shapeBB.x, shapeBB.y,
							     shapeBB.width, shapeBB.height)) {
			renderer.render(shape, renderBounds);
		    }
		}
		if (stopAfterFirst) {
		    break;
		}
	    }
	}

	/**
	 * Draws this node's own shapes from last to first, then passes the children to the forward
	 * render.
	 */
	public void renderRev (cgModelRenderer renderer, cgRect renderBounds)
	{
	    boolean stopAfterFirst = cgContainerLayer.stopAfterFirst;
	    if (!renderBounds.intersects(_bbox)) {
		return;
	    }

	    cgViewFilter filter = renderer.getViewFilter();
	    cgTransformation xform = renderer.getTransformation();

	    // own shapes are rendered first, then the quadrants
	    ownShapes: {
		// Each break ownShapes skips the remaining own-shape loops and goes on to the children.
		if (renderBounds.contains(_bbox)) {
		    if (filter != null) {
			for (int i = _shapes.size() - 1; i >= 0 ; i--) {
			    cgShape shape = _shapes.get(i);
			    if (shape != null && shape.isVisible() &&
				filter.filter(renderer, shape, renderBounds)) {
				renderer.render(shape, renderBounds);
			    }
			    if (stopAfterFirst) {
				break;
			    }
			}
			if (!stopAfterFirst) {
			    break ownShapes;
			}
		    }
		    for (int i = _shapes.size() - 1; i >= 0 ; i--) {
			cgShape shape = _shapes.get(i);
			if (shape != null && shape.isVisible()) {
			    renderer.render(shape, renderBounds);
			}
			if (stopAfterFirst) {
			    break;
			}
		    }
		    if (!stopAfterFirst) {
			break ownShapes;
		    }
		}

		if (filter != null) {
		    for (int i = _shapes.size() - 1; i >= 0 ; i--) {
			cgShape shape = _shapes.get(i);
			if (shape != null && shape.isVisible() &&
			    filter.filter(renderer, shape, renderBounds)) {
			    cgRect shapeBB = shape.getBoundingBox(xform);
			    if (shapeBB == null || renderBounds.intersectsRect(shapeBB.x, shapeBB.y,
							    shapeBB.width, shapeBB.height)) {
				renderer.render(shape, renderBounds);
			    }
			}
			if (stopAfterFirst) {
			    break;
			}
		    }
		    if (!stopAfterFirst) {
			break ownShapes;
		    }
		}
		for (int i = _shapes.size() - 1; i >= 0 ; i--) {
		    cgShape shape = _shapes.get(i);
		    if (shape != null && shape.isVisible()) {
			cgRect shapeBB = shape.getBoundingBox(xform);
			if (shapeBB == null || renderBounds.intersectsRect(shapeBB.x, shapeBB.y,
						 shapeBB.width, shapeBB.height)) {
			    renderer.render(shape, renderBounds);
			}
		    }
		    if (stopAfterFirst) {
			break;
		    }
		}
	    }

	    // Children use render, not renderRev, so their shapes are taken in list order.
	    if (_depth != 0) {
		if (_topleft != null) {
		    _topleft.render(renderer, renderBounds);
		}
		if (_topright != null) {
		    _topright.render(renderer, renderBounds);
		}
		if (_bottomleft != null) {
		    _bottomleft.render(renderer, renderBounds);
		}
		if (_bottomright != null) {
		    _bottomright.render(renderer, renderBounds);
		}
	    }
	}
    }

    /**
     * Visits the shape list of every node captured by a stack filled once at construction;
     * children created afterwards are not seen.
     */
    private static class ShapeIterator implements Iterator<cgShape>
    {
	/**
	 * Nodes are pushed in pre-order, so pops reach the last pushed node first and the root's own
	 * list comes last.
	 */
	private Stack<Quad> quadStack;
	/**
	 * Position within the list of the node on top of the stack; reset to 0 whenever a node is
	 * popped.
	 */
	private int index;

	public ShapeIterator (Quad quadTree)
	{
	    this.index = 0;
	    this.quadStack = new Stack<Quad>();

	    // Example: a root with four leaf children is pushed root, top-left, top-right,
	    // bottom-left, bottom-right. Shapes therefore come from bottom-right first and from the
	    // root last.
	    pushSubtree(quadTree);
	}

	private void pushSubtree (Quad q)
	{
	    if (q == null) {
		return;
	    }
	    this.quadStack.push(q);

	    if (q._topleft != null)     { pushSubtree(q._topleft); }
	    if (q._topright != null)    { pushSubtree(q._topright); }
	    if (q._bottomleft != null)  { pushSubtree(q._bottomleft); }
	    if (q._bottomright != null) { pushSubtree(q._bottomright); }
	}

	public cgShape next()
	{
	    // hasNext has already popped exhausted nodes, so the pop below is reached only if the top
	    // node's list shrank in between.
	    if (!this.hasNext()) {
		throw new NoSuchElementException(noSuchMessage);
	    }

	    Quad q = quadStack.peek();
	    if (this.index >= q._shapes.size()) {
		quadStack.pop();
		this.index = 0;

		return this.next();
	    }

	    Object obj = q._shapes.get(this.index);
	    this.index++;

	    return (cgShape) obj;
	}

	/**
	 * Pops each exhausted or empty node in turn, one recursion per pop, until a node with an
	 * unread shape is on top or the stack is empty.
	 */
	public boolean hasNext()
	{
	    if (quadStack.isEmpty()) {
		return false;
	    }

	    Quad q = quadStack.peek();
	    if (this.index >= q._shapes.size()) {
		quadStack.pop();
		this.index = 0;

		return this.hasNext();
	    }

	    return true;
	}

	public void remove()
	{
	    // Shapes must be removed through the layer's removeShape instead.
	    throw new UnsupportedOperationException();
	}

	/**
	 * Message for the NoSuchElementException from next, built in the block below.
	 */
	private static final String noSuchMessage;
	static {
	    {
		// Built the same way as the layer's message, with its own key cycle of five positions.
		String str;
		int i1, i2;

		str = "";
		char[] xoring = str.toCharArray();
		i1 = xoring.length;
		if (i1 == 1) {
		    xoring[0] ^= 'R';
		}
		for (i1 = xoring.length, i2 = 0; i2 < i1; i2++) {
		    switch (i2 % 5) {
		    case 0:
			xoring[i2] ^= '(';
			break;
		    case 1:
			xoring[i2] ^= 11;
			break;
		    case 2:
			xoring[i2] ^= 'd';
			break;
		    case 3:
			xoring[i2] ^= 'q';
			break;
		    default:
			xoring[i2] ^= 'R';
			break;
		    }
		}
		str = new String(xoring);
		noSuchMessage = str.intern();
	    }
	}
    }
}
