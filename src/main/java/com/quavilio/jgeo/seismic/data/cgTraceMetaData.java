package com.quavilio.jgeo.seismic.data;

import com.quavilio.jgeo.seismic.util.cgCacheable;

import java.util.Hashtable;

/**
 * Container for information about a seismic trace.
 */ 
public class cgTraceMetaData implements cgCacheable {
  // Identifier for this trace.
  private int traceId;
  // Start value that maps to the first sample.
  private double startValue;
  // Location of this trace in the model.
  private double traceLocation;
  // Number of samples in the trace.
  private int numberOfSamples;
  // Status of this trace
  private int traceStatus;
  // Root Mean Square value of the trace.
  private double rms = -1;
  // Average value of the trace.
  private double average = -1;
  // Maximum Amplitude of a trace.
  private float maximumAmplitude = Float.MIN_VALUE;
  // Minimum Amplitude of a trace.
  private float minimumAmplitude = Float.MAX_VALUE;
  
  private Hashtable<Integer, Number> dataValues = null;
  
  private cgTraceDataManager traceDataManager = null;

  /**
   * Create TraceMetaData.
   * @param traceId identifier for the trace.
   */ 
  public cgTraceMetaData(int traceId) {
    dataValues = new Hashtable<Integer, Number>();
    this.traceId = traceId;
    traceLocation = traceId;
  }

  /**
   * Create TraceMetaData with a TraceDataManager for reading/writing trace information.
   * @param traceId identifier for the trace.
   * @param traceDataManager data manager that supplies the trace status handler.
   */ 
  public cgTraceMetaData(int traceId, cgTraceDataManager traceDataManager) {
    this(traceId);
    this.traceDataManager = traceDataManager;
  }

  /**
   * Create TraceMetaData with an initial capacity.
   * @param traceId identifier for the trace.
   * @param initialCapacity initial hashtable capacity for storing trace key values.
   */ 
  public cgTraceMetaData(int traceId, int initialCapacity) {
    dataValues = new Hashtable<Integer, Number>(initialCapacity);
    this.traceId = traceId;
    traceLocation = traceId;
  }

  /**
   * Create TraceMetaData with an initial capacity on the hashtable and a TraceDataManager for 
   * reading/writing trace information.
   * @param traceId identifier for the trace.
   * @param traceDataManager data manager that supplies the trace status handler.
   * @param initialCapacity initial hashtable capacity for storing trace key values.
   */ 
  public cgTraceMetaData(int traceId, cgTraceDataManager traceDataManager, int initialCapacity) {
    this(traceId, initialCapacity);
    this.traceDataManager = traceDataManager;
  }

  /**
   * Gets the trace data manager.
   * @return trace data manager.
   */
  public cgTraceDataManager getTraceDataManager() {
    return traceDataManager;
  }

  /**
   * Get the trace identifier that is used as a key for this meta data.
   * @return trace identifier.
   */
  public Object getKey() {
    return traceId;
  }
  
  /**
   * Gets the size in bytes needed to store this header information.
   * @return size in bytes.
   */
  public int getSize() {
    return 60;
  }
  
  /**
   * Gets the custom data fields that are represented by this trace. The Hashtable keys are 
   * Integer instances which represent cgHeaderFieldDesc IDs.
   * @return trace header information.
   */
  public Hashtable<Integer, Number> getDataValues() {
    return dataValues;
  }
  
  /**
   * Gets the trace id within the line.
   * @return trace id.
   */
  public int getTraceId() {
    return traceId;
  }
  
  /**
   * Gets the trace's location within the model.
   * @return trace's location within the model.
   */
  public double getTraceLocation() {
    return traceLocation;
  }
  
  /**
   * Gets the start value that maps to the first "sample".
   * @return start value.
   */
  public double getStartValue() {
    return startValue;
  }
  
  /**
   * Gets the number of samples in this trace.
   * @return number of samples in this trace.
   */
  public int getNumberOfSamples() {
    return numberOfSamples;
  }
  
