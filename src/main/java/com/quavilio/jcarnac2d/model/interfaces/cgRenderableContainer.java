package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.util.cgRect;

/**
 * A container of shapes that a model renderer can render.
 */
public interface cgRenderableContainer {

    public void render(cgModelRenderer r, cgRect area);

    /**
     * Renders the content, last to first when reverse is true.
     */
    public void render(cgModelRenderer r, cgRect area, boolean reverse);
}
