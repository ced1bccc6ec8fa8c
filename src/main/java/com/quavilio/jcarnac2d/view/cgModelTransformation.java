package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Gives the transformation from model to device coordinates.
 */
public interface cgModelTransformation {

	/**
	 * Returns the model to device transformation.
	 */
	cgTransformation getTransformation();
}
