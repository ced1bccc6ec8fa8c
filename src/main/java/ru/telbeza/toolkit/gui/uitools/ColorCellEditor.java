package ru.telbeza.toolkit.gui.uitools;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a Color cell with a ColorButtonPopUp; picking a color in its popup ends the edit.
 */
public class ColorCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	private final ColorButtonPopUp colorButton = new ColorButtonPopUp(this);

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (value instanceof Color)
			colorButton.setColor((Color) value);
		return colorButton;
	}

	@Override
	public Object getCellEditorValue() {
		return colorButton.getColor();
	}
}
