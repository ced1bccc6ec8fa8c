package ru.telbeza.toolkit.gui.sortfiltertable;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

//__________ CLASS
/**
 * Class to create the data of JTable.
 * 
 */
public class DefaultDataTableModel extends AbstractTableModel {
	/**
	 * data_ holds one Vector per row, and columnNames_ holds the String names. The column count
	 * comes from the names, not from the row length.
	 */
	private Vector data_, columnNames_;

	/**
	 * Default constructor.
	 */
	public DefaultDataTableModel() {
		data_ = new Vector();
		columnNames_ = new Vector();
	}

	/**
	 * @param rowCount
	 *            rowCount
	 * @param columnCount
	 *            columnCount
	 */
	public DefaultDataTableModel(int rowCount, int columnCount) {
		// These are only initial capacities: the model starts with zero rows and zero columns.
		data_ = new Vector(rowCount);
		columnNames_ = new Vector(columnCount);
	}

	/**
	 * @param data
	 *            data
	 * @param names
	 *            names
	 */
	public DefaultDataTableModel(Vector data, Vector names) {
		// The vectors are stored as passed, so later changes by the caller show in the model.
		data_ = data;
		columnNames_ = names;
	}

	/**
	 * @return getColumnCount
	 */
	public int getColumnCount() {
		return columnNames_.size();
	}

	/**
	 * @return getRowCount
	 */
	public int getRowCount() {
		return data_.size();
	}

	/**
	 * @param column
	 *            column
	 * @return getColumnName
	 */
	public String getColumnName(int column) {
		// A name that is not a String throws ClassCastException.
		return (String) columnNames_.get(column);
	}

	/**
	 * @param rowIndex
	 *            rowIndex
	 * @param columnIndex
	 *            columnIndex
	 * @return gets the value at the position.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return ((Vector) data_.get(rowIndex)).get(columnIndex);
	}

	/**
	 * @param row
	 *            row
	 */
	public void addRow(Vector row) {
		// Adding or removing a row fires no table event; listeners must be notified separately.
		data_.add(row);
	}

	/**
	 * @param rowIndex
	 *            rowIndex
	 */
	public void removeRow(int rowIndex) {
		data_.remove(rowIndex);
	}

	/**
	 * @return the data.
	 */
	public Vector getData_() {
		// Returns the live row vector; clearing it empties the model.
		return data_;
	}
}
