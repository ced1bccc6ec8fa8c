package com.quavilio.jcarnac2d.model.scenegraph;

import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;

/**
 * Helpers of the rendering engine for building nodes.
 */
public interface cgNodeUtilFactory {

    /**
     * Returns the pattern the engine draws for the symbols of the painter class.
     */
    public cgSymbolPattern createSymbolPattern(Class<? extends cgSymbolPainter> painterClass);
}
