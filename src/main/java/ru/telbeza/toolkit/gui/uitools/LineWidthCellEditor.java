/*
 * Table cell editor for line widths, backed by a cgLineWidthEditor whose GUI is a combo box.
 * Picking a width ends editing, and the editor's width becomes the cell value.
 */
package ru.telbeza.toolkit.gui.uitools;

import com.quavilio.jcarnac2d.edit.attribute.cgLineWidthEditor;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class LineWidthCellEditor extends AbstractCellEditor implements TableCellEditor {
	cgLineWidthEditor lineWidthEditor = new cgLineWidthEditor();
	boolean itemStateChange=true;
	public LineWidthCellEditor() {
		super();
		final JComboBox cbLineWidthEditor=(JComboBox)lineWidthEditor.getGUIAsButton();
		cbLineWidthEditor.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED counts; the deselection event from the same change is ignored.
				if(e.getStateChange() == ItemEvent.SELECTED){
					// The flag is false only while setSelectedItem runs and is true again before
					// the check, so every selection reaches stopCellEditing.
					itemStateChange=false;
                	cbLineWidthEditor.setSelectedItem(e.getItem());
                	itemStateChange=true;
                	if (itemStateChange)
                		stopCellEditing();
                }
			}
		});
	}
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// A non-null cell value must be a Float, and a null value leaves the previously set width
		// in place.
		if (value != null)
			this.lineWidthEditor.setLineWidth((Float) value);
		return lineWidthEditor.getGUIAsButton();
	}
	@Override
	public Object getCellEditorValue() {		
		return lineWidthEditor.getLineWidth();
	}
}
