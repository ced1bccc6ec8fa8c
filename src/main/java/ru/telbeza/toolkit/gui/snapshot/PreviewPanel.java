/*
 * Shows an image as a thumbnail whose longer side is at most maximumSize pixels, centred in a
 * square area. Optional name, information and "width x height" labels are stacked underneath.
 * Setting the image or the maximum size recomputes the thumbnail dimensions in updateSize, and the
 * inner image panel uses them when painting. getPreferredSize adds up the square and the labels
 * that are in use.
 */
package ru.telbeza.toolkit.gui.snapshot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PreviewPanel extends JPanel {
	
	private Image 		preview;
	private String		previewName;
	private String		previewInformation;
	/**
	 * Thumbnail size in pixels; it is 1x1 whenever there is no image.
	 */
	private Dimension	previewDimension = new Dimension();
	/**
	 * Side of the square drawing area, in pixels.
	 */
	private int			maximumSize = 200;
	private boolean		displaySize = true;
	
	// Containers
	private JLabel	labelName;
	private JLabel	labelInfo;
	private JLabel 	labelSize;
	private JPanel 	panelImage;
	
	
	//--------------------------------------------------------------------------------
	//                                Constructor
	//--------------------------------------------------------------------------------
	
	public PreviewPanel() {
		setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		setLayout( new BorderLayout() );
		setBackground( Color.white );
		
		labelName = new JLabel( "", javax.swing.JLabel.CENTER );
		labelName.setFont( new Font( "Arial", Font.BOLD, 12 ) );
		labelInfo = new JLabel( "", javax.swing.JLabel.CENTER );
		labelInfo.setFont( new Font( "Arial", Font.ITALIC, 11 ) );	
		labelSize = new JLabel( "", javax.swing.JLabel.CENTER );
		labelSize.setFont( new Font( "Arial", Font.ITALIC, 11 ) );	
		
		// The inner panel paints everything itself: a white fill, the scaled image with a gray
		// frame, and a black border around the whole area.
		panelImage = new JPanel() {
			public void paint( Graphics g ) {
				Graphics2D g2d = ( Graphics2D ) g;
				Insets insets = getInsets();
				g2d.setColor( Color.white );
				g2d.fillRect( 0, 0, getWidth(), getHeight() );
				if( preview != null ) {
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );					
					// These offsets centre the thumbnail in the square; a 200x50 thumbnail with
					// maximumSize 200 is drawn at x offset 0 and y offset 75.
					int difx = ( maximumSize - previewDimension.width ) / 2;
					int dify = ( maximumSize - previewDimension.height ) / 2;					
					g2d.drawImage( preview, insets.left + difx , insets.top + dify,
					 previewDimension.width, previewDimension.height, this );					
					g2d.setColor( Color.gray );
					g2d.drawRect( insets.left + difx , insets.top + dify, 
							previewDimension.width - 1, previewDimension.height - 1);
				}
				g2d.setColor( Color.black );
				g2d.drawRect( 0, 0, getWidth() - 1, getHeight() - 1 );
			}
		};
		this.add("Center", panelImage );
		
		JPanel southPane = new JPanel(new BorderLayout());
		southPane.setBackground(Color.white);
		southPane.add("North", labelName);
		southPane.add("Center", labelInfo);
		southPane.add("South", labelSize);

		this.add("South", southPane);
	}
	
	//--------------------------------------------------------------------------------
	//                                Methods - Public
	//--------------------------------------------------------------------------------
	
	public void setPreviewImage( Image preview ) {
		this.preview = preview;
		
		// A null image leaves the size label with its previous text. Dimensions come from
		// Image.getWidth and getHeight, which report -1 while an image is still loading, and that
		// value then reaches both the label and updateSize.
		if(preview!=null)
		{
			String imageSize = preview.getWidth(this)+" x "+preview.getHeight(this);
			this.labelSize.setText(imageSize);
		}
		
		updateSize();
	}
	
	public void setPreviewName( String previewName ) {
		this.previewName = previewName;
		labelName.setText( previewName );
		// Null hides the label, and getPreferredSize then stops counting it.
		labelName.setVisible( previewName != null );
	}
	
	public void setPreviewInformation( String previewInformation ) {
		this.previewInformation = previewInformation;
		labelInfo.setText( previewInformation );
		labelInfo.setVisible( previewInformation != null );
	}
	
	public void setMaximumSize( int maximumSize ) {
		this.maximumSize = maximumSize;
		updateSize();
	}
	
	public Image getImage() {
		return preview;
	}
	
	public void setDisplaySize( boolean displaySize ){
		this.displaySize = displaySize;
		labelSize.setVisible(displaySize);
	}
	
	public boolean isDisplaySize(){
		return displaySize;
	}
	
	//--------------------------------------------------------------------------------
	//                                 Methods - Private
	//--------------------------------------------------------------------------------

	private void updateSize() {
		// The longer side is clamped to maximumSize and the other side is scaled by the same
		// factor; small images are never enlarged. 400x100 with maximum 200 gives 200x50, 120x80
		// stays 120x80, and a square image goes through the height branch.
		previewDimension = new Dimension( 1, 1 );
		if( preview != null ) {
			int w = preview.getWidth( this );
			int h = preview.getHeight( this );
			if( w > h ) {
				int size = Math.min( maximumSize, w );
				previewDimension.setSize( size, (int)(h *( (float) size / w)) );
			} else {
				int size = Math.min( maximumSize, h );
				previewDimension.setSize( (int)( w *( (float) size / h ))  , size );
			}
		}
		repaint();
	}
	
	//--------------------------------------------------------------------------------
	//                                 Methods - Overrided
	//--------------------------------------------------------------------------------

	public java.awt.Dimension getPreferredSize() {
		
		// Starts from the square, widens it to the widest label in use, and adds the labels'
		// heights plus the 5-pixel empty border on each side. Label sizes come from the last
		// layout and are zero before one has happened. With maximum 200, a 150x15 name, no
		// information and a 60x14 size label, the result is 210x239.
		if( preview != null ) {
			Insets insets = getInsets();
			Dimension dim = new Dimension( maximumSize, maximumSize );
			
			if( previewName != null ) {
				if( dim.width < labelName.getWidth() ) dim.width = labelName.getWidth();
				dim.height += labelName.getHeight();
			}
			
			if( previewInformation != null ) {
				if( dim.width < labelInfo.getWidth() ) dim.width = labelInfo.getWidth();
				dim.height += labelInfo.getHeight();
			}
			if(displaySize){
				if( dim.width < labelSize.getWidth() ) dim.width = labelSize.getWidth();
				dim.height += labelSize.getHeight();
			}

			dim.width += insets.left + insets.right;
			dim.height += insets.top + insets.bottom;
			
			return dim;
		}	
		
		// With no image the panel asks for a single pixel.
		return new Dimension( 1, 1 );
	}
}
