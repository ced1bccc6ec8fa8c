package com.quavilio.jcarnac2d.util.gui.print;

import com.quavilio.jcarnac2d.util.cgDimension;
import com.quavilio.jcarnac2d.util.unit.cgLengthUnit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class cgPrintModePanel$3 implements ActionListener {
    cgPrintModePanel$3(cgPrintModePanel panel) {
        owner = panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        boolean quick_mode = cgPrintDialog.stopAfterFirst;
        
        if (owner.currentSize == null) {
            return;
        }
        double valueX = owner.currentSize.getWidth();
        double valueY = owner.currentSize.getHeight();
        switch (owner.unitCombo.getSelectedIndex()) {
            case 0: {
                valueX = cgLengthUnit.PRN_1_100_INCH.convertFrom(owner.currentSize.getWidth(), owner.currentUnit);
                valueY = cgLengthUnit.PRN_1_100_INCH.convertFrom(owner.currentSize.getHeight(), owner.currentUnit);
                owner.currentUnit = cgLengthUnit.PRN_1_100_INCH;
                if (!quick_mode) {
                    break;
                }
            }
            case 1: {
                valueX = cgLengthUnit.PRN_DOCUMENT_INCH.convertFrom(owner.currentSize.getWidth(), owner.currentUnit);
                valueY = cgLengthUnit.PRN_DOCUMENT_INCH.convertFrom(owner.currentSize.getHeight(), owner.currentUnit);
                owner.currentUnit = cgLengthUnit.PRN_DOCUMENT_INCH;
                if (!quick_mode) {
                    break;
                }
            }
            case 2: {
                valueX = cgLengthUnit.INCH.convertFrom(owner.currentSize.getWidth(), owner.currentUnit);
                valueY = cgLengthUnit.INCH.convertFrom(owner.currentSize.getHeight(), owner.currentUnit);
                owner.currentUnit = cgLengthUnit.INCH;
                if (!quick_mode) {
                    break;
                }
            }
            case 3: {
                valueX = cgLengthUnit.MM.convertFrom(owner.currentSize.getWidth(), owner.currentUnit);
                valueY = cgLengthUnit.MM.convertFrom(owner.currentSize.getHeight(), owner.currentUnit);
                owner.currentUnit = cgLengthUnit.MM;
                if (!quick_mode) {
                    break;
                }
            }
            case 4: {
                valueX = cgLengthUnit.PRN_POINT.convertFrom(owner.currentSize.getWidth(), owner.currentUnit);
                valueY = cgLengthUnit.PRN_POINT.convertFrom(owner.currentSize.getHeight(), owner.currentUnit);
                owner.currentUnit = cgLengthUnit.PRN_POINT;
            }
        }
        owner.widthField.setText(owner.numberFormat.format(valueX));
        owner.heightField.setText(owner.numberFormat.format(valueY));
        owner.currentSize = new cgDimension(valueX, valueY);
    }
    
    final cgPrintModePanel owner;
}
