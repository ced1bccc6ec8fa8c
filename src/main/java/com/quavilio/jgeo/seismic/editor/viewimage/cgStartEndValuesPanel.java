/*
 * Provides a titled form with a start field and an end field for a sample range, shown in display
 * units: the pipeline's sample values offset by its data start value. getData loads either kind of
 * pipeline into the fields and records the shown values. updatePipelineParameters turns edited
 * fields back into sample values by subtracting the start value and writes only the changed ends
 * to a cgPipeline's data selector. setSampleScaleUnit retitles the section, adds a unit suffix to
 * both labels, then rebuilds the form around the same widgets.
 */
package com.quavilio.jgeo.seismic.editor.viewimage;

import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.util.text.FloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

public class cgStartEndValuesPanel extends JPanel {
    private PanelBuilder panelBuilder;

    private String sectionTitle;

    private JLabel startLabel;

    private JLabel endLabel;

    private JTextField startField;

    private JTextField endField;

    /**
     * Created at field initialization rather than in the constructor; like endDocument it has to
     * exist before the text fields are built on it.
     */
    private FloatFieldDocument startDocument = new FloatFieldDocument();

    /**
     * Start value last loaded or applied, in display units; the baseline for change detection.
     */
    private float startValue;

    private FloatFieldDocument endDocument;

    /**
     * End value last loaded or applied, in display units.
     */
    private float endValue;

    private static final String[] strings;

    static {
        String[] cdata = new String[17];
        cdata[0] = decodeString(toXorChars(""));
        cdata[1] = decodeString(toXorChars(""));
        cdata[2] = decodeString(toXorChars(""));
        cdata[3] = decodeString(toXorChars(""));
        cdata[4] = decodeString(toXorChars(""));
        cdata[5] = decodeString(toXorChars(""));
        cdata[6] = decodeString(toXorChars(""));
        cdata[7] = decodeString(toXorChars(""));
        cdata[8] = decodeString(toXorChars(""));
        cdata[9] = decodeString(toXorChars(""));
        cdata[10] = decodeString(toXorChars(""));
        cdata[11] = decodeString(toXorChars(""));
        cdata[12] = decodeString(toXorChars(""));
        cdata[13] = decodeString(toXorChars(""));
        cdata[14] = decodeString(toXorChars(""));
        cdata[15] = decodeString(toXorChars(""));
        cdata[16] = decodeString(toXorChars(""));
        strings = cdata;
    }

    /**
     * type only selects the initial title and labels; case 0 and the default set the same ones,
     * and when the flag is nonzero case 0 also increments cgTraceProcessBase.sharedFlag and falls
     * through.
     */
    public cgStartEndValuesPanel(final int type) {
        super();

        int flag = cgPipelineEditorEvent.flag;

        this.startDocument.setMaxLength(10);
        this.endDocument = new FloatFieldDocument();
        this.endDocument.setMaxLength(10);

        this.setLayout(new BorderLayout());

        this.startLabel = new JLabel();
        this.endLabel = new JLabel();

        switch (type) {
            case 0:
                this.sectionTitle = ResourceLoader.getString(strings[3]);
                this.startLabel = new JLabel(ResourceLoader.getString(strings[5]));
                this.endLabel = new JLabel(ResourceLoader.getString(strings[2]));

                if (flag == 0) {
                    break;
                }

                cgTraceProcessBase.sharedFlag++;

            default:
                this.sectionTitle = ResourceLoader.getString(strings[3]);
                this.startLabel = new JLabel(ResourceLoader.getString(strings[5]));
                this.endLabel = new JLabel(ResourceLoader.getString(strings[2]));
        }

        this.startField = new FloatTextField(this.startDocument);
        this.endField = new FloatTextField(this.endDocument);

        // Row and column specs come from the string table; the separator spans columns 1 to 3 of
        // row 2 and the label and field pairs sit in rows 4 and 6.
        final FormLayout layout = new FormLayout(strings[0], strings[4]);
        this.panelBuilder = new PanelBuilder(layout);
        this.panelBuilder.setDefaultDialogBorder();
        final CellConstraints cc = new CellConstraints();

        this.panelBuilder.addSeparator(this.sectionTitle, cc.xyw(1, 2, 3));
        this.panelBuilder.add(this.startLabel, cc.xy(1, 4));
        this.panelBuilder.add(this.startField, cc.xy(3, 4));
        this.panelBuilder.add(this.endLabel, cc.xy(1, 6));
        this.panelBuilder.add(this.endField, cc.xy(3, 6));

        final JPanel p = this.panelBuilder.getPanel();
        p.setBorder(BorderFactory.createEmptyBorder());
        // The table entry serves as the BorderLayout constraint for the form.
        this.add(p, strings[1]);
    }

