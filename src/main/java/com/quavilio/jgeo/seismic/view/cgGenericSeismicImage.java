/*
 * Draws a seismic pipeline as an image whose model width and height come from the pipeline's
 * virtual model limits multiplied by the model units per trace and per sample, so the image can
 * carry real-world units and be rotated. Each setter updates this object's own state and, once
 * getNode has created the scene-graph node, forwards the same change to that node. render checks
 * visibility, attribute, pipeline and clipping, then renderImage builds a bitmap of only the
 * visible part of the image. It lowers the resolution until the bitmap fits the maximum bitmap
 * size, maps that area back to pipeline coordinates, fills it, and draws it flipped and rotated
 * into device space.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cgAnchoredShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgColorMap;
import com.quavilio.jgeo.seismic.pipeline.internal.renderer.cgLocationConverter;
import com.quavilio.jgeo.seismic.view.scenegraph.cgSeismicImageNode;
import com.quavilio.jgeo.seismic.view.scenegraph.cgSeismicNodeFactory;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * <pre>
 * 
 * cgGenericSeismicImage class
 * Use when rendering a seismic image when the model units are NOT equivalent to samples and traces.
 * 
 * Example: An image with traces spaced 1000m apart, and samples 20ms apart.
 * To render this image using cgGenericSeismicImage, you would construct it as follows:
 * 
 * // image is the cgGenericSeismicImage
 * cgSeismicTracePipeline pipeline = <load the appropriate file> 
 * double unitsPerTrace = 1000.0;
 * double unitsPerSample = 0.02;
 * cgGenericSeismicImage image = new cgGenericSeismicImage(0.0, 0.0, unitsPerTrace, unitsPerSample, pipeline);
 * 
 * Advantages of using cgGenericSeismicImage:
 * 1. You can use model units equivalent to the data's real world units.  
 * 2. You can rotate the seismic image.
 * 
 * </pre>
 */
public class cgGenericSeismicImage extends cgSeismicRectangularImage
{
	//minimum difference between the nominal and the current width/height that triggers a setSize()
	private static final double TOLERANCE = 0.0000001;
	
    /** Horizontal scale (model units per trace) */
    private double modelUnitsPerTrace;
    /** Vertical scale (model units per sample) */
    private double modelUnitsPerSample;
	
    /**
     * Stays null until getNode is first called, so every setter guards its forwarding with a null
     * check.
     */
    private cgSeismicImageNode node;
	
	private static final String unsupportedDirectionMessage = decrypt(toXorChars(""));
	
	/**
	 * Constructor
	 * @param anchorX
	 * 		X model coordinate for the anchor point
	 * @param anchorY
	 * 		Y model coordinate for the anchor point
	 * @param unitsPerTrace
	 * 		The model units in one trace
	 * 		(for example, if traces are 50 meters apart, you would put 50.0)
	 * @param unitsPerSample
	 * 		The model units in one sample
	 *      (for example, if samples are 50 ms apart, you would put 0.050)
	 * @param pipeline
	 * 		The pipeline containing the data you want to view
	 */
	public cgGenericSeismicImage(double anchorX, double anchorY, double unitsPerTrace, double unitsPerSample, cgAbstractPipeline pipeline)
	{
		// Width and height start at zero, so the size check in setScale sees a difference whenever
		// the pipeline gives a non-zero nominal size, and then sets the real size.
		super(anchorX, anchorY, 0, 0, pipeline);
		
		// No node exists yet at this point, so only the superclass anchor is set.
		setAnchor(anchorX, anchorY);
		
		// Example: virtual limits 200 wide, unitsPerTrace 1000.0 gives width 200000; limits 1000
		// high, sample rate 2, unitsPerSample 0.02 gives height 1000 / 2 * 0.02 = 10.
		setScale(unitsPerTrace, unitsPerSample); //this calls setSize() if the size changed
	}
	
	@Override
	public cgNode getNode()
	{
		// The node is built once from the current state and afterwards only updated through the
		// setters below.
		if(node == null)
		{
			node = ((cgSeismicNodeFactory)cgRenderingEngine.getInstance().getNodeFactory(cgSeismicNodeFactory.class))
              		.createGenericSeismicImageNode(getAbstractPipeline(), toSeismicDirection(), getAnchorX(), getAnchorY(), 
              			toAnchorAlignment(), getWidth(), getHeight(), isOrgInDeviceSpace(), isSizeInDeviceSpace());
			// Visibility, rotation and attribute are not factory arguments, so they are copied
			// onto the new node here.
			node.setVisible(isVisible());
			node.rotate(getRotationAngle());
			node.setAttribute(getAttribute());
		}
		
		return node;
	}
	
