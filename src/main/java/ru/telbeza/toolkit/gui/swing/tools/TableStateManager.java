/*
 * Remembers a table's selected row indices and later reapplies them, but only when the table has
 * no selection of its own at that moment.
 */
package ru.telbeza.toolkit.gui.swing.tools;

import javax.swing.JTable;

public class TableStateManager {

	private int[] selectedRows;
	
	public void saveState(JTable table) {
		selectedRows = table.getSelectedRows();
	}
	public void restoreState(JTable table) {
		if (selectionIsNotEmpty(table)) {
			return;
		}
		if (selectedRows == null) {
			return;
		}
		boolean firstTime = true;
		for (int selectedRow : selectedRows) {
			if (firstTime) {
				// The first saved index replaces any selection, and each later index adds to it.
				table.setRowSelectionInterval(selectedRow, selectedRow);
			} else {
				table.addRowSelectionInterval(selectedRow, selectedRow);
			}
			firstTime = false;
		}
	}

	private boolean selectionIsNotEmpty(JTable table) {
		final int[] tableSelectedRows = table.getSelectedRows();
		// A null array from the table counts as non-empty, so restoring is skipped in that case.
		return tableSelectedRows == null || tableSelectedRows.length > 0;
	}

}
