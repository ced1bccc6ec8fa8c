/*
 * Builds a transformation with the X and Y scales exchanged, dropping the input's translation and
 * shear.
 */
package com.quavilio.jgeo.seismic.view.internal.image;

import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgVSModelTransformationCalcH implements cgVSModelTransformationCalc {

    public cgTransformation getModelTransformation(cgTransformation at) {
        double[] scaleFcts = {at.getScaleY(), 0, 0, at.getScaleX(), 0, 0};
        return new cgTransformation(scaleFcts);
    }
    
}
