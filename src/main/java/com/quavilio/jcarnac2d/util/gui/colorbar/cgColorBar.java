/*
 * Displays a colour bar: a strip of filled cells, one per colour of a cgColorBarModel, with an
 * optional name and a row or column of labels attached as annotations on the sides that the
 * orientation picks. The plot's main view holds the cell rectangles. A label view measures the
 * labels with their font and writes half a label's width and height into this object's fields. The
 * bar view reads those values to inset its cells, so each cell lines up with its label only after
 * the label view has been laid out. A listener on the model refreshes all three views when the
 * model changes, then queues a full repaint. The static layoutFlag changes the control flow
 * everywhere: switch cases fall through, and loops stop after their first element.
 */
package com.quavilio.jcarnac2d.util.gui.colorbar;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgCommonModel;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgLabelView;
import com.quavilio.jcarnac2d.view.cgPlot;
import com.quavilio.jcarnac2d.view.cgPlotView;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;
import com.quavilio.jcarnac2d.view.scenegraph.cg2DViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNode;
import com.quavilio.jcarnac2d.view.scenegraph.cgViewNodeFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.AdjustmentEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.RepaintManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * @classname cgColorBar
 *
 */
public class cgColorBar extends cgPlot {
    private static final long serialVersionUID = -3315999987879748845L;

    /**
    * Specifies the color bar is positioned at the top of the plot
    */
    public final static int TOP = 101;

    /**
        * Specifies the color bar is positioned at the bottom of the plot
        */
    public final static int BOTTOM = 102;

    /**
        * Specifies the color bar is positioned at the left hand side of the plot
        */
    public final static int LEFT = 103;

    /**
        * Specifies the color bar is positioned at the right hand side of the plot
        */
    public final static int RIGHT = 104;

    /**
     * One of TOP, BOTTOM, LEFT or RIGHT. setUpNameView and setUpLabelView log any other value and
     * return before they touch background or visibility. The layout methods treat any value other
     * than TOP and BOTTOM like LEFT and RIGHT.
     */
    private int orientation;
    private String name;
    private cgColorBarModel colorBarModel;
    /**
     * The attributes last applied to the name view and the label view. The change listener reads
     * them when it has to rebuild a view, so a rebuilt view keeps the same font and colours.
     */
    private cgGraphicAttribute nameAttribute, labelAttribute;
    private Color background;
    /**
     * nameVisible is forced to false when the name is null. labelVisible is recorded even when the
     * label view is rebuilt, and it decides whether a rebuilt or restyled label view is shown.
     */
    private boolean nameVisible = true, labelVisible = true;
    private cgColorBarView colorBarView = null;
    private cgLabelView nameView = null;
    private cgColorBarLabelView labelView = null;
    /**
     * Written by the label view's setBounds and read by the bar view's setBounds and setColorModel
     * to inset the cells at both ends. While they stay 0.0, before any label layout or when the
     * label font is null, the cells run to the very edges of the bar.
     */
    private double labelHalfWidth = 0.0;  //default
    private double labelHalfHeight = 0.0; //default
    /**
     * The one listener instance that the constructor registers on the model. It is kept in a field
     * so this object holds a reference to it.
     */
    private ChangeListener changeListener;
    /**
        * Constructor for a cgColorBar
        * @param model the cgColorBarModel
        * @param orientation the position (TOP, BOTTOM, LEFT, RIGHT) of the color bar,
        * @param name the name of the color bar, the name is null if no name exists
        */
    public cgColorBar(cgColorBarModel model, int orientation, String name) {
        // Orientation, name and background are assigned before createColorBarView because every
        // view built there reads these fields.
        this.orientation = orientation;
        this.name = name;
        background = Color.white;
        colorBarModel = model;
        changeListener = new cgColorBarListener();
        // The listener is registered before the views exist. Its handler copes with a null bar
        // view or a null name or label view by building the missing one.
        colorBarModel.addChangeListener(changeListener);
        createColorBarView();
    }

    /**
     * Builds the bar view as the plot's main view, then the name and label annotations. Passing
     * null attributes lets each of those views keep its own default attribute.
     */
    private void createColorBarView() {
        colorBarView = new cgColorBarView(colorBarModel, orientation);
        colorBarView.setBackground(background);
        setView(colorBarView);
        setUpNameView(null);
        setUpLabelView(null);
    }

    /**
     * Shared by every colour bar and its inner views, because it is static. When it is set,
     * switches fall through to later cases, per-colour and per-label loops stop after one pass,
     * and several methods take extra branches. The bar view constructor bumps cgAbstractShape.f
     * when this is set, and the label view constructor flips this flag whenever that counter is
     * non-zero.
     */
    public static boolean layoutFlag = false;

    /**
     * When set, the loops over the listeners of the colour bar models stop after their first pass.
     */
    public static boolean stopAfterFirst = false;
    /**
     * Builds a cgLabelView for the name and attaches it as an annotation. LEFT uses key 3, RIGHT
     * key 0, BOTTOM key 1 and TOP key 2. Side positions reserve a strip 12 pixels wide, and top or
     * bottom positions a strip 12 pixels tall. With layoutFlag set, each case falls through, so a
     * view is added to every later slot as well. In that case nameView refers to the last view
     * created and the default branch returns early.
     */
    public void setUpNameView(cgGraphicAttribute nameAttribute) {
        switch (orientation) {
        case LEFT:
            nameView = new cgLabelView(name, annotationKeys[3]);
            nameView.setPreferredSize(new Dimension(12, 0));
            addAnnotation(annotationKeys[3], nameView);
            if (!layoutFlag)
                break;
        case RIGHT:
            nameView = new cgLabelView(name, annotationKeys[0]);
            nameView.setPreferredSize(new Dimension(12, 0));
            addAnnotation(annotationKeys[0], nameView);
            if (!layoutFlag)
                break;
        case BOTTOM:
            nameView = new cgLabelView(name, annotationKeys[1]);
            nameView.setPreferredSize(new Dimension(0, 12));
            addAnnotation(annotationKeys[1], nameView);
            if (!layoutFlag)
                break;
        case TOP:
            nameView = new cgLabelView(name, annotationKeys[2]);
            nameView.setPreferredSize(new Dimension(0, 12));
            addAnnotation(annotationKeys[2], nameView);
            if (!layoutFlag)
                break;
        default:
            // The log message is annotationKeys[4] followed by the rejected orientation number.
            // Returning here skips the background, visibility and attribute setup.
            Logger.getLogger(cgColorBar.class.getName()).log(Level.SEVERE, annotationKeys[4] +
                    orientation);
            return;
        }

        nameView.setBackground(background);

        // A null name always hides the name view. A later call to setColorBarNameVisible, or a
        // model change once a name exists, is needed to show it again.
        if (name == null) {
            nameVisible = false;
        }
        // A null attribute keeps the label view's own default and records it in the field. With
        // layoutFlag set, the null is applied to the view and stored instead.
        if (nameAttribute == null) {
            this.nameAttribute = nameView.getLabelAttribute();
            if (layoutFlag) {
                nameView.setLabelAttribute(nameAttribute);
                this.nameAttribute = nameAttribute;
            }
        } else {
            nameView.setLabelAttribute(nameAttribute);
            this.nameAttribute = nameAttribute;
        }
        // A hidden name also gets a 0x0 preferred size, so the layout gives it no space instead of
        // leaving a blank 12-pixel strip.
        if (!nameVisible) {
            nameView.setVisible(nameVisible);
            nameView.setPreferredSize(new Dimension(0, 0));
        }
    }

