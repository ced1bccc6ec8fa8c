package com.quavilio.jgeo.seismic.data;

/**
 * Holds the trace status handler and trace color handler used with seismic data.
 */ 
public abstract class cgTraceDataManager {

  private cgTraceStatusHandler traceStatusHandler;
  private cgTraceColorHandler  traceColorHandler;

  /**
   * Create a TraceDataManager which does not have a trace status handler or a trace color handler.
   */
  public cgTraceDataManager() {
    traceStatusHandler = null;
    traceColorHandler = null;
  }

  /**
   * @return a reference to the trace status handler.
   */ 
  public cgTraceStatusHandler getTraceStatusHandler() {
    return traceStatusHandler;
  }
  
  /**
   * Sets a trace status handler.
   * @param traceStatusHandler trace status handler.
   */ 
  public void setTraceStatusHandler(cgTraceStatusHandler traceStatusHandler) {
    this.traceStatusHandler = traceStatusHandler;
  }

  /**
   * @return a reference to the trace color handler.
   */  
  public cgTraceColorHandler getTraceColorHandler() {
    return traceColorHandler;
  }
  
  /**
   * Sets a trace color handler.
   * @param traceColorHandler trace color handler.
   */ 
  public void setTraceColorHandler(cgTraceColorHandler traceColorHandler) {
    this.traceColorHandler = traceColorHandler;
  }
  
}
