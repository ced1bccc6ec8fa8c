/*
 * Handles generic seismic images whose traces run right to left by reusing the left-to-right
 * calculator. Through the factory with direction code 1, it negates that calculator's trace step
 * and returns its baseline length unchanged. The start-position methods count traces back from the
 * far end using numReTracsCalled, then rotate and transform the point the same way as the
 * left-to-right case. The start-position methods also read and update static fields held by
 * CGMSeismicImageCalcFactory and cgTraceProcessBase.
 */
package com.quavilio.jgeo.seismic.cgm.internal.encoder;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.view.cgGenericSeismicImage;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class CGMGenericSeismicImageRtoLCalc implements CGMSeismicImageCalc {
	/**
	 * For a generic image, direction code 1 resolves to CGMGenericSeismicImageLtoRCalc, so this
	 * throws the same IllegalArgumentException that class throws for a non-generic image.
	 */
	public double calculateTraceStep(cgTransformation transformation, cgSeismicImageInterface image){
		// traces follow each other leftwards
		return -CGMSeismicImageCalcFactory.getInstanceOfSeismicImageCalc(image, 1).calculateTraceStep(transformation, image);
	}

	/**
	 * Baseline length does not depend on trace order, so the left-to-right value is used as is.
	 */
	public double calculateBaselineLength(cgTransformation transformation, cgSeismicImageInterface image, cgRect baseline){
		return CGMSeismicImageCalcFactory.getInstanceOfSeismicImageCalc(image, 1).calculateBaselineLength(transformation, image, baseline);
	}

    /**
     * Trace positions mirror the left-to-right layout: index 0 lands at the far end and index
     * numReTracsCalled at the first slot.
     */
    public double calculateTraceStartX(cgTransformation transformation, cgSeismicImageInterface image, double step, int index, int numReTracsCalled) {
    	   boolean flipped = CGMSeismicImageCalcFactory.flipped;
        // traces are counted from the right edge
        double modelX = ((numReTracsCalled-index)*((cgGenericSeismicImage)image).getModelUnitsPerTrace()+((cgGenericSeismicImage)image).getModelUnitsPerTrace()/2d);

		Point2D modelTraceStart = new Point2D.Double(image.getAnchorX() + modelX, image.getAnchorY());
		// Same pivot and radian angle as the left-to-right calculator, so mirrored traces rotate
		// about the same point.
		AffineTransform imageRotation = AffineTransform.getRotateInstance(image.getRotationAngle(), image.getRotationCenter(transformation).getX() , image.getRotationCenter(transformation).getY());
		Point2D cgmTraceStart = imageRotation.transform(modelTraceStart, null);
		double cgmTraceStartX = transformation.transform(cgmTraceStart, null).getX();
		
		int i = cgTraceProcessBase.sharedFlag;
		if(i!=0){
		    CGMSeismicImageCalcFactory.flipped = !flipped;
		}
		return cgmTraceStartX;
    }

    public double calculateTraceStartY(cgTransformation transformation, cgSeismicImageInterface image, double step, int index, int numReTracsCalled) {
		boolean flipped = CGMSeismicImageCalcFactory.flipped;
        // traces are counted from the right edge
        double modelX = ((numReTracsCalled-index)*((cgGenericSeismicImage)image).getModelUnitsPerTrace()+((cgGenericSeismicImage)image).getModelUnitsPerTrace()/2d);

		Point2D modelTraceStart = new Point2D.Double(image.getAnchorX() + modelX, image.getAnchorY());
		AffineTransform imageRotation = AffineTransform.getRotateInstance(image.getRotationAngle(), image.getRotationCenter(transformation).getX() , image.getRotationCenter(transformation).getY());
		Point2D cgmTraceStart = imageRotation.transform(modelTraceStart, null);
		double cgmTraceStartY = transformation.transform(cgmTraceStart, null).getY();
		
		if(flipped){
		    ++cgTraceProcessBase.sharedFlag;
		}
		
		return cgmTraceStartY;
    }

	/**
	 * Direction vectors do not depend on trace order and match the left-to-right calculator.
	 */
	public Point2D getCGMTraceAmplitudeDirection(cgTransformation transformation, cgSeismicImageInterface image) {
		Point2D unitVectorLeftRight = new Point2D.Double(1, 0);
		AffineTransform imageRotation = AffineTransform.getRotateInstance(image.getRotationAngle()); 
		return imageRotation.transform(unitVectorLeftRight, null);
	}

	/**
	 * The transformation argument is not used; only the image's rotation angle matters.
	 */
	public Point2D getCGMTraceBaselineDirection(cgTransformation transformation, cgSeismicImageInterface image) {
		Point2D unitVectorUpDown = new Point2D.Double(0, 1);
		AffineTransform imageRotation = AffineTransform.getRotateInstance(image.getRotationAngle()); 
		return imageRotation.transform(unitVectorUpDown, null);
	}
}
