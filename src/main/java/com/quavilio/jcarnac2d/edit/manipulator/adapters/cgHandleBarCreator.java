package com.quavilio.jcarnac2d.edit.manipulator.adapters;

import com.quavilio.jcarnac2d.edit.manipulator.palette.cgManipulatorAttributePalette;

/**
 * Utility class for constructing the handle bars (visual selection indications)
 * for a set of shapes.
 */
public class cgHandleBarCreator 
extends cgAHandleBarCreator
{
  /**
   * Each shape's handle group factory is asked for a single handle bar (BAR_TYPE_1).
   */
  public cgHandleBarCreator(cgManipulatorAttributePalette palette)
  {
    super(palette, BAR_TYPE_1);
  }
}
