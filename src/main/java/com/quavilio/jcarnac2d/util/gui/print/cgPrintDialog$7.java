package com.quavilio.jcarnac2d.util.gui.print;

import javax.print.attribute.PrintRequestAttributeSet;

class cgPrintDialog$7 implements cgPDFPrintingPanel.cgPDFSettingsListener {

   private final cgPrintDialog dialog;

   cgPrintDialog$7(cgPrintDialog dialog) {
      this.dialog = dialog;
   }

   public void requestPDFOutput(String outputPath, PrintRequestAttributeSet pdfAttributes) {
      dialog.pdfOutputPath = outputPath;
      dialog.pdfAttributes = pdfAttributes;

   }

   public void reset() {
      dialog.pdfOutputPath =null;
   }
}
