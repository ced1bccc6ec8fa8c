/*
 * Builds and applies 2D affine transforms that map one rectangle onto another, and maps rectangles
 * and shapes forward or backward through them. The rectangle constructors and setTransformation
 * concatenate an optional vertical mirror, a scale and two translations in a fixed order. The
 * rectangle helpers push corners through the matrix and share two static scratch points: each call
 * takes them and nulls the fields, then puts them back, so a caller that finds a field empty
 * allocates its own point. The scaleTransformation and swapAxes methods edit the output side of
 * the matrix directly.
 */
package com.quavilio.jcarnac2d.util;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cgTransformation extends AffineTransform{

    /**
     * Shared by every instance and every rect method. Because the methods synchronize only on
     * their own instance, the take-and-null swap is what lets calls on different instances avoid
     * sharing one point.
     */
    private static Point2D scratchSrc= new Point2D.Double(0,0);
    private static Point2D scratchDst= new Point2D.Double(0,0);
    public static boolean invertFlag = false;

    public cgTransformation(){
    super();
    }

    public cgTransformation(double[] m){
        super(m);
    }

    public cgTransformation(cgTransformation m){
        super(m);
    }

    /**
     * Axis-aligned scale plus translation with zero shear, so a point (x,y) maps to (sx*x+tx,
     * sy*y+ty).
     */
    public cgTransformation(double sx, double sy, double tx, double ty){
        super(sx,0,0,sy,tx,ty);
    }
    
    public cgTransformation(cgRect source, cgRect dest){
        this(source,dest,false,true);
    }
    
    public cgTransformation(cgRect source, cgRect dest, boolean mirrorVert){
        this(source,dest,mirrorVert,true);
    }

    /**
     * Because AffineTransform.scale and translate concatenate, the operation written last acts on
     * a point first. The translation by minus the source corner runs first, then the scale, then
     * the move to the destination corner, and the mirror step runs last.
     */
    public cgTransformation(cgRect source, cgRect dest, boolean mirrorVert, boolean uniform){
        super();
        //DEBUG ON
        boolean bEn =cgRect.enabled;
        //DEBUG OFF

        double scaleX = dest.getWidth() / source.getWidth();
        double scaleY = dest.getHeight() / source.getHeight();

        boolean defaultOrientation;
        // This is false only when uniform, mirrorVert and scaleY > scaleX all hold. Example:
        // source 100x50 and dest 200x200 give scaleX=2 and scaleY=4, so with both flags set the
        // top-anchored branch is taken and uniform scaling sets scaleY to 2.
        defaultOrientation = !uniform || !mirrorVert || scaleY <= scaleX;
        if (uniform){
            //uniform scaling -> use the smaller axis
            if (scaleX > scaleY){
                scaleX = scaleY;
                //DEBUG ON
                if(bEn) scaleY = scaleX;
                //DEBUG OFF
            }else{
                scaleY = scaleX;
            }
        }
        // Combined, these two steps map an output y to destHeight - y, flipping within the
        // destination height after the rectangle mapping is done.
        if (mirrorVert){
            scale(1,-1);
            translate(0,-dest.getHeight());
        }
        // This maps the source top to the destination top. When cgRect.enabled was true on entry,
        // control continues and the bottom-anchored mapping below is concatenated as well.
        if (!defaultOrientation){
            translate(dest.getLeft(), dest.getTop());
            scale(scaleX, scaleY);
            translate(-source.getLeft(), -source.getTop());
            //DEBUG ON
            if(!bEn) return;
            //DEBUG OFF
        }
        // The default mapping pins the source's left/bottom corner to the destination's
        // left/bottom corner.
        translate(dest.getLeft(), dest.getBottom());
        scale(scaleX, scaleY);
        translate(-source.getLeft(), -source.getBottom());

    }

    /**
     * This does the same as the four-argument constructor but reuses this instance. The reset to
     * identity is required because every scale and translate below multiplies into the current
     * matrix.
     */
    public void setTransformation(cgRect source, cgRect dest, boolean mirrorVert, boolean uniform){
        //DEBUG ON
        boolean bEn =cgRect.enabled;
        //DEBUG OFF

        this.setToIdentity();
        double scaleX = dest.getWidth() / source.getWidth();
        double scaleY = dest.getHeight() / source.getHeight();

        boolean defaultOrientation;
        defaultOrientation = !uniform || !mirrorVert || scaleY <= scaleX;
        if (uniform){
            //uniform scaling -> use the smaller axis
            if (scaleX > scaleY){
                scaleX = scaleY;
                //DEBUG ON
                if(bEn) scaleY = scaleX;
                //DEBUG OFF
            }else{
                scaleY = scaleX;
            }
        }
        if (mirrorVert){
            scale(1,-1);
            translate(0,-dest.getHeight());
        }
        if (!defaultOrientation){
            translate(dest.getLeft(), dest.getTop());
            scale(scaleX, scaleY);
            translate(-source.getLeft(), -source.getTop());
            //DEBUG ON
            if(!bEn) return;
            //DEBUG OFF
        }
        translate(dest.getLeft(), dest.getBottom());
        scale(scaleX, scaleY);
        translate(-source.getLeft(), -source.getBottom());
    }//setTranformation(...)

    /**
     * inverse transforms the bounds
     * uses two scratch points, sets them to
     * <code>null</code> while in use and reattaches them
     * @param r bounds to transform
     * @return transformed bounds
     */
    public synchronized cgRect inverseTransform(Rectangle2D r){
        cgRect ret;
        double left_out, right_out;
        double top_out, bottom_out;
        // The static field is nulled while in use, so a concurrent call on another instance that
        // reads null creates its own point instead of overwriting this one.
        Point2D src= cgTransformation.scratchSrc;
        cgTransformation.scratchSrc= null;
        if (src==null){
            src= new Point2D.Double(0,0);
        }
        Point2D dest= cgTransformation.scratchDst;
        cgTransformation.scratchDst= null;
        if (dest==null) dest= new Point2D.Double(0,0);
        try{
            // Only two opposite corners are mapped. The first supplies left and bottom and the
            // second supplies right and top, so under a mirror or rotation the result can come out
            // unordered.
            src.setLocation(r.getX(), r.getY());
            inverseTransform(src,dest);
            left_out= dest.getX();
            bottom_out= dest.getY();
            src.setLocation(r.getX()+r.getWidth(), r.getY()+r.getHeight());
            inverseTransform(src,dest);
            right_out= dest.getX();
            top_out= dest.getY();
        }catch(NoninvertibleTransformException e){
            left_out= 0;
            bottom_out= 0;
            right_out= 1;
            top_out= 1;
            Logger.getLogger(cgTransformation.class.getName()).log(Level.INFO,messages[1], e);
            // The exception leaves the scratch fields null. Later calls then allocate fresh
            // points, and the field is refilled the next time a call completes.
            throw new ArithmeticException(messages[2]+e.getMessage());
        }
        // The points go back only on normal completion.
        cgTransformation.scratchDst=dest;
        cgTransformation.scratchSrc=src;

        ret= new cgRect(left_out, bottom_out, right_out, top_out);
        return ret;

    }
    /**
     * inverse transforms the bounds
     * uses two scratch points, sets them to
     * <code>null</code> while in use and reattaches them
     * @param r bounds to transform
     * @param ret where to store result, if null a new
     *      object is created
     * @return transformed bounds
     */
    public synchronized cgRect inverseTransform(Rectangle2D r, cgRect ret){
        double left_out, right_out;
        double top_out, bottom_out;
        Point2D src= cgTransformation.scratchSrc;
        cgTransformation.scratchSrc= null;
        if (src==null){
            src= new Point2D.Double(0,0);
        }
        Point2D dest= cgTransformation.scratchDst;
        cgTransformation.scratchDst= null;
        if (dest==null) dest= new Point2D.Double(0,0);
        try{
            src.setLocation(r.getX(), r.getY());
            inverseTransform(src,dest);
            left_out= dest.getX();
            bottom_out= dest.getY();
            src.setLocation(r.getX()+r.getWidth(), r.getY()+r.getHeight());
            inverseTransform(src,dest);
            right_out= dest.getX();
            top_out= dest.getY();
        }catch(NoninvertibleTransformException e){
            left_out= 0;
            bottom_out= 0;
            right_out= 1;
            top_out= 1;
            // This overload does not log. It only rethrows with a different message prefix.
            throw new ArithmeticException(messages[0]+e.getMessage());
        }
        cgTransformation.scratchDst=dest;
        cgTransformation.scratchSrc=src;

        if(ret!=null){
            // A caller-supplied rect is normalized with min and abs, so it is ordered even when
            // the inverse flips an axis. The new-object branch passes the raw corners instead.
            ret.setRect(Math.min(left_out, right_out),Math.min(top_out, bottom_out),Math.abs(left_out-right_out), Math.abs(top_out-bottom_out));
            return ret;
        }else{
            return new cgRect(left_out, bottom_out, right_out, top_out);
        }

    }

    /**
     * transforms the bounds
     * uses two scratch points, sets them to
     * <code>null</code> while in use and reattaches them
     * @param r bounds to transform
     * @return transformed bounds
     */
    public synchronized cgRect transformRect(cgRect r){
        // The sentinels guarantee that the first mapped corner sets all four extremes.
        double left_out= Double.POSITIVE_INFINITY, right_out= Double.NEGATIVE_INFINITY;
        double top_out= Double.NEGATIVE_INFINITY, bottom_out= Double.POSITIVE_INFINITY;
        Point2D src= cgTransformation.scratchSrc;
        cgTransformation.scratchSrc= null;
        if (src==null){
            src= new Point2D.Double(0,0);
        }
        Point2D dest= cgTransformation.scratchDst;
        cgTransformation.scratchDst= null;
        if (dest==null) dest= new Point2D.Double(0,0);

        // All four corners are mapped and min/max tracked, so the result is the axis-aligned
        // bounding box even under rotation, shear or mirroring. Example: mirror y to 10-y of rect
        // y 2..5 yields corners at y 8 and 5, giving bottom 5 and top 8.
        src.setLocation(r.getLeft(), r.getBottom());
        transform(src,dest);
        if (left_out>dest.getX()) left_out= dest.getX();
        if (right_out<dest.getX()) right_out= dest.getX();
        if (bottom_out>dest.getY()) bottom_out= dest.getY();
        if (top_out<dest.getY()) top_out= dest.getY();
        src.setLocation(r.getLeft(), r.getTop());
        transform(src,dest);
        if (left_out>dest.getX()) left_out= dest.getX();
        if (right_out<dest.getX()) right_out= dest.getX();
        if (bottom_out>dest.getY()) bottom_out= dest.getY();
        if (top_out<dest.getY()) top_out= dest.getY();
        src.setLocation(r.getRight(), r.getTop());
        transform(src,dest);
        if (left_out>dest.getX()) left_out= dest.getX();
        if (right_out<dest.getX()) right_out= dest.getX();
        if (bottom_out>dest.getY()) bottom_out= dest.getY();
        if (top_out<dest.getY()) top_out= dest.getY();
        src.setLocation(r.getRight(), r.getBottom());
        transform(src,dest);
        if (left_out>dest.getX()) left_out= dest.getX();
        if (right_out<dest.getX()) right_out= dest.getX();
        if (bottom_out>dest.getY()) bottom_out= dest.getY();
        if (top_out<dest.getY()) top_out= dest.getY();
        // Scratch points are returned only here, after all four corners are read.
        cgTransformation.scratchDst=dest;
        cgTransformation.scratchSrc=src;
        return new cgRect(left_out, bottom_out, right_out, top_out);
    }
    /**
     * transforms the bounds
     * uses two scratch points, sets them to
     * <code>null</code> while in use and reattaches them
     * @param r cgRect to transform
     * @param ret where to store transformed rect or null to create a new one
     * @return transformed bounds
     */
    public synchronized cgRect transformRect(cgRect r, cgRect ret){
        //DEBUG ON
        boolean bEn =cgRect.enabled;
        //DEBUG OFF        
        double left_out= Double.POSITIVE_INFINITY, right_out= Double.NEGATIVE_INFINITY;
        double top_out= Double.NEGATIVE_INFINITY, bottom_out= Double.POSITIVE_INFINITY;
        Point2D src= cgTransformation.scratchSrc;
        cgTransformation.scratchSrc= null;
        if (src==null){
            src= new Point2D.Double(0,0);
        }
        Point2D dest= cgTransformation.scratchDst;
        cgTransformation.scratchDst= null;
        if (dest==null) dest= new Point2D.Double(0,0);

        src.setLocation(r.getLeft(), r.getBottom());
        transform(src,dest);
        if (left_out>dest.getX()) left_out= dest.getX();
        if (right_out<dest.getX()) right_out= dest.getX();
        if (bottom_out>dest.getY()) bottom_out= dest.getY();
        if (top_out<dest.getY()) top_out= dest.getY();
        
        src.setLocation(r.getLeft(), r.getTop());
        transform(src,dest);
        if (left_out>dest.getX()) left_out= dest.getX();
        if (right_out<dest.getX()) right_out= dest.getX();
        if (bottom_out>dest.getY()) bottom_out= dest.getY();
        if (top_out<dest.getY()) top_out= dest.getY();
        
        src.setLocation(r.getRight(), r.getTop());
        transform(src,dest);
        if (left_out>dest.getX()) left_out= dest.getX();
        if (right_out<dest.getX()) right_out= dest.getX();
        if (bottom_out>dest.getY()) bottom_out= dest.getY();
        if (top_out<dest.getY()) top_out= dest.getY();
        
        src.setLocation(r.getRight(), r.getBottom());
        transform(src,dest);
        if (left_out>dest.getX()) left_out= dest.getX();
        if (right_out<dest.getX()) right_out= dest.getX();
        if (bottom_out>dest.getY()) bottom_out= dest.getY();
        if (top_out<dest.getY()) top_out= dest.getY();
        
        cgTransformation.scratchDst=dest;
        cgTransformation.scratchSrc=src;
        if(ret!=null){
            // The width and height are never negative here, because left/right and bottom/top come
            // from the min/max tracking.
            ret.setRect(left_out, bottom_out, right_out-left_out, top_out-bottom_out);
            return ret;
        }else{
            // After building a new rect, when cgAbstractShape.debugCount is nonzero,
            // cgRect.enabled is set to the opposite of the value read on entry.
            ret=new cgRect(left_out, bottom_out, right_out, top_out);
            //DEBUG ON
            if(cgAbstractShape.debugCount!=0) cgRect.enabled=!bEn;
            //DEBUG OFF
            return ret;
        }

    }
    /**
     * Creates a {@link java.awt.Shape Shape}
     * with the internal
     * {@link java.awt.geom.AffineTransform AffineTransform}
     * applied to it.
     * @param src The <code>Shape</code> to transform.
     * @param clean If true, <code>src</code> is returned unchanged
     * @return the transformed shape, or <code>src</code> when <code>clean</code> is true.
     */
    public Shape createTransformedShape(Shape src,boolean clean) {
        // When clean is false, AffineTransform returns a new transformed Shape and src is not
        // changed.
        Shape ret=(clean)?src:super.createTransformedShape(src);
        return ret;
    }
    
    /**
     * The argument p is ignored because the matrix is the same everywhere. The result is the
     * length of the image of the unit x vector (scaleX, shearY). Example: a 90-degree rotation
     * scaled by 3 gives (0,3), and the first shortcut returns 3.
     */
    public double getLengthToXRatioAt(Point2D p){
        if (getScaleX()==0) return Math.abs(getShearY());
        if (getShearY()==0) return Math.abs(getScaleX());
        return Math.sqrt(getScaleX()*getScaleX()+getShearY()*getShearY());
    }
    /**
     * This is the same as above for the unit y vector, whose image is (shearX, scaleY).
     */
    public double getLengthToYRatioAt(Point2D p){
        if (getScaleY()==0) return Math.abs(getShearX());
        if (getShearX()==0) return Math.abs(getScaleY());
        return Math.sqrt(getScaleY()*getScaleY()+getShearX()*getShearX());
    }
    
    /**
     * inverse transforms the bounds
     * uses two scratch points, sets them to
     * <code>null</code> while in use and reattaches them
     * @param r bounds to transform
     * @param ret where to store result, if null a new
     *      object is created
     * @return transformed bounds
     */
    public synchronized cgRect inverseTransformRect(cgRect r, cgRect ret) throws NoninvertibleTransformException {
        //DEBUG ON
        boolean bEn =cgRect.enabled;
        //DEBUG OFF 
        double left_out= Double.POSITIVE_INFINITY, right_out= Double.NEGATIVE_INFINITY;
        double top_out= Double.NEGATIVE_INFINITY, bottom_out= Double.POSITIVE_INFINITY;
        Point2D src= cgTransformation.scratchSrc;
        cgTransformation.scratchSrc= null;
        if (src==null){
            src= new Point2D.Double(0,0);
        }
        Point2D dest= cgTransformation.scratchDst;
        cgTransformation.scratchDst= null;
        if (dest==null) dest= new Point2D.Double(0,0);

        // Here the four corners are mapped back through the inverse. Unlike the Rectangle2D
        // overloads, a NoninvertibleTransformException propagates to the caller unchanged and
        // leaves the scratch fields null.
        src.setLocation(r.getLeft(), r.getBottom());
        inverseTransform(src,dest);
        if (left_out>dest.getX()) left_out= dest.getX();
        if (right_out<dest.getX()) right_out= dest.getX();
        if (bottom_out>dest.getY()) bottom_out= dest.getY();
        if (top_out<dest.getY()) top_out= dest.getY();
        src.setLocation(r.getLeft(), r.getTop());
        inverseTransform(src,dest);
        if (left_out>dest.getX()) left_out= dest.getX();
        if (right_out<dest.getX()) right_out= dest.getX();
        if (bottom_out>dest.getY()) bottom_out= dest.getY();
        if (top_out<dest.getY()) top_out= dest.getY();
        src.setLocation(r.getRight(), r.getTop());
        inverseTransform(src,dest);
        if (left_out>dest.getX()) left_out= dest.getX();
        if (right_out<dest.getX()) right_out= dest.getX();
        if (bottom_out>dest.getY()) bottom_out= dest.getY();
        if (top_out<dest.getY()) top_out= dest.getY();
        src.setLocation(r.getRight(), r.getBottom());
        inverseTransform(src,dest);
        if (left_out>dest.getX()) left_out= dest.getX();
        if (right_out<dest.getX()) right_out= dest.getX();
        if (bottom_out>dest.getY()) bottom_out= dest.getY();
        if (top_out<dest.getY()) top_out= dest.getY();
        cgTransformation.scratchDst=dest;
        cgTransformation.scratchSrc=src;
        if(ret!=null){
            ret.setRect(left_out, bottom_out, right_out-left_out, top_out-bottom_out);
            return ret;
        }else{
           // On the new-object path, cgAbstractShape.debugCount is incremented when cgRect.enabled
           // was true on entry.
           ret= new cgRect(left_out, bottom_out, right_out, top_out);
           //Debug tests
           if(bEn)cgAbstractShape.debugCount++;
           //Debug tests
           return ret;
        }

    }
    
    
    
    /**
     * AffineTransform.clone uses Object.clone, which keeps the runtime class, so the cast holds.
     */
    public final cgTransformation cloneTransformation(){
        return (cgTransformation) clone();
    }
    /**
     * getMatrix fills {m00,m10,m01,m11,m02,m12}. Multiplying the x row (m00,m01,m02) and the y row
     * (m10,m11,m12) scales the transform's output, translation included, unlike scale(), which
     * scales the input. Example: a translation tx=5 with scaleXFactor 2 becomes tx=10.
     */
    public void scaleTransformation(double scaleXFactor,double scaleYFactor){
        double[] m = new double[6];
        this.getMatrix(m);
        m[0]*=scaleXFactor;
        m[2]*=scaleXFactor;
        m[4]*=scaleXFactor;

        m[1]*=scaleYFactor;
        m[3]*=scaleYFactor;
        m[5]*=scaleYFactor;
        this.setTransform(m[0],m[1],m[2],m[3],m[4], m[5]);
    }
    /**
     * Swapping the two output rows makes the new x output the old y output and the reverse.
     * Example: translate(3,7) becomes translate(7,3).
     */
    public void swapAxes() {
        this.setTransform(this.getShearY(), this.getScaleX(), this.getScaleY(), this.getShearX(), this.getTranslateY(), this.getTranslateX());
    }

    /**
     * These are built once at class load and used as prefixes for the log entry and the
     * ArithmeticException messages in the inverseTransform overloads.
     */
    private static final String[] messages = new String[] {
        cgTransformation.decodeToString(cgTransformation.toCharArray("")),
        cgTransformation.decodeToString(cgTransformation.toCharArray("")),
        cgTransformation.decodeToString(cgTransformation.toCharArray(""))
    };

    /**
     * A one-character input is XORed with a fixed constant before decoding, and longer inputs pass
     * through unchanged.
     */
    private static char[] toCharArray(String s) {
        char[] cA = s.toCharArray();
        if (cA.length == 1) cA[0] ^= 0x32;
        return cA;
    }

    private static String decodeToString(char[] cA) {
        for (int i = 0, l = cA.length; i < l; i++) {
            char key;

            // The key cycles with period 5 over the character index. Because XOR is its own
            // inverse, applying the same keys twice restores the input.
            switch (i % 5) {
            case 0:
                key = 'o';
                break;
            case 1:
                key = 'W';
                break;
            case 2:
                key = (char) 5;
                break;
            case 3:
                key = 'K';
                break;
            default:
                key = '2';
            }
            cA[i] ^= key;
        }

        // Interning gives one shared String instance per distinct decoded value.
        return (new String(cA)).intern();
    }



}
