package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.view.internal.image.cgRenderCalc;
import com.quavilio.jgeo.seismic.view.internal.image.cgRenderCalcFactory;
import com.quavilio.jgeo.seismic.view.internal.image.clipimage.cgClipImageRenderCalc;
import com.quavilio.jgeo.seismic.view.scenegraph.cgSeismicImageNode;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Seismic view image that only shows the part of the model inside its clip bounds.
 * The scenegraph node gets the clipping as a SeismicClipRegion of cgSeismicImageNode.
 */
public class cgSeismicViewClipImage extends cgSeismicViewImage implements cgSeismicClipImage {

	private cgRect modelClipBounds;
	private cgRect cachedModelBox;
	private cgTransformation cachedTransformation;
	private int cachedDirection;
	private cgClipImageRenderCalc clipRenderCalc;
	private cgSeismicImageNode imageNode;

	public cgSeismicViewClipImage(final cgAbstractPipeline p) {
		super(p);
		initRenderState();
	}

	public cgSeismicViewClipImage(final cgAbstractPipeline p, final int suggestedFormat) {
		super(p, suggestedFormat);
		initRenderState();
	}

	/**
	 * @see cgSeismicClipImage#setSide(int)
	 */
	public void setSide(int s) {
	}
	
	/**
	 * Get the RenderNode from the superclass and add the clipping region to the node.
	 * @return the new RenderNode with the clipping region
	 */
	@Override
	public cgNode getNode() {
		if (imageNode == null) {
			// must do like this because super method returns cgNode
			imageNode = (cgSeismicImageNode)super.getNode();			
			if (modelClipBounds != null) {
				cgSeismicImageNode.SeismicClipRegion reg = new cgSeismicImageNode.SeismicClipRegion(modelClipBounds.getMinX(), modelClipBounds.getMaxX(), 
						modelClipBounds.getMinY()/getAbstractPipeline().getSampleRate(), 
						modelClipBounds.getMaxY()/getAbstractPipeline().getSampleRate());
				imageNode.setSeismicClipRegion(reg);
			}
		}
		return imageNode;
	}
	
	/**
	 * Draws the part of the image inside the model clip bounds, redrawing the
	 * bitmap only when the view has changed.
	 * @see cgSeismicViewImage#render(cgShapeRenderer, cgRect)
	 */
	@Override
	public void render(final cgShapeRenderer g, final cgRect dr) {
		if (!isVisible())
			return;
		if (getAttribute() == null)
			return;
		if (getAbstractPipeline() == null)
			return;
		
		if (g.getClipping() == null)
			return;
		
		// find the model bounds and then clip these to the clip rect bounds
		cgRect modelLimits = getModelLimits();
		cgRenderCalc rc = cgRenderCalcFactory.getInstanceOfRenderCalc(getDirection());
		cgRect clipBox = rc.getClipBox(g, modelLimits);
		cgRect modelBox = rc.getModelBox(g, clipBox, modelLimits);
		
		// we've checked the clip region with the model region
		// if there's no intersection then nothing needs to be drawn
		if (!getModelClipBounds().intersects(modelBox))
			return;
		
		// exports always redraw the image
		boolean regenImage = 
			g.isExport() 
			|| cachedModelBox == null // start 
			|| cachedTransformation == null
			|| cachedDirection != getDirection()
			|| !cachedTransformation.equals(rc.getModelTransformation(g)) // zoomed in or out
			|| cachedModelBox.getX() != modelBox.getX() // pan 
			|| cachedModelBox.getY() != modelBox.getY()
			|| cachedModelBox.getMaxX() < modelBox.getMaxX() // out of range
			|| cachedModelBox.getMaxY() < modelBox.getMaxY();
		
		cgRect clippedBox = getModelClipBounds().intersection(modelBox);
		cachedTransformation = rc.getModelTransformation(g);
		
		// find the appropriate bitmap size that will fit into a single bitmap
		Dimension d = rc.getDimension(clipBox, g.getGraphics(), getMaxBitmapSize());
		int bitmapWidth = (int) d.getWidth();
		int bitmapHeight = (int) d.getHeight();
		
		cgRect bitmapBox = new cgRect(0, 0, bitmapWidth, bitmapHeight);
		// find the amount of the clipped area the user wants to see
		cgTransformation t = new cgTransformation(modelBox, bitmapBox, false, false);
		cgRect visibleClip = t.transformRect(clippedBox);
		
		if (regenImage) {
			// draw the image to a bitmap which will be drawn into the clipBox
			drawSeismicImage(clipBox, modelBox, modelLimits, rc, g);			
			cachedModelBox = modelBox;
		}
		
		// draw to graphics
		BufferedImage image = getBitmapImage().getBufferedImage();
		if (image != null) {
			clipRenderCalc.drawClippedImageToGraphics(g,	// given graphics
					bitmapBox,		// given bitmap
					visibleClip, 	// portion of bitmap to draw
					image, 			// image to draw
					rc,				// rendering calculator
					clipBox,		// area will be drawn into
					getMaxBitmapSize());	// max bitmap size for image slicing
		}

		// remember values used in render methods
		cachedDirection = getDirection();
		
	}

	/**
	 * @return the clip bounds for the model, the model limits while none are set
	 */
	public cgRect getModelClipBounds() {
		return modelClipBounds != null ? modelClipBounds : getModelLimits();
	}

	public void setModelClipBounds(cgRect modelClipBounds) {
		// check if clip lies within model limits
		if (!clipRenderCalc.isRect1EntirelyInsideRect2(modelClipBounds, getModelLimits()))
			throw new IllegalArgumentException(errorMessage);
		this.modelClipBounds = modelClipBounds;
		if (imageNode != null) {
			cgSeismicImageNode.SeismicClipRegion reg =
				new cgSeismicImageNode.SeismicClipRegion(this.modelClipBounds.getMinX(), this.modelClipBounds.getMaxX(), 
						this.modelClipBounds.getMinY()/getAbstractPipeline().getSampleRate(), 
						this.modelClipBounds.getMaxY()/getAbstractPipeline().getSampleRate());
			
			imageNode.setSeismicClipRegion(reg);
		}
	}

	/**
	 * Remember the direction when initializing clipping.
	 */
	private void initRenderState() {
		cachedDirection = getDirection();
		clipRenderCalc = new cgClipImageRenderCalc();
	}

	protected void invalidateBuffer() {
		cachedTransformation = null;
	}

	private static final String errorMessage = 
		unmaskString(toCharArrayMasked(""));

	private static char[] toCharArrayMasked(final String s) {
		final char[] b = s.toCharArray();
		if (b.length == 1)
			b[0] ^= 2; // if b.length == 0 then assuming an asserts array index exception
		return b;
	}

	private static String unmaskString(char[] bb) {
		for (int i = 0, len = bb.length; i < len; ++i) {
			bb[i] ^= (i % 5 == 0) ? 'Y' : (i % 5 == 1) ? 'Y' : (i % 5 == 2) ? '1' : (i % 5 == 3) ? 'X' : '\u0002';
		}
		return (new String(bb)).intern();
	}

}
