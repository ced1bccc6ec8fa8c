/*
 * Maps the trace axis left to right by reusing the image's axis transformation unchanged; the
 * bounding box, axis and pipeline are not consulted.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

public class cgTraceAxisTransformationLtoR
   implements cgSeismicAxisTransformation
{
   public cgTransformation getAxisTransformation(cgTransformation image_axis_transformation,cgRect image_bbox,cgAxisView axis,cgPipeline pipe)
   {
      return image_axis_transformation;
   }
}
