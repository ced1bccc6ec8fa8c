package com.quavilio.jcarnac2d.view.scenegraph;

import com.quavilio.jcarnac2d.model.scenegraph.cgNode;

import java.awt.Color;

public interface cgViewNode extends cgNode
{
  /**
   * Sets the viewport for this cgViewNode.
   * @param x       the left-most boundary in device coordinates
   * @param y       the top-most boundary in device coordinates
   * @param width   the width of the viewport in device coordinates
   * @param height  the height of the viewport in device coordinates
   */
  public void setBounds(int x, int y, int width, int height);

  /** Sets the background color of the cgViewNode. */
  public void setBackground(Color background);
}
