/*
 * Swing settings panel that shows and edits a pipeline's trace-rasterizer plot-type bitmask,
 * clipping value and decimation threshold, plus a button that opens a color-map dialog. getData
 * copies the current values from the pipeline into text documents and eight check boxes and
 * remembers them as saved values. CheckBoxListener keeps the check-box selection consistent and
 * rebuilds plotType from it. setData writes back only the values that differ from the saved ones.
 * Decimation controls exist only when the pipeline is not a cgVSSeismicPipeline, and each
 * decimation access repeats that test. Display strings come from a static initializer, and some of
 * them are looked up through ResourceLoader.
 */
package com.quavilio.jgeo.seismic.editor.viewimage;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.editor.internal.image.cgCreateColorMapDialogListener;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgVSSeismicPipeline;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

/**
 ** Panel for editing the trace rasterizer's plot type flags, clipping value
 ** and decimation threshold.
 **/

public class cgRasterizerPanel extends cgAbstractPanel {

	private static final String panelName;

	private cgPipeline pipeline = null;

	private cgAbstractPipeline abstractPipeline = null;

	/**
	 * One check box per low bit of the plot type: checkBoxes[i] stands for bit 1 << i.
	 */
	private static final int FLAG_COUNT = 8;

	private static final String[] checkBoxLabels;

	private BoundedFloatFieldDocument clippingDocument;

	/**
	 * Last clipping value read from or written to the rasterizer, compared with the document's
	 * value to detect an edit.
	 */
	private float clippingValue;

	private BoundedFloatFieldDocument decimationDocument;

	private float decimationThreshold;

	private int plotType;

	/**
	 * Plot type last read from or written to the rasterizer; applyChanges writes plotType only
	 * when it differs from this.
	 */
	private int savedPlotType;

	private JCheckBox[] checkBoxes;

	private JLabel clippingLabel;

	private JTextField clippingField;

	private JLabel decimationLabel;

	private JTextField decimationField;

	// colormapscreen
	private JButton colorMapButton;

	private cgCreateColorMapDialogListener colorMapListener;

	/**
	 * Indices used: 0 color-map button label key, 1 FormLayout column spec, 2 decimation label
	 * key, 3 separator title key, 4 clipping label key, 5 and 6 error keys for bad decimation and
	 * clipping input.
	 */
	private static final String[] encodedStrings;

	/**
	 * Maps the clicked box back to its bit index by matching its label text against
	 * checkBoxLabels, so the eight labels must be distinct.
	 */
	private class CheckBoxListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String checkBoxName = ((JCheckBox) e.getSource()).getText();
			int cbIdx = -1;
			for (int idx = 0; idx < FLAG_COUNT; idx++) {
				if (checkBoxName.equals(checkBoxLabels[idx])) {
					cbIdx = idx;
					break;
				}
			}

			// Update display flag
			if (checkBoxes[cbIdx].isSelected()) {
				// A newly selected mode clears the modes that conflict with it

				if (cbIdx == 3) {
					// Turning on box 3 clears boxes 4 through 7.
					for (int i = 4; i <= (FLAG_COUNT - 1); i++)
						checkBoxes[i].setSelected(false);
				}
				// Turning on box 5 or 6 clears boxes 1 through 4 and box 7.
				if (cbIdx == 5 || cbIdx == 6) {
					for (int i = 1; i <= 4; i++)
						checkBoxes[i].setSelected(false);
					checkBoxes[7].setSelected(false);
				}
				if (cbIdx == 4) {
					for (int i = 5; i <= (FLAG_COUNT - 1); i++)
						checkBoxes[i].setSelected(false);
					checkBoxes[3].setSelected(false);
				}
				// Turning on box 1 or 2 clears boxes 5 through 7.
				if ((cbIdx == 1) || (cbIdx == 2)) {
					for (int i = 5; i <= (FLAG_COUNT - 1); i++)
						checkBoxes[i].setSelected(false);
				}
				if (cbIdx == 7) {
					// Turning on box 7 clears boxes 1 through 6, leaving only boxes 0 and 7
					// possibly on.
					for (int i = 1; i <= (FLAG_COUNT - 2); i++)
						checkBoxes[i].setSelected(false);
				}
			}

			// Fall back to a default selection when nothing is selected
			boolean anySelected = false;
			for (int i = 0; i <= (FLAG_COUNT - 1); i++)
				if (checkBoxes[i].isSelected()) {
					anySelected = true;
					break;
				}
			// An empty selection falls back to boxes 0 and 1, giving plot type 1 | 2 = 3.
			if (!anySelected) {
				checkBoxes[0].setSelected(true);
				checkBoxes[1].setSelected(true);
			}

			boolean state = true;

			// Now use the new modes to enable or disable the clipping and
			// decimation fields
			if (checkBoxes[3].isSelected() || checkBoxes[4].isSelected()) {
				state = false;
				for (int i = 0; i <= 2; i++) {
					if (checkBoxes[i].isSelected()) {
						state = true;
						break;
					}
				}
			}

