/*
 * Supplies the ellipse shapes for the bounding-box creator: a preview ellipse inside the drag
 * rectangle, a resize step that refits it to new corners, and a final ellipse built from two
 * corners.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgContainerLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgEllipse;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;

import java.awt.geom.Ellipse2D;

public class cgEllipseShapeCreator extends cgBoundingBoxShapeCreator {
	public cgEllipseShapeCreator(cgContainerModel cm, cgContainerLayer cl, cgCarnacComponent cv) {
		super(cm, cl, cv);
	}

	public cgEllipseShapeCreator(cgContainerModel cg, cgContainerLayer gl, cgCarnacComponent gv,
			cgContainerModel sm, cgContainerLayer sl, cgCarnacComponent sv) {
		super(cg, gl, gv, sm, sl, sv);
	}

	@Override
	protected cgShape get_rubberband_shape(cgRect r) {
		return new cgEllipse(r);
	}

	@Override
	protected void resize_rubberband_shape(cgShape s, double x1, double y1, double x2, double y2) {
		// The cast relies on s having come from get_rubberband_shape.
		cgEllipse e = (cgEllipse) s;

		// Corners become an origin plus width and height: (2,3) and (10,7) give width 8 and height
		// 4.
		e.setEllipse(new Ellipse2D.Double(x1, y1, x2 - x1, y2 - y1));
	}

	@Override
	protected cgShape make_shape(double x1, double y1, double x2, double y2) {
		// Passes the box midpoint and half its width and height: corners (2,3) and (10,7) give
		// (6,5), 4 and 2.
		return new cgEllipse(x1 + (x2 - x1) / 2, y1 + (y2 - y1) / 2, (x2 - x1) / 2, (y2 - y1) / 2);
	}
}
