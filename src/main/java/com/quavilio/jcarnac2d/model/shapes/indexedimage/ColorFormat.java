package com.quavilio.jcarnac2d.model.shapes.indexedimage;

/**
 * The format of the colours of a colour table.
 */
public enum ColorFormat
{
    FMT_GRAY,
    FMT_GRAY_ALPHA,
    FMT_RGB,
    FMT_RGBA
}
