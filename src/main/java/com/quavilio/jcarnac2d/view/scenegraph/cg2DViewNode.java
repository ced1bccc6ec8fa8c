package com.quavilio.jcarnac2d.view.scenegraph;

import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgSingleCompositeNode;

import java.awt.geom.AffineTransform;

/**
 * Scene graph node that is used more specifically in the 2D view package to
 * render the 2D graphics.
 */
public interface cg2DViewNode
  extends cgViewNode, cgSingleCompositeNode<cgNode>
{
  /**
   * Sets the current transform for the cg2DViewNode.
   * @param xForm   the transform that will be used
   */
  public void setTransformation(AffineTransform xForm);
}
