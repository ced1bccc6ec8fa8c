/*
 * A java.awt.Paint describing an elliptical radial gradient in user space: a center, per-axis
 * radii, inner and outer offsets, and two colors. createContext maps the geometry into device
 * space and hands it to RoundGradientContext, which does the per-pixel work. Each new context
 * takes the field values current at that moment. The setters change fields without the range
 * checks that the full constructor applies.
 */
package com.quavilio.jcarnac2d.model.svg.shapes;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class RoundGradientPaint implements Paint {

    private Point2D center;
    private Point2D radius;
    private Color pointColor;
    private Color backgroundColor;
    private float offset1 = 0;
    private float offset2 = 1;
    // Shared flag; when non-zero, the gradient and text code change their control flow
    public static int flowFlag = 0;
    public static int breakFlag = 0;

    /**
     * Center at the origin, radius 1 on both axes, fading from black to white over offsets 0 to 1.
     */
    public RoundGradientPaint() {
        this(0, 0, Color.BLACK, 1, 1, Color.WHITE, 0, 1);
    }

    /**
     * Rejects a non-positive radius on either axis, and an offs2 that is not greater than offs1.
     * The context divides by the radii and by offs2 - offs1, so these values would give infinite
     * or negative scales.
     */
    public RoundGradientPaint(double cX, double cY, Color colorPoint, double rX, double rY, Color colorBG, float offs1, float offs2) {
        if (rX <= 0 || rY <= 0) {
            throw new IllegalArgumentException(encodedStrings[0]);
        }
        if (offs2 <= offs1) {
            throw new IllegalArgumentException(encodedStrings[1]);
        }
        center = new Point2D.Double(cX, cY);
        radius = new Point2D.Double(rX, rY);
        pointColor = colorPoint;
        backgroundColor = colorBG;
        offset1 = offs1;
        offset2 = offs2;
    }

    public Point2D getCenter() {
        return center;
    }

    public void setCenter(Point2D center) {
        this.center = center;
    }

    public Point2D getRadius() {
        return radius;
    }

    public void setRadius(Point2D radius) {
        this.radius = radius;
    }

    public float getOffs1() {
        return offset1;
    }

    public float getOffs2() {
        return offset2;
    }

    public void setOffs1(float offs1) {
        this.offset1 = offs1;
    }

    public void setOffs2(float offs2) {
        this.offset2 = offs2;
    }

    public Color getPointColor() {
        return pointColor;
    }

    public void setPointColor(Color pointColor) {
        this.pointColor = pointColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform transform, RenderingHints hints) {
        // The center is mapped by the full transform, including translation.
        Point2D centerT = transform.transform(center, null);
        // deltaTransform ignores translation, so the radius stays a size vector. A scale of 2 with
        // translation (10, 0) turns radius (5, 5) into (10, 10), not (20, 10).
        Point2D radiusT = transform.deltaTransform(radius, null);
        return new RoundGradientContext(centerT, pointColor, radiusT, backgroundColor, offset1, offset2);
    }

    public int getTransparency() {
        // The bitwise AND equals 0xff only when both alphas are 0xff. For example, 255 & 128 =
        // 128, which gives TRANSLUCENT.
        int alpha = (pointColor.getAlpha()) & (backgroundColor.getAlpha());
        return (alpha == 0xff) ? OPAQUE : TRANSLUCENT;
    }

//<editor-fold defaultstate="collapsed" desc="String decoder">
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x7d);
        }

        return chars;
    }

    private static String xorDecode(char[] encodedChars) {
        final char xorConstants[] = {0x15,0x1f,0x10,0x3c,0x7d};
        final char[] desc = encodedChars;
        final int length = desc.length;

        int position = 0;
        for (int i = 0; i < length; i++) {
            position = i % 5;
            desc[i] = (char) (desc[i] ^ xorConstants[position]);
        }

        return new String(desc).intern();
    }


  private final static String[] encodedStrings = {xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

//</editor-fold>
}
