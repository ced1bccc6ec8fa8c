/*
 * Edits the alpha curve of the palette's colormap model with the mouse, mapping each point in the
 * drawing area to x in [0,1] from left to right and value in [0,1] from bottom to top. What a
 * gesture does depends on the curve's interpolation type: in MASK mode a press and drag replace
 * the whole curve with a transparent notch; in HAND mode a drag draws points along the path;
 * otherwise a press selects a nearby inner point, a middle-button drag moves it and a shift-click
 * removes it. `lastAlphaPoint` carries state from a press or click into the following drags and is
 * cleared on release. Every handler does nothing until `setEnabled(true)` is called, since
 * `enabled` starts false.
 */
package ru.telbeza.toolkit.gui.palette;

import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * MouseListener adapter for colorPalette.
 * 
 */
public class AlphaMouseListener extends MouseAdapter implements MouseMotionListener {
    
    /**
     * Parent ColorPalette component.
     */
    private ColorPalette colorPalette;
    
    /**
     * selected AlphaPoint
     */
    private AlphaPoint selectedPoint;
    
    /**
     * Constant needed to compare mouse coordinates in order to find selected point
     */
    private static final float EPS = 0.05f;
    
   
    /**
     * Is enabled
     */
    private boolean enabled;
    
    /**
     * The last alpha curve coordinate
     */
    private AlphaPoint lastAlphaPoint;

    
    /** 
     * Constructor.
     * @param colorPalette Parent ColorPalette component.
     */
    public AlphaMouseListener(ColorPalette colorPalette) {
        this.colorPalette = colorPalette;  
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent me) {
        if (enabled) {
            if (SwingUtilities.isLeftMouseButton(me)) {
                // shift--left-button necessary
                if (me.isShiftDown()) {
                    // Remove the selected point
                    if (selectedPoint != null) {
                        // `selectedPoint` comes from the `selectPoint` call made by the preceding
                        // non-MASK press, so this removes the point under the cursor when the
                        // click began.
                        this.colorPalette.getColormapModel().getAlphaCurve()
                            .remove(selectedPoint);
                        updateColors(true);
                    }
                }
                else {

                    // In MASK mode the press and drag handlers rebuild the whole curve, so a plain
                    // click adds nothing.
                    if (this.colorPalette.getColormapModel().getAlphaCurve()
                            .getInterpolationType() == AlphaCurve.MASK) {
                        return;
                    }
                    // add alpha coordinates
                    Point p = getModelPoint(me.getPoint());

                    // Clicks outside the drawing area are ignored rather than clamped.
                    if (p.x < 0 || p.x > colorPalette.getDrawingWidth()) {
                        return;
                    }
                    if (p.y < 0 || p.y > colorPalette.getDrawingHeight()) {
                        return;
                    }

                    // Example: with width 200, height 100 and model point (50, 25), alpha is 0.25
                    // and value 0.75, because y is inverted so the top edge gives 1.
                    float alpha = (float) p.x
                            / (float) colorPalette.getDrawingWidth();
                    float value = 1 - (float) p.y
                            / (float) colorPalette.getDrawingHeight();
                    lastAlphaPoint = new AlphaPoint(alpha, value);
                    // `add` first drops an existing point whose x matches this one after
                    // truncating both to hundredths, then sorts, so clicking the same column
                    // replaces that column's point.
                    colorPalette.getColormapModel().getAlphaCurve().add(
                            lastAlphaPoint);
                    updateColors(true);
                }
            }
        }
    
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent me) {
        if (enabled) {
            // A MASK press starts a new notch at the cursor's x; `lastAlphaPoint` keeps that x so
            // later drags can widen the notch from it.
            if (colorPalette.getColormapModel().getAlphaCurve()
                    .getInterpolationType() == AlphaCurve.MASK) {
                Point p = getModelPoint(me.getPoint());

                if (p.x < 0 || p.x > colorPalette.getDrawingWidth()) {
                    return;
                }
                if (p.y < 0 || p.y > colorPalette.getDrawingHeight()) {
                    return;
                }

                float alpha = (float) p.x
                        / (float) colorPalette.getDrawingWidth();
                lastAlphaPoint = new AlphaPoint(alpha, 0.0);

                // The six points keep alpha at 1 everywhere except a zero-width drop to 0 at x =
                // alpha. They are already in x order, so `set` is called without sorting.
                ArrayList<AlphaPoint> list = new ArrayList<AlphaPoint>();
                list.add(new AlphaPoint(0.0, 1.0));
                list.add(new AlphaPoint((double) alpha, 1.0));
                list.add(new AlphaPoint((double) alpha, 0.0));
                list.add(new AlphaPoint((double) alpha, 0.0));
                list.add(new AlphaPoint((double) alpha, 1.0));
                list.add(new AlphaPoint(1.0, 1.0));
                colorPalette.getColormapModel().getAlphaCurve().set(list, false);
                // The change event is sent here only if Control is held; the release handler sends
                // one anyway.
                updateColors(me.isControlDown());
            }
            else {
                selectPoint(me);
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent me) {
        if (enabled) {
            // Clearing this ends a HAND stroke, so the next drag does not join onto the old
            // stroke, and stops MASK drags until the next press.
            lastAlphaPoint = null;

            // Release always notifies listeners, so drags made without Control still report their
            // final curve once.
            updateColors(true);
        }
    }

    /**
     * Select alpha point under mouse pointer
     * @param me mouse event
     * @return boolean
     */
    private boolean selectPoint(MouseEvent me)
    {
        Point p = getModelPoint(me.getPoint());

        if (p.x < 0 || p.x > this.colorPalette.getDrawingWidth())
            return false;
        if (p.y < 0 || p.y > this.colorPalette.getDrawingHeight())
            return false;

        float alpha = (float) p.x / (float) this.colorPalette.getDrawingWidth();
        float value = 1 - (float) p.y
                / (float) this.colorPalette.getDrawingHeight();

        // Cleared first so that a press that hits no point also drops the old selection.
        selectedPoint = null;
        // The first and last indices are skipped, so the curve's end points can never be selected,
        // moved or removed. EPS is in normalized units: with a width of 200 it allows a horizontal
        // error of just under 10 pixels.
        for (int f = 1; f < this.colorPalette.getColormapModel()
                .getAlphaCurve().size() - 1; f++) {
            if (Math.abs(this.colorPalette.getColormapModel().getAlphaCurve()
                    .get(f).x
                    - alpha) < EPS
                    && Math.abs(this.colorPalette.getColormapModel()
                            .getAlphaCurve().get(f).y
                            - value) < EPS) {
                selectedPoint = this.colorPalette.getColormapModel()
                        .getAlphaCurve().get(f);
                // The first point within tolerance in x order wins.
                return true;
            }
        }

        return false;

    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public void mouseMoved(MouseEvent me) {
      
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent me) {
        if (enabled) {
            // add alpha coordinates
            Point p = getModelPoint(me.getPoint());

            // A drag past the left or right edge is ignored, but y is clamped, so dragging above
            // or below pins the value to 1 or 0.
            if (p.x < 0 || p.x > colorPalette.getDrawingWidth()) {
                return;
            }
            if (p.y < 0) {
                p.y = 0;
            }
            else if (p.y > colorPalette.getDrawingHeight()) {
                p.y = colorPalette.getDrawingHeight();
            }

            if (SwingUtilities.isMiddleMouseButton(me)) {
                if (selectedPoint != null) {
                    // The selected point is changed in place inside the curve's list, and `sort`
                    // then restores x order and rebuilds the spline if one is in use.
                    selectedPoint.x = (float) p.x
                            / (float) colorPalette.getDrawingWidth();
                    selectedPoint.y = 1 - (float) p.y
                            / (float) colorPalette.getDrawingHeight();

                    colorPalette.getColormapModel().getAlphaCurve().sort();

                    updateColors(me.isControlDown());
                }
            }
            else if (this.colorPalette.getColormapModel().getAlphaCurve()
                    .getInterpolationType() == AlphaCurve.HAND) {
                // HAND mode adds the cursor point and then fills the gap back to the previous drag
                // point so fast strokes stay continuous.
                float alpha = (float) p.x
                        / (float) colorPalette.getDrawingWidth();
                float value = 1 - (float) p.y
                        / (float) colorPalette.getDrawingHeight();

                AlphaPoint alphaPoint = new AlphaPoint(alpha, value);
                this.colorPalette.getColormapModel().getAlphaCurve().add(
                        alphaPoint);

                // Interpolate points between the last point and this one
                if (lastAlphaPoint != null) {
                    double dx = alphaPoint.x
                            - lastAlphaPoint.x;
                    double dy = alphaPoint.y
                            - lastAlphaPoint.y;

                    double stepx = 0.1;
                    // `stepy` is the rise per 0.1 of x. Example: last (0.25, 0.5) and new (0.5,
                    // 0.75) give dx = dy = 0.25 and stepy = 0.1, and the loop adds (0.35, 0.5) and
                    // (0.45, 0.6).
                    double stepy = dy / Math.abs(dx) * stepx;

                    // When |dx| is 0.1 or less, nothing is filled in.
                    if (dx > stepx) {
                        int f = 0;
                        for (double x = lastAlphaPoint.x + stepx; x < lastAlphaPoint.x + dx; x += stepx)
                        {
                            alphaPoint = new AlphaPoint(x,
                                    lastAlphaPoint.y + (f++)
                                            * stepy);
                            this.colorPalette.getColormapModel()
                                    .getAlphaCurve().add(alphaPoint);
                        }
                    }
                    else if (dx < -stepx) {
                        int f = 0;
                        // A leftward drag walks x downward. Because `stepy` divides by |dx|, y
                        // still moves toward the new point's value.
                        for (double x = lastAlphaPoint.x - stepx; x > lastAlphaPoint.x + dx; x -= stepx)
                        {
                            alphaPoint = new AlphaPoint(x,
                                    lastAlphaPoint.y + (f++)
                                            * stepy);
                            this.colorPalette.getColormapModel()
                                    .getAlphaCurve().add(alphaPoint);
                        }
                    }
                }

                // If gaps were filled, this is the last filled point rather than the cursor point,
                // and the next drag's fill starts from it.
                lastAlphaPoint = alphaPoint;
                updateColors(me.isControlDown());
            }
            else if (this.colorPalette.getColormapModel().getAlphaCurve()
                    .getInterpolationType() == AlphaCurve.MASK
                    && lastAlphaPoint != null) {

                // In a MASK drag the notch spans the press x and the current x; `min` and `max`
                // keep the list in x order whichever way the mouse moves.
                float alpha = (float) p.x
                        / (float) colorPalette.getDrawingWidth();

                ArrayList<AlphaPoint> alphaPointList = new ArrayList<AlphaPoint>();
                alphaPointList.add(new AlphaPoint(0.0, 1.0));
                alphaPointList
                        .add(new AlphaPoint(Math.min(lastAlphaPoint.x, (double) alpha), 1.0));
                alphaPointList.add(new AlphaPoint(Math.min(lastAlphaPoint.x, (double) alpha),
                        0.0));
                alphaPointList.add(new AlphaPoint(Math.max(lastAlphaPoint.x, (double) alpha), 0.0));
                alphaPointList.add(new AlphaPoint(Math.max(lastAlphaPoint.x, (double) alpha), 1.0));
                alphaPointList.add(new AlphaPoint(1.0, 1.0));
                colorPalette.getColormapModel().getAlphaCurve().set(
                        alphaPointList, false);

                updateColors(me.isControlDown());
            }
        }
    }
    
    /**
     * send color palette event and repaint it
     * @param sendEvent
     */
    public void updateColors(boolean sendEvent) {
        // Listeners are notified only when asked, but the palette is always repainted.
        if (sendEvent) {
            this.colorPalette.notifyChange( 
                    new ColorPaletteEvent( this.colorPalette, ColorPaletteEvent.COLOR_CHANGED ));
        }
        this.colorPalette.repaint();
    }
    
    /**
     * Converts the specified point at the component level to the model (working) level. 
     * This is based the compensation values of the insets (invert action).
     *  
     * @param point
     *                Point
     * @return The converted point (point on model coordinates)
     */
    private Point getModelPoint(Point point) {
        // After the palette's own conversion, the insets are subtracted so that (0, 0) is the
        // top-left corner of the drawing area used by every bounds check.
        point = this.colorPalette.getModelPoint(point); 
        Insets insets = this.colorPalette.getInsets();
        point.x -= insets.left;
        point.y -= insets.top;

        return point;
    }

    /**
     * set enabled
     * @param b
     */
    public void setEnabled(boolean b) {
      this.enabled = b;
    }

    /**
     * checks if mouse listener enabled
     * @return enabled
     */
    public boolean isEnabled(){ 
        return this.enabled; 
    }
   
}
