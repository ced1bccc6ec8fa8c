/*
 * Reads the trace-direction scale from the transformation's y scale; the factory picks this class
 * for orientation code 12.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgTraceTransformationScaleH
   implements cgTransformationScale
{
   public double  getTraceDirectionScale(cgTransformation at)
   {
      return at.getScaleY();
   }
}
