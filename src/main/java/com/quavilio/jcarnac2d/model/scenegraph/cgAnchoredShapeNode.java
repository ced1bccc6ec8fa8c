package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * The node of a shape placed at an anchor point.
 */
public interface cgAnchoredShapeNode extends cgShapeNode {

    /**
     * Where the anchor point lies on the shape.
     */
    public enum AnchorAlignment {
        ANC_LEFTTOP,
        ANC_TOPCENTER,
        ANC_RIGHTTOP,
        ANC_LEFTCENTER,
        ANC_CENTER,
        ANC_RIGHTCENTER,
        ANC_LEFTBOTTOM,
        ANC_BOTTOMCENTER,
        ANC_RIGHTBOTTOM
    }

    public void setAnchorPoint(double x, double y);

    public void setSize(double width, double height);

    public void setAlignment(AnchorAlignment alignment);

    public void setOrgInDeviceSpace(boolean inDeviceSpace);

    public void setSizeInDeviceSpace(boolean inDeviceSpace);
}
