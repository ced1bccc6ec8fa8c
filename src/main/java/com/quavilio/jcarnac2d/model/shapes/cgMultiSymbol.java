/*
 * Keeps a list of points and draws one symbol, sized and aligned the same way, at each point.
 * Edits to the points, size, alignment or device-space flags update the local arrays and the
 * wrapped cgSymbol, and are forwarded to the scene-graph node once getNode has created it. Editing
 * methods hide the shape, apply the change, restore visibility, then recompute the anchor and
 * extents and mark the cached bounding box stale. render paints directly through the symbol
 * painter, while getBoundingBox computes extents for a given transformation and caches the result
 * until the next change.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgMultiSymbolShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgSymbolPattern;
import com.quavilio.jcarnac2d.util.cgNonlinearTransformation;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

/**
 * Multiple aligned symbols. 
 */
public final class cgMultiSymbol extends cgCommonShape implements cgPointGroupShape, cgTransformable {
	/**
	 * Point coordinates; after the point-list constructor or any edit, both arrays have exactly
	 * count entries, so isValidIndex can check against array length. They stay null after the
	 * size-only constructor.
	 */
	private double[] xs;
	private double[] ys; 
	private int count;
	
	/**
	 * Symbol size shared by every point; setSize keeps both values unchanged when given a value of
	 * zero or less.
	 */
	private double width, height;
	/**
	 * Extents of all points, refreshed by recomputeAnchor; they keep their previous values when
	 * count is zero.
	 */
	private double minX, maxX, minY, maxY;
	/**
	 * Integer alignment code, mapped to an anchor corner or edge by recomputeAnchor and to a node
	 * alignment by toAnchorAlignment.
	 */
	private int alignment;
	private cgSymbolPainter symbolPainter;
	private boolean orgInDeviceSpace;
	private boolean sizeInDeviceSpace;

	// rendering related 
	private cgSymbol symbol;
	/**
	 * Anchor point on the points' extents, chosen by alignment in recomputeAnchor.
	 */
	private double anchorX, anchorY;
	
	// caching related
	private boolean boundsStale = true;
	/**
	 * Result of the last getBoundingBox call, reused only while boundsStale is false and the same
	 * transformation is passed again.
	 */
	private cgRect cachedBox = null;
	private cgTransformation cachedTransformation;
	
	// node 
	private cgMultiSymbolShapeNode node;
	
	// error messages 
	private static final String rotationErrorMessage = unmaskToString(toMaskedChars(""));
	
	/**
	 * Creates the shape with no points; xs and ys stay null and count is 0, so the anchor is not
	 * computed until points are added.
	 */
	public cgMultiSymbol(double width, double height, int alignment, cgSymbolPainter symbolPainter, 
			boolean orgInDeviceSpace, boolean sizeInDeviceSpace) {
		this.orgInDeviceSpace = orgInDeviceSpace;
		this.sizeInDeviceSpace = sizeInDeviceSpace;
		this.alignment = alignment;
		this.symbolPainter = symbolPainter;
		this.width = width; this.height = height;
		
		symbol = new cgSymbol();
		symbol.setAlignment(this.alignment);
		symbol.setSize(this.width, this.height);
		symbol.setOrgInDeviceSpace(this.orgInDeviceSpace);
		symbol.setSizeInDeviceSpace(this.sizeInDeviceSpace);
	}
	/**
	 * The first count entries of xs and ys are copied, so both arrays must hold at least count
	 * values; a negative count makes the array allocation throw.
	 */
	public cgMultiSymbol(double xs[], double ys[], int count, 
			double width, double height, int alignment, cgSymbolPainter symbolPainter, 
			boolean orgInDeviceSpace, boolean sizeInDeviceSpace) {
		this(width, height, alignment, symbolPainter, orgInDeviceSpace, sizeInDeviceSpace);
		this.count = count;
		this.xs = new double[count];
		this.ys = new double[count]; 
		if(count > 0) {
			System.arraycopy(xs, 0, this.xs, 0, count);
			System.arraycopy(ys, 0, this.ys, 0, count);
		}
		recomputeAnchor();
	}

	/**
	 * Only marks the bounds stale; the anchor and extents are left as they are.
	 */
	protected void _recalculate() {
		boundsStale = true; 
	}

