package com.quavilio.jcarnac2d.model.scenegraph;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;

import java.awt.Color;

/**
 * The node of a colour bar legend.
 */
public interface cgColorBarLegendShapeNode extends cgRectangleShapeNode {

    /**
     * The side of the legend the colour bar lies on.
     */
    public enum LegendOrientation {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    public void setLegendOrientation(LegendOrientation orientation);

    public void setTitle(String title);

    public void setTitleAttribute(cgAttribute attribute);

    public void setTitleVisible(boolean visible);

    public void setLabelsAttribute(cgAttribute attribute);

    public void setLabelsVisible(boolean visible);

    public void setColorBar(Color[] colors, String[] labels);
}
