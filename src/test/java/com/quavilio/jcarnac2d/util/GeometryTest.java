/*
 * Checks utility geometry and I/O. It covers intersections of rectangles that overlap and that lie
 * apart, ByteReader's line reading over a temporary file, and piecewise transformations for points
 * outside every registered piece and after a reset to identity. It also checks equality and
 * hashing of dimensions that differ by less than a tolerance.
 */
package com.quavilio.jcarnac2d.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeometryTest {

	@Test
	void rectanglesApartIntersectInAnEmptyRectangle() {
		cgRect left = new cgRect(0, 0, 1, 1);
		// right starts at x 3, past left's edge at 1, so neither order of the call can overlap.
		cgRect right = new cgRect(3, 0, 4, 1);
		assertTrue(left.intersection(right).isEmpty());
		assertTrue(right.intersection(left).isEmpty());
		assertTrue(left.intersection(new cgRect(0, 3, 1, 4)).isEmpty());
		// The overlap takes the larger lower bounds, max(0, 0.5) and max(0, -1), and the smaller
		// upper bounds, min(1, 2) in each axis.
		assertEquals(new cgRect(0.5, 0, 1, 1), new cgRect(0, 0, 1, 1).intersection(new cgRect(0.5, -1, 2, 2)));
	}

	@Test
	void readLineEndsLinesAtACarriageReturnOfAnyKindAndKeepsWhatDidNotFit(@TempDir File dir) throws Exception {
		File file = new File(dir, "lines.txt");
		// The three lines end in CR LF, a lone CR, and a final CR.
		Files.write(file.toPath(), "ab\r\ncd\ref\r".getBytes("US-ASCII"));
		ByteReader reader = new ByteReader(file);
		byte[] line = new byte[8];
		assertEquals("ab", new String(line, 0, reader.readLine(line), "US-ASCII"));
		assertEquals("cd", new String(line, 0, reader.readLine(line), "US-ASCII"));
		assertEquals("ef", new String(line, 0, reader.readLine(line), "US-ASCII"));
		assertTrue(reader.eof());
		// Once at end of file, readLine returns 0 bytes.
		assertEquals(0, reader.readLine(line));

		// a line longer than the array goes on whole in the next call
		Files.write(file.toPath(), "abcd\n".getBytes("US-ASCII"));
		reader = new ByteReader(file);
		line = new byte[2];
		assertEquals("ab", new String(line, 0, reader.readLine(line), "US-ASCII"));
		assertEquals("cd", new String(line, 0, reader.readLine(line), "US-ASCII"));
	}

	@Test
	void pointOutsideEveryPieceMapsToAFreshPoint() {
		cgPiecewiseTransformationX t = new cgPiecewiseTransformationX(new AffineTransform());
		t.setToIdentity();
		// Only the square 0..10 is scaled by 2. (20, 5) lies outside it and comes back unchanged
		// with ratio 1, while (5, 5) inside gets ratio 2.
		t.register(AffineTransform.getScaleInstance(2, 2), new cgRect(0, 0, 10, 10));
		assertEquals(new Point2D.Double(20, 5), t.transform(new Point2D.Double(20, 5), null));
		assertEquals(1.0, t.getLengthToXRatioAt(new Point2D.Double(20, 5)), 1e-9);
		assertEquals(2.0, t.getLengthToXRatioAt(new Point2D.Double(5, 5)), 1e-9);
	}

	@Test
	void piecewiseTransformationResetToIdentityMapsPointsAndRectanglesAsTheyAre() {
		cgPiecewiseTransformationY t = new cgPiecewiseTransformationY(AffineTransform.getScaleInstance(2, 2));
		// setToIdentity wipes the extra scale as well as the base matrix, so both rect overloads
		// and the point transform return their input.
		t.scale(2, 2);
		t.setToIdentity();
		assertEquals(new cgRect(1, 2, 3, 4), t.transformRect(new cgRect(1, 2, 3, 4)));
		assertEquals(new cgRect(1, 2, 3, 4), t.transformRect(new cgRect(1, 2, 3, 4), new cgRect()));
		assertEquals(new Point2D.Double(1, 1), t.transform(new Point2D.Double(1, 1), null));
	}

	@Test
	void dimensionsEqualWithinTheToleranceHashAlike() {
		cgDimension a = new cgDimension(10, 20);
		// The widths differ by 1e-9, and the set lookup succeeds only if both dimensions also give
		// the same hashCode.
		cgDimension b = new cgDimension(10 + 1e-9, 20);
		assertEquals(a, b);
		Set<cgDimension> set = new HashSet<cgDimension>();
		set.add(a);
		assertTrue(set.contains(b));
	}
}
