package ru.telbeza.toolkit.gui;

import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

/**
 * Combined JSpinner and JSlider that uses swing.
 *
 */
public class JSliderSpinner extends javax.swing.JPanel {

    /**
     * Window width, set only in the constructor. setMinimum and setMaximum leave it alone, so
     * every shift keeps this width.
     */
    private int _length = 100;
    private int _max = 100;
    private int _min = 0;
    /**
     * The spinner keeps its default unbounded model; these flags only steer how the slider window
     * moves.
     */
    private boolean _freeMin = false;
    private boolean _freeMax = false;

    /**
     * Manage private changing of slider value
     */
    private javax.swing.event.ChangeListener sliderListener;
    /**
     * Manage private changing of spinner value
     */
    private javax.swing.event.ChangeListener spinnerListener;

    private javax.swing.JSlider slider;
    private javax.swing.JSpinner spinner;

    /**
     * Creates a default instance of the slider spinner combo
     */
    public JSliderSpinner() {
        this(0, 100, 50);
    }

    /**
     * Creates an instance of the slider spinner combo with specified minimum, maximum and 
     * default values
     * @param min
     * @param max
     * @param value 
     */
    public JSliderSpinner(int min, int max, int value) {
        // remove display of the 'movable" button text
        javax.swing.UIManager.put("Slider.paintValue", false);
        javax.swing.UIManager.getLookAndFeelDefaults().put("Slider.paintValue", false);
        initComponents();
        _max = max;
        _min = min;
        slider.setMinimum(min);
        slider.setMaximum(max);
        _length = max - min;
        setValue(value);
    }

    /**
     * Creates a default instance of the slider spinner with specified minimum, maximum and 
     * automatically computed default value, only have sense without free values
     * @param min
     * @param max
     */
    public JSliderSpinner(int min, int max) {
        this(min, max, min + (max - min) / 2);
    }

    /**
     * Creates a default instance of the widget with specified minimum, maximum and default values, 
     * will freed the minimum and maximum valued if specified
     * @param min
     * @param max
     * @param value
     * @param freeMin
     * @param freeMax 
     */
    public JSliderSpinner(int min, int max, int value, boolean freeMin, boolean freeMax) {
        // The free flags are set after the delegated constructor, so construction itself runs with
        // both limits fixed.
        this(min, max, value);
        _freeMin = freeMin;
        _freeMax = freeMax;
    }

    /**
     * Returns the curent value of the spinner / slider
     * @return 
     */
    public int getValue() {
        // Unboxes an Integer, which is what the default spinner model holds.
        return (int) spinner.getValue();
    }

    /**
     * Attach a change listener to both elements of the control
     * @param listener 
     */
    public void addChangeListener(javax.swing.event.ChangeListener listener) {
        slider.addChangeListener(listener);
        spinner.addChangeListener(listener);
    }

    /**
     * Remove a change listener to both elements of the control
     * @param listener 
     */
    public void removeChangeListener(javax.swing.event.ChangeListener listener) {
        slider.removeChangeListener(listener);
        spinner.removeChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        slider.setEnabled(value);
        spinner.setEnabled(value);
    }
    
    /**
     * private method that allows changes on spinner and slider without triggering 
     * each other listeners
     */
    private void addPrivateListener() {
        slider.addChangeListener(sliderListener);
        spinner.addChangeListener(spinnerListener);
    }

    /**
     * private method that allows changes on spinner and slider without triggering 
     * each other listeners
     */
    private void removePrivateListener() {
        slider.removeChangeListener(sliderListener);
        spinner.removeChangeListener(spinnerListener);
    }

    /**
     * Set the current value of the spinner / slider
     * @param value 
     */
    public void setValue(int value) {
        // Private listeners are detached so neither control re-enters the update methods. External
        // listeners still fire once per control.
        removePrivateListener();
        // The slider clamps an out-of-range value to its nearest end, while the spinner keeps the
        // number.
        slider.setValue(value);
        spinner.setValue(value);
        addPrivateListener();
    }

    /**
     * Set the maximum value of the slider, lowering the current value if it exceeds it
     * @param max 
     */
    public void setMaximum(int max) {
        removePrivateListener();

        // Read before setMaximum because JSlider clamps its value into the new range. Value 90
        // with max 80 leaves both controls at 80.
        int val = slider.getValue();
        slider.setMaximum(max);

        if (val > max) {
            spinner.setValue(max);
            slider.setValue(max);
        }
        _max = max;

        addPrivateListener();
    }

    /**
     * Set the minimum value of the slider, raising the current value if it is below it
     * @param min 
     */
    public void setMinimum(int min) {
        removePrivateListener();

        int val = slider.getValue();
        slider.setMinimum(min);

        // Mirrors setMaximum: value 10 with min 20 leaves both controls at 20.
        if (val < min) {
            spinner.setValue(min);
            slider.setValue(min);
        }

        _min = min;

        addPrivateListener();
    }

    /**
     * Get the boolean toggle fr the maximum limit definition, if true allows free maximum 
     * limit definition
     * @return 
     */
    public boolean isFreeMax() {
        return _freeMax;
    }

    /**
     * Set the boolean toggle for the maximum limit definition, if true allows free maximum 
     * limit definition
     * @param _freeMax 
     */
    public void setFreeMax(boolean _freeMax) {
        this._freeMax = _freeMax;
    }

    /**
     * Get the boolean toggle for the minimum limit definition, if true allows free minimum 
     * limit definition
     * @return 
     */
    public boolean isFreeMin() {
        return _freeMin;
    }

