package com.quavilio.jcarnac2d.model;

/**
 * Receiver of repaint requests of the whole area.
 */
public interface cgInvalidatable {

    /**
     * Invalidates the whole area.
     */
    public void invalidate();
}
