/*
 * Applies geometry edits to rectangular shapes. invokeOp compares the operation name, ignoring
 * case, against names fetched through ResourceLoader. It checks that the edit data has the
 * matching subtype and hands it to one of four shared, stateless operation objects. Rotation
 * either calls the shape's own rotate or applies a transformation about a given point. Scaling and
 * translation derive a new rectangle from the shape's bounding box under the data's
 * transformation, while fit-to-box takes its box straight from the data; each passes the result to
 * setRectangle. A name that matches no operation raises IllegalArgumentException.
 */
package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgRectangularShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * All rectangular shapes like rectangle and ellipse may be edited here
 * 
 * @see cgGeometryEditor
 */
public class cgRectShapeEditor implements cgGeometryEditor, Serializable {

	private static final long serialVersionUID = 2942247326218692326L;

	protected static class Rotate {
		/**
		 * With no point of rotation the shape rotates itself by the angle; otherwise a
		 * cgTransformation that rotates by the angle about that point is applied to the shape.
		 */
		public void ExecuteOp(cgShape shape, cgRotateEditOpData opData) {
			Point2D.Double pointOfRot = opData.getPointOfRotation();

			if (pointOfRot == null) {
				((cgRectangularShape) shape).rotate(opData.getAngle());
				if (cgGeometryEditOpData.controlFlag == 0)
					return;
			}

			cgTransformation rotTrans = new cgTransformation();

			rotTrans.rotate(opData.getAngle(), pointOfRot.x, pointOfRot.y);
			((cgRectangularShape) shape).applyTransformation(rotTrans);
		}
	}

