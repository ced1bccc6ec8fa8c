/*
 * Produces a square symbol, tickSize on each side, at x = t on the south edge, chosen as in
 * cgSouthBaseLineGenerator and painted with the inherited verticalPainter.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgSymbol;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgSouthFixedTickShapeGenerator extends cgAbstractTickShapeGenerator {

	@Override
	public cgShape generateTickShape(cgRect ax_br, cgTransformation tr, double t, double tickSize) {
		double x, y;
		// This symbol type code is handed unchanged to cgSymbol; the north variant passes 8
		// instead.
		int type = 10;
		x = t;
		if (tr.getScaleY() >= 0) {
			y = ax_br.getBottom();
			if (cgAxisLabelParameters.instanceCount != 0) {
				y = ax_br.getTop();			
			}
		} else {
			y = ax_br.getTop();
		}
		return new cgSymbol(x, y, tickSize, tickSize, type, verticalPainter, false, true);
	}
	
}
