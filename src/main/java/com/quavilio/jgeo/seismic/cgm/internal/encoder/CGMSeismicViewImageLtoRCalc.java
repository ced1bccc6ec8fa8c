package com.quavilio.jgeo.seismic.cgm.internal.encoder;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Calculates the Seismic View Image parameters of Left to Right Direction.
 */
public class CGMSeismicViewImageLtoRCalc implements CGMSeismicImageCalc{
    /**
     * Returns the View Image Trace Step.
     */
    public double calculateTraceStep(cgTransformation worldTransform, cgSeismicImageInterface image) {
        return worldTransform.getScaleX();
    }

    /**
     * Returns the View Image Baseline length.
     */
    public double calculateBaselineLength(cgTransformation worldTransform, cgSeismicImageInterface image, cgRect bounds){
        return worldTransform.transformRect(bounds).getHeight();
    }

    /**
     * Returns the View Image Start X co-ordinate.
     */
    public double calculateTraceStartX(cgTransformation worldTransform, cgSeismicImageInterface image, double traceStep,
                                       int traceNo,int numAnnotations){
        return ((traceNo * traceStep)+traceStep/2);
    }

    /**
     * Returns the View Image Start Y co-ordinate.
     */
    public double calculateTraceStartY(cgTransformation worldTransform, cgSeismicImageInterface image, double traceStep,
                                       int traceNo,int numAnnotations){
        return 0.0;
    }

    /**
     * Returns a Point2D that represents the direction of the Trace Amplitude.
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
