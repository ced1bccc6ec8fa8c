/*
 * Declares how listeners register for, and later unregister from, a source's pipeline events.
 */
package com.quavilio.jgeo.seismic.pipeline;

/**
 * Source of pipeline events.
 */
public interface cgPipelineEventDispatcher {

  void addPipelineListener(cgPipelineListener listener);

  void removePipelineListener(cgPipelineListener listener);
}
