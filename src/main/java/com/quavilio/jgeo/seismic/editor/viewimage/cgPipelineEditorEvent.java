/*
 * An AWT event whose ID reports a model or transformation change. The editor builders read its
 * static flag to vary their behaviour.
 */
package com.quavilio.jgeo.seismic.editor.viewimage;

import java.awt.AWTEvent;

public class cgPipelineEditorEvent extends AWTEvent
{

    public cgPipelineEditorEvent(Object source, int id)
    {
      super(source, id);
    }

    public static final int MODEL_CHANGED = 100;
    public static final int TRANSFORMATION_CHANGED = 101;
    public static int flag = 0;
    public static int dataMode = 0;
}
