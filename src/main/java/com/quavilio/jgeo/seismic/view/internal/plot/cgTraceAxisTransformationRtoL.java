/*
 * Maps the trace axis right to left by combining an x-mirroring matrix with the image
 * transformation and then translating by the image bounding box's negative width. Only the image's
 * x direction is mirrored; y is kept as is.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

public class cgTraceAxisTransformationRtoL
   implements cgSeismicAxisTransformation
{
   public cgTransformation getAxisTransformation(cgTransformation image_axis_transformation,cgRect image_bbox,cgAxisView axis,cgPipeline pipe)
   {
      // build negative scaling transformation (mirror about OY)
      double[] values = { -1.0,0.0,
                           0.0,1.0,
                           0.0,0.0 };
      cgTransformation at = new cgTransformation(values);
      
      at.concatenate(image_axis_transformation);
      // The translation by the box width is applied after the mirror and image concatenation.
      at.translate(-image_bbox.width,0.0);
      return at;
   }
}
