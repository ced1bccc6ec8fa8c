/*
 * Shows a modal list of values for a line width or line style editor and sends each selection back
 * to that editor. The constructor fills a JList from the given array. layoutComponents picks a
 * cell renderer by the editor's type and registers the dialog as the list's selection listener.
 * valueChanged casts the selected value to Integer and calls the matching editor's update and
 * updateComboBox methods. The shared static flag FillPatternDialog.singleItemMode decides whether
 * a line width editor also runs through the line style branches.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListDialog extends JDialog implements ListSelectionListener {

	private static final long serialVersionUID = 7702914202072460306L;
	JList list;
    Object editor;
    /**
     * Built once at class load by passing the literal through toXorChars and then xorDecode; it is
     * used as the BorderLayout constraint for the scroll pane.
     */
    private static final String listPosition = xorDecode(toXorChars(""));

    public ListDialog(String title, Object ed, Object[] elements) {
        editor = ed;
        list = new JList<Object>();
        list.setToolTipText(title);
        list.setModel(new DefaultComboBoxModel<Object>(elements));
        setTitle(title);
        // Being modal, showing the dialog blocks the caller until the dialog closes.
        setModal(true);
        setSize(120, 160);
        layoutComponents();
    }

    /**
     * The true argument scrolls the value into view; because the dialog listens to the list, a
     * selection change made here also reaches the editor through valueChanged.
     */
    public void setSelected(Object selected) {
        list.setSelectedValue(selected, true);
    }

    private void layoutComponents() {
        JPanel panel = new JPanel();
        getContentPane().add(panel);
        panel.setLayout(new BorderLayout());

        JScrollPane pane = new JScrollPane(list);
        panel.add(listPosition, pane);

        // When singleItemMode is 0, a line width editor gets its renderer and listener and returns
        // early; otherwise it falls through to the line style check and the final listener
        // registration.
        if (editor instanceof cgLineWidthEditor) {

            LineWidthRenderer lwr = new LineWidthRenderer();
            lwr.setPreferredSize(new Dimension(90, 20));
            list.setCellRenderer(lwr);
            if(FillPatternDialog.singleItemMode == 0){
            	list.addListSelectionListener(this);
            	return;
            }
        }

        if (editor instanceof cgLineStyleEditor) {
            LineStyleRenderer lsr = new LineStyleRenderer();
            lsr.setPreferredSize(new Dimension(90, 20));
            list.setCellRenderer(lsr);
        }
        list.addListSelectionListener(this);
    }

    public void valueChanged(ListSelectionEvent evt) {
        JList<?> list = (JList<?>) evt.getSource();
        // The list elements must be Integer values, since the selection is cast directly.
        Integer val = (Integer) list.getSelectedValue();

        if (editor instanceof cgLineWidthEditor) {
            ((cgLineWidthEditor) editor).updateLineWidth(val.intValue());
            ((cgLineWidthEditor) editor).updateComboBox();
            if(FillPatternDialog.singleItemMode == 0){
            	return;
            }
        }

        if (editor instanceof cgLineStyleEditor) {
            ((cgLineStyleEditor) editor).updateLineStyle(val);
            ((cgLineStyleEditor) editor).updateComboBox();
        }
    }

    /**
     * XORs the key into the char only when the input has exactly one character; empty or longer
     * input is returned unchanged.
     */
    private static char[] toXorChars(String s){
		char c [] = s.toCharArray();
		if(c.length == 1)
			c[0] ^= ((char)0x43);
		return c;
	}
	/**
	 * XORs each char in place with a key chosen by its index modulo 5, then interns the result so
	 * equal decoded strings share one instance.
	 */
	private static String xorDecode(char c[]){
		for (int i = 0, len = c.length; i < len; i++) {
			char c1 = c[i];
			int c2 = 0x0;
			switch (i % 5) {
				case 0 : 
					c2 = 0x73;
					break;
				case 1 : 
					c2 = 0xe;
					break;
				case 2 : 
					c2 = 0x1e;
					break;
				case 3 : 
					c2 = 0x45;
					break;
				default : 
					c2 = 0x43;
					break;
			}
			c[i] = (char)(c1 ^ c2);
		}
		return new String(c).intern();
	}
}
