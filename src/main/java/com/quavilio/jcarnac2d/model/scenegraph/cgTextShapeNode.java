package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * The node of a text.
 */
public interface cgTextShapeNode extends cgAnchoredShapeNode {

    /**
     * How the lines of the text are aligned.
     */
    public enum TextAlignment {
        ALG_LEFT,
        ALG_CENTER,
        ALG_RIGHT
    }

    public void setText(String[] lines);

    public void setTextAlignment(TextAlignment alignment);
}
