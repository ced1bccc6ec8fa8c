/*
 * Swing form that shows and edits a seismic pipeline's primary and secondary key selection, their
 * start, end and step ranges, gap settings, and the values of an embedded cgStartEndValuesPanel.
 * The constructor builds the widgets once; getData then fills the combo boxes, text documents and
 * cached fields from the pipeline and the view's transformation. setData pushes edited values back
 * through applyToPipeline, which compares each field with its cached copy and calls a pipeline
 * setter only on a difference. If anything changed, registered listeners get one
 * cgPipelineEditorEvent. getData must run before setData so the caches match the pipeline.
 */
package com.quavilio.jgeo.seismic.editor.viewimage;

import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgAbstractPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;
import com.quavilio.jgeo.seismic.view.cgSeismicTransformation;
import com.quavilio.jgeo.seismic.view.cgSeismicView;
import com.quavilio.util.text.BoundedIntegerFieldDocument;
import com.quavilio.util.text.FloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.quavilio.util.text.IntegerTextField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

/**
 * Each cached field (primaryKeyStart, gapSize and the others) holds the last value read from or
 * written to the pipeline, so applyToPipeline can tell real edits from unchanged fields.
 */
public class cgDataViewSelectorPanel extends cgAbstractPanel {
    /** Resource keys, layout specification and error messages. */
    private static final String[] messages =
            new String[] { decrypt(toScrambledChars("")),// 0
                    decrypt(toScrambledChars("")),// 1
                    decrypt(toScrambledChars("")),// 2
                    decrypt(toScrambledChars("")),// 3
                    decrypt(toScrambledChars("")),// 4
                    decrypt(toScrambledChars("")),// 5
                    decrypt(toScrambledChars("")),// 6
                    decrypt(toScrambledChars("")),// 7
                    decrypt(toScrambledChars("")),// 8
                    decrypt(toScrambledChars("")),// 9
                    decrypt(toScrambledChars("")),// 10
                    decrypt(toScrambledChars("")),// 11
                    decrypt(toScrambledChars("")),// 12
                    decrypt(toScrambledChars("")),// 13
                    decrypt(toScrambledChars("")),// 14
                    decrypt(toScrambledChars("")),// 15
                    decrypt(toScrambledChars("")),// 16
                    decrypt(toScrambledChars("")),// 17
                    decrypt(toScrambledChars("")),// 18
                    decrypt(toScrambledChars("")),// 19
                    decrypt(toScrambledChars("")) };// 20

    /** Resource key of the "none" item of the primary key combo box. */
    private static final String primaryNoneItemKey = decryptPrimary(toScrambledPrimaryChars(""));
    /** Resource key of the "none" item of the secondary key combo box. */
    private static final String secondaryNoneItemKey = decryptSecondary(toScrambledSecondaryChars(""));

    /**
     * Read only in getData, for its transformation's sample scale unit.
     */
    private cgBaseSeismicView seismicView;
    /**
     * Source of the key lists and range values, and target of every setter in applyToPipeline;
     * buildLayout also reads its sample units, so it must not be null at construction.
     */
    private cgAbstractPipeline pipeline;

    /** List of pipeline editor event listeners. */
    private List<cgPipelineEditorListener> listeners;
    /** The current primary key. */
    private int primaryKeyId;
    /** The current primary start value. */
    private float primaryKeyStart;
    /** The document for the primary start value field. */
    private FloatFieldDocument primaryKeyStartDoc;
    /**
     * Cached primary end value, compared with the end field in applyPrimaryRange.
     */
    private float primaryKeyEnd;
    private FloatFieldDocument primaryKeyEndDoc;
    /**
     * Cached primary step; getData shows a step of 0 as an empty field.
     */
    private float primaryKeyStep;
    private FloatFieldDocument primaryKeyStepDoc;
    /**
     * Checkbox state that applyToPipeline last compared against applyGapsPrevious.
     */
    private boolean applyGaps;
    /**
     * The gap flag last read from or written to the pipeline; applyToPipeline calls setApplyGaps
     * only when the checkbox differs from it.
     */
    private boolean applyGapsPrevious;
    private int gapSize;
    /**
     * Document behind gapSizeField, limited to 10 characters and bounded below by 0.
     */
    private BoundedIntegerFieldDocument gapSizeDoc;
    /**
     * Embedded sub-form placed at the bottom of the layout; setStartEndValuesPanel can replace it
     * in place.
     */
    private cgStartEndValuesPanel startEndValuesPanel;
    /** The current secondary key. */
    private int secondaryKeyId;
    /** The current secondary start value. */
    private float secondaryKeyStart;
    /** The document for the secondary start value field. */
    private FloatFieldDocument secondaryKeyStartDoc;
    /**
     * Cached secondary end value, clamped to Float.MAX_VALUE in getData.
     */
    private float secondaryKeyEnd;
    private FloatFieldDocument secondaryKeyEndDoc;
    private float secondaryKeyStep;
    private FloatFieldDocument secondaryKeyStepDoc;
    /**
     * Its first item is the localized "none" text; the rest are primary key names in pipeline
     * order.
     */
    private JComboBox primaryKeyCombo;
    private JTextField primaryKeyStartField;
    private JTextField primaryKeyEndField;
    private JTextField primaryKeyStepField;
    /**
     * The gap widgets are enabled only while the primary combo shows something other than the
     * "none" text.
     */
    JCheckBox applyGapsCheckBox;
    JLabel gapSizeLabel;
    JTextField gapSizeField;
    /**
     * Same layout as primaryKeyCombo, filled from the pipeline's secondary keys.
     */
    private JComboBox secondaryKeyCombo;
    /**
     * These labels and fields are enabled or disabled together by the secondary combo's listener.
     */
    JLabel secondaryKeyStartLabel;
    JLabel secondaryKeyEndLabel;
    JLabel secondaryKeyStepLabel;
    JTextField secondaryKeyStartField;
    JTextField secondaryKeyEndField;
    JTextField secondaryKeyStepField;

