/*
 * Holds grayscale samples as a short array read as unsigned 16-bit values. The array layout
 * (offset, row and column steps, inversion) is handled by a generator from
 * cgImageBufferGeneratorFactory. The constructors normalise the absolute and index value ranges.
 * generateIndexedImage maps samples linearly from the index range onto a byte range the caller
 * gives, while the image and mask buffer methods pass the array, sizes and null value to the
 * generator to fill. The resolution filter is kept on the generator rather than here.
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
import java.nio.ShortBuffer;

/**
 * cgImageBuffer implementation for grayscale images represented by short values.
 */
public class cgShortImageBuffer implements cgImageBuffer {

    /**
     * Raw samples, kept by reference from the constructor argument; each is read as unsigned with
     * & 0xFFFF.
     */
    private short[] values;
    /**
     * Maps image column and row to an index into values and fills the output buffers; it also
     * holds the resolution filter.
     */
    private cgImageBufferGenerator generator;
    private int width;
    private int height;
    /**
     * Absolute bounds, with min never above max after construction; the index bounds are clamped
     * into them.
     */
    private float absoluteMinValue;
    private float absoluteMaxValue;
    private float indexMinValue;
    private float indexMaxValue;
    private float nullValue;

    public cgShortImageBuffer(short[] values, 
            int sourceOffset, 
            int sourceRowStep,
            int sourceColumnStep,
            int sourceWidth, 
            int sourceHeight, 
            boolean invertRows, 
            boolean invertColumns,
            float absoluteMinValue,
            float absoluteMaxValue,
            float nullValue,
            float indexMinValue,
            float indexMaxValue) {
        this.values = values;
        this.generator = cgImageBufferGeneratorFactory.getInstance().createImageIndexMapping(
                sourceOffset,
                sourceRowStep,
                sourceColumnStep,
                sourceWidth,
                sourceHeight,
                invertRows,
                invertColumns);
        this.width = sourceWidth;
        this.height = sourceHeight;
        // Sorting then clamping normalises the ranges. E.g. absolute 1000 and 0 become 0..1000,
        // and index 1200 and -5 clamp to 1000 and 0, which the swap below turns into 0..1000.
        this.absoluteMinValue = Math.min(absoluteMinValue, absoluteMaxValue);
        this.absoluteMaxValue = Math.max(absoluteMinValue, absoluteMaxValue);
        this.indexMinValue = Math.min(Math.max(indexMinValue, this.absoluteMinValue), this.absoluteMaxValue);
        this.indexMaxValue = Math.min(Math.max(indexMaxValue, this.absoluteMinValue), this.absoluteMaxValue);

        float cacheValue;
        if (this.indexMinValue > this.indexMaxValue) {
            cacheValue = this.indexMinValue;
            this.indexMinValue = this.indexMaxValue;
            this.indexMaxValue = cacheValue;
        }
        this.nullValue = nullValue;

    }

