package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.model.cgTransactable;

/**
 * A model that batches its repaints.
 */
public interface cgTransactableModel extends cgModel, cgTransactable {
}
