package com.quavilio.jcarnac2d.edit.manipulator.adapters;

/**
 * Base class for application of cgBaseTransactableAdapter to nested transaction
 * blocks.  Provides an open and close transaction method for each block allowing
 * the blocks to be nested.
 */
public abstract class cgBaseTransactableAdapter 
extends cgAbstractTransactableAdapter
{
	/** Shared flag read by the adapter loops; when set, they stop after the first pass. */
	public static boolean singlePass;
		
  /**
   * Only the outermost open (nesting 0) reaches openBaseTransaction. Inner opens just report
   * success.
   */
  @Override
  protected boolean openTransaction(int transactionNesting)
  {
    if (transactionNesting > 0)
      return true;
    return openBaseTransaction();
  }
  
  protected abstract boolean openBaseTransaction();
  
  /**
   * The base close runs only when the close matching the outermost open arrives, at nesting 0.
   */
  @Override
  protected boolean closeTransaction(int transactionNesting)
  {
    if (transactionNesting > 0)
      return true;
    return closeBaseTransaction();
  }
  
  protected abstract boolean closeBaseTransaction();
}
