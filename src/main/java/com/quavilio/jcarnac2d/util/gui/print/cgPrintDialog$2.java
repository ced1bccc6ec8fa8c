package com.quavilio.jcarnac2d.util.gui.print;

import com.quavilio.jcarnac2d.view.cgCarnacPageFormat;
import com.quavilio.jcarnac2d.view.cgPrinter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class cgPrintDialog$2 implements ActionListener {
     
     private final cgPrinter printer; 
     private final cgCarnacPageFormat format;
     private final cgPrintDialog dialog;
     
      cgPrintDialog$2(cgPrintDialog dialog, cgPrinter printer, cgCarnacPageFormat format) {
         this.dialog = dialog;
         this.printer = printer; 
         this.format = format;
     }
      
      
     public void actionPerformed(ActionEvent e) {

        final boolean stopAfterFirst = cgPrintDialog.stopAfterFirst;
        dialog.updateAllData();

        if ( dialog.printPreview== null) {
           
           dialog.printPreview = new cgPrintPreview(printer, format);
           //offset the preview from the dialog
           Point currentPt = dialog.getLocation();
           Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
           // only bump up if satisfies room
           if (currentPt.x + 150 < screenSize.width) {
              currentPt.x += 100;
              if (stopAfterFirst) currentPt.x = 0;
           } else { // move to beginning
              currentPt.x = 0;
           }
           if (currentPt.y + 150 < screenSize.height) {
              currentPt.y += 100;
              if (stopAfterFirst) currentPt.y = 0;
           } else { // move to beginning
              currentPt.y = 0;
           }

           dialog.printPreview.setLocation(currentPt.x, currentPt.y);
           dialog.printPreview.setPrintDialog(dialog);
        }
        dialog.printPreview.refreshPreviewPage();
        if (!dialog.printPreview.isVisible())
           dialog.printPreview.setVisible(true);
        dialog.printPreview.toFront();
     }
  }
