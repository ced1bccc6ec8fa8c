package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A class to provide a radial gradient paint that is independent of the dimensions of the shape or canvas it is used upon, without forgetting the previously specified progress of the gradient.
 *
 */
public final class RadialFitPaint extends RoundGradientPaint implements FitPaint {

    private Point2D center2, radius2;

    public RadialFitPaint(Point2D.Double center, Color color1, Point2D.Double radius, Color color2, float offs1, float offs2) {
        super(center.getX(), center.getY(), color1, radius.getX(), radius.getY(), color2, offs1, offs2);
        this.center2 = center;
        this.radius2 = radius;
    }

    public RadialFitPaint() {
        this.center2 = new Point2D.Double(0, 0);
        this.radius2 = new Point2D.Double(.5, .5);
    }

    public void update(cgTransformation trans, cgRect clip) {
        Rectangle2D rect= trans.transformRect(clip);
        super.setCenter(new Point2D.Float((float)(rect.getMinX() + rect.getWidth()*center2.getX()), (float)(rect.getMinY() + rect.getHeight()*center2.getY())));
        super.setRadius(new Point2D.Float((float)(rect.getWidth()*radius2.getX()), (float)(rect.getHeight()*radius2.getY())));
    }

    @Override
    public Point2D getCenter() {
        return center2;
    }

    @Override
    public void setCenter(Point2D center2) {
        this.center2 = center2;
    }

    @Override
    public Point2D getRadius() {
        return radius2;
    }

    @Override
    public void setRadius(Point2D radius2) {
        this.radius2 = radius2;
    }


}
