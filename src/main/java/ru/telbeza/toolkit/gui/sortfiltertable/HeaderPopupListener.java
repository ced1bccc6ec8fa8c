/*
 * Callback given the component, mouse event and column where a header popup may be shown.
 */
package ru.telbeza.toolkit.gui.sortfiltertable;

import java.awt.Component;
import java.awt.event.MouseEvent;

public interface HeaderPopupListener {

	public abstract void maybeShowPopup(final Component component, final MouseEvent e,
			final int column);
}