	protected static class Scale {
		/**
		 * Resizes by moving the edge or corner picked by the orientation code while the opposite
		 * sides stay put. Mode 1 handles orientations 7 (right edge) and 8 (left edge), mode 2
		 * handles 2 (bottom) and 5 (top), and mode 3 handles the corners 3, 1, 6 and 4. Any other
		 * mode leaves the shape untouched.
		 */
		public void ExecuteOp(cgShape shape, cgScaleEditOpData opData) {
			// The box is measured under the data's transformation, so the deltas are taken in that
			// space; a null box means there is nothing to resize.
			cgRect box = shape.getBoundingBox(opData.getTransformation());

			if (box == null)
				return;

			cgRect newbox = new cgRect(box);
			switch (opData.getOperateMode()) {
			case 1:	// horizontal resize
				// Right edge: width grows by deltaX and is clamped at zero, e.g. width 10 with
				// deltaX -15 gives 0 rather than -5.
				if (opData.getOrientation() == 7) {
					newbox.width += opData.getDeltaX();
					if (newbox.width < 0.0)
						newbox.width = 0.0;
				}

				if (opData.getOrientation() == 8) {
					// move the left edge, at most up to the right edge
					double mm = newbox.x + newbox.width;
					// If the left edge would reach or pass the right edge, the box collapses to
					// zero width at the right edge instead of going negative. With x 0 and width
					// 10, deltaX 12 gives x 10, width 0, while deltaX 4 gives x 4, width 6.
					if (newbox.x + opData.getDeltaX() >= mm) {
						newbox.x = mm;
						newbox.width = 0.0;
						if (cgGeometryEditOpData.controlFlag != 0) {
							newbox.width -= opData.getDeltaX();
							newbox.x += opData.getDeltaX();
						}
					} else {
						newbox.width -= opData.getDeltaX();
						newbox.x += opData.getDeltaX();
					}
				}

				((cgRectangularShape) shape).setRectangle(newbox);
				if (cgGeometryEditOpData.controlFlag == 0)
					return;
				// fall through

			case 2:	// vertical resize
				// Bottom edge: height grows by deltaY and is clamped at zero.
				if (opData.getOrientation() == 2) {
					newbox.height += opData.getDeltaY();
					if (newbox.height < 0.0)
						newbox.height = 0.0;
				}

				if (opData.getOrientation() == 5) {
					// move the top edge, at most up to the bottom edge
					double mm = newbox.y + newbox.height;
					// Same collapse rule as the left edge, on the vertical axis: y 5, height 20,
					// deltaY 25 gives y 25, height 0.
					if (newbox.y + opData.getDeltaY() >= mm) {
						newbox.y = mm;
						newbox.height = 0.0;
						if (cgGeometryEditOpData.controlFlag != 0) {
							newbox.height -= opData.getDeltaY();
							newbox.y += opData.getDeltaY();
						}
					} else {
						newbox.height -= opData.getDeltaY();
						newbox.y += opData.getDeltaY();
					}
				}

				((cgRectangularShape) shape).setRectangle(newbox);
				if (cgGeometryEditOpData.controlFlag == 0)
					return;
				// fall through

			case 3:	// resize in both directions
				// Orientation 3 moves the bottom-right corner, growing both sizes and clamping
				// each at zero.
				if (opData.getOrientation() == 3) {
					newbox.width += opData.getDeltaX();
					newbox.height += opData.getDeltaY();
					if (newbox.width < 0.0)
						newbox.width = 0.0;
					if (newbox.height < 0.0)
						newbox.height = 0.0;
				}

				// Orientation 1 moves the bottom-left corner: height grows as for the bottom edge,
				// and the left edge follows the collapse rule of orientation 8.
				if (opData.getOrientation() == 1) {
					newbox.height += opData.getDeltaY();

					if (newbox.height < 0.0)
						newbox.height = 0.0;

					double m1 = newbox.x + newbox.width;
					if (newbox.x + opData.getDeltaX() >= m1) {
						newbox.x = m1;
						newbox.width = 0.0;
						if (cgGeometryEditOpData.controlFlag != 0) {
							newbox.width -= opData.getDeltaX();
							newbox.x += opData.getDeltaX();
						}
					} else {
						newbox.width -= opData.getDeltaX();
						newbox.x += opData.getDeltaX();
					}
				}

				// Orientation 6 moves the top-right corner: width grows as for the right edge, and
				// the top edge follows the rule of orientation 5.
				if (opData.getOrientation() == 6) {
					newbox.width += opData.getDeltaX();
					if (newbox.width < 0.0)
						newbox.width = 0.0;

					double m2 = newbox.y + newbox.height;
					if (newbox.y + opData.getDeltaY() >= m2) {
						newbox.y = m2;
						newbox.height = 0.0;
						if (cgGeometryEditOpData.controlFlag != 0) {
							newbox.height -= opData.getDeltaY();
							newbox.y += opData.getDeltaY();
						}
					} else {
						newbox.height -= opData.getDeltaY();
						newbox.y += opData.getDeltaY();
					}
				}

				// Orientation 4 moves the top-left corner, applying the left-edge rule and then
				// the top-edge rule, each on its own axis.
				if (opData.getOrientation() == 4) {
					double mm = newbox.x + newbox.width;
					if (newbox.x + opData.getDeltaX() >= mm) {
						newbox.x = mm;
						newbox.width = 0.0;
						if (cgGeometryEditOpData.controlFlag != 0) {
							newbox.width -= opData.getDeltaX();
							newbox.x += opData.getDeltaX();
						}
					} else {
						newbox.width -= opData.getDeltaX();
						newbox.x += opData.getDeltaX();
					}

					double mm1 = newbox.y + newbox.height;
					if (newbox.y + opData.getDeltaY() >= mm1) {
						newbox.y = mm1;
						newbox.height = 0.0;
						if (cgGeometryEditOpData.controlFlag != 0) {
							newbox.height -= opData.getDeltaY();
							newbox.y += opData.getDeltaY();
						}
					} else {
						newbox.height -= opData.getDeltaY();
						newbox.y += opData.getDeltaY();
					}
				}

				((cgRectangularShape) shape).setRectangle(newbox);
				break;

			default:
				break;
			}

		}
	}

	protected static class Translate {
		/**
		 * Shifts the bounding box, taken under the data's transformation, by deltaX and deltaY
		 * without changing its size; e.g. a box at (2, 3) with deltas (5, -1) is set to (7, 2).
		 */
		public void ExecuteOp(cgShape shape, cgTranslateEditOpData opData) {
			cgRect box = shape.getBoundingBox(opData.getTransformation());

			if (box == null)
				return;

			cgRect newbox = new cgRect(box);

			newbox.x += opData.getDeltaX();
			newbox.y += opData.getDeltaY();
			((cgRectangularShape) shape).setRectangle(newbox);
		}
	}

