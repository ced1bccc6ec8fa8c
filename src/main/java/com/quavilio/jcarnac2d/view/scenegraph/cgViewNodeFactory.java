/*
 * Declares factory methods that create axis, 2D, composite and legend view nodes for the scene
 * graph.
 */
package com.quavilio.jcarnac2d.view.scenegraph;

import com.quavilio.jcarnac2d.model.scenegraph.cgNodeFactory;

public interface cgViewNodeFactory extends cgNodeFactory
{
  public cgAxisViewNode createAxisViewNode();

  public cg2DViewNode create2DViewNode();

  public <T extends cgViewNode> cgCompositeViewNode<T> createCompositeViewNode();

  public cg2DViewNode createLegendViewNode();
}
