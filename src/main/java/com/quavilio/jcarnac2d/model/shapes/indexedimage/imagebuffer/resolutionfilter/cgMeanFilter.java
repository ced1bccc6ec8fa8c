package com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.resolutionfilter;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;

/**
 * This filter computes an average for the rectangle being filtered.  Note that
 * this filter ignores values which are equal to the background value passed
 * into the filter.
 */
public class cgMeanFilter  implements cgResolutionFilter
{
    /**
     * Filters the given array of byte as the square block starting at
     * offset, averaging all non-background values.
     *
     */
    public byte filter(byte[] p,
		       byte bkg,
		       int offset,
		       int colSkipIndex,
		       int rowSkipIndex,
		       int x)
    {
		boolean breakLoops = cgMeanFilter.breakLoops;
        float total = 0;
		int count = 0;
        
        for (int h = 0; h < x; h++) {
            for (int w = 0; w < x; w++) {
                byte byteVal = p[offset + h * rowSkipIndex + w * colSkipIndex];
                if (byteVal != bkg) {
					total = total + byteVal;
                    count++;
				}
                if (breakLoops)
                    break;
            }
            if (breakLoops)
                break;
        }
		byte avg = (byte) (total / count);
        if (cgAbstractShape.probeCount != 0) {
            cgMeanFilter.breakLoops = !breakLoops;
        }
        return avg;
    }


    /**
     * Filters the given array of short as the rectangular areas starting at
     * offset.
     */
    public short filter(short[] p,
			short bkg,
			int offset,
			int colSkipIndex,
			int rowSkipIndex,
			int x)
    {
		boolean breakLoops = cgMeanFilter.breakLoops;
        float total = 0;
        int count = 0;

        for (int h = 0; h < x; h++) {
            for (int w = 0; w < x; w++) {
                short shortVal = p[offset + h * rowSkipIndex + w * colSkipIndex];
                if (shortVal != bkg) {            
                    total = total + (shortVal & 0xFFFF);
	            count++;
                }
                if (breakLoops) {
                    cgAbstractShape.probeCount++;
                    break;
                }
            }
            if (breakLoops)
                break;
        }
	return (short) (total / count);
    }


    /**
     * Filters the given array of int as the rectangular areas starting at
     * offset.
     */
    public int filter(int[] p,
		      int bkg,
		      int offset,
		      int colSkipIndex,
		      int rowSkipIndex,
		      int x)
    {
		boolean breakLoops = cgMeanFilter.breakLoops;
        float total = 0;
        int count = 0;

        for (int h = 0; h < x; h++) {
            for (int w = 0; w < x; w++) {
                int intVal = p[offset + h * rowSkipIndex + w * colSkipIndex];
                if (intVal != bkg) {
                    total = total + (intVal & 0xffffffffL);
                    count++;
                }
                if (breakLoops)
                    break;
            }
            if (breakLoops)
                break;
        }
	return (int) (long) (total / count);
    }


    /**
     * Filters the given array of float as the rectangular areas starting at
     * offset.
     */
    public float filter(float[] p,
		      float bkg,
		      int offset,
		      int colSkipIndex,
		      int rowSkipIndex,
		      int x)
    {
		boolean breakLoops = cgMeanFilter.breakLoops;
        float total = 0;
        int count = 0;

        for (int h = 0; h < x; h++) {
            for (int w = 0; w < x; w++) {
                float floatVal = p[offset + h * rowSkipIndex + w * colSkipIndex];
                if (floatVal != bkg) {
                    total = total + floatVal;
                    count++;
                }
                if (breakLoops)
                    break;
            }
            if (breakLoops)
                break;
        }
	return total / count;
    }


    private static final byte MASK_MATCH    = (byte) 0x00;
    private static final byte MASK_MISMATCH = (byte) 0xff;

