package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

public class cgQuadFromAngleCalculator {
	
	/**
	 * 
	 * Get the quadrant of the angle of rotated label.
	 * The angle is first normalized to the range [0, 2*PI). Values from 0.25PI up to 0.76PI return 2,
	 * from 0.76PI up to 1.24PI return 3, from 1.24PI to 1.75PI return 4, everything else returns 1.
	 * @param angle the angle in radians
	 * @return the quadrant of the angle, between 1 and 4
	 */
	public static int getRotationQuadrant(double angle)
	{
		// NaN or infinite input fails every range test below and returns 1.
		int result = 0;
		
		// Java's % keeps the sign of the dividend, so -PI/2 stays negative and the next step lifts
		// it to 1.5PI, which is quadrant 4.
		angle = angle % (2 * Math.PI);
		if (angle < 0)
			angle = angle + (2 * Math.PI);
		
		// 2.3876104167282426 is 0.76 * PI, 3.8955748904513436 is 1.24 * PI
		if (angle >= (0.25 * Math.PI) && angle < 2.3876104167282426)
			result = SECOND_QUADRANT;
		else if (angle >= 2.3876104167282426 && angle < 3.8955748904513436)
			result = THIRD_QUADRANT;
		else if (angle >= 3.8955748904513436 && angle <= 1.75 * Math.PI)
			result = FOURTH_QUADRANT;
		else
			result = FIRST_QUADRANT;
		
		return result;
	}
	
	/**
	 * The first quadrant
	 */
	static final int FIRST_QUADRANT = 1;
	
	/**
	 * The second quadrant
	 */
	static final int SECOND_QUADRANT = 2;

	/**
	 * The third quadrant
	 */
	static final int THIRD_QUADRANT = 3;
	
	/**
	 * The fourth quadrant
	 */
	static final int FOURTH_QUADRANT = 4;

}
