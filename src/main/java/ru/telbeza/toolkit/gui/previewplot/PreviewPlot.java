/*
 * Provides a pop-up overview of a plot for panning and zooming. A small "..." button in the plot's
 * south-east corner snapshots the view into an image scaled so its longer side is 200 pixels. It
 * then shows that image in a popup, with the visible region outlined over a darkened surround.
 * Dragging the rectangle or pressing arrow keys moves it within the thumbnail and, after dividing
 * by the scale, sets the plot's view position; the wheel, plus/minus keys and a right press zoom
 * the plot and rebuild the snapshot. Listeners share the press-time rectangle, mouse point and
 * view position, so a drag is measured from where the press began.
 */
package ru.telbeza.toolkit.gui.previewplot;

import com.quavilio.jcarnac2d.view.cgGenericPlotLayout;
import com.quavilio.jcarnac2d.view.cgPlot;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jcarnac2d.view.cgStackedPlotView;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

import ru.telbeza.toolkit.gui.plot.BasicPlot;

public class PreviewPlot extends JComponent {
	private static final long serialVersionUID = -5458427027738812787L;

	/**
	 * Target size in pixels for the thumbnail's longer side; setImage divides it by the view
	 * limits.
	 */
	private static final double MAX_SIZE = 200;
	private cgPlot thePlot;
	private JComponent thePlotView;
	private JPopupMenu thePopupMenu;
	private JButton theButton;
	private BufferedImage theImage;
	/**
	 * Viewport rectangle in thumbnail coordinates when the current drag began; mouse drags offset
	 * it, while arrow-key moves overwrite it with each new position.
	 */
	private Rectangle theStartRectangle;
	/**
	 * Rectangle currently drawn; painting and preferred size fall back to nothing while it is
	 * null, that is until setImage has run.
	 */
	private Rectangle theRectangle;
	/**
	 * Mouse point and plot view position captured on press; a click clears both, which stops
	 * dragging until the next press.
	 */
	private Point theStartPoint;
	private Point theStartPosition;
	/**
	 * Thumbnail pixels per plot pixel, the smaller of the two axis ratios so the whole plot fits.
	 */
	private double theScale;

	private boolean autoUpdate = true;

	private static Dimension BUT_DIM = new Dimension(20, 20);
	private static double ZOOM_FACTOR = 1.2;
	/**
	 * Product of every zoom factor since the last reset, so zoomReset can apply its inverse in one
	 * step.
	 */
	private float zoomApplied = 1f;
	private JPanel panelButton;
	public static final String PROPERTY_SCALE = "Scale";
	public static final String PROPERTY_POSITION_X = "PositionX";
	public static final String PROPERTY_POSITION_Y = "PositionY";
	
