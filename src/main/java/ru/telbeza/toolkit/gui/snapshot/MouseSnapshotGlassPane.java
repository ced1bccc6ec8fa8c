/*
 * Abstract transparent glass pane that lets the user drag out a rectangle over a window and
 * outlines it in red. On release it captures that region of the root pane through
 * ImageExporterFactory and passes the rectangle and image to the subclass through selectionDone.
 * setGlassPane must come first, because it records the root pane used for the capture and the pane
 * that removeGlassPane restores. setHandleMouseEvents(true) then attaches the listeners and shows
 * the pane. The drag rectangle, its normalised form and the last drawn area are shared between the
 * mouse handlers and the drawing code.
 */
package ru.telbeza.toolkit.gui.snapshot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.Timer;

public abstract class MouseSnapshotGlassPane extends JPanel implements MouseListener, MouseMotionListener {

	//--------------------------------------------------------------------------------
	// Variables
	//--------------------------------------------------------------------------------
	
	// Glasspane 
	private RootPaneContainer	rootPane;
	/**
	 * The glass pane that was installed before, which removeGlassPane puts back.
	 */
	private Component			prevGlassPane;
	private boolean				handleMouseEvents; 
	
	// Selection Rectangle
	private Rectangle 	rect;
	/**
	 * The last outlined area plus a two-pixel margin, repainted to erase the old outline while
	 * dragging.
	 */
	private Rectangle	oldRect;
	/**
	 * The normalised rectangle that was last drawn; it stays set after a capture, which
	 * isPreviousSelectionAvailable relies on.
	 */
	private Rectangle	selection;
	
	// Animation
	private static final int	ANIMATION_NUMBER = 6;
	/**
	 * -1 while no flash animation runs; otherwise the number of timer ticks already handled.
	 */
	private int					animation_frame = -1;
	private float				strokeSize = 2.0f;
	
	// Options
	private boolean	snapshotEffect = false;	
	
	//--------------------------------------------------------------------------------
	// Methods - MouseListener
	//--------------------------------------------------------------------------------
	
	@Override	
	public void mousePressed(MouseEvent e) {
	    // Pressing starts a zero-size rectangle anchored at the pointer, and the drag handler only
	    // changes its size.
	    oldRect = new Rectangle();
	    oldRect.setBounds( e.getX(), e.getY(), 0, 0 );
		rect = new Rectangle();
		rect.setBounds( e.getX(), e.getY(), 0, 0 );
		repaint();
	}

	@Override
	public void mouseReleased( MouseEvent e ) {
		// rect is null here only when no press started a selection; in that case the subclass gets
		// a null rectangle and no image.
		if( rect != null ) shot();
		else selectionDone( rect, null );		
	}

	@Override
	public void mouseExited( MouseEvent e ) {
	}

	@Override
	public void mouseEntered( MouseEvent e ) {
	}
	
	@Override
	public void mouseClicked( MouseEvent e ) { 
		// Swing delivers this after mouseReleased, when shot has already set rect to null, so it
		// reports a null selection with no image.
		selectionDone( rect, null );
	}

	//--------------------------------------------------------------------------------
	// Methods - MouseMotionListener
	//--------------------------------------------------------------------------------
		
	@Override
	public void mouseDragged( MouseEvent e ) {
		// Width and height go negative when dragging left or up from the anchor; drawSelection
		// normalises them.
		rect.setSize( e.getX() - rect.x, e.getY() - rect.y );
		// Drawing straight through getGraphics shows the outline during the drag without waiting
		// for a queued repaint. The graphics are null when the pane isn't displayable, and
		// drawSelection returns early on null.
		Graphics g = getGraphics();
		repaintSelection( g );
		if( g != null ) g.dispose();
	}

	@Override
	public void mouseMoved( MouseEvent e ) {
	}
	
	//--------------------------------------------------------------------------------
	// Methods - Glasspane
	//--------------------------------------------------------------------------------
	
	public void setGlassPane( RootPaneContainer rootPane ) {
		// Installing the same pane twice is ignored, so the remembered previous pane is not
		// overwritten with this one.
		if( rootPane.getGlassPane() != this ) {
			this.rootPane = rootPane;
			this.prevGlassPane = rootPane.getGlassPane();
			rootPane.setGlassPane( this );
			this.setOpaque( false );
		}
	}
	
	public void removeGlassPane() {
		this.setVisible( false );
		if( this.rootPane != null )
			this.rootPane.setGlassPane( this.prevGlassPane );
	}
	
