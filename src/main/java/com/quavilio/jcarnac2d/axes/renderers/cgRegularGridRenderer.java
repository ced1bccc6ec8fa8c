/*
 * Grid renderer that gives every horizontal line one attribute and every vertical line another,
 * with no major/minor distinction. Each line spans the bounding box at the given position. Its
 * private defaultAttribute is a separate instance from the one in cgAbstractAxisRenderer.
 */
package com.quavilio.jcarnac2d.axes.renderers;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgRegularGridRenderer implements cgGridRenderer {

    private static final cgGraphicAttribute defaultAttribute = new cgGraphicAttribute();
    private cgGraphicAttribute horizontalLinesAttribute;
    private cgGraphicAttribute verticalLinesAttribute;

    /**
     * The no-argument form uses this class's own default for both directions.
     */
    public cgRegularGridRenderer() {
        this(defaultAttribute);
    }

    /**
     * A single attribute is shared by horizontal and vertical lines.
     */
    public cgRegularGridRenderer(cgGraphicAttribute linesAttribute) {
        this(linesAttribute, linesAttribute);
    }

    public cgRegularGridRenderer(cgGraphicAttribute horizontalLinesAttribute, cgGraphicAttribute verticalLinesAttribute) {
        this.horizontalLinesAttribute = horizontalLinesAttribute;
        this.verticalLinesAttribute = verticalLinesAttribute;
    }

    public cgAttribute getHorizontalLinesAttribute() {
        return horizontalLinesAttribute;
    }

    public cgAttribute getVerticalLinesAttribute() {
        return verticalLinesAttribute;
    }

    @Override
    public cgShape getHorizontalLine(cgRect boundingBox, cgTransformation parentTransformation, Object value,
            double position, int orientation, int depth) {
        // Example: x=0, width=100, position 40 gives a line from (0,40) to (100,40).
        cgLine line = new cgLine(boundingBox.x, position, boundingBox.x + boundingBox.width, position);
        line.setAttribute(horizontalLinesAttribute);
        return line;
    }

    @Override
    public cgShape getVerticalLine(cgRect boundingBox, cgTransformation parentTransformation, Object value,
            double position, int orientation, int depth) {
        // Same rule on the other axis: the line spans y to y+height at x = position.
        cgLine line = new cgLine(position, boundingBox.y, position, boundingBox.y + boundingBox.height);
        line.setAttribute(verticalLinesAttribute);
        return line;
    }
}
