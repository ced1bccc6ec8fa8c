package com.quavilio.jcarnac2d.edit.manipulator.adapters;

import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgRenderableContainer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgCompositeShape;
import com.quavilio.jcarnac2d.selection.cgSelectorCallback;
import com.quavilio.jcarnac2d.view.cgModelTransformation;

import java.awt.Shape;

/**
 * A shape selector that first searches an additional container of selectable
 * controls. Composite shapes found there are traversed rather than selected.
 * If nothing is selected in that container, the normal selection of
 * cgShapeSelector is performed.
 * 
 * @see cgShapeSelector
 */
public class cgShapeControlSelector
    extends cgShapeSelector
{
    /** Additional container searched for selectable controls */
    private cgRenderableContainer selectableContainer2 = null;

    /**
     * The callback used by the selector engine when resolving the shapes that
     * are found according to the search area passed to the shape selector
     * engine. Non-composite shapes are passed to the adapter and remembered as
     * the last selected shape.
     */
    private class SelectorCallbackFalse
        implements cgSelectorCallback
    {
        /**
         * Composite shapes return true without being selected. Other shapes are passed on and
         * become the last selected shape, which closeBaseTransaction checks afterwards.
         */
        public boolean shapeSelected( cgShape shape )
        {
            if ( shape instanceof cgCompositeShape )
                return true;
            if ( isActive() )
                getAdapter().insert( shape );
            setLastSelected( shape );
            return false;
        }

        /**
         * Layers and AWT shapes are never selected by this callback.
         */
        public boolean shapeSelected( cgLayer container )
        {
            return true;
        }

        public boolean shapeSelected( Shape shape )
        {
            return true;
        }

    };

    /**
     * @param container
     *            the container of the shapes on which the shape selector will
     *            be performed
     * @param modeltx
     *            the selection engine must be able to access the transformation
     *            information from the CarnaC/AWT view
     * @param selectableContainer2
     *            an additional container to search for selectable controls
     * @param selectOneline
     *            allows linear shapes to be selected when the mouse cursor is
     *            over the shape border
     */
    public cgShapeControlSelector(
                                   cgRenderableContainer container,
                                   cgModelTransformation modeltx,
                                   cgRenderableContainer selectableContainer2,
                                   boolean selectOneline )
    {
        super( container, modeltx, selectOneline );
        this.selectableContainer2 = selectableContainer2;
    }

    /**
     * If a selectable control container is set, it is searched first with the
     * pick shapes or the pick rectangle. If a shape is selected there, the
     * selection ends; otherwise the normal selection of the parent is
     * performed.
     */
    protected boolean closeBaseTransaction()
    {
        boolean singlePass = cgBaseTransactableAdapter.singlePass;
    	
    	// With nothing to pick, this returns false before opening the downstream transaction.
    	if ( getPickRect() == null && getPickShapes().isEmpty() )
            return false;

        // Without a control container, the parent selection runs directly.
        if ( selectableContainer2 != null )
        {
            // allows shape selection within shapes of a current selection

            if ( !getAdapter().openTransaction() )
                return false;

            // Reset so that a hit from an earlier transaction cannot end this one.
            setLastSelected(null);
            if (!getPickShapes().isEmpty() && getLastSelected() == null)
            {
            	for (Shape p : getPickShapes())
            	{
            		// Each pick shape is searched in turn, and every hit is inserted downstream.
            		// With singlePass set, only the first is searched, followed by the pick rect.
            		select( p, 3, new SelectorCallbackFalse(), selectableContainer2, true );
            		if (singlePass)
            			break;
            	}
            	if (singlePass)
            		select( getPickRect(), 3, new SelectorCallbackFalse(), selectableContainer2, true );
            }
            else
            	select( getPickRect(), 3, new SelectorCallbackFalse(), selectableContainer2, true );

            // The downstream transaction opened above is closed before any fallback to the parent.
            if ( isActive() )
                getAdapter().closeTransaction();

            // A hit in the control container ends the selection. The pick shapes are cleared so
            // the next transaction starts without them.
            if ( getLastSelected() != null )
            {
            	getPickShapes().clear();
                return true;
            }
        }

        // Reached when there is no control container or nothing was hit in it.
        return super.closeBaseTransaction();
    }

    public cgRenderableContainer getSelectableControlContainer()
    {
        return selectableContainer2;
    }

    public void setSelectableControlContainer( cgRenderableContainer r2 )
    {
        this.selectableContainer2 = r2;
    }
}
