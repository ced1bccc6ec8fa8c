package com.quavilio.jcarnac2d.util.gui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class cgPageSetupPanel$1 implements ActionListener {

    final cgPageSetupPanel this$0;

    cgPageSetupPanel$1(cgPageSetupPanel panel) {
        this$0 = panel;
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == this$0.inchesButton && this$0.units == 1) {
            this$0.units = 0;
            this$0.pointsPerUnit = 72;
            this$0.switchToInches();
            if (!cgPrintDialog.stopAfterFirst) {
                return;
            }
        }
        if (source == this$0.centimetersButton && this$0.units == 0) {
            this$0.units = 1;
            this$0.pointsPerUnit = 28;
            this$0.switchToCentimeters();
        }
    }
}
