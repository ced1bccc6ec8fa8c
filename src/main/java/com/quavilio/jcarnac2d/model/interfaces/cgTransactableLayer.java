package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.model.cgTransactable;

/**
 * A layer that batches its repaints.
 */
public interface cgTransactableLayer extends cgLayer, cgTransactable {
}
