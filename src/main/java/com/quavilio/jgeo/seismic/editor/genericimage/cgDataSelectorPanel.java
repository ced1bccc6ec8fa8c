/*
 * Edits a seismic pipeline's data selector: the primary and secondary header keys with their
 * start, end and step ranges, trace gap settings, and, through an embedded cgStartEndValuesPanel,
 * the vertical sample range. The constructor builds a two-section JGoodies form. getData copies
 * the selector's current values into the combos and text documents and keeps them in shadow
 * fields. setData compares the documents against those shadows, writes only values that differ,
 * and invalidates the pipeline once if anything changed. getData must run before setData, because
 * applySelections calls equals on each combo's selected item, and the combos stay empty until
 * getData fills them.
 */
package com.quavilio.jgeo.seismic.editor.genericimage;

import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.editor.cgAbstractPanel;
import com.quavilio.jgeo.seismic.editor.viewimage.cgStartEndValuesPanel;
import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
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
 * I am a Panel that holds and controls objects to select key values for
 * primary and secondary axis, and key ranges. It also contains a panel to
 * select the vertical range of samples.
 */
public class cgDataSelectorPanel extends cgAbstractPanel {
   /**
    * Built once when the class loads, by the static decode helper; getName returns it unchanged.
    */
   private static final String      panelName = decode(prepareChars(""));
   /**
    * Set by the constructor. buildLayout reads the sample units from it during construction.
    * getData skips all of its work when the value is null.
    */
   private cgPipeline               pipeline  = null;

   // Key and min/max range related variables
   private int                      primaryKeyId;
   /**
    * Each document backs one text field, and the float beside it is a shadow holding the value
    * last loaded or pushed. applySelections detects an edit by comparing the parsed document value
    * with that shadow.
    */
   private FloatFieldDocument       primaryStartDoc;
   private float                    primaryStart;
   private FloatFieldDocument       primaryEndDoc;
   private float                    primaryEnd;
   private FloatFieldDocument       primaryStepDoc;
   private float                    primaryStep;
   /**
    * gapsApplied is read from the check box on each apply. gapsAppliedPrev holds the value last
    * known to the selector, so setApplyGaps is called only when the two differ.
    */
   private boolean                  gapsApplied, gapsAppliedPrev;
   /**
    * Backs the gap size field and is given a lower bound of 0 in buildLayout.
    */
   private BoundedIntegerFieldDocument gapSizeDoc;
   private int                      gapSize;

   /**
    * Uses -2 as its "no key" sentinel, while primaryKeyId uses -1; getData and applySelections
    * each rely on their own value.
    */
   private int                      secondaryKeyId;
   private FloatFieldDocument       secondaryStartDoc;
   private float                    secondaryStart;
   private FloatFieldDocument       secondaryEndDoc;
   private float                    secondaryEnd;
   private FloatFieldDocument       secondaryStepDoc;
   private float                    secondaryStep;

   // Variables for UI components
   private cgStartEndValuesPanel    sampleRangePanel;
   private JComboBox                primaryKeyCombo;
   private JTextField               primaryStartField;
   private JTextField               primaryEndField;
   private JTextField               primaryStepField;
   /**
    * Package-private so that the anonymous combo listeners, created before these components exist,
    * can reach them when an event fires.
    */
   JCheckBox                        gapsCheckBox;
   JLabel                           gapSizeLabel;
   JTextField                       gapSizeField;

   private JComboBox                secondaryKeyCombo;
   JLabel                           secondaryStartLabel;
   JLabel                           secondaryEndLabel;
   JLabel                           secondaryStepLabel;
   JTextField                       secondaryStartField;
   JTextField                       secondaryEndField;
   JTextField                       secondaryStepField;

   /**
    * Holds 21 strings filled once by the static block. Most entries are passed to ResourceLoader
    * or error(). Entry 12 goes straight to FormLayout as its column specification, so it is not
    * looked up.
    */
   private static final String[] strings = new String[21];

