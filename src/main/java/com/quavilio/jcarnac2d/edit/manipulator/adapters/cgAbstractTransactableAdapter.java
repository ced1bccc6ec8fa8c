/*
 * Counts nested open and close calls so subclasses learn the nesting level of each call. The open
 * call passes the depth before incrementing it, and the close call decrements before passing it,
 * so the outermost open and its matching close both receive 0, for example depth 0 → open(0) →
 * depth 1 → close(0).
 */
package com.quavilio.jcarnac2d.edit.manipulator.adapters;

import com.quavilio.jcarnac2d.edit.manipulator.cgBaseManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.cgShapeAdapter;

/**
 * Extends the cgBaseManipulator class and provides constraints for properly
 * opening and closing transaction blocks.
 */
abstract class cgAbstractTransactableAdapter
extends cgBaseManipulator
implements cgShapeAdapter
{
  private int transactionDepth;

  /**
   * @see com.quavilio.jcarnac2d.edit.manipulator.cgShapeAdapter#openTransaction()
   */
  public final boolean openTransaction()
  {
    boolean result = openTransaction(transactionDepth);
    transactionDepth++;
    return result;
  }
  protected abstract boolean openTransaction(int transactionNesting);
  
  /**
   * @see com.quavilio.jcarnac2d.edit.manipulator.cgShapeAdapter#closeTransaction()
   */
  public final boolean closeTransaction()
  {
    // A close with nothing open returns true and changes nothing, so depth never goes negative.
    if (transactionDepth > 0)
    {
      transactionDepth--;
      return closeTransaction(transactionDepth);
    }
    else
      return true;
  }
  
  /**
   * Cleanly closes all open nested transactions.
   */
  public void closeAllTransaction()
  {
    boolean singlePass = cgBaseTransactableAdapter.singlePass;
    // Closes one level per pass until depth reaches 0, or stops after one close when singlePass is
    // set.
    while ( transactionDepth > 0 ) {
      closeTransaction();
      if (singlePass)
    	  break;
    }
  }
  protected abstract boolean closeTransaction(int transactionNesting);
}
