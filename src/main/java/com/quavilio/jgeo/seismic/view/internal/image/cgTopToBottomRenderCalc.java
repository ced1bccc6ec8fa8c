/*
 * Handles images laid out with the X and Y axes exchanged relative to the renderer. The clip box
 * and the model transformation are built with the axes swapped, and the image transformation
 * rotates and then flips. The sizing overrides swap which device scale applies to width and which
 * to height, so image size and transformation stay consistent with the swapped axes.
 */
package com.quavilio.jgeo.seismic.view.internal.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.AffineTransform;

public class cgTopToBottomRenderCalc extends cgAbstractRenderCalc {

    @Override
    public cgRect getClipBox(cgShapeRenderer g, cgRect modelBounds) {
        return this.getClipBox(new cgRect(g.getClipping()), g.getTransformation(), modelBounds);
    }

    @Override
    public cgRect getClipBox(cgRect clipBox, cgTransformation at, cgRect modelBounds) {
        // Passes the sides in the order bottom, left, top, right, exchanging the roles of the two
        // axes. The transformation and modelBounds are not used.
        return new cgRect(clipBox.getBottom(), clipBox.getLeft(), clipBox.getTop(), clipBox.getRight());
    }

    @Override
    public cgRect getModelBox(cgShapeRenderer g, cgRect clipBox, cgRect modelBounds) {
        return this.getModelBox(g.getTransformation(), clipBox, modelBounds);
    }

    @Override
    public cgRect getModelBox(cgTransformation at, cgRect clipBox, cgRect modelBounds) {
    	// Puts the Y scale and translation where the X values sit and the reverse, and drops any
    	// shear. The clip box is then inverted as if the renderer's axes were exchanged.
    	double[] scaleFcts = {at.getScaleY(), 0, 0, at.getScaleX(), at.getTranslateY(), at.getTranslateX()};
    	return new cgTransformation(scaleFcts).inverseTransform(clipBox);
    }

    public cgTransformation getModelTransformation(cgShapeRenderer g2d) {
        cgTransformation gat2d = g2d.getTransformation();
        // Builds the same swapped matrix that getModelBox inverts, so model boxes and model
        // transformations agree.
        double[] scaleFcts = {gat2d.getScaleY(), 0, 0, gat2d.getScaleX(), gat2d.getTranslateY(), gat2d.getTranslateX()};
        return new cgTransformation(scaleFcts);
    }
    
    @Override
    public cgTransformation getImageTransformation(cgRect clipBounds) {
        cgTransformation transform = new cgTransformation();
        AffineTransform flipX = new AffineTransform(-1, 0, 0, 1, 0, 0);
        // If each step concatenates as in AffineTransform, the result maps (x, y) to (y + clip.y,
        // x + clip.x), a transpose plus offset.
        transform.rotate(Math.toRadians(-90));
        transform.concatenate(flipX);
        transform.translate(clipBounds.x, clipBounds.y);
        return transform;
    }
    
    @Override
    public java.awt.Dimension getDimension(cgRect clipBounds, java.awt.Graphics2D g2d, int maxSampleCount) {
        // The base class helper is private, so a swapped copy is needed here.
        return getDimension(downsampleRect2(clipBounds, g2d, maxSampleCount));
    }
    
    @Override
    public cgTransformation getImageTransformation(cgRect clipBounds, java.awt.Graphics2D g2d, int maxSampleCount) {
    	int flag = hitCount;
        cgTransformation imt = getImageTransformation(clipBounds);
        
        if (g2d == null) {
            return imt;
        }

        if (maxSampleCount >= 0) {
            cgRect rectToDraw = new cgRect(clipBounds);
            // Width uses the vertical device scale and height the horizontal one, because the
            // image axes are exchanged.
            rectToDraw.width = rectToDraw.width / Math.max(0 , 1 / verticalScale (g2d.getTransform()));
            rectToDraw.height = rectToDraw.height / Math.max(0, 1 / horizontalScale (g2d.getTransform()));
            int sampling = 1;
            if (maxSampleCount > 0) {
                // Same search as the base class: s grows until (w/s)*(h/s) fits maxSampleCount,
                // and a limit of 0 keeps s=1.
                while (rectToDraw.width / sampling * rectToDraw.height / sampling > maxSampleCount) {
                    sampling++;
                    if(flag != 0)
                    	break;
                }
            }
            // The scale factors are swapped to match the swapped width and height above.
            imt.scale(sampling * Math.max(0, 1 / verticalScale(g2d.getTransform())) , sampling * Math.max(0, 1 / horizontalScale(g2d.getTransform())));
        }
        return imt;
    }
    
    /**
     * Shrinks the rectangle by the same factor that getImageTransformation applies, so the image
     * dimension and transformation match.
     */
    private cgRect downsampleRect2(cgRect clipBounds, java.awt.Graphics2D g2d, int maxSampleCount) {
    	int flag = hitCount;
        if (g2d == null) {
            return clipBounds;
        }

        cgRect rectToDraw = new cgRect(clipBounds);

        if (maxSampleCount >= 0) {
            rectToDraw.width = rectToDraw.width / Math.max(0, 1 / verticalScale (g2d.getTransform()));
            rectToDraw.height = rectToDraw.height / Math.max(0, 1 / horizontalScale (g2d.getTransform()));
            int sampling = 1;
            if (maxSampleCount > 0) {
                while (rectToDraw.width / sampling * rectToDraw.height / sampling > maxSampleCount) {
                    sampling++;
                    if(flag != 0)
                    	break;
                }
            }
            rectToDraw.width /= sampling;
            rectToDraw.height /= sampling;
        }
        return rectToDraw;
    }
}