    /**
     * Builds the tick-label view and attaches it on the side opposite the name's slot. LEFT uses
     * key 0, RIGHT key 3, BOTTOM key 2 and TOP key 1. For example, a LEFT bar puts its labels in
     * the slot a RIGHT bar uses for its name. The fall-through with layoutFlag works as it does in
     * setUpNameView.
     */
    public void setUpLabelView(cgGraphicAttribute labelAttribute) {
        // read before the label view is built, since its constructor may toggle the flag
        boolean layout = layoutFlag;
        // The view is constructed before the orientation is checked, so labelView is replaced even
        // when the orientation is invalid and nothing is attached.
        labelView = new cgColorBarLabelView(orientation, labelAttribute, colorBarModel);
        switch (orientation) {
        case LEFT:
            addAnnotation(annotationKeys[0], labelView);
            if (!layout)
                break;
        case RIGHT:
            addAnnotation(annotationKeys[3], labelView);
            if (!layout)
                break;
        case BOTTOM:
            addAnnotation(annotationKeys[2], labelView);
            if (!layout)
                break;
        case TOP:
            addAnnotation(annotationKeys[1], labelView);
            if (!layout)
                break;
        default:
            Logger.getLogger(cgColorBar.class.getName()).log(Level.SEVERE,
                    annotationKeys[4] + orientation);
            return;
        }

        labelView.setBackground(background);

        // The view's attribute can still be null here. It stays null until its first setBounds
        // creates a default, so this.labelAttribute may be null after construction.
        if (labelAttribute == null) {
            this.labelAttribute = labelView.getColorBarLabelAttribute();
            if (layout)
                this.labelAttribute = labelAttribute;
        } else {
            this.labelAttribute = labelAttribute;
        }
        // A label row hidden earlier stays hidden in the rebuilt view, and its preferred size is
        // zeroed so it takes no layout space.
        if (!labelVisible) {
            labelView.setVisible(labelVisible);
            labelView.setPreferredSize(new Dimension(0, 0));
        }
    }

