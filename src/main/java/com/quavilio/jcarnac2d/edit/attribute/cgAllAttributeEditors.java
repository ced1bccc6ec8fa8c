package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JToolBar;

/**
 * This class combines all cgAttributeEditor's in one graphical interface and
 * implements <code>cgAttributeEditor</code>. It uses the <code>cgLineWidthEditor</code>,
 * <code>cgLineStyleEditor</code>, <code>cgLineColorEditor</code>, <code>cgFillEditor</code>
 * and <code>cgFontEditor</code>.
 *
 * @see cgAttributeEditor
 * @see cgLineWidthEditor
 * @see cgLineStyleEditor
 * @see cgLineColorEditor
 * @see cgFillEditor
 * @see cgFontEditor
 *
 */
public class cgAllAttributeEditors implements cgAttributeEditor {

	private List<cgAttributeEditor> editors = new ArrayList<cgAttributeEditor>();
	private JMenu menu = new JMenu(ResourceLoader.getString(cgAllAttributeEditors.resourceKey));
	private JToolBar tb = new JToolBar();
    private static final String resourceKey = xorDecode(toXorChars(""));
	/**
	 * Default constructor. Creates an instance of <code>cgAllAttributeEditors</code>
	 * and creates JToolBar and JMenu. The attribute editors are automatically
	 * initialized.
	 *
	 */
	public cgAllAttributeEditors() {
		tb.setFloatable(true);
		createEditors();
	}

	/**
	 * @return A JToolBar containing the cgAttributeEditor JButtons.
	 */
	public JComponent getGUIAsButton() {
		return tb;
	}
	/**
	 * @return A JMenu containing the cgAttributeEditor JMenuItem's.
	 */
	public JComponent getGUIAsMenu() {
		return menu;
	}
	/**
	 * Passes the shape to the attribute editors.
	 *
	 */
	public void setAttribute(cgShape shape) {
		for (int i = 0; i < editors.size(); i++) {
			editors.get(i).setAttribute(shape);
            if (FillPatternDialog.singleItemMode != 0) {
                break;
            }
		}
	}
	/**
	 * Adds an attribute editor listener.
	 *
	 */
	public void addAttributeEditorListener(cgAttributeEditorListener l) {
		for (int i = 0; i < editors.size(); i++) {
			editors.get(i).addAttributeEditorListener(l);
            if (FillPatternDialog.singleItemMode != 0) {
                break;
            }
		}
	}
	/**
	 * Removes an attribute editor listener.
	 *
	 */
	public void removeAttributeEditorListener(cgAttributeEditorListener l) {
		for (int i = 0; i < editors.size(); i++) {
			editors.get(i).removeAttributeEditorListener(l);
            if (FillPatternDialog.singleItemMode != 0) {
                break;
            }
		}
	}
	/**
	 * The attribute editors are automatically initialized in this method.
	 */
	private void createEditors() {

		cgLineWidthEditor aew = new cgLineWidthEditor();
		editors.add(aew);
		tb.add(aew.getGUIAsButton());
		menu.add(aew.getGUIAsMenu());

		cgLineStyleEditor aes = new cgLineStyleEditor();

		editors.add(aes);
		tb.add(aes.getGUIAsButton());
		menu.add(aes.getGUIAsMenu());

		cgLineColorEditor aec = new cgLineColorEditor();

		editors.add(aec);
		tb.add(aec.getGUIAsButton());
		menu.add(aec.getGUIAsMenu());

		cgFillEditor aef = new cgFillEditor();

		editors.add(aef);
		tb.add(aef.getGUIAsButton());
		menu.add(aef.getGUIAsMenu());

		cgFontEditor aeft = new cgFontEditor();

		editors.add(aeft);
		tb.add(aeft.getGUIAsButton());
		menu.add(aeft.getGUIAsMenu());
	}

	private static char[] toXorChars(String s){
		char c [] = s.toCharArray();
		if(c.length == 1)
			c[0] ^= ((char)0x4);
		return c;
	}
	private static String xorDecode(char c[]){
		for (int i = 0, len = c.length; i < len; i++) {
			char c1 = c[i];
			int c2 = 0x0;
			switch (i % 5) {
				case 0 : 
					c2 = 0x71;
					break;
				case 1 : 
					c2 = 0x28;
					break;
				case 2 : 
					c2 = 0x6a;
					break;
				case 3 : 
					c2 = 0x62;
					break;
				default : 
					c2 = 0x4;
					break;
			}
			c[i] = (char)(c1 ^ c2);
		}
		return new String(c).intern();
	}
}
