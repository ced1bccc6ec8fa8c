package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Graphics2D;

/**
 * Renders layers and shapes of a model through a transformation and a view filter.
 */
public interface cgModelRenderer {

    public void reset();

    public void render(cgShape shape, cgRect area);

    public void render(cgLayer layer, cgRect area);

    public cgTransformation getTransformation();

    public void setTransformation(cgTransformation t);

    public void setViewFilter(cgViewFilter filter);

    public cgViewFilter getViewFilter();

    public void setGraphics(Graphics2D g);
}
