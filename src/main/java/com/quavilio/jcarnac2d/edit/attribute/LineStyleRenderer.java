/*
 * Renders list entries that are Integer line-style codes as a black sample line across the cell.
 * getListCellRendererComponent sets the colours and stores the code, then Swing paints this same
 * panel, where the code picks the stroke: 1 solid, 2 a thin two-pixel rectangle, 3 to 6 dash
 * patterns. While FillPatternDialog.singleItemMode is nonzero, selected rows keep the list's
 * normal colours.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

class LineStyleRenderer extends JPanel implements ListCellRenderer {

    private static final long serialVersionUID = 6227555179842815385L;
    private int lineStyle; // contains the line style description

    // Get a customized list cell renderer component. Basically, we set the
    // appropriate
    // foreground and background colors, and save the line style for later
    // display.
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // With a nonzero mode the selection colours are set and then replaced, so no row looks
        // selected.
        int in = FillPatternDialog.singleItemMode;
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
            if (in != 0) {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // value must be an Integer: another type throws ClassCastException and null throws
        // NullPointerException.
        lineStyle = ((Integer) value).intValue();
        // One panel serves every row; its colours and code are overwritten for each cell just
        // before it is painted.
        return this;
    }

    // Paint a line for a list entry that holds a line style description.
    @Override
    public void paint(Graphics g) {
        int in = FillPatternDialog.singleItemMode;
        Dimension size = getSize();
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        g2.setPaint(getBackground());
        g2.fill(new Rectangle(0, 0, size.width, size.height));
        g2.setPaint(Color.black);

        // Each sample starts at x 5 and ends 10 pixels from the right edge, at mid-height.
        if (lineStyle == 1) {
            g2.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 1.0f));
            g2.drawLine(5, size.height / 2, size.width - 10, size.height / 2);
            // Returning only skips the later tests; lineStyle equals at most one code, so a
            // nonzero mode still draws a single line.
            if (in == 0) {
                return;
            }
        }
        if (lineStyle == 2) {
            g2.setStroke(new BasicStroke(0.3f));
            // A rectangle 2 pixels high ending at mid-height; for height 20 it spans y 8 to 10.
            g2.draw(new Rectangle(5, (size.height / 2) - 2, size.width - 10, 2));
            if (in == 0) {
                return;
            }
        }
        // Code 4 is tested before 3; the order has no effect because the codes exclude each other.
        if (lineStyle == 4) {
            // One unit on, five off; with a 3-pixel round-capped stroke each short dash shows as a
            // dot.
            float[] dashPattern = { 1, 5 };
            g2.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 1.0f, dashPattern, 0));
            g2.drawLine(5, size.height / 2, size.width - 10, size.height / 2);
            if (in == 0) {
                return;
            }
        }
        if (lineStyle == 3) {
            float[] dashPattern = { 5, 5 };
            g2.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 1.0f, dashPattern, 0));
            g2.drawLine(5, size.height / 2, size.width - 10, size.height / 2);
            if (in == 0) {
                return;
            }
        }
        if (lineStyle == 5) {
            // A dash followed by a dot, repeating.
            float[] dashPattern = { 5, 5, 1, 5 };
            g2.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 1.0f, dashPattern, 0));
            g2.drawLine(5, size.height / 2, size.width - 10, size.height / 2);
            if (in == 0) {
                return;
            }
        }
        if (lineStyle == 6) {
            // A dash followed by two dots; codes other than 1 to 6 leave only the background.
            float[] dashPattern = { 5, 5, 1, 5, 1, 5 };
            g2.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 1.0f, dashPattern, 0));
            g2.drawLine(5, size.height / 2, size.width - 10, size.height / 2);
        }
    }
}
