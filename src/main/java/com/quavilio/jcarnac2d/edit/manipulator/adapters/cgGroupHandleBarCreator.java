package com.quavilio.jcarnac2d.edit.manipulator.adapters;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleShape;
import com.quavilio.jcarnac2d.edit.manipulator.palette.cgManipulatorAttributePalette;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for constructing a group handle bar (visual selection
 * indication) for a set of shapes.
 * @see com.quavilio.jcarnac2d.edit.manipulator.adapters.cgListVerticesShape
 */
public class cgGroupHandleBarCreator
extends cgBaseTransactableAdapter
{
  private cgManipulatorAttributePalette palette;
  
  /**
   * @param palette the palette helper that specifies the appearance of the
   * handle bar that will be constructed
   */
  public cgGroupHandleBarCreator(cgManipulatorAttributePalette palette)
  {
    this.palette = palette;
  }
  
  /** The collection of shapes that are selected. */
  private List<cgShape> shapes;
  
  protected boolean openBaseTransaction()
  {
    // The list is created lazily by insert, so a transaction with no inserts builds no group
    // shape.
    shapes = null;
    if(isActive())
      return getAdapter().openTransaction();
    return false;
  }
  
  /**
   * @see com.quavilio.jcarnac2d.edit.manipulator.cgShapeAdapter#insert
   */
  public boolean insert(cgShape shape)
  {
    // This also covers an insert that arrives without a preceding open.
    if (shapes == null)
      shapes = new ArrayList<cgShape>();
    
    // Only the owner shapes are added to the group handle bar, not the handle shapes
    // generated from them.
    
    if ( !(shape instanceof cgVisualHandleShape) )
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
    shapes = null;
    if(isActive())
      getAdapter().abort();
  }
  
  protected boolean closeBaseTransaction()
  {
    if(isActive())
    {
      if(shapes != null && !shapes.isEmpty())
      {
        // The list is handed to the shape as is. This class later drops the field to null instead
        // of clearing the list, so the list is not changed afterwards here. Each handle is 5 units
        // on either side of its point, 10 across at device scale.
        cgShape shape = new cgListVerticesShape(shapes, 5, 5);
        shape.setAttribute(palette.getHandleBarAttribute());
        getAdapter().insert(shape);
      }
      // The downstream transaction is closed even when no group shape was added.
      return getAdapter().closeTransaction();
    }
    // When inactive, openBaseTransaction did not open the downstream transaction either.
    return false;
  }
}
