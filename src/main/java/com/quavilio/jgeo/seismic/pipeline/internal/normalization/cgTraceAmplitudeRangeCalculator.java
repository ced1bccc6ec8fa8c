/*
 * Sets the range to one trace's own minimum and maximum amplitude. When the metadata reports no
 * collected statistics, it maps the index to a real trace through any data selector and reads that
 * trace into traceData. It then computes the statistics into the metadata before taking min and
 * max.
 */
package com.quavilio.jgeo.seismic.pipeline.internal.normalization;

import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.util.cgRangeFloat;

public class cgTraceAmplitudeRangeCalculator implements cgAmplitudeRangeCalculator
{

    public void calculateAmplitudeRange(cgPipeline pipeline, int iTrace,
            cgTraceData traceData, cgTraceMetaDataReader meta, cgRangeFloat range)
    {
        cgTraceMetaData metaData = meta.getTraceMetaData(pipeline, iTrace);

        if (!metaData.isStatisticsCollected())
        {
            int iRealTrace = iTrace;

            try
            {
                // No selector, whether null or reported by UnsupportedOperationException, leaves
                // the index unchanged.
                if (pipeline.getDataSelector() != null)
                {
                    iRealTrace = pipeline.getDataSelector().virtualToReal(iTrace);
                }
            }
            catch (UnsupportedOperationException e)
            {
                // Do nothing.
            }


            pipeline.getSeismicReader().process(iRealTrace, null, traceData);              

            cgTraceNormalizationMethods.calculateTraceStatistics(traceData, metaData);  

        }

        range.setRange(metaData.getMinimumAmplitude(), metaData.getMaximumAmplitude());
    }

}