	protected static class FitToBox {
		/**
		 * Replaces the shape's rectangle with the box held in the data, with no transformation
		 * applied; a null box leaves the shape as it is.
		 */
		public void ExecuteOp(cgShape shape, cgFitToBoxEditOpData opData) {
			cgRect box = opData.getBoundingBox();

			if (box == null)
				return;

			((cgRectangularShape) shape).setRectangle(box);
		}
	}

	/**
	 * The operation classes keep no fields, so one static instance of each is shared by every
	 * editor.
	 */
	private static Rotate rotateOp = new Rotate();

	private static Scale scaleOp = new Scale();

	private static Translate translateOp = new Translate();

	private static FitToBox fitToBoxOp = new FitToBox();

	public cgRectShapeEditor() {
		super();
	}

	/**
	 * Each branch throws IllegalArgumentException before running its operation if opData is not
	 * the subtype that operation casts to. A shape that is not a cgRectangularShape fails the cast
	 * inside the operation with ClassCastException. Names are looked up through ResourceLoader on
	 * every call, so the accepted names follow the loaded resources.
	 */
	public void invokeOp(String opName, cgShape obj, cgGeometryEditOpData opData) {

		if (opName
				.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[1]))) {

			if (!(opData instanceof cgRotateEditOpData))
				throw new IllegalArgumentException(encodedStrings[0]);

			rotateOp.ExecuteOp(obj, (cgRotateEditOpData) opData);
			if (cgGeometryEditOpData.controlFlag != 0)
				throw new IllegalArgumentException(encodedStrings[0]);
		} else if (opName
				.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[6]))) {

			if (!(opData instanceof cgScaleEditOpData))
				throw new IllegalArgumentException(encodedStrings[3]);

			scaleOp.ExecuteOp(obj, (cgScaleEditOpData) opData);
			if (cgGeometryEditOpData.controlFlag != 0)
				throw new IllegalArgumentException(encodedStrings[3]);
		} else if (opName
				.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[5]))) {

			if (!(opData instanceof cgTranslateEditOpData))
				throw new IllegalArgumentException(encodedStrings[4]);

			translateOp.ExecuteOp(obj, (cgTranslateEditOpData) opData);
			if (cgGeometryEditOpData.controlFlag != 0)
				throw new IllegalArgumentException(encodedStrings[4]);
		} else if (opName
				.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[7]))) {

			if (!(opData instanceof cgFitToBoxEditOpData))
				throw new IllegalArgumentException(encodedStrings[8]);

			fitToBoxOp.ExecuteOp(obj, (cgFitToBoxEditOpData) opData);
			if (cgGeometryEditOpData.controlFlag != 0)
				throw new IllegalArgumentException(encodedStrings[8]);
		} else
			throw new IllegalArgumentException(encodedStrings[2] + opName + "");
	}

	/**
	 * Returns the string's characters, XOR-ing the character with 116 only when the string is
	 * exactly one character long.
	 */
	private static char[] toXorChars(String xor) {
		char[] carray = xor.toCharArray();
		if (carray.length == 1) {
			carray[0] ^= 116;
		}
		return carray;
	}

	/**
	 * XORs each character in place with a key chosen by its position modulo five and returns the
	 * interned result.
	 */
	private static String decodeToString(char[] sc) {
		for (int i = 0, x = 0, n = sc.length; i < n; i++) {
			x = i % 5;
			switch (x) {
			case 0:
				sc[i] ^= 90;
				break;
			case 1:
				sc[i] ^= 118;
				break;
			case 2:
				sc[i] ^= 64;
				break;
			case 3:
				sc[i] ^= 72;
				break;
			default:
				sc[i] ^= 116;
			}
		}

		return (new String(sc)).intern();
	}

	/**
	 * Entries 1, 5, 6 and 7 serve as ResourceLoader keys for the operation names, and the rest as
	 * exception messages; all are built once when the class loads.
	 */
	private static final String encodedStrings[] = {
			decodeToString(toXorChars("")),
			decodeToString(toXorChars("")),
			decodeToString(toXorChars("")),
			decodeToString(toXorChars("")),
			decodeToString(toXorChars("")),
			decodeToString(toXorChars("")),
			decodeToString(toXorChars("")),
			decodeToString(toXorChars("")),
			decodeToString(toXorChars("")) };

}
