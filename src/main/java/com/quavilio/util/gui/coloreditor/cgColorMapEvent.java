/*
 * An AWT event whose id is one of three constants, 100 to 102, passed with the source straight to
 * the AWTEvent constructor.
 */
package com.quavilio.util.gui.coloreditor;

import java.awt.AWTEvent;

public class cgColorMapEvent extends AWTEvent
{
    public static final int COLORMAP_CHANGED = 100;
    public static final int COLORMAP_SIZE    = 101;
    public static final int RAMP_SIZE        = 102;
    public cgColorMapEvent(Object source, int id)
    {
        super(source, id);
    }
}
