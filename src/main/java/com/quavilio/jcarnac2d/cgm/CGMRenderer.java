/*
 * Turns the drawing calls a model makes while it renders into CGM elements written through the
 * encoder. render records the current shape, and the shape then calls back draw, fill, drawText or
 * drawImage. Those calls read the attribute and model transformation that setAttribute and
 * setTransformation hold. Each call composes the view transformation with the model
 * transformation. Rectangles and ellipses whose composed map stays usable are written as single
 * elements; all other geometry is flattened into point lists. reset clears the per-shape state
 * between renderings.
 */
package com.quavilio.jcarnac2d.cgm;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgNonlinearTransformation;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Renders a model into a {@link CGMEncoder}: the shapes' draw, fill, text and image calls
 * become CGM elements. Shapes are taken to the view by the model transformation, as with
 * {@link com.quavilio.jcarnac2d.model.cgJava2DRenderer}, and the view to its place in the
 * picture by the view transformation. Rectangles become RECTANGLE and ellipses ELLIPSE
 * elements, other outlines POLYLINE, other areas POLYGON or POLYGON SET, images CELL ARRAY.
 * IOExceptions of the encoder come out as the cause of a RuntimeException.
 */
public class CGMRenderer implements cgModelRenderer, cgShapeRenderer {

    /**
     * Curves are flattened after the transformation to VDC, so this is the largest distance, in
     * VDC units, that the point lists may stray from the true curve.
     */
    private static final double FLATNESS = 0.25;
    private static final Font DEFAULT_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);
    /**
     * Identity transform, so glyph outlines and the "H" height are measured in plain font units,
     * independent of any device.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    private final CGMEncoder encoder;
    private final cgTransformation viewTransformation;
    private final boolean autoEscapes;

    /**
     * Model transformation: setTransformation replaces it and reset restores the identity.
     */
    private cgTransformation transformation = new cgTransformation();
    private cgViewFilter viewFilter;
    private cgAttribute attribute;
    /**
     * Read by affine, outline and placement for its fixed-size and anchored settings; when
     * callbacks arrive without render(cgShape), it is null and the plain transformation is used.
     */
    private cgShape shape;

    /**
     * @param encoder the metafile written to
     * @param viewTransformation from the view to the picture's VDC
     * @param autoEscapes text that ISO 8859-1 cannot hold escapes to glyph outlines
     */
    public CGMRenderer(CGMEncoder encoder, cgTransformation viewTransformation, boolean autoEscapes) {
        this.encoder = encoder;
        this.viewTransformation = viewTransformation;
        this.autoEscapes = autoEscapes;
    }

    public void reset() {
        transformation = new cgTransformation();
        viewFilter = null;
        attribute = null;
        shape = null;
    }

    public void render(cgShape shape, cgRect area) {
        // Must be set before the shape calls back, because every callback reads it.
        this.shape = shape;
        shape.render(this, area);
    }

    public void render(cgLayer layer, cgRect area) {
        layer.render(this, area);
    }

    public cgTransformation getTransformation() {
        return transformation;
    }

    public void setTransformation(cgTransformation t) {
        transformation = t;
    }

    public void setViewFilter(cgViewFilter filter) {
        viewFilter = filter;
    }

    public cgViewFilter getViewFilter() {
        return viewFilter;
    }

    /**
     * There is no graphics context: shapes that paint on one are left out.
     */
    public void setGraphics(Graphics2D g) {
    }

    public Graphics2D getGraphics() {
        return null;
    }

    /**
     * The picture is clipped to each view's export bounds by the encoder; shapes do not
     * clip further.
     */
    public Rectangle getClipping() {
        return null;
    }

    public void setClipping(int left, int top, int right, int bottom) {
    }

    public void setClipping(Shape s) {
    }

    public void setAttribute(cgAttribute attr) {
        attribute = attr;
    }

    public boolean isExport() {
        return true;
    }

    public void draw(Shape s) {
        if (attribute == null || attribute.getLineColor() == null || attribute.getLineStyle() == 2) return;
        Color c = attribute.getLineColor();
        // A BasicStroke with a dash array gives line type 2 (dash), anything else type 1 (solid).
        int type = attribute.getStroke() instanceof BasicStroke
                && ((BasicStroke) attribute.getStroke()).getDashArray() != null ? 2 : 1;
        try {
            // A rectangle or ellipse that maps affinely is written as a RECTANGLE or ELLIPSE
            // element, so its outline is set through the edge attributes rather than the line
            // attributes.
            AffineTransform m = affine(s);
            if (m != null) {
                encoder.edgeAttributes(c, attribute.getLineWidth(), type);
                area(s, m);
                return;
            }
            encoder.lineAttributes(c, attribute.getLineWidth(), type);
            for (double[] xy : outline(s)) {
                // Fewer than four values is fewer than two points, which is no segment.
                if (xy.length >= 4) encoder.points(1, xy);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void fill(Shape s) {
        if (attribute == null || attribute.getFillStyle() == 2) return;
        // A gradient contributes only its first colour; any other non-Color paint gives null and
        // skips the fill.
        Color c = colour(attribute.getFillColor());
        if (c == null) return;
        try {
            encoder.fillAttributes(c);
            AffineTransform m = affine(s);
            if (m != null) area(s, m);
            else fillOutline(outline(s));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void drawText(double x, double y, cgTransformation t, String text) {
        boolean isText = shape instanceof cgText;
        // cgText shapes take the line style and colour, while other shapes that draw labels take
        // the fill style and colour.
        if (text == null || text.length() == 0 || attribute == null
                || (isText ? attribute.getLineStyle() : attribute.getFillStyle()) == 2) return;
        Color c = isText ? attribute.getLineColor() : colour(attribute.getFillColor());
        if (c == null) return;
        Font font = attribute.getFont() != null ? attribute.getFont() : DEFAULT_FONT;
        AffineTransform m = placement(t);
        try {
            if (encoder.getTextDrawMode() == CGMEncoder.TextDrawMode.OUTLINE
                    || (autoEscapes && !StandardCharsets.ISO_8859_1.newEncoder().canEncode(text))) {
                Shape glyphs = font.createGlyphVector(FRC, text).getOutline((float) x, (float) y);
                encoder.fillAttributes(c);
                fillOutline(subpaths(glyphs.getPathIterator(m, FLATNESS)));
                return;
            }
            String family = font.getFamily();
            // Face 0 sans, 1 serif, 2 monospaced; with Font style bits (bold 1, italic 2), the
            // index 4*face+style+1 runs 1 to 12, e.g. Courier bold italic gives 4*2+3+1 = 12.
            int face = family.startsWith(Font.SERIF) || family.startsWith("Times") ? 1
                    : family.startsWith(Font.MONOSPACED) || family.startsWith("Courier") ? 2 : 0;
            // Java2D's y points down, so (0,-1) is the character up direction; both vectors carry
            // the scale and rotation of m.
            Point2D up = m.deltaTransform(new Point2D.Double(0, -1), null);
            Point2D base = m.deltaTransform(new Point2D.Double(1, 0), null);
            // k starts as the visual height of a capital H, and height is that height scaled by
            // the length of the up vector. k then becomes the H height again, so both vectors are
            // rescaled to the text height. Example: if m scales by 2 and H measures 9, up is
            // (0,-2), height is 18, k is 9, and the vectors become (0,-18) and (18,0).
            double k = font.createGlyphVector(FRC, "H").getVisualBounds().getHeight();
            double height = k * up.distance(0, 0);
            k = height / up.distance(0, 0);
            encoder.textAttributes(4 * face + font.getStyle() + 1, c, height,
                    new Point2D.Double(up.getX() * k, up.getY() * k),
                    new Point2D.Double(base.getX() * k, base.getY() * k));
            // (x, y) is the baseline start in the coordinates of t.
            encoder.text(m.transform(new Point2D.Double(x, y), null), text);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void drawTextOutLine(double x, double y, cgTransformation t, String text) {
        drawText(x, y, t, text);
    }

    public void drawImage(double x, double y, cgTransformation t, Image image) {
        if (image == null) return;
        int w = image.getWidth(null), h = image.getHeight(null);
        // Image reports a size of -1 while it is still unknown; such images, and empty ones, are
        // skipped.
        if (w <= 0 || h <= 0) return;
        BufferedImage bi;
        if (image instanceof BufferedImage) {
            bi = (BufferedImage) image;
        } else {
            // Images that are not buffered are copied into an ARGB buffer so the encoder can read
            // their pixels.
            bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = bi.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        AffineTransform m = placement(t);
        try {
            // CELL ARRAY corners: P at (x,y), Q diagonally opposite at (x+w,y+h), R at (x+w,y), in
            // image pixels placed by m.
            encoder.cellArray(m.transform(new Point2D.Double(x, y), null),
                    m.transform(new Point2D.Double(x + w, y + h), null),
                    m.transform(new Point2D.Double(x + w, y), null), bi);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static Color colour(Paint p) {
        if (p instanceof GradientPaint) return ((GradientPaint) p).getColor1();
        return p instanceof Color ? (Color) p : null;
    }

    /**
     * The affine map of a rectangle or an ellipse to VDC when it stays one, else null.
     */
    private AffineTransform affine(Shape s) {
        // Fixed-size shapes are placed by the view transformation alone. A nonlinear model
        // transformation cannot be expressed affinely, so it forces a flattened outline unless the
        // shape is fixed-size.
        boolean fixed = shape != null && shape.isFixedSize();
        if (!(s instanceof Rectangle2D || s instanceof Ellipse2D)
                || (!fixed && transformation instanceof cgNonlinearTransformation)) return null;
        AffineTransform m = new AffineTransform(viewTransformation);
        if (!fixed) m.concatenate(transformation);
        // A sheared rectangle is no longer axis-aligned, so it falls back to a polygon. Ellipses
        // survive shear because ELLIPSE takes conjugate diameter endpoints.
        if (s instanceof Rectangle2D && (m.getShearX() != 0 || m.getShearY() != 0)) return null;
        return m;
    }

    private void area(Shape s, AffineTransform m) throws IOException {
        // Rectangle corners are the mapped min and max corners. Ellipse points are the mapped
        // centre, right midpoint and bottom midpoint: bounds (0,0,10,4) give (5,2), (10,2) and
        // (5,4).
        Rectangle2D r = s.getBounds2D();
        if (s instanceof Rectangle2D) {
            encoder.rectangle(m.transform(new Point2D.Double(r.getMinX(), r.getMinY()), null),
                    m.transform(new Point2D.Double(r.getMaxX(), r.getMaxY()), null));
        } else {
            encoder.ellipse(m.transform(new Point2D.Double(r.getCenterX(), r.getCenterY()), null),
                    m.transform(new Point2D.Double(r.getMaxX(), r.getCenterY()), null),
                    m.transform(new Point2D.Double(r.getCenterX(), r.getMaxY()), null));
        }
    }

    private void fillOutline(List<double[]> parts) throws IOException {
        // Fewer than six values (three points) encloses no area. One remaining part is written as
        // POLYGON, several as POLYGON SET, and none writes nothing.
        parts.removeIf(xy -> xy.length < 6);
        if (parts.size() == 1) encoder.points(7, parts.get(0));
        else if (parts.size() > 1) encoder.polygonSet(parts);
    }

    /**
     * The model shape in VDC, flattened.
     */
    private List<double[]> outline(Shape s) {
        // Fixed-size shapes pass their flag so the model transformation can treat them as
        // fixed-size.
        Shape d = shape != null ? transformation.createTransformedShape(s, shape.isFixedSize())
                : transformation.createTransformedShape(s);
        // The view transformation is applied by the iterator, so flattening happens in VDC.
        return subpaths(d.getPathIterator(viewTransformation, FLATNESS));
    }

    /**
     * One array of x,y pairs a subpath; a closed one ends on its first point.
     */
    private static List<double[]> subpaths(PathIterator it) {
        List<double[]> parts = new ArrayList<>();
        // Grows by doubling; a flattened iterator yields only move, line and close segments, whose
        // point is in c[0], c[1].
        double[] xy = new double[16];
        double[] c = new double[6];
        int n = 0;
        for (; !it.isDone(); it.next()) {
            int segment = it.currentSegment(c);
            // A new moveto ends any open subpath collected so far.
            if (segment == PathIterator.SEG_MOVETO && n > 0) {
                parts.add(Arrays.copyOf(xy, n));
                n = 0;
            }
            if (segment == PathIterator.SEG_CLOSE) {
                // A close on an empty subpath adds nothing. Otherwise it repeats the first point:
                // move (0,0), line (1,0), line (1,1), close gives [0,0, 1,0, 1,1, 0,0].
                if (n == 0) continue;
                c[0] = xy[0];
                c[1] = xy[1];
            }
            if (n + 2 > xy.length) xy = Arrays.copyOf(xy, 2 * xy.length);
            xy[n++] = c[0];
            xy[n++] = c[1];
            if (segment == PathIterator.SEG_CLOSE) {
                parts.add(Arrays.copyOf(xy, n));
                n = 0;
            }
        }
        // A trailing subpath left open is kept too.
        if (n > 0) parts.add(Arrays.copyOf(xy, n));
        return parts;
    }

    /**
     * Where text or an image goes: <code>t</code> maps it to the view for anchored
     * shapes, which are turned about their anchor, and to the model for other shapes,
     * as {@link com.quavilio.jcarnac2d.model.cgJava2DRenderer} draws them.
     */
    private AffineTransform placement(cgTransformation t) {
        AffineTransform m = new AffineTransform(viewTransformation);
        if (shape instanceof cgAnchoredShape) {
            cgAnchoredShape a = (cgAnchoredShape) shape;
            double angle = a.getRotationAngle();
            // With device-space size, t maps to view coordinates, so the text turns about the
            // anchor there. The angle is negated when the model y scale is negative, keeping the
            // turn direction on flipped axes.
            if (angle != 0 && a.isSizeInDeviceSpace()) {
                Point2D.Double p = a.getAnchor(transformation);
                m.rotate(transformation.getScaleY() >= 0 ? angle : -angle, p.x, p.y);
            } else if (angle != 0) {
                try {
                    Point2D p = new Point2D.Double(a.getAnchorX(), a.getAnchorY());
                    if (a.isOrgInDeviceSpace()) p = transformation.inverseTransform(p, null);
                    m.concatenate(transformation);
                    m.rotate(angle, p.getX(), p.getY());
                    m.concatenate(transformation.createInverse());
                } catch (NoninvertibleTransformException e) {
                    // A model transformation that cannot be inverted surfaces as an
                    // ArithmeticException.
                    throw new ArithmeticException(e.getMessage());
                }
            }
        } else {
            m.concatenate(transformation);
        }
        // t applies first, to the text or image coordinates.
        m.concatenate(t);
        return m;
    }
}
