/*
 * Applies geometry edit operations to an arc shape. invokeOp compares an operation name, ignoring
 * case, against strings looked up through ResourceLoader. On a match it passes the shape and a
 * typed operation-data object to one of four nested operation objects held in fields. Scale and
 * Translate start from the arc's ellipse bounding box under the operation's transformation, adjust
 * that box, and rebuild the Arc2D with the arc's existing start angle, extent and arc type, while
 * FitToBox takes its frame straight from a supplied rectangle. The message table is built once at
 * class load from the two character helpers.
 */
package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgArc;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;


public class cgArcShapeEditor implements cgGeometryEditor {

    /**
     * One instance of each operation class is created per editor and reused on every call; the
     * nested classes declare no fields, so reuse carries no state from one call to the next.
     */
    private Rotate rotateOp =  new Rotate();

    private Scale scaleOp =  new Scale();

    private Translate translateOp =  new Translate();

    private FitToBox fitToBoxOp =  new FitToBox();

    /**
     * Entries are used by position: 6, 8, 5 and 2 go through ResourceLoader.getString to yield the
     * operation names matched in invokeOp, while 0, 3, 7, 4 and 1 are used directly as exception
     * text.
     */
    private final static String [] messages =
    {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
    };



    /**
     * Names are tested in a fixed order, with the branches expecting cgRotateEditOpData,
     * cgScaleEditOpData, cgTranslateEditOpData and cgFitToBoxEditOpData in turn, so the first
     * branch whose name matches wins. A matching name paired with the wrong data subtype, or with
     * null data because instanceof is false for null, throws IllegalArgumentException with that
     * branch's message.
     */
    public void invokeOp(String opName, cgShape shape, cgGeometryEditOpData opData)
    {
        // A null opName throws NullPointerException here. The name is looked up on each call, so
        // the accepted spelling follows ResourceLoader's current strings.
        if ( opName.equalsIgnoreCase( ResourceLoader.getString(messages[6]) ) )
        {
            if ( opData instanceof cgRotateEditOpData )
            {
                rotateOp.ExecuteOp( shape, (cgRotateEditOpData) opData );
                if(cgGeometryEditOpData.controlFlag == 0) return ;
            }
            throw new IllegalArgumentException( messages[0] );
        }

        if ( opName.equalsIgnoreCase( ResourceLoader.getString(messages[8]) ) )
        {
            if ( opData instanceof cgScaleEditOpData )
            {
                scaleOp.ExecuteOp( shape, (cgScaleEditOpData) opData );
                if(cgGeometryEditOpData.controlFlag == 0) return ;
             }
            throw new IllegalArgumentException( messages[3] );
        }

        if ( opName.equalsIgnoreCase( ResourceLoader.getString(messages[5]) ) )
        {
            if ( opData instanceof cgTranslateEditOpData )
            {
                translateOp.ExecuteOp( shape, (cgTranslateEditOpData) opData );
                if(cgGeometryEditOpData.controlFlag == 0) return ;
             }
            throw new IllegalArgumentException( messages[7] );
        }

       if ( opName.equalsIgnoreCase( ResourceLoader.getString(messages[2]) ) )
       {
                if ( opData instanceof cgFitToBoxEditOpData )
            {
                fitToBoxOp.ExecuteOp( shape, (cgFitToBoxEditOpData) opData );
                if(cgGeometryEditOpData.controlFlag == 0) return ;
             }
            throw new IllegalArgumentException( messages[4] );
       }
        // Reached only when no branch name matched; the rejected name is appended to the message
        // prefix so the caller can see what was passed.
        String message = messages[1] + opName + "";
        throw new IllegalArgumentException( message );
    }

    /**
     * Only a one-character input is changed, by XOR with '#'; empty or longer strings come back as
     * their plain characters.
     */
    private static char[] toXorChars( String chars ) {
        char [] result = chars.toCharArray();
        if ( result != null && result.length == 1 )
            result[0] = (char) (result[0] ^ '#');
        return result;
    }