	private static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);

	/**
	 * The view is queried for position, limits, size and snapshot, and only a cgStackedPlotView or
	 * cgPlotView yields anything but empty values.
	 */
	public PreviewPlot(cgPlot plot,JComponent view) {
		thePlotView = view;
		init(plot);
		setFocusable(true);
	}

	public void setView(JComponent view) {
		thePlotView = view;
	}

	private void init(cgPlot plot) {
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		thePlot = plot;
		theButton = new JButton(new AbstractAction("...") {
			public void actionPerformed(ActionEvent e) {
				// The snapshot and scale are built in the worker; done then opens the popup, which
				// needs theRectangle already computed.
				final SwingWorker worker = new SwingWorker() {
					Cursor initialCursor;
					@Override
					public void done() {
						thePlot.setCursor(initialCursor);
						display();
					}
					@Override
					public Object doInBackground() {
						initialCursor = thePlot.getCursor();
						thePlot.setCursor(WAIT_CURSOR);
						setImage();
						return null;
					}
				};
				worker.execute();
			}
		});

		theButton.setPreferredSize(BUT_DIM);
		theButton.setSize(BUT_DIM);
		panelButton = new JPanel();
		panelButton.setBackground(plot.getBackground());
		panelButton.add(theButton, null);
		thePlot.addAnnotation(cgGenericPlotLayout.SOUTHEAST,
				panelButton);

		setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

		MouseInputListener mouseListener = new MouseInputAdapter() {
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				if (e.getButton() == MouseEvent.BUTTON3)
					zoomReset();
				// Copied so moveRectangle offsets the press-time rectangle by the total drag
				// distance instead of adding up per-event steps.
				theStartRectangle = new Rectangle(theRectangle);
				theStartPoint = e.getPoint();
				theStartPosition = getViewPosition();

			}

			// Scrolling on release makes the plot follow even when autoUpdate is off, where
			// dragging only moves the rectangle; a plain click reaches here with zero movement.
			public void mouseReleased(MouseEvent e) {
				if (theStartPoint != null)
					scroll(e.getX() - theStartPoint.x, e.getY() - theStartPoint.y);
			}

			// Fires after a press and release without motion, so a click closes the popup.
			public void mouseClicked(MouseEvent me) {
				theStartPoint = null;
				theStartPosition = null;
				thePopupMenu.setVisible(false);
			}

			public void mouseDragged(MouseEvent e) {
				if (theStartPoint != null) {
					Point newPoint = e.getPoint();
					// moveRectangle returns false when the clamped rectangle is back at its start,
					// and then no scroll happens.
					if (moveRectangle(newPoint) && autoUpdate)
						scroll(newPoint.x - theStartPoint.x, newPoint.y
								- theStartPoint.y);
				}
			}
		};

		thePopupMenu = new JPopupMenu();
		thePopupMenu.setLayout(new BorderLayout());
		// This component is the popup's only content; display shows it over the button.
		thePopupMenu.add(this, BorderLayout.CENTER);
		thePopupMenu.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		MouseWheelListener wheelListener = new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				int units = e.getUnitsToScroll();
				// only the sign matters; a zero step (fine trackpad scroll) does nothing
				int i = Integer.signum(units);
				if (i < 0)
					zoom(1. / ZOOM_FACTOR);
				else if (i > 0)
					zoom(ZOOM_FACTOR);
			}
		};

		addMouseListener(mouseListener);
		addMouseMotionListener(mouseListener);
		addMouseWheelListener(wheelListener);

		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ADD:
				case KeyEvent.VK_PLUS:
					zoom(ZOOM_FACTOR);
					break;
				case KeyEvent.VK_SUBTRACT:
				case KeyEvent.VK_MINUS:
					zoom(1. / ZOOM_FACTOR);
					break;
				case KeyEvent.VK_LEFT:
					// Arrow keys move the rectangle 5 thumbnail pixels. The start position is
					// re-read first because scroll adds its delta to it, so at scale 0.2 a right
					// arrow moves the view by 25 plot pixels.
					int dx = -5, dy = 0;
					if (moveRectangle(dx, dy) && autoUpdate) {
						theStartPosition = getViewPosition();
						scroll(dx, dy);
					}
					break;
				case KeyEvent.VK_UP:
					dx = 0;
					dy = -5;
					if (moveRectangle(dx, dy) && autoUpdate) {
						theStartPosition = getViewPosition();
						scroll(dx, dy);
					}
					break;
				case KeyEvent.VK_RIGHT:
					dx = 5;
					dy = 0;
					if (moveRectangle(dx, dy) && autoUpdate) {
						theStartPosition = getViewPosition();
						scroll(dx, dy);
					}
					break;
				case KeyEvent.VK_DOWN:
					dx = 0;
					dy = 5;
					if (moveRectangle(dx, dy) && autoUpdate) {
						theStartPosition = getViewPosition();
						scroll(dx, dy);
					}

					break;
				default:
					break;
				}
			}
		});

	}

	public void setButtonBackground(Color color) {
		panelButton.setBackground(color);
	}

	/**
	 * Each view helper dispatches on the two supported view types; any other view, or none, gives
	 * an empty point, empty dimension, zero or null.
	 */
	private Point getViewPosition() {
		if(thePlotView != null)
			if(thePlotView instanceof cgStackedPlotView)
				return ((cgStackedPlotView)thePlotView).getViewPosition();
			else if(thePlotView instanceof cgPlotView)
				return ((cgPlotView)thePlotView).getViewPosition();
		return new Point();
	}	
	private Dimension getLimits() {
		if(thePlotView != null)
			if(thePlotView instanceof cgStackedPlotView)
				return ((cgStackedPlotView)thePlotView).getLimits();
			else if(thePlotView instanceof cgPlotView)
				return ((cgPlotView)thePlotView).getLimits();
		return new Dimension();
	}
	private int getViewWidth() {
		if(thePlotView != null)
			if(thePlotView instanceof cgStackedPlotView)
				return ((cgStackedPlotView)thePlotView).getWidth();
			else if(thePlotView instanceof cgPlotView)
				return ((cgPlotView)thePlotView).getWidth();
		return 0;
	}	
	private int getViewHeight() {
		if(thePlotView != null)
			if(thePlotView instanceof cgStackedPlotView)
				return ((cgStackedPlotView)thePlotView).getHeight();
			else if(thePlotView instanceof cgPlotView)
				return ((cgPlotView)thePlotView).getHeight();
		return 0;
	}	

	private BufferedImage exportToBI() {
		if(thePlotView != null)
			if(thePlotView instanceof cgStackedPlotView)
				return (((cgStackedPlotView)thePlotView).exportToBI());
			else if(thePlotView instanceof cgPlotView)
				return (((cgPlotView)thePlotView).exportToBI());
		return null;
	}


	protected void paintComponent(Graphics graphics) {
		if (theImage != null && theRectangle != null) {
			Graphics2D g2 = (Graphics2D) graphics;
			Insets insets = getInsets();
			int xOffset = insets.left;
			int yOffset = insets.top;
			int availableWidth = getWidth() - insets.left - insets.right;
			int availableHeight = getHeight() - insets.top - insets.bottom;
			graphics.drawImage(theImage, xOffset, yOffset, (int) Math
					.round(theImage.getWidth() * theScale), (int) Math
					.round(theImage.getHeight() * theScale), null);

			Color tmpColor = g2.getColor();
			// The whole inner area minus the rectangle, so everything outside the visible region
			// is shaded with half-transparent black.
			Area area = new Area(new Rectangle(xOffset, yOffset, availableWidth,
					availableHeight));
			area.subtract(new Area(theRectangle));
			g2.setColor(new Color(0, 0, 0, 128));
			g2.fill(area);

			g2.setColor(Color.BLACK);
			g2.draw(theRectangle);
			g2.setColor(tmpColor);
		}
	}

	/**
	 * With scale 0.2 on a 1000x400 snapshot the image is 200x80, and the 5-pixel border on each
	 * side makes 210x90.
	 */
	public Dimension getPreferredSize() {
		if (theImage != null && theRectangle != null) {
			Insets insets = getInsets();
			return new Dimension(
					(int) Math.round(theImage.getWidth() * theScale)
							+ insets.left + insets.right, (int) Math
							.round(theImage.getHeight() * theScale)
							+ insets.top + insets.bottom);
		} else {
			return new Dimension();
		}
	}

	/**
	 * Example: limits 1000x400 give ratios 0.2 and 0.5, so the scale is 0.2; a view at (300,100)
	 * sized 500x200 with 5-pixel insets maps to (65,25,100,40). A zero limit makes its ratio
	 * infinite, leaving the other axis to decide.
	 */
	private void setImage() {
		Dimension limits = getLimits();
		double compWidth = limits.getWidth();
		double compHeight = limits.getHeight();
		
		double scaleX = MAX_SIZE / compWidth;
		double scaleY = MAX_SIZE / compHeight;

		theScale = Math.min(scaleX, scaleY);
		theImage = exportToBI();

		Insets insets = getInsets();

		Point position = getViewPosition();
		theStartRectangle = new Rectangle(position.x, position.y, getViewWidth(),
				getViewHeight());
		theStartRectangle.x = (int) Math.round(theScale * theStartRectangle.x
				+ insets.left);
		theStartRectangle.y = (int) Math.round(theScale * theStartRectangle.y
				+ insets.right);
		theStartRectangle.width = (int) (theStartRectangle.width * theScale);
		theStartRectangle.height = (int) (theStartRectangle.height * theScale);
		theRectangle = theStartRectangle;

	}

	private void display() {
		// Offsets are relative to the button, so the popup is centred on it: a 20-pixel button and
		// a 210-pixel popup give x = -95.
		Dimension pref = thePopupMenu.getPreferredSize();
		thePopupMenu.show(theButton, (theButton.getWidth() - pref.width) / 2,
				(theButton.getHeight() - pref.height) / 2);

		try {
			// Moves the real pointer to the rectangle's centre so a drag can start at once; if
			// Robot cannot be created the stack trace is printed and the popup stays open.
			Robot robot = new Robot();
			Point centerPoint = new Point(theRectangle.x + theRectangle.width
					/ 2, theRectangle.y + theRectangle.height / 2);
			SwingUtilities.convertPointToScreen(centerPoint, this);
			robot.mouseMove(centerPoint.x, centerPoint.y);

		} catch (AWTException e) {
			e.printStackTrace();
		}

		requestFocusInWindow();

	}

	/**
	 * Offsets the press-time rectangle by the total drag distance and clamps it to the inner area.
	 * It repaints the union of old and new positions, grown by 2 pixels to cover the outline, and
	 * reports whether it ended anywhere but its start.
	 */
	private boolean moveRectangle(Point newPoint) {
		if (theStartRectangle == null)
			return false;

		Insets insets = getInsets();

		Rectangle newRect = new Rectangle(theStartRectangle);
		newRect.x += newPoint.x - theStartPoint.x;
		newRect.y += newPoint.y - theStartPoint.y;

		// Clamp example: component width 210, insets 5 and rectangle width 100 keep x within 5 to
		// 105.
		newRect.x = Math.min(Math.max(newRect.x, insets.left), getWidth()
				- insets.right - newRect.width);
		newRect.y = Math.min(Math.max(newRect.y, insets.right), getHeight()
				- insets.bottom - newRect.height);

		Rectangle clip = new Rectangle();
		Rectangle.union(theRectangle, newRect, clip);
		clip.grow(2, 2);

		theRectangle = newRect;
		paintImmediately(clip);

		return !theRectangle.equals(theStartRectangle);
	}
	/**
	 * Moves from the current rectangle, not the press-time one, and stores the result as the new
	 * start, so successive key presses accumulate; it returns true even when clamping leaves it in
	 * place.
	 */
	private boolean moveRectangle(int aDeltaX, int aDeltaY) {
		if (theRectangle == null)
			return false;

		Insets insets = getInsets();

		Rectangle newRect = new Rectangle(theRectangle);
		newRect.x += aDeltaX;
		newRect.y += aDeltaY;

		newRect.x = Math.min(Math.max(newRect.x, insets.left), getWidth()
				- insets.right - newRect.width);
		newRect.y = Math.min(Math.max(newRect.y, insets.right), getHeight()
				- insets.bottom - newRect.height);

		Rectangle clip = new Rectangle();
		Rectangle.union(theRectangle, newRect, clip);
		clip.grow(2, 2);

		theRectangle = newRect;
		theStartRectangle = new Rectangle(newRect);
		paintImmediately(clip);
		return true;
	}

	/**
	 * Converts a thumbnail offset back to plot pixels and adds it to the view position captured
	 * earlier: dx 10 at scale 0.2 gives 50. Each coordinate is then fired as its own property
	 * change.
	 */
	private void scroll(int dx, int dy) {
		int deltaX = (int) Math.round(dx / theScale);
		int deltaY = (int) Math.round(dy / theScale);
		Point position = new Point(theStartPosition.x + deltaX,
				theStartPosition.y + deltaY);
		thePlot.setViewPosition(position);
		firePropertyChange(PROPERTY_POSITION_X, theStartPosition.x,
				position.x);
		firePropertyChange(PROPERTY_POSITION_Y, theStartPosition.y, position.y);
	}

	/**
	 * Undoes all zoom since the last reset by scaling with the inverse of zoomApplied: two
	 * zoom-ins give 1.44, so the factor is about 0.694. The snapshot is rebuilt afterwards, and
	 * the event carries this factor, not an absolute scale.
	 */
	private void zoomReset() {
		BasicPlot bplot;
		int x = getViewWidth() / 2;
		int y = getViewHeight() / 2;

		float factor = 1 / zoomApplied;

		zoomApplied = 1f;
		if (thePlot instanceof BasicPlot) {
			bplot = (BasicPlot) thePlot;
			bplot.scale(factor, factor);
		} else {
			// Plots other than BasicPlot are scaled about the centre of the view and repainted
			// explicitly.
			thePlot.scaleTo(x, y, factor, factor, true);
			thePlot.repaint();
		}

		setImage();
		repaint();

		firePropertyChange(PROPERTY_SCALE, 1f, factor);
	}
	/**
	 * Scales the plot by factor, records it in zoomApplied and rebuilds the thumbnail; the scale
	 * event's new value is this step's factor, for example 1.2 when zooming in.
	 */
	private void zoom(double factor) {
		BasicPlot bplot;
		int x = getViewWidth() / 2;
		int y = getViewHeight() / 2;

		zoomApplied *= factor;

		if (thePlot instanceof BasicPlot) {
			bplot = (BasicPlot) thePlot;
			bplot.scale((float)factor, (float)factor);
		} else {
			thePlot.scaleTo(x, y, factor, factor, true);
			thePlot.repaint();
		}

		setImage();
		repaint();
		firePropertyChange(PROPERTY_SCALE, 1.0, factor);
	}	

	/**
	 * When false, dragging moves only the rectangle and the plot follows on mouse release, while
	 * arrow keys never scroll the plot.
	 */
	public boolean isAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}
}
