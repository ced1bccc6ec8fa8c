/*
 * A container of exportable components that can be sent to a printer or shown in a print preview.
 * Both print() and preview() first set the export bounds to the natural export size, create one
 * cgPrinter for this container on first use, and pass it the shared page format. print() then
 * shows the library print dialog and the platform service dialog before starting the PrinterJob.
 * The printer calls back into print(Graphics, PageFormat, int, cgPrinter), which logs the page
 * geometry in inches on the first page and forwards the call to each exportable child that is also
 * printable.
 */
package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.util.gui.print.cgPrintDialog;
import com.quavilio.jcarnac2d.util.gui.print.cgPrintPreview;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.NumberFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

public class cgPrintableContainer extends cgExportableContainer implements cgPrintableComponent {

    private cgCarnacPageFormat pageFormat = new cgCarnacPageFormat();
    private cgPrinter printer;
    /**
     * The decorator returns null for every decoration type. The field is final and created here,
     * so getPrintDecorator returns the same instance for the whole life of this container.
     */
    private final cgPrintDecorator decorator = new EmptyPrintDecorator();
    /**
     * PageFormat measures in 1/72 inch, so dividing by this gives inches; for example, 612 / 72 =
     * 8.5.
     */
    private final static double pointsPerInch = 72.0;

/**
 * Text fragments that label the logged page geometry, decoded once at class load. print and the
 * two format helpers use indices 0 to 4.
 */
private final static String []s =
    {decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
} ;
    public cgPrintableContainer(){
        super();
    }

    public void add(cgPrintableComponent component, int dataSetIndex, int layerIndex){
        
        // Passes the data set and layer indices unchanged to the inherited add.
        super.add(component, dataSetIndex, layerIndex);
    }

    /**
     * @return the decorator
     */
    public cgPrintDecorator getPrintDecorator() {
        return decorator;
    }

    public final void print() throws PrinterException {
        // Export bounds are set before printing so that each child has an area to print into. The
        // printer is created on the first call and reused afterwards, so it keeps its state across
        // print and preview calls.
        setExportBounds(new Rectangle(getExportSize()));
        if (printer == null) {
            printer = new cgPrinter(this);
        }
        cgPrintDialog printDialog = new cgPrintDialog((Frame) null, printer, pageFormat, true);
        // Nothing prints if the first dialog is cancelled. The second dialog may fill attrSet.
        if (printDialog.showPrintDialog()) {
            PrinterJob pj = PrinterJob.getPrinterJob();
            pj.setPrintable(printer, pageFormat);
            PrintRequestAttributeSet attrSet = new HashPrintRequestAttributeSet();
            if (cgPrinter.showPrintServicesDialog(pj, pageFormat, attrSet)) {
                printer.setPrinterJob(pj);
                // The global print flag is cleared in finally, so a PrinterException or runtime
                // error from the job cannot leave it set.
                JCarnac.setPrint(true);
                try{
                    // An empty attribute set uses the no-argument print call.
                    if ((attrSet.isEmpty())) {
                        pj.print();
                    } else {
                        pj.print(attrSet);
                    }
                }finally{
                    JCarnac.setPrint(false);
                }
            }
        }
    }

    public final void preview() {
        // Uses the same preparation as print(). The preview window is placed at screen position
        // 100,100 and brought to the front.
        setExportBounds(new Rectangle(getExportSize()));
        if (printer == null) {
            printer = new cgPrinter(this);
        }
        cgPrintPreview preview = new cgPrintPreview(printer, pageFormat);
        preview.setLocation(100, 100);
        preview.toFront();
    }

    @Override
    public void print(
            Graphics graphics,
            PageFormat pageFormat,
            int pageIndex,
            cgPrinter printer) {
        // The geometry is logged only for page 0, at CONFIG level, so it is not repeated for every
        // page.
        if (pageIndex == 0) {
            Logger.getLogger(cgPrintableContainer.class.getName()
            ).log(Level.CONFIG, s[3] +
                    formatPageSize(pageFormat) + " " +
                    formatImageableArea(pageFormat)
            );
        }
        List<cgExportableComponent> exportableComponents = getExportableComponent();
        for (int i = 0; i < exportableComponents.size(); i++) {
            cgExportableComponent exportableComponent = exportableComponents.get(i);
            // Exportable components that are not printable are skipped without notice.
            if (exportableComponent instanceof cgPrintableComponent) {
                ((cgPrintableComponent) exportableComponent).print(graphics, pageFormat, pageIndex, printer);
            }
        }
    }

    private static String formatPageSize(PageFormat pageFormat) {
        NumberFormat format = NumberFormat.getNumberInstance();
        // Allows up to two fraction digits in the default locale; for example, 595.28 / 72 gives
        // 8.27.
        format.setMaximumFractionDigits(2);
        return s[4] +
               format.format(pageFormat.getWidth() / pointsPerInch) +
               s[2] +
               format.format(pageFormat.getHeight() / pointsPerInch);
    }

    private static String formatImageableArea(PageFormat pageFormat) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        // Logs the origin and then the size of the imageable area, all in inches.
        return s[0] +
               format.format(pageFormat.getImageableX() / pointsPerInch) +
               "" +
               format.format(pageFormat.getImageableY() / pointsPerInch) +
               s[1] +
               format.format(pageFormat.getImageableWidth() / pointsPerInch) +
               s[2] +
               format.format(pageFormat.getImageableHeight() / pointsPerInch);
    }

    private final static class EmptyPrintDecorator implements cgPrintDecorator {

        @Override
        public cgDecoration getDecoration(cgDecorationType type) {
            return null;
        }
    }
    public void setPrintDepthOffset(double printDepthOffset){
    }
    private static char[] decodeChars(String encodedString) {
        char[] charBuffer = encodedString.toCharArray();

        // Only a one-character input is changed here, by XOR with 0x48.
        if (charBuffer.length == 1) {
            charBuffer[0] = (char) (0x48 ^ charBuffer[0]);
        }

        return charBuffer;
    }

    private static String decodeString(char[] charBuffer) {
        int length = charBuffer.length;

        for (int i = 0; i < length; i++) {
            int bitMask = 0;

            // The mask repeats every five characters by position. Each char is XORed in place and
            // the result is interned.
            switch (i % 5) {
                case 0:
                    bitMask = 0x55;
                    break;
                case 1:
                    bitMask = 0x4f;
                    break;
                case 2:
                    bitMask = 0x08;
                    break;
                case 3:
                    bitMask = 0x02;
                    break;
                default:
                    bitMask = 0x48;
            }
            charBuffer[i] ^= bitMask;
        }
        return (new String(charBuffer)).intern();
    }
}
