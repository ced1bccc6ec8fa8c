package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgPolygon;
import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.geom.Point2D;

/**
 * This class serves no special purpose but to offer a shape referring to the polygon type for svg.
 *
 */
public final class Polygon extends cgPolygon {

    public Polygon() {
    }

    public Polygon(int n, double[] x, double[] y) {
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
