package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.geometry.cgCompositeShapeEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.event.cgShapeEvent;
import com.quavilio.jcarnac2d.event.cgShapeEventListener;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgIndexedShapeCollection;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgCompositeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNodeProxy;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * cgCompositeShape represents a group of
 * {@link com.quavilio.jcarnac2d.model.interfaces.cgShape}s.
 * 
 */
public class cgCompositeShape extends cgCommonShape implements
		cgShapeEventListener, cgIndexedShapeCollection, cgTransformable {
	private List<cgShape> shapes = null;
	private cgCompositeNode<cgNode> compositeNode = null;

	private static ClassTable editorTable = (new ClassTable(1)).add(
			cgGeometryEditor.class, new cgCompositeShapeEditor());

	private static final String[] errorPrefixes = {
			xorString(xorChars("")), xorString(xorChars("")) };

	/**
	 * Constructs a cgCompositeShape with no children.
	 * <p/>
	 * The cgCompositeShape with no parameter assumes no children
	 * initially.
	 */
	public cgCompositeShape() {
		super();
		this.shapes = new ArrayList<cgShape>(10); 
	}

	/**
	 * Constructs a cgCompositeShape with no children. The capacity parameter
	 * is used  set the initial capacity.
	 * <p/>
	 * The cgCompositeShape with no parameter assumes no children
	 * initially. The capacity parameter is used  set the initial capacity.
	 */
	public cgCompositeShape(int capacity) {
		super();
		this.shapes = new ArrayList<cgShape>(capacity); 
	}

	/**
	 * Rotates all child components of this cgCompositeShape.
	 * <p/>
	 * The children are rotated around the center of the unrotated bounding box
	 * by the difference to the current rotation angle.
	 * 
	 * @param angle angle to rotate the geometry
	 */
	public void rotate(float angle) {
		double deltaAngle = angle - this.getRotationAngle();
		if (deltaAngle != 0.0) {
			cgTransformation transform = new cgTransformation();
			cgRect bBox = this.getBoundingBoxWithoutRotation(transform);
			if (bBox != null) {
				double x = bBox.getCenterX();
				double y = bBox.getCenterY();
				transform.rotate(deltaAngle, x, y);
				this.applyTransformation(transform);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavilio.jcarnac2d.model.scenegraph.cgNodeProxy#getNode()
	 */
	public cgNode getNode() {
		if (compositeNode == null) {
			compositeNode = ((cg2DNodeFactory) cgRenderingEngine.getInstance()
					.getNodeFactory(cg2DNodeFactory.class))
					.createCompositeNode();
			compositeNode.setVisible(this.isVisible());

			Iterator iter = shapes.iterator();
			while (iter.hasNext()) {
				cgShape shape = (cgShape) iter.next();
				if (shape instanceof cgNodeProxy) {
					cgNode node = ((cgNodeProxy) shape).getNode();
					compositeNode.addNode(node);
				}
			}
		}
		return compositeNode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavilio.jcarnac2d.model.scenegraph.cgNodeProxy#setVisible(boolean)
	 */
	public void setVisible(boolean flag) {
		if (compositeNode != null) {
			compositeNode.setVisible(flag);
		}
		super.setVisible(flag);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavilio.jcarnac2d.model.interfaces.cgShape#clone()
	 */
	public Object clone() {
		cgCompositeShape clone = (cgCompositeShape) super.clone();
		if (shapes != null) {
			clone.shapes = new ArrayList<cgShape>(getTotalShapes());
			for (Iterator<cgShape> iter = shapes.iterator(); iter.hasNext();) {
				clone.addShape((cgShape) iter.next().clone());
			}
		}
		clone.compositeNode = null;
		return clone;
	}

	/**
	 * Returns all the shapes of this composite shape.
	 * <p/>
	 * It returns the iterator on the shapes of this composite shape.
	 * 
	 * @return the iterator on the shapes
	 */
	public Iterator<cgShape> getShapes() {
		return new ShapeIterator();
	}
		
	/**
	 * Returns the index of the specified shape
	 * from this composite shape
	 * 
	 * @param shape the specified shape
	 * @return the index if the method find the specified
	 * shape in the composite, otherwise -1.
	 */
	public int getShapeIndex(cgShape shape) {
		return shapes.indexOf(shape);
	}

	/**
	 * Returns the total shapes of this composite shape.
	 * <p/>
	 * It returns the total of the shapes of this composite shape.
	 * 
	 * @return total of the shapes of this composite shape
	 */
	public final int getTotalShapes() {
		return shapes.size();
	}

	/**
	 * Adds a shape to this composite shape.
	 * <p/>
	 * It adds the specified shape to this composite shape. The shape is added to
	 * the tail of the "list" of shapes. After addition it invalidates the added
	 * shape, so that it can be notified on change reflection on this composite
	 * shape.
	 * 
	 * @param shape the specified shape to be added
	 */
	public void addShape(cgShape shape) {
		addShapeAtIndex(shape, shapes.size());
	}

	/**
	 * Removes the specified shape from the containing composite.
	 * <p/>
	 * It removes the specified shape and invalidates it. If the specified shape
	 * is contained in this composite its index is looked up. After it
	 * removes the shape from the shape list.
	 * 
	 * @param shape the specified shape to be removed
	 */
	public void removeShape(cgShape shape) {
		int index = shapes.indexOf(shape);
		if (index >= 0) {
			boolean isVisible = shape.isVisible();
			shape.setVisible(false);
			if (compositeNode != null && shape instanceof cgNodeProxy) {
				compositeNode.removeNode(((cgNodeProxy) shape).getNode());
			}
			invalidate(shape);
			shapes.remove(index);
			shape.removeShapeEventListener(this);
			shape.setVisible(isVisible);
		}
	}

	/**
	 * Removes all the shapes from this composite shape.
	 * <p/>
	 * It stops listening to all the shapes of this composite shape, removes all
	 * nodes from the composite node and clears the shape list.
	 */
	public void removeAllShapes() {
		for (cgShape shape : shapes) {
			shape.removeShapeEventListener(this);
		}
		if (compositeNode != null) {
			compositeNode.removeAll();
		}
		shapes.clear();
	}

	/**
	 * Cheks whether contains shape(s) or not.
	 * <p/>
	 * Whether the specified shape exists in this composite shape it returns
	 * true otherwise false. If null is supplied, the method always returns
	 * false.
	 * 
	 * @param shape the specified shape
	 * @return true if the shape is in list, false otherwise.
	 */
	public boolean containsShape(cgShape shape) {
		if (shape == null) {
			return false;
		} else {
			return shapes.contains(shape);
		}
	}

	/**
	 * Swap the two specified shapes
	 * <p/>
	 * If one or both of specified shapes are not contained in the current
	 * composite, then their values won't be changed. If both are referring the
	 * exact same object, then the values are not changed. If values are null or
	 * the specified can't be swapped no action is done. The func try to swap
	 * entry at the same index of the two shapes. If shapes are instances of
	 * cgNodeProxy it also do the same thing but on scene graph.
	 * 
	 * @param shape1 the first shape
	 * @param shape2 the second shape
	 */
	public void swapShape(cgShape shape1, cgShape shape2) {
		if (shape1 != null && shape2 != null && shape1 != shape2) {
			int index1 = shapes.indexOf(shape1);
			int index2 = shapes.indexOf(shape2);

			if (index1 >= 0 && index2 >= 0) {
				shapes.set(index1, shape2);
				shapes.set(index2, shape1);

				if (compositeNode != null && shape1 instanceof cgNodeProxy
						&& shape2 instanceof cgNodeProxy) {
					cgNode node1 = ((cgNodeProxy) shape1).getNode();
					cgNode node2 = ((cgNodeProxy) shape2).getNode();
					int node1Index = -1;
					int node2Index = -1;

					for (int index = compositeNode.getNumberOfChildren() - 1; index >= 0; index--) {
						cgNode cgNode = compositeNode.getNode(index);
						if (cgNode == node1) {
							node1Index = index;
						} else if (cgNode == node2) {
							node2Index = index;
						}
					}

					if (node1Index >= 0 && node2Index >= 0) {
						compositeNode.setNode(node1, node2Index);
						compositeNode.setNode(node2, node1Index);
					}
				}
			}
		}
	}

	/**
	 * Move the specified shape to the front
	 * <p/>
	 * If the specified shape is not contained in the current composite, their
	 * values is not changed. Does the same thing for node scene graph.
	 * 
	 * @param shape The shape to be moved.
	 */
	public void moveShapeFront(cgShape shape) {
		int index = shapes.indexOf(shape);
		if (index >= 0) {
			shapes.remove(index);
			shapes.add(shapes.size(), shape);

			if (compositeNode != null && shape instanceof cgNodeProxy) {
				cgNodeProxy cgNode = (cgNodeProxy) shape;
				compositeNode.removeNode(cgNode.getNode());
				compositeNode.addNode(cgNode.getNode());
			}
		}
	}

	/**
	 * Move the specified shape to the back
	 * <p/>
	 * If the specified shape is not contained in the current composite, their
	 * values is not changed. Does the same thing for node scene graph.
	 * 
	 * @param shape The shape to be moved.
	 */
	public void moveShapeBack(cgShape shape) {
		int index = shapes.indexOf(shape);
		if (index >= 0) {
			shapes.remove(index);
			shapes.add(0, shape);

			if (compositeNode != null && shape instanceof cgNodeProxy) {
				cgNodeProxy cgNode = (cgNodeProxy) shape;
				compositeNode.removeNode(cgNode.getNode());
				compositeNode.insertNode(cgNode.getNode(), 0);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavilio.jcarnac2d.model.interfaces.cgShape#render(com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer,
	 *      com.quavilio.jcarnac2d.util.cgRect)
	 */
	public void render(cgShapeRenderer renderer, cgRect rect) {
		if (!isVisible()) {
			return;
		}
		cgTransformation transformation = renderer.getTransformation();
		cgAttribute attr = null;
		cgRect cShapeBBox = null;
		cgTransformation clone = transformation.cloneTransformation();

		for (cgShape shape : shapes) {
			boolean isNotificationEnabled = false;
			if (shape == null || shape.isVisible() == false) {
				continue;
			}
			if (shape instanceof cgAbstractShape) {
				isNotificationEnabled = ((cgAbstractShape) shape)
						.isNotificationEnabled();
				((cgAbstractShape) shape).setNotification(false);
			}
			if (getAttribute() != null) {
				attr = shape.getAttribute();
				shape.setAttribute(getAttribute());
			}
			cShapeBBox = shape.getBoundingBox(clone);
			if (cShapeBBox == null || rect.intersectsRect(cShapeBBox)) {
				renderer.render(shape, rect);
			}

			if (getAttribute() != null && attr != null) {
				shape.setAttribute(attr);
			}
			if (shape instanceof cgAbstractShape) {
				((cgAbstractShape) shape)
						.setNotification(isNotificationEnabled);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavilio.jcarnac2d.event.cgShapeEventListener#shapeInvalidated(com.quavilio.jcarnac2d.event.cgShapeEvent)
	 */
	public void shapeInvalidated(cgShapeEvent e) {
		Object obj = e.getSource();
		invalidateShape((cgShape) obj);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavilio.jcarnac2d.model.interfaces.cgShape#getBoundingBox(com.quavilio.jcarnac2d.util.cgTransformation)
	 */
	public cgRect getBoundingBox(cgTransformation transformation) {
		if (shapes.size() <= 0) {
			return new cgRect(0.0, 0.0, 0.0, 0.0);
		}

		cgRect ret = null;
		cgTransformation tr;

		if (transformation == null) {
			tr = new cgTransformation();
		} else {
			tr = transformation;
		}

		cgRect rect = null;

		for (cgShape shape : shapes) {
			rect = shape.getBoundingBox(tr);
			if (rect != null && (rect.width != 0.0 || rect.height != 0.0)) {
				rect = (cgRect) rect.clone();
				if (ret == null) {
					ret = rect;
				} else if (rect != null) {
					ret = ret.union(rect);
				}
			}
		}
		if (ret == null) {
			ret = new cgRect(0.0, 0.0, 0.0, 0.0);
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavilio.jcarnac2d.model.shapes.cgCommonShape#getBoundingBoxWithoutRotation(com.quavilio.jcarnac2d.util.cgTransformation)
	 */
	protected cgRect getBoundingBoxWithoutRotation(cgTransformation transform) {
		if (shapes.size() <= 0) {
			return new cgRect(0.0, 0.0, 0.0, 0.0);
		}

		float angle = getRotationAngle();
		cgRect rect = null;

		if (angle == 0.0) {
			rect = getBoundingBox(transform);
		} else {
			cgTransformation transform1 = new cgTransformation();
			transform1.rotate(-angle, 0.0, 0.0);

			cgTransformation transform2 = new cgTransformation();
			transform2.rotate(angle, 0.0, 0.0);

			cgTransformation tr;
			if (transform == null) {
				tr = new cgTransformation();
			} else {
				tr = transform;
			}

			for (cgShape shape : shapes) {
				if (shape instanceof cgTransformable) {
					cgTransformable cTShape = (cgTransformable) shape;
					cTShape.applyTransformation(transform1);
					cgRect bBox = shape.getBoundingBox(tr);
					if (bBox != null
							&& (bBox.width != 0.0 || bBox.height != 0.0)) {
						bBox = (cgRect) bBox.clone();
						cTShape.applyTransformation(transform2);
						if (rect == null) {
							rect = bBox;
						} else if (bBox != null) {
							rect = rect.union(bBox);
						}
					} else {
						cTShape.applyTransformation(transform2);
					}

				} else {
					throw new RuntimeException(errorPrefixes[1]
							+ shape.getClass());
				}
			}

			if (rect != null) {
				Shape boundShape = transform2.createTransformedShape(rect);
				cgTransformation transformation = new cgTransformation();
				Rectangle2D shapeRect = boundShape.getBounds2D();
				transformation.rotate(-angle, shapeRect.getCenterX(),
						shapeRect.getCenterY());
				boundShape = transformation.createTransformedShape(boundShape);
				shapeRect = boundShape.getBounds2D();
				rect = new cgRect(shapeRect.getX(), shapeRect.getY(),
						shapeRect.getMaxX(), shapeRect.getMaxY());
			}
		}

		if (rect == null) {
			rect = new cgRect(0.0, 0.0, 0.0, 0.0);
		}
		return rect;
	}

	/**
	 * This class is needed to traverse all shape elements in this composite
	 * shape.
	 * 
	 */
	class ShapeIterator implements Iterator<cgShape> {
		private int index = 0;

		private static final String noElementMessage = xorString(xorChars(""));

		/**
		 * Creates a new default instance.
		 */
		public ShapeIterator() {
			super();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Iterator#next()
		 */
		public cgShape next() {
			if (index < shapes.size()) {
				cgShape shape = shapes.get(index);
				++index;
				return shape;
			} else {
				throw new NoSuchElementException(noElementMessage);
			}

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Iterator#hasNext()
		 */
		public boolean hasNext() {
			if (index >= shapes.size()) {
				return false;
			} else {
				return true;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Iterator#remove()
		 */
		public void remove() {
			throw new UnsupportedOperationException();
		}

		private static char[] xorChars(String str) {
			char[] xored = str.toCharArray();
			if (xored.length == 1)
				xored[0] ^= 0x12;
			return xored;
		}

		private static String xorString(char[] cstr) {
			int len = cstr.length;

			for (int i = 0; i < len; i++) {
				char szNext = cstr[i];
				int xorchar;
				switch (i % 5) {
				case 0:
					xorchar = 107;
					break;
				case 1:
					xorchar = 42;
					break;
				case 2:
					xorchar = 79;
					break;
				case 3:
					xorchar = 72;
					break;
				default:
					xorchar = 18;
					break;
				}
				cstr[i] = (char) (((int) szNext) ^ xorchar);
			}
			return (new String(cstr)).intern();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavilio.jcarnac2d.model.shapes.cgCommonShape#queryInterface(java.lang.Class)
	 */
   public Object queryInterface(Class<?> klass) {
       Object delegate = editorTable.get(klass); 
       if(delegate != null) {
           return delegate;
       } else {
           return super.queryInterface(klass);
       }   
   } 
   
   /**
	 * Adds a shape to this composite shape with specified index.
	 * <p/>
	 * It adds the specified shape to this composite shape. The shape is added to
	 * the index found in parameter. After addition it invalidates the added
	 * shape, so that it can be notified on change reflection on this composite
	 * shape. The returned index is the succesffully inserted shape index 
	 * 
	 * @param shape the specified shape to be added
	 * @param index the specified index where the shape will be added
	 * @return the index of the shape added
	 */
	public int addShapeAtIndex(cgShape shape, int index) {
		int len = shapes.size();
		int add = 0;	
		if(index > len ) {
			add = len;
		} else if(  index < 0) {
			add = 0;	
		} else {
			add = index;
		}
		shapes.add(add, shape);
		shape.addShapeEventListener(this);
		if (compositeNode != null && shape instanceof cgNodeProxy) {
			compositeNode.insertNode(((cgNodeProxy) shape).getNode(), add);
		}
		invalidate(shape);
		return add;
	}   
	
	/**
	 * Retrieve the internal shape contained by this class at the specified
	 * index the parameter could be superior as the total of shapes.    
	 * @param index the index of the shape to be retrieved
	 * @return the shape at the specified index it can be null if no shapes are
	 * contained
	 */
	public cgShape getShape(int index) {
		if(index >= shapes.size()) {
			return null;
		} else {
			 if(index < 0) {
				 return null;
			 } else {
				 return shapes.get(index);
			 }
		}
	}
	
	/**
	 * Apply a transformation object for this shape. Each child shape receive
	 * this notification
	 * 
	 * @param transformation -
	 *            The transformation matrix.
	 */
	public void applyTransformation(cgTransformation transformation) {
		cgShape shape;

		for (int i = 0; i < shapes.size(); ++i) {
			shape = shapes.get(i);
			if (shape instanceof cgTransformable) {
				cgTransformable cTShape = ((cgTransformable) shape);
				cTShape.applyTransformation(transformation);
			} else {
				throw new RuntimeException(
						errorPrefixes[0] + shape.getClass());
			}
		}
		int type = transformation.getType();
		// A flipping or rotating transformation changes the orientation,
		// so the rotation angle is updated from the matrix
		if ((type & 0x18) != 0) {
			double sx = transformation.getScaleX();
			double shy = transformation.getShearX();
			double deltaAngle = 0.0;
			if (sx != 0) {
				deltaAngle = -Math.atan(shy / sx);
			} else {
				deltaAngle = shy > 0 ? -Math.PI / 2 : Math.PI / 2;
			}

			if (sx < 0.0) {
				deltaAngle += Math.PI;
			}
			super.rotate(getRotationAngle() + (float) deltaAngle);
		}
	}

	/**
	 * Query the child of this object for the operation allowed to be performed
	 * 
	 * @return allowed - The type of allowed transformation.
	 */
	public int getAllowedTransformationType() {
		int allowed = -1;
		cgShape shape;
		for (int i = 0; i < shapes.size(); ++i) {
			shape = shapes.get(i);
			if (shape instanceof cgTransformable) {
				cgTransformable cTShape = ((cgTransformable) shape);
				allowed &= cTShape.getAllowedTransformationType();
			} else {
				allowed = 0;
				break;
			}
		}
		return allowed;
	}
	
	/**
	 * Notify the invalidation of this shape
	 * @param area the invalidated shape
	 */
	public void invalidate(cgArea area) {
		notifyShapeEventListeners(2, area);
	}

	private static char[] xorChars(String str) {
		char[] xored = str.toCharArray();
		if (xored.length == 1)
			xored[0] ^= 112;
		return xored;
	}

	private static String xorString(char[] cstr) {
		int len = cstr.length;

		for (int i = 0; i < len; i++) {
			char szNext = cstr[i];
			int xorchar = 112;
			switch (i % 5) {
			case 0:
				xorchar = 112;
				break;
			case 1:
				xorchar = 110;
				break;
			case 2:
				xorchar = 101;
				break;
			case 3:
				xorchar = 68;
				break;
			case 4:
				xorchar = 112;
				break;
			}
			cstr[i] = (char) (((int) szNext) ^ xorchar);
		}
		return (new String(cstr)).intern();
	}

}
