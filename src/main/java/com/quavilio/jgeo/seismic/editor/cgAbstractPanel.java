/*
 * Base for one editor tab. Subclasses move the panel's values with getData and setData, and
 * getName supplies the name that cgEditorPanels.getByName matches. error shows a modal error
 * dialog over the panel. The class also holds the static abortFlag that every editor class here
 * reads.
 */
package com.quavilio.jgeo.seismic.editor;

import com.quavilio.util.i18n.ResourceLoader;

import javax.swing.JOptionPane;

public abstract class cgAbstractPanel extends javax.swing.JPanel {
	
	/**
	 * Read by the builder, editor and panel loops in this package: any nonzero value makes them
	 * stop after their first item. The OK button of cgTabEditorBuilder may raise it.
	 */
	public static int abortFlag = 0;
	
	public abstract boolean setData();
	
	public abstract void getData() throws javax.swing.text.BadLocationException;
	
	@Override
	public abstract String getName();
	
	public void error(String text) {
		JOptionPane.showMessageDialog(this,
                text,
                ResourceLoader.getString(errorTitleKey),
                JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Set once at class load by the helpers below and passed to ResourceLoader as the dialog title
	 * key.
	 */
	private static final String errorTitleKey = decrypt(toScrambledChars(""));
	
	private static char[] toScrambledChars(String s) {
		char[] value = s.toCharArray();
		if (value.length == 1) {
			value[0] ^= 52;
		}
		return value;
	}
	
	private static String decrypt(char[] values) {
		for (int i = 0, len = values.length; len > i; ++i) {
			switch (i % 5) {
				case 0: values[i] = (char) (values[i] ^ 53); break;
				case 1: values[i] = (char) (values[i] ^ 41); break;
				case 2: values[i] = (char) (values[i] ^ 70); break;
				case 3: values[i] = (char) (values[i] ^ 66); break;
				default: values[i] = (char) (values[i] ^ 52);
			}
		}
		return new String(values).intern();
	}
}
