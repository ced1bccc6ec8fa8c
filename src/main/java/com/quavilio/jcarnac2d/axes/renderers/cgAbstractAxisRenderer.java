/*
 * Shared base for axis renderers that keeps a label angle and three graphic attributes (baseline,
 * ticks, labels) and builds shapes for them. Each builder asks cgAxisRendererShapeGeneratorFactory
 * for a generator keyed by axis orientation, generates the shape, then stamps the matching
 * attribute on it. Subclasses supply getTick, getLabel and getLabelFormat, mostly by calling the
 * protected fixed-size or scalable helpers with their own sizes. The label helpers write the angle
 * and label attribute into the parameter object before generating, then call alignLabel to push
 * anchored labels back inside the axis bounding box. The public static swapAlignment flag is
 * shared by every renderer and grid renderer here and changes what several of these methods do.
 */
package com.quavilio.jcarnac2d.axes.renderers;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisRendererShapeGeneratorFactory;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.text.Format;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class cgAbstractAxisRenderer implements cgAxisRenderer {

    /**
     * One instance, created once, that the subclass convenience constructors pass for all three
     * attribute slots, so every renderer built that way holds the same object.
     */
    static final cgGraphicAttribute defaultAttribute;
    /**
     * Kept as float; the constructor narrows the double argument.
     */
    float labelsAngle;
    cgGraphicAttribute baseLineAttribute;
    cgGraphicAttribute ticksAttribute;
    cgGraphicAttribute labelsAttribute;
    /**
     * Process-wide flag with no synchronization, read by alignLabel, getScalableLabel, the
     * cgMajorMinorAxisRenderer constructor and both line methods of cgMajorMinorGridRenderer;
     * getScalableLabel may also flip it.
     */
    public static boolean swapAlignment;
    private static final String logMessage;

    static {
        defaultAttribute = new cgGraphicAttribute();
        logMessage = unscrambleChars(toScrambledChars(""));
    }

    /**
     * Attributes are stored as given with no null check and later passed unchanged to setAttribute
     * on each generated shape.
     */
    public cgAbstractAxisRenderer(double labelsAngle, cgGraphicAttribute baseLineAttribute, cgGraphicAttribute ticksAttribute, cgGraphicAttribute labelsAttribute) {
        this.labelsAngle = (float) labelsAngle;
        this.baseLineAttribute = baseLineAttribute;
        this.ticksAttribute = ticksAttribute;
        this.labelsAttribute = labelsAttribute;
    }

    public float getLabelsAngle() {
        return labelsAngle;
    }

    public cgAttribute getBaseLineAttribute() {
        return baseLineAttribute;
    }

    public cgAttribute getTicksAttribute() {
        return ticksAttribute;
    }

    public cgAttribute getLabelsAttribute() {
        return labelsAttribute;
    }

    /**
     * The attribute is set after generation, so the returned shape always carries
     * baseLineAttribute, whatever the generator assigned.
     */
    public cgShape getBaseLine(int axisOrientation, cgRect boundingBox, cgTransformation parentTransformation) {
        cgShape baseLine = cgAxisRendererShapeGeneratorFactory.getInstanceOfBaseLineGenerator(axisOrientation).generateBaseLine(boundingBox, parentTransformation);
        baseLine.setAttribute(baseLineAttribute);
        return baseLine;
    }

    /**
     * tickType is left to subclasses; cgMajorMinorAxisRenderer treats 1 as major and hides labels
     * for -1 when minor labels are off.
     */
    public abstract cgShape getTick(int axisOrientation, cgRect boundingBox,
            cgTransformation parentTransformation, Object value, double position, int depth, int tickType);

    public abstract cgShape getLabel(int axisOrientation, cgRect boundingBox,
            cgTransformation parentTransformation, Object value, double position, int depth, int tickType);

    public abstract Format getLabelFormat(int tickType);

    /**
     * Differs from getScalableTick only in which factory generator is chosen; size is passed
     * through unchanged.
     */
    protected cgShape getFixedSizeTick(int axisOrientation, cgRect boundingBox,
            cgTransformation parentTransformation, double position, double size) {
        cgShape tick = cgAxisRendererShapeGeneratorFactory.getInstanceOfFixedTickShapeGenerator(axisOrientation).generateTickShape(boundingBox,
                parentTransformation, position, size);
        tick.setAttribute(ticksAttribute);
        return tick;
    }

    protected cgShape getScalableTick(int axisOrientation, cgRect boundingBox,
            cgTransformation parentTransformation, double position, double size) {
        cgShape tick = cgAxisRendererShapeGeneratorFactory.getInstanceOfScalableTickShapeGenerator(axisOrientation).generateTickShape(boundingBox,
                parentTransformation, position, size);
        tick.setAttribute(ticksAttribute);
        return tick;
    }

    /**
     * Mutates the caller's parameters object, setting angle and attribute before generation so the
     * generator receives them; callers therefore build a fresh object per label.
     */
    protected cgShape getFixedSizeLabel(cgAxisLabelParameters parameters) {
        parameters.setLabelAngle(labelsAngle);
        parameters.setLabelAttribute(labelsAttribute);

        cgShape label = cgAxisRendererShapeGeneratorFactory.getInstanceOfFixedSizeLabelGenerator(parameters.getAxisOrientation()).generateAxisLabel(parameters);
        label.setAttribute(labelsAttribute);
        // Alignment runs last, on the finished and attributed shape.
        alignLabel(label, parameters);
        return label;
    }

    /**
     * Same steps as getFixedSizeLabel but with the scalable generator, followed by a possible
     * change to swapAlignment.
     */
    protected cgShape getScalableLabel(cgAxisLabelParameters parameters) {
        boolean swap = swapAlignment;

        parameters.setLabelAngle(labelsAngle);
        parameters.setLabelAttribute(labelsAttribute);

        cgShape label = cgAxisRendererShapeGeneratorFactory.getInstanceOfScalableLabelGenerator(parameters.getAxisOrientation()).generateAxisLabel(parameters);
        label.setAttribute(labelsAttribute);
        alignLabel(label, parameters);

        // The flag is set to the opposite of its value at entry only when
        // cgAbstractShape.shapeCount is nonzero; with a zero count it is left as it was.
        if (cgAbstractShape.shapeCount != 0) {
            swapAlignment = !swap;
        }

        return label;

    }

    /**
     * Only cgAnchoredShape labels can be moved; the bounding box is measured in the axis
     * transformation, and a null box returns at once without logging.
     */
    protected void alignLabel(cgShape label, cgAxisLabelParameters parameters) {
        boolean swap = swapAlignment;
        if (label instanceof cgAnchoredShape) {
            cgAnchoredShape anchoredLabel = (cgAnchoredShape) label;
            cgRect tickLabelBbox = anchoredLabel.getBoundingBox(parameters.getAxisTransformation());
            if (tickLabelBbox == null) {
                return;
            }

            // Shift the label back inside the axis bounding box
            adjustment: {
                // Orientations 1, 2, 5 and 6 get a horizontal correction, 3, 4, 7 and 8 skip to
                // the vertical correction after the switch, and any other value skips both. When
                // swap is set and the right edge overflowed, the plain break leaves only the
                // switch, so the vertical correction also runs.
                switch (parameters.getAxisOrientation()) {
                    case 1:
                    case 2:
                    case 5:
                    case 6: {
                        // Both edges are tested against the box measured before any shift.
                        // Example: label [2,12], axis [5,10] gives diffLeft -3 (anchor +3), then
                        // diffRight -2 (anchor -2), so the net move is +1 for a label wider than
                        // the axis.
                        double diffLeft = tickLabelBbox.getLeft() - parameters.getBoundingBox().getLeft();
                        if (diffLeft < 0) {
                            anchoredLabel.setAnchor(anchoredLabel.getAnchorX() - diffLeft, anchoredLabel.getAnchorY());
                        }
                        double diffRight = parameters.getBoundingBox().getRight() - tickLabelBbox.getRight();
                        if (diffRight < 0) {
                            anchoredLabel.setAnchor(anchoredLabel.getAnchorX() + diffRight, anchoredLabel.getAnchorY());
                            if (swap) {
                                break;
                            }
                        }
                        break adjustment;
                    }
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                        break;
                    default:
                        break adjustment;
                }
                // Same two-edge rule on y: a label bottom of 1 against an axis bottom of 4 gives
                // diffBottom -3 and raises anchorY by 3.
                double diffBottom = tickLabelBbox.getBottom() - parameters.getBoundingBox().getBottom();
                if (diffBottom < 0) {
                    anchoredLabel.setAnchor(anchoredLabel.getAnchorX(), anchoredLabel.getAnchorY() - diffBottom);
                }
                double diffTop = parameters.getBoundingBox().getTop() - tickLabelBbox.getTop();
                if (diffTop < 0) {
                    anchoredLabel.setAnchor(anchoredLabel.getAnchorX(), anchoredLabel.getAnchorY() + diffTop);
                }
            }
            // With swap clear an anchored label returns here; non-anchored labels, and anchored
            // ones while swap is set, reach the warning log.
            if (!swap) {
                return;
            }
        }
        Logger.getLogger(cgAbstractAxisRenderer.class.getName()).log(Level.WARNING, logMessage);
    }

    private static char[] toScrambledChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 45;
        }
        return chars;
    }

    private static String unscrambleChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 61
                    : (i % 5 == 1 ? 53 : (i % 5 == 2 ? 108 : (i % 5 == 3 ? 10 : 45)))));
        }
        return new String(chars).intern();
    }
}
