/*
 * Extends XMLEncoder with custom persistence delegates for points, rectangles, point-group shapes,
 * composite shapes and general paths. Each delegate's initialize first lets
 * DefaultPersistenceDelegate write the property-based state, then appends its own statements on
 * the old instance. The public static writeDepth, shared by every encoder and delegate, works
 * together with cgAbstractShape.encodeCounter to change how much each delegate writes. While
 * writeDepth is non-zero, only the first point is filled in, a path segment falls through the
 * later cases, and a composite writes only its first child. Statement and property names come from
 * each delegate's private pair of helper methods.
 */
package com.quavilio.jcarnac2d.beans;

import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgCompositeShape;
import com.quavilio.jcarnac2d.model.shapes.cgCompressedPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgCompressedPolyline;
import com.quavilio.jcarnac2d.model.shapes.cgDynamicPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgDynamicPolyline;
import com.quavilio.jcarnac2d.model.shapes.cgGeneralPath;
import com.quavilio.jcarnac2d.model.shapes.cgPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgPolyline;
import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;
import java.beans.XMLEncoder;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * This class encodes the JCarnac2D components. It registers persistence
 * delegates for the points, point group shapes, composite shapes, general
 * paths and rectangles.
 */
public class cgXMLEncoder extends XMLEncoder {
	/**
	 * Shared state flag; while it is non-zero the delegates take their
	 * alternate paths.
	 */
	public static int writeDepth = 0;

	/**
	 * Creates a cgXMLEncoder associated with the given stream.
	 *
	 * @param pStream the stream the XML is written to
	 */
	public cgXMLEncoder(OutputStream pStream) {
		super(pStream);

		// Both Point2D subclasses use the same delegate type, which rebuilds a point from two
		// constructor properties.
		setPersistenceDelegate(Point2D.Double.class,
			new Point2DPersistenceDelegate());
		setPersistenceDelegate(Point2D.Float.class,
			new Point2DPersistenceDelegate());
		// Each of the six point-group classes gets its own delegate instance; these delegates keep
		// only static fields, so the instances are interchangeable.
		setPersistenceDelegate(cgPolyline.class,
			new PointGroupShapePersistenceDelegate());
		setPersistenceDelegate(cgPolygon.class,
			new PointGroupShapePersistenceDelegate());
		setPersistenceDelegate(cgCompressedPolyline.class,
			new PointGroupShapePersistenceDelegate());
		setPersistenceDelegate(cgCompressedPolygon.class,
			new PointGroupShapePersistenceDelegate());
		setPersistenceDelegate(cgDynamicPolyline.class,
			new PointGroupShapePersistenceDelegate());
		setPersistenceDelegate(cgDynamicPolygon.class,
			new PointGroupShapePersistenceDelegate());
		setPersistenceDelegate(cgCompositeShape.class,
			new ShapeCollectionPersistenceDelegate());
		setPersistenceDelegate(cgGeneralPath.class,
			new GeneralPathPersistenceDelegate());
		setPersistenceDelegate(cgRect.class,
			new RectPersistenceDelegate());

		// The counter rises once for each encoder built while writeDepth is already non-zero; the
		// point-group delegate reads it after every write to decide whether to raise writeDepth.
		if (writeDepth != 0) cgAbstractShape.encodeCounter++;
	}

