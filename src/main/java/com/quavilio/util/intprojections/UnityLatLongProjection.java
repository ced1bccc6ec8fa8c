package com.quavilio.util.intprojections;

import com.quavilio.util.i18n.ResourceLoader;
import com.quavilio.util.projection.ForwardLatLongProjection;
import com.quavilio.util.projection.LatLongProjection;
import com.quavilio.util.projection.Projection;

/**
 * Projection that maps longitude and latitude directly to x and y.
 */

public class UnityLatLongProjection extends ForwardLatLongProjection {
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),};

	protected UnityLatLongProjection() {
		super(ResourceLoader.getString(strings[1]));
	}

	public String getId() {return strings[0];}

	public LatLongProjection getAsLatLongProjection() {
    return this;
  }

	@Override
	protected double getX(double lambda, double phi) {
		return lambda;
	}

	@Override
	protected double getY(double lambda, double phi) {
		return phi;
	}

	public Projection getReverseProjection() {
		return new InverseUnityLatLongProjection();
	}
	/**
	 * Tests whether a latitude/longitude coordinate pair is projectable into this projection.
	 *
	 * @param longitude The longitude to test.
	 * @param latitude  The latitude to test.
	 * @return True if the point projects and false otherwise.
	 */
	public boolean isPointProjectable(double longitude, double latitude) {
		return (longitude <= 180 && longitude >= -180) && (latitude <= 90 && latitude >= -90);
	}

	@Override
	public String getUnitsInProjectionSpace() {
		return ResourceLoader.getString(strings[2]);
	}

	public boolean isNullProjection() {
    return false;
  }

	// First step of decoding a string table entry: single-character strings get an extra XOR.
	private static char[] decodeChars(String s) {
			char[] chars = s.toCharArray();
			if (chars.length == 1) {
				chars[0] ^= 9;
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
						character = (char)(character ^ 66);
						break;
					case 1:
						character = (char)(character ^ 70);
						break;
					case 2:
						character = (char)(character ^ 74);
						break;
					case 3:
						character = (char)(character ^ 50);
						break;
					default:
						character = (char)(character ^ 9);
						break;
				}
				chars[j] = (char)character;
			}

			return new String(chars).intern();
		}
}
