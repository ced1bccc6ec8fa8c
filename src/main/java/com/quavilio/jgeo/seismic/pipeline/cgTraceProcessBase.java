package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jgeo.seismic.data.cgTraceData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class cgTraceProcessBase implements cgTraceProcess {
  private cgPipeline pipeline;
  private List<cgTraceProcessListener> listeners = 
  new ArrayList<cgTraceProcessListener>();
    
  /** 
   * A flag, that states whether an event is currently being fired. 
   */
  private boolean eventFiring = false;

  public cgTraceProcessBase() {
    super();
  }

  /** The data that has been processed up to this tp in a pipeline. */
  private cgTraceData dataIn = new cgTraceData();

  protected cgTraceData getDataIn() {
    return dataIn;
  }

  protected void setDataIn( cgTraceData td ) {
    dataIn = td;
  }

  /**
   * Fires a trace processing event
   * 
   * @param e The event to be fired.
   */
  protected void fireTraceProcessEvent( cgTraceProcessEvent e ) {
    if( eventFiring ) {
      return;
    }
    
    // We block the firing 
    // of the following event, while this 
    // one is still under processing.
    eventFiring = true;
    
    try {
      Iterator<cgTraceProcessListener> i = listeners.iterator();
      
      while( i.hasNext() ){
        i.next().processChanged(e);
      }
    } finally {
      // We don't have to check anything, we could safely set the eventFiring 
      // False in order to make it possible for the following events
      // to pass true.
      eventFiring = false;
    }
  }

  /** @see com.quavilio.jgeo.seismic.pipeline.cgTraceProcess */
  public void addTraceProcessListener(cgTraceProcessListener TPL){
    if( TPL != null ) { 
      listeners.add(TPL); 
    }
  }

  /** @see com.quavilio.jgeo.seismic.pipeline.cgTraceProcess */
  public void removeTraceProcessListener(cgTraceProcessListener TPL){
    if (TPL != null) { 
      listeners.remove(TPL); 
    }
  }

  /** 
   * Clones the non-dynamic parameters of this trace process.
   * */
  @Override
  public Object clone(){
    cgTraceProcessBase tpb = null;
    try {
      tpb = (cgTraceProcessBase)super.clone();

      //all we have to clone are listeners and dataIn,
      //because they are not shared between p1 and p2.
      tpb.listeners = new ArrayList<cgTraceProcessListener>();

      //set the pipeline 
      tpb.setPipeline(getPipeline());

      // If dataIn is setup, Clone it
      if (dataIn != null) {
        tpb.dataIn = (cgTraceData)dataIn.clone();
      }

    } catch( CloneNotSupportedException cnse) {
      return null;
    }
    return tpb;
  }

  /** 
   * @return The trace process preceding this one in the pipeline, or
   * <code>null</code> if there is none.
   */
  public Object getParent() 
  { 
    if( pipeline == null ) { 
      return null; 
    }

    //check for the first element in the iteration:
    cgTraceProcessBase tpPrev = null, parent = null;

    for( Iterator ts = pipeline.iterator(); ts.hasNext(); ){
      cgTraceProcessBase tpNow  = (cgTraceProcessBase)ts.next();

      if ( tpNow == this ){
        parent = tpPrev;
        break;
      }

      tpPrev = tpNow;
    }

    return parent;
  }
	
  /**
   * Sets the Pipeline for this TraceProcess.
   */
  public void	setPipeline(cgPipeline pipeline){ 
    this.pipeline = pipeline; 
  }
	
  /**
   * Gets the pipeline associated with this trace process
   */
  public cgPipeline getPipeline(){ 
    return pipeline; 
  }
  
  public void invalidate() {}
  
  /**
   * An abstract method, which must return <code>true</code> iff the 
   * process this object represents processes the whole trace. 
   * 
   * @return <code>true</code> if the whole trace is processed, 
   * <code>false</code> otherwise.
   */
  public abstract boolean wholeTraceProcessed();
  
  /** 
   * @return <code>true</code> if this is a standard trace process, 
   * <code>false</code> otherwise.
   */
  public abstract boolean isStandardProcess();

  public static int sharedFlag = 0;
  public static int counter = 0;
  public static int flowCounter = 0;
  public static int traceCount = 0;
}
