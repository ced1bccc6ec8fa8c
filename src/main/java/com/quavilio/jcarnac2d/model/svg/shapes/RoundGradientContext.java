/*
 * Computes the pixels of an elliptical radial gradient for one requested device tile, blending
 * linearly from a point color to a background color as distance from the center grows. The paint
 * passes in a device-space center, per-axis radii and two offsets. getRaster maps each pixel to a
 * distance measured in radius units, turns it into a blend factor clamped to 0..1, and fills a
 * raster in the default RGB color model. The fields are set once in the constructor and only read
 * afterwards.
 */
package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class RoundGradientContext implements PaintContext {

    private Point2D center;
    private Point2D radius;
    private Color pointColor;
    private Color backgroundColor;
    private float offset1 = 0;
    private float offset2 = 1;

    public RoundGradientContext(Point2D center, Color pointColor, Point2D radius, Color backgroundColor, float offs1, float offs2) {
        this.center = center;
        this.pointColor = pointColor;
        this.radius = radius;
        this.backgroundColor = backgroundColor;
        this.offset1 = offs1;
        this.offset2 = offs2;
    }

    public void dispose() {
    }

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    public Raster getRaster(int xInput, int yInput, int w, int h) {
        int flag = RoundGradientPaint.flowFlag;
        WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);

        double xc = center.getX();
        double yc = center.getY();
        // Reciprocal radii scale pixel offsets into radius units, so a distance of 1 lies exactly
        // on the ellipse edge.
        double rX1 = 1 / radius.getX();
        double rY1 = 1 / radius.getY();
        double r = 0;

        double r1 = pointColor.getRed();
        double g1 = pointColor.getGreen();
        double b1 = pointColor.getBlue();
        double t1 = pointColor.getAlpha();
        // Per-channel differences, so each channel is computed as start + r * delta.
        double r2 = backgroundColor.getRed() - pointColor.getRed();
        double g2 = backgroundColor.getGreen() - pointColor.getGreen();
        double b2 = backgroundColor.getBlue() - pointColor.getBlue();
        double t2 = backgroundColor.getAlpha() - pointColor.getAlpha();
        // Rescales distance so that offset1 maps to 0 and offset2 maps to 1. With offsets 0.2 and
        // 0.6, ofsR is 2.5, and a pixel at distance 0.4 gets r = (0.4 - 0.2) * 2.5 = 0.5, halfway
        // between the two colors.
        double ofsR = (1.0 / (offset2 - offset1));
        int ww;

        // Four int samples per pixel, in the R, G, B, A band order of the default RGB model.
        int[] data = new int[w * h * 4];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // Raster coordinates start at the tile origin (xInput, yInput), so adding i and j
                // gives the absolute device position.
                double x1 = (xInput + i - xc) * rX1;
                double y1 = (yInput + j - yc) * rY1;
                r = (Math.sqrt(x1 * x1 + y1 * y1) - offset1) * ofsR;
                // Pixels inside offset1 keep the point color, and pixels beyond offset2 take the
                // background color.
                if (r > 1)
                    r = 1;
                if (r < 0)
                    r = 0;

                // Row-major index of this pixel's first sample.
                ww = (j * w + i) * 4;
                data[ww + 0] = (int) (r1 + r * r2);
                data[ww + 1] = (int) (g1 + r * g2);
                data[ww + 2] = (int) (b1 + r * b2);
                data[ww + 3] = (int) (t1 + r * t2);
                if (flag != 0)
                    break;
            }
            if (flag != 0)
                break;
        }
        raster.setPixels(0, 0, w, h, data);
        if (cgAbstractShape.shapeFlag != 0) {
            flag++;
            RoundGradientPaint.flowFlag = flag;
        }
        return raster;
    }
}