   static {
        // Runs once at class initialisation, before any constructor or listener reads the array.
        strings[0]  = decode(prepareChars(""));
        strings[1]  = decode(prepareChars(""));
        strings[2]  = decode(prepareChars(""));
        strings[3]  = decode(prepareChars(""));
        strings[4]  = decode(prepareChars(""));
        strings[5]  = decode(prepareChars(""));
        strings[6]  = decode(prepareChars(""));
        strings[7]  = decode(prepareChars(""));
        strings[8]  = decode(prepareChars(""));
        strings[9]  = decode(prepareChars(""));
        strings[10] = decode(prepareChars(""));
        strings[11] = decode(prepareChars(""));
        strings[12] = decode(prepareChars(""));
        strings[13] = decode(prepareChars(""));
        strings[14] = decode(prepareChars(""));
        strings[15] = decode(prepareChars(""));
        strings[16] = decode(prepareChars(""));
        strings[17] = decode(prepareChars(""));
        strings[18] = decode(prepareChars(""));
        strings[19] = decode(prepareChars(""));
        strings[20] = decode(prepareChars(""));
    }

    /**
     * Builds every component but loads no values; the combos stay empty until getData is called.
     */
    public cgDataSelectorPanel(cgPipeline pl) {
        super();
        pipeline = pl;
        buildLayout();
    }

    /**
     * Replaces the sample range panel with the given one and reloads the data.
     */
    public void setStartEndValuesPanel(cgStartEndValuesPanel newPanel)
            throws BadLocationException
         {
        // Scans the sample panel's parent container from its last child to its first, comparing by
        // identity. The match's FormLayout constraints and index are reused, so the replacement
        // takes the same cell. getData then reloads the whole panel, including the new sample
        // panel. If no child matches, nothing is replaced or reloaded, but validate still runs.
        int i;
        Container form = sampleRangePanel.getParent();
        for (i = (form.getComponentCount () -1); i>= 0; i--) {
            Component panel;
            panel = form.getComponent(i);
            if(panel == sampleRangePanel) {
                // The parent is the builder's panel, so its layout is the FormLayout created in
                // buildLayout; this cast depends on that.
                Object constraints = ((FormLayout)form.getLayout()).getConstraints(panel);
                form.remove(panel);
                form.add(newPanel, constraints, i);
                sampleRangePanel = newPanel;
                getData();
                break;
            }
        }
        this.validate();
    }

