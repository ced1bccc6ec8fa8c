package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.model.cgInvalidatable;
import com.quavilio.jcarnac2d.model.cgInvalidatableArea;
import com.quavilio.jcarnac2d.model.cgTransactable;

/**
 * A shape collection that batches its repaints and can be invalidated.
 */
public interface cgTransactableShapeCollection
    extends cgShapeCollection, cgTransactable, cgInvalidatable, cgInvalidatableArea {
}
