package com.quavilio.jgeo.seismic.view.internal.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Geometry of a seismic image for one drawing direction: which part of the
 * model is visible, the size of the bitmap and where it is drawn.
 * See cgRenderCalcFactory.
 */
public interface cgRenderCalc {

    /**
     * Returns the device rectangle of the model bounds that is inside the renderer's clipping.
     */
    cgRect getClipBox(cgShapeRenderer renderer, cgRect modelBounds);

    /**
     * Returns the model rectangle, in trace and sample coordinates, drawn into the clip box.
     */
    cgRect getModelBox(cgShapeRenderer renderer, cgRect clipBox, cgRect modelBounds);

    /**
     * Returns the model to device transformation of the renderer for this direction.
     */
    cgTransformation getModelTransformation(cgShapeRenderer renderer);

    /**
     * Returns the size of the bitmap for the clip box, reduced to at most maxSampleCount pixels.
     */
    Dimension getDimension(cgRect clipBounds, Graphics2D g2d, int maxSampleCount);

    /**
     * Returns the transformation from the bitmap to the clip box on the graphics.
     */
    cgTransformation getImageTransformation(cgRect clipBounds, Graphics2D g2d, int maxSampleCount);
}
