package com.quavilio.jcarnac2d.util.gui.print;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class cgPrintModePanel$2 implements ActionListener {
    cgPrintModePanel$2(cgPrintModePanel panel) {
        owner = panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        boolean quick_mode = cgPrintDialog.stopAfterFirst;
        
        int index = ((JComboBox) e.getSource()).getSelectedIndex();
        if (index < 0) {
            return;
        }
        if (index == 0) {
            owner.setControlsEnabled(false);
            owner.fitModeCombo.removeAllItems();
            owner.fitModeCombo.addItem(ResourceLoader.getString(labels[4]));
            owner.fitModeCombo.addItem(ResourceLoader.getString(labels[2]));
            owner.fitModeCombo.setSelectedIndex(0);
            owner.pageSetupPanel.setPageType(cgPageSetupPanel.PageType.PAGE);
            if (!quick_mode) {
                return;
            }
        }
        if (index == 1) {
            owner.fitModeCombo.removeAllItems();
            owner.fitModeCombo.addItem(ResourceLoader.getString(labels[1]));
            owner.fitModeCombo.addItem(ResourceLoader.getString(labels[3]));
            owner.fitModeCombo.addItem(ResourceLoader.getString(labels[0]));
            
            owner.setControlsEnabled(true);
            owner.fitModeCombo.setSelectedIndex(0);
            owner.pageSetupPanel.setPageType(cgPageSetupPanel.PageType.PAGE);
            if (!quick_mode) {
                return;
            }
        }

        owner.fitModeCombo.removeAllItems();
        owner.fitModeCombo.addItem(ResourceLoader.getString(labels[3]));
        owner.fitModeCombo.addItem(ResourceLoader.getString(labels[0]));
        owner.setControlsEnabled(false);
        owner.fitModeCombo.setSelectedIndex(0);
        owner.pageSetupPanel.setPageType(cgPageSetupPanel.PageType.CONTINUOUS_FIT_WIDTH);
    }
    
    private static final String[] labels = {
        //0
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
        };

    final cgPrintModePanel owner;
    
    
    private static char[] toXorChars(String s) {
        char[] toks = s.toCharArray();
        if (toks.length==1){
            toks[0]^=0x25;
        }
        return toks;
    }
    
    private static String fromXorChars(char[] toks) {
        for (int q=0,len=toks.length;q<len;q++){
            toks[q]^=(q%5)==0?0x67:
                     (q%5)==1?0x3a:
                     (q%5)==2?0x2a:
                     (q%5)==3?0x5c:
                              0x25;
        }
        return new String(toks).intern();
    }
}
