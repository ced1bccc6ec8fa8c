/*
 * Reduces an x-by-x block of pixels to one value by a plain mean over the block's cells, with one
 * overload per pixel type. Background cells are summed along with the rest, which is where this
 * class differs from cgMeanFilter. Cells are addressed as offset + h*rowSkipIndex +
 * w*colSkipIndex, so the same code serves any row and column stride. The filterMask overloads read
 * only the block's first pixel rather than scanning the block.
 */
package com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.resolutionfilter;

public class cgFastMeanFilter implements cgResolutionFilter {
	public byte filter(byte[] p, byte bkg, int offset, int colSkipIndex, int rowSkipIndex, int x) {
		boolean breakLoops = cgMeanFilter.breakLoops;
		float total = 0;
		for (int h = 0; h < x; h++) {
			for (int w = 0; w < x; w++) {
				total += p[offset + h * rowSkipIndex + w * colSkipIndex];
				if (breakLoops)
				    break;
			}
			if (breakLoops)
			    break;
		}
		// The divisor is x*x no matter how many cells are background. Bytes are added as signed
		// values, so 10, 20, 30 and 40 give 100/4 = 25, and the cast truncates the quotient. With
		// x of 0 the quotient is 0/0, which is NaN and casts to 0.
		return (byte) (total / (x * x));
	}

	public short filter(short[] p, short bkg, int offset, int colSkipIndex, int rowSkipIndex, int x) {
		boolean breakLoops = cgMeanFilter.breakLoops;
		float total = 0;
		for (int h = 0; h < x; h++) {
			for (int w = 0; w < x; w++) {
				// Masking with 0xFFFF reads each sample as unsigned, so a stored -1 counts as
				// 65535. Four such cells average to 65535, which casts back to the same 16-bit
				// pattern.
				total += p[offset + h * rowSkipIndex + w * colSkipIndex] & 0xFFFF;
				if (breakLoops)
				    break;
			}
			if (breakLoops)
			    break;
		}
		return (short) (total / (x * x));
	}

	public int filter(int[] p, int bkg, int offset, int colSkipIndex, int rowSkipIndex, int x) {
		boolean breakLoops = cgMeanFilter.breakLoops;
		float total = 0;
		for (int h = 0; h < x; h++) {
			for (int w = 0; w < x; w++) {
				total += p[offset + h * rowSkipIndex + w * colSkipIndex] & 0xffffffffL;
				if (breakLoops)
				    break;
			}
			if (breakLoops)
			    break;
		}
		// Casting through long before int keeps a quotient above Integer.MAX_VALUE as its low 32
		// bits. A direct float-to-int cast would clamp it to Integer.MAX_VALUE instead.
		return (int) (long) (total / (x * x));
	}

	public float filter(float[] p, float bkg, int offset, int colSkipIndex, int rowSkipIndex, int x) {
		boolean breakLoops = cgMeanFilter.breakLoops;
		float total = 0;
		for (int h = 0; h < x; h++) {
			for (int w = 0; w < x; w++) {
				total += p[offset + h * rowSkipIndex + w * colSkipIndex];
				if (breakLoops)
				    break;
			}
			if (breakLoops)
			    break;
		}
		// No cast is needed here; with x of 0 the result is NaN.
		return total / (x * x);
	}

	/**
	 * The two mask results: 0x00 when the tested pixel is background, 0xff otherwise.
	 */
	private static final byte MASK_MATCH = 0x00;
	private static final byte MASK_MISMATCH = (byte) 0xff;

	public byte filterMask(byte[] p, byte bkg, int offset, int colSkipIndex, int rowSkipIndex, int x) {
		// Only p[offset] is compared, so the strides and block size have no effect on the result.
		if (p[offset] == bkg) {
			return MASK_MATCH;
		} else {
			return MASK_MISMATCH;
		}
	}

	public byte filterMask(short[] p, short bkg, int offset, int colSkipIndex, int rowSkipIndex, int x) {
		if (p[offset] == bkg) {
			return MASK_MATCH;
		} else {
			return MASK_MISMATCH;
		}
	}

	public byte filterMask(int[] p, int bkg, int offset, int colSkipIndex, int rowSkipIndex, int x) {
		if (p[offset] == bkg) {
			return MASK_MATCH;
		} else {
			return MASK_MISMATCH;
		}
	}

	public byte filterMask(float[] p, float bkg, int offset, int colSkipIndex, int rowSkipIndex, int x) {
		// A NaN background never compares equal, so NaN always yields MASK_MISMATCH.
		if (p[offset] == bkg) {
			return MASK_MATCH;
		} else {
			return MASK_MISMATCH;
		}
	}
}
