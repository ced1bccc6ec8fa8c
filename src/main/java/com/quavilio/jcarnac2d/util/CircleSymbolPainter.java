/*
 * Paints a shape as an ellipse spanning its width and height, filled first and then outlined
 * through the renderer.
 */
package com.quavilio.jcarnac2d.util;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * A simple painter that paints a circle of the shape's size.
 *
 */
public class CircleSymbolPainter implements cgSymbolPainter {
	// *******************************************************
	// Methods
	// *******************************************************

	/*
	 * Utility paint method.
	 */
	public void draw(cgShapeRenderer r, cgTransformation transform, cgShape shape) {
		// Any shape that is not a cgAnchoredShape makes this cast throw ClassCastException.
		cgAnchoredShape aShape = (cgAnchoredShape) shape;
		// The ellipse starts at 0,0, so its placement comes only from the transformation.
		Shape s = transform.createTransformedShape(new Ellipse2D.Double(0, 0, aShape.getWidth(), aShape.getHeight()));
		r.fill(s);
		r.draw(s);
	}

}
