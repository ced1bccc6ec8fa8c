/*
 * Applies the anchored model's view-flip compensation and then always flips the image vertically
 * inside its box, so its rows come out reversed compared with the plain anchored model;
 * cgAnchoredImage marks its node as vertically flipped for this model.
 */
package com.quavilio.jcarnac2d.model.shapes.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.image.RenderedImage;

public class cgFlipAnchoredImageModel extends cgAnchoredImageModel {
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
        // Do the flip image general case, reset to original device space
        imageTrans.scale(1.0, -1.0);
        // Translating by -height after scale(1,-1) sends row y to height - y, which keeps the
        // flipped image inside the same box.
        imageTrans.translate(0.0, -image.getHeight());
        return imageTrans;
    }
}
