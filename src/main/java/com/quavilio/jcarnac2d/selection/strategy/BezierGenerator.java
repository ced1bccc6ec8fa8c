/*
 * Flattens one cubic Bezier curve, or a quadratic raised to a cubic, into a chain of points for
 * segment crossing tests. Pieces sit on a stack above their unfinished ancestors and are halved at
 * t = 0.5 until one of two things happens: a piece's midpoint lies within tolerance of its chord
 * and its inner control edge misses the chord, or the stack holds more than five entries. Callers
 * read getPoint and call next until isEnd, then add the last segment to the curve's end
 * themselves.
 */
package com.quavilio.jcarnac2d.selection.strategy;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;

import java.awt.geom.Point2D;
import java.util.Stack;

// This imlements BezierGenerator class for internal purpose,
// e.g. to subdivide bezier curve into line segments to calculate
// line-line instersections.

class BezierGenerator {
	private Stack<cgBezierGeneratorSegment> segments = new Stack<cgBezierGeneratorSegment>();
	private float tolerance;

	public BezierGenerator(float x1a, float y1a, float x1b, float y1b, float x2a, float y2a, float x2b, float y2b,
			float tol) {
		reset(x1a, y1a, x1b, y1b, x2a, y2a, x2b, y2b, tol);
	}

	/**
	 * A quadratic curve is stored as the equivalent cubic, its inner control points lying two
	 * thirds of the way from each end point towards (x2, y2).
	 */
	public BezierGenerator(float x1, float y1, float x2, float y2, float x3, float y3, float tol) {
		reset(x1, y1, x1 + 2f / 3f * (x2 - x1), y1 + 2f / 3f * (y2 - y1), x3 + 2f / 3f * (x2 - x3),
				y3 + 2f / 3f * (y2 - y3), x3, y3, tol);
	}

	public BezierGenerator() {
		setTolerance(1);
	}

	/**
	 * setTolerance empties the stack first, so any earlier curve is dropped before the new one is
	 * split down to its first flat piece.
	 */
	public void reset(float x1a, float y1a, float x1b, float y1b, float x2a, float y2a, float x2b, float y2b,
			float tol) {
		setTolerance(tol);
		segments.push(new cgBezierGeneratorSegment(x1a, y1a, x1b, y1b, x2a, y2a, x2b, y2b));
		subdivide();
	}

	private void setTolerance(float tol) {
		segments.clear();
		this.tolerance = (tol <= 0) ? 1 : tol;
	}

	/**
	 * Called with the midpoint first, so D is the chord length and |a×b|/D is the midpoint's
	 * distance to the chord line. A zero-length chord gives 0, so the distance test alone never
	 * splits it.
	 */
	private float distanceToLine(float p1x, float p1y, float p2x, float p2y, float x, float y) {
		float ax = p2x - p1x, ay = p2y - p1y;
		float bx = x - p1x, by = y - p1y;

		double D = Math.sqrt(((double) ax - bx) * ((double) ax - bx) + ((double) ay - by) * ((double) ay - by));
		if (D == 0.0)
			return 0;
		return (float) (Math.abs((double) ax * by - (double) ay * bx) / D);
	}

