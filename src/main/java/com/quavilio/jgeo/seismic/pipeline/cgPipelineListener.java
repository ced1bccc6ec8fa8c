package com.quavilio.jgeo.seismic.pipeline;

import java.util.EventListener;

/**
 * Listener to the changes of a pipeline.
 */
public interface cgPipelineListener extends EventListener {

  /**
   * Called when the pipeline changed.
   */
  void pipelineInvalidated(cgPipelineEvent e);
}
