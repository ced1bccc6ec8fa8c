package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

/**
 * A seismic view whose images can be clipped per pipeline.
 */
public interface cgSeismicViewClip {

  /**
   * Sets the clip bounds, in model coordinates, of the image of the pipeline.
   */
  void setModelClipBounds(cgRect modelClipBounds, cgPipeline pipeline);

  /**
   * Sets the clip side of the image of the pipeline.
   */
  void setSide(int side, cgPipeline pipeline);
}
