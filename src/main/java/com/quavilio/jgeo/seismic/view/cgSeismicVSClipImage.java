package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgVSSeismicPipeline;
import com.quavilio.jgeo.seismic.view.internal.image.cgRenderCalc;
import com.quavilio.jgeo.seismic.view.internal.image.cgRenderCalcFactory;
import com.quavilio.jgeo.seismic.view.internal.image.clipimage.cgClipImageRenderCalc;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class cgSeismicVSClipImage extends cgSeismicVSImage implements cgSeismicClipImage{

  private cgRect modelClipBounds;
  private cgRect lastDrawnBox;
  private cgTransformation lastModelTransform;
  private int lastDirection;
  private cgClipImageRenderCalc clipRenderCalc;

  private final static String clipErrorMessage = xorToString(toXorChars(""));

  /**
   * Creates a seismic clip image. Seismic clip images clip the source seismic
   * image.
   * @param pipeline cgVSSeismicPipeline object.
   */
  public cgSeismicVSClipImage(cgVSSeismicPipeline pipeline){
	super(pipeline);
	initRenderState();
  }

  /**
   * Creates a seismic clip image. Seismic clip images clip the source seismic
   * image.
   * @param pipeline cgVSSeismicPipeline object.
   * @param direction Direction used to draw the seismic image. Possible values
   * are DIR_LEFT_TO_RIGHT, DIR_RIGHT_TO_LEFT, DIR_TOP_TO_BOTTOM, DIR_BOTTOM_TO_TOP.
   */
  public cgSeismicVSClipImage(cgVSSeismicPipeline pipeline, int direction) {
	super(pipeline, direction);
	initRenderState();
  }

  /**
   * Ignored by this image.
   * @param side Side of the seismic image.
   */
  public void setSide(int side){

  }

  @Override
  public void render(cgShapeRenderer renderer, cgRect bbox){

	if(!isVisible()) return;

	if (!(getAttribute() != null && getAbstractPipeline() != null && renderer.getClipping() != null)) return;

	cgRect modelLimits = getModelLimits();
	cgRenderCalc hCalc = cgRenderCalcFactory.getInstanceOfRenderCalc(getDirection());
	cgRect clipBox = hCalc.getClipBox(renderer, modelLimits);
	cgRect modelBox = hCalc.getModelBox(renderer, clipBox, modelLimits);
	cgRect clipBounds = modelClipBounds != null ? modelClipBounds : modelLimits; // no clip set: the whole model
	if (clipBounds.intersects(modelBox) == false) return;
	cgTransformation modelTransform;
	// force a refresh if the direction has changed
	// or the transformation is different from the one used
	// for the last rendering
	boolean refresh = true;

	if ( !renderer.isExport() && lastDrawnBox != null
	  && lastModelTransform != null
	  && lastDirection == getDirection()
	  && lastModelTransform.equals(hCalc.getModelTransformation(renderer))
	  && lastDrawnBox.getX() == modelBox.getX()
	  && lastDrawnBox.getY() == modelBox.getY()
	  && lastDrawnBox.getMaxX() >= modelBox.getMaxX()
	  && lastDrawnBox.getMaxY() >= modelBox.getMaxY())
	{
	  refresh = false; // the previously drawn bitmap can be reused
	}

	cgRect visibleRect = clipBounds.intersection(modelBox); // part of the model box inside the clip bounds
	modelTransform = hCalc.getModelTransformation(renderer);
	lastModelTransform = modelTransform;

	Dimension clippedImage = hCalc.getDimension(clipBox, renderer.getGraphics(), getMaxBitmapSize());

	int w = (int) clippedImage.getWidth();
	int h = (int) clippedImage.getHeight();
	cgRect targetRect = new cgRect(0.0, 0.0, w, h);

	// Map the visible model rectangle into bitmap coordinates
	cgTransformation t = new cgTransformation(modelBox,  targetRect, false, false);
	cgRect clippedRect = t.transformRect(visibleRect);

	if (refresh)
	{
	  drawSeismicImage(clipBox, modelBox, modelLimits, hCalc, renderer);
	  lastDrawnBox = modelBox;
	}

	BufferedImage img = getBitmapImage().getBufferedImage();

	if (img != null) clipRenderCalc.drawClippedImageToGraphics(renderer,
														targetRect,
														clippedRect,
														img,
														hCalc,
														clipBox,
														getMaxBitmapSize());
	lastDirection = getDirection();
	return;
  }

  /**
   * Sets the model space rectangle that will be clipped.
   * @param clip cgRect instance, must lie entirely inside the model limits.
   */
   public void setModelClipBounds(cgRect clip){
   if (clipRenderCalc.isRect1EntirelyInsideRect2(clip, getModelLimits()))
	{
	  modelClipBounds = clip;
	  this.invalidate();
	}
	else throw new IllegalArgumentException(clipErrorMessage);
  }

  private void initRenderState(){
	lastDirection = getDirection();
	clipRenderCalc = new cgClipImageRenderCalc();
  }

  protected void invalidateBuffer(){
	lastModelTransform = null;
  }

	private static char [] toXorChars(String value){
		char [] chars = value.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x73;
		}
		return chars;
	}

	private static String xorToString(char [] charArray){
		for (int i = 0, j = charArray.length; i < j; i++) {
			int val = charArray[i] ^ ((i % 5 == 0)? 0x36 : (i % 5 == 1)? 0x4a :
										(i % 5 == 2)? 0x6c : (i % 5 == 3)? 0x1f : 0x73);
			charArray[i] = (char) val ;

		}
		return new String(charArray).intern();
	}

}
