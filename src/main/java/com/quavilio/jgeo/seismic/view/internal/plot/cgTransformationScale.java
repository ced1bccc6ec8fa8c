package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Gives the scale of a transformation along the traces axis.
 * See cgTransformationScaleFactory.
 */
public interface cgTransformationScale {

   /**
    * Returns the device units per trace of the transformation.
    */
   double getTraceDirectionScale(cgTransformation transformation);
}
