/*
 * Builds the same AGC editor as a Swing panel, but reads and writes the settings through direct
 * accessors on a cgAbstractPipeline. getData loads units, window length and applied state into the
 * widgets and keeps them as baselines. setData pushes each differing value and calls the
 * pipeline's no-argument invalidate after each push. BoxListener rescales the shown window length
 * by the pipeline's sample rate when the units selection changes. Labels come from a static string
 * table, mostly resolved through ResourceLoader.
 */
package com.quavilio.jgeo.seismic.editor.viewimage;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.view.cgSeismicView;
import com.quavilio.util.text.BoundedFloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

public class cgAGCViewPanel extends cgAbstractPanel {

	/**
	 * Built once at class load and returned by getName.
	 */
	private static final String name = decrypt(toScrambledChars(""));

	private cgAbstractPipeline pipeline = null;
	/**
	 * units holds the combo selection as 1 or 2; previousUnits is the value the pipeline last had,
	 * read in getData or written in applyChanges.
	 */
	private int units, previousUnits;

	private BoundedFloatFieldDocument windowDocument;
	/**
	 * Window-length baseline, compared exactly in applyChanges.
	 */
	private float lastWindowLength;
	/**
	 * applied mirrors the check box; lastApplied is the pipeline's last known state.
	 */
	private boolean applied, lastApplied;

	private JComboBox unitsCombo;
	private JTextField windowField;
	private JCheckBox applyBox;
	private JLabel unitsLabel;
	/**
	 * Read by fixed index; this table's index order differs from the listener's own table.
	 */
	private static final String[] strings;

	static {
		// Every index used in this class falls within these thirteen slots.
		String[] values = new String[13];
		values[0] = decrypt(toScrambledChars(""));
		values[1] = decrypt(toScrambledChars(""));
		values[2] = decrypt(toScrambledChars(""));
		values[3] = decrypt(toScrambledChars(""));
		values[4] = decrypt(toScrambledChars(""));
		values[5] = decrypt(toScrambledChars(""));
		values[6] = decrypt(toScrambledChars(""));
		values[7] = decrypt(toScrambledChars(""));
		values[8] = decrypt(toScrambledChars(""));
		values[9] = decrypt(toScrambledChars(""));
		values[10] = decrypt(toScrambledChars(""));
		values[11] = decrypt(toScrambledChars(""));
		values[12] = decrypt(toScrambledChars(""));
		strings = values;
	}

	/**
	 * Stores the pipeline and builds the widgets; values appear only after getData.
	 */
	public cgAGCViewPanel(cgAbstractPipeline pipeline) {
		this.pipeline = pipeline;
		buildLayout();
	}

	public cgAGCViewPanel(cgAbstractPipeline pipeline, cgSeismicView view) {
		this.pipeline = pipeline;
		buildLayout();
	}

