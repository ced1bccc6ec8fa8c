package com.quavilio.jcarnac2d.selection.strategy;

import com.quavilio.jcarnac2d.model.interfaces.cgAttributeProperty;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Shape;

/**
 * Decides whether a drawn outline is hit by a pick.
 */
public interface cgSelectionStrategy {

	/**
	 * Sets the attribute of the shape being tested (its line width and fill count).
	 */
	public void setAttribute(cgAttributeProperty attribute);

	public void setTransformation(cgTransformation transformation);

	/**
	 * Returns true if the outline is hit.
	 */
	public boolean pick(Shape testShape, boolean forceRecalculate);
}
