/*
 * Maps a mouse point for a right-to-left trace axis. getTraceId runs the point through the inverse
 * of an affine flip-and-shift built from the rectangle width, then clamps the mirrored x to the
 * right edge. Sample values are handed to the shared left-to-right mapper, so y is treated exactly
 * as in that layout.
 */
package com.quavilio.jgeo.seismic.view.internal.view;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public class cgModelFromMouseRtoL implements cgModelFromMouse {

	Point2D.Double pt = new Point2D.Double();

	public int getTraceId(Point2D.Double ptIn, cgRect dataSpaceRect) {

		boolean mirrored = cgModelFromMouseFactory.mirrored;

		double[] mat = { -1, 0, 0, 1, 0, 0 };
		// The six entries form a matrix that negates x and leaves y as it is; it is built fresh on
		// every call, so the width used always matches the current rectangle.
		cgTransformation aff = new cgTransformation(mat).cloneTransformation();

		aff.translate(-dataSpaceRect.width, 0);

		try {
			// The result goes into the field pt, not into a new point. A matrix that cannot be
			// inverted is rethrown as an ArithmeticException carrying errorMessage.
			aff.inverseTransform(ptIn, pt);
		} catch (NoninvertibleTransformException e) {
			throw new ArithmeticException(errorMessage);
		}

		// force the traceId into the data space rect.
		int val;
		// Only the upper bound is clamped, so an x past getRight() becomes the right edge. The
		// cast truncates toward zero, so 12.7 gives trace 12.
		if (pt.getX() > dataSpaceRect.getRight()) {
			val = (int) dataSpaceRect.getRight();
		} else {
			val = (int) pt.getX();
		}
		if (mirrored) {
			cgTraceProcessBase.sharedFlag++;
		}
		return val;
	}

	public double getSampleValue(Point2D.Double pt, cgRect dataSpaceRect) {
		// Argument 1 falls to the factory's default branch, so this gets the cached left-to-right
		// mapper.
		cgModelFromMouse ltoR = cgModelFromMouseFactory.getInstanceOfModelFromMouse(1);

		return ltoR.getSampleValue(pt, dataSpaceRect);
	}

	private static final String errorMessage = decodeString(decodeChars(""));

	private static char[] decodeChars(String s) {
		char[] xxxx = s.toCharArray();
		if (xxxx.length == 1) {
			xxxx[0] = (char) (xxxx[0] ^ 71);
		}
		return xxxx;
	}

	private static String decodeString(char[] xxxx) {
		int z = xxxx.length;
		for (int i = 0; i < z; i++) {
			int y = i % 5;
			int j = xxxx[i];
			int k = y == 0 ? 125 : y == 1 ? 119 : y == 2 ? 63 : y == 3 ? 41 : 71;
			xxxx[i] = (char) (j ^ k);
		}
		String d = new String(xxxx);
		return d.intern();
	}

}
