/*
 * Holds an RGBA image as four separate channel byte arrays, each sample stored minus 128 so that
 * 0..255 fits the signed byte range -128..127. The constructor reads every pixel of the
 * BufferedImage once. The generateImageBuffer variants add the 128 back and emit interleaved R, G,
 * B, A bytes, either for the whole image or for a subsampled region that may pass through the
 * resolution filter. The mask methods rebuild a packed int from the shifted channels and compare
 * it with nullValue. The fixed range getters report the signed byte range the channels are kept
 * in.
 */
package com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer;

import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.resolutionfilter.cgResolutionFilter;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * cgImageBuffer implementation for RGB colored images.
 */
public class cgRGBImageBuffer implements cgImageBuffer {

    /**
     * Optional filter used only by the region variant of generateImageBuffer when sourceStep is
     * not 1. It starts null and changes only through setResolutionFilter; while it is null, plain
     * sampling is used.
     */
    private cgResolutionFilter resolutionFilter;
    /**
     * Built on the first generateIndexedImage call and returned unchanged afterwards. Its index
     * map arguments are never read.
     */
    private WritableRaster raster;
    private int height;
    private int width;
    /**
     * Channel planes in row-major order at index row * width + column, each holding the unsigned
     * sample minus 128.
     */
    private byte red[];
    private byte green[];
    private byte blue[];
    private byte alpha[];
    /**
     * Starts at 0 until setNullValue is called. The mask methods compare it with the recombined
     * channel int, and the filtered buffer path passes it to the filter cast to byte.
     */
    private float nullValue;

    public cgRGBImageBuffer(BufferedImage image, boolean invertRows, boolean invertColumns) {
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.resolutionFilter = null;
        raster = null;
        red = new byte[width * height];
        green = new byte[width * height];
        blue = new byte[width * height];
        alpha = new byte[width * height];
        for (int iRow = 0; iRow < height; iRow++) {
            for (int iCol = 0; iCol < width; iCol++) {
                int index = iRow * width + iCol;
                int rgb = image.getRGB(iCol, iRow);
                // Shifts each 0..255 channel into signed byte range, e.g. red 200 becomes 72 and
                // red 0 becomes -128. The +128 in the buffer methods reverses this.
                red[index] = (byte) (((rgb >> 16) & 0xFF) - 128);
                green[index] = (byte) (((rgb >> 8) & 0xFF) - 128);
                blue[index] = (byte) ((rgb & 0xFF) - 128);
                alpha[index] = (byte) (((rgb >> 24) & 0xFF) - 128);
            }
        }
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
        return BufferType.TYPE_RGBA;
    }

    @Override
    public WritableRaster generateIndexedImage(int minIndexMap, int maxIndexMap, int nullMap) {

        //an RGB image can't be converted to indexed image
        //return the image with the raw pixels stored in the raster
        if (raster == null) {
            int[] values = new int[width * height];
            for (int iRow = 0; iRow < height; iRow++) {
                for (int iCol = 0; iCol < width; iCol++) {
                    int index = iRow * width + iCol;
                    values[index] = (alpha[index] << 24) + (red[index] << 16) + (green[index] << 8) + blue[index];
                }
            }
            // Wraps values as an int data buffer of width*height elements. Since raster is then
            // non-null, later calls skip the loop.
            raster = Raster.createPackedRaster(new DataBufferInt(values, width * height), width, height, 4, null);
        }

        return raster;
    }

