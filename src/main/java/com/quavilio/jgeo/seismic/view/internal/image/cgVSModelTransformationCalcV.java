/*
 * Returns the given transformation object itself, so any change to the result also changes the
 * caller's instance.
 */
package com.quavilio.jgeo.seismic.view.internal.image;

import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgVSModelTransformationCalcV implements cgVSModelTransformationCalc {

    public cgTransformation getModelTransformation(cgTransformation at) {
        return at;
    }
    
}
