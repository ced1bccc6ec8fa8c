package ru.telbeza.toolkit.gui.traceheaderparser;

import javax.swing.Icon;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.ColumnControlButton;

/**
 * The column control of the trace header table: swingx's button that shows or hides columns.
 */
public class DialogColumnControl extends ColumnControlButton {

	private static final long serialVersionUID = 1L;

	public DialogColumnControl(JXTable table, Icon icon) {
		super(table, icon);
	}
}