    /**
     * Creates the documents, fields and combos first, then lays them out. The listeners reference
     * components assigned later in this method, which works because events only fire after
     * construction.
     */
    private void buildLayout() {
   /*Primary panel stuff*/
        primaryStartDoc = new FloatFieldDocument();
        // Each numeric document allows at most 10 characters.
        primaryStartDoc.setMaxLength(10);
        primaryEndDoc = new FloatFieldDocument();
        primaryEndDoc.setMaxLength(10);
        primaryStepDoc = new FloatFieldDocument();
        primaryStepDoc.setMaxLength(10);
        gapSizeDoc     = new BoundedIntegerFieldDocument();
        gapSizeDoc.setMaxLength(10);
        gapSizeDoc.setMinBound(0);
        primaryKeyCombo = new JComboBox();
        primaryKeyCombo.setEditable(false);
        // Enables the gap check box, label and field only while a real key is selected. The
        // primary start, end and step fields stay enabled whatever is chosen.
        primaryKeyCombo.addActionListener(
            new ActionListener() {
                // Decoded with this listener's own helpers, then looked up in ResourceLoader and
                // compared with the selected combo text.
                private final String noneItemKey = decode(prepareChars(""));

                public void actionPerformed(ActionEvent e) {
                    boolean enablePrimary = true;

                    String selection =
                        (String)((JComboBox)e.getSource()).getSelectedItem();
                    // A null selection occurs while the combo is empty, such as when getData
                    // clears and refills it; returning early leaves the enabled states as they
                    // were.
                    if(selection == null) return;

                    if(selection.equals(ResourceLoader.getString(noneItemKey)))
                        enablePrimary = false;

                    gapsCheckBox.setEnabled(enablePrimary);

                    gapSizeLabel.setEnabled(enablePrimary);
                    gapSizeField.setEnabled(enablePrimary);
                }

                // Undo the XOR mask of a stored string
                private char[] prepareChars(String s) {
                    // The extra XOR on the first character applies only to one-character input;
                    // longer and empty strings pass through unchanged.
                    char[] chars = s.toCharArray();
                    if(chars.length == 1) {
                        chars[0] ^= 0x40;
                    }
                    return(chars);
                }

                // XORs each character in place with one of five keys, chosen by the character's
                // index modulo 5. The result is interned, so equal strings share one instance.
                private String decode(char[] chars) {
                    for(int i = 0; i < chars.length; i++) {
                        int key;
                        switch(i % 5) {
                            case 0:
                                key = 90;
                                break;
                            case 1:
                                key = 37;
                                break;
                            case 2:
                                key = 43;
                                break;
                            case 3:
                                key = 119;
                                break;
                            default:
                                key = 64;
                                break;
                        }
                        chars[i] = (char)(chars[i] ^ key);
                    }
                    return(new String(chars).intern());
                }
            }
        );
        // Labels and fields are created after the listener is attached but before any event can
        // fire.
        gapsCheckBox  = new JCheckBox(ResourceLoader.getString(strings[11]));
        gapSizeLabel  = new JLabel(ResourceLoader.getString(strings[17]));
        // Each text field shares its document, so reading the document in applySelections reads
        // what the user typed.
        primaryStartField = new FloatTextField(primaryStartDoc);
        primaryEndField   = new FloatTextField(primaryEndDoc);
        primaryStepField  = new FloatTextField(primaryStepDoc);
        gapSizeField      = new IntegerTextField(gapSizeDoc);

   /*Secondary panel stuff*/
        secondaryStartDoc = new FloatFieldDocument();
        secondaryStartDoc.setMaxLength(10);
        secondaryEndDoc = new FloatFieldDocument();
        secondaryEndDoc.setMaxLength(10);
        secondaryStepDoc = new FloatFieldDocument();
        secondaryStepDoc.setMaxLength(10);
        secondaryKeyCombo = new JComboBox();
        secondaryKeyCombo.setEditable(false);
        // When the "none" entry is chosen, disables all three secondary range labels and fields;
        // unlike the primary listener, it does not touch gap controls.
        secondaryKeyCombo.addActionListener(
            new ActionListener() {
                private final String noneItemKey = decode(prepareChars(""));

                public void actionPerformed(ActionEvent e) {
                    boolean enableSecondary = true;

                    String selection =
                        (String)((JComboBox)e.getSource()).getSelectedItem();
                    if(selection == null) return;

                    if(selection.equals(ResourceLoader.getString(noneItemKey)))
                        enableSecondary = false;

                    secondaryStartLabel.setEnabled(enableSecondary);
                    secondaryEndLabel.setEnabled(enableSecondary);
                    secondaryStepLabel.setEnabled(enableSecondary);

                    secondaryStartField.setEnabled(enableSecondary);
                    secondaryEndField.setEnabled(enableSecondary);
                    secondaryStepField.setEnabled(enableSecondary);
                }

                // Undo the XOR mask of a stored string
                private char[] prepareChars(String s) {
                    char[] chars = s.toCharArray();
                    if(chars.length == 1) {
                        chars[0] ^= 0x60;
                    }
                    return(chars);
                }

                private String decode(char[] chars) {
                    for(int i = 0; i < chars.length; i++) {
                        int key;
                        switch(i % 5) {
                            case 0:
                                key = 71;
                                break;
                            case 1:
                                key = 79;
                                break;
                            case 2:
                                key = 72;
                                break;
                            case 3:
                                key = 34;
                                break;
                            default:
                                key = 96;
                                break;
                        }
                        chars[i] = (char)(chars[i] ^ key);
                    }
                    return(new String(chars).intern());
                }
            }
        );
        secondaryStartLabel  = new JLabel(ResourceLoader.getString(strings[14]));
        secondaryEndLabel  = new JLabel(ResourceLoader.getString(strings[16]));
        secondaryStepLabel  = new JLabel(ResourceLoader.getString(strings[13]));

        secondaryStartField = new FloatTextField(secondaryStartDoc);
        secondaryEndField   = new FloatTextField(secondaryEndDoc);
        secondaryStepField  = new FloatTextField(secondaryStepDoc);

   /*Sample panel stuff*/
        int units = pipeline.getSeismicReader().getMetaData().getSampleUnits();
        // The sample range panel is created with the sample units from the seismic reader's
        // metadata. This is the component that setStartEndValuesPanel later swaps out.
        sampleRangePanel = new cgStartEndValuesPanel(units);

        FormLayout layout;
        layout = new FormLayout(strings[12]);

        DefaultFormBuilder builder;
        builder = new DefaultFormBuilder(layout);
        // The form gets the builder's default dialog border.
        builder.setDefaultDialogBorder();

   // Primary panel
        builder.appendSeparator(ResourceLoader.getString(strings[10]));
        // Each append adds a label and a component to the current row, and nextLine moves to the
        // next row.
        builder.append(ResourceLoader.getString(strings[18]),      primaryKeyCombo);
        builder.nextLine();

        builder.append(ResourceLoader.getString(strings[14]),        primaryStartField);
        builder.nextLine();
        builder.append(ResourceLoader.getString(strings[16]),         primaryEndField);
        builder.nextLine();
        builder.append(ResourceLoader.getString(strings[13]),       primaryStepField);
        builder.nextLine();
        // An empty label keeps the check box in the field column, aligned with the other inputs.
        builder.append("",                         gapsCheckBox);
        builder.nextLine();
        builder.append(ResourceLoader.getString(strings[17]),             gapSizeField);
        builder.nextLine();

   // Secondary panel
        builder.appendSeparator(ResourceLoader.getString(strings[15]));
        builder.append(ResourceLoader.getString(strings[18]),          secondaryKeyCombo);
        builder.nextLine();
        builder.append(ResourceLoader.getString(strings[14]),          secondaryStartField);
        builder.nextLine();
        builder.append(ResourceLoader.getString(strings[16]),           secondaryEndField);
        builder.nextLine();
        builder.append(ResourceLoader.getString(strings[13]),         secondaryStepField);
        builder.nextLine();
        // The sample panel takes three columns of the form, with no label of its own.
        builder.append(sampleRangePanel, 3);

        // A horizontal box with glue on both sides centres the form. The 400x480 maximum size
        // stops the form from stretching, so the glue absorbs any extra width.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(Box.createGlue());
        JPanel panel;
        panel = builder.getPanel();
        panel.setMaximumSize(new Dimension(400,480));
        add(panel);
        add(Box.createGlue());
    }

