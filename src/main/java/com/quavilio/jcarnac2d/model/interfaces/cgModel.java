package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.util.cgRect;

/**
 * A model: what a view shows.
 */
public interface cgModel extends cgRenderableContainer {

    public cgRect getBoundingBox();

    public void setBoundingBox(cgRect box);
}
