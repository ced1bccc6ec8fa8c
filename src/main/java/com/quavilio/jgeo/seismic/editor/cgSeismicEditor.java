/*
 * A dialog that hosts one editor builder and listens to it. On construction it registers itself
 * with the builder, has the builder create its content, and adds that panel to its own content
 * pane. Just before becoming visible it calls the builder's getData, and on an EDITOR_CLOSE event
 * it disposes itself. OK and Apply events are ignored here; for a cgTabEditorBuilder, the buttons
 * call setData before sending those events.
 */
package com.quavilio.jgeo.seismic.editor;

import java.awt.Dialog;
import java.awt.Frame;

public class cgSeismicEditor extends javax.swing.JDialog implements cgEditorBuilderListener {
	
	/**
	 * Null when the dialog is constructed with a null builder; the dialog then stays empty and
	 * setVisible skips getData.
	 */
	private cgAbstractEditorBuilder builder = null;
	
	/**
	 * The order matters: the listener is registered first, and create must run before
	 * getContentPane, which returns null until then. The builder panel is added under
	 * layoutConstraint, which the dialog's content pane uses as the layout constraint.
	 */
	private void setBuilder(cgAbstractEditorBuilder builder) {
		this.builder = builder;
		if (this.builder != null) {
			this.builder.addEditorBuilderListener(this);
			this.builder.create();
			this.getContentPane().add(layoutConstraint, this.builder.getContentPane());
		}
	}
	
	public cgSeismicEditor(Frame owner, cgAbstractEditorBuilder builder) {
		super(owner);
		setBuilder(builder);
	}
	
	public cgAbstractEditorBuilder getBuilder() {
		return builder;
	}

	public cgSeismicEditor(Frame owner, String title, boolean modal, cgAbstractEditorBuilder builder) {
		super(owner, title, modal);
		setBuilder(builder);
	}

	public cgSeismicEditor(Frame owner, String title, cgAbstractEditorBuilder builder) {
		super(owner, title);
		setBuilder(builder);
	}

	public cgSeismicEditor(Dialog owner, String title, cgAbstractEditorBuilder builder) {
		super(owner, title);
		setBuilder(builder);
	}

	public cgSeismicEditor(Dialog owner, String title, boolean modal, cgAbstractEditorBuilder builder) {
		super(owner, title, modal);
		setBuilder(builder);
	}
	
	@Override
	public void setVisible(boolean flag) {
		// getData runs only when the dialog is being shown, and before super.setVisible, so the
		// panel contents are current when it appears. For a modal dialog, super.setVisible(true)
		// blocks until the dialog closes.
		if (this.builder != null && flag) {
			this.builder.getData();
		}
		super.setVisible(flag);
	}

	/**
	 * @see com.quavilio.jgeo.seismic.editor.cgEditorBuilderListener#closeEditor(com.quavilio.jgeo.seismic.editor.cgEditorBuilderEvent)
	 */
	public void closeEditor(cgEditorBuilderEvent event) {
		// The builder only routes EDITOR_CLOSE here, so this ID check matters only for direct
		// calls.
		if (event.getID() == cgEditorBuilderEvent.EDITOR_CLOSE) {
			this.dispose();
		}
		
	}

	/**
	 * @see com.quavilio.jgeo.seismic.editor.cgEditorBuilderListener#applyPressed(com.quavilio.jgeo.seismic.editor.cgEditorBuilderEvent)
	 */
	public void applyPressed(cgEditorBuilderEvent event) {
	}

	/**
	 * @see com.quavilio.jgeo.seismic.editor.cgEditorBuilderListener#okPressed(com.quavilio.jgeo.seismic.editor.cgEditorBuilderEvent)
	 */
	public void okPressed(cgEditorBuilderEvent event) {
	}
	
	/**
	 * Built once at class load by the helpers below.
	 */
	private static final String layoutConstraint = decrypt(toScrambledChars(""));
	
	private static char[] toScrambledChars(String s) {
		char[] value = s.toCharArray();
		if (value.length == 1) {
			value[0] ^= 79;
		}
		return value;
	}
	
	private static String decrypt(char[] values) {
		for (int i = 0, len = values.length; len > i; ++i) {
			switch (i % 5) {
				case 0: values[i] = (char) (values[i] ^ 73); break;
				case 1: values[i] = (char) (values[i] ^ 17); break;
				case 2: values[i] = (char) (values[i] ^ 18); break;
				case 3: values[i] = (char) (values[i] ^ 90); break;
				default: values[i] = (char) (values[i] ^ 79);
			}
		}
		return new String(values).intern();
	}
}
