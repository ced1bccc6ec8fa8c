/*
 * Builds a value histogram from seismic traces read through a reader that a subclass supplies. The
 * area is the visible rectangle clipped to the data limits, or the whole data when fullStatistics
 * is set, with time converted to sample indices. statistic stores the trace and sample window in
 * fields, and getValue uses them to map a flat index to a trace and sample. So statistic must run
 * before getValue gives meaningful values. An optional traceId array maps positions to the
 * reader's trace numbers.
 */
package ru.telbeza.toolkit.gui.palette;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.data.cgSeismicMetaData;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.data.cgTraceData;

public abstract class SeismicDataModel extends LiveDataModel {

    private  boolean autoUpdateGatherStats;
    private boolean fullStatistics;

    private int startTrace;
    private int endTrace;
    private int startSample;
    private int endSample;
    private int[] traceId;


    public SeismicDataModel(float minA, float maxA) {
        super(minA, maxA);
    }


    @Override
    protected int[] statistic()
    {

        // Reset on each pass, so it counts null samples for this window only.
        nullValueNumber = 0;
   	 traceId = getTraceId();
   	 cgRect limits = getVisibleRect();
   	 cgSeismicReader reader = getSeismicReader();
        cgSeismicMetaData mdata = reader.getMetaData();
        cgRect dataLimits = reader.getModelLimits();
        float minAV = (float)getMin();
        float maxAV = (float)getMax();
   	 int buckets = getHistogramClassNumber();
   	 float delt = (maxAV - minAV) / (float) buckets;
   	 int checkUnit;
   	 
   	 
   	 // With no overlap the rectangle is empty, which gives zero samples and zero counts.
   	 if (fullStatistics) 
   		 limits = dataLimits;
   	 else
   	 {
   		 if (dataLimits.intersects(limits))
   		 {
   			 limits = dataLimits.intersection(limits);
   		 }
   		 else
   			 limits = new cgRect(0.0, 0.0, 0.0, 0.0);
   	 }
   	 
   	 // перевод вертикальных границ из времени в номера отсчётов
   	 limits.y /= mdata.getSampleRate();
   	 // Rounding the start down and the height up keeps any partly covered sample. With sample rate
   	 // 4, y 10 and height 18, the result is start 2 and height 5.
   	 limits.y = Math.floor(limits.y);
   	 limits.height /= mdata.getSampleRate();
   	 limits.height = Math.ceil(limits.height);
   	 
   			 
   	 int[] distArray = new int[buckets];
   	 
         // Both trace bounds are inclusive, and the end is capped at the last traceId entry when a
         // map is used.
         this.startTrace = Math.max(0, (int)limits.getLeft());
   	 if (traceId == null)
   		 this.endTrace =(int) limits.getRight();
   	 else
   		 this.endTrace = Math.min(traceId.length - 1, (int)limits.getRight());
   	 
   	 int samples_num = (int)limits.height;
         this.startSample = (int)limits.y;
         // endSample is exclusive, so each trace contributes samples_num values.
         this.endSample = (int)(limits.y) + samples_num;
   	 
   	 float[] samples = null;
   	 // Sets the length to traces times samples; for example, traces 10 to 19 with 5 samples give
   	 // 50.
   	 setDataLength((endTrace - startTrace + 1)*samples_num);
   	 
   	 cgTraceData traceData = new cgTraceData();
   		 
   	 for (int i = startTrace; i <= endTrace; i++) {
   		 if (traceId == null ){
   			 // A true result from process skips this trace.
   			 if(reader.process(i, null, traceData)){
   				 continue;
   			 }
   		 } else {
   			 if(reader.process(traceId[i], null, traceData)){
   				 continue;
   			 }
   		 }
   		 if (traceData.getSamples() == null) continue;
   		 samples = traceData.getSamples();
   		 for (int j = startSample; j < endSample; j++) {
                    if (isNullValue(samples[j])){
                        nullValueNumber++;
                        continue;
                    }
   			 // Samples equal to the maximum go to the last bucket. With min -1, max 1 and 4
   			 // buckets (width 0.5), sample 0.3 lands in bucket 2 and sample 1 in bucket 3.
   			 checkUnit = samples[j] == maxAV ? buckets - 1 : (int)Math.floor((samples[j] - minAV) / delt);
   			 
   			 // Same clamp-or-skip rule as the base model.
   			 if (isStackExcludedData()) {
                    checkUnit = Math.min(buckets - 1, Math.max(0, checkUnit));
                } else {
                    if (checkUnit < 0 || checkUnit > buckets - 1) {
                        continue;
                    }
                }
   			 distArray[checkUnit] ++;
   		 }
   	 }
        // The extreme bucket counts become the histogram's minimum and maximum.
        this.maxDataHisto = Integer.MIN_VALUE;
        this.minDataHisto = Integer.MAX_VALUE;
   	 for (int i = 0; i < distArray.length; i++) {
           if (distArray[i] < minDataHisto) {
               minDataHisto = distArray[i];
           }
           if (distArray[i] > maxDataHisto) {
               maxDataHisto = distArray[i];
           }
       }
       this.minHisto = minDataHisto;
       this.maxHisto = maxDataHisto;
        
   	 return distArray;
    }

    public void setAutoUpdateGatherStats(boolean autoUpdateGatherStats) {
        this.autoUpdateGatherStats = autoUpdateGatherStats;
    }

    public boolean isAutoUpdateGatherStats() {
        return autoUpdateGatherStats;
    }

    public boolean isFullStatistics() {
        return fullStatistics;
    }

    public void setFullStatistics(boolean fullStatistics) {
        this.fullStatistics = fullStatistics;
    }

     @Override
    protected double getValue(int index){
        // Negative indices have no sample.
        if (index < 0) {
            return Double.NaN;
        }
        int sampleNum = endSample - startSample;
        // The index splits as trace * sampleNum + sample from the visible start. With 100 samples,
        // index 250 is trace startTrace + 2, sample startSample + 50. A zero sample range makes this
        // division throw.
        int trace = startTrace + index / sampleNum;

        if (traceId == null) {
            // Indices past the last trace, counted by the reader or by the traceId map, yield NaN.
            if(trace >= getSeismicReader().getMetaData().getNumberOfTraces()){
            return Double.NaN;
            }
        } else {
            if(trace > traceId.length - 1){
            return Double.NaN;
            }
        }

        // Each call reads the whole trace again to return one sample.
        cgTraceData traceData = new cgTraceData();
        if (traceId == null){
            getSeismicReader().process(trace, null, traceData);
        } else {
            getSeismicReader().process(traceId[trace], null, traceData);
        }
        if(traceData.getSamples() == null){
            return Double.NaN;
        }

        // This is the remainder of the division above; the check guards the array access.
        int sample = index - (trace - startTrace) * sampleNum;
        if (sample < sampleNum) {
            return traceData.getSamples()[startSample + sample];
        } else {
            return Double.NaN;
        }
    }

    /**
     * Source of metadata, model limits and trace samples.
     */
    public abstract cgSeismicReader getSeismicReader();

    /**
     * Visible area, with x in trace numbers and y and height in time units, which statistic
     * divides by the sample rate.
     */
    public abstract cgRect getVisibleRect();

    /**
     * Null means each position is used directly as the reader's trace number.
     */
    public abstract int[] getTraceId();

}
