/*
 * Wraps a RenderedImage and, through the region variant of generateImageBuffer, produces an RGB
 * byte buffer of part of it, drawn scaled with Java2D. That method turns the linear sourceOffset
 * into a row and column, builds a three-byte-per-pixel sRGB image of the requested size, and draws
 * the source into it with a scale and translate transform. The other generators, the resolution
 * filter accessors and the null value accessors throw UnsupportedOperationException. The value
 * range getters return a fixed signed byte range.
 */
package com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer;

import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.resolutionfilter.cgResolutionFilter;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Hashtable;

/**
 * cgImageBuffer implementation for rendered RGB images.
 */
public class cgRenderedImageBuffer implements cgImageBuffer {

    /**
     * Read on each call; width and height are taken from it every time rather than stored.
     */
    private RenderedImage image;
    /**
     * Shared by all instances: sRGB, no alpha, not premultiplied, byte samples, matching the
     * three-band raster built on each call.
     */
    private static final ComponentColorModel colorModel;

    static {
        colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                false,
                false,
                Transparency.TRANSLUCENT,
                DataBuffer.TYPE_BYTE);
    }

    public cgRenderedImageBuffer(RenderedImage image) {
        this.image = image;
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public BufferType getBufferType() {
        // Three bytes per pixel, matching the layout of the raster built in generateImageBuffer.
        return BufferType.TYPE_RGB;
    }

    @Override
    public WritableRaster generateIndexedImage(int minIndexMap, int maxIndexMap, int nullMap) {
        throw new UnsupportedOperationException(strings[1]);
    }

    @Override
    public Buffer generateImageBuffer() {
        throw new UnsupportedOperationException(strings[5]);
    }

    @Override
    public byte[] generateMaskBuffer() {
        throw new UnsupportedOperationException(strings[2]);
    }

    @Override
    public Buffer generateImageBuffer(int imageWidth, int imageHeight, int sourceWidth, int sourceHeight, int sourceOffset, int sourceStep) {

        // Splits the linear offset by the source width, e.g. offset 25 on a width of 10 gives row
        // 2, column 5.
        int offsetRows = sourceOffset / image.getWidth();
        int offsetColumns = sourceOffset - offsetRows * image.getWidth();
        // Pixel stride 3 and band offsets 0, 1, 2 store R, G, B interleaved with no padding,
        // imageWidth * 3 bytes per row, in a freshly allocated zeroed array.
        WritableRaster raster = Raster.createInterleavedRaster(0, imageWidth, imageHeight, imageWidth * 3, 3, new int[] { 0, 1, 2 }, null);
        BufferedImage imgTemp = new BufferedImage(colorModel, raster, false, new Hashtable());
        Graphics2D g2 = imgTemp.createGraphics();
        // Maps sourceWidth source pixels onto slightly less than imageWidth destination pixels,
        // e.g. an imageWidth of 100 and a sourceWidth of 200 give 0.4975.
        double scaleX = (imageWidth - 0.5) / (double) sourceWidth;
        double scaleY = (imageHeight - 0.5) / (double) sourceHeight;
        // Translating by the scaled offset puts the source pixel at the offset row and column on
        // the destination origin. Destination pixels the drawing does not cover keep their zero
        // value.
        g2.drawRenderedImage(image, new AffineTransform(scaleX, 0, 0, scaleY, -offsetColumns * scaleX, -offsetRows * scaleY));
        // getData returns a copy of the rendered raster, so the wrapped array does not share
        // storage with imgTemp. The buffer starts at position 0 and holds imageWidth*imageHeight*3
        // bytes.
        ByteBuffer buffer = ByteBuffer.wrap(((DataBufferByte) imgTemp.getData().getDataBuffer()).getData());

        return buffer;
    }

    @Override
    public byte[] generateMaskBuffer(int imageWidth, int imageHeight, int sourceWidth, int sourceHeight, int sourceOffset, int sourceStep) {
        throw new UnsupportedOperationException(strings[2]);
    }

    @Override
    public void setResolutionFilter(cgResolutionFilter resolution) {
        throw new UnsupportedOperationException(strings[3]);
    }

    @Override
    public cgResolutionFilter getResolutionFilter() {
        throw new UnsupportedOperationException(strings[3]);
    }

    @Override
    public void setAbsoluteMaxValue(float value) {
        throw new UnsupportedOperationException(strings[7]);
    }

    @Override
    public void setAbsoluteMinValue(float value) {
        throw new UnsupportedOperationException(strings[6]);
    }

    @Override
    public void setIndexMaxValue(float value) {
        throw new UnsupportedOperationException(strings[0]);
    }

    @Override
    public void setIndexMinValue(float value) {
        throw new UnsupportedOperationException(strings[4]);
    }

    @Override
    public float getAbsoluteMaxValue() {
        // Fixed signed byte range; the setters for these values throw.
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
    public void setNullValue(float value) {
        throw new UnsupportedOperationException(strings[8]);
    }

    @Override
    public float getNullValue() {
        throw new UnsupportedOperationException(strings[8]);
    }
    private static final String[] strings =
    { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

    private static char[] toXorChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1)
            a[0] ^= 79;
        return a;
    }

    private static String decodeString(char[] a) {
        int len = a.length;
        for (int i = 0; len > i; ++i) {
            int ch;
            switch ((i % 5)) {
                case 0: ch = 30; break;
                case 1: ch = 36; break;
                case 2: ch = 77; break;
                case 3: ch = 88; break;
                default: ch = 79; break;
            }
            a[i] ^= ch;
        }
        return new String(a).intern();
    }
}
