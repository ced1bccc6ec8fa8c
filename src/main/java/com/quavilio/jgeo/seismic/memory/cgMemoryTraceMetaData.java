package com.quavilio.jgeo.seismic.memory;

import com.quavilio.jgeo.seismic.data.cgTraceDataManager;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;

/**
 * The class represents meta data for one trace. It is used as a trace
 * description.
 *
 * @see         cgMemoryReader#getTraceMetaData
 */
public class cgMemoryTraceMetaData extends cgTraceMetaData {

  /**
   * Source of the data.
   */
  private cgMemoryDataSource dataSource;

  /**
   * Creates a new trace meta data for the given trace.
   * @param traceId number of the corresponding trace
   * @param dataSource source of the trace
   * @param traceDataManager manager of the trace data
   * @see cgMemoryDataSource
   */
  public cgMemoryTraceMetaData(int traceId, cgMemoryDataSource dataSource,
                               cgTraceDataManager traceDataManager) {
    // call super constructor
    super(traceId, traceDataManager);

    this.dataSource = dataSource;
  }

  /**
   * Creates a new trace meta data for the given trace without a trace data
   * manager.
   * @param traceId number of the corresponding trace
   * @param dataSource source of the trace
   * @see cgMemoryDataSource
   */
  public cgMemoryTraceMetaData(int traceId, cgMemoryDataSource dataSource) {
    this(traceId, dataSource, null);
  }

  @Override
  public int getSize() {
    return super.getSize() + 4;
  }

  @Override
  public double getFieldAsDouble(int fieldNo) {
    return dataSource.getTraceHeaderField(fieldNo).getFieldData()[getTraceId()];
  }

  @Override
  public float getFieldAsFloat(int fieldNo) {
    return (float)dataSource.getTraceHeaderField(fieldNo).getFieldData()[getTraceId()];
  }

  @Override
  public int getFieldAsInt(int fieldNo) {
    return (int)dataSource.getTraceHeaderField(fieldNo).getFieldData()[getTraceId()];
  }

  @Override
  public short getFieldAsShort(int fieldNo) {
    return (short)dataSource.getTraceHeaderField(fieldNo).getFieldData()[getTraceId()];
  }
}
