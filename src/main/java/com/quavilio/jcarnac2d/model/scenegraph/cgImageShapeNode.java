package com.quavilio.jcarnac2d.model.scenegraph;

import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgImageBuffer;

/**
 * An interface for image shapes.
 */
public interface cgImageShapeNode
        extends cgAnchoredShapeNode, cgTexture {

    /**
     * Changes transparency of the image.
     */
    public void setTransparency(int value);

    /**
     * Sets a flag that states whether to flip the image horizontally.
     */
    public void setHorizontallyFlipped(boolean flipped);

    /**
     * Sets a flag that states whether to flip the image vertically.
     */
    public void setVerticallyFlipped(boolean flipped);

    /**
     * Changes the image bitmap for the existing shape node.
     */
    public void setImage(cgImageBuffer image);

}
