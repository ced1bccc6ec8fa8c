/*
 * Declares change notification for a model: listeners register and unregister, and the three
 * invalidateModel overloads cover a change to the whole model, to a single shape, or to a
 * rectangle.
 */
package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.event.cgModelEventListener;
import com.quavilio.jcarnac2d.util.cgRect;

/**
 * A model that tells its listeners when it changes.
 */
public interface cgModelInvalidater {

    public void addModelEventListener(cgModelEventListener l);

    public void removeModelEventListener(cgModelEventListener l);

    public void invalidateModel();

    public void invalidateModel(cgShape shape);

    public void invalidateModel(cgRect rect);
}
