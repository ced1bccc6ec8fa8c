package com.quavilio.jcarnac2d.model.shapes.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;

/**
 * Draws a raster image through a shape renderer.
 */
public interface cgImageRenderer {

    /**
     * Draws the part imageRect of the image with its top left corner at imageX, imageY.
     * @param image The image.
     * @param imageX Device x of the image origin.
     * @param imageY Device y of the image origin.
     * @param shapeRenderer The renderer whose graphics are drawn into.
     * @param transformation The transformation of the image.
     * @param imageRect The part of the image that is visible, in image pixels.
     */
    public void renderImage(RenderedImage image, int imageX, int imageY,
            cgShapeRenderer shapeRenderer, cgTransformation transformation,
            Rectangle imageRect);
}