    /**
     * Each character at index i is XORed with one of five key characters picked by i % 5, so the
     * key repeats every five positions; index 7, for example, uses the key from case 2. The output
     * keeps the input's length.
     */
    private static String fromXorChars( char [] chars ) {
        char [] result = new char[ chars.length ];
        for (int i = 0, len = chars.length; i < len; i++)
        {
            final char c;
            switch ( i % 5 )
            {
                case 0: c = 'D'; break;
                case 1: c = '\u0011'; break;
                case 2: c = '\\'; break;
                case 3: c = 'R'; break;
                default: c = '#'; break;
            }
            result[ i ] = ( (char) (chars[i] ^ c ) );
        }
        // Interning makes equal results share one String instance.
        return new String( result ).intern();
    }

    /**
     * Both paths cast the shape to cgArc, so passing any other shape throws ClassCastException.
     */
    protected static class Rotate
    {

        protected void ExecuteOp(cgShape shape, cgRotateEditOpData operation)
        {

            Point2D.Double basePoint = operation.getPointOfRotation();
            // With no pivot supplied, the angle alone is handed to the arc's rotate method.
            if ( basePoint == null )
            {
                ((cgArc) shape).rotate( operation.getAngle() );
                if(cgGeometryEditOpData.controlFlag == 0) return ;
           }
            // With a pivot, the rotation is expressed as a cgTransformation around the pivot's x
            // and y and applied to the whole arc.
            cgTransformation transformation = new cgTransformation();
            transformation.rotate( operation.getAngle(), basePoint.x, basePoint.y );
            ((cgArc) shape).applyTransformation( transformation );
        }
    }

    /**
     * Resizes by moving edges of the bounding box according to an orientation code within an
     * operating mode; a moving edge that would cross its opposite edge collapses the box to zero
     * size at that opposite edge.
     */
    protected static class Scale
    {

