/*
 * Builds java.awt Paint objects for the fill-pattern editor from an integer type code.
 * createTexturePaint draws one hatch tile into an RGB image and wraps it in a TexturePaint, which
 * repeats that tile over whatever area is filled. createGradientPaint places a two-colour
 * GradientPaint between points taken from a frame's edges. Both read the shared static
 * FillPatternDialog.singleItemMode: when it is 0 a type yields just its own pattern, otherwise the
 * switch falls through so every later case runs as well. Codes 1 to 16 are gradients and 17 to 29
 * hatches.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

class FillPatternGenerator {

    // Gradient paint pattern types
    public static final int HORIZONTAL_LEFT_RIGHT = 1;
    public static final int HORIZONTAL_RIGHT_LEFT = 2;
    public static final int HORIZONTAL_LEFT_MIDDLE = 3;
    public static final int HORIZONTAL_MIDDLE_LEFT = 4;
    public static final int VERTICAL_TOP_DOWN = 5;
    public static final int VERTICAL_DOWN_TOP = 6;
    public static final int VERTICAL_TOP_MIDDLE = 7;
    public static final int VERTICAL_MIDDLE_TOP = 8;
    public static final int DIAGONALUP_TOP_DOWN = 9;
    public static final int DIAGONALUP_DOWN_TOP = 10;
    public static final int DIAGONALUP_TOP_MIDDLE = 11;
    public static final int DIAGONALUP_MIDDLE_TOP = 12;
    public static final int DIAGONALDOWN_TOP_DOWN = 13;
    public static final int DIAGONALDOWN_DOWN_TOP = 14;
    public static final int DIAGONALDOWN_TOP_MIDDLE = 15;
    public static final int DIAGONALDOWN_MIDDLE_TOP = 16;

    // Hatch paint pattern types
    public static final int LIGHT_VERTICAL = 17;
    public static final int LIGHT_HORIZONTAL = 18;
    public static final int LIGHT_DOWNWARD_DIAGONAL = 19;
    public static final int LIGHT_UPWARD_DIAGONAL = 20;
    public static final int EMPTY_BALL = 21;
    public static final int SOLID_BALL = 22;
    public static final int EMPTY_DIAMOND = 23;
    public static final int SOLID_DIAMOND = 24;
    public static final int GRIDE = 25;
    public static final int CHEKER_BOARD = 26;
    public static final int HORIZONTAL_BRICK = 27;
    public static final int DIAGONAL_BRICK = 28;
    public static final int ZIG_ZAG = 29;

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private FillPatternGenerator() {
    }

    /**
     * Fills the whole tile with bgColor, then draws the shape for the type in foreColor with the
     * given stroke. The Dimension is truncated to int, and a zero or negative size makes the
     * BufferedImage constructor throw IllegalArgumentException. Types outside 17 to 29, gradient
     * codes included, reach the default vertical line.
     */
    public static Paint createTexturePaint(int type, Dimension dimension,
            Stroke stroke, Color bgColor, Color foreColor) {
        // Snapshot of the shared mode flag; 0 means each case breaks after its own shape.
        int in = FillPatternDialog.singleItemMode;
        int width = (int) dimension.getWidth();
        int height = (int) dimension.getHeight();

        // TYPE_INT_RGB has no alpha channel, so the tile is opaque and starts black; the
        // background fill must come first so no pixel keeps that black.
        BufferedImage img = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();

        // The finally block disposes the Graphics2D even if a draw call throws.
        try {
            g.setColor(bgColor);
            g.fill(new Rectangle2D.Double(0, 0, width, height));
            // The stroke affects only draw calls; the fill calls below ignore it.
            g.setStroke(stroke);
            g.setColor(foreColor);
            // When the mode flag is set, each case falls through into the next one
            switch (type) {
                case LIGHT_VERTICAL:
                    // width / 2 is integer division, so in a 15-pixel-wide tile the line sits at x
                    // 7, not 7.5.
                    g.draw(new Line2D.Double(width / 2, 0, width / 2, height));
                    // With mode 0 stop here; otherwise control falls into every case below, so the
                    // horizontal line, diagonals, balls and the rest are all drawn, ending with
                    // the default line.
                    if (in == 0) {
                        break;
                    }
                case LIGHT_HORIZONTAL:
                    g.draw(new Line2D.Double(0, height / 2, width, height / 2));
                    if (in == 0) {
                        break;
                    }
                case LIGHT_DOWNWARD_DIAGONAL:
                    // The line runs corner to corner, so the diagonals of neighbouring tiles join
                    // into unbroken lines.
                    g.draw(new Line2D.Double(0, 0, width, height));
                    if (in == 0) {
                        break;
                    }
                case LIGHT_UPWARD_DIAGONAL:
                    g.draw(new Line2D.Double(0, height, width, 0));
                    if (in == 0) {
                        break;
                    }
                case EMPTY_BALL:
                    // The ellipse is inscribed in the tile and touches each edge at its midpoint,
                    // where it meets the ellipse of the next tile.
                    g.draw(new Ellipse2D.Double(0, 0, width, height));
                    if (in == 0) {
                        break;
                    }
                case SOLID_BALL:
                    g.fill(new Ellipse2D.Double(0, 0, width, height));
                    if (in == 0) {
                        break;
                    }
                case EMPTY_DIAMOND:
                    // Four segments join the edge midpoints; their corners touch the diamonds of
                    // the adjacent tiles.
                    g.draw(new Line2D.Double(0, (height / 2), width / 2, 0));
                    g.draw(new Line2D.Double(width / 2, 0, width, height / 2));
                    g.draw(new Line2D.Double(width, height / 2, width / 2, height));
                    g.draw(new Line2D.Double(width / 2, height, 0, height / 2));
                    if (in == 0) {
                        break;
                    }
                case SOLID_DIAMOND:
                    // A filled diamond inset by an eighth of the tile on each side; for a 16 by 16
                    // tile its corners are (8,2), (14,8), (8,14) and (2,8).
                    GeneralPath path = new GeneralPath();
                    path.moveTo(width / 2, height / 8);
                    path.lineTo((width * 7) / 8, height / 2);
                    path.lineTo(width / 2, (height * 7) / 8);
                    path.lineTo((width / 8), height / 2);
                    path.lineTo(width / 2, height / 8);
                    g.fill(path);
                    if (in == 0) {
                        break;
                    }
                case GRIDE:
                    // Each edge lies on the image border, so only the inner half of the stroke
                    // survives; adjacent tiles put two halves together into one full-width grid
                    // line.
                    g.draw(new Rectangle2D.Double(0, 0, width, height));
                    if (in == 0) {
                        break;
                    }
                case CHEKER_BOARD:
                    // Fills the top-right and bottom-left quarters, leaving the other two in the
                    // background colour.
                    g.fill(new Rectangle2D.Double(width / 2, 0, width / 2, height / 2));
                    g.fill(new Rectangle2D.Double(0, height / 2, width / 2, height / 2));
                    if (in == 0) {
                        break;
                    }
                case HORIZONTAL_BRICK:
                    // Two courses outlined a quarter-height each, with joints at mid-width in the
                    // rows between; for height 40 the outlines span 0 to 10 and 20 to 30, the
                    // joints 10 to 20 and 30 to 40, so the courses are offset by half a brick.
                    g.draw(new Rectangle2D.Double(0, 0, width, height / 4));
                    g.draw(new Rectangle2D.Double(0, height / 2, width, height / 4));
                    g.draw(new Line2D.Double(width / 2, height / 4, width / 2, height / 2));
                    g.draw(new Line2D.Double(width / 2, (height * 3) / 4, width / 2, height));
                    if (in == 0) {
                        break;
                    }
                case DIAGONAL_BRICK:
                    g.draw(new Line2D.Double(0, height / 2, width / 2, 0));
                    g.draw(new Line2D.Double(width / 2, height, width, height / 2));
                    g.draw(new Line2D.Double(width / 4, height / 4, (width * 3) / 4, (height * 3) / 4));
                    if (in == 0) {
                        break;
                    }
                case ZIG_ZAG:
                    // The end point lies at twice the tile width, so only the part of the curve
                    // inside the tile is kept.
                    g.draw(new QuadCurve2D.Double(0, 0, 0, height, (2 * width), height / 2));
                    if (in == 0) {
                        break;
                    }
                // Reached by any unmatched type and at the end of every fall-through chain; it
                // draws the same centre line as LIGHT_VERTICAL.
                default:
                    g.draw(new Line2D.Double(width / 2, 0, width / 2, height));
                    break;
            }
        } finally {
            g.dispose();
        }

        // The anchor rectangle matches the image size, so the tile repeats unscaled every width
        // pixels across and height pixels down from the origin.
        return new TexturePaint(img,
                new Rectangle2D.Double(0, 0, width, height));
    }

    /**
     * foreColor sits at the first point and bgColor at the second. Non-cyclic types run edge to
     * edge and keep the end colours beyond them; the MIDDLE types are cyclic and span half the
     * frame, so the ramp reverses and repeats, e.g. left 4 and right 36 give fWidth 32 and a ramp
     * from x 4 to x 20.
     */
    public static Paint createGradientPaint(int type, cgRect frame,
            Color foreColor, Color bgColor) {
        int in = FillPatternDialog.singleItemMode;
        // fWidth and fHeight are right minus left and bottom minus top; the half-way points below
        // are built from them.
        float fx1 = (float) frame.getLeft();
        float fx2 = (float) frame.getRight();
        float fy1 = (float) frame.getTop();
        float fy2 = (float) frame.getBottom();
        float fWidth = fx2 - fx1;
        float fHeight = fy2 - fy1;

        GradientPaint tex;

        // When the mode flag is set, each case falls through into the next one
        switch (type) {
            case HORIZONTAL_LEFT_RIGHT:
                // Both points share the top edge's y, so the colour changes only with x.
                tex = new GradientPaint(fx1, fy1, foreColor, fx2, fy1,
                        bgColor, false);
                // With mode 0 each type returns its own paint; otherwise every case only
                // overwrites tex and control falls out of the switch to the final return, whatever
                // the type.
                if (in == 0) {
                    return tex;
                }
            case HORIZONTAL_RIGHT_LEFT:
                tex = new GradientPaint(fx2, fy1, foreColor, fx1, fy1,
                        bgColor, false);
                if (in == 0) {
                    return tex;
                }
            case HORIZONTAL_LEFT_MIDDLE:
                // Cyclic from the left edge to mid-width, so the ramp mirrors about the centre and
                // repeats.
                tex = new GradientPaint(fx1, fy1, foreColor, fx1 + (fWidth
                        / 2), fy1, bgColor, true);
                if (in == 0) {
                    return tex;
                }
            case HORIZONTAL_MIDDLE_LEFT:
                tex = new GradientPaint(fx1 + (fWidth / 2), fy1, foreColor,
                        fx1, fy1, bgColor, true);
                if (in == 0) {
                    return tex;
                }
            case VERTICAL_TOP_DOWN:
                // Both points share the left edge's x, so the colour changes only with y.
                tex = new GradientPaint(fx1, fy1, foreColor, fx1, fy2,
                        bgColor, false);
                if (in == 0) {
                    return tex;
                }
            case VERTICAL_DOWN_TOP:
                tex = new GradientPaint(fx1, fy2, foreColor, fx1, fy1,
                        bgColor, false);
                if (in == 0) {
                    return tex;
                }
            case VERTICAL_TOP_MIDDLE:
                tex = new GradientPaint(fx1, fy1, foreColor, fx1, fy1
                        + (fHeight / 2), bgColor, true);
                if (in == 0) {
                    return tex;
                }
            case VERTICAL_MIDDLE_TOP:
                tex = new GradientPaint(fx1, fy1 + (fHeight / 2), foreColor,
                        fx1, fy1, bgColor, true);
                if (in == 0) {
                    return tex;
                }
            case DIAGONALUP_TOP_DOWN:
                // Runs from the top-right corner to the bottom-left corner.
                tex = new GradientPaint(fx2, fy1, foreColor, fx1, fy2,
                        bgColor, false);
                if (in == 0) {
                    return tex;
                }
            case DIAGONALUP_DOWN_TOP:
                tex = new GradientPaint(fx1, fy2, foreColor, fx2, fy1,
                        bgColor, false);
                if (in == 0) {
                    return tex;
                }
            case DIAGONALUP_TOP_MIDDLE:
                // Cyclic from the top-right corner to the frame centre.
                tex = new GradientPaint(fx2, fy1, foreColor, fx2
                        - (fWidth / 2), fy1 + (fHeight / 2), bgColor, true);
                if (in == 0) {
                    return tex;
                }
            case DIAGONALUP_MIDDLE_TOP:
                tex = new GradientPaint(fx2 - (fWidth / 2), fy1 + (fHeight / 2),
                        foreColor, fx2, fy1, bgColor, true);
                if (in == 0) {
                    return tex;
                }
            case DIAGONALDOWN_TOP_DOWN:
                // Runs from the top-left corner to the bottom-right corner.
                tex = new GradientPaint(fx1, fy1, foreColor, fx2, fy2,
                        bgColor, false);
                if (in == 0) {
                    return tex;
                }
            case DIAGONALDOWN_DOWN_TOP:
                tex = new GradientPaint(fx2, fy2, foreColor, fx1, fy1,
                        bgColor, false);
                if (in == 0) {
                    return tex;
                }
            case DIAGONALDOWN_TOP_MIDDLE:
                tex = new GradientPaint(fx1, fy1, foreColor, fx1 + (fWidth
                        / 2), fy1 + (fHeight / 2), bgColor, true);
                if (in == 0) {
                    return tex;
                }
            case DIAGONALDOWN_MIDDLE_TOP:
                tex = new GradientPaint(fx1 + (fWidth / 2), fy1 + (fHeight / 2),
                        foreColor, fx1, fy1, bgColor, true);
                if (in == 0) {
                    return tex;
                }

        }

        // Unknown codes, hatch codes 17 to 29, and every call made with a nonzero mode get this
        // cyclic centre-to-top-left gradient, the same as DIAGONALDOWN_MIDDLE_TOP.
        return new GradientPaint(fx1 + (fWidth / 2), fy1 + (fHeight / 2),
                foreColor, fx1, fy1, bgColor, true);
    }
}