			// CLIPPING AND DECIMATION FIELDS
			clippingLabel.setEnabled(state);
			clippingField.setEnabled(state);
			if (!(pipeline instanceof cgVSSeismicPipeline)) {
				decimationLabel.setEnabled(state);
				decimationField.setEnabled(state);
			}

			// Example: with boxes 0 and 2 selected, newPlotType = 1 | 4 = 5.
			int i, newPlotType = 0;
			for (i = 0; i < FLAG_COUNT; i++)
				if (checkBoxes[i].isSelected())
					newPlotType |= (1 << i);
			plotType = newPlotType;

		}
	}

	/**
	 ** Constructor
	 **/
	public cgRasterizerPanel(final cgPipeline pipeline,
			final cgSeismicView view) {
		this.pipeline = pipeline;
		// The pipeline must also be a cgAbstractPipeline, or this cast throws ClassCastException.
		abstractPipeline = (cgAbstractPipeline) this.pipeline;
		buildLayout();
	}

	public cgRasterizerPanel(final cgPipeline pipeline,
			final cgBaseSeismicView view) {
		this.pipeline = pipeline;
		abstractPipeline = (cgAbstractPipeline) this.pipeline;
		buildLayout();
	}

	private void buildLayout() {
		// Setup fields
		clippingDocument = new BoundedFloatFieldDocument();
		// At most ten characters and no value below zero may be typed into the clipping field.
		clippingDocument.setMaxLength(10);
		clippingDocument.setMinBound(0.0f);

		// Create check boxes
		checkBoxes = new JCheckBox[FLAG_COUNT];
		CheckBoxListener cbListener = new CheckBoxListener();
		for (int idx = 0; idx < FLAG_COUNT; idx++) {

			checkBoxes[idx] = new JCheckBox(checkBoxLabels[idx], false);
			checkBoxes[idx].addActionListener(cbListener);
		}

		clippingField = new FloatTextField(clippingDocument);

		clippingLabel = new JLabel(ResourceLoader.getString(encodedStrings[4]));

		// Decimation components stay null for a cgVSSeismicPipeline, so every later use checks the
		// pipeline type first.
		if (!(pipeline instanceof cgVSSeismicPipeline)) {
			decimationDocument = new BoundedFloatFieldDocument();
			decimationDocument.setMaxLength(10);
			decimationDocument.setMinBound(0.0f);

			decimationField = new FloatTextField(decimationDocument);

			decimationLabel = new JLabel(ResourceLoader
					.getString(encodedStrings[2]));
		}
		// ColorMap Screen
		colorMapButton = new JButton(ResourceLoader.getString(encodedStrings[0]));
		// The default listener is kept in a field so setColorMapButtonListener can remove it
		// later.
		colorMapListener = new cgCreateColorMapDialogListener(pipeline, this);
		colorMapButton.addActionListener(colorMapListener);
		
		// Setup layout
		final FormLayout panelLayout = new FormLayout(encodedStrings[1]);

		final DefaultFormBuilder panelBuilder = new DefaultFormBuilder(
				panelLayout);
		panelBuilder.setDefaultDialogBorder();
		// The offset of 1 makes appended components start one column in from the left edge.
		panelBuilder.setLeadingColumnOffset(1);

		// Add check boxes
		panelBuilder.appendSeparator(ResourceLoader.getString(encodedStrings[3]));
		for (int idx = 0; idx < checkBoxes.length; idx++) {

			panelBuilder.append(checkBoxes[idx]);
			panelBuilder.nextLine();
		}

		// Add clipping and decimation fields
		panelBuilder.appendSeparator();
		panelBuilder.append(clippingLabel, clippingField);
		panelBuilder.nextLine();

		if (!(pipeline instanceof cgVSSeismicPipeline)) {
			panelBuilder.append(decimationLabel, decimationField);
			panelBuilder.nextLine();
		}
		// Colormap
		panelBuilder.appendSeparator();
		panelBuilder.nextLine();
		panelBuilder.append(colorMapButton);
		panelBuilder.nextLine();

		final JPanel panel = panelBuilder.getPanel();
		panel.setMaximumSize(new Dimension(400, 400));

		// Glue on both sides centers the form horizontally, and the form is capped at 400 by 400
		// pixels.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(Box.createGlue());
		add(panel);
		add(Box.createGlue());
	}

	@Override
	public String getName() {
		return panelName;
	}

	/**
	 ** Gets data to be displayed in this panel
	 **/
	@Override
	public void getData() throws BadLocationException {
		// Each document's text is replaced with the rasterizer's value; the document edits can
		// throw BadLocationException.
		Float clipVal = new Float(pipeline.getTraceRasterizer()
				.getClippingValue());
		clippingDocument.remove(0, clippingDocument.getLength());
		clippingDocument.insertFloat(0, clipVal, null);
		this.clippingValue = clipVal.floatValue();

		if (!(pipeline instanceof cgVSSeismicPipeline)) {
			Float decimation = new Float(abstractPipeline
					.getDecimationThreshold());
			decimationDocument.remove(0, decimationDocument.getLength());
			decimationDocument.insertFloat(0, decimation, null);
			this.decimationThreshold = decimation.floatValue();
		}

		// updateCheckBoxes reads the plotType field, so it is assigned first; savedPlotType then
		// matches, leaving nothing pending.
		plotType = pipeline.getTraceRasterizer().getPlotType();
		updateCheckBoxes(plotType);
		savedPlotType = plotType;
	}

	/**
	 ** If changes have been made to fields, save the information to the
	 ** Rasterizer.
	 **/
	private boolean applyChanges() {
		// Each value is written only if it changed since the last read or write; a parse failure
		// reports an error and skips that value, but the other values are still applied.
		boolean updatesApplied = false;

		if (plotType != savedPlotType) {
			pipeline.getTraceRasterizer().setPlotType(plotType);
			savedPlotType = plotType;
			updatesApplied = true;
		}

		try {
			float val = clippingDocument.getFloat();
			if (val != clippingValue) {
				pipeline.getTraceRasterizer().setClippingValue(val);
				this.clippingValue = val;
				updatesApplied = true;
			}
		} catch (NumberFormatException e) {
			// The error is reported through the inherited error method, and the rasterizer keeps
			// its old clipping value.
			error(encodedStrings[6]);
		}

		if (!(pipeline instanceof cgVSSeismicPipeline)) {
			try {
				float threshold = decimationDocument.getFloat();
				if (threshold != decimationThreshold) {
					abstractPipeline
							.setDecimationThreshold(threshold);
					this.decimationThreshold = threshold;
					updatesApplied = true;
				}
			} catch (NumberFormatException e) {
				error(encodedStrings[5]);
			}
		}
		// True if at least one value was written to the rasterizer or pipeline.
		return updatesApplied;
	}

	/**
	 ** Selects the check boxes that match the current plot type flags.
	 **/
	private void updateCheckBoxes(int plotType) {
		// All boxes are cleared first so that bits now off do not leave stale selections.
		for (int idx = 0; idx < FLAG_COUNT; idx++) {
			if (checkBoxes[idx].isSelected()) {
				checkBoxes[idx].setSelected(false);
			}
		}

		for (int idx = 0; idx < FLAG_COUNT; idx++) {
			if ((this.plotType & (1 << idx)) != 0) {
				checkBoxes[idx].setSelected(true);
			}
		}
	}

	@Override
	public boolean setData() {
		return applyChanges();
	}

	/**
	 ** Replaces the color map button's default listener.
	 */
	public void setColorMapButtonListener(ActionListener listener) {
		// Only the default listener is removed, so a second call leaves both replacement listeners
		// attached.
		colorMapButton.removeActionListener(colorMapListener);
		colorMapButton.addActionListener(listener);
	}

	/** Arrays of encrypted strings */
	static {
		// Runs once when the class loads, so check-box labels are resolved through ResourceLoader
		// only at that time.
		panelName = decrypt(toScrambledChars(""));
		encodedStrings = new String[] {
				decrypt(toScrambledChars("")),
				decrypt(toScrambledChars("")),
				decrypt(toScrambledChars("")),
				decrypt(toScrambledChars("")),
				decrypt(toScrambledChars("")),
				decrypt(toScrambledChars("")),
				decrypt(toScrambledChars("")), };

		checkBoxLabels = new String[] { 
				ResourceLoader.getString(decrypt(toScrambledChars(""))),
				ResourceLoader.getString(decrypt(toScrambledChars(""))),
				ResourceLoader.getString(decrypt(toScrambledChars(""))),
				ResourceLoader.getString(decrypt(toScrambledChars(""))),
				ResourceLoader.getString(decrypt(toScrambledChars(""))),
				ResourceLoader.getString(decrypt(toScrambledChars(""))),
				ResourceLoader.getString(decrypt(toScrambledChars(""))),
				ResourceLoader.getString(decrypt(toScrambledChars(""))) };
	}

	/**
	 * A one-character string gets an extra XOR with 5 on its only character; longer strings pass
	 * through unchanged.
	 */
	private static char[] toScrambledChars(String encryptedString) {
		char[] encyptedChars = encryptedString.toCharArray();
		if (encyptedChars.length == 1) // short strings get an extra xor with 5
			encyptedChars[0] ^= 5;
		return encyptedChars;
	}

	/** Simple XOR decoding of a scrambled string. */
	private static String decrypt(char[] encyptedChars) {
		// Works in place: each character is XORed with a key picked by its position modulo 5 from
		// a five-key cycle; for example, position 7 uses 'i' because 7 % 5 = 2. The result is
		// interned.
		char key;
		for (int i = 0, len = encyptedChars.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				key = '.';
				break;
			case 1:
				key = 'w';
				break;
			case 2:
				key = 'i';
				break;
			case 3:
				key = '^';
				break;
			default:
				key = 5;
				break;
			}
			encyptedChars[i] ^= key;
		}
		return new String(encyptedChars).intern();
	}

}
