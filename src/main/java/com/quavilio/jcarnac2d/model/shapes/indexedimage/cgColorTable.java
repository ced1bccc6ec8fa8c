package com.quavilio.jcarnac2d.model.shapes.indexedimage;

/**
 * The colours an indexed image maps its indices to.
 */
public interface cgColorTable
{
    public ColorFormat getColorFormat();

    /**
     * Returns the colour components, one array a component.
     */
    public byte[][] getColors();

    public int getSize();

    public int getMinValidColorIndex();

    public int getMaxValidColorIndex();

    public int getTransparentIndex();
}
