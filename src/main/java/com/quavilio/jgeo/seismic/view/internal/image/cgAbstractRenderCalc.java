/*
 * Base for render calculators that map between a renderer's clip area, model coordinates and an
 * offscreen image. Subclasses supply the clip box, the model box and the plain image
 * transformation. This class adds image sizing in whole pixels and, when a Graphics2D is given,
 * fitting to the device scale plus a downsampling factor that keeps the sample count within a
 * limit. getDimension and getImageTransformation run the same sampling search on the same
 * arguments, so an image sized by one lines up with the transformation from the other.
 */
package com.quavilio.jgeo.seismic.view.internal.image;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public abstract class cgAbstractRenderCalc implements cgRenderCalc {

    public static int hitCount;
    
    public abstract cgRect getClipBox(cgShapeRenderer renderer, cgRect modelBounds);
    
    
    public abstract cgRect getClipBox(cgRect modelClipBounds, cgTransformation transformation, cgRect modelBounds);
    
    public abstract cgRect getModelBox(cgShapeRenderer renderer, cgRect clipBox, cgRect modelBounds);
    
    
    public abstract cgRect getModelBox(cgTransformation transformation, cgRect clipBox, cgRect modelBounds);
    
    public abstract cgTransformation getImageTransformation(cgRect clipBounds);
    
    /**
     * Rounds each side up, so a 10.2 by 3.0 clip gives an 11 by 3 dimension.
     */
    public Dimension getDimension(cgRect clipBounds) {
        int iWidth = (int)Math.ceil(clipBounds.getWidth());
        int iHeight = (int)Math.ceil(clipBounds.getHeight());
        return new Dimension(iWidth, iHeight);
    }
    
    public Dimension getDimension(cgRect clipBounds, Graphics2D g2d, int maxSampleCount) {
        return getDimension(downsampleRect(clipBounds, g2d, maxSampleCount));
    }
    
    public cgTransformation getImageTransformation(cgRect clipBounds, Graphics2D g2d, int maxSampleCount) {
    	
    	int flag = hitCount;
    	
        // With no Graphics2D, or with a negative maxSampleCount, the subclass transformation is
        // returned without scaling.
        cgTransformation imt = getImageTransformation(clipBounds);
        
        if (g2d == null) {
            return imt;
        }

        if (maxSampleCount >= 0) {
            cgRect rectToDraw = new cgRect(clipBounds);
            // For a positive device scale this multiplies by that scale, giving the clip size in
            // device pixels.
            rectToDraw.width = rectToDraw.width / Math.max(0 , 1 / horizontalScale (g2d.getTransform()));
            rectToDraw.height = rectToDraw.height / Math.max(0, 1 / verticalScale (g2d.getTransform()));
            int sampling = 1;
            if (maxSampleCount > 0) {
                // Raises sampling until (w/s)*(h/s) fits the limit. For a 1000 by 800 area and a
                // limit of 200000, s=1 gives 800000 and s=2 gives 200000, which fits. A limit of 0
                // skips the search and keeps s=1.
                while (rectToDraw.width / sampling * rectToDraw.height / sampling > maxSampleCount) {
                    sampling++;
                    if(flag != 0)
                    	break;
                }
            }
            // Each image pixel then spans sampling device pixels on each axis.
            imt.scale(sampling * Math.max(0, 1 / horizontalScale(g2d.getTransform())) , sampling * Math.max(0, 1 / verticalScale(g2d.getTransform())));
        }
        return imt;
    }
    
    /**
     * Runs the same search as getImageTransformation but shrinks the rectangle, so the size it
     * returns matches the scaled transformation.
     */
    private cgRect downsampleRect(cgRect clipBounds, Graphics2D g2d, int maxSampleCount) {
    	
    	int flag = hitCount;
    	
        if (g2d == null) {
            return clipBounds;
        }

        cgRect rectToDraw = new cgRect(clipBounds);

        if (maxSampleCount >= 0) {
            rectToDraw.width = rectToDraw.width / Math.max(0 , 1 / horizontalScale (g2d.getTransform()));
            rectToDraw.height = rectToDraw.height / Math.max(0, 1 / verticalScale (g2d.getTransform()));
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
      
    /**
     * Takes the larger of the X scale and the Y shear. Under a 90-degree rotation the scale is
     * zero and the shear carries the factor, so this still yields the axis scale.
     */
    static double horizontalScale(AffineTransform at) {
        return Math.max(Math.abs(at.getScaleX()), Math.abs(at.getShearY ()));
    }
    
    /**
     * Vertical counterpart, using the Y scale and the X shear.
     */
    static double verticalScale(AffineTransform at) {
        return Math.max(Math.abs(at.getScaleY()), Math.abs(at.getShearX()));
    }
}
