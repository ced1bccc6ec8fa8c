/*
 * Declares a layer as a renderable container of the model, with its own visibility, selectability
 * and bounding box, each read and written through a getter and setter pair.
 */
package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.util.cgRect;

/**
 * A layer of a model.
 */
public interface cgLayer extends cgRenderableContainer {

    public boolean isVisible();

    public void setVisible(boolean visible);

    public boolean isSelectable();

    public void setSelectable(boolean selectable);

    public cgRect getBoundingBox();

    public void setBoundingBox(cgRect box);
}
