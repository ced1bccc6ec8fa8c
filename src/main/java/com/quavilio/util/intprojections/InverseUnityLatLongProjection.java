/*
 * Inverts UnityLatLongProjection by returning x as longitude and y as latitude unchanged, and
 * limits projectable points to inclusive ±180 and ±90 bounds. The display name comes from the
 * ResourceLoader bundle, while getId returns the stored string itself rather than looking it up in
 * the bundle.
 */
package com.quavilio.util.intprojections;

import com.quavilio.util.i18n.ResourceLoader;
import com.quavilio.util.projection.InverseLatLongProjection;
import com.quavilio.util.projection.LatLongProjection;
import com.quavilio.util.projection.Projection;

/**
 * Inverse Unity Latitude/Longitude projection.  This class defines methods for transforming
 * x, y coordinates into the longitude/latitude (in decimal degrees) for that position.
 */
public class InverseUnityLatLongProjection extends InverseLatLongProjection {
    /**
     * Index 1 is used as a bundle key for the superclass name, and index 0 is returned directly as
     * the id.
     */
    private static final String[] encodedStrings = {
            // id
            xorDecode(toCharArray("")),
            // name
            xorDecode(toCharArray(""))
    };


    /**
     * Protected, so outside the package and its subclasses an instance has to come from elsewhere,
     * such as UnityLatLongProjection; a missing name key throws MissingResourceException.
     */
    protected InverseUnityLatLongProjection() {
        super(ResourceLoader.getString(encodedStrings[1]));
    }

    /**
     * No bundle lookup occurs here, so the id does not change when ResourceLoader switches locale.
     */
    public String getId() {
        return encodedStrings[0];
    }

    public LatLongProjection getAsLatLongProjection() {
        return this;
    }

    /**
     * Inverse Unity projection:
     * lon = x
     * lat = y
     */
    @Override
    protected double getLong(double x, double y) {
        // An identity mapping: no center offset is applied.
        return x;
    }

    @Override
    protected double getLat(double x, double y) {
        return y;
    }

    public Projection getReverseProjection() {
        return new UnityLatLongProjection();
    }

    /**
     * Bounds are inclusive: (180, 90) is accepted, while (180.5, 0) is rejected because the
     * longitude is too large.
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
        if (c.length == 1) c[0] = (char) (c[0] ^ 105);
        return c;
    }

    private static String xorDecode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            final char xorChar;
            switch (i % 5) {
                case 0:
                    xorChar = 67;
                    break;
                case 1:
                    xorChar = 96;
                    break;
                case 2:
                    xorChar = 98;
                    break;
                case 3:
                    xorChar = 48;
                    break;
                default:
                    xorChar = 105;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ xorChar);
        }
        return (new String(encoded)).intern();
    }
}
