package com.quavilio.jcarnac2d.util.gui.print;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class cgPrintDialog$1 extends WindowAdapter {

    private  final cgPrintDialog dialog;
   
    cgPrintDialog$1(cgPrintDialog dialog) {
       super();
       this.dialog = dialog;
   }
    
    @Override
    public void windowClosing(WindowEvent e) {
                dialog.confirmed = false;
                dialog.dispose();
                dialog.resetAllData();
            }
  
}
