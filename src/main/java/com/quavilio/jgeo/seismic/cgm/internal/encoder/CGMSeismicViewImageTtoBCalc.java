package com.quavilio.jgeo.seismic.cgm.internal.encoder;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Calculates the Seismic View Image parameters of Top to Bottom Direction.
 */
public class CGMSeismicViewImageTtoBCalc implements CGMSeismicImageCalc{

    /**
     * Returns the View Image Trace Step.
     */
    public double calculateTraceStep(cgTransformation worldTransform, cgSeismicImageInterface image) {
        return -1 * worldTransform.getScaleY();
    }

    /**
     * Returns the View Image Baseline length.
     */
    public double calculateBaselineLength(cgTransformation worldTransform, cgSeismicImageInterface image, cgRect bounds){
        return worldTransform.transformRect(bounds).getWidth();
    }

    /**
     * Returns the View Image Start X co-ordinate.
     */
    public double calculateTraceStartX(cgTransformation worldTransform, cgSeismicImageInterface image, double traceStep,
                                       int traceNo,int numAnnotations){
        //Swap axes of the calculator of direction 1.
        CGMSeismicImageCalc LtoRCalc = CGMSeismicImageCalcFactory.getInstanceOfSeismicImageCalc
                (image, 1);
        return LtoRCalc.calculateTraceStartY(worldTransform, image, traceStep, traceNo, numAnnotations);
    }

    /**
     * Returns the View Image Start Y co-ordinate.
     */
    public double calculateTraceStartY(cgTransformation worldTransform, cgSeismicImageInterface image, double traceStep,
                                       int traceNo,int numAnnotations){
        //Swap axes of the calculator of direction 1.
        CGMSeismicImageCalc LtoRCalc = CGMSeismicImageCalcFactory.getInstanceOfSeismicImageCalc
                (image, 1);

        return LtoRCalc.calculateTraceStartX(worldTransform, image, traceStep, traceNo, numAnnotations);
    }

    /**
     * Returns a Point2D that represents the direction of the Trace Amplitude along
     *TtoB axis.
     */
    public Point2D getCGMTraceAmplitudeDirection(cgTransformation worldTransform, cgSeismicImageInterface image){
        return new Point(0 , -1);
    }

    /**
     * Returns a Point2D that represents the direction of the Image Baseline along
     *TtoB axis.
     */
    public Point2D getCGMTraceBaselineDirection(cgTransformation worldTransform, cgSeismicImageInterface image){
        return new Point(1 , 0);
    }
}
