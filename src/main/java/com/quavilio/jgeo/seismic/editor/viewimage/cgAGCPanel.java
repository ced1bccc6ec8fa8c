/*
 * Builds a Swing editor for a pipeline's trace AGC settings: a units combo box, a window-length
 * field and an apply check box, centred in this panel. getData copies the AGC units, window length
 * and applied state from the pipeline into the widgets and records them as a baseline. setData
 * compares the widgets with that baseline and pushes back only the values that differ,
 * invalidating the AGC stage after each one. BoxListener rescales the shown window length by the
 * sample rate when the units selection changes. Labels come from a static string table, mostly
 * resolved through ResourceLoader.
 */
package com.quavilio.jgeo.seismic.editor.viewimage;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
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

public class cgAGCPanel extends cgAbstractPanel {

	/**
	 * Built once at class load and returned by getName.
	 */
	private static final String name = decrypt(toScrambledChars(""));

	private cgPipeline pipeline = null;
	/**
	 * units is the combo selection mapped to 1 or 2; previousUnits is the value last read from or
	 * written to the pipeline, so setData pushes units only when they differ.
	 */
	private int units, previousUnits;

	/**
	 * Backs windowField; setData reads it, while getData and BoxListener replace its whole
	 * content.
	 */
	private BoundedFloatFieldDocument windowDocument;
	/**
	 * Baseline for the window length, compared exactly in applyChanges; getData sets it, and
	 * applyChanges updates it after a push.
	 */
	private float lastWindowLength;
	/**
	 * applied mirrors the check box; lastApplied is the baseline the pipeline last saw.
	 */
	private boolean applied, lastApplied;

	private JComboBox unitsCombo;
	private JTextField windowField;
	private JCheckBox applyBox;
	private JLabel unitsLabel;
	/**
	 * Code reads this table by fixed index, so the order of entries matters.
	 */
	private static final String[] strings;

	static {
		// Filled before any instance exists; every index used in this class falls within these
		// thirteen slots.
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
	 * Both constructors store the pipeline and build the widgets; no AGC values are shown until
	 * getData runs.
	 */
	public cgAGCPanel(cgPipeline pipeline) {
		this.pipeline = pipeline;
		buildLayout();
	}

	public cgAGCPanel(cgPipeline pipeline, cgSeismicView view) {
		this.pipeline = pipeline;
		buildLayout();
	}

	private void buildLayout() {

		// The field accepts at most ten characters and has a lower bound of zero for the window
		// length.
		windowDocument = new BoundedFloatFieldDocument();
		windowDocument.setMaxLength(10);
		windowDocument.setMinBound(0.0f);

		unitsCombo = new JComboBox();
		unitsCombo.setEditable(false);
		unitsCombo.addItem(ResourceLoader.getString(strings[0]));
		// unitText reads the pipeline's reader metadata, so construction needs a non-null pipeline
		// even though getData checks for null.
		unitsCombo.addItem(unitText(false));
		// Registered after the items are added, so filling the combo cannot start a window
		// conversion during construction.
		unitsCombo.addActionListener(new BoxListener());

		windowField = new FloatTextField(windowDocument);
		applyBox = new JCheckBox(ResourceLoader.getString(strings[4]));
		// The label starts with the combo's first entry, since nothing else is selected yet.
		String l = strings[5] +
			(String) unitsCombo.getSelectedItem() +
			strings[3];
		unitsLabel = new JLabel(l);

		FormLayout layout = new FormLayout(strings[2]);
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		builder.setDefaultDialogBorder();
		// Rows begin one column in from the left edge of the layout.
		builder.setLeadingColumnOffset(1);

		builder.appendSeparator(ResourceLoader.getString(strings[7]));
		builder.append(ResourceLoader.getString(strings[6]));
		builder.nextLine();
		builder.append(unitsCombo);
		builder.nextLine();
		builder.append(ResourceLoader.getString(strings[1]), unitsLabel);
		builder.nextLine();
		builder.append(windowField);
		builder.nextLine();
		builder.append(applyBox);
		builder.nextLine();

		JPanel panel = builder.getPanel();
		// The size cap and the glue on both sides keep the form centred horizontally instead of
		// stretching across this panel.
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

			// Units, window and applied flag must all be read here before setData is used;
			// otherwise the baselines keep their defaults (0, 0.0f, false), and because units is
			// always 1 or 2, setData would push the units.
			units = previousUnits = pipeline.getTraceAGC().getUnits();

			// Any other units value leaves the combo selection unchanged.
			switch (units) {
			case 1:
				unitsCombo.setSelectedItem(ResourceLoader.getString(strings[0]));
				// With the shared flag nonzero, units 1 also shows the second entry.
				if (cgPipelineEditorEvent.flag != 0) {
					unitsCombo.setSelectedItem(unitText(false));
				}
				break;
			case 2:
				unitsCombo.setSelectedItem(unitText(false));
				break;
			}

			// Selecting a combo item can notify BoxListener, which rewrites the field; writing the
			// stored length afterwards leaves the field holding the pipeline's value.
			Float window = new Float(pipeline.getTraceAGC().
			    getWindowLength());
			// Clearing first ensures the field holds only the new number.
			windowDocument.remove(0, windowDocument.getLength());
			windowDocument.insertFloat(0, window, null);
			lastWindowLength = window.floatValue();

			lastApplied = applied =
			    pipeline.getTraceAGC().isApplied();
			applyBox.setSelected(applied);
		}

	}

