package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.geometry.cgCompressedPolyPointShapeEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgPointSetShapeNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Shape;

/**
 * Open point set that only outlines its points, and keeps an optional scene-graph node in step
 * with the model.
 */
public class cgCompressedPolyline extends cgCompressedPointSet {
	/**
	 * polyline object, returned directly from getNode()
	 */
	private cgPointSetShapeNode shapeNode;

	/**
	 * constructor of cgCompressedPolyline, sets default polyline
	 */
	public cgCompressedPolyline() {
		super();
		setClosed(false);
	}

	/**
	 * constructor that explicitly sets coordinates
	 * 
	 * @param npts
	 *            number of points in polyline
	 * @param xcoords
	 *            x coordinate array
	 * @param ycoords
	 *            y coordinate array
	 */
	public cgCompressedPolyline(int npts, double[] xcoords, double[] ycoords) {
		super();
		// The open flag set here is what getRotatedShape() later passes to the shared outline.
		setClosed(false);
		setCoordinates(npts, xcoords, ycoords);
	}

	/**
	 * get the polyline's cgPointSetShapeNode object {@link cgNode}
	 * 
	 * @return node to be used in a scene graph
	 */
	public cgNode getNode() {
		// The node is built once from the decoded points. Later changes reach it only through the
		// overrides below.
		if (shapeNode == null) {
			cg2DNodeFactory factory = (cg2DNodeFactory)cgRenderingEngine.getInstance()
					.getNodeFactory(cg2DNodeFactory.class);
			shapeNode = factory.createPolylineShapeNode(getXCoordinates(),
					getYCoordinates(), getSize(), false);
			shapeNode.setVisible(isVisible());
			shapeNode.setAttribute(getAttribute());
		}
		return shapeNode;
	}

	/**
	 * {@link cgCompressedPointSet#clone() see cgCompressedPointSet.clone()}
	 * 
	 * @return clone of this shape
	 */
	public Object clone() {
		cgCompressedPolyline ret = (cgCompressedPolyline)super.clone();

		// The clone gets no node, so it builds its own on first getNode() instead of sharing this
		// one.
		ret.setNode(null);

		return ret;
	}

	/**
	 * set node of polyline to passed in polyline shape node
	 * 
	 * @param node
	 *            new underlying node of polyline
	 */
	private void setNode(cgPointSetShapeNode node) {
		shapeNode = node;
	}

	/**
	 * render underlying polyline shape {@link cgShapeRenderer}
	 */
	public void render(cgShapeRenderer renderer, cgRect boundingShape) {
		if (!isVisible() || (getAttribute() == null)) {
			return;
		} else {
			renderer.setAttribute(getAttribute());
			Shape shape = getRotatedShape();
			if (shape != null) {
				// Open shape, so only the outline is drawn and nothing is filled.
				renderer.draw(shape);
			}
		}

	}

	/**
	 * table class for various types of editors used with this class
	 */
	private static cgAbstractShape.ClassTable editorTable = new
			cgAbstractShape.ClassTable(1).add(cgGeometryEditor.class,
			new cgCompressedPolyPointShapeEditor());

	/**
	 * returns the editor registered for the given type, otherwise defers to
	 * the superclass
	 */
	public Object queryInterface(Class<?> type) {
		// editorTable is static, so every polyline gets the same editor instance.
		Object result = editorTable.get((type));
		return (result != null) ? result : super.queryInterface(type);
	}

	/**
	 * update the underlying polyline shape after applying transform. Overrides
	 * applyTransform in cgCompressedPointSet {@link
	 * cgCompressedPointSet#applyTransformation(cgTransformation)}
	 * 
	 * @param matrix
	 *            transformation matrix
	 */
	public void applyTransformation(cgTransformation matrix) {
		boolean changeEvent = isNotificationEnabled();

		// Notification stays off while the base transform rebuilds the box and points. It is then
		// restored to its earlier value.
		setNotification(false);
		super.applyTransformation(matrix);
		setNotification(changeEvent);

		// The node is refreshed from the re-encoded points.
		if (shapeNode != null) {
			shapeNode
					.setCoordinates(0, getXCoordinates(), getYCoordinates(),
							getSize());
		}

		invalidate();
	}

	/**
	 * initialize coordinates with size and array variables. {@link
	 * cgCompressedPointSet#setCoordinates(int, double[], double[])}
	 */
	public void setCoordinates(int npts, double[] xcoords, double[] ycoords) {
		// This must run before super, because getSize() must still report the old count. Zero
		// placeholders are added at the end or points removed from the front, and then all npts
		// values overwrite the node.
		if (shapeNode != null) {
			int oldsz = getSize();
			if (oldsz < npts) {
				double[] npts_array = new double[npts - oldsz];
				shapeNode.insertCoordinates(oldsz, npts_array, npts_array, npts -
						oldsz);
			} else if (oldsz > npts) {
				shapeNode.removeCoordinates(0, oldsz - npts);
			}
			shapeNode.setCoordinates(0, xcoords, ycoords, npts);
		}
		super.setCoordinates(npts, xcoords, ycoords);
	}

	/**
	 * set x&y coordinates of index {@link cgCompressedPointSet#setPoint(int,
	 * double, double)}
	 */
	public boolean setPoint(int index, double x, double y) {
		// The node gets the exact values, while the model keeps the quantized ones.
		if (shapeNode != null) {
			double[] xpt = {x};
			double[] ypt = {y};
			shapeNode.setCoordinates(index, xpt, ypt, 1);
		}
		return super.setPoint(index, x, y);
	}

	/**
	 * rotate polyline
	 */
	public void rotate(float angle) {
		if (shapeNode != null) {
			shapeNode.rotate(angle);
		}

		super.rotate(angle);
	}

	/**
	 * set polyline attribute
	 */
	public void setAttribute(cgAttribute attribute) {
		if (shapeNode != null) {
			shapeNode.setAttribute(attribute);
		}
		super.setAttribute(attribute);
	}

	/**
	 * set polyline visibility
	 */
	public void setVisible(boolean visible) {
		if (shapeNode != null) {
			shapeNode.setVisible(visible);
		}
		super.setVisible(visible);
	}
}
