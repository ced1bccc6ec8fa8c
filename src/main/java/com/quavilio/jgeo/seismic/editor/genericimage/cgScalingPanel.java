/*
 * Swing panel that edits a seismic pipeline's trace normalization (scale, mode, explicit low/high
 * limits, percentile) and its trace interpolation type. The constructor stores the pipeline and
 * builds the form. getData copies the pipeline's current values into the field documents and into
 * cached copies such as scale, lowLimit, percentile and lastNormalizationMode. setData compares
 * each control against those caches and writes back only values that differ, invalidating the
 * affected pipeline stage. Because setData compares against values cached by getData, calling
 * getData first keeps unchanged settings from being written. Listeners enable only the controls
 * that fit the selected normalization mode, and the slider copies its value into the percentile
 * field.
 */
package com.quavilio.jgeo.seismic.editor.genericimage;

import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceNormalization;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.util.text.BoundedFloatFieldDocument;
import com.quavilio.util.text.BoundedIntegerFieldDocument;
import com.quavilio.util.text.FloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.quavilio.util.text.IntegerTextField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

public class cgScalingPanel extends cgAbstractPanel implements FocusListener
{

    /**
     * Value returned by getName, computed once when the class loads.
     */
    private static final String panelName = decrypt(toScrambledChars(""));

    private static final int defaultVersion = 1;

    //  GUI elements
    private BoundedFloatFieldDocument scaleDocument;
    /**
     * Scale last read from or written to the normalization stage; applyChanges writes a new scale
     * only when the field differs from this.
     */
    private float scale;

    /**
     * Holds the decibel equivalent of the scale; focusLost keeps this document and scaleDocument
     * in step.
     */
    private BoundedFloatFieldDocument dbDocument;

    FloatFieldDocument lowLimitDocument;
    /**
     * The defaults are taken from the first getData that sees a nonzero limit, and the reset
     * button writes them back; a limit that is exactly 0 leaves its default unset, so a later
     * getData can still replace it.
     */
    float lowLimit, lowLimitDefault;
    FloatFieldDocument highLimitDocument;
    float highLimit, highLimitDefault;
    JRadioButton resetButton;

    private cgPipeline pipeline = null;
    /**
     * Combo index of the normalization mode. The last* copy holds the mode the pipeline was last
     * known to have, and applyChanges detects a change by comparing the two.
     */
    private int normalizationMode, lastNormalizationMode;
    BoundedIntegerFieldDocument percentileDocument;
    /**
     * Fallback shown by getData when the pipeline reports no percentile limit.
     */
    private int percentile = 100;
    private int interpolationType, lastInterpolationType;
    private javax.swing.JComboBox normalizationCombo;
    private javax.swing.JTextField scaleField;
    private javax.swing.JTextField dbField;
    JTextField lowLimitField, highLimitField;
    JLabel lowLimitLabel, highLimitLabel;
    JLabel percentileLabel;
    JSlider percentileSlider;
    IntegerTextField percentileField;
    private javax.swing.JComboBox interpolationCombo;

    /**
     * Reset at the start of each applyChanges and set by any setting that gets written.
     */
    private boolean changed = false;

    /**
     * Read by cgSeismicImageEditorBuilder to decide whether to add the AGC tab; the normalization
     * combo listener inverts it on each action event while cgTraceProcessBase.sharedFlag is
     * nonzero.
     */
    public static boolean flag = false;

    //  String labels
    private static final String[] labels = {
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
    };

    /**
     * The pipeline must be non-null, and its trace normalization must be a cgTraceNormalization,
     * because buildUi reads the current mode from it to set the initial enabled state of the limit
     * fields.
     */
    public cgScalingPanel(cgPipeline pipeline)
    {
        this.pipeline = pipeline;
        buildUi();
    }

