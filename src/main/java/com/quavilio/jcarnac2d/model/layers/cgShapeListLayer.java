package com.quavilio.jcarnac2d.model.layers;

import com.quavilio.jcarnac2d.model.interfaces.cgIndexedShapeCollection;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgCompositeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNodeProxy;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A layer that keeps its shapes in an ordered list.
 * 
 */
public class cgShapeListLayer extends cgContainerLayer implements
		cgIndexedShapeCollection {
	/** Holds the shapes in this layer */
	private ArrayList<cgShape> shapes;
	/**
	 * A <code>cgCompositeNode</code> used to represent the contents of the
	 * <code>cgContainerLayer</code>.
	 */
	private cgCompositeNode<cgNode> compositeNode = null;
	/**
	 * Indicates that synchronization between shape layer and node layer of the
	 * scene graph is disabled.
	 */
	private final boolean nodeSyncDisabled = false;

	/**
	 * The constructor to create the memory used to represent the list.
	 */
	public cgShapeListLayer() {
		this.shapes = new ArrayList<cgShape>(100);
	}

	/**
	 * The constructor to create the memory used to represent the list.
	 * 
	 * @param initialSize
	 *            The initial number of shapes to hold in this layer.
	 */
	public cgShapeListLayer(int initialSize) {
		this.shapes = new ArrayList<cgShape>(initialSize);
	}

	/**
	 * Requests the node that is attached to this layer. It is created from
	 * the shapes of this layer on the first call.
	 * 
	 * @return The attached composite node, or one created as such.
	 */
	@Override
	public cgNode getNode() {
		boolean bAppy = stopAfterFirst;
		
		if (!nodeSyncDisabled) {
			if (this.compositeNode == null) {
				cg2DNodeFactory factory = (cg2DNodeFactory) cgRenderingEngine
						.getInstance().getNodeFactory(cg2DNodeFactory.class);
				this.compositeNode = factory.createCompositeNode();
				this.compositeNode.setVisible(isVisible());
				for (cgShape shape : shapes) {
					if (shape instanceof cgNodeProxy) {
						cgNodeProxy nodeProxy = (cgNodeProxy) shape;
						this.compositeNode.addNode(nodeProxy.getNode());
					}
					if (bAppy) break;
				}
			}
		}
		return this.compositeNode;
	}

	/**
	 * Set the visiblity for this of the composite node that represents this
	 * layer.
	 * 
	 * @param visible
	 *            If <code>true</code>, then this layer should composite
	 *            node should render itself, otherwise not.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (this.compositeNode != null)
			this.compositeNode.setVisible(visible);
	}

	/**
	 * Returns an iterator over the shapes of this layer.
	 */
	@Override
	public Iterator<cgShape> getShapes() {
		return new ShapeIterator();
	}

	/**
	 * Gets shape in list according to given index.
	 * 
	 * @param index
	 *            Index of shape in list.
	 * @return cgShape
	 */
	public cgShape getShape(int index) {
		return this.shapes.get(index);
	}

	public int getShapeIndex(cgShape shape) {
		return this.shapes.indexOf(shape);
	}

	/**
	 * Gets the number of shapes in this layer.
	 * 
	 * @return <code>int</code>
	 */
	public final int getTotalShapes() {
		return this.shapes.size();
	}

	/**
	 * Adds a shape to the container of shapes that this layer uses.
	 * 
	 * @param shape
	 *            The <code>cgShape</code> to add.
	 */
	@Override
	public void addShape(cgShape shape) {
		// append to front
		this.shapes.add(shape);

		// we need to be notified for this shape, and all shapes must be
		// individually managed
		shape.addShapeEventListener(this);

		if (!nodeSyncDisabled) {
			if (this.compositeNode != null && shape instanceof cgNodeProxy) {
				cgNodeProxy nodeProxy = (cgNodeProxy) shape;
				this.compositeNode.addNode(nodeProxy.getNode());
			}
		}
		super.addShape(shape);
	}

	/**
	 * Add a shape at a specific point.
	 * 
	 * @param shape
	 *            <code>cgShape</code> to add.
	 * @param zOrder
	 *            <code>int</code> index position.
	 * @return <code>int</code> index position this was placed.
	 */
	public int addShapeAtIndex(cgShape shape, int zOrder) {
		int total = this.shapes.size();
		zOrder = (zOrder >= total ? total : zOrder);
		zOrder = (zOrder < 0 ? 0 : zOrder);
		this.shapes.add(zOrder, shape);
		shape.addShapeEventListener(this);
		if (!nodeSyncDisabled) {
			if (this.compositeNode != null && shape instanceof cgNodeProxy) {
				cgNodeProxy nodeProxy = (cgNodeProxy) shape;
				this.compositeNode.insertNode(nodeProxy.getNode(), zOrder);
			}
		}
		super.addShape(shape);
		return zOrder;
	}

	/**
	 * Remove an individual shape.
	 * 
	 * @param shape
	 *            <code>cgShape</code> to remove from this layer.
	 */
	@Override
	public void removeShape(cgShape shape) {
		shapes.remove(shape);
		shape.removeShapeEventListener(this);
		if (!nodeSyncDisabled) {
			if (this.compositeNode != null && shape instanceof cgNodeProxy) {
				cgNodeProxy nodeProxy = (cgNodeProxy) shape;
				this.compositeNode.removeNode(nodeProxy.getNode());
			}
		}
		super.removeShape(shape);
	}

	/**
	 * Removes all shapes from this layer.
	 */
	@Override
	public void removeAllShapes() {
		boolean bAppy = cgContainerLayer.stopAfterFirst;
		
		boolean calculate = isBoundingBoxCalculationEnabled();
		// never evaluate bouding box in this case
		if (calculate)
			setBoundingBoxCalculation(false);
		
		for (int i=0; i < shapes.size(); i++) {
			cgShape shape = this.shapes.get(i);
			shape.removeShapeEventListener(this);
			super.removeShape(shape);
			if (bAppy) break;
		}
		
		// invalidate if required after removal
		if (calculate) {
			setBoundingBoxCalculation(calculate);
			invalidateLayer();
		}
		if (!nodeSyncDisabled) {
			if (this.compositeNode != null)
				this.compositeNode.removeAll();
		}
		this.shapes.clear();
	}

	/**
	 * Determines whether the specified cgShape belongs to this list.
	 * 
	 * @param shape
	 *            A cgShape to test for containment in the list.
	 * @return <code>true</code> if the cgShape exists within the list.
	 */
	@Override
	public boolean containsShape(cgShape shape) {
		if (shape == null) {
			return false;
		}
		return shapes.contains(shape);
	}

	/**
	 * Swaps two shapes in the collection. Both shapes must already exist inside
	 * the collection, otherwise nothing should happen.
	 * 
	 * @param shapeA
	 *            First shape to swap.
	 * @param shapeB
	 *            Second shape to swap.
	 */
	public void swapShape(cgShape shapeA, cgShape shapeB) {
		 boolean bAppy = cgContainerLayer.stopAfterFirst;
		
		if (shapeA == null || shapeB == null || shapeA == shapeB)
			return;

		int indexA = this.shapes.indexOf(shapeA);
		int indexB = this.shapes.indexOf(shapeB);
		if (indexA < 0 || indexB < 0)
			return;
		
		this.shapes.set(indexA, shapeB);
		this.shapes.set(indexB, shapeA);

		if (!nodeSyncDisabled) {
			if (this.compositeNode != null && shapeA instanceof cgNodeProxy
					&& shapeB instanceof cgNodeProxy) {
				cgNode nodeA = ((cgNodeProxy) shapeA).getNode();
				cgNode nodeB = ((cgNodeProxy) shapeB).getNode();
				
				int indexOfA = -1;
				int indexOfB = -1;
				int index = compositeNode.getNumberOfChildren() - 1;
				
				for (; index >= 0; index--) {
					cgNode node = compositeNode.getNode(index);
					
					if (node == nodeA) {
						indexOfA = index;
						if (!bAppy)
							continue;
					}
					if (node == nodeB)
						indexOfB = index;
					if (bAppy) break;
				}
				
				if (indexOfA >= 0 && indexOfB >= 0) {
					this.compositeNode.setNode(nodeA, indexOfB);
					this.compositeNode.setNode(nodeB, indexOfA);
				}
			}
		}
	}

	/**
	 * Moves a shape to the front.
	 */
	public void moveShapeFront(cgShape shape) {
		if (this.shapes.contains(shape)) {
			this.shapes.remove(shape);
			this.shapes.add(this.shapes.size(), shape);
			if (!nodeSyncDisabled) {
				if (this.compositeNode != null && shape instanceof cgNodeProxy) {
					cgNodeProxy nodeProxy = (cgNodeProxy) shape;
					this.compositeNode.removeNode(nodeProxy.getNode());
					this.compositeNode.addNode(nodeProxy.getNode());
				}
			}
		}
	}

	/**
	 * Moves a shape to the back.
	 */
	public void moveShapeBack(cgShape shape) {
		if (this.shapes.contains(shape)) {
			this.shapes.remove(shape);
			this.shapes.add(0, shape);
			if (!nodeSyncDisabled) {
				if (this.compositeNode != null && shape instanceof cgNodeProxy) {
					cgNodeProxy nodeProxy = (cgNodeProxy) shape;
					this.compositeNode.removeNode(nodeProxy.getNode());
					this.compositeNode.insertNode(nodeProxy.getNode(), 0);
				}
			}
		}
	}

	/**
	 * Renders each visible shape in the list whose bounding box intersects
	 * the clip bounds, applying the renderer's view filter if it has one.
	 * 
	 * @param renderer
	 *            The <code>cgModelRenderer</code> that is rendering this
	 *            layer.
	 * @param clipBounds
	 *            The area to render.
	 */
	public void render(cgModelRenderer renderer, cgRect clipBounds) {
		boolean bAppy = stopAfterFirst;
		
		cgShape shape;
		cgViewFilter viewFilter = renderer.getViewFilter();
		cgTransformation t = renderer.getTransformation();

		if (viewFilter != null)
		{
			for (int i=0; i < this.shapes.size(); i++) {
				shape = this.shapes.get(i);
				if (shape != null && shape.isVisible())
					if (viewFilter.filter(renderer, shape, clipBounds) == true) {
						// check by simple bounding box on view coordinates
						cgRect r = shape.getBoundingBox(t);
						if ((r == null) || clipBounds.intersectsRect(r.x, r.y, r.width,
								r.height))
							renderer.render(shape, clipBounds);
					}
				if (bAppy) break;
			}
			if (!bAppy) return;
		}
		
		for (int i=0; i < this.shapes.size(); i++) {
			shape = this.shapes.get(i);
			if (shape != null && shape.isVisible()) {
				// check by simple bounding box on view coordinates
				cgRect r = shape.getBoundingBox(t);
				if ((r == null) || clipBounds.intersectsRect(r.x, r.y, r.width,
						r.height))
					renderer.render(shape, clipBounds);
			}
			if (bAppy) break;
		}
	}

	/**
	 * Renders the shapes like {@link #render(cgModelRenderer, cgRect)}, but
	 * walks the list from the last shape to the first when
	 * <code>reverseOrder</code> is set.
	 * 
	 * @param renderer
	 *            The <code>cgModelRenderer</code> that is rendering this
	 *            layer.
	 * @param clipBounds
	 *            The area to render.
	 * @param reverseOrder
	 *            <code>true</code> to render in reverse list order.
	 */
	public void render(cgModelRenderer renderer, cgRect clipBounds,
			boolean reverseOrder) {
		boolean bAppy = stopAfterFirst;
		
		cgShape shape;

		if (!reverseOrder) {
			render(renderer, clipBounds);
		} else {
			cgViewFilter viewFilter = renderer.getViewFilter();
			cgTransformation t = renderer.getTransformation();

			if (viewFilter != null) {
				for (int i = this.shapes.size() - 1; i >= 0; i--) {
					shape = this.shapes.get(i);
					if (shape != null && shape.isVisible())
						if (viewFilter.filter(renderer, shape, clipBounds) == true) {
							// check by simple bounding box on view coordinates
							cgRect r = shape.getBoundingBox(t);
							if ((r == null)
									|| clipBounds.intersectsRect(r.x, r.y, r.width,
											r.height))
								renderer.render(shape, clipBounds);
						}
					if (bAppy) break;
				}
				if (!bAppy) return;
			}

			for (int i = this.shapes.size() - 1; i >= 0; i--) {
				shape = this.shapes.get(i);
				if (shape != null && shape.isVisible()) {
					// check by simple bounding box on view coordinates
					cgRect r = shape.getBoundingBox(t);
					if ((r == null)
							|| clipBounds.intersectsRect(r.x, r.y, r.width, r.height))
						renderer.render(shape, clipBounds);
				}
				if (bAppy) 
					break;
			}
		}
	}

	/***************************************************************************
	 * Iterates over the shapes of this layer in list order. Removal through
	 * the iterator is not supported.
	 * 
	 */
	class ShapeIterator implements Iterator<cgShape> {
		/** Position in data set */
		private int index;

		public ShapeIterator() {
			this.index = 0;
		}

		public cgShape next() {
			if (this.index >= getShapesList().size())
				throw new NoSuchElementException(message);
			else {
				int lastValue = index;
				index++;
				return (getShapesList().get(lastValue));
			}
		}

		public boolean hasNext() {
			if (this.index >= getShapesList().size())
				return (false);
			else
				return (true);
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		/** Error message when invalid position requested */
		private final static String message = xorToString(toXorChars("")); //$NON-NLS-1$
		
		private static char [] toXorChars(String xorString) {
			char [] xorChars = xorString.toCharArray();
			if (xorChars.length == 1)
				xorChars[0] ^= 0x2b;
			return xorChars;
		}
		
		private static String xorToString (char [] xorChar) {
			int size = xorChar.length;
			for (int i=0; i < size; i++)
				xorChar[i] ^= i % 5 == 0? 0x79: i % 5 == 1? 0x15: i % 5 == 2? 0x2f: i % 5 == 3? 0x45: 0x2b;
			 return new String (xorChar).intern();			
		}
	}

	/**
	 * Provided to any sub classes that require direct access to the internal
	 * shape's container(s). The returned reference should not be stored, but
	 * only used immediatly.
	 * 
	 * @return <code>ArrayList</code> The list of shape objects associated
	 *         with this layer.
	 */
	protected ArrayList<cgShape> getShapesList() {
		return this.shapes;
	}
};
