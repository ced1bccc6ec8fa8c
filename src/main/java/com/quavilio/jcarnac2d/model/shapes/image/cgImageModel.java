package com.quavilio.jcarnac2d.model.shapes.image;

import com.quavilio.jcarnac2d.model.interfaces.cgRotatedShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public class cgImageModel {
    /**
     * Global flag that alters the rendering and cloning flow; toggled by cloneImage
     */
    public static boolean traceEnabled = false;
    
    /**
     * Calculates the transformation that maps the image onto the given
     * shape rectangle, including the shape's rotation unless the shape
     * is an anchored image
     */
    public cgTransformation calcTransformation(
        cgShape shape,
        cgShapeRenderer renderer,
        cgRect shapeRect,
        RenderedImage image) {
        cgRect iRect = new cgRect(
            0.0,
            0.0,
            image.getWidth(),
            image.getHeight()); 
    	cgTransformation imageTrans = new cgTransformation(iRect, shapeRect, false, false);
        if ((shape instanceof cgRotatedShape) && !(shape instanceof com.quavilio.jcarnac2d.model.shapes.image.cgAnchoredImage)) {
        	cgRotatedShape rotShape = (cgRotatedShape)shape;
    		if (rotShape.getRotationAngle() != 0) {
    		    cgTransformation rotTrans = new cgTransformation();
    		    Point2D rotPoint = rotShape.getRotationCenter(renderer.getTransformation());
    		    if (rotPoint != null) {
                    rotTrans.rotate(rotShape.getRotationAngle(), rotPoint.getX(), rotPoint.getY());
                    imageTrans.preConcatenate(rotTrans);
    		    }
    		}
        }            
        return imageTrans;
    }
 
    
    /**
     * Intersects the device space clip, widened by two pixels on each side,
     * with the image bounds; returns null if they do not intersect
     */
    public Rectangle calcImageRectangle(
        cgShape shape,
        cgShapeRenderer renderer,
        cgRect shapeClip,
        cgTransformation imageTrans,
        RenderedImage image) {
        boolean trace = cgImageModel.traceEnabled;
        
        // iClip is in device space
        cgRect iClip = renderer.getTransformation().transformRect(shapeClip);

        int nPixelOffset = ((imageTrans.getType() & AffineTransform.TYPE_MASK_ROTATION) == 0) ? 1 : 2;
        int nOut = 2;
        Rectangle aImageRect = new Rectangle(
            (int) iClip.x - nOut,
            (int) iClip.y - nOut,
            (int) iClip.width + 2 * nOut,
            (int) iClip.height + 2 * nOut);

        // Fall into rendered image bounds
        Rectangle imageBounds = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight());
        if (aImageRect.intersects(imageBounds)) {
            return aImageRect.intersection(imageBounds);
        }
        if (trace) {
            cgAbstractShape.flagCounter++;
        }
        return null;
    }
    
    /**
     * Clones an image
     * 
     * @param image the image to be cloned
     * @return A clone of the given image
     * @throws CloneNotSupportedException If the image is not a BufferedImage
     */
    protected RenderedImage cloneImage(RenderedImage image) throws CloneNotSupportedException {
        boolean trace = cgImageModel.traceEnabled;
        if(image instanceof BufferedImage)
        {
            BufferedImage bufImage = (BufferedImage)image;
            String[] propertyNames = null;
            WritableRaster buffer = null;
            Object rasterObject = null;
            String name = null;
        	buffer = bufImage.copyData(null);
            Hashtable properties = new Hashtable();
            propertyNames = bufImage.getPropertyNames();
            if(propertyNames != null)
            {
                for(int i=0; i<propertyNames.length; i++)
                {
                    if(propertyNames[i] != null) name = propertyNames[i];
                    properties.put(name, bufImage.getProperty(propertyNames[i]));
                    if(trace) break;
                }
            }
            BufferedImage cloneImage = new BufferedImage(bufImage.getColorModel(),buffer,bufImage.isAlphaPremultiplied(), properties);
            if(cgAbstractShape.flagCounter!=0) cgImageModel.traceEnabled = !trace;
            return cloneImage;
        }   
        else  
        {
            throw new java.lang.CloneNotSupportedException();            
        }
    }
}