    /**
     * I get the panel's name.
     *
     * @return String
     */
    @Override
    public String getName() {
        // Returns the value decoded once at class load.
        return(panelName);
    }

    /**
     * Loads the pipeline's data selector settings into the panel.
     * @throws BadLocationException
     */
    @Override
    public void getData()
            throws BadLocationException
         {
        // With a null pipeline nothing is loaded, so the combos, documents and shadow fields keep
        // their previous contents.
        if(pipeline != null) {
        Vector        keys;
        int           i;
        cgHeaderFieldDesc  field;

   // Primary panel
   // Populate combo in primary axis panel with available primary key options
        primaryKeyCombo.removeAllItems();
        // The "none" entry is added first, at index 0. Adding to an empty JComboBox selects that
        // first item, so the combo shows "none" whenever no key matches below.
        primaryKeyCombo.addItem(ResourceLoader.getString(strings[20]));
        // Holds cgHeaderFieldDesc entries; their names become the combo items, and their
        // identifiers are compared with the selector's key id.
        keys = pipeline.getDataSelector().getPrimaryKeys();
        for(i = 0; i < keys.size(); i++) {
            field = (cgHeaderFieldDesc)keys.get(i);
            primaryKeyCombo.addItem(field.getName());
        }

   // Select the pipeline's primary key in the combo
        primaryKeyId = pipeline.getDataSelector().getPrimaryKey();
        // -1 means no primary key is set. For any other id that matches no entry, the loop finds
        // nothing, and the default "none" selection from the first addItem remains.
        if(primaryKeyId == -1) {
            primaryKeyCombo.setSelectedItem(ResourceLoader.getString(strings[20]));
        } else {
            for(i = 0; i < keys.size(); i++) {
                field = (cgHeaderFieldDesc)keys.get(i);
                if(field.getIdentifier() == primaryKeyId) {
                    primaryKeyCombo.setSelectedItem(field.getName());
                    break;
                }
            }
        }

        // -Double.MAX_VALUE means "no lower limit" and is shown as an empty field. Narrowing it
        // with new Float makes the shadow negative infinity, because the value exceeds the float
        // range.
        double startValue = pipeline.getDataSelector().getPrimaryKeyStart();
        Float pStart      = new Float(startValue);

        primaryStartDoc.remove(0, primaryStartDoc.getLength());
        // An exact comparison: only the sentinel itself blanks the field; any other value is
        // written as a float.
        if(startValue == -Double.MAX_VALUE) {
            primaryStartDoc.insertString(0, "", null);
        } else {
            primaryStartDoc.insertFloat(0, pStart, null);
        }
        // The shadow is set even when the field is left blank, so a later apply compares the typed
        // value against the narrowed value.
        primaryStart = pStart.floatValue();

        double endValue = pipeline.getDataSelector().getPrimaryKeyEnd();
        Float pEnd   = new Float(endValue);

        primaryEndDoc.remove(0, primaryEndDoc.getLength());
        // Double.MAX_VALUE means "no upper limit"; narrowed to float, the shadow becomes positive
        // infinity.
        if(endValue == Double.MAX_VALUE) {
            primaryEndDoc.insertString(0, "", null);
        } else {
            primaryEndDoc.insertFloat(0, pEnd, null);
        }
        primaryEnd = pEnd.floatValue();

        double stepValue = pipeline.getDataSelector().getPrimaryKeyStep();
        Float pStep  = new Float(stepValue);

        primaryStepDoc.remove(0, primaryStepDoc.getLength());
        // A step of 0.0 is shown as an empty field; the shadow still becomes 0.0f.
        if(stepValue == 0.0) {
            primaryStepDoc.insertString(0, "", null);
        } else {
            primaryStepDoc.insertFloat(0, pStep, null);
        }
        primaryStep = pStep.floatValue();

        // Both flags take the selector's value, so applySelections reports a gap change only after
        // the user toggles the box.
        gapsAppliedPrev = gapsApplied = pipeline.getDataSelector().getApplyGaps();
        gapsCheckBox.setSelected(gapsApplied);

        // The gap size has no empty sentinel; it is always written into the field and kept as the
        // int shadow.
        Integer gapSize1 = pipeline.getDataSelector().getGapSize();

        gapSizeDoc.remove(0, gapSizeDoc.getLength());
        gapSizeDoc.insertInt(0, gapSize1, null);
        gapSize = gapSize1.intValue();

   // Secondary panel
   // Populate combo in secondary axis panel with available secondary key options
        secondaryKeyCombo.removeAllItems();
        // The secondary "none" entry uses its own resource key and, as with the primary combo,
        // sits at index 0 as the default selection.
        secondaryKeyCombo.addItem(ResourceLoader.getString(strings[19]));
        keys = pipeline.getDataSelector().getSecondaryKeys();
        for(i = 0; i < keys.size(); i++) {
            field = (cgHeaderFieldDesc)keys.get(i);
            secondaryKeyCombo.addItem(field.getName());
        }

        secondaryKeyId = pipeline.getDataSelector().getSecondaryKey();
        // -2 is the secondary "no key" value; it matches the default id used in applySelections.
        if(secondaryKeyId == -2) {
            secondaryKeyCombo.setSelectedItem(ResourceLoader.getString(strings[19]));
        } else {
            for(i = 0; i < keys.size(); i++) {
                field = (cgHeaderFieldDesc)keys.get(i);
                if(field.getIdentifier() == secondaryKeyId) {
                    secondaryKeyCombo.setSelectedItem(field.getName());
                    break;
                }
            }
        }

        startValue = pipeline.getDataSelector().getSecondaryKeyStart();
        Float sStart;
        // Unlike the primary start, values at or below -Float.MAX_VALUE are clamped rather than
        // narrowed to infinity. For example, -Double.MAX_VALUE gives a shadow of -Float.MAX_VALUE,
        // about -3.4e38.
        if(startValue <= -Float.MAX_VALUE) {
            sStart     = new Float(-Float.MAX_VALUE);
        } else {
            sStart     = new Float(startValue);
        }

        secondaryStartDoc.remove(0, secondaryStartDoc.getLength());
        // Blanking still tests the exact double sentinel. A value such as -1e39 is clamped and
        // then written as -Float.MAX_VALUE text rather than left empty.
        if(startValue == -Double.MAX_VALUE) {
            secondaryStartDoc.insertString(0, "", null);
        } else {
            secondaryStartDoc.insertFloat(0, sStart, null);
        }
        secondaryStart = sStart.floatValue();

        endValue = pipeline.getDataSelector().getSecondaryKeyEnd();
        Float sEnd;
        // Mirrors the start clamp: values at or above Float.MAX_VALUE become Float.MAX_VALUE, and
        // only exactly Double.MAX_VALUE leaves the field empty.
        if(endValue >= Float.MAX_VALUE) {
            sEnd     = new Float(Float.MAX_VALUE);
        } else {
            sEnd     = new Float(endValue);
        }

        secondaryEndDoc.remove(0, secondaryEndDoc.getLength());
        if(endValue == Double.MAX_VALUE) {
            secondaryEndDoc.insertString(0, "", null);
        } else {
            secondaryEndDoc.insertFloat(0, sEnd, null);
        }
        secondaryEnd = sEnd.floatValue();

        stepValue = pipeline.getDataSelector().getSecondaryKeyStep();
        Float sStep  = new Float(stepValue);

        secondaryStepDoc.remove(0, secondaryStepDoc.getLength());
        // As for the primary step, 0.0 shows as an empty field.
        if(stepValue == 0.0) {
            secondaryStepDoc.insertString(0, "", null);
        } else {
            secondaryStepDoc.insertFloat(0, sStep, null);
        }
        secondaryStep = sStep.floatValue();

        // The sample range panel reads its own values from the pipeline, completing the reload.
        sampleRangePanel.getData(pipeline);
        }
    }

