package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.cgm.cgCGMEncoder;
import com.quavilio.jcarnac2d.event.cgModelEvent;
import com.quavilio.jcarnac2d.event.cgModelEventListener;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.cgJava2DRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.models.cgCommonModel;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTextViewFilter;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgJava2DViewDelegate;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;
import com.quavilio.jcarnac2d.view.delegate.cgViewDelegate;
import com.quavilio.jcarnac2d.view.internal.cgScaleMethods;
import com.quavilio.jcarnac2d.view.scenegraph.cg2DViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNodeFactory;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The view that shows a model. The transformation maps the model onto the whole
 * scrollable area (the limits); the view position is the offset of the visible
 * part in it. Painting, the cache and the clip go through a {@link cgViewDelegate},
 * by default the Java2D one.
 * <p>
 * Mouse events that a subclass does not handle itself are passed on to the parent,
 * so that listeners of a stacked view or a plot get them too.
 * 
 * @see cgStackedPlotView
 * @see cgPlot
 */
public class cgPlotView extends cgCarnacComponent implements cgConfigurableView,
		cgDirtyComponent, MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 1906410317519785240L;

	/** The model shown */
	private cgCommonModel model;

	/** Paints the model, holds the transformation, limits, clip and cache */
	private cgViewDelegate viewDelegate;

	/** Whether the model is painted */
	private boolean paintFilter = true;

	/** While true, painting blits the cache as it is */
	private boolean cacheHeld = false;

	/** Moves the printed content down (room for a page header) */
	private double printDepthOffset = 0.0;

	/** Scene graph node, created lazily */
	private cg2DViewNode viewNode;

	/** Repaints the view when the model changes */
	private final cgModelEventListener modelListener = new cgModelEventListener() {
		public void modelInvalidated(cgModelEvent e) {
			Object parameter = e.getParameter();
			scaleLimits();
			if (parameter instanceof cgArea) {
				invalidateView(((cgArea) parameter).getBoundingBox(null));
			} else {
				invalidateView(null);
			}
		}
	};

	/**
	 * Creates a view without a model.
	 */
	public cgPlotView() {
		this(null);
	}

	/**
	 * Creates a view of the given model with the identity transformation.
	 */
	public cgPlotView(cgCommonModel model) {
		this(model, new cgTransformation());
	}

	/**
	 * Creates a view of the given model with the given transformation.
	 */
	public cgPlotView(cgCommonModel model, cgTransformation transformation) {
		super();
		_viewpos = new Point(0, 0);
		viewDelegate = new cgJava2DViewDelegate();
		viewDelegate.init(this);
		viewDelegate.setTransformation(transformation);
		setOpaque(true);
		if (model != null) {
			setModel(model);
		}
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	// ----------------------------------------------------------------- model

	/**
	 * Returns the model shown.
	 */
	public cgCommonModel getModel() {
		return model;
	}

	/**
	 * Sets the model shown.
	 */
	public void setModel(cgCommonModel model) {
		if (this.model != null) {
			this.model.removeModelEventListener(modelListener);
		}
		this.model = model;
		if (model != null) {
			model.addModelEventListener(modelListener);
		}
		if (viewNode != null && model != null) {
			viewNode.setNode(model.getNode());
		}
		scaleLimits();
		setDirtyMark(true);
		repaint();
	}

	/**
	 * Sets the bounding box of the model.
	 */
	public void setBoundingBox(cgRect boundingBox) {
		if (model != null) {
			model.setBoundingBox(boundingBox);
		}
		scaleLimits();
		setDirtyMark(true);
		repaint();
	}

	/**
	 * Repaints the given model area; null repaints the whole view.
	 */
	public void invalidateView(cgRect modelArea) {
		cgTransformation t = getTransformation();
		if (modelArea == null || t == null) {
			setDirtyMark(true);
			repaint();
			return;
		}
		cgRect device = t.transformRect(new cgRect(modelArea));
		Rectangle r = new Rectangle((int) Math.floor(device.x) - 2, (int) Math.floor(device.y) - 2,
				(int) Math.ceil(device.width) + 5, (int) Math.ceil(device.height) + 5);
		cgRect pending = viewDelegate.getInvalidateRect();
		viewDelegate.setInvalidateRect(pending == null ? new cgRect(r) : pending.union(new cgRect(r)));
		repaint(r.x - _viewpos.x, r.y - _viewpos.y, r.width, r.height);
	}

	/**
	 * Tells the change listeners that the view changed.
	 */
	public void notifyViewListeners() {
		notifyChangeListeners();
	}

	// --------------------------------------------------------- transformation

	/**
	 * Returns the transformation from the model to the scrollable area.
	 */
	public cgTransformation getTransformation() {
		return viewDelegate.getTransformation();
	}

	/**
	 * Sets the transformation and repaints.
	 */
	public void setTransformation(cgTransformation transformation) {
		setTransformationWithoutRepaint(transformation);
		repaint();
		notifyChangeListeners();
	}

	/**
	 * Sets the transformation, repainting if asked to.
	 */
	public void setTransformation(cgTransformation transformation, boolean repaint) {
		if (repaint) {
			setTransformation(transformation);
		} else {
			setTransformationWithoutRepaint(transformation);
		}
	}

	/**
	 * Sets the transformation without repainting.
	 */
	public void setTransformationWithoutRepaint(cgTransformation transformation) {
		viewDelegate.setTransformation(transformation);
		if (viewNode != null) {
			viewNode.setTransformation(transformation);
		}
		scaleLimits();
		setDirtyMark(true);
	}

	// --------------------------------------------------------------- delegate

	/** {@inheritDoc} */
	public void setViewDelegate(cgViewDelegate delegate) {
		cgViewDelegate old = viewDelegate;
		old.release();
		delegate.init(this);
		delegate.setTransformation(old.getTransformation());
		delegate.setLimits(old.getLimits().width, old.getLimits().height);
		delegate.setViewPosition(_viewpos.x, _viewpos.y);
		delegate.setRenderTargetSize(getWidth(), getHeight());
		delegate.setBackgroundColor(old.getBackgroundColor());
		delegate.setModelClip(old.getModelClip());
		delegate.setViewFilter(old.getViewFilter());
		delegate.setCacheMode(old.getCacheMode());
		viewDelegate = delegate;
		repaint();
	}

	/**
	 * Returns the delegate that paints this view.
	 */
	protected cgViewDelegate getViewDelegate() {
		return viewDelegate;
	}

	/** {@inheritDoc} */
	public Container getAsContainer() {
		return this;
	}

	/** {@inheritDoc} */
	public cgViewNode getNode() {
		if (viewNode == null) {
			viewNode = ((cgViewNodeFactory) cgRenderingEngine.getInstance()
					.getNodeFactory(cgViewNodeFactory.class)).create2DViewNode();
			viewNode.setVisible(getPaintFilter());
			viewNode.setTransformation(getTransformation());
			viewNode.setBounds(getX(), getY(), getWidth(), getHeight());
			viewNode.setBackground(getBackground());
			setComponentMixingCutoutShape(this, new Rectangle(0, 0, 0, 0));
			if (model != null) {
				viewNode.setNode(model.getNode());
			}
		}
		return viewNode;
	}

	@Override
	public void setBackground(Color c) {
		super.setBackground(c);
		viewDelegate.setBackgroundColor(c);
		if (viewNode != null) {
			viewNode.setBackground(c);
		}
		setDirtyMark(true);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		viewDelegate.setRenderTargetSize(width, height);
		scaleLimits();
		if (viewNode != null) {
			viewNode.setBounds(x, y, width, height);
		}
		setDirtyMark(true);
	}

	// ---------------------------------------------------------------- filters

	/**
	 * Whether the model is painted.
	 */
	public boolean getPaintFilter() {
		return paintFilter;
	}

	/**
	 * Shows (true) or hides (false) the model.
	 */
	public void setPaintFilter(boolean paintFilter) {
		this.paintFilter = paintFilter;
		if (viewNode != null) {
			viewNode.setVisible(paintFilter);
		}
		setDirtyMark(true);
		repaint();
	}

	/**
	 * Returns the filter that decides which shapes are painted.
	 */
	public cgViewFilter getViewFilter() {
		return viewDelegate.getViewFilter();
	}

	/**
	 * Sets the filter that decides which shapes are painted.
	 */
	public void setViewFilter(cgViewFilter filter) {
		viewDelegate.setViewFilter(filter);
		setDirtyMark(true);
		repaint();
	}

	/**
	 * Returns the clip in model coordinates, or null.
	 */
	public Shape getModelClip() {
		return viewDelegate.getModelClip();
	}

	/**
	 * Clips the painted model to the given shape in model coordinates; null for none.
	 */
	public void setModelClip(Shape clip) {
		viewDelegate.setModelClip(clip);
		setDirtyMark(true);
		repaint();
	}

	// ------------------------------------------------------------------ cache

	/**
	 * Sets the cache mode: 1 caches the whole limits, 2 the visible part, 3 no cache.
	 */
	public void setCacheMode(int mode) {
		viewDelegate.setCacheMode(mode);
	}

	/**
	 * Returns the cache mode.
	 */
	public int getCacheMode() {
		return viewDelegate.getCacheMode();
	}

	/**
	 * Keeps the cache as it is: painting blits it until {@link #releaseCache()}.
	 */
	public void holdCache() {
		cacheHeld = true;
	}

	/**
	 * Lets painting refresh the cache again.
	 */
	public void releaseCache() {
		cacheHeld = false;
	}

	/**
	 * Whether the cache is held.
	 */
	public boolean isCacheHeld() {
		return cacheHeld;
	}

	/**
	 * The largest area (in pixels) the smart cache manager caches as a whole.
	 */
	public int getSmartCacheLimits() {
		return viewDelegate.getSmartCacheLimit();
	}

	/** {@inheritDoc} */
	public boolean isDirty() {
		return viewDelegate.isDirty();
	}

	/** {@inheritDoc} */
	public void setDirtyMark(boolean dirty) {
		viewDelegate.setDirty(dirty);
	}

	// ----------------------------------------------------------------- limits

	/**
	 * Sets the size of the scrollable area.
	 */
	public void setLimits(int width, int height) {
		setLimitsInternal(width, height);
	}

	/**
	 * Stores the size of the scrollable area.
	 */
	protected void setLimitsInternal(int width, int height) {
		viewDelegate.setLimits(width, height);
		setDirtyMark(true);
	}

	/**
	 * Returns the size of the scrollable area.
	 */
	public Dimension getLimits() {
		return viewDelegate.getLimits();
	}

	/**
	 * Sets the limits to the transformed bounding box of the model, at least the size of the view.
	 */
	protected void scaleLimits() {
		cgTransformation t = getTransformation();
		if (model == null || t == null || model.getBoundingBox() == null) {
			return;
		}
		cgRect device = t.transformRect(new cgRect(model.getBoundingBox()));
		int width = Math.max((int) Math.ceil(device.getMaxX()), getWidth());
		int height = Math.max((int) Math.ceil(device.getMaxY()), getHeight());
		setLimitsInternal(width, height);
	}

	/**
	 * Whether a drag may move the view along the x-axis.
	 */
	protected boolean isXTranslated() {
		return true;
	}

	/**
	 * Whether a drag may move the view along the y-axis.
	 */
	protected boolean isYTranslated() {
		return true;
	}

	// ------------------------------------------------------ scroll and scale

	@Override
	public void setViewPosition(int x, int y) {
		setViewPositionWithoutRepaint(x, y);
		repaint();
		notifyChangeListeners();
	}

	@Override
	public void setViewPositionWithoutRepaint(int x, int y) {
		_viewpos = new Point(x, y);
		viewDelegate.setViewPosition(x, y);
		if (getCacheMode() != 1) {
			setDirtyMark(true);
		}
	}

	@Override
	public Dimension getScrollableAmount() {
		Dimension limits = getLimits();
		return new Dimension(Math.max(limits.width, getWidth()), Math.max(limits.height, getHeight()));
	}

	/**
	 * Scales the transformation by the given factors around the device point (x,y):
	 * with <code>scaleOrigin</code> the point is taken in the visible area and stays in place.
	 */
	@Override
	public void scaleTo(int x, int y, double factorX, double factorY, boolean scaleOrigin) {
		scaleMatrix(factorX, factorY);
		Point p = new Point(_viewpos);
		cgScaleMethods.calculateViewPositionInDeviceSpace(x, y, factorX, factorY, this,
				getLimits(), p, scaleOrigin);
		setViewPositionWithoutRepaint(p.x, p.y);
		setDirtyMark(true);
		repaint();
	}

	/**
	 * Scales the transformation by the given factors and centres the model point (x,y).
	 */
	@Override
	public void scaleTo(double x, double y, double factorX, double factorY) {
		scaleMatrix(factorX, factorY);
		Point p = new Point(_viewpos);
		cgScaleMethods.calculateViewPositionInModelSpace(x, y, this, getLimits(),
				getTransformation(), p);
		setViewPositionWithoutRepaint(p.x, p.y);
		setDirtyMark(true);
		repaint();
	}

	private void scaleMatrix(double factorX, double factorY) {
		cgTransformation t = getTransformation();
		if (t == null) {
			t = new cgTransformation();
		}
		t.scaleTransformation(factorX, factorY);
		setTransformationWithoutRepaint(t);
	}

	// ---------------------------------------------------------------- painting

	@Override
	protected void paintComponent(Graphics g) {
		viewDelegate.setViewPosition(_viewpos.x, _viewpos.y);
		if (!paintFilter) {
			if (isOpaque()) {
				Rectangle r = g.getClipBounds();
				g.setColor(viewDelegate.getBackgroundColor());
				g.fillRect(r.x, r.y, r.width, r.height);
			}
			return;
		}
		cgViewFilter filter = getViewFilter();
		if (filter instanceof cgTextViewFilter) {
			cgJava2DRenderer r = new cgJava2DRenderer();
			r.setTransformation(getTransformation());
			((cgTextViewFilter) filter).clear(new cgRect(_viewpos.x, _viewpos.y,
					_viewpos.x + getWidth(), _viewpos.y + getHeight()), r);
		}
		if (getCacheMode() != 3 && viewDelegate.supportCaching()) {
			viewDelegate.updateCache();
			if (viewDelegate.getCache() != null) {
				if (!cacheHeld && viewDelegate.isDirty()) {
					viewDelegate.paintModelToCache(null, model);
				}
				viewDelegate.paintCacheToRenderTarget(g);
				return;
			}
			// no cache (not displayable yet): paint the visible part directly
			Graphics g2 = g.create();
			try {
				g2.translate(-_viewpos.x, -_viewpos.y);
				viewDelegate.paintModelToRenderTarget(g2, model);
			} finally {
				g2.dispose();
			}
			return;
		}
		viewDelegate.paintModelToRenderTarget(g, model);
	}

	/**
	 * Paints the model into the given graphics, whose origin is the origin of the
	 * scrollable area, clipped to width x height.
	 */
	private void renderContent(Graphics2D g, int width, int height) {
		g.clipRect(0, 0, width, height);
		if (isOpaque()) {
			g.setColor(viewDelegate.getBackgroundColor());
			g.fillRect(0, 0, width, height);
		}
		if (!paintFilter || model == null) {
			return;
		}
		cgTransformation t = getTransformation();
		if (t == null) {
			t = new cgTransformation();
		}
		if (getModelClip() != null) {
			g.clip(t.createTransformedShape(getModelClip()));
		}
		cgJava2DRenderer renderer = new cgJava2DRenderer();
		renderer.setGraphics(g);
		renderer.setTransformation(t);
		renderer.setViewFilter(getViewFilter());
		Rectangle clip = g.getClipBounds();
		if (clip == null) {
			clip = new Rectangle(0, 0, width, height);
		}
		model.render(renderer, t.inverseTransform(clip));
	}

	// ------------------------------------------------------------ export, print

	@Override
	public Dimension getExportSize() {
		return getScrollableAmount();
	}

	@Override
	public void exportContentToBI(BufferedImage image) {
		Rectangle bounds = getExportBounds();
		if (bounds == null) {
			bounds = new Rectangle(getExportSize());
		}
		Graphics2D g = image.createGraphics();
		try {
			g.translate(bounds.x, bounds.y);
			renderContent(g, bounds.width, bounds.height);
		} finally {
			g.dispose();
		}
	}

	@Override
	public void print(Graphics graphics, PageFormat pageFormat, int pageIndex, cgPrinter printer) {
		Rectangle bounds = getExportBounds();
		if (bounds == null) {
			bounds = new Rectangle(getExportSize());
		}
		Point position = printer.getPrintPosition(pageFormat, pageIndex);
		Graphics2D g = (Graphics2D) graphics.create();
		try {
			g.translate(bounds.x - position.x, bounds.y - position.y + printDepthOffset);
			renderContent(g, bounds.width, bounds.height);
		} finally {
			g.dispose();
		}
	}

	/** {@inheritDoc} */
	public void setPrintDepthOffset(double increment) {
		printDepthOffset = increment;
	}

	@Override
	public void exportContent(cgCGMEncoder encoder) throws IOException {
		encoder.exportContent(this);
	}

	// ------------------------------------------------------------------ mouse

	private void passToParent(MouseEvent e) {
		Container parent = getParent();
		if (parent instanceof JComponent) {
			parent.dispatchEvent(SwingUtilities.convertMouseEvent(this, e, parent));
		}
	}

	/** Passes the event on to the parent. */
	public void mouseClicked(MouseEvent e) {
		passToParent(e);
	}

	/** Passes the event on to the parent. */
	public void mousePressed(MouseEvent e) {
		passToParent(e);
	}

	/** Passes the event on to the parent. */
	public void mouseReleased(MouseEvent e) {
		passToParent(e);
	}

	/** Does nothing. */
	public void mouseEntered(MouseEvent e) {
	}

	/** Does nothing. */
	public void mouseExited(MouseEvent e) {
	}

	/** Passes the event on to the parent. */
	public void mouseDragged(MouseEvent e) {
		passToParent(e);
	}

	/** Passes the event on to the parent. */
	public void mouseMoved(MouseEvent e) {
		passToParent(e);
	}
}
