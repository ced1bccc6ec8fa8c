package ru.telbeza.toolkit.gui;

import java.awt.Dimension;

import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

/**
 * Combined JSpinner and JSlider that uses a SpinnerNumberModel and allow limits to be defined
 * for use with float values
 *
 */
public class JSliderFloatSpinner extends javax.swing.JPanel{
    /**
     * Width of the visible slider window in value units, recomputed by setMinimum and setMaximum.
     * Shifts of the window are sized from it, so 0..100 moved left by a quarter becomes -25..75.
     */
    private float _length = 100;
    private float _max = 100;
    private float _min = 0;
    /**
     * When true the spinner model gets no lower bound, and the slider window may shift below the
     * initial minimum without limit.
     */
    private boolean _freeMin = false;
    private boolean _freeMax = false;
    private float _step = 1;
    
    /**
     * Slider positions are ints equal to value * _scale. With scale 10 the value 2.5 sits at
     * slider position 25.
     */
    private int _scale = 1;
    
    private javax.swing.JSlider slider;
    private javax.swing.JSpinner spinner;
    private SpinnerNumberModel spinnerModel;
    
    /** maintains custom listeners for private use ***/
    private javax.swing.event.ChangeListener sliderListener;
    private javax.swing.event.ChangeListener spinnerListener;


    public JSliderFloatSpinner(){
        // Scale 10 puts slider positions in tenths, so values carry one decimal.
        this(0,100,50, 10);      
    }
    
    public JSliderFloatSpinner(int scale) {
        this(0,100,50, scale);
    }
    
    /**
     * Creates a default instance of the widget with specified minimum, maximum and default values, 
     * @param min
     * @param max
     * @param value
     * @param scale scale of the increment of the values e.g if we want two decimals, scale values is
     * 10^2, the precision of the increment is 10^-2 and is represented in 1/10^2 
     */
    public JSliderFloatSpinner(float min, float max, float value, int scale){
        this(min, max, value, false, false, scale, 1);
    }
    
    public JSliderFloatSpinner(float min, float max, int scale){
        // Starts at the midpoint, so 0..50 starts at 25.
        this(min, max, min+(max-min)/2, scale);
    }    
        
    /**
     * Creates a default instance of the widget with specified minimum, maximum and default values, 
     * will freed the minimum and maximum valued if specified
     * @param min
     * @param max
     * @param value
     * @param freeMin if true limit of slider's begin is free and will be updated by 
     * substracting (max-min) / 4 to the earlier limit
     * @param freeMax if true limit of slider's end is free and will be updated by adding (max-min) / 4 to the earlier limit
     * @param scale
     */
    public JSliderFloatSpinner(float min, float max, float value, boolean freeMin, boolean freeMax, int scale){
        this(min, max, value, freeMin, freeMax, scale, 1);
    }
    
    public JSliderFloatSpinner(float min, float max, float value, boolean freeMin, boolean freeMax, int scale, float step){
        _freeMin = freeMin;
        _freeMax = freeMax;
        
        // remove displaying of value on the "movable" sliser button
        javax.swing.UIManager.put("Slider.paintValue", false);
        // These two calls change a Swing-wide default, so every JSlider created later also loses
        // its value label, not only this one.
        javax.swing.UIManager.getLookAndFeelDefaults().put("Slider.paintValue", false);
        // Creates slider, spinner and the private listeners. The setters below need these, and
        // they also need spinnerModel from the next lines.
        initComponents();  
        
        _scale = scale;
        
        _max = max;
        _min = min;
        _step = step;      
        _length = max - min ;
        // A null bound tells SpinnerNumberModel that this side is unbounded, which is how a free
        // limit is expressed.
        Comparable minimum = null, maximum = null;
        if (!_freeMin)
            minimum = new Float(min);
        if (!_freeMax)
            maximum = new Float(max);
        
        // Spinner arrows move by step/scale, so step 1 with scale 10 gives 0.1. The value must lie
        // within the non-null bounds, or the model throws IllegalArgumentException.
        spinnerModel = new SpinnerNumberModel(value, minimum,maximum, step/scale);
        spinner.setModel(spinnerModel);
        
        
        // Called only after spinnerModel exists, since each may write its bound into the model.
        setMinimum(min);
        setMaximum(max);
        setValue(value);     

    }       
    
