package com.quavilio.jcarnac2d.util.gui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class cgPrintDialog$5 implements ActionListener {

  private final cgPrintDialog dialog;

  cgPrintDialog$5(cgPrintDialog dialog) {
     this.dialog = dialog;
  }

   public void actionPerformed(ActionEvent e) {
               dialog.confirmed = false;
               dialog.dispose();
               dialog.resetAllData();
           }

}
