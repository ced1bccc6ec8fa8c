package com.quavilio.jgeo.seismic.memory;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.data.cgDataFormat;
import com.quavilio.jgeo.seismic.data.cgSeismicMetaData;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reader to process and format virtual binary data stored in memory.
 *
 * @see         cgMemoryDataSource
 */
public class cgMemoryReader extends cgSeismicReader {

  /**
   * Source of the data.
   */
  private cgMemoryDataSource dataSource;

  /**
   * Model limits.
   */
  private cgRect modelLimits;

  /**
   * Description of the data, includes image limits.
   */
  private cgSeismicMetaData metaData;

  /**
   * Cache of calculated trace statistics.
   */
  private TraceStatistics[] traceStatistics = null;


  /**
   * Format of virtual binary source.
   */
  private cgDataFormat dataFormat;

  /**
   * Logger used to log trace statistics.
   */
  private Logger logger = Logger.getLogger(cgMemoryReader.class.getName());

  /**
   * Creates a new reader on the given memory data source.
   * @param source original source of the data
   * @see cgMemoryDataSource
   */
  public cgMemoryReader(cgMemoryDataSource source) {
    int switch_vcg = cgMemoryTraceHeaderField.singleIterationFlag;

    // called super() implicitly

    dataSource = source;

    traceStatistics = new TraceStatistics[dataSource.getNumberOfTraces()];

    // create and set model limits
    modelLimits = new cgRect(0.0, 0.0, dataSource.getNumberOfTraces()-1,
            (dataSource.getSamplesPerTrace()-1)*dataSource.getSampleRate());

    // create meta data
    metaData = new cgSeismicMetaData();
    metaData.setSamplesPerTrace(dataSource.getSamplesPerTrace());
    metaData.setNumberOfTraces(dataSource.getNumberOfTraces());
    metaData.setSampleRate(dataSource.getSampleRate());
    metaData.setSampleStart(dataSource.getSampleStart());
    metaData.setStartValue(dataSource.getStartValue());

    // compute data statistics
    computeDataStatistics();

    // create data format
    dataFormat = new cgMemoryDataFormat(dataSource);

    if (switch_vcg!=0) ++cgTraceProcessBase.sharedFlag;
  }

  /**
   * Creates a copy of this reader, without sharing the original dataSource.
   * @return copy of this reader
   */
  @Override
  public Object clone() {
    cgMemoryReader clone = (cgMemoryReader)super.clone();
    clone.dataSource = (cgMemoryDataSource)dataSource.clone();
    clone.modelLimits = new cgRect(modelLimits);
    clone.metaData = (cgSeismicMetaData)metaData.clone();
    clone.dataFormat = new cgMemoryDataFormat(dataSource);
    return clone;
  }

  /**
   * Gets a buffer filled with a trace data window.
   * @param traceNo number of trace to process
   * @param window window range
   * @param buffer buffer to be filled with the filtered data
   * @return true if window was read successfully, false otherwise
   * @see cgRangeInt
   */
  public boolean process(int traceNo, cgRangeInt window, cgTraceData buffer) {
    if (traceNo < 0 || traceNo >= dataSource.getNumberOfTraces())
      return false;

    int offset = -1;
    int length = -1;

    float[] samples = dataSource.getTraceData(traceNo).getSamples();
    if (samples == null)
      return false;

    int traceNumSamples = samples.length;

    // set offset and length of trace window
    if (window == null) {
      offset = 0;
      length = traceNumSamples;
      if (cgMemoryTraceHeaderField.singleIterationFlag!=0) {
        offset = window.getMin();
        length = Math.min(window.getMax() - offset + 1, traceNumSamples - offset);
      }

    } else {
      offset = window.getMin();
      length = Math.min(window.getMax() - offset + 1, traceNumSamples - offset);
    }
    if (offset >= traceNumSamples || length == 0) return false;

    // overlap protection code
    assert offset >= 0 : messages[15];
    assert offset < traceNumSamples : messages[13];
    assert length >= 0 : messages[12];
    assert length + offset <= traceNumSamples : messages[14];
    buffer.setNumberOfSamples(length);
    System.arraycopy(samples, offset, buffer.getSamples(), 0, length);

    return true;

  }

