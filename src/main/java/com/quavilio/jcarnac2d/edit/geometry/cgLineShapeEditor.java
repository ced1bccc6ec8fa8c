/*
 * Applies geometric edits to a cgLine by dispatching a named operation to one of four nested
 * helpers that rewrite the line's two endpoints. invokeOp matches the name against localized
 * operation names fetched through ResourceLoader, checks that the data object is the matching
 * cgGeometryEditOpData subtype, and forwards both to that helper's ExecuteOp. Each helper casts
 * the shape to cgLine, reads its current Line2D and writes new coordinates back through setLine or
 * a transformation. The resource keys and exception messages come from a static table filled at
 * class initialization by toXorChars and decodeString.
 */
package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Shape editor for a cgLine shape.  Handles geometry operations such as:
 * <ul>
 * <li>translate</li>
 * <li>scale</li>
 * <li>rotate</li>
 * <li>fit to box</li>
 * <li>etc</li>
 * </ul>
 */

public class cgLineShapeEditor implements cgGeometryEditor {

    /**
     * The four helpers hold no fields of their own, so the single instances made in the
     * constructor are reused for every invokeOp call.
     */
    private Rotate    rotateEditor;
    private Scale     scaleEditor;
    private Translate translateEditor;
    private FitToBox  fitToBoxEditor;

    public cgLineShapeEditor() {

        rotateEditor = new Rotate();
        scaleEditor = new Scale();
        translateEditor = new Translate();
        fitToBoxEditor = new FitToBox();
    }

