package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.cgm.cgCGMEncoder;
import com.quavilio.jcarnac2d.cgm.cgCGMExportableComponent;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgJava2DViewDelegate;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;
import com.quavilio.jcarnac2d.view.delegate.cgViewDelegate;
import com.quavilio.jcarnac2d.view.internal.cgScaleMethods;
import com.quavilio.jcarnac2d.view.scenegraph.cgCompositeViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNodeFactory;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNodeProxy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
 * A view that stacks several views on top of each other. The child views fill
 * the whole view and are kept on one transformation and view position: setting
 * the transformation, scrolling or zooming the stacked view does the same to
 * each child. The children are painted through the view delegate, which caches
 * the stack as a whole.
 * 
 * @see cgLayeredPlotView
 */
public class cgStackedPlotView extends cgCarnacComponent implements cgConfigurableView,
		cgDirtyComponent, MouseListener, MouseMotionListener {

	private static final long serialVersionUID = -2616834180216437590L;

	/** Paints the children, holds the transformation, limits, clip and cache */
	private cgViewDelegate viewDelegate;

	/** While true, painting blits the cache as it is */
	private boolean cacheHeld = false;

	/** Scene graph node, created lazily */
	private cgCompositeViewNode<cgViewNode> compositeViewNode;

	/**
	 * Creates an empty stacked view with the identity transformation.
	 */
	public cgStackedPlotView() {
		super();
		_viewpos = new Point(0, 0);
		viewDelegate = new cgJava2DViewDelegate();
		viewDelegate.init(this);
		viewDelegate.setTransformation(new cgTransformation());
		setOpaque(true);
	}

	// ---------------------------------------------------------------- children

	/**
	 * Returns the child views, bottom first.
	 */
	public List<Component> getViews() {
		return Arrays.asList(getComponents());
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);
		comp.setBounds(0, 0, getWidth(), getHeight());
		if (comp instanceof cgScrollableComponent) {
			((cgScrollableComponent) comp).setViewPositionWithoutRepaint(_viewpos.x, _viewpos.y);
		}
		if (comp instanceof JComponent) {
			((JComponent) comp).setOpaque(isOpaque() && getComponent(0) == comp);
		}
		if (getComponentCount() > 1 && getComponent(0) == comp && getComponent(1) instanceof JComponent) {
			((JComponent) getComponent(1)).setOpaque(false);
		}
		if (compositeViewNode != null && comp instanceof cgViewNodeProxy) {
			compositeViewNode.addNode(((cgViewNodeProxy) comp).getNode());
		}
		setDirtyMark(true);
	}

	@Override
	public void remove(int index) {
		if (index >= 0 && index < getComponentCount()) {
			Component comp = getComponent(index);
			super.remove(index);
			if (compositeViewNode != null && comp instanceof cgViewNodeProxy) {
				compositeViewNode.removeNode(((cgViewNodeProxy) comp).getNode());
			}
			setDirtyMark(true);
		}
	}

	@Override
	public void removeAll() {
		for (int i = getComponentCount() - 1; i >= 0; i--) {
			remove(i);
		}
	}

	@Override
	public void doLayout() {
		for (Component c : getComponents()) {
			c.setBounds(0, 0, getWidth(), getHeight());
		}
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		viewDelegate.setRenderTargetSize(width, height);
		doLayout();
		scaleLimits();
		if (compositeViewNode != null) {
			compositeViewNode.setBounds(x, y, width, height);
		}
		setDirtyMark(true);
	}

	/** The children overlap, so a child is always repainted with its siblings. */
	@Override
	public boolean isOptimizedDrawingEnabled() {
		return false;
	}

	// --------------------------------------------------------- transformation

	/**
	 * Returns the transformation shared by the children.
	 */
	public cgTransformation getTransformation() {
		return viewDelegate.getTransformation();
	}

	/**
	 * Sets the transformation of this view and of its children, and repaints.
	 */
	public void setTransformation(cgTransformation transformation) {
		setTransformation(transformation, true);
	}

	/**
	 * Sets the transformation of this view and of its children, repainting if asked to.
	 */
	public void setTransformation(cgTransformation transformation, boolean repaint) {
		setTransformationWithoutRepaint(transformation);
		if (repaint) {
			repaint();
			notifyChangeListeners();
		}
	}

	/**
	 * Sets the transformation of this view and of its children without repainting.
	 */
	public void setTransformationWithoutRepaint(cgTransformation transformation) {
		viewDelegate.setTransformation(transformation);
		for (Component c : getComponents()) {
			if (c instanceof cgPlotView) {
				((cgPlotView) c).setTransformationWithoutRepaint(transformation.cloneTransformation());
			} else if (c instanceof cgStackedPlotView) {
				((cgStackedPlotView) c).setTransformationWithoutRepaint(transformation.cloneTransformation());
			} else if (c instanceof cgView) {
				((cgView) c).setTransformation(transformation.cloneTransformation());
			}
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
		if (compositeViewNode == null) {
			compositeViewNode = ((cgViewNodeFactory) cgRenderingEngine.getInstance()
					.getNodeFactory(cgViewNodeFactory.class)).createCompositeViewNode();
			compositeViewNode.setVisible(true);
			compositeViewNode.setBounds(getX(), getY(), getWidth(), getHeight());
			compositeViewNode.setBackground(getBackground());
			setComponentMixingCutoutShape(this, new Rectangle(0, 0, 0, 0));
			for (Component c : getComponents()) {
				if (c instanceof cgViewNodeProxy) {
					compositeViewNode.addNode(((cgViewNodeProxy) c).getNode());
				}
			}
		}
		return compositeViewNode;
	}

	@Override
	public void setBackground(Color c) {
		super.setBackground(c);
		viewDelegate.setBackgroundColor(c);
		if (compositeViewNode != null) {
			compositeViewNode.setBackground(c);
		}
		setDirtyMark(true);
	}

	/**
	 * Returns the clip in model coordinates, or null.
	 */
	public Shape getModelClip() {
		return viewDelegate.getModelClip();
	}

	/**
	 * Sets the clip in model coordinates; null for none.
	 */
	public void setModelClip(Shape clip) {
		viewDelegate.setModelClip(clip);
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
	 * Makes a cache of the current size.
	 */
	protected void newCache() {
		viewDelegate.updateCache();
	}

	/**
	 * Whether this view or one of its children must be painted anew.
	 */
	public boolean isDirty() {
		if (viewDelegate.isDirty()) {
			return true;
		}
		for (Component c : getComponents()) {
			if (c instanceof cgDirtyComponent && ((cgDirtyComponent) c).isDirty()) {
				return true;
			}
		}
		return false;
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
	 * Sets the limits to those of the largest child, at least the size of the view.
	 */
	protected void scaleLimits() {
		int width = getWidth();
		int height = getHeight();
		for (Component c : getComponents()) {
			if (c instanceof cgScrollableComponent) {
				Dimension d = ((cgScrollableComponent) c).getScrollableAmount();
				width = Math.max(width, d.width);
				height = Math.max(height, d.height);
			}
		}
		setLimits(width, height);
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
		for (Component c : getComponents()) {
			if (c instanceof cgScrollableComponent) {
				((cgScrollableComponent) c).setViewPositionWithoutRepaint(x, y);
			}
		}
		setDirtyMark(true);
	}

	@Override
	public Dimension getScrollableAmount() {
		Dimension limits = getLimits();
		return new Dimension(Math.max(limits.width, getWidth()), Math.max(limits.height, getHeight()));
	}

	/**
	 * Scales the transformations of the children around the device point (x,y).
	 */
	protected void scaleChildren(int x, int y, double factorX, double factorY, boolean scaleOrigin) {
		for (Component c : getComponents()) {
			if (c instanceof cgScaleableComponent) {
				((cgScaleableComponent) c).scaleTo(x, y, factorX, factorY, scaleOrigin);
			}
		}
	}

	/**
	 * Scales the transformations of the children around the model point (x,y).
	 */
	protected void scaleChildren(double x, double y, double factorX, double factorY) {
		for (Component c : getComponents()) {
			if (c instanceof cgScaleableComponent) {
				((cgScaleableComponent) c).scaleTo(x, y, factorX, factorY);
			}
		}
	}

	private void scaleMatrix(double factorX, double factorY) {
		cgTransformation t = getTransformation();
		if (t == null) {
			t = new cgTransformation();
		}
		t.scaleTransformation(factorX, factorY);
		viewDelegate.setTransformation(t);
	}

	@Override
	public void scaleTo(int x, int y, double factorX, double factorY, boolean scaleOrigin) {
		Point p = new Point(_viewpos);
		scaleMatrix(factorX, factorY);
		scaleChildren(x, y, factorX, factorY, scaleOrigin);
		scaleLimits();
		cgScaleMethods.calculateViewPositionInDeviceSpace(x, y, factorX, factorY, this,
				getLimits(), p, scaleOrigin);
		setViewPositionWithoutRepaint(p.x, p.y);
		newCache();
		repaint();
	}

	@Override
	public void scaleTo(double x, double y, double factorX, double factorY) {
		Point p = new Point(_viewpos);
		scaleMatrix(factorX, factorY);
		scaleChildren(x, y, factorX, factorY);
		scaleLimits();
		cgScaleMethods.calculateViewPositionInModelSpace(x, y, this, getLimits(),
				getTransformation(), p);
		setViewPositionWithoutRepaint(p.x, p.y);
		newCache();
		repaint();
	}

	// ---------------------------------------------------------------- painting

	/**
	 * Paints the child views through {@link #publishViews(Graphics)}, into the cache
	 * when there is one. (Swing skips paintComponent when an opaque child covers the
	 * view, so the stack is painted here.)
	 */
	@Override
	protected void paintChildren(Graphics g) {
		viewDelegate.setViewPosition(_viewpos.x, _viewpos.y);
		if (getCacheMode() != 3 && viewDelegate.supportCaching()) {
			viewDelegate.updateCache();
			Image cache = viewDelegate.getCache();
			if (cache != null) {
				if (!cacheHeld && isDirty()) {
					Graphics cg = cache.getGraphics();
					try {
						if (getCacheMode() == 1) {
							// the cache covers the whole limits
							cg.translate(_viewpos.x, _viewpos.y);
						}
						cg.setClip(0, 0, getWidth(), getHeight());
						publishViews(cg);
					} finally {
						cg.dispose();
					}
					setDirtyMark(false);
				}
				viewDelegate.paintCacheToRenderTarget(g);
				return;
			}
		}
		publishViews(g);
		setDirtyMark(false);
	}

	/**
	 * Paints the child views into the given graphics.
	 */
	protected void publishViews(Graphics g) {
		viewDelegate.paintViewsToRenderTarget(g, getViews());
	}

	// ------------------------------------------------------------ export, print

	@Override
	public Dimension getExportSize() {
		return getScrollableAmount();
	}

	@Override
	public void setExportBounds(Rectangle bounds) {
		super.setExportBounds(bounds);
		for (Component c : getComponents()) {
			if (c instanceof cgExportableComponent) {
				((cgExportableComponent) c).setExportBounds(new Rectangle(getExportBounds()));
			}
		}
	}

	@Override
	public void exportContentToBI(BufferedImage image) {
		Rectangle bounds = getExportBounds();
		if (bounds == null) {
			bounds = new Rectangle(getExportSize());
		}
		if (isOpaque()) {
			Graphics2D g = image.createGraphics();
			try {
				g.setColor(viewDelegate.getBackgroundColor());
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			} finally {
				g.dispose();
			}
		}
		for (Component c : getComponents()) {
			if (c.isVisible() && c instanceof cgBIExportableComponent) {
				((cgBIExportableComponent) c).exportContentToBI(image);
			}
		}
	}

	@Override
	public void print(Graphics graphics, PageFormat pageFormat, int pageIndex, cgPrinter printer) {
		for (Component c : getComponents()) {
			if (c.isVisible() && c instanceof cgPrintableComponent) {
				((cgPrintableComponent) c).print(graphics, pageFormat, pageIndex, printer);
			}
		}
	}

	/** {@inheritDoc} */
	public void setPrintDepthOffset(double increment) {
		for (Component c : getComponents()) {
			if (c instanceof cgPrintableComponent) {
				((cgPrintableComponent) c).setPrintDepthOffset(increment);
			}
		}
	}

	@Override
	public void exportContent(cgCGMEncoder encoder) throws IOException {
		for (Component c : getComponents()) {
			if (c.isVisible() && c instanceof cgCGMExportableComponent) {
				((cgCGMExportableComponent) c).exportContent(encoder);
			}
		}
	}

	// ------------------------------------------------------------------ mouse

	/** Does nothing; subclasses handle the events they register for. */
	public void mouseClicked(MouseEvent e) {
	}

	/** Does nothing; subclasses handle the events they register for. */
	public void mousePressed(MouseEvent e) {
	}

	/** Does nothing; subclasses handle the events they register for. */
	public void mouseReleased(MouseEvent e) {
	}

	/** Does nothing; subclasses handle the events they register for. */
	public void mouseEntered(MouseEvent e) {
	}

	/** Does nothing; subclasses handle the events they register for. */
	public void mouseExited(MouseEvent e) {
	}

	/** Does nothing; subclasses handle the events they register for. */
	public void mouseDragged(MouseEvent e) {
	}

	/** Does nothing; subclasses handle the events they register for. */
	public void mouseMoved(MouseEvent e) {
	}
}