	@Override
    public void rotate(float rotationAngle)
    {
		if(node != null)
		{
			node.rotate(rotationAngle);
		}
		
		super.rotate(rotationAngle);
    }
	
    @Override
    public void setAnchor(double x, double y)
    {
    	if(node != null)
    	{
    		node.setAnchorPoint(x, y);
    	}
    	
        super.setAnchor(x, y);
    }
    @Override
    public void setSize(double w, double h)
    {
    	if(node != null)
    	{
    		node.setSize(w, h);
    	}
          
        super.setSize(w, h);
    }
    @Override
    public void setAlignment(int alignment)
    {
        // The superclass is updated first because toAnchorAlignment reads getAlignment();
        // reversing the order would push the old alignment to the node.
        super.setAlignment(alignment);
        if(node != null)
        {
        	node.setAlignment(toAnchorAlignment());
        }
    }
    @Override
    public void setAttribute(cgAttribute attribute)
    {
    	if(node != null)
    	{
    		node.setAttribute(attribute);
    	}
        
        super.setAttribute(attribute);
    }
    @Override
    public void setVisible(boolean val)
    {
    	if(node != null)
    	{
    		node.setVisible(val);
    	}
        
        super.setVisible(val);
    }
	
    public void setDirection(int direction) 
    {
        // Directions whose orientation is horizontal are rejected with an exception before any
        // state changes.
        if (cgSeismicImage.calculateOrientation(direction) == cgSeismicImage.CG_SI_HORIZONTAL) 
        {
            throw new UnsupportedOperationException(unsupportedDirectionMessage);
        }
      	
        // Like setAlignment, the direction is stored before toSeismicDirection reads it for the
        // node.
        super.setImageDirection(direction, false);
        
        if(node != null)
        {
        	node.setSeismicDirection(toSeismicDirection());
        }
    }
    public void setScale(double modelUnitsPerTrace, double modelUnitsPerSample)
    {
        this.modelUnitsPerTrace = modelUnitsPerTrace;
        this.modelUnitsPerSample = modelUnitsPerSample;
        // Recomputes the nominal size, and setSize runs only if width or height moved by more than
        // TOLERANCE.
        setGenericSeismicImageSize();
    }
    
    public double getModelUnitsPerTrace()
  	{
  		return modelUnitsPerTrace;
  	}
    
    public double getModelUnitsPerSample()
  	{
  		return modelUnitsPerSample;
  	}
    
    @Override
    public void setPipeline(cgAbstractPipeline pipeline)
    {
    	super.setPipeline(pipeline);
    	if(node != null)
    	{
    		node.setPipeline(pipeline);
    	}
    	// Size depends on the pipeline's limits and sample rate, so it is recomputed after the new
    	// pipeline is in place.
    	setGenericSeismicImageSize();
    }
    
    /**
     * Returns true when either dimension changed and setSize was called. With no pipeline both
     * nominal values are 0, so the image shrinks to zero size.
     */
    public boolean setGenericSeismicImageSize()
    {
    	boolean nominalSizeChanged = false;
    	
        double nominalWidth = computeNominalWidth();
        double nominalHeight = computeNominalHeight();
        
        if (Math.abs(nominalWidth - getWidth()) > TOLERANCE || Math.abs(nominalHeight - getHeight()) > TOLERANCE) 
        {
        	nominalSizeChanged = true;
            //set size only when size of image is changed
        	setSize(nominalWidth, nominalHeight);
        }
        
       return nominalSizeChanged;
    }
    
    
	@Override
  	public void render(cgShapeRenderer shapeRenderer, cgRect clipping) 
	{
		  if (!isVisible()) 
		  {
            return;
		  }
		  
		  if(getAttribute() == null)
		  {
			  return;
		  }
		  
		  if (getAbstractPipeline() == null) 
		  {
			  return;
		  }
		  
		  if(shapeRenderer.getClipping() == null)
		  {
			  return;
		  }
		  
		  // Direction bit 2 mirrors the bitmap horizontally and bit 8 mirrors it vertically; for
		  // example, direction 1 or 4 gives no flip.
		  boolean flipX = (getDirection() & 2) == 2;
		  boolean flipY = (getDirection() & 8) == 8;

		  renderImage(shapeRenderer, clipping, flipX, flipY);
  	}
	
