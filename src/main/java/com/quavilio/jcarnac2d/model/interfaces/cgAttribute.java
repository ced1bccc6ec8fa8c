package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.event.cgAttributeEvent;
import com.quavilio.jcarnac2d.event.cgAttributeEventListener;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Paint;

/**
 * The drawing properties of a shape: line, fill, font and composite. When notify is on,
 * every change goes to the registered listeners as a cgAttributeEvent.
 */
public interface cgAttribute extends cgAttributeProperty, cgAttributeEventListener {

    public void setNotify(boolean notify);

    public boolean isNotify();

    /**
     * Returns true if the given attribute has the same properties.
     */
    public boolean equals(cgAttribute attribute);

    /**
     * Sends the event to the listeners.
     */
    public void attributeChanged(cgAttributeEvent event);

    public void addAttributeEventListener(cgAttributeEventListener listener);

    public void removeAttributeEventListener(cgAttributeEventListener listener);

    public void removeAllAttributeEventListeners();

    public void setLineColor(Color color);

    public void setLineStyle(int style);

    public void setLineWidth(float width);

    public void setLineCap(int cap);

    public void setLineJoin(int join);

    public void setMiterLimit(float limit);

    public void setFillColor(Paint color);

    public void setFillStyle(int style);

    public void setFont(Font font);

    public void setComposite(Composite composite);
}
