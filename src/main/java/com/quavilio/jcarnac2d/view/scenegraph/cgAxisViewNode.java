/*
 * A 2D view node whose axis orientation can be set.
 */
package com.quavilio.jcarnac2d.view.scenegraph;

import com.quavilio.jcarnac2d.model.scenegraph.cgAxisShapeNode;

public interface cgAxisViewNode extends cg2DViewNode
{
  public void setOrientation(cgAxisShapeNode.AxisOrientation orientation);
}