	// node related 
	@Override
	public cgNode getNode() {
    	// The node is built lazily on first request and reused afterwards; setAttribute and
    	// setVisible then forward changes to it.
    	if(node == null) {
        	cgSymbolPattern symbolPattern = 
        		cgRenderingEngine.getInstance().getNodeUtilFactory().createSymbolPattern(
        				symbolPainter.getClass());
    		node = ((cg2DNodeFactory)cgRenderingEngine.getInstance().getNodeFactory(
    				cg2DNodeFactory.class)).createMultiSymbolNode(
    					xs, ys, count, symbolPattern, 
        				toAnchorAlignment(), width, height, orgInDeviceSpace, sizeInDeviceSpace);
    		// Copies the current visibility and attribute, which may have been set before the node
    		// existed.
    		node.setVisible(isVisible());
    		node.setAttribute(getAttribute());
    	}
    	return node;
	}

	/**
     * sets a symbol painter . this symbol paints the symbols for entire point sequence
     * @param symbolPainter symbol painter
     */
    public void setSymbolPainter(cgSymbolPainter symbolPainter) {
    	// The shape is hidden and invalidated while the old painter applies, then the previous
    	// visibility is restored and invalidated again.
    	boolean visible = isVisible();
    	if(visible) {
        	_setVisible(false);
           	invalidateShape();
    	}
    	this.symbolPainter = symbolPainter;
    	if(node != null) {
    		node.setSymbolPattern(cgRenderingEngine.getInstance().getNodeUtilFactory().createSymbolPattern(
    				this.symbolPainter.getClass()));
    	}
    	_setVisible(visible);
    	invalidateShape();
    }
    public cgSymbolPainter getSymbolPainter() {
    	return symbolPainter;
    }
    public double getAnchorX() {
		return anchorX;
	}
	public double getAnchorY() {
		return anchorY;
	}
    /**
     * The early return compares the raw arguments, so setSize(0, h) still runs even when h equals
     * the current height.
     */
    public void setSize(double width, double height) {
    	if(this.width == width && this.height == height)	return;
    	
    	boolean visible = isVisible();
    	if(visible) {
        	_setVisible(false);
           	invalidateShape();
    	}
    	
    	// Non-positive values fall back to the current size, e.g. width 10 and setSize(0, 5) give
    	// width 10 and height 5.
    	if(width <= 0) width = this.width;
    	if(height <= 0) height = this.height;
    	
    	if(width > 0 && height > 0) {
    		this.width = width; this.height = height;
    		symbol.setSize(this.width, this.height);
    		if(node != null) {
    			node.setSize(this.width, this.height);
    		}
    	}
    	_setVisible(visible);
    	boundsStale = true;
    	invalidateShape();
    }
    public double getWidth() {
    	return width;
    }
    public final void setWidth(double width) { 
    	setSize(width, height);
    }
    public double getHeight() {
    	return height;
    }
    public final void setHeight(double height) { 
    	setSize(width, height);
    }
    public void setAlignment(int alignment) {
    	if(this.alignment == alignment) return;
    	
    	boolean visible = isVisible();
    	if(visible) {
        	_setVisible(false);
           	invalidateShape();
    	}
        this.alignment = alignment; 
        symbol.setAlignment(alignment);
        if(node != null) {
        	node.setAlignment(toAnchorAlignment());
        }
        _setVisible(visible);
        recomputeAnchor();
       	invalidateShape();
    }
    public int getAlignment() { 
    	return alignment; 
    }
    /**
     * Switching between model and device space changes the extents for any given transformation,
     * so the cached box is marked stale.
     */
    public void setOrgInDeviceSpace(boolean orgInDeviceSpace) { 
    	if(this.orgInDeviceSpace == orgInDeviceSpace) return;
    	this.orgInDeviceSpace = orgInDeviceSpace;
    	
    	symbol.setOrgInDeviceSpace(orgInDeviceSpace);
    	if(node != null) {
        	node.setOrgInDeviceSpace(orgInDeviceSpace);
    	}
    	boundsStale = true;
    	invalidateShape();
    }
    public boolean isOrgInDeviceSpace() { 
    	return orgInDeviceSpace; 
    }
    public void setSizeInDeviceSpace(boolean sizeInDeviceSpace) { 
    	if(this.sizeInDeviceSpace == sizeInDeviceSpace) return;
    	this.sizeInDeviceSpace = sizeInDeviceSpace;
    	
    	symbol.setSizeInDeviceSpace(sizeInDeviceSpace);
    	if(node != null) {
        	node.setSizeInDeviceSpace(sizeInDeviceSpace);
    	}
    	boundsStale = true;
    	invalidateShape();
    }
    public boolean isSizeInDeviceSpace() { 
    	return sizeInDeviceSpace; 
    }
    @Override
    public boolean isFixedSize() {
    	return orgInDeviceSpace || sizeInDeviceSpace;
    }
	@Override
	public void setAttribute(cgAttribute attribute) {
		if(node != null) {
	    	node.setAttribute(attribute);
		}
		super.setAttribute(attribute);
	}
	@Override
	public void setVisible(boolean visible) {
		if(node != null) {
	    	node.setVisible(visible);
		}
		super.setVisible(visible);
	}
	// rotation is not supported: any non-zero angle is rejected
	@Override
	public void rotate(float angle) {
		if(angle != 0) {
			throw new IllegalArgumentException(rotationErrorMessage);
		}
	}
	/**
	 * Delegates to the wrapped cgSymbol, which holds the same alignment, size and space flags.
	 */
	public int getAllowedTransformationType() {
    	return symbol.getAllowedTransformationType();
	}
	public void applyTransformation(cgTransformation transformation) {
		// Invalidation happens before the identity check, so even an identity transformation
		// triggers one invalidate.
		invalidate();
    	if(transformation.getType() == AffineTransform.TYPE_IDENTITY)	return;
    	
    	boolean visible = isVisible();
    	if(visible) {
        	_setVisible(false);
    	}

    	// rotate : not supported
    	if((transformation.getType() & 0x18) != 0) {
    		rotate(1);
    	}
    	// scale - recalculate coordinates and sizes
    	else if((transformation.getType() & 0x26) != 0) {
    		// Scaling is applied to coordinates and size only when the symbols scale with the
    		// model: for several points nothing may be fixed in device space, and for a single
    		// point the size must not be. For example, sx = 2 moves (3, 1) to (6, 2) and doubles
    		// width 10 to 20.
    		if((!isFixedSize() && count > 1) || (!isSizeInDeviceSpace() && count == 1)) {
    			double sx = transformation.getScaleX();
    			double sy = transformation.getScaleY();
    			for(int i = 0; i < count; i++) {
    				xs[i] *= sx;
    				ys[i] *= sy;
    			}
	    		width *= sx; height *= sy;
    		}
    	}
    	// move - recalculate anchor
    	if((transformation.getType() & 1) != 0) {
    		// Points whose origin lives in device space are not moved by a model translation.
    		if(!isOrgInDeviceSpace()) {
	    		for(int i = 0; i < count; i++) {
	    			xs[i] += transformation.getTranslateX();
	    			ys[i] += transformation.getTranslateY();
	    		}
    		}
    	}
    	
		if(node != null) {
			// Pushes the whole coordinate set and size to the node in one call, since every point
			// may have changed.
			node.setCoordinates(0, xs, ys, count);
			node.setSize(width, height);
    	}
    	_setVisible(visible);
    	recomputeAnchor();
		invalidate();
	}
	@Override
    public Object clone() {
        // Gives the clone its own coordinate arrays and cgSymbol, and clears the cache and node so
        // they are rebuilt for the copy.
        cgMultiSymbol newSymbol = (cgMultiSymbol) super.clone();
        if(xs != null && ys != null) {
	        newSymbol.xs = xs.clone();
	        newSymbol.ys = ys.clone();
        }
        newSymbol.symbol = (cgSymbol) symbol.clone();
        newSymbol.cachedBox = null;
        newSymbol.boundsStale = true;
        newSymbol.node = null;  // clone doesn't get node associated
        return newSymbol;
    }
	@Override
	public void render(cgShapeRenderer renderer, cgRect clipBox) {
    	cgAttribute a = getAttribute();
		// Nothing is drawn while hidden, without an attribute or without a painter.
		if(!isVisible() || a == null || symbolPainter == null)	return;

		cgTransformation tx = renderer.getTransformation();
		
		// A model renderer is reset to identity because each symbol gets its own full device-space
		// transformation below; the saved tx is restored afterwards.
		if(renderer instanceof cgModelRenderer) {
			((cgModelRenderer)renderer).setTransformation(new cgTransformation());
		}

		renderer.setAttribute(a);

		symbol.setAttribute(a);
		
		// Symbol-local box that the painter draws into, mapped per point onto its device
		// rectangle.
		cgRect symbolBox = new cgRect(0,0,width,height);
		for(int i = 0; i < count; i++) {
			// compute intermediate transformation 
	    	cgRect aRect = tx.transformRect(cgAnchoredShape.computeBox(xs[i], ys[i], width, height, tx, null, orgInDeviceSpace, sizeInDeviceSpace, alignment));					
	    	cgTransformation newTx = new cgTransformation(symbolBox, aRect, false, false);
			symbolPainter.draw(renderer, newTx, symbol);
		}
		if(renderer instanceof cgModelRenderer) {
			((cgModelRenderer)renderer).setTransformation(tx);	
		}
		
	}
	
