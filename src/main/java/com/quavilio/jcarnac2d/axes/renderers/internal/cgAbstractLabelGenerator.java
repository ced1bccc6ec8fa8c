package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.axes.renderers.internal.alignment.cgAlignmentFromQuadCalculatorFactory;
import com.quavilio.jcarnac2d.axes.renderers.internal.alignment.cgQuadFromAngleCalculator;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;

/**
 * Base class for label generators. It computes the text alignment of a label from the
 * axis orientation, the tick type and the rotation quadrant of the label angle.
 */

public abstract class cgAbstractLabelGenerator implements cgLabelGenerator {

    public abstract cgShape generateAxisLabel(cgAxisLabelParameters cgAxisLabelParameters);

    /**
     * Only the label angle is reduced to a rotation quadrant first. The factory then picks a
     * calculator from the orientation, tick type and quadrant, and that calculator receives the
     * full parameter object.
     */
    int computeAlignment(cgAxisLabelParameters cgAxisLabelParameters) {
        int axisOrientation = cgAxisLabelParameters.getAxisOrientation();
        float labelAngle = cgAxisLabelParameters.getLabelAngle();
        int tickType = cgAxisLabelParameters.getTickType();
        // Two angles in the same quadrant give the same calculator, so the alignment can only
        // change between quadrants.
        int rotationQuadrant = cgQuadFromAngleCalculator.getRotationQuadrant(labelAngle);

        return cgAlignmentFromQuadCalculatorFactory.getInstanceOfAlignmentFromQuadCalculator(axisOrientation,
                                                                                             tickType,
                                                                                             rotationQuadrant)
                .getAlignment(cgAxisLabelParameters);
    }
}
