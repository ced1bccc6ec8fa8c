/*
 * Shows a colormap's colors as a grid of buttons and lets the user edit the editor's Color array
 * in place. Each button action either toggles that button as an interpolation point or opens a
 * color chooser, depending on whether a single-click mouse event armed clickArmed first. In linear
 * mode, the colors between each pair of adjacent marked points are then blended. Controls below
 * the grid resize the array, label buttons with their indices, switch the mode and rotate the
 * colors. The arrays colors, colorButtons and interpolationPoints are parallel by index and are
 * rebuilt together whenever the count changes.
 */
package com.quavilio.util.gui.coloreditor;

import com.quavilio.util.gui.coloreditor.colorbutton.ColorButton;
import com.quavilio.util.i18n.ResourceLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

/**
 * Display a grid of buttons, each having a different color based
 * on the given colormap. User modification of the colormap is also
 * possible, and is used to reconstruct the colormap with the other 
 * components of the editor.
 */
final class ColoredButtonPanel extends JPanel {

	private static final long serialVersionUID = 911963451109061736L;
	/**
     *  Perform Linear Interpolation between interpolation points
     */
    public static final int CG_LINEAR_INTERPOLATION = 0;
    /**
     *  Do not perform any inerpolation
     */
    public static final int CG_NO_INTERPOLATION = 3;

    /**
     * Lower and upper bounds given to the number field's formatter, so the count editor accepts
     * only 1 to 255.
     */
    static final int MIN_COLOR_COUNT = 1;
    static final int MAX_COLOR_COUNT = 255;

    /**
     * One button per color: colorButtons[i] shows colors[i]. The array is replaced on every
     * layoutButtons call.
     */
    private MyButtonComponent colorButtons[];

    /**
     * Grid container that layoutButtons empties and refills; it is package visible, unlike the
     * other panels.
     */
    JPanel buttonPanel;

    private JPanel numberPanel;
    private JLabel numberLabel;
    private JFormattedTextField numberField;
    private boolean showNumberField = true;

    private JCheckBox indexCheckBox;
    private JPanel checkBoxPanel;

    private JRadioButton[] modeButtons;
    private ButtonGroup modeGroup = new ButtonGroup();
    private JPanel modePanel;

    private JLabel sliderLabel;
    private JSlider rotationSlider;
    private JPanel sliderPanel;

    private ColormapEditor editor;
    private Color[] colors;
    private String colormapName;

    /**
     * Starts as linear to agree with createModePanel preselecting the linear radio button.
     */
    private int interpolationMode = CG_LINEAR_INTERPOLATION;
    /**
     * One flag per color, true where the user marked a point. It is reset to all false whenever
     * the color count changes, since old indices no longer apply.
     */
    private boolean[] interpolationPoints;
    /**
     * Set true after a rotation and after each button action.
     */
    private boolean dirty;
    /**
     * Written by MyButtonComponent's mouse handling and read and cleared by ButtonListener. It
     * decides whether the next action toggles an interpolation point or opens the chooser.
     */
    private boolean clickArmed = false;

    /**
     * Pixel area the button size is fitted to in layoutButtons. extraHeight is added to the
     * computed grid height.
     */
    private int gridWidth;
    private int gridHeight;
    private Dimension gridSize;
    private int extraHeight;

    /**
     * Slider value whose rotation is already applied to colors, so each slider change rotates only
     * by the difference from it.
     */
    int lastRotation = 0;

    static Logger LOGGER = Logger.getLogger(ColoredButtonPanel.class.getName());

    /**
     * Assigned exactly once in the static block below. When true, createChooser starts a watchdog
     * thread before building the chooser.
     */
    private static final boolean DEBUG_MODE;

    /**
     * Gives each watchdog thread a distinct number for its thread name and its log line.
     */
    private static long threadCounter = 0;

    /**
     * Property names, action commands and resource keys used below, each decoded once at class
     * load. Code refers to them only by index.
     */
    private static final String[] STRINGS = {
            /*0*/xorDecode(toXorChars("")), 
            /*1*/xorDecode(toXorChars("")), 
            /*2*/xorDecode(toXorChars("")),
            /*3*/xorDecode(toXorChars("")), 
            /*4*/xorDecode(toXorChars("")),
            /*5*/xorDecode(toXorChars("")),
            /*6*/xorDecode(toXorChars("")), 
            /*7*/xorDecode(toXorChars("")), 
            /*8*/xorDecode(toXorChars("")), 
            /*9*/xorDecode(toXorChars("")), 
            /*10*/xorDecode(toXorChars("")),
            /*11*/xorDecode(toXorChars("")), 
            /*12*/xorDecode(toXorChars("")) };