	public double getXAt(int index) {
		if(!isValidIndex(index))	return 0;
		return xs[index];
	}

	public double getYAt(int index) {
		if(!isValidIndex(index))	return 0;
		return ys[index];
	}
	
	/**
	 * Rejects any index outside 0 to length-1, and every index while the arrays are null.
	 */
	private boolean isValidIndex(int index) {
		if(xs == null || ys == null)	
			return false;
		else if(index >= xs.length || index >= ys.length || index < 0)
			return false;
		else
			return true;
	}
	public boolean setPoint(int index, double x, double y) {
		if(!isValidIndex(index))
			return false;
		else {
	    	boolean visible = isVisible();
	    	if(visible) {
	        	_setVisible(false);
	           	invalidateShape();
	    	}
	    	
			xs[index] = x; ys[index] = y;
			
	    	if(node != null) {
	    		// Only the changed entry is sent to the node, at its index, as a one-element
	    		// array.
	    		node.setCoordinates(index, new double[] {xs[index]}, new double[] {ys[index]}, 1);
	    	}
	    	_setVisible(visible);
	    	recomputeAnchor();
	       	invalidateShape();
	       	return true;
		}
	}
	/**
	 * The whole range index to index+remCount-1 must be valid. For example, count 5, index 1,
	 * remCount 2 keeps xs[0] and moves xs[3..4] to positions 1..2, leaving 3 points.
	 */
	public boolean remove(int index, int remCount) {
		if(remCount <= 0) 
			return false;
		else if(!isValidIndex(index))
			return false;
		else if(!isValidIndex(index+remCount-1))
			return false;
		else {
			boolean visible = isVisible();
	    	if(visible) {
	        	_setVisible(false);
	           	invalidateShape();
	    	}
	    	
	    	double[] nxs = new double[count-remCount];
	    	double[] nys = new double[count-remCount];
	    	if(index > 0) {
	    		System.arraycopy(xs, 0, nxs, 0, index);
	    		System.arraycopy(ys, 0, nys, 0, index);
	    	}
	    	// Skips the tail copy when the removed range reaches the end of the arrays.
	    	if((count - remCount - index) > 0) {
		    	System.arraycopy(xs, index+remCount, nxs, index, count - remCount - index);
		    	System.arraycopy(ys, index+remCount, nys, index, count - remCount - index);	    		
	    	}
	    	count -= remCount;
	    	xs = nxs; ys = nys;
	    	
	    	if(node != null) {
	    		node.removeCoordinates(index, remCount);
	    	}
	    	_setVisible(visible);
	    	recomputeAnchor();
	       	invalidateShape();
	       	return true;
		}		
	}
	public boolean insert(int index, double x, double y) {
		// index == count appends; this also works when xs and ys are still null, since both copies
		// are skipped for index 0 and count 0.
		if(index < 0 || index > count) {
			return false;
		} else {
	    	boolean visible = isVisible();
	    	if(visible) {
	        	_setVisible(false);
	           	invalidateShape();
	    	}
	    	
			double[] nxs = new double[count+1];
			double[] nys = new double[count+1];
			
			if(index > 0) {
				System.arraycopy(xs, 0, nxs, 0, index);
				System.arraycopy(ys, 0, nys, 0, index);
			}
			nxs[index] = x; nys[index] = y;
			// Shifts the tail right by one; skipped when appending.
			if(index < count) {
				System.arraycopy(xs, index, nxs, index+1, count - index);
				System.arraycopy(ys, index, nys, index+1, count - index);
			}
			count += 1;
			xs = nxs; ys = nys;
			
	    	if(node != null) {
	    		node.insertCoordinates(index, new double[] {x}, new double[] {y}, 1);
	    	}
	    	_setVisible(visible);
	    	recomputeAnchor();
	       	invalidateShape();
			return true;
		}
	}
	/**
	 * Inserts the first insCount entries of nxs and nys before position index; longer arrays are
	 * allowed, shorter ones are rejected.
	 */
	public boolean insert(int index, int insCount, double[] nxs, double[] nys) {
		if(index > count || index < 0) {
			return false;
		} else if(insCount <= 0) {
			return false;
		} else if(nxs == null || nys == null) {
			return false;
		} else if(nxs.length < insCount || nys.length < insCount) {
			return false;
		} else {
	    	boolean visible = isVisible();
	    	if(visible) {
	        	_setVisible(false);
	           	invalidateShape();
	    	}
	    	
			double[] oxs = new double[count+insCount];
			double[] oys = new double[count+insCount];
			
			if(index > 0) {
				System.arraycopy(xs, 0, oxs, 0, index);
				System.arraycopy(ys, 0, oys, 0, index);
			}
			System.arraycopy(nxs, 0, oxs, index, insCount);
			System.arraycopy(nys, 0, oys, index, insCount);
			if(index < count) {
				System.arraycopy(xs, index, oxs, index+insCount, count - index);
				System.arraycopy(ys, index, oys, index+insCount, count - index);
			}
			count = count + insCount;
			xs = oxs; ys = oys;
			
	    	if(node != null) {
	    		node.insertCoordinates(index, nxs, nys, insCount);
	    	}
	    	_setVisible(visible);
	    	recomputeAnchor();
	       	invalidateShape();
			return true;
		}
	}
	/**
	 * Replaces all points; nxs and nys must hold at least size entries, and a negative size makes
	 * the allocation throw.
	 */
	public void setCoordinates(int size, double[] nxs, double[] nys) {

		boolean visible = isVisible();
    	if(visible) {
        	_setVisible(false);
           	invalidateShape();
    	}
    	
    	int oldCount = count;
		count = size;
    	xs = new double[size];				
    	ys = new double[size];
		if(size > 0) {
			System.arraycopy(nxs, 0, xs, 0, size);
			System.arraycopy(nys, 0, ys, 0, size);
		}
		if(node != null) {
			// The node is first grown or shrunk at the front with placeholder entries so its count
			// matches size, then every coordinate is overwritten.
			if(oldCount > count) {
				node.removeCoordinates(0, oldCount - count);
			}
			else if(oldCount < count) {
				node.insertCoordinates(0, 
						new double[count - oldCount], new double[count - oldCount], 
						count - oldCount);
			}
			node.setCoordinates(0, nxs, nys, size);
		}
    	_setVisible(visible);
    	recomputeAnchor();
       	invalidateShape();
	}
	public int getSize() {
		return count;
	}
	/**
	 * Example: points (0,0), (4,2), (2,6) with alignment 7 give anchor (0, 3); codes not listed
	 * here, such as 5, use the centre (2, 3).
	 */
	private void recomputeAnchor() {
		boundsStale = true;
		if(count <= 0) return;
		minX = xs[0]; maxX = xs[0]; minY = ys[0]; maxY = ys[0];
		for(int i = 1; i < count; i++) {
			if(minX > xs[i])	minX = xs[i];
			if(maxX < xs[i])	maxX = xs[i];
			if(minY > ys[i])	minY = ys[i];
			if(maxY < ys[i])	maxY = ys[i];
		}
		switch(alignment) {
			case 1:
				anchorX = minX;anchorY = minY; 
				break;
			case 2: 
				anchorX = minX; anchorY = maxY; 
				break;
			case 3:
				anchorX = maxX; anchorY = minY; 
				break;
			case 4:
				anchorX = maxX; anchorY = maxY; 
				break;
			case 7: 
				anchorX = minX; anchorY = (minY+maxY)/2; 
				break;
			case 9: 
				anchorX = maxX; anchorY = (minY+maxY)/2; 
				break;
			case 10: 
				anchorX = (minX+maxX)/2; anchorY = minY; 
				break;
			case 8: 
				anchorX = (minX+maxX)/2; anchorY = maxY; 
				break;
			default:
				anchorX = (minX+maxX)/2; anchorY = (minY+maxY)/2;
		}
	}
	@Override
	public cgRect getBoundingBox(cgTransformation transformation) {
		// A null transformation returns the raw point extents in model space without using or
		// touching the cache.
		if(transformation == null) {	// in model space 
			return new cgRect(minX, minY, maxX, maxY);
		}
		else if(!boundsStale && cachedBox != null) {
			if(cachedTransformation != null && cachedTransformation.equals(transformation))
				return cachedBox;
		}
		// The cache is marked fresh before computing, so the box stored below is reused for an
		// equal transformation.
		cachedTransformation = transformation;
		boundsStale = false;
		
		// Under a nonlinear transformation, extents come from the union of each point's own box,
		// starting from a degenerate box at the anchor.
		if(transformation instanceof cgNonlinearTransformation) {
	    	cachedBox = new cgRect(anchorX, anchorY, anchorX, anchorY);
	    	for(int i = 0; i < count; i++) {
				cachedBox = cachedBox.union(
						cgAnchoredShape.computeBox(xs[i], ys[i], width, height, 
												transformation, null, orgInDeviceSpace, sizeInDeviceSpace, alignment));    		
	    	}
			return cachedBox;
		} 
		
		// take care fixed orgInDeviceSpace & fixedSizeInDeviceSpace
		cgRect modelBox = new cgRect(minX, minY, maxX, maxY);
		
		// pan by org in device space
		if(isOrgInDeviceSpace()) {
			// Maps the model extents through the inverse transformation; if the transformation
			// cannot be inverted, the extents are kept as they are.
			try {
				double matrix[] = new double[6];
				transformation.createInverse().getMatrix(matrix);
				modelBox = new cgTransformation(matrix).transformRect(modelBox);
			} catch(NoninvertibleTransformException e) {
			}
		}
		
		// transform a box size for fixed size in device space
		cgRect box = cgAnchoredShape.computeAlignedBox(0, 0, width, height, transformation, null, alignment);
		// With a device-space size, the box is scaled by the reciprocal of the transformation's
		// length ratios.
		if(isSizeInDeviceSpace()) {
			double xTwips = transformation.getLengthToXRatioAt(null);
			double yTwips = transformation.getLengthToYRatioAt(null);
	    	cgTransformation fixedSizeTx = new cgTransformation();
	    	fixedSizeTx.setToScale(1/xTwips, 1/yTwips);
	    	box = fixedSizeTx.transformRect(box);
		}
		// Extents of all points widened by one symbol's aligned offset on each side.
		cachedBox = new cgRect(
				modelBox.x + box.x, modelBox.y + box.y, 
				modelBox.x + modelBox.width + box.x + box.width, 
				modelBox.y + modelBox.height + box.y + box.height);
		
		return cachedBox;
	}
	
