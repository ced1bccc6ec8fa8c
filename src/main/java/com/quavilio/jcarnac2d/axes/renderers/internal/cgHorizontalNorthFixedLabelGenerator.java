package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * An implementation of cgLabelGenerator that generates labels for HORIZONTAL axes with fixed size ticks.
 * Labels are offset from the middle of the bounding box by half the tick size and the gap size.
 */

public class cgHorizontalNorthFixedLabelGenerator extends cgAbstractLabelGenerator {
    /**
     * Generate a label for the horizontal axis.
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
            Trick: To get the proper scaled y or proper offset in relation to the tick.
         */
        double xUserCoord = labelPosition;
        // Half the tick size is used because the tick crosses the midline, so only half of it lies
        // on the label's side. The pixel offset is then converted to user units. For example,
        // bottom 0, top 100, tick 6, gap 2 and scaleY 2 give 50 - 2.5 = 47.5.
        double yUserCoord = (bb.getBottom() + bb.getTop()) / 2 - (tickSize/2 + gapSize)/tc.getScaleY();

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
