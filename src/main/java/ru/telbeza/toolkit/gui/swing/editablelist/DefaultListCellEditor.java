package ru.telbeza.toolkit.gui.swing.editablelist;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JList;
import javax.swing.JTextField;

/**
 * Edits a list cell in a text field, as DefaultCellEditor does for a table cell.
 */
public class DefaultListCellEditor extends DefaultCellEditor implements ListCellEditor {

    private static final long serialVersionUID = 1L;

    public DefaultListCellEditor(JTextField textField) {
        super(textField);
    }

    public Component getListCellEditorComponent(JList list, Object value, boolean isSelected, int index) {
        delegate.setValue(value);
        return editorComponent;
    }
}