	@Override
    protected Shape getRotatedShape(cgTransformation transformation)
	{
		// The unrotated box is returned as is when there is no rotation; otherwise it is turned
		// about getRotationCenter for the same transformation.
		cgRect r = getBoundingBoxWithoutRotation(transformation);
		
		if(getRotationAngle() == 0.0)
		{
			return r;
		}
		
		cgTransformation t = new cgTransformation();
		
		Point2D p = getRotationCenter(transformation);
		t.rotate(getRotationAngle(), p.getX(), p.getY());

		return t.createTransformedShape(r);
    }
	
	private cgRect rotateRect(cgRect rect, float rotationAngle, cgTransformation transformation)
    {
		if(rotationAngle == 0.0)
		{
			// A copy is returned even at zero angle, so the caller can replace its clipping
			// without aliasing the argument.
			return new cgRect(rect);
		}
		
		cgTransformation t = new cgTransformation();
    	
		Point2D p = getRotationCenter(transformation);
		t.rotate(rotationAngle, p.getX(), p.getY());
        return t.transformRect(rect);
    }

	private void renderImage(cgShapeRenderer shapeRenderer, cgRect clipping, boolean flipX, boolean flipY) 
	{
		int singlePassFlag = cgBaseSeismicView.singlePassFlag;
        if (!isVisible()) 
        {
            return;
        }

        if(getAttribute() == null)
        {
        	return;
        }
        
        if (getAbstractPipeline() == null) 
        {
            return;
        }
        
        // Size is synced before use because the pipeline's limits or sample rate may have changed
        // since the last call.
        setGenericSeismicImageSize();

        cgTransformation shapeRendererTransformation = shapeRenderer.getTransformation();

        // Turning the view clip by the negative angle puts it into the image's unrotated frame, so
        // it can be intersected with the unrotated imageRect.
        clipping = rotateRect(clipping, -getRotationAngle(), shapeRendererTransformation);

        cgRect r1 = getAbstractPipeline().getVirtualModelLimits();

        cgRect imageRect = getBoundingBoxWithoutRotation(shapeRendererTransformation);
        
        //there should only be a scaling and translation! No rotation or shear
        cgTransformation boxToUnit = new cgTransformation(r1, imageRect, false, false);
        
        double[] pts = {};
        cgTransformation unitToPipelineUnit = new cgTransformation(pts).cloneTransformation();
        
        // When flipped, the origin shifts by the full pipeline extent so that mirrored coordinates
        // stay in range.
        unitToPipelineUnit.translate(flipX ? -r1.width : 0, flipY ? -r1.height : 0);

        int c = 1;
        cgTransformation tf = null;
        cgRect clip = null;
        
        //lower the resolution until the bitmap fits into the maximum bitmap size
        do
        {
        	// Each pass divides the device scale by c. Example: a 4000x3000 clip with a maximum of
        	// 4,000,000 pixels fails at c=1 (12,000,000) and passes at c=2 (2000x1500 =
        	// 3,000,000).
        	tf = shapeRenderer.getTransformation().cloneTransformation();
			tf.scale(1.0 / c, 1.0 / c);
			
			//only render what is in the current view
			if(!clipping.intersects(imageRect.x, imageRect.y, imageRect.width, imageRect.height))
            {
            	return;
            }
            clip = tf.transformRect(clipping.intersection(imageRect));
            // Snaps the clip outward to whole device pixels so the bitmap covers every partly
            // visible pixel.
            clip.setFrameFromDiagonal(Math.floor(clip.getMinX()), Math.floor(clip.getMinY()), Math.ceil(clip.getMaxX()), Math.ceil(clip.getMaxY()));
            
            // A non-positive maximum with singlePassFlag 0 means no limit, so full resolution is
            // kept.
            if (getMaxBitmapSize() <= 0 && singlePassFlag == 0)
            {
            	break;
            }
            c++;
        }
        while(clip.width * clip.height > getMaxBitmapSize());

		// If image bounds is defined as a frame, no other graphics is rendered, then draw rect and exit
        if (isDrawBoundsOnly()) 
        {
            // In bounds-only mode only the rotated outline is drawn, and no bitmap is built.
            shapeRenderer.setAttribute(getAttribute());
            shapeRenderer.draw(getRotatedShape(shapeRenderer.getTransformation()));
            return;
        }

        cgColorMap colorMap = getAbstractPipeline().getTraceRasterizer().getColorMap();
        boolean translated = false;
        double[] mt = new double[6];
        tf.getMatrix(mt);
        // getMatrix fills m00, m10, m01, m11, m02, m12; zero scale terms mean the axes are
        // swapped, as with a 90 degree view, so the bitmap's width and height are exchanged below.
        if (mt[0] == 0 && mt[3] == 0) 
        {
            translated = true;
        }
        
        int width = (int)clip.getWidth();
        int height = (int)clip.getHeight();

        // A clip thinner than one pixel after truncation gives an empty bitmap, so nothing is
        // drawn.
        if(width <= 0 || height <= 0)
        {
        	return;
        }
        
        if (translated) 
        {
        	int tmp = width;
        	width = height;
        	height = tmp;
        }
        
        setBitmapImage(new cgSeismicImage.cgSeismicBitmap(width, height, true, colorMap));

        //maps the clip rectangle back into pipeline space
        cgRect m = unitToPipelineUnit.inverseTransform(boxToUnit.inverseTransform(tf.inverseTransform(clip)));
        
        cgRect bitmapRect = new cgRect(0, 0, width, height);

        //this transform goes from pipeline space to image space (bitmap coords)
        cgTransformation t = new cgTransformation(m, bitmapRect, false, false);

        double scaleX = t.getScaleX();
        double scaleY = t.getScaleY();
        // The vertical bitmap scale times the sample rate feeds the pipeline. It is set, and the
        // pipeline invalidated, only when the value moves by more than 1e-5, which avoids
        // refilling the pipeline on every repaint at the same zoom.
        float interpolationScaleFactor = (float) ((float) scaleY * getAbstractPipeline().getSampleRate());
        if (Math.abs(getAbstractPipeline().getInterpolationScaleFactor() - interpolationScaleFactor) > 1e-5) {
            getAbstractPipeline().setInterpolationScaleFactor(interpolationScaleFactor);
            getAbstractPipeline().invalidate();
        }
        
				cgRect imageRect2 = tf.transformRect(imageRect);
				
				// Difference, in bitmap pixels, between where the visible pipeline data starts and
				// where the clip starts inside the image; when flipped, the right edges are
				// compared instead.
				double shift2 = getModelLimits().intersection(m).getLeft() * scaleX - (!flipX ? 
						clip.getMinX() - imageRect2.getMinX() : -clip.getMaxX() + imageRect2.getMaxX());
				
				final double shift = shift2;

				// The converter is installed only for offsets within one pixel, and it rounds each
				// model location plus the offset to an integer column.
				if(shift >= -1 && shift <= 1)
				{
					cgLocationConverter converter = new cgLocationConverter()
					{
						@Override
						public int locDoubleToInt(double model)
						{
							return (int)Math.round(model + shift);
						}
					};
					
					getAbstractPipeline().getSeismicRenderer().setLocationConverter(converter);
				}						
				
        renderToBitmap(m, t);

        Graphics2D g = shapeRenderer.getGraphics();
        
        if (g != null) 
        {
            // The transform is cloned before changes so it can be restored exactly after drawing.
            AffineTransform oldTf = (AffineTransform) g.getTransform().clone();
			g.transform(shapeRenderer.getTransformation());
        	
          cgRect s = new cgRect(0, 0, width, height);
		        cgRect d = tf.inverseTransform(clip);
		         Point2D p = getRotationCenter(tf);
			// Rotates about the center computed with the reduced-scale transform tf, matching the
			// destination rectangle d, which is also in tf's space.
			g.rotate(getRotationAngle(), p.getX(), p.getY());

			cgTransformation t2 = new cgTransformation(s, d, false, false);
	        // Translate-then-negate mirrors the bitmap in place. With width 500 and flipX, x=0
	        // maps to 500 and x=500 maps to 0.
	        t2.translate(flipX ? width : 0, flipY ? height : 0);
	        t2.scale(flipX ? -1 : 1, flipY ? -1 : 1);
			
        	g.transform(t2);
            BufferedImage bufferedImage = getBitmapImage().getBufferedImage();
            if (bufferedImage != null) 
            {
                g.drawImage(bufferedImage, new cgTransformation(), null);
                
            }
            g.setTransform(oldTf);
            // With singlePassFlag 0 the Graphics2D draw is the only one; otherwise, or when there
            // is no Graphics2D, the renderer path below also draws.
            if (singlePassFlag == 0) 
            {
        		return;
        	}
        }        
        
        cgTransformation oldTrans = shapeRenderer.getTransformation().cloneTransformation();
        
        cgRect s = new cgRect(0, 0, width, height);
        cgRect d = tf.inverseTransform(clip);
        
        t = new cgTransformation(s, d, false, false);
        t.translate(flipX ? width : 0, flipY ? height : 0);
        t.scale(flipX ? -1 : 1, flipY ? -1 : 1);
        
        // Builds the same flipped mapping as the Graphics2D path and draws through the shape
        // renderer.
        shapeRenderer.drawImage(0, 0, t, getBitmapImage().getBufferedImage());
        
        ((cgModelRenderer)shapeRenderer).setTransformation(oldTrans);
  	}
  	
