package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.util.cgRect;

/**
 * Decides what a model renderer renders: true lets the shape or layer through.
 */
public interface cgViewFilter {

    public boolean filter(cgModelRenderer renderer, cgShape shape, cgRect area);

    public boolean filter(cgModelRenderer renderer, cgLayer layer, cgRect area);
}
