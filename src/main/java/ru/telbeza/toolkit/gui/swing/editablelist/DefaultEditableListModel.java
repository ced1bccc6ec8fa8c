package ru.telbeza.toolkit.gui.swing.editablelist;

import javax.swing.DefaultListModel;

/**
 * A DefaultListModel whose every cell is editable; an edited value replaces the element.
 */
public class DefaultEditableListModel extends DefaultListModel implements EditableListModel {

    private static final long serialVersionUID = 1L;

    public boolean isCellEditable(int index) {
        return true;
    }

    public void setValueAt(Object object, int index) {
        setElementAt(object, index);
    }
}
