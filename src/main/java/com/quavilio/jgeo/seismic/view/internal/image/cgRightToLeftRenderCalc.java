/*
 * Handles images that mirror the model horizontally. The clip box is limited to the model bounds,
 * and the model box is the visible region reflected across the model's width. The image
 * transformation mirrors X within the clip rectangle.
 */
package com.quavilio.jgeo.seismic.view.internal.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

public class cgRightToLeftRenderCalc extends cgAbstractRenderCalc {

    @Override
    public cgRect getClipBox(cgShapeRenderer g, cgRect modelBounds) {
        return this.getClipBox(new cgRect(g.getClipping()), g.getTransformation(), modelBounds);
    }

    @Override
    public cgRect getClipBox(cgRect clipBox, cgTransformation at, cgRect modelBounds) {
        // Maps the clip into model space and intersects it with the model bounds. An empty overlap
        // returns null, meaning there is nothing to draw.
        cgRect r = at.inverseTransform(clipBox).intersection (modelBounds);
        if (r == null) {
            return null;
        }
        return at.transformRect (r);
    }
    
    @Override
    public cgRect getModelBox(cgShapeRenderer g, cgRect clipBox, cgRect modelBounds) {
        return this.getModelBox(g.getTransformation(), clipBox, modelBounds);
    }

    @Override
    public cgRect getModelBox(cgTransformation at, cgRect clipBox, cgRect modelBounds) {
        int flag = hitCount;
        cgRect r = at.inverseTransform(clipBox).intersection(modelBounds);
        double[] fcts = new double[] {
                -1, 0, 0, 1, 0, 0
        };
        cgTransformation ioAt = new cgTransformation(fcts);
        // Maps x to width + 2*x0 - x, a reflection that is its own inverse. For a model at x0=100
        // with width 50, the edges 100 and 150 swap places.
        ioAt.translate(-(modelBounds.width + 2 * modelBounds.x), 0);
        r = ioAt.inverseTransform(r);
        if(flag !=0)
            cgTraceProcessBase.sharedFlag ++;
        return r;
    }

    public cgTransformation getModelTransformation(cgShapeRenderer g2d) {
        return g2d.getTransformation();
    }

    @Override
    public cgTransformation getImageTransformation(cgRect clipBounds) {
        double[] doubleArray = new double[] {
                -1, 0, 0, 1, 0, 0
        };
        cgTransformation transform = new cgTransformation(doubleArray);
        transform.translate(-clipBounds.width, 0);
        transform = transform.cloneTransformation();
        // Taken together, x maps to clip.width + clip.x - x and y to y + clip.y. With x=10 and
        // width=40, x=10 goes to 40 and x=50 goes to 0.
        transform.translate(-clipBounds.x, clipBounds.y);
        if(cgTraceProcessBase.sharedFlag != 0)
            hitCount ++;
        return transform;
    }
}
