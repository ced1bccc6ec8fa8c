package com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer;

import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.resolutionfilter.cgResolutionFilter;

import java.awt.image.WritableRaster;
import java.nio.Buffer;

/**
 * The samples of an image and the ways to turn them into colour indices or buffers.
 */
public interface cgImageBuffer
{
    public int getWidth();

    public int getHeight();

    public BufferType getBufferType();

    /**
     * Maps the samples between the index min and max values onto the indices
     * indexMin..indexMax; null samples get nullIndex.
     */
    public WritableRaster generateIndexedImage(int indexMin, int indexMax, int nullIndex);

    public Buffer generateImageBuffer();

    public byte[] generateMaskBuffer();

    /**
     * Generates a buffer of outputWidth x outputHeight, reduced by the resolution filter.
     */
    public Buffer generateImageBuffer(int outputWidth, int outputHeight, int ratioX, int ratioY, int offset, int factor);

    public byte[] generateMaskBuffer(int outputWidth, int outputHeight, int ratioX, int ratioY, int offset, int factor);

    public void setResolutionFilter(cgResolutionFilter filter);

    public cgResolutionFilter getResolutionFilter();

    public void setAbsoluteMinValue(float value);

    public void setAbsoluteMaxValue(float value);

    public void setIndexMinValue(float value);

    public void setIndexMaxValue(float value);

    public void setNullValue(float value);

    public float getAbsoluteMinValue();

    public float getAbsoluteMaxValue();

    public float getIndexMinValue();

    public float getIndexMaxValue();

    public float getNullValue();
}
