/*
 * Wraps a caller-supplied float array as an image and produces an 8-bit indexed WritableRaster, a
 * direct native-order FloatBuffer and a byte mask. The constructor asks the factory for a
 * cgImageBufferGenerator built from the offset, scanline stride, size and axis flags. Every output
 * method reads samples through that generator, and it also holds the resolution filter. The index
 * window is clamped inside the absolute range, and generateIndexedImage maps that window linearly
 * onto caller-chosen 8-bit indices. Samples equal to the null value are given a separate index.
 */
package com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer;

import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.buffergenerator.cgImageBufferGenerator;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.buffergenerator.cgImageBufferGeneratorFactory;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.resolutionfilter.cgResolutionFilter;

import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class cgFloatImageBuffer implements cgImageBuffer
{
    /**
     * Held by reference, so changes the caller makes to the array show up in later outputs.
     */
    private float[] data;
    private cgImageBufferGenerator bufferGenerator;
    private int width;
    private int height;
    /**
     * Outer limits that the index window is clamped into; kept ordered by the constructor and
     * setters.
     */
    private float absoluteMinValue;
    private float absoluteMaxValue;
    /**
     * Input range that generateIndexedImage stretches over the output indices.
     */
    private float indexMinValue;
    private float indexMaxValue;
    /**
     * Tested with == against raw samples, so a NaN null value never matches any sample, NaN
     * included.
     */
    private float nullValue;

    public cgFloatImageBuffer(float[] aSrcData, int anOffX, int anOffY, int aScanlineStride, int aWidth, int aHeight, boolean anAscendingXFlag, boolean anAscendingYFlag, float anAbsoluteMinValue, float anAbsoluteMaxValue, float aNullValue, float anIndexMinValue, float anIndexMaxValue)
    {
        this.data = aSrcData;
        this.bufferGenerator = cgImageBufferGeneratorFactory.getInstance().createImageIndexMapping(anOffX, anOffY, aScanlineStride, aWidth, aHeight, anAscendingXFlag, anAscendingYFlag);
        this.width = aWidth;
        this.height = aHeight;
        // The order is: sort the absolute bounds, clamp the index bounds into them, then swap if
        // inverted. For example, absolute (1.0, -1.0) becomes -1..1, and index (0.5, -3) becomes
        // (0.5, -1) and is then swapped to -1..0.5.
        this.absoluteMinValue = Math.min(anAbsoluteMinValue, anAbsoluteMaxValue);
        this.absoluteMaxValue = Math.max(anAbsoluteMinValue, anAbsoluteMaxValue);
        this.indexMinValue = Math.min(Math.max(anIndexMinValue, this.absoluteMinValue), this.absoluteMaxValue);
        this.indexMaxValue = Math.min(Math.max(anIndexMaxValue, this.absoluteMinValue), this.absoluteMaxValue);
        if (this.indexMinValue > this.indexMaxValue)
        {
            float tmpMin = this.indexMinValue;
            this.indexMinValue = this.indexMaxValue;
            this.indexMaxValue = tmpMin;
        }
        this.nullValue = aNullValue;

    }

    public cgFloatImageBuffer(float[] aSrcData, int anOffX, int anOffY, int aScanlineStride, int aWidth, int aHeight, boolean anAscendingXFlag, boolean anAscendingYFlag, cgResolutionFilter aResolutionFilter, float anAbsoluteMinValue, float anAbsoluteMaxValue, float aNullValue, float anIndexMinValue, float anIndexMaxValue)
    {
        this(aSrcData, anOffX, anOffY, aScanlineStride, aWidth, aHeight, anAscendingXFlag, anAscendingYFlag, anAbsoluteMinValue, anAbsoluteMaxValue, aNullValue, anIndexMinValue, anIndexMaxValue);
        // Runs after delegation because the filter is stored on the generator that the other
        // constructor creates.
        this.bufferGenerator.setResolutionFilter(aResolutionFilter);
    }

    @Override
    public int getWidth()
    {
        return this.width;
    }

    @Override
    public int getHeight()
    {
        return this.height;
    }

    @Override
    public BufferType getBufferType()
    {
        return BufferType.TYPE_FLOAT;
    }

    @Override
    public WritableRaster generateIndexedImage(int anIndexMinValue, int anIndexMaxValue, int aNullValue)
    {
        // Produces a width x height byte raster. For each sample it applies a null test, clamps to
        // the index window, applies the linear map and clamps to the output index range.
        int numPixels = this.width * this.height;

        // Only the low 8 bits survive, so an index range such as 0..255 is stored as signed bytes
        // but read back unsigned.
        byte indexMinByteValue = (byte)anIndexMinValue;
        byte indexMaxByteValue = (byte)anIndexMaxValue;
        byte indexNullValue = (byte)aNullValue;

        byte[] indexData = new byte[numPixels];
        DataBufferByte buffer;
        float inputMin = this.indexMinValue;
        float inputMax = this.indexMaxValue;
        // Linear mapping of the clamped input range onto the output index range
        float outSlope = (inputMax > inputMin) ? (float)(1 + anIndexMaxValue - anIndexMinValue) / (inputMax - inputMin) : 0f;
        // The slope covers 1 + max - min bins. Window 0.0..1.0 onto indices 0..255 gives slope 256
        // and intercept 0, so sample 0.5 maps to 128 and sample 1.0 maps to 256. An empty window
        // gives slope 0 and every non-null sample gets anIndexMinValue.
        float outInterceptor = -inputMin * outSlope + anIndexMinValue;

        for (int x = 0; x < this.width; x++)
        {
            for (int y = 0; y < this.height; y++)
            {
                // The output index is row-major, while the generator turns (x, y) into the source
                // offset using the stride, offsets and axis directions.
                int index = y * this.width + x;
                int dataIndex = this.bufferGenerator.imageCoordToDataOffset(x, y);

                float value = this.data[dataIndex];

                if (value == this.nullValue)
                {
                    indexData[index] = indexNullValue;
                    continue;
                }

                // Samples outside the window, including infinities, are pulled onto its edges.
                if (value < inputMin)
                {
                    value = inputMin;
                }
                if (value > inputMax)
                {
                    value = inputMax;
                }

                value = value * outSlope + outInterceptor;

                if (value < anIndexMinValue)
                {
                    indexData[index] = indexMinByteValue;
                    continue;
                }
                // Only the window's top edge reaches anIndexMaxValue + 1 (256 above); it joins the
                // last index.
                if (value > anIndexMaxValue)
                {
                    indexData[index] = indexMaxByteValue;
                }
                else
                {
                    // The cast truncates toward zero, so 127.9 gives index 127.
                    indexData[index] = (byte) value;
                }

            }
        }

        buffer = new DataBufferByte(indexData, numPixels);
        // The raster is single-band with scanline stride width and pixel stride 1, located at (0,
        // 0) because the location is null.
        return Raster.createInterleavedRaster(buffer, this.width, this.height, this.width, 1, new int[]{0}, null);
    }

    @Override
    public Buffer generateImageBuffer()
    {
        // Float.SIZE / 8 is 4 bytes per pixel. The direct native-order byte buffer is viewed as
        // floats before the generator fills it.
        FloatBuffer outputBuffer = ByteBuffer.allocateDirect(this.width * this.height * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Full-size call: the image width and height fill the ratio slots, with offset 0 and
        // factor 1; the null value is passed unconverted.
        this.bufferGenerator.fillImageBuffer(outputBuffer, this.width, 0, this.data, this.width, this.height, 0, this.nullValue, 1);

        return outputBuffer;
    }

    @Override
    public byte[] generateMaskBuffer()
    {
        // One byte per pixel, written by the generator from the samples and the null value.
        byte[] outputMaskBuffer = new byte[this.width * this.height];

        this.bufferGenerator.fillMaskBuffer(outputMaskBuffer, this.width, 0, this.data, this.width, this.height, 0, this.nullValue, 1);
        return outputMaskBuffer;
    }

    @Override
    public Buffer generateImageBuffer(int anOutputWidth, int anOutputHeight, int aResolutionRatioX, int aResolutionRatioY, int anOffset, int aResolutionFactor)
    {
        // Sized as anOutputWidth * anOutputHeight floats; the other arguments reach the generator
        // unchanged.
        FloatBuffer outputBuffer = ByteBuffer.allocateDirect(anOutputWidth * anOutputHeight * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.bufferGenerator.fillImageBuffer(outputBuffer, anOutputWidth, 0, this.data, aResolutionRatioX, aResolutionRatioY, anOffset, this.nullValue, aResolutionFactor);

        return outputBuffer;
    }

    @Override
    public byte[] generateMaskBuffer(int anOutputWidth, int anOutputHeight, int aResolutionRatioX, int aResolutionRatioY, int anOffset, int aResolutionFactor)
    {
        byte[] outputMaskBuffer = new byte[anOutputWidth * anOutputHeight];

        this.bufferGenerator.fillMaskBuffer(outputMaskBuffer, anOutputWidth, 0, this.data, aResolutionRatioX, aResolutionRatioY, anOffset, this.nullValue, aResolutionFactor);
        return outputMaskBuffer;
    }

    @Override
    public void setResolutionFilter(cgResolutionFilter aResolutionFilter)
    {
        this.bufferGenerator.setResolutionFilter(aResolutionFilter);
    }

    @Override
    public cgResolutionFilter getResolutionFilter()
    {
        return this.bufferGenerator.getResolutionFilter();
    }

    @Override
    public void setAbsoluteMinValue(float aMinValue)
    {
        // Limited to the current maximum. The index window is left as it is and is not re-clamped.
        this.absoluteMinValue = Math.min(aMinValue, this.absoluteMaxValue);
    }

    @Override
    public void setAbsoluteMaxValue(float aMaxValue)
    {
        // Kept at or above the current minimum; the index window is not re-clamped.
        this.absoluteMaxValue = Math.max(aMaxValue, this.absoluteMinValue);
    }

    @Override
    public void setIndexMinValue(float aProjOutMinVal)
    {
        // Clamped into the absolute range but not ordered against indexMaxValue. An inverted
        // window makes generateIndexedImage use slope 0.
        this.indexMinValue = Math.min(Math.max(aProjOutMinVal, this.absoluteMinValue), this.absoluteMaxValue);
    }

    @Override
    public void setIndexMaxValue(float aProjOutMaxVal)
    {
        // Same clamp as setIndexMinValue, and likewise no swap.
        this.indexMaxValue = Math.min(Math.max(aProjOutMaxVal, this.absoluteMinValue), this.absoluteMaxValue);
    }

    @Override
    public void setNullValue(float aNullValue)
    {
        this.nullValue = aNullValue;
    }

    @Override
    public float getAbsoluteMinValue()
    {
        return this.absoluteMinValue;
    }

    @Override
    public float getAbsoluteMaxValue()
    {
        return this.absoluteMaxValue;
    }

    @Override
    public float getIndexMinValue()
    {
        return this.indexMinValue;
    }

    @Override
    public float getIndexMaxValue()
    {
        return this.indexMaxValue;
    }

    @Override
    public float getNullValue()
    {
        return this.nullValue;
    }
}