  /**
   * Gets the status for the trace, taken from the trace status handler when one is set.
   * For the values, see cgTraceStatusHandler.
   * @return	 trace status.
   */
  public int getTraceStatus() {
    if (getTraceDataManager() != null) {
      cgTraceStatusHandler traceStatusHandler = getTraceDataManager().getTraceStatusHandler();
      if (traceStatusHandler != null) {
	return traceStatusHandler.getTraceStatus(traceId);
      }
    }
  
    return traceStatus;
  }
  
  /**
   * Sets the trace parameters.
   * @param location location of the trace.
   * @param start_value first data value.
   * @param samples number of data values.
   * @param trace_status status for the trace.
   */ 
  public void setTraceParameters(double location, double start_value, int samples, 
  int trace_status) {
    startValue			= start_value;
    traceLocation		= location;
    numberOfSamples 	= samples;
    traceStatus			= trace_status;
  
    if (getTraceDataManager() != null) {
      cgTraceStatusHandler traceStatusHandler = getTraceDataManager().getTraceStatusHandler();
      if (traceStatusHandler != null) {
	traceStatusHandler.setTraceStatus(traceId, traceStatus);
      }
    }
  }
  
  /**
   * Returns true if the trace statistics have been collected from the data.
   * @return	whether statistics have been collected for the trace.
   */
  public boolean isStatisticsCollected() {
    if (maximumAmplitude == Float.MIN_VALUE) {
      return false;
    }
    else {
      return true;
    }
  }
  
  /**
   * Gets the minimum amplitude for the trace.
   * @return	trace minimum amplitude.
   */
  public float getMinimumAmplitude() {
    return minimumAmplitude;
  }
  
  /**
   * Gets the maximum amplitude for the trace.
   * @return	trace maximum amplitude.
   */
  public float getMaximumAmplitude() {
    return maximumAmplitude;
  }
  
  /**
   * Gets the average for this trace.
   * @return	trace average.
   */
  public double getAverage()	{
    return average;
  }
  
  /**
   * Gets the root mean square for this trace.
   * @return	trace root mean square.
   */
  public double getRMS() {
    return rms;
  }
  
  /**
   * Sets the trace statistics.
   * @param min_amplitude minimum amplitude for the trace.
   * @param max_amplitude maximum amplitude for the trace.
   * @param average average trace amplitude for the trace.
   * @param rms root mean square value for the trace.
   */	
  public void setTraceStatistics(float min_amplitude, float max_amplitude, double average, 
  double rms) {
    minimumAmplitude 	= min_amplitude;
    maximumAmplitude 	= max_amplitude;
    this.average 		= average;
    this.rms			= rms;
  }
  
  /**
   * Gets the field (key) value.
   * @param key_id cgKey id.
   * @return value.
   */
  protected Object getField(int key_id) {
    return dataValues.get(key_id);
  }
  
  /**
   * Gets key value as double.
   * @param key_id cgKey id.
   * @return value.
   */
  public double getFieldAsDouble(int key_id) {
    Object value = getField(key_id);
    if (value == null) {
      return 0.0;
    }
    return ((Number) value).doubleValue();
  }
  
  /**
   * Gets key value as float.
   * @param key_id cgKey id.
   * @return value.
   */
  public float getFieldAsFloat(int key_id) {
    Object value = getField(key_id);
    if (value == null) {
      return 0f;
    }
    return ((Number) value).floatValue();
  }
  
  /**
   * Gets key value as int.
   * @param key_id cgKey id.
   * @return value.
   */
  public int getFieldAsInt(int key_id) {
    Object value = getField(key_id);
    if (value == null) {
      return 0;
    }
    return ((Number) value).intValue();
  }
  
  /**
   * Gets key value as short.
   * @param key_id cgKey id.
   * @return value
   */
  public short getFieldAsShort(int key_id) {
    Object value = getField(key_id);
    if (value == null) {
      return 0;
    }
    return ((Number) value).shortValue();
  }

}
