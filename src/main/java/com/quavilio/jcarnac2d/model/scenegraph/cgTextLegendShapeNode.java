package com.quavilio.jcarnac2d.model.scenegraph;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;

/**
 * A legend shape node that shows text labels.
 */
public interface cgTextLegendShapeNode extends cgRectangleShapeNode {

    /**
     * Sets texts.
     */
    public void setTexts(String[] texts);

    /**
     * Sets text's attribute.
     */
    public void setTextAttribute(cgAttribute textAttribute);

    /**
     * Returns text's attribute.
     */
    public cgAttribute getTextAttribute();

    /**
     * Sets whether text should have shadow.
     */
    public void setTextShadowEnabled(boolean textShadowEnabled);

    /**
     * Returns a flag that shows whether the shadow is enabled or not.
     */
    public boolean isTextShadowEnabled();

    /**
     * Sets shadow offset.
     */
    public void setTextShadowOffset(double textShadowOffset);

    /**
     * Returns text shadow offset.
     */
    public double getTextShadowOffset();
}