    /**
     * Takes a cgSeismicView; a seismic view of that type resolves to this overload rather than the
     * cgBaseSeismicView one, and both do the same work.
     */
    public cgDataViewSelectorPanel(cgAbstractPipeline pipeline,
            cgSeismicView seismicView) {
        // Listeners are held in registration order; the initial capacity of one only sizes the
        // list.
        listeners = new ArrayList<cgPipelineEditorListener>(1);
        this.pipeline = pipeline;
        this.seismicView = seismicView;
        // Builds widgets only; fields stay empty until getData is called.
        buildLayout();
    }

    /**
     * Constructor.
     * 
     * @param pipeline
     *            the pipeline.
     * @param diagramView
     *            the diagram view.
     */
    public cgDataViewSelectorPanel(cgAbstractPipeline pipeline,
            cgBaseSeismicView diagramView) {
        // Same steps as the other constructor; the pipeline must be set before buildLayout, which
        // reads its sample units.
        listeners = new ArrayList<cgPipelineEditorListener>(1);
        this.pipeline = pipeline;
        this.seismicView = diagramView;
        buildLayout();
    }

    /**
     * Swaps the embedded start/end panel for the given one at the same position and with the same
     * FormLayout constraints, then reloads all fields. The current panel must already sit in a
     * container laid out by FormLayout, as buildLayout arranges.
     */
    public void setStartEndValuesPanel(cgStartEndValuesPanel panel)
            throws BadLocationException {
        // The value read from cgPipelineEditorEvent.flag controls the loop exits below: with zero,
        // the search runs until the match and stops there; with any other value, only the last
        // component is examined.
        final int COMPILER_MARKER = cgPipelineEditorEvent.flag;
        Container form = startEndValuesPanel.getParent();
        // Scanning from the end keeps indexes below i valid after the remove and add at i.
        for (int i = form.getComponentCount() - 1; i >= 0; i--) {
            Component component = form.getComponent(i);
            if (component == startEndValuesPanel) {
                // Constraints are read before removal, since FormLayout drops them when the
                // component leaves the container.
                Object constraints = ((FormLayout) form.getLayout()).getConstraints(component);
                form.remove(component);
                // Inserting at index i keeps the new panel in the old panel's spot in the form.
                form.add(panel, constraints, i);
                this.startEndValuesPanel = panel;
                // Reloads every field from the pipeline, which also calls getData(pipeline) on the
                // new panel so it shows current values.
                getData();
                if (COMPILER_MARKER == 0) {
                    break;
                }
            }
            if (COMPILER_MARKER != 0) {
                break;
            }
        }
        // Lays the container out again so the new panel is sized and shown.
        validate();
    }