  	@Override
  	public cgRect getModelLimits() 
  	{
  		// Limits are in pipeline units, not model units, and a pipeline must be set or this call
  		// fails.
  		return getAbstractPipeline().getVirtualModelLimits();
  	}
  	
  	private double computeNominalWidth()
    {
        if (getAbstractPipeline() != null) {
            return getAbstractPipeline().getVirtualModelLimits().width * modelUnitsPerTrace;
        } else {
            return 0;
        }
    }
    
    private double computeNominalHeight() 
    {
        if (getAbstractPipeline() != null) 
        {
        	double samplesPerSecond = getAbstractPipeline().getSampleRate();
        	
            // The limits' height is divided by the sample rate before scaling by units per sample;
            // a sample rate of 0 gives an infinite or NaN height.
            return (getAbstractPipeline().getVirtualModelLimits().height / samplesPerSecond) * modelUnitsPerSample;
        } 
        else 
        {
            return 0;
        }
    }
    
    private cgAnchoredShapeNode.AnchorAlignment toAnchorAlignment()
    {
    	int a = getAlignment();
    	
    	// Code 6 and any unlisted code fall back to left-top.
    	switch(a)
    	{
    	case 1:
    		return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
    	case 2:
    		return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTBOTTOM;
    	case 3:
    		return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTTOP;
    	case 4:
    		return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTBOTTOM;
    	case 5:
    		return cgAnchoredShapeNode.AnchorAlignment.ANC_CENTER;
    	case 7:
    		return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTCENTER;
    	case 8:
    		return cgAnchoredShapeNode.AnchorAlignment.ANC_BOTTOMCENTER;
    	case 9:
    		return cgAnchoredShapeNode.AnchorAlignment.ANC_RIGHTCENTER;
    	case 10:
    		return cgAnchoredShapeNode.AnchorAlignment.ANC_TOPCENTER;
    	default:
    		return cgAnchoredShapeNode.AnchorAlignment.ANC_LEFTTOP;
    	}
    }
    
