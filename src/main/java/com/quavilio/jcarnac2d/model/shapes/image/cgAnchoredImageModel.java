/*
 * Maps the image onto the shape rectangle as the base model does, then counter-flips the image
 * inside its own box on each axis where the renderer's view transformation has a negative scale.
 */
package com.quavilio.jcarnac2d.model.shapes.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.image.RenderedImage;

public class cgAnchoredImageModel extends cgImageModel {
    /**
     * @see cgImageModel#calcTransformation(cgShape, cgShapeRenderer, cgRect, RenderedImage)
     */
    @Override
    public cgTransformation calcTransformation(
        cgShape shape,
        cgShapeRenderer renderer,
        cgRect shapeRect,
        RenderedImage image) {
        cgTransformation imageTrans =
            super.calcTransformation(shape, renderer, shapeRect, image);
        // Take view transformation into account
        if (renderer.getTransformation().getScaleY() < 0) {
            imageTrans.scale(1.0, -1.0);
            imageTrans.translate(0.0, -image.getHeight());
        }
        // The x axis is handled the same way, sending column x to width - x.
        if (renderer.getTransformation().getScaleX() < 0) {
            imageTrans.scale(-1.0, 1.0);
            imageTrans.translate(-image.getWidth(), 0.0);
        }
        return imageTrans;
    }
}
