package com.quavilio.jcarnac2d.edit.manipulator.geometry;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Produces the transformation of a running operation (translate, rotate,
 * scale) for the shapes of a transformation adapter.<BR><BR>
 *
 * @see cgTransformationAdapter#setProducer(cgTransformationProducer)
 */
public interface cgTransformationProducer {

    /**
     * Applies the current operation to the given transformation and returns it.
     * @param transformation the transformation to add to
     * @param allowedTransformationType the transformation bits the shape allows (1 translate)
     * @param shape the shape the transformation is for
     */
    cgTransformation createTransformation(cgTransformation transformation,
                                          int allowedTransformationType, cgShape shape);

    /**
     * Resets the current operation, once it has been applied.
     */
    void resetTransformation();
}
