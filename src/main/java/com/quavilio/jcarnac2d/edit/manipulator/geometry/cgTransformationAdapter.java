package com.quavilio.jcarnac2d.edit.manipulator.geometry;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;

import java.util.Iterator;

/**
 * Applies the transformation of a producer to the shapes of an edit
 * container.<BR><BR>
 *
 * @see cgEditAdapterFactory#getTransformationAdapter()
 */
public interface cgTransformationAdapter {

    /**
     * Opens a transformation transaction.
     */
    boolean openTransaction();

    /**
     * Closes the transaction and applies the transformation.
     * @return true when the transaction was aborted
     */
    boolean closeTransaction();

    /**
     * Aborts the transaction.
     */
    void abort();

    /**
     * Repaints the given area.
     */
    void invalidate(cgArea area);

    /**
     * Repaints the shapes.
     */
    void invalidate();

    /**
     * Shows or hides the handles.
     */
    void setVisibleHandles(boolean visible);

    /**
     * Returns the shapes transformed.
     */
    Iterator<cgShape> getShapes();

    /**
     * Sets the producer of the transformation.
     */
    void setProducer(cgTransformationProducer producer);

    /**
     * Returns the handle selected, or null.
     */
    cgVisualHandle getSelectedVisualHandle();

    /**
     * Returns the handle groups of the shapes.
     */
    Iterator<cgVisualHandleGroup> getHandleGroups();

    /**
     * Returns the box the operation works on.
     */
    cgRect getOperationRectangle();

    /**
     * Applies the current transformation.
     */
    void update();
}