    /**
     * Returns the current value of the spinner / slider
     * @return 
     */
    public float getValue(){
        // The cast unboxes a Float; this class only gives the model float values.
        return  (float) spinner.getValue();
    }
    
    /**
     * Attach a change listener to both elements of the control
     * @param listener 
     */
    public void addChangeListener(javax.swing.event.ChangeListener listener){
         slider.addChangeListener(listener);
         spinner.addChangeListener(listener);
    }
    
    /**
     * Remove a change listener from both elements of the control
     * @param listener 
     */
    public void removeChangeListener(javax.swing.event.ChangeListener listener){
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
     * private add listener method that allows changes on spinner and slider without triggering 
     * each other listeners
     */
    private void addPrivateListener(){
        slider.addChangeListener(sliderListener);
        spinner.addChangeListener(spinnerListener);      
    }
    
    /**
     * private remove listener method that allows changes on spinner and slider without triggering 
     * each other listeners
     */
    private void removePrivateListener(){
        slider.removeChangeListener(sliderListener);
        spinner.removeChangeListener(spinnerListener);
    }
    
    /**
     * Set the current value of the spinner / slider
     * @param value 
     */
    public void setValue(float value){
        // Private listeners are detached so updating one control does not re-enter
        // updateFromSlider or updateFromSpinner. Listeners added through addChangeListener still
        // fire, once per control.
        removePrivateListener();
        // The slider position truncates toward zero: 2.57 with scale 10 puts the thumb at 25 while
        // the spinner keeps 2.57.
        slider.setValue((int) (value * _scale));
        spinner.setValue(value);        
        addPrivateListener();
    }
    
    /**
     * Set the maximum value of the slider and also adapt the model if the max is not free
     * @param max 
     */
    public void setMaximum(float max){      
        // The model bound follows only when this side is not free; a free side keeps its null
        // bound.
        setMaximum(max,!_freeMax);
    }
    
    /**
     * Set the maximum value of the slider and also adapt the model., replace the default no free limitation
     * @param max 
     * @param updateModel 
     */
    public void setMaximum(float max, boolean updateModel){
        removePrivateListener();
        // JSlider clamps its own value into the new range. With the private listeners removed,
        // that adjustment does not feed back into the spinner.
        slider.setMaximum((int) (max * _scale));      
        _max = max;     
        // Derived from both fields, so after setMinimum then setMaximum it equals max - min of the
        // final pair.
        _length = _max - _min;
        if(updateModel)
            spinnerModel.setMaximum(max);
        addPrivateListener();
    }
    
    /**
     * Set the minimum value of the slider and also adapt the model if the min is not free
     * @param min minimum displayed value in the "normal" scale
     */
    public void setMinimum(float min){
        setMinimum(min,!_freeMin);
    }
    
    /**
     * Set the minimum value of the slider and also adapt the model., replace the default no free limitation
     * @param min minimum displayed value in the "normal" scale
     * @param updateModel 
     */
    public void setMinimum(float min, boolean updateModel){
        removePrivateListener();
        slider.setMinimum((int) (min * _scale));
        _min = min;
        _length = _max - _min;
        if(updateModel)
            spinnerModel.setMinimum(min);
        addPrivateListener();
    }

    /**
     * Return the actual maximum limit of this element
     * @return 
     */
    public float getMax() {
        return _max;
    }

    public float getMin() {
        return _min;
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
     * @param freeMax 
     */
    public void setFreeMax(boolean freeMax) {
        removePrivateListener();
        
        this._freeMax = freeMax;
        
        // Null removes the bound. Fixing it again restores the current window maximum, not the one
        // given at construction.
        if (isFreeMax())
            spinnerModel.setMaximum(null);
        else
            spinnerModel.setMaximum(getMax()); 
        
        addPrivateListener();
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
     * @param freeMin 
     */
    public void setFreeMin(boolean freeMin) {
        removePrivateListener();
        
        this._freeMin = freeMin;
        
        // Null removes the bound. Fixing it again restores the current window minimum.
        if (isFreeMin())
            spinnerModel.setMinimum(null);
        else
            spinnerModel.setMinimum(getMin()); 
        
        addPrivateListener();
    }
      
    public JSlider getslider(){
        return slider;
    }   
    
    public JSpinner getspinner(){
        return spinner;
    }
    
    /**
     * Initialise the components of the spinner / slider combo
     */
    private void initComponents() {
        slider = new JSlider();
        spinner = new JSpinner();

        setPreferredSize(new Dimension(250, 32));
        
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

    /**
     * Update the spinner values so it matches the slider
     * @param evt 
     */
    public void updateFromSlider(ChangeEvent evt ){
            // Converts back from ints to values: position 37 with scale 10 reads as 3.7.
            float sliderValue = (float) slider.getValue() / _scale ;
            float sliderMinValue = (float) slider.getMinimum() / _scale;
            float sliderMaxValue = (float) slider.getMaximum() / _scale;
            // Copied before the setters below overwrite _length, so the shifted window keeps its
            // width.
            float length = _length;
            

            // Snaps to a step multiple by truncation: step 0.5 turns 3.7 into 3.5 and -3.7 into
            // -3.5. With step 1 no snapping is done, so fractional values pass through.
            if (_step!=1)
                sliderValue = (int) (sliderValue /_step)*_step;
            
            // Thumb pinned at the left end: the window slides left by a quarter of its width. Each
            // shift then blocks the event thread for 250 ms, so a held thumb moves the window at
            // most four times a second.
            if (sliderValue == sliderMinValue )
            { // conditions to change minimum, if yes then the max is change accordingly
                if(!_freeMin)
                {
                    // The value is already at or below the model's lower bound, so the window
                    // cannot move further.
                    if(((Float) spinnerModel.getMinimum()).compareTo(sliderValue) >=  0)
                    { 
                        // value reached the model minimum, keep the limits
                        setValue(sliderValue);
                        return;  
                    }
                   
                    // needs to be done for update the display value
                    float minimum = _min - length / 4;

                    // The shift stops at the model minimum: with bound 0, _min 10 and width 100,
                    // the candidate -15 becomes 0, giving 0..100.
                    _min = (((Float) spinnerModel.getMinimum()).compareTo(minimum) > 0) ? ((Float) spinnerModel.getMinimum()) : minimum;              
                    
                    // updateModel is false so the spinner bounds stay at the configured limits
                    // while only the slider window moves.
                    setMinimum(_min,false);
                    setMaximum(_min + length,false);
                }
                else // we change external values, does not need to replight the event by adding to them, so updateModel is false
                {
                    _min = _min - length / 4;
                    setMinimum(_min,false);
                    setMaximum(_min + length,false);
                }
                
                // sleep allows to has an animation while moving the slider
                try {Thread.sleep(250);} catch (InterruptedException ex) {}
                
            }
            else if ( sliderValue == sliderMaxValue)
            { // conditions to change maximum, if yes then the min is change accordingly
                if(!_freeMax)
                {
                    // The value is already at or above the model's upper bound, so the window
                    // cannot move further right.
                    if(((Float) spinnerModel.getMaximum()).compareTo(sliderValue) <= 0)
                    { // value reached the model maximum, keep the limits
                        setValue(sliderValue);
                        return;
                    }
                    
                    // needs to be done for update the display value
                    
                    float maximum = _max + length / 4;                      
                    // Capped at the model maximum, mirroring the left-end case.
                    _max =  (((Float) spinnerModel.getMaximum()).compareTo(maximum) < 0) ? ((Float) spinnerModel.getMaximum()) : maximum;
                    
                    
                    setMaximum(_max,false);
                    // Max is set first, then min is computed from the saved width, so the window
                    // keeps its width while sliding right.
                    setMinimum(_max - length, false);
                }
                else // we change external values, does not need to replight the event by adding to them, so updateModel is false
                {
                    _max = _max + length / 4;
                    setMaximum(_max,false);
                    setMinimum(_max - length, false);
                }
                
                // sleep allows to has an animation while moving the slider
                try {Thread.sleep(250);} catch (InterruptedException ex) {}
            }
            // After a shift, the value written here lies inside the new window rather than at its
            // end.
            setValue(sliderValue);
    }
    
    /**
     * update the slider values so it matches the spinner
     * @param evt 
     */
    public void updateFromSpinner(ChangeEvent evt){
            float sliderMinValue = (float) slider.getMinimum() / _scale;
            float sliderMaxValue = (float) slider.getMaximum() / _scale;
            float length = _length;
            float newValue =  (float) spinner.getValue();  

            // A spinner value outside the window recentres the window on it, keeping its width.
            // Width 100 and value 250 give 200..300 before any fixed bound is applied.
            if (newValue < sliderMinValue || newValue > sliderMaxValue) // out of limit
            {
                // new limit from clicked value, half left length of the slider window and 
                // half of right length
                float minimum = newValue - length / 2;
                float maximum =  newValue + length / 2;
                               
                // Test value with freemin and freemax
                // possible case 1: let left and right formula when one is compared 
                // between user entered value and used min/max value and the other is just an addition to be more free/object oriented
                if (_freeMax)
                { // let free the maximum value as a context listener
                    _max = maximum;
                    if(_freeMin) // let free the minimum value as a context listener
                        _min = minimum;
                    else // the min is usefull anymore so attach the min to the user min value if inferior
                    {
                        // Min fixed, max free: the min is clamped to the model bound and the max
                        // follows at min + width, so the width is kept.
                        _min = (((Float) spinnerModel.getMinimum()).compareTo(minimum) > 0) ? ((Float) spinnerModel.getMinimum()) : minimum;
                        // force adaptation of the max to maintain the value dealing with min
                        _max =  _min + length;
                    }    
                }
                else // the maximum is usefull anymore so attach it to the user max value if is not exceeded
                {
                    // Max fixed: it is clamped to the model bound. If min is also fixed, it is
                    // clamped independently, so the window can end narrower than before.
                    _max = (((Float) spinnerModel.getMaximum()).compareTo(maximum) < 0) ? ((Float) spinnerModel.getMaximum()) : maximum;
                    // A free min hangs off the clamped max: bound 100, width 50 and value 120 give
                    // max 100, min 50.
                    if(_freeMin) // let free the minimum value as a context listener, max does not been attached so its value is the limit
                        _min = _max - length;
                    else
                    {
                        _min = (((Float) spinnerModel.getMinimum()).compareTo(minimum) > 0) ? ((Float) spinnerModel.getMinimum()) : minimum;
                    }
                
                }
                // Only the slider bounds change; the spinner model keeps its own bounds.
                setMinimum(_min,false);
                setMaximum(_max,false);
            }
            setValue(newValue);
    }
    
    /**
     * Demo frame showing the four combinations of free and fixed limits, one per row.
     */
    public static void main(String args[]){

        javax.swing.JFrame frame = new javax.swing.JFrame();
        java.awt.GridLayout layout= new java.awt.GridLayout();
        layout.setRows(4);
        frame.setLayout(layout);
        frame.setSize(500,500);
        JSliderFloatSpinner flSlider1 = new JSliderFloatSpinner(0,100,0,true,true, 10);
        JSliderFloatSpinner flSlider2 = new JSliderFloatSpinner(0,50,0,false,true, 10);
        JSliderFloatSpinner flSlider3 = new JSliderFloatSpinner(0,50,0,true,false, 10);
        JSliderFloatSpinner flSlider4 = new JSliderFloatSpinner(0,50,0,false,false, 10);
        frame.add(flSlider1);
        frame.add(flSlider2);
        frame.add(flSlider3);
        frame.add(flSlider4);
        frame.setVisible(true);
    }

    /**
     * Affects only the snapping in updateFromSlider; the spinner increment stays at step/scale
     * from the constructor.
     */
    public void setStepValue(float _step) {
        this._step = _step;
    }
}
