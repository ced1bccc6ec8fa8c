/*
 * Keeps a closed polygon view of the point set in a cgNetShape, and can build a scene-graph node
 * that mirrors those points. The node is built lazily by getNode; until then, every mutator only
 * updates the inherited point data. Once the node exists, each mutator first applies the same
 * change to the node and then to the superclass, so both hold the same coordinates. render paints
 * straight from the rotated shape: it fills the polygon and then strokes its outline.
 */
package com.quavilio.jcarnac2d.model.shapes.net;

import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgPolyPointShapeEditor;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.dynamic.cgShapeRepresentativeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgPointSetShapeNode;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Shape;

public class cgJoinedPolygon extends cgJoinedPointSet
{
	/**
	 * Built on the first getNode call and null before that; clones reset it, so a copy never
	 * shares another instance's node.
	 */
	private cgPointSetShapeNode shapeNode;

	/**
	 * Package-private, so instances are obtained through cgNetShape.createPolygon.
	 */
	cgJoinedPolygon(cgNetShape netShape)
	{
		super(netShape);
		setClosed(true);
	}

	public cgNode getNode()
	{
		if (shapeNode == null)
		{
			// Gives the shape a default attribute before the node is built, so the node never
			// receives a null attribute.
			if (getAttribute() == null)
				setAttribute(new cgGraphicAttribute());

			shapeNode = ((cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class)).createPolygonShapeNode(getXs(), getYs(), getSize(), true);
			shapeNode.setVisible(isVisible());
			shapeNode.setAttribute(getAttribute());
		}
		return shapeNode;
	}

	public Object clone()
	{
		cgJoinedPolygon joinedPolygon = ((cgJoinedPolygon) super.clone());
		// The copy builds its own node on its next getNode call.
		joinedPolygon.shapeNode = null;
		return joinedPolygon;
	}

	public void render(cgShapeRenderer shapeRenderer, cgRect invalidationRegion)
	{
		// Paints nothing when the shape is hidden or has no attribute; getNode is what assigns a
		// default attribute.
		if (!isVisible() || getAttribute() == null)
			return;

		shapeRenderer.setAttribute(getAttribute());

		Shape shape = getRotatedShape();
		if (shape != null)
		{
			// The fill comes before the outline, so the stroke is painted over the fill edges.
			shapeRenderer.fill(shape);
			shapeRenderer.draw(shape);
		}
	}

	/**
	 * Shared by all instances; queryInterface answers a shape-representative factory or a geometry
	 * editor from this table before it asks the superclass.
	 */
	private static cgAbstractShape.ClassTable factoryTable = new cgAbstractShape.ClassTable(2).add(
			cgShapeRepresentativeFactory.class, new ShapeRepresentativeFactory()).add(
					cgGeometryEditor.class, new cgPolyPointShapeEditor());

	public Object queryInterface(Class<?> adaptee)
	{
		Object obj = factoryTable.get(adaptee);
		if (obj != null)
			return obj;

		return super.queryInterface(adaptee);
	}

	private static class ShapeRepresentativeFactory implements cgShapeRepresentativeFactory
	{
		public cgShape getRepresentative(cgShape relatedShape, cgRect boundingBox)
		{
			// The representative of a polygon is simply a rectangle covering the given bounding
			// box, drawn with the related shape's attribute.
			cgRectangle rect = new cgRectangle(boundingBox);
			rect.setAttribute(relatedShape.getAttribute());
			return rect;
		}
	}

	public void applyTransformation(cgTransformation ts)
	{
		// Turns notification off while the superclass moves the points, then restores the previous
		// setting, so the inherited transformation does not notify on its own; the single
		// invalidate below follows once the node holds the new coordinates.
		boolean notify = isNotificationEnabled();
		setNotification(false);
		super.applyTransformation(ts);
		setNotification(notify);
		if (shapeNode != null)
			shapeNode.setCoordinates(0, getXs(), getYs(), getSize());
		invalidate();
	}

	public void join(double minimumDistance)
	{
		super.join(minimumDistance);
		if (shapeNode != null)
		{
			// The join may have changed the points, so the whole coordinate array is copied into
			// the node.
			shapeNode.setCoordinates(0, getXs(), getYs(), getSize());
		}
	}

	public void setCoordinates(int size, double[] xs, double[] ys)
	{
		if (shapeNode != null)
		{
			int originalSize = getSize();
			// Resizes the node to the new size before overwriting it. Going from 3 to 5 points
			// inserts two zero-filled entries at index 3; going from 5 to 3 removes the first two;
			// then all size entries are overwritten.
			if (originalSize < size)
			{
				double[] dummy = new double[size - originalSize];
				shapeNode.insertCoordinates(originalSize, dummy, dummy, size - originalSize);
			}
			if (originalSize > size)
				shapeNode.removeCoordinates(0, originalSize - size);

			shapeNode.setCoordinates(0, xs, ys, size);
		}
		super.setCoordinates(size, xs, ys);
	}

	public boolean setPoint(int index, double x, double y)
	{
		if (shapeNode != null)
		{
			shapeNode.setCoordinates(index, new double[] { x }, new double[] { y }, 1);
		}
		return super.setPoint(index, x, y);
	}

	public boolean insert(int index, double x, double y)
	{
		if (shapeNode != null)
		{
			shapeNode.insertCoordinates(index, new double[] { x }, new double[] { y }, 1);
		}
		return super.insert(index, x, y);
	}

	public boolean insert(int index, int size, double[] xs, double[] ys)
	{
		if (shapeNode != null)
		{
			shapeNode.insertCoordinates(index, xs, ys, size);
		}
		return super.insert(index, size, xs, ys);
	}

	public boolean remove(int index, int size)
	{
		if (shapeNode != null)
		{
			shapeNode.removeCoordinates(index, size);
		}
		return super.remove(index, size);
	}

	public void rotate(float angle)
	{
		if (shapeNode != null)
		{
			shapeNode.rotate(angle);
		}
		super.rotate(angle);
	}

	public void setAttribute(cgAttribute attribute)
	{
		if (shapeNode != null)
		{
			shapeNode.setAttribute(attribute);
		}
		super.setAttribute(attribute);
	}

	public void setVisible(boolean visible)
	{
		if (shapeNode != null)
		{
			shapeNode.setVisible(visible);
		}
		super.setVisible(visible);
	}
}
