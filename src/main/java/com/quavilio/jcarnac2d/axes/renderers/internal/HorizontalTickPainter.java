package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.model.shapes.cgSymbol;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Line2D;

/** Helper class to draw horizontal tick lines through the middle of a symbol */

class HorizontalTickPainter implements cgSymbolPainter {

    /**
     * Draws one tick as a horizontal line across the full width of the symbol, at half its height.
     * For a 10 by 6 symbol the line runs from (0,3) to (10,3).
     */
    public void draw(cgShapeRenderer shapeRenderer,
                     cgTransformation tf,
                     cgShape s) {

        // The shape passed in must be a cgSymbol; any other shape throws ClassCastException.
        cgSymbol symbol = (cgSymbol) s;
        /* Line2D.Double is generated dynamically to draw each symbol */

        Line2D.Double l = new Line2D.Double();

        // The line is set relative to the symbol's own origin; tf places it when it is drawn.
        l.setLine(0, symbol.getHeight()/2, symbol.getWidth(), symbol.getHeight()/2);

        // A new Line2D is built on every call, so one shared painter can serve every symbol.
        shapeRenderer.draw(tf.createTransformedShape(l));
    }
}
