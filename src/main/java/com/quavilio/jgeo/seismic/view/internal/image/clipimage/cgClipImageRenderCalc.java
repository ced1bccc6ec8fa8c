/*
 * Draws only the part of an already rendered seismic image that falls inside a new view rectangle.
 * The x and y corner calculators fill two shared corner objects, one with source pixel bounds
 * inside the image and one with target bounds. The draw step then maps source onto target, either
 * directly through Graphics2D or by copying the region into a smaller image that is handed to the
 * renderer.
 */
package com.quavilio.jgeo.seismic.view.internal.image.clipimage;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.view.internal.image.cgRenderCalc;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * 
 * Used to further extract parts of a seismic view when clipping.
 *
 */
public class cgClipImageRenderCalc {
	
	/**
	 * Overwritten by every draw call, so the 0..1 values set in the constructor only hold until
	 * the first draw.
	 */
	private cgClipCorners sourceCorners;
	private cgClipCorners targetCorners;
	
	private cgClipCornerCalculator xCalculator;
	private cgClipCornerCalculator yCalculator;
	
	public cgClipImageRenderCalc(){
		boolean methodFlag = cgClipCorners.traceEnabled;
		this.sourceCorners = new cgClipCorners(0,1,0,1);
		this.targetCorners = new cgClipCorners(0,1,0,1);
		this.xCalculator = new cgXClipCornerCalculator();
		this.yCalculator = new cgYClipCornerCalculator();
		if(cgTraceProcessBase.traceCount != 0){
			cgClipCorners.traceEnabled = !methodFlag;
		}
	}
	
	/**
	 * Inclusive on all four sides, so equal rectangles count as inside; right and top are derived
	 * as left plus width and bottom plus height.
	 */
	public boolean isRect1EntirelyInsideRect2(cgRect rect1, cgRect rect2){
		boolean methodFlag = cgClipCorners.traceEnabled;
		double leftX1 = rect1.getLeft();
		double rightX1 = leftX1 + rect1.getWidth();
		double lowerY1 = rect1.getBottom();
		double upperY1 = lowerY1 + rect1.getHeight();
		
		double leftX2 = rect2.getLeft();
		double rightX2 = leftX2 + rect2.getWidth();
		double lowerY2 = rect2.getBottom();
		double upperY2 = lowerY2 + rect2.getHeight();
		
		boolean result = false;
		
		// X is included?
		if (leftX1 >= leftX2 && rightX1 <= rightX2){
			// Y is included?
			if (lowerY1 >= lowerY2 && upperY1 <= upperY2){
				result = true;
			}
		}
		
		if(methodFlag){
			cgTraceProcessBase.traceCount++;
		}
		return result;
	}
	
	public void drawClippedImageToGraphics(cgShapeRenderer renderer ,cgRect boundsOldViewRect, cgRect boundsNewViewRect, BufferedImage image, cgRenderCalc renderCalc, cgRect modelRect, int orientation){
		// The order of these two calls does not matter, since the x calculator writes only x
		// fields and the y calculator only y fields of the same two objects.
		xCalculator.calculateClipCorners(boundsOldViewRect, boundsNewViewRect, sourceCorners, targetCorners);
		yCalculator.calculateClipCorners(boundsOldViewRect, boundsNewViewRect, sourceCorners, targetCorners);
		
		Graphics2D graphics = renderer.getGraphics();
		
		// draw the image to the graphics
		if (graphics != null && image != null){
			AffineTransform oldTransform = graphics.getTransform();
			AffineTransform transform = new AffineTransform(oldTransform);
			
			// Concatenating onto a copy keeps any existing device transform, and restoring
			// oldTransform afterwards keeps the image transform out of later drawing.
			transform.concatenate(renderCalc.getImageTransformation(modelRect, renderer.getGraphics(), orientation));
			graphics.setTransform(transform);
	
			graphics.drawImage(image, targetCorners.getX1(), targetCorners.getY1(), targetCorners.getX2(), targetCorners.getY2(), 
					sourceCorners.getX1() , sourceCorners.getY1(), sourceCorners.getX2(), sourceCorners.getY2(), null);
			
			graphics.setTransform(oldTransform);
			if (!cgClipCorners.traceEnabled){
				return;
			}
		}
		if (image != null){
			cgTransformation tm = renderCalc.getImageTransformation(modelRect, renderer.getGraphics(), orientation);
			
			cgRect newModelRect = new cgRect(targetCorners.getX1(), targetCorners.getY1(), targetCorners.getX2(), targetCorners.getY2());
			
			Rectangle newImageRect = new Rectangle(sourceCorners.getX1(), sourceCorners.getY1(), sourceCorners.getX2() - sourceCorners.getX1(), sourceCorners.getY2() - sourceCorners.getY1());
			
			// A zero-width or zero-height source region makes the BufferedImage constructor throw
			// IllegalArgumentException.
			BufferedImage partialImage = new BufferedImage(newImageRect.width, newImageRect.height, image.getType());
			
			// getData returns a raster located at the source offset; translating it to 0,0 lets
			// setData write it at the partial image's origin.
			partialImage.setData(image.getData(newImageRect).createTranslatedChild(0, 0));
			tm.concatenate(new cgTransformation(new cgRect(0, 0, newImageRect.width, newImageRect.height), newModelRect, false, false));

			renderer.drawImage(0d, 0d , tm, partialImage);
		}
	}
}
