/*
 * Base class for plots that hold other plots. It accepts only cgPlot children, registers itself as
 * a change listener on each one, and passes view position, scroll adjustments and both scaleTo
 * variants down to the children. A child change or a setBounds call becomes componentResized,
 * which notifies this container's own change listeners, so changes travel up through nested
 * containers. Where one value must stand for all children, as in getLimits and getViewPosition,
 * the first child's value is used. Size, printing and export methods are left abstract for
 * layout-specific subclasses such as cgPlotBoxContainer.
 */
package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.cgm.cgCGMEncoder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

public abstract class cgPlotContainer extends cgPlot {

    /**
     * Message for the exception thrown when a non-plot component is added. It is built once, at
     * class load, by the two helpers at the bottom of the class.
     */
    private static final String invalidChildMessage = fromCharBuffer(toCharBuffer(""));

    // <editor-fold defaultstate="collapsed" desc="Implements abstract plot behavior">
    @Override
    public Dimension getLimits() {
        // Returns 0x0 when there are no children. Otherwise it returns the first child's getLimits
        // result directly.
        Dimension limits = new Dimension(0, 0);
        int count = getComponentCount();
        if (count > 0) {
            cgPlot plot = (cgPlot) getComponent(0);
            limits = plot.getLimits();
        }
        return limits;
    }

    @Override
   protected void addImpl(Component component, Object constraints, int index) {
        // A rejected component is neither listened to nor added, because the exception is thrown
        // before super.addImpl runs.
        if (component instanceof cgPlot) {
            ((cgPlot) component).addChangeListener(this);
        } else {
            throw new IllegalArgumentException(invalidChildMessage);
        }
        super.addImpl(component, constraints, index);
    }

    /**
     * A child's change event is handled like a resize, so it reaches this container's listeners.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        componentResized(null);
    }
    // </editor-fold>

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Listeners are notified after the superclass applies the new bounds, on every call, even
        // when the bounds are unchanged.
        super.setBounds(x, y, width, height);
        componentResized(null);
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        for (int i = 0; i < getComponentCount(); i++) {
            cgPlot child = (cgPlot) getComponent(i);
            child.adjustmentValueChanged(e);
        }

    }

    @Override
    public void componentResized(ComponentEvent e) {
        // The incoming event is dropped and null is passed on.
        notifyChangeListeners(null);
    }

    @Override
    public void scaleTo(int scaleX, int scaleY, double xOffset, double yOffset, boolean anti_aliasing) {
        // Children that don't implement cgScaleableComponent are skipped. The JComponent cast
        // still requires every child to be a JComponent.
        JComponent comp;
        for (int i = 0; i < getComponentCount(); i++) {
            comp = (JComponent) getComponent(i);
            if (comp instanceof cgScaleableComponent) {
                ((cgScaleableComponent) comp).scaleTo(scaleX, scaleY, xOffset, yOffset, anti_aliasing);
            }
        }
    }

    @Override
    public void scaleTo(double sx, double sy, double scaleX, double scaleY) {
        JComponent child;
        for (int i = 0; i < getComponentCount(); i++) {
            child = (JComponent) getComponent(i);
            if (child instanceof cgScaleableComponent) {
                ((cgScaleableComponent) child).scaleTo(sx, sy, scaleX, scaleY);
            }
        }
    }

    @Override
    public void setViewPosition(int viewX, int viewY) {
        for (int i = 0; i < getComponentCount(); i++) {
            cgPlot child = (cgPlot) getComponent(i);
            child.setViewPosition(viewX, viewY);
        }
    }

    @Override
    public void setViewPositionWithoutRepaint(int viewX, int viewY) {
        for (int i = 0; i < getComponentCount(); i++) {
            cgPlot child = (cgPlot) getComponent(i);
            child.setViewPositionWithoutRepaint(viewX, viewY);
        }
    }

    @Override
    public Point getViewPosition() {
        // An empty container reports the origin 0,0.
        Point viewPosition = new Point(0, 0);
        int count = getComponentCount();
        if (count > 0) {
            cgPlot plot = (cgPlot) getComponent(0);
            viewPosition = plot.getViewPosition();
        }
        return viewPosition;
    }

    
    
    // <editor-fold defaultstate="collapsed" desc="Implements abstract plot behavior">
    @Override
    public abstract Dimension getVisibleAmount();

    @Override
    public abstract Dimension getScrollableAmount();

    @Override
    public abstract void print(
            Graphics g,
            PageFormat pf,
            int pageIndex,
            cgPrinter printer);

    @Override
    public abstract void exportContent(cgCGMEncoder cgmEncoder) throws IOException;

    // <editor-fold defaultstate="collapsed" desc="setExportBounds">
    @Override
    public void setExportBounds(Rectangle exportBounds) {
        super.setExportBounds(exportBounds);
    }
    // </editor-fold>
    
    @Override
    public abstract Dimension getExportSize();

    @Override
    public abstract void exportContentToBI(BufferedImage imageBuffer);

    // </editor-fold>


    private static char[] toCharBuffer(String text) {
        char[] charBuffer = text.toCharArray();

        // Only a one-character input is changed here, by XOR with 0x40. Longer inputs pass through
        // unchanged.
        if (charBuffer.length == 1) {
            charBuffer[0] = (char) (0x40 ^ charBuffer[0]);
        }

        return charBuffer;
    }

    private static String fromCharBuffer(char[] charBuffer) {
        int length = charBuffer.length;

        for (int i = 0; i < length; i++) {
            int bitMask = 0;

            // The mask cycles through five values by position modulo 5; for example, index 7 uses
            // the case-2 mask. Each char is XORed in place and the result is interned.
            switch (i % 5) {
                case 0:
                    bitMask = 0x66;
                    break;
                case 1:
                    bitMask = 0x79;
                    break;
                case 2:
                    bitMask = 0x11;
                    break;
                case 3:
                    bitMask = 0x37;
                    break;
                default:
                    bitMask = 0x40;
            }
            charBuffer[i] ^= bitMask;
        }
        return (new String(charBuffer)).intern();
    }
    
}
