/*
 * Models a rectangle whose corners may be rounded and that can carry a shear the base rectangle
 * cannot hold. Corner radii are stored as fractions of the width and height. `applyTransformation`
 * lets the base class move, scale and rotate the rectangle, then keeps whatever remains of the
 * applied transform in `shapeTransform`. `createShape` builds the outline in a fixed order:
 * rounding, then rotation, then that leftover transform. `render` fills and strokes this outline
 * through a `RendererX` wrapper so special fill paints are handled.
 */
package com.quavilio.jcarnac2d.util.svg.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Rect extends cgRectangle {

    /**
     * Corner radii as a fraction of the rectangle's width and height; zero on both gives square
     * corners. The setters store the given value unchanged, with no division as in the
     * constructor.
     */
    private double radiusX = 0;
    private double radiusY = 0;
    /**
     * Leftover part of all transformations applied so far; null until the first
     * `applyTransformation`, and applied last in both `createShape` and `getBoundingBox`.
     */
    private cgTransformation shapeTransform;
    
    /**
     * Example: x 10, width 110, rx 20 gives `radiusX` 20 / 100 = 0.2. When width equals x the
     * division is by zero and yields an infinite or NaN ratio.
     */
    public Rect(double x, double y, double width, double height, double rx, double ry) {
        super(x, y, width, height);
        radiusX = rx / Math.abs(width - x);
        radiusY = ry / Math.abs(height - y);
    }

    public Rect() {
        super();
    }

    @Override
    public void render(cgShapeRenderer r, cgRect clip) {
        // The wrapper is created before the visibility check and lets `fill` deal with paints that
        // need the view transform or are shapes themselves.
        cgShapeRenderer renderer = RendererX.wrap(r, this);
        if (isVisible() && getAttribute() != null) {
            renderer.setAttribute(getAttribute());
            Shape shape = createShape();
            // Filling comes before drawing so the outline is painted over the interior.
            renderer.fill(shape);
            renderer.draw(shape);
        }
    }

    public double getRadiusX() {
        return radiusX;
    }

    public double getRadiusY() {
        return radiusY;
    }

    public void setRadiusX(double rx) {
        radiusX = rx;
    }

    public void setRadiusY(double ry) {
        radiusY = ry;
    }

    @Override
    public cgRect getBoundingBox(cgTransformation viewTransform) {
        cgRect boundingBox = super.getBoundingBox(viewTransform);
        if (shapeTransform != null && boundingBox != null) {
            // The base box is mapped through the stored leftover transform so the box covers the
            // sheared outline; a null box from the base class is returned unchanged.
            boundingBox = shapeTransform.transformRect(boundingBox);
        }
        return boundingBox;
    }
    
    /**
     * Builds the outline from the base rectangle, which is returned as is when both radii are zero
     * and no rotation or leftover transform is set.
     */
    private Shape createShape() {
        RectangularShape rect = super.getRectangle();
        Shape shape = rect;
        if (radiusX > 0 || radiusY > 0) {
            // The fractions are scaled back by the current size, so the corners keep their
            // proportion after resizing; for example width 200 with `radiusX` 0.2 gives an arc
            // width of 40.
            shape = new RoundRectangle2D.Double(rect.getX(), rect.getY(),
                rect.getWidth(), rect.getHeight(),
                rect.getWidth() * radiusX, rect.getHeight() * radiusY);
        }
        if (getRotationAngle() != 0) {
            cgTransformation t = new cgTransformation();
            // Rotation is about the centre of the unrotated rectangle and happens before the
            // leftover transform, so that transform acts on the already rotated outline.
            t.rotate(getRotationAngle(), rect.getCenterX(), rect.getCenterY());
            shape = t.createTransformedShape(shape);
        }
        if (shapeTransform != null) {
            shape = shapeTransform.createTransformedShape(shape);
        }
        return shape;
    }

    // checks whether the diagonals of the outlined quadrilateral differ in length
    private boolean isSkewed(Shape shape) {
        // When `branchFlag` is set, the loop stops after the first segment, returns false and
        // never reaches the diagonal test.
        final boolean slashStar = AbstractCarnacPaint.branchFlag;
        PathIterator pi = shape.getPathIterator(new AffineTransform());
        // Room for 40 points; each move-to and line-to stores one x,y pair.
        double[] points = new double[80];
        double[] curCoords = new double[6];
        int lineCount = 0;
        while (pi.isDone() == false) {
            int segType = pi.currentSegment(curCoords);
            switch(segType) {
                case PathIterator.SEG_MOVETO:
                    points[lineCount * 2] = curCoords[0];
                    points[lineCount * 2 + 1] = curCoords[1];
                    lineCount++;
                    break;
                case PathIterator.SEG_LINETO:
                    points[lineCount * 2] = curCoords[0];
                    points[lineCount * 2 + 1] = curCoords[1];
                    lineCount++;
                    if (slashStar) {
                        points[lineCount * 2] = curCoords[0];
                        points[lineCount * 2 + 1] = curCoords[1];
                        lineCount++;
                    }
                    break;
                case PathIterator.SEG_CLOSE:
                    break;
                default:
                    System.out.println(stringTable[0] + segType);
                    return false;
            }
            if (slashStar) {
                System.out.println(stringTable[0] + segType);
                return false;
            }
            pi.next();
            if (slashStar) {
                break;
            }
        }
        // A closed rectangle path gives one move-to plus three or four line-tos, so 4 or 5 points;
        // only the first four are used below.
        if (lineCount != 4 && lineCount != 5) {
            System.out.println(stringTable[1] + lineCount);
            return false;
        }
        // Compares the squared lengths of diagonals p0–p2 and p1–p3. Example: square corners
        // (0,0),(4,0),(4,3),(0,3) give 25 and 25, so false; (0,0),(4,0),(5,3),(1,3) give 34 and
        // 18, so true.
        double diagSquared1 = (points[0] - points[4]) * (points[0] - points[4]) +
            (points[1] - points[5]) * (points[1] - points[5]);
        double diagSquared2 = (points[2] - points[6]) * (points[2] - points[6]) +
            (points[3] - points[7]) * (points[3] - points[7]);
        // The small tolerance absorbs floating-point noise in the squared lengths.
        return Math.abs(diagSquared2 - diagSquared1) > 1e-6;
    }
    
    @Override
    public void applyTransformation(cgTransformation transform) {
        final boolean drToolkit = AbstractCarnacPaint.branchFlag;
        // Angle, rotation centre and size are captured before the base class changes them; the
        // reconstruction below needs both the old and the new values.
        cgTransformation currentTransform = new cgTransformation();
        double oldRotAngle = getRotationAngle();
        Point2D oldRotCenter = getRotationCenter(currentTransform);
        cgRect oldRect = getRectangle();
        double oldW = oldRect.getWidth();
        double oldH = oldRect.getHeight();

        // for texture paint, we have to transform fill color separately
        super.applyTransformation(transform);
        applyFillTransform(transform);
        cgTransformation normalTransform = new cgTransformation();

        // now, try to reconstruct the rotation and scaling part of the
        // applied transformation
        cgRect newRect = getRectangle();
        Point2D rotCenter = getRotationCenter(currentTransform);
        normalTransform.rotate(getRotationAngle() - oldRotAngle,
                                rotCenter.getX(),
                                rotCenter.getY());
        // Scale factors come from the size change; for example an old width of 50 and a new width
        // of 100 give dx = 2.
        double dx = newRect.getWidth() / oldW;
        double dy = newRect.getHeight() / oldH;
        normalTransform.scale(dx, dy);
        // the translation is applied after scaling, so it is divided by the scale factors
        normalTransform.translate(rotCenter.getX() / dx - oldRotCenter.getX(),
                                  rotCenter.getY() / dy - oldRotCenter.getY());
        // now, remove the normalTransform from the original transformation
        // to extract the sheer component (which is what we want to apply to this shape)
        cgTransformation shearTransform;
        try {
            // The transform is cloned so the caller's object is not changed when the inverse is
            // concatenated onto it.
            shearTransform = transform.cloneTransformation();
            shearTransform.concatenate(normalTransform.createInverse());
        } catch (NoninvertibleTransformException nte) {
            Logger.getLogger(Rect.class.getName()).log(Level.INFO,
                stringTable[3], nte);
            // The inverse fails when the rebuilt transform is singular, for instance when a new
            // width of zero makes dx 0; the failure is logged and rethrown unchecked.
            throw new ArithmeticException(stringTable[2] + nte.getMessage());
        }
        if (shapeTransform == null) {
            // The first leftover transform is stored as a copy. When `branchFlag` is set, the
            // shared counter is bumped and the same shear is composed in once more.
            shapeTransform = shearTransform.cloneTransformation();
            if (drToolkit) {
                ++cgAbstractShape.branchCounter;
                shapeTransform.preConcatenate(shearTransform);
            }
        }
        else {
            // Later leftovers are composed onto the accumulated one, so each new shear acts on the
            // result of the earlier ones.
            shapeTransform.preConcatenate(shearTransform);
        }
        
        // Marks the shape as changed once all of its geometry has been updated.
        invalidate();
    }

    /**
     * Passes the full applied transform to a fill paint that can follow the shape. A null
     * attribute or fill does nothing, a plain `Color` needs nothing, and any other paint type is
     * only logged at FINEST.
     */
    private void applyFillTransform(cgTransformation transform) {
        cgAttribute attrib = getAttribute();
        if (attrib == null) {
            return;
        }
        Paint fillPaint = attrib.getFillColor();
        if (fillPaint == null) {
            return;
        }
        if (fillPaint instanceof AbstractCarnacPaint) {
            ((AbstractCarnacPaint)fillPaint).applyShapeTransform(transform);
        }
        else if(!(fillPaint instanceof Color)) {
            Logger.getLogger(Rect.class.getName()).log(Level.FINEST,
                stringTable[4] + fillPaint.getClass().getName());
        }
    }

    /**
     * Message prefixes for the console and log output above, built once at class load by the two
     * helpers below.
     */
    private final static String[] stringTable = {
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
    };

    /**
     * Only a one-character input is changed, by XOR with 99; longer input is returned as its plain
     * char array.
     */
    private static char[] scrambleChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1) { chars[0] = (char) (chars[0] ^ 99); }
        return chars;
    }

    private static String unscrambleString(char[] chars)
    {
        for (int i = 0, n = chars.length; i < n; ++i)
        {
            // Each char is XORed with a key that repeats every five positions, so position 0 and
            // position 5 use the same key.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0? 100 : (i % 5 == 1? 59 : (i % 5 == 2? 58 : (i % 5 == 3? 100 : 99)))));
        }
        // Interning means equal results share a single string instance.
        return new String(chars).intern();
    }
}
