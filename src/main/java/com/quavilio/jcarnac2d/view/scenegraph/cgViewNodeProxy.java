package com.quavilio.jcarnac2d.view.scenegraph;

/**
 * This interface specifies a way for some class to get the cgViewNode which it
 * is "proxy" for.
 */
public interface cgViewNodeProxy
{
  /**
   * Gets the cgViewNode that this object is a Proxy for.
   */
  cgViewNode getNode();
}
