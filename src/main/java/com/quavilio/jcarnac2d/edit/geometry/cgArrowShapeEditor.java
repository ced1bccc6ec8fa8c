/*
 * Applies geometry edits to an arrow by rewriting the two end points of its base line. invokeOp
 * compares the operation name, ignoring case, with strings that ResourceLoader returns for keys
 * held in editOpStrings, checks the class of the data object, and passes the call to one of four
 * nested operation objects: rotate, scale, translate or fit-to-box. Translate, Scale and FitToBox
 * read the base line from the cgArrow, compute new end points and write them back with
 * setArrowBaseLine, while Rotate uses the arrow's own rotate method or a cgTransformation.
 * editOpStrings is filled once, at class load, by passing each literal through toCharBuffer and
 * then decodeString. An unmatched name or a data object of the wrong class ends in an
 * IllegalArgumentException.
 */
package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgArrow;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Holds no per-arrow state, so one instance can edit any number of arrows; each call receives the
 * shape and its data.
 */
public class cgArrowShapeEditor
    implements cgGeometryEditor
{
    protected static class Translate
    {
        /**
         * Moves both end points by the same delta, so the arrow keeps its length and direction.
         * For example, (0,0)-(10,5) with delta (3,-2) becomes (3,-2)-(13,3). A shape that is not a
         * cgArrow fails the cast with ClassCastException.
         */
        protected void ExecuteOp( cgShape shape, cgTranslateEditOpData data )
        {
        int         temp = cgGeometryEditOpData.counter;
        cgArrow     myArrow = (cgArrow) shape;
            Line2D  arrowLine = myArrow.getArrowBaseLine();
            double x1 = arrowLine.getX1();
            double x2 = arrowLine.getX2();
            double y1 = arrowLine.getY1();
            double y2 = arrowLine.getY2();

            x1 += data.getDeltaX();
            x2 += data.getDeltaX();
            y1 += data.getDeltaY();
            y2 += data.getDeltaY();
            myArrow.setArrowBaseLine(x1,y1,x2,y2);
            if ( cgAbstractShape.flag != 0 )
            {
                temp++;
                cgGeometryEditOpData.counter = temp;
            }
        }
    }

    protected static class Rotate
    {
        /**
         * With no point of rotation, the arrow turns through its own rotate method. Otherwise a
         * cgTransformation that rotates by the angle about the given point is built and applied to
         * the whole arrow.
         */
        protected void ExecuteOp( cgShape shape, cgRotateEditOpData data )
        {
        Point2D.Double  pt = data.getPointOfRotation();
        cgArrow myArrow = (cgArrow) shape;

            if ( pt == null )
            {
                myArrow.rotate(data.getAngle());
                if ( cgGeometryEditOpData.counter == 0 )
                    return;
            }
        cgTransformation    affTrans = new cgTransformation();
            affTrans.rotate(data.getAngle(),pt.x,pt.y);
            myArrow.applyTransformation(affTrans);
        }
    }

    protected static class Scale
    {
        /**
         * Moves only one end point: a poly point index of 0 selects the start, 1 selects the end,
         * and any other index leaves the arrow unchanged. Mode 1 applies only deltaX, mode 2 only
         * deltaY and mode 3 both, while any other mode returns at once. For example, mode 3 with
         * index 1 turns (0,0)-(10,10) with delta (2,3) into (0,0)-(12,13).
         */
        protected void ExecuteOp( cgShape shape, cgScaleEditOpData data )
        {
        int     temp = cgGeometryEditOpData.counter;
        cgArrow myArrow = (cgArrow) shape;
            Line2D  arrowLine = myArrow.getArrowBaseLine();
            double x1 = arrowLine.getX1();
            double x2 = arrowLine.getX2();
            double y1 = arrowLine.getY1();
            double y2 = arrowLine.getY2();

            // mode 1 moves the end point in X, mode 2 in Y, mode 3 in both
        scaleBoth:
            {
                // Mode 3 uses the labeled break to jump past the Y-only code to the combined
                // update. Mode 2 uses a plain break, which falls into the Y-only code just below
                // the switch.
                switch(data.getOperateMode())
                {
                    case    1:
                        if ( data.getPolyPointIndex() == 0 )
                        {
                            myArrow.setArrowBaseLine(x1 + data.getDeltaX(),y1,x2,y2);
                        }
                        if ( data.getPolyPointIndex() == 1 )
                        {
                            myArrow.setArrowBaseLine(x1,y1,x2 + data.getDeltaX(),y2);
                            if ( temp != 0 )
                                break;
                        }
                        return;

                    case    2:
                        break;

                    case    3:
                        break scaleBoth;

                    default:
                        return;
                }
                // Y-only path for mode 2: index 0 shifts the start point's Y and index 1 the end
                // point's Y.
                if ( data.getPolyPointIndex() == 0 )
                {
                    myArrow.setArrowBaseLine(x1,y1 + data.getDeltaY(),x2,y2);
                }
                if ( data.getPolyPointIndex() != 1 )
                    return;
                myArrow.setArrowBaseLine(x1,y1,x2,y2 + data.getDeltaY());
                if ( temp == 0 )
                    return;
            }
            // Combined path for mode 3: the selected end point moves by deltaX and deltaY
            // together.
            if ( data.getPolyPointIndex() == 0 )
            {
                myArrow.setArrowBaseLine(x1 + data.getDeltaX(),y1 + data.getDeltaY(),x2,y2);
            }
            if ( data.getPolyPointIndex() == 1 )
            {
                myArrow.setArrowBaseLine(x1,y1,x2 + data.getDeltaX(),y2 + data.getDeltaY());
            }
        }
    }

    protected static class FitToBox
    {
        /**
         * Stretches the base line over a diagonal of the bounding box while keeping its direction
         * on each axis. If the start lies left of or level with the end, it goes to the box's left
         * edge, and otherwise to the right edge; vertically the top and bottom edges are used the
         * same way. A null box leaves the arrow unchanged. For example, (5,5)-(1,9) fitted into
         * x=0, y=0, w=10, h=20 gives (10,0)-(0,20).
         */
        protected void ExecuteOp( cgShape shape, cgFitToBoxEditOpData data )
        {
        int     temp = cgGeometryEditOpData.counter;
        cgRect  bbox = data.getBoundingBox();

            if ( bbox == null )
                return;

        cgArrow myArrow = (cgArrow) shape;
        Line2D  arrowLine = myArrow.getArrowBaseLine();
        double x1 = arrowLine.getX1();
        double x2 = arrowLine.getX2();
        double y1 = arrowLine.getY1();
        double y2 = arrowLine.getY2();

        double sx1,sx2,sy1,sy2;
            if ( x1 <= x2 )
            {
                sx1 = bbox.x;
                sx2 = bbox.x + bbox.width;
                // A nonzero cgGeometryEditOpData.counter swaps the two X targets, so the start
                // goes to the right edge.
                if ( temp != 0 )
                {
                    sx2 = bbox.x;
                    sx1 = bbox.x + bbox.width;
                }
            }
            else
            {
                sx2 = bbox.x;
                sx1 = bbox.x + bbox.width;
            }
            if ( y1 <= y2 )
            {
                sy1 = bbox.y;
                sy2 = bbox.y + bbox.height;
                // A nonzero counter swaps the Y targets in the same way.
                if ( temp != 0 )
                    {
                    sy2 = bbox.y;
                    sy1 = bbox.y + bbox.height;
                }
            }
            else
            {
                sy2 = bbox.y;
                sy1 = bbox.y + bbox.height;
            }
            myArrow.setArrowBaseLine(sx1,sy1,sx2,sy2);
        }
    }

    /**
     * Each operation object is created once per editor and reused on every call.
     */
    private Rotate      rotateOp = new Rotate();
    private Scale       scaleOp = new Scale();
    private Translate   translateOp = new Translate();
    private FitToBox    fitToBoxOp = new FitToBox();
    /**
     * invokeOp addresses the entries by fixed index, so the order of the array built in the static
     * initializer must not change.
     */
    private static final String[] editOpStrings;

    /**
     * Each branch compares s, ignoring case, with the string ResourceLoader returns for that
     * branch's key. A match whose data is the wrong subclass throws with that branch's message. A
     * null s throws NullPointerException at the first comparison.
     */
    public void invokeOp( String s, cgShape shape, cgGeometryEditOpData data )
    {
        final int temp = cgGeometryEditOpData.counter;

        if(s.equalsIgnoreCase(ResourceLoader.getString(editOpStrings[7])))
        {
            if(data instanceof cgRotateEditOpData) {
                rotateOp.ExecuteOp(shape, (cgRotateEditOpData)data);
                if(temp == 0) return;
            }
            throw new IllegalArgumentException(editOpStrings[4]);
        }
        if(s.equalsIgnoreCase(ResourceLoader.getString(editOpStrings[1])))
        {
            if(data instanceof cgScaleEditOpData) {
                scaleOp.ExecuteOp(shape, (cgScaleEditOpData)data);
                if(temp == 0) return;
            }
            throw new IllegalArgumentException(editOpStrings[8]);
        }
        if(s.equalsIgnoreCase(ResourceLoader.getString(editOpStrings[3])))
        {
            if(data instanceof cgTranslateEditOpData) {
                translateOp.ExecuteOp(shape, (cgTranslateEditOpData)data);
                if(temp == 0) return;
            }
            throw new IllegalArgumentException(editOpStrings[6]);
        }
        if(s.equalsIgnoreCase(ResourceLoader.getString(editOpStrings[2])))
        {
            if(data instanceof cgFitToBoxEditOpData) {
                fitToBoxOp.ExecuteOp(shape, (cgFitToBoxEditOpData)data);
                if(temp == 0) return;
            }
            throw new IllegalArgumentException(editOpStrings[0]);
        }
        // Appends the requested name to the message so the caller can see which operation was not
        // recognised.
        final StringBuilder stringbuilder = new StringBuilder();
        final String s1 = editOpStrings[5];
        s = stringbuilder.append(s1).append(s).append("").toString();
        throw new IllegalArgumentException(s);
    }

    /**
     * A one-character string has that character XORed with 0x7f, and strings of any other length
     * pass through unchanged. toCharArray yields a fresh array, so the literal itself is never
     * modified.
     */
    private static char[] toCharBuffer(String s) {

      final char[] ac = s.toCharArray();
      if(ac.length != 1)
          return ac;

      ac[0] ^= 0x7f;
      return ac;
    }
    /**
     * XORs each character in place with a mask that cycles through five values by position (index
     * mod 5). The result is interned, so equal strings share one instance.
     */
    private static String decodeString(char[] ac) {
        int i = ac.length;
        for(int j = 0; j < i; j++) {
            i = ac.length;
            final char[] ac1 = ac;
            final int k = j;
            final char c = ac[j];
            final char c2;
            switch(j % 5) {
                case 0:
                    c2 = 10;
                    break;
                case 1:
                    c2 = 127;
                    break;
                case 2:
                     c2 = 29;
                     break;

                case 3:
                     c2 = 3;
                     break;
                default:
                     c2 = 127;
                     break;
            }
            ac1[k] = (char)(c ^ c2);
        }

        return (new String(ac)).intern();
    }

    static {
        // Runs once at class load, before any invokeOp call can read the array.
        editOpStrings = (new String[] {
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))
        });
    }
}
