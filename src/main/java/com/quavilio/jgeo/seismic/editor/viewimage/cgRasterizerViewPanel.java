/*
 * Builds a Swing settings panel for a pipeline's trace rasterizer: eight check boxes whose
 * selection forms a bit mask plot type, a clipping field, a decimation threshold field, and a
 * button that opens a colour map dialog. getData copies the pipeline's current values into the
 * widgets and records them as the applied baseline. The check box listener keeps the selection
 * consistent and recomputes the pending plot type. setData calls applyChanges, which sends only
 * the values that differ from the baseline, so getData has to run before setData for that
 * comparison to use the pipeline's real values.
 */
package com.quavilio.jgeo.seismic.editor.viewimage;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.editor.internal.image.cgCreateColorMapDialogListener;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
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

public class cgRasterizerViewPanel extends cgAbstractPanel {

    /**
     * Returned by getName and set once in the static initializer.
     */
    private static final String panelName;

    private cgAbstractPipeline pipeline = null;

    /**
     * Number of check boxes and of plot type bits: box i maps to bit 1 << i, so the plot type uses
     * bits 0 to 7.
     */
    private static final int checkBoxCount = 8;

    /**
     * Resolved labels, indexed like checkBoxes; the listener finds which box fired by matching its
     * text against this array, so the labels need to differ from one another.
     */
    private static final String[] checkBoxLabels = {
    ResourceLoader.getString(decrypt(toScrambledChars(""))), ResourceLoader.getString(decrypt(toScrambledChars(""))), ResourceLoader.getString(decrypt(toScrambledChars(""))), ResourceLoader.getString(decrypt(toScrambledChars(""))), ResourceLoader.getString(decrypt(toScrambledChars(""))), ResourceLoader.getString(decrypt(toScrambledChars(""))), ResourceLoader.getString(decrypt(toScrambledChars(""))), ResourceLoader.getString(decrypt(toScrambledChars("")))};

    private BoundedFloatFieldDocument clippingDocument;

    /**
     * Clipping value last read from or written to the rasterizer; applyChanges compares the
     * field's parsed value against it to detect an edit.
     */
    private float clippingValue;

    private BoundedFloatFieldDocument thresholdDocument;

    /**
     * Decimation threshold last read or applied, used as the baseline for the threshold field.
     */
    private float decimationValue;

    /**
     * Pending plot type bit mask, rebuilt by the check box listener from the current selection.
     */
    private int plotType;

    /**
     * Plot type the rasterizer was last given or loaded with; applyChanges sends plotType only
     * when it differs from this.
     */
    private int appliedPlotType;

    private JCheckBox[] checkBoxes;

    private JLabel clippingLabel;

    private JTextField clippingField;

    private JLabel thresholdLabel;

    private JTextField thresholdField;

    private JButton colorMapButton;

    /**
     * Default listener of colorMapButton, kept so that setColorMapButtonListener can detach it.
     */
    private cgCreateColorMapDialogListener colorMapListener;

    /**
     * Resource keys, layout spec and messages filled once by the static initializer and read by
     * index in initComponents and applyChanges.
     */
    private static final String[] strings;

    static {
        String[] cdata = new String[7];
        panelName = decrypt(toScrambledChars(""));
        cdata[0] = decrypt(toScrambledChars(""));
        cdata[1] = decrypt(toScrambledChars(""));
        cdata[2] = decrypt(toScrambledChars(""));
        cdata[3] = decrypt(toScrambledChars(""));
        cdata[4] = decrypt(toScrambledChars(""));
        cdata[5] = decrypt(toScrambledChars(""));
        cdata[6] = decrypt(toScrambledChars(""));
        strings = cdata;
    }

    /**
         * Constructor.
         *
         * @param pipeline
         */
    public cgRasterizerViewPanel(final cgAbstractPipeline pipeline) {
        this.pipeline = pipeline;

        // Widgets are built at once, so the pipeline must be non-null here: initComponents asks it
        // for its colour map and tests its type.
        initComponents();
    }

    /**
         *
         * @param pipeline
         * @param view current view of seismic data
         */
    public cgRasterizerViewPanel(final cgAbstractPipeline pipeline, final cgSeismicView view) {
        this.pipeline = pipeline;

        initComponents();
    }

    /**
         *
         * @param pipeline
         * @param view
         */
    public cgRasterizerViewPanel(final cgAbstractPipeline pipeline, final cgBaseSeismicView view) {
        this.pipeline = pipeline;

        initComponents();
    }

