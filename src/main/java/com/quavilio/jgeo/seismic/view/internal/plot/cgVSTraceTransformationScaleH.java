/*
 * Gives the VS trace-direction scale as the y scale times the rasterizer's model trace clipping
 * size, or the plain y scale when no rasterizer data is set. A y scale of 2.0 with a clipping size
 * of 3 gives 6.0.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgVSTraceRasterizerData;

public class cgVSTraceTransformationScaleH
   implements cgTransformationScale
{
   /**
    * Set by the factory before each hand-out; it may be null, which falls back to the unscaled
    * value.
    */
   cgVSTraceRasterizerData rasterizerData;

   public void    setVSTraceRasterizerData(cgVSTraceRasterizerData rasterizerData) {
      this.rasterizerData = rasterizerData;
   }

   public double  getTraceDirectionScale(cgTransformation at) {
      if (rasterizerData != null) {
         return at.getScaleY() * rasterizerData.getModelTraceClippingSize();
      } else {
         return at.getScaleY();
      }
   }
}