    /**
     * Creates the documents, fields and combo boxes, then arranges them with a DefaultFormBuilder
     * into a primary section, a secondary section and the embedded start/end panel. Must run
     * before getData, which fills these widgets.
     */
    private void buildLayout() {
        // Each float document accepts at most 10 characters.
        primaryKeyStartDoc = new FloatFieldDocument();
        primaryKeyStartDoc.setMaxLength(10);
        primaryKeyEndDoc = new FloatFieldDocument();
        primaryKeyEndDoc.setMaxLength(10);
        primaryKeyStepDoc = new FloatFieldDocument();
        primaryKeyStepDoc.setMaxLength(10);
        gapSizeDoc = new BoundedIntegerFieldDocument();
        gapSizeDoc.setMaxLength(10);
        // A lower bound of 0 keeps negative gap sizes out of the field.
        gapSizeDoc.setMinBound(0);
        // primary key panel
        primaryKeyCombo = new JComboBox<String>();
        primaryKeyCombo.setEditable(false);
        // Runs whenever the selection changes, including when getData fills the combo; the gap
        // controls it touches are created later in this method but exist before any event can
        // fire.
        primaryKeyCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                JComboBox combo = (JComboBox) event.getSource();
                String selKey = (String) combo.getSelectedItem();
                // A null selection occurs while removeAllItems empties the combo; it is ignored so
                // the enabled states stay as they were.
                if (selKey == null) {
                    return;
                }
                boolean  enabled = true;
                // Compares with the text ResourceLoader returns for primaryNoneItemKey; a match
                // disables gap controls, any other key enables them.
                if (selKey.equals(ResourceLoader
                        .getString(primaryNoneItemKey))) {
                    enabled = false;
                }
                applyGapsCheckBox.setEnabled(enabled);
                gapSizeLabel.setEnabled(enabled);
                gapSizeField.setEnabled(enabled);
            }
        });
        // Label texts come from ResourceLoader using keys held in messages.
        applyGapsCheckBox = new JCheckBox(ResourceLoader
                .getString(messages[12]));
        gapSizeLabel = new JLabel(ResourceLoader.getString(messages[14]));
        // Each text field edits the document passed in, so reading a document reads what the user
        // typed.
        primaryKeyStartField = new FloatTextField(primaryKeyStartDoc);
        primaryKeyEndField = new FloatTextField(primaryKeyEndDoc);
        primaryKeyStepField = new FloatTextField(primaryKeyStepDoc);
        gapSizeField = new IntegerTextField(gapSizeDoc);
        // secondary key panel
        secondaryKeyStartDoc = new FloatFieldDocument();
        secondaryKeyStartDoc.setMaxLength(10);
        secondaryKeyEndDoc = new FloatFieldDocument();
        secondaryKeyEndDoc.setMaxLength(10);
        secondaryKeyStepDoc = new FloatFieldDocument();
        secondaryKeyStepDoc.setMaxLength(10);
        secondaryKeyCombo = new JComboBox<String>();
        secondaryKeyCombo.setEditable(false);
        // Same pattern as the primary listener, but toggling the three secondary labels and fields
        // instead.
        secondaryKeyCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                JComboBox combo = (JComboBox) event.getSource();
                String selKey = (String) combo.getSelectedItem();
                if (selKey == null) {
                    return;
                }
                boolean enabled = true;
                if (selKey.equals(ResourceLoader
                        .getString(secondaryNoneItemKey))) {
                    enabled = false;
                }
                secondaryKeyStartLabel.setEnabled(enabled);
                secondaryKeyEndLabel.setEnabled(enabled);
                secondaryKeyStepLabel.setEnabled(enabled);
                secondaryKeyStartField.setEnabled(enabled);
                secondaryKeyEndField.setEnabled(enabled);
                secondaryKeyStepField.setEnabled(enabled);
            }
        });
        secondaryKeyStartLabel = new JLabel(ResourceLoader
                .getString(messages[9]));
        secondaryKeyEndLabel = new JLabel(ResourceLoader
                .getString(messages[8]));
        secondaryKeyStepLabel = new JLabel(ResourceLoader
                .getString(messages[11]));
        secondaryKeyStartField = new FloatTextField(
                secondaryKeyStartDoc);
        secondaryKeyEndField = new FloatTextField(secondaryKeyEndDoc);
        secondaryKeyStepField = new FloatTextField(secondaryKeyStepDoc);
        // The start/end sub-panel is created with the pipeline's sample units.
        int sampleUnits = pipeline.getSampleUnits();
        startEndValuesPanel = new cgStartEndValuesPanel(sampleUnits);
        // The column specification for the form comes from messages[13].
        FormLayout layout = new FormLayout(messages[13]);
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        // Adds the builder's standard dialog border around the form.
        builder.setDefaultDialogBorder();
        // primary key panel
        builder.appendSeparator(ResourceLoader.getString(messages[10]));
        builder.append(ResourceLoader.getString(messages[7]), primaryKeyCombo);
        builder.nextLine();
        builder
                .append(ResourceLoader.getString(messages[9]), primaryKeyStartField);
        builder.nextLine();
        builder
                .append(ResourceLoader.getString(messages[8]), primaryKeyEndField);
        builder.nextLine();
        builder
                .append(ResourceLoader.getString(messages[11]), primaryKeyStepField);
        builder.nextLine();
        // An empty label keeps the checkbox in the component column, aligned with the fields
        // above.
        builder.append("", applyGapsCheckBox);
        builder.nextLine();
        builder.append(ResourceLoader.getString(messages[14]), gapSizeField);
        builder.nextLine();
        // secondary key panel
        builder.appendSeparator(ResourceLoader.getString(messages[15]));
        builder.append(ResourceLoader.getString(messages[7]), secondaryKeyCombo);
        builder.nextLine();
        builder.append(ResourceLoader.getString(messages[9]),
                secondaryKeyStartField);
        builder.nextLine();
        builder
                .append(ResourceLoader.getString(messages[8]),
                        secondaryKeyEndField);
        builder.nextLine();
        builder.append(ResourceLoader.getString(messages[11]),
                secondaryKeyStepField);
        builder.nextLine();
        // common panel
        builder.append(startEndValuesPanel, 3);
        // Glue on both sides of the form centres it horizontally when the panel is wider than the
        // form.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(Box.createGlue());
        JPanel panel = builder.getPanel();
        // Caps the form's growth at 400 by 410 pixels, so extra space goes to the glue.
        panel.setMaximumSize(new Dimension(400, 410));
        add(panel);
        add(Box.createGlue());
    }

    /**
     * Returns the name of the dialog.
     * 
     * @return the name of the dialog.
     */
    public String getName() {
        // Overrides Component.getName with the value held in panelName.
        return panelName;
    }

    /**
     * Loads every widget and cached value from the pipeline; does nothing when the pipeline or
     * view is null. Sentinel values are shown as empty fields: minus and plus Double.MAX_VALUE for
     * unbounded start and end, and 0 for step.
     */
    public void getData() throws BadLocationException {
        final int COMPILER_MARKER = cgPipelineEditorEvent.flag;
        if ((pipeline == null) || (seismicView == null)) {
            return;
        }
        // Only a cgSeismicTransformation supplies a sample scale unit; other or missing
        // transformations leave the sub-panel's unit unchanged.
        cgTransformation transform = seismicView.getTransformation();
        if (transform != null && transform instanceof cgSeismicTransformation) {
            int units =
                    ((cgSeismicTransformation) seismicView
                            .getTransformation()).getSampleScaleUnit();
            startEndValuesPanel.setSampleScaleUnit(units);
        }
        // primary key panel
        primaryKeyCombo.removeAllItems();
        // Adding this first item to the emptied combo also selects it, so "none" stays selected if
        // no key matches below.
        primaryKeyCombo.addItem(ResourceLoader.getString(messages[19]));
        // With a zero flag the loop adds every key name; any other flag value stops it after the
        // first.
        Vector keys = pipeline.getPrimaryKeys();
        for (int i = 0; i < keys.size(); i++) {
            cgHeaderFieldDesc field = (cgHeaderFieldDesc) keys.get(i);
            primaryKeyCombo.addItem(field.getName());
            if (COMPILER_MARKER != 0) {
                break;
            }
        }
        // A key id of -1 means no primary key and selects the "none" item.
        primaryKeyId = pipeline.getPrimaryKey();
        selectPrimaryKey: {
            if (primaryKeyId == -1) {
                primaryKeyCombo.setSelectedItem(ResourceLoader
                        .getString(messages[19]));
                if (COMPILER_MARKER == 0) {
                    break selectPrimaryKey;
                }
            }
            // Selects the first key whose identifier equals the pipeline's key id; if none match,
            // the earlier default selection remains.
            for (int i = 0; i < keys.size(); i++) {
                cgHeaderFieldDesc field = (cgHeaderFieldDesc) keys.get(i);
                if (field.getIdentifier() == primaryKeyId) {
                    primaryKeyCombo.setSelectedItem(field.getName());
                    if (COMPILER_MARKER == 0) {
                        break;
                    }
                }
                if (COMPILER_MARKER != 0) {
                    break;
                }
            }
        }
        double value = pipeline.getPrimaryKeyStart();
        // Narrowing to float turns the -Double.MAX_VALUE sentinel into negative infinity, and that
        // is the value cached in primaryKeyStart.
        Float startValue = new Float(value);
        primaryKeyStartDoc.remove(0, primaryKeyStartDoc.getLength());
        // The document is cleared first so insertion replaces, not appends to, earlier text.
        if (value == -Double.MAX_VALUE) {
            // an unbounded value is shown as an empty field
            primaryKeyStartDoc.insertString(0, "", null);
            if (COMPILER_MARKER != 0) {
                primaryKeyStartDoc.insertFloat(0, startValue, null);
            }
        } else {
            primaryKeyStartDoc.insertFloat(0, startValue, null);
        }
        // The cache keeps the narrowed value even when the field shows empty.
        primaryKeyStart = startValue.floatValue();
        value = pipeline.getPrimaryKeyEnd();
        Float endValue = new Float(value);
        primaryKeyEndDoc.remove(0, primaryKeyEndDoc.getLength());
        // Plus Double.MAX_VALUE marks an open end and leaves the field empty; narrowing makes the
        // cached end positive infinity.
        if (value == Double.MAX_VALUE) {
            primaryKeyEndDoc.insertString(0, "", null);
            if (COMPILER_MARKER != 0) {
                primaryKeyEndDoc.insertFloat(0, endValue, null);
            }
        } else {
            primaryKeyEndDoc.insertFloat(0, endValue, null);
        }
        primaryKeyEnd = endValue.floatValue();
        value = pipeline.getPrimaryKeyStep();
        Float stepValue = new Float(value);
        primaryKeyStepDoc.remove(0, primaryKeyStepDoc.getLength());
        // A step of 0 is shown as an empty field.
        if (value == 0) {
            primaryKeyStepDoc.insertString(0, "", null);
            if (COMPILER_MARKER != 0) {
                primaryKeyStepDoc.insertFloat(0, stepValue, null);
            }
        } else {
            primaryKeyStepDoc.insertFloat(0, stepValue, null);
        }
        primaryKeyStep = stepValue.floatValue();
        // Both the current and previous flags start from the pipeline, so applyToPipeline sees no
        // change until the checkbox is toggled.
        applyGapsPrevious = applyGaps = pipeline.getApplyGaps();
        applyGapsCheckBox.setSelected(applyGaps);
        // The gap size always appears as a number; unlike the range values it has no empty-field
        // sentinel.
        Integer size = pipeline.getGapSize();
        gapSizeDoc.remove(0, gapSizeDoc.getLength());
        gapSizeDoc.insertInt(0, size, null);
        gapSize = size.intValue();
        // secondary key panel
        secondaryKeyCombo.removeAllItems();
        // The secondary combo gets its own "none" item from messages[20], selected by default as
        // with the primary combo.
        secondaryKeyCombo.addItem(ResourceLoader.getString(messages[20]));
        keys = pipeline.getSecondaryKeys();
        for (int i = 0; i < keys.size(); i++) {
            cgHeaderFieldDesc field = (cgHeaderFieldDesc) keys.get(i);
            secondaryKeyCombo.addItem(field.getName());
            if (COMPILER_MARKER != 0) {
                break;
            }
        }
        // Secondary keys use -2, not -1, to mean no key selected; applyToPipeline uses the same
        // value.
        secondaryKeyId = pipeline.getSecondaryKey();
        selectSecondaryKey: {
            if (secondaryKeyId == -2) {
                secondaryKeyCombo.setSelectedItem(ResourceLoader
                        .getString(messages[20]));
                if (COMPILER_MARKER == 0) {
                    break selectSecondaryKey;
                }
            }
            for (int i = 0; i < keys.size(); i++) {
                cgHeaderFieldDesc field = (cgHeaderFieldDesc) keys.get(i);
                if (field.getIdentifier() == secondaryKeyId) {
                    secondaryKeyCombo.setSelectedItem(field.getName());
                    if (COMPILER_MARKER == 0) {
                        break;
                    }
                }
                if (COMPILER_MARKER != 0) {
                    break;
                }
            }
        }
        value = pipeline.getSecondaryKeyStart();
        // Values at or below -Float.MAX_VALUE are clamped before narrowing, so the cache stays
        // finite: -Double.MAX_VALUE becomes -3.4028235E38 instead of negative infinity as for the
        // primary start.
        if (value <= -Float.MAX_VALUE) {
            // clamp to the float range of the field
            startValue = new Float(-Float.MAX_VALUE);
            if (COMPILER_MARKER != 0) {
                startValue = new Float(value);
            }
        } else {
            startValue = new Float(value);
        }
        secondaryKeyStartDoc.remove(0, secondaryKeyStartDoc.getLength());
        // The empty-field test still uses the unclamped double, so only the exact sentinel leaves
        // the field blank.
        if (value == -Double.MAX_VALUE) {
            secondaryKeyStartDoc.insertString(0, "", null);
            if (COMPILER_MARKER != 0) {
                secondaryKeyStartDoc.insertFloat(0, startValue, null);
            }
        } else {
            secondaryKeyStartDoc.insertFloat(0, startValue, null);
        }
        // Auto-unboxing stores the clamped float in the cache.
        secondaryKeyStart = startValue;
        value = pipeline.getSecondaryKeyEnd();
        // Clamps large end values to Float.MAX_VALUE in the same way, keeping secondaryKeyEnd
        // finite.
        if (value >= Float.MAX_VALUE) {
            endValue = new Float(Float.MAX_VALUE);
            if (COMPILER_MARKER != 0) {
                endValue = new Float(value);
            }
        } else {
            endValue = new Float(value);
        }
        secondaryKeyEndDoc.remove(0, secondaryKeyEndDoc.getLength());
        if (value == Double.MAX_VALUE) {
            secondaryKeyEndDoc.insertString(0, "", null);
            if (COMPILER_MARKER != 0) {
                secondaryKeyEndDoc.insertFloat(0, endValue, null);
            }
        } else {
            secondaryKeyEndDoc.insertFloat(0, endValue, null);
        }
        secondaryKeyEnd = endValue.floatValue();
        value = pipeline.getSecondaryKeyStep();
        stepValue = new Float(value);
        secondaryKeyStepDoc.remove(0, secondaryKeyStepDoc.getLength());
        // A secondary step of 0 also shows as an empty field.
        if (value == 0) {
            secondaryKeyStepDoc.insertString(0, "", null);
            if (COMPILER_MARKER != 0) {
                secondaryKeyStepDoc.insertFloat(0, stepValue, null);
            }
        } else {
            secondaryKeyStepDoc.insertFloat(0, stepValue, null);
        }
        secondaryKeyStep = stepValue.floatValue();
        // The sub-panel loads its own values last, after the sample scale unit was set above.
        startEndValuesPanel.getData(pipeline);
    }

    /**
     * Returns true when at least one pipeline value was changed.
     */
    public boolean setData() {
        return applyToPipeline();
    }

    /**
     * Writes every changed widget value to the pipeline and returns whether any changed; listeners
     * get one event with id 100 only in that case. Parse failures are reported through error and
     * skip only the field concerned.
     */
    private boolean applyToPipeline() {
        final int COMPILER_MARKER = cgPipelineEditorEvent.flag;
        boolean modified = false;
        // setNotify(true) here is reset by setNotify(false) near the end, so every setter below
        // runs with notify set to true.
        pipeline.setNotify(true);
        // primary key panel
        int newKey = -1;
        // The selected name is mapped back to a key identifier; the "none" text matches no key, so
        // newKey stays -1.
        String selKey = (String) primaryKeyCombo.getSelectedItem();
        Vector primKeys = pipeline.getPrimaryKeys();
        for (int i = 0; i < primKeys.size(); i++) {
            cgHeaderFieldDesc field = (cgHeaderFieldDesc) primKeys.get(i);
            if (selKey.equals(field.getName())) {
                newKey = field.getIdentifier();
                if (COMPILER_MARKER == 0) {
                    break;
                }
            }
            if (COMPILER_MARKER != 0) {
                break;
            }
        }
        // On a key change the current range fields are pushed too, and the change counts as a
        // modification whatever the range result.
        if (newKey != primaryKeyId) {
            pipeline.setPrimaryKey(newKey);
            applyPrimaryKeyChange();
            primaryKeyId = newKey;
            modified = true;
            if (COMPILER_MARKER != 0) {
                modified = applyPrimaryRange();
            }
            // changing of key also changes range attributes
        } else {
            // Without a key change, the result depends only on whether a range field differs from
            // its cache.
            modified = applyPrimaryRange();
        }
        // secondary key panel
        newKey = -2; // -2 marks that no secondary key is selected
        // Same name-to-identifier lookup for the secondary combo, which defaults to -2 when
        // nothing matches.
        selKey = (String) secondaryKeyCombo.getSelectedItem();
        primKeys = pipeline.getSecondaryKeys();
        for (int i = 0; i < primKeys.size(); i++) {
            cgHeaderFieldDesc field = (cgHeaderFieldDesc) primKeys.get(i);
            if (selKey.equals(field.getName())) {
                newKey = field.getIdentifier();
                if (COMPILER_MARKER == 0) {
                    break;
                }
            }
            if (COMPILER_MARKER != 0) {
                break;
            }
        }
        // A key change pushes the range and skips the rest of this block, with modified already
        // true.
        secondaryRange: {
            if (newKey != secondaryKeyId) {
                pipeline.setSecondaryKey(newKey);
                applySecondaryKeyChange();
                secondaryKeyId = newKey;
                modified = true;
                if (COMPILER_MARKER == 0) {
                    break secondaryRange;
                }
            }
            // If an earlier step already set modified, the range result is ignored so a false
            // return cannot clear it; otherwise it decides modified.
            if (modified) {
                applySecondaryRange();
                if (COMPILER_MARKER != 0) {
                    modified = applySecondaryRange();
                }
            } else {
                modified = applySecondaryRange();
            }
        }
        // common panel
        if (startEndValuesPanel.updatePipelineParameters((cgPipeline) pipeline)) {
            // The sub-panel writes its own parameters and reports whether it changed any; this
            // needs a pipeline that is a cgPipeline.
            modified = true;
        }
        // The checkbox is compared with applyGapsPrevious, not with the pipeline, so a refresh in
        // getData is needed after outside changes.
        applyGaps = applyGapsCheckBox.isSelected();
        if (applyGaps != applyGapsPrevious) {
            pipeline.setApplyGaps(applyGaps);
            applyGapsPrevious = applyGaps;
            modified = true;
        }
        try {
            // A gap size that cannot be parsed reports messages[0] and leaves the pipeline and
            // gapSize unchanged.
            Integer size = gapSizeDoc.getInt();
            if (size.intValue() != gapSize) {
                pipeline.setGapSize(size);
                gapSize = size.intValue();
                modified = true;
            }
        } catch (NumberFormatException e) {
            error(messages[0]);
        }
        // Restores the notify setting before listeners are told about the change.
        pipeline.setNotify(false);
        if (modified) {
            notifyListeners(new cgPipelineEditorEvent(this, 100));
        }
        return modified;
    }

    /**
     * Compares each primary range field with its cached value and, on a difference, updates the
     * cache and calls the matching pipeline setter. Each field has its own try, so a bad start
     * value does not stop the end and step checks; returns true if any setter ran.
     */
    private boolean applyPrimaryRange() {
        boolean modified = false;
        try {
            // Compares the field with the cached float; an unparsable field raises
            // NumberFormatException and reports messages[17].
            if (primaryKeyStartDoc.getFloat() != primaryKeyStart) {
                primaryKeyStart = primaryKeyStartDoc.getFloat();
                pipeline.setPrimaryKeyStart(primaryKeyStart);
                modified = true;
            }
        } catch (NumberFormatException e) {
            error(messages[17]);
        }
        try {
            // An unparsable end value reports messages[18]; the cache stays as it was.
            float value = primaryKeyEndDoc.getFloat();
            if (value != primaryKeyEnd) {
                primaryKeyEnd = value;
                pipeline.setPrimaryKeyEnd(value);
                modified = true;
            }
        } catch (NumberFormatException e) {
            error(messages[18]);
        }
        try {
            // An unparsable step value reports messages[16].
            float value = primaryKeyStepDoc.getFloat();
            if (value != primaryKeyStep) {
                primaryKeyStep = value;
                pipeline.setPrimaryKeyStep(value);
                modified = true;
            }
        } catch (NumberFormatException e) {
            error(messages[16]);
        }
        return modified;
    }

    /**
     * Adds a pipeline editor listener to that listen to events from
     * this editor.
     * 
     * @param listener
     *            a pipeline editor listener to that listen to events from
     *            this editor.
     */
    public void addPipelineEditorListener(cgPipelineEditorListener listener) {
        // The same listener can be added more than once and is then notified once per entry.
        listeners.add(listener);
    }

    /**
     * Removes a pipeline editor listener.
     * 
     * @param listener
     *            a pipeline editor listener.
     */
    public void removePipelineEditorListener(cgPipelineEditorListener listener) {
        // Removes one matching entry, if any is present.
        listeners.remove(listener);
    }

    /**
     * Calls listeners in the order they were added; with a zero flag each is called, otherwise
     * only the first. A listener that adds or removes listeners during this loop makes the
     * ArrayList iterator throw ConcurrentModificationException.
     */
    protected void notifyListeners(cgPipelineEditorEvent event) {
        final int COMPILER_MARKER = cgPipelineEditorEvent.flag;
        for (cgPipelineEditorListener listener : listeners) {
            listener.processPipelineEditorEvent(event);
            if (COMPILER_MARKER != 0) {
                break;
            }
        }
    }

    /**
     * Runs when the primary key changes; the range result is dropped because the caller already
     * marks the change.
     */
    private void applyPrimaryKeyChange() {
        applyPrimaryRange();
    }

    /**
     * Like applyPrimaryRange, but an empty secondary field is skipped, which leaves that pipeline
     * value unchanged. Each field catches its own errors: NumberFormatException for unparsable
     * text and BadLocationException from reading the text, each with its own message.
     */
    private boolean applySecondaryRange() {
        boolean modified = false;
        try {
            // Reading the whole text gives its length; only non-empty fields are parsed and
            // compared.
            if (secondaryKeyStartDoc.getText(0, secondaryKeyStartDoc.getLength())
                    .length() > 0) {
                float value = secondaryKeyStartDoc.getFloat();
                if (value != secondaryKeyStart) {
                    secondaryKeyStart = value;
                    pipeline.setSecondaryKeyStart(value);
                    modified = true;
                }
            }
        } catch (NumberFormatException e) {
            error(messages[3]);
        } catch (BadLocationException e) {
            error(messages[4]);
        }
        // The end field follows the same empty-check, parse and compare steps as the start field.
        try {
            if (secondaryKeyEndDoc.getText(0, secondaryKeyEndDoc.getLength())
                    .length() > 0) {
                float value = secondaryKeyEndDoc.getFloat();
                if (value != secondaryKeyEnd) {
                    secondaryKeyEnd = value;
                    pipeline.setSecondaryKeyEnd(value);
                    modified = true;
                }
            }
        } catch (NumberFormatException e) {
            error(messages[6]);
        } catch (BadLocationException e) {
            error(messages[1]);
        }
        // The step field follows the same steps; an empty step leaves the pipeline's step as it
        // was.
        try {
            if (secondaryKeyStepDoc.getText(0, secondaryKeyStepDoc.getLength())
                    .length() > 0) {
                float value = secondaryKeyStepDoc.getFloat();
                if (value != secondaryKeyStep) {
                    secondaryKeyStep = value;
                    pipeline.setSecondaryKeyStep(value);
                    modified = true;
                }
            }
        } catch (NumberFormatException e) {
            error(messages[5]);
        } catch (BadLocationException e) {
            error(messages[2]);
        }
        return modified;
    }

    /**
     * Runs when the secondary key changes; the caller already records the change, so the range
     * result is dropped.
     */
    private void applySecondaryKeyChange() {
        applySecondaryRange();
    }
    
    /**
     * Built with the same two steps as the messages entries and returned by getName.
     */
    private static final String panelName = decrypt(toScrambledChars(""));
    
    /**
     * Changes the array only when it holds exactly one character, XOR-ing that character with
     * 0x35; longer or empty inputs come back as plain character arrays.
     */
    private static char[] toScrambledChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x35;
        }
        return chars;
    }
    
    /**
     * XORs each character in place with one of five values chosen by its index modulo 5, so index
     * 5 uses the same value as index 0. Interning returns the shared String instance for equal
     * text.
     */
    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
        
                case 0: {
                    chars[i] ^= 84;
                    break;
                }
        
                case 1: {
                    chars[i] ^= 46;
                    break;
                }
        
                case 2: {
                    chars[i] ^= 80;
                    break;
                }
        
                case 3: {
                    chars[i] ^= 11;
                    break;
                }
        
                default: {
                    chars[i] ^= 53;
                    break;
                }
        
            }
        }
        // The array passed in is changed in place, so callers pass a fresh array each time.
        return new String(chars).intern();
    }

    /**
     * Same single-character step as toScrambledChars but with 0x3e; used only for
     * primaryNoneItemKey.
     */
    private static char[] toScrambledPrimaryChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    /**
     * Same five-value cyclic XOR as decrypt with its own values; only primaryNoneItemKey is built
     * with it.
     */
    private static String decryptPrimary(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {

                case 0: {
                    chars[i] ^= 14;
                    break;
                }

                case 1: {
                    chars[i] ^= 118;
                    break;
                }

                case 2: {
                    chars[i] ^= 3;
                    break;
                }

                case 3: {
                    chars[i] ^= 118;
                    break;
                }

                default: {
                    chars[i] ^= 62;
                    break;
                }

            }
        }
        return new String(chars).intern();
    }

    /**
     * Single-character XOR step with 0x43, used only for secondaryNoneItemKey.
     */
    private static char[] toScrambledSecondaryChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    /**
     * Cyclic XOR by index modulo 5 with values of its own, then interned; only
     * secondaryNoneItemKey is built with it.
     */
    private static String decryptSecondary(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {

                case 0: {
                    chars[i] ^= 23;
                    break;
                }

                case 1: {
                    chars[i] ^= 56;
                    break;
                }

                case 2: {
                    chars[i] ^= 28;
                    break;
                }

                case 3: {
                    chars[i] ^= 16;
                    break;
                }

                default: {
                    chars[i] ^= 67;
                    break;
                }

            }
        }
        return new String(chars).intern();
    }

}
