/*
 * Grid renderer that makes one line per tick, spanning the bounding box horizontally or vertically
 * at the given position, with separate attributes for major and minor lines in each direction.
 * tickType 1 marks a major line; the attribute a major line ends up with also depends on the
 * shared cgAbstractAxisRenderer.swapAlignment flag.
 */
package com.quavilio.jcarnac2d.axes.renderers;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgMajorMinorGridRenderer implements cgGridRenderer {

    private cgGraphicAttribute majorHorizontalLinesAttribute;
    private cgGraphicAttribute minorHorizontalLinesAttribute;
    private cgGraphicAttribute majorVerticalLinesAttribute;
    private cgGraphicAttribute minorVerticalLinesAttribute;

    /**
     * Uses the same major and minor pair for both directions.
     */
    public cgMajorMinorGridRenderer(cgGraphicAttribute majorLinesAttribute, cgGraphicAttribute minorLinesAttribute) {
        this(majorLinesAttribute, minorLinesAttribute, majorLinesAttribute, minorLinesAttribute);
    }

    public cgMajorMinorGridRenderer(cgGraphicAttribute majorHorizontalLinesAttribute,
            cgGraphicAttribute minorHorizontalLinesAttribute,
            cgGraphicAttribute majorVerticalLinesAttribute, cgGraphicAttribute minorVerticalLinesAttribute) {
        this.majorHorizontalLinesAttribute = majorHorizontalLinesAttribute;
        this.minorHorizontalLinesAttribute = minorHorizontalLinesAttribute;
        this.majorVerticalLinesAttribute = majorVerticalLinesAttribute;
        this.minorVerticalLinesAttribute = minorVerticalLinesAttribute;
    }

    public cgAttribute getMajorHorizontalLinesAttribute() {
        return majorHorizontalLinesAttribute;
    }

    public cgAttribute getMajorVerticalLinesAttribute() {
        return majorVerticalLinesAttribute;
    }

    public cgAttribute getMinorHorizontalLinesAttribute() {
        return minorHorizontalLinesAttribute;
    }

    public cgAttribute getMinorVerticalLinesAttribute() {
        return minorVerticalLinesAttribute;
    }

    @Override
    public cgShape getHorizontalLine(cgRect boundingBox, cgTransformation parentTransformation,
            Object value, double position, int depth, int tickType) {
        // The line runs from the box's left edge to its right edge at y = position;
        // parentTransformation, value and depth are unused. Example: x=10, width=50, position 20
        // gives (10,20)-(60,20).
        cgLine line = new cgLine(boundingBox.x, position, boundingBox.x + boundingBox.width, position);
        // A major line returns with the major attribute while the flag is clear; when it is set,
        // control falls through and the minor attribute replaces it. Every non-major line gets the
        // minor attribute.
        if (tickType == 1) {
            line.setAttribute(majorHorizontalLinesAttribute);
            if (cgAbstractAxisRenderer.swapAlignment) {
            } else {
                return line;
            }
        }
        line.setAttribute(minorHorizontalLinesAttribute);
        return line;

    }

    @Override
    public cgShape getVerticalLine(cgRect boundingBox, cgTransformation parentTransformation,
            Object value, double position, int depth, int tickType) {
        // Vertical counterpart: y=0, height=30, position 7 gives (7,0)-(7,30), with the same
        // major/minor choice below.
        cgLine line = new cgLine(position, boundingBox.y, position, boundingBox.y + boundingBox.height);
        if (tickType == 1) {
            line.setAttribute(majorVerticalLinesAttribute);
            if (cgAbstractAxisRenderer.swapAlignment) {
            } else {
                return line;
            }
        }
        line.setAttribute(minorVerticalLinesAttribute);
        return line;

    }
}
