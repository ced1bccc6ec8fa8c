package ru.telbeza.toolkit.gui.sortfiltertable;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The Class to create the filtre table model.
 * 
 * 
 */
public class DefaultFilterTableModel extends DefaultTableModel implements
		FilterTableModel {
	/**
	 * The constructor.
	 * 
	 * @param data
	 *            The data
	 * @param columnNames
	 *            The column names
	 */
	public DefaultFilterTableModel(Vector data, Vector columnNames) {
		super(data, columnNames);
	}

	/**
	 * @return The data
	 */
	public Vector getDataVector() {
		return super.getDataVector();
	}

	/**
	 * Clear the filters.
	 */
	public void clearFilters() {
		// Row 0 holds one filter text per column, so the model needs at least one row. Each
		// setValueAt already fires a cell event; the last call refreshes the whole table once.
		for (int i = 0; i < getColumnCount(); i++) {
			super.setValueAt(new String(""), 0, i);
		}
		fireTableDataChanged();
	}
}
