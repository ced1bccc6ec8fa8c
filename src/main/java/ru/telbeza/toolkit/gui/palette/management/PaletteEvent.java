package ru.telbeza.toolkit.gui.palette.management;

/**
 * Event emitted when the current palette of a ColorPalette is changed.<br>
 * Use getSource to found the new colormap.
 *
 */
public class PaletteEvent {

	/** new colormap. */
	private ColorMap source;

	/**
	 * Constructor.
	 * @param source new colormap
	 */
	public PaletteEvent(ColorMap source) {
		this.source = source;
	}

	/**
	 * Set the source of this event
	 * @param source new colormap
	 */
	public void setSource(ColorMap source) {
		// The source can be replaced, so a listener sees whichever colormap was set last.
		this.source = source;
	}

	/**
	 * Return the source of this event
	 * @return the new colormap
	 */
	public ColorMap getSource() {
		return source;
	}
}