    static {
        // Static initializers run in textual order, so STRINGS and LOGGER are already set here.
        // This decoded default survives if a property read throws.
        String versionString = xorDecode(toXorChars(""));

        // Stays true if the first property read throws, so an unreadable setting leaves the debug
        // check passing.
        boolean isDebugEnabled = true;
        try {
            // Check if Debug mode enabled for this instance
            isDebugEnabled = !STRINGS[10].equalsIgnoreCase(System.getProperty(xorDecode(toXorChars(""))));

            // Get short Java Version.
            versionString = System.getProperty(xorDecode(toXorChars("")));
        } catch (SecurityException | IllegalArgumentException ex) {
            // Only SecurityException and IllegalArgumentException from the property reads are
            // caught and logged at config level.
            LOGGER.config(xorDecode(toXorChars("")));
        }
        String[] splitVersion = versionString.split(xorDecode(toXorChars("")));
        // midVersion stays 0 unless the split yields more than two parts and the second parses as
        // an integer. A 0 passes the version test, so an unparsable version leaves DEBUG_MODE
        // equal to the property check alone.
        int midVersion = 0;
        if (splitVersion.length > 2) {
            try {
                midVersion = Integer.parseInt(splitVersion[1]);
            } catch (Throwable ex2) {
                // Any failure to parse is logged at fine level and leaves midVersion at 0.
                LOGGER.fine(xorDecode(toXorChars("")) + versionString + xorDecode(toXorChars("")));
            }
        }

        // update the flag based on Java version
        DEBUG_MODE = isDebugEnabled && midVersion <= 6;

        // Logs the resulting mode once at config level.
        LOGGER.config(xorDecode(toXorChars("")) + (DEBUG_MODE ? xorDecode(toXorChars("")) : xorDecode(toXorChars(""))));
    }

    /**
     *    Create the Panel
     *
     * @param   editor
     *             The editor this panel is associated with.
     * @param   colorArrayName
     *             The color array, associated with this editor, that this
     *             panel will let the user modify
     */
    public ColoredButtonPanel(ColormapEditor editor, String colorArrayName) {
    	
        // This titled border is replaced by the empty border set after the child components are
        // built.
        setBorder(BorderFactory.createTitledBorder(""));

        this.editor = editor;
        // colors holds the array exactly as the editor returns it. Later edits write into it and
        // hand it to listeners.
        colors = this.editor.getColorArray(colorArrayName);
        colormapName = colorArrayName;
        int arraySize = this.editor.getColorArraySize(colorArrayName);

        // All points start unmarked, so the first blend needs two user-marked points.
        interpolationPoints = new boolean[arraySize];

        for (int i = 0; i < arraySize; i++) {
            setInterpolationPoint(i, false);
        }

        dirty = false;

        // Fixed sizing inputs; they must be set before createButtonPanel, because layoutButtons
        // reads them.
        extraHeight = 15;
        gridWidth = 300;
        gridHeight = 200;

        this.createButtonPanel();

        // Reads a system property, using STRINGS[10] as the default, and compares it
        // case-insensitively with STRINGS[11]. A match sets showNumberField.
        if (System.getProperty(STRINGS[12], STRINGS[10]).equalsIgnoreCase(STRINGS[11])) {
            showNumberField = true;
        }

        // With a single color, no count, index, mode or rotation controls are built.
        // setNumOfColors relies on modeButtons, rotationSlider and indexCheckBox existing.
        if (arraySize > 1) {
            if (showNumberField)
                createNumberEditor();
            createCheckBoxPanel();
            createModePanel();
            createRotationPanel();
        }

        // Stacks the grid and controls vertically in the order they are added below.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(new EmptyBorder(20, 20, 20, 20));
        setAlignmentX(Component.CENTER_ALIGNMENT);

        this.add(buttonPanel);
        if (arraySize > 1) {
            if (showNumberField)
                this.add(numberPanel);
            this.add(checkBoxPanel);
            this.add(modePanel);
            this.add(sliderPanel);
        }
    }

    private void createNumberEditor() {
        numberPanel = new JPanel();
        numberLabel = new JLabel(ResourceLoader.getString(STRINGS[9]));
        numberLabel.setAlignmentX(LEFT_ALIGNMENT);

        // An integer-only formatter bounded to MIN_COLOR_COUNT..MAX_COLOR_COUNT. With PERSIST,
        // text typed but not committed stays in the field when focus leaves, rather than being
        // committed or reverted.
        NumberFormat format = NumberFormat.getIntegerInstance();
        NumberFormatter formatter = new NumberFormatter(format);
        formatter.setMinimum(Integer.valueOf(MIN_COLOR_COUNT));
        formatter.setMaximum(Integer.valueOf(MAX_COLOR_COUNT));
        numberField = new JFormattedTextField(formatter);
        numberField.setColumns(3);
        numberField.setValue(colors.length);
        numberField.setFocusLostBehavior(JFormattedTextField.PERSIST);
        // The listener gets this panel so it can act on it when the property named by STRINGS[8]
        // changes.
        NumberOfColorsEditorListener changeListener = new NumberOfColorsEditorListener(this);
        numberField.addPropertyChangeListener(STRINGS[8], changeListener);

        numberPanel.add(numberLabel);
        numberPanel.add(numberField);
    }

