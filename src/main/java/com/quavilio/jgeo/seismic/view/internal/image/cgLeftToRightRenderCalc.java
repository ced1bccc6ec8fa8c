/*
 * Handles images whose axes match the renderer's. The clip box is used as given, and the model box
 * is that box mapped back through the renderer transformation. The image transformation only moves
 * the origin to the clip's corner.
 */
package com.quavilio.jgeo.seismic.view.internal.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgLeftToRightRenderCalc extends cgAbstractRenderCalc {

    @Override
    public cgRect getClipBox(cgShapeRenderer g, cgRect clipBox) {
    	return getClipBox(new cgRect(g.getClipping()), g.getTransformation(), clipBox);
    }
    
    @Override
    public cgRect getClipBox(cgRect clipBox, cgTransformation at, cgRect modelBounds) {
    	// The device clip is returned as is, without being intersected with the model bounds.
    	return clipBox;
    }
    
    @Override
    public cgRect getModelBox(cgShapeRenderer g, cgRect clipBox, cgRect modelBounds) {
    	return getModelBox(g.getTransformation(), clipBox, modelBounds);
    }
    
    
    @Override
    public cgRect getModelBox(cgTransformation at, cgRect clipBox, cgRect modelBounds) {
    	// modelBounds is not used; the inverse of the renderer transformation alone gives the
    	// model box.
    	return at.inverseTransform (clipBox);
    }
    
    @Override
    public cgTransformation getImageTransformation(cgRect clipBounds) {
        cgTransformation transform = new cgTransformation();
        // Image pixel (0,0) lands on the clip's top-left corner.
        transform.translate(clipBounds.x, clipBounds.y);
        return transform;
    }
    
    public cgTransformation getModelTransformation(cgShapeRenderer g2d) {
        return g2d.getTransformation();
    }
}