    /**
     * Pushes the panel's selections into the pipeline's data selector.
     * @return boolean true if anything changed
     */
    private boolean applySelections()
         {
        // Accumulates whether any selector value was written. It decides the return value and
        // whether the pipeline is invalidated.
        boolean changed = false;

        // Every selector write below happens between setNotify(true) and setNotify(false); the
        // pipeline is invalidated once, afterwards.
        pipeline.getDataSelector().setNotify(true);

   // Primary key and its range
        String     selection;
        int        id;
        // Stays -1 when the selection matches no key name, as with the "none" entry. That keeps it
        // equal to the sentinel getData stored for "no key".
        id = -1;
        selection = (String)primaryKeyCombo.getSelectedItem();
        {
            Vector        keys;

            keys = pipeline.getDataSelector().getPrimaryKeys();
            for(int i = 0; i < keys.size(); i++) {
                cgHeaderFieldDesc  field;
                field = (cgHeaderFieldDesc)keys.get(i);
                // Requires a non-null selection, so the combo must already have been filled by
                // getData.
                if(selection.equals(field.getName())) {
                    id = field.getIdentifier();
                    break;
                }
            }
        }
        // A new key counts as a change by itself, so pushPrimaryValues writes any differing range
        // values without reporting them. With the same key, only an edited range marks the panel
        // as changed.
        if(id != primaryKeyId) {
            pipeline.getDataSelector().setPrimaryKey(id);
            pushPrimaryValues();
            primaryKeyId = id;
            changed = true;
        } else {
            changed = pushPrimaryRange();
        }

   // Secondary key and its range
        int         id1 = -2;
        // The secondary id starts at -2, its "none" value, and keeps it unless a key name matches.
        selection      = (String)secondaryKeyCombo.getSelectedItem();

        Vector         keys;
        keys = pipeline.getDataSelector().getSecondaryKeys();
        for(int i = 0; i < keys.size(); i++) {
            cgHeaderFieldDesc  field = (cgHeaderFieldDesc)keys.get(i);
            if(selection.equals(field.getName())) {
                id1 = field.getIdentifier();
                break;
            }
        }

        // If the secondary key changed, the key and any non-empty differing range values are
        // written, and the change is recorded.
        if(id1 != secondaryKeyId) {
            pipeline.getDataSelector().setSecondaryKey(id1);
            pushSecondaryValues();
            secondaryKeyId = id1;
            changed = true;
        } else {
            // Both branches push the secondary range. Its result is kept only when nothing has
            // changed yet; otherwise changed is already true.
            if(changed) {
                pushSecondaryRange();
            } else {
                changed = pushSecondaryRange();
            }
        }

   // Sample range panel
        if(sampleRangePanel.updatePipelineParameters(pipeline)) {
            // The sample panel writes its own parameters and reports whether any of them differed.
            changed = true;
        }

        // Check changes to gaps
        gapsApplied = gapsCheckBox.isSelected();
        // The check box state is compared with the last applied state, not with the selector, so
        // an unchanged box causes no write.
        if (gapsApplied != gapsAppliedPrev) {
                         pipeline.getDataSelector().setApplyGaps(gapsApplied);
                         gapsAppliedPrev = gapsApplied;
                         changed = true;
                     }
        try {
            // A gap size that fails to parse is reported through error() and leaves both the
            // selector and the shadow unchanged.
            Integer gapSize1 = gapSizeDoc.getInt();
            if(gapSize1.intValue() != gapSize) {
                        pipeline.getDataSelector().setGapSize(gapSize1);
                        gapSize = gapSize1.intValue();
                        changed = true;
                    }
        } catch (NumberFormatException nfex) {
            error(strings[3]);
        }

        // Notification is switched off before invalidate, and invalidate is called with the data
        // selector only when something changed.
        pipeline.getDataSelector().setNotify(false);
        if(changed) pipeline.invalidate(pipeline.getDataSelector());
        return(changed);
    }