    /**
     *  Creates the button panel and lays out the buttons in a grid.
     */
    private void createButtonPanel() {

        buttonPanel = new JPanel();
        // colors must already be set, because layoutButtons sizes the grid from its length.
        this.layoutButtons();
    }

    /**
     *  The buttons are layed out using a grid layout, with a button
     *  size chosen to fit all buttons in the grid area.
     */
    private void layoutButtons() {
    	
        int colorCount = colors.length;

        // The integer product is divided before the square root, so colors must not be empty.
        // Example: 8 colors give 60000/8 = 7500, a root of about 86.6, ceiling 87. That fits 3×2 =
        // 6 cells, so the loop shrinks the size to 75, where 300/75 = 4 columns × 200/75 = 2 rows
        // = 8 cells.
        int buttonSize = (int) Math.ceil(Math.sqrt(gridWidth * gridHeight / colorCount));
        // The size never drops below 25 pixels. At that floor the loop does not run, even if the
        // grid holds fewer cells than colors.
        if (buttonSize < 25)
            buttonSize = 25;
        int cols = gridWidth / buttonSize;
        int rows = gridHeight / buttonSize;
        while (cols * rows < colorCount && buttonSize > 25) {
            buttonSize--;
            cols = gridWidth / buttonSize;
            rows = gridHeight / buttonSize;
        }
        // Rows of 0 let GridLayout add rows as needed for the fixed column count. At the 25-pixel
        // floor, rows stay fixed and GridLayout derives the columns instead. Example: 255 colors
        // give 8 rows and ceil(255/8) = 32 columns.
        if (buttonSize > 25)
            rows = 0;

        GridLayout buttonLayout = new GridLayout(rows, cols);
        buttonPanel.setLayout(buttonLayout);
        // Old buttons are removed so that a resize does not append to them.
        buttonPanel.removeAll();

        colorButtons = new MyButtonComponent[colorCount];

        // A new listener per layout means the chooser it caches is rebuilt after every count
        // change.
        ButtonListener buttonListener = new ButtonListener();

        for (int i = 0; i < colorCount; i++) {
            colorButtons[i] = new MyButtonComponent();
            // A raised border marks a button that is not an interpolation point; ButtonListener
            // switches it to lowered when marked.
            BevelBorder defaultBorder = new BevelBorder(BevelBorder.RAISED, Color.lightGray, Color.darkGray);
            colorButtons[i].setBorder(defaultBorder);
            colorButtons[i].setButtonNumber(i);
            colorButtons[i].setPreferredSize(new Dimension(buttonSize, buttonSize));
            colorButtons[i].addActionListener(buttonListener);
            colorButtons[i].setToolTipText(ResourceLoader.getString(STRINGS[3]) + i);
            // The background copies the color, and the foreground uses its inverse so the index
            // labels stay readable.
            colorButtons[i].setBackground(new Color(colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue(),
                    colors[i].getAlpha()));
            colorButtons[i].setForeground(contrastColor(new Color(colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue(),
                    colors[i].getAlpha())));
            colorButtons[i].setActionCommand(ResourceLoader.getString(STRINGS[2]));
            buttonPanel.add(colorButtons[i]);
        }

        // Preferred size of the filled grid plus extraHeight, recomputed on each layout.
        gridSize = buttonLayout.preferredLayoutSize(buttonPanel);
        gridSize.height += extraHeight;
    }

