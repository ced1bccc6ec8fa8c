package com.quavilio.jcarnac2d.model.interfaces;

/**
 * A shape that can be kept out of picking.
 */
public interface cgSelectableShape {

    public boolean isSelectable();
}
