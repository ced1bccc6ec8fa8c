/*
 * Axis renderer with two classes of tick: tickType 1 picks the major tick size, label size, gap
 * and Format, and any other value picks the minor ones. Ticks and labels go through the fixed-size
 * helpers of cgAbstractAxisRenderer. Minor labels can be switched off, in which case getLabel
 * returns null for tickType -1, so callers must accept a null label. The full constructor also
 * reads the shared swapAlignment flag and, when it is set, increments cgAbstractShape.shapeCount,
 * the counter that getScalableLabel in the base class checks.
 */
package com.quavilio.jcarnac2d.axes.renderers;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.text.Format;

public class cgMajorMinorAxisRenderer extends cgAbstractAxisRenderer {

    private double majorTickSize;
    private double majorLabelSize;
    private double majorGapSize;
    private double minorTickSize;
    private double minorLabelSize;
    private double minorGapSize;
    private boolean minorLabelsVisible;
    private Format majorLabelFormat;
    private Format minorLabelFormat;

    /**
     * Constructor chain: the angle defaults to 0, minorLabelsVisible to true, and all three
     * attributes to the shared defaultAttribute.
     */
    public cgMajorMinorAxisRenderer(double majorTickSize, double majorLabelSize, double majorGapSize,
            double minorTickSize, double minorLabelSize, double minorGapSize, Format majorLabelFormat, Format minorLabelFormat) {
        this(majorTickSize, majorLabelSize, majorGapSize, minorTickSize, minorLabelSize, minorGapSize, 0,
                majorLabelFormat, minorLabelFormat);
    }

    public cgMajorMinorAxisRenderer(double majorTickSize, double majorLabelSize, double majorGapSize,
            double minorTickSize, double minorLabelSize, double minorGapSize,
            double labelsAngle, Format majorLabelFormat, Format minorLabelFormat) {
        this(majorTickSize, majorLabelSize, majorGapSize, minorTickSize, minorLabelSize, minorGapSize,
                labelsAngle, true, majorLabelFormat, minorLabelFormat);
    }

    public cgMajorMinorAxisRenderer(double majorTickSize, double majorLabelSize, double majorGapSize,
            double minorTickSize, double minorLabelSize, double minorGapSize, double labelsAngle,
            boolean minorLabelsVisible, Format majorLabelFormat, Format minorLabelFormat) {
        this(majorTickSize, majorLabelSize, majorGapSize, minorTickSize, minorLabelSize, minorGapSize, labelsAngle,
                minorLabelsVisible, defaultAttribute, defaultAttribute, defaultAttribute, majorLabelFormat, minorLabelFormat);
    }

    public cgMajorMinorAxisRenderer(double majorTickSize, double majorLabelSize, double majorGapSize,
            double minorTickSize, double minorLabelSize, double minorGapSize, double labelsAngle,
            boolean minorLabelsVisible, cgGraphicAttribute baseLineAttribute, cgGraphicAttribute ticksAttribute,
            cgGraphicAttribute labelsAttribute, Format majorLabelFormat, Format minorLabelFormat) {
        super(labelsAngle, baseLineAttribute, ticksAttribute, labelsAttribute);

        // The flag is read once before the fields are assigned; when set, each renderer built adds
        // one to the shared counter, so building three such renderers raises it by three.
        boolean swap = swapAlignment;
        this.majorTickSize = majorTickSize;
        this.majorLabelSize = majorLabelSize;
        this.majorGapSize = majorGapSize;
        this.minorTickSize = minorTickSize;
        this.minorLabelSize = minorLabelSize;
        this.minorGapSize = minorGapSize;
        this.minorLabelsVisible = minorLabelsVisible;
        this.majorLabelFormat = majorLabelFormat;
        this.minorLabelFormat = minorLabelFormat;
        if (swap) {
            ++cgAbstractShape.shapeCount;
        }
    }

    public double getMajorTickSize() {
        return majorTickSize;
    }

    public double getMinorTickSize() {
        return minorTickSize;
    }

    public double getMajorGapSize() {
        return majorGapSize;
    }

    public double getMinorGapSize() {
        return minorGapSize;
    }

    public double getMajorLabelSize() {
        return majorLabelSize;
    }

    public double getMinorLabelSize() {
        return minorLabelSize;
    }

    public Format getMajorLabelFormat() {
        return majorLabelFormat;
    }

    public Format getMinorLabelFormat() {
        return minorLabelFormat;
    }

    /**
     * The base method has already set baseLineAttribute, so setting it again leaves the result
     * unchanged.
     */
    @Override
    public cgShape getBaseLine(int axisOrientation, cgRect boundingBox, cgTransformation parentTransformation) {
        cgShape baseLine = super.getBaseLine(axisOrientation, boundingBox, parentTransformation);
        baseLine.setAttribute(baseLineAttribute);
        return baseLine;
    }

    @Override
    public cgShape getTick(int axisOrientation, cgRect boundingBox, cgTransformation parentTransformation, Object value,
            double position, int depth, int tickType) {
        // Only exactly 1 is major; 0, -1 or any other value gets minorTickSize.
        return getFixedSizeTick(axisOrientation, boundingBox, parentTransformation, position,
                tickType == 1 ? majorTickSize : minorTickSize);
    }

    @Override
    public cgShape getLabel(int axisOrientation, cgRect boundingBox, cgTransformation parentTransformation, Object value,
            double position, int depth, int tickType) {
        // Only tickType -1 is hidden. With minorLabelsVisible false, a tickType of 0 or 2 still
        // gets a label built with the minor sizes and format.
        if (tickType == -1 && !minorLabelsVisible) {
            return null;
        }
        // All four values use the same test, so a label never mixes major and minor settings.
        double tickSize = tickType == 1 ? majorTickSize : minorTickSize;
        double labelSize = tickType == 1 ? majorLabelSize : minorLabelSize;
        double gapSize = tickType == 1 ? majorGapSize : minorGapSize;
        Format labelFormat = tickType == 1 ? majorLabelFormat : minorLabelFormat;

        return getFixedSizeLabel(new cgAxisLabelParameters(axisOrientation, boundingBox, parentTransformation, value,
                position, depth, tickSize, labelSize, gapSize, labelFormat));
    }

    @Override
    public Format getLabelFormat(int tickType) {
        // Same rule as getLabel: 1 gives the major format, every other value the minor one.
        if (tickType == 1) {
            return majorLabelFormat;
        }
        return minorLabelFormat;
    }
}
