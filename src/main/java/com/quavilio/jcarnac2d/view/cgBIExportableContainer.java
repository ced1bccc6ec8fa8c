package com.quavilio.jcarnac2d.view;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * A container that can contain <code>cgBIExportableComponents</code>.
 * It provides the ability to export its contents to a <code>BufferedImage</code> object.
 * Descendants of this class should override the <code>exportContentToBI</code>
 * in order for their contents to be included in the rendered component.
 */
public class cgBIExportableContainer extends cgExportableContainer implements cgBIExportableComponent {
	
	/**
	 * Adds a component that can be exported to a BufferedImage.
	 * 
	 * @param aBIExportableComponent the component to add.
	 * @param aXIndex the x index.
	 * @param aYIndex the y index.
	 */
	public void add(cgBIExportableComponent aBIExportableComponent, int aXIndex, int aYIndex) {
		
		super.add(aBIExportableComponent, aXIndex, aYIndex);
	}
	
	/**
	 * Renders the component's contents to a new BufferedImage object.
	 * 
	 * @return the BufferedImage rendering of the component.
	 */
	public final BufferedImage exportToBI() {
		
		return exportToBI(BufferedImage.TYPE_INT_ARGB);
	}
	
	
	/**
	 * Renders the component's contents to a new BufferedImage object.
	 * 
	 * @param imageType the BufferedImage type, according to any of the BufferedImage.TYPE constants
	 * 
	 * @return the BufferedImage rendering of the component.
	 */
	public final BufferedImage exportToBI(int imageType) {
		
		// Determine the current export size
		setExportBounds(new Rectangle(getExportSize()));
		
		int width = getExportBounds().width;
		int height = getExportBounds().height;
		
		if(width>0 && height>0) {
		
			// Create a bufferedImage object
			BufferedImage hexportImage = new BufferedImage(width, height, imageType);
			
			// Paint the BufferedImage's Graphics object
			exportContentToBI(hexportImage);
			
			return hexportImage;
			
		} else
			return new BufferedImage(1, 1, imageType);
	}
	
	public void exportContentToBI(BufferedImage aBufferedImage) {
		
		List  objhexportableComponents;
		Object hexportableObject;	
		
		// Get the components that need to be exported
		objhexportableComponents = getExportableComponent();
		
		for(int i=0;i<objhexportableComponents.size(); i++ ) {

			// Catch the exportableObject
			hexportableObject = objhexportableComponents.get(i);

			// Check if it's BufferedImageExportableComponent
			if( hexportableObject instanceof cgBIExportableComponent) {

				// Export it to the bufferedimage
				( (cgBIExportableComponent)hexportableObject).exportContentToBI( aBufferedImage );
			}

			if (cgCarnacComponent.breakFlag != 0) break;
		}
	}
}