    /**
     * The name comparison ignores case, so any casing of a localized name selects the same
     * operation; a null opName fails on the first comparison with a NullPointerException rather
     * than reaching the invalid-op branch.
     */
    public void invokeOp(final String opName, final cgShape shape, final cgGeometryEditOpData geEditOpData) {

        // Names are tested in a fixed order (rotate, scale, translate, fit to box), and the first
        // match wins; a correct name with the wrong data subtype throws instead of trying the
        // later names.
        if (opName.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[8]))) {
            if (geEditOpData instanceof cgRotateEditOpData) {
                rotateEditor.ExecuteOp(shape, (cgRotateEditOpData) geEditOpData);
            }
            else {
                throw new IllegalArgumentException(encodedStrings[2]);
            }
        }
        else if (opName.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[6]))) {
            if (geEditOpData instanceof cgScaleEditOpData) {
                scaleEditor.ExecuteOp(shape, (cgScaleEditOpData) geEditOpData);
            }
            else {
                throw new IllegalArgumentException(encodedStrings[0]);
            }
        }
        else if (opName.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[1]))) {
            if (geEditOpData instanceof cgTranslateEditOpData) {
                translateEditor.ExecuteOp(shape, (cgTranslateEditOpData) geEditOpData);
            }
            else {
                throw new IllegalArgumentException(encodedStrings[5]);
            }
        }
        else if (opName.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[4]))) {
            if (geEditOpData instanceof cgFitToBoxEditOpData) {
                fitToBoxEditor.ExecuteOp(shape, (cgFitToBoxEditOpData) geEditOpData);
            }
            else {
                throw new IllegalArgumentException(encodedStrings[3]);
            }
        }
        else { // invalid op
            // The message is a table entry followed by the rejected name, so the caller can see
            // which name failed.
            final String msg = encodedStrings[7] + opName + ""; //$NON-NLS-1$
            throw new IllegalArgumentException(msg);
        }

    }

    /**
     * Moves both endpoints by the same delta, which keeps the line's length and slope unchanged.
     */
    protected static class Translate {
        protected void ExecuteOp(final cgShape shape, final cgTranslateEditOpData data) {

            final cgLine        lineShape     = (cgLine) shape; // select line shape
            final Line2D        currentLine   = lineShape.getLine();
            final double        currentX1     = currentLine.getX1();
            final double        currentX2     = currentLine.getX2();
            final double        currentY1     = currentLine.getY1();
            final double        currentY2     = currentLine.getY2();

            // For example, a line from (0,0) to (10,5) with delta (2,3) becomes (2,3) to (12,8).
            lineShape.setLine(currentX1 + data.getDeltaX(),
                              currentY1 + data.getDeltaY(),
                              currentX2 + data.getDeltaX(),
                              currentY2 + data.getDeltaY());
        }
    }

    protected static class Rotate {

        /**
         * The shape is cast to cgLine without a check, so passing another shape type throws
         * ClassCastException.
         */
        protected void ExecuteOp(final cgShape shape, final cgRotateEditOpData data) {
            Point2D.Double pointOfRotation;

            // get point of rotation - may be null (if so, rotate around center of item)
            pointOfRotation = data.getPointOfRotation();

            if (pointOfRotation == null) {
                    ((cgLine) shape).rotate(data.getAngle());
                    return;
                }

            // rotate around a point other than the centroid
            final cgTransformation at = new cgTransformation();
            // The rotation is built around the given point and applied as one transformation, so
            // both endpoints turn about that same point.
            at.rotate(data.getAngle(), pointOfRotation.x, pointOfRotation.y);
            ((cgLine) shape).applyTransformation(at);
        }
    }

    /**
     * Moves one endpoint selected by the poly point index (0 for X1,Y1 and 1 for X2,Y2) while the
     * other endpoint stays fixed; the operate mode chooses which axes move.
     */
    protected static class Scale {
        protected void ExecuteOp(final cgShape shape, final cgScaleEditOpData data) {
            final cgLine        lineShape     = (cgLine) shape; // select shape
            final Line2D        currentLine   = lineShape.getLine();
            final double        currentX1     = currentLine.getX1();
            final double        currentX2     = currentLine.getX2();
            final double        currentY1     = currentLine.getY1();
            final double        currentY2     = currentLine.getY2();

            // TODO:  this is broken - resizing in this way will not maintain
            // the slope of lines (if not vertical or horizontal). To do this
            // right, have to maintain the slope and then calculate the new (x,y)
            // of the corner points in one or both axes - ugh.

            switch (data.getOperateMode()) {
            // For example, mode 1 with index 1 on (0,0)-(10,5) and deltaX 2 gives (0,0)-(12,5);
            // deltaY is ignored in this mode.
            case 1: // width
                // X1,Y1 point
                if (data.getPolyPointIndex() == 0) {
                    lineShape.setLine(currentX1 + data.getDeltaX(), currentY1, currentX2, currentY2);
                }

                // X2,Y2 point
                if (data.getPolyPointIndex() == 1) {
                    lineShape.setLine(currentX1, currentY1, currentX2 + data.getDeltaX(), currentY2);
                }
                break;

            case 2: // height

                if (data.getPolyPointIndex() == 0) {
                    lineShape.setLine(currentX1, currentY1 + data.getDeltaY(), currentX2, currentY2);
                }

                if (data.getPolyPointIndex() == 1) {
                    lineShape.setLine(currentX1, currentY1, currentX2, currentY2 + data.getDeltaY());
                }
                break;

            // For example, mode 3 with index 0 on (0,0)-(10,5) and delta (2,-1) gives
            // (2,-1)-(10,5).
            case 3: // height and width
                if (data.getPolyPointIndex() == 0) {
                    lineShape.setLine(currentX1 + data.getDeltaX(), currentY1 + data.getDeltaY(), currentX2, currentY2);
                }

                if (data.getPolyPointIndex() == 1) {
                    lineShape.setLine(currentX1, currentY1, currentX2 + data.getDeltaX(), currentY2 + data.getDeltaY());
                }
                break;

            // Any other mode leaves the line untouched, as does any index other than 0 or 1 in the
            // modes above.
            default:
                break;
            }
        }
    }

    /**
     * Stretches the line so its endpoints sit on opposite corners of the given box, keeping the
     * line's direction along each axis.
     */
    protected static class FitToBox {
        protected void ExecuteOp(final cgShape shape, final cgFitToBoxEditOpData data) {

            // TODO:  implement this - this is just resizing to the box, which makes
            // the line behave like it's BB
            final cgRect newDimension = data.getBoundingBox();

            // With no box there is nothing to fit to, so the line is left as it is.
            if (newDimension == null) {
                    return;
                }

            final cgLine        lineShape     = (cgLine) shape;  // select line shape
            final Line2D        currentLine   = lineShape.getLine();
            final double        currentX1     = currentLine.getX1();
            final double        currentX2     = currentLine.getX2();
            final double        currentY1     = currentLine.getY1();
            final double        currentY2     = currentLine.getY2();

            double x1, x2, y1, y2;

            // The endpoint that was further left gets the box's left edge; equal X values take
            // this branch, so a vertical line ends up spanning the full box width.
            if (currentX1 <= currentX2) {
                    x1 = newDimension.x;
                    x2 = newDimension.x + newDimension.width;
                } else {
                    x2 = newDimension.x;
                    x1 = newDimension.x + newDimension.width;
                }

            // For example, a line from (10,0) to (0,5) fitted to a box at (100,200) of size 40x20
            // gets x1=140, x2=100, y1=200 and y2=220, still running right-to-left and downward.
            if (currentY1 <= currentY2) {
                    y1 = newDimension.y;
                    y2 = newDimension.y + newDimension.height;
                } else {
                    y2 = newDimension.y;
                    y1 = newDimension.y + newDimension.height;
                }

            lineShape.setLine(x1, y1, x2, y2);

        }
    }

    /**
     * There are nine entries, and invokeOp uses every one of them either as a resource key or as
     * an exception message; they are decoded once when the class initializes.
     */
    private final static String[] encodedStrings = {
    	decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
        };

	/**
	 * Each character is XORed with a key chosen by its position modulo 5, so the key cycles
	 * through five values along the string.
	 */
	private static String decodeString( char[] ca ){
		char[] decoded = ca;

		for(int i = 0; i < decoded.length; i++){
			int key;
			// rotating five-value xor key
			switch (i % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 14;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 71;
				break;
			}
			// The XOR changes the passed array in place, since decoded refers to the caller's
			// array rather than to a copy.
			decoded[i] ^= (char) key;
		}

		// Interning makes equal decoded strings share one instance.
		return (new String( decoded )).intern();
	}

	/**
	 * An array of any length other than one is returned unchanged; a single character is first
	 * XORed with a fixed constant before decodeString applies its own key.
	 */
	private static char[] toXorChars(String encoded){
		
		char[] xords = encoded.toCharArray();
		
		if(xords.length == 1){
			xords[0] ^= 0x47;
		}
		
		return xords;
	}

}
