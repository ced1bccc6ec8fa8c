/*
 * Applies rotate, scale, translate and fit-to-box edits to a cgText shape. invokeOp compares the
 * operation name with localized strings fetched through ResourceLoader. It then checks that the
 * data object is the matching subclass and passes shape and data to one of four nested operation
 * objects, none of which holds fields. Scale and fit-to-box turn a target rectangle back into the
 * text's anchor point and size. They pick the anchor spot from the text's alignment code, first
 * swapping codes 1 and 2, 3 and 4, and 8 and 10 when the transformation's y scale is negative.
 * Keys and error messages come from a static string table that two helper methods fill when the
 * class loads.
 */
package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;

/**
 * A Class providing operations which modify a <code>cgText</code>
 */
public class cgTextShapeEditor implements cgGeometryEditor
{

    // Attributes ---------

    private final cgTextShapeEditor.Rotate      rotateOp    = new Rotate();
    /**
     * The operation objects keep no per-call data, so each instance is reused by every invokeOp
     * call on this editor.
     */
    private final cgTextShapeEditor.Scale       scaleOp     = new Scale();
    private final cgTextShapeEditor.Translate   translateOp = new Translate();
    private final cgTextShapeEditor.FitToBox    fitToBoxOp  = new FitToBox();

    /**
     * method for operation invocation
     * @param    opName  the name of the Operation as defined by the interface
     * @param    shape   the shape which is modified
     * @param    data    the data which parametrizes the Operation
     */
    public void invokeOp(String opName, cgShape shape, cgGeometryEditOpData data)
    {
        int iCheck = cgGeometryEditOpData.checkFlag;

        // Names are matched without regard to case, and the localized string is looked up again on
        // every call. Checks run in the order rotate, scale, translate, fit-to-box. A null opName
        // fails here with a NullPointerException.
        if (opName.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[8])))
        {
            if (data instanceof cgRotateEditOpData)
            {
                rotateOp.ExecuteOp(shape, (cgRotateEditOpData) data);
                if (iCheck == 0) return;
            }
            // Data that is not a cgRotateEditOpData, null included, ends in an
            // IllegalArgumentException here rather than in a ClassCastException inside the
            // operation.
            throw new IllegalArgumentException(encodedStrings[6]);
        }
        if (opName.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[2])))
        {
            if (data instanceof cgScaleEditOpData)
            {
                scaleOp.ExecuteOp(shape, (cgScaleEditOpData) data);
                if (iCheck == 0) return;
            }
            throw new IllegalArgumentException(encodedStrings[5]);
        }
        if (opName.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[3])))
        {
            if (data instanceof cgTranslateEditOpData)
            {
                translateOp.ExecuteOp(shape, (cgTranslateEditOpData) data);
                if (iCheck == 0) return;
            }
            throw new IllegalArgumentException(encodedStrings[1]);
        }
        if (opName.equalsIgnoreCase(ResourceLoader.getString(encodedStrings[0])))
        {
            if (data instanceof cgFitToBoxEditOpData)
            {
                fitToBoxOp.ExecuteOp(shape, (cgFitToBoxEditOpData) data);
                if (iCheck == 0) return;
            }
            throw new IllegalArgumentException(encodedStrings[4]);
        }
        // When no name matched, the message is the table's prefix entry followed by the rejected
        // name.
        String sErrorMessage =  encodedStrings[7]+opName+"";
        throw new IllegalArgumentException(sErrorMessage);
    }

    /**
     * Rotates the text either through the shape's own rotate call or, when the data names a pivot,
     * through a rotation transformation around that point.
     */
    protected static class Rotate
    {
        protected void ExecuteOp(cgShape shape, cgRotateEditOpData data)
        {
            // A null pivot selects the shape's own rotate method with the data's angle. Any shape
            // that is not a cgText throws ClassCastException at the cast.
            Point2D.Double RotPoint = data.getPointOfRotation();

            if (RotPoint == null)
            {
                ((cgText) shape).rotate(data.getAngle());
                if (cgGeometryEditOpData.checkFlag == 0) return;
            }
            // A new transformation is built, so only this rotation, by data.getAngle() around
            // (RotPoint.x, RotPoint.y), is applied to the text.
            cgTransformation t = new cgTransformation();
            t.rotate(data.getAngle(), RotPoint.x, RotPoint.y);
            ((cgText) shape).applyTransformation(t);
        }
    }

    /**
     * Resizes the text by moving one side or corner of its unrotated bounding box by the data's
     * deltas, then stores the edited box back as anchor and size. The operate mode selects
     * horizontal (1), vertical (2) or both (3). The orientation code selects which edge or edges
     * move.
     */
    protected static class Scale
    {
        protected void ExecuteOp(cgShape shape, cgScaleEditOpData data)
        {
            int iCheck = cgGeometryEditOpData.checkFlag;
            cgText sh = (cgText) shape;
            // Texts sized in device space are left unchanged, and so is any call without a
            // transformation or without a bounding box.
            if (sh.isSizeInDeviceSpace()) return;

            if (data.getTransformation() == null) return;

            // Both scalable flags are cleared before the null-box check and before the mode is
            // examined. Those later early returns therefore still leave the flags off.
            sh.setScalableHeightEnabled(false);
            sh.setScalableWidthEnabled(false);

            // The box is computed through the data's transformation but without the text's
            // rotation, so the edge arithmetic below runs on axis-aligned x, y, width and height.
            cgRect boxOG_WoRot = sh.getBoundingBoxWithoutRotation(data.getTransformation());
            if (boxOG_WoRot == null) return;

            // All edits below go to a separate cgRect built from the computed box.
            cgRect box = new cgRect(boxOG_WoRot);

            // A negative y scale such as -1 marks a mirrored view. Anchor spots at y and at
            // y+height then trade places, which the switch below expresses by swapping alignment
            // codes.
            boolean isMirrored = (data.getTransformation().getScaleY() < 0.0);

            int alignment = sh.getAlignment();
            // modiAlignment only chooses the anchor spot. The text keeps its original alignment,
            // which is written back unchanged after the anchor is computed.
            int modiAlignment = alignment;
            if (isMirrored)
            {
                // a mirrored y axis swaps the upper and lower anchor positions
                switch (modiAlignment)
                {
                    case 1:
                        modiAlignment = 2;
                        if (iCheck == 0) break;
                    case 2:
                        modiAlignment = 1;
                        if (iCheck == 0) break;
                    case 3:
                        modiAlignment = 4;
                        if (iCheck == 0) break;
                    case 4:
                        modiAlignment = 3;
                        if (iCheck == 0) break;
                    case 10:
                        modiAlignment = 8;
                        if (iCheck == 0) break;
                    case 8:
                        modiAlignment = 10;
                }
            }

            double newAnchorX = 0., newAnchorY = 0.;

            // Any mode other than 1, 2 or 3 returns at the default branch without setting anchor
            // or size.
            int mode = data.getOperateMode();
            switch (mode)
            {
                case 1: // horizontal scale: only <width> and <anchor> are changed

                    // Orientation 7 moves the edge at x+width. For example, width 20 with deltaX
                    // -30 gives -10, which is clamped to 0. An orientation that matches neither 7
                    // nor 8 leaves the box as it was, but anchor and size are still rewritten from
                    // it.
                    if (data.getOrientation() == 7)
                    {
                        box.width += data.getDeltaX();
                        if (box.width < 0.0) box.width = 0.0;
                    }

                    // Orientation 8 moves the edge at x while keeping x+width fixed.
                    if (data.getOrientation() == 8)
                    {
                        // don't allow the operation to swap east and west
                        double WestMax = box.x + box.width;
                        // With x=10, width=20: deltaX 5 gives x=15 and width=15. deltaX 25 reaches
                        // 35, which is at least 30, so x stops at 30 with width 0.
                        if (box.x + data.getDeltaX() >= WestMax)
                        {
                            box.x = WestMax;
                            box.width = 0.0;
                            if (iCheck != 0)
                            {
                                box.width -= data.getDeltaX();
                                box.x += data.getDeltaX();
                            }
                        }
                        else
                        {
                            box.width -= data.getDeltaX();
                            box.x += data.getDeltaX();
                        }
                    }

                    // Anchor by code: 1 gives (x,y), 2 gives (x,y+h), 3 gives (x+w,y), 4 gives
                    // (x+w,y+h), 9 gives (x+w,y+h/2), 7 gives (x,y+h/2), 10 gives (x+w/2,y), 8
                    // gives (x+w/2,y+h), and any other code gives the centre. For example, box
                    // x=30, y=0, w=0, h=12 with code 9 gives (30,6).
                    switch (modiAlignment)
                    {
                        case 1:
                            newAnchorX = box.x;
                            newAnchorY = box.y;
                            if (iCheck == 0) break;
                        case 2:
                            newAnchorX = box.x;
                            newAnchorY = box.y + box.height;
                            if (iCheck == 0) break;
                        case 3:
                            newAnchorX = box.x + box.width;
                            newAnchorY = box.y;
                            if (iCheck == 0) break;
                        case 4:
                            newAnchorX = box.x + box.width;
                            newAnchorY = box.y + box.height;
                            if (iCheck == 0) break;
                        case 9:
                            newAnchorX = box.x + box.width;
                            newAnchorY = box.y + box.height / 2.0;
                            if (iCheck == 0) break;
                        case 7:
                            newAnchorX = box.x;
                            newAnchorY = box.y + box.height / 2.0;
                            if (iCheck == 0) break;
                        case 10:
                            newAnchorX = box.x + box.width / 2.0;
                            newAnchorY = box.y;
                            if (iCheck == 0) break;
                        case 8:
                            newAnchorX = box.x + box.width / 2.0;
                            newAnchorY = box.y + box.height;
                            if (iCheck == 0) break;
                        default:
                            newAnchorX = box.x + box.width / 2.0;
                            newAnchorY = box.y + box.height / 2.0;
                    }
                    // The anchor is set before the size and is derived from the edited box, so the
                    // aligned point follows the moved edge.
                    sh.setAlignment(alignment);
                    sh.setAnchor(newAnchorX, newAnchorY);
                    sh.setSize(box.width, box.height);
                    if (iCheck == 0) return;

                case 2: // vertical scale: only <height> and <anchor> are changed

                    // Orientation 2 moves the edge at y+height. Height is clamped to
                    // Double.MIN_VALUE, the smallest positive double, rather than to 0 as width
                    // is, so height never becomes zero or negative.
                    if (data.getOrientation() == 2)
                    {
                        box.height += data.getDeltaY();
                        if (box.height <= 0.0) box.height = Double.MIN_VALUE;
                    }

                    if (data.getOrientation() == 5)
                    {
                        // don't allow the operation to swap north and south
                        double southMax = box.y + box.height;
                        // With y=0, height=12: deltaY 20 reaches 20, which is at least 12. The y
                        // edge stops at 12 minus Double.MIN_VALUE, which evaluates to 12 in double
                        // arithmetic, and height becomes Double.MIN_VALUE.
                        if (box.y + data.getDeltaY() >= southMax)
                        {
                            box.y = southMax - Double.MIN_VALUE;
                            box.height = Double.MIN_VALUE;
                            if (iCheck != 0)
                            {
                                box.height -= data.getDeltaY();
                                box.y += data.getDeltaY();
                            }
                        }
                        else
                        {
                            box.height -= data.getDeltaY();
                            box.y += data.getDeltaY();
                        }
                    }

                    switch (modiAlignment)
                    {
                        case 1:
                            newAnchorX = box.x;
                            newAnchorY = box.y;
                            if (iCheck == 0) break;
                        case 2:
                            newAnchorX = box.x;
                            newAnchorY = box.y + box.height;
                            if (iCheck == 0) break;
                        case 3:
                            newAnchorX = box.x + box.width;
                            newAnchorY = box.y;
                            if (iCheck == 0) break;
                        case 4:
                            newAnchorX = box.x + box.width;
                            newAnchorY = box.y + box.height;
                            if (iCheck == 0) break;
                        case 9:
                            newAnchorX = box.x + box.width;
                            newAnchorY = box.y + box.height / 2.0;
                            if (iCheck == 0) break;
                        case 7:
                            newAnchorX = box.x;
                            newAnchorY = box.y + box.height / 2.0;
                            if (iCheck == 0) break;
                        case 10:
                            newAnchorX = box.x + box.width / 2.0;
                            newAnchorY = box.y;
                            if (iCheck == 0) break;
                        case 8:
                            newAnchorX = box.x + box.width / 2.0;
                            newAnchorY = box.y + box.height;
                            if (iCheck == 0) break;
                        default:
                            newAnchorX = box.x + box.width / 2.0;
                            newAnchorY = box.y + box.height / 2.0;
                    }
                    sh.setAlignment(alignment);
                    sh.setAnchor(newAnchorX, newAnchorY);
                    sh.setSize(box.width, box.height);
                    if (iCheck == 0) return;

                case 3: // horizontal and vertical scale

                    // Orientation 3 moves the corner at (x+width, y+height). Both sizes grow by
                    // their deltas and take the same clamps as in the single-axis modes.
                    if (data.getOrientation() == 3)
                    {
                        box.width += data.getDeltaX();
                        box.height += data.getDeltaY();
                        if (box.width < 0.0) box.width = 0.0;
                        if (box.height <= 0.0) box.height = Double.MIN_VALUE;
                    }
                    // Orientation 1 grows height at the y+height edge and moves the x edge,
                    // clamped so that x never passes x+width.
                    if (data.getOrientation() == 1)
                    {
                        box.height += data.getDeltaY();
                        if (box.height <= 0.0) box.height = Double.MIN_VALUE;
                        double WestMax = box.x + box.width;
                        if (box.x + data.getDeltaX() >= WestMax)
                        {
                            box.x = WestMax;
                            box.width = 0.0;
                            if (iCheck != 0)
                            {
                                box.width -= data.getDeltaX();
                                box.x += data.getDeltaX();
                            }
                        }
                        else
                        {
                            box.width -= data.getDeltaX();
                            box.x += data.getDeltaX();
                        }
                    }
                    // Orientation 6 grows width at the x+width edge and moves the y edge, clamped
                    // so that y stays below y+height.
                    if (data.getOrientation() == 6)
                    {
                        box.width += data.getDeltaX();
                        if (box.width < 0.0) box.width = 0.0;
                        double southMax = box.y + box.height;
                        if (box.y + data.getDeltaY() >= southMax)
                        {
                            box.y = southMax - Double.MIN_VALUE;
                            box.height = Double.MIN_VALUE;
                            if (iCheck != 0)
                            {
                                box.height -= data.getDeltaY();
                                box.y += data.getDeltaY();
                            }
                        }
                        else
                        {
                            box.height -= data.getDeltaY();
                            box.y += data.getDeltaY();
                        }
                    }
                    // Orientation 4 moves both the x edge and the y edge. Each is clamped
                    // separately, so one axis can collapse while the other still changes.
                    if (data.getOrientation() == 4)
                    {
                        double WestMax = box.x + box.width;
                        if (box.x + data.getDeltaX() >= WestMax)
                        {
                            box.x = WestMax;
                            box.width = 0.0;
                            if (iCheck != 0)
                            {
                                box.width -= data.getDeltaX();
                                box.x += data.getDeltaX();
                            }
                        }
                        else
                        {
                            box.width -= data.getDeltaX();
                            box.x += data.getDeltaX();
                        }

                        double southMax = box.y + box.height;
                        if (box.y + data.getDeltaY() >= southMax)
                        {
                            box.y = southMax - Double.MIN_VALUE;
                            box.height = Double.MIN_VALUE;
                            if (iCheck != 0)
                            {
                                box.height -= data.getDeltaY();
                                box.y += data.getDeltaY();
                            }
                        }
                        else
                        {
                            box.height -= data.getDeltaY();
                            box.y += data.getDeltaY();
                        }
                    }

                    // Uses the same anchor table as the single-axis modes, applied to the box
                    // after both axes have been edited.
                    switch (modiAlignment)
                    {
                        case 1:
                            newAnchorX = box.x;
                            newAnchorY = box.y;
                            if (iCheck == 0) break;
                        case 2:
                            newAnchorX = box.x;
                            newAnchorY = box.y + box.height;
                            if (iCheck == 0) break;
                        case 3:
                            newAnchorX = box.x + box.width;
                            newAnchorY = box.y;
                            if (iCheck == 0) break;
                        case 4:
                            newAnchorX = box.x + box.width;
                            newAnchorY = box.y + box.height;
                            if (iCheck == 0) break;
                        case 9:
                            newAnchorX = box.x + box.width;
                            newAnchorY = box.y + box.height / 2.0;
                            if (iCheck == 0) break;
                        case 7:
                            newAnchorX = box.x;
                            newAnchorY = box.y + box.height / 2.0;
                            if (iCheck == 0) break;
                        case 10:
                            newAnchorX = box.x + box.width / 2.0;
                            newAnchorY = box.y;
                            if (iCheck == 0) break;
                        case 8:
                            newAnchorX = box.x + box.width / 2.0;
                            newAnchorY = box.y + box.height;
                            if (iCheck == 0) break;
                        default:
                            newAnchorX = box.x + box.width / 2.0;
                            newAnchorY = box.y + box.height / 2.0;
                    }

                    sh.setAlignment(alignment);
                    sh.setAnchor(newAnchorX, newAnchorY);
                    sh.setSize(box.width, box.height);
                    break;

                default:
                    return;
            }
        }
    }

    /**
     * Moves the text by adding the data's deltas to its anchor. Size and alignment are left as
     * they are.
     */
    protected static class Translate
    {
        protected void ExecuteOp(cgShape shape, cgTranslateEditOpData data)
        {
            cgText sh = (cgText) shape;
            // Texts whose origin lies in device space do not move.
            if (sh.isOrgInDeviceSpace()) return;

            // For example, anchor (5,5) with deltas (2,-3) becomes (7,2).
            double newAnchorX = sh.getAnchorX() + data.getDeltaX();
            double newAnchorY = sh.getAnchorY() + data.getDeltaY();

            sh.setAnchor(newAnchorX, newAnchorY);
        }
    }

    /**
     * Places the text to fill a given box directly, with no delta arithmetic. It uses the same
     * mirroring swap and anchor table as Scale, but without touching the scalable flags.
     */
    protected static class FitToBox
    {
        protected void ExecuteOp(cgShape shape, cgFitToBoxEditOpData data)
        {
            int iCheck = cgGeometryEditOpData.checkFlag;
            cgText sh = (cgText) shape;
            // Device-space sizing, a null box and a null transformation each end the call with no
            // change to the text.
            if (sh.isSizeInDeviceSpace()) return;

            // The data's box is used as given: its x, y, width and height become the anchor source
            // and the new size.
            cgRect box = data.getBoundingBox();
            if (box == null) return;

            if (data.getTransformation() == null) return;

            boolean isMirrored = (data.getTransformation().getScaleY() < 0.0);

            int alignment = ((cgText) shape).getAlignment();
            int modiAlignment = alignment;
            if (isMirrored)
            {
                // a mirrored y axis swaps the upper and lower anchor positions
                switch (modiAlignment)
                {
                    case 1:
                        modiAlignment = 2;
                        if (iCheck == 0) break;
                    case 2:
                        modiAlignment = 1;
                        if (iCheck == 0) break;
                    case 3:
                        modiAlignment = 4;
                        if (iCheck == 0) break;
                    case 4:
                        modiAlignment = 3;
                        if (iCheck == 0) break;
                    case 10:
                        modiAlignment = 8;
                        if (iCheck == 0) break;
                    case 8:
                        modiAlignment = 10;
                }
            }

            double newAnchorX = 0., newAnchorY = 0.;

            switch (modiAlignment)
            {
                case 1:
                    newAnchorX = box.x;
                    newAnchorY = box.y;
                    if (iCheck == 0) break;
                case 2:
                    newAnchorX = box.x;
                    newAnchorY = box.y + box.height;
                    if (iCheck == 0) break;
                case 3:
                    newAnchorX = box.x + box.width;
                    newAnchorY = box.y;
                    if (iCheck == 0) break;
                case 4:
                    newAnchorX = box.x + box.width;
                    newAnchorY = box.y + box.height;
                    if (iCheck == 0) break;
                case 9:
                    newAnchorX = box.x + box.width;
                    newAnchorY = box.y + box.height / 2.0;
                    if (iCheck == 0) break;
                case 7:
                    newAnchorX = box.x;
                    newAnchorY = box.y + box.height / 2.0;
                    if (iCheck == 0) break;
                case 10:
                    newAnchorX = box.x + box.width / 2.0;
                    newAnchorY = box.y;
                    if (iCheck == 0) break;
                case 8:
                    newAnchorX = box.x + box.width / 2.0;
                    newAnchorY = box.y + box.height;
                    if (iCheck == 0) break;
                default:
                    newAnchorX = box.x + box.width / 2.0;
                    newAnchorY = box.y + box.height / 2.0;
            }

            // The original alignment is written back, then the anchor, then the size taken
            // unchanged from the box.
            sh.setAlignment(alignment);
            sh.setAnchor(newAnchorX, newAnchorY);
            sh.setSize(box.width, box.height);
        }
    }

    /**
     * Filled once at class load through the two helpers below. In invokeOp, entries 0, 2, 3 and 8
     * serve as ResourceLoader keys, entries 1, 4, 5 and 6 as type-mismatch messages, and entry 7
     * as the unknown-name prefix.
     */
    private static final String[] encodedStrings =
    {
    unmaskString(toCharArrayMasked("")),
    unmaskString(toCharArrayMasked("")),
    unmaskString(toCharArrayMasked("")),
    unmaskString(toCharArrayMasked("")),
    unmaskString(toCharArrayMasked("")),
    unmaskString(toCharArrayMasked("")),
    unmaskString(toCharArrayMasked("")),
    unmaskString(toCharArrayMasked("")),
    unmaskString(toCharArrayMasked(""))
    };

    /**
     * Only a string of exactly one character has that character XORed with a fixed value. Empty
     * and longer strings come back as their plain char array.
     */
    private static char[] toCharArrayMasked(String str)
    {
        char[] s = str.toCharArray();
        if (s.length == 1)
        {
            s[0] = (char) (s[0] ^ 75);
        }
        return s;
    }

    /**
     * XORs each character in place with one of five fixed values, cycling by index mod 5, so
     * indices 0 and 5 share a value. The array passed in is altered.
     */
    private static String unmaskString(char[] str)
    {
        final int len;
        // len2 is reset to len after each pass, so the bound stays the array length. The index
        // advances at the end of the body.
        for (int i = 0, len2 = len = str.length; i < len2; len2 = len)
        {
            int b = 0;
            switch (i % 5) {
            case 0:
                b = 35;
                break;
            case 1:
                b = 98;
                break;
            case 2:
                b = 116;
                break;
            case 3:
                b = 19;
                break;
            default:
                b = 75;
                break;
            }
            str[i] = (char) (str[i] ^ b);
            i++;
        }
        // Interning makes equal results share one String instance.
        return (new String(str)).intern();
    }

}
