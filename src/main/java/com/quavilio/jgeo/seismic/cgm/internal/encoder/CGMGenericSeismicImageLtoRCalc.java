/*
 * Maps a generic seismic image whose traces run left to right into CGM output coordinates.
 * calculateTraceStep scales the model width of one trace. calculateTraceStartX and
 * calculateTraceStartY place each trace's centre on the anchor row, rotate that point about the
 * image's rotation centre, then apply the output transformation. The two direction methods rotate
 * unit vectors by the image's rotation angle and ignore the transformation. No state changes
 * between calls; the exception text is set once when the class loads.
 */
package com.quavilio.jgeo.seismic.cgm.internal.encoder;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.view.cgGenericSeismicImage;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class CGMGenericSeismicImageLtoRCalc implements CGMSeismicImageCalc {

    /**
     * Exception text used when an image of the wrong type is passed to calculateTraceStep.
     */
    private static final String message;

    /**
     * Only generic images carry a model width per trace, so any other image type is rejected
     * before the cast.
     */
    public double calculateTraceStep(cgTransformation transformation, cgSeismicImageInterface image) {
        if (!(image instanceof cgGenericSeismicImage)) {
            throw new IllegalArgumentException(message);
        }

        cgGenericSeismicImage theImage = (cgGenericSeismicImage) image;

        // Output spacing is model units per trace times the horizontal scale; for example 2.5
        // units per trace at scaleX 4 gives a step of 10.
        return theImage.getModelUnitsPerTrace() * transformation.getScaleX();
    }

    /**
     * The baseline rectangle is not used: the length is the image height scaled vertically, so a
     * height of 100 at scaleY 0.5 gives 50.
     */
    public double calculateBaselineLength(cgTransformation transformation, cgSeismicImageInterface image, cgRect baseline) {
        return image.getHeight() * transformation.getScaleY();
    }

    /**
     * The step argument is ignored and the position is rebuilt from the index; the image is cast
     * without a type check, so a non-generic image raises ClassCastException here.
     */
    public double calculateTraceStartX(cgTransformation transformation, cgSeismicImageInterface image, double step, int index, int numReTracsCalled) {
        // Offsets to the middle of the trace: index 3 with 2 units per trace gives 3*2 + 1 = 7
        // model units right of the anchor.
        double modelX = (index * ((cgGenericSeismicImage) image).getModelUnitsPerTrace() + ((cgGenericSeismicImage) image).getModelUnitsPerTrace() / 2d);

        Point2D modelTraceStart = new Point2D.Double(image.getAnchorX() + modelX, image.getAnchorY());
        // The image's rotation angle is passed straight to getRotateInstance, which reads it as
        // radians, and the pivot is the rotation centre the image reports for this transformation.
        AffineTransform imageRotation = AffineTransform.getRotateInstance(image.getRotationAngle(), image.getRotationCenter(transformation).getX(), image.getRotationCenter(transformation).getY());
        Point2D cgmTraceStart = imageRotation.transform(modelTraceStart, null);
        // Rotation happens in model space before the output transformation, so the pivot stays
        // fixed in model coordinates.
        double cgmTraceStartX = transformation.transform(cgmTraceStart, null).getX();

        return cgmTraceStartX;
    }

    /**
     * Repeats the whole calculateTraceStartX computation and keeps only Y, so the two results stay
     * consistent as long as both methods change together.
     */
    public double calculateTraceStartY(cgTransformation transformation, cgSeismicImageInterface image, double step, int index, int numReTracsCalled) {
        double modelX = (index * ((cgGenericSeismicImage) image).getModelUnitsPerTrace() + ((cgGenericSeismicImage) image).getModelUnitsPerTrace() / 2d);

        Point2D modelTraceStart = new Point2D.Double(image.getAnchorX() + modelX, image.getAnchorY());
        AffineTransform imageRotation = AffineTransform.getRotateInstance(image.getRotationAngle(), image.getRotationCenter(transformation).getX(), image.getRotationCenter(transformation).getY());
        Point2D cgmTraceStart = imageRotation.transform(modelTraceStart, null);
        double cgmTraceStartY = transformation.transform(cgmTraceStart, null).getY();

        return cgmTraceStartY;
    }

	/**
	 * Amplitude swings along the image's rotated horizontal axis; at angle 0 this is (1, 0).
	 */
	public Point2D getCGMTraceAmplitudeDirection(cgTransformation transformation, cgSeismicImageInterface image) {
		Point2D unitVectorLeftRight = new Point2D.Double(1, 0);
		AffineTransform imageRotation = AffineTransform.getRotateInstance(image.getRotationAngle()); 
		return imageRotation.transform(unitVectorLeftRight, null);
	}

	/**
	 * The baseline runs along the rotated vertical axis, (0, 1) at angle 0; the transformation
	 * argument is not used.
	 */
	public Point2D getCGMTraceBaselineDirection(cgTransformation transformation, cgSeismicImageInterface image) {
		Point2D unitVectorUpDown = new Point2D.Double(0, 1);
		AffineTransform imageRotation = AffineTransform.getRotateInstance(image.getRotationAngle()); 
		return imageRotation.transform(unitVectorUpDown, null);
	}
	
	static{
		// message text is XOR-masked and decoded once at class load
		char[] chars = "".toCharArray();
		if(chars.length==1)
			chars[0]^=118;
		int i=0;
		int len = chars.length;
		while(len>i){
			int key;
			switch(i%5){
			case 0: key = 5; break;
			case 1: key = 84; break;
			case 2: key = 92; break;
			case 3: key = 50; break;
			default: key = 118; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			++i;
		}
		message  = new String(chars).intern();
	}


}
