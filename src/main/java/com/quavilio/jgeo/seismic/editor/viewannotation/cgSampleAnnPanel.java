/*
 * Edits the sample-axis settings of the current plot through a Swing form: automatic or manual
 * major and minor tick steps, axes location, grid lines and tick visibility. getData copies the
 * plot's values into the widgets and records each one in a matching last-seen field. setData later
 * reads the widgets, writes back only values that differ from those records, and triggers one axes
 * and annotation refresh if anything changed. getData should therefore run before setData so the
 * records mirror the plot. Both methods return early when getPlot() is null.
 */
package com.quavilio.jgeo.seismic.editor.viewannotation;

import com.quavilio.jgeo.seismic.i18n.ResourceLoader;
import com.quavilio.util.text.BoundedFloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

public class cgSampleAnnPanel extends cgAbstractAnnotationPanel {

    /**
     * Table of 18 entries filled by the static initializer; used as ResourceLoader keys, as the
     * FormLayout column and row specs (indices 4 and 1), as the constraint passed to add in the
     * constructor and as error keys (16 and 17).
     */
    private static final String strings[];
    private static final String panelName;
    private boolean stepAuto; //!< sample step auto/manual flag
    /**
     * Each last* field holds the value last read from or written to the plot; setData compares
     * against it so an unchanged setting is never pushed again.
     */
    private boolean lastStepAuto; //!< last sample step auto/manual flag
    private BoundedFloatFieldDocument majorStepDoc; //!< Major step field document
    private float majorStep; //!< major tick step
    private BoundedFloatFieldDocument minorStepDoc; //!< Minor step field document
    private float minorStep; //!< minor tick step
    /**
     * Location codes 0 to 3 match the combo entries strings[9], strings[14], strings[13] and
     * strings[15] in that order.
     */
    private int axesLoc; //!< axes location
    private int lastAxesLoc; //!< last axes location
    private boolean gridLine; //!< grid line flag
    private boolean lastGridLine; //!< last grid line flag
    private boolean axisTickVisible; //!< axis tick visible flag
    private boolean lastAxisTickVisible; //!< last axis tick visible flag
    private JRadioButton autoRadio; //!< auto step radio button
    private JRadioButton manualRadio; //!< manual step radio button
    JLabel majorStepLabel; //!< major step label
    JLabel minorStepLabel; //!< minor step label
    JTextField majorStepField; //!< major step field
    JTextField minorStepField; //!< minor step field
    private JComboBox axesLocCombo; //!< axes location combo box
    JCheckBox gridCheckBox; //!< grid line check box
    private JCheckBox axisTickCheckBox; //!< axis tick visible check box

    /**
     * Constructor.
     */
    public cgSampleAnnPanel() {
        // Components must exist before buildPanel places them.
        initComponents();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // Glue on both sides centres the form horizontally, and the 400 by 400 maximum size set in
        // buildPanel stops it from stretching to fill the row.
        add(Box.createGlue());
        add(buildPanel(), strings[0]);
        add(Box.createGlue());
    }