    /**
        * Ignores adjustment events.
        */
    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
    }
    /**
        * Gets the cgColorBarModel used by this cgColorBar
        * @return the model
        */
    public cgColorBarModel getColorBarModel() {
        return colorBarModel;
    }
    /**
        * Gets the orientation of the color bar
        * @return the orientation.
        */
    public int getColorBarOrientation() {
        return orientation;
    }
    /**
        * Gets the name of the color bar
        * @return the name
        */
    public String getColorBarName() {
        return name;
    }
    /**
        * Sets the name of the color bar
        * @param name the name
        */
    public void setColorBarName(String name) {
        // Rebuilding the name view instead of only changing its text keeps the current attribute:
        // it is read from the old view and passed to the new one. The old view is removed first so
        // that two name views never share a slot.
        this.name = name;
        if (nameView != null) {
            cgGraphicAttribute graphicAttribute = nameView.getLabelAttribute();
            remove(nameView);
            setUpNameView(graphicAttribute);
        }
    }

    /**
     * Sets the visibility of the color bar name
     * @param visible true if the name is to be visible
     */
    public void setColorBarNameVisible(boolean visible) {
        // Does nothing when visibility does not change. The new preferred size is computed along
        // the bar's thickness and leaves the other axis at 0 for the layout to fill. It is the
        // bar's current size, plus 12 for a visible name, plus the label space. For TOP and
        // BOTTOM, a 20-pixel bar with the name shown and labels visible gets 20 + 12 + 25 = 57.
        if (nameVisible != visible) {
            nameVisible = visible;
            switch (orientation) {
            case TOP:
            case BOTTOM:
                if (visible) {
                    nameView.setPreferredSize(new Dimension(0, 12));
                    nameView.setVisible(true);
                    double height = !layoutFlag ? colorBarView.getSize().getHeight() + 12.0 : colorBarView.getSize().getHeight() +
                            12.0;
                    if (labelView.isVisible()) {
                        height = !layoutFlag ? height + (double) 25 : height;
                    }
                    setPreferredSize(new Dimension(0, (int) height));
                    if (!layoutFlag) {
                        doLayout();
                        return;
                    }
                }
                // Reached when hiding the name, and also after the show branch when layoutFlag is
                // set, because that branch does not return then.
                nameView.setVisible(false);
                nameView.setPreferredSize(new Dimension(0, 0));
                double height = !layoutFlag ? colorBarView.getSize().getHeight() : colorBarView.getSize().getHeight();
                if (labelView.isVisible()) {
                    height = !layoutFlag ? height + (double) 25 : height;
                }
                setPreferredSize(new Dimension(0, (int) height));
                if (!layoutFlag) {
                    doLayout();
                    return;
                }
            // Covers LEFT, RIGHT and any other orientation, adding widths instead of heights. For
            // example, a 20-pixel bar, a 12-pixel name and a 70-pixel label view give a preferred
            // width of 102.
            default:
                if (visible) {
                    nameView.setPreferredSize(new Dimension(12, 0));
                    nameView.setVisible(true);
                    double width = !layoutFlag ? colorBarView.getSize().getWidth() + 12.0 : colorBarView.getSize().getWidth() +
                            12.0;
                    if (labelView.isVisible()) {
                        width = !layoutFlag ? width + labelView.getSize().getWidth() : width;
                    }
                    setPreferredSize(new Dimension((int) width, 0));
                    if (!layoutFlag) {
                        doLayout();
                        return;
                    }
                }
                nameView.setVisible(false);
                nameView.setPreferredSize(new Dimension(0, 0));
                double width = !layoutFlag ? colorBarView.getSize().getWidth() : colorBarView.getSize().getWidth();
                if (labelView.isVisible()) {
                    width = !layoutFlag ? width + labelView.getSize().getWidth() : width;
                }
                setPreferredSize(new Dimension((int) width, 0));
                // This final branch always lays out, whatever layoutFlag is, because it is the
                // last case in the switch.
                doLayout();
            }
        }
    }
    /**
     * Gets the color array
     * @return the colors
     */
    public Color[] getColorArray() {
        return colorBarModel.getColorArray();
    }
    /**
        * Gets the tick labels
        * @return the labels
        */
    public String[] getColorBarLabels() {
        return colorBarModel.getLabels();
    }

    /**
     * @param visible  The ticks will be visible if visible is true.
     * Default is visible.
     */
    public void setColorBarLabelVisible(boolean visible) {
        // Unlike the name setter, this one has no early exit, so calling it with the current value
        // still resizes and lays out again.
        labelVisible = visible;
        if (visible) {
            switch (orientation) {
            case TOP:
            case BOTTOM:
                labelView.setPreferredSize(new Dimension(0, 25));
                labelView.setVisible(true);
                // setSize is called as well as setPreferredSize, so the label view reports a real
                // size right away. For horizontal bars the 25 is added as a constant.
                labelView.setSize(new Dimension(1, 25));
                double height = !layoutFlag ? colorBarView.getSize().getHeight() + (double) 25 : colorBarView.getSize().getHeight() +
                        (double) 25;
                if (nameView.isVisible()) {
                    height = !layoutFlag ? height + 12.0 : height;
                }
                setPreferredSize(new Dimension(0, (int) height));
                if (!layoutFlag) {
                    doLayout();
                    return;
                }
            default:
                // The label column's width is read back through getSize below. Setting it to 70
                // first makes the sum use 70 rather than the 0 left from being hidden: a 20-pixel
                // bar gives 20 + 70 = 90, or 102 with the name shown.
                labelView.setPreferredSize(new Dimension(70, 0));
                labelView.setVisible(true);
                labelView.setSize(new Dimension(70, 1));
                double width = !layoutFlag ? colorBarView.getSize().getWidth() + labelView.getSize().getWidth() : colorBarView.getSize().getWidth() +
                        labelView.getSize().getWidth();
                if (nameView.isVisible()) {
                    width = !layoutFlag ? width + 12.0 : width;
                }
                setPreferredSize(new Dimension((int) width, 0));
                if (!layoutFlag) {
                    doLayout();
                    return;
                }
            }
        }
        // Reached when hiding the labels, and also after either show branch when layoutFlag is
        // set.
        labelView.setVisible(false);
        labelView.setPreferredSize(new Dimension(0, 0));
        switch (orientation) {
        case TOP:
        case BOTTOM:
            // With the name visible and layoutFlag clear, the height is the bar height plus 12. In
            // every other case it is the bar height alone.
            double height = nameView.isVisible() ? !layoutFlag ? colorBarView.getSize().getHeight() + 12.0 : colorBarView.getSize().getHeight() : colorBarView.getSize().getHeight();
            setPreferredSize(new Dimension(0, (int) height));
            if (!layoutFlag) {
                doLayout();
                return;
            }
        default:
            double width = nameView.isVisible() ? !layoutFlag ? colorBarView.getSize().getWidth() + 12.0 : colorBarView.getSize().getWidth() : colorBarView.getSize().getWidth();
            setPreferredSize(new Dimension((int) width, 0));
            doLayout();
        }
    }

    /**
     * Sets the tick attribute
     * @param attr the tick attribute
     * @see cgGraphicAttribute
     */
    public void setColorBarLabelAttribute(cgGraphicAttribute attr) {
        // A null attribute is ignored. Both views are hidden while the attribute is swapped, then
        // shown again. The label view comes back only if labelVisible is true, so a hidden label
        // row stays hidden. The label view only stores the attribute, and its texts pick it up
        // when its setBounds next rebuilds them.
        if (attr != null) {
            this.labelAttribute = attr;
            labelView.setVisible(false);
            colorBarView.setVisible(false);
            labelView.setColorBarLabelAttribute(attr);
            if (labelVisible)
                labelView.setVisible(true);
            colorBarView.setVisible(true);
        }
    }

    /**
     * Sets the name attribute
     * @param attr the name attribute
     * @see cgGraphicAttribute
     */
    public void setColorBarNameAttribute(cgGraphicAttribute attr) {
        // A null attribute is ignored. The name view is hidden while the attribute changes, then
        // shown again only if the name is meant to be visible.
        if (attr != null) {
            this.nameAttribute = attr;
            nameView.setVisible(false);
            nameView.setLabelAttribute(attr);
            if (nameVisible)
                nameView.setVisible(true);
        }
    }

    /**
     * Sets the background color
     * @param color the background color
     */
    public void setColorBarBackground(Color color) {
        // The colour is stored as well as applied, because the change listener and setUpNameView
        // paint every view they rebuild with this field.
        background = color;
        colorBarView.setBackground(color);
        nameView.setBackground(color);
        labelView.setBackground(color);
    }

    /**
    * @classname cgColorBar.cgColorBarListener
    *
    */
    private class cgColorBarListener implements ChangeListener {
        /* Recreates the color bar on recieving a change of color.
        * @param a ChangeEvent
        * @see ChangeEvent
        * @see ChangeListener
        */
        public void stateChanged(ChangeEvent e) {
            // Runs on every model change. It recolours or rebuilds the bar cells, refreshes the
            // name's text, colour and visibility, and makes the label view re-read the labels and
            // lay them out again. A fresh bar view is created only when none exists or layoutFlag
            // is set. Missing name or label views are built from the stored attributes.
            if (colorBarView != null)
                colorBarView.setColorModel(colorBarModel);
            if (colorBarView == null || layoutFlag) {
                colorBarView = new cgColorBarView(colorBarModel, orientation);
                colorBarView.setBackground(background);
                setView(colorBarView);
            }
            if (nameView != null) {
                nameView.setLabel(name);
                nameView.setBackground(background);
                // Visibility is derived from the name again, so a name hidden through
                // setColorBarNameVisible(false) becomes visible on the next model change if it is
                // not null.
                nameVisible = name != null;
                nameAttribute = nameView.getLabelAttribute();
                nameView.setVisible(nameVisible);
                if (layoutFlag)
                    setUpNameView(nameAttribute);
            } else {
                setUpNameView(nameAttribute);
            }
            if (labelView != null) {
                labelView.setColorModel(colorBarModel);
                labelView.setBackground(background);
                // The attribute is read back before any rebuild, so a view rebuilt with layoutFlag
                // set keeps the attribute of the one it replaces.
                labelAttribute = labelView.getColorBarLabelAttribute();
                labelView.setVisible(labelVisible);
                if (layoutFlag)
                    setUpLabelView(labelAttribute);
            } else {
                setUpLabelView(labelAttribute);
            }
            // Marking the whole component dirty and queueing it for validation makes the next
            // paint pass lay out and redraw everything, not just a damaged region. Cell sizes and
            // label widths may both have changed.
            RepaintManager.currentManager(cgColorBar.this).markCompletelyDirty(cgColorBar.this);
            RepaintManager.currentManager(cgColorBar.this).addInvalidComponent(cgColorBar.this);
            repaint();
        }
    }

    /**
        * @classname cgColorBar.cgColorBarView
        *
        */
    private class cgColorBarView extends cgPlotView {
        private static final long serialVersionUID = -9095432359229388691L;
        /**
         * The inner orientation copy is fixed when the view is built. The listener replaces the
         * whole view only when the view is missing or layoutFlag is set.
         */
        private int orientation;
        private cgGraphicAttribute rectAttribute = null;
        private cgShapeListLayer shapeLayer;
        /**
         * Holds colorCount + 1 entries: one cell per colour plus, at index colorCount, an outline
         * drawn with a black line and a different fill style across the whole cell run.
         */
        private cgRectangle[] colorRectangles;
        private Color[] colors;
        /**
         * The last laid-out size, which setColorModel uses to place rebuilt cells without waiting
         * for another setBounds. The colour count fixes how many cells share that length.
         */
        private int colorCount, viewWidth, viewHeight;
        /**
         * Created lazily in getNode. Until then the overrides below only update the Swing side.
         */
        private cg2DViewNode viewNode3;

        /**
        * Constructor for a cgColorBarView
        * @param model the cgColorBarModel
        * @param orientation the color bar orientation
        */
        public cgColorBarView(cgColorBarModel model,
                int orientation) {
            // The colours are read once here. An empty colour array skips every cell loop and
            // builds only the outline.
            colors = model.getColorArray();
            colorCount = colors.length;
            this.orientation = orientation;
            // The initial preferred size is 20 pixels across the bar and 0 along it, leaving the
            // length to the enclosing layout. Vertical bars swap the two values.
            switch (orientation) {
            case TOP:
            case BOTTOM:
                viewWidth = 0;
                viewHeight = 20;
                // With layoutFlag set, a horizontal bar takes vertical dimensions and increments
                // the shared counter that the label view constructor checks before it flips
                // layoutFlag.
                if (layoutFlag) {
                    cgAbstractShape.f++;
                    viewWidth = 20;
                    viewHeight = 0;
                }
                break;
            default:
                viewWidth = 20;
                viewHeight = 0;
            }

            setPreferredSize(new Dimension(viewWidth, viewHeight));

            colorRectangles = new cgRectangle[colorCount + 1];

            // The model's bounding box starts at the preferred size. setBounds replaces it with
            // the real size each time the view is laid out.
            cgContainerModel model2 = new cgContainerModel();
            setModel(model2);
            model2.setBoundingBox(new cgRect(0.0, 0.0, viewWidth, viewHeight));

            // Create a color bar to be displayed in the application
            shapeLayer = new cgShapeListLayer();
            if (this.orientation == TOP ||
                    this.orientation == BOTTOM) {
                double xstart = 0.0;
                // The length is still 0 here, so each cell has zero width until setBounds spreads
                // the cells across the real length.
                double width = (double) viewWidth / (double) colorCount;
                int i = 0;
                while (i < colorCount) {
                   rectAttribute = new cgGraphicAttribute(model2);
                   rectAttribute.setFillStyle(1);
                   rectAttribute.setLineStyle(1);
                   rectAttribute.setFillColor(colors[i]);
                   rectAttribute.setLineColor(colors[i]);

                   // Cells go left to right, and each one starts where the previous one ended.
                   colorRectangles[i] = new cgRectangle(xstart, 0.0,
                                                        xstart + width, (double)
                                                            viewHeight);
                   colorRectangles[i].setAttribute(rectAttribute);
                   shapeLayer.addShape(colorRectangles[i]);
                   xstart += width;
                   i++;
                   if (layoutFlag) {
                       break;
                   }
                }

                rectAttribute = new cgGraphicAttribute(model2);
                rectAttribute.setFillStyle(2);
                rectAttribute.setLineStyle(1);
                rectAttribute.setLineColor(Color.black);
                colorRectangles[colorCount] = new cgRectangle(0.0, 0.0,
                        (double) viewWidth, (double) viewHeight);
                colorRectangles[colorCount].setAttribute(rectAttribute);
                shapeLayer.addShape(colorRectangles[colorCount]);
            }

            // Runs for LEFT and RIGHT. With layoutFlag set it runs as well for TOP and BOTTOM,
            // overwriting the slots the horizontal branch filled and adding more shapes to the
            // same layer.
            if ((this.orientation != TOP && this.orientation != BOTTOM) || layoutFlag) {
                double ystart = 0.0;
                // Cell height is the length divided by the colour count. The length is 0 at
                // construction, so setBounds does the real placement.
                double height = (double) viewHeight / (double) colorCount;
                int i = 0;
                while (i < colorCount) {
                    rectAttribute = new cgGraphicAttribute(getModel());
                    rectAttribute.setFillStyle(1);
                    rectAttribute.setLineStyle(1);
                    rectAttribute.setFillColor(colors[i]);
                    rectAttribute.setLineColor(colors[i]);

                    colorRectangles[i] = new cgRectangle(0.0, ystart,
                                                         (double) viewWidth,
                                                         ystart + height);
                    colorRectangles[i].setAttribute(rectAttribute);
                    shapeLayer.addShape(colorRectangles[i]);
                    ystart += height;
                    i++;
                    if (layoutFlag) {
                        break;
                    }
                }

                rectAttribute = new cgGraphicAttribute(getModel());
                rectAttribute.setFillStyle(2);
                rectAttribute.setLineStyle(1);

                rectAttribute.setLineColor(Color.black);
                colorRectangles[colorCount] = new cgRectangle(0.0, ystart,
                        (double) viewWidth, (double) viewHeight);
                colorRectangles[colorCount].setAttribute(rectAttribute);
                shapeLayer.addShape(colorRectangles[colorCount]);
            }

            ((cgContainerModel) getModel()).addLayer(shapeLayer);
            setTransformation(new cgTransformation());
        }

        @Override
        public cgViewNode getNode() {
            if (viewNode3 == null) {
                // The node is built on first request and copies the view's current visibility,
                // transformation, bounds and background. It attaches the model's node only when a
                // model is set. Later changes reach it through the overrides below.
                viewNode3 = ((cgViewNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cgViewNodeFactory.class)).createLegendViewNode();
                viewNode3.setVisible(getPaintFilter());
                viewNode3.setTransformation(getTransformation());
                viewNode3.setBounds(getX(), getY(), getWidth(), getHeight());
                viewNode3.setBackground(getBackground());
                setComponentMixingCutoutShape(this, new Rectangle(0, 0, 0, 0));
                if (getModel() != null)
                    viewNode3.setNode(getModel().getNode());
            }
            return viewNode3;
        }
        @Override
        public void setBackground(Color bg) {
            // The overrides here and below pass the Swing state on to the node, but only once the
            // node exists, because getNode copies the current values when it creates it.
            super.setBackground(bg);
            if (viewNode3 != null)
                viewNode3.setBackground(bg);
        }
        @Override
        public void setModel(cgCommonModel model) {
            super.setModel(model);
            if (viewNode3 != null)
                viewNode3.setNode(model.getNode());
        }
        @Override
        public void setPaintFilter(boolean filter) {
            super.setPaintFilter(filter);
            if (viewNode3 != null)
                viewNode3.setVisible(filter);
        }
        @Override
        public void setBounds(int x, int y, int w, int h) {
            // The model's bounding box always follows the new size. The cells move only when both
            // sides are positive, so collapsing the view to zero keeps the last geometry.
            getModel().setBoundingBox(new cgRect(0.0, 0.0, (double) w, (double) h));

            if (w > 0 && h > 0) {
                viewWidth = w;
                viewHeight = h;

                if (orientation == TOP ||
                        orientation == BOTTOM) {
                    // Cells are inset by half a label at each end, so the first and last labels
                    // centre on the bar's ends. For w = 300, labelHalfWidth = 20 and four colours,
                    // each cell is (300 - 40) / 4 = 65 wide, and the cells cover 20–85, 85–150,
                    // 150–215 and 215–280.
                    double xstart = labelHalfWidth;
                    double colorRectangleWidth = (viewWidth - 2.0 * labelHalfWidth) / colorCount;
                    int i = 0;
                    while (i < colorCount) {
                        // A TOP bar leaves a 5-pixel gap at y 0–5. Other horizontal bars leave it
                        // at the far edge, ending at h - 6. The outline uses 4 instead of 5, so it
                        // sits one pixel outside the cells.
                        if (orientation == TOP) {
                           colorRectangles[i].setRectangle(new cgRect(xstart,
                                5.0, xstart + colorRectangleWidth, viewHeight - 1));
                        }
                        if (orientation != TOP || layoutFlag) {
                            colorRectangles[i].setRectangle(new cgRect(xstart,
                                0.0, xstart + colorRectangleWidth, viewHeight - 1 - 5.0));
                        }

                        xstart += colorRectangleWidth;
                        i++;
                        if (layoutFlag) {
                            break;
                        }
                    }
                    if (orientation == TOP) {
                        colorRectangles[colorCount].setRectangle(new cgRect(labelHalfWidth, 4.0, viewWidth -
                            labelHalfWidth, viewHeight - 1));
                    }
                    if (orientation != TOP || layoutFlag) {
                        colorRectangles[colorCount].setRectangle(new cgRect(labelHalfWidth, 0.0, viewWidth -
                            labelHalfWidth, viewHeight - 1 - 4.0));
                    }
                }

                if ((orientation != TOP && orientation != BOTTOM) || layoutFlag) {
                    // Vertical layout works the same way along the height. For h = 200,
                    // labelHalfHeight = 8 and four colours, each cell is (200 - 16) / 4 = 46 tall:
                    // 8–54, 54–100, 100–146 and 146–192. A LEFT bar starts its cells at x = 5, and
                    // the others end them at w - 6.
                    double ystart = labelHalfHeight;
                    double colorRectangleHeight = (viewHeight - 2.0 * labelHalfHeight) / colorCount;
                    int i = 0;
                    while (i < colorCount) {
                        if (orientation == LEFT) {
                            colorRectangles[i].setRectangle(new cgRect(5.0,
                                 ystart, viewWidth - 1,
                                 ystart + colorRectangleHeight));
                        }
                        if (orientation != LEFT || layoutFlag) {
                            colorRectangles[i].setRectangle(new cgRect(0.0, ystart,
                                 viewWidth - 1 - 5.0,
                                 ystart + colorRectangleHeight));
                        }

                        ystart += colorRectangleHeight;
                        i++;
                        if (layoutFlag) {
                            break;
                        }
                    }
                    if (orientation == LEFT) {
                        colorRectangles[colorCount].setRectangle(new cgRect(4.0, labelHalfHeight, viewWidth -
                            1, viewHeight - labelHalfHeight));
                    }
                    if (orientation != LEFT || layoutFlag) {
                        colorRectangles[colorCount].setRectangle(new cgRect(0.0, labelHalfHeight, viewWidth - 1 -
                                4.0, viewHeight - labelHalfHeight));
                    }
                }
            }
            // setLimits runs before the superclass resize, and the node gets the same bounds
            // afterwards.
            setLimits(w, h);
            super.setBounds(x, y, w, h);
            if (viewNode3 != null)
                viewNode3.setBounds(x, y, w, h);
        }

        /**
        *  Sets the color bar model.
        *  @param model the color bar model
        */
        public void setColorModel(cgColorBarModel model) {
            // When the colour count is unchanged, the existing cell attributes are recoloured in
            // place and the shapes stay as they are. Otherwise every cell is rebuilt at the last
            // laid-out size with the current label insets, using the same geometry as setBounds.
            // With layoutFlag set, only the first cell is recoloured, and the method then goes on
            // to the full rebuild.
            Color[] checkColors = model.getColorArray();
            if (checkColors.length == colorCount) {
                colors = checkColors;
                for (int i = 0; i < colorCount; i++) {
                    cgAttribute attr = colorRectangles[i].getAttribute();
                    attr.setLineColor(colors[i]);
                    attr.setFillColor(colors[i]);
                    if (layoutFlag)
                        break;
                }
                if (!layoutFlag)
                    return;
            }

            colors = model.getColorArray();
            colorCount = colors.length;

            // The old shapes are cleared before rebuilding, so cells from the previous colour
            // count do not stay in the layer.
            shapeLayer.removeAllShapes();

            colorRectangles = new cgRectangle[colorCount + 1];
            if (orientation == TOP ||
                    orientation == BOTTOM) {
                double xstart = labelHalfWidth;
                // The same inset formula as setBounds. An empty colour array skips the loop, so
                // only the outline is added.
                double colorRectangleWidth = (viewWidth - 2.0 * labelHalfWidth) / colorCount;
                int i = 0;
                while (i < colorCount) {
                    if (orientation == TOP) {
                       colorRectangles[i] = new cgRectangle(xstart,
                            5, xstart + colorRectangleWidth, viewHeight - 1);
                    }
                    if (orientation != TOP || layoutFlag) {
                        colorRectangles[i] = new cgRectangle(xstart, 0.0,
                            xstart + colorRectangleWidth, viewHeight - 1 - 5);
                    }

                    rectAttribute = new cgGraphicAttribute(getModel());
                    rectAttribute.setFillStyle(1);
                    rectAttribute.setLineStyle(1);

                    rectAttribute.setFillColor(colors[i]);
                    rectAttribute.setLineColor(colors[i]);

                    colorRectangles[i].setAttribute(rectAttribute);
                    shapeLayer.addShape(colorRectangles[i]);
                    xstart += colorRectangleWidth;
                    i++;
                    if (layoutFlag) {
                        break;
                    }
                }
                if (orientation == TOP) {
                   colorRectangles[colorCount] = new cgRectangle(labelHalfWidth,
                        4.0, viewWidth - labelHalfWidth, viewHeight - 1);
                }
                if (orientation != TOP || layoutFlag) {
                    colorRectangles[colorCount] = new cgRectangle(labelHalfWidth,
                            0.0, viewWidth - labelHalfWidth, viewHeight - 1 - 4);
                }
                rectAttribute = new cgGraphicAttribute(getModel());
                rectAttribute.setFillStyle(2);
                rectAttribute.setLineStyle(1);
                rectAttribute.setLineColor(Color.black);

                colorRectangles[colorCount].setAttribute(rectAttribute);
                shapeLayer.addShape(colorRectangles[colorCount]);
                // Horizontal bars stop after their own rebuild, unless layoutFlag is set, in which
                // case the vertical rebuild below runs as well.
                if (!layoutFlag) {
                    return;
                }
            }

            // Reached for LEFT, RIGHT and any other orientation. LEFT cells start at x = 5, and
            // the others end at viewWidth - 6.
            double ystart = labelHalfHeight;
            double colorRectangleHeight = (viewHeight - 2.0 * labelHalfHeight) / colorCount;
            int i = 0;
            while (i < colorCount) {
                if (orientation == LEFT) {
                    colorRectangles[i] = new cgRectangle(5.0,
                        ystart, viewWidth - 1,
                        ystart + colorRectangleHeight);
                }
                if (orientation != LEFT || layoutFlag) {
                    colorRectangles[i] = new cgRectangle(0.0, ystart,
                        viewWidth - 1 - 5,
                        ystart + colorRectangleHeight);
                }

                rectAttribute = new cgGraphicAttribute(getModel());
                rectAttribute.setFillStyle(1);
                rectAttribute.setLineStyle(1);

                rectAttribute.setFillColor(colors[i]);
                rectAttribute.setLineColor(colors[i]);

                colorRectangles[i].setAttribute(rectAttribute);
                shapeLayer.addShape(colorRectangles[i]);
                ystart += colorRectangleHeight;
                i++;
                if (layoutFlag) {
                    break;
                }
            }

            if (orientation == LEFT) {
               colorRectangles[colorCount] = new cgRectangle(4.0,
                    labelHalfHeight, viewWidth - 1, viewHeight - labelHalfHeight);
            }
            if (orientation != LEFT || layoutFlag) {
                colorRectangles[colorCount] = new cgRectangle(0.0, labelHalfHeight,
                                                              viewWidth - 1 - 4,
                                                              viewHeight -
                                                              labelHalfHeight);
            }
            rectAttribute = new cgGraphicAttribute(getModel());
            rectAttribute.setFillStyle(2);
            rectAttribute.setLineStyle(1);

            rectAttribute.setLineColor(Color.black);

            colorRectangles[colorCount].setAttribute(rectAttribute);
            shapeLayer.addShape(colorRectangles[colorCount]);
        }
        /**
         * Both position setters are empty, so requests to scroll the bar's view are ignored and
         * the bar always shows its whole model.
         */
        @Override
        public void setViewPosition(int x, int y) { }
        @Override
        public void setViewPositionWithoutRepaint(int x, int y) { }

    }

    /**
        * label view class
        * @classname cgColorBar.cgColorBarLabelView
        *
        */
    private class cgColorBarLabelView extends cgPlotView {
        private static final long serialVersionUID = -1973789643125752219L;
        private int orientation;
        /**
         * Chooses how the labels are placed. Static labels each get a fixed slot, and empty ones
         * are skipped. Otherwise labels are thinned by stepping over indices, so that neighbouring
         * texts do not crowd each other.
         */
        private boolean labelsStatic;
        private cgShapeListLayer shapeLayer;
        /**
         * Has one slot per label. Slots for skipped or empty labels stay null.
         */
        private cgText[] labelTexts;
        private String[] labels;
        private int labelCount;
        /**
         * Null until the first positive-size setBounds creates a default with a black line and a
         * white fill. During layout it is replaced by the copy made for each placed text.
         */
        private cgGraphicAttribute labelAttribute = null;
        private Font font = null;
        /**
         * Built lazily from the global rendering hints. Because it is transient, it is null again
         * after deserialization, and the null check in setBounds rebuilds it.
         */
        transient private FontRenderContext fontRenderContext;
        private int viewWidth, viewHeight;
        private cg2DViewNode viewNode2;

         /**
         * Constructor for a cgColorBarLabelView
         * @param orientation the color bar orientation
         * @param labelAttribute the label attribute
         * @param model the cgColorBarModel
         * @see cgColorBarModel
         */
        public cgColorBarLabelView(int orientation,
                cgGraphicAttribute labelAttribute,
                cgColorBarModel model) {
            // This filter suppresses any text whose box overlaps one already drawn in the same
            // pass. The layer below clears it at the start of each pass.
            setViewFilter(new cgIntersectionBoundingBoxViewFilter());
            // A snapshot of the model's labels at construction. setColorModel takes a fresh
            // snapshot when the model changes.
            labelsStatic = model.areLabelsStatic();
            labels = model.getLabels();
            labelCount = labels.length;
            this.orientation = orientation;
            this.labelAttribute = labelAttribute;
            // The default size is 25 pixels tall for horizontal bars and 70 pixels wide for
            // vertical ones, the same values setColorBarLabelVisible restores. With layoutFlag
            // set, horizontal bars fall through to the vertical default.
            switch (this.orientation) {
            case TOP:
            case BOTTOM:
                viewWidth = 0;
                viewHeight = 25;
                setPreferredSize(new Dimension(viewWidth, viewHeight));
                if (!layoutFlag)
                    break;
            default:
                viewWidth = 70;
                viewHeight = 0;
                setPreferredSize(new Dimension(viewWidth, viewHeight));
            }

            setCacheMode(1);
            // Both render overloads clear the overlap filter before drawing. Without this, boxes
            // kept from the previous pass would overlap each label's new box at the same spot, and
            // every label would be filtered out on the next repaint.
            shapeLayer = new cgShapeListLayer() {
                @Override
                public void render(cgModelRenderer delegate, cgRect area) {
                    cgViewFilter vf = delegate.getViewFilter();
                    if (vf != null &&
                            vf instanceof cgIntersectionBoundingBoxViewFilter) {
                        ((cgIntersectionBoundingBoxViewFilter) vf).
                                reset();
                    }
                    super.render(delegate, area);
                }
                @Override
                public void render(cgModelRenderer delegate,
                                   cgRect area,
                                   boolean highQuality) {
                    cgViewFilter vf = delegate.getViewFilter();
                    if (vf != null &&
                            vf instanceof cgIntersectionBoundingBoxViewFilter) {
                        ((cgIntersectionBoundingBoxViewFilter) vf).
                                reset();
                    }
                    super.render(delegate, area, highQuality);
                }
            };
            // The model is given its bounding box and layer before setModel, so a node attached by
            // the override sees the complete model.
            cgContainerModel model2 = new cgContainerModel();
            model2.setBoundingBox(new cgRect(0.0, 0.0, viewWidth, viewHeight));
            model2.addLayer(shapeLayer);
            setModel(model2);

            labelTexts = new cgText[labelCount];

            // Whenever the shared counter is non-zero, each label view built flips layoutFlag, so
            // the flag alternates with every construction.
            if (cgAbstractShape.f != 0) {
                layoutFlag = !layoutFlag;
            }
        }
        @Override
        public cgViewNode getNode() {
            // Same lazy node creation as the bar view, kept in its own field for this view.
            if (viewNode2 == null) {
                viewNode2 = ((cgViewNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cgViewNodeFactory.class)).createLegendViewNode();
                viewNode2.setVisible(getPaintFilter());
                viewNode2.setTransformation(getTransformation());
                viewNode2.setBounds(getX(), getY(), getWidth(), getHeight());
                viewNode2.setBackground(getBackground());
                setComponentMixingCutoutShape(this, new Rectangle(0, 0, 0, 0));
                if (getModel() != null)
                    viewNode2.setNode(getModel().getNode());
            }
            return viewNode2;
        }
        @Override
        public void setBackground(Color bg) {
            super.setBackground(bg);
            if (viewNode2 != null)
                viewNode2.setBackground(bg);
        }
        @Override
        public void setModel(cgCommonModel model) {
            super.setModel(model);
            if (viewNode2 != null)
                viewNode2.setNode(model.getNode());
        }
        @Override
        public void setPaintFilter(boolean filter) {
            super.setPaintFilter(filter);
            if (viewNode2 != null)
                viewNode2.setVisible(filter);
        }

        /**
         * The main layout step. It measures the labels, fixes the label column's width for side
         * bars, publishes half-sizes to the outer object, then rebuilds every text shape. The
         * measuring and rebuilding happen only when both sides are positive. The bounding box,
         * preferred size and bounds are updated in every case.
         */
        @Override
        public void setBounds(int x, int y, int w, int h) {

            double labelWidth = 0.0;
            double labelHeight = 0.0;
            getModel().setBoundingBox(new cgRect(0.0, 0.0, (double) w, (double) h));

            if (w > 0 && h > 0) {
                shapeLayer.removeAllShapes();
                // A default attribute is created on first layout if none was supplied.
                if (labelAttribute == null) {
                    labelAttribute = new cgGraphicAttribute(getModel());
                    labelAttribute.setLineColor(Color.black);
                    labelAttribute.setFillColor(Color.white);
                }

                // Without a font, labelWidth and labelHeight stay 0. The half-sizes then become 0,
                // and labels and cells run to the view's edges.
                font = labelAttribute.getFont();
                if (font != null) {
                    // A null transform gives FontRenderContext the identity transform.
                    // Anti-aliasing and fractional metrics are switched on only if the global
                    // hints map contains those values.
                    if (fontRenderContext == null) {
                        boolean antiAliased = JCarnac.getRenderingHints().containsValue(
                                RenderingHints.VALUE_ANTIALIAS_ON);
                        boolean fracMetrics = JCarnac.getRenderingHints().containsValue(
                                RenderingHints.VALUE_FRACTIONALMETRICS_ON);

                        fontRenderContext = new FontRenderContext(null,
                                antiAliased, fracMetrics);
                    }

                    Rectangle2D bbox = null;

                    // Static labels measure the label with the most characters, which is not
                    // always the widest in pixels. Empty labels are skipped, and a tie keeps the
                    // earlier one. For labels "0", "" and "100", index 2 is measured.
                    if (labelsStatic) {
                        int maxLength = 0;
                        int labelIndex = 0;
                        for (int i = 0; i < labelCount; i++) {
                            if (!"".equals("" + labels[i]) &&
                                    labels[i].length() > maxLength) {
                                maxLength = labels[i].length();
                                labelIndex = i;
                            }
                            if (layoutFlag)
                                break;
                        }
                        bbox = font.getStringBounds(labels[labelIndex],
                                fontRenderContext);
                    }
                    // Other labels measure whichever of the first and last labels has more
                    // characters, and a tie measures the first. This path needs at least one
                    // label, because it reads labels[0].
                    if (!labelsStatic || layoutFlag) {
                        if (labels[0].length() >= labels[labelCount - 1].
                                length()) {
                            bbox = font.getStringBounds(labels[0],
                                    fontRenderContext);
                            if (layoutFlag)
                                bbox = font.getStringBounds(labels[labelCount - 1],
                                        fontRenderContext);
                        } else
                            bbox = font.getStringBounds(labels[labelCount - 1],
                                    fontRenderContext);
                    }
                    // The font size is added as padding. A 30-pixel-wide text in a 12-point font
                    // gives labelWidth 42, so labelHalfWidth is 21.
                    labelWidth = bbox.getWidth() + (double) font.getSize();
                    labelHeight = bbox.getHeight();

                }

                // Horizontal rows keep the width the layout gave them. Side columns are forced to
                // labelWidth + 12, for example 42 + 12 = 54. That width is passed on to
                // setPreferredSize and the superclass resize at the end, so the next layout keeps
                // it.
                switch (orientation) {
                case TOP:
                case BOTTOM:
                    if (h != (int) labelHeight) {
                        viewWidth = w;
                        viewHeight = h;
                        if (layoutFlag) {
                            w = (int) labelWidth + 12;
                            viewWidth = w;
                            viewHeight = h;
                        }
                    }
                    break;
                default:
                    w = (int) labelWidth + 12;
                    viewWidth = w;
                    viewHeight = h;
                }

                // These fields belong to the outer colour bar. The bar view reads them on its next
                // setBounds or setColorModel, so its cells line up with these labels only after
                // this view has been laid out.
                labelHalfWidth = (labelWidth / 2.0);
                labelHalfHeight = (labelHeight / 2.0);

                // This labelled block lets any placement path leave the horizontal and vertical
                // code at once with break placement.
                placement: {
                    if (orientation == TOP || orientation == BOTTOM) {
                        double labelPos = labelHalfWidth;
                        // Labels are spaced evenly between the two half-label insets. For width
                        // 300, labelHalfWidth 21 and five labels, the spacing is 258 / 4 = 64.5,
                        // putting labels at 21, 85.5, 150, 214.5 and 279.
                        double intervalWidth = (viewWidth - 2.0 *
                                labelHalfWidth) /
                                (double) (labelCount - 1);

                        if (labelsStatic) {
                            // Written as a negated comparison so that NaN, from 0 / 0, bails out
                            // like a zero or negative spacing does. Comparisons with NaN are
                            // always false.
                            if (!(intervalWidth > 0)) {
                                break placement;
                            }
                            // labelPos advances even past empty labels, so each label's position
                            // stays tied to its index.
                            for (int i = 0; i < labelCount; i++) {
                                if (!"".equals("" + labels[i])) {
                                    // Each text gets its own attribute copied from the current
                                    // one: line colour, fill colour and font. labelAttribute then
                                    // points at that copy, so after layout the getter returns the
                                    // last copy rather than the object that was passed in.
                                    cgGraphicAttribute tickAttribute = new cgGraphicAttribute(getModel());
                                    tickAttribute.setLineColor(labelAttribute.
                                            getLineColor());
                                    tickAttribute.setFillColor(
                                            labelAttribute.getFillColor());
                                    tickAttribute.setFont(labelAttribute.getFont());
                                    labelAttribute = tickAttribute;
                                    // TOP labels sit at y = 5 and the others at 5 + labelHeight,
                                    // and each orientation passes its own code to cgText. With
                                    // layoutFlag set, the second constructor call overwrites the
                                    // first.
                                    if (orientation == TOP) {
                                        labelTexts[i]
                                                = new cgText(labelPos,
                                                             5.0, 0.0, 0.0, 0.0f,
                                                             10, labels[i], false, true);
                                    }
                                    if (orientation != TOP || layoutFlag) {
                                        labelTexts[i]
                                                = new cgText(labelPos,
                                                             5.0 + labelHeight, 0.0, 0.0, 0.0f,
                                                             8, labels[i], false, true);
                                    }

                                    labelTexts[i].setAttribute(labelAttribute);
                                    shapeLayer.addShape(labelTexts[i]);
                                }
                                labelPos += intervalWidth;
                                if (layoutFlag) {
                                    break;
                                }
                            }
                            if (!layoutFlag)
                                break placement;
                        }

                        int i = 0;
                        // The step counts how many slots a label spans. labelWidth 42 with spacing
                        // 20 gives round(2.1 + 0.5) = 3, so labels 0, 3, 6 and so on are drawn. A
                        // ratio of exactly 1.0 gives 2, and labelWidth 0 still gives 1, so the
                        // loop always advances.
                        int intervalSize = Math.round((float) (labelWidth /
                                intervalWidth + 0.5));

                        if (intervalWidth > 0) {
                            while (i <= labelCount - 1) {
                                // When the next step would pass the last label, the loop jumps to
                                // that label at the far end, so the last label is always drawn.
                                // With eight labels and step 3 it draws 0, 3 and 7, skipping 6.
                                // The i != 0 test keeps the first label from being replaced.
                                if ((i + intervalSize) > (labelCount - 1) &&
                                        i != 0) {
                                    labelPos = viewWidth - labelHalfWidth;
                                    i = labelCount - 1;
                                }

                                cgGraphicAttribute tickAttribute
                                        = new cgGraphicAttribute(getModel());

                                tickAttribute.setLineColor(labelAttribute.
                                        getLineColor());
                                tickAttribute.setFillColor(
                                        labelAttribute.getFillColor());
                                tickAttribute.setFont(labelAttribute.getFont());
                                labelAttribute = tickAttribute;
                                if (orientation == TOP) {
                                    labelTexts[i]
                                            = new cgText(labelPos,
                                                         5.0, 0.0, 0.0, 0.0f,
                                                         10, labels[i], false, true);
                                }
                                if (orientation != TOP || layoutFlag) {
                                    labelTexts[i]
                                            = new cgText(labelPos,
                                                         5.0 + labelHeight, 0.0, 0.0, 0.0f,
                                                         8, labels[i], false, true);
                                }

                                labelTexts[i].setAttribute(labelAttribute);
                                shapeLayer.addShape(labelTexts[i]);
                                i += intervalSize;
                                // The position is recomputed from the index rather than
                                // accumulated, so stepping by intervalSize lands on the same
                                // positions the static path would use.
                                labelPos = labelHalfWidth + i * intervalWidth;

                                if (layoutFlag) {
                                    break;
                                }
                            }
                        }
                        // Horizontal rows finish here, unless layoutFlag is set, in which case the
                        // vertical placement below also runs.
                        if (!layoutFlag)
                            break placement;
                    }

                    double labelPos = labelHalfHeight;
                    // Vertical spacing uses the height and half-label heights in the same way. For
                    // height 200, labelHalfHeight 8 and five labels, the spacing is 184 / 4 = 46.
                    double intervalWidth = (viewHeight - 2.0 *
                            labelHalfHeight) /
                            (double) (labelCount - 1);


                    if (labelsStatic) {
                        if (!(intervalWidth > 0)) {
                            break placement;
                        }

                        for (int i = 0; i < labelCount; i++) {
                            if (!"".equals("" + labels[i])) {
                                cgGraphicAttribute tickAttribute
                                        = new cgGraphicAttribute(getModel());

                                tickAttribute.setLineColor(labelAttribute.
                                        getLineColor());
                                tickAttribute.setFillColor(labelAttribute.
                                        getFillColor());
                                tickAttribute.setFont(labelAttribute.getFont());
                                labelAttribute = tickAttribute;
                                // LEFT texts start at x = 5. Other side texts start at 5 +
                                // labelWidth, past the measured label width, and each side passes
                                // its own code to cgText.
                                if (orientation == LEFT) {
                                    labelTexts[i]
                                            = new cgText(5.0, labelPos, 0.0, 0.0, 0.0f,
                                                         7, labels[i], false, true);
                                }
                                if (orientation != LEFT || layoutFlag) {
                                    labelTexts[i]
                                            = new cgText(
                                                    5.0 + labelWidth, labelPos, 0.0, 0.0, 0.0f,
                                                    9, labels[i], false, true);
                                }

                                labelTexts[i].setAttribute(labelAttribute);
                                shapeLayer.addShape(labelTexts[i]);
                            }
                            labelPos += intervalWidth;
                            if (layoutFlag) {
                                break;
                            }
                        }
                        if (!layoutFlag)
                            break placement;
                    }


                    int i = 0;
                    // Thinning here compares label heights with the spacing, so tall fonts in a
                    // short column skip more labels.
                    int intervalSize = Math.round((float) (labelHeight /
                            intervalWidth + 0.5));

                    if (intervalWidth > 0) {
                        while (i <= labelCount - 1) {
                            if ((i + intervalSize) > (labelCount - 1) &&
                                    i != 0) {
                                labelPos = viewHeight - labelHalfHeight;
                                i = labelCount - 1;
                            }

                            cgGraphicAttribute tickAttribute
                                    = new cgGraphicAttribute(getModel());

                            tickAttribute.setLineColor(labelAttribute.
                                    getLineColor());
                            tickAttribute.setFillColor(labelAttribute.
                                    getFillColor());
                            tickAttribute.setFont(labelAttribute.getFont());
                            labelAttribute = tickAttribute;
                            if (orientation == LEFT) {
                                labelTexts[i]
                                        = new cgText(5.0, labelPos, 0.0, 0.0, 0.0f,
                                                     7, labels[i], false, true);
                            }
                            if (orientation != LEFT || layoutFlag) {
                                labelTexts[i]
                                        = new cgText(5.0 + labelWidth, labelPos, 0.0, 0.0, 0.0f,
                                                     9, labels[i], false, true);
                            }

                            labelTexts[i].setAttribute(labelAttribute);
                            shapeLayer.addShape(labelTexts[i]);
                            i += intervalSize;
                            labelPos = labelHalfHeight + i * intervalWidth;
                            if (layoutFlag) {
                                break;
                            }
                        }
                    }
                }
            }
            setTransformation(new cgTransformation());
            // The preferred size records the possibly widened width, so the parent's next layout
            // pass reserves the full label column.
            setPreferredSize(new Dimension(w, h));
            super.setBounds(x, y, w, h);
            setLimits(w, h);
            if (viewNode2 != null)
                viewNode2.setBounds(x, y, w, h);
        }

        /**
         * Takes a fresh snapshot of the labels and reallocates the text slots, so no entries from
         * a longer list remain. It then runs setBounds with the current bounds to rebuild and
         * place every text.
         */
        public void setColorModel(cgColorBarModel model) {
            labelsStatic = model.areLabelsStatic();
            labels = model.getLabels();
            labelCount = labels.length;
            labelTexts = new cgText[labelCount];
            setBounds(getBounds());
        }

        /**
         * Only stores the attribute. Existing texts keep their own copies until the next setBounds
         * rebuilds them.
         */
        public void setColorBarLabelAttribute(cgGraphicAttribute
                attr) {
            this.labelAttribute = attr;
        }
        public cgGraphicAttribute getColorBarLabelAttribute() {
            return labelAttribute;
        }

    }


    /**
     * Keeps the on-screen boxes of the shapes drawn in the current pass and rejects any shape
     * whose box meets one of them, so the first shape drawn at a place wins. Layers always pass.
     * The set grows until reset clears it.
     */
    private static class cgIntersectionBoundingBoxViewFilter
        implements cgViewFilter {
        private HashSet<cgRect> drawnBoxes;

        public cgIntersectionBoundingBoxViewFilter() {
            drawnBoxes = new HashSet<cgRect>();
        }
        public void reset() {
            drawnBoxes.clear();
        }
        public boolean filter(cgModelRenderer delegate,
                              cgLayer layer, cgRect area) {
            return true;
        }
        public boolean filter(cgModelRenderer delegate, cgShape shape,
                              cgRect area) {
            // Shapes without a bounding box are always drawn and are never recorded, so they never
            // block later shapes.
            boolean result = true;
            cgRect region = shape.getBoundingBox(delegate.
                    getTransformation());
            if (region == null) {
                return true;
            }
            // The boxes are copied to an array and the loop runs over that snapshot. A match in
            // either direction rejects the shape.
            Object[] boxes = drawnBoxes.toArray();
            for (int i = 0; i < boxes.length; i++) {
                if (((cgRect) boxes[i]).intersects(region) ||
                        region.intersects(((cgRect) boxes[i]))) {
                    result = false;
                    break;
                }
            }
            // Only accepted shapes are recorded, so a rejected label does not block later labels.
            if (result) {
                drawnBoxes.add(region);
            }
            return result;
        }
    }
    /**
     * Built once when the class is initialised. Entries 0–3 are the annotation slot keys used by
     * setUpNameView and setUpLabelView. Entry 4 is the prefix of the message logged for an invalid
     * orientation.
     */
    private static final String[] annotationKeys = { fromCharBuffer(toCharBuffer("")),
    fromCharBuffer(toCharBuffer("")),
    fromCharBuffer(toCharBuffer("")),
    fromCharBuffer(toCharBuffer("")),
    fromCharBuffer(toCharBuffer("")) };

    /**
     * Returns the string's characters as a new array. Only a one-character input has its single
     * character XORed with a fixed constant. Inputs of any other length pass through unchanged.
     */
    private static char[] toCharBuffer(String str) {
        char[] buf = str.toCharArray();

        if (buf.length == 1) {
            buf[0] ^= 0x4F;
        }

        return buf;
    }

    private static String fromCharBuffer(char[] buf) {
        // XORs each character in place with one of five constants, chosen by the index modulo 5,
        // so the constants repeat every five characters. The result is interned, so equal keys
        // share a single String instance.
        for (int i = 0, n = buf.length; i < n; i++) {
            buf[i] ^= (((i % 5) == 0) ? 0x6A : ((i % 5) == 1) ? 0x49 : ((i % 5) == 2) ? 0x40 :
                ((i % 5) == 3) ? 0x44 : 0x4F);
        }

        return new String(buf).intern();
    }
}
