/*
 * Table model that shows a shared name-to-Boolean map as rows: column 0 shows and edits the flag,
 * and column 1 shows the name. Edits are written straight into the map passed in, and then an
 * optional no-argument method is invoked reflectively on a given object. Rows follow the map's key
 * iteration order, so that order must stay the same between calls for row indices to keep pointing
 * at the same entries.
 */
package ru.telbeza.toolkit.gui.table;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class TableModelBoolean extends DefaultTableModel {

	private final Map<String, Boolean> selectedDatas;
	/**
	 * Invoked with no arguments on methodObject after each accepted edit.
	 */
	private Method toDoAfterSetValue;
	private Object methodObject;
	public final static int COLUMN_DATANAME=1;
	public final static int COLUMN_DATAENABLED=0;
	public final static int COLUMN_CHECKSIZE=30;
	public final static int COLUMN_DELETE=2;
	String dataColumnName = "Auxiliary data name";

	public TableModelBoolean(Map<String, Boolean> selectedDatas, String dataColumnName, Method toDoAfterSetValue, Object methodObject) {
		this(selectedDatas, dataColumnName);
		this.toDoAfterSetValue = toDoAfterSetValue;
		this.methodObject = methodObject;
	}

	public TableModelBoolean(Map<String, Boolean> selectedDatas, final String dataColumnName) {
		this.selectedDatas = selectedDatas;
		this.dataColumnName = dataColumnName;
	}
	

    @Override
	public int getRowCount() {
		// This if has no braces; a null map gives zero rows.
		if (selectedDatas != null)
			return selectedDatas.size();
		return 0;
	}

    @Override
	public int getColumnCount() {
		return 2;
	}

    @Override
	public String getColumnName(int column) {
		String columnName="";
		if (column==COLUMN_DATAENABLED)
			columnName = "";
		else if (column==COLUMN_DATANAME)
			columnName = dataColumnName;
		else if (column==COLUMN_DELETE)
			columnName = "Remove";
		return columnName;
	}
	
	
	@Override
	public Class<?> getColumnClass(int column) {
		Class classType=String.class;
		// A Boolean class for column 0 makes JTable render and edit that column as a check box.
		if (column==COLUMN_DATAENABLED)
			classType = Boolean.class;
		else if (column==COLUMN_DATANAME)
			classType = String.class;
		else if (column==COLUMN_DELETE)
			classType = JButton.class;
		return classType;
	}

	/**
	 * Only the flag column is editable.
	 */
	public boolean isCellEditable(int rowIndex, int column) {
		if (column==COLUMN_DATAENABLED)
			return true;
		return false;
	}

	public Object getValueAt(int rowIndex, int column) {
		// The row index picks the key at that position in the key set, which is rebuilt into an
		// array on every call; with keys a, b and c, row 1 is b.
		final String dataname = (String) selectedDatas.keySet().toArray()[rowIndex];
		if (column==COLUMN_DATAENABLED)
			return selectedDatas.get(dataname);
		return dataname;
	}
	
	/**
	 * Values that are not Boolean are ignored, and the column index is not checked, so a Boolean
	 * always goes into the row's map entry.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (aValue instanceof Boolean) {
			final String dataname = (String) selectedDatas.keySet().toArray()[rowIndex];
			if (selectedDatas.containsKey(dataname)) {
				selectedDatas.put(dataname, (Boolean)aValue);
				if (toDoAfterSetValue != null) {
					try {
						// Reflection failures are logged through log4j rather than thrown back to
						// the table.
						toDoAfterSetValue.invoke(methodObject);
					} catch (IllegalAccessException|IllegalArgumentException|InvocationTargetException ex) {
						Logger.getLogger(TableModelBoolean.class).error(ex);
					} 				
				}
			}				
		}
	}


}
