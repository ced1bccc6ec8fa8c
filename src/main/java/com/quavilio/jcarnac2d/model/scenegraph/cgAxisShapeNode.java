/*
 * Declares the scene graph node of an axis: callers set its value limits, shift it with translate,
 * and hand it a TickGenerator for its ticks. The base line, labels and ticks each have their own
 * attribute setter and their own visibility setter, so each part can be styled or hidden on its
 * own.
 */
package com.quavilio.jcarnac2d.model.scenegraph;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.util.axes.TickGenerator;

/**
 * The node of an axis.
 */
public interface cgAxisShapeNode extends cgShapeNode {

    /**
     * Where the axis lies and which way its labels face.
     */
    public enum AxisOrientation {
        /**
         * The first four values name a side alone; the last four add a horizontal or vertical
         * qualifier.
         */
        AXO_NORTH,
        AXO_SOUTH,
        AXO_WEST,
        AXO_EAST,
        AXO_HORIZONTAL_NORTH,
        AXO_HORIZONTAL_SOUTH,
        AXO_VERTICAL_WEST,
        AXO_VERTICAL_EAST
    }

    public void setAxisLimits(double minValue, double maxValue);

    public void translate(double dx, double dy);

    public void setTickGenerator(TickGenerator tickGenerator);

    public void setBaseLineAttribute(cgAttribute attribute);

    public void setLabelsAttribute(cgAttribute attribute);

    public void setTicksAttribute(cgAttribute attribute);

    public void setBaseLineVisible(boolean visible);

    public void setLabelsVisible(boolean visible);

    public void setTicksVisible(boolean visible);
}
