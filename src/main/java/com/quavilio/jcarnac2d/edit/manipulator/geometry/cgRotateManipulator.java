/*
 * Rotates shapes about a center while a visual handle is selected, and otherwise falls back to the
 * translation behaviour it inherits. start records the center from the handle group's single
 * owner, and each move turns the pointer position into a signed angle measured against the base
 * point. createTransformation then wraps that angle in a translate, rotate and translate-back
 * sequence around a per-shape or group center. resetTransformation clears the angle, so calls run
 * in the order start, move, createTransformation for each shape, then reset.
 */
package com.quavilio.jcarnac2d.edit.manipulator.geometry;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;
import com.quavilio.jcarnac2d.model.interfaces.cgRotatedShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cgRotateManipulator extends cgTranslateManipulator {
    
    /**
     * This stores the current rotation angle for the manipulator
     */
    private double angle = 0;

    private Logger logger2 = null;

    /**
     * The logger is created lazily on first use and then reused.
     */
    private Logger getLogger2 () {
        if (logger2 == null) {
            logger2 = Logger.getLogger(cgRotateManipulator.class.getName());
        }
        return logger2;
    }

    /**
     * Built once at class load through the local helpers below; it serves as the message of the
     * INFO entries logged in createTransformation.
     */
    private static final String logMessage = xorToString(
            toXorChars(""));
    
    /**
     * This creates an instance of this manipulator linked to the specified
     * transformation adapter
     *
     * @param p_target the transformation adapter for this manipulator
     */
    public cgRotateManipulator (cgTransformationAdapter p_target) {
        super (p_target);
    }
    
    /**
     * This method computes the angle between to points and uses them
     * to apply a transformation to the manipulator
     *
     */
    @Override
    public void move (double p_x, double p_y) {
        
        // With no selected handle the gesture is an ordinary translation, handled by the
        // superclass.
        cgVisualHandle h = getAdapter ().getSelectedVisualHandle ();
        
        if (h == null) {
            
            super.move (p_x, p_y);
            return;
        }
        
        Point2D center = getCenter ();
        
        // Vector from the rotation center to the current pointer; a zero vector leaves the angle
        // unchanged because the acos below would divide by zero.
        double xVector = p_x - center.getX ();
        double yVector = p_y - center.getY ();
        
        // Ensure this is a vector that actual does something
        if ((xVector == 0) && (yVector == 0)) return;
        
        // Vector from the center to the base point, guarded against zero length for the same
        // reason.
        double xBase = getBasePoint ().getX () - center.getX ();
        double yBase = getBasePoint ().getY () - center.getY ();
        
        if ((xBase == 0) && (yBase == 0)) return;
        
        // The switch has only a default branch, so every handle bar value rotates the same way.
        switch (h.getHandleBarEnum ()){
            
            default:
                
                // Just rotate the objects around the specified center of the
                // group coordinate system
                angle = Math.acos ((xVector * xBase + yVector * yBase)/
                        (Math.sqrt ((xVector * xVector + yVector * yVector) *
                        (xBase * xBase + yBase * yBase)))) ;
                
                // acos gives only the unsigned angle in [0, π]; the cross product sets the sign.
                // With base (1,0) and pointer (0,1), acos(0) = π/2 and the cross is 0·0 − 1·1 =
                // −1, so the angle stays π/2. With pointer (0,−1) the cross is +1 and the angle
                // becomes −π/2.
                if ((xVector * yBase - xBase * yVector) > 0) angle = -angle ;

                // Invoke the super class update
                update (p_x, p_y);
                break;
        }
    }
    
    /**
     * This method will create a rotation operation which will translate the 
     * old translation to the origin of the operation, apply and rotation,
     * and then translate back to the old position
     * 
     * @param p_gridId the allowed transformation type flags of the shape
     */
    @Override
    public cgTransformation createTransformation (cgTransformation p_trans,
            int p_gridId, cgShape p_shape) {

        boolean boundCheckDisabled = cgTranslateManipulator.boundCheckDisabled;

        if (getAdapter ().getSelectedVisualHandle () == null)
            return super.createTransformation (p_trans, p_gridId, p_shape);
        
        // No rotation yet, so the incoming transformation is returned as the same object,
        // untouched.
        if  (angle == 0)
            return p_trans;
        
        cgRect int_bounds = null;
        
        double xval = 0, yval = 0;
        
        // Find the center of the rotation
        findCenter: {
            // Groups, and calls without a shape, rotate about the center of the operation
            // rectangle; if that rectangle is null the center stays at (0,0).
            if (isGroup () || (p_shape == null)) {
                int_bounds = getAdapter ().getOperationRectangle ();
                if (int_bounds != null) {
                    xval = int_bounds.getCenterX ();
                    yval = int_bounds.getCenterY ();
                }
                if (!boundCheckDisabled) break findCenter;
            }

            // Shapes that define their own rotation center supply it under the incoming
            // transformation.
            if (p_shape instanceof cgRotatedShape) {
                Point2D pt = ((cgRotatedShape) p_shape)
                        .getRotationCenter (p_trans);
                xval = pt.getX ();
                yval = pt.getY ();
                if (!boundCheckDisabled) break findCenter;
            }

            int_bounds = p_shape.
                    getBoundingBox (p_trans);
            
            // Without a bounding box no center can be found, so the transformation is returned
            // unchanged.
            if (int_bounds == null)
                return p_trans;
            
            xval = int_bounds.getCenterX ();
            yval = int_bounds.getCenterY ();

            if (boundCheckDisabled) return p_trans;
        }
        
        // The center is translated in first and out again after the rotation, so the rotation is
        // placed about (xval, yval).
        p_trans.translate (xval, yval);
        
        // Flag 0x10 of the allowed types permits rotation by any angle.
        if ((p_gridId & 0x10) != 0) {
            
            p_trans.rotate (angle);
            
            if (!boundCheckDisabled) {
                p_trans.translate (-xval, - yval);
                
                return p_trans;
            }
        }
        
        if ((p_gridId & 8) != 0) {
            // Flag 8 alone snaps to the nearest multiple of π/2: angle 1.2 gives 1.2/(π/2) ≈ 0.76,
            // which rounds to 1, so the rotation is π/2; angle 2.5 rounds 1.59 to 2, giving π.
            p_trans.rotate ((Math.round (angle/(Math.PI/2)) * Math.PI) / 2);

            if (boundCheckDisabled) {
                getLogger2().log(Level.INFO, logMessage, p_shape.getClass().getSimpleName());
            }
        } else {
            // Neither flag is set, so the shape gets only the translate pair with no rotation, and
            // an INFO entry names its class.
            getLogger2().log(Level.INFO, logMessage, p_shape.getClass().getSimpleName());
        }
        
        p_trans.translate (-xval, - yval);
        
        return p_trans;
    }
    
    @Override
    public void resetTransformation () {
        // Zeroing the angle makes createTransformation return its input unchanged until the next
        // move.
        angle = 0.0;
        super.resetTransformation ();
    }
    
    /**
     * This method will attempt to store the position of the center for the 
     * rotation to use if there is a selected handle
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean start (double p_x, double p_y) {

        boolean boundCheckDisabled = cgTranslateManipulator.boundCheckDisabled;

        boolean ret = super.start (p_x, p_y);
        
        cgVisualHandle h = getAdapter ().getSelectedVisualHandle ();
        
        if (h != null) {
            
            // A center is set here only when the handle group has exactly one owner; otherwise it
            // is left as it was.
            Iterator it = h.getGroup ().getOwners ();
            
            if (it.hasNext ()) {
                
                cgShape mp_Shape = (cgShape) it.next ();
                
                if (!it.hasNext ()) {
                    
                    if (mp_Shape instanceof cgRotatedShape) {
                        // The owner's own rotation center is taken under an identity
                        // transformation.
                        setCenter (((cgRotatedShape)mp_Shape).
                                getRotationCenter (new cgTransformation ()));
                        
                        if (!boundCheckDisabled) return ret;
                    }
                    
                    // Fallback: the center of the owner's untransformed bounding box, and the
                    // origin if that box is null.
                    cgRect r = mp_Shape.
                            getBoundingBox (new cgTransformation ());
                    
                    if (r != null) {
                        setCenter (new Point2D.Double (r.getCenterX (),
                                r.getCenterY ()));
                        if (!boundCheckDisabled) return ret;
                    }
                    
                    setCenter (new Point2D.Double (0.0, 0.0));
                    
                }
            }
        }
        
        return ret;
    }

    private static char[] toXorChars (String str) {
        char[] chars = str.toCharArray ();
        // A single-character input has that character XORed with a fixed value before the
        // per-index pass.
        if (chars.length == 1)
            chars[0] = (char) ((int)chars[0] ^ 59);
        return chars;
    }

    private static String xorToString (char[] chars) {
        String result;
        // Each character is XORed with a key chosen by its index, and the result is interned.
        for (int i = 0, n = chars.length; i < n; i++)
            chars[i] = (char) ((int)chars[i] ^ xorKey (i));
        result = new String (chars).intern ();
        return result;
    }

    private static int xorKey (int i) {
        int xorKey;
        // The index modulo 5 picks one of five constants, so keys repeat every five characters.
        switch (i % 5) {
            case 0:
                xorKey = 76;
                break;
            case 1:
                xorKey = 114;
                break;
            case 2:
                xorKey = 52;
                break;
            case 3:
                xorKey = 57;
                break;
            default:
                xorKey = 59;
        }
        return xorKey;
    }
}