    public cgShortImageBuffer(short[] values,
                int sourceOffset,
                int sourceRowStep,
                int sourceColumnStep,
                int width,
                int height,
                boolean invertRows,
                boolean invertColumns,
                cgResolutionFilter resolutionFilter,
                float absoluteMinValue,
                float absoluteMaxValue,
                float nullValue,
                float indexMinValue,
                float indexMaxValue) {
        this(values, sourceOffset, sourceRowStep, sourceColumnStep, width, height, invertRows, invertColumns,
                absoluteMinValue, absoluteMaxValue, nullValue, indexMinValue, indexMaxValue);
        // The generator only exists once the delegated constructor has run, so the filter can only
        // be set at this point.
        this.generator.setResolutionFilter(resolutionFilter);

    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public BufferType getBufferType() {
        return BufferType.TYPE_UNSIGNED_SHORT;
    }

    @Override
    public WritableRaster generateIndexedImage(int minIndexMap, int maxIndexMap, int nullMap) {
        int minIntValue = minIndexMap;
        int maxIntValue = maxIndexMap;
        int nullValueInt = nullMap;

        byte fillerValue = (byte) minIntValue;
        byte nullFillerValue = (byte) nullValueInt;
        byte maxFillerValue = (byte) maxIntValue;
        //calculate the indexed image
        byte[] rasterPixels = new byte[width * height];

        // The +1 makes the top index value land one past maxIndexMap, where the upper check
        // catches it, so each index covers an equal share of the range.
        float indexRange = maxIndexMap - minIndexMap + 1;
        float baseRange = indexMaxValue - indexMinValue;
        // A zero or negative range gives factor 0 and offset minIndexMap, so every non-null pixel
        // maps to minIndexMap.
        float factor = (baseRange > 0) ? indexRange / baseRange : 0f;
        // Example: an index range of 0..1000 mapped to 0..255 gives factor 0.256 and offset 0.
        // Value 500 maps to 128, and 1000 maps to 256, which is stored as maxIndexMap.
        float offset = -indexMinValue * factor + minIndexMap;
        for (int iCol = 0; iCol < width; iCol++) {
            for (int iRow = 0; iRow < height; iRow++) {
                // Masking reads the short as unsigned, so a stored -1 becomes 65535.
                float value = values[generator.imageCoordToDataOffset(iCol, iRow)] & 0xFFFF;
                // The null test uses the raw value before clamping, so only an exact match gets
                // the null index.
                if (value == nullValue) {
                    rasterPixels[iRow * width + iCol] = nullFillerValue;
                    continue;
                }
                if (value < indexMinValue) {
                    value = indexMinValue;
                }
                if (value > indexMaxValue) {
                    value = indexMaxValue;
                }
                float mappedValue = value * factor + offset;
                if (mappedValue < minIntValue) {
                    rasterPixels[iRow * width + iCol] = fillerValue;
                    continue;
                }
                if (mappedValue > maxIntValue) {
                    rasterPixels[iRow * width + iCol] = maxFillerValue;
                } else {
                    // The cast truncates toward zero. Values above 127 wrap to negative bytes but
                    // keep their unsigned bit pattern, e.g. 200 is stored as -56.
                    rasterPixels[iRow * width + iCol] = (byte) mappedValue;
                }
            }
        }
        // One band, pixel stride 1 and scanline stride width, matching the row-major writes even
        // though the loop visits columns first.
        return Raster.createInterleavedRaster(new DataBufferByte(rasterPixels, rasterPixels.length), width, height, width, 1, new int[] { 0 }, null);

    }

    @Override
    public Buffer generateImageBuffer() {
        // Direct buffer of width*height shorts in native byte order, which the generator fills
        // from values using its layout mapping.
        ShortBuffer buffer = ByteBuffer.allocateDirect(width * height * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        generator.fillImageBuffer(buffer, width, 0, values, width, height, 0, (short) nullValue, 1);
        return buffer;
    }

    @Override
    public byte[] generateMaskBuffer() {
        byte[] mask = new byte[width * height];
        generator.fillMaskBuffer(mask, width, 0, values, width, height, 0, (short) nullValue, 1);
        return mask;
    }

    @Override
    public Buffer generateImageBuffer(int imageWidth, int imageHeight, int sourceWidth, int sourceHeight, int sourceOffset, int sourceStep) {
        // Sized for the destination image. sourceStep is passed through so the generator can
        // subsample or apply its resolution filter.
        ShortBuffer buffer = ByteBuffer.allocateDirect(imageWidth * imageHeight * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        generator.fillImageBuffer(buffer, imageWidth, 0, values, sourceWidth, sourceHeight, sourceOffset, (short) nullValue, sourceStep);
        return buffer;
    }

    @Override
    public byte[] generateMaskBuffer(int imageWidth, int imageHeight, int sourceWidth, int sourceHeight, int sourceOffset, int sourceStep) {
        byte[] mask = new byte[imageWidth * imageHeight];
        generator.fillMaskBuffer(mask, imageWidth, 0, values, sourceWidth, sourceHeight, sourceOffset, (short) nullValue, sourceStep);
        return mask;
    }

    @Override
    public void setResolutionFilter(cgResolutionFilter resolution) {
        this.generator.setResolutionFilter(resolution);
    }

    @Override
    public cgResolutionFilter getResolutionFilter() {
        return this.generator.getResolutionFilter();
    }

    @Override
    public void setAbsoluteMinValue(float minValue) {

        // Only keeps the new min from exceeding the current max; the existing index bounds are not
        // re-clamped.
        absoluteMinValue = Math.min(minValue, absoluteMaxValue);

    }

    @Override
    public void setAbsoluteMaxValue(float maxValue) {

        absoluteMaxValue = Math.max(maxValue, absoluteMinValue);

    }

    @Override
    public void setIndexMinValue(float minValue) {

        // Clamped into the absolute range, but unlike the constructor, nothing keeps it at or
        // below indexMaxValue. A reversed range makes generateIndexedImage map every non-null
        // pixel to minIndexMap.
        indexMinValue = Math.min(Math.max(minValue, absoluteMinValue), absoluteMaxValue);

    }

    @Override
    public void setIndexMaxValue(float maxValue) {

        indexMaxValue = Math.min(Math.max(maxValue, absoluteMinValue), absoluteMaxValue);

    }

    public void setNullValue(float nullValue) {
        // Compared as a float with the unsigned sample in generateIndexedImage, but cast to short
        // for the generator, so 65535 reaches the generator as -1.
        this.nullValue = nullValue;
    }

    @Override
    public float getAbsoluteMinValue() {

        return absoluteMinValue;

    }

    @Override
    public float getAbsoluteMaxValue() {

        return absoluteMaxValue;

    }

    @Override
    public float getIndexMinValue() {

        return indexMinValue;

    }

    @Override
    public float getIndexMaxValue() {

        return indexMaxValue;

    }

    @Override
    public float getNullValue() {
        return this.nullValue;
    }
}
