package com.quavilio.jcarnac2d.selection;

import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;

import java.awt.Shape;

/**
 * Receives the results of picking: the layer being searched, each shape hit and its outline,
 * and a null shape at the end. Returning false stops the search.
 */
public interface cgSelectorCallback {

    public boolean shapeSelected(cgShape shape);

    public boolean shapeSelected(cgLayer layer);

    public boolean shapeSelected(Shape outline);
}
