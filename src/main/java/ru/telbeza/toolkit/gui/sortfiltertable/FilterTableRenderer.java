/*
 * Renders each filter cell as an editable combo box listing the distinct values of the matching
 * sort table column. The constructor scans the sort table's model once and stores one value list
 * per model column. Each paint builds a fresh combo from that stored list and installs it as the
 * column's cell editor, so the choices reflect the data captured at construction.
 */
package ru.telbeza.toolkit.gui.sortfiltertable;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ru.telbeza.utils.Translator;

public class FilterTableRenderer extends DefaultTableCellRenderer {

	private Vector tooltip_;

	SortTable sortTable_;

	public FilterTableRenderer(Vector tooltip, SortTable sortTable) {

		tooltip_ = tooltip;
		this.sortTable_ = sortTable;

		int rC = sortTable_.getModel().getRowCount();
		int cC = sortTable.getModel().getColumnCount();

		// collect the distinct values of each column (small tables and status columns only)
		for (int i = 0; i < cC; i++) {
			ArrayList<String> values2 = new ArrayList<String>();
			String colName = sortTable.getModel().getColumnName(i);
			// Values are gathered only for tables under 100 rows or for the status columns; other
			// columns keep an empty list, so valuesU stays indexed by model column.
			if (rC < 100 || colName.equalsIgnoreCase("status_exec")
					|| colName.equals(Translator.translate("STATUS"))) {
				for (int j = 0; j < rC; j++) {
					String valueN = "";
					Object o = this.sortTable_.getModel().getValueAt(j, i);
					if (o instanceof String)
						valueN = (String) o;
					else if (o != null)
						valueN = o.toString();
					else
						valueN = "";
					// Null cells are stored as "" and duplicate values are skipped.
					if (!values2.contains(valueN))
						values2.add(valueN);
				}
			}
			valuesU.add(values2);
		}

	}

	private final Color color_ = new Color(244, 244, 244);
	ArrayList<ArrayList<String>> valuesU = new ArrayList<ArrayList<String>>();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int col)

	{

		// A negative row gets the renderer itself instead of a combo.
		if (row < 0)
			return this;
		JComboBox<String> component = new JComboBox<String>();
			int rC = valuesU.get(table.convertColumnIndexToModel(col)).size();

			for (int i = 0; i < rC; i++) {
				String val = valuesU.get(table.convertColumnIndexToModel(col)).get(i);
					component.addItem(val);
			}
			component.addItem("");
			// The empty choice and the current filter text are appended after the distinct values,
			// letting the user clear or keep the filter.
			component.addItem((String) value);
			
			component.setEditable(true);
			component.setBackground(color_);
			component.setSelectedItem(value);

			if ((tooltip_ != null) && (tooltip_.size() > 0)) {
				component.setToolTipText((String) tooltip_.get(table.convertColumnIndexToModel(col)));
			}
			// Each paint replaces the column's editor with one wrapping this combo, so editing
			// starts from the same choices that are shown.
			table.getColumnModel().getColumn(col).setCellEditor(new DefaultCellEditor(component));

			component.setForeground(null);
			component.setBackground(null);

			return component;

	}

}
