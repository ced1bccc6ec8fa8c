/*
 * Arranges a central data view inside a Swing container, with up to eight annotation components
 * around it, optional scrollbars, and a pluggable plot delegate that paints the background. The
 * central view and the annotations are kept in fields; each is also a child component, placed by
 * the layout through a constraint string taken from ANNOTATION_KEYS. Scrollbar events pass through
 * adjustmentValueChanged to the central view and to the north, south, west or east annotations
 * flagged as adjusted. Resize and change events from the central view go back through
 * componentResized, which recomputes the scrollbars. Scaling, transformation, printing, CGM export
 * and image export each walk the same nine components, and a scene-graph node is built lazily and
 * then kept in step with add and remove.
 */
package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.cgm.cgCGMEncoder;
import com.quavilio.jcarnac2d.cgm.cgCGMExportableComponent;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgJava2DPlotDelegate;
import com.quavilio.jcarnac2d.view.delegate.cgPlotDelegate;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;
import com.quavilio.jcarnac2d.view.scenegraph.cgCompositeViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNodeFactory;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNodeProxy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A basic implementation of <code>cgConfigurablePlot</code>.
 * <p>
 * The <code>cgPlot</code> is a <code>JComponent</code>, whose display is
 * managed by a <code>cgView</code> and surround by annotations that are
 * instances of <code>JComponent</code>.
 * <p>
 * <code>JScrollBars</code> can be added to the four sides of the display.
 * 
 * @see cgConfigurablePlot
 */
