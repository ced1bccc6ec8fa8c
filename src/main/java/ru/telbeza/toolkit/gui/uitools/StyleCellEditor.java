/*
 * Edits a table cell holding a curve drawing style, stored as an int from 0 to 3, through a button
 * that shows the style's icon. Clicking the button opens a popup listing one icon per style.
 * Choosing one puts that icon on the button and ends editing. The table then reads the value back
 * by finding the button's icon in icones. The style constants must equal their positions in
 * icones, because each value is used directly as an index into it.
 */
package ru.telbeza.toolkit.gui.uitools;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class StyleCellEditor extends AbstractCellEditor implements TableCellEditor {
	
	/**
	 * The style values 0 to 3 double as indexes into icones, so each value must stay equal to its
	 * icon's position.
	 */
	public static int STYLE_NORMAL = 0;
	public static int STYLE_FILL = 1;
	public static int STYLE_COLUMN = 2;
	public static int STYLE_BANDWITH = 3;
	
	public static int[] styles = {STYLE_NORMAL,STYLE_FILL,STYLE_COLUMN,STYLE_BANDWITH};
	
	public static ImageIcon icon = new ImageIcon(StyleCellEditor.class.getResource("images/curve_style1_16.png"));
	public static ImageIcon iconNormal = new ImageIcon(StyleCellEditor.class.getResource("images/curve_style1_24.png"));
	public static ImageIcon iconFill = new ImageIcon(StyleCellEditor.class.getResource("images/curve_style_fill_24.png"));
	public static ImageIcon iconColumn = new ImageIcon(StyleCellEditor.class.getResource("images/curve_style_column_24.png"));
	public static ImageIcon iconBand = new ImageIcon(StyleCellEditor.class.getResource("images/curve_style_bandwith_24.png"));
	
	
	/**
	 * Order must follow the style constants: position 2 is the column icon because STYLE_COLUMN is
	 * 2.
	 */
	public static ImageIcon[] icones = {iconNormal,iconFill,iconColumn,iconBand};
	
	/**
	 * A single button is reused as the editor for every cell edited.
	 */
	private JButton lineStyleButton;
	
	public StyleCellEditor() {
		lineStyleButton = new JButton();
		lineStyleButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
                // A new popup is built on every click, holding one menu item per style.
                JPopupMenu popup = new JPopupMenu();
                //Create the menu item
                for (final int style :styles){
                JMenuItem styleMenu = new JMenuItem(icones[style]);
                styleMenu.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    	// The final loop variable lets each item set its own style's icon.
                    	lineStyleButton.setIcon(icones[style]);
                        // Ending the edit makes the table fetch getCellEditorValue() and store the
                        // chosen index.
                        stopCellEditing();    
                    }
                });
                popup.add(styleMenu);
                }
                
                double width =lineStyleButton.getWidth();
                double height =lineStyleButton.getHeight();
                // A y offset equal to the button height places the popup just below the button.
                popup.show((Component) event.getSource(),0,(int) Math.round(height));
                popup.pack();
                popup.revalidate();
				
			}
		});
	}

	@Override
	public Object getCellEditorValue() {
		// Returns the position of the button's icon in icones; for example, the column icon gives
		// 2. If no entry matches, style 0 is returned.
		Icon currentIcon = lineStyleButton.getIcon();
		int i = 0;
		for (ImageIcon ic : icones){
			if (ic.equals(currentIcon)){
				return i;
			}
			i++;
		}
		
		return 0;
	}


	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// For a non-null value such as 3, the button shows icones[3], the bandwidth icon; a null
		// value leaves the previous icon in place.
		if (value!= null){
			for (int i : styles){
				if (i == (Integer)value){
					lineStyleButton.setIcon(icones[i]);
				}
			}
		}
		return lineStyleButton;
		
	}

}
