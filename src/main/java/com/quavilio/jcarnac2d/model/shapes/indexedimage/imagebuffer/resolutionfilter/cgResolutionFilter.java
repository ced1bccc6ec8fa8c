package com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.resolutionfilter;

/**
 * Reduces a block of samples to one sample (and one mask value) when an image is shown at a
 * lower resolution.
 */
public interface cgResolutionFilter
{
    /**
     * Returns the sample standing for the block at offset.
     * @param p The data.
     * @param bkg The background (null) value.
     * @param offset The offset of the block.
     * @param colSkip The step to the next column.
     * @param rowSkip The step to the next row.
     * @param x The block size.
     */
    public byte filter(byte[] p, byte bkg, int offset, int colSkip, int rowSkip, int x);

    public short filter(short[] p, short bkg, int offset, int colSkip, int rowSkip, int x);

    public int filter(int[] p, int bkg, int offset, int colSkip, int rowSkip, int x);

    public float filter(float[] p, float bkg, int offset, int colSkip, int rowSkip, int x);

    /**
     * Returns the mask value of the block: whether it holds samples other than the background.
     */
    public byte filterMask(byte[] p, byte bkg, int offset, int colSkip, int rowSkip, int x);

    public byte filterMask(short[] p, short bkg, int offset, int colSkip, int rowSkip, int x);

    public byte filterMask(int[] p, int bkg, int offset, int colSkip, int rowSkip, int x);

    public byte filterMask(float[] p, float bkg, int offset, int colSkip, int rowSkip, int x);
}
