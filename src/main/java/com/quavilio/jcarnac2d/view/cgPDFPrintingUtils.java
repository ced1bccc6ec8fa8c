package com.quavilio.jcarnac2d.view;

import com.lowagie.text.pdf.PdfGraphics2D;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;

/**
 * PDF Printing utilities class.
 */

class cgPDFPrintingUtils {

    /**
     * Sets the proper print clip. For PDF graphics the clip leaves out the
     * right and bottom page margins, scaled to the drawing.
     *
     * @param graphics - the graphics to clip
     * @param pageFormat - the page format
     * @param width - the clip width
     * @param height - the clip height
     * @param scaleX - the horizontal scale
     * @param scaleY - the vertical scale
     */
    static void setPrintClip(Graphics2D graphics, PageFormat pageFormat, int width, int height, double scaleX, double scaleY) {
        if (graphics instanceof PdfGraphics2D) {
            graphics.setClip(0, 0, width - (int) ((pageFormat.getWidth() - pageFormat.getImageableWidth() - pageFormat.getImageableX()) / scaleX),
                    height - (int) ((pageFormat.getHeight() - pageFormat.getImageableHeight() - pageFormat.getImageableY()) / scaleY));
            if (cgCarnacComponent.breakFlag == 0) {
                return;
            }
        }
        graphics.setClip(0, 0, width, height);
    }
}