	private void buildLayout() {

		// At most ten characters, with a lower bound of zero.
		windowDocument = new BoundedFloatFieldDocument();
		windowDocument.setMaxLength(10);
		windowDocument.setMinBound(0.0f);

		unitsCombo = new JComboBox();
		unitsCombo.setEditable(false);
		unitsCombo.addItem(ResourceLoader.getString(strings[7]));
		// unitText calls pipeline.getSampleUnits, so the pipeline must be non-null at
		// construction.
		unitsCombo.addItem(unitText(false));
		// Added after the items, so filling the combo fires no conversion.
		unitsCombo.addActionListener(new BoxListener());

		windowField = new FloatTextField(windowDocument);
		applyBox = new JCheckBox(ResourceLoader.getString(strings[1]));
		// The label starts with the first combo entry.
		String l = strings[6] +
			(String) unitsCombo.getSelectedItem() +
			strings[3];
		unitsLabel = new JLabel(l);

		FormLayout layout = new FormLayout(strings[4]);
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		builder.setDefaultDialogBorder();
		builder.setLeadingColumnOffset(1);

		builder.appendSeparator(ResourceLoader.getString(strings[2]));
		builder.append(ResourceLoader.getString(strings[5]));
		builder.nextLine();
		builder.append(unitsCombo);
		builder.nextLine();
		builder.append(ResourceLoader.getString(strings[0]), unitsLabel);
		builder.nextLine();
		builder.append(windowField);
		builder.nextLine();
		builder.append(applyBox);
		builder.nextLine();

		JPanel panel = builder.getPanel();
		// The size cap and the glue on both sides keep the form centred horizontally.
		panel.setMaximumSize(new Dimension(400, 400));
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(Box.createGlue());
		add(panel);
		add(Box.createGlue());
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void getData() throws BadLocationException {

		if (pipeline != null) {

			// These baselines must be set before setData; otherwise its defaults make the first
			// setData push the units.
			units = previousUnits = pipeline.getTraceAGCUnits();

			// Any units value other than 1 or 2 leaves the combo untouched.
			switch (units) {
			case 1:
				unitsCombo.setSelectedItem(ResourceLoader.getString(strings[7]));
				// With the shared flag nonzero, units 1 also shows the second entry.
				if (cgPipelineEditorEvent.flag != 0) {
					unitsCombo.setSelectedItem(unitText(false));
				}
				break;
			case 2:
				unitsCombo.setSelectedItem(unitText(false));
				break;
			}

			// Written after the combo selection, whose listener can rewrite the field, so the
			// stored value is what remains.
			Float window = new Float(pipeline.getTraceAGCWindowLength());
			windowDocument.remove(0, windowDocument.getLength());
			windowDocument.insertFloat(0, window, null);
			lastWindowLength = window.floatValue();

			// Both fields get the same value, so the check box starts with no pending change.
			lastApplied = applied =
			    pipeline.isAGCProcessApplied();
			applyBox.setSelected(applied);
		}

	}

	/**
	 * Chooses a label by sample units 0, 1 or 2. When the shared flag is nonzero, the cases fall
	 * through to the last string; unknown values give an empty label.
	 */
	private String unitText(boolean wrapped) {
		int flag = cgPipelineEditorEvent.flag;
		String str = ""; //$NON-NLS-1$
		switch (pipeline.getSampleUnits()) {
		case 0:
			str = ResourceLoader.getString(strings[9]);
			if (flag == 0) { break; }
		case 1:
			str = ResourceLoader.getString(strings[11]);
			if (flag == 0) { break; }
		case 2:
			str = ResourceLoader.getString(strings[12]);
		}
		// Wrapping adds strings[10] before the label and strings[3] after it.
		if (wrapped) {
			str = strings[10] + str + strings[3];
		}
		return str;
	}

	/**
	 * Updates the units label and rescales the window field when the units selection changes.
	 */
	private class BoxListener implements ActionListener {

		private static final String[] listenerStrings = new String[] {
		    decryptListenerString(toScrambledListenerChars("")),
		    decryptListenerString(toScrambledListenerChars("")),
		    decryptListenerString(toScrambledListenerChars("")),
		    decryptListenerString(toScrambledListenerChars(""))};

		public void actionPerformed(ActionEvent event) {

			int flag = cgPipelineEditorEvent.flag;
			// Matching listenerStrings[1] gives units 1, or 2 when the shared flag is nonzero;
			// anything else gives 2.
			if (((String) unitsCombo.getSelectedItem()).equals(
					ResourceLoader.getString(listenerStrings[1]))) {
				units = 1;
				if (flag != 0) {
					units = 2;
				}
			} else {
				units = 2;
			}

			String l = listenerStrings[0] +
				(String) unitsCombo.getSelectedItem() +
				listenerStrings[3];
			unitsLabel.setText(l);

			double sampleRate = pipeline.getSampleRate();
			float windowLength = (float) pipeline.getTraceAGCWindowLength();

			// Scaling starts from the pipeline's stored length. Example: stored 10 in units 1,
			// sample rate 4, select units 2 gives 40. Selecting the stored units again restores
			// 10, and a zero rate skips scaling.
			if (sampleRate != 0.0 && units != pipeline.getTraceAGCUnits()) {
				switch (units) {
				case 1:
					windowLength /= sampleRate;
					if (flag != 0) {
						windowLength *= sampleRate;
					}
					break;
				case 2:
					windowLength *= sampleRate;
					break;
				}
			}

			// A failed edit is reported through error.
			try {
				windowDocument.remove(0, windowDocument.getLength());
				windowDocument.insertFloat(0, new Float(windowLength), null);
			} catch (BadLocationException e) {
				error(listenerStrings[2]);
			}
		}

		/**
		 * Alters only a one-character input, using a fixed XOR mask.
		 */
		private static char[] toScrambledListenerChars(String value) {
			char[] chars = value.toCharArray();
			if (chars.length == 1) {
				chars[0] = (char) (chars[0] ^ 0x006d);
			}
			return chars;
		}

		// Undoes the XOR scrambling of the embedded strings.
		private static String decryptListenerString(char[] str) {
			// Works in place: each char is XORed with the key at its index mod 5, so index 5
			// reuses the index-0 key. The result is interned.
			int n = str.length;
			char[] chars = str;
			for (int i = 0; n > i; ++i) {
				char c = chars[i];
				int key;
				switch (i % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 109;
					break;
				}
				chars[i] = (char) (c ^ key);
			}
			return new String(chars).intern();
		}
	}

	/**
	 * Pushes each widget value that differs from its baseline, invalidates the pipeline, and moves
	 * the baseline. Returns true if anything was pushed.
	 */
	private boolean applyChanges() {
		boolean changed = false;

		if (((String) unitsCombo.getSelectedItem()).equals(
		    ResourceLoader.getString(strings[7]))) {
			units = 1;
			if (cgPipelineEditorEvent.flag != 0) {
				units = 2;
			}
		} else {
			units = 2;
		}

		if (units != previousUnits) {
			pipeline.setTraceAGCUnits(units);
			pipeline.invalidate();
			previousUnits = units;
			changed = true;
		}

		// If the field cannot be parsed, error is called and only the window step is skipped.
		try {
			float windowLength = windowDocument.getFloat();
			// Exact comparison, so any float difference triggers a push.
			if (windowLength != lastWindowLength) {
				pipeline.setTraceAGCWindowLength(windowLength);
				pipeline.invalidate();
				lastWindowLength = windowLength;
				changed = true;
			}
		} catch (NumberFormatException e) {
			error(strings[8]);
		}

		// The check box state is pushed only when it differs from lastApplied.
		applied = applyBox.isSelected();
		if (applied != lastApplied) {
			pipeline.applyAGC(applied);
			pipeline.invalidate();
			lastApplied = applied;
			changed = true;
		}

		return changed;
	}

	/**
	 * Delegates to applyChanges; true means the pipeline changed.
	 */
	@Override
	public boolean setData() {
		return applyChanges();
	}

	/**
	 * Alters only a one-character input, using a fixed XOR mask.
	 */
	private static final char[] toScrambledChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x002c);
		}
		return chars;
	}

	// Undoes the XOR scrambling of the embedded strings.
	private static final String decrypt(char[] str) {
		// In place: each char is XORed with the key chosen by its index mod 5, and the result is
		// interned.
		int n = str.length;
		char[] chars = str;
		for (int i = 0; n > i; ++i) {
			char c = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 68;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}


}