public class cgPlot extends cgCarnacComponent
  implements ChangeListener, ComponentListener, AdjustmentListener, cgConfigurablePlot {

	
	private static final long serialVersionUID = -725480618181022123L;

    /** Horizontal scrollbar */
	private JScrollBar horizontalScrollbar;
    
	/** Vertical scrollbar */
	private JScrollBar verticalScrollbar;

    /** Position of the last adjustment event */
    private int lastHorizontalPosition = -1;

    /** Position of the last adjustment event */
    private int lastVerticalPosition = -1;
    
    /** <code>true</code> if the cache of the axis that is shown by the plot has been disabled */ 
    private boolean axisViewCacheDisabled = false;
    
    /** 
     * The delegate that provides the plot's implementation.
     *
     * @see cgPlotDelegate
     */
    private cgPlotDelegate plotDelegate = new cgJava2DPlotDelegate();

    /**
     * The scene graph node of this plot, created lazily.
     *
     * @see #getNode()
     */
    private cgCompositeViewNode<cgViewNode> compositeViewNode;
    
    /** The contained UI component that is scrollable and that shows the main data */
	private JComponent centralView;
	
    /** Annotation that is shown to the north of the main view */
	private JComponent northAnnotation;
	
	/** Annotation that is shown to the south of the main view */
	private JComponent southAnnotation;
	
	/** Annotation that is shown to the west of the main view */
	private JComponent westAnnotation;
	
	/** Annotation that is shown to the east of the main view */
	private JComponent eastAnnotation;

	/** Corner annotation in the north row and the east column */
	private JComponent topRightAnnotation;
	
	/** Corner annotation in the north row and the west column */
	private JComponent bottomLeftAnnotation;
	
	/** Corner annotation in the south row and the east column */
	private JComponent bottomRightAnnotation;
	
	/** Corner annotation in the south row and the west column */
	private JComponent topLeftAnnotation;
	
	/** <code>true</code> if the north annotation adjusts to changing main view position */
	private boolean northAnnotationAdjusted;
	
	/** <code>true</code> if the south annotation adjusts to changing main view position */
	private boolean southAnnotationAdjusted;
	
	/** <code>true</code> if the west annotation adjusts to changing main view position */
	private boolean westAnnotationAdjusted;
	
	/** <code>true</code> if the east annotation adjusts to changing main view position */
	protected boolean _ea_adj;
	
	/** Points per inch, used to convert page measures to inches */
    private static final double POINTS_PER_INCH = 72.0;

    /** Layout keys and log texts used by this plot. */
    private static final String ANNOTATION_KEYS[] = new String[] {
    		cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
    		cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
    		cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
    		cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
    		cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
            cgPlot.fromCharBuffer(cgPlot.toCharBuffer("")), //$NON-NLS-1$
    };

    /**
     * Creates a plot with no central view.
     */
    public cgPlot() {
    	// Passes a null view, so setView adds nothing and the plot starts with only the default
    	// layout and delegate.
    	this(null);
    }
    
    /**
     * Creates a <code>cgPlot</code> with the given central view.
     *
     * @param view the initial central view.
     */
    public cgPlot(JComponent view) {
    	// Uses a new cgGenericPlotLayout, the layout type whose constraints the annotation and
    	// scrollbar methods below pass to add.
    	this(view, new cgGenericPlotLayout());
    }
    
    /**
     * Creates a <code>cgPlot</code> with the given central view
     * and using the given layout manager.
     *
     * @param view the initial central view.
     * @param layout the layout.
     */
    public cgPlot(JComponent view, cgGenericPlotLayout layout) {
    	super();
        // The delegate is initialised before setBackground runs, because the overridden
        // setBackground writes the colour into the delegate and getBackground reads it back from
        // there.
        plotDelegate.init(this);
        this.setOpaque(true);
        this.setBackground(Color.white);
        // Goes through the overridden setLayout, which copies components from the old layout into
        // the new one only when both are cgGenericPlotLayout instances.
        this.setLayout(layout);
        // The view is added last, so it is placed under a layout that is already installed and
        // gets this plot as its component and change listener.
        setView(view);
    }
        
    /** {@inheritDoc} */
	public cgViewNode getNode() {
        // The composite node is created on the first call only; later calls return the same
        // instance, and addImpl, remove and setBounds keep it up to date from then on.
        if (compositeViewNode == null) {
            // The node factory is looked up from the rendering engine singleton by class, so the
            // concrete node type depends on which engine is active.
            compositeViewNode = ((cgViewNodeFactory)cgRenderingEngine.getInstance().
                    getNodeFactory(cgViewNodeFactory.class)).createCompositeViewNode();
            compositeViewNode.setVisible(true);
            // The node starts with this component's bounds and background; setBounds and
            // setBackground copy later changes across once the node exists.
            compositeViewNode.setBounds(this.getX(), this.getY(), this.getWidth(), this.getHeight());
            compositeViewNode.setBackground(this.getBackground());
            setComponentMixingCutoutShape(this, new Rectangle(0, 0, 0, 0));
            // Children that were added before the node existed are gathered here, because addImpl
            // attaches a proxy's node only when compositeViewNode is already non-null.
            for (Component c : getComponents()) {
                if (c instanceof cgViewNodeProxy) {
                    compositeViewNode.addNode(((cgViewNodeProxy)c).getNode());
                }
                if (breakFlag != 0) {
                	break;
                }
            }
        }
        return compositeViewNode;
    }

    /** {@inheritDoc} */
    @Override
	protected void addImpl(Component comp, Object constraints, int index) {
        // The superclass call runs first so the component is already a child when it gets a
        // delegate and when its node is attached.
        super.addImpl(comp, constraints, index);

        // Only a composite delegate hands out child delegates; nested plots get a plot delegate
        // and plain views get a view delegate, and any other component is left unchanged.
        if (plotDelegate.isComposite()) {
            if (comp instanceof cgConfigurablePlot) {
                ((cgConfigurablePlot)comp).
                        setPlotDelegate(plotDelegate.createChildPlotDelegate());
            } else if (comp instanceof cgConfigurableView) {
                ((cgConfigurableView)comp).
                        setViewDelegate(plotDelegate.createChildViewDelegate());
            }
        }

        // Before getNode has been called there is no node to update; that case is covered by the
        // loop in getNode, which collects proxies later.
        if (compositeViewNode != null && comp instanceof cgViewNodeProxy) {
            compositeViewNode.addNode(((cgViewNodeProxy)comp).getNode());
        }
    }

    /** {@inheritDoc} */
    @Override
	public void remove(int index) {
        // An index outside 0 to getComponentCount()-1 is ignored rather than passed to the
        // superclass.
        if (index >= 0 && index < getComponentCount()) {
            // The component is read before removal because afterwards the index refers to a
            // different child or to none, and the node to detach must come from this component.
            Component comp = getComponent(index);
            super.remove(index);

            if (compositeViewNode != null && comp instanceof cgViewNodeProxy)
                compositeViewNode.removeNode(((cgViewNodeProxy)comp).getNode());
        }
    }

    /** {@inheritDoc} */
    @Override
	public void removeAll() {
        // Removes from the last index down so earlier indices stay valid; each call goes through
        // remove(int), so scene-graph nodes are detached too.
        for (int i = getComponentCount() - 1; i >= 0; i--)
            remove(i);
    }

    /** {@inheritDoc} */
	public cgPlot getAsPlot() {
        return this;
    }

    /** {@inheritDoc} */
	public void setPlotDelegate(cgPlotDelegate delegate) {
        // The current colour is taken from the old delegate before it is released, so the new
        // delegate starts with the same background.
        Color bgColor = plotDelegate.getBackgroundColor();
        // The old delegate is released before the field is replaced, and the new one is
        // initialised with this plot before it receives the colour.
        plotDelegate.release();

        plotDelegate = delegate;
        plotDelegate.init(this);
        plotDelegate.setBackgroundColor(bgColor);

        // Every existing child plot or view is given a fresh child delegate from the new delegate,
        // so the whole subtree follows the switch; other children are skipped.
        for (Component comp : getComponents()) {
            if (comp instanceof cgConfigurablePlot) {
                ((cgConfigurablePlot)comp).setPlotDelegate(
                        plotDelegate.createChildPlotDelegate());
            } else if (comp instanceof cgConfigurableView) {
                ((cgConfigurableView)comp).setViewDelegate(
                        plotDelegate.createChildViewDelegate());
            }
        }
    }

    /** {@inheritDoc} */
    @Override
	public void setBackground(Color color) {
        super.setBackground(color);
        // The delegate holds the colour that getBackground returns, so this call keeps the
        // superclass field and the delegate in step.
        plotDelegate.setBackgroundColor(color);
        if (compositeViewNode != null) {
            compositeViewNode.setBackground(color);
        }
    }

    @Override
	public Color getBackground() {
        // Reads from the delegate, not from the superclass field, so the colour survives a
        // delegate switch through setPlotDelegate.
        return plotDelegate.getBackgroundColor();
    }

    /** {@inheritDoc} */
    @Override
	public boolean isOpaque() {
        // Reports opaque only when the delegate can render and the component is set opaque;
        // paintComponent fills the background only in that case.
        return (plotDelegate.isRenderable() && super.isOpaque());
    }
    
    /**
     * Returns the current plot delegate.
     *
     * @return the delegate.
     *
     * @see #setPlotDelegate(cgPlotDelegate)
     */
    protected cgPlotDelegate getPlotDelegate() {
        return plotDelegate;
    }

    /**
     * Sets the view that displays the event data.
     *
     * @param view the view, in most cases a <code>cgPlotView</code>
     */
    public void setView(JComponent view) {
		// The old view is detached from both listener registrations before it is removed, so a
		// replaced view no longer triggers scrollbar recalculation here.
		if (centralView != null) {
			centralView.removeComponentListener(this);
			if (centralView instanceof cgCarnacComponent) {
				((cgCarnacComponent) centralView).removeChangeListener(this);
			}
			// Removal goes through remove(int) via the container, which also drops the old view's
			// scene-graph node when it is a proxy.
			remove(centralView);
			centralView = null;
		}			
		
		// A null view leaves the plot without a central view; methods that need one then fall back
		// to zero sizes, the plot's own size or a default transformation.
		if (view != null) {
			centralView = view;
			centralView.addComponentListener(this);
			if (centralView instanceof cgCarnacComponent) {
				((cgCarnacComponent) centralView).addChangeListener(this);
			}
			// The view is added with ANNOTATION_KEYS[1] as its layout constraint, which is the
			// same entry getAnnotation maps back to centralView.
			add(ANNOTATION_KEYS[1], centralView);
		}
	}

    /** {@inheritDoc} */
    public void addAnnotation(String key, JComponent jComponent) {
		// Annotations added without a flag do not follow scrolling.
		addAnnotation(key, jComponent, false);
	}
	
	/** {@inheritDoc} */
	public void addAnnotation(
			String key, JComponent jComponent, boolean adjusted) {
		// The key is compared against table entries in turn; on a match the component and flag go
		// into that slot and the component is added under a second table entry used as its layout
		// constraint. A null key throws NullPointerException at the first equals, and a key
		// matching no entry is ignored.
		if (key.equals(cgPlot.ANNOTATION_KEYS[11])) {
			northAnnotationAdjusted = adjusted;
			northAnnotation = jComponent;
			add(cgPlot.ANNOTATION_KEYS[8], northAnnotation);
			return;
		}
		if (key.equals(cgPlot.ANNOTATION_KEYS[12])) {
			southAnnotationAdjusted = adjusted;
			southAnnotation = jComponent;
			add(cgPlot.ANNOTATION_KEYS[14], southAnnotation);
			return;
		}
		if (key.equals(cgPlot.ANNOTATION_KEYS[6])) {
			westAnnotationAdjusted = adjusted;
			westAnnotation = jComponent;
			add(cgPlot.ANNOTATION_KEYS[13], westAnnotation);
			return;
		}
		if (key.equals(cgPlot.ANNOTATION_KEYS[7])) {
			// _ea_adj plays the role for the east slot that the named flags play for north, south
			// and west, and is read in adjustmentValueChanged and setViewPositionWithoutRepaint.
			_ea_adj = adjusted;
			eastAnnotation = jComponent;
			add(cgPlot.ANNOTATION_KEYS[16], eastAnnotation);
			return;
		}
		// The four corner slots take no adjusted flag, so corner annotations are never moved by
		// scrolling, only scaled, transformed, printed and exported.
		if (key.equals(cgPlot.ANNOTATION_KEYS[18])) {
			topRightAnnotation = jComponent;
			add(cgPlot.ANNOTATION_KEYS[5], topRightAnnotation);
			return;
		}
		if (key.equals(cgPlot.ANNOTATION_KEYS[9])) {
			bottomLeftAnnotation = jComponent;
			add(cgPlot.ANNOTATION_KEYS[17], bottomLeftAnnotation);
			return;
		}
		if (key.equals(cgPlot.ANNOTATION_KEYS[15])) {
			bottomRightAnnotation = jComponent;
			add(cgPlot.ANNOTATION_KEYS[10], bottomRightAnnotation);
			return;
		}
		if (key.equals(cgPlot.ANNOTATION_KEYS[19])) {
			topLeftAnnotation = jComponent;
			add(cgPlot.ANNOTATION_KEYS[20], topLeftAnnotation);
			return;
		}
	}
	
    /** {@inheritDoc} */
    public void removeAnnotation(String key) {
		// Uses the same key entries as addAnnotation; a match clears the slot and its adjusted
		// flag, and an unmatched key changes nothing.
		if (key.equals(cgPlot.ANNOTATION_KEYS[11])) {
			northAnnotationAdjusted = false;
			// The null check lets an empty slot be cleared without a call to remove.
			if (northAnnotation != null) remove(northAnnotation);
			northAnnotation = null;
			return;
		}
		
		if (key.equals(cgPlot.ANNOTATION_KEYS[12])) {
			southAnnotationAdjusted = false;
			if (southAnnotation != null) remove(southAnnotation);
			southAnnotation = null;
			return;
		}
		if (key.equals(cgPlot.ANNOTATION_KEYS[6])) {
			westAnnotationAdjusted = false;
			if (westAnnotation != null) remove(westAnnotation);
			westAnnotation = null;
			return;
		}
		if (key.equals(cgPlot.ANNOTATION_KEYS[7])) {
			_ea_adj = false;
			if (eastAnnotation != null) remove(eastAnnotation);
			eastAnnotation = null;
			return;
		}
		if (key.equals(cgPlot.ANNOTATION_KEYS[18])) {
			if (topRightAnnotation != null) remove(topRightAnnotation);
			topRightAnnotation = null;
			return;
		}
		if (key.equals(cgPlot.ANNOTATION_KEYS[9])) {
			if (bottomLeftAnnotation != null) remove(bottomLeftAnnotation);
			bottomLeftAnnotation = null;
			return;
		}
		if (key.equals(cgPlot.ANNOTATION_KEYS[15])) {
			if (bottomRightAnnotation != null) remove(bottomRightAnnotation);
			bottomRightAnnotation = null;
			return;
		}
		if (key.equals(cgPlot.ANNOTATION_KEYS[19])) {
			if (topLeftAnnotation != null) remove(topLeftAnnotation);
			topLeftAnnotation = null;
			return;
		}
	}

    /** {@inheritDoc} */
    public JScrollBar getHorizontalScrollbar() {
		return horizontalScrollbar;
    }

    /** {@inheritDoc} */
    public JScrollBar getVerticalScrollbar() {
		return verticalScrollbar;
	}
    
    /** {@inheritDoc} */
    public void addScrollbar(String key) {
		// Builds a scrollbar for one side: the north and south keys give a horizontal bar and the
		// west and east keys a vertical bar. The range comes from the central view, and the bar is
		// added to the plot with the key as its layout constraint.
		JScrollBar scrollbar;
		boolean enabled;
        int value;
        int extent = 0;
		int max = 0;
		// Both the north and the south key produce the horizontal bar and overwrite
		// horizontalScrollbar, so only the most recent one is tracked in the field.
		if (key.equals(cgPlot.ANNOTATION_KEYS[11]) || key.equals(cgPlot.ANNOTATION_KEYS[12])) {
			scrollbar = new JScrollBar(JScrollBar.HORIZONTAL);
			horizontalScrollbar = scrollbar;
			if (centralView != null) {
				if (centralView instanceof cgScrollableComponent) {
					max = ((cgScrollableComponent) centralView).
                            getScrollableAmount().width;
					extent = ((cgScrollableComponent) centralView).
                            getVisibleAmount().width;
                    if (breakFlag != 0) {
                        max = centralView.getSize().width;
                        extent = centralView.getSize().width;
                    }
				} else {
					max = centralView.getSize().width;
					extent = centralView.getSize().width;
				}
			}
			
			// A newly created JScrollBar has width 0 until it is laid out, so here the bar is
			// enabled for any positive max; for example max 800 enables it and max 0 (no central
			// view) disables it.
			enabled = (scrollbar.getWidth() < max);
			value = 0;
		} else if (key.equals(cgPlot.ANNOTATION_KEYS[6]) || key.equals(cgPlot.ANNOTATION_KEYS[7])) {
			scrollbar = new JScrollBar(JScrollBar.VERTICAL);
			verticalScrollbar = scrollbar;
			if (centralView != null) {
				if (centralView instanceof cgScrollableComponent) {
					max = ((cgScrollableComponent) centralView)
							.getScrollableAmount().height;
					extent = ((cgScrollableComponent) centralView)
                            .getVisibleAmount().height;
                    if (breakFlag != 0) {
                        max = centralView.getSize().height;
                        extent = centralView.getSize().height;
                    }
				} else {
					max = centralView.getSize().height;
					extent = centralView.getSize().height;
				}
			}
			enabled = (scrollbar.getHeight() < max);
			value = 0;
		} else {
		    // Any key other than the four side keys is rejected with an exception whose message is
		    // table entry 22.
		    throw new IllegalArgumentException(cgPlot.ANNOTATION_KEYS[22]);
		}
        
        // The value is always 0 for a new bar, so the view starts at its origin and later updates
        // come from componentResized and updateScrollBars.
        scrollbar.setValue(value);
        scrollbar.setVisibleAmount(extent);
        scrollbar.setMaximum(max);
        scrollbar.setEnabled(enabled);

        // The plot listens to its own bar, which routes every user drag through
        // adjustmentValueChanged.
        scrollbar.addAdjustmentListener(this);
    	add(key, scrollbar);
	}

    /** {@inheritDoc} */
    public void componentHidden(ComponentEvent e) {
	}

    /** 
     * {@inheritDoc}
     * <p>
     * @see #componentResized
     */
	public void componentShown(ComponentEvent e) {
	}

    /** 
     * {@inheritDoc}
     * <p>
     * @see #componentResized
     */
	public void componentMoved(ComponentEvent e) {		
	}

    /** {@inheritDoc} */
	public void componentResized(ComponentEvent e) {
        // These three values are set from the central view before each bar is updated; when there
        // is no central view both bars get 0 for value, extent and maximum and end up disabled.
        int max = 0;
        int extent = 0;
        int value = 0;

		// The tree lock keeps the scrollbar update consistent with concurrent layout of this
		// container.
		synchronized (getTreeLock()) {
            if (horizontalScrollbar != null) {
                boolean enabled;

                if (centralView != null) {
                    if (centralView instanceof cgScrollableComponent) {
                        cgScrollableComponent scView = (cgScrollableComponent)centralView;
                        max = scView.getScrollableAmount().width;
                        extent = scView.getVisibleAmount().width;
                        // The position is capped at max - extent so the thumb cannot run past the
                        // end: with scrollable width 1000, visible 400 and view x 700, value
                        // becomes min(700, 600) = 600.
                        value = Math.min(scView.getViewPosition().x, max - extent);
                        if (breakFlag != 0) {
                            max = centralView.getSize().width;
                            extent = centralView.getSize().width;
                            value = 0;
                        }
                    } else {
                        max = centralView.getSize().width;
                        extent = centralView.getSize().width;
                        value = 0;
                    }
                }

                // setValues applies all four numbers together, so no intermediate range clamps one
                // against the others. Math.max covers a view larger than its scrollable area:
                // visible 1200 and scrollable 1000 give max - extent = -200, which is raised to 0.
                horizontalScrollbar.setValues(Math.max(0, value), extent, 0, max);
                // The bar is enabled only when part of the content is hidden; equal extent and
                // max, or no central view, disable it.
                enabled = (extent < max);
                horizontalScrollbar.setEnabled(enabled);
            }

            if (verticalScrollbar != null) {
                boolean enabled;

                if (centralView != null) {
                    if (centralView instanceof cgScrollableComponent) {
                        cgScrollableComponent scView = (cgScrollableComponent)centralView;
                        max = scView.getScrollableAmount().height;
                        extent = scView.getVisibleAmount().height;
                        value = Math.min(scView.getViewPosition().y, max - extent);
                        if (breakFlag != 0) {
                            max = centralView.getSize().height;
                            extent = centralView.getSize().height;
                            value = 0;
                        }
                    } else {
                        max = centralView.getSize().height;
                        extent = centralView.getSize().height;
                        value = 0;
                    }
                }

                verticalScrollbar.setValues(Math.max(0, value), extent, 0, max);
                enabled = (extent < max);
                verticalScrollbar.setEnabled(enabled);
            }
        }
	}

    /** {@inheritDoc} */
    public cgTransformation getTransformation() {
		// Only the two plot view types supply a transformation; any other central view, or none,
		// yields a new default cgTransformation, so changes to that result do not reach any view.
		if (centralView != null) {
			if (centralView instanceof cgPlotView) {
				return ((cgPlotView) centralView).getTransformation();
            } if (centralView instanceof cgStackedPlotView) {
				return ((cgStackedPlotView) centralView).getTransformation();
			}
		}
		return new cgTransformation();
	}
	
	/**
	 * Falls back to the plot's own size when the central view is not one of the two plot view
	 * types; updateScrollBars uses this as the scrollbar maximum.
	 */
	public Dimension getLimits() {
		if (centralView != null) {
            if (centralView instanceof cgPlotView) {
                return ((cgPlotView)centralView).getLimits();
            } else if (centralView instanceof cgStackedPlotView) {
                return ((cgStackedPlotView)centralView).getLimits();
            } 
        }
		return this.getSize();
	}
    
    /**
     * Returns the size available for drawing the main content of the plot.
     *
     * @return the dimension available for drawing the content.
     */
    public Dimension getMainViewSize() {
        // Computes the space left for the central view by subtracting the current pixel sizes of
        // the annotation bands and any scrollbars from the plot size, clamped at zero.
        int width;
        int height;

    	int northHeight = 0;
    	int southHeight = 0;
    	int westWidth = 0;
    	int eastWidth = 0;
    	
		// The north band is as tall as the tallest of the north annotation and the two corners
		// placed in the north row, topRightAnnotation and bottomLeftAnnotation.
		if (northAnnotation != null) {
			northHeight = northAnnotation.getHeight();
		}
        
		if (topRightAnnotation != null) 
			northHeight = Math.max(northHeight, topRightAnnotation.getHeight());
        
		if (bottomLeftAnnotation != null) 
        	northHeight = Math.max(northHeight, bottomLeftAnnotation.getHeight());
		
        // The variable width holds the remaining height here and is copied into height further
        // down. For example, plot height 400 minus a 30 north band and a 20 south band leaves 350,
        // and a 15-pixel horizontal scrollbar brings height to 335.
        width = getHeight();
        width = width - northHeight;
		southHeight = 0;
		if (southAnnotation != null) {
			southHeight = southAnnotation.getHeight();
		}

		if (bottomRightAnnotation != null) 
			southHeight = Math.max(southHeight, bottomRightAnnotation.getHeight());

		if (topLeftAnnotation != null) 
			southHeight = Math.max(southHeight, topLeftAnnotation.getHeight());

		width = width - southHeight;
		// From here on, width is reused for the actual horizontal calculation, starting again from
		// the full plot width.
		height = width;
		if (getHorizontalScrollbar() != null) {
			height -= getHorizontalScrollbar().getHeight();
		}
		
		// For example, plot width 600 minus a 50 west band, no east band and a 15-pixel vertical
		// scrollbar gives width 535.
		width = getWidth();
		westWidth = 0;
		if (westAnnotation != null) {
			westWidth = westAnnotation.getWidth();
		}
		if (bottomLeftAnnotation != null) {
			westWidth = Math.max(westWidth, bottomLeftAnnotation.getWidth());
		}

		if (topLeftAnnotation != null) 
			westWidth = Math.max(westWidth, topLeftAnnotation.getWidth());

		width = width - westWidth;
		eastWidth = 0;
		if (eastAnnotation != null) {
			eastWidth = eastAnnotation.getWidth();
		}
        
		if (topRightAnnotation != null) 
			eastWidth = Math.max(eastWidth, topRightAnnotation.getWidth());
        
		if (bottomRightAnnotation != null) 
			eastWidth = Math.max(eastWidth, bottomRightAnnotation.getWidth());
        
		width = width - eastWidth;
		if (getVerticalScrollbar() != null) {
			width -= getVerticalScrollbar().getWidth();
		}
		
        // Annotations larger than the plot would give negative sizes; both are clamped to 0 before
        // the Dimension is built.
        if (height < 0) { height = 0; }
        if (width < 0) { width = 0; }
        
        return new Dimension(width, height);
	}

	/** {@inheritDoc} */
    public void stateChanged(ChangeEvent e) {
        // A change in the central view can change its scrollable size, so the scrollbars are
        // recomputed before the event is passed on to this plot's own change listeners.
        componentResized(null);
		notifyChangeListeners(e);
	}
    
    /** {@inheritDoc} */
    @Override
	public void setBounds(int x, int y, int width, int height) {
        // The scene-graph node gets the same bounds, and the scrollbars are recomputed because the
        // visible amount of the central view may have changed.
        super.setBounds(x, y, width, height);
        if (compositeViewNode != null) {
            compositeViewNode.setBounds(x, y, width, height);
        }
        this.invalidate();
        componentResized(null);
    }   
    /** {@inheritDoc} */
    public void adjustmentValueChanged(AdjustmentEvent event) {
        // The event source is cast to JScrollBar, so only scrollbars may deliver events here. Each
        // orientation block returns early when the value equals the last one seen, and in that
        // case listeners are not notified and nothing is repainted.
        JScrollBar scrollbar = (JScrollBar) event.getSource();
		if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
            // Setting a scrollbar value fires another adjustment event; comparing with the last
            // position drops that echo and any event that does not move anything. The starting
            // value -1 lets a first event at 0 through.
            if (event.getValue() == lastHorizontalPosition) {
                // ignore event unless the position is really being changed
                return;
            }
            lastHorizontalPosition = event.getValue();
		
			if (centralView != null) {
				// A target that is itself an AdjustmentListener gets the raw event; otherwise a
				// scrollable target is moved to the bar value on x while keeping its own y.
				if (centralView instanceof AdjustmentListener) {
					((AdjustmentListener) centralView).adjustmentValueChanged(event);
                } else if (centralView instanceof cgScrollableComponent) {
                    cgScrollableComponent centralComponet = (cgScrollableComponent) centralView;
                    centralComponet.setViewPositionWithoutRepaint(
                            scrollbar.getValue(), centralComponet.getViewPosition().y);
				}
			}
			// Only annotations added with adjusted set to true follow the horizontal position; the
			// west, east and corner annotations are not moved here.
			if (northAnnotationAdjusted) {
				if (northAnnotation instanceof AdjustmentListener) {
					((AdjustmentListener) northAnnotation).adjustmentValueChanged(event);
                } else if (northAnnotation instanceof cgScrollableComponent) {
                    cgScrollableComponent northComponet = (cgScrollableComponent) northAnnotation;
                    northComponet.setViewPositionWithoutRepaint(
                            scrollbar.getValue(), northComponet.getViewPosition().y);
                }
            }		
			
			if (southAnnotationAdjusted) {
				if (southAnnotation instanceof AdjustmentListener) {
					((AdjustmentListener) southAnnotation).adjustmentValueChanged(event);
                } else if (southAnnotation instanceof cgScrollableComponent) {
                    cgScrollableComponent southComponet = (cgScrollableComponent) southAnnotation;
                    southComponet.setViewPositionWithoutRepaint(
                            scrollbar.getValue(), southComponet.getViewPosition().y);
				}
			}			
            // keep the horizontal scrollbar in sync with the event
			if (horizontalScrollbar != null
                    && horizontalScrollbar.getValue() != event.getValue()) {
				horizontalScrollbar.setValue(event.getValue());
			}			
		}
		
		// The same steps for the vertical direction: the central view, then the west annotation
		// and the east annotation when flagged, each keeping its own x.
		if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            if (event.getValue() == lastVerticalPosition) {
                // ignore event unless the position is really being changed
                return;
            }
            lastVerticalPosition = event.getValue();

			if (centralView != null) {
				if (centralView instanceof AdjustmentListener) {
					((AdjustmentListener) centralView).adjustmentValueChanged(event);
                } else if (centralView instanceof cgScrollableComponent) {
                    cgScrollableComponent centralComponet = (cgScrollableComponent) centralView;
                    centralComponet.setViewPositionWithoutRepaint(
                            centralComponet.getViewPosition().x, scrollbar.getValue());
                }
            }
			
			if (westAnnotationAdjusted) {
				if (westAnnotation instanceof AdjustmentListener) {
					((AdjustmentListener) westAnnotation).adjustmentValueChanged(event);
                } else if (westAnnotation instanceof cgScrollableComponent) {
                    cgScrollableComponent westComponet = (cgScrollableComponent) westAnnotation;
                    westComponet.setViewPositionWithoutRepaint(
                            westComponet.getViewPosition().x, scrollbar.getValue());
				}
			}
			
			if (_ea_adj) {
				if (eastAnnotation instanceof AdjustmentListener) {
					((AdjustmentListener) eastAnnotation).adjustmentValueChanged(event);
					} else if (eastAnnotation instanceof cgScrollableComponent) {
                    cgScrollableComponent eastComponet = (cgScrollableComponent) eastAnnotation;
                    eastComponet.setViewPositionWithoutRepaint(
                            eastComponet.getViewPosition().x, scrollbar.getValue());
                }
            }			
				// keep the vertical scrollbar in sync with the event
			if (verticalScrollbar != null
                    && verticalScrollbar.getValue() != event.getValue()) {
				verticalScrollbar.setValue(event.getValue());
			}			
		}
        // Listeners are notified and the plot repainted once per accepted event, after every
        // target has moved, because the moves above all skip repainting.
        notifyChangeListeners();
        this.repaint();
	}
    
    @Override
	protected void paintComponent(Graphics graphics) {
        // The delegate paints first; only when it reports false does this fill the clip rectangle
        // with the background colour, and a non-opaque plot paints nothing.
        if (isOpaque() && !plotDelegate.paintPlot(graphics)) {
            graphics.setColor(getBackground());
            Rectangle r = graphics.getClipBounds();
            graphics.fillRect(r.x, r.y, r.width, r.height);
        }
    }
    
    /**
     * Disables the cache of the contained axis views.
     *
     * @param disabled <code>true</code> if the cache should be
     *    unconditionally disabled.
     */
    public void disableAxisViewCache(boolean disabled) {
    	// The flag is stored, then nested plots get the same call recursively and direct
    	// cgAxisView children are set to cache mode 3. Passing false changes only the stored flags
    	// and leaves the axis views' cache mode as it was.
    	axisViewCacheDisabled = disabled;
    	int count = getComponentCount();
    	for (int i = 0; i < count; i++) {
    		Component component = getComponent(i);
    		if (component instanceof cgPlot) {
    			((cgPlot)component).disableAxisViewCache(disabled);
    		} else if (component instanceof cgAxisView) {
        		if (disabled) {
        			((cgAxisView)component).setCacheMode(3);
        		}
    		}
            if (breakFlag != 0)
            	break;
    	}
    }
    
    /**
     * Returns <code>true</code> if unconditional caching of the axis' view has been
     * disabled.
     *
     * @return <code>true</code> if caching shall not be enabled for this kind
     *    of an <code>cgAxisView</code>.  
     */
    public boolean isAxisViewCacheDisabled() {
    	return this.axisViewCacheDisabled;
    }
    
    /** {@inheritDoc} */
    @Override
    public void scaleTo(int x, int y, double deltaWidth, double deltaHeight, boolean useScrollbars) {
		// Forwards the scale request unchanged to the central view and to every annotation that is
		// a cgScaleableComponent, then resyncs the scrollbars with the new view size and position.
		if (centralView != null) {
			if (centralView instanceof cgScaleableComponent) {
				((cgScaleableComponent) centralView).scaleTo(
						x, y, deltaWidth, deltaHeight, useScrollbars);
			}		
		}
	
		if (northAnnotation != null) {
			if (northAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) northAnnotation).scaleTo(
						x, y, deltaWidth, deltaHeight, useScrollbars);
			}
		}
	
		if (southAnnotation != null) {
			if (southAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) southAnnotation).scaleTo(
						x, y, deltaWidth, deltaHeight, useScrollbars);
			}
		}
			
		if (westAnnotation != null) {
			if (westAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) westAnnotation).scaleTo(
						x, y, deltaWidth, deltaHeight, useScrollbars);
			}
		}
		if (eastAnnotation != null) {
			if (eastAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) eastAnnotation).scaleTo(
						x, y, deltaWidth, deltaHeight, useScrollbars);					
			}
		}
			
		if (topRightAnnotation != null) {
			if (topRightAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) topRightAnnotation).scaleTo(
						x, y, deltaWidth, deltaHeight, useScrollbars);
			}
		}
	
		if (bottomLeftAnnotation != null) {
			if (bottomLeftAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) bottomLeftAnnotation).scaleTo(
						x, y, deltaWidth, deltaHeight, useScrollbars);
			}
		}
	
		if (bottomRightAnnotation != null) {
			if (bottomRightAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) bottomRightAnnotation).scaleTo(
						x, y, deltaWidth, deltaHeight, useScrollbars);
			}
		}
        
		if (topLeftAnnotation != null) {
			if (topLeftAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) topLeftAnnotation).scaleTo(
						x, y, deltaWidth, deltaHeight, useScrollbars);
			}
		}		
		// Scaling changes the scrollable size and the view position, so the scrollbars are
		// recomputed only after every component has been scaled.
		updateScrollBars();
	}
    
    /** {@inheritDoc} */
    @Override
    public void scaleTo(double x, double y,
                        double transformZoomX, double transformZoomY) {
		// Same fan-out as the integer overload, for the form that takes a centre point and zoom
		// factors.
		if (centralView != null) {
			if (centralView instanceof cgScaleableComponent) {
				((cgScaleableComponent) centralView).scaleTo(
						x, y, transformZoomX, transformZoomY);
			}			
		}
		
		if (northAnnotation != null) {
			if (northAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) northAnnotation).scaleTo(
						x, y, transformZoomX, transformZoomY);
			}
		}
		
		if (southAnnotation != null) {
			if (southAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) southAnnotation).scaleTo(
						x, y, transformZoomX, transformZoomY);
			}
		}
			
		if (westAnnotation != null) {
			if (westAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) westAnnotation).scaleTo(
						x, y, transformZoomX, transformZoomY);
			}
		}
		if (eastAnnotation != null) {
			if (eastAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) eastAnnotation).scaleTo(
						x, y, transformZoomX, transformZoomY);
			}
		}
			
		if (topRightAnnotation != null) {
			if (topRightAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) topRightAnnotation).scaleTo(
						x, y, transformZoomX, transformZoomY);
			}
		}
		
		if (bottomLeftAnnotation != null) {
			if (bottomLeftAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) bottomLeftAnnotation).scaleTo(
						x, y, transformZoomX, transformZoomY);
			}
		}
		
		if (bottomRightAnnotation != null) {
			if (bottomRightAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) bottomRightAnnotation).scaleTo(
						x, y, transformZoomX, transformZoomY);
			}
		}
        
		if (topLeftAnnotation != null) {
			if (topLeftAnnotation instanceof cgScaleableComponent) {
				((cgScaleableComponent) topLeftAnnotation).scaleTo(
						x, y, transformZoomX, transformZoomY);
			}
		}		
		updateScrollBars();
	}

    /** {@inheritDoc} */
    public void swapAxes() {
        // The transformation is taken from the central view (or is a default one), has its axes
        // swapped, and is then handed to every view through setTransformation.
        cgTransformation transformation = getTransformation();
        transformation.swapAxes();
        setTransformation(transformation);

        // A scale call at the origin with zoom factors 1.0 makes each scaleable component apply
        // the swapped transformation and recomputes the scrollbars.
        scaleTo(0.0, 0.0, 1.0, 1.0);
    }

    /** 
     * Calculates the scrollbars thumb size (visible amount) and position (value)
     * according to the scrollable and visible area of the central view.
     */
    private void updateScrollBars() {
		// Recomputes both scrollbars from the view position, the central view's size as extent,
		// and getLimits as maximum; nothing happens unless the central view is a
		// cgCarnacComponent.
		if (centralView != null) {
			if (centralView instanceof cgCarnacComponent) {
		        Point p = getViewPosition();
		        Dimension max = getLimits();
		        Dimension d = centralView.getSize();
				if (horizontalScrollbar != null) {
		            // The position is recorded before setValues, so the adjustment event that
		            // setValues fires carries the recorded value and is dropped by
		            // adjustmentValueChanged instead of moving the views again.
		            lastHorizontalPosition = p.x;
		            horizontalScrollbar.setValues(p.x, d.width, 0, max.width);
                    // Unlike componentResized, enabling compares the bar's own pixel width with
                    // the limit rather than extent with maximum.
                    horizontalScrollbar.setEnabled(horizontalScrollbar.getWidth() < max.width);
				}
	
				if (verticalScrollbar != null) {
		            lastVerticalPosition = p.y;
		            verticalScrollbar.setValues(p.y, d.height, 0, max.height);
                    verticalScrollbar.setEnabled(verticalScrollbar.getHeight() < max.height);
				}
			}
		}
	}

    /** {@inheritDoc} */
    @Override
    public Point getViewPosition() {
		// A central view that is not scrollable, or no view at all, reports the origin.
		if (centralView != null) {
			if (centralView instanceof cgScrollableComponent) {
				return ((cgScrollableComponent) centralView).getViewPosition();
			}
		}
		return new Point(0, 0);
	}

    /** {@inheritDoc} */
    @Override
    public void setViewPosition(int x, int y) {
        // Moves the views and scrollbars, then repaints the plot once at the end.
        setViewPositionWithoutRepaint(x, y);
        this.repaint();
    }

    /** {@inheritDoc} */
    @Override
    public void setViewPositionWithoutRepaint(int x, int y) {
        // Each coordinate is checked separately: x must lie in 0 to ceil(scrollable width -
        // visible width). With scrollable 1000 and visible 400 that is 0 to 600, so x = 650 leaves
        // the central view and the north and south annotations where they are on x, while a valid
        // y still moves them vertically.
        boolean validX = true;
        boolean validY = true;
        if (x < 0 || 
                x > Math.ceil(getScrollableAmount().getWidth() - 
                                getVisibleAmount().getWidth())) {
            validX = false;
        }
        if (y < 0) {
            validY = false;
        } else {
            if (y > Math.ceil(getScrollableAmount().getHeight() - 
                                    getVisibleAmount().getHeight())) {
                validY = false;
            }
        }

        // Horizontal and vertical moves are applied in two passes; each pass reads the component's
        // current other coordinate, so the second pass keeps the x set by the first.
        if (centralView != null) {
            if (validX && centralView instanceof cgScrollableComponent) {
                cgScrollableComponent centralComponet =
                        (cgScrollableComponent) centralView;
                centralComponet.setViewPositionWithoutRepaint(
                        x, centralComponet.getViewPosition().y);
            }
        }

        if (northAnnotationAdjusted) {
            if (validX && northAnnotation instanceof cgScrollableComponent) {
                cgScrollableComponent northComponet =
                        (cgScrollableComponent) northAnnotation;
                northComponet.setViewPositionWithoutRepaint(
                        x, northComponet.getViewPosition().y);
            }
        }		

        if (southAnnotationAdjusted) {
            if (validX && southAnnotation instanceof cgScrollableComponent) {
                cgScrollableComponent southComponet =
                        (cgScrollableComponent) southAnnotation;
                southComponet.setViewPositionWithoutRepaint(
                        x, southComponet.getViewPosition().y);
            }
        }

        if (centralView != null && validY) {
            if (centralView instanceof cgScrollableComponent) {
                cgScrollableComponent centralComponet =
                        (cgScrollableComponent) centralView;
                centralComponet.setViewPositionWithoutRepaint(
                        centralComponet.getViewPosition().x, y);
            }
        }

        if (westAnnotationAdjusted) {
            if (validY && westAnnotation instanceof cgScrollableComponent) {
                cgScrollableComponent westComponet =
                        (cgScrollableComponent) westAnnotation;
                westComponet.setViewPositionWithoutRepaint(
                        westComponet.getViewPosition().x, y);
            }
        }

        if (_ea_adj) {
            if (validY && eastAnnotation instanceof cgScrollableComponent) {
                cgScrollableComponent eastComponet =
                        (cgScrollableComponent) eastAnnotation;
                eastComponet.setViewPositionWithoutRepaint(
                        eastComponet.getViewPosition().x, y);
            }
        }

        // The scrollbars are set even when a coordinate was rejected; the bar model keeps the
        // value inside its range. A changed value fires adjustmentValueChanged, which forwards it
        // to the views again unless it equals the last recorded position.
        if (horizontalScrollbar != null)
            horizontalScrollbar.setValue(x);

        if (verticalScrollbar != null)
            verticalScrollbar.setValue(y);

        // Listeners are notified when at least one coordinate was applied; a call with both
        // coordinates out of range notifies no one.
        if (validX || validY) {
            notifyChangeListeners();
        }
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getVisibleAmount() {
		// Without a scrollable central view the whole view counts as visible; with no view the
		// amount is 0 by 0.
		if (centralView != null) {
			if (centralView instanceof cgScrollableComponent) {
				return ((cgScrollableComponent) centralView).getVisibleAmount();
			}
            return this.centralView.getSize();
		}
		return new Dimension(0, 0);
	}

    /** {@inheritDoc} */
    @Override
    public Dimension getScrollableAmount() {
		// The fallbacks match getVisibleAmount, so for a non-scrollable view scrollable minus
		// visible is 0 and setViewPositionWithoutRepaint accepts only x and y of 0.
		if (centralView != null) {
			if (centralView instanceof cgScrollableComponent) {
				return ((cgScrollableComponent) centralView).getScrollableAmount();
			}
            return this.centralView.getSize();
		}		
		return new Dimension(0, 0);
	}
    
    	//---------------//
    	// PRINT METHODS //
    	//---------------//
	/**
     * {@inheritDoc}
     */
    public void setPrintDepthOffset(double increment) {
		// Passes the same increment on to the central view and to every annotation that is a
		// cgPrintableComponent; other components are skipped.
		if (centralView != null) {
			if (centralView instanceof cgPrintableComponent) {
				((cgPrintableComponent) centralView).setPrintDepthOffset(increment);
			}
		}
		
		if (northAnnotation != null) {
			if (northAnnotation instanceof cgPrintableComponent) {
				((cgPrintableComponent) northAnnotation).setPrintDepthOffset(increment);
			}
		}
		
		if (southAnnotation != null) {
			if (southAnnotation instanceof cgPrintableComponent) {
				((cgPrintableComponent) southAnnotation).setPrintDepthOffset(increment);
			}
		}	
			
		if (westAnnotation != null) {
			if (westAnnotation instanceof cgPrintableComponent) {
				((cgPrintableComponent) westAnnotation).setPrintDepthOffset(increment);
			}
		}
		
		if (eastAnnotation != null) {
			if (eastAnnotation instanceof cgPrintableComponent) {
				((cgPrintableComponent) eastAnnotation).setPrintDepthOffset(increment);
			}
		}
			
		if (topRightAnnotation != null) {
			if (topRightAnnotation instanceof cgPrintableComponent) {
				((cgPrintableComponent) topRightAnnotation).setPrintDepthOffset(increment);
			}
		}			
		
		if (bottomLeftAnnotation != null) {
			if (bottomLeftAnnotation instanceof cgPrintableComponent) {
				((cgPrintableComponent) bottomLeftAnnotation).setPrintDepthOffset(increment);
			}
		}			
		
		if (bottomRightAnnotation != null) {
			if (bottomRightAnnotation instanceof cgPrintableComponent) {
				((cgPrintableComponent) bottomRightAnnotation).setPrintDepthOffset(increment);
			}
		}
        
		if (topLeftAnnotation != null) {
			if (topLeftAnnotation instanceof cgPrintableComponent) {
				((cgPrintableComponent) topLeftAnnotation).setPrintDepthOffset(increment);
			}
		}
	}
    
    /**
     * Draws the content of the annotation if it is printable.
     *
     * @param graphics the graphics context
     * @param format the page that is being printed
     * @param pageIndex the index of the page (numbers start with <code>0</code>)
     * @param printer the printer
     * @param anno the annotation being drawn
     */
    private void printAnnotation(Graphics graphics, PageFormat format,
            int pageIndex, cgPrinter printer, JComponent anno) {
        // Null slots and components that are not cgPrintableComponent are skipped without error.
        if (anno != null) {
            if (anno instanceof cgPrintableComponent) {
                ((cgPrintableComponent)anno).print(graphics, format, pageIndex, printer);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void print(Graphics graphics, PageFormat format, int pageIndex, cgPrinter printer) {

        // The page geometry is logged once per print job, on the first page only, at CONFIG level,
        // with table entry 0 as the prefix.
        if (pageIndex == 0) {
            Logger.getLogger(cgPlot.class.getName()).log(Level.CONFIG,
                        cgPlot.ANNOTATION_KEYS[0] + formatPageSize(format) + " "  //$NON-NLS-1$
                                +  formatImageableArea(format));
	    }
        
        // Components print in a fixed order: central view, north, west, east, south, then the four
        // corners, each with the same graphics and page.
        printAnnotation(graphics, format, pageIndex, printer, centralView);
        printAnnotation(graphics, format, pageIndex, printer, northAnnotation);
        printAnnotation(graphics, format, pageIndex, printer, westAnnotation);
        printAnnotation(graphics, format, pageIndex, printer, eastAnnotation);
        printAnnotation(graphics, format, pageIndex, printer, southAnnotation);
        printAnnotation(graphics, format, pageIndex, printer, topRightAnnotation);
        printAnnotation(graphics, format, pageIndex, printer, bottomLeftAnnotation);
        printAnnotation(graphics, format, pageIndex, printer, bottomRightAnnotation);
        printAnnotation(graphics, format, pageIndex, printer, topLeftAnnotation);
    }
    
    /**
     * Returns the prose description of the <code>PageFormat</code>.
     *
     * @param format the format that is to be displayed in a log.
     *
     * @return text in english prose
     */
    private static String formatPageSize(PageFormat format) {
       
        // Converts the page size from points to inches using the default locale's number format
        // with at most two fraction digits; a 612 by 792 point page gives 8.5 and 11. The label
        // and separator pieces come from table entries 21 and 4.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(2);
        
        StringBuffer sb = new StringBuffer();
        sb.append(cgPlot.ANNOTATION_KEYS[21]);
        sb.append(formatter.format(format.getWidth() / POINTS_PER_INCH));
        sb.append(cgPlot.ANNOTATION_KEYS[4]);
        sb.append(formatter.format(format.getHeight() / POINTS_PER_INCH));
        return sb.toString();
    }
    
    /**
     * Returns the prose description of the imageable area of the <code>PageFormat</code>.
     *
     * @param format the format that is to be displayed in a log.
     *
     * @return text in english prose
     */
    private static String formatImageableArea(PageFormat format) {
       
        // Same conversion for the imageable area: origin x and y, then width and height, each
        // divided by 72; a 72-point margin prints as 1. The label pieces come from table entries
        // 2, 3 and 4.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(2);
        
        StringBuffer sb = new StringBuffer();
        sb.append(cgPlot.ANNOTATION_KEYS[2]);
        sb.append(formatter.format(format.getImageableX() / POINTS_PER_INCH));
        sb.append("");
        sb.append(formatter.format(format.getImageableY() / POINTS_PER_INCH));
        
        sb.append(cgPlot.ANNOTATION_KEYS[3]);
        sb.append(formatter.format(format.getImageableWidth() / POINTS_PER_INCH));
        sb.append(cgPlot.ANNOTATION_KEYS[4]);
        sb.append(formatter.format(format.getImageableHeight() / POINTS_PER_INCH));
        return sb.toString();
    }

    	//----------------//
    	// EXPORT METHODS //
    	//----------------//
    /** {@inheritDoc} */
    @Override
    public void exportContent(cgCGMEncoder encoder) throws IOException {
		// Writes the components to the encoder in the order central view, north, west, east,
		// south, corners; an IOException from one stops the rest.
		if (centralView != null) {
			if (centralView instanceof cgCGMExportableComponent) {
				((cgCGMExportableComponent) centralView).exportContent(encoder);
			}
		}
		
		if (northAnnotation != null) {
			if (northAnnotation instanceof cgCGMExportableComponent) {
				((cgCGMExportableComponent) northAnnotation).exportContent(encoder);
			}
		}
			
		if (westAnnotation != null) {
			if (westAnnotation instanceof cgCGMExportableComponent) {
				((cgCGMExportableComponent) westAnnotation).exportContent(encoder);
			}
		}
		if (eastAnnotation != null) {
			if (eastAnnotation instanceof cgCGMExportableComponent) {
				((cgCGMExportableComponent) eastAnnotation).exportContent(encoder);
			}
		}
		
		if (southAnnotation != null) {
			if (southAnnotation instanceof cgCGMExportableComponent) {
				((cgCGMExportableComponent) southAnnotation).exportContent(encoder);
			}
		}			
		if (topRightAnnotation != null) {
			if (topRightAnnotation instanceof cgCGMExportableComponent) {
				((cgCGMExportableComponent) topRightAnnotation).exportContent(encoder);
			}
		}			
		
		if (bottomLeftAnnotation != null) {
			if (bottomLeftAnnotation instanceof cgCGMExportableComponent) {
				((cgCGMExportableComponent) bottomLeftAnnotation).exportContent(encoder);
			}
		}			
		
		if (bottomRightAnnotation != null) {
			if (bottomRightAnnotation instanceof cgCGMExportableComponent) {
				((cgCGMExportableComponent) bottomRightAnnotation).exportContent(encoder);
			}
		}
        
		if (topLeftAnnotation != null) {
			if (topLeftAnnotation instanceof cgCGMExportableComponent) {
				((cgCGMExportableComponent) topLeftAnnotation).exportContent(encoder);
			}
		}
	}

    /** {@inheritDoc} */
    @Override
	public void setExportBounds(Rectangle exportRectangle) {
        Rectangle rect;
        // A null rectangle means a rectangle at the origin sized by getExportSize; the chosen
        // rectangle is stored through the superclass before the parts are laid out in it.
        if (exportRectangle != null) {
            rect = exportRectangle;
        } else {
            rect = new Rectangle(getExportSize());
        }
        super.setExportBounds(rect);

        // get the exported sizes of the component
        Dimension northSize = new Dimension(0, 0);
        Dimension southSize = new Dimension(0, 0);
        Dimension westSize = new Dimension(0, 0);
        Dimension eastSize = new Dimension(0, 0);
        Dimension northWestSize = new Dimension(0, 0);
        Dimension northEastSize = new Dimension(0, 0);
        Dimension southWestSize = new Dimension(0, 0);
        Dimension southEastSize = new Dimension(0, 0);
        
        // Each annotation's own export size is collected; slots that are empty or not exportable
        // count as 0 by 0.
        if (northAnnotation != null)
            if (northAnnotation instanceof cgExportableComponent)
                northSize = ((cgExportableComponent)northAnnotation).getExportSize();
        
        if (southAnnotation != null)
            if (southAnnotation instanceof cgExportableComponent)
                southSize = ((cgExportableComponent)southAnnotation).getExportSize();
        
        if (westAnnotation != null)
            if (westAnnotation instanceof cgExportableComponent)
                westSize = ((cgExportableComponent)westAnnotation).getExportSize();
        
        if (eastAnnotation != null)
            if (eastAnnotation instanceof cgExportableComponent)
                eastSize = ((cgExportableComponent)eastAnnotation).getExportSize();
        
        if (topRightAnnotation != null)
            if (topRightAnnotation instanceof cgExportableComponent)
                northEastSize = ((cgExportableComponent)topRightAnnotation).getExportSize();
        
        if (bottomLeftAnnotation != null)
            if (bottomLeftAnnotation instanceof cgExportableComponent)
                southWestSize = ((cgExportableComponent)bottomLeftAnnotation).getExportSize();
        
        if (bottomRightAnnotation != null)
            if (bottomRightAnnotation instanceof cgExportableComponent)
                southEastSize = ((cgExportableComponent)bottomRightAnnotation).getExportSize();

        if (topLeftAnnotation != null)
            if (topLeftAnnotation instanceof cgExportableComponent)
                northWestSize = ((cgExportableComponent)topLeftAnnotation).getExportSize();

        // Calculate the main view's postion and size
        int mainViewWidth;
        int mainViewHeight;

        // A band is as wide or tall as its largest member: the west band covers the side
        // annotation and both corners in the west column, and the north band covers the north
        // annotation and the corners in the north row.
        int westWidth = Math.max(Math.max(northWestSize.width, southWestSize.width), westSize.width);
        int eastWidth = Math.max(Math.max(northEastSize.width, southEastSize.width), eastSize.width);
        int northHeight = Math.max(Math.max(northEastSize.height, southWestSize.height), northSize.height);
        int southHeight = Math.max(Math.max(southEastSize.height, northWestSize.height), southSize.height);
        // For a 500 by 400 rectangle at the origin with west 50, east 30, north 20 and south 40,
        // the main view gets 420 by 340 at (50, 20), the south band starts at y 360 and the east
        // band at x 470.
        Dimension mainViewSize = new Dimension(
                rect.width - westWidth - eastWidth, rect.height - northHeight - southHeight);

        Point northPosition = new Point(rect.x + westWidth, rect.y);
        Point southPosition = new Point(rect.x + westWidth, rect.y + northHeight + mainViewSize.height);
        Point westPosition = new Point(rect.x, rect.y + northHeight);
        Point eastPosition = new Point(rect.x + westWidth + mainViewSize.width, rect.y + northHeight);
        Point mainViewPosition = new Point(rect.x + westWidth, rect.y + northHeight);

        mainViewWidth = rect.width - westWidth - eastWidth;
        mainViewHeight = rect.height - northHeight - southHeight;

        // Side annotations are stretched along the main view: north and south get the main width
        // and the band height, west and east get the band width and the main height.
        if (northAnnotation != null)
            if (northAnnotation instanceof cgExportableComponent)
                ((cgExportableComponent)northAnnotation).setExportBounds(
                    new Rectangle(northPosition.x, northPosition.y, mainViewWidth, northHeight));
        
        if (southAnnotation != null)
            if (southAnnotation instanceof cgExportableComponent)
                ((cgExportableComponent)southAnnotation).setExportBounds(
                    new Rectangle(southPosition.x, southPosition.y, mainViewWidth, southHeight));
        
        if (westAnnotation != null)
            if (westAnnotation instanceof cgExportableComponent)
                ((cgExportableComponent)westAnnotation).setExportBounds(
                    new Rectangle(westPosition.x, westPosition.y, westWidth, mainViewHeight));
        
        if (eastAnnotation != null)
            if (eastAnnotation instanceof cgExportableComponent)
                ((cgExportableComponent)eastAnnotation).setExportBounds(
                    new Rectangle(eastPosition.x, eastPosition.y, eastWidth, mainViewHeight));

        // Corner slots go to the cells where bands cross: bottomLeftAnnotation and
        // topRightAnnotation go to the north row, topLeftAnnotation and bottomRightAnnotation go
        // to the south row, matching the rows used for the band heights.
        if (bottomLeftAnnotation != null)
            if (bottomLeftAnnotation instanceof cgExportableComponent)
                ((cgExportableComponent)bottomLeftAnnotation).setExportBounds(
                    new Rectangle(westPosition.x, northPosition.y, westWidth, northHeight));

        if (topRightAnnotation != null)
            if (topRightAnnotation instanceof cgExportableComponent)
                ((cgExportableComponent)topRightAnnotation).setExportBounds(
                    new Rectangle(eastPosition.x, northPosition.y, eastWidth, northHeight));

        if (topLeftAnnotation != null)
            if (topLeftAnnotation instanceof cgExportableComponent)
                ((cgExportableComponent)topLeftAnnotation).setExportBounds(
                    new Rectangle(westPosition.x, southPosition.y, westWidth, southHeight));

        if (bottomRightAnnotation != null)
            if (bottomRightAnnotation instanceof cgExportableComponent)
                ((cgExportableComponent)bottomRightAnnotation).setExportBounds(
                    new Rectangle(eastPosition.x, southPosition.y, eastWidth, southHeight));

        // The central view is placed last, in the cell that is left between the four bands.
        if (centralView != null)
            if (centralView instanceof cgExportableComponent)
                ((cgExportableComponent)centralView).setExportBounds(
                        new Rectangle(
                                mainViewPosition.x, mainViewPosition.y,
                                mainViewSize.width, mainViewSize.height));
        if (breakFlag != 0) {
            cgAbstractShape.breakFlag = ++cgAbstractShape.breakFlag;
        }
    }

    /** {@inheritDoc} */
    @Override
	public Dimension getExportSize() {
        // Adds the largest north-row and south-row heights to the central view's height, and the
        // largest east-column and west-column widths to its width. A central view of 400 by 300
        // with a 20-high north annotation and a 25-high corner in that row gains 25 in height.
        Dimension northEast = null;
        Dimension mainView = null;

        // With no central view this starts from 0 by 0, so the result is the band sizes alone.
        mainView = exportSizeOf(centralView);

        northEast = exportSizeOf(topRightAnnotation);
        Dimension northWest = exportSizeOf(bottomLeftAnnotation);

        int extraHeight = Math.max(
                Math.max(northEast.height, northWest.height),
                exportSizeOf(northAnnotation).height);
        mainView.height += extraHeight;
        
        Dimension southEast = exportSizeOf(bottomRightAnnotation);
        Dimension southWest = exportSizeOf(topLeftAnnotation);

        extraHeight = Math.max(
                Math.max(southEast.height, southWest.height),
                exportSizeOf(southAnnotation).height);
        mainView.height += extraHeight;
        
        int extraWidth = Math.max(
                Math.max(northEast.width, southEast.width),
                exportSizeOf(eastAnnotation).width);
        mainView.width += extraWidth;

        extraWidth = Math.max(
                Math.max(northWest.width, southWest.width),
                exportSizeOf(westAnnotation).width);
        mainView.width += extraWidth;

        return mainView;
    }

    /** {@inheritDoc} */
    @Override
    public void exportContentToBI(BufferedImage bufferedImage) {
        // The export rectangle is filled with the background colour first so that areas no
        // component covers still get the plot colour; the components then draw over it in the same
        // order as exportContent.
        Rectangle bounds = getExportBounds();
        Graphics2D fl = bufferedImage.createGraphics();

        try {
            fl.setColor(getBackground());
            fl.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        } finally {
            // The graphics context is disposed in finally so it is released even if filling fails;
            // each component creates its own context on the image.
            fl.dispose();
            fl = null;
        }
		if (centralView != null) {
			if (centralView instanceof cgBIExportableComponent) {
				((cgBIExportableComponent) centralView).exportContentToBI(bufferedImage);
			}
		}
		
		if (northAnnotation != null) {
			if (northAnnotation instanceof cgBIExportableComponent) {
				((cgBIExportableComponent) northAnnotation).exportContentToBI(bufferedImage);
			}
		}
			
		if (westAnnotation != null) {
			if (westAnnotation instanceof cgBIExportableComponent) {
				((cgBIExportableComponent) westAnnotation).exportContentToBI(bufferedImage);
			}
		}
		if (eastAnnotation != null) {
			if (eastAnnotation instanceof cgBIExportableComponent) {
				((cgBIExportableComponent) eastAnnotation).exportContentToBI(bufferedImage);
			}
		}

		if (southAnnotation != null) {
			if (southAnnotation instanceof cgBIExportableComponent) {
				((cgBIExportableComponent) southAnnotation).exportContentToBI(bufferedImage);
			}
		}			
		if (topRightAnnotation != null) {
			if (topRightAnnotation instanceof cgBIExportableComponent) {
				((cgBIExportableComponent) topRightAnnotation).exportContentToBI(bufferedImage);
			}
		}			
		
		if (bottomLeftAnnotation != null) {
			if (bottomLeftAnnotation instanceof cgBIExportableComponent) {
				((cgBIExportableComponent) bottomLeftAnnotation).exportContentToBI(bufferedImage);
			}
		}			
		
		if (bottomRightAnnotation != null) {
			if (bottomRightAnnotation instanceof cgBIExportableComponent) {
				((cgBIExportableComponent) bottomRightAnnotation).exportContentToBI(bufferedImage);
			}
		}
        
		if (topLeftAnnotation != null) {
			if (topLeftAnnotation instanceof cgBIExportableComponent) {
				((cgBIExportableComponent) topLeftAnnotation).exportContentToBI(bufferedImage);
			}
		}
	}

    /**
     * Returns the size of a component. If the component is an <code>
     * cgExportableComponent</code> its export size is returned instead.
     *
     * @param comp the component
     *
     * @return the size
     */
    private Dimension exportSizeOf(JComponent comp) {
        // Exportable components report their export size, other components their current size, and
        // an empty slot 0 by 0, so callers can add the results without null checks.
        if (comp != null) {
            if (comp instanceof cgExportableComponent) {
                return ((cgExportableComponent)comp).getExportSize();
            }
            return comp.getSize();
        }
        return new Dimension(0, 0);
    }

	/**
     * Sets the transformation of the central view and of all annotations
     * that are views.
     *
     * @param transformation the new transformation
     */
    public void setTransformation(cgTransformation transformation) {
		// Every view among the nine components gets its own cloneTransformation result rather than
		// the shared instance; components that are not cgView are skipped.
		if (centralView != null) {
			if (centralView instanceof cgView) { 
				((cgView) centralView).setTransformation(transformation.cloneTransformation());
			}
		}
		
		if (northAnnotation != null) {
			if (northAnnotation instanceof cgView) {
				((cgView) northAnnotation).setTransformation(transformation.cloneTransformation());
			}
		}
		
		if (southAnnotation != null) {
			if (southAnnotation instanceof cgView) {
				((cgView) southAnnotation).setTransformation(transformation.cloneTransformation());
			}
		}
		if (eastAnnotation != null) {
			if (eastAnnotation instanceof cgView) {
				((cgView) eastAnnotation).setTransformation(transformation.cloneTransformation());
			}
		}	
		if (westAnnotation != null) {
			if (westAnnotation instanceof cgView) {
				((cgView) westAnnotation).setTransformation(transformation.cloneTransformation());
			}
		}
		
		if (topRightAnnotation != null) {
			if (topRightAnnotation instanceof cgView) {
				((cgView) topRightAnnotation).setTransformation(transformation.cloneTransformation());
			}
		}
		if (bottomRightAnnotation != null) {
			if (bottomRightAnnotation instanceof cgView) {
				((cgView) bottomRightAnnotation).setTransformation(transformation.cloneTransformation());
			}
		}
		if (bottomLeftAnnotation != null) {
			if (bottomLeftAnnotation instanceof cgView) {
				((cgView) bottomLeftAnnotation).setTransformation(transformation.cloneTransformation());
			}
		}
		if (topLeftAnnotation != null) {
			if (topLeftAnnotation instanceof cgView) {
				((cgView) topLeftAnnotation).setTransformation(transformation.cloneTransformation());
			}
		}
		// A new transformation can change scroll limits and position, so the scrollbars are
		// recomputed afterwards.
		updateScrollBars();			
	}
	
    /**
     * Returns the component for one of the annotations.<p>
     *
     * @param key the code for the annotation
     *
     * @return the component, can be <code>null</code>
     */
    protected Component getAnnotation(String key) {
		// Comparison starts from the table entry, so a null key matches nothing and returns null
		// instead of throwing.
		if (ANNOTATION_KEYS[6].equals(key))
			return westAnnotation;
		if (ANNOTATION_KEYS[7].equals(key))
			return eastAnnotation;		
		if (ANNOTATION_KEYS[12].equals(key))
			return southAnnotation;		
		if (ANNOTATION_KEYS[11].equals(key))
			return northAnnotation;
		if (ANNOTATION_KEYS[18].equals(key))
			return topRightAnnotation;
		if (ANNOTATION_KEYS[9].equals(key))
			return bottomLeftAnnotation;		
		if (ANNOTATION_KEYS[15].equals(key))
			return bottomRightAnnotation;
		if (ANNOTATION_KEYS[19].equals(key))
			return topLeftAnnotation;   
		// Entry 1 is the constraint setView uses, which lets the central view be fetched through
		// the same lookup as the annotations.
		if (ANNOTATION_KEYS[1].equals(key))
			return centralView;
		return null;
	}
    
    /** {@inheritDoc} */
    public Component getPlotAnnotation(String key) {
        return getAnnotation(key);
	}

    /**
     * Returns <code>true</code> if the north annotation is adjusted to changing
     * main view position.
     *
     * @return <code>true</code> if position is adjusted
     */
    protected boolean isNorthAnnotationAdjusted() {
        return northAnnotationAdjusted;
    }

    /**
     * Returns <code>true</code> if the south annotation is adjusted to changing
     * main view position.
     *
     * @return <code>true</code> if position is adjusted
     */
    protected boolean isSouthAnnotationAdjusted() {
        return southAnnotationAdjusted;
    }

    /**
     * Returns <code>true</code> if the west annotation is adjusted to changing
     * main view position.
     *
     * @return <code>true</code> if position is adjusted
     */
    protected boolean isWestAnnotationAdjusted() {
        return westAnnotationAdjusted;
    }

    /**
     * Returns <code>true</code> if the east annotation is adjusted to changing
     * main view position.
     *
     * @return <code>true</code> if position is adjusted
     */
    protected boolean isEastAnnotationAdjusted() {
        return _ea_adj;
    }

    @Override
    public void setLayout(LayoutManager layoutManager) {
        // When one generic plot layout replaces another, the new one is first given the old one
        // through initComponentsFrom and only then installed.
        LayoutManager oldLayout = getLayout();
        if (oldLayout instanceof cgGenericPlotLayout &&
                layoutManager instanceof cgGenericPlotLayout) {
            ((cgGenericPlotLayout)layoutManager).initComponentsFrom(
                    (cgGenericPlotLayout)oldLayout);
        }
        super.setLayout(layoutManager);
    }

    /** {@inheritDoc} */
    public void setExternalVerticalScrollBar(JScrollBar verticalScrollbar) {
        // Replaces the vertical scrollbar with one that lives outside this plot: the old bar loses
        // this listener and is removed from the plot, and the new bar is configured and listened
        // to but not added as a child. Passing null only detaches the old bar.
        JScrollBar scrollbar = verticalScrollbar;
        boolean enabled;
        int max = 0;
        int extent = 0;
        int value = 0;

        if (this.verticalScrollbar != null) {
            this.verticalScrollbar.removeAdjustmentListener(this);
            remove(this.verticalScrollbar);
        }

        this.verticalScrollbar = verticalScrollbar;
        scrollbar = this.verticalScrollbar;
        if (scrollbar != null) {
            if (centralView != null) {
                if (centralView instanceof cgScrollableComponent) {
                    max = ((cgScrollableComponent)centralView).getScrollableAmount().height;
                    extent = ((cgScrollableComponent)centralView).getVisibleAmount().height;
                    value = 0;
                    if (breakFlag != 0) {
                        max = centralView.getSize().height;
                        extent = centralView.getSize().height;
                        value = 0;
                    }
                } else {
                    max = centralView.getSize().height;
                    extent = centralView.getSize().height;
                    value = 0;
                }
            }
            // The bar is enabled only when the extent is less than the maximum; for example
            // scrollable height 1200 and visible 500 enable it, and with no central view both are
            // 0 and it is disabled.
            enabled = (extent < max);

            scrollbar.setValue(value);
            scrollbar.setVisibleAmount(extent);
            scrollbar.setMaximum(max);
            scrollbar.setEnabled(enabled);

            // From here on, drags on the external bar reach adjustmentValueChanged just like those
            // on a bar added by addScrollbar.
            scrollbar.addAdjustmentListener(this);
        }
    }

    /** {@inheritDoc} */
    public void setExternalHorizontalScrollBar(JScrollBar horizontalScrollbar) {
        JScrollBar scrollbar;
        boolean enabled;
        int max = 0;
        int extent = 0;
        int value = 0;

        // Same replacement steps for the horizontal bar, using widths instead of heights.
        if (this.horizontalScrollbar != null) {
            this.horizontalScrollbar.removeAdjustmentListener(this);
            remove(this.horizontalScrollbar);
        }

        this.horizontalScrollbar = horizontalScrollbar;
        scrollbar = this.horizontalScrollbar;
        if (scrollbar != null) {
            if (centralView != null) {
                if (centralView instanceof cgScrollableComponent) {
                    max = ((cgScrollableComponent) centralView).getScrollableAmount().width;
                    extent = ((cgScrollableComponent) centralView).getVisibleAmount().width;
                    value = 0;
                    if (breakFlag != 0) {
                        max = centralView.getSize().width;
                        extent = centralView.getSize().width;
                        value = 0;
                    }
                } else {
                    max = centralView.getSize().width;
                    extent = centralView.getSize().width;
                    value = 0;
                }
            }
            enabled = (extent < max);

            scrollbar.setValue(value);
            scrollbar.setVisibleAmount(extent);
            scrollbar.setMaximum(max);
            scrollbar.setEnabled(enabled);

            scrollbar.addAdjustmentListener(this);
        }
    }

    /**
     * Returns the component that is used for the central content of this component.
     *
     * @return the central view
     */
    protected JComponent getCentralViewComponent() {
        return centralView;
    }

    /**
     * Sets the component that is used for the central content of this component.
     *
     * @param c the central view
     */
    protected void setCentralViewComponent(JComponent c) {
        // Only the field is set: unlike setView, no listeners are registered, nothing is added to
        // or removed from the container, and the layout is not told.
        centralView = c;
    }

	/**
	 * A single-character string has its character XORed with '9'; longer or empty strings pass
	 * through unchanged.
	 */
	private static char[] toCharBuffer(String s) {
		char[] ch = s.toCharArray();
		if (ch.length == 1)
			ch[0] = (char) (ch[0] ^ '9');
		return ch;
	}

	/**
	 * Works in place on the given array: each character is XORed with one of five constants chosen
	 * by its index modulo 5, so the caller's array is changed.
	 */
	private static String fromCharBuffer(char[] ch) {
		char[] _ch = ch;
		for (int i = 0, j = ch.length; i < j; i++) {
			char _c = _ch[i];
			int _k;
			switch (i % 5) {
			case 0:
				_k = (int) '[';
				break;
			case 1:
				_k = (int) '\002';
				break;
			case 2:
				_k = (int) '\022';
				break;
			case 3:
				_k = (int) 'T';
				break;
			default:
				_k = (int) '9';
				break;
			}
			_ch[i] = (char) (_c ^ _k);
		}
		// The result is interned, so equal entries in ANNOTATION_KEYS share one String instance.
		return new String(_ch).intern();
	}

}