    private void createCheckBoxPanel() {
        checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(new GridLayout(0, 1));

        indexCheckBox = new JCheckBox(ResourceLoader.getString(STRINGS[5]));
        indexCheckBox.setSelected(false);
        // Selecting the box labels every button with its index; deselecting clears the labels.
        indexCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {

                    setUpButtonIndex(true);
                    return;
                }
                setUpButtonIndex(false);
            }
        });

        checkBoxPanel.add(indexCheckBox);
    }

    private void createModePanel() {
    	
        modePanel = new JPanel();
        modePanel.setLayout(new BoxLayout(modePanel, BoxLayout.Y_AXIS));
        modePanel.setAlignmentX(Container.CENTER_ALIGNMENT);

        JRadioButton linearInterpolation = new JRadioButton(ResourceLoader.getString(STRINGS[7]));
        // These action commands are what setUpInterpolationMode matches on.
        linearInterpolation.setActionCommand(STRINGS[1]);

        JRadioButton noInterpolation = new JRadioButton(ResourceLoader.getString(STRINGS[6]));
        noInterpolation.setActionCommand(STRINGS[0]);

        // Index 0 is no interpolation and index 1 is linear. setNumOfColors tests modeButtons[0]
        // directly rather than interpolationMode.
        modeButtons = new JRadioButton[] { noInterpolation, linearInterpolation };

        for (int i = 0; i < modeButtons.length; i++) {
            modeGroup.add(modeButtons[i]);
        }
        // Preselects linear so that the radio group agrees with interpolationMode's initial value.
        modeButtons[1].setSelected(true);

        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A mode change affects only later button actions; nothing is recolored here.
                    setUpInterpolationMode(e.getActionCommand());
                    buttonPanel.repaint();
                }
            });
        }

        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setAlignmentX(Container.LEFT_ALIGNMENT);
            modePanel.add(modeButtons[i]);
        }
    }

    private void createRotationPanel() {
        sliderPanel = new JPanel();
        sliderPanel.setLayout(new BoxLayout(sliderPanel, BoxLayout.X_AXIS));
        sliderLabel = new JLabel(ResourceLoader.getString(STRINGS[4]));
        // The range runs 0..count, so the top value is one full turn and gives the same order as
        // 0.
        rotationSlider = new JSlider(JSlider.HORIZONTAL, 0, getNumOfColors(), 0);

        rotationSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JSlider rotateSlider = (JSlider) e.getSource();
                // rotate receives the new and previous values and applies only their difference.
                // For example, moving from 3 to 5 rotates by 2.
                rotate(rotateSlider.getValue(), lastRotation);
                lastRotation = rotateSlider.getValue();
                if (!rotateSlider.getValueIsAdjusting()) {
                    lastRotation = rotateSlider.getValue();
                }
            }
        });

        sliderPanel.add(sliderLabel);
        sliderPanel.add(Box.createRigidArea(new Dimension(10, 1)));
        sliderPanel.add(rotationSlider);
    }

    private Color contrastColor(Color c) {
        // Inverts each RGB channel and keeps alpha. For example, (10,200,255,128) becomes
        // (245,55,0,128). Grays near 128 map to nearly the same gray.
        return new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue(), c.getAlpha());
    }

    public void setUpButtonIndex(boolean setIndex) {
    	
        // The loops cover every button, since colorButtons has one entry per color.
        int arraySize = colors.length;
        if (setIndex) {
            for (int i = 0; i < arraySize; i++) {
                colorButtons[i].setText(Integer.toString(i));
            }
            buttonPanel.repaint();
            return;
        }
        for (int i = 0; i < arraySize; i++) {
            colorButtons[i].setText(""); //$NON-NLS-1$
        }
        buttonPanel.repaint();
    }

    public void setUpInterpolationMode(String mode) {
        // Any other command leaves the mode unchanged.
        if (mode.equals(STRINGS[1])) {  
            interpolationMode = CG_LINEAR_INTERPOLATION;
            return;
        }
        if (mode.equals(STRINGS[0])) { 
            interpolationMode = CG_NO_INTERPOLATION;
        } 
    }

    public int getNumOfColors() {
        return colors.length;
    }

    public void setNumOfColors(int colorCount) {
        // newColorArray is filled in one of three ways. left and right start as the first and last
        // old colors.
        Color[] newColorArray = new Color[colorCount];
        Color left = colors[0];
        Color right = colors[colors.length - 1];
        // An unchanged count returns before anything is rebuilt, so marked points and labels stay
        // as they are.
        if (colorCount == colors.length) {
            return;
        }
        loop1: {
	        // No-interpolation mode when shrinking: the first colorCount colors are kept as they
	        // are.
	        if (colorCount < colors.length && modeButtons[0].isSelected()) {
	            System.arraycopy(colors, 0, newColorArray, 0, colorCount);
	            break loop1;
	        }
	        // No-interpolation mode when growing: pads with the last color. For example, 3 → 5
	        // gives c0 c1 c2 c2 c2.
	        if (colorCount > colors.length && modeButtons[0].isSelected()) {
	            System.arraycopy(colors, 0, newColorArray, 0, colors.length);
	            for (int i = colors.length; i < colorCount; i++) {
	                newColorArray[i] = right;
	            }
	            break loop1;
	        }
	        // Otherwise oldCount becomes the index of the last marked point (0 if none), and left
	        // becomes its color.
	        int oldCount = 0;
	        int newCount = colorCount;
	        for (int i = 0; i < colors.length; i++) {
	
	            if (isInterpolationPoint(i)) {
	                oldCount = i;
	                left = colors[oldCount];
	            }
	        }
	
        //Interpolates colors
	        loop2: {
		        // If the last point lies beyond the new count, the array is simply truncated.
		        if (oldCount > newCount) {
		            System.arraycopy(colors, 0, newColorArray, 0, colorCount);
		            break loop2;
		        }
		
		        // Colors before the last point are kept, and from there up to the new end they are
		        // blended toward the old last color.
		        System.arraycopy(colors, 0, newColorArray, 0, oldCount);
		
		        for (int i = oldCount; i < colorCount; i++) {
		            // factor + disFactor = 1, so index oldCount gets left, and the result
		            // approaches right as i nears newCount. Example: oldCount 0, newCount 5, black
		            // to white: at i = 2, factor is 0.6 and disFactor 0.4, so each channel is
		            // (int)(0.4×255) = 102.
		            float factor = ((float) i - (float) newCount) / ((float) oldCount - (float) newCount);
		            float disFactor = ((float) i - (float) oldCount) / ((float) newCount - (float) oldCount);
		            newColorArray[i] = new Color((int) (factor * (float) left.getRed() + disFactor * (float) right.getRed()),
		                    (int) (factor * (float) left.getGreen() + disFactor * (float) right.getGreen()), (int) (factor
		                            * (float) left.getBlue() + disFactor * (float) right.getBlue()), (int) (factor
		                            * (float) left.getAlpha() + disFactor * (float) right.getAlpha()));
		        }
	        }
        }

        colors = newColorArray;

        // Marks are cleared because indices from the old array no longer apply.
        interpolationPoints = new boolean[colorCount];

        for (int i = 0; i < colorCount; i++) {
            setInterpolationPoint(i, false);
        }
        // Rebuilds the buttons and the slider range from the new array before handing it to the
        // editor.
        this.layoutButtons();
        rotationSlider.setMaximum(this.getNumOfColors());
        this.validate();
        buttonPanel.repaint();
        editor.setColorArray(colormapName, colors);
        // Re-reads the array so that later edits act on whatever array the editor now holds for
        // this name.
        colors = editor.getColorArray(colormapName);
        // layoutButtons created unlabeled buttons, so the labels are restored if the box is
        // checked.
        if (indexCheckBox.isSelected())
            this.setUpButtonIndex(true);
    }

    public void setInterpolationPoint(int n, boolean b) {
        // No bounds check is made; n must be within the current color count.
        interpolationPoints[n] = b;
    }

    public boolean isInterpolationPoint(int n) {
        return interpolationPoints[n];
    }

    /**
     * The parameter lastRotation shadows the field of the same name; the slider listener passes
     * the field's value.
     */
    public void rotate(int n, int lastRotation) {
    	
        int arraySize = colors.length;
        int dr = n - lastRotation;
        if (dr == 0) {
            return;
        }
        // A negative difference becomes the equivalent forward shift. Example: with 10 colors,
        // moving from 7 to 3 gives dr = 10 + (−4 % 10) = 6.
        if (dr < 0) {
            dr = arraySize + dr % arraySize;
        }
        if (colors != null) {
            Color tempspace[];
            // The last n colors go to the front. Example: n = 6 and nt = 4 copies colors[4..9]
            // aside, shifts colors[0..3] to positions 6..9, and then puts the saved six at 0..5.
            n = dr % arraySize;
            int nt = arraySize - n;

            tempspace = new Color[n];

            for (int i = nt; i < arraySize; i++) {
                tempspace[i - nt] = colors[i];
            }
            // System.arraycopy copies overlapping ranges as if through a temporary array, so the
            // in-place shift works.
            System.arraycopy(colors, 0, colors, n, nt);
            System.arraycopy(tempspace, 0, colors, 0, n);
        }

        // Only colors and button faces move; interpolationPoints and the borders keep their old
        // positions.
        for (int i = 0; i < arraySize; i++) {
            Color temp = new Color(colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue(), colors[i].getAlpha());
            colorButtons[i].setForeground(contrastColor(temp));
            colorButtons[i].setBackground(temp);
        }
        dirty = true;
        buttonPanel.repaint();

        // The event carries the array itself. Every notification in this class passes 100.
        editor.notifyListeners(new ColormapEditorEvent(editor, colors, colormapName, 100));
    }

    public void updateColorButtons() {
        int arraySize = colors.length;
        for (int i = 0; i < arraySize; i++) {
            Color temp = new Color(colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue(), colors[i].getAlpha());
            colorButtons[i].setForeground(contrastColor(temp));
            colorButtons[i].setBackground(temp);
        }
        buttonPanel.repaint();
    }

    /**
     * Requires begin < end, both within the array; ButtonListener calls it only with an earlier
     * and a later marked point.
     */
    public void linearInterpolation(int begin, int end) {
    	
        Color leftColor = colors[begin];
        Color rightColor = colors[end];

        for (int i = begin; i < end + 1; i++) {
            // factor falls from 1 to 0 and disFactor rises from 0 to 1 across the range, so the
            // endpoints keep their colors. Example: begin 2, end 6, red 0 to 200: at i = 4 both
            // factors are 0.5, giving 100.
            float factor = ((float) i - (float) end) / ((float) begin - (float) end);
            float disFactor = ((float) i - (float) begin) / ((float) end - (float) begin);
            // Each channel is truncated by the int cast, not rounded.
            colors[i] = new Color((int) (factor * (float) leftColor.getRed() + disFactor * (float) rightColor.getRed()), (int) (factor
                    * (float) leftColor.getGreen() + disFactor * (float) rightColor.getGreen()), (int) (factor
                    * (float) leftColor.getBlue() + disFactor * (float) rightColor.getBlue()), (int) (factor
                    * (float) leftColor.getAlpha() + disFactor * (float) rightColor.getAlpha()));
        }

        // Buttons are recolored only within the blended range.
        for (int i = begin; i < end + 1; i++) {
            Color temp = new Color(colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue(), colors[i].getAlpha());
            colorButtons[i].setForeground(contrastColor(temp));
            colorButtons[i].setBackground(temp);
        }
        buttonPanel.repaint();

        editor.notifyListeners(new ColormapEditorEvent(editor, colors, colormapName, 100));
    
	}

	/**
	 * Handles every button's action. A fresh instance comes with each layout, so its cached
	 * chooser and progress start over.
	 */
	class ButtonListener implements ActionListener {

        /**
         * Counts completed steps of createChooser. The accessors are synchronized because the
         * watchdog thread reads the counter while the caller updates it.
         */
        private long progress = 0;
        /**
         * Created on the first chooser request and reused by later ones from this listener.
         */
        JColorChooser chooser = null;

        /**
         * A separate table decoded with this class's own toXorChars and xorDecode.
         */
        private static final String[] STRINGS = {
        		/* 0 */xorDecode(toXorChars("")),
        		/* 1 */xorDecode(toXorChars("")),
        		/* 2 */xorDecode(toXorChars("")),
        		/* 3 */xorDecode(toXorChars("")), 
        		/* 4 */xorDecode(toXorChars(""))};

        public ButtonListener() {
        }

        public synchronized long getProgress() {
            return progress;
        }

        public synchronized void updateProgress() {
            ++progress;
        }

        public void actionPerformed(ActionEvent e) {
            MyButtonComponent currentButton = (MyButtonComponent) e.getSource();
            int colorNumber = currentButton.getButtonNumber();

            // Armed path: toggles the clicked button's point instead of opening the chooser.
            if (clickArmed) {
                clickArmed = false;
                // In no-interpolation mode, an armed click only ever unmarks.
                if (interpolationMode == CG_NO_INTERPOLATION) {
                    setInterpolationPoint(colorNumber, false);
                    BevelBorder newBorder = new BevelBorder(BevelBorder.RAISED, Color.lightGray, Color.darkGray);
                    colorButtons[colorNumber].setBorder(newBorder);
                }

                else if (!isInterpolationPoint(colorNumber)) {
                    setInterpolationPoint(colorNumber, true);
                    BevelBorder newBorder = new BevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.darkGray);
                    colorButtons[colorNumber].setBorder(newBorder);
                }

                else {
                    // Unmarking in linear mode returns before the pass below, so existing blends
                    // stay until the next edit.
                    setInterpolationPoint(colorNumber, false);
                    BevelBorder newBorder2 = new BevelBorder(BevelBorder.RAISED, Color.lightGray, Color.darkGray);
                    colorButtons[colorNumber].setBorder(newBorder2);
                    return;
                }
            } // end of clickArmed-section

            else {
                // An empty slot starts the chooser at white.
                Color lastColor = (colors[colorNumber] != null) ? colors[colorNumber] : Color.white;

                if (chooser == null) {
                    // First we have to make the chooser
                    chooser = createChooser(lastColor);
                } else {
                    // Just update the active color
                    chooser.setColor(lastColor);
                }
                // A new tracker per dialog keeps its color null unless OK is pressed in this
                // dialog.
                ColorTracker cp = new ColorTracker(chooser);
                // The dialog is modal, so setVisible blocks until it closes. The tracker is
                // registered only as the OK listener; cancel has none.
                JDialog dialog = JColorChooser.createDialog(ColoredButtonPanel.this, ResourceLoader.getString(STRINGS[2]), true,
                        chooser, cp, null);

                dialog.setVisible(true);
                Color color = cp.getColor();
                if (color == null) {
                    return; // user hit [Cancel]
                }
                // If updating the button throws, an informational dialog is shown and colors is
                // left unchanged.
                try {
                    colorButtons[colorNumber].setBackground(new Color(color.getRed(), color.getGreen(), color.getBlue(), color
                            .getAlpha()));
                    colorButtons[colorNumber].setForeground(contrastColor(new Color(color.getRed(), color.getGreen(), color
                            .getBlue(), color.getAlpha())));
                } catch (Exception ee) {
                    JOptionPane optionPane = new JOptionPane(ResourceLoader.getString(STRINGS[1]), JOptionPane.INFORMATION_MESSAGE,
                            JOptionPane.DEFAULT_OPTION);
                    JDialog errordialog = optionPane.createDialog(new JFrame(), ResourceLoader.getString(STRINGS[3]));
                    // Shown non-modal with a new frame as owner, so the handler returns right
                    // away.
                    errordialog.setModal(false);
                    errordialog.setVisible(true);
                    return;
                }

                // The array is written only after the button update succeeded.
                colors[colorNumber] = new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());

                // use new color to create color array and notify listeners
                editor.notifyListeners(new ColormapEditorEvent(editor, colors, colormapName,
                        100));

                // In linear mode, the edited color becomes a point, so it anchors blends with the
                // nearest marked neighbors.
                if (interpolationMode == CG_LINEAR_INTERPOLATION) {
                    setInterpolationPoint(colorNumber, true);
                    BevelBorder newBorder = new BevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.darkGray);
                    colorButtons[colorNumber].setBorder(newBorder);
                }

            } // end of color chooser section

            // Pairs consecutive marked points from left to right. Example: points at 2, 5 and 9
            // blend 2..5 and then 5..9. rightPoint is only set after leftPoint, so rightPoint > 0
            // means a pair is complete.
            int leftPoint = -1;
            int rightPoint = -1;
            int arraySize = getNumOfColors();
            for (int i = 0; i < arraySize; i++) {
                if (isInterpolationPoint(i)) {
                    if (leftPoint < 0 && rightPoint < 0) {
                        leftPoint = i;
                    } else {
                        rightPoint = i;
                    }
                }

                if (rightPoint > 0) {

                    // In no-interpolation mode, pairs are still found but nothing is blended.
                    switch (interpolationMode) {

                    case CG_LINEAR_INTERPOLATION:

                        linearInterpolation(leftPoint, rightPoint);
                        break;
                    default:
                    	break;
                    }

                    leftPoint = rightPoint;
                    rightPoint = -1;
                }
            }
            dirty = true;
            buttonPanel.repaint();
        }

        private JColorChooser createChooser(Color lastColor) {
            // The watchdog is started with the progress value from before creation.
            if (DEBUG_MODE) {
                startWatchdog(progress);
            }

            JColorChooser chooser = new JColorChooser(lastColor);
            // The two updateProgress calls are the two steps the watchdog waits for.
            updateProgress();

            // Add the AlphaChooser to the JColorChooser
            RGBAlphaChooserPanel alphaChooser = new RGBAlphaChooserPanel();

            // Replaces the first panel whose display name equals STRINGS[4], ignoring case, with
            // the alpha panel. If none matches, no alpha panel is added.
            AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
            for (int i = 0; i < panels.length; i++) {
                if (panels[i].getDisplayName().equalsIgnoreCase(STRINGS[4])) {
                    chooser.removeChooserPanel(panels[i]);
                    chooser.addChooserPanel(alphaChooser);
                    break;
                }
            }
            // The color is set again so that the replacement panel shows the current color.
            chooser.setColor(lastColor);
            updateProgress();

            return chooser;
        }

        /**
         * Starts a thread that interrupts the calling thread when the
         * chooser creation has not progressed within one second.
         */
        private void startWatchdog(final long startProgress) {
            final long threadID = threadCounter++;
            // The thread to interrupt is whichever thread called createChooser.
            final Thread edtThread = Thread.currentThread();
            new Thread(new Runnable() {

                private static final String[] STRINGS = { 
                	/*0*/xorDecode(toXorChars("")),
                	/*1*/xorDecode(toXorChars("")) };

                public void run() {
                    long delay;

                    // Waits a total of one second, recomputing the remainder after each completed
                    // sleep. An interrupt leaves delay unchanged, and the loop sleeps again.
                    delay = 1000;
                    long finishTime = System.currentTimeMillis() + delay;
                    for (;;) {
                        try {
                            Thread.sleep(delay);
                            delay = finishTime - System.currentTimeMillis();
                        } catch (InterruptedException ex) {
                        }
                        if (delay <= 0) {
                            break;
                        }
                    }

                    // Interrupts the caller unless both steps finished. Example: start 4 with p2 =
                    // 5 logs and interrupts; p2 = 6 does nothing.
                    long p2 = getProgress();
                    if ((startProgress + 2) > p2) {
                        LOGGER.severe(
                                threadID
                                                    + STRINGS[0]
                                                    + startProgress
                                                    + STRINGS[1] + p2);
                        edtThread.interrupt();
                    }
                }

                /**
                 * Return the characters of a protected string, the first one
                 * XOR-masked when the string is shorter than two characters.
                 */
                private static char[] toXorChars(final String defaultVal) {

                    char[] chars = defaultVal.toCharArray();

                    // Arrays of any other length are returned unchanged, so only the positional
                    // keys apply to them.
                    if (chars.length == 1) {
                        chars[0] ^= 0x38;
                    }

                    return chars;
                }

                /**
                 * Decode a XOR based string.
                 */
                private static String xorDecode(final char[] chars) {

                    int index;
                    int key;

                    // Mutates chars in place, choosing the key by index mod 5 so the pattern
                    // repeats every five characters. XOR with the same key undoes itself, so the
                    // same routine also encodes.
                    int size = chars.length;
                    for (index = 0; index < size; ++index) {
                        switch (index % 5) {
                        case 0:
                            key = 80;
                            break;
                        case 1:
                            key = 43;
                            break;
                        case 2:
                            key = 114;
                            break;
                        case 3:
                            key = 77;
                            break;
                        default:
                            key = 56;
                        }
                        chars[index] ^= key;
                    }

                    // Interning returns the canonical String instance for equal content.
                    return new String(chars).intern();
                }

            }, STRINGS[0] + threadID).start();
        }

        /**
         * Return the characters of a protected string, the first one
         * XOR-masked when the string is shorter than two characters.
         */
        private static char[] toXorChars(final String defaultVal) {

            // Unqualified calls resolve to the innermost class declaring the name, so
            // ButtonListener's table uses this mask rather than the outer one.
            char[] chars = defaultVal.toCharArray();

            if (chars.length == 1) {
                chars[0] ^= 0x33;
            }

            return chars;
        }

        /**
         * Decode a XOR based string.
         */
        private static String xorDecode(final char[] chars) {

            int index;
            int key;

            int size = chars.length;
            // Same scheme with this class's own key cycle, used only for ButtonListener's STRINGS.
            for (index = 0; index < size; ++index) {
                switch (index % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 51;
                }
                chars[index] ^= key;
            }

            return new String(chars).intern();
        }
    } // end of ButtonListener

    /**
     * A color button that remembers its grid index and feeds clickArmed from mouse events.
     */
    class MyButtonComponent extends ColorButton {

		private static final long serialVersionUID = -2905178906384116207L;
		private int buttonNumber;

        public MyButtonComponent() {

        }

        public void setButtonNumber(int number) {
            buttonNumber = number;
        }

        public int getButtonNumber() {
            return buttonNumber;
        }
        
        @Override
        protected void processMouseEvent(MouseEvent e) {
            // A single-click event arms the flag before the superclass processes it, so an action
            // fired during that processing sees it set. A click count of 2 clears it, so an action
            // fired then opens the chooser.
            int clickCount = e.getClickCount();
            if (clickCount == 1) {
                clickArmed = true;
                super.processMouseEvent(e);
                return;
            }
            if (clickCount == 2) {
                clickArmed = false;
            }
            super.processMouseEvent(e);
        }

    } // - end of MyButtonComponent

    /**
     * Records the chooser's color only when its actionPerformed runs, which is from the dialog's
     * OK button; otherwise getColor returns null.
     */
    class ColorTracker implements ActionListener, Serializable {

        private static final long serialVersionUID = -9083181564219580826L;
		JColorChooser chooser;
        Color color;

        public ColorTracker(JColorChooser c) {
            chooser = c;
        }

        public void actionPerformed(ActionEvent e) {
            color = chooser.getColor();
        }

        public Color getColor() {
            return color;
        }

    } // - end of ColorTracker

	/**
	 * Return the characters of a protected string, the first one
	 * XOR-masked when the string is shorter than two characters.
	 * 
	 * @return the characters to decode.
	 */
	private static char[] toXorChars(final String defaultVal) {

		// Top-level variant used by the class's own STRINGS and static block, with its own mask.
		char[] chars = defaultVal.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x50;
		}

		return chars;
	}

	/**
	 * Decode a XOR based string.
	 * 
	 * @param chars
	 *            XOR protected character array of default value.
	 * @return the decoded string.
	 */
	private static String xorDecode(final char[] chars) {

		int index;
		int key;

		int size = chars.length;
		// Same positional XOR as the nested variants, with a different key cycle; chars is changed
		// in place and the interned result returned.
		for (index = 0; index < size; ++index) {
			switch (index % 5) {
			case 0:
				key = 5 * 4;
				break;
			case 1:
				key = 7 * 4;
				break;
			case 2:
				key = 3 * 4 + 2;
				break;
			case 3:
				key = 15 * 4 + 2;
				break;
			default:
				key = 5 * 4 * 4 + 0;
			}
			chars[index] ^= key;
		}

		return new String(chars).intern();
	}

}