    private void initComponents() {
        // The loops below cover every box only while this shared flag is zero; a nonzero value
        // stops each loop after its first pass.
        int flag = cgPipelineEditorEvent.flag;

        // Create the clipping text document.
        this.clippingDocument = new BoundedFloatFieldDocument();
        this.clippingDocument.setMaxLength(10);
        this.clippingDocument.setMinBound(0.0F);

        // Create the check boxes.
        this.checkBoxes = new JCheckBox[checkBoxCount];

        // A single listener instance serves all boxes and tells them apart by label text.
        final CheckBoxListener checkBoxListener = new CheckBoxListener();

        for (int i = 0; i < checkBoxCount; i++) {
            this.checkBoxes[i] = new JCheckBox(checkBoxLabels[i], false);
            this.checkBoxes[i].addActionListener(checkBoxListener);

            if (flag != 0) {
                break;
            }
        }

        // Create the clipping textfield and the thresholding text document and textfield.
        this.clippingField = new FloatTextField(this.clippingDocument);
        this.clippingLabel = new JLabel(ResourceLoader.getString(strings[6]));

        this.thresholdDocument = new BoundedFloatFieldDocument();
        this.thresholdDocument.setMaxLength(10);
        this.thresholdDocument.setMinBound(0.0F);
        this.thresholdField = new FloatTextField(this.thresholdDocument);
        this.thresholdLabel = new JLabel(ResourceLoader.getString(strings[3]));

        // Create the colormap button and listener.
        this.colorMapButton = new JButton(ResourceLoader.getString(strings[2]));
        // The dialog listener receives the pipeline's colour map and this panel; callers can
        // replace it later through setColorMapButtonListener.
        this.colorMapListener = new cgCreateColorMapDialogListener(
                this.pipeline.getColorMap(), this);
        this.colorMapButton.addActionListener(this.colorMapListener);

        final FormLayout layout = new FormLayout(strings[5]);

        final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        builder.setLeadingColumnOffset(1);

        builder.appendSeparator(ResourceLoader.getString(strings[4]));

        for (int i = 0; i < this.checkBoxes.length; i++) {
            builder.append(this.checkBoxes[i]);
            builder.nextLine();

            if (flag != 0) {
                break;
            }
        }

        builder.appendSeparator();
        builder.append(this.clippingLabel, this.clippingField);
        builder.nextLine();

        // The threshold row is left out for a cgVSSeismicPipeline, but the threshold field and
        // document are still created and applyChanges still reads them.
        if (!(this.pipeline instanceof cgVSSeismicPipeline)) {
            builder.append(this.thresholdLabel, this.thresholdField);
            builder.nextLine();
        }

        builder.appendSeparator();
        builder.nextLine();
        builder.append(this.colorMapButton);
        builder.nextLine();

        final JPanel panel = builder.getPanel();
        // Caps the form at 400 by 400 pixels; the glue on both sides in the horizontal BoxLayout
        // centres it when this panel is wider.
        panel.setMaximumSize(new Dimension(400, 400));

        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        this.add(Box.createGlue());
        this.add(panel);
        this.add(Box.createGlue());
    }

    @Override
    public String getName() {
        return cgRasterizerViewPanel.panelName;
    }

    @Override
    public void getData() throws BadLocationException {
        // Retrieve the clipping value.
        Float value = new Float(this.pipeline.getTraceRasterizer().getClippingValue());
        // Clearing the whole document before inserting replaces any text left over from an earlier
        // edit.
        this.clippingDocument.remove(0, this.clippingDocument.getLength());
        this.clippingDocument.insertFloat(0, value, null);
        // Recording the loaded value as the baseline means an untouched field is not sent again by
        // setData.
        this.clippingValue = value.floatValue();

        // Retrieve the threshold value.
        value = new Float(pipeline.getDecimationThreshold());
        this.thresholdDocument.remove(0, this.thresholdDocument.getLength());
        this.thresholdDocument.insertFloat(0, value, null);
        this.decimationValue = value.floatValue();

        this.plotType = this.pipeline.getTraceRasterizer().getPlotType();
        // setSelected does not fire action events, so the listener's exclusion rules and field
        // enabling are not rerun when values are loaded.
        updateCheckBoxes(this.plotType);

        // Marks the loaded plot type as already applied, so applyChanges sends a plot type only
        // after a box has been toggled.
        this.appliedPlotType = this.plotType;
    }