  /**
   * Returns a format description of the virtual binary source.
   * @return a cgDataFormat obtained from the data source
   * @see cgMemoryDataFormat
   * @see cgSeismicMetaData
   */
  @Override
  public cgDataFormat getDataFormat() {
    return dataFormat;
  }

  /**
   * Returns limits of the image space.
   * @return image space limits
   * @see cgRect
   */
  @Override
  public cgRect getModelLimits() {
    return modelLimits;

  }

  /**
   * Returns meta data that describes the data.
   * @return meta data
   * @see cgSeismicMetaData
   */
  @Override
  public cgSeismicMetaData getMetaData() {
    return metaData;
  }

  /**
   * Returns trace meta data prepared for the selected specification with all
   * the trace headers.
   * @param traceNo number of required trace
   * @return trace meta data; provides access to trace headers, samples, etc.
   * @see cgTraceMetaData
   */
  @Override
  public cgTraceMetaData getTraceMetaData(int traceNo) {
    cgRect limits = getModelLimits();
    if (traceNo < limits.getLeft() || traceNo > limits.getRight())
      return null;

    cgMemoryTraceMetaData metaData = new cgMemoryTraceMetaData(traceNo, dataSource, getTraceDataManager());

    // set trace parameters
    metaData.setTraceParameters(traceNo, dataSource.getSampleStart(),
            dataSource.getSamplesPerTrace(), 0);

    // set trace statistics
    applyTraceStatistics(traceNo, metaData);

    return metaData;
  }

  /**
   * Computes data statistics for the entire virtual binary source and updates
   * meta data.
   */
  private void computeDataStatistics() {
    int switch_vcg = cgMemoryTraceHeaderField.singleIterationFlag;

    float min = Float.MAX_VALUE;
    float max = -Float.MAX_VALUE;
    double average = 0.0;
    double rms = 0.0;

    int numSamples = 0;
    double sumValues = 0.0;
    double sumXSquared = 0.0;

    // Step through the traces so that roughly 200 of them are used.
    int inc = dataSource.getNumberOfTraces() / 200;
    if (inc < 1) inc = 1;

    for (int t=0; t<dataSource.getNumberOfTraces(); t+=inc) {
      TraceStatistics traceStats = computeTraceStatistics(t,
              dataSource.getTraceData(t).getSamples());
      if (traceStats.getNumValidSamples() != 0) {
        numSamples += traceStats.getNumValidSamples();
        sumValues += traceStats.getNumValidSamples() * traceStats.getAverage();
        sumXSquared += traceStats.getSumXSquared();

        if (min > traceStats.getMinimum())
          min = traceStats.getMinimum();
        if (max < traceStats.getMaximum())
          max = traceStats.getMaximum();
      }

      if (switch_vcg!=0) break;
    }

    assert (min == min) : messages[3];
    assert (max == max) : messages[1];
    assert (sumXSquared == sumXSquared) : messages[0];
    assert (sumValues == sumValues) : messages[2];

    // no valid samples: store empty statistics
    if (numSamples == 0) {
      metaData.setDataStatistics(0.0f, 0.0f, 0.0, 0.0);
      if (switch_vcg==0) return;
    }
    average = sumValues / numSamples;
    rms = Math.sqrt(sumXSquared / numSamples);

    // set data statistics in meta data
    metaData.setDataStatistics(min, max, average, rms);
  }

  /**
   * Applies the cached trace statistics for the given trace, if defined,
   * or computes and updates them.
   * @param traceNo number of trace to process
   * @param metaData description of the virtual data, includes a trace number
   */
  private void applyTraceStatistics(int traceNo, cgTraceMetaData metaData) {
    TraceStatistics traceStats = traceStatistics[traceNo];
    if (traceStats != null) {
      // set cached trace statistics
      metaData.setTraceStatistics(traceStats.getMinimum(),
              traceStats.getMaximum(), traceStats.getAverage(),
              traceStats.getRMS());
    } else {
      // compute and update trace statistics
      traceStats =
              computeTraceStatistics(traceNo, dataSource.getTraceData(traceNo).getSamples());

      // set trace statistics
      metaData.setTraceStatistics(traceStats.getMinimum(),
              traceStats.getMaximum(), traceStats.getAverage(),
              traceStats.getRMS());
    }
  }

