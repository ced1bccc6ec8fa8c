/*
 * Turns Mercator x, y back into longitude and latitude in radians by undoing the formulas of
 * NormalMercatorProjection and sharing its radius and limits. The constructor forward-projects the
 * limit corners through a fresh NormalMercatorProjection, and isPointProjectable tests against the
 * rectangle that results. The display name and id are looked up in the ResourceLoader bundle. The
 * constructor also reads WinkelProjection.flipCount and LatLongProjection.flipPending, so it is
 * coupled to those shared static values.
 */
package com.quavilio.util.intprojections;

import com.quavilio.util.i18n.ResourceLoader;
import com.quavilio.util.projection.InverseLatLongProjection;
import com.quavilio.util.projection.LatLongProjection;
import com.quavilio.util.projection.Projection;

import java.awt.geom.Rectangle2D;

public class InverseNormalMercatorProjection extends InverseLatLongProjection {

    /**
     * Lower-left corner and size come from the projected limit corners; Rectangle2D.contains
     * includes the left and bottom edges but excludes the right and top ones, and it contains
     * nothing if the width or height is not positive.
     */
    protected Rectangle2D.Double validProjectionRegion;

    private static final String[] encodedStrings = {
            // id
            xorDecode(toCharArray("")),
            // name
            xorDecode(toCharArray(""))
    };

    /**
     * ResourceBundle.getString throws MissingResourceException if the key at index 1 is absent
     * from the current bundle, so construction fails rather than using a blank name.
     */
    public InverseNormalMercatorProjection() {
        super(ResourceLoader.getString(encodedStrings[1]));
        // The counter is sampled before the reverse projection is built, so the write below sets
        // it to one more than this earlier value and replaces any change made in between.
        int check = WinkelProjection.flipCount;
        Projection projection = getReverseProjection();

        // The radian limits are converted to degrees before they are handed to projectPoint.
        double[] ll = projection.projectPoint(Math.toDegrees(NormalMercatorProjection.minLongitude),
                Math.toDegrees(NormalMercatorProjection.minLatitude));
        double[] ur = projection.projectPoint(Math.toDegrees(NormalMercatorProjection.maxLongitude),
                Math.toDegrees(NormalMercatorProjection.maxLatitude));
        validProjectionRegion = new Rectangle2D.Double(ll[0], ll[1], ur[0] - ll[0], ur[1] - ll[1]);
        if (LatLongProjection.flipPending) {
            WinkelProjection.flipCount = check + 1;
        }
    }

    public String getId() {
        return ResourceLoader.getString(encodedStrings[0]);
    }

    public LatLongProjection getAsLatLongProjection() {
        return this;
    }

    /**
     * Inverse Mercator projection:
     * lon = centerLong + x / earthRadius
     * lat = 2 * atan(e^(y / earthRadius)) - PI / 2
     */
    @Override
    protected double getLong(double x, double y) {
        // Depends only on x; for example, x = earthRadius * PI gives getCenterLong() + PI.
        return getCenterLong() + x / NormalMercatorProjection.earthRadius;
    }

    @Override
    protected double getLat(double x, double y) {
        // Math.pow(Math.E, v) is e^v; y = 0 gives 2 * atan(1) - PI/2 = 0, the equator, and
        // getCenterLat is not applied.
        return 2 * Math.atan(Math.pow(Math.E, (y / NormalMercatorProjection.earthRadius))) - Math.PI / 2;
    }

    /**
     * Each call returns a new instance, so the constructor's corner projection builds its own
     * forward projection.
     */
    public Projection getReverseProjection() {
        return new NormalMercatorProjection();
    }

    public boolean isPointProjectable(double rx, double ry) {
        return validProjectionRegion.contains(rx, ry);
    }

    public boolean isNullProjection() {
        return false;
    }

    private static char[] toCharArray(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) c[0] = (char) (c[0] ^ 38);
        return c;
    }

    private static String xorDecode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            final char xorChar;
            switch (i % 5) {
                case 0:
                    xorChar = 23;
                    break;
                case 1:
                    xorChar = 6;
                    break;
                case 2:
                    xorChar = 102;
                    break;
                case 3:
                    xorChar = 16;
                    break;
                default:
                    xorChar = 38;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ xorChar);
        }
        return (new String(encoded)).intern();
    }
}
