package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * The node of one symbol drawn at many points.
 */
public interface cgMultiSymbolShapeNode extends cgAnchoredShapeNode {

    public void setSymbolPattern(cgSymbolPattern pattern);

    public void setCoordinates(int start, double[] x, double[] y, int n);

    public void insertCoordinates(int start, double[] x, double[] y, int n);

    public void removeCoordinates(int start, int n);
}
