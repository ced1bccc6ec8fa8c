package com.quavilio.jcarnac2d.util.gui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class cgPrintDialog$4 implements ActionListener {

    private final cgPrintDialog dialog;
    
    cgPrintDialog$4(cgPrintDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent e) {
                dialog.resetAllData();
            }
  
}
