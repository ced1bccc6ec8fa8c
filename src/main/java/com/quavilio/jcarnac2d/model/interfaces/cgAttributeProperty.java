package com.quavilio.jcarnac2d.model.interfaces;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * Read access to the drawing properties of an attribute. A line or fill style of 2 means
 * no line or no fill.
 */
public interface cgAttributeProperty {

    public Color getLineColor();

    public int getLineStyle();

    public float getLineWidth();

    public int getLineCap();

    public int getLineJoin();

    public float getMiterLimit();

    public Paint getFillColor();

    public int getFillStyle();

    public Font getFont();

    public Composite getComposite();

    /**
     * Returns the stroke made of the line properties.
     */
    public Stroke getStroke();
}
