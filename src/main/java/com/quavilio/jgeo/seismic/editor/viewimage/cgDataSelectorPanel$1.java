package com.quavilio.jgeo.seismic.editor.viewimage;

import com.quavilio.jgeo.seismic.i18n.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class cgDataSelectorPanel$1 implements ActionListener {
	final cgDataSelectorPanel owner;

	private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] = (char) (((int) cs[0]) ^ 68);
		}
		return cs;
	}

	private static String fromXorChars(char[] chars) {
		int size = chars.length;
		for (int index = 0; size > index; index++) {
			char c = chars[index];
			int key;
			switch (index % 5) {
			case 0:
				key = 73;
				break;
			case 1:
				key = 49;
				break;
			case 2:
				key = 55;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 68;
				break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static final String selectionKey = fromXorChars(toXorChars(""));

	cgDataSelectorPanel$1(cgDataSelectorPanel dataSelectorPanel) {
		owner = dataSelectorPanel;
	}

	public void actionPerformed(ActionEvent e) {
		String field = (String) ((JComboBox) e.getSource()).getSelectedItem();
		if (field == null) {
			return;
		}
		boolean enabled = !field.equals(ResourceLoader.getString(selectionKey));
		owner.applyGapsCheckBox.setEnabled(enabled);
		owner.gapSizeLabel.setEnabled(enabled);
		owner.gapSizeField.setEnabled(enabled);
	}
}
