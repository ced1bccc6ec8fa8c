/*
 * Lets a check box act as a column header. Rendering records which model column it draws and hooks
 * a click listener onto the table header. A click on that column's header then toggles the box
 * through doClick, which notifies the item listener given to the constructor.
 */
package ru.telbeza.toolkit.gui.table;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * A check box drawn as a column header; a click on that header toggles it and notifies its item
 * listener.
 */
public class CheckBoxHeader extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	private int column = -1;

	private JTableHeader header;

	public CheckBoxHeader(ItemListener itemListener) {
		addItemListener(itemListener);
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Compares header identity, so repeated renders on the same table add one mouse listener,
		// not one per paint.
		if (table != null && table.getTableHeader() != header) {
			header = table.getTableHeader();
			header.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JTableHeader source = (JTableHeader) e.getSource();
					int viewColumn = source.columnAtPoint(e.getPoint());
					// The clicked view column is converted to a model index and compared with the
					// model index stored at render time, so the match still holds after the user
					// reorders columns.
					if (viewColumn >= 0 && source.getTable().convertColumnIndexToModel(viewColumn) == CheckBoxHeader.this.column) {
						doClick();
						// The header only stamps this renderer's image, so it must repaint to show
						// the new check state.
						source.repaint();
					}
				}
			});
		}
		if (header != null) {
			setForeground(header.getForeground());
			setBackground(header.getBackground());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		// Without a table there is nothing to convert, so the given index is kept as it is.
		this.column = table == null ? column : table.convertColumnIndexToModel(column);
		return this;
	}
}
