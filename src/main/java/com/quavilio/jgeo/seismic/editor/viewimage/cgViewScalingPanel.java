/*
 * Edits the normalization and display-scaling settings of a seismic pipeline and its view through
 * a Swing form. The constructors store the pipeline and the view and build the form. getData then
 * copies the current pipeline values and the values of the view's cgSeismicTransformation into the
 * fields, and also into the matching "last applied" fields. setData runs applyChanges, which
 * compares each field with its stored value. Differing normalization, limit, shift and
 * interpolation settings are written to the pipeline, which is then invalidated; trace scale,
 * sample scale and round-off changes become zoom ratios and trigger event 101 to the registered
 * listeners. When either scale field loses focus, the linear and decibel values are kept in step.
 */
package com.quavilio.jgeo.seismic.editor.viewimage;

import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicImage;
import com.quavilio.jgeo.seismic.view.cgSeismicTransformation;
import com.quavilio.jgeo.seismic.view.cgSeismicView;
import com.quavilio.util.text.BoundedFloatFieldDocument;
import com.quavilio.util.text.FloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

/**
 * This panel has Components to edit the scaling section
 * of a pipeline.
 *
 */
public class cgViewScalingPanel extends cgAbstractPanel
                                implements FocusListener {

    /**
     * The name of this dialog panel.
     */
    private static final String panelName =
            decrypt(toScrambledChars(""));
    /**
     * The pipeline this panel edits.
     */
    cgAbstractPipeline pipeline = null;
    /**
     * The view this dialog is attached to.
     */
    private cgBaseSeismicView view = null;

    /**
     * Flag, if the pipeline is changed.
     */
    private boolean pipelineChanged = false;
    /**
     * Flag, if any of the pipeline's view parameters
     * like trace scale have changed.
     */
    private boolean transformChanged = false;
    /**
     * User input field for normalization scaling value.
     */
    private BoundedFloatFieldDocument normScaleDoc;
    /**
     * Last applied normalization scaling value.
     */
    private float normScale;
    /**
     * User input field for the scaling value in decibels.
     */
    private BoundedFloatFieldDocument scaleDoc;
    /**
     * User input field for normalization limit min.
     */
    private FloatFieldDocument limitMinDoc;
    /**
     * Last applied normalization limit min.
     */
    private float limitMin;
    /**
     * User input field for normalization limit max.
     */
    private FloatFieldDocument limitMaxDoc;
    /**
     * Last applied normalization limit max.
     */
    private float limitMax;
    /**
     * User input check box for shifting negative values.
     */
    JCheckBox shiftCheckBox;
    /**
     * Stored shift flag.
     */
    private boolean shiftDisabled;
    /**
     * Selected normalization mode.
     */
    private int normMode;
    /**
     * Last applied normalization mode.
     */
    private int lastNormMode;
    /**
     * Selected trace scale round off mode.
     */
    private boolean roundOffSelected,
    /**
     * Last applied round off mode.
     */
    lastRoundOff;
    /**
     * User input field for trace scale.
     */
    private BoundedFloatFieldDocument traceScaleDoc;
    /**
     * Last applied trace scale value.
     */
    private float traceScale;
    /**
     * User input field for sample scale.
     */
    private BoundedFloatFieldDocument sampleScaleDoc;
    /**
     * Last applied sample scale value.
     */
    private float sampleScale;
    /**
     * Selected interpolation type, the index read from interpCombo when changes are applied.
     */
    private int interpType,
    /**
     * Last applied interpolation type.
     */
    lastInterpType;
    /**
     * The horizontal zoom factor of the last applied change.
     */
    private double xScale = 1.0;
    /**
     * The vertical zoom factor of the last applied change.
     */
    private double yScale = 1.0;

    /**
     * Combobox for selection of normalization mode.
     */
    private JComboBox normModeCombo;
    /**
     * User input field for normalization scaling value.
     */
    private JTextField scaleField,
    /**
     * User input field for the scaling value in decibels.
     */
    scaleDbField;
    /**
     * User text field for normalization limit min.
     */
    JTextField limitMinField;
    /**
     * User text field for normalization limit max.
     */
    JTextField limitMaxField;
    /**
     * User text field label for normalization limit min.
     */
    JLabel limitMinLabel;
    /**
     * User text field label for normalization limit max.
     */
    JLabel limitMaxLabel;
    /**
     * User input field label for trace scaling value.
     */
    private JLabel traceScaleLabel;
    /**
     * User input field label for sample scaling value.
     */
    private JLabel sampleScaleLabel;
    /**
     * User input field for trace scaling value.
     */
    private JTextField traceScaleField;
    /**
     * User input field for sample scaling value.
     */
    private JTextField sampleScaleField;
    /**
     * Combobox for selection of interpolation type.
     */
    private JComboBox interpCombo;
    /**
     * User interactive check box to control if
     * trace scale factors are rounded off.
     */
    private JCheckBox roundOffCheck;
    /**
     * The list holding all <code>cgPipelineEditorListener</code> objects
     * needing notification for changes.
     */
    private List<cgPipelineEditorListener> pipelineListeners =
                        new ArrayList<cgPipelineEditorListener>(1);
    /**
     * Create a new dialog for a given pipeline.
     */
    public cgViewScalingPanel(cgAbstractPipeline pipeline, cgSeismicView view) {
        this.pipeline = pipeline;
        this.view = view;

        // Both fields must be set first, because buildLayout reads the pipeline's normalization
        // mode to decide whether the limit controls start enabled.
        buildLayout();
    }

    /**
     * Create a new dialog for a given pipeline and base seismic view.
     */
    public cgViewScalingPanel(cgAbstractPipeline pipeline, cgBaseSeismicView view) {
        this.pipeline = pipeline;
        this.view = view;
        // Same setup as the other constructor; both assign the view to the same cgBaseSeismicView
        // field, so only the declared parameter type differs.
        buildLayout();
    }

    private boolean isTransformOnlyChange() {
        // True after applyChanges only when trace scale, sample scale or round-off changed and no
        // pipeline setting did; applyChanges resets both flags at its start.
        return transformChanged && !pipelineChanged;
    }

    /**
     * Creates the input documents, fields and combos, then lays them out in a two-section form
     * that is centered horizontally between glue.
     */
    private void buildLayout() {
        // Every document caps input at 20 characters; the normalization, trace and sample scale
        // documents also get a lower bound of 0, while the limit documents have no bound set here.
        normScaleDoc = new BoundedFloatFieldDocument();
        normScaleDoc.setMaxLength(20);
        normScaleDoc.setMinBound(0.0f);
        scaleDoc = new BoundedFloatFieldDocument();
        scaleDoc.setMaxLength(20);
        limitMinDoc = new FloatFieldDocument();
        limitMinDoc.setMaxLength(20);
        limitMaxDoc = new FloatFieldDocument();
        limitMaxDoc.setMaxLength(20);
        traceScaleDoc = new BoundedFloatFieldDocument();
        traceScaleDoc.setMaxLength(20);
        traceScaleDoc.setMinBound(0.0f);
        sampleScaleDoc = new BoundedFloatFieldDocument();
        sampleScaleDoc.setMaxLength(20);
        sampleScaleDoc.setMinBound(0.0f);

        scaleField = new FloatTextField(normScaleDoc);
        // Items are added in the order of the pipeline's normalization mode numbers, because
        // getData and applyChanges map the mode to and from getSelectedIndex directly; index 6 is
        // the mode that uses the explicit limits.
        normModeCombo = new JComboBox();
        normModeCombo.setEditable(false);
        normModeCombo.addItem(ResourceLoader.getString(labels[16]));
        normModeCombo.addItem(ResourceLoader.getString(labels[22]));
        normModeCombo.addItem(ResourceLoader.getString(labels[17]));
        normModeCombo.addItem(ResourceLoader.getString(labels[14]));
        normModeCombo.addItem(ResourceLoader.getString(labels[9]));
        normModeCombo.addItem(ResourceLoader.getString(labels[7]));
        normModeCombo.addItem(ResourceLoader.getString(labels[23]));

        // The listener is attached only after all items are added, because it touches the limit
        // fields and the shift check box created below. It runs on every selection change,
        // including the programmatic one in getData. Index 6 enables the limit fields and labels,
        // disables the shift box and lets the pipeline shift data; any other index does the
        // reverse.
        normModeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComboBox c = (JComboBox)e.getSource();
                boolean enabled = false;
                // mode 6 uses the given normalization limits
                if(c.getSelectedIndex() == 6)
                    enabled = true;

                limitMinField.setEnabled(enabled);
                limitMaxField.setEnabled(enabled);
                limitMinLabel.setEnabled(enabled);
                limitMaxLabel.setEnabled(enabled);
                shiftCheckBox.setEnabled(!enabled);
                pipeline.allowShiftOfSeismicData(enabled);
            }
        });

        limitMinField = new FloatTextField(limitMinDoc);

        limitMinLabel =new JLabel(ResourceLoader.getString(labels[21]));
        // Limit controls start disabled unless the pipeline is already in mode 6, which matches
        // what the combo listener would set.
        if(pipeline.getNormalizationMode() != 6) {
            limitMinField.setEnabled(false);
            limitMinLabel.setEnabled(false);
        }
        limitMaxField = new FloatTextField(limitMaxDoc);

        limitMaxLabel =new JLabel(ResourceLoader.getString(labels[19]));
        if(pipeline.getNormalizationMode() != 6) {
            limitMaxField.setEnabled(false);
            limitMaxLabel.setEnabled(false);
        }

        // Starts selected; getData later overwrites this with the inverse of the pipeline's
        // shiftable flag.
        shiftCheckBox = new JCheckBox(ResourceLoader.getString(labels[15]));
            shiftCheckBox.setSelected(true);
        traceScaleLabel = new JLabel(ResourceLoader.getString(labels[2]));
        traceScaleField = new FloatTextField(traceScaleDoc);
        sampleScaleLabel = new JLabel(ResourceLoader.getString(labels[5]));
        sampleScaleField = new FloatTextField(sampleScaleDoc);
        interpCombo = new JComboBox();
        interpCombo.setEditable(false);
        // Items are in the pipeline's interpolation type order, since the type is used directly as
        // the combo index.
        interpCombo.addItem(ResourceLoader.getString(labels[18]));
        interpCombo.addItem(ResourceLoader.getString(labels[24]));
        interpCombo.addItem(ResourceLoader.getString(labels[12]));
        // Starts checked; getData overwrites it with the transformation's round-off flag.
        roundOffCheck = new JCheckBox(ResourceLoader.getString(labels[10]), true);

        // The column specification is taken straight from labels[6], not looked up through
        // ResourceLoader like the other labels.
        FormLayout layout = new FormLayout(labels[6]);

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();

        builder.appendSeparator(ResourceLoader.getString(labels[8]));
        builder.append(ResourceLoader.getString(labels[20]), scaleField);
        builder.append(ResourceLoader.getString(labels[11]), normModeCombo);
        builder.append(limitMinLabel, limitMinField);
        builder.append(limitMaxLabel, limitMaxField);
        // An empty label keeps the check box in the field column, under the inputs.
        builder.append("",  shiftCheckBox);

        builder.appendSeparator(ResourceLoader.getString(labels[13]));
        builder.append(ResourceLoader.getString(labels[2]), traceScaleField);
        builder.append(ResourceLoader.getString(labels[5]), sampleScaleField);
        builder.append(ResourceLoader.getString(labels[11]), interpCombo);
        builder.append("", roundOffCheck);

        JPanel panel = builder.getPanel();
        // The maximum size together with the glue on both sides keeps the form at most 400 by 400
        // and centered in the X-axis box layout.
        panel.setMaximumSize(new Dimension(400,400));

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        add(Box.createGlue());
        add(panel);
        add(Box.createGlue());
    }

    public String getName() {
        // Returns the static panel name, not a name set on the component.
        return panelName;
    }

    /**
     * Every label and the form specification are built once at class load through toScrambledChars
     * and decrypt. The indexes are fixed by their use in this class: combo items, field labels,
     * the column specification at 6 and the error messages at 25 to 29.
     */
    private static final String[] labels =
    {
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
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars("")),
        decrypt(toScrambledChars(""))
    };

    /**
     * This method reads the data from the pipeline and the view's
     * transformation and updates the GUI components.
     */
    public void getData() throws BadLocationException {
        Object tmpObj;
        // dataMode is a static on cgPipelineEditorEvent, shared by every user; 0 selects the
        // default label choices and axis mapping here and in applyChanges.
        int dataMode = cgPipelineEditorEvent.dataMode;

        // Fields are refreshed only when the view's transformation is a cgSeismicTransformation;
        // otherwise every field and stored value stays as it was. A null transformation also fails
        // the instanceof test.
        cgTransformation middleWareImage = view.getTransformation();
        if ((middleWareImage!=null)&&(middleWareImage instanceof cgSeismicTransformation)){
            cgSeismicTransformation seismicTransformation = (cgSeismicTransformation)view.getTransformation();
            // Trace unit 0 shows labels[2] in data mode 0 and labels[4] in any other mode; every
            // other unit shows labels[4].
            switch (seismicTransformation.getTraceScaleUnit()){
                case 0 :
                traceScaleLabel.setText(ResourceLoader.getString(labels[2]));
                if (dataMode != 0)
                    traceScaleLabel.setText(ResourceLoader.getString(labels[4]));
                break;
                default   :
                traceScaleLabel.setText(ResourceLoader.getString(labels[4]));
                break;
            }
            // In data mode 0, units 2, 3 and 4 pick labels 1, 0 and 3, and any other unit picks
            // labels[5]. In any other data mode each case falls through to default, so the label
            // always ends as labels[5].
            switch (seismicTransformation.getSampleScaleUnit()){
                case 2 :
                    sampleScaleLabel.setText(ResourceLoader.getString(labels[1]));
                    if (dataMode == 0)
                        break;
                case 3:
                    sampleScaleLabel.setText(ResourceLoader.getString(labels[0]));
                    if (dataMode == 0)
                        break;
                case 4:
                    sampleScaleLabel.setText(ResourceLoader.getString(labels[3]));
                    if (dataMode == 0)
                        break;
                default:
                    sampleScaleLabel.setText(ResourceLoader.getString(labels[5]));
            }
            
         tmpObj = new Float(pipeline.
                                    getNormalizationScale());

            // Each document is cleared before the insert so it holds only the new number; the same
            // value is stored as the last applied one that applyChanges compares against.
            normScaleDoc.remove(0, normScaleDoc.getLength());
            normScaleDoc.insertFloat(0, (Float)tmpObj, null);
            normScale = ((Float)tmpObj).floatValue();
            normMode = pipeline.getNormalizationMode();
            boolean shiftable = pipeline.isSeismicDataShiftable();
            normModeCombo.setSelectedIndex(normMode);
            pipeline.allowShiftOfSeismicData(shiftable);
            lastNormMode = normMode;

            tmpObj = new Float(pipeline.getNormalizationLimitMin());

            limitMinDoc.remove(0, limitMinDoc.getLength());
            limitMinDoc.insertFloat(0, (Float)tmpObj, null);
            limitMin = ((Float)tmpObj).floatValue();

            tmpObj = new Float(pipeline.getNormalizationLimitMax());
            limitMaxDoc.remove(0, limitMaxDoc.getLength());
            limitMaxDoc.insertFloat(0, (Float)tmpObj, null);
            limitMax = ((Float)tmpObj).floatValue();
            // The check box shows shifting as disabled, the inverse of isSeismicDataShiftable;
            // shiftDisabled mirrors the box so applyChanges can detect a toggle.
            shiftDisabled = !pipeline.isSeismicDataShiftable();
            shiftCheckBox.setSelected(!pipeline.isSeismicDataShiftable());

            cgSeismicTransformation middleWareSeismicImage = (cgSeismicTransformation)view.getTransformation();
            if (middleWareSeismicImage!=null){
                // Trace and sample scale come from the view's transformation, while the
                // interpolation type below comes from the pipeline.
                tmpObj = new Float(middleWareSeismicImage.getTraceScale());
                traceScaleDoc.remove(0, traceScaleDoc.getLength());
                traceScaleDoc.insertFloat(0, (Float)tmpObj, null);
                traceScale = ((Float)tmpObj).floatValue();

                tmpObj = new Float(middleWareSeismicImage.getSampleScale());
                sampleScaleDoc.remove(0, sampleScaleDoc.getLength());
                sampleScaleDoc.insertFloat(0, (Float)tmpObj, null);
                sampleScale = ((Float)tmpObj).floatValue();

                pipeline.getInterpolationType();
                interpType = pipeline.getInterpolationType();
                interpCombo.setSelectedIndex(interpType);
                lastInterpType = interpType;

                boolean tmpBool = middleWareSeismicImage.getTraceScaleRoundOff();
                roundOffCheck.setSelected(tmpBool);
                lastRoundOff = tmpBool;
            }
        }
    }

    /**
     * Apply changes to the pipeline and the middleware image and notify listeners.
     * Listeners are notified only if a transformation parameter has changed.
     *
     * @return true, if any change is detected
     */
    private boolean applyChanges() {
        int dataMode = cgPipelineEditorEvent.dataMode;
        // Both flags are reset so each call reports only its own changes; setData reads them
        // through isTransformOnlyChange.
        pipelineChanged = false;
        transformChanged = false;
        // These keep the values applied before this call and are not updated further below, so the
        // ratios at the end compare the old scale with the new one.
        double newTraceScale = traceScale;
        double newSampleScale = sampleScale;

        try {
            // The comparison is exact, so any value that parses to a different float marks the
            // pipeline changed. On a parse failure labels[26] is reported and normScale keeps its
            // old value.
            Float tmpFloat = new Float(normScaleDoc.getFloat());
            if (tmpFloat.floatValue() != normScale) {
                pipeline.setNormalizationScale(tmpFloat);
                pipeline.invalidate();

                normScale = tmpFloat.floatValue();
                pipelineChanged = true;
            }
        } catch (NumberFormatException e) {
            error(labels[26]);
        }

        // The mode index comes straight from the combo, so the item order must match the
        // pipeline's mode numbering.
        normMode = normModeCombo.getSelectedIndex();
        if (normMode != lastNormMode) {
            pipeline.setNormalizationMode(normMode);
            pipeline.invalidate();
            lastNormMode = normMode;
            pipelineChanged = true;
        }

        // Limits are compared and written here only in mode 6; in other modes, edits to the limit
        // fields stay in the documents.
        if(normMode == 6) {
          try {
            Float minFloat = new Float(limitMinDoc.getFloat());
            Float maxFloat = new Float(limitMaxDoc.getFloat());
            if ((minFloat.floatValue() != limitMin) ||
                (maxFloat.floatValue() != limitMax)) {
                pipeline.setNormalizationLimits(minFloat, maxFloat);
                pipeline.invalidate();

                limitMin = minFloat.floatValue();
                limitMax = maxFloat.floatValue();

                pipelineChanged = true;
            }
          } catch (NumberFormatException e) {
            error(labels[28]);
          }

        }

        // There are two toggle cases. If the box is checked while shiftDisabled was false,
        // shiftDisabled becomes true, shifting is disallowed and the current limit fields are
        // written to the pipeline. After that block shiftDisabled equals the box, so the second
        // block runs only when the box is unchecked while shiftDisabled was true, which allows
        // shifting again.
        if(shiftCheckBox.isSelected()) {
          if(shiftDisabled != shiftCheckBox.isSelected()) {
              shiftDisabled = shiftCheckBox.isSelected();
              pipeline.allowShiftOfSeismicData(false);
              //set data, preselect last normalization limits
              Float minFloatVal = new Float(limitMinDoc.getFloat());
              Float maxFloatVal = new Float(limitMaxDoc.getFloat());
              pipeline.setNormalizationLimits(minFloatVal, maxFloatVal);
              pipeline.invalidate();
              pipelineChanged = true;
           }
        }
        if(shiftDisabled != shiftCheckBox.isSelected()) {
          shiftDisabled = shiftCheckBox.isSelected();
          pipeline.allowShiftOfSeismicData(true);
          //set data, preselect last normalization limits
          Float minFloat = new Float(limitMinDoc.getFloat());
          Float maxFloat = new Float(limitMaxDoc.getFloat());
          pipeline.setNormalizationLimits(minFloat, maxFloat);
          pipeline.invalidate();
          pipelineChanged = true;
        }

        // A changed interpolation type is written to the pipeline and invalidates it, like the
        // normalization settings above.
        interpType = interpCombo.getSelectedIndex();
        if (interpType != lastInterpType) {
            pipeline.setInterpolationType(interpType);
            pipeline.invalidate();
            lastInterpType = interpType;
            pipelineChanged = true;
        }

        // STATE CHANGES
        try {
            // Trace and sample scale changes only update the stored values and set
            // transformChanged; they do not invalidate the pipeline.
            Float tmpFloat = new Float(traceScaleDoc.getFloat());
            newTraceScale = traceScale;
            if (tmpFloat.floatValue() != traceScale) {
                traceScale = tmpFloat.floatValue();
                transformChanged = true;
            }
        } catch (NumberFormatException e) {
            error(labels[27]);
        }

        try {
            Float tmpFloat = new Float(sampleScaleDoc.getFloat());
            newSampleScale = sampleScale;
            if (tmpFloat.floatValue() != sampleScale) {
                sampleScale = tmpFloat.floatValue();
                transformChanged = true;
            }
        } catch (NumberFormatException e) {
            error(labels[29]);
        }

        // A round-off toggle counts as a transform change even if neither scale changed.
        roundOffSelected = roundOffCheck.isSelected();
        if (roundOffSelected != lastRoundOff) {
            lastRoundOff = roundOffSelected;
            transformChanged = true;
        }

        // The round-off flag is set on the transformation without an update; the scale changes are
        // handed on as ratios that listeners read through getXScale and getYScale.
        if (transformChanged) {
            ((cgSeismicTransformation)view.getTransformation()).setTraceScaleRoundOffWithoutUpdate(lastRoundOff);

            // tracerate is old over new and samplerate is new over old. For example, trace scale 2
            // to 4 gives tracerate 0.5, and sample scale 1 to 3 gives samplerate 3.0; an unchanged
            // scale gives a ratio of 1.
            double tracerate = newTraceScale / traceScale;
            double samplerate = sampleScale / newSampleScale;
            // With horizontal orientation in data mode 0, the sample ratio goes to x and the trace
            // ratio to y; in any other data mode or orientation, the trace ratio goes to x and the
            // sample ratio to y.
            if (cgSeismicImage.calculateOrientation(view.getDirection()) == cgSeismicImage.CG_SI_HORIZONTAL) {
                xScale = samplerate;
                yScale = tracerate;
                if (dataMode != 0) {
                    xScale = tracerate;
                    yScale = samplerate;
                }
            } else {
                xScale = tracerate;
                yScale = samplerate;
            }
            
            // Event 101 is sent only for transform changes; pipeline-only changes send no event
            // from this method.
            notifyListeners(new cgPipelineEditorEvent(this, 101));
        }

        // Both flags are already computed, so the non-short-circuit or just combines them.
        return pipelineChanged | transformChanged;
    }

    public boolean setData() {
        // Returns whether applyChanges detected any pipeline or transform change.
        boolean ret = false;

        if (applyChanges()) {
            ret = true;

            if (isTransformOnlyChange()) {
            }
        }

        return ret;
    }

    /**
     * Register a <code>cgPipelineEditorListener</code>
     * for notification about changes.
     * @param l the listener
     */
    public void addPipelineEditorListener(cgPipelineEditorListener l) {
        // The same listener can be registered more than once and is then notified once per
        // registration.
        pipelineListeners.add(l);
    }

    /**
     * Unregister a <code>cgPipelineEditorListener</code>
     * for notification about changes.
     * @param l the listener
     */
    public void removePipelineEditorListener(cgPipelineEditorListener l) {
        // List.remove drops only the first matching registration.
        pipelineListeners.remove(l);
    }

    /**
     * Notify all listeners about a change.
     */
    protected void notifyListeners(cgPipelineEditorEvent event) {
        int dataMode = cgPipelineEditorEvent.dataMode;
        // In data mode 0 every listener receives the event in registration order; in any other
        // data mode the loop stops after the first registered listener.
        for (cgPipelineEditorListener l:pipelineListeners) {
            l.processPipelineEditorEvent(event);

            if (dataMode != 0) {
                break;
            }
        }
    }

    double getXScale() {
       // Zoom ratios from the last transform change; they stay at 1.0 until one occurs.
       return xScale;
    }

    double getYScale() {
        return yScale;
    }

    /**
     * Required by FocusListener; gaining focus needs no action.
     */
    public void focusGained(FocusEvent ev) {
    }

    /**
     * Leaving scaleField rewrites normScaleDoc with the parsed value and scaleDoc with its decibel
     * value; leaving scaleDbField does the reverse. An empty field returns without any change. For
     * example, 10 in the linear field gives 20 in the decibel field.
     */
    public void focusLost(FocusEvent ev) {
      if(ev.getComponent() == scaleField) {
        String valStr = scaleField.getText();
        if ((valStr == null) || (valStr.length() == 0))
          return;
        float val = Float.parseFloat(valStr);
        try {
            normScaleDoc.remove(0, normScaleDoc.getLength());
            normScaleDoc.insertFloat(0, val, null);

            // The bound of 0 on normScaleDoc still allows 0 itself, whose decibel value is
            // negative infinity.
            val = (float)toDecibels(val);
            scaleDoc.remove(0, scaleDoc.getLength());
            scaleDoc.insertFloat(0, val, null);
        } catch (BadLocationException point) {
            error(labels[26]);
        }
      }
      if(ev.getComponent() == scaleDbField) {
        String valStr = scaleDbField.getText();
        if ((valStr == null) || (valStr.length() == 0))
          return;
        float val = Float.parseFloat(valStr);
        try {
            scaleDoc.remove(0, scaleDoc.getLength());
            scaleDoc.insertFloat(0, val, null);

            // A decibel value of -6 gives about 0.501 in the linear field.
            val = (float)fromDecibels(val);
            normScaleDoc.remove(0, normScaleDoc.getLength());
            normScaleDoc.insertFloat(0, val, null);
        } catch (BadLocationException point) {
            error(labels[25]);
        }
      }
    }

    private double toDecibels(double v) {
        // 20 times the base-10 logarithm: 10 gives 20 dB, 0.5 gives about -6.02 dB and negative
        // input gives NaN.
        return 20 * (Math.log(v) / Math.log(10.0));
    }

    private double fromDecibels(double v) {
        // Inverse of toDecibels, 10 to the power v/20: 20 dB gives 10 and 0 dB gives 1.
        return Math.pow(10.0, v / 20.0);
    }

    private static char[] toScrambledChars(String s) {
        // Only a single-character string is changed, XORed with 0x15; other lengths pass through
        // as the fresh array from toCharArray.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        char ch = 0x00;
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // positions 0 and 5 use the same key, and the result is written back into the passed
        // array.
        for(int i = 0, length = chars.length; i < length; i++) {
            ch = chars[i];
            switch(i%5) {
            case 0:
                ch ^= 0x67;
                break;
            case 1:
                ch ^= 0x6b;
                break;
            case 2:
                ch ^= 0x08;
                break;
            case 3:
                ch ^= 0x35;
                break;
            default:
                ch ^= 0x15;
            }
            chars[i] = ch;
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
