/*
 * Turns sinusoidal x, y back into longitude and latitude by dividing out the 6367450 radius that
 * SinusoidalProjection also uses. isPointProjectable runs both inverse formulas and accepts the
 * point only if the results lie in [-180, 180] and [-90, 90]. The display name and id are read
 * from the ResourceLoader bundle on demand, so a locale change affects later getId calls but not
 * the name already passed to the superclass.
 */
package com.quavilio.util.intprojections;

import com.quavilio.util.i18n.ResourceLoader;
import com.quavilio.util.projection.InverseLatLongProjection;
import com.quavilio.util.projection.LatLongProjection;
import com.quavilio.util.projection.Projection;

/**
 * Inverse Sinusoidal projection.  This class defines methods for transforming
 * x, y coordinates into the longitude/latitude (in radians) for that position.
 */
public class InverseSinusoidalProjection extends InverseLatLongProjection {
    public static final double m_EarthRadius = 6367450.;

    /**
     * Index 1 is the key passed to the superclass constructor and index 0 is the key used by
     * getId.
     */
    private static final String[] encodedStrings = {
            // id
            xorDecode(toCharArray("")),
            // name
            xorDecode(toCharArray(""))
    };

    /**
     * Protected, so outside the package and its subclasses an instance has to come from elsewhere,
     * such as SinusoidalProjection.getReverseProjection.
     */
    protected InverseSinusoidalProjection() {
        super(ResourceLoader.getString(encodedStrings[1]));
    }

    public String getId() {
        return ResourceLoader.getString(encodedStrings[0]);
    }

    public LatLongProjection getAsLatLongProjection() {
        return this;
    }

    /**
     * Inverse Sinusoidal projection:
     * lon = centerLong + x / (m_EarthRadius * cos(y / m_EarthRadius))
     * lat = y / m_EarthRadius
     */
    @Override
    protected double getLong(double x, double y) {
        // The divisor shrinks toward zero as y / m_EarthRadius nears ±PI/2, so near the poles any
        // nonzero x gives a huge longitude; x = 0, y = 0 gives getCenterLong().
        return getCenterLong() + x / (m_EarthRadius * Math.cos(y / m_EarthRadius));
    }

    @Override
    protected double getLat(double x, double y) {
        return y / m_EarthRadius;
    }

    public Projection getReverseProjection() {
        return new SinusoidalProjection();
    }

    /**
     * Bounds are inclusive; a pole-adjacent point whose longitude blows up fails the longitude
     * test.
     */
    public boolean isPointProjectable(double rx, double ry) {
        double lat = getLat(rx, ry);
        double lon = getLong(rx, ry);

        return lon <= 180 && lon >= -180 && lat <= 90 && lat >= -90;
    }

    public boolean isNullProjection() {
        return false;
    }

    private static char[] toCharArray(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) c[0] = (char) (c[0] ^ 80);
        return c;
    }

    private static String xorDecode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            final char xorChar;
            switch (i % 5) {
                case 0:
                    xorChar = 87;
                    break;
                case 1:
                    xorChar = 72;
                    break;
                case 2:
                    xorChar = 98;
                    break;
                case 3:
                    xorChar = 10;
                    break;
                default:
                    xorChar = 80;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ xorChar);
        }
        return (new String(encoded)).intern();
    }
}