    /**
     * Units 2 and 3 share one title and unit, while 4 and 5 each have their own; with the flag
     * zero each case breaks, otherwise control falls into the later cases and the last one reached
     * wins. Any other unit keeps the title and labels but still rebuilds the form.
     */
    public void setSampleScaleUnit(final int sampleScaleUnit) {
        int flag = cgPipelineEditorEvent.flag;

        switch (sampleScaleUnit) {
            case 2:
            case 3:
                this.sectionTitle = ResourceLoader.getString(strings[15]);
                final String dispUnit2 = ResourceLoader.getString(strings[10]);
                // The unit text is placed between two table entries and appended to both the start
                // and the end label.
                final String unitString2 = strings[14] + dispUnit2 + strings[16];
                this.startLabel.setText(ResourceLoader.getString(strings[11]) +
                        unitString2);
                this.endLabel.setText(ResourceLoader.getString(strings[9]) +
                        unitString2);

                if (flag == 0) {
                    break;
                }

            case 4:
                this.sectionTitle = ResourceLoader.getString(strings[3]);
                final String dispUnit1 = ResourceLoader.getString(strings[13]);
                final String unitString1 = strings[14] + dispUnit1 + strings[16];
                this.startLabel.setText(ResourceLoader.getString(strings[5]) +
                        unitString1);
                this.endLabel.setText(ResourceLoader.getString(strings[2]) +
                        unitString1);

                if (flag == 0) {
                    break;
                }

            case 5:
                this.sectionTitle = ResourceLoader.getString(strings[3]);

                // Change the names of the Start and End labels to reflect the scale
                final String dispUnit0 = ResourceLoader.getString(strings[12]);
                final String unitString0 = strings[14] + dispUnit0 + strings[16];
                this.startLabel.setText(ResourceLoader.getString(strings[5]) +
                        unitString0);
                this.endLabel.setText(ResourceLoader.getString(strings[2]) +
                        unitString0);
        }

        // Dropping the old form first keeps its stale separator title from remaining beside the
        // rebuilt one.
        this.removeAll();

        final FormLayout layout = new FormLayout(strings[0], strings[4]);
        this.panelBuilder = new PanelBuilder(layout);

        this.panelBuilder.setDefaultDialogBorder();

        final CellConstraints cc = new CellConstraints();

        this.panelBuilder.addSeparator(this.sectionTitle, cc.xyw(1, 2, 3));
        this.panelBuilder.add(this.startLabel, cc.xy(1, 4));
        this.panelBuilder.add(this.startField, cc.xy(3, 4));
        this.panelBuilder.add(this.endLabel, cc.xy(1, 6));
        this.panelBuilder.add(this.endField, cc.xy(3, 6));

        final JPanel p = this.panelBuilder.getPanel();
        p.setBorder(BorderFactory.createEmptyBorder());
        this.add(p, strings[1]);

        if (cgTraceProcessBase.sharedFlag != 0) {
            cgPipelineEditorEvent.flag = ++flag;
        }
    }

    public void getData(final cgPipeline pipeline) throws BadLocationException {
        // The metadata start value is added to the selector's sample values for display; for
        // example a start value of 100 and a start sample of 20 show 120.
        final float min = (float) pipeline.getSeismicReader().getMetaData()
                .getStartValue();

        // Retrieve the start value.
        float value = (float) pipeline.getDataSelector().getStartSampleValue() +
                min;
        this.startDocument.remove(0, this.startDocument.getLength());
        this.startDocument.insertFloat(0, value, null);
        this.startValue = value;

        // Retrieve the end value.
        value = (float) pipeline.getDataSelector().getEndSampleValue() + min;
        this.endDocument.remove(0, this.endDocument.getLength());
        this.endDocument.insertFloat(0, value, null);
        this.endValue = value;
    }

    public void getData(final cgAbstractPipeline pipeline) throws BadLocationException {
        // Same conversion, but the offset and the sample values come straight from the
        // cgAbstractPipeline.
        final float min = (float) pipeline.getStartValue();

        // Retrieve the start value.
        float value = (float) pipeline.getStartSampleValue() + min;
        this.startDocument.remove(0, this.startDocument.getLength());
        this.startDocument.insertFloat(0, value, null);
        this.startValue = value;

        // Retrieve the end value.
        value = (float) pipeline.getEndSampleValue() + min;
        this.endDocument.remove(0, this.endDocument.getLength());
        this.endDocument.insertFloat(0, value, null);
        this.endValue = value;
    }

    /**
     * Subtracts the metadata start value again, so a field of 150 with a start value of 100 sets
     * start sample 50; each end is written only when its parsed value differs from the recorded
     * one, and the result tells whether either was written.
     */
    public boolean updatePipelineParameters(final cgPipeline pipeline) {
        boolean applied = false;
        final double min = pipeline.getSeismicReader().getMetaData().getStartValue();

        // Apply the start value.
        try {
            // Text that fails to parse shows an error dialog, and the end value is still processed
            // afterwards.
            final float start = this.startDocument.getFloat();

            if (start != this.startValue) {
                // min is a double, so the subtraction is done in double precision.
                pipeline.getDataSelector().setStartSampleValue(start - min);
                this.startValue = start;
                applied = true;
            }
        } catch (final NumberFormatException e) {
            error(strings[7]);
        }

        // Apply the end value.
        try {
            final float end = this.endDocument.getFloat();

            if (end != this.endValue) {
                pipeline.getDataSelector().setEndSampleValue(end - min);
                this.endValue = end;
                applied = true;
            }
        } catch (final NumberFormatException e) {
            error(strings[6]);
        }

        return applied;
    }

    protected void error(final String message) {
        // Shows a modal error dialog over this panel; the message appears as passed, while the
        // title is looked up through the util ResourceLoader rather than the seismic one.
        JOptionPane.showMessageDialog(this, message,
                com.quavilio.util.i18n.ResourceLoader
                        .getString(strings[8]), JOptionPane.ERROR_MESSAGE);
    }

    private static char[] toXorChars(final String s) {
        final char[] cdata = s.toCharArray();

        // Only a one-character input gets this extra XOR before decodeString; longer inputs pass
        // through unchanged.
        if (cdata.length == 1) {
            cdata[0] = (char) (cdata[0] ^ 0x5b);
        }

        return cdata;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String decodeString(final char[] cdata) {
        // Alters the caller's array in place, with the key cycling every five characters.
        final char[] initdata = cdata;

        for (int i = 0; i < initdata.length; i++) {
            final int key;

            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 91;
                    break;
            }

            initdata[i] = (char) (initdata[i] ^ key);
        }

        // Interned so that equal decoded strings share one instance.
        return (new String(initdata)).intern();
    }
}
