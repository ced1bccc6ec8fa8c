package com.quavilio.jgeo.seismic.cgm.internal.encoder;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Calculates the Seismic View Image parameters of Right to Left Direction.
 */
public class CGMSeismicViewImageRtoLCalc implements CGMSeismicImageCalc{

    /**
     * Returns the View Image Trace Step.
     */
    public double calculateTraceStep(cgTransformation worldTransform, cgSeismicImageInterface image) {
        return -1 * worldTransform.getScaleX();
    }

    /**
     * Returns the View Image Baseline length.
     */
    public double calculateBaselineLength(cgTransformation worldTransform, cgSeismicImageInterface image, cgRect bounds){
        //Delegate to the calculator of direction 1.
        CGMSeismicImageCalc LtoRCalc = CGMSeismicImageCalcFactory.getInstanceOfSeismicImageCalc
                (image, 1);

        //Calculate the Baseline Length
        return LtoRCalc.calculateBaselineLength(worldTransform, image, bounds);
    }

    /**
     * Returns the View Image Start X co-ordinate.
     */
    public double calculateTraceStartX(cgTransformation worldTransform, cgSeismicImageInterface image, double traceStep,
                                       int traceNo,int numAnnotations){
        return (((numAnnotations - traceNo)*traceStep)+traceStep/2);
    }

    /**
     * Returns the View Image Start Y co-ordinate.
     */
    public double calculateTraceStartY(cgTransformation worldTransform, cgSeismicImageInterface image, double traceStep,
                                       int traceNo,int numAnnotations){
        //Delegate to the calculator of direction 1.
        CGMSeismicImageCalc LtoRCalc = CGMSeismicImageCalcFactory.getInstanceOfSeismicImageCalc
                (image, 1);
        return LtoRCalc.calculateTraceStartY(worldTransform, image, traceStep, traceNo, numAnnotations);
    }

    /**
     * Returns a Point2D that represents the direction of the Trace Amplitude along
     *RtoL axis.
     */
    public Point2D getCGMTraceAmplitudeDirection(cgTransformation worldTransform, cgSeismicImageInterface image){
        return new Point(1,0);
    }

    /**
     * Returns a Point2D that represents the direction of the Image Baseline.
     */
    public Point2D getCGMTraceBaselineDirection(cgTransformation worldTransform, cgSeismicImageInterface image){
        return new Point(0 , 1);
    }
}
