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
 * Closed point set that fills and outlines its points, and keeps an optional scene-graph node in
 * step with the model.
 */
public class cgCompressedPolygon extends cgCompressedPointSet {
	/**
	 * polygon object, returned directly from getNode()
	 */
	private cgPointSetShapeNode shapeNode;

	/**
	 * constructor of cgCompressedPolygon, sets default polygon
	 */
	public cgCompressedPolygon() {
		super();
		setClosed(true);
	}

	/**
	 * constructor that explicitly sets coordinates
	 * 
	 * @param npts
	 *            number of points in polygon
	 * @param xcoords
	 *            x coordinate array
	 * @param ycoords
	 *            y coordinate array
	 */
	public cgCompressedPolygon(int npts, double[] xcoords, double[] ycoords) {
		super();
		// The closed flag set here is what getRotatedShape() later passes to the shared outline.
		setClosed(true);
		setCoordinates(npts, xcoords, ycoords);
	}

	/**
	 * constructor that explicitly sets coordinates
	 * 
	 * @param xcoords
	 *            x coordinate array
	 * @param ycoords
	 *            y coordinate array
	 * @param npts
	 *            number of points in polygon
	 */
	public cgCompressedPolygon(double[] xcoords, double[] ycoords, int npts) {
		super();
		setClosed(true);
		setCoordinates(npts, xcoords, ycoords);
	}

	/**
	 * get the polygon's cgPointSetShapeNode object {@link cgNode}
	 * 
	 * @return node to be used in a scene graph
	 */
	public cgNode getNode() {
		// The node is built once from the decoded points. Later changes reach it only through the
		// overrides below.
		if (shapeNode == null) {
			cg2DNodeFactory factory = (cg2DNodeFactory)cgRenderingEngine.getInstance()
					.getNodeFactory(cg2DNodeFactory.class);
			shapeNode = factory.createPolygonShapeNode(getXCoordinates(),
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
		cgCompressedPolygon ret = (cgCompressedPolygon)super.clone();
		ret.shapeNode = null;
		return ret;
	}

	/**
	 * render shape to the passed in renderer {@link cgShapeRenderer}
	 */
	public void render(cgShapeRenderer renderer, cgRect boundingShape) {
		if (!isVisible() || (getAttribute() == null)) {
			return;
		} else {
			renderer.setAttribute(getAttribute());
			Shape shape = getRotatedShape();
			if (shape != null) {
				// Filled first so that the outline is drawn over the fill.
				renderer.fill(shape);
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
		// editorTable is static, so every polygon gets the same editor instance.
		Object result = editorTable.get((type));

		return (result != null) ? result : super.queryInterface(type);

	}

	/**
	 * update the underlying polygon shape after applying transform. Overrides
	 * applyTransform in cgCompressedPointSet {@link
	 * cgCompressedPointSet#applyTransformation(cgTransformation)}
	 * 
	 * @param matrix
	 *            transformation matrix
	 */
	public void applyTransformation(cgTransformation matrix) {
		boolean changeEvent = isNotificationEnabled();

		// Notification stays off while the base transform rebuilds the box and points in several
		// steps. It is then put back to its earlier value, not simply enabled.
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
		// This must run before super, because getSize() must still report the old count. The node
		// is grown with zero placeholders at the end or shrunk from the front, then fully
		// overwritten, so the placeholder values never show.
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
	 * rotate polygon
	 */
	public void rotate(float angle) {
		if (shapeNode != null) {
			shapeNode.rotate(angle);
		}
		super.rotate(angle);
	}

	/**
	 * set polygon attribute
	 */
	public void setAttribute(cgAttribute attribute) {
		if (shapeNode != null) {
			shapeNode.setAttribute(attribute);
		}
		super.setAttribute(attribute);
	}

	/**
	 * set polygon visibility
	 */
	public void setVisible(boolean visible) {
		if (shapeNode != null) {
			shapeNode.setVisible(visible);
		}
		super.setVisible(visible);
	}
}
