/*
 * Projects longitude and latitude in radians to Mercator x, y with a radius of 6378140, clamping
 * latitude to ±85 degrees while the inherited boundPoints flag is set. The limit constants are
 * package-visible so InverseNormalMercatorProjection can build its valid region from them. The
 * name, id and unit strings are looked up in the ResourceLoader bundle on each call.
 */
package com.quavilio.util.intprojections;

import com.quavilio.util.i18n.ResourceLoader;
import com.quavilio.util.projection.ForwardLatLongProjection;
import com.quavilio.util.projection.LatLongProjection;
import com.quavilio.util.projection.Projection;

public class NormalMercatorProjection extends ForwardLatLongProjection {

    /**
     * In the same units the projected x and y are expressed in; the inverse projection divides by
     * this same constant.
     */
    static final double earthRadius = 6378140.0;
    /**
     * The limits are stored in radians; ±85 degrees is about ±1.4835 rad, which keeps tan in getY
     * finite.
     */
    static final double maxLatitude = Math.toRadians(85);
    static final double minLatitude = Math.toRadians(-85);
    static final double maxLongitude = Math.toRadians(180);
    static final double minLongitude = Math.toRadians(-180);

    private static final String[] encodedStrings = {
            // id
            xorDecode(toCharArray("")),
            // name
            xorDecode(toCharArray("")),
            // projSpaceUnits
            xorDecode(toCharArray(""))
    };

    /**
     * Throws MissingResourceException if the name key at index 1 is missing from the current
     * bundle.
     */
    public NormalMercatorProjection() {
        super(ResourceLoader.getString(encodedStrings[1]));
        boundPoints(true); // bound all point transformations to max/min values  
    }

    /**
     * Clamps into [minLatitude, maxLatitude]; for example, 1.6 rad becomes about 1.4835 and -2 rad
     * becomes about -1.4835.
     */
    @Override
    public double boundLatitude(double lat) {
        return Math.min(Math.max(minLatitude, lat), maxLatitude);
    }

    public String getId() {
        return ResourceLoader.getString(encodedStrings[0]);
    }

    public LatLongProjection getAsLatLongProjection() {
        return this;
    }

    /**
     * Mercator projection:
     * x = earthRadius * (long - centerLong)
     * <p/>
     * y = earthRadius * Math.log(Math.tan((lat+Math.PI/2)/2));
     */
    @Override
    protected double getX(double lon, double lat) {
        // Clamping happens only while the boundPoints flag is set, so turning it off lets
        // unbounded inputs through.
        if (boundPoints) {
            lat = boundLatitude(lat);
            lon = boundLongitude(lon);
        }
        // lon = PI/2 with a center of 0 gives about 6378140 * 1.5708, roughly 1.0019e7.
        return earthRadius * (lon - getCenterLong());
    }

    @Override
    protected double getY(double lon, double lat) {
        if (boundPoints) {
            lat = boundLatitude(lat);
            lon = boundLongitude(lon);
        }
        // Latitude 0 gives log(tan(PI/4)) = 0; the clamped 85 degrees gives log(tan(87.5°)), about
        // 3.131, so y is about 1.997e7.
        return earthRadius * Math.log(Math.tan(lat / 2 + Math.PI / 4));
    }

    public Projection getReverseProjection() {
        return new InverseNormalMercatorProjection();
    }

    /**
     * Inputs are in radians; the longitude test is inclusive but the latitude test is strict, so a
     * point exactly at ±85 degrees is rejected.
     */
    public boolean isPointProjectable(double rx, double ry) {
        return rx <= maxLongitude && rx >= minLongitude && ry < maxLatitude && ry > minLatitude;
    }

    @Override
    public String getUnitsInProjectionSpace() {
        return ResourceLoader.getString(encodedStrings[2]);
    }

    public boolean isNullProjection() {
        return false;
    }

    private static char[] toCharArray(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) c[0] = (char) (c[0] ^ 92);
        return c;
    }

    private static String xorDecode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            final char xorChar;
            switch (i % 5) {
                case 0:
                    xorChar = 58;
                    break;
                case 1:
                    xorChar = 82;
                    break;
                case 2:
                    xorChar = 80;
                    break;
                case 3:
                    xorChar = 22;
                    break;
                default:
                    xorChar = 92;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ xorChar);
        }
        return (new String(encoded)).intern();
    }
}
