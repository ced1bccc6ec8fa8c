package com.quavilio.jgeo.seismic.view.internal.image;

import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Model transformation of a variable-spaced image for one orientation.
 * See cgVSModelTransformationCalcFactory.
 */
public interface cgVSModelTransformationCalc {

    /**
     * Returns the model transformation for this orientation of the view transformation.
     */
    cgTransformation getModelTransformation(cgTransformation transformation);
}
