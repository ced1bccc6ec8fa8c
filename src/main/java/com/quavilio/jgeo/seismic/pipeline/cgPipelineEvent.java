/*
 * Plain record of a pipeline change: the pipeline, an arbitrary invalidated-state object and one
 * of the PIPELINE_* IDs 100 to 107. Unlike the normalization and rasterization events, it does not
 * extend AWTEvent, so it has no source or consumed flag. All three fields are set in the
 * constructor and only read afterward.
 */
package com.quavilio.jgeo.seismic.pipeline;

public class cgPipelineEvent
{

  public final static int PIPELINE_PROCESS_ADDED = 100;
  public final static int PIPELINE_PROCESS_REMOVED = 101;
  public final static int PIPELINE_PROCESS_CHANGED = 102;
  public final static int PIPELINE_RENDERER_CHANGED = 103;
  public final static int PIPELINE_RASTERIZER_CHANGED = 104;
  public final static int PIPELINE_HIGHLIGHT_CHANGED = 105;
  public final static int PIPELINE_DIRECTION_CHANGED = 106;
  public final static int PIPELINE_REVERSE_OUTPUT_CHANGED = 107;
  
  private cgAbstractPipeline pipeline;
  private Object invalidatedState;
  private int id;
  
  public cgPipelineEvent(cgAbstractPipeline pipeline, Object invalidatedState, int id)
  {
    this.pipeline = pipeline;
    this.invalidatedState = invalidatedState;
    this.id = id;
  }
  
  public cgAbstractPipeline getPipeline()
  {
    return pipeline;
  }
  
  public Object getInvalidatedState()
  {
    return invalidatedState;
  }

  public int getID()
  {
    return id;
  }
  
}
