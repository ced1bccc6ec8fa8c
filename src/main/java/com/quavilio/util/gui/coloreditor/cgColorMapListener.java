/*
 * Declares a listener with one callback. Inside the interface the simple name cgColorMapEvent
 * resolves to the nested class, so implementers receive that nested type, not the top-level event
 * class with the same ids.
 */
package com.quavilio.util.gui.coloreditor;

import java.awt.AWTEvent;
import java.util.EventListener;

public interface cgColorMapListener extends EventListener
{
    void colorMapUpdated(cgColorMapEvent e);
    class cgColorMapEvent extends AWTEvent
    {
        public static final int COLORMAP_CHANGED = 100;
        public static final int COLORMAP_SIZE    = 101;
        public static final int RAMP_SIZE        = 102;

        public cgColorMapEvent(Object source, int id)
        {
            super(source, id);
        }
    }
}
