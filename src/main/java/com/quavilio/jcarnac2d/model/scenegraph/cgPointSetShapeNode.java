package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * The node of a polyline or polygon.
 */
public interface cgPointSetShapeNode extends cgShapeNode {

    /**
     * Sets n points from start on.
     */
    public void setCoordinates(int start, double[] x, double[] y, int n);

    /**
     * Inserts n points before start.
     */
    public void insertCoordinates(int start, double[] x, double[] y, int n);

    /**
     * Removes n points from start on.
     */
    public void removeCoordinates(int start, int n);
}
