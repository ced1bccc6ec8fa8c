package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * cgAbstractTickShapeGenerator is the base class of the tick shape generators and
 * holds the tick painters shared by all of them.
 */
public abstract class cgAbstractTickShapeGenerator implements cgTickShapeGenerator {

    /**
     * The painters have no fields, so one static instance of each is shared by every generator and
     * every symbol.
     */
    static final HorizontalTickPainter horizontalPainter = new HorizontalTickPainter();
    static final VerticalTickPainter verticalPainter = new VerticalTickPainter();

    /**
     * position is in user coordinates along the axis; outerBox is the axis area.
     */
    public abstract cgShape generateTickShape(cgRect outerBox, cgTransformation tc, double position, double size);
}
