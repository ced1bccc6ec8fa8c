package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.internal.renderer.cgLocationConverter;

/**
 * Renders the traces of a pipeline through its rasterizer.
 */
public interface cgSeismicRenderer {

  /**
   * Draws the traces of the bounding box.
   */
  void draw(cgTransformation transformation);

  /**
   * Sets the model area to draw and the height of the destination in pixels.
   */
  void setBoundingBox(cgRect modelBBox, int destinationHeight);

  /**
   * Sets the trace direction.
   */
  void setDirection(int direction);

  /**
   * Returns the trace image orientation.
   */
  int getOrientation();

  /**
   * Sets the converter of trace locations to pixels.
   */
  void setLocationConverter(cgLocationConverter converter);

  /**
   * Sets renderer specific data used for plotting.
   */
  void setRendererSpecificData(Object data);
}
