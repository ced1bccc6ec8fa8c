package com.quavilio.jgeo.seismic.cgm.internal.encoder;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.view.cgSeismicImageInterface;

import java.awt.geom.Point2D;

/**
 * Where the traces of a seismic image go in the metafile: one implementation for each kind of
 * image and trace direction, chosen by {@link CGMSeismicImageCalcFactory}. Lengths and
 * positions are in VDC, reached from the model through the given transformation.
 */
public interface CGMSeismicImageCalc {

    /** The distance from one trace to the next. */
    public double calculateTraceStep(cgTransformation transformation, cgSeismicImageInterface image);

    /** The length of a trace's baseline over the image's bounds. */
    public double calculateBaselineLength(cgTransformation transformation, cgSeismicImageInterface image, cgRect bounds);

    /** The x of the first sample of trace <code>index</code>. */
    public double calculateTraceStartX(cgTransformation transformation, cgSeismicImageInterface image,
            double traceStep, int index, int numTraces);

    /** The y of the first sample of trace <code>index</code>. */
    public double calculateTraceStartY(cgTransformation transformation, cgSeismicImageInterface image,
            double traceStep, int index, int numTraces);

    /** The direction in which positive amplitudes deflect a trace. */
    public Point2D getCGMTraceAmplitudeDirection(cgTransformation transformation, cgSeismicImageInterface image);

    /** The direction in which a trace's samples follow each other. */
    public Point2D getCGMTraceBaselineDirection(cgTransformation transformation, cgSeismicImageInterface image);
}
