/*
 * Combo-box cell editor whose single instance can serve both a SortTable and another table, such
 * as a filter table. For a SortTable it uses a fixed-choice combo; for any other table it uses an
 * editable combo whose first choice is "*". It holds the chosen text in currentValue and ends
 * editing as soon as either combo fires an action.
 */
package ru.telbeza.toolkit.gui.sortfiltertable.samples;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import ru.telbeza.toolkit.gui.sortfiltertable.SortTable;

public class myCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener{
	private JComboBox combo;
	private JComboBox filterCombo;
	/**
	 * Last value shown or picked; getCellEditorValue returns it.
	 */
	private String currentValue ;
    
    public myCellEditor(){
        Vector toto = new Vector();
        Vector toto2 = new Vector();
        toto.add("un");
        toto.add("deux");
        toto.add("trois");
        toto.add("quatre");
        currentValue = "un";
        combo = new JComboBox(toto);
        
        
        toto2.add("*");
        toto2.add("un");
        toto2.add("deux");
        toto2.add("trois");
        toto2.add("quatre");
        filterCombo = new JComboBox(toto2);
        // Editable, so text typed here, beyond the listed words, can become the value.
        filterCombo.setEditable(true);
        
        combo.addActionListener(this);
        filterCombo.addActionListener(this);
        
    }   
    
    
    public Object getCellEditorValue() {
        return currentValue;
    }
    
    public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column) {
    	// The cell value must be a String or null, or this cast throws ClassCastException.
    	currentValue = (String)value;
    	JComboBox editor = (table instanceof SortTable) ? combo : filterCombo;
    	// The listener is detached while the value is set, because setSelectedItem fires an action
    	// that would otherwise call fireEditingStopped and end the edit the moment it starts.
    	editor.removeActionListener(this);
    	editor.setSelectedItem(value);
    	editor.addActionListener(this);
    	return editor; 
    }   
  
  public void actionPerformed(ActionEvent evt) {
    JComboBox cb = (JComboBox)evt.getSource();
    // Any action, such as a pick from the list or Enter in the editable combo, stores the
    // selection and stops editing at once.
    currentValue = (String)cb.getSelectedItem();
    fireEditingStopped();
  }
  
}
