package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * The node of a symbol.
 */
public interface cgSymbolShapeNode extends cgAnchoredShapeNode {

    public void setSymbolPattern(cgSymbolPattern pattern);
}
