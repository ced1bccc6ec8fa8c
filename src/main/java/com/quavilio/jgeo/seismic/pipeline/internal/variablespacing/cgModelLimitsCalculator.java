/*
 * Static helpers that read a seismic pipeline's model limits and return them as anchor and length
 * values for the sample and trace directions. The sample-direction values come from the rasterizer
 * data passed in or from the pipeline's seismic reader. The trace-direction values go through the
 * variable-spacing pipeline's data selector.
 */
package com.quavilio.jgeo.seismic.pipeline.internal.variablespacing;

import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.pipeline.cgVSSeismicDataSelector;
import com.quavilio.jgeo.seismic.pipeline.cgVSSeismicPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgVSTraceRasterizerData;

public class cgModelLimitsCalculator
{

  public static double calculateSampleDirectionAnchor(cgVSTraceRasterizerData trData)
  {
    return trData.getModelLimits().getBottom();
  }

  public static double calculateSampleDirectionLength(cgPipeline pipeline)
  {
    double res = 0.0;
    // A null pipeline yields 0.0 rather than an exception.
    if (pipeline != null)
      res = pipeline.getSeismicReader().getModelLimits().getTop();

    return res;
  }

  public static double calculateTraceDirectionAnchor(cgVSSeismicPipeline vsseismicPipeline)
  {
    // The pipeline's data selector must be a cgVSSeismicDataSelector, or this cast throws
    // ClassCastException.
    cgVSSeismicDataSelector dataSel = (cgVSSeismicDataSelector)vsseismicPipeline.getDataSelector();
    double res = dataSel.getVSTraceRasterizerData().getModelLimits().getLeft();
    if (cgTraceProcessBase.sharedFlag != 0)
      callCount++;
    return res;
  }

  public static double calculateTraceDirectionLength(cgVSSeismicPipeline vsseismicPipeline)
  {
      cgVSSeismicDataSelector dataSel = (cgVSSeismicDataSelector)vsseismicPipeline.getDataSelector();
      double res = dataSel.getVSTraceRasterizerData().getModelLimits().getWidth();
      if (callCount != 0)
          cgTraceProcessBase.sharedFlag++;
      return res;
  }
  public static int callCount;

}
