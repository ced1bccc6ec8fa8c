/*
 * Mouse handling for one axis annotation of a BasicPlot: clicks set the axis direction, the wheel
 * zooms it, and a press-drag-release gesture stretches or squeezes it. The orientation decides
 * which axis is affected: EAST and WEST mean the Y axis, and any other value means the X axis.
 * mousePressed stores the start event and the device-space size, and mouseDragged and
 * mouseReleased pass the pointer position to scaleAxis, which measures its offset from that start.
 * A gesture ends, and later drags are ignored, once firstMouseEvent is cleared on release or when
 * scaleAxis fails.
 */
package ru.telbeza.toolkit.gui.plot;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgGenericPlotLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class PlotAxesMouseListener extends MouseAdapter implements MouseMotionListener, MouseWheelListener {

	private BasicPlot plot; // plot this listener belongs to.
	private double width; // width of the plot's device space when the mouse was pressed.
	private double height; // height of the plot's device space when the mouse was pressed.
	/**
	 * Compared by reference against the cgGenericPlotLayout constants, so it must be one of those
	 * same instances to select the Y axis.
	 */
	private String orientation;
	private Cursor plotCursor;
	/**
	 * Press event that starts a drag; null when no gesture is active.
	 */
	private MouseEvent firstMouseEvent;
	private static final float SCALE_FACTOR = 1.1f;

	public PlotAxesMouseListener(BasicPlot thePlot, String theOrientation) {
		plot = thePlot;
		orientation = theOrientation;
	}

	@Override
	public void mouseClicked(MouseEvent me) {
		// A left click clears inversion and a right click sets it, so each button always leaves
		// the axis in one fixed direction; other buttons do nothing.
		if (orientation == cgGenericPlotLayout.EAST || orientation == cgGenericPlotLayout.WEST) {
			// Y axis inverter
			if ((me.getButton() == MouseEvent.BUTTON1 && plot.isYInverted()) || (me.getButton() == MouseEvent.BUTTON3 && !plot.isYInverted())) {
				plot.setYInverted(!plot.isYInverted());
			}
		} else {
			// X axis inverter
			if ((me.getButton() == MouseEvent.BUTTON1 && plot.isXInverted()) || (me.getButton() == MouseEvent.BUTTON3 && !plot.isXInverted())) {
				plot.setXInverted(!plot.isXInverted());
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		plotCursor = ((Component) e.getSource()).getCursor();
		if (orientation == cgGenericPlotLayout.EAST || orientation == cgGenericPlotLayout.WEST) {
			((Component) e.getSource()).setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
		} else {
			((Component) e.getSource()).setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (plotCursor == null) {
			((Component) e.getSource()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else {
			((Component) e.getSource()).setCursor(plotCursor);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Only the sign of the rotation matters. Positive scales by SCALE_FACTOR, negative by its
		// reciprocal (1.1 then 1/1.1 returns to the original scale), and zero leaves the scale
		// unchanged.
		int wheel = e.getWheelRotation();
		if (wheel > 0) {
			if (orientation == cgGenericPlotLayout.EAST || orientation == cgGenericPlotLayout.WEST) {
				plot.scale(1.0f, SCALE_FACTOR);
				// The event reports the relative step, with old value 1.0 and the factor as new
				// value, not the resulting absolute scale.
				plot.firePropertyChange("ScaleY", 1.0f, SCALE_FACTOR);
			} else {
				plot.scale(SCALE_FACTOR, 1.0f);
				plot.firePropertyChange("ScaleX", 1.0f, SCALE_FACTOR);
			}
		} else if (wheel < 0) {
			if (orientation == cgGenericPlotLayout.EAST || orientation == cgGenericPlotLayout.WEST) {
				plot.scale(1.0f, 1.0f / SCALE_FACTOR);
				plot.firePropertyChange("ScaleY", 1.0f, 1.0f / SCALE_FACTOR);
			} else {
				plot.scale(1.0f / SCALE_FACTOR, 1.0f);
				plot.firePropertyChange("ScaleX", 1.0f, 1.0f / SCALE_FACTOR);
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Keeping the press event and the size at this moment makes every later offset relative to
		// the press, not to the previous drag step.
		firstMouseEvent = e;
		cgRect device = plot.getDeviceSpace();
		width = device.width;
		height = device.height;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (firstMouseEvent != null && scaleAxis(e.getPoint())) {
			// Only a middle-button drag refreshes the transform live; other buttons apply it once
			// on release.
			if (firstMouseEvent.getButton() == MouseEvent.BUTTON2) {
				plot.updateTransform();
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (firstMouseEvent != null && scaleAxis(e.getPoint())) {
			plot.updateTransform();
		}
		firstMouseEvent = null;
	}

	private boolean scaleAxis(Point p) {
		// The new size is the start size plus the pointer offset; e.g. a width of 400 pressed at
		// x=100 and dragged to x=150 gives w=450, and dragging to x=40 gives 340.
		double w = width + p.getX() - firstMouseEvent.getX();
		double h = height + p.getY() - firstMouseEvent.getY();
		boolean isInBounds = true;

		if (orientation == cgGenericPlotLayout.EAST || orientation == cgGenericPlotLayout.WEST) {
			if (p.getY() > 0 && h > 0) {
				// A vertical axis keeps the width recorded at press time and changes only the
				// height; a false result ends the gesture.
				if (!plot.squeezeAndStretchAxis(width, h)) {
					firstMouseEvent = null;
					isInBounds = false;
				}
			} else {
				// dragged past the axis origin: restore size and flip the axis
				plot.squeezeAndStretchAxis(width, height);
				plot.setYInverted(!plot.isYInverted());
				firstMouseEvent = null;
				isInBounds = false;
			}
		} else {
			if (p.getX() > 0 && w > 0) {
				if (!plot.squeezeAndStretchAxis(w, height)) {
					firstMouseEvent = null;
					isInBounds = false;
				}
			} else {
				// dragged past the axis origin: restore size and flip the axis
				plot.squeezeAndStretchAxis(width, height);
				plot.setXInverted(!plot.isXInverted());
				firstMouseEvent = null;
				isInBounds = false;
			}
		}
		return isInBounds;
	}

	public BasicPlot getPlot() {
		return plot;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
}