	/**
	 * Picks a label from the sample units 0, 1 or 2. When the shared flag is zero, each case keeps
	 * its own string; otherwise the cases fall through and the last string wins. Other unit values
	 * give an empty label.
	 */
	private String unitText(boolean wrapped) {
		int flag = cgPipelineEditorEvent.flag;
		String str = ""; //$NON-NLS-1$
		switch (pipeline.getSeismicReader().getMetaData().
		    getSampleUnits()) {
		case 0:
			str = ResourceLoader.getString(strings[11]);
			if (flag == 0) { break; }
		case 1:
			str = ResourceLoader.getString(strings[8]);
			if (flag == 0) { break; }
		case 2:
			str = ResourceLoader.getString(strings[9]);
		}
		// Wrapping puts strings[10] before the label and strings[3] after it.
		if (wrapped) {
			str = strings[10] + str + strings[3];
		}
		return str;
	}

	/**
	 * Updates the units label and rescales the window field whenever the combo selection changes.
	 */
	private class BoxListener implements ActionListener {

		/**
		 * A separate table with its own keys, read by fixed index.
		 */
		private static final String[] listenerStrings = new String[] {
		    decryptListenerString(toScrambledListenerChars("")),
		    decryptListenerString(toScrambledListenerChars("")),
		    decryptListenerString(toScrambledListenerChars("")),
		    decryptListenerString(toScrambledListenerChars(""))};

