/*
 * Identity projection: every point, path and altitude passes through unchanged, isNullProjection
 * reports true, and getAsLatLongProjection offers no lat/long view. Units are per-instance state.
 * They start from a ResourceLoader lookup and can be replaced through setUnitsInProjectionSpace.
 * getId and the boundPoints error message read the strings table directly. Inversion yields
 * another UnknownProjection, and boundPoints always throws UnsupportedOperationException.
 */
package com.quavilio.util.intprojections;

import com.quavilio.util.i18n.ResourceLoader;
import com.quavilio.util.projection.LatLongProjection;
import com.quavilio.util.projection.Projection;

import java.awt.geom.Rectangle2D;

public class UnknownProjection implements Projection {
  /**
   * strings can be read here although it is declared below, because static initialization finishes
   * before any instance initializer runs.
   */
  private String units = ResourceLoader.getString(strings[2]);
  private static final String[] strings = {
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars(""))
  };

  public String getUnitsInProjectionSpace() {
    return units;
  }
  public void setUnitsInProjectionSpace(String units){
    this.units = units;
  }

  public String getId() {
    // Returns the raw table entry, with no ResourceLoader lookup of the kind units gets.
    return strings[1];
  }

  public LatLongProjection getAsLatLongProjection() {
    return null;
  }

  protected double getX(double lambda, double phi) {
    return lambda;
  }

  protected double getY(double lambda, double phi) {
    return phi;
  }

  /**
   * Each call builds a fresh array, so callers may change the result without touching anything
   * else.
   */
  public double[] projectPoint(double lambda, double phi, double alt) {
    double[] ret = new double[3];
    ret[0] = lambda;
    ret[1] = phi;
    ret[2] = alt;
    return ret;
  }

  public double[] projectPoint(double lambda, double phi) {
    double[] ret = new double[2];
    ret[0] = lambda;
    ret[1] = phi;
    return ret;
  }

  public double[][] projectPath(double[] lambda, double[] phi, double[] alt, int numPts) {
    // flag is read once from WinkelProjection. When it is nonzero the loop stops after index 0, so
    // with numPts 3 only index 0 of each row is copied and the rest stay 0.0. Each input array
    // needs at least numPts entries.
    int flag = WinkelProjection.flag;
    double[][] ret = new double[3][numPts];
    for (int i = 0, iSize = numPts; i < iSize; i++) {
      ret[0][i] = lambda[i];      ret[1][i] = phi[i];      ret[2][i] = alt[i];
      if (flag != 0){break;}
    }
    return ret;
  }

  public double[][] projectPath(double[] lambda, double[] phi, int numPts) {
    int flag = WinkelProjection.flag;
    double[][] ret = new double[2][numPts];
    for (int i = 0, iSize = numPts; i < iSize; i++) {
      ret[0][i] = lambda[i];
      ret[1][i] = phi[i];
      if (flag != 0){break;}
    }
    return ret;
  }

  /**
   * For an identity mapping the inputs already hold the projected values, so nothing is written.
   */
  public void projectPoints(double[] lambda, double[] phi, double[] alt, int numPts) {
  }

  public void projectPoints(double[] lambda, double[] phi, int numPts) {
  }

  /**
   * An identity mapping is its own inverse. The new instance starts with the resource-loaded
   * units, not any value set through setUnitsInProjectionSpace.
   */
  public Projection getReverseProjection() {
    return new UnknownProjection();
  }

  public boolean isPointProjectable(double longitude, double latitude) {
    return (longitude <= 180 && longitude >= -180) && (latitude <= 90 && latitude >= -90);
  }

  public boolean isNullProjection() {
    return true;
  }

  public Rectangle2D.Double getMinimalBoundingRegion() {
    // Rectangle2D.Double takes x, y, width, height, giving here x -180, y 90, width 360 and height
    // 90.
    return new Rectangle2D.Double(-180, 90, 360, 90);
  }

  public void boundPoints(boolean bounded) {
    throw new UnsupportedOperationException(strings[0]);
  }

	// First step of decoding a string table entry: single-character strings get an extra XOR.
	private static char[] decodeChars(String s) {
			char[] chars = s.toCharArray();
			if (chars.length == 1) {
				// A one-character input is XORed with 54 here, then with 27 as position 0 in
				// decodeString.
				chars[0] ^= 54;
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
						character = (char)(character ^ 27);
						break;
					case 1:
						character = (char)(character ^ 79);
						break;
					case 2:
						character = (char)(character ^ 125);
						break;
					case 3:
						character = (char)(character ^ 111);
						break;
					default:
						character = (char)(character ^ 54);
						break;
				}
				chars[j] = (char)character;
			}

			return new String(chars).intern();
		}
}
