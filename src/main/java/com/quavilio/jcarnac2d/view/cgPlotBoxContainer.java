/*
 * Lays out child plots in a single row or column with a BoxLayout and combines their sizes. Along
 * the stacking axis the child extents add up, and across it the largest child wins. getLimits,
 * getVisibleAmount and getExportSize all follow this rule. setExportBounds divides the container's
 * export rectangle among the children in the same order, giving each child a share in proportion
 * to its export size. Printing, CGM export and image export pass each call to every child in
 * component order. The casts to cgPlot rely on the inherited addImpl, which rejects any child that
 * is not a cgPlot.
 */
package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.cgm.cgCGMEncoder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.IOException;

import javax.swing.BoxLayout;

public class cgPlotBoxContainer extends cgPlotContainer {

    /**
     * True when children stack top to bottom (Y_AXIS). It is fixed at construction and decides
     * which dimension is summed and which is maximised in every size method.
     */
    private boolean vertical;
    public static final int X_AXIS = 0;
    public static final int Y_AXIS = 1;

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public cgPlotBoxContainer(int axis) {
        // Any axis value other than Y_AXIS, including an out-of-range one, gives a horizontal box.
        vertical = (axis == Y_AXIS);
        if (vertical) {
            // Calls super.setLayout directly because this class's own setLayout ignores its
            // argument. This is the only path that installs the BoxLayout, and later setLayout
            // calls on this class cannot replace it.
            super.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        } else {
            super.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        }
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Implements abstract plot behavior">    
    @Override
    public Dimension getLimits() {
        int limitWidth = 0;
        int limitHeight = 0;
        int count = getComponentCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                cgPlot plot = (cgPlot) getComponent(i);
                Dimension plotLimits = plot.getLimits();
                // Example, vertical with child limits 100x40 and 80x60: width = max(100, 80) = 100
                // and height = 40 + 60 = 100.
                if (vertical) {
                    if (plotLimits.width > limitWidth) {
                        limitWidth = plotLimits.width;
                    }
                    limitHeight += plotLimits.height;
                } else {
                    if (plotLimits.height > limitHeight) {
                        limitHeight = plotLimits.height;
                    }
                    limitWidth += plotLimits.width;
                }
            }
        }
        // With no children the result is 0x0.
        return new Dimension(limitWidth, limitHeight);
    }

    /**
     * Ignores any layout manager passed in, which keeps the BoxLayout set in the constructor.
     */
    @Override
    public void setLayout(LayoutManager mgr) {
    }

    @Override
    public Dimension getVisibleAmount() {
        int visibleWidth = 0;
        int visibleHeight = 0;
        int count = getComponentCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                cgPlot plot = (cgPlot) getComponent(i);
                Dimension visible = plot.getVisibleAmount();
                if (vertical) {
                    if (visible.width > visibleWidth) {
                        visibleWidth = visible.width;
                    }
                    visibleHeight += visible.height;
                } else {
                    if (visible.height > visibleHeight) {
                        visibleHeight = visible.height;
                    }
                    visibleWidth += visible.width;
                }
            }
        }
        return new Dimension(visibleWidth, visibleHeight);
    }

    @Override
    public Dimension getScrollableAmount() {
        // The scrollable extent is the same as the combined limits.
        return getLimits();
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="print behavior">

    @Override
    public void print(Graphics g, PageFormat pf, int pageIndex, cgPrinter printer) {
        // Each child prints onto the same Graphics and page index, in component order.
        Component children[] = getComponents();
        cgPlot child = null;
        for (int i = 0; i < children.length; i++) {
            child = (cgPlot) children[i];
            child.print(g, pf, pageIndex, printer);
        }
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="exportContent">
    @Override
    public void exportContent(cgCGMEncoder cgmEncoder) throws IOException {
        Component children[] = getComponents();
        cgPlot child = null;
        for (int i = 0; i < children.length; i++) {
            child = (cgPlot) children[i];
            child.exportContent(cgmEncoder);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="setExportBounds">
    @Override
    public void setExportBounds(Rectangle exportBounds) {
        // A null value means export at the natural size, with the origin at 0,0.
        if (exportBounds == null) {
            exportBounds = new Rectangle(getExportSize());
        }
        super.setExportBounds(exportBounds);
        Component children[] = getComponents();
        cgPlot child;
        Rectangle childExportBounds = null;
        int exportX = 0;
        int exportY = 0;

        // Ratio of the requested size to the natural export size. Example: a natural size of
        // 200x300 exported into 400x300 gives xScale 2.0 and yScale 1.0.
        double xScale = exportBounds.getWidth() / getExportSize().getWidth();
        double yScale = exportBounds.getHeight() / getExportSize().getHeight();
        for (int i = 0; i < children.length; i++) {
            child = (cgPlot) children[i];
            Dimension childSize = child.getExportSize();
            // In vertical mode each child takes the full width and a height scaled from its own
            // export height, stacked downward by the running exportY. Horizontal mode does the
            // same along x. Each share is rounded separately, so the shares may not add up exactly
            // to the bounds.
            if (vertical) {
                int width = exportBounds.width;
                int height = (int) Math.round(childSize.height * yScale);
                childExportBounds = new Rectangle(exportBounds.x + exportX, exportBounds.y + exportY, width, height);
                exportY += height;
            } else {
                int width = (int) Math.round(childSize.width * xScale);
                int height = exportBounds.height;
                childExportBounds = new Rectangle(exportBounds.x + exportX, exportBounds.y + exportY, width, height);
                exportX += width;
            }
            // Child rectangles are offset from exportBounds' origin, so nested children receive
            // positions in the same coordinate space as this container.
            child.setExportBounds(childExportBounds);

        }

    }

    // </editor-fold>
    @Override
    public Dimension getExportSize() {
        int exportWidth = 0;
        int exportHeight = 0;
        int count = getComponentCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                cgPlot plot = (cgPlot) getComponent(i);
                Dimension export = plot.getExportSize();
                if (vertical) {
                    if (export.width > exportWidth) {
                        exportWidth = export.width;
                    }
                    exportHeight += export.height;
                } else {
                    if (export.height > exportHeight) {
                        exportHeight = export.height;
                    }
                    exportWidth += export.width;
                }
            }
        }
        return new Dimension(exportWidth, exportHeight);
    }

    @Override
    public void exportContentToBI(BufferedImage imageBuffer) {
        Component children[] = getComponents();
        cgPlot child = null;
        for (int i = 0; i < children.length; i++) {
            child = (cgPlot) children[i];
            child.exportContentToBI(imageBuffer);
        }
    }

    // </editor-fold>
}
