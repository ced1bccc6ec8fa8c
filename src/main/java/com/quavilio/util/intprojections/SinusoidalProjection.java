/*
 * Projects longitude and latitude to sinusoidal x, y with a radius of 6367450, scaling x by
 * cos(lat) so that meridians converge toward the poles. InverseSinusoidalProjection divides by the
 * same radius to reverse the mapping. isPointProjectable tests rx and ry directly against
 * inclusive ±180 and ±90 bounds. The name, id and unit strings are read from the ResourceLoader
 * bundle when requested.
 */
package com.quavilio.util.intprojections;

import com.quavilio.util.i18n.ResourceLoader;
import com.quavilio.util.projection.ForwardLatLongProjection;
import com.quavilio.util.projection.LatLongProjection;
import com.quavilio.util.projection.Projection;

/**
 * Forward Sinusoidal projection.  This class defines methods for transforming
 * longitude/latitude to x,y coordinates.
 */
public class SinusoidalProjection extends ForwardLatLongProjection {
    public static final double m_EarthRadius = 6367450.;

    /**
     * In this class, index 0 is the units key, index 1 is the id key and index 2 is the name key.
     */
    private static final String[] encodedStrings = {
            // projSpaceUnits
            xorDecode(toCharArray("")),
            // id
            xorDecode(toCharArray("")),
            // name
            xorDecode(toCharArray(""))
    };

    /**
     * Throws MissingResourceException if the name key at index 2 is missing from the current
     * bundle.
     */
    public SinusoidalProjection() {
        super(ResourceLoader.getString(encodedStrings[2]));
    }

    public String getId() {
        return ResourceLoader.getString(encodedStrings[1]);
    }

    public LatLongProjection getAsLatLongProjection() {
        return this;
    }

    /**
     * Sinusoidal projection:
     * x = earthRadius * (long - centerLong) * cos(lat)
     * y = earthRadius * lat
     */
    @Override
    protected double getX(double lon, double lat) {
        // A longitude offset of 1 at lat = PI/3, where cos is 0.5, gives 6367450 * 1 * 0.5 =
        // 3183725; at lat = ±PI/2, x is nearly 0 for any longitude.
        return m_EarthRadius * (lon - getCenterLong()) * Math.cos(lat);
    }

    @Override
    protected double getY(double lon, double lat) {
        // Ignores longitude and the center latitude, so y grows linearly with lat.
        return m_EarthRadius * lat;
    }

    public Projection getReverseProjection() {
        return new InverseSinusoidalProjection();
    }

    /**
     * The inputs are compared as given, with no conversion and no clamping; all four bounds are
     * inclusive.
     */
    public boolean isPointProjectable(double rx, double ry) {
        return rx <= 180 && rx >= -180 && ry <= 90 && ry >= -90;
    }

    @Override
    public String getUnitsInProjectionSpace() {
        return ResourceLoader.getString(encodedStrings[0]);
    }

    public boolean isNullProjection() {
        return false;
    }

    private static char[] toCharArray(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) c[0] = (char) (c[0] ^ 75);
        return c;
    }

    private static String xorDecode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            final char xorChar;
            switch (i % 5) {
                case 0:
                    xorChar = 37;
                    break;
                case 1:
                    xorChar = 115;
                    break;
                case 2:
                    xorChar = 22;
                    break;
                case 3:
                    xorChar = 79;
                    break;
                default:
                    xorChar = 75;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ xorChar);
        }
        return (new String(encoded)).intern();
    }
}
