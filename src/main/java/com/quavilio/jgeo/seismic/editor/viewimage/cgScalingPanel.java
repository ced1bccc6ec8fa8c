/*
 * Builds a Swing form that edits a pipeline's normalization scale, normalization mode, min/max or
 * percentile limits and interpolation type, plus the trace scale, sample scale and round-off
 * setting of a seismic view's transformation. getData copies the current values from the pipeline
 * and the view's cgSeismicTransformation into the text documents, combo boxes and check box, and
 * records each one as the last saved value. setData calls applyEdits, which compares every widget
 * with its saved copy, writes changed pipeline settings and invalidates the pipeline. If a view
 * scale changed, it computes X/Y ratios and sends event 101 to the registered listeners. The
 * nested listeners keep the enabled state of the limit widgets and the percentile document in step
 * with the user's input.
 */
package com.quavilio.jgeo.seismic.editor.viewimage;

import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicImage;
import com.quavilio.jgeo.seismic.view.cgSeismicTransformation;
import com.quavilio.jgeo.seismic.view.cgSeismicView;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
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

/**
 * User interface panel for viewing and editing the scaling settings of a
 * pipeline and the trace and sample scale of a seismic view.
 */

public class cgScalingPanel extends cgAbstractPanel
                            implements FocusListener, ScalingNotification
{

    /**
     * User-visible panel name returned by getName, built once in the static initializer.
     */
    private static final String panelName;
    /**
     * Lookup keys and texts, built in the static initializer, indexed 0 to 34; most are passed
     * through ResourceLoader.getString, while some are used directly as a layout spec, layout
     * constraints or exception and error text.
     */
    private static final String[] strings;
    private static final int defaultInt = 1;

    // The pipeline whose scaling settings are edited.
    private cgAbstractPipeline pipeline = null;

    /**
     * Supplies the transformation read and updated for trace/sample scale and round-off, and the
     * direction that decides how scale ratios map to X and Y.
     */
    private cgBaseSeismicView view = null;

    // dirty indicates that full-pipeline rebuild is required.
    private boolean dirty = false;

    // scaleChanged indicates that only pixel<->seismic transform update is 
    // required.
    private boolean scaleChanged = false;

    /**
     * Normalization scale last written to, or read from, the pipeline; applyEdits compares
     * scaleDoc against it to detect a change.
     */
    private float scaleValue;
    private BoundedFloatFieldDocument scaleDoc;
    private BoundedFloatFieldDocument linearDoc;
    /**
     * limitMin/limitMax hold the last applied limits, while the *Base values hold the first limits
     * getData read (kept once non-zero) and are what the reset button restores.
     */
    FloatFieldDocument limitMinDoc;
    float limitMin;
    float limitMinBase;
    FloatFieldDocument limitMaxDoc;
    float limitMax;
    float limitMaxBase;
    JRadioButton resetButton;
    private int modeIndex;     // current state
    private int lastModeIndex; // last saved state
    BoundedIntegerFieldDocument percentileDoc;
    private int percentileLimit = 100; // last saved state.  Used as default
                                       // when the pipeline has no limit set
    private boolean roundOff;
    private boolean lastRoundOff;
    /**
     * Each view scale document is paired with the float last read from or applied to the
     * transformation; applyEdits uses the stored float as the previous scale when computing
     * xScale/yScale.
     */
    private BoundedFloatFieldDocument traceScaleDoc;
    private float traceScaleValue;
    private BoundedFloatFieldDocument sampleScaleDoc;
    private float sampleScaleValue;
    /**
     * Index into interpCombo, passed straight to the pipeline as its interpolation type;
     * lastInterpType is the saved copy.
     */
    private int interpType;
    private int lastInterpType;

    // if any of trace scale or sample scale is changed, these are the X and Y 
    // components of the scaling.
    // The app could get the X and Y components of the scale by calling the 
    // getXScale() and getYScale() methods.
    private double xScale = 1;
    private double yScale = 1;

    private JComboBox modeCombo;
    private JTextField scaleField;
    private JTextField linearField;
    JTextField limitMinField;
    JTextField limitMaxField;
    JLabel limitMinLabel;
    JLabel limitMaxLabel;
    JLabel percentileLabel;
    JSlider percentileSlider;
    IntegerTextField percentileField;
    private JLabel traceScaleLabel;
    private JLabel sampleScaleLabel;
    private JTextField traceScaleField;
    private JTextField sampleScaleField;
    private JComboBox interpCombo;
    private JCheckBox roundOffBox;

    /**
     * Receivers of cgPipelineEditorEvent notifications, kept in registration order.
     */
    private List<cgPipelineEditorListener> listeners =
                                                new ArrayList<cgPipelineEditorListener>(1);

    /**
     * @label editor over cgSeismicView
     **/
    public cgScalingPanel(cgPipeline pipeline, cgSeismicView view) {
        // Only an actual cgAbstractPipeline is accepted, because every setting is read and written
        // through its API; otherwise a RuntimeException is thrown before any UI is built.
        if(!(pipeline instanceof cgAbstractPipeline))
            throw new RuntimeException(strings[33]);
        this.pipeline = (cgAbstractPipeline)pipeline;
        // The constructor also refuses to build while the static cgPipelineEditorEvent.flag is
        // non-zero.
        if(cgPipelineEditorEvent.flag != 0)
            throw new RuntimeException(strings[33]);
        this.view = view;
        buildUi();
    }

    /**
     * @label editor over cgSeismicView
     **/
    public cgScalingPanel(cgAbstractPipeline pipeline, cgSeismicView view) {
        // Overload that needs no type check because the argument is already a cgAbstractPipeline,
        // and it does not test the flag.
        this.pipeline = pipeline;
        this.view = view;
        buildUi();
    }

    /**
     * @label editor over cgBaseSeismicView
     **/
    public cgScalingPanel(cgPipeline pipeline, cgBaseSeismicView view) {
        // Same checks as the cgSeismicView overload, but it accepts any cgBaseSeismicView.
        if(!(pipeline instanceof cgAbstractPipeline))
            throw new RuntimeException(strings[33]);
        this.pipeline = (cgAbstractPipeline)pipeline;
        if(cgPipelineEditorEvent.flag != 0)
            throw new RuntimeException(strings[33]);
        this.view = view;
        buildUi();
    }

    /**
     * @label editor over cgBaseSeismicView
     **/
    public cgScalingPanel(cgAbstractPipeline pipeline, cgBaseSeismicView view) {
        // Overload that stores the arguments as given and builds the UI with no checks.
        this.pipeline = pipeline;
        this.view = view;
        buildUi();
    }

    private boolean isScaleChangedOnly() {
        if (scaleChanged && !dirty) {
            return true;
        }
        return false;
    }

    private void buildUi() {
        // The documents bound what can be typed. Scale documents reject values below 0, numeric
        // fields accept up to 20 characters, and the percentile accepts 1 to 100 in at most 3
        // digits.
        scaleDoc = new BoundedFloatFieldDocument();
        scaleDoc.setMaxLength(20);
        scaleDoc.setMinBound(0f);
        linearDoc = new BoundedFloatFieldDocument();
        linearDoc.setMaxLength(20);
        limitMinDoc = new FloatFieldDocument();
        limitMinDoc.setMaxLength(20);
        limitMaxDoc = new FloatFieldDocument();
        limitMaxDoc.setMaxLength(20);
        percentileDoc = new BoundedIntegerFieldDocument();
        percentileDoc.setMaxLength(3);
        percentileDoc.setBounds(1, 100);
        traceScaleDoc = new BoundedFloatFieldDocument();
        traceScaleDoc.setMaxLength(20);
        traceScaleDoc.setMinBound(0f);
        sampleScaleDoc = new BoundedFloatFieldDocument();
        sampleScaleDoc.setMaxLength(20);
        sampleScaleDoc.setMinBound(0f);
        scaleField = new FloatTextField(scaleDoc);
        // The item order matters: getData and applyEdits treat the selected index as the
        // pipeline's normalization mode number, so index 6 means min/max limits and index 7 means
        // percentile.
        modeCombo = new JComboBox();
        modeCombo.setEditable(false);
        modeCombo.addItem(ResourceLoader.getString(strings[4]));
        modeCombo.addItem(ResourceLoader.getString(strings[23]));
        modeCombo.addItem(ResourceLoader.getString(strings[16]));
        modeCombo.addItem(ResourceLoader.getString(strings[24]));
        modeCombo.addItem(ResourceLoader.getString(strings[21]));
        modeCombo.addItem(ResourceLoader.getString(strings[6]));
        modeCombo.addItem(ResourceLoader.getString(strings[18]));
        modeCombo.addItem(ResourceLoader.getString(strings[2]));
        modeCombo.addActionListener(new ModeListener(this));
        limitMinField = new FloatTextField(limitMinDoc);
        limitMinLabel = new JLabel(ResourceLoader.getString(strings[9]));
        // mode 6 uses the min/max limit fields
        if(pipeline.getNormalizationMode() != 6) {
            limitMinField.setEnabled(false);
            limitMinLabel.setEnabled(false);
        }
        limitMaxField = new FloatTextField(limitMaxDoc);
        limitMaxLabel = new JLabel(ResourceLoader.getString(strings[12]));
        if(pipeline.getNormalizationMode() != 6) {
            limitMaxField.setEnabled(false);
            limitMaxLabel.setEnabled(false);
        }

        // The slider range 1 to 100 matches percentileDoc's bounds, and its start value of 100
        // matches the percentileLimit default; PercentileListener copies every move into
        // percentileDoc.
        percentileSlider = new JSlider(JSlider.HORIZONTAL, 1, 100, 100);
        percentileSlider.addChangeListener(new PercentileListener(this));

        percentileField = new IntegerTextField(percentileDoc);
        percentileField.setColumns(2);
        // The percentile field is read-only, so the slider is the only way to change the value.
        percentileField.setEditable(false);
        percentileLabel = new JLabel(ResourceLoader.getString(strings[13]));
        // A radio button used as a one-shot action: ResetListener restores the base limits and
        // then clears the selection.
        resetButton = new JRadioButton(ResourceLoader.getString(strings[19]), false);
        resetButton.addActionListener(new ResetListener(this));

        traceScaleLabel = new JLabel(ResourceLoader.getString(strings[3]));
        traceScaleField = new FloatTextField(traceScaleDoc);
        sampleScaleLabel = new JLabel(ResourceLoader.getString(strings[20]));
        sampleScaleField = new FloatTextField(sampleScaleDoc);
        // The order of these three items gives the interpolation type numbers passed to and read
        // from the pipeline.
        interpCombo = new JComboBox();
        interpCombo.setEditable(false);
        interpCombo.addItem(ResourceLoader.getString(strings[7]));
        interpCombo.addItem(ResourceLoader.getString(strings[10]));
        interpCombo.addItem(ResourceLoader.getString(strings[0]));
        roundOffBox = new JCheckBox(ResourceLoader.getString(strings[8]), true);
        // The column/row spec is used directly as a key rather than through ResourceLoader;
        // DefaultFormBuilder then appends label/component pairs row by row in the order below.
        FormLayout l = new FormLayout(cgScalingPanel.strings[5]);
        DefaultFormBuilder b = new DefaultFormBuilder(l);
        b.setDefaultDialogBorder();
        b.appendSeparator(ResourceLoader.getString(strings[15]));
        b.append(ResourceLoader.getString(strings[14]), scaleField);
        b.append(ResourceLoader.getString(strings[22]), modeCombo);
        b.append(limitMinLabel, limitMinField);
        b.append(limitMaxLabel, limitMaxField);
        // Puts the slider and its read-only numeric field side by side, using BorderLayout
        // constraint strings, so the pair fills one form row.
        JPanel overlay = new JPanel();
        overlay.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        overlay.setLayout(new BorderLayout());
        overlay.add(percentileSlider, strings[11]);
        overlay.add(percentileField, strings[17]);
        b.append(percentileLabel, overlay);
        b.append("", resetButton);
        b.appendSeparator(ResourceLoader.getString(strings[1]));
        b.append(traceScaleLabel, traceScaleField);
        b.append(sampleScaleLabel, sampleScaleField);
        b.append(ResourceLoader.getString(strings[22]), interpCombo);
        b.append("", roundOffBox);
        JPanel form = b.getPanel();
        // Caps the form at 400x400, and the glue on both sides centers it horizontally inside the
        // X_AXIS BoxLayout.
        form.setMaximumSize(new Dimension(400, 400));
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(Box.createGlue());
        add(form);
        add(Box.createGlue());
    }

    /**
     * Get the name of the UI.
     *
     * @return a String containing the user visible panel name.
     */
    public String getName() {
        return panelName;
    }

    /**
     * Associate the UI panel with the underlying data, typically by
     * copying settings from the data to the UI.
     */
    public void getData() throws BadLocationException {
        // The flag is read once and then changes which label texts are chosen below.
        int flag = cgPipelineEditorEvent.flag;

        cgTransformation vt = view.getTransformation();
        // The method returns early, leaving every widget untouched, when the view has no
        // cgSeismicTransformation.
        if (vt == null || !(vt instanceof cgSeismicTransformation))
            return;

        cgSeismicTransformation t = (cgSeismicTransformation) view.getTransformation();

        // For trace scale unit 0 with flag 0, the label uses key 3; any other unit, or a non-zero
        // flag, uses key 29.
        switch(t.getTraceScaleUnit()) {
            case 0:
                traceScaleLabel.setText(ResourceLoader.getString(strings[3]));
                if (flag != 0)
                    traceScaleLabel.setText(ResourceLoader.getString(strings[29]));
                break;
            default:
                traceScaleLabel.setText(ResourceLoader.getString(strings[29]));
        }

        // With flag 0, each sample scale unit 2, 3 or 4 gets its own label and any other unit gets
        // key 20. With a non-zero flag, the cases fall through, so the default label text is the
        // one that remains.
        switch(t.getSampleScaleUnit()) {
            case 2:
                sampleScaleLabel.setText(ResourceLoader.getString(strings[32]));
                if (flag == 0)
                    break;
            case 3:
                sampleScaleLabel.setText(ResourceLoader.getString(strings[31]));
                if (flag == 0)
                    break;
            case 4:
                sampleScaleLabel.setText(ResourceLoader.getString(strings[30]));
                if (flag == 0)
                    break;
            default:
                sampleScaleLabel.setText(ResourceLoader.getString(strings[20]));
        }

        Float s = new Float(pipeline.getNormalizationScale());
        // Each document is cleared and refilled, so the field shows only the pipeline's value and
        // none of the text the user left in it.
        scaleDoc.remove(0, scaleDoc.getLength());
        scaleDoc.insertFloat(0, s, null);
        this.scaleValue = s.floatValue();


        Float pl = new Float(pipeline.getNormalizationPercentileLimit());
        // set default
        if(pl.floatValue() == Float.MIN_VALUE) {
             pl = new Float(percentileLimit);
        }
        percentileDoc.remove(0, percentileDoc.getLength());
        percentileDoc.insertInt(0, pl.intValue(), null);
        this.percentileLimit = pl.intValue();

        // This also stores lastModeIndex, so applyEdits sees no mode change until the user picks
        // another item.
        modeIndex = pipeline.getNormalizationMode();
        modeCombo.setSelectedIndex(modeIndex);
        lastModeIndex = modeIndex;

        Float lmin = new Float(pipeline.getNormalizationLimitMin());
        limitMinDoc.remove(0, limitMinDoc.getLength());
        limitMinDoc.insertFloat(0, lmin, null);
        this.limitMin = lmin.floatValue();
        // The base limit is captured only while it is still 0, so later reloads keep the first
        // non-zero reading; a pipeline limit of exactly 0 is re-read on every call.
        if(limitMinBase == 0)
            limitMinBase = limitMin;

        Float lmax = new Float(pipeline.getNormalizationLimitMax());
        limitMaxDoc.remove(0, limitMaxDoc.getLength());
        limitMaxDoc.insertFloat(0, lmax, null);
        this.limitMax = lmax.floatValue();
        if(limitMaxBase == 0)
            limitMaxBase = limitMax;

        t = (cgSeismicTransformation)view.getTransformation();
        if (t != null) {

            // Trace scale, sample scale and round-off come from the view transformation, while
            // interpolation type comes from the pipeline; each value is also stored as the last
            // applied one.
            Float ts = new Float(t.getTraceScale());
            traceScaleDoc.remove(0, traceScaleDoc.getLength());
            traceScaleDoc.insertFloat(0, ts, null);
            this.traceScaleValue = ts.floatValue();

            Float ss = new Float(t.getSampleScale());
            sampleScaleDoc.remove(0, sampleScaleDoc.getLength());
            sampleScaleDoc.insertFloat(0, ss, null);
            this.sampleScaleValue = ss.floatValue();

            interpType = pipeline.getInterpolationType();
            interpCombo.setSelectedIndex(interpType);
            lastInterpType = interpType;

            boolean roundOff = t.getTraceScaleRoundOff();
            roundOffBox.setSelected(roundOff);
            lastRoundOff = roundOff;
        }
    }

    /**
     * Both flags are cleared first, so the return value reflects only this call's edits.
     */
    private boolean applyEdits() {

        dirty = false;
        scaleChanged = false;

        Float val;
        // The previous scales start as the current ones, so a field that fails to parse or does
        // not change yields a ratio of 1 below.
        double prev_traceScale=traceScaleValue, prev_sampleScale =sampleScaleValue;


        try{
            // A NumberFormatException from the document is reported through error, and the
            // remaining settings are still processed.
            val = new Float(scaleDoc.getFloat());
            if(val.floatValue()!= scaleValue)  {
                pipeline.setNormalizationScale(val.floatValue());
                pipeline.invalidate();
                scaleValue = val.floatValue();
                dirty = true;
            }
        }
        catch(NumberFormatException nfe){
            error(strings[26]);
        }

        // The mode is applied before the limit checks below, so those checks follow the combo's
        // current selection rather than the pipeline's former mode.
        modeIndex = modeCombo.getSelectedIndex();
        if (modeIndex != lastModeIndex) {
            pipeline.setNormalizationMode(modeIndex);
            pipeline.invalidate();
            lastModeIndex = modeIndex;
            dirty = true;
        }

        // mode 6: min/max limits
        if (modeIndex == 6) {
            try {
                Float min = new Float(limitMinDoc.getFloat());
                Float max = new Float(limitMaxDoc.getFloat());
                // Both limits are written together whenever either one differs from its stored
                // value; failing to parse either one reports strings[27] and leaves the limits
                // unchanged.
                if(min.floatValue()!= limitMin || max.floatValue()!=limitMax) {
                    pipeline.setNormalizationLimits(min.floatValue(), max.floatValue());
                    pipeline.invalidate();
                    limitMin = min.floatValue();
                    limitMax = max.floatValue();
                    dirty = true;
                }
            }
            catch(NumberFormatException nfe){
                error(strings[27]);
            }
        }

        // mode 7: percentile limit
        if (modeIndex == 7) {
            Integer pl = new Integer(percentileDoc.getInt());
            // Unlike the other settings, the percentile is compared with the pipeline's current
            // value rather than a saved copy, so the same number is not written again.
            if(pl.floatValue()!= pipeline.getNormalizationPercentileLimit()) {
                pipeline.setNormalizationPercentileLimit(pl.intValue());
                pipeline.invalidate();
                percentileLimit = pl.intValue();
                dirty = true;
            }
        }

        interpType = interpCombo.getSelectedIndex();
        if (interpType != lastInterpType) {
            pipeline.setInterpolationType(interpType);
            pipeline.invalidate();
            lastInterpType = interpType;
            dirty = true;
        }

        try{
            val = new Float(traceScaleDoc.getFloat());
            // The old trace scale is captured before traceScaleValue is overwritten, because the
            // ratio below needs both values.
            prev_traceScale = traceScaleValue ;
            if(val.floatValue()!= traceScaleValue)  {
                traceScaleValue = val.floatValue();
                scaleChanged = true;
            }
        }
        catch(NumberFormatException nfe){
            error(strings[28]);
        }

        try{
            val = new Float(sampleScaleDoc.getFloat());
            prev_sampleScale = sampleScaleValue ;
            if(val.floatValue()!= sampleScaleValue)  {
                sampleScaleValue = val.floatValue();
                scaleChanged = true;
            }
        }
        catch(NumberFormatException nfe){
            error(strings[25]);
        }

        // A round-off change alone sets scaleChanged, so listeners are notified even when neither
        // scale value changed.
        roundOff = roundOffBox.isSelected();
        if (roundOff != lastRoundOff) {
            lastRoundOff = roundOff;
            scaleChanged = true;
        }

        if(scaleChanged) {
            ((cgSeismicTransformation)view.getTransformation()).setTraceScaleRoundOffWithoutUpdate(lastRoundOff);
            // for orientation 12 the trace and sample components
            // are exchanged between X and Y
            if(cgSeismicImage.calculateOrientation(this.view.getDirection()) == cgSeismicImage.CG_SI_HORIZONTAL) {
                // For example, with a horizontal orientation, flag 0, sample scale changed from 2
                // to 4 and trace scale changed from 10 to 20, xScale = 4/2 = 2 and yScale = 10/20
                // = 0.5. With a non-zero flag, the two ratios are swapped as in the vertical
                // branch.
                xScale = sampleScaleValue / prev_sampleScale;
                yScale = prev_traceScale / traceScaleValue;
                if (cgPipelineEditorEvent.flag != 0) {
                    xScale = prev_traceScale / traceScaleValue;
                    yScale = sampleScaleValue / prev_sampleScale;
                }
            }
            else {
                // For example, in the non-horizontal case, trace scale changed from 10 to 20 with
                // the sample scale unchanged gives xScale = 10/20 = 0.5 and yScale = 1.
                xScale = prev_traceScale / traceScaleValue;
                yScale = sampleScaleValue / prev_sampleScale;
            }

            // Listeners are told only about view scale changes; pipeline changes are signalled
            // only by the return value and the pipeline's own invalidation.
            notifyListeners(new cgPipelineEditorEvent(this, 101));
        }

        // The non-short-circuit OR combines the two flags; true means the caller has either a
        // pipeline rebuild or a transform update to perform.
        return dirty | scaleChanged;
    }

    /**
     * Returns true when applyEdits applied at least one change, and false when nothing differed
     * from the saved state.
     */
    public boolean setData() {

        // apply pending edits, if any
        boolean result = false;
        if (this.applyEdits()) {
            result = true;
        }

        return result;
    }

    // action-listener type cgPipelineEditorListener machinery

    public void addPipelineEditorListener(cgPipelineEditorListener l) {
        listeners.add(l);
    }

    public void removePipelineEditorListener(cgPipelineEditorListener l) {
        listeners.remove(l);
    }

    protected void notifyListeners(cgPipelineEditorEvent e) {
        // When the flag is non-zero, only the first registered listener receives the event.
        int flag = cgPipelineEditorEvent.flag;

        for (cgPipelineEditorListener l : listeners) {
            l.processPipelineEditorEvent(e);
            if (flag != 0)
                break;
        }
    }

    /**
     * getXScale and getYScale return the ratios from the last applyEdits that changed a view scale
     * or the round-off setting; they start at 1.
     */
    public double getXScale() {
        return xScale;
    }

    public double getYScale() {
        return yScale;
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        // When the scale field loses focus, the text is parsed and rewritten in the document's
        // format, and the decibel equivalent is mirrored into linearDoc; empty text returns
        // without changes.
        if(e.getComponent() == scaleField) {
            String text = scaleField.getText();
            if(text == null || text.length() == 0) return;
            float s = Float.parseFloat(text);
            try {
                scaleDoc.remove(0, scaleDoc.getLength());
                scaleDoc.insertFloat(0, s, null);
                float l = (float)toDecibels(s);
                linearDoc.remove(0, linearDoc.getLength());
                linearDoc.insertFloat(0, l, null);
            }
            catch(BadLocationException ex) {
                error(cgScalingPanel.strings[26]);
            }
        }
        // This is the reverse path: the decibel field is rewritten, and the scale document is
        // filled from fromDecibels.
        if(e.getComponent() == linearField) {
            String text = linearField.getText();
            if(text == null || text.length() == 0) return;
            float l = Float.parseFloat(text);
            try {
                linearDoc.remove(0, linearDoc.getLength());
                linearDoc.insertFloat(0, l, null);
                float s = (float)fromDecibels(l);
                scaleDoc.remove(0, scaleDoc.getLength());
                scaleDoc.insertFloat(0, s, null);
            }
            catch(BadLocationException ex) {
                error(cgScalingPanel.strings[34]);
            }
        }
    }

    /**
     * Computes 20 times log10(scale) through natural logs. For example, scale 10 gives 20 dB and
     * scale 2 gives about 6.02 dB; scale 0 gives negative infinity.
     */
    private double toDecibels(double scale) {
        double db = 0.0;
        double low = Math.log(scale);
        double high = Math.log(10);
        db = 20 * (low / high);
        return db;
    }

    /**
     * Inverse of toDecibels: 10 raised to db/20. For example, 20 dB gives 10 and 0 dB gives 1.
     */
    private double fromDecibels(double db) {
        double scale = 0.0;
        double exp = db / 20;
        scale = Math.pow(10, exp);
        return scale;
    }

    /**
     * Turns a string into a mutable char array. A one-character string also has its char XOR-ed
     * with 15 before decrypt processes it.
     */
    private static char [] toScrambledChars(String string) {
        char[] c = string.toCharArray();
        if(c.length == 1)
            c[0] ^= 15;
        return c;
    }

    /**
     * XORs each char in place with one of five keys chosen by its index modulo 5, then interns the
     * result so equal texts share one String instance.
     */
    private static String decrypt(char[] c) {
        int len = c.length;
        for(int i = 0; i<len; i++) {
        switch(i % 5) {

            case 0: c[i] = (char) (c[i] ^ 'W');
                break;
            case 1: c[i] = (char) (c[i] ^ 'e');
                break;
            case 2: c[i] = (char) (c[i] ^ 'X');
                break;
            case 3: c[i] = (char) (c[i] ^ 'o');
                break;
            default: c[i] = (char) (c[i] ^ 15);
                break;
        } }

        return String.valueOf(c).intern();
    }


    static {
        // Runs once at class load and fills panelName and the 35 entries of strings before any
        // constructor can use them.
        panelName = decrypt(toScrambledChars(""));
        strings = new String[] {
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars("")), decrypt(toScrambledChars("")),
            decrypt(toScrambledChars(""))
        };
    }


