/*
 * List model that also reports which indexes are editable and accepts edited values.
 */
package ru.telbeza.toolkit.gui.swing.editablelist;

import javax.swing.ListModel;

public interface EditableListModel extends ListModel {

	boolean isCellEditable(int index);

	void setValueAt(Object object, int index);

}