	/**
	 * Pushes the left half of a piece not yet half done, or the right half of one that is, until
	 * the top is accepted. From reset this caps pieces at 1/32 of the curve's parameter range.
	 * Returns false if the top was already accepted.
	 */
	private boolean subdivide() {
		int f = cgAbstractSelectionStrategy.flag;
		if (segments.size() == 0)
			return false;

		boolean done = false;
		do {
			cgBezierGeneratorSegment s = segments.peek();
			// De Casteljau halving: the left half is first, p1a, p2a, p3 and the right half is p3,
			// p2b, p1b, last, with p3 the curve point at t = 0.5.
			float p1xa = 0.5f * (s.firstx + s.p1x);
			float p1ya = 0.5f * (s.firsty + s.p1y);
			float p1xb = 0.5f * (s.p2x + s.lastx);
			float p1yb = 0.5f * (s.p2y + s.lasty);
			float p1x = 0.5f * (s.p1x + s.p2x);
			float p1y = 0.5f * (s.p1y + s.p2y);
			float p2xa = 0.5f * (p1xa + p1x);
			float p2ya = 0.5f * (p1ya + p1y);
			float p2xb = 0.5f * (p1x + p1xb);
			float p2yb = 0.5f * (p1y + p1yb);
			float p3x = 0.5f * (p2xa + p2xb);
			float p3y = 0.5f * (p2ya + p2yb);

			if (distanceToLine(p3x, p3y, s.firstx, s.firsty, s.lastx, s.lasty) <= tolerance
					&& !segmentsIntersect(s.firstx, s.firsty, s.lastx, s.lasty, s.p1x, s.p1y, s.p2x, s.p2y) && f == 0
					|| segments.size() > 5 && f == 0)
				break;
			// descend into the first half until it is done, then into the second half
			if (!s.halfDone) {
				segments.push(new cgBezierGeneratorSegment(s.firstx, s.firsty, p1xa, p1ya, p2xa, p2ya, p3x, p3y));
			}
			if (s.halfDone || f != 0) {
				segments.push(new cgBezierGeneratorSegment(p3x, p3y, p2xb, p2yb, p1xb, p1yb, s.lastx, s.lasty));
			}
			done = true;
		} while (f == 0);
		return done;

	}

	/**
	 * The accepted top is popped, re-pushed as half done, rejected by subdivide and popped again.
	 * The nearest ancestor not yet half done is then revisited the same way, which descends into
	 * its right half.
	 */
	public void next() {
		int f = cgAbstractSelectionStrategy.flag;
		while (segments.size() > 0) {
			cgBezierGeneratorSegment s = segments.pop();
			// simulate recursion:
			if (!s.halfDone) {
				s.halfDone = true;
				segments.push(s);
				if (subdivide())
					return;
			}
			if (f != 0)
				break;
		}
	}

	public boolean isEnd() {
		return (segments.size() == 0);
	}

	public Point2D.Float getPoint() {
		if (segments.size() > 0) {
			cgBezierGeneratorSegment s = segments.peek();
			return new Point2D.Float(s.firstx, s.firsty);
		}
		return new Point2D.Float();
	}

	/**
	 * tells by its sign on which side of line AB the point C lies
	 */
	private float crossProduct(float ax, float ay, float bx, float by, float cx, float cy) {
		return (cx - ax) * (by - ay) - (cy - ay) * (bx - ax);
	}

	/**
	 * Inclusive test: collinear segments give four zero products and always count as intersecting,
	 * even when they are apart.
	 */
	private boolean segmentsIntersect(float aax, float aay, float abx, float aby, float bax, float bay, float bbx,
			float bby) {
		float v1 = crossProduct(aax, aay, abx, aby, bax, bay);
		float v2 = crossProduct(aax, aay, abx, aby, bbx, bby);
		if (v1 > 0 && v2 > 0 || v1 < 0 && v2 < 0)
			return false;
		float v3 = crossProduct(bax, bay, bbx, bby, aax, aay);
		float v4 = crossProduct(bax, bay, bbx, bby, abx, aby);
		if (v3 > 0 && v4 > 0 || v3 < 0 && v4 < 0)
			return false;
		return true;
	}

	private static class cgBezierGeneratorSegment {

		public float firstx;
		public float p1x;
		public float p2x;
		public float lastx;

		public float firsty;
		public float p1y;
		public float p2y;
		public float lasty;

		public boolean halfDone;

		public cgBezierGeneratorSegment(float _firstx, float _firsty, float _p1x, float _p1y, float _p2x, float _p2y,
				float _lastx, float _lasty) {
			int f = cgAbstractSelectionStrategy.flag;
			firstx = _firstx;
			firsty = _firsty;
			p1x = _p1x;
			p1y = _p1y;
			p2x = _p2x;
			p2y = _p2y;
			lastx = _lastx;
			lasty = _lasty;
			halfDone = false;
			if (cgAbstractShape.flag != 0)
				cgAbstractSelectionStrategy.flag = ++f;
		}

	}

}
