package com.quavilio.jgeo.seismic.editor.viewimage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class cgScalingPanel$1 implements ActionListener
{
    final cgScalingPanel this$0;

    cgScalingPanel$1(cgScalingPanel cgscalingpanel)
    {
        this$0 = cgscalingpanel;
    }

    public void actionPerformed(ActionEvent evt)
    {
        JComboBox cb = (JComboBox)evt.getSource();
        boolean state = false;
        // mode 6: min/max limits
        if(cb.getSelectedIndex() == 6)
            state = true;
        this$0.limitMaxField.setEnabled(state);
        this$0.limitMinField.setEnabled(state);
        this$0.limitMinLabel.setEnabled(state);
        this$0.limitMaxLabel.setEnabled(state);
        this$0.resetButton.setEnabled(state);
        state = false;
        // mode 7: percentile limit
        if(cb.getSelectedIndex() == 7)
            state = true;
        this$0.percentileSlider.setEnabled(state);
        this$0.percentileField.setEnabled(state);
        this$0.percentileLabel.setEnabled(state);
    }
}
