package com.quavilio.util.gui.coloreditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;

/**
 * Handles changes to the number of colors editor
 * input values by setting the proper
 * new color number in the embedded ColoredButtonPanel
 * instance.
 */
class NumberOfColorsEditorListener
        implements PropertyChangeListener {

    /**
     * color number field
     */
    int colorCount;

    /**
     * the "number of colors" text field that fired the last event
     */
    JFormattedTextField textField;

    /**
     * the colored button panel instance
     */
    ColoredButtonPanel buttonPanel;


    /**
     * Creates a new NumberOfColorsEditorListener instance,
     * passing in a reference to
     * the ColoredButtonPanel
     * @param buttonPanel
     *            colored button panel instance
     */
    NumberOfColorsEditorListener(final ColoredButtonPanel buttonPanel) {
        this.buttonPanel = buttonPanel;
    }

    /**
     * Passes the new number of colors of the text field to the color button panel.
     */
    public void propertyChange(final PropertyChangeEvent e) {
        this.textField = (JFormattedTextField) e.getSource();
        buttonPanel.setNumOfColors(((Number) (this.textField.getValue())).intValue());
    }
}
