package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgPolyline;
import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.geom.Point2D;

/**
 * This class serves no special purpose but to offer a shape referring to the polyline type for svg.
 *
 */
public final class Polyline extends cgPolyline {

    public Polyline() {
    }

    public Polyline(int n, double[] x, double[] y) {
        super(n,x,y);
    }

    @Override
    public void render(cgShapeRenderer renderer, cgRect clippingDeprecated) {
        super.render(RendererX.wrap(renderer, this), clippingDeprecated);
    }
    
    @Override
    protected void render(cgShapeRenderer renderer, cgRect clippingDeprecated, double deviation, Point2D tangent) {
        super.render(RendererX.wrap(renderer, this), clippingDeprecated, deviation, tangent);
    }
}
