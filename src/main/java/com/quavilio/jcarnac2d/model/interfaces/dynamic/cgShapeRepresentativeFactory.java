package com.quavilio.jcarnac2d.model.interfaces.dynamic;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;

/**
 * Builds a small copy of a shape that stands for it in a rectangle (for legends).
 */
public interface cgShapeRepresentativeFactory {

    public cgShape getRepresentative(cgShape shape, cgRect rect);
}
