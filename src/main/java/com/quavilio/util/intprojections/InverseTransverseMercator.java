/*
 * Turns transverse-Mercator x, y back into latitude and longitude using a radius of 6378140 and
 * the inherited _centerLat and _centerLong offsets. The constructor projects the limit corners of
 * TransverseMercator through a new forward instance and keeps the resulting rectangle for
 * isPointProjectable. It also toggles the shared LatLongProjection.flipPending flag whenever
 * WinkelProjection.flipCount was non-zero on entry.
 */
package com.quavilio.util.intprojections;

import com.quavilio.util.i18n.ResourceLoader;
import com.quavilio.util.projection.InverseLatLongProjection;
import com.quavilio.util.projection.LatLongProjection;
import com.quavilio.util.projection.Projection;

import java.awt.geom.Rectangle2D;

/**
 * Inverse Transverse Mercator projection: This class defines methods for transforming x, y coordinates into the
 * longitude/latitude for that position.
 */
public class InverseTransverseMercator extends InverseLatLongProjection {


    /**
     * Built once in the constructor from the projected min and max corners; contains() includes
     * the left and bottom edges but excludes the right and top ones.
     */
    protected Rectangle2D.Double validProjectionRegion;

    /**
     * Unlike the other projections here, the name key sits at index 0 and the id key at index 1.
     */
    private static final String[] encodedStrings = {
            // name
            xorDecode(toCharArray("")),
            // id
            xorDecode(toCharArray(""))
    };

    /**
     * Math.exp overflows to infinity once its argument passes about 709.78, so for a very large x,
     * cosh is infinite and getLat returns asin(0) = 0.
     */
    private double cosh(double x) {
        return .5 * (Math.exp(x) + Math.exp(-x));
    }

    /**
     * Overflows to infinity in the same way as cosh, and then atan in getLong yields ±PI/2.
     */
    private double sinh(double x) {
        return .5 * (Math.exp(x) - Math.exp(-x));
    }

    public LatLongProjection getAsLatLongProjection() {
        return this;
    }

    /**
     * Fails with MissingResourceException if the name key is missing from the current bundle.
     */
    public InverseTransverseMercator() {
        super(ResourceLoader.getString(encodedStrings[0]));
        // Read before the reverse projection is built, so the toggle below depends on the
        // counter's value on entry.
        int check = WinkelProjection.flipCount;
        Projection projection = getReverseProjection();

        // The limits are passed to projectPoint as stored, with no degree conversion.
        double[] ll = projection.projectPoint(TransverseMercator.minLongitude, TransverseMercator.minLatitude);
        double[] ur = projection.projectPoint(TransverseMercator.maxLongitude, TransverseMercator.maxLatitude);
        validProjectionRegion = new Rectangle2D.Double(ll[0], ll[1], ur[0] - ll[0], ur[1] - ll[1]);
        if (check != 0) {
            // Each construction inverts the flag again, so two constructions with a non-zero
            // counter leave it as it was.
            LatLongProjection.flipPending = !LatLongProjection.flipPending;
        }
    }

    /**
     * Inverse Transverse Mercator projection:
     * lat = arcsin(sin(y / earthRadius + centerLat) / cosh(x / earthRadius))
     * lon = centerLong + arctan(sinh(x / earthRadius) / cos(y / earthRadius + centerLat))
     */
    @Override
    protected double getLat(double x, double y) {
        // For x = 0, y = 0 and _centerLat = 0 this is asin(sin(0) / cosh(0)) = asin(0) = 0.
        return Math.asin(Math.sin(y / 6378140.0 + _centerLat) / cosh(x / 6378140.0));
    }

    @Override
    protected double getLong(double x, double y) {
        // y is reused to hold the shifted angle y / 6378140 + _centerLat.
        y = y / 6378140.0 + _centerLat;
        // atan keeps the offset within ±PI/2 of _centerLong, and a negative cos(y) reverses the
        // sign of the offset.
        return _centerLong + Math.atan(sinh(x / 6378140.0) / Math.cos(y));
    }

    public boolean isPointProjectable(double rx, double ry) {
        return validProjectionRegion.contains(rx, ry);
    }

    public Projection getReverseProjection() {
        return new TransverseMercator();
    }

    public String getId() {
        return ResourceLoader.getString(encodedStrings[1]);
    }

    public boolean isNullProjection() {
        return false;
    }

    private static char[] toCharArray(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) c[0] = (char) (c[0] ^ 93);
        return c;
    }

    private static String xorDecode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            final char xorChar;
            switch (i % 5) {
                case 0:
                    xorChar = 8;
                    break;
                case 1:
                    xorChar = 35;
                    break;
                case 2:
                    xorChar = 25;
                    break;
                case 3:
                    xorChar = 33;
                    break;
                default:
                    xorChar = 93;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ xorChar);
        }
        return (new String(encoded)).intern();
    }
}