    /**
     * Pushes changed primary range values.
     * @return boolean true if anything changed
     */
    private boolean pushPrimaryRange() {
        // Handles start, end and step independently. A parse failure in one is reported and the
        // next is still tried. A shadow is updated only when its field parses to a different
        // float.
        boolean changed = false;

        try {
            float temp1 = primaryStartDoc.getFloat();
            // An exact float comparison: retyping the same value, such as "10" versus "10.0",
            // parses to the same float and causes no write.
            if(temp1 != primaryStart) {
                primaryStart = temp1;
                pipeline.getDataSelector().setPrimaryKeyStart(primaryStart);
                changed = true;
            }
        } catch (NumberFormatException nfex) {
            error(strings[2]);
        }

        try {
            float temp1 = primaryEndDoc.getFloat();
            if(temp1 != primaryEnd) {
                primaryEnd = temp1;
                pipeline.getDataSelector().setPrimaryKeyEnd(primaryEnd);
                changed = true;
            }
        } catch (NumberFormatException nfex) {
            error(strings[1]);
        }

        try {
            float temp1 = primaryStepDoc.getFloat();
            if(temp1 != primaryStep) {
                primaryStep = temp1;
                pipeline.getDataSelector().setPrimaryKeyStep(primaryStep);
                changed = true;
            }
        } catch (NumberFormatException nfex) {
            error(strings[0]);
        }
        return(changed);
    }

