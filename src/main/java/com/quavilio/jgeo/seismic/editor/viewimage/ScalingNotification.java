package com.quavilio.jgeo.seismic.editor.viewimage;

/**
 * A panel that edits the trace and sample scale of a seismic view: it tells its
 * listeners when the scale changed and gives the X and Y components of the new scale.
 */
public interface ScalingNotification
{
    double getXScale();

    double getYScale();

    void addPipelineEditorListener(cgPipelineEditorListener l);
}