    private void buildUi()
    {
        // Each text field edits through its own document: float fields accept at most 20
        // characters and the percentile at most 3, the scale has a lower bound of 0, and the
        // percentile is bounded to 1..100.
        scaleDocument = new BoundedFloatFieldDocument();
        scaleDocument.setMaxLength(20);
        scaleDocument.setMinBound(0);

        dbDocument = new BoundedFloatFieldDocument();
        dbDocument.setMaxLength(20);

        lowLimitDocument = new FloatFieldDocument();
        lowLimitDocument.setMaxLength(20);

        highLimitDocument = new FloatFieldDocument();
        highLimitDocument.setMaxLength(20);

        percentileDocument = new BoundedIntegerFieldDocument();
        percentileDocument.setMaxLength(3);
        percentileDocument.setBounds(1, 100);

        scaleField = new FloatTextField(scaleDocument);
        normalizationCombo = new JComboBox<>();
        normalizationCombo.setEditable(false);
        // Item order fixes the mode indices: getData selects the item by the mode number, so index
        // 6 is the explicit-limits mode and index 7 the percentile mode, the same values
        // setNormalizationMode receives.
        normalizationCombo.addItem(ResourceLoader.getString(labels[19]));
        normalizationCombo.addItem(ResourceLoader.getString(labels[7]));
        normalizationCombo.addItem(ResourceLoader.getString(labels[16]));
        normalizationCombo.addItem(ResourceLoader.getString(labels[17]));
        normalizationCombo.addItem(ResourceLoader.getString(labels[21]));
        normalizationCombo.addItem(ResourceLoader.getString(labels[18]));
        normalizationCombo.addItem(ResourceLoader.getString(labels[9]));
        normalizationCombo.addItem(ResourceLoader.getString(labels[1]));
        normalizationCombo.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // The fields used here are created further down in buildUi. This works because the
                // listener is added after every addItem call, so it only runs on later selection
                // changes.
                boolean old_flag = flag;
                JComboBox cb = (JComboBox) e.getSource();
                boolean flg = false;
                // Index 6 enables the low/high limit fields, their labels and the reset button;
                // index 7 enables the percentile slider, field and label; any other index disables
                // both groups.
                if (cb.getSelectedIndex() == 6)
                    flg = true;
                lowLimitField.setEnabled(flg);
                highLimitField.setEnabled(flg);
                lowLimitLabel.setEnabled(flg);
                highLimitLabel.setEnabled(flg);
                resetButton.setEnabled(flg);
                flg = false;
                if (cb.getSelectedIndex() == 7)
                    flg = true;
                percentileSlider.setEnabled(flg);
                percentileField.setEnabled(flg);
                percentileLabel.setEnabled(flg);
                if (cgTraceProcessBase.sharedFlag != 0)
                    flag = !old_flag;
            }
        });
        lowLimitField = new FloatTextField(lowLimitDocument);
        lowLimitLabel = new JLabel(ResourceLoader.getString(labels[0]));
        // Sets the starting enabled state from the pipeline's mode, because the combo listener has
        // not run yet.
        if (((cgTraceNormalization) pipeline.getTraceNormalization()).getNormalizationMode()
                != 6)
        {
            lowLimitField.setEnabled(false);
            lowLimitLabel.setEnabled(false);
        }
        highLimitField = new FloatTextField(highLimitDocument);
        highLimitLabel = new JLabel(ResourceLoader.getString(labels[6]));
        if (((cgTraceNormalization) pipeline.getTraceNormalization()).getNormalizationMode()
                != 6)
        {
            highLimitField.setEnabled(false);
            highLimitLabel.setEnabled(false);
        }

        // Range 1..100 starting at 100, the same bounds as percentileDocument.
        percentileSlider = new JSlider(JSlider.HORIZONTAL, 1, 100, 100);
        percentileSlider.addChangeListener(new ChangeListener()
        {
            private static final String errorText = xorDecode(stringToChars(""));
            public void stateChanged(ChangeEvent e)
            {
                JSlider slider = (JSlider) e.getSource();
                int newValue = slider.getValue();
                try
                {
                    // Replaces the field text with the slider value, so the field always shows the
                    // slider position; the field stays read-only, which leaves the slider as the
                    // only way to enter a percentile.
                    percentileDocument.remove(0, percentileDocument.getLength());
                    percentileDocument.insertInt(0, newValue, null);
                    percentileField.setEditable(false);
                }
                catch (BadLocationException err)
                {
                    error(errorText);
                }
            }

            private static char[] stringToChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length == 1)chars[0] ^= 0x6d;
                return chars;}

            private static String xorDecode(char[] code) {
                int len = code.length;
                int i = 0;
                for (; i < len; i++) {
                    code[i] = (char)(code[i]^ (i % 5 == 0 ? '7' : i % 5 == 1 ? '\f' : i % 5 == 2 ? 'k' : i % 5 == 3 ? '9' : 'm'));
                }
                String s = new String(code);
                return s.intern();}
        });

        percentileField = new IntegerTextField(percentileDocument);
        percentileField.setColumns(2);
        percentileField.setEditable(false);
        percentileLabel = new JLabel(ResourceLoader.getString(labels[14]));
        // Used as a momentary action: each click restores the default limits and then deselects
        // the button again.
        resetButton = new JRadioButton(ResourceLoader.getString(labels[3]), false);
        resetButton.addActionListener(new ActionListener()
        {
            private static final String[] dialogLabels = {xorDecode(stringToChars("")),
            xorDecode(stringToChars("")) };

            public void actionPerformed(ActionEvent e)
            {
                if (resetButton.isEnabled())
                {

                    try
                    {
                        // Writes the captured defaults back into both limit documents.
                        lowLimitDocument.remove(0, lowLimitDocument.getLength());
                        lowLimitDocument.insertFloat(0, lowLimitDefault, null);
                        // Shifting the cached limits by 1 makes them differ from the restored
                        // field values, so the next applyChanges resends the limits even when the
                        // defaults equal the last applied ones.
                        lowLimit = lowLimit + 1;
                        highLimitDocument.remove(0, highLimitDocument.getLength());
                        highLimitDocument.insertFloat(0, highLimitDefault, null);
                        highLimit = highLimit + 1;
                    }
                    catch (BadLocationException err)
                    {
                        JOptionPane.showMessageDialog(null, dialogLabels[1], com.quavilio.util.i18n.ResourceLoader.getString(dialogLabels[0]), JOptionPane.ERROR_MESSAGE);
                    }
                    resetButton.setSelected(false);
                }
            }

            private static char[] stringToChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length == 1)chars[0] ^= 0x4f;
                return chars;}

            private static String xorDecode(char[] code) {
                int len = code.length;
                int i = 0;
                for (; i < len; i++) {
                    code[i] = (char)(code[i]^ (i % 5 == 0 ? 5 : i % 5 == 1 ? ']' : i % 5 == 2 ? 11 : i % 5 == 3 ? 'j' : 'O'));
                }
                String s = new String(code);
                return s.intern();}
        });

        // Item order fixes the interpolation type indices, since getData selects an item by the
        // interpolator's type number.
        interpolationCombo = new JComboBox<>();
        interpolationCombo.setEditable(false);
        interpolationCombo.addItem(ResourceLoader.getString(labels[11]));
        interpolationCombo.addItem(ResourceLoader.getString(labels[8]));
        interpolationCombo.addItem(ResourceLoader.getString(labels[15]));

        // The column spec comes from the labels table, and labels[10] and labels[4] below are
        // BorderLayout constraints, used directly rather than as resource keys.
        FormLayout layout = new FormLayout(labels[20]);

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();

        // Form order: the normalization section (scale, mode, limits, percentile, reset), then the
        // interpolation section.
        builder.appendSeparator(ResourceLoader.getString(labels[2]));
        builder.append(ResourceLoader.getString(labels[13]), scaleField);
        builder.append(ResourceLoader.getString(labels[5]), normalizationCombo);
        builder.append(lowLimitLabel, lowLimitField);
        builder.append(highLimitLabel, highLimitField);
        // Sub-panel that puts the slider and its read-only number field in one form cell, with
        // 5-pixel side margins.
        JPanel psub = new JPanel();
        psub.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        psub.setLayout(new BorderLayout());
        psub.add(percentileSlider, labels[10]);
        psub.add(percentileField, labels[4]);
        builder.append(percentileLabel, psub);
        builder.append("", resetButton);
        builder.appendSeparator(ResourceLoader.getString(labels[12]));
        builder.append(ResourceLoader.getString(labels[5]), interpolationCombo);

        JPanel panel = builder.getPanel();

        // Caps the form at 400x400 and centres it horizontally between two glue components in a
        // horizontal BoxLayout.
        panel.setMaximumSize(new Dimension(400, 400));
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.X_AXIS));
        add(Box.createGlue());
        add(panel);
        add(Box.createGlue());
    }

    public String getName()
    {
        return panelName;
    }

    /**
     * Does nothing when pipeline is null. Each value is written into its field and also cached, so
     * applyChanges can tell user edits from values already in the pipeline. Document edits can
     * throw BadLocationException to the caller.
     */
    public void getData() throws BadLocationException
    {
        if (pipeline != null)
        {
            cgTraceNormalization norm = (cgTraceNormalization) pipeline.getTraceNormalization();

            Float newScale = new Float(norm.getScale());
            scaleDocument.remove(0, scaleDocument.getLength());
            scaleDocument.insertFloat(0, newScale, null);
            scale = newScale.floatValue();

            // Float.MIN_VALUE marks an unset percentile limit, and the panel then shows its
            // current percentile (100 at first); the value is stored with intValue, which drops
            // any fraction.
            newScale = new Float(((cgTraceNormalization) pipeline.getTraceNormalization()).getPercentileLimit());
            if (newScale.floatValue() == Float.MIN_VALUE)
                newScale = new Float(percentile);
            percentileDocument.remove(0, percentileDocument.getLength());
            percentileDocument.insertInt(0, newScale.intValue(), null);
            percentile = newScale.intValue();
            
            normalizationMode = ((cgTraceNormalization) pipeline.getTraceNormalization()).getNormalizationMode();
            // Setting the index also fires the combo's action listener, which sets the enabled
            // state of the limit and percentile controls for this mode.
            normalizationCombo.setSelectedIndex(normalizationMode);
            lastNormalizationMode = normalizationMode;

            Float newFloat = new Float(((cgTraceNormalization) pipeline.getTraceNormalization()).getNormLimitMin());
            lowLimitDocument.remove(0, lowLimitDocument.getLength());
            lowLimitDocument.insertFloat(0, newFloat, null);
            lowLimit = newFloat.floatValue();
            // Takes the first nonzero limits seen as the values the reset button restores.
            if (lowLimitDefault == 0)
                lowLimitDefault = lowLimit;

            newFloat = new Float(((cgTraceNormalization) pipeline.getTraceNormalization()).getNormLimitMax());
            highLimitDocument.remove(0, highLimitDocument.getLength());
            highLimitDocument.insertFloat(0, newFloat, null);
            highLimit = newFloat.floatValue();
            if (highLimitDefault == 0)
                highLimitDefault = highLimit;

            interpolationType = pipeline.getTraceInterpolator().getInterpolationType();
            interpolationCombo.setSelectedIndex(interpolationType);
            lastInterpolationType = interpolationType;

        }
    }

    /**
     * Every setting follows the same steps: read the control, compare it with the cached value,
     * and only on a difference write it to the stage, invalidate that stage so the pipeline
     * recomputes, update the cache and set changed. A bad number in the scale or limits shows an
     * error and skips only that setting, and later settings are still applied. Returns true if any
     * setting was written.
     */
    private boolean applyChanges()
    {
        changed = false;
        try
        {
            // getFloat can throw NumberFormatException when the text does not parse as a float.
            Float newScale = new Float(scaleDocument.getFloat());
            if (newScale.floatValue() != scale)
            {
                ((cgTraceNormalization) pipeline.getTraceNormalization()).setScale(newScale);
                pipeline.invalidate(pipeline.getTraceNormalization());
                scale = newScale.floatValue();
                changed = true;
            }
        }
        catch (NumberFormatException nfe)
        {
            error(labels[22]);
        }
        normalizationMode = normalizationCombo.getSelectedIndex();
        if (normalizationMode != lastNormalizationMode)
        {
            ((cgTraceNormalization) pipeline.getTraceNormalization()).setNormalizationMode(normalizationMode);
            pipeline.invalidate(pipeline.getTraceNormalization());
            lastNormalizationMode = normalizationMode;
            changed = true;
        }

        // Limits are read only in mode 6, and both are sent together if either differs; for
        // example, with cached limits 0/100 and fields 0/120, setNormalizationLimits receives 0
        // and 120.
        if (normalizationMode == 6)        // explicit limits
        {
            try
            {
                Float newLowLimit = new Float(lowLimitDocument.getFloat());
                Float newHighLimit = new Float(highLimitDocument.getFloat());
                if (newLowLimit.floatValue() != lowLimit || newHighLimit.floatValue() != highLimit)
                {
                    ((cgTraceNormalization) pipeline.getTraceNormalization()).setNormalizationLimits(newLowLimit, newHighLimit);
                    pipeline.invalidate(pipeline.getTraceNormalization());
                    lowLimit = newLowLimit.floatValue();
                    highLimit = newHighLimit.floatValue();
                    changed = true;
                }
            }
            catch (NumberFormatException nfe)
            {
                error(labels[23]);
            }
        }
        // The percentile is read only in mode 7.
        if (normalizationMode == 7)        // percentile
        {
            Integer newPrecent = new Integer(percentileDocument.getInt());
            if (newPrecent.intValue() != percentile)
            {
                ((cgTraceNormalization) pipeline.getTraceNormalization()).setPercentileLimit(newPrecent.intValue());
                pipeline.invalidate(pipeline.getTraceNormalization());
                percentile = newPrecent.intValue();
                changed = true;
            }
        }

        // Interpolation is checked whatever the normalization mode, and invalidates the
        // interpolator stage rather than normalization.
        interpolationType = interpolationCombo.getSelectedIndex();
        if (interpolationType != lastInterpolationType)
        {
            pipeline.getTraceInterpolator().setInterpolationType(interpolationType);
            pipeline.invalidate(pipeline.getTraceInterpolator());
            lastInterpolationType = interpolationType;
            changed = true;
        }

        return changed;
    }

    /**
     * Returns true when at least one setting was written to the pipeline.
     */
    public boolean setData()
    {
        return applyChanges();
    }

    public void focusGained(FocusEvent e)
    {
    }

    /**
     * Rewrites the edited field in the document's float form and fills the other field with the
     * converted value. Empty text leaves both fields unchanged, and Float.parseFloat throws
     * NumberFormatException on text that does not parse.
     */
    public void focusLost(FocusEvent e)
    {
        String text;
        if (e.getComponent() == scaleField)
        {
            text = scaleField.getText();
            if (text == null || text.length() == 0)
                return;
            float scale = Float.parseFloat(text);
            try
            {
                scaleDocument.remove(0, scaleDocument.getLength());
                scaleDocument.insertFloat(0, scale, null);
                // Example: a scale of 10 gives 20 dB, and a scale of 0 gives negative infinity
                // because log(0) is -Infinity.
                float db = (float) toDecibels(scale);
                dbDocument.remove(0, dbDocument.getLength());
                dbDocument.insertFloat(0, db, null);
            }
            catch (BadLocationException ex)
            {
                error(labels[22]);
            }
        }
        if (e.getComponent() == dbField)
        {
            text = dbField.getText();
            if (text == null || text.length() == 0)
                return;
            float db = Float.parseFloat(text);
            try
            {
                dbDocument.remove(0, dbDocument.getLength());
                dbDocument.insertFloat(0, db, null);
                // Example: -6 dB gives a scale of about 0.501.
                float scale = (float) fromDecibels(db);
                scaleDocument.remove(0, scaleDocument.getLength());
                scaleDocument.insertFloat(0, scale, null);
            }
            catch (BadLocationException ex)
            {
                error(labels[24]);
            }
        }

    }

    //  convert ratio to decibels
    private double toDecibels(double scale)
    {
        // 20·log10(scale), with log10 formed as a ratio of natural logs; for example, 0.5 gives
        // about -6.02 dB.
        return 20.0 * (Math.log(scale) / Math.log(10.0));
    }

    //  convert decibels to ratio
    private double fromDecibels(double db)
    {
        // Inverse of toDecibels: 10^(dB/20); for example, 40 dB gives 100.
        return Math.pow(10.0, db / 20.0);
    }

    private static char[] toScrambledChars(String s) {
          char[] chars = s.toCharArray();
          if (chars.length == 1)
              chars[0] ^= 0x5c;
          return chars;}

    private static String decrypt(char[] code) {
        int len = code.length;
        int i = 0;
        for (; i < len; i++) {
            code[i] = (char)(code[i]^ (i % 5 == 0? 'j' : i % 5 == 1? '&' : i % 5 == 2? '<' : i % 5 == 3? 'q' : '\\'));
        }
        String s = new String(code);
        return s.intern();}
}