/**
 * Enables only the widgets that matter for the chosen normalization mode.
 */
static class ModeListener implements ActionListener
{
    final cgScalingPanel owner;

    ModeListener(cgScalingPanel panel)
    {
        owner = panel;
    }

    public void actionPerformed(ActionEvent evt)
    {
        // The limit fields, their labels and the reset button are enabled only for index 6, and
        // the percentile slider, field and label only for index 7; every other mode disables both
        // groups.
        JComboBox cb = (JComboBox)evt.getSource();
        boolean state = false;
        // mode 6: min/max limits
        if(cb.getSelectedIndex() == 6)
            state = true;
        owner.limitMaxField.setEnabled(state);
        owner.limitMinField.setEnabled(state);
        owner.limitMinLabel.setEnabled(state);
        owner.limitMaxLabel.setEnabled(state);
        owner.resetButton.setEnabled(state);
        state = false;
        // mode 7: percentile limit
        if(cb.getSelectedIndex() == 7)
            state = true;
        owner.percentileSlider.setEnabled(state);
        owner.percentileField.setEnabled(state);
        owner.percentileLabel.setEnabled(state);
    }
}

/**
 * Copies each slider position into the owner's percentileDoc, which applyEdits reads when mode 7
 * is selected.
 */
static class PercentileListener implements ChangeListener
{
    final cgScalingPanel owner;
    private static final String errorText;