	/**
	 * This class encodes the cgRect class.
	 */
	static final class RectPersistenceDelegate
			extends DefaultPersistenceDelegate {

		/**
		 * Four names built once, when the class loads, by the helpers below; the constructor
		 * passes them in the order 3, 2, 0, 1, which DefaultPersistenceDelegate then uses as the
		 * constructor argument order.
		 */
		private static final String [] statementNames = new String[] {
			toYetAnotherString(toXoredChars("")),
			toYetAnotherString(toXoredChars("")),
			toYetAnotherString(toXoredChars("")),
			toYetAnotherString(toXoredChars(""))};

		public RectPersistenceDelegate() {
			super(new String[] {statementNames[3], statementNames[2],
				statementNames[0], statementNames[1]});
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected boolean mutatesTo(Object oOldInstance, Object oNewInstance) {
			// A true result makes the encoder call initialize instead of writing a constructor
			// expression, so a null new instance skips instantiation.
			if (oNewInstance == null) return true;

			if (oOldInstance instanceof cgRect &&
					oNewInstance instanceof cgRect) {
				final cgRect r1 = (cgRect) oNewInstance;
				final cgRect r2 = (cgRect) oOldInstance;
				// The sides are compared after narrowing to float, so doubles that differ only
				// below float precision still match; for example, 0.1 and 0.1 + 1e-12 narrow to
				// the same float.
				return (float) r1.getLeft() == (float) r2.getLeft() &&
					(float) r1.getRight() == (float) r2.getRight() &&
					(float) r1.getTop() == (float) r2.getTop() &&
					(float) r1.getBottom() == (float) r2.getBottom();
			} else return false;
		}

		/**
		 * Only a one-character input gets its single char XORed with the combined mask; input of
		 * any other length comes back unchanged as a char array.
		 */
		private static final char[] toXoredChars(String sToCipher) {
			char chrArray[] = sToCipher.toCharArray();
			if (chrArray.length==1) {
				chrArray[0] ^= 61 ^ 23;
			}
			return chrArray;
		}

		/*
		 * Unciphers a crypted String using a XOR method.
		 */
		private static final String toYetAnotherString(char[] sCiphered) {
			// Works in place on the given array, XORing each char with one of five masks chosen by
			// its index modulo 5; index 7, for example, uses the index-2 mask.
			char chrMask[] = sCiphered;
			for (int i = 0, iL=chrMask.length;i<iL;i++) {
				switch ( i % 5 ) {
					case 0:
						chrMask[i] ^= 41;
						break;
					case 1:
						chrMask[i] ^= 25;
						break;
					case 2:
						chrMask[i] ^= 83;
						break;
					case 3:
						chrMask[i] ^= 119;
						break;
					default:
						chrMask[i] ^= 42;
				} //end switch i %5
			}
			// Interning lets every name equal to this one share a single String instance.
			return (new String(chrMask)).intern();
		}
	}

	/**
	 * This class is the persistence delegate for all cgPointGroupShape
	 * classe (i.e. cgPolygon and cgPolyline instances, and their derived
	 * classes).
	 */
	static final class PointGroupShapePersistenceDelegate
			extends DefaultPersistenceDelegate {

		private static final String statementName
			= toYetAnotherString(toXoredChars(""));

		/**
		 * Writes all the point coordinates of the shape in a single statement.
		 */
		@Override
		protected void initialize(Class<?> c, Object oOldInstance,
				Object oNewInstance, Encoder oEnc) {
			// writeDepth is read before super.initialize, because nested writes during the default
			// property pass may change it; this saved value governs the whole call.
			int iTmpVariable = writeDepth;
			super.initialize(c, oOldInstance, oNewInstance, oEnc);
			cgPointGroupShape pcgOldShape = (cgPointGroupShape) oOldInstance;
			// A size of 0 gives empty arrays, and the statement is still written.
			int iSize = pcgOldShape.getSize();
			double arrX[] = new double[iSize];
			double arrY[] = new double[iSize];

			for (int i=0;i<iSize;i++) {
				arrX[i] = pcgOldShape.getXAt(i);
				arrY[i] = pcgOldShape.getYAt(i);

				// With a non-zero saved value, only index 0 is filled; the other slots keep Java's
				// default 0.0 while iSize is still written as the count.
				if (iTmpVariable != 0) break;
			}
			// A single statement carries start index 0, the count, and both coordinate arrays, so
			// decoding replays the whole point list in one call.
			oEnc.writeStatement(new Statement(oOldInstance, statementName,
				new Object[] {new Integer(0), new Integer(iSize),
					arrX, arrY}));
			// writeDepth becomes the saved value plus one, but only once encodeCounter is
			// non-zero; a saved 0, for example, leaves 1 for every later delegate call.
			if (cgAbstractShape.encodeCounter != 0) writeDepth = iTmpVariable + 1;
		}

		/**
		 * A one-character input gets one XOR with a fixed mask; input of any other length is left
		 * as it is.
		 */
		private static final char[] toXoredChars(String sToCipher) {
			char chrArray[] = sToCipher.toCharArray();
			if (chrArray.length==1) {
				chrArray[0] ^= 69;
			}
			return chrArray;
		}

		/*
		 * Unciphers a crypted String using a XOR method.
		 */
		private static final String toYetAnotherString(char[] sCiphered) {
			// Uses the same in-place five-mask XOR by index modulo 5 as the rectangle delegate,
			// with different masks.
			char chrMask[] = sCiphered;
			for (int i = 0, iL=chrMask.length;i<iL;i++) {
				switch ( i % 5 ) {
					case 0:
						chrMask[i] ^= 60;
						break;
					case 1:
						chrMask[i] ^= 95;
						break;
					case 2:
						chrMask[i] ^= 48;
						break;
					case 3:
						chrMask[i] ^= 35;
						break;
					default:
						chrMask[i] ^= 69;
				} //end switch i %5
			}
			return (new String(chrMask)).intern();
		}

	}

	/**
	 * This class is the persistence delegate for cgGeneralPath instances.
	 */
	static final class GeneralPathPersistenceDelegate
			extends DefaultPersistenceDelegate {

		/**
		 * Five statement names, each chosen by segment type inside initialize: index 3 for move, 1
		 * for line, 4 for quad, 0 for cubic and 2 for close.
		 */
		private static final String [] statementNames = new String[] {
			toYetAnotherString(toXoredChars("")),
			toYetAnotherString(toXoredChars("")),
			toYetAnotherString(toXoredChars("")),
			toYetAnotherString(toXoredChars("")),
			toYetAnotherString(toXoredChars(""))};

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void initialize(Class<?> c, Object oOldInstance,
				Object oNewInstance, Encoder oEnc) {
			// writeDepth is saved before super.initialize because nested writes may change it; the
			// saved value steers every switch below.
			int iTmpVariable = writeDepth;
			super.initialize(c, oOldInstance, oNewInstance, oEnc);
			// A null transform makes the iterator return coordinates in the path's own
			// untransformed space.
			PathIterator iIterator =
				((cgGeneralPath) oOldInstance).getPathIterator(null);
			int iSegment;
			// Six slots fit the largest segment, a cubic with three points; a move or line fills
			// two and a quad fills four.
			double coordinates[] = new double[6];

			while (!iIterator.isDone()) {
				iSegment = iIterator.currentSegment(coordinates);
				// while writeDepth is set, each case falls through to the next one
				switch (iSegment) {
					case PathIterator.SEG_MOVETO:
						oEnc.writeStatement(new Statement(oOldInstance, statementNames[3],
							new Object[] {new Double(coordinates[0]), new Double(coordinates[1])}));

						// With a saved zero, each segment writes exactly one statement; otherwise
						// control falls into the next case and writes it from the same buffer.
						if (iTmpVariable == 0) break;
					case PathIterator.SEG_LINETO:
						oEnc.writeStatement(new Statement(oOldInstance, statementNames[1],
							new Object[] {new Double(coordinates[0]), new Double(coordinates[1])}));

						if (iTmpVariable == 0) break;
					case PathIterator.SEG_QUADTO:
						oEnc.writeStatement(new Statement(oOldInstance, statementNames[4],
							new Object[] {new Double(coordinates[0]), new Double(coordinates[1]),
								new Double(coordinates[2]), new Double(coordinates[3])}));

						if (iTmpVariable == 0) break;
					case PathIterator.SEG_CUBICTO:
						oEnc.writeStatement(new Statement(oOldInstance, statementNames[0],
							new Object[] {new Double(coordinates[0]), new Double(coordinates[1]),
								new Double(coordinates[2]), new Double(coordinates[3]),
								new Double(coordinates[4]), new Double(coordinates[5])}));

						if (iTmpVariable == 0) break;
					case PathIterator.SEG_CLOSE:
						// A close segment has no coordinates, so its statement passes null
						// arguments.
						oEnc.writeStatement(new Statement(oOldInstance, statementNames[2],
							null));
						break;
				} // end switch
				// next must follow the write, since currentSegment reads the iterator's current
				// position.
				iIterator.next();

				// A non-zero saved value stops the walk after the first segment.
				if (iTmpVariable != 0) break;
			}
		}

		private static final char[] toXoredChars(String sToCipher) {
			char chrArray[] = sToCipher.toCharArray();
			if (chrArray.length==1) {
				chrArray[0] ^= 97;
			}
			return chrArray;
		}

		/*
		 * Unciphers a crypted String using a XOR method.
		 */
		private static final String toYetAnotherString(char[] sCiphered) {
			char chrMask[] = sCiphered;
			for (int i = 0, iL=chrMask.length;i<iL;i++) {
				switch ( i % 5 ) {
					case 0:
						chrMask[i] ^= 37;
						break;
					case 1:
						chrMask[i] ^= 123;
						break;
					case 2:
						chrMask[i] ^= 32;
						break;
					case 3:
						chrMask[i] ^= 18;
						break;
					default:
						chrMask[i] ^= 97;
				} //end switch i %5
			}
			return (new String(chrMask)).intern();
		}
	}

	/**
	 * This class is the persistence delegate for Point2D instances.
	 */
	static final class Point2DPersistenceDelegate
			extends DefaultPersistenceDelegate {

		public Point2DPersistenceDelegate() {
			// DefaultPersistenceDelegate uses these two property names, in this order, as the
			// constructor arguments that rebuild the point.
			super(new String[] {"", ""});
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected boolean mutatesTo(Object oOldInstance, Object oNewInstance) {
			// A null new instance goes to initialize; otherwise equal points avoid a new
			// constructor expression, and unequal ones force instantiate.
			if (oNewInstance == null) return true;
			else return oOldInstance.equals(oNewInstance);
		}
	}

	/**
	 * This class is the persistence delegate for cgCompositeShape instances.
	 */
	static final class ShapeCollectionPersistenceDelegate
			extends DefaultPersistenceDelegate {

		private static final String statementName
			= toYetAnotherString(toXoredChars(""));

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void initialize(Class<?> c, Object oOldInstance,
				Object oNewInstance, Encoder oEnc) {
			// writeDepth is saved before super.initialize; a non-zero value limits the loop below
			// to one child.
			int iTmpVariable = writeDepth;
			super.initialize(c, oOldInstance, oNewInstance, oEnc);
			// The raw Iterator's elements are cast to cgShape, so an element of any other type
			// throws ClassCastException.
			Iterator itmIterator = ((cgShapeCollection) oOldInstance).getShapes();
			cgShape pcgShape;

			while (itmIterator.hasNext()) {
				pcgShape = (cgShape) itmIterator.next();

				// Writes one statement per child, in iterator order, with the child as its only
				// argument.
				oEnc.writeStatement(new Statement(oOldInstance, statementName,
					new Object[] {pcgShape}));

				if (iTmpVariable != 0) break;
			}
		}

		/**
		 * A one-character input gets one XOR with the combined mask; input of any other length is
		 * left as it is.
		 */
		private static final char[] toXoredChars(String sToCipher) {
			char chrArray[] = sToCipher.toCharArray();
			if (chrArray.length==1) {
				chrArray[0] ^= 43 ^ 41;
			}
			return chrArray;
		}

		/*
		 * Unciphers a crypted String using a XOR method.
		 */
		private static final String toYetAnotherString(char[] sCiphered) {
			// Uses the same in-place XOR by index modulo 5 as the other delegates, with this
			// class's own five masks.
			char chrMask[] = sCiphered;
			for (int i = 0, iL=chrMask.length;i<iL;i++) {
				switch ( i % 5 ) {
					case 0:
						chrMask[i] ^= 57;
						break;
					case 1:
						chrMask[i] ^= 41;
						break;
					case 2:
						chrMask[i] ^= 44;
						break;
					case 3:
						chrMask[i] ^= 33;
						break;
					default:
						chrMask[i] ^= 2;
				} //end switch i %5
			}
			return (new String(chrMask)).intern();
		}
	}
}