    /**
     * Initializes components.
     */
    private void initComponents() {
        majorStepDoc = new BoundedFloatFieldDocument();
        // Both step documents are configured with at most 10 characters and a lower bound of 0;
        // BoundedFloatFieldDocument applies these limits.
        majorStepDoc.setMaxLength(10);
        majorStepDoc.setMinBound(0.0f);
        
        minorStepDoc = new BoundedFloatFieldDocument();
        minorStepDoc.setMaxLength(10);
        minorStepDoc.setMinBound(0.0f);
        
        autoRadio = new JRadioButton(ResourceLoader.getString(strings[10]));
        autoRadio.addActionListener(new ActionListener() {

            // Choosing auto disables the step labels and fields; despite its name, autoMode holds
            // the enabled state and is false when this button is selected.
            public void actionPerformed(ActionEvent e) {
                JRadioButton b = (JRadioButton) e.getSource();
                boolean autoMode = true;
                if (b.isSelected()) {
                    autoMode = false;
                }
                majorStepLabel.setEnabled(autoMode);
                majorStepField.setEnabled(autoMode);
                minorStepLabel.setEnabled(autoMode);
                minorStepField.setEnabled(autoMode);
            }
        });

        manualRadio = new JRadioButton(ResourceLoader.getString(strings[12]));
        manualRadio.addActionListener(new ActionListener() {

            // Mirror of the auto listener: the step widgets are enabled when manual is selected.
            public void actionPerformed(ActionEvent e) {
                JRadioButton b = (JRadioButton) e.getSource();
                boolean autoMode = false;
                if (b.isSelected()) {
                    autoMode = true;
                }
                majorStepLabel.setEnabled(autoMode);
                majorStepField.setEnabled(autoMode);
                minorStepLabel.setEnabled(autoMode);
                minorStepField.setEnabled(autoMode);
            }
        });

        // The group keeps the radios mutually exclusive, so autoRadio.isSelected() alone decides
        // stepAuto in setData.
        ButtonGroup group = new ButtonGroup();
        group.add(autoRadio);
        group.add(manualRadio);

        majorStepLabel = new JLabel(ResourceLoader.getString(strings[11]));
        minorStepLabel = new JLabel(ResourceLoader.getString(strings[7]));

        majorStepField = new FloatTextField(majorStepDoc);
        minorStepField = new FloatTextField(minorStepDoc);

        gridCheckBox = new JCheckBox(ResourceLoader.getString(strings[6]));

        axisTickCheckBox = new JCheckBox(ResourceLoader.getString(strings[8]));

        // Item order fixes the index mapping shared by getData and setData; the combo is not
        // editable, so its selection is always one of these four strings.
        axesLocCombo = new JComboBox();
        axesLocCombo.setEditable(false);
        axesLocCombo.addItem(ResourceLoader.getString(strings[9]));
        axesLocCombo.addItem(ResourceLoader.getString(strings[14]));
        axesLocCombo.addItem(ResourceLoader.getString(strings[13]));
        axesLocCombo.addItem(ResourceLoader.getString(strings[15]));

        // Any change of location re-enables the grid check box; nothing in this class disables it.
        axesLocCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                gridCheckBox.setEnabled(true);
            }
        });
    }

    /**
     * Builds panel.
     * 
     * @return panel
     */
    private Component buildPanel() {
        FormLayout layout = new FormLayout(strings[4], strings[1]);
        CellConstraints cc = new CellConstraints();
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        // r and c are 1-based form cells; r advances by two each time, skipping a row between
        // widget rows. Separators span five columns and radios three, and each field sits two
        // columns right of its label.
        int r = 1;
        int c = 1;
        builder.addSeparator(ResourceLoader.getString(strings[5]), cc.xyw(c, r, 5));
        r += 2;
        builder.add(autoRadio, cc.xyw(c, r, 3));
        r += 2;
        builder.add(manualRadio, cc.xyw(c, r, 3));
        r += 2;
        builder.add(majorStepLabel, cc.xy(c, r));
        builder.add(majorStepField, cc.xy(c + 2, r));
        r += 2;
        builder.add(minorStepLabel, cc.xy(c, r));
        builder.add(minorStepField, cc.xy(c + 2, r));
        r += 2;
        builder.addSeparator(ResourceLoader.getString(strings[2]), cc.xyw(c, r, 5));
        r += 2;
        builder.add(new JLabel(ResourceLoader.getString(strings[3])), cc.xy(c, r));
        builder.add(axesLocCombo, cc.xy(c + 2, r));
        r += 2;
        // The last row starts at column 3, so the two check boxes sit under the field column at
        // columns 3 and 5.
        c += 2;
        builder.add(gridCheckBox, cc.xy(c, r));
        builder.add(axisTickCheckBox, cc.xy(c + 2, r));

        JPanel panel = builder.getPanel();
        panel.setMaximumSize(new Dimension(400, 400));

        return panel;
    }

    @Override
    public String getName() {
        return panelName;
    }

    @Override
    public void getData() throws BadLocationException {
        // breakAfterFirst comes from the superclass. When false, each setting is applied once;
        // when true, later branches also run and overwrite earlier ones, e.g. an auto step selects
        // autoRadio and then manualRadio.
        boolean flag = cgAbstractAnnotationPanel.breakAfterFirst;
        if (getPlot() == null) {
            return;
        }

        // The current and last values are set together so setData sees no change until the user
        // edits a widget.
        stepAuto = getPlot().getSampleStepAuto();
        lastStepAuto = stepAuto;
        if (stepAuto) {
            autoRadio.setSelected(true);
            if (flag) {
                manualRadio.setSelected(true);
            }
        } else {
            manualRadio.setSelected(true);
        }

        gridLine = getPlot().getSampleGridLine();
        lastGridLine = gridLine;
        gridCheckBox.setSelected(gridLine);

        axisTickVisible = getPlot().getSampleAxisTickVisible();
        lastAxisTickVisible = axisTickVisible;
        axisTickCheckBox.setSelected(axisTickVisible);

        double major = getPlot().getSampleMajorStep();
        float value = (float) major;
        // The document is cleared first so it holds only the new number; remove and insertFloat
        // can throw the declared BadLocationException.
        majorStepDoc.remove(0, majorStepDoc.getLength());
        if (major == 0.0) {
            majorStepDoc.insertFloat(0, 0.0f, null);
            if (flag) {
                majorStepDoc.insertFloat(0, value, null);
            }
        } else {
            majorStepDoc.insertFloat(0, value, null);
        }
        // majorStep keeps the float-cast value, the same type getFloat returns, so the comparison
        // in setData is float against float.
        majorStep = value;

        double minor = getPlot().getSampleMinorStep();
        value = (float) minor;
        minorStepDoc.remove(0, minorStepDoc.getLength());
        if (minor == 0.0) {
            minorStepDoc.insertFloat(0, 0.0f, null);
            if (flag) {
                minorStepDoc.insertFloat(0, value, null);
            }
        } else {
            minorStepDoc.insertFloat(0, value, null);
        }
        minorStep = value;

        axesLoc = getPlot().getSampleAxesLoc();
        lastAxesLoc = axesLoc;

        // each case falls through to the next only while the flag is set
        switch (axesLoc) {
            // With the flag false, codes 1 to 3 select their entry and return, and any other code,
            // including 0, reaches default and selects strings[9]. With the flag true, case 1 runs
            // through every later case and ends on strings[9].
            case 1:
                axesLocCombo.setSelectedItem(ResourceLoader.getString(strings[14]));
                if (!flag) {
                    return;
                }
            case 2:
                axesLocCombo.setSelectedItem(ResourceLoader.getString(strings[13]));
                if (!flag) {
                    return;
                }
            case 3:
                axesLocCombo.setSelectedItem(ResourceLoader.getString(strings[15]));
                if (!flag) {
                    return;
                }
            default:
                axesLocCombo.setSelectedItem(ResourceLoader.getString(strings[9]));
        }

    }

    @Override
    public boolean setData() {
        boolean flag = cgAbstractAnnotationPanel.breakAfterFirst;
        boolean update = false;

        if (getPlot() == null) {
            return update;
        }

        String selectedItem = (String) axesLocCombo.getSelectedItem();

        // Labelled block used as an early exit. With the flag false, the first match sets the code
        // and leaves; strings[15] gives 3 and anything else 0. For example, the second combo
        // entry, strings[14], gives 1, matching case 1 in getData.
        selection: {
            if (selectedItem.equals(ResourceLoader.getString(strings[14]))) {
                axesLoc = 1;
                if (!flag) {
                    break selection;
                }
            }
            if (selectedItem.equals(ResourceLoader.getString(strings[13]))) {
                axesLoc = 2;
                if (!flag) {
                    break selection;
                }
            }
            if (selectedItem.equals(ResourceLoader.getString(strings[15]))) {
                axesLoc = 3;
                if (flag) {
                    axesLoc = 0;
                }
            } else {
                axesLoc = 0;
            }
        }

        // Location is written before the step and grid settings, so the grid block below sees the
        // final axesLoc.
        if (axesLoc != lastAxesLoc) {
            getPlot().setSampleAxesLoc(axesLoc);
            lastAxesLoc = axesLoc;
            update = true;
        }

        stepAuto = autoRadio.isSelected();

        if (stepAuto != lastStepAuto) {
            getPlot().setSampleStepAuto(stepAuto);
            lastStepAuto = stepAuto;
            update = true;
        }

        // Steps are read only in manual mode; in auto mode the field text is ignored and the
        // stored steps keep their last values.
        if (!stepAuto) {
            try {

                float value = majorStepDoc.getFloat();
                if (value != majorStep) {
                    getPlot().setSampleMajorStep(value);
                    majorStep = value;
                    update = true;
                }

            } catch (NumberFormatException ex) {
                // A parse failure reports the error for this key and leaves the plot and majorStep
                // unchanged; the minor step below is still processed.
                error(strings[17]);
            }

            try {

                float value = minorStepDoc.getFloat();
                if (value != minorStep) {
                    getPlot().setSampleMinorStep(value);
                    minorStep = value;
                    update = true;
                }

            } catch (NumberFormatException ex) {
                // Same handling as the major step, with the minor-step error key.
                error(strings[16]);
            }
        }

        gridLine = gridCheckBox.isSelected();
        if (gridLine != lastGridLine) {
            getPlot().setSampleGridLine(gridLine);
            lastGridLine = gridLine;
            update = true;
            if (gridLine) {
                // The location is restored to 0 before the final refresh, and since update is
                // already true, updateSampleAxes runs a second time at the end with the axes off.
                if (axesLoc == 0) {
                    // temporarily switch the axes on so the grid lines get computed
                    getPlot().setSampleAxesLoc(1);
                    getPlot().updateSampleAxes();
                    getPlot().setSampleAxesLoc(0);
                }
            }
        }

        axisTickVisible = axisTickCheckBox.isSelected();
        if (axisTickVisible != lastAxisTickVisible) {
            getPlot().setSampleAxisTickVisible(axisTickVisible);
            lastAxisTickVisible = axisTickVisible;
            update = true;
        }

        // A single axes and annotation refresh covers any number of changed settings.
        if (update) {
            getPlot().updateSampleAxes();
            getPlot().updateMiscAnnotation();
        }

        return update;
    }

    // static initializer
    static {
        // Entries are built in a local array and assigned once at the end, so strings is never
        // seen half filled by code in this class.
        String a[] = new String[18];
        panelName = decrypt(toScrambledChars(""));
        a[0] = decrypt(toScrambledChars(""));
        a[1] = decrypt(toScrambledChars(""));
        a[2] = decrypt(toScrambledChars(""));
        a[3] = decrypt(toScrambledChars(""));
        a[4] = decrypt(toScrambledChars(""));
        a[5] = decrypt(toScrambledChars(""));
        a[6] = decrypt(toScrambledChars(""));
        a[7] = decrypt(toScrambledChars(""));
        a[8] = decrypt(toScrambledChars(""));
        a[9] = decrypt(toScrambledChars(""));
        a[10] = decrypt(toScrambledChars(""));
        a[11] = decrypt(toScrambledChars(""));
        a[12] = decrypt(toScrambledChars(""));
        a[13] = decrypt(toScrambledChars(""));
        a[14] = decrypt(toScrambledChars(""));
        a[15] = decrypt(toScrambledChars(""));
        a[16] = decrypt(toScrambledChars(""));
        a[17] = decrypt(toScrambledChars(""));
        strings = a;
    }

    /**
     * XORs each character in place with a key chosen by position modulo 5, so five keys repeat
     * along the array; e.g. index 7 gives 7 % 5 = 2 and uses '~'. ac1 aliases the argument, so the
     * caller's array is overwritten. Because XOR undoes itself, running the result through again
     * restores the input. The result is interned, so equal strings share one instance.
     */
    private static String decrypt(char[] ac) {
        int j = (ac).length;
        char ac1[] = ac;
        for (int i = 0; i < j; i++) {
            char c = ac1[i];
            char c1;
            switch (i % 5) {
                case 0: // '\0'
                    c1 = '\003';
                    break;
                case 1: // '\001'
                    c1 = 'o';
                    break;
                case 2: // '\002'
                    c1 = '~';
                    break;
                case 3: // '\003'
                    c1 = ',';
                    break;
                default:
                    c1 = '\037';
                    break;
            }
            c = (char) (c ^ c1);
            ac1[i] = c;
        }

        return new String(ac1).intern();
    }

    /**
     * Only a one-character array is altered, with its low five bits flipped by XOR with 0x1f; any
     * other length, including empty, is returned unchanged.
     */
    private static char[] toScrambledChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= 0x1f;
        }
        return ac;
    }
}
