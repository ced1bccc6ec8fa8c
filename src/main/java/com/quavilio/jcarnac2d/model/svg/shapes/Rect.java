/*
 * Draws a rectangle with optional rounded corners. The base rectangle keeps the position, size and
 * rotation angle, and extraTransformation holds whatever part of later transformations that
 * geometry cannot express. applyTransformation lets the base class absorb what it can, works out
 * the remainder and composes it into extraTransformation. createShape rebuilds the outline in a
 * fixed order: round the corners, rotate about the centre, then apply the remainder.
 * getBoundingBox maps the base box through the same remainder.
 */
package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Shape;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class serves no special purpose but to offer a shape referring to the rect type for svg.
 *
 */
public final class Rect extends cgRectangle {
    /**
     * Corner radii are stored as fractions of the width and height, so they scale together with
     * the rectangle.
     */
    private double radiusX= 0;
    private double radiusY= 0;
    /**
     * Transformation left over after the base rectangle has taken what it can; it is null until
     * the first applyTransformation.
     */
    private cgTransformation extraTransformation;
    /**
     * Creates new Rect
     */
    public Rect() {
    }

    /**
     * Creates new Rect
     */
    public Rect(double x1, double y1, double x2, double y2, double rx, double ry) {
        super(x1,y1,x2,y2);
        // For example, rx 10 on a 40-wide rectangle stores 0.25; a zero width gives an infinite or
        // NaN fraction.
        radiusX= rx / Math.abs(x2 - x1);
        radiusY= ry / Math.abs(y2 - y1);
    }

    /**
     * Draws the Rect on <code>renderer</code>.
     * @param renderer to render this Rect on.
     */
    @Override
    public void render(cgShapeRenderer renderer, cgRect clippingDeprecated) {
        cgShapeRenderer tmp= RendererX.wrap(renderer, this);
        // Nothing is drawn without an attribute. Setting it on the wrapper first lets a fit paint
        // be fitted to this rectangle's bounds before the fill.
        if(isVisible() && getAttribute() != null){
            tmp.setAttribute(getAttribute());
            Shape shape= createShape();
            // The fill comes first and the outline second, both with the same shape, so the stroke
            // lies over the fill.
            tmp.fill(shape);
            tmp.draw(shape);
        }
    }

    public double getRadiusX() {
        return radiusX;
    }

    public double getRadiusY() {
        return radiusY;
    }

    public void setRadiusX(double radiusX) {
        this.radiusX = radiusX;
    }

    public void setRadiusY(double radiusY) {
        this.radiusY = radiusY;
    }

    @Override
    public cgRect getBoundingBox(cgTransformation viewTrans) {
        cgRect boundingBox = super.getBoundingBox(viewTrans);
        // Mapping the base box through the remainder makes it cover the outline that createShape
        // draws.
        if (extraTransformation != null && boundingBox != null) {
            boundingBox = extraTransformation.transformRect(boundingBox);
        }
        return boundingBox;
    }

    private Shape createShape(){
        RectangularShape rect= super.getRectangle();
        Shape returnShape= rect;
        // The fractions are scaled back by the current size: a width of 80 with 0.25 gives an arc
        // width of 20.
        if(radiusX > 0 || radiusY >0){

           returnShape= new RoundRectangle2D.Double(rect.getX(),
                   rect.getY(), rect.getWidth(),
                   rect.getHeight(), rect.getWidth() * radiusX,
                   rect.getHeight() * radiusY);
        }
        // Rotation about the centre comes before extraTransformation, so the remainder acts on the
        // already rotated outline.
        if(getRotationAngle() != 0){
            cgTransformation trans= new cgTransformation();
            trans.rotate(getRotationAngle(), rect.getCenterX(), rect.getCenterY());
            returnShape= trans.createTransformedShape(returnShape);
        }
        if(extraTransformation != null){
            returnShape= extraTransformation.createTransformedShape(returnShape);
        }
        return returnShape;
    }

    @Override
    public void applyTransformation(cgTransformation viewTrans) {
        cgTransformation originalTrans = new cgTransformation();
        double originalAngle = getRotationAngle();
        // The original angle, rotation centre and size are captured before the base class changes
        // them, because the correcting transformation is built from them.
        Point2D originalRotCenter = getRotationCenter(originalTrans);

        cgRect originalBounds = getRectangle();
        double originalWidth = originalBounds.getWidth();
        double originalHeight = originalBounds.getHeight();

        // no matter how, apply transform first
        super.applyTransformation(viewTrans);

        // now compose correcting transform
        cgTransformation correctingTrans = new cgTransformation(); // relative to unrotated,
                                                                   // translated coordinates (same
                                                                   // coordinates as before
                                                                   // rotation, but without
                                                                   // translation for rectangle)
        cgRect newBounds = getRectangle();
        Point2D newRotCenter = getRotationCenter(originalTrans);
        correctingTrans.rotate(getRotationAngle() - originalAngle, newRotCenter.getX(),
            newRotCenter.getY());
        // Ratios of new to old size; a zero original width or height makes them infinite or NaN.
        double scaleX = newBounds.getWidth() / originalWidth;
        double scaleY = newBounds.getHeight() / originalHeight;
        correctingTrans.scale(scaleX, scaleY);
        // The translation maps the old rotation centre onto the new one. With scaleX 2, old centre
        // x 5 and new centre x 10, the translation is 10/2-5 = 0, and scaling takes 5 to 10.
        correctingTrans.translate(newRotCenter.getX() / scaleX - originalRotCenter.getX(), newRotCenter
            .getY()
            / scaleY
            - originalRotCenter.getY());

        // And now compose transform for non-rotated rectangle (from original to new)
        cgTransformation trans;
        try {
            trans = viewTrans.cloneTransformation();
            // Undoing correctingTrans leaves only the part of viewTrans that the base rectangle
            // did not absorb.
            trans.concatenate(correctingTrans.createInverse());
        } catch (NoninvertibleTransformException ex) {
            // A zero scale, from a rectangle flattened to zero width or height, leaves
            // correctingTrans without an inverse; that case is logged and rethrown as an
            // ArithmeticException.
            Logger.getLogger(Rect.class.getName()).log(Level.INFO, strings[0], ex);
            throw new ArithmeticException(strings[1] + ex.getMessage());
        }

         //If there was no trans before
        if(extraTransformation == null){
            extraTransformation = trans.cloneTransformation();
            if (RoundGradientPaint.breakFlag != 0) {
                extraTransformation.preConcatenate(trans);
            }
        }else{// there was already one or more trans applied
            // preConcatenate places the new remainder after the earlier ones, so the
            // transformations act in the order in which they arrived.
            extraTransformation.preConcatenate(trans);
        }
        invalidate();
    }

    /**
     * Log message and exception prefix used by applyTransformation, built once at class load.
     */
    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
    /*
     * Same as the decodeChars() and decodeString() methods implemented in other classes. Only the XOR keys vary.
     */

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // Same positional XOR scheme as in GradientRasterFactory but with different keys; a single
        // character first gets an extra XOR with 49.
        if (chars.length == 1) chars[0] ^= 49;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5 == 0) ? 109 : (i % 5 == 1) ? 44 : (i % 5 == 2) ? 91 : (i % 5 == 3) ? 76 : 49;
        }
        return new String(chars).intern();
    }

}
