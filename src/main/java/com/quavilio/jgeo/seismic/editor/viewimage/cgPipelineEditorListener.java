package com.quavilio.jgeo.seismic.editor.viewimage;

import java.util.EventListener;

/**
 * Listener to the changes made in a pipeline editor panel (model or transformation changed).
 */
public interface cgPipelineEditorListener extends EventListener
{
    void processPipelineEditorEvent(cgPipelineEditorEvent event);
}
