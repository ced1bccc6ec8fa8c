package com.quavilio.util.gui.coloreditor;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel specifically used for <code>JColorChooser</code>. Provides four
 * <code>JSlider</code>s which allow the selection of the rgb alpha values.
 *
 * @see javax.swing.JColorChooser
 * @see javax.swing.colorchooser.AbstractColorChooserPanel
 */
class RGBAlphaChooserPanel
        extends AbstractColorChooserPanel
        implements ChangeListener {

    /**
     * Default serial version UID.
     */
    private static final long serialVersionUID = 8905545373437296369L;

    // mem loc & defaults

    /**
     * Default minimum value.
     */
    private static final int minValue = 0;

    /**
     * Default maximum value.
     */
    private static final int maxValue = 255;

    // UI Elements

    /**
     * Slider for the red value.
     */
    private JSlider redSlider;

    /**
     * Slider for the green value.
     */
    private JSlider greenSlider;

    /**
     * Slider for the blue value.
     */
    private JSlider blueSlider;

    /**
     * Slider for the alpha value.
     */
    private JSlider alphaSlider;

    /**
     * Spinner for the red value.
     */
    private JSpinner redSpinner;

    /**
     * Spinner for the green value.
     */
    private JSpinner greenSpinner;

    /**
     * Spinner for the blue value.
     */
    private JSpinner blueSpinner;

    /**
     * Spinner for the alpha value.
     */
    private JSpinner alphaSpinner;

    /**
     * Indicates if the chooser is currently being updated.
     */
    private boolean updating = false;

    /**
     * Strings needed for display and lookups.
     */
    private static final String[] lookupStrings = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")) };

    /**
     * Constructs a new <code>RGBAlphaChooserPanel</code>.
     */
    public RGBAlphaChooserPanel() {
        // Do nothing
    }

    /**
     * Returns the displayed mnemonic index defined in the UI defaults.
     *
     * @return The mnemonic index, or -1 if none is defined
     */
    @Override
    public int getDisplayedMnemonicIndex() {
        return getIntUIDefault(lookupStrings[0], -1);
    }

    /**
     * Returns the mnemonic defined in the UI defaults.
     *
     * @return The mnemonic, or -1 if none is defined
     */
    @Override
    public int getMnemonic() {
        return getIntUIDefault(lookupStrings[1], -1);
    }

    /**
     * Defines the display icon. This method always returns <code>null</code>.
     *
     * @return Always <code>null</code>.
     */
    @Override
    public Icon getSmallDisplayIcon() {
        return null;
    }

    /**
     * Returns the display name as defined in the UI defaults.
     *
     * @return the display name
     */
    @Override
    public String getDisplayName() {
        return UIManager.getString(lookupStrings[2]);
    }

    /**
     * Defines the large display icon. This method always returns
     * <code>null</code>.
     *
     * @return Always <code>null</code>.
     */
    @Override
    public Icon getLargeDisplayIcon() {
        return null;
    }

    /**
     * Installs this panel into the given color chooser.
     *
     * @param chooser
     *            Color chooser to be installed.
     */
    @Override
    public void installChooserPanel(JColorChooser chooser) {
        // Registers listeners
        super.installChooserPanel(chooser);
    }
    /**
     * Uninstalls this panel from the given color chooser.
     *
     * @param chooser
     *            Color chooser to be uninstalled.
     */
    @Override
    public void uninstallChooserPanel(JColorChooser chooser) {
        super.uninstallChooserPanel(chooser);
    }

    /**
     * Called any time the model changes. Uses the new model colors as defaults
     * for the sliders.
     */
    @Override
    public void updateChooser() {
        // Update slider values
        if (!updating) {
            updating = true;
            setControlValues(getColorFromModel());
            updating = false;
        }
    }

    /**
     * The events originating from slider and spinner objects are sent to the color
     * selection model.
     *
     * @param e
     *            Custom event.
     */
    public void stateChanged(final ChangeEvent e) {
        if (e.getSource() instanceof JSlider && !updating) {
            final int r = redSlider.getValue();
            final int g = greenSlider.getValue();
            final int b = blueSlider.getValue();
            final int a = alphaSlider.getValue();

            final Color color = new Color(r, g, b, a);
            getColorSelectionModel().setSelectedColor(color);
            if (!ColormapEditorEvent.singleIterationMode) {
                return;
            }
        }
        if (e.getSource() instanceof JSpinner && !updating) {
            final int r = ((Integer) redSpinner.getValue()).intValue();
            final int g = ((Integer) greenSpinner.getValue()).intValue();
            final int b = ((Integer) blueSpinner.getValue()).intValue();
            final int a = ((Integer) alphaSpinner.getValue()).intValue();

            final Color color = new Color(r, g, b, a);
            getColorSelectionModel().setSelectedColor(color);
        }
    }

    /**
     * Creates sliders and spinners for user input and sets the defaults.
     */
    @Override
    protected void buildChooser() {
        final boolean enableLog = ColormapEditorEvent.singleIterationMode;
        Box columnBox;
        Box rowBox;
        String colorName;
        JLabel label;

        // Red
        columnBox = Box.createVerticalBox();
        columnBox.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), lookupStrings[5]));

        columnBox.add(Box.createVerticalStrut(10));
        rowBox = Box.createHorizontalBox();
        rowBox.add(Box.createHorizontalStrut(10));
        colorName = UIManager.getString(lookupStrings[3]);
        colorName = new StringBuffer(colorName).append(lookupStrings[4])
                .toString();
        label = new JLabel(colorName);
        rowBox.add(label);
        rowBox.add(Box.createHorizontalStrut(10));
        redSlider = new JSlider(SwingConstants.HORIZONTAL, minValue, maxValue,
                getColorFromModel().getRed());
        redSlider.setMajorTickSpacing(85);
        redSlider.setMinorTickSpacing(17);
        redSlider.setPaintTicks(true);
        redSlider.setPaintLabels(true);
        redSlider.putClientProperty(lookupStrings[9], Boolean.TRUE);
        redSlider.addChangeListener(this);
        rowBox.add(redSlider);
        rowBox.add(Box.createHorizontalStrut(5));
        redSpinner = new JSpinner(new SpinnerNumberModel(getColorFromModel()
                .getRed(), minValue, maxValue, 1));
        label.setLabelFor(redSlider);
        redSpinner.addChangeListener(this);
        Box tmp = Box.createVerticalBox();
        tmp.add(Box.createVerticalStrut(10));
        tmp.add(redSpinner);
        tmp.add(Box.createVerticalStrut(10));
        rowBox.add(tmp);
        rowBox.add(Box.createHorizontalStrut(10));
        columnBox.add(rowBox);
        columnBox.add(Box.createVerticalStrut(5));

        // Green
        rowBox = Box.createHorizontalBox();
        rowBox.add(Box.createHorizontalStrut(10));
        colorName = UIManager.getString(lookupStrings[8]);
        label = new JLabel(colorName);
        rowBox.add(label);
        rowBox.add(Box.createHorizontalStrut(5));
        greenSlider = new JSlider(SwingConstants.HORIZONTAL, minValue, maxValue,
                getColorFromModel().getGreen());
        greenSlider.setMajorTickSpacing(85);
        greenSlider.setMinorTickSpacing(17);
        greenSlider.setPaintTicks(true);
        greenSlider.setPaintLabels(true);
        greenSlider.putClientProperty(lookupStrings[9], Boolean.TRUE);
        greenSlider.addChangeListener(this);
        rowBox.add(greenSlider);
        rowBox.add(Box.createHorizontalStrut(5));
        greenSpinner = new JSpinner(new SpinnerNumberModel(getColorFromModel()
                .getGreen(), minValue, maxValue, 1));
        label.setLabelFor(greenSpinner);
        greenSpinner.addChangeListener(this);
        tmp = Box.createVerticalBox();
        tmp.add(Box.createVerticalStrut(10));
        tmp.add(greenSpinner);
        tmp.add(Box.createVerticalStrut(10));
        rowBox.add(tmp);
        rowBox.add(Box.createHorizontalStrut(10));
        columnBox.add(rowBox);
        columnBox.add(Box.createVerticalStrut(5));

        // Blue
        rowBox = Box.createHorizontalBox();
        rowBox.add(Box.createHorizontalStrut(10));
        colorName = UIManager.getString(lookupStrings[7]);
        colorName = new StringBuffer(colorName).append(" ").toString();
        label = new JLabel(colorName);
        rowBox.add(label);
        rowBox.add(Box.createHorizontalStrut(10));
        blueSlider = new JSlider(SwingConstants.HORIZONTAL, minValue, maxValue,
                getColorFromModel().getBlue());
        blueSlider.setMajorTickSpacing(85);
        blueSlider.setMinorTickSpacing(17);
        blueSlider.setPaintTicks(true);
        blueSlider.setPaintLabels(true);
        blueSlider.putClientProperty(lookupStrings[9], Boolean.TRUE);
        blueSlider.addChangeListener(this);
        rowBox.add(blueSlider);
        rowBox.add(Box.createHorizontalStrut(5));
        blueSpinner = new JSpinner(new SpinnerNumberModel(getColorFromModel()
                .getBlue(), minValue, maxValue, 1));
        label.setLabelFor(blueSpinner);
        blueSpinner.addChangeListener(this);
        tmp = Box.createVerticalBox();
        tmp.add(Box.createVerticalStrut(10));
        tmp.add(blueSpinner);
        tmp.add(Box.createVerticalStrut(10));
        rowBox.add(tmp);
        rowBox.add(Box.createHorizontalStrut(10));
        columnBox.add(rowBox);
        columnBox.add(Box.createVerticalStrut(5));

        // Alpha
        rowBox = Box.createHorizontalBox();
        rowBox.add(Box.createHorizontalStrut(10));
        colorName = lookupStrings[6];
        label = new JLabel(colorName);
        rowBox.add(label);
        rowBox.add(Box.createHorizontalStrut(5));
        alphaSlider = new JSlider(SwingConstants.HORIZONTAL, minValue, maxValue,
                getColorFromModel().getAlpha());
        alphaSlider.setMajorTickSpacing(85);
        alphaSlider.setMinorTickSpacing(17);
        alphaSlider.setPaintTicks(true);
        alphaSlider.setPaintLabels(true);
        alphaSlider.putClientProperty(lookupStrings[9], Boolean.TRUE);
        alphaSlider.addChangeListener(this);
        rowBox.add(alphaSlider);
        rowBox.add(Box.createHorizontalStrut(5));
        alphaSpinner = new JSpinner(new SpinnerNumberModel(getColorFromModel()
                .getAlpha(), minValue, maxValue, 1));
        label.setLabelFor(alphaSpinner);
        alphaSpinner.addChangeListener(this);
        tmp = Box.createVerticalBox();
        tmp.add(Box.createVerticalStrut(10));
        tmp.add(alphaSpinner);
        tmp.add(Box.createVerticalStrut(10));
        rowBox.add(tmp);
        rowBox.add(Box.createHorizontalStrut(10));
        columnBox.add(rowBox);
        columnBox.add(Box.createVerticalStrut(5));

        add(columnBox);
        if (enableLog) ++ColormapEditor.counter;
    }

    /**
     * Set the pane's values to the given values.
     *
     * @param c
     *            Color to be set
     */
    private void setControlValues(final Color c) {
        redSlider.setValue(c.getRed());
        greenSlider.setValue(c.getGreen());
        blueSlider.setValue(c.getBlue());
        alphaSlider.setValue(c.getAlpha());
        redSpinner.setValue(c.getRed());
        greenSpinner.setValue(c.getGreen());
        blueSpinner.setValue(c.getBlue());
        alphaSpinner.setValue(c.getAlpha());
    }

    /**
     * Returns an int for a UIDefaults key. Supports either Integer or String
     * types. Returns the given default value if the key does not exist or the
     * value is an unsupported type.
     *
     * @param key
     *            Get value corresponding to this key.
     * @param defaultValue
     *            Value to return in case there's nothing to look up.
     * @return corresponding object
     */
    private static int getIntUIDefault(final Object key, final int defaultValue) {
        final Object value = UIManager.get(key);
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        } else if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (final NumberFormatException nfe) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private static char[] prepareChars(final String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x71;
        }
        return ca;
    }

    private static String decodeString(final char[] s) {
        for (int ctr = 0, sl = s.length; ctr < sl; ctr++) {
            char ch ;
            switch (ctr % 5) {
                case 0: ch = 31; break;
                case 1: ch = 30; break;
                case 2: ch = 102; break;
                case 3: ch = 7; break;
                default: ch = 113; break;
            }
            s[ctr] ^= ch;
        }
        return new String(s).intern();
    }
}