    /**
         * @return true if changes were made
         */
    private boolean applyChanges() {
        // Each of the three settings is handled on its own: text that fails to parse in one field
        // shows an error and skips only that setting, while the others can still be applied and
        // make the result true.
        boolean applied = false;

        // Apply the plot type.
        if (this.plotType != this.appliedPlotType) {
            this.pipeline.getTraceRasterizer().setPlotType(this.plotType);
            this.appliedPlotType = this.plotType;
            applied = true;
        }

        // Apply the clipping value.
        try {
            final float clipping = this.clippingDocument.getFloat();

            // Exact float comparison: retyping the same number, for example 2.0 over 2, parses
            // equal and is not sent again.
            if (clipping != this.clippingValue) {
                this.pipeline.getTraceRasterizer().setClippingValue(clipping);
                this.clippingValue = clipping;
                applied = true;
            }
        } catch (final NumberFormatException e) {
            // The raw table entry is handed to the inherited error method; the baseline stays
            // unchanged.
            error(strings[1]);
        }

        // Apply the threshold value.
        try {
            final float threshold = this.thresholdDocument.getFloat();

            if (threshold != this.decimationValue) {
                this.pipeline.setDecimationThreshold(threshold);
                this.decimationValue = threshold;
                applied = true;
            }
        } catch (final NumberFormatException e) {
            error(strings[0]);
        }

        return applied;
    }

    /**
         * Selects exactly the check boxes whose bits are set in the current plot type.
         *
         * @param plotType
         */
    private void updateCheckBoxes(final int plotType) {
        int flag = cgPipelineEditorEvent.flag;

        // First clears every box, then selects box i for each bit i set in the plotType field,
        // which getData sets to the same value just before calling; for example plotType 9 (binary
        // 1001) selects boxes 0 and 3.
        for (int i = 0; i < checkBoxCount; i++) {
            if (this.checkBoxes[i].isSelected()) {
                this.checkBoxes[i].setSelected(false);
            }

            if (flag != 0) {
                break;
            }
        }

        for (int i = 0; i < checkBoxCount; i++) {
            if ((this.plotType & (1 << i)) != 0) {
                this.checkBoxes[i].setSelected(true);
            }

            if (flag != 0) {
                break;
            }
        }
    }

