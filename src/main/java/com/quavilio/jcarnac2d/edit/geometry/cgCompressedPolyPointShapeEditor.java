/*
 * Applies rotate, scale, translate and fit-to-box edits to a shape that must be a
 * cgCompressedPointSet, rewriting its points in place through getXAt, getYAt and setPoint.
 * invokeOp matches the operation name case-insensitively against strings that ResourceLoader
 * returns for stringTable keys. It then checks that the data object is the matching subclass and
 * hands both to one of four nested executors held in fields. The executors keep no fields of their
 * own, so calls can come in any order.
 */
package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgCompressedPointSet;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;

public class cgCompressedPolyPointShapeEditor implements cgGeometryEditor {    
    
    /**
     * One executor instance per operation is created with the editor and reused. None of the
     * nested classes have fields, so reuse carries nothing from one call to the next.
     */
    private Rotate rotator = new Rotate();
    private Scale scaler = new Scale();
    private Translate translator = new Translate();
    private FitToBox fitToBox = new FitToBox();
            
    /**
     * Built once at class initialization by passing each literal through stringToChars and then
     * charsToString. invokeOp uses the entries both as ResourceLoader keys and as exception
     * messages.
     */
    static private final String[] stringTable = {charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars(""))
    };
    
    public cgCompressedPolyPointShapeEditor() { }
    
    /**
     * A name that matches but comes with data of the wrong subclass throws
     * IllegalArgumentException with a stringTable message. An unmatched name throws the same
     * exception with the name appended. A null editOperation fails with NullPointerException at
     * the first equalsIgnoreCase call.
     */
    public void invokeOp (String editOperation, cgShape s, cgGeometryEditOpData data) {
        if (editOperation.equalsIgnoreCase(ResourceLoader.getString(stringTable[8]))) {
            if (data instanceof cgRotateEditOpData) {
                rotator.ExecuteOp (s, (cgRotateEditOpData)data);
            } else throw new IllegalArgumentException (stringTable[5]);
        } else if (editOperation.equalsIgnoreCase(ResourceLoader.getString(stringTable[4]))) {
            if (data instanceof cgScaleEditOpData) {
                scaler.ExecuteOp(s, (cgScaleEditOpData)data);
            } else throw new IllegalArgumentException (stringTable[7]);
        } else if (editOperation.equalsIgnoreCase(ResourceLoader.getString(stringTable[2]))) {
            if (data instanceof cgTranslateEditOpData) {
                translator.ExecuteOp(s, (cgTranslateEditOpData)data);
            } else throw new IllegalArgumentException (stringTable[0]);
        } else if (editOperation.equalsIgnoreCase(ResourceLoader.getString(stringTable[1]))) {
            if (data instanceof cgFitToBoxEditOpData) {
                fitToBox.ExecuteOp(s, (cgFitToBoxEditOpData)data);
            } else throw new IllegalArgumentException (stringTable[3]);
        } else throw new IllegalArgumentException (stringTable[6]+editOperation+"");
    }
            
    /**
     * XORs a one-character array with 77. Arrays of any other length come back unchanged, and the
     * result always goes straight into charsToString.
     */
    static private char[] stringToChars(final String s) {
        final char[] c = s.toCharArray();
        if(c.length == 1)
            c[0] ^= 77;
        return c;
    }
    
    /**
     * XORs each character in place with one of five constants, chosen by the index modulo 5, then
     * interns the resulting String.
     */
    static private String charsToString(char[] c) {
        for(int i = 0, length = c.length; i < length; i++)
        {
            char c1 = c[i];
            int j;
            switch(i % 5)
            {
            case 0:
                j = 111;
                break;

            case 1:
                j = 91;
                break;

            case 2:
                j = 35;
                break;

            case 3:
                j = 51;
                break;

            default:
                j = 77;
                break;
            }
            c[i] = (char)(c1 ^ j);
        }
        return (new String(c)).intern();
    }
        
    static protected class Rotate {
        /**
         * Without a pivot, the set's own rotate method turns it by the angle. With a pivot, a
         * cgTransformation rotating by the same angle about that point is built and applied. The
         * angle is passed through untouched in both paths.
         */
        protected void ExecuteOp (cgShape s, cgRotateEditOpData op) {
            Point2D.Double rotPnt = op.getPointOfRotation();
            
            if(rotPnt == null) {
                ((cgCompressedPointSet)s).rotate(op.getAngle());
                return;
            }
                        
            cgTransformation transform = new cgTransformation();
            
            transform.rotate((op.getAngle()), rotPnt.x, rotPnt.y);
            
            ((cgCompressedPointSet)s).applyTransformation(transform);
        }
    }
    
    static protected class Scale {
        /**
         * Edits the set against its bounding box, measured with the op's transformation. A null or
         * empty box ends the edit before any point changes.
         */
        protected void ExecuteOp(cgShape s, cgScaleEditOpData op){
            cgRect r = s.getBoundingBox(op.getTransformation()); 
            
            if(r == null || r.isEmpty())
                return;
            
            // Every ratio in the mode 4 loops is measured against the edges and size of origr.
            cgRect origr = new cgRect(r);
            cgRect copyr = new cgRect(r); 
            
            cgCompressedPointSet comp = (cgCompressedPointSet)s;            
            
            // Modes 1-3 move a single poly point and finish; mode 4 scales the whole point set.
            switch(op.getOperateMode()) {
                case 1:
                {
                    double _x = comp.getXAt(op.getPolyPointIndex());
                    double _y = comp.getYAt(op.getPolyPointIndex());
                    double x = _x + op.getDeltaX();
                    comp.setPoint(op.getPolyPointIndex(), x, _y);
                }
                return;
                case 2:
                {
                    double _x = comp.getXAt(op.getPolyPointIndex());
                    double _y = comp.getYAt(op.getPolyPointIndex());
                    double y = _y + op.getDeltaY();
                    comp.setPoint(op.getPolyPointIndex(), _x, y);
                }                
                return;
                case 3:
                {
                    double _x = comp.getXAt(op.getPolyPointIndex());
                    double _y = comp.getYAt(op.getPolyPointIndex());
                    double x = _x + op.getDeltaX();
                    double y = _y + op.getDeltaY();
                    comp.setPoint(op.getPolyPointIndex(), x, y);
                }
                return;
                case 4:
                break;
                // Any mode other than 1 to 4 leaves the shape untouched.
                default:
                return;
            }
            
            // The orientation tests below are separate ifs on one value, so at most one loop runs.
            // An orientation outside 1 to 8 changes nothing.
            int size = comp.getSize();
            if (size <= 0) return;
            
            // Orientation 3 weights each point's shift by its distance from the left and bottom
            // edges, as a fraction of width and height. Those edges stay fixed while points on the
            // right and top edges move by the full deltas. Example: left 0, width 10, deltaX 4
            // leaves x=0 in place, sends x=5 (ratio 0.5) to 7 and x=10 to 14.
            if(op.getOrientation() == 3){
                for (int i = 0;i < size;i++) {
                    
                    double x = comp.getXAt(i);
                    double y = comp.getYAt(i);
                    double ratio = (x - origr.getLeft()) / origr.width;
                    // Clamping to 0..1 keeps a point lying outside origr from moving farther than
                    // the full delta, or in the opposite direction.
                    if (ratio > 1.0) ratio = 1.0;
                    if (ratio < 0.0) ratio = 0.0;
                    
                    double newx = x + op.getDeltaX() * ratio ; 
                    
                    ratio = (y - origr.getBottom()) / origr.height;
                    if (ratio > 1.0) ratio = 1.0;
                    if (ratio < 0.0) ratio = 0.0;
                    
                    comp.setPoint(i, newx, y + op.getDeltaY() * ratio);                                                            
                }
            }
            
            // Orientation 1 measures x from the right edge instead. The right edge stays put and
            // points on the left edge take the full deltaX, while y still pivots on the bottom
            // edge.
            if(op.getOrientation() == 1){
                for (int i = 0;i < size;i++) {
                    
                    double x = comp.getXAt(i);
                    double y = comp.getYAt(i);
                    double ratio = (origr.getRight() - x) / origr.width;
                    if (ratio > 1.0) ratio = 1.0;
                    if (ratio < 0.0) ratio = 0.0;
                    
                    double newx = x + op.getDeltaX() * ratio ; 
                    
                    ratio = (y - origr.getBottom()) / origr.height;
                    if (ratio > 1.0) ratio = 1.0;
                    if (ratio < 0.0) ratio = 0.0;
                    
                    comp.setPoint(i, newx, y + op.getDeltaY() * ratio);                    
                }                                
            }   
            
            // Orientation 6 keeps the left and top edges fixed by measuring x from the left and y
            // from the top.
            if(op.getOrientation() == 6){
                for (int i = 0;i < size;i++) {
                    
                    double x = comp.getXAt(i);
                    double y = comp.getYAt(i);
                    double ratio = (x - origr.getLeft()) / origr.width;
                    if (ratio > 1.0) ratio = 1.0;
                    if (ratio < 0.0) ratio = 0.0;
                    
                    double newx = x + op.getDeltaX() * ratio ; 
                    
                    ratio = (origr.getTop() - y) / origr.height;
                    if (ratio > 1.0) ratio = 1.0;
                    if (ratio < 0.0) ratio = 0.0;
                    
                    comp.setPoint(i, newx, y + op.getDeltaY() * ratio);                    
                }                                
            }            
            
            // Orientation 4 keeps the right and top edges fixed, so points on the left and bottom
            // edges move by the full deltas.
            if(op.getOrientation() == 4){
                for (int i = 0;i < size;i++) {
                    
                    double x = comp.getXAt(i);
                    double y = comp.getYAt(i);
                    double ratio = (origr.getRight() - x) / origr.width;
                    if (ratio > 1.0) ratio = 1.0;
                    if (ratio < 0.0) ratio = 0.0;
                    
                    double newx = x + op.getDeltaX() * ratio ; 
                    
                    ratio = (origr.getTop() - y) / origr.height;
                    if (ratio > 1.0) ratio = 1.0;
                    if (ratio < 0.0) ratio = 0.0;
                    
                    comp.setPoint(i, newx, y + op.getDeltaY() * ratio);                    
                }                                
            }            
            
            // Orientations 2 and 5 move y only, pinning the bottom edge here and the top edge in
            // orientation 5. x is written back unchanged.
            if(op.getOrientation() == 2){
                copyr.height -= op.getDeltaY();
                for (int i = 0;i < size;i++) {
                    double x = comp.getXAt(i);
                    double y = comp.getYAt(i);
                    double ratio = (y - origr.getBottom()) / origr.height;
                    if (ratio > 1.0) ratio = 1.0;
                    if (ratio < 0.0) ratio = 0.0;
                    
                    comp.setPoint(i, x, y + op.getDeltaY() * ratio);
                }
            }
            
            if(op.getOrientation() == 5){
                for (int i = 0;i < size;i++) {
                    double x = comp.getXAt(i);
                    double y = comp.getYAt(i);
                    double ratio = (origr.getTop() - y) / origr.height;
                    if (ratio > 1.0) ratio = 1.0;
                    if (ratio < 0.0) ratio = 0.0;
                    
                    comp.setPoint(i, x, y + op.getDeltaY() * ratio);
                }
            }
            
            // Orientations 7 and 8 move x only, pinning the left edge here and the right edge in
            // orientation 8. y is written back unchanged.
            if(op.getOrientation() == 7){
                copyr.width -= op.getDeltaX();
                for (int i = 0;i < size;i++) {
                    double x = comp.getXAt(i);
                    double y = comp.getYAt(i);
                    double ratio = (x - origr.getLeft()) / origr.width;
                    if (ratio > 1.0) ratio = 1.0;
                    if (ratio < 0.0) ratio = 0.0;
                    
                    comp.setPoint(i, x + op.getDeltaX() * ratio, y);
                }                                
            }
            
            if(op.getOrientation() == 8){
                for (int i = 0;i < size;i++) {
                    double x = comp.getXAt(i);
                    double y = comp.getYAt(i);
                    double ratio = (origr.getRight() - x) / origr.width;
                    if (ratio > 1.0) ratio = 1.0;
                    if (ratio < 0.0) ratio = 0.0;
                    
                    double newx = x + op.getDeltaX() * ratio ; 
                    
                    comp.setPoint(i, newx, y);
                }                                
            }            
        }
    }
    
    static protected class Translate {
        /**
         * Adds the same deltaX and deltaY to every point, and an empty set returns at once.
         * Example: (1, 2) with deltas (3, -1) becomes (4, 1).
         */
        protected void ExecuteOp(cgShape s, cgTranslateEditOpData op) {
            cgCompressedPointSet comp = (cgCompressedPointSet) s;
            int size = comp.getSize();
            if(size <= 0) return;
            
            for (int i = 0; i < size; i++) {
                double x = comp.getXAt(i);
                double y = comp.getYAt(i);
                comp.setPoint(i, x + op.getDeltaX(), y + op.getDeltaY());
            }
        }
    }    
    
    static protected class FitToBox {
        /**
         * Maps the set's own extent linearly onto the op's box. A first pass finds the minimum and
         * maximum x and y over all points. A second pass places each point at the same fraction of
         * the target box's width and height.
         */
        protected void ExecuteOp  (cgShape s, cgFitToBoxEditOpData op) {
            cgCompressedPointSet comp = (cgCompressedPointSet) s;
            int size = comp.getSize();
            if(size <= 0) return;

            // The extremes start from point 0, which the size check guarantees exists, so the scan
            // needs no sentinel values.
            double Ymax = comp.getYAt(0);
            double Ymin = comp.getYAt(0);
            double Xmin = comp.getXAt(0);
            double Xmax = comp.getXAt(0);
            
            cgRect r = op.getBoundingBox();
            // A missing target box leaves the points as they are.
            if(r == null)
                return;
            
            for (int i = 0;i < size;i ++) {
                double x = comp.getXAt(i);
                double y = comp.getYAt(i);
                
                if (y > Ymax) Ymax = y;
                if (y < Ymin) Ymin = y;
                if (x > Xmax) Xmax = x;
                if (x < Xmin) Xmin = x;
                
            }
            double width = Xmax - Xmin;
            double height = Ymax - Ymin;
            double ratiox,  ratioy;
            
            for (int i = 0; i < size; i++) {
                double x = comp.getXAt(i);
                double y = comp.getYAt(i);
                
                // A zero width, as when every x is equal, gives ratio 0 and puts all points on r.x
                // instead of dividing by zero. Example: x ranging from 2 to 6 with r.x 10 and
                // r.width 20 sends x=4 (ratio 0.5) to 20.
                ratiox = (width == 0) ? 0 : (x - Xmin) / width;
                if (ratiox > 1) ratiox = 1;
                if (ratiox < 0) ratiox = 0;
                double newx = r.x + ratiox * r.width;
                
                // The same rule applies to y, so a set with no vertical extent collapses onto r.y.
                ratioy = (height == 0) ? 0 : (y - Ymin) / height;
                if (ratioy > 1.0) ratioy = 1.0;
                if (ratioy < 0.0) ratioy = 0.0;
                
                double newy = r.y + ratioy * r.height;                
                
                comp.setPoint(i, newx, newy);
            }
            
        }
    }    
}
