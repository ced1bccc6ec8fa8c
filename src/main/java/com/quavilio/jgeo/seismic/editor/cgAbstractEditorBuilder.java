/*
 * Keeps a BorderLayout content panel for a seismic editor and a list of cgEditorBuilderListener
 * objects, and sends editor events to those listeners. Subclasses fill in setData and getData.
 * create must run first, because getContentPane returns null until then and error uses that panel
 * as the dialog parent. The listener loops read the shared static cgAbstractPanel.abortFlag: when
 * it is zero every listener is visited, and when it is nonzero each loop stops after the first
 * listener.
 */
package com.quavilio.jgeo.seismic.editor;

import com.quavilio.util.i18n.ResourceLoader;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;

/**
 * The base class for all seismic editors 
 */
public abstract class cgAbstractEditorBuilder {
	
	/**
	 * Null until create runs, so an error dialog shown before then has no parent component.
	 */
	private javax.swing.JPanel contentPane = null;
	
	/**
	 * The Vector keeps registration order, which is the order notifyListeners calls the listeners
	 * in; add skips a listener already present by equals.
	 */
	private java.util.Vector<cgEditorBuilderListener> listeners = new java.util.Vector<cgEditorBuilderListener>();	
	
	public void create() {
		contentPane = new javax.swing.JPanel();
		contentPane.setLayout(new BorderLayout());
	}
	
	public abstract boolean setData();
	
	public abstract void getData();
	
	public void addEditorBuilderListener(cgEditorBuilderListener listener) {
		if (listeners.contains(listener) == false) {
			listeners.addElement(listener);
		}
	}
	
	public void removeEditorBuilderListener(cgEditorBuilderListener listener) {
		listeners.removeElement(listener);
	}
	
	/**
	 * Copies the listeners into a new array of the same length. With abortFlag nonzero only index
	 * 0 is filled and the other slots stay null; for example, three listeners give {first, null,
	 * null}.
	 */
	public cgEditorBuilderListener[] getListeners() {
		boolean flag = cgAbstractPanel.abortFlag != 0;
		Object[] objects = listeners.toArray();
		cgEditorBuilderListener[] output = new cgEditorBuilderListener[objects.length];
		for (int i = 0 ; i < output.length ; i++) {
			output[i] = (cgEditorBuilderListener)objects[i];
			if (flag) {
				break;
			}
		}
		return output;
	}
	
	/**
	 * Dispatches by event ID to okPressed, applyPressed or closeEditor. With abortFlag zero, a
	 * matched OK or Apply event returns after its loop. With abortFlag nonzero only the first
	 * listener is called, and control falls through to the later ID checks, which an event with a
	 * single ID cannot match. Any other ID calls nothing.
	 */
	public void notifyListeners(cgEditorBuilderEvent event) {
		boolean flag = cgAbstractPanel.abortFlag != 0;
		if (event.getID() == cgEditorBuilderEvent.OK_BUTTON_PRESSED) {
			for (cgEditorBuilderListener l : this.listeners) {
				l.okPressed(event);
				if (flag) {
					break;
				}
			}
			if (!flag) {
				return;
			}
		}
		
		if (event.getID() == cgEditorBuilderEvent.APPLY_BUTTON_PRESSED) {
			for (cgEditorBuilderListener l : this.listeners) {
				l.applyPressed(event);
				if (flag) {
					break;
				}
			}
			if (!flag) {
				return;
			}
		}
		
		if (event.getID() == cgEditorBuilderEvent.EDITOR_CLOSE) {
			for (cgEditorBuilderListener l : this.listeners) {
				l.closeEditor(event);
				if (flag) {
					break;
				}
			}
		}
		
	}
	
	public javax.swing.JPanel getContentPane() {
		return contentPane;
	}
	
	/**
	 * Used to create error messages
	 */
	protected void error(String text) {
		JOptionPane.showMessageDialog(getContentPane(), text, ResourceLoader.getString(errorTitleKey), JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Computed once at class load by the two helpers below, then looked up through ResourceLoader
	 * as the error dialog title key.
	 */
	private static final String errorTitleKey = decrypt(toScrambledChars(""));
	
	/**
	 * Flips a character against the fixed mask only when the input is exactly one character long;
	 * any other length is returned unchanged.
	 */
	private static char[] toScrambledChars(String s) {
		char[] value = s.toCharArray();
		if (value.length == 1) {
			value[0] ^= 52;
		}
		return value;
	}
	
	/**
	 * XORs each character in place with a mask chosen by its index modulo 5, so the masks repeat
	 * every five characters, and returns the interned string.
	 */
	private static String decrypt(char[] values) {
		for (int i = 0, len = values.length; len > i; ++i) {
			switch (i % 5) {
				case 0: values[i] = (char) (values[i] ^ 65); break;
				case 1: values[i] = (char) (values[i] ^ 8); break;
				case 2: values[i] = (char) (values[i] ^ 7); break;
				case 3: values[i] = (char) (values[i] ^ 27); break;
				default: values[i] = (char) (values[i] ^ 52);
			}
		}
		return new String(values).intern();
	}
}
