/*
 * Declares the scene graph node of an indexed image: an anchored node that is also a texture,
 * taking an image buffer, a colour table, a min/max index range and a transparency value.
 */
package com.quavilio.jcarnac2d.model.scenegraph;

import com.quavilio.jcarnac2d.model.shapes.indexedimage.cgColorTable;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgImageBuffer;

/**
 * The node of an indexed image.
 */
public interface cgIndexedImageShapeNode extends cgAnchoredShapeNode, cgTexture {

    public void setImage(cgImageBuffer image);

    public void setColorTable(cgColorTable colorTable);

    public void setIndexMinMaxValue(float min, float max);

    public void setTransparency(int value);
}
