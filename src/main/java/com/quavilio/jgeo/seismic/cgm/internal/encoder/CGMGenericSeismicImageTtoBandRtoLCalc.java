/*
 * Lays out generic seismic images whose traces run top to bottom and right to left, so each trace
 * is drawn across the output rather than down it. calculateTraceStep measures how long one model
 * unit along the trace axis becomes under the transformation's scales at the image's rotation. The
 * start-position methods step back from the image's right edge by step*index and rotate with a
 * 90-degree offset before transforming. The direction methods rotate unit vectors and mirror their
 * components to follow the signs of the transformation's scales. Rotation angles are read in
 * degrees and converted to radians.
 */
package com.quavilio.jgeo.seismic.cgm.internal.encoder;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.view.cgGenericSeismicImage;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class CGMGenericSeismicImageTtoBandRtoLCalc implements CGMSeismicImageCalc {
	/**
	 * Exception text used when calculateTraceStep receives an image that is not generic.
	 */
	private static final String	message;

	public double calculateTraceStep(cgTransformation transformation,
			cgSeismicImageInterface image) {
		if(!(image instanceof cgGenericSeismicImage)) throw new IllegalArgumentException(message);
		cgGenericSeismicImage theImage = (cgGenericSeismicImage) image;
		// The angle is in degrees and is converted to radians on the next line.
		double screenRotationAngle = image.getRotationAngle();
		double screenRotation = screenRotationAngle/180d*Math.PI;
				
		// Squared length of a rotated unit vector under independent X and Y scales: (scaleY·cos)²
		// + (scaleX·sin)².
		double traceStepAlongModelY = transformation.getScaleY()*Math.cos(screenRotation)*transformation.getScaleY()*Math.cos(screenRotation)
									  +transformation.getScaleX()*Math.sin(screenRotation)*transformation.getScaleX()*Math.sin(screenRotation);
		// At angle 0 with scaleY 2, this is sqrt(4) = 2, so 3 units per trace gives a step of 6.
		traceStepAlongModelY = Math.sqrt(traceStepAlongModelY);
		return traceStepAlongModelY * theImage.getModelUnitsPerTrace();
	}

	public double calculateBaselineLength(cgTransformation transformation,
			cgSeismicImageInterface image, cgRect baseline) {
		// The image width is the extent along the baseline in this orientation, and the baseline
		// rectangle is not used.
		double modelY = image.getWidth();
		// The scale includes the shear term; scaleY 3 with shearX 4 gives a factor of 5, so a
		// width of 10 becomes 50.
		double baselineLen = modelY * Math.sqrt(transformation.getScaleY() * transformation.getScaleY() + transformation.getShearX()
				* transformation.getShearX());
		return baselineLen;
	}

	public double calculateTraceStartX(cgTransformation transformation,
			cgSeismicImageInterface image, double step, int index,
			int numReTracsCalled) {
		// Trace index 0 starts at the right edge of the image and each index moves one step to the
		// left along the anchor row.
		Point2D modelTraceStart = new Point2D.Double(image.getAnchorX() + image.getWidth() - step * index, image.getAnchorY());
		// Subtracting 90 degrees before converting to radians turns the right-to-left row into a
		// top-to-bottom column about the rotation centre.
		AffineTransform imageRotation = AffineTransform.getRotateInstance((image.getRotationAngle() - 90f)/180d*Math.PI,image.getRotationCenter(transformation).getX(), image.getRotationCenter(transformation).getY());
		Point2D cgmTraceStart = imageRotation.transform(modelTraceStart, null);
		double cgmTraceStartX = transformation.transform(cgmTraceStart, null).getX();

		return cgmTraceStartX;
	}

	public double calculateTraceStartY(cgTransformation transformation,
			cgSeismicImageInterface image, double step, int index,
			int numReTracsCalled) {
		// Must stay identical to the X computation so the two coordinates describe the same point.
		Point2D modelTraceStart = new Point2D.Double(image.getAnchorX() + image.getWidth() - step * index, image.getAnchorY());
		AffineTransform imageRotation = AffineTransform.getRotateInstance((image.getRotationAngle() - 90f)/180d*Math.PI, image.getRotationCenter(transformation).getX(), image.getRotationCenter(transformation).getY());
		Point2D cgmTraceStart = imageRotation.transform(modelTraceStart, null);
		double cgmTraceStartY = transformation.transform(cgmTraceStart, null).getY();

		return cgmTraceStartY;
	}

	public Point2D getCGMTraceAmplitudeDirection(
			cgTransformation transformation, cgSeismicImageInterface image) {
		// Starts from the vertical unit vector, because amplitude runs across the trace axis in
		// this layout.
		Point2D unitVectorLeftRight = new Point2D.Double(0, 1);
		// The angle is halved here, unlike in getCGMTraceBaselineDirection, which uses the full
		// angle.
		AffineTransform imageRotation = AffineTransform.getRotateInstance(image.getRotationAngle()/2f/180d*Math.PI);
		Point2D result = imageRotation.transform(unitVectorLeftRight, null);
		// Multiplying by each scale's sign mirrors the vector when an axis is flipped; a zero
		// scale zeroes that component.
		result.setLocation(result.getX()*sign(transformation.getScaleX()), result.getY()*sign(transformation.getScaleY()));
		return result;
	}

	public Point2D getCGMTraceBaselineDirection(
			cgTransformation transformation, cgSeismicImageInterface image) {
		// Starts from the horizontal unit vector, which rotates into the baseline direction.
		Point2D unitVectorUpDown = new Point2D.Double(1, 0);
		AffineTransform imageRotation = AffineTransform.getRotateInstance(image.getRotationAngle()/180d*Math.PI); 
		Point2D result =  imageRotation.transform(unitVectorUpDown, null);
		result.setLocation(result.getX()*sign(transformation.getScaleX()), result.getY()*sign(transformation.getScaleY()));
		return result;
	}

	/**
	 * Returns -1, 0 or 1; a NaN input fails both comparisons and gives 0.
	 */
	private double sign(double d){
		return d > 0 ? 1 : d < 0 ? -1 : 0;
	}

	static{
		// message text is XOR-masked and decoded once at class load
		char[] chars = "".toCharArray();
		if(chars.length==1)
			chars[0]^=13;
		int i=0;
		int len = chars.length;
		while(len>i){
			int key;
			switch(i%5){
			case 0: key = 48; break;
			case 1: key = 4; break;
			case 2: key = 83; break;
			case 3: key = 69; break;
			default: key = 13; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			++i;
		}
		message  = new String(chars).intern();
	}
}