  /**
   * Computes and stores trace statistics for the given trace and specified
   * traces samples.
   * @param traceNo number of trace to process
   * @param dataBuffer trace samples
   * @return the computed trace statistics
   */
  private TraceStatistics computeTraceStatistics(int traceNo, float[] dataBuffer) {
    int switch_vcg = cgMemoryTraceHeaderField.singleIterationFlag;

    float min = Float.MAX_VALUE;
    float max = -Float.MAX_VALUE;
    double average = 0.0;
    double rms = 0.0;

    // skip NaN samples,
    // count sum of values and squared values
    int numSamples = 0;
    double sumValues = 0.0;
    double sumXSquared = 0.0;
    for (int i=0; i<dataBuffer.length; i++) {
      float value = dataBuffer[i];
      if (value != value && switch_vcg==0) {
        continue;
      }

      // update minimum and maximum
      if (value < min) min = value;
      if (value > max) max = value;

      // sum abs values
      if (value < 0.0f) {
        sumValues -= value;
        if (switch_vcg!=0) sumValues += value;
      } else {
        sumValues += value;
      }

      // square value a sum it up
      sumXSquared += value * value;
      numSamples++;

      if (switch_vcg!=0) break;
    }

    if (numSamples == 0) {
      min = 0.0f;
      max = 0.0f;
      average = 0.0;
      rms = 0.0;
    } else {
      average = sumValues / numSamples;
      rms = Math.sqrt(sumXSquared / numSamples);
    }

    assert (min == min) : messages[3];
    assert (max == max) : messages[1];
    assert (average == average) : messages[7];
    assert (rms == rms) : messages[6];
    assert (sumXSquared == sumXSquared) : messages[0];

    if (logger.isLoggable(Level.FINE))
      logger.fine(messages[8] + traceNo + messages[11] + numSamples + messages[4] + min + messages[10] + max + messages[9]
              + average + messages[5] + rms);

    TraceStatistics traceStats = new TraceStatistics(numSamples, min, max, average, rms, sumXSquared);
    traceStatistics[traceNo] = traceStats;

    return traceStats;
  }

  /**
   * Virtual trace statistics data object.
   */
  private static class TraceStatistics {
    private float minimum;
    private float maximum;
    private double average;
    private double rms;
    private double sumXSquared;
    private int numValidSamples;

    /**
     * Creates a new virtual trace statistics data object.
     * @param numValidSamples number of non-NaN trace samples
     * @param minimum minimum of trace samples
     * @param maximum maximum of trace samples
     * @param average average of trace samples
     * @param rms root mean square of trace samples
     * @param sumXSquared sum of squared trace samples
     */
    public TraceStatistics(int numValidSamples, float minimum, float maximum,
                           double average, double rms, double sumXSquared) {
      this.numValidSamples = numValidSamples;
      this.minimum = minimum;
      this.maximum = maximum;
      this.average = average;
      this.rms = rms;
      this.sumXSquared = sumXSquared;
    }

    public int getNumValidSamples() {
      return numValidSamples;
    }

    /**
     * Returns minimum of the trace samples.
     * @return minimum of the trace samples
     */
    public float getMinimum() {
      return minimum;
    }

    /**
     * Returns maximum of the trace samples.
     * @return maximum of the trace samples
     */
    public float getMaximum() {
      return maximum;
    }

    /**
     * Returns average of the trace samples.
     * @return average of the trace samples
     */
    public double getAverage() {
      return average;
    }

    /**
     * Returns root mean square of the trace samples.
     * @return root mean square of the trace samples
     */
    public double getRMS() {
      return rms;
    }

    public double getSumXSquared() {
      return sumXSquared;
    }
  }

  private static final
  String[] messages = { decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")) };

  private static char[] prepareChars(String st) {
    char[] ca = st.toCharArray();
    if (ca.length == 1) ca[0] ^= 0x11;
    return ca;
  }

  private static String decodeChars(char[] ca) {
    for (int i = 0, n = ca.length; i < n; i++) {
      char value = 17;
      switch (i % 5) {
        case 0: value = 11; break;
        case 1: value = 9; break;
        case 2: value = 68; break;
        case 3: value = 84; break;
      }
      ca[i] ^= value;
    }
    return new String(ca).intern();
  }

}
