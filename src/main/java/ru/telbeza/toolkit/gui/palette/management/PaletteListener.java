package ru.telbeza.toolkit.gui.palette.management;

/** Listener for PaletteEvents. */
public interface PaletteListener {

	/**
	 * Invoked when the current palette of the palette changes.
	 * @param pe new colormap.
	 */
	public void paletteChanged(PaletteEvent pe);
}
