package com.quavilio.jcarnac2d.util;

/**
 * Marks a transformation that is not affine: shapes transform their points one by one through
 * it instead of handing it to Java2D.
 */
public interface cgNonlinearTransformation {
}
