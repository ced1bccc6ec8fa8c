package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.model.interfaces.cgRotatedShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

/**
 * A shape that draws the traces of a seismic pipeline: the seismic images of
 * the views (cgSeismicImage) and the generic images placed in a model
 * (cgSeismicRectangularImage).
 */
public interface cgSeismicImageInterface extends cgRotatedShape {

  /**
   * Returns the drawing direction (cgSeismicImage.CG_SI_LEFT_TO_RIGHT, ...).
   */
  int getDirection();

  /**
   * Sets the drawing direction.
   */
  void setDirection(int direction);

  /**
   * Returns the pipeline that supplies the traces.
   */
  cgAbstractPipeline getAbstractPipeline();

  /**
   * Returns the pipeline that supplies the traces as a cgPipeline.
   */
  cgPipeline getPipeline();

  /**
   * Returns the limits of the image in model coordinates.
   */
  cgRect getModelLimits();

  /**
   * Returns the name of the image.
   */
  String getName();

  /**
   * Sets the name of the image.
   */
  void setName(String name);

  /**
   * If true, only the bounds of the image are drawn.
   */
  void setDrawBoundsOnly(boolean drawBoundsOnly);

  boolean getDrawBoundsOnly();

  double getAnchorX();

  double getAnchorY();

  double getWidth();

  double getHeight();
}