    /**
     * Uses the same per-field logic as pushPrimaryRange without reporting changes. It is called
     * when the key itself changed, which is already counted as a change.
     */
    private void pushPrimaryValues() {
        try {
            float temp1 = primaryStartDoc.getFloat();
            if(temp1 != primaryStart) {
                primaryStart = temp1;
                pipeline.getDataSelector().setPrimaryKeyStart(primaryStart);
            }
        } catch (NumberFormatException nfex) {
            error(strings[2]);
        }

        try {
            float temp1 = primaryEndDoc.getFloat();
            if(temp1 != primaryEnd) {
                primaryEnd = temp1;
                pipeline.getDataSelector().setPrimaryKeyEnd(primaryEnd);
            }
        } catch (NumberFormatException nfex) {
            error(strings[1]);
        }

        try {
            float temp1 = primaryStepDoc.getFloat();
            if(temp1 != primaryStep) {
                primaryStep = temp1;
                pipeline.getDataSelector().setPrimaryKeyStep(primaryStep);
            }
        } catch (NumberFormatException nfex) {
            error(strings[0]);
        }
    }

    /**
     * Pushes changed, non-empty secondary range values.
     * @return boolean true if anything changed
     */
    private boolean pushSecondaryRange() {
        // Non-empty fields are handled as in pushPrimaryRange. An empty field is skipped entirely,
        // so clearing it never writes a "no limit" value, and the selector keeps its previous
        // value.
        boolean changed = false;

        try {
            // getText over the document's full length reads the whole field; BadLocationException
            // is caught and reported with its own message.
            if(secondaryStartDoc.getText(0,
                                         secondaryStartDoc.getLength()).length() > 0) {
                float temp1 = secondaryStartDoc.getFloat();
                if(temp1 != secondaryStart) {
                    secondaryStart = temp1;
                    pipeline.getDataSelector().setSecondaryKeyStart(secondaryStart);
                    changed = true;
                }
            }
        } catch (NumberFormatException nfex) {
            error(strings[6]);
        } catch (BadLocationException e) {
            error(strings[5]);
        }

        try {
            if(secondaryEndDoc.getText(0,
                                       secondaryEndDoc.getLength()).length() > 0) {
                float temp1 = secondaryEndDoc.getFloat();
                if(temp1 != secondaryEnd) {
                    secondaryEnd = temp1;
                    pipeline.getDataSelector().setSecondaryKeyEnd(secondaryEnd);
                    changed = true;
                }
            }
        } catch (NumberFormatException nfex) {
            error(strings[9]);
        } catch (BadLocationException e) {
            error(strings[4]);
        }

        try {
            if(secondaryStepDoc.getText(0,
                                        secondaryStepDoc.getLength()).length() > 0) {
                float temp1 = secondaryStepDoc.getFloat();
                if(temp1 != secondaryStep) {
                    secondaryStep = temp1;
                    pipeline.getDataSelector().setSecondaryKeyStep(secondaryStep);
                    changed = true;
                }
            }
        } catch (NumberFormatException nfex) {
            error(strings[8]);
        } catch (BadLocationException e) {
            error(strings[7]);
        }
        return(changed);
    }

