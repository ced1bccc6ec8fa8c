package com.quavilio.jcarnac2d.model.scenegraph;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;

/**
 * A node that defines control points for other objects on a 2D scene.
 */
public interface cgControlPointsNode
        extends cgNode {

    /**
     * Sets attribute.
     */
    public void setAttribute(cgAttribute attr);

    /**
     * Returns attribute.
     */
    public cgAttribute getAttribute();

    /**
     * Sets size in points.
     */
    public void setSize(int w, int h);

    /**
     * Sets symbol pattern of the control points.
     */
    public void setSymbolPattern(cgSymbolPattern symbolPattern);

}
