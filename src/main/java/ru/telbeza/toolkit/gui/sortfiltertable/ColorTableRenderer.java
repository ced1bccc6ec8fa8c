/*
 * Table cell renderer that paints unselected rows in two alternating background colours and leaves
 * selected rows with the superclass's selection look. Setters and getters expose both colours. A
 * second method renders cells without any striping.
 */
package ru.telbeza.toolkit.gui.sortfiltertable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Class to change Color of row.
 *
 */
public class ColorTableRenderer extends DefaultTableCellRenderer {

        /** Color of even rows. */
	       private Color colorOdd_ = new Color(153,204,153);

        /** Color of odd rows. */
	private Color colorEven_ = Color.WHITE;


/**
	 * Get component.
	 * 
	 * @param table
	 *            table
	 * @param value
	 *            value
	 * @param isSelected
	 *            isSelected
	 * @param hasFocus
	 *            hasFocus
	 * @param row
	 *            row
	 * @param col
	 *            column
	 * @return Component
	 */
      public Component getTableCellRendererComponent(JTable table, Object value,
      		boolean isSelected,
      boolean hasFocus, int row, int col) {

            if (row >= 0) {
                  final JComponent comp = (JComponent) super
                  .getTableCellRendererComponent(table, value, isSelected,
                  hasFocus, row, col);
                  // Rows are zero-based: rows 0, 2 and 4 get colorOdd_ (light green by default),
                  // and rows 1 and 3 get colorEven_ (white by default).
                  if (!isSelected) {
					  if ((row % 2) != 0) {
							comp.setBackground(colorEven_);
						}else{
							comp.setBackground(colorOdd_);
						}
                        
                  }
            }
            // The superclass configures and returns this renderer itself, so this is the same
            // component that was just coloured.
            return this;
      }

      /**
       * Configures the cell through the superclass alone, setting no stripe colour.
       */
      public Component getTableCellRendererComponentNoColor(JTable table, Object value,
      		boolean isSelected,
      boolean hasFocus, int row, int col) {

            if (row >= 0) {
                  final JComponent comp = (JComponent) super
                  .getTableCellRendererComponent(table, value, isSelected,
                  hasFocus, row, col);
                  
            }
            return this;
      }
	
	public void setColorOddRows(Color col){
		colorOdd_ = col;
	}
	
	public void setColorEvenRows(Color col){
		colorEven_ = col;
	}
	
	public Color getColorOddRows(){
		return colorOdd_;
	}
	
	public Color getColorEvenRows(){
		return colorEven_;
	}

}