	public void setHandleMouseEvents( boolean handleMouseEvents ) {
		// Acting only on a change keeps the listeners from being registered twice; the pane is
		// made visible in both directions.
		if( this.handleMouseEvents != handleMouseEvents ) {
			this.handleMouseEvents = handleMouseEvents;
			if( handleMouseEvents ) {
				addMouseListener( this );
				addMouseMotionListener( this );
			} else {
				removeMouseListener( this );
				removeMouseMotionListener( this );	
			}
			this.setVisible( true );
		}
	}
	
	//--------------------------------------------------------------------------------
	// Methods - Geometry Tools
	//--------------------------------------------------------------------------------
	
	public Rectangle getPositiveRect( Rectangle originalRect ) {
		// Works on a copy: (100, 80, -30, -20) becomes (70, 60, 30, 20), and the argument is left
		// as it was.
		Rectangle rect = new Rectangle( originalRect );
		if( rect.width < 0 ) {
			int w = -rect.width;
			rect.x += rect.width;
			rect.width = w;
		}
		
		if( rect.height < 0 ) {
			int h = -rect.height;
			rect.y += rect.height;
			rect.height = h;
		}
		
		return rect;
	}
	
	//--------------------------------------------------------------------------------
	// Methods - Drawing
	//--------------------------------------------------------------------------------
		
	public void repaintSelection( Graphics g ) {
        // Repainting the previous bounds first erases the outline left by the last drag step.
        if ( oldRect != null ) paintImmediately( oldRect );
        drawSelection( g );
	}
	
	public void paint( Graphics g ) {
		super.paint( g );
		drawSelection( g );
	}	
	
	protected void drawSelection( Graphics g ) {
		
		Graphics2D g2d = (Graphics2D) g;
		// When rect is set, mousePressed has run, so oldRect exists for the next lines.
		if( g2d == null || rect == null ) return;
		
		selection = getPositiveRect( rect );
	    oldRect.setBounds( selection.x -2, selection.y -2, selection.width +4, selection.height +4 );
		
		g2d.setColor( Color.red );
		g2d.setStroke(new BasicStroke(strokeSize));
		// The outline runs one pixel outside the selection on each side, and oldRect's two-pixel
		// margin spans it.
		g2d.drawRect( selection.x -1, selection.y -1, selection.width +2, selection.height +2 );
	}
	
	//--------------------------------------------------------------------------------
	// Methods - Command
	//--------------------------------------------------------------------------------
	
	public void shot() {

		if( snapshotEffect == true ) {

			if( animation_frame != -1 ) { //program is currently shooting animation
				return; //wait untill it is over
			}

			if( selection != null ) { //there is something to shoot

				animation_frame = 0;
				rect = selection; //hack to repaint the frame untill effect is over

				//rectangle repainting animation
				final Timer timer = new Timer( 50, null );
				ActionListener al = new ActionListener() { //time event listener
					public void actionPerformed ( ActionEvent evt ) {				
						if( animation_frame%2 > 0 ){
							strokeSize = 3.0f; //expanding on odd frames
						}
						else {
							strokeSize = 1.0f; //contracting on even frames
						}
						animation_frame++;
						if( animation_frame == ANIMATION_NUMBER ) { //last frame reached
							shotComponent(); //end of effect - make a snapshot 							
							strokeSize = 2.0f; //reset settings
							animation_frame = -1;
							timer.stop();				
						}							           
					}
				};
				timer.addActionListener( al );
				timer.start();
			}
		}
		else {
			shotComponent(); //make a snapshot immediately
		}		
		
		// Runs after the timer has been started, as well as after an immediate capture.
		rect = null; //remove highlithed rectangle
		repaint();
	}
	
	private void shotComponent() {

		BufferedImage img = null;
		try {
			// Needs setGlassPane to have stored rootPane. The selection is in glass-pane
			// coordinates, which line up with the root pane that the glass pane covers.
			img = ImageExporterFactory.exportView( rootPane.getRootPane(), selection);
		} 
		catch ( Exception e ) {
			// a failed capture is reported with no image
		}																		
		selectionDone( selection, img );
	}
	
	//--------------------------------------------------------------------------------
	// Methods - Abstract
	//--------------------------------------------------------------------------------
	
	public abstract void selectionDone( Rectangle selection, BufferedImage image );
	
	public boolean isPreviousSelectionAvailable(){
		
		// Still true after a capture, because selection is never cleared.
		if( selection != null && selection.width > 0 && selection.height > 0){
			return true;
		}

		return false;
	}
}
