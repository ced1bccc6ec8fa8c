/*
 * Wraps a caller-supplied array of unsigned 8-bit samples as an image and produces three kinds of
 * output from it: an 8-bit indexed WritableRaster, a direct native-order ByteBuffer and a byte
 * mask. The constructor builds a cgImageBufferGenerator from the offset, scanline stride, size and
 * axis-direction flags. Every output method reads source samples through that generator, and the
 * resolution filter is also stored there. The absolute bounds limit the index bounds.
 * generateIndexedImage stretches the index window linearly onto the output indices the caller
 * picks, and samples equal to the null value get their own index.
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

public class cgByteImageBuffer implements cgImageBuffer
{
    /**
     * Kept by reference, not copied, so later changes to the caller's array show up in every
     * output generated afterwards.
     */
    private byte[] data;
    private cgImageBufferGenerator bufferGenerator;
    private int width;
    private int height;
    /**
     * Outer limits for the index window; the constructor and setters keep absoluteMinValue <=
     * absoluteMaxValue.
     */
    private float absoluteMinValue;
    private float absoluteMaxValue;
    /**
     * Input window that generateIndexedImage maps onto output indices; it is clamped into the
     * absolute range whenever it is set.
     */
    private float indexMinValue;
    private float indexMaxValue;
    /**
     * Compared against raw sample values before any clamping, so a matching sample skips the
     * mapping entirely.
     */
    private float nullValue;

    public cgByteImageBuffer(byte[] aSrcData, int anOffX, int anOffY, int aScanlineStride, int aWidth, int aHeight, boolean anAscendingXFlag, boolean anAscendingYFlag, float anAbsoluteMinValue, float anAbsoluteMaxValue, float aNullValue, float anIndexMinValue, float anIndexMaxValue)
    {
        this.data = aSrcData;
        this.bufferGenerator = cgImageBufferGeneratorFactory.getInstance().createImageIndexMapping(anOffX, anOffY, aScanlineStride, aWidth, aHeight, anAscendingXFlag, anAscendingYFlag);
        this.width = aWidth;
        this.height = aHeight;
        // The absolute bounds are ordered first, the index bounds are clamped into them, and then
        // the index bounds are swapped if needed. For example, absolute (255, 0) becomes 0..255,
        // and index (300, 10) clamps to (255, 10) and is then swapped to 10..255.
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

    public cgByteImageBuffer(byte[] aSrcData, int anOffX, int anOffY, int aScanlineStride, int aWidth, int aHeight, boolean anAscendingXFlag, boolean anAscendingYFlag, cgResolutionFilter aResolutionFilter, float anAbsoluteMinValue, float anAbsoluteMaxValue, float aNullValue, float anIndexMinValue, float anIndexMaxValue)
    {
        this(aSrcData, anOffX, anOffY, aScanlineStride, aWidth, aHeight, anAscendingXFlag, anAscendingYFlag, anAbsoluteMinValue, anAbsoluteMaxValue, aNullValue, anIndexMinValue, anIndexMaxValue);
        // The filter lives on the generator, which the delegated constructor has just created.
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
        return BufferType.TYPE_UNSIGNED_BYTE;
    }

    @Override
    public WritableRaster generateIndexedImage(int anIndexMinValue, int anIndexMaxValue, int aNullValue)
    {
        // Builds a width x height single-band byte raster with one output index per sample. Each
        // sample goes through a null test, a clamp to the index window, a linear map and a clamp
        // to [anIndexMinValue, anIndexMaxValue].
        int numPixels = this.width * this.height;

        // Narrowing keeps the low 8 bits, so index 200 is stored as byte -56, which the raster
        // reads back as 200.
        byte indexMinByteValue = (byte)anIndexMinValue;
        byte indexMaxByteValue = (byte)anIndexMaxValue;
        byte indexNullValue = (byte)aNullValue;

        byte[] indexData = new byte[numPixels];
        DataBufferByte buffer;
        float inputMin = this.indexMinValue;
        float inputMax = this.indexMaxValue;
        // Linear mapping of the clamped input range onto the output index range
        float outSlope = (inputMax > inputMin) ? (float)(1 + anIndexMaxValue - anIndexMinValue) / (inputMax - inputMin) : 0f;
        // The slope spreads the window over 1 + max - min equal-width bins. Window 0..255 onto
        // indices 0..255 gives slope 256/255 and intercept 0. An empty or inverted window gives
        // slope 0, which sends every non-null sample to anIndexMinValue.
        float outInterceptor = -inputMin * outSlope + anIndexMinValue;

        for (int x = 0; x < this.width; x++)
        {
            for (int y = 0; y < this.height; y++)
            {
                // The output is row-major with stride width. The source position comes from the
                // generator, which applies the offset, scanline stride and axis directions.
                int index = y * this.width + x;
                int dataIndex = this.bufferGenerator.imageCoordToDataOffset(x, y);

                // Masking with 0xff reads the byte as unsigned, so byte -1 becomes 255; a null
                // value outside 0..255 therefore never matches.
                float value = (float) ((int) this.data[dataIndex] & 0xff);

                if (value == this.nullValue)
                {
                    indexData[index] = indexNullValue;
                    continue;
                }

                if (value < inputMin)
                {
                    value = inputMin;
                }
                if (value > inputMax)
                {
                    value = inputMax;
                }

                // With slope 256/255, sample 128 becomes about 128.5 and sample 255 becomes 256.
                value = value * outSlope + outInterceptor;

                if (value < anIndexMinValue)
                {
                    indexData[index] = indexMinByteValue;
                    continue;
                }
                // The top of the window lands on anIndexMaxValue + 1 (256 in the example above)
                // and is folded into the last index here.
                if (value > anIndexMaxValue)
                {
                    indexData[index] = indexMaxByteValue;
                }
                else
                {
                    // The float-to-byte cast truncates toward zero and then keeps the low 8 bits,
                    // so 128.5 gives index 128.
                    indexData[index] = (byte) value;
                }

            }
        }

        buffer = new DataBufferByte(indexData, numPixels);
        // Scanline stride width, pixel stride 1 and one band at offset 0 describe the packed index
        // array; the null location places the raster at (0, 0).
        return Raster.createInterleavedRaster(buffer, this.width, this.height, this.width, 1, new int[]{0}, null);

    }

    @Override
    public Buffer generateImageBuffer()
    {
        // Direct buffer in native byte order, one byte per pixel, filled by the generator.
        ByteBuffer outputBuffer = ByteBuffer.allocateDirect(this.width * this.height).order(ByteOrder.nativeOrder());
        // Full-size call: width and height go in the ratio positions, with offset 0 and factor 1.
        // The null value is narrowed, so 255f becomes byte -1, which has the same bits as a stored
        // 255.
        this.bufferGenerator.fillImageBuffer(outputBuffer, this.width, 0, this.data, this.width, this.height, 0, (byte) this.nullValue, 1);

        return outputBuffer;
    }

    @Override
    public byte[] generateMaskBuffer()
    {
        // One mask byte per pixel, filled by the generator from the source samples and the
        // narrowed null value.
        byte[] outputMaskBuffer = new byte[this.width * this.height];

        this.bufferGenerator.fillMaskBuffer(outputMaskBuffer, this.width, 0, this.data, this.width, this.height, 0, (byte) this.nullValue, 1);
        return outputMaskBuffer;
    }

    @Override
    public Buffer generateImageBuffer(int anOutputWidth, int anOutputHeight, int aResolutionRatioX, int aResolutionRatioY, int anOffset, int aResolutionFactor)
    {
        // Holds anOutputWidth * anOutputHeight bytes; the ratios, offset and factor go to the
        // generator unchanged.
        ByteBuffer outputBuffer = ByteBuffer.allocateDirect(anOutputWidth * anOutputHeight).order(ByteOrder.nativeOrder());
        this.bufferGenerator.fillImageBuffer(outputBuffer, anOutputWidth, 0, this.data, aResolutionRatioX, aResolutionRatioY, anOffset, (byte) this.nullValue, aResolutionFactor);
        return outputBuffer;
    }

    @Override
    public byte[] generateMaskBuffer(int anOutputWidth, int anOutputHeight, int aResolutionRatioX, int aResolutionRatioY, int anOffset, int aResolutionFactor)
    {
        byte[] outputMaskBuffer = new byte[anOutputWidth * anOutputHeight];

        this.bufferGenerator.fillMaskBuffer(outputMaskBuffer, anOutputWidth, 0, this.data, aResolutionRatioX, aResolutionRatioY, anOffset, (byte) this.nullValue, aResolutionFactor);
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
        // Capped at the current maximum so the pair stays ordered. The index bounds are not
        // re-clamped here and keep their previous values.
        this.absoluteMinValue = Math.min(aMinValue, this.absoluteMaxValue);
    }

    @Override
    public void setAbsoluteMaxValue(float aMaxValue)
    {
        this.absoluteMaxValue = Math.max(aMaxValue, this.absoluteMinValue);
    }

    @Override
    public void setIndexMinValue(float aProjOutMinVal)
    {
        // Clamped into the current absolute range but, unlike in the constructor, not swapped with
        // indexMaxValue. If it ends up above indexMaxValue, generateIndexedImage uses slope 0.
        this.indexMinValue = Math.min(Math.max(aProjOutMinVal, this.absoluteMinValue), this.absoluteMaxValue);
    }

    @Override
    public void setIndexMaxValue(float aProjOutMaxVal)
    {
        this.indexMaxValue = Math.min(Math.max(aProjOutMaxVal, this.absoluteMinValue), this.absoluteMaxValue);
    }

    @Override
    public void setNullValue(float aNullValue)
    {
        // Not clamped to any range, because it is matched against raw samples.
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
