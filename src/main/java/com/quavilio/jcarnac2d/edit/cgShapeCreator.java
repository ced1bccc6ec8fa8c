package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;

import java.awt.Point;

/**
 * Creates a shape from mouse events: 1 left press, 3 right press, 4 move,
 * 5 drag, 6 release.
 *
 * @see cgShapeCreatorAdapter
 */
public interface cgShapeCreator
    {
    /**
     * Tells whether the creator takes mouse events.
     */
    boolean GetEnabled();

    /**
     * Lets the creator take mouse events, or not.
     */
    void SetEnabled(boolean enabled);

    /**
     * Sets the attribute of the shapes created.
     */
    void setAttribute(cgGraphicAttribute attribute);

    /**
     * Handles a mouse event at the given device point.
     */
    void ProcessMouseEvent(Point point, int flags);

    /**
     * Returns the shape created last.
     */
    cgShape getLastShape();
    }
