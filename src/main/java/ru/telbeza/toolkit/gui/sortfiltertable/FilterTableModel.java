/*
 * Table model contract that adds access to the data vector and a filter reset.
 */
package ru.telbeza.toolkit.gui.sortfiltertable;

import java.util.Vector;

import javax.swing.table.TableModel;

public interface FilterTableModel extends TableModel {

	public Vector getDataVector();

	public void clearFilters();
}
