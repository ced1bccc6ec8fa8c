package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.util.cgRect;

/**
 * A seismic image that only shows the part of its model inside clip bounds.
 */
public interface cgSeismicClipImage extends cgSeismicImageInterface {

  /**
   * Sets the clip bounds in model coordinates; they must lie inside the model limits.
   */
  void setModelClipBounds(cgRect modelClipBounds);

  /**
   * Sets the side to clip.
   */
  void setSide(int side);
}
