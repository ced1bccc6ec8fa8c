/*
 * A panel that fills its whole area with a stored Paint on every paint. fillPaint starts as the
 * panel's background colour; setPaint only stores the new value, so the caller must repaint to
 * show it.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

class ImagePainter extends JPanel {
    private static final long serialVersionUID = -3770620916654492328L;
    private Paint fillPaint = getBackground();

    public ImagePainter() {
        super();
    }

    public void setPaint(Paint aPaint) {
        fillPaint = aPaint;
    }

    public Paint getPaint() {
        return fillPaint;
    }

    @Override
    public void paint(Graphics g) {
        Dimension size = getSize();
        // Covers the whole component; a TexturePaint tiles from its anchor in these coordinates.
        Shape boundAll = new Rectangle2D.Double(0, 0, size.width, size.height);

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        g2.setPaint(fillPaint);
        g2.fill(boundAll);
    }
}
