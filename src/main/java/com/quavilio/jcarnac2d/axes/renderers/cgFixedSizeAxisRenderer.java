/*
 * Axis renderer that gives every tick and label the same constant sizes and one Format, whatever
 * the tick's value, depth or tickType. Ticks and labels are built by the fixed-size helpers of
 * cgAbstractAxisRenderer, and the baseline is built by the base class unchanged.
 */
package com.quavilio.jcarnac2d.axes.renderers;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.text.Format;

public class cgFixedSizeAxisRenderer extends cgAbstractAxisRenderer {

    private double tickSize;
    private double labelSize;
    private double gapSize;
    private Format labelFormat;

    /**
     * The shorter constructors default the label angle to 0 and pass the shared defaultAttribute
     * for baseline, ticks and labels.
     */
    public cgFixedSizeAxisRenderer(double tickSize, double labelSize, double gapSize, Format labelFormat) {
        this(tickSize, labelSize, gapSize, 0, defaultAttribute, defaultAttribute, defaultAttribute, labelFormat);
    }

    public cgFixedSizeAxisRenderer(double tickSize, double labelSize, double gapSize,
            double labelsAngle, Format labelFormat) {
        this(tickSize, labelSize, gapSize, labelsAngle, defaultAttribute, defaultAttribute, defaultAttribute, labelFormat);
    }

    public cgFixedSizeAxisRenderer(double tickSize, double labelSize, double gapSize,
            double labelsAngle, cgGraphicAttribute baseLineAttribute,
            cgGraphicAttribute ticksAttribute, cgGraphicAttribute labelsAttribute,
            Format labelFormat) {
        super(labelsAngle, baseLineAttribute, ticksAttribute, labelsAttribute);

        this.tickSize = tickSize;
        this.labelSize = labelSize;
        this.gapSize = gapSize;
        this.labelFormat = labelFormat;
    }

    public double getTickSize() {
        return tickSize;
    }

    public double getGapSize() {
        return gapSize;
    }

    public double getLabelSize() {
        return labelSize;
    }

    public Format getLabelFormat() {
        return labelFormat;
    }

    /**
     * Only forwards to the base class, so the result is the same as not overriding.
     */
    @Override
    public cgShape getBaseLine(int axisOrientation, cgRect boundingBox, cgTransformation parentTransformation) {
        return super.getBaseLine(axisOrientation, boundingBox, parentTransformation);
    }

    @Override
    public cgShape getTick(int axisOrientation, cgRect boundingBox, cgTransformation parentTransformation, Object value,
            double position, int depth, int tickType) {
        // value, depth and tickType are ignored; only position and the constant tickSize reach the
        // fixed tick generator.
        return super.getFixedSizeTick(axisOrientation, boundingBox, parentTransformation, position, tickSize);
    }

    @Override
    public cgShape getLabel(int axisOrientation, cgRect boundingBox, cgTransformation parentTransformation, Object value,
            double position, int depth, int tickType) {
        // A new parameters object per call is needed because getFixedSizeLabel writes the angle
        // and attribute into it.
        return getFixedSizeLabel(new cgAxisLabelParameters(axisOrientation, boundingBox, parentTransformation, value,
                position, depth, tickSize, labelSize, gapSize, labelFormat));
    }

    @Override
    public Format getLabelFormat(int tickType) {
        return labelFormat;
    }
}
