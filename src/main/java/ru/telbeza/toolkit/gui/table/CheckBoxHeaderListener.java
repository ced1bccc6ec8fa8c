package ru.telbeza.toolkit.gui.table;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Copies the state of a header check box to column 0 of every row of the table.
 */
public class CheckBoxHeaderListener implements ItemListener {

	private final JTable table;

	public CheckBoxHeaderListener(JTable table) {
		this.table = table;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		Boolean checked = ((JCheckBox) e.getSource()).isSelected();
		for (int row = 0; row < table.getRowCount(); row++) {
			table.getModel().setValueAt(checked, table.convertRowIndexToModel(row), 0);
		}
		table.repaint();
	}
}