    PercentileListener(cgScalingPanel panel)
    {
        owner = panel;
    }

    public void stateChanged(ChangeEvent e)
    {
        JSlider source = (JSlider)e.getSource();
        int value = source.getValue();
        try {
            // The document is cleared before the insert, so the field holds exactly the slider
            // value, between 1 and 100.
            owner.percentileDoc.remove(0, owner.percentileDoc.getLength());
            owner.percentileDoc.insertInt(0, value, null);
            owner.percentileField.setEditable(false);
        }
        catch(BadLocationException ex)
        {
            owner.error(errorText);
        }
    }

    /**
     * Same scheme as the outer class's helpers, but with this class's own XOR keys; the resulting
     * errorText is shown if the document update fails.
     */
    private static char[] stringToChars(String string)
    {
        char c[] = string.toCharArray();
        if(c.length == 1)
            c[0] ^= 0x5e;
        return c;
    }

    private static String charsToString(char c[])
    {
        int len = c.length;
        for(int i = 0; i < len; i++)
            switch(i % 5)
            {
            case 0:
                c[i] = (char)(c[i] ^ 'c');
                break;

            case 1:
                c[i] = (char)(c[i] ^ 7);
                break;

            case 2:
                c[i] = (char)(c[i] ^ 0xd);
                break;

            case 3:
                c[i] = (char)(c[i] ^ 0x7b);
                break;

            default:
                c[i] = (char)(c[i] ^ 0x5e);
                break;
            }

        return String.valueOf(c).intern();
    }

