/*
 * Declares change notification for a layer: listeners register and unregister, and the three
 * invalidateLayer overloads cover a change to the whole layer, to a single shape, or to a
 * rectangle.
 */
package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.event.cgLayerEventListener;
import com.quavilio.jcarnac2d.util.cgRect;

/**
 * A layer that tells its listeners when it changes.
 */
public interface cgLayerInvalidater {

    public void addLayerEventListener(cgLayerEventListener l);

    public void removeLayerEventListener(cgLayerEventListener l);

    public void invalidateLayer();

    public void invalidateLayer(cgShape shape);

    public void invalidateLayer(cgRect rect);
}
