/*
 * Inverts WinkelProjection by taking latitude straight from y and recovering longitude from x and
 * that latitude. Since unitScale is 1, y maps one-to-one to latitude. isPointProjectable runs both
 * formulas and keeps points whose results fall in the inclusive ±180 and ±90 ranges. The name and
 * id are looked up in the ResourceLoader bundle on each call.
 */
package com.quavilio.util.intprojections;

import com.quavilio.util.i18n.ResourceLoader;
import com.quavilio.util.projection.InverseLatLongProjection;
import com.quavilio.util.projection.LatLongProjection;
import com.quavilio.util.projection.Projection;

/**
 * Inverse Winkel projection, see explanation of {@link WinkelProjection}
 * for details.
 */
public class InverseWinkelProjection extends InverseLatLongProjection {


    /**
     * With a value of 1, both divisions by unitScale leave their operands unchanged.
     */
    private static final double unitScale = 1;

    /**
     * In double precision, cos(PI/2) is about 6.1e-17 rather than exactly 0, so this term adds a
     * tiny amount to the longitude divisor.
     */
    private static final double cosPole = Math.cos(Math.PI / 2);

    /**
     * Index 0 is the name key passed to the superclass constructor and index 1 is the id key.
     */
    private static final String[] encodedStrings = {
            // name
            xorDecode(toCharArray("")),
            // id
            xorDecode(toCharArray(""))
    };


    protected InverseWinkelProjection() {
        super(ResourceLoader.getString(encodedStrings[0]));
    }

    public String getId() {
        return ResourceLoader.getString(encodedStrings[1]);
    }

    public LatLongProjection getAsLatLongProjection() {
        return this;
    }

    /**
     * Inverse Winkel-triple projection:
     * lon = 2x / unitScale / (cosPole + cos(lat))
     * lat = y / unitScale
     */
    @Override
    protected double getLong(double x, double y) {
        // Computes latitude first, then divides by cosPole plus its cosine; x = 1, y = 0 gives 2 /
        // (1 + 6.1e-17), which is about 2, while near y = PI/2 the divisor is close to zero and
        // the longitude grows very large.
        return 2 * x / unitScale / (cosPole + Math.cos(getLat(x, y)));
    }

    @Override
    protected double getLat(double x, double y) {
        return y / unitScale;
    }

    public Projection getReverseProjection() {
        return new WinkelProjection();
    }

    /**
     * Bounds are inclusive; a huge longitude near the poles fails the longitude test.
     */
    public boolean isPointProjectable(double rx, double ry) {
        double lat = getLat(rx, ry);
        double lon = getLong(rx, ry);

        return lon <= 180. && lon >= -180 && lat <= 90 && lat >= -90;
    }

    public boolean isNullProjection() {
        return false;
    }

    private static char[] toCharArray(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) c[0] = (char) (c[0] ^ 106);
        return c;
    }

    private static String xorDecode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            final char xorChar;
            switch (i % 5) {
                case 0:
                    xorChar = 108;
                    break;
                case 1:
                    xorChar = 40;
                    break;
                case 2:
                    xorChar = 122;
                    break;
                case 3:
                    xorChar = 43;
                    break;
                default:
                    xorChar = 106;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ xorChar);
        }
        return (new String(encoded)).intern();
    }
}
