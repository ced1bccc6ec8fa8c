/*
 * Builds a table over a name-to-Boolean map; its first column gets a check box header renderer,
 * checked at start, and a 30-pixel maximum width.
 */
package ru.telbeza.toolkit.gui.table;

import java.util.Map;

import javax.swing.JTable;

public class JTableWithCheckBox extends JTable {

	public JTableWithCheckBox(Map<String, Boolean> datas, final String dataColumnName) {
		super(new TableModelBoolean(datas, dataColumnName));
		CheckBoxHeader check = new CheckBoxHeader(new CheckBoxHeaderListener(this));
		check.setSelected(true);
		getColumnModel().getColumn(0).setHeaderRenderer(check);
		getColumnModel().getColumn(0).setMaxWidth(TableModelBoolean.COLUMN_CHECKSIZE);
	}
}
