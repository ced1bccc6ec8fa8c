/*
 * Produces a square symbol, tickSize on each side, at y = t on the box's vertical centre line,
 * drawn with the inherited horizontalPainter; the transformation is not consulted.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgSymbol;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgVerticalFixedTickShapeGenerator extends cgAbstractTickShapeGenerator {

	@Override
	public cgShape generateTickShape(cgRect ax_br, cgTransformation tr, double t, double tickSize) {
		double x, y;
		// This symbol type code is passed to cgSymbol unchanged.
		int type = 5;
		x = (ax_br.getLeft() + ax_br.getRight())/2;
		y = t;
		return new cgSymbol(x, y, tickSize, tickSize, type, horizontalPainter, false, true);
	}

}