        protected void ExecuteOp(cgShape shape, cgScaleEditOpData operation) {
            cgArc arc = (cgArc) shape;

            // The deltas are applied to the box obtained under the operation's transformation, so
            // they act in that box's coordinates.
            cgRect boundingRect = arc.getEllipseBoundingBox( operation.getTransformation() );

            // with the control flag set, modes 1 and 2 also run the steps of the following modes
             switch ( operation.getOperateMode() )
            {
                // Mode 1 changes only the horizontal extent: orientation 7 adds deltaX to the
                // width, clamped at zero, and orientation 8 moves x by deltaX while shrinking the
                // width by the same amount.
                case 1:
                {

                    if ( operation.getOrientation() == 7 )
                    {
                        boundingRect.width += operation.getDeltaX();
                        if ( boundingRect.width < 0 ) boundingRect.width = 0;
                    }
                    if ( operation.getOrientation() == 8 )
                    {
                        double rightBound = boundingRect.x + boundingRect.width;
                        // Example: x=10, width=20 gives rightBound 30; deltaX=25 makes 35 >= 30,
                        // so x becomes 30 and width 0, while deltaX=5 takes the else branch and
                        // gives x=15, width=15.
                        if ( boundingRect.x + operation.getDeltaX() >= rightBound )
                        {
                            boundingRect.x = rightBound;
                            boundingRect.width = 0;
                            if(cgGeometryEditOpData.controlFlag != 0)
                            {
                            boundingRect.width -= operation.getDeltaX();
                            boundingRect.x += operation.getDeltaX();
                            }
                        }
                        else
                        {
                            boundingRect.width -= operation.getDeltaX();
                            boundingRect.x += operation.getDeltaX();
                        }
                    }
                    Arc2D.Double arcAttr = arc.getArc();
                    // The rebuilt arc takes the box's getBottom() as its y and keeps the current
                    // start angle, extent and arc type, so only the frame changes.
                    arc.setArc( new Arc2D.Double(
                        boundingRect.x,
                                boundingRect.getBottom(),
                                boundingRect.width,
                                boundingRect.height,
                                arcAttr.getAngleStart(),
                                arcAttr.getAngleExtent(),
                                arcAttr.getArcType()
                            )
                        );
                    if(cgGeometryEditOpData.controlFlag == 0) return ;
                }

                 // Mode 2 is the vertical counterpart: orientation 2 adds deltaY to the height,
                 // clamped at zero, and orientation 5 moves y and shrinks the height together,
                 // collapsing at y + height.
                 case 2:
                {

                    if ( operation.getOrientation() == 2 )
                    {
                        boundingRect.height += operation.getDeltaY();
                        if ( boundingRect.height < 0 ) boundingRect.height = 0;
                    }
                    if ( operation.getOrientation() == 5 )
                    {
                        double bottomBound = boundingRect.y + boundingRect.height;
                        // Example: y=0, height=40; deltaY=50 reaches bottomBound 40, so y=40 and
                        // height=0, while deltaY=10 gives y=10 and height=30.
                        if ( boundingRect.y + operation.getDeltaY() >= bottomBound )
                        {
                            boundingRect.y = bottomBound;
                            boundingRect.height = 0;
                            if(cgGeometryEditOpData.controlFlag != 0)
                            {
                            boundingRect.height -= operation.getDeltaY();
                            boundingRect.y += operation.getDeltaY();
                            }
                        }
                        else
                        {
                            boundingRect.height -= operation.getDeltaY();
                            boundingRect.y += operation.getDeltaY();
                        }
                    }
                    Arc2D.Double arcAttr = arc.getArc();
                    arc.setArc( new Arc2D.Double(
                        boundingRect.x,
                                boundingRect.getBottom(),
                                boundingRect.width,
                                boundingRect.height,
                                arcAttr.getAngleStart(),
                                arcAttr.getAngleExtent(),
                                arcAttr.getArcType()
                            )
                        );
                    if(cgGeometryEditOpData.controlFlag == 0) return ;
                }

                 // Mode 3 handles corners: orientation 3 grows width and height, 1 grows height
                 // and moves the x edge, 6 grows width and moves the y edge, and 4 moves both x
                 // and y edges, each using the same collapse rule as modes 1 and 2.
                 case 3:
                {

                    if ( operation.getOrientation() == 3 )
                    {
                        boundingRect.width += operation.getDeltaX();
                        boundingRect.height += operation.getDeltaY();

                        if ( boundingRect.width < 0 ) boundingRect.width = 0;
                        if ( boundingRect.height < 0 ) boundingRect.height = 0;
                    }
                    if ( operation.getOrientation() == 1 )
                    {
                        boundingRect.height += operation.getDeltaY();
                        if ( boundingRect.height < 0 ) boundingRect.height = 0;

                        double rightBound = boundingRect.x + boundingRect.width;
                        if ( boundingRect.x + operation.getDeltaX() >= rightBound )
                        {
                            boundingRect.x = rightBound;
                            boundingRect.width = 0;
                            if(cgGeometryEditOpData.controlFlag != 0)
                            {
                            boundingRect.width -= operation.getDeltaX();
                            boundingRect.x += operation.getDeltaX();
                            }
                        }
                        else
                        {
                            boundingRect.width -= operation.getDeltaX();
                            boundingRect.x += operation.getDeltaX();
                        }

                    }
                    if ( operation.getOrientation() == 6 )
                    {
                        boundingRect.width += operation.getDeltaX();
                        if ( boundingRect.width < 0 ) boundingRect.width = 0;

                        double bottomBound = boundingRect.y + boundingRect.height;
                        if ( boundingRect.y + operation.getDeltaY() >= bottomBound )
                        {
                            boundingRect.y = bottomBound;
                            boundingRect.height = 0;
                            if(cgGeometryEditOpData.controlFlag != 0)
                            {
                            boundingRect.height -= operation.getDeltaY();
                            boundingRect.y += operation.getDeltaY();
                           }
                        }
                        else
                        {
                            boundingRect.height -= operation.getDeltaY();
                            boundingRect.y += operation.getDeltaY();
                        }

                    }
                    if ( operation.getOrientation() == 4 )
                    {
                        double rightBound = boundingRect.x + boundingRect.width;
                        if ( boundingRect.x + operation.getDeltaX() >= rightBound )
                        {
                            boundingRect.x = rightBound;
                            boundingRect.width = 0;
                            if(cgGeometryEditOpData.controlFlag != 0)
                            {
                            boundingRect.width -= operation.getDeltaX();
                            boundingRect.x += operation.getDeltaX();
                            }
                        }
                        else
                        {
                            boundingRect.width -= operation.getDeltaX();
                            boundingRect.x += operation.getDeltaX();
                         }
                        double bottomBound = boundingRect.y + boundingRect.height;
                        if ( boundingRect.y + operation.getDeltaY() >= bottomBound )
                        {
                            boundingRect.y = bottomBound;
                            boundingRect.height = 0;
                            if(cgGeometryEditOpData.controlFlag != 0)
                            {
                            boundingRect.height -= operation.getDeltaY();
                            boundingRect.y += operation.getDeltaY();
                            }
                        }
                        else
                        {
                            boundingRect.height -= operation.getDeltaY();
                            boundingRect.y += operation.getDeltaY();
                        }
                    }

                    // The arc is rebuilt even when the orientation matched none of the cases, in
                    // which case the unchanged box is written back.
                    Arc2D.Double arcAttr = arc.getArc();

                    arc.setArc( new Arc2D.Double(
                        boundingRect.x,
                                boundingRect.getBottom(),
                                boundingRect.width,
                                boundingRect.height,
                                arcAttr.getAngleStart(),
                                arcAttr.getAngleExtent(),
                                arcAttr.getArcType()
                    ) );
                    break;
                }

                 // Any mode value other than 1, 2 or 3 leaves the arc untouched.
                 default:
                    return;
            }
        }
    }

