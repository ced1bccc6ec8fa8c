package com.quavilio.jcarnac2d.util.gui.print;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.view.cgCarnacPageFormat;
import com.quavilio.jcarnac2d.view.cgPrinter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

 class cgPrintDialog$3 implements ActionListener {
     
     private final cgCarnacPageFormat format;
     private final cgPrinter printer; 
     private final cgPrintDialog dialog;
     
     cgPrintDialog$3(cgPrintDialog dialog, cgCarnacPageFormat format, cgPrinter printer) {
         this.dialog = dialog;
         this.format = format;
         this.printer = printer; 
     }
     
    
     
        private static final String resourceKey = unscramble(toXorChars("")); //$NON-NLS-1$;
         public void actionPerformed(ActionEvent e) {
            
             
             
             // update the print mode, etc

             dialog.updateAllData();
             if (dialog.printPreview != null) dialog.printPreview.setVisible(false);
             boolean canceled = false;

             if(dialog.outputToPdfRequested()) {
                 File outputFile = dialog.getPDFOutputFile();
                 if (outputFile == null){
                     cgPrintDialog.showMessage(dialog, ResourceLoader.getString(resourceKey)); 
                     return;
                 }
                 canceled = cgPrintDialog.access$400(dialog, outputFile, format, printer);
                 if (cgPrintDialog.stopAfterFirst) {
                     canceled = cgPrintDialog.access$500(dialog, format, printer);
                 }
             } else {

                 canceled = cgPrintDialog.access$500(dialog, format, printer);
             }

            if (canceled) {
               dialog.confirmed = true;
               dialog.dispose();
            }
         }
         
         
   /**
   * Applies the extra XOR used for single character strings.
   */
  private static char[] toXorChars(String chars) {
     final char[] rValue = chars.toCharArray();
     if(rValue.length == 1) rValue[0] ^= 123;
     return rValue;
  }
  
                                                        
  /*
  * Decodes a string by XOR with a repeating five value key.
  */
  private static String unscramble(final char[] chars)  {
     
     final char[] result = chars;
     
     for(int i = 0, length = chars.length; length > i; i++) {
       
        result[i] = (char)(result[i] ^ (i % 5 == 0 ? 88 : i % 5 == 1 ? 2 : i % 5 == 2 ? 93 : i % 5 == 3 ? 30 : 123));
     }
     
     return new String(result).intern();
   
  }
     }