		public void actionPerformed(ActionEvent event) {

			int flag = cgPipelineEditorEvent.flag;
			// Matching listenerStrings[2] maps to units 1, or to 2 when the shared flag is
			// nonzero; any other selection is 2.
			if (((String) unitsCombo.getSelectedItem()).equals(
					ResourceLoader.getString(listenerStrings[2]))) {
				units = 1;
				if (flag != 0) {
					units = 2;
				}
			} else {
				units = 2;
			}

			String l = listenerStrings[3] +
				(String) unitsCombo.getSelectedItem() +
				listenerStrings[1];
			unitsLabel.setText(l);

			double sampleRate = pipeline.getSeismicReader().getMetaData().getSampleRate();
			float windowLength = (float) pipeline.getTraceAGC().
			    getWindowLength();

			// The conversion always starts from the pipeline's stored length, not from the field,
			// so unsaved edits are replaced. Example: stored length 10 in units 1, sample rate 4,
			// select units 2 gives 10 × 4 = 40; selecting units 1 again matches the stored units,
			// so the field shows 10 unchanged. A zero sample rate skips the scaling.
			if (sampleRate != 0.0 && units != pipeline.getTraceAGC().getUnits()) {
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

			// A failed edit is reported through error, and the field keeps whatever content
			// remains.
			try {
				windowDocument.remove(0, windowDocument.getLength());
				windowDocument.insertFloat(0, new Float(windowLength), null);
			} catch (BadLocationException e) {
				error(listenerStrings[0]);
			}
		}

		/**
		 * Only a one-character input is changed, XORed with a fixed mask; any other input passes
		 * through unchanged.
		 */
		private static char[] toScrambledListenerChars(String value) {
			char[] chars = value.toCharArray();
			if (chars.length == 1) {
				chars[0] = (char) (chars[0] ^ 0x0028);
			}
			return chars;
		}

		// Undoes the XOR scrambling of the embedded strings.
		private static String decryptListenerString(char[] str) {
			// Works in place on the passed array: each char is XORed with one of five keys chosen
			// by its index mod 5, so index 7 uses the index-2 key. The result is interned.
			int n = str.length;
			char[] chars = str;
			for (int i = 0; n > i; ++i) {
				char c = chars[i];
				int key;
				switch (i % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 40;
					break;
				}
				chars[i] = (char) (c ^ key);
			}
			return new String(chars).intern();
		}
	}

	/**
	 * Reads each widget, pushes each value that differs from its baseline to the AGC stage,
	 * invalidates that stage, and advances the baseline. Returns true if at least one value was
	 * pushed.
	 */
	private boolean applyChanges() {
		boolean changed = false;

		if (((String) unitsCombo.getSelectedItem()).equals(
		    ResourceLoader.getString(strings[0]))) {
			units = 1;
			if (cgPipelineEditorEvent.flag != 0) {
				units = 2;
			}
		} else {
			units = 2;
		}

		// Only a real change reaches the pipeline, so an unchanged selection triggers no
		// invalidation.
		if (units != previousUnits) {
			pipeline.getTraceAGC().setUnits(units);
			pipeline.invalidate(pipeline.getTraceAGC() );
			previousUnits = units;
			changed = true;
		}

		// An unparsable field is reported through error and skips only the window step; units and
		// the apply flag are still processed.
		try {
			float windowLength = windowDocument.getFloat();
			// Exact float comparison, so any difference, however small, counts as a change.
			if (windowLength != lastWindowLength) {
				pipeline.getTraceAGC().setWindowLength(windowLength);
				pipeline.invalidate(pipeline.getTraceAGC() );
				lastWindowLength = windowLength;
				changed = true;
			}
		} catch (NumberFormatException e) {
			error(strings[12]);
		}

		applied = applyBox.isSelected();
		if (applied != lastApplied) {
			pipeline.getTraceAGC().applyAGC(applied);
			pipeline.invalidate(pipeline.getTraceAGC() );
			lastApplied = applied;
			changed = true;
		}

		return changed;
	}

	/**
	 * Delegates to applyChanges; a true result tells the caller that the pipeline was modified.
	 */
	@Override
	public boolean setData() {
		return applyChanges();
	}

	/**
	 * Only a one-character input is changed, XORed with a fixed mask; any other input passes
	 * through unchanged.
	 */
	private static final char[] toScrambledChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x0034);
		}
		return chars;
	}

	// Undoes the XOR scrambling of the embedded strings.
	private static final String decrypt(char[] str) {
		// Works in place on the passed array: each char is XORed with one of five keys chosen by
		// its index mod 5, and the result is interned.
		int n = str.length;
		char[] chars = str;
		for (int i = 0; n > i; ++i) {
			char c = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 120;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 52;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

}