	@Override
	protected cgRect getBoundingBoxWithoutRotation(cgTransformation transformation) {
		return getBoundingBox(transformation);
	}
	
	/**
	 * Converts the integer alignment code into the node's anchor enum; unknown codes become
	 * ANC_LEFTTOP.
	 */
	private cgAnchoredShapeNode.AnchorAlignment toAnchorAlignment() {
	       switch(getAlignment()) {
        case 1:
        	return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
        case 7:
        	return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTCENTER;
        case 2:
        	return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTBOTTOM;
        case 3:
        	return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTTOP;
        case 9:
        	return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTCENTER;
        case 4:
        	return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTBOTTOM;
        case 10:
        	return cgAnchoredShapeNode.AnchorAlignment.ANC_TOPCENTER;
        case 5:
        	return cgAnchoredShapeNode.AnchorAlignment.ANC_CENTER;
        case 8:
        	return cgAnchoredShapeNode.AnchorAlignment.ANC_BOTTOMCENTER;
        default:
        	return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
	       }
	}
	// private utilities to protect strings
	private static char[] toMaskedChars(String str) {
		// Changes the character only when the string has exactly one character; otherwise it is
		// returned unchanged.
		char[] cs = str.toCharArray();
		if(cs.length == 1) {
			cs[0] ^= '_';
		}
		return cs;
	}
	/**
	 * XORs each character with one of five key characters, chosen by index modulo 5, and returns
	 * the interned result.
	 */
	private static String unmaskToString(char[] cs) {
		for(int i = 0, len=cs.length; i < len; i++) {
			switch(i % 5) {
				case 0: cs[i] ^= 'M'; break;
				case 1: cs[i] ^= 'P'; break;
				case 2: cs[i] ^= 'C'; break;
				case 3: cs[i] ^= '8'; break;
				default: cs[i] ^= '_'; 
			}
		}
		return new String(cs).intern();
	}
	
}
