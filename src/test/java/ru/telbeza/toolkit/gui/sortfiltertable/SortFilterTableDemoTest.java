/*
 * Builds the sort-and-filter demo and drives its SortTable with synthetic header clicks passed to
 * mouseClicked, then sets filter patterns in the filter table. The asserts show that repeated
 * clicks on one column toggle ascending and descending order and move the sort icon. They also
 * show that filters on several columns combine and keep the sorted order, and how star patterns
 * match.
 */
package ru.telbeza.toolkit.gui.sortfiltertable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import ru.telbeza.toolkit.gui.sortfiltertable.samples.SortFilterTableDemo;

class SortFilterTableDemoTest {

	/**
	 * Calls the table's handler directly with a click at x and y = 5 on the header, so the column
	 * is chosen by x alone.
	 */
	private static void clickHeader(SortTable table, int x) {
		table.mouseClicked(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false,
				MouseEvent.BUTTON1));
	}

	/**
	 * Renders the header cell of a column, whose icon shows whether that column is sorted.
	 */
	private static JLabel header(SortTable table, int column) {
		return (JLabel) table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table,
				table.getColumnName(column), false, false, -1, column);
	}

	@Test
	void headerClicksSortAndFiltersSelectRows() {
		SortFilterTable comp = (SortFilterTable) new SortFilterTableDemo().getComponent(0);
		SortTable table = comp.getSortTable();

		// Columns are 75 pixels wide: x=160 is the third, SIZE.
		clickHeader(table, 160);
		// The first click sorts SIZE ascending, smallest first, and only that header gets an icon.
		assertEquals(10.3f, table.getValueAt(0, 2));
		assertNotNull(header(table, 2).getIcon());
		assertNull(header(table, 0).getIcon());
		clickHeader(table, 160);
		// A second click on the same column reverses the order, so the largest size comes first.
		assertEquals(457176.45f, table.getValueAt(0, 2));

		// Filtering keeps the rows in the sorted order.
		comp.getFilterTable().setValueAt(">1000", 0, 2);
		// ">1000" on SIZE keeps 9 rows, still largest first and ending at 1234.5.
		assertEquals(9, table.getRowCount());
		assertEquals(457176.45f, table.getValueAt(0, 2));
		assertEquals(1234.5f, table.getValueAt(8, 2));
		comp.getFilterTable().setValueAt("8*", 0, 0);
		// "8*" on the first column, together with the SIZE filter, leaves 2 rows.
		assertEquals(2, table.getRowCount());
		assertEquals("87NM03", table.getValueAt(0, 0));
		// A filter that leaves no rows before another column's filter shows none.
		comp.getFilterTable().setValueAt("zzz", 0, 0);
		assertEquals(0, table.getRowCount());
	}

	@Test
	void anotherColumnSortsAscendingFirst() {
		SortTable table = ((SortFilterTable) new SortFilterTableDemo().getComponent(0)).getSortTable();
		clickHeader(table, 160);
		clickHeader(table, 160);
		// Second column, NB_RECORDS, after SIZE was sorted descending.
		clickHeader(table, 80);
		// The newly clicked column starts ascending, whatever the previous column's direction was,
		// so the smallest NB_RECORDS, 34, comes first.
		assertEquals(34, table.getValueAt(0, 1));
	}

	@Test
	void aFilterKeepsTheTextAfterItsLastStar() {
		SortFilterTable comp = (SortFilterTable) new SortFilterTableDemo().getComponent(0);
		comp.getFilterTable().setValueAt("*03", 0, 0);
		// "*03" keeps only the row whose first column ends in "03", which is 87NM03.
		assertEquals(1, comp.getSortTable().getRowCount());
		assertEquals("87NM03", comp.getSortTable().getValueAt(0, 0));
	}
}
