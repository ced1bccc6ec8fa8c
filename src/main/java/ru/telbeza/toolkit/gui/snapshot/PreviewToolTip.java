/*
 * Tooltip whose whole content is a PreviewPanel, so hovering shows an image thumbnail with its
 * labels instead of text. Every setter forwards to the panel. The preferred size follows the panel
 * while an image is set and collapses to 1x1 otherwise.
 */
package ru.telbeza.toolkit.gui.snapshot;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JToolTip;

public class PreviewToolTip extends JToolTip {
	
	private PreviewPanel	previewPanel;
	
	//--------------------------------------------------------------------------------
	//                                Constructor
	//--------------------------------------------------------------------------------
	
	public PreviewToolTip() {
		// BorderLayout lets the panel fill the whole tooltip.
		setLayout( new BorderLayout() );
		previewPanel = new PreviewPanel();
		add( "Center", previewPanel );
	}
	
	//--------------------------------------------------------------------------------
	//                                Methods - Public
	//--------------------------------------------------------------------------------

	public void setPreviewImage( Image preview ) {
		this.previewPanel.setPreviewImage( preview );
	}
	
	public void setMaximumSize( int maximumSize ) {
		// This int overload sets the side of the thumbnail square; the inherited
		// setMaximumSize(Dimension) is a separate method.
		this.previewPanel.setMaximumSize( maximumSize );
	}
	
	public Image getPreviewImage() {
		return this.previewPanel.getImage();
	}
	
	public void setPreviewName( String previewName ) {
		previewPanel.setPreviewName( previewName );
	}
	
	public void setPreviewInformation( String previewInformation ) {
		previewPanel.setPreviewInformation( previewInformation );
	}
	
	//--------------------------------------------------------------------------------
	//                                Methods - Overrided
	//--------------------------------------------------------------------------------
	
	public java.awt.Dimension getPreferredSize() {
		// Checking for an image here keeps an empty tooltip at one pixel instead of sizing it from
		// the panel.
		return this.previewPanel.getImage() != null ? this.previewPanel.getPreferredSize() : new java.awt.Dimension( 1, 1 ); 
	}

	public void setDisplaySize( boolean displaySize ){
		previewPanel.setDisplaySize( displaySize );
	}

	public boolean isDisplaySize( ){
		return previewPanel.isDisplaySize();
	}
}