    /**
     * Moves the arc without resizing it: only the box position changes, and width, height, angles
     * and arc type are carried over.
     */
    protected static class Translate
    {

        protected void ExecuteOp(cgShape shape, cgTranslateEditOpData operation) {

            cgArc arc = (cgArc) shape;

            cgRect boundingRect = arc.getEllipseBoundingBox( operation.getTransformation() );
            // Example: a box at x=5, y=5 with deltaX=3 and deltaY=-2 ends at x=8, y=3, with its
            // width and height unchanged.
            boundingRect.x += operation.getDeltaX();
            boundingRect.y += operation.getDeltaY();


            Arc2D.Double arcAttr = arc.getArc();
            arc.setArc( new Arc2D.Double(
                            boundingRect.x,
                                    boundingRect.getBottom(),
                                    boundingRect.width,
                                    boundingRect.height,
                                    arcAttr.getAngleStart(),
                                    arcAttr.getAngleExtent(),
                                    arcAttr.getArcType()
                            )
            );
            if(cgGeometryEditOpData.controlFlag != 0)
            {
                   cgAbstractShape.counter += 1;
           }
        }
    }
    /**
     * Sets the arc's frame to the given rectangle while keeping its start angle, extent and arc
     * type; rect.y is used as the Arc2D y directly, whereas Scale and Translate pass getBottom().
     */
    protected static class FitToBox
    {

        protected void ExecuteOp(cgShape shape, cgFitToBoxEditOpData operation)
                {

            cgArc arc = (cgArc) shape;
            cgRect rect = operation.getBoundingBox();
            // A null box leaves the arc as it is instead of throwing.
            if ( rect == null )
            {
                return ;
            }


            Arc2D.Double arcAttr = arc.getArc();
            arc.setArc( new Arc2D.Double(
                                            rect.x,
                                            rect.y,
                                            rect.width,
                                            rect.height,
                                            arcAttr.getAngleStart(),
                                            arcAttr.getAngleExtent(),
                                            arcAttr.getArcType()
                                    )
                          );
        }
    }
}
