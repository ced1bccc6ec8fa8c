package com.quavilio.jcarnac2d.util.gui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class cgPrintModePanel$1 implements ActionListener {
    cgPrintModePanel$1(cgPrintModePanel panel) {
        owner = panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        boolean quick_mode = cgPrintDialog.stopAfterFirst;
        
        int index = ((JComboBox) e.getSource()).getSelectedIndex();
        if (index >= 0) {
            if (index == 0 && owner.pageModeCombo.getSelectedIndex() == 1) {
                owner.setControlsEnabled(true);
                if (quick_mode) {
                    owner.setControlsEnabled(false);
                }
            } else {
                owner.setControlsEnabled(false);
            }
            
            if (owner.pageModeCombo.getSelectedIndex() == 2) {
                if (index == 0) {
                    owner.pageSetupPanel.setPageType(cgPageSetupPanel.PageType.CONTINUOUS_FIT_WIDTH);
                    if (!quick_mode) {
                        return;
                    }
                }
                owner.pageSetupPanel.setPageType(cgPageSetupPanel.PageType.CONTINUOUS_FIT_HEIGHT);
            }
        }
    }
    
    final cgPrintModePanel owner;
}