    /**
     * The same empty-field rule as pushSecondaryRange, but with no change flag. It runs after
     * setSecondaryKey when the key changed.
     */
    private void pushSecondaryValues() {
        try {
            if(secondaryStartDoc.getText(0,
                                         secondaryStartDoc.getLength()).length() > 0) {
                float temp1 = secondaryStartDoc.getFloat();
                if(temp1 != secondaryStart) {
                    secondaryStart = temp1;
                    pipeline.getDataSelector().setSecondaryKeyStart(secondaryStart);
                }
            }
        } catch (NumberFormatException nfex) {
            error(strings[6]);
        } catch (BadLocationException e) {
            error(strings[5]);
        }

        try {
            if(secondaryEndDoc.getText(0,
                                       secondaryEndDoc.getLength()).length() > 0) {
                float temp1 = secondaryEndDoc.getFloat();
                if(temp1 != secondaryEnd) {
                    secondaryEnd = temp1;
                    pipeline.getDataSelector().setSecondaryKeyEnd(secondaryEnd);
                }
            }
        } catch (NumberFormatException nfex) {
            error(strings[9]);
        } catch (BadLocationException e) {
            error(strings[4]);
        }

        try {
            if(secondaryStepDoc.getText(0,
                                        secondaryStepDoc.getLength()).length() > 0) {
                float temp1 = secondaryStepDoc.getFloat();
                if(temp1 != secondaryStep) {
                    secondaryStep = temp1;
                    pipeline.getDataSelector().setSecondaryKeyStep(secondaryStep);
                }
            }
        } catch (NumberFormatException nfex) {
            error(strings[8]);
        } catch (BadLocationException e) {
            error(strings[7]);
        }
    }

    /**
     * Applies the panel's selections to the pipeline and returns whether any selector value
     * changed.
     */
    @Override
    public boolean setData() {
        return(applySelections());
    }

    // Undo the XOR mask of a stored string
    private static char[] prepareChars(String s) {
        // Used only by the static initialisers; it applies the same single-character adjustment as
        // the listener helpers, with its own mask.
        char[] chars = s.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 0x70;
        }
        return(chars);
    }

    private static String decode(char[] chars) {
        // Uses the same position-modulo-5 XOR scheme as the listener helpers, with this class's
        // own keys, and changes the array in place.
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // The result is interned, so the decoded strings share instances with equal string
        // literals.
        return(new String(chars).intern());
    }

}