    /**
         * Listener for all button clicks in check boxes.
         */
    private class CheckBoxListener implements ActionListener {
        /**
                 * Modify current plot type based on the value of the button clicked.
                 */
        public void actionPerformed(final ActionEvent e) {
            int flag = cgPipelineEditorEvent.flag;

            // Finds the box index by comparing the source's text with checkBoxLabels; while the
            // flag is zero the first match wins.
            final JCheckBox source = (JCheckBox) e.getSource();
            final String s = source.getText();
            int index = -1;

            for (int i = 0; i < checkBoxCount; i++) {
                if (s.equals(cgRasterizerViewPanel.checkBoxLabels[i])) {
                    index = i;

                    if (flag == 0) {
                        break;
                    }
                }

                if (flag != 0) {
                    break;
                }
            }

            // The exclusion rules apply only when the box has just been turned on; unticking a box
            // clears no others.
            if (cgRasterizerViewPanel.this.checkBoxes[index].isSelected()) {
                // Selecting box 3 clears boxes 4 to 7.
                if (index == 3) {
                    for (int i = 4; i <= 7; i++) {
                        cgRasterizerViewPanel.this.checkBoxes[i].setSelected(false);

                        if (flag != 0) {
                            break;
                        }
                    }
                }

                // Selecting box 5 or 6 clears boxes 1 to 4 and box 7.
                if (index == 5 || index == 6) {
                    for (int i = 1; i <= 4; i++) {
                        cgRasterizerViewPanel.this.checkBoxes[i].setSelected(false);

                        if (flag != 0) {
                            break;
                        }
                    }

                    cgRasterizerViewPanel.this.checkBoxes[7].setSelected(false);
                }

                // Selecting box 4 clears boxes 5 to 7 and box 3.
                if (index == 4) {
                    for (int i = 5; i <= 7; i++) {
                        cgRasterizerViewPanel.this.checkBoxes[i].setSelected(false);

                        if (flag != 0) {
                            break;
                        }
                    }

                    cgRasterizerViewPanel.this.checkBoxes[3].setSelected(false);
                }

                // Selecting box 1 or 2 clears boxes 5 to 7.
                if (index == 1 || index == 2) {
                    for (int i = 5; i <= 7; i++) {
                        cgRasterizerViewPanel.this.checkBoxes[i].setSelected(false);

                        if (flag != 0) {
                            break;
                        }
                    }
                }

                // Selecting box 7 clears boxes 1 to 6.
                if (index == 7) {
                    for (int i = 1; i <= 6; i++) {
                        cgRasterizerViewPanel.this.checkBoxes[i].setSelected(false);

                        if (flag != 0) {
                            break;
                        }
                    }
                }
            }

            // Select the first two boxes by default if none of the boxes is selected.
            int i = 0;

            do {
                // The bound test comes first so the scan ends after the last box without indexing
                // past the array; i reaches checkBoxCount only when no box is selected.
                if (i > (checkBoxCount - 1) ||
                        cgRasterizerViewPanel.this.checkBoxes[i].isSelected()) {
                    break;
                }

                i++;
            } while (flag == 0);

            // Unticking the last selected box therefore reselects boxes 0 and 1, giving plot type
            // 3, so while the flag is zero the plot type is never left at 0.
            if (i > (checkBoxCount - 1)) {
                cgRasterizerViewPanel.this.checkBoxes[0].setSelected(true);
                cgRasterizerViewPanel.this.checkBoxes[1].setSelected(true);
            }

            // The clipping and threshold fields are disabled when box 3 or 4
            // is selected without any of boxes 0 to 2.
            boolean enablePlotScale;

            // For example, box 4 alone disables both fields, while boxes 1 and 4 together leave
            // them enabled, because selecting box 1 clears only boxes 5 to 7.
            if (cgRasterizerViewPanel.this.checkBoxes[3].isSelected() ||
                    cgRasterizerViewPanel.this.checkBoxes[4].isSelected()) {
                enablePlotScale = false;

                for (int j = 0; j <= 2; j++) {
                    if (cgRasterizerViewPanel.this.checkBoxes[j].isSelected()) {
                        enablePlotScale = true;
                    }

                    if (flag != 0) {
                        break;
                    }
                }
            } else {
                enablePlotScale = true;
            }

            cgRasterizerViewPanel.this.clippingLabel.setEnabled(enablePlotScale);
            cgRasterizerViewPanel.this.clippingField.setEnabled(enablePlotScale);
            cgRasterizerViewPanel.this.thresholdLabel.setEnabled(enablePlotScale);
            cgRasterizerViewPanel.this.thresholdField.setEnabled(enablePlotScale);

            // Calculate newly selected plot type.
            int newPlotType = 0;

            // Rebuilds the mask from scratch, bit j for box j; for example boxes 1, 2 and 4 give 2
            // + 4 + 16 = 22.
            for (int j = 0; j < checkBoxCount; j++) {
                if (cgRasterizerViewPanel.this.checkBoxes[j].isSelected()) {
                    newPlotType |= 1 << j;
                }

                if (flag != 0) {
                    break;
                }
            }

            // Only the pending value changes here; the rasterizer receives it when setData runs.
            cgRasterizerViewPanel.this.plotType = newPlotType;
        }
    }

    @Override
    public boolean setData() {
        // True when at least one setting was sent to the pipeline.
        return applyChanges();
    }

    /**
         * Sets colormap button listener.
         */
    public void setColorMapButtonListener(final ActionListener l) {
        // Removes only the listener created in initComponents, so a listener passed in an earlier
        // call stays attached next to the new one.
        this.colorMapButton.removeActionListener(this.colorMapListener);
        this.colorMapButton.addActionListener(l);
    }

    /**
     * Prepares the characters of an encoded string.
     */
    private static char[] toScrambledChars(final String s) {
        final char[] chars = s.toCharArray();

        // Only a one-character input gets this extra XOR before decrypt; longer inputs pass
        // through unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x11);
        }

        return chars;
    }

    /**
     * Decodes the characters with a repeating five-value XOR key.
     */
    private static String decrypt(final char[] chars) {
        // Works on the caller's array in place rather than on a copy.
        final char[] decrypted = chars;

        for (int i = 0; i < decrypted.length; i++) {
            final int key;

            // The key cycles with the character position, so index 5 reuses the key of index 0.
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 17;
                    break;
            }

            decrypted[i] = (char) (decrypted[i] ^ key);
        }

        // Interned so that equal decoded strings share one instance.
        return (new String(decrypted)).intern();
    }
}
