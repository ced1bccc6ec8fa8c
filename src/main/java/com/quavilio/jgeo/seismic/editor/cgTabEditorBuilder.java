/*
 * Builds a tabbed editor: create puts a JTabbedPane and an OK, Apply and Cancel button bar into
 * the base content panel, and exposes cgEditorPanels as the handle subclasses use to add tabs.
 * getData and setData walk the tabs in index order and forward to each panel. OK stores all panels
 * and then sends OK_BUTTON_PRESSED and EDITOR_CLOSE. Apply stores them and sends
 * APPLY_BUTTON_PRESSED, and Cancel only sends EDITOR_CLOSE. The layout positions, button labels
 * and error text come from resourceKeys.
 */
package com.quavilio.jgeo.seismic.editor;

import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.text.BadLocationException;

/**
 * An editor builder which shows its panels as tabs
 */
public abstract class cgTabEditorBuilder extends cgAbstractEditorBuilder {

	private javax.swing.JTabbedPane tabbedPane = null;
	
	/**
	 * Null until create runs; before that, getPanels returns null and getData and setData throw
	 * NullPointerException.
	 */
	private cgEditorPanels panels = null;
	
	/**
	 * Built once at class load. Entries 0 and 1 are the layout constraints for the button bar and
	 * the tabs, entries 2 to 4 are ResourceLoader keys for the Cancel, OK and Apply labels, and
	 * entry 5 is passed to error as the message as it stands.
	 */
	private static final String resourceKeys[] = {decrypt(toScrambledChars("")), decrypt(toScrambledChars("")), 
											decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),  
											decrypt(toScrambledChars("")), decrypt(toScrambledChars(""))};

	/**
	 * @return Returns the panels.
	 */
	public cgEditorPanels getPanels() {
		return panels;
	}

	@Override
	public void create() {
		// The null check makes create run only once, so a second call does not add the tab pane
		// and button bar again.
		if (this.getContentPane() == null) {
			super.create();
			if (tabbedPane == null) {
				tabbedPane = new javax.swing.JTabbedPane();
			}
			if (this.panels == null) {
				this.panels = new cgEditorPanels(this.tabbedPane);
			}
			this.getContentPane().add(tabbedPane, resourceKeys[1]);
			this.getContentPane().add(buildButtonBar(), resourceKeys[0]);
		}
	}
	
	/** 
	 * @see com.quavilio.jgeo.seismic.editor.cgAbstractEditorBuilder#getData()
	 */
	@Override
	public void getData() {
		boolean flag = cgAbstractPanel.abortFlag != 0;
		// A BadLocationException from any panel ends the loop, so the later tabs keep their old
		// contents, and a single error dialog is shown.
		try {
			// size() is read again on every pass, so a panel that adds or removes tabs changes how
			// far the loop goes.
			for (int i = 0 ; i < this.getPanels().size() ; i++) {
				if (this.getPanels().get(i) != null) {
					this.getPanels().get(i).getData();
				}
				if (flag) {
					break;
				}
			}
		} catch (BadLocationException e) {
			error(resourceKeys[5]);
		}
	}
	
	/**
	 * @see com.quavilio.jgeo.seismic.editor.cgAbstractEditorBuilder#setData()
	 */
	@Override
	public boolean setData() {
		// Returns true when at least one panel's setData returns true. Every panel is still
		// called; for example, results false, true, false give true. With abortFlag nonzero, only
		// the first tab is stored.
		boolean output = false;
		boolean flag = cgAbstractPanel.abortFlag != 0;
		for (int i = 0 ; i < this.getPanels().size() ; i++) {
			if (this.getPanels().get(i) != null) {
				if (this.getPanels().get(i).setData()) {
					output = true;
				}
			}
			if (flag) {
				break;
			}
		}
		return output;
	}
	
	/**
	 * Builds the button bar for the editor
	 */
	private JPanel buildButtonBar() {
		javax.swing.JButton btnOK = new javax.swing.JButton(ResourceLoader.getString(resourceKeys[3]));
		javax.swing.JButton btnApply = new javax.swing.JButton(ResourceLoader.getString(resourceKeys[4]));
		javax.swing.JButton btnCancel = new javax.swing.JButton(ResourceLoader.getString(resourceKeys[2]));
		
		// The JGoodies ButtonBarBuilder adds glue first, which pushes the buttons to the right,
		// and gives the gridded buttons equal widths.
		com.jgoodies.forms.builder.ButtonBarBuilder barBuilder = new com.jgoodies.forms.builder.ButtonBarBuilder();
		barBuilder.addGlue();
		barBuilder.addGriddedButtons(new javax.swing.JButton[] {btnOK, btnApply, btnCancel});
		barBuilder.setDefaultDialogBorder();
		
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// abortFlag is read before any handler runs, so the later write is based on the
				// value from before OK was pressed.
				int count = cgAbstractPanel.abortFlag;
				// The result of setData is ignored, so the OK and close events are sent whatever
				// the panels return.
				cgTabEditorBuilder.this.setData();
				// Inside the anonymous class, this is the ActionListener, so it, not the builder,
				// becomes the event source.
				cgTabEditorBuilder.this.notifyListeners(new cgEditorBuilderEvent(this, cgEditorBuilderEvent.OK_BUTTON_PRESSED));
				cgTabEditorBuilder.this.notifyListeners(new cgEditorBuilderEvent(this, cgEditorBuilderEvent.EDITOR_CLOSE));
				// When cgTraceProcessBase.sharedFlag is nonzero, abortFlag becomes the earlier
				// value plus one; for example, 0 becomes 1, after which the listener and tab loops
				// stop at their first item.
				if (cgTraceProcessBase.sharedFlag != 0) {
					cgAbstractPanel.abortFlag = count + 1;
				}
			}
		});
		
		btnApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cgTabEditorBuilder.this.setData();
				cgTabEditorBuilder.this.notifyListeners(new cgEditorBuilderEvent(this, cgEditorBuilderEvent.APPLY_BUTTON_PRESSED));
			}
		});
		
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cgTabEditorBuilder.this.notifyListeners(new cgEditorBuilderEvent(this, cgEditorBuilderEvent.EDITOR_CLOSE));
			}
		});
		
		return barBuilder.getPanel();
	}
	
	private static char[] toScrambledChars(String s) {
		char[] value = s.toCharArray();
		if (value.length == 1) {
			value[0] ^= 68;
		}
		return value;
	}
	
	/**
	 * Uses the same per-index mask scheme as the other editor classes, with masks of its own.
	 */
	private static String decrypt(char[] values) {
		int i, len;
		for (i = 0, len = values.length; len > i; ++i) {
			switch (i % 5) {
				case 0: values[i] = (char) (values[i] ^ 113); break;
				case 1: values[i] = (char) (values[i] ^ 36); break;
				case 2: values[i] = (char) (values[i] ^ 38); break;
				case 3: values[i] = (char) (values[i] ^ 14); break;
				default: values[i] = (char) (values[i] ^ 68);
			}
		}
		return new String(values).intern();
	}
}
