package com.quavilio.jcarnac2d.model.scenegraph;

import com.quavilio.util.axes.TickGenerator;

/**
 * An interface for cartesian grid shape node.
 */
public interface cgGridShapeNode
        extends cgShapeNode {

    /**
     * Translates grid by the specified offset.
     */
    public void translate(double dx, double dy);

    /**
     * Sets grid's limits via axes coordinates.
     * @param minX minimal x-coordinate value for the grid
     * @param minY minimal y-coordinate value for the grid
     * @param maxX maximal x-coordinate value for the grid
     * @param maxY maximal y-coordinate value for the grid
     */
    public void setGridLimits(double minX, double minY, double maxX, double maxY);

    /**
     * Sets tick generator for the grid's X-axes lines.
     */
    public void setXTickGenerator(TickGenerator tickGenerator);

    /**
     * Sets tick generator for the grid's Y-axes lines.
     */
    public void setYTickGenerator(TickGenerator tickGenerator);

    /**
     * Sets whether grid aspect ratio should be squared or not.
     */
    public void setKeepSquareAspect(boolean keepSquareAspect);

}
