package com.quavilio.jcarnac2d.edit.manipulator.adapters;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleShape;
import com.quavilio.jcarnac2d.edit.manipulator.palette.cgManipulatorAttributePalette;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.dynamic.cgDynamicInterface;
import com.quavilio.jcarnac2d.model.interfaces.dynamic.cgVisualHandleGroupFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for constructing the handle bars (visual selection indications)
 * for a set of shapes.
 */
abstract class cgAHandleBarCreator
extends cgBaseTransactableAdapter
{
  /** Indicates that a single handle bar is to be constructed around the shapes. */
  static final int BAR_TYPE_1 = 1;
  
  /** Indicates that 2 handle bars are to be constructed around the shapes. */
  static final int BAR_TYPE_2 = 2;
  
  /** Indicates that 4 handle bars are to be constructed around the shapes. */
  static final int BAR_TYPE_4 = 4;
  
  private cgManipulatorAttributePalette palette;
  
  /**
   * Always replaced by the constructor argument, so this default of 3 (BAR_TYPE_1|BAR_TYPE_2)
   * never reaches a factory.
   */
  private int handleBarType = BAR_TYPE_1|BAR_TYPE_2;
  
  
  /**
   * Constructs a new handle bar creator utility class.
   * @param palette the palette helper that specifies the appearance of the handle bars that
   * will be constructed
   * @param handleBarType the type of handle bar passed to the handle group factories
   */
  protected cgAHandleBarCreator(cgManipulatorAttributePalette palette, int handleBarType)
  {
    this.palette = palette;
    this.handleBarType = handleBarType;
  }
  
  /** The collection of shapes that are selected. */
  private List<cgShape> shapes;
  
  @Override
  protected boolean openBaseTransaction()
  {
    // This runs only for the outermost open (nesting 0), and it starts a fresh list each time, so
    // no shapes carry over from an earlier transaction.
    shapes = new ArrayList<cgShape>();
    if(isActive())
      return getAdapter().openTransaction();
    return false;
  }
  
  /**
   * @see com.quavilio.jcarnac2d.edit.manipulator.cgShapeAdapter#insert(cgShape)
   */
  public boolean insert( cgShape shape )
  {
    // The shape is recorded even when inactive or when the downstream insert fails. Its handle bar
    // is built only at close.
    shapes.add(shape);
    if(isActive())
      return getAdapter().insert(shape);
    return false;
  }
  
  /**
   * @see com.quavilio.jcarnac2d.edit.manipulator.cgShapeAdapter#abort()
   */
  public void abort()
  {
    // Null marks the transaction as aborted. The close below then adds no handle bars but still
    // closes the downstream transaction.
    shapes = null;
    if(isActive())
      getAdapter().abort();
  }
  
  @Override
  protected boolean closeBaseTransaction()
  {
    // When set, at most the first handle shape of the first selected shape is inserted.
    boolean singlePass = cgBaseTransactableAdapter.singlePass;
    if(isActive() && shapes != null)
      for( int i = 0; i < shapes.size(); i++)
      {
        cgShape shape = shapes.get(i);
        
        // check for a visual handle group within the shape
        if (shape instanceof cgDynamicInterface)
        {
          cgVisualHandleGroupFactory fac = (cgVisualHandleGroupFactory)
            ((cgDynamicInterface)shape).queryInterface(
              cgVisualHandleGroupFactory.class);
          
          // if the shape provides a handle bar, insert the handle bar into the process.
          if(fac != null)
          { // create the handle bar
            
            // Get the handle bar!

            cgVisualHandleGroup group = fac.getHandleGroup(shape, handleBarType, palette);

            // did a handle group get created? If so, insert its shapes...
            if (group != null)
            {
              // Handle shapes are inserted after all of the selected shapes, just before the
              // downstream close.
              cgVisualHandleShape[] handleShapes = group.getShapes();
              
              for(int j = 0; j < handleShapes.length; j++)
              {
                getAdapter().insert(handleShapes[j]);
                if (singlePass)
              	  break;
              }
            }
          }
        }
        if (singlePass)
      	  break;
      }
    // Reached whether or not any handle bar was added.
    return getAdapter().closeTransaction();
  }
}
