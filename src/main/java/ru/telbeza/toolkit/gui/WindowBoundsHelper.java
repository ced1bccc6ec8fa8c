package ru.telbeza.toolkit.gui;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

public class WindowBoundsHelper {

	private static final int MARGIN = 50;

	public static Rectangle getAppropriateBounds(){
		// Uses an 800x600 window at the screen center.
		return getAppropriateBounds(null, null, 800, 600);
	}

	/**
	 * Returns usable bounds for a new window
	 * @param bounds initial bounds, or null to derive them from the parent or the screen center
	 * @param parent parent component, may be null
	 * @param preferredWidth width used when no bounds are given
	 * @param preferredHeight height used when no bounds are given
	 * @return bounds that fit into the maximum window bounds of the screen
	 */
	public static Rectangle getAppropriateBounds(Rectangle bounds, Component parent, int preferredWidth, int preferredHeight){

        Point center = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();

        Rectangle screenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

        // A Rectangle passed in is modified in place and returned, so the caller's object changes
        // too.
        if (bounds == null){

			if (parent == null){
				// positioning window on the center

				bounds = new Rectangle((int)center.getX() - preferredWidth/2, (int)center.getY() - preferredHeight/2, preferredWidth, preferredHeight);
			} else {
				// positioning new window to the same location as the parent
				bounds = new Rectangle(parent.getX(), parent.getY(), preferredWidth, preferredHeight);
			}
		}

		// Fitting window to the screen
		if (!screenBounds.contains(bounds)){
			// The window fits in size, so only its position changes and its width and height are
			// kept.
			if ((bounds.width <= screenBounds.width) && (bounds.height <= screenBounds.height)){
				// relocating window to the center of the screen
				bounds.setLocation(center.x - bounds.width/2, center.y - bounds.height/2);
			} else {
		        // Too large in either dimension, so the window is shrunk to the screen size minus
		        // MARGIN on every side. For example, 1920x1040 becomes 1820x940 at (50,50).
		        bounds.setBounds(MARGIN, MARGIN, screenBounds.width - 2*MARGIN, screenBounds.height - 2*MARGIN);
			}
        }

		return bounds;
	}

}
