package ru.telbeza.toolkit.gui.sortfiltertable;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Header renderer of a SortTable: the column name, with an up arrow on the column sorted
 * ascending or a down arrow on the column sorted descending.
 */
public class SortHeaderRenderer extends DefaultTableCellRenderer {

  private static final long serialVersionUID = 1L;

  public SortHeaderRenderer() {
    setHorizontalAlignment(CENTER);
    setHorizontalTextPosition(LEFT);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int col) {

    setText(value == null ? "" : value.toString());
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    Icon icon = null;
    if (table != null) {
      JTableHeader header = table.getTableHeader();
      if (header != null) {
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        setFont(header.getFont());
      }
      // The sorted column is a model index, and col is a view index.
      if (table instanceof SortTable
          && ((SortTable) table).getSortedColumnIndex() == table.convertColumnIndexToModel(col)) {
        icon = UIManager.getIcon(((SortTable) table).isSortedColumnAscending()
            ? "Table.ascendingSortIcon" : "Table.descendingSortIcon");
      }
    }
    setIcon(icon);
    return this;
  }
}
