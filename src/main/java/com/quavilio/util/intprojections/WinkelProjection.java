package com.quavilio.util.intprojections;

import com.quavilio.util.i18n.ResourceLoader;
import com.quavilio.util.projection.ForwardLatLongProjection;
import com.quavilio.util.projection.LatLongProjection;
import com.quavilio.util.projection.Projection;

public class WinkelProjection extends ForwardLatLongProjection {
    private static final double scale = 1.0; // Determines extent of projection.
    // It either expands (scale > 1) or contracts (scale < 1) the projected coordinates.
    private static final double cosRightAngle = Math.cos(Math.PI/2);
    public static int flag = 0;
    public static int flipCount = 0;
  private static final String[] strings = {
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
  };


    /**
     * Constructs a Winkel projection object.
     */
    public WinkelProjection() {
        super(ResourceLoader.getString(strings[0]));
    }

    public String getId() {
        return ResourceLoader.getString(strings[1]);
    }

    public LatLongProjection getAsLatLongProjection() {
        return this;
    }

    /**
     * Returns the x position on the screen.
     *
     * @param lambda The longitude for which to project.
     * @param phi    The latitude for which to project.
     * @return The X position on the screen.
     */
    @Override
    protected double getX(double lambda, double phi) {
        return  scale*lambda * (cosRightAngle+Math.cos(phi)) / 2;
    }

    /**
     * Returns the y position on the screen.
     *
     * @param lambda The longitude for which to project.
     * @param phi    The latitude for which to project.
     * @return The Y position on the screen.
     */
    @Override
    protected double getY(double lambda, double phi) {
        return scale * phi;
    }

    public Projection getReverseProjection() {
        return new InverseWinkelProjection();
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

	// First step of decoding a string table entry: single-character strings get an extra XOR.
	private static char[] decodeChars(String s) {
			char[] chars = s.toCharArray();
			if (chars.length == 1) {
				chars[0] ^= 16;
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
						character = (char)(character ^ 51);
						break;
					case 1:
						character = (char)(character ^ 101);
						break;
					case 2:
						character = (char)(character ^ 72);
						break;
					case 3:
						character = (char)(character ^ 28);
						break;
					default:
						character = (char)(character ^ 16);
						break;
				}
				chars[j] = (char)character;
			}

			return new String(chars).intern();
		}
public boolean isNullProjection() {
    return false;
  }
}