    static 
    {
        errorText = charsToString(stringToChars(""));
    }
}

/**
 * Puts the owner's base min/max limits back into the limit fields when the reset radio button is
 * pressed.
 */
static class ResetListener implements ActionListener
{
    final cgScalingPanel owner;
    private static final String messages[];

    ResetListener(cgScalingPanel panel)
    {
        owner = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The reset runs only while the button is enabled, which ModeListener allows only in mode
        // 6.
        if(owner.resetButton.isEnabled())
        {
            try
            {
                owner.limitMinDoc.remove(0, owner.limitMinDoc.getLength());
                owner.limitMinDoc.insertFloat(0, owner.limitMinBase, null);
                // After restoring the base text, the stored limit is shifted by one so it no
                // longer matches the last applied value. The next applyEdits then pushes the base
                // limits to the pipeline, unless a base happens to equal the shifted value.
                owner.limitMin++;
                owner.limitMaxDoc.remove(0, owner.limitMaxDoc.getLength());
                owner.limitMaxDoc.insertFloat(0, owner.limitMaxBase, null);
                owner.limitMax++;
            }
            catch(BadLocationException ex)
            {
                // On a document error, an error dialog shows messages[0] as its text, with
                // messages[1] looked up through the util ResourceLoader for the title.
                JOptionPane.showMessageDialog(null, messages[0], com.quavilio.util.i18n.ResourceLoader.getString(messages[1]), JOptionPane.ERROR_MESSAGE);
            }
            // The selection is cleared so the radio button behaves as a momentary action and can
            // be pressed again.
            owner.resetButton.setSelected(false);
        }
    }

    /**
     * Same two-step conversion as the other nested helpers, with this class's own keys; it builds
     * the two dialog texts in messages.
     */
    private static char[] stringToChars(String string)
    {
        char c[] = string.toCharArray();
        if(c.length == 1)
            c[0] ^= 0x47;
        return c;
    }

    private static String charsToString(char c[])
    {
        int len = c.length;
        for(int i = 0; i < len; i++)
            switch(i % 5)
            {
            case 0:
                c[i] = (char)(c[i] ^ '=');
                break;

            case 1:
                c[i] = (char)(c[i] ^ '_');
                break;

            case 2:
                c[i] = (char)(c[i] ^ 'Q');
                break;

            case 3:
                c[i] = (char)(c[i] ^ '$');
                break;

            default:
                c[i] = (char)(c[i] ^ 'G');
                break;
            }

        return String.valueOf(c).intern();
    }

    static 
    {
        messages = (new String[] {
            charsToString(stringToChars("")), charsToString(stringToChars(""))
        });
    }
}
}
