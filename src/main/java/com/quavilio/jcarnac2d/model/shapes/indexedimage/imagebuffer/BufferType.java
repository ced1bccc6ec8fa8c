package com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer;

/**
 * The type of the samples of an image buffer.
 */
public enum BufferType
{
    TYPE_UNSIGNED_BYTE,
    TYPE_UNSIGNED_SHORT,
    TYPE_UNSIGNED_INT32,
    TYPE_FLOAT,
    TYPE_RGB,
    TYPE_RGBA
}