    @Override
    public Buffer generateImageBuffer() {
        // Four bytes per pixel in R, G, B, A order, written for all width*height pixels with
        // relative puts.
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4).order(ByteOrder.nativeOrder());
        for (int iRow = 0; iRow < height; iRow++) {
            for (int iCol = 0; iCol < width; iCol++) {
                // Adding 128 undoes the constructor shift: a stored 72 gives 200, whose byte form
                // is -56 but reads as 200 unsigned.
                buffer.put((byte) (red[iRow * width + iCol] + 128));
                buffer.put((byte) (green[iRow * width + iCol] + 128));
                buffer.put((byte) (blue[iRow * width + iCol] + 128));
                buffer.put((byte) (alpha[iRow * width + iCol] + 128));
            }
        }
        // The relative puts left the position at the end; rewinding lets the caller read from the
        // first byte.
        buffer.rewind();
        return buffer;
    }

    @Override
    public Buffer generateImageBuffer(int imageWidth, int imageHeight, int sourceWidth, int sourceHeight, int sourceOffset, int sourceStep) {

        // Sized for the destination image. The absolute puts below never move the position, so the
        // buffer is returned at position 0, and cells the loop does not reach stay zero.
        ByteBuffer buffer = ByteBuffer.allocate(imageWidth * imageHeight * 4).order(ByteOrder.nativeOrder());
        // Plain sampling when no subsampling is asked for or when no filter is set.
        if (sourceStep == 1 || resolutionFilter == null) {
            // Integer division sets the output extent, e.g. sourceWidth 9 with sourceStep 2 gives
            // 4 columns.
            for (int iRow = 0; iRow < sourceHeight / sourceStep; iRow++) {
                for (int iCol = 0; iCol < sourceWidth / sourceStep; iCol++) {

                    // step*(row*width+col) equals (step*row)*width + step*col, so this reads every
                    // sourceStep-th row and column from sourceOffset. With width 10, step 2, row 1
                    // and col 3 it reads index 26, which is row 2, column 6.
                    int sourceIndex = sourceOffset + sourceStep * (iRow * width + iCol);
                    int destIndex = 4 * (iRow * imageWidth + iCol);
                    buffer.put(destIndex, (byte) (red[sourceIndex] + 128));
                    buffer.put(destIndex + 1, (byte) (green[sourceIndex] + 128));
                    buffer.put(destIndex + 2, (byte) (blue[sourceIndex] + 128));
                    buffer.put(destIndex + 3, (byte) (alpha[sourceIndex] + 128));

                }
            }

            return buffer;
        }

        //interpolate
        for (int iRow = 0; iRow < sourceHeight / sourceStep; iRow++) {
            for (int iCol = 0; iCol < sourceWidth / sourceStep; iCol++) {
                int destIndex = 4 * (iRow * imageWidth + iCol);
                // Each channel is filtered at the same source index the sampling branch would
                // read, with the null value cast to byte. Adding 128 to the result restores the
                // unsigned form.
                buffer.put(destIndex, (byte) (resolutionFilter.filter(red, (byte) nullValue, sourceOffset + sourceStep * (iRow * width + iCol), 1, width, sourceStep) + 128));
                buffer.put(destIndex + 1, (byte) (resolutionFilter.filter(green, (byte) nullValue, sourceOffset + sourceStep * (iRow * width + iCol), 1, width, sourceStep) + 128));
                buffer.put(destIndex + 2, (byte) (resolutionFilter.filter(blue, (byte) nullValue, sourceOffset + sourceStep * (iRow * width + iCol), 1, width, sourceStep) + 128));
                buffer.put(destIndex + 3, (byte) (resolutionFilter.filter(alpha, (byte) nullValue, sourceOffset + sourceStep * (iRow * width + iCol), 1, width, sourceStep) + 128));
            }
        }

        return buffer;
    }

    @Override
    public byte[] generateMaskBuffer() {

        // One byte per pixel: 0 where the recombined channel int equals nullValue, otherwise 0xFF.
        byte[] mask = new byte[width * height];
        int transparent = 0x00;
        // 0xFFFFFFFF is the int -1; its byte cast is 0xFF.
        int nontransparent = 0xFFFFFFFF;
        for (int iRow = 0; iRow < height; iRow++) {
            for (int iCol = 0; iCol < width; iCol++) {
                int index = iRow * width + iCol;
                int rgb = (alpha[index] << 24) + (red[index] << 16) + (green[index] << 8) + blue[index];
                mask[iRow * width + iCol] = rgb == nullValue ? (byte) transparent : (byte) nontransparent;
            }
        }
        return mask;
    }

    @Override
    public byte[] generateMaskBuffer(int imageWidth, int imageHeight, int sourceWidth, int sourceHeight, int sourceOffset, int sourceStep) {

        byte[] mask = new byte[imageWidth * imageHeight];
        int transparent = 0x00;
        int nontransparent = 0xFFFFFFFF;
        for (int iRow = 0; iRow < sourceHeight / sourceStep; iRow++) {
            for (int iCol = 0; iCol < sourceWidth / sourceStep; iCol++) {
                // Uses the same subsampled indexing as the region image buffer, but writes
                // row-major by imageWidth into the mask.
                int sourceIndex = sourceOffset + sourceStep * (iRow * width + iCol);
                int rgb = (alpha[sourceIndex] << 24) + (red[sourceIndex] << 16) + (green[sourceIndex] << 8) + blue[sourceIndex];
                mask[iRow * imageWidth + iCol] = rgb == nullValue ? (byte) transparent : (byte) nontransparent;
            }
        }
        return mask;
    }

    @Override
    public float getAbsoluteMaxValue() {
        // Fixed to the signed byte range the channels are stored in; the matching setters throw
        // instead of changing it.
        return 127;
    }

    @Override
    public float getAbsoluteMinValue() {
        return -128;
    }

    @Override
    public float getIndexMaxValue() {
        return 127;
    }

    @Override
    public float getIndexMinValue() {
        return -128;
    }

    @Override
    public float getNullValue() {
        return this.nullValue;
    }

    @Override
    public cgResolutionFilter getResolutionFilter() {
        return this.resolutionFilter;
    }

    @Override
    public void setAbsoluteMaxValue(float value) {
        throw new UnsupportedOperationException(strings[2]);
    }

    @Override
    public void setAbsoluteMinValue(float value) {
        throw new UnsupportedOperationException(strings[3]);
    }

    @Override
    public void setIndexMaxValue(float value) {
        throw new UnsupportedOperationException(strings[1]);
    }

    @Override
    public void setIndexMinValue(float value) {
        throw new UnsupportedOperationException(strings[0]);
    }

    @Override
    public void setNullValue(float nullValue) {
        // Read only when a mask or filtered buffer is generated, so it affects output produced
        // after this call; the cached raster does not use it.
        this.nullValue = nullValue;
    }

    @Override
    public void setResolutionFilter(cgResolutionFilter filter) {
        this.resolutionFilter = filter;
    }
    private static final String[] strings =
    { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

    private static char[] toXorChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1)
            a[0] ^= 83;
        return a;
    }

    private static String decodeString(char[] a) {
        int len = a.length;
        for (int i = 0; len > i; ++i) {
            int ch;
            switch ((i % 5)) {
                case 0: ch = 101; break;
                case 1: ch = 53; break;
                case 2: ch = 30; break;
                case 3: ch = 60; break;
                default: ch = 83; break;
            }
            a[i] ^= ch;
        }
        return new String(a).intern();
    }
}
