/*
 * Fills a rectangular block of a raster's backing int array with colours looked up in the gradient
 * table p. fillRaster reaches the array, the start offset and the row width through reflection. It
 * then hands them to one of two row-by-row loops: a fixed-point loop when aa is set, and a
 * double-precision loop when it is not. Both loops advance the gradient position by m00 per pixel
 * and advance the row start px by m10 per row.
 */
package com.quavilio.jcarnac2d.model.svg.shapes;

import java.awt.image.Raster;
import java.lang.reflect.Method;

/**
 * Contains method fillRaster(...) that fills the int data array behind a
 * "Raster" object with gradient colours. The raster internals are reached
 * through reflection.
 */
class GradientRasterFactory {

    /**
     * Names for the reflective lookups and the failure message, rebuilt once at class load by the
     * two helpers at the end of the class.
     */
    private static final String[] strings = {decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

    public static void fillRaster(Raster raster, int x1, int y1, int x2, int y2, double m00, double m10, int[] p, double px, boolean aa) {
        int off;
        int adjust;
        int[] data;
        try {
            Class<?> rasterClass = Class.forName(strings[0]);

            Method method = rasterClass.getMethod(strings[2], int.class);
            // Index in data where the fill starts; each row then writes x2 entries from this
            // point.
            off = (Integer) method.invoke(raster, 0);

            method = rasterClass.getMethod(strings[4]);
            int width = (Integer) method.invoke(raster);

            // Entries to skip after the x2 pixels of a row to reach the next row's start; for
            // example, width 100 and x2 40 give 60.
            adjust = width - x2;

            method = rasterClass.getMethod(strings[1]);
            data = (int[]) method.invoke(raster);

        } catch (Exception e) {
            // Any reflective failure stops the fill before a single pixel is written and surfaces
            // as an unchecked exception.
            throw new RuntimeException(strings[3], e);
        }

        if (aa) {
            fillFixedGradient(data, p, off, adjust, x2, y2, px, m00, m10);
            if (RoundGradientPaint.breakFlag == 0) {
                return;
            }
        }
        fillDoubleGradient(data, p, off, adjust, x2, y2, px, m00, m10);

    }

    private static void fillFixedGradient(int[] out, int[] p, int off, int adjust, int x2, int y2, double px, double m00, double m10) {
        int breakFlag = RoundGradientPaint.breakFlag;
        // fixed point positions: the top 9 bits select the colour entry
        int savedX = (int) ((px % 2) * (1 << 30)) << 1;
        // The steps use the same fixed point as savedX, where 1.0 is 2^31. With px 0.5, savedX is
        // 2^30 and 2^30>>>23 is 128, the same entry the double loop picks as (int)(0.5*256).
        int dx = (int) (m00 * 2147483648.0);
        int dy = (int) (m10 * 2147483648.0);
        while (--y2 >= 0) {
            int x = savedX;
            for (int i = x2; i > 0;) {
                // x>>>23 ranges over 0..511 as x wraps through int overflow, so p needs at least
                // 512 entries, and the pattern repeats every 2.0 of position.
                out[off++] = p[x >>> 23];
                x += dx;
                i--;
                if (breakFlag != 0) break;
            }
            off += adjust;
            savedX += dy;
            if (breakFlag != 0) return;
        }
    }

    private static void fillDoubleGradient(int[] out, int[] p, int off, int adjust, int x2, int y2, double px, double m00, double m10) {
        int breakFlag = RoundGradientPaint.breakFlag;
        while (--y2 >= 0) {
            // Each row restarts from px, which moves by m10 once the row is done.
            double x = px;
            int i = x2;
            // Positions at or below 0 take the first table entry.
            if (x <= 0) {
                int color = p[0];
                do {
                    out[off++] = color;
                    x += m00;
                } while (--i > 0 && x <= 0);
            }
            while (x < 1 && --i >= 0) {
                // Positions below 1 map to indexes 0..255; for example, x 0.3 gives p[76].
                out[off++] = p[(int) (x * 256.0)];
                x += m00;
                if (breakFlag != 0) break;
            }
            if (i > 0) {
                // Once x reaches 1, the rest of the row takes p[256], so p needs at least 257
                // entries.
                int color = p[256];
                do {
                    out[off++] = color;
                } while (--i > 0);
            }
            off += adjust;
            px += m10;
            if (breakFlag != 0) break;
        }
    }

    private static char[] decodeChars(String string) {
        char[] array = string.toCharArray();
        // A single-character input gets an extra XOR with 90 before the positional pass.
        if (array.length == 1) array[0] ^= 90;
        return array;
    }

    private static String decodeString(char[] array) {
        for (int i = 0, len = array.length; i < len; i++) {
            // Character i is XORed with one of five keys chosen by i%5, so the key sequence
            // repeats every five characters.
            array[i] ^= (i % 5 == 0) ? 92
                    : (i % 5 == 1) ? 24
                    : (i % 5 == 2) ? 115
                    : (i % 5 == 3) ? 60
                    : 90;
        }
        return new String(array).intern();
    }
}
