package com.quavilio.jcarnac2d.model;

/**
 * Receiver of repaint requests of a part of the area.
 */
public interface cgInvalidatableArea {

    /**
     * Invalidates the area covered by a.
     */
    public void invalidate(cgArea a);
}
