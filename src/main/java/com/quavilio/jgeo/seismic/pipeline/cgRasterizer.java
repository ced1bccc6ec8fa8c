package com.quavilio.jgeo.seismic.pipeline;

/**
 * Draws seismic traces into the 8-bit color indexed image data of a seismic image.
 */
public interface cgRasterizer extends Cloneable {

  /**
   * Draws one trace (and the area between it and the previous trace) into the image data.
   */
  void rasterizeTrace(cgRasterizeTraceParameters parameters);

  /**
   * Gets the plot type: a combination of wiggle (1), positive fill (2), negative fill (4),
   * density (8), dots (16), positive only (32), negative only (64) and variable area (128).
   */
  int getPlotType();

  void setPlotType(int plotType);

  /**
   * Gets the clipping value of the wiggle trace, in multiples of the delta pixels.
   */
  float getClippingValue();

  void setClippingValue(float clippingValue);

  /**
   * Gets the color map whose indices are written into the image data.
   */
  cgColorMap getColorMap();

  void setColorMap(com.quavilio.util.gui.coloreditor.cgColorMap colorMap);

  boolean isReverseFill();

  void setReverseFill(boolean reverseFill);

  void setAntiAliased(boolean antiAliased);

  /**
   * Sets the number of pixels between two traces.
   */
  void setDeltaPixels(double deltaPixels);

  /**
   * Sets the image data the traces are drawn into.
   * @param imagePixels the pixel indices
   * @param width the image width
   * @param height the image height
   * @param scanlineSize the number of bytes per row
   */
  void setImageData(byte[] imagePixels, int width, int height, int scanlineSize);

  Object clone();
}
