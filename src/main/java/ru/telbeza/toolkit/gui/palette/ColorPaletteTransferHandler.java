package ru.telbeza.toolkit.gui.palette;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drag-and-drop handler that links the palette it was built for with a palette dropped onto it.
 */
public class ColorPaletteTransferHandler extends TransferHandler {

	private ColorPalette palette;
	
	public ColorPaletteTransferHandler(ColorPalette palette) {
		super();
		this.palette = palette;
	}
	
	public boolean importData(JComponent c, Transferable t) {
		
		if( canImport(c, t.getTransferDataFlavors() ) ) {
			
			try {
				
				ColorPalette object = (ColorPalette)t.getTransferData( ColorPaletteTransferable.getDataFlavor() );
				
				// We could not synchronize with ourselfs
				if( object == palette ) {
					return false;
				}

				// If synchronization is not possible, return
				if( !object.isSynchronizationEnabled() || !palette.isSynchronizationEnabled() )
					return false;
				
				ColorPaletteSynchronizer sync = null;
				
				// If the two are already linked, share is called again only when that synchronizer
				// is disabled. The drop is reported as not accepted in both cases, and no second
				// synchronizer is created.
				if( (sync = palette.getSynchronizerWith(object)) != null ) {
					if( !sync.isEnabled() ) {
						palette.share(object, object.isShowing());
					}
					return false;
				}
				
				palette.share(object, object.isShowing());
				
				// A synchronizer is created only when the dropped palette is showing. Otherwise
				// only share runs, and the drop still returns true.
				if( object.isShowing() ) {
					// Creates a synchronizer
					sync = new ColorPaletteSynchronizer();
					
					// Adds the two palettes to the synchronizer
					sync.addColorPalette(palette);
					// Once both palettes are added, sharing is switched off below.
					// colorPaletteChanged then ignores their events until setEnabled(true) is
					// called.
					sync.addColorPalette(object);
					
					// Content sharing starts disabled
					sync.setEnabled(false);
				}
				return true;
			}catch( UnsupportedFlavorException ufe ) {
				// A transfer that cannot deliver the palette rejects the drop without reporting an
				// error.
				return false;
			}
			catch( IOException ioe ) {
				return false;
			}
		}
		else 
			return false;
	}
	
	/**
	* @return an object representing the data to be
	* transferred.  The return value is an instance of
	* ColorPaletteTransferable which stores the actual ColorPalette
	* @see java.awt.datatransfer.Transferable
	*/
	protected Transferable createTransferable(JComponent c) {
		// Returning null for any other component means no transfer starts from it.
		return c instanceof ColorPalette ? new ColorPaletteTransferable((ColorPalette)c) : null;
	 }
	
	/**
	* @return the type of transfer actions supported by the
	* source ; always COPY
	* @see javax.swing.TransferHandler#getSourceActions
	*/
	public int getSourceActions(JComponent c) {
		// COPY only, so the source palette stays in place after a drop.
		return COPY;
	}
	
	/**
	* Invoked after data has been exported; does nothing.
	* @see javax.swing.TransferHandler#exportDone(JComponent, Transferable, int)
	*/
	protected void exportDone(JComponent c, Transferable data, int action) {
	}


	/**
	* This method is called by the swing event dispatching to determine
	* whether a import can be initiated.
	* @return true if the flavor can be handled, otherwise false
	*/
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		
		// Only the palette flavor is accepted, and the component argument is not consulted.
		for( int i = 0; i < flavors.length; i++ ) {
			if( ColorPaletteTransferable.getDataFlavor().equals(flavors[i]) ) {
				return true;
			}
		}
		return false;
	}
}
