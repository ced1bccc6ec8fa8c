package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.geom.Point2D;

/**
 * This class serves no special purpose but to offer a shape referring to the line type for svg.
 *
 */
public final class Line extends cgLine {

    /**
     * Creates new Line
     */
    public Line() {
    }

    /**
     * Creates new Line
     */
    public Line(double x1, double y1, double x2, double y2) {
        super(x1,y1,x2,y2);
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
