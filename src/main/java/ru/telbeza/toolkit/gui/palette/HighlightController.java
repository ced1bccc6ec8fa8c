package ru.telbeza.toolkit.gui.palette;

import java.awt.Color;
import java.io.Serializable;

/**
 * Holds the value range a palette highlights and the color it is shown in. Nothing is highlighted
 * until a range is set.
 */
public class HighlightController implements Serializable {
    private boolean highlighted;
    private double minHighlight;
    private double maxHighlight;
    private Color highlightColor = Color.red;

    /**
     * Both ends are inclusive, like Mask.contains.
     */
    public boolean isHighlighted(double val) {
        return highlighted && val >= minHighlight && val <= maxHighlight;
    }

    public void setHighlightRange(double min, double max) {
        minHighlight = min;
        maxHighlight = max;
        highlighted = true;
    }

    public void clearHighlight() {
        highlighted = false;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }
}
