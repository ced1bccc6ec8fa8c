/*
 * Forward spherical transverse Mercator: getX and getY turn a longitude and latitude in radians
 * into planar coordinates scaled by earthRadius and offset by the inherited _centerLong and
 * _centerLat. The constructor passes a name looked up through ResourceLoader to
 * ForwardLatLongProjection and calls boundPoints(true). boundLatitude clamps to the poles,
 * isPointProjectable limits longitude to ±175°, and getReverseProjection supplies
 * InverseTransverseMercator.
 */
package com.quavilio.util.intprojections;

import com.quavilio.util.i18n.ResourceLoader;
import com.quavilio.util.projection.ForwardLatLongProjection;
import com.quavilio.util.projection.LatLongProjection;
import com.quavilio.util.projection.Projection;

public class TransverseMercator extends ForwardLatLongProjection {

  static final double earthRadius = 6378140.0;
  static final double maxLatitude = Math.toRadians(90);
  static final double minLatitude = -maxLatitude;
  static final double maxLongitude = Math.toRadians(175);
  static final double minLongitude = -maxLongitude;
  /**
   * Built once at class load. Index 0 feeds getId, index 1 the constructor, and index 2
   * getUnitsInProjectionSpace.
   */
  private static final String[] strings = {
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars(""))
  };

  public TransverseMercator() {
    super(ResourceLoader.getString(strings[1]));
    boundPoints(true);
  }

  public LatLongProjection getAsLatLongProjection() {
    return this;
  }

  @Override
  public double boundLatitude(double val) {
    // Clamps to [-π/2, π/2], so 2.0 becomes about 1.5708 and -3.0 becomes about -1.5708.
    return Math.min(Math.max(minLatitude, val), maxLatitude);
  }

  @Override
  protected double getY(double lambda, double phi) {
    // With both centers at 0, lambda 0 and phi 0.5 give atan(tan 0.5 / 1) = 0.5, so y = 6378140 ×
    // 0.5 = 3189070.
    return ( earthRadius * ( Math.atan( Math.tan(phi) / Math.cos(lambda - _centerLong) ) - _centerLat ) );
  }

  @Override
  protected double getX(double lambda, double phi) {
    // arg is cos(phi)·sin(lambda − _centerLong), and the next line returns earthRadius·atanh(arg).
    // For example, phi 0 and an offset of π/6 give arg 0.5, then 0.5·ln 3 ≈ 0.5493, so x ≈
    // 3.5036e6.
    final double arg = Math.cos(phi) * Math.sin(lambda - _centerLong);
    return earthRadius * (0.5 * Math.log((1.0 + arg) / (1.0 - arg)));
  }

  @Override
  public String getUnitsInProjectionSpace() {
    return ResourceLoader.getString(strings[2]);
  }

  @Override
  public boolean isPointProjectable(double longitude, double latitude) {
    // Longitude bounds are inclusive but latitude bounds are strict, so a latitude of exactly ±π/2
    // fails here even though boundLatitude can return it.
    return longitude >= minLongitude && longitude <= maxLongitude
            && latitude < maxLatitude && latitude > minLatitude;
  }

  @Override
  public Projection getReverseProjection() {
    return new InverseTransverseMercator();
  }

  @Override
  public String getId() {
    return ResourceLoader.getString(strings[0]);
  }

  public boolean isNullProjection() {
    return false;
  }

  // First step of decoding a string table entry: single-character strings get an extra XOR.
  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      // A one-character input is XORed with 88 here, then with 42 as position 0 in decodeString.
      chars[0] ^= 88;
    }
    return chars;
  }

  // Second step of decoding a string table entry: XOR with a repeating five-value key.
  private static String decodeString(char[] chars) {
    int strlen = chars.length;

    for (int j = 0; j < strlen; j++) {
      int character = chars[j];
      switch (j % 5) {
        case 0:
          character = (char)(character ^ 42);
          break;
        case 1:
          character = (char)(character ^ 125);
          break;
        case 2:
          character = (char)(character ^ 72);
          break;
        case 3:
          character = (char)(character ^ 95);
          break;
        default:
          character = (char)(character ^ 88);
          break;
      }
      chars[j] = (char)character;
    }

    return new String(chars).intern();
  }
}
