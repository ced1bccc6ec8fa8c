package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * An implementation of cgLabelGenerator that generates labels for EAST axes with fixed size ticks.
 * Labels are placed beside the tick, offset by the tick size and the gap size.
 */

public class cgEastFixedLabelGenerator extends cgAbstractLabelGenerator {
    /**
     * Generate a label for the EAST axis.
     *
     * @return a cgShape for the given text at the specified position.
     */

    public cgShape generateAxisLabel(cgAxisLabelParameters cgAxisTickParameters) {
        // The alignment is computed before the other values are read, from orientation, tick type
        // and label angle.
        int alignment = computeAlignment(cgAxisTickParameters);

        cgTransformation tc = cgAxisTickParameters.getAxisTransformation();
        cgRect bb = cgAxisTickParameters.getBoundingBox();
        String strLabel = cgAxisTickParameters.getLabelString();
        double labelPosition = cgAxisTickParameters.getLabelPosition();
        float labelAngle = cgAxisTickParameters.getLabelAngle();
        double labelSize = cgAxisTickParameters.getLabelSize();
        double gapSize = cgAxisTickParameters.getGapSize();
        double tickSize = cgAxisTickParameters.getTickSize();

        /*
            Trick: To get the proper scaled x or proper offset in relation to the tick.
         */
        double xUserCoord = bb.getLeft() + (tickSize + gapSize)/tc.getScaleX();
        double yUserCoord = labelPosition;

        return new cgText(xUserCoord,
                yUserCoord,
                0,
                labelSize,
                labelAngle,
                alignment,
                strLabel,
                false,
                true);
    }
}
