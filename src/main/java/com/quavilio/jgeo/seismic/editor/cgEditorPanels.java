/*
 * Wraps a JTabbedPane so that editor tabs can be added, counted, fetched by index or by name, and
 * swapped in place. Every component read back from the pane is cast to cgAbstractPanel. A tab of
 * any other type therefore makes get, getByName and replace throw ClassCastException.
 */
package com.quavilio.jgeo.seismic.editor;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

public class cgEditorPanels {
	
	/**
	 * cgTabEditorBuilder passes its own pane here, so changes made through either object show up
	 * in both.
	 */
	private javax.swing.JTabbedPane tabbedPane;
	
	public cgEditorPanels(javax.swing.JTabbedPane tabbedPane) {
		this.tabbedPane = tabbedPane;
	}
	
	public void add(cgAbstractPanel tab) {
		tabbedPane.add(tab);
	}
	
	public void remove(cgAbstractPanel tab) {
		tabbedPane.remove(tab);
	}
	
	public void removeAll() {
		tabbedPane.removeAll();
	}
	
	public void add(String name, cgAbstractPanel tab) {
		tabbedPane.addTab(name, tab);
	}
	
	public int size() {
		return tabbedPane.getTabCount();
	}
	
	/**
	 * True when the pane has no tabs. getTabCount is never negative, so in practice the test only
	 * catches zero.
	 */
	public boolean isEmpty() {
		boolean output = false;
		if (tabbedPane.getTabCount() <= 0) {
			output = true;
		}
		return output;
	}
	
	public int getPanelCount() {
		return tabbedPane.getTabCount();
	}
	
	/**
	 * As JTabbedPane does, this throws IndexOutOfBoundsException for an index outside 0 to
	 * size()-1.
	 */
	public cgAbstractPanel get(int index) {
		return (cgAbstractPanel)tabbedPane.getComponentAt(index);
	}
	
	/**
	 * Retrieves the panel whose name matches the param <code>name</code>, or null if there is none
	 */
	public cgAbstractPanel getByName(String name) {
		// Scans the tabs linearly and returns the first match. A panel whose getName returns null
		// throws NullPointerException, and a null name never matches.
		cgAbstractPanel output = null;
		int numOfPanels = this.getPanelCount();
		for (int i = 0 ; i < numOfPanels ; i++) {
			cgAbstractPanel panel = (cgAbstractPanel)this.tabbedPane.getComponentAt(i);
			if (panel.getName().equals(name)) {
				output = panel;
				break;
			}
		}
		return output;
	}
	
	/**
	 * Puts panel at the index of the tab named name, keeping that tab's title and giving it an
	 * empty tip. With abortFlag zero, a found tab is replaced and the method returns. An unknown
	 * name makes getByName return null, indexOfComponent then gives -1, and the method throws
	 * RuntimeException. With abortFlag nonzero, a replaced tab also increments
	 * cgTraceProcessBase.sharedFlag before the exception is thrown.
	 */
	public void replace(String name, cgAbstractPanel panel) {
		boolean flag = cgAbstractPanel.abortFlag != 0;
		cgAbstractPanel searchPanel = this.getByName(name);
		int index = this.tabbedPane.indexOfComponent(searchPanel);
		if (index != -1) {
			String tabText = this.tabbedPane.getTitleAt(index);
			// Removing and then inserting at the same index keeps the tab in its original
			// position.
			this.tabbedPane.remove(index);
			this.tabbedPane.insertTab(tabText, null, panel, "", index);
			if (!flag) {
				return;
			}
			cgTraceProcessBase.sharedFlag++;
		} 
		throw new RuntimeException(messageParts[0] + name + messageParts[1]);
	}
	
	/**
	 * The prefix and suffix placed around the name in the exception message, built once at class
	 * load.
	 */
	private static final String[] messageParts = {decrypt(toScrambledChars("")), decrypt(toScrambledChars(""))};
	
	private static char[] toScrambledChars(String s) {
		char[] value = s.toCharArray();
		if (value.length == 1) {
			value[0] ^= 116;
		}
		return value;
	}
	
	private static String decrypt(char[] values) {
		for (int i = 0, len = values.length; len > i; ++i) {
			switch (i % 5) {
				case 0: values[i] = (char) (values[i] ^ 124); break;
				case 1: values[i] = (char) (values[i] ^ 89); break;
				case 2: values[i] = (char) (values[i] ^ 14); break;
				case 3: values[i] = (char) (values[i] ^ 45); break;
				default: values[i] = (char) (values[i] ^ 116);
			}
		}
		return new String(values).intern();
	}
}