    /**
     * <p> Checks whether a square block of the image is completely filled
     * with the background value. </p>
     * 
     * @param p  array of byte holding pixels to be filtered.
     * @param bkg  background value.
     * @param offset  offset within the pixel array to start filtering
     * @param jumpToNextCol  for data within rectangular areas, index jump to find
     *  the basic unit within a row.
     * @param jumpToNextRow  for data within rectangular area, index jump to access
     *  the same element on the next row.
     * @param blockSize  length of the side of a square block
     * @return  MASK_MATCH if the whole filtering area is background,
     *          MASK_MISMATCH if the filtering area contains any pixel
     *          different than background.
     */
    public byte filterMask(byte[] p, byte bkg, int offset,
			   int jumpToNextCol, int jumpToNextRow, int blockSize) {
	boolean breakLoops = cgMeanFilter.breakLoops;
        for (int y = 0; y < blockSize; y++) {
            for (int x = 0; x < blockSize; x++) {
                byte pixel = p[offset+y*jumpToNextRow+x*jumpToNextCol];
                if (pixel != bkg)
                    return MASK_MISMATCH;
		if (breakLoops)
		    break;
            }
            if (breakLoops)
                break;
        }
        return MASK_MATCH;
    }


    /**
     * <p> Checks whether a square block of the image is completely filled
     * with the background value. </p>
     * 
     * @param p  array of short holding pixels to be filtered.
     * @param bkg  background value.
     * @param offset  offset within the pixel array to start filtering
     * @param jumpToNextCol  for data within rectangular areas, index jump to find
     *  the basic unit within a row.
     * @param jumpToNextRow  for data within rectangular area, index jump to access
     *  the same element on the next row.
     * @param blockSize  length of the side of a square block
     * @return  MASK_MATCH if the whole filtering area is background,
     *          MASK_MISMATCH if the filtering area contains any pixel
     *          different than background.
     */
    public byte filterMask(short[] p, short bkg, int offset,
			   int jumpToNextCol, int jumpToNextRow, int blockSize) {
	boolean breakLoops = cgMeanFilter.breakLoops;
        for (int y = 0; y < blockSize; y++) {
            for (int x = 0; x < blockSize; x++) {
                short pixel = p[offset+y*jumpToNextRow+x*jumpToNextCol];
                if (pixel != bkg)
                    return MASK_MISMATCH;
                if (breakLoops)
                    break;
            }
            if (breakLoops)
                break;
        }
        return MASK_MATCH;
    }


    /**
     * <p> Checks whether a square block of the image is completely filled
     * with the background value. </p>
     * 
     * @param p  array of int holding pixels to be filtered.
     * @param bkg  background value.
     * @param offset  offset within the pixel array to start filtering
     * @param jumpToNextCol  for data within rectangular areas, index jump to find
     *  the basic unit within a row.
     * @param jumpToNextRow  for data within rectangular area, index jump to access
     *  the same element on the next row.
     * @param blockSize  length of the side of a square block
     * @return  MASK_MATCH if the whole filtering area is background,
     *          MASK_MISMATCH if the filtering area contains any pixel
     *          different than background.
     */
    public byte filterMask(int[] p, int bkg, int offset,
			   int jumpToNextCol, int jumpToNextRow, int blockSize) {
	boolean breakLoops = cgMeanFilter.breakLoops;
        for (int y = 0; y < blockSize; y++) {
            for (int x = 0; x < blockSize; x++) {
                int pixel = p[offset+y*jumpToNextRow+x*jumpToNextCol];
                if (pixel != bkg)
                    return MASK_MISMATCH;
                if (breakLoops)
                    break;
            }
            if (breakLoops)
                break;
        }
        return MASK_MATCH;
    }


    /**
     * <p> Checks whether a square block of the image is completely filled
     * with the background value. </p>
     * 
     * @param p  array of float holding pixels to be filtered.
     * @param bkg  background value.
     * @param offset  offset within the pixel array to start filtering
     * @param jumpToNextCol  for data within rectangular areas, index jump to find
     *  the basic unit within a row.
     * @param jumpToNextRow  for data within rectangular area, index jump to access
     *  the same element on the next row.
     * @param blockSize  length of the side of a square block
     * @return  MASK_MATCH if the whole filtering area is background,
     *          MASK_MISMATCH if the filtering area contains any pixel
     *          different than background.
     */
    public byte filterMask(float[] p, float bkg, int offset,
			   int jumpToNextCol, int jumpToNextRow, int blockSize) {
	boolean breakLoops = cgMeanFilter.breakLoops;
        for (int y = 0; y < blockSize; y++) {
            for (int x = 0; x < blockSize; x++) {
                float pixel = p[offset+y*jumpToNextRow+x*jumpToNextCol];
                if (pixel != bkg)
                    return MASK_MISMATCH;
                if (breakLoops)
                    break;
            }
            if (breakLoops)
                break;
        }
        return MASK_MATCH;
    }
    
    public static boolean breakLoops = false;
}
