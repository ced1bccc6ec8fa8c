/*
 * A button whose face previews one gradient type. Each paint fills the background, asks
 * FillPatternGenerator for a gradient over an inset frame from color1 to color2, fills that frame,
 * then adds outlines from hover and click flags set by other code. The Paint from the latest paint
 * is kept for getPaint. Painting also increments the shared FillPatternDialog.singleItemMode
 * whenever cgAbstractShape.modeFlag is nonzero.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;

class GradientPaintButton extends JButton {
    private static final long serialVersionUID = -8724971339159337318L;
    private int type = 1;

    private Color color1 = Color.red;
    private Color color2 = Color.green;
    /**
     * Stays null until the first paint.
     */
    private Paint gradientPaint = null;

    /**
     * These flags are read only in paint; the setters do not call repaint.
     */
    private boolean mouseOnMe = false;
    private boolean mouseClickedOnMe = false;

    public GradientPaintButton(int aType) {
        super();

        type = aType;

        color1 = Color.red;
        color2 = Color.green;
    }

    public void setType(int aType) {
        type = aType;
    }

    public int getType() {
        return type;
    }

    public void setColor1(Color aColor) {
        color1 = aColor;
    }

    public void setColor2(Color aColor) {
        color2 = aColor;
    }

    public Color getColor1() {
        return color1;
    }

    public Color getColor2() {
        return color2;
    }

    public Paint getPaint() {
        return gradientPaint;
    }

    public void setMouseOnMe(boolean flag) {
        mouseOnMe = flag;
    }

    public boolean getMouseOnMe() {
        return mouseOnMe;
    }

    public void setMouseClickedOnMe(boolean flag) {
        mouseClickedOnMe = flag;
    }

    public boolean getMouseClickedOnMe() {
        return mouseClickedOnMe;
    }

    @Override
    public void paint(Graphics g) {
        int in = FillPatternDialog.singleItemMode;
        Dimension size = getSize();
        double fwidth = size.getWidth();
        double fheight = size.getHeight();

        Shape boundAll = new Rectangle2D.Double(0, 0, fwidth, fheight);
        // Pulled in by 1.5 so the outline stroke, centred on the path, stays within the right and
        // bottom edges.
        Shape mouseOverBound = new Rectangle2D.Double(0, 0, size.width - 1.5,
                size.height - 1.5);

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // Paint the background
        g2.setPaint(getBackground());
        g2.fill(boundAll);

        // Paint the gradient preview in a frame
        cgRect frame = new cgRect(4.0, 4.0, size.width - 4, size.height - 4);
        // Rebuilt on every paint, so the preview follows the current size, type and colours.
        gradientPaint = FillPatternGenerator.createGradientPaint(this.type,
                frame, color1, color2);

        g2.setPaint(gradientPaint);
        g2.fill(frame);

        if (mouseOnMe) {
            // Draw a white outline when the mouse is over the button
            g2.setPaint(Color.white);
            g2.setStroke(new BasicStroke(1.5f));
            g2.draw(mouseOverBound);
        }

        // Drawn after the hover outline, so black wins when both flags are set.
        if (mouseClickedOnMe) {
            // Draw a black outline when the mouse is clicked on the button
            g2.setPaint(Color.black);
            g2.setStroke(new BasicStroke(1.0f));
            g2.draw(mouseOverBound);
        }
        if (cgAbstractShape.modeFlag != 0) {
            // Writes the value read at the start of this paint plus one, so each repaint raises
            // the mode that every other renderer reads.
            FillPatternDialog.singleItemMode = in + 1;
        }
    }
}
