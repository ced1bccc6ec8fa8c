package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * An abstract implementation of a label extends past edge implementation.
 * 
 */
abstract class cgAbstractLabelExtendsPastEdge
  implements cgLabelExtendsPastEdge
{
  /**
   * The image backing the graphics.
   */
  static BufferedImage image = new BufferedImage( 1, 1,
                                                  BufferedImage.TYPE_INT_RGB);
  
  /**
   * The graphics.
   */
  static Graphics2D graphics;
  
  
  /**
   * Static initializer
   */
  static {
    // The graphics are created once, at class load, from the one-pixel image, so all subclasses
    // share a single Graphics2D without needing a screen.
    graphics = image.createGraphics();
  }
  
  
  /**
   * {@inheritDoc}
   */
  public abstract boolean labelPastEdge( cgAxisLabelParameters params );
  
  
}
