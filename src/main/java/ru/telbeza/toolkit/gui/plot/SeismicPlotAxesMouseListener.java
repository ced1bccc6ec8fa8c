/*
 * Lets the user rescale a plot from one of its axis strips. The mouse wheel zooms by steps of 1.1
 * along that axis, and press, drag and release stretch it in proportion to how far the pointer
 * moves. Entering the strip shows a resize cursor matching the axis, and leaving restores the
 * default. A press stores the anchor in firstMouseEvent, each drag scales against it and moves it
 * forward, and release applies a last step and clears it. EAST and WEST strips act on Y, all
 * others on X, and scaling happens only when the plot is a SeismicPlot.
 */
package ru.telbeza.toolkit.gui.plot;

import com.quavilio.jcarnac2d.view.cgGenericPlotLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class SeismicPlotAxesMouseListener extends MouseAdapter implements MouseWheelListener, MouseMotionListener {
    
    /**
     * Compared by reference with the layout constants, so it must be the constant instance itself.
     */
    private String   orientation;
    /**
     * Typed as Object; every scaling path checks for SeismicPlot first, so any other object only
     * gets the cursor changes.
     */
    private Object   plot;

    //For scaling on drag
    protected MouseEvent firstMouseEvent;
    
    /** Создает новый экземпляр класса SeismicPlotAxesMouseListener */
    public SeismicPlotAxesMouseListener(Object plot, String orientation) {
        this.orientation = orientation;
        this.plot = plot;
    }
    
    public void mouseEntered(MouseEvent e) {
        if(orientation == cgGenericPlotLayout.EAST || orientation == cgGenericPlotLayout.WEST) {
            ((Component)e.getSource()).setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
        } else {
            ((Component)e.getSource()).setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
        }
    }
    
    public void mouseExited(MouseEvent e) {
        ((Component)e.getSource()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    public void mouseWheelMoved(MouseWheelEvent e) {
        float scaleX = 1;
        float scaleY = 1;
        // Only the sign of the rotation matters; zero leaves the scale at 1.
        int wheel = e.getWheelRotation();
        if(wheel > 0) {
            if(orientation == cgGenericPlotLayout.EAST || orientation == cgGenericPlotLayout.WEST) {
                scaleY = scaleY * 1.1f;
            } else {
                scaleX = scaleX * 1.1f;
            }
        } else if(wheel < 0) {
            if(orientation == cgGenericPlotLayout.EAST || orientation == cgGenericPlotLayout.WEST) {
                scaleY = scaleY / 1.1f;
            } else {
                scaleX = scaleX / 1.1f;
            }
        }
        scale(e, scaleX, scaleY);
    }
    
    public void mousePressed(MouseEvent e) {
        firstMouseEvent = e;
    }
    
    public void mouseDragged(MouseEvent e) {
        if(firstMouseEvent != null) {
            // Discard events close to the component's top or left edge.
            if(e.getX() < 10 || e.getY() < 10) {
                return;
            }
            scale(e.getPoint());
            // Moving the anchor forward makes each drag step a factor relative to the previous
            // event, not to the press point.
            firstMouseEvent = e;
        }
    }
    
    public void mouseReleased(MouseEvent e) {
        if(firstMouseEvent != null) {
            scale(e.getPoint());
        }
        firstMouseEvent = null;
    }
    
    public void mouseMoved(MouseEvent e) {
    }
    
    private void scale(Point point) {
        point.translate(-firstMouseEvent.getX(), -firstMouseEvent.getY());
        
        if(orientation == cgGenericPlotLayout.NORTH || orientation == cgGenericPlotLayout.SOUTH) {
            if(plot instanceof SeismicPlot) {
                SeismicPlot p = (SeismicPlot)plot;
                // An anchor close to the edge, as in mouseDragged, gives no usable factor.
                if(firstMouseEvent.getX() < 10) return;
                // The factor is one plus the offset over the anchor's own coordinate: an anchor at
                // x 100 dragged to 120 gives 20 / 100 + 1 = 1.2, and dragged to 50 it gives 0.5.
                double value = point.getX() / (double)firstMouseEvent.getX();
                // Skips a step whose resulting scale would fall below 0.001, including negative
                // factors, such as a release at x -50 from an anchor at 100 giving -0.5.
                if((value + 1) * p.getTransformation().getScaleX() < 0.001) return;
                p.invalidate();
                p.scaleTo(0, 0, value + 1, 1, true);
                p.repaint();
                p.revalidate();
            }
        } else {
            if(plot instanceof SeismicPlot) {
                SeismicPlot p = (SeismicPlot)plot;
                p.getTransformation().getScaleY();
                if(firstMouseEvent.getY() < 10) return;
                double value = point.getY() / (double)firstMouseEvent.getY();
                if((value + 1) * p.getTransformation().getScaleY() < 0.001) return;
                p.invalidate();
                p.scaleTo(0, 0, 1, value + 1, true);
                p.repaint();
                p.revalidate();
            }
        }
    }
    
    private void scale(MouseWheelEvent mwe, float scaleX, float scaleY) {
        if(plot instanceof SeismicPlot) {
            SeismicPlot p = (SeismicPlot)plot;
            p.invalidate();
            // The pointer position is passed as the first two arguments of scaleTo, where drag
            // scaling passes 0, 0.
            p.scaleTo(mwe.getX(), mwe.getY(), scaleX, scaleY, true);
            p.repaint();
            p.revalidate();
        }
    }
}
