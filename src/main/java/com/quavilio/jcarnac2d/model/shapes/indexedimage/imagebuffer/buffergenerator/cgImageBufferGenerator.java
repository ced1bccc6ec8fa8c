/*
 * Declares how indexed sample data is copied into output buffers, reduced by a resolution filter.
 * Each fill method takes a source array together with its data width, height and offset, plus a
 * target with its own width and offset. It also takes a colour key of the array's element type and
 * a kVal. There are four fillImageBuffer and four fillMaskBuffer overloads, one per sample type
 * (byte, short, int and float), matching the four filter and four filterMask overloads of
 * cgResolutionFilter. imageCoordToDataOffset maps an image pixel to its offset in the data.
 */
package com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.buffergenerator;

import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.resolutionfilter.cgResolutionFilter;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Copies image data into buffers in a given order (direct, flipped, transposed), reduced by a
 * resolution filter.
 */
public interface cgImageBufferGenerator
{
    /**
     * Returns the offset in the data of the image pixel x, y.
     */
    public int imageCoordToDataOffset(int x, int y);

    public void setResolutionFilter(cgResolutionFilter resolutionFilter);

    public cgResolutionFilter getResolutionFilter();

    /**
     * Each image overload pairs a source array with an NIO buffer of the same element type, and
     * its colorKey has that element type as well.
     */
    public void fillImageBuffer(ByteBuffer imageBuffer, int bufferWidth, int bufferOffset,
                                byte[] indexedData, int dataWidth, int dataHeight, int offset,
                                byte colorKey, int kVal);

    public void fillImageBuffer(ShortBuffer imageBuffer, int bufferWidth, int bufferOffset,
                                short[] indexedData, int dataWidth, int dataHeight, int offset,
                                short colorKey, int kVal);

    public void fillImageBuffer(IntBuffer imageBuffer, int bufferWidth, int bufferOffset,
                                int[] indexedData, int dataWidth, int dataHeight, int offset,
                                int colorKey, int kVal);

    public void fillImageBuffer(FloatBuffer imageBuffer, int bufferWidth, int bufferOffset,
                                float[] indexedData, int dataWidth, int dataHeight, int offset,
                                float colorKey, int kVal);

    /**
     * Whatever the sample type, mask overloads write into a plain byte array, in line with
     * cgResolutionFilter.filterMask, which returns a byte for every sample type.
     */
    public void fillMaskBuffer(byte[] maskBuffer, int bufferWidth, int bufferOffset,
                               byte[] indexedData, int dataWidth, int dataHeight, int offset,
                               byte colorKey, int kVal);

    public void fillMaskBuffer(byte[] maskBuffer, int bufferWidth, int bufferOffset,
                               short[] indexedData, int dataWidth, int dataHeight, int offset,
                               short colorKey, int kVal);

    public void fillMaskBuffer(byte[] maskBuffer, int bufferWidth, int bufferOffset,
                               int[] indexedData, int dataWidth, int dataHeight, int offset,
                               int colorKey, int kVal);

    public void fillMaskBuffer(byte[] maskBuffer, int bufferWidth, int bufferOffset,
                               float[] indexedData, int dataWidth, int dataHeight, int offset,
                               float colorKey, int kVal);
}
