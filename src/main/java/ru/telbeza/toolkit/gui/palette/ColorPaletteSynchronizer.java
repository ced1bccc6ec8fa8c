package ru.telbeza.toolkit.gui.palette;

/**
 * Shares changes among a group of palettes. It listens to every member and copies the changed
 * state of the event source to each other member.
 */
public class ColorPaletteSynchronizer implements ColorPaletteListener, java.io.Serializable {

	private java.util.List<ColorPalette> colorPaletteList = new java.util.ArrayList<ColorPalette>();
	
	/**
	 * Indicates if content sharing is enabled
	 */
	private boolean enabled = true;
	
	/**
	 * Checks if the two colorpalettes are synchronized.
	 * 
	 * @param colorPalette1 a colorpalette
	 * @param colorPalette2 another one
	 * @return true if they are synchronized
	 */
	public boolean areSynchronized(ColorPalette colorPalette1, ColorPalette colorPalette2) {
		// Membership is tested with List.contains, that is with equals. Passing the same member
		// palette twice also yields true.
		return colorPaletteList.contains(colorPalette1) && colorPaletteList.contains(colorPalette2);
	}
	
	/**
	 * Defines if content sharing is enabled for the current synchronizer.
	 * 
	 * @param synchronization true for enabling data sharing
	 */
	public void setEnabled(boolean synchronization) {
		this.enabled = synchronization;
	}
	
	/**
	 * Indicates if content sharing is enabled for the current synchronizer.
	 * 
	 * @return true for enabling data sharing
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Adds the specified colorpalette to the list of sharing colorpalettes.
	 * 
	 * @param colorPalette the colorpalette to add
	 */
	public void addColorPalette(ColorPalette colorPalette) {
		// There is no duplicate check. A palette added twice appears twice in the list, and
		// addColorPaletteListener is called again for it.
		colorPaletteList.add(colorPalette);
		
		colorPalette.addColorPaletteListener(this);
		colorPalette.addSynchronizer(this);
	}

	/**
	 * Removes the specified colorpalette from the list of sharing colorpalettes.
	 * 
	 * @param colorPalette the colorpalette to remove
	 */
	public void removeColorPalette(ColorPalette colorPalette) {
		colorPalette.removeColorPaletteListener(this);
		// List.remove drops only the first occurrence of the palette.
		colorPaletteList.remove(colorPalette);
		
		colorPalette.removeSynchronizer(this);
	}
	
	/**
	 * Removes all colorpalettes from the list of sharing colorpalettes.
	 */
	public void removeAllColorPalettes() {
		java.util.Iterator<ColorPalette> it = colorPaletteList.iterator();
		ColorPalette colorPalette = null;
		
		while( it.hasNext() ) {
			colorPalette = it.next();
			colorPalette.removeColorPaletteListener(this);
			colorPalette.removeSynchronizer(this);
		}
		
		// Calling removeAll with the list itself empties it. It runs after the loop, so the
		// iterator visits every member first.
		colorPaletteList.removeAll(colorPaletteList);
	}
	
	/**
	 * Returns the list of colorpalettes that are synchronized with this one.
	 * 
	 * @return a list of synchronized colorpalettes
	 */
	public java.util.List<ColorPalette> getColorPaletteList() {
		// This returns the live list. Adding or removing through it skips the listener and
		// synchronizer registration done by addColorPalette and removeColorPalette.
		return colorPaletteList;
	}
	
	public void colorPaletteChanged(ColorPaletteEvent cpe) {
		
		// Nothing is copied while this synchronizer is disabled, or while the source palette has
		// synchronization turned off.
		if( !enabled || !cpe.getSource().isSynchronizationEnabled() ) return;
		
		java.util.Iterator<ColorPalette> it = colorPaletteList.iterator();
		ColorPalette colorPalette = null;
		
		// The synchronizer unhooks itself from the source, and from each target while it is being
		// updated. Because of this, the setters called below do not fire events back into this
		// method and bounce between palettes. It is hooked back on each palette afterwards.
		cpe.getSource().removeColorPaletteListener(this);
		
		while( it.hasNext() ) {
			
			colorPalette = it.next();
			// A target with synchronization turned off keeps its own state.
			if( colorPalette != cpe.getSource() && colorPalette.isSynchronizationEnabled() ) {
				colorPalette.removeColorPaletteListener(this);
				// Ids 1 and 4 both copy the source's min/max, 2 copies masks, 3 copies colors, 5
				// copies the saturation mode and 7 copies interpolation. Any other id leaves the
				// target unchanged.
				switch( cpe.getId() ) {
				case 1 : 
				case 4 :
					colorPalette.setMinMax(cpe.getSource().getDataModel().getMin(), cpe.getSource().getDataModel().getMax(), true);
					break;
				case 2 : 
					MaskController maskController = cpe.getSource().getMaskController();
					Mask mask = null;
					// Target masks are replaced, not merged. They are cleared, then rebuilt from
					// the local limits and colors of the source's masks.
					colorPalette.removeAllMasks();
					
					for( int i = 0; i < maskController.getMasks().size(); i++ ) {
						mask = maskController.getMasks().get(i);
						colorPalette.addMask(mask.getMinLocal(), mask.getMaxLocal(), mask.getColor());
					}
					
					break;
				case 3 : 
					colorPalette.setColors(cpe.getSource().getColors(), true);
					break;
				case 5 : 
					colorPalette.setSaturationMode(cpe.getSource().getSaturationMode(), true);
					break;
				case 7 : 
					colorPalette.setInterpolated(cpe.getSource().isInterpolated());
					break;
				}
				colorPalette.addColorPaletteListener(this);
			}
		}
		cpe.getSource().addColorPaletteListener(this);
	}
	
	/**
	 * Highlights all the colorpalettes that are synchronized with this one.
	 * 
	 * @param highlight true to highlight, false to unhighlight
	 */
	public void highlightColorPalette(boolean highlight) {
		java.util.Iterator<ColorPalette> it = colorPaletteList.iterator();
		ColorPalette colorPalette = null;
		
		while( it.hasNext() ) {
			colorPalette = it.next();
			colorPalette.setHightlightled(highlight);
		}
	}
	
	/**
	 * Returns the titles of the synchronized colorpalettes, "???" for untitled ones.
	 */
	public String toString() {
		// Each title is followed by a space, so a non-empty result ends with one, and an empty
		// list gives an empty string. A title made only of whitespace counts as untitled.
		StringBuffer links = new StringBuffer();
		java.util.Iterator<ColorPalette> it = colorPaletteList.iterator();
		ColorPalette colorPalette = null;
		
		while( it.hasNext() ) {
			colorPalette = it.next();
			if( colorPalette.getTitle() != null && !colorPalette.getTitle().trim().equalsIgnoreCase("") ) {				
				links.append( colorPalette.getTitle() + " " );
			}
			else {
				links.append( "??? " );
			}
		}
		
		return links.toString();
	}
}
