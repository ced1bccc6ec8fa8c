package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Draws a symbol for a shape.
 */
public interface cgSymbolPainter {

    /**
     * Draws the symbol through the renderer.
     * @param r The renderer.
     * @param t The transformation that places the symbol.
     * @param s The shape the symbol belongs to.
     */
    public void draw(cgShapeRenderer r, cgTransformation t, cgShape s);
}
