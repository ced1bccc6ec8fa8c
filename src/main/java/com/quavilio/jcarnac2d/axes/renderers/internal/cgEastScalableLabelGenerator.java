package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;

/**
 * An implementation of cgLabelGenerator that generates labels for EAST axes with scalable ticks.
 * Labels are placed beside the tick, offset by the tick size and the gap size.
 */

public class cgEastScalableLabelGenerator extends cgAbstractLabelGenerator {
    /**
     * Generate a label for the EAST axis.
     *
     * @return a cgText Shape filled with the corresponding attributes.
     */

    public cgShape generateAxisLabel(cgAxisLabelParameters cgAxisTickParameters) {
        // This follows the fixed generator, but tickSize and gapSize are used here without
        // scaling.
        int alignment = computeAlignment(cgAxisTickParameters);
        cgAxisTickParameters.getAxisTransformation();
        cgRect bb = cgAxisTickParameters.getBoundingBox();
        String strLabel = cgAxisTickParameters.getLabelString();
        double labelPosition = cgAxisTickParameters.getLabelPosition();
        float labelAngle = cgAxisTickParameters.getLabelAngle();
        double labelSize = cgAxisTickParameters.getLabelSize();
        double gapSize = cgAxisTickParameters.getGapSize();
        double tickSize = cgAxisTickParameters.getTickSize();

        // Here tickSize and gapSize are already in the same units as getLeft(), so they are added
        // directly. For example, left 0, tick 5 and gap 3 give x 8.
        double xUserCoord = bb.getLeft()  + (tickSize + gapSize);
        double yUserCoord = labelPosition;

        // This differs from the fixed generator's cgText only in the last flag.
        return new cgText(xUserCoord,
                yUserCoord,
                0,
                labelSize,
                labelAngle,
                alignment,
                strLabel,
                false,
                false);
    }
}
