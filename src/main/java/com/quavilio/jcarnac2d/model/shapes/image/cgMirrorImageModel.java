/*
 * Adds a horizontal mirror to the base image model's transformation: after the inherited
 * placement, x is scaled by -1 and then shifted by the image width, while the vertical axis is
 * left unchanged.
 */
package com.quavilio.jcarnac2d.model.shapes.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.image.RenderedImage;

public class cgMirrorImageModel extends cgImageModel {

    @Override
    public cgTransformation calcTransformation(cgShape shape,
            cgShapeRenderer shapeRenderer, cgRect rect, RenderedImage image) {
        cgTransformation transformation = super.calcTransformation(shape, shapeRenderer, rect, image);
        transformation.scale(-1.0, 1.0);
        transformation.translate(-image.getWidth(), 0.0);
        return transformation;
    }
}
