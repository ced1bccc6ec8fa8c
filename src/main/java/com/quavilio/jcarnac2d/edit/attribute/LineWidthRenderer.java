/*
 * Renders list entries that are Integer line widths as the number followed by a black line of that
 * thickness. getListCellRendererComponent stores the width and sets the colours, treating a
 * focused row like a selected one; paint then draws the label and the sample. The label font's
 * family name is computed once at class load by two private char-XOR helpers.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

class LineWidthRenderer extends JPanel implements ListCellRenderer {

    private static final long serialVersionUID = -880276376645927192L;
    // line width
    private int lineWidth;
    /**
     * Built once by passing the literal through xorToChars and then xorToString.
     */
    private final static String fontFamily = xorToString(xorToChars(""));

    public LineWidthRenderer() {
    }

    public Component getListCellRendererComponent(JList jList, Object objValue,
            int indix, boolean isSelected, boolean cellHasFocus) {
        // objValue must be an Integer; another type throws ClassCastException and null throws
        // NullPointerException.
        lineWidth = ((Integer) objValue).intValue();
        if (isSelected || cellHasFocus) {
            setBackground(jList.getSelectionBackground());
            setForeground(jList.getSelectionForeground());
            // With a nonzero mode the selection colours are replaced, so selected and focused rows
            // look unselected.
            if (FillPatternDialog.singleItemMode != 0) {
                setBackground(jList.getBackground());
                setForeground(jList.getForeground());
            }
        } else {
            setBackground(jList.getBackground());
            setForeground(jList.getForeground());
        }
        return this;
    }

    @Override
    public void paint(Graphics g) {
        Dimension size = getSize();
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        g2.setPaint(getBackground());
        g2.fill(new Rectangle(0, 0, size.width, size.height));
        g2.setPaint(Color.black);
        g2.setFont(new Font(fontFamily, Font.PLAIN, 10));
        // The label is drawn at x 5 with its baseline 2 pixels below mid-height.
        g2.drawString(Integer.valueOf(lineWidth).toString(), 5,
                (size.height / 2) + 2);
        // CAP_BUTT ends the line exactly at its end points; width 0 draws the thinnest line and a
        // negative width makes BasicStroke throw IllegalArgumentException.
        g2.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_BEVEL));
        // The sample fills the right half less 10-pixel margins; a 100 by 20 cell gives a line
        // from x 40 to x 90 at y 10.
        g2.draw(new Line2D.Double((size.width / 2) - 10, size.height / 2,
                size.width - 10, size.height / 2));
    }

    /**
     * XORs the character with the key only when the input has exactly one character; any other
     * length comes back unchanged.
     */
    private static char[] xorToChars(final String xorString) {
        final char xorKey = '\u0026';
        final char[] xorChars = xorString.toCharArray();
        if (xorChars.length == 1) {
            xorChars[0] ^= xorKey;
        }
        return xorChars;
    }

    /**
     * XORs each character in place with a key that cycles through five values by position, so
     * position 5 reuses the first key, and returns the interned result.
     */
    private static String xorToString(final char[] xorChars) {
        int keyIterator = 0;
        for (char testChar : xorChars) {
            final char xorChar;
            switch (keyIterator % 5) {
            case 0:
                xorChar = '\u0016';
                break;
            case 1:
                xorChar = '\u0070';
                break;
            case 2:
                xorChar = '\u0043';
                break;
            case 3:
                xorChar = '\u0061';
                break;
            default:
                xorChar = '\u0026';
                break;
            }
            // Writes into the array it was given, so the caller's array is changed too.
            xorChars[keyIterator++] = (char) (testChar ^ xorChar);
        }
        return (new String(xorChars)).intern();
    }
}
