package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.event.cgShapeEventListener;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.interfaces.dynamic.cgDynamicInterface;
import com.quavilio.jcarnac2d.util.cgRect;

/**
 * A shape of the model: it has a bounding box, an attribute and a visibility, renders itself
 * and tells its listeners when it changes.
 */
public interface cgShape extends cgArea, cgDynamicInterface {

    /**
     * Renders the shape if it meets the area.
     * @param r The renderer.
     * @param area The area being rendered, in model coordinates.
     */
    public void render(cgShapeRenderer r, cgRect area);

    public cgAttribute getAttribute();

    public void setAttribute(cgAttribute a);

    public boolean isVisible();

    public void setVisible(boolean visible);

    /**
     * Returns true if the shape keeps its size in device space.
     */
    public boolean isFixedSize();

    public void addShapeEventListener(cgShapeEventListener l);

    public void removeShapeEventListener(cgShapeEventListener l);

    /**
     * Sets a free handle that identifies the shape (for example the id of an SVG element).
     */
    public void setUserHandle(String handle);

    public Object clone();
}
