/*
 * A Swing cell editor for list items that supplies the component used to edit the value at one
 * index.
 */
package ru.telbeza.toolkit.gui.swing.editablelist;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JList;

public interface ListCellEditor extends CellEditor {

    java.awt.Component getListCellEditorComponent(JList list, Object value,
                                                  boolean isSelected, int index);
}
