/*
 * Builds the top-to-bottom trace axis transformation by swapping the image transformation's x and
 * y scales. The new transformation carries no translation.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

public class cgTraceAxisTransformationTtoB
   implements cgSeismicAxisTransformation
{
   public cgTransformation getAxisTransformation(cgTransformation image_axis_transformation,cgRect image_bbox,cgAxisView axis,cgPipeline pipe)
   {
      // build transposition transformation
      double[] values = { image_axis_transformation.getScaleY(),0.0,
                          0.0,image_axis_transformation.getScaleX(),
                          0.0,0.0 };
      return new cgTransformation(values);
   }
}