    /**
     * Set the boolean toggle for the minimum limit definition, if true allows free minimum 
     * limit definition
     * @param _freeMin 
     */
    public void setFreeMin(boolean _freeMin) {
        this._freeMin = _freeMin;
    }

    public JSlider getslider() {
        return slider;
    }

    public JSpinner getspinner() {
        return spinner;
    }

    private void initComponents() {
        slider = new JSlider();
        spinner = new JSpinner();

        setPreferredSize(new java.awt.Dimension(250, 32));

        slider.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        slider.setMaximumSize(new java.awt.Dimension(32767, 50));
        slider.setMinimumSize(new java.awt.Dimension(70, 27));

        sliderListener = new javax.swing.event.ChangeListener() {

            @Override
            public void stateChanged(final javax.swing.event.ChangeEvent evt) {
                updateFromSlider(evt);
            }
        };

        slider.addChangeListener(sliderListener);

        spinner.setMaximumSize(new java.awt.Dimension(30, 20));
        spinner.setMinimumSize(new java.awt.Dimension(30, 20));
        spinner.setPreferredSize(new java.awt.Dimension(30, 20));

        spinnerListener = new javax.swing.event.ChangeListener() {

            @Override
            public void stateChanged(final javax.swing.event.ChangeEvent evt) {
                updateFromSpinner(evt);
            }
        };

        spinner.addChangeListener(spinnerListener);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(slider, javax.swing.GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(spinner, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(spinner, javax.swing.GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE).addComponent(slider, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE));

        slider.getAccessibleContext().setAccessibleParent(null);
    }

    private void updateFromSlider(ChangeEvent evt) {
        int newValue = slider.getValue();

        // Thumb at the left end: a fixed minimum only re-applies its limits, while a free one
        // slides the window left by a quarter width, e.g. 0..100 to -25..75.
        if (newValue == slider.getMinimum() && (newValue >= _min || _freeMin)) // reach minimum, extend both sides by a fourth
        {
            // No shift when the thumb already sits at Integer.MIN_VALUE.
            if (newValue > Integer.MIN_VALUE) // decrease
            {
                // setMinimum keeps _min equal to the slider minimum, so for a non-negative width a
                // fixed minimum always takes this branch and the window stays put.
                if (newValue <= _min + _length / 4 && !_freeMin) { // only one shall pass gate, maintain the limit
                    setMinimum(_min);
                    setMaximum(_max);
                } else {
                    // Integer division: a width below 4 gives a shift of 0, so the window cannot
                    // move.
                    _min = _min - _length / 4;
                    setMinimum(_min);
                    setMaximum(_min + _length);
                }

                // sleep allows to has an animation while moving the slider
                try {
                    // Blocks the event thread for 250 ms per shift, so a thumb held at an end
                    // moves the window at most four times a second.
                    Thread.sleep(250);
                } catch (InterruptedException ex) {
                }

            }

        } else if (newValue == slider.getMaximum() && (newValue <= _max || _freeMax)) {
            if (newValue < Integer.MAX_VALUE) // increase
            {
                // Mirror of the left end: a fixed maximum always stays put here.
                if (newValue >= _max - _length / 4 && !_freeMax) { // only one shall pass gate, maintain the limit
                    setMinimum(_min);
                    setMaximum(_max);
                } else {
                    // Width 100 turns 0..100 into 25..125.
                    _max = _max + _length / 4;
                    setMaximum(_max);
                    setMinimum(_max - _length);
                }

                // sleep allows to has an animation while moving the slider
                try {
                    Thread.sleep(250);
                } catch (InterruptedException ex) {
                }
            }
        }
        setValue(newValue);

    }

    private void updateFromSpinner(ChangeEvent evt) {
        int newValue = (int) spinner.getValue();

        // Entered value left of the window. Only a free minimum gets here, since _min equals the
        // slider minimum. The value then lies a quarter width inside the new window: width 100 and
        // -50 give -75..25.
        if (newValue < slider.getMinimum() && (newValue >= _min || _freeMin)) {
            if (newValue > Integer.MIN_VALUE) {
                if (newValue <= _min + _length / 4 && !_freeMin) // only one shall pass gate, maintain the limit
                {
                    setMinimum(_min);
                    setMaximum(_max);
                } else {
                    setMinimum(newValue - _length / 4);
                    // Max is derived from the slider minimum just set, keeping the width.
                    setMaximum(slider.getMinimum() + _length);
                }
            }
        } else if (newValue > slider.getMaximum() && (newValue <= _max || _freeMax)) {
            if (newValue < Integer.MAX_VALUE) {
                if (newValue >= _max - _length / 4 && !_freeMax) {
                    // only one shall pass gate, maintain the limit
                    setMinimum(_min);
                    setMaximum(_max);
                } else {
                    setMaximum(newValue + _length / 4);
                    // Min is derived from the slider maximum just set, keeping the width.
                    setMinimum(slider.getMaximum() - _length);
                }
            }
        }
        // If the window did not move, a fixed limit brings the entered value back to the nearest
        // end of the slider.
        if (newValue < slider.getMinimum() && !_freeMin) {
            newValue = slider.getMinimum();
        } else if (newValue > slider.getMaximum() && !_freeMax) {
            newValue = slider.getMaximum();
        }
        setValue(newValue);
    }

    public static void main(String args[]) {

        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.setSize(500, 500);
        JSliderSpinner flSlider = new JSliderSpinner(0, 100, 50, true, true);
        frame.add(flSlider);
        frame.setVisible(true);
    }
}
