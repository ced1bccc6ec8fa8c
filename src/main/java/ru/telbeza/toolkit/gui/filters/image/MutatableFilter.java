/*
 * Declares a mutate call taking an amount, an undo operation and undo/redo flags.
 */
package ru.telbeza.toolkit.gui.filters.image;

import java.awt.image.BufferedImageOp;

public interface MutatableFilter {

	public void mutate(float amount, BufferedImageOp undoOp,
			boolean undoAllowed, boolean redoAllowed);

}