    private cgSeismicImageNode.SeismicDirection toSeismicDirection()
    {
    	int d = getDirection();
    	
    	// Directions 2 and 4 map to right-to-left; 1, 8 and every other value map to
    	// left-to-right.
    	switch(d)
    	{
    	case 1:
    		return cgSeismicImageNode.SeismicDirection.DIR_LEFT_TO_RIGHT;
    	case 2:
    		return cgSeismicImageNode.SeismicDirection.DIR_RIGHT_TO_LEFT;
    	case 4:
    		return cgSeismicImageNode.SeismicDirection.DIR_RIGHT_TO_LEFT;
    	case 8:
    		return cgSeismicImageNode.SeismicDirection.DIR_LEFT_TO_RIGHT;
    	default:
    		return cgSeismicImageNode.SeismicDirection.DIR_LEFT_TO_RIGHT;
    	}
    }
    
    private static char[] toXorChars(String msg)
	   {
	       char[] c = msg.toCharArray();
	       // Only a one-character input gets this extra XOR; longer or empty arrays come back
	       // unchanged.
	       if (c.length == 1) c[0] ^= 62;
	       return c;
	   }
	
	   private static String decrypt(char[] c)
	   {
	    // XORs each character in place with one of five keys, cycling by index mod 5, and returns
	    // the interned result.
	    for(int i = 0, n = c.length; i < n; i++)
	    {
	     int key;
	     switch (i % 5)
	     {
	     case 0:
	      key = 113;
	      break;
	     case 1:
	      key = 101;
	      break;
	     case 2:
	      key = 78;
	      break;
	     case 3:
	      key = 22;
	      break;
	     default:
	      key = 62;
	      break;
	     }
	     c[i] ^= key;
	    }
	    return new String(c).intern();
	   } 
}
