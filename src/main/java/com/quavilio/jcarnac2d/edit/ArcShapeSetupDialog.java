/*
 * Shows a modal dialog for setting up an arc's type and its start and extent angles in degrees,
 * and writes every choice straight into the caller's ArcShapeSetupData. Radio buttons and sliders
 * report through actionPerformed and stateChanged, which update setupData live. A snapshot taken
 * at construction, workingCopy, is passed to setupData.Copy when the confirm button is pressed or
 * the window is closed. The plain close button only disposes. Because the dialog is modal, the
 * caller's setVisible(true) returns only after one of these paths has disposed it.
 */
package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ArcShapeSetupDialog extends JDialog implements ActionListener,
    ChangeListener {
    /**
     * Entries are fetched by index: 2 titles the dialog, 5 titles the type panel, 1 and 0 label
     * the start and extent sliders, and 7 and 6 label the close and confirm buttons. 8, 3 and 4
     * are used as layout constraints for the three panels.
     */
    private static final String[] ID_RESOURCE =
        new String[] { charsToString(stringToChars("")),
                       charsToString(stringToChars("")),
                       charsToString(stringToChars("")),
                       charsToString(stringToChars("")),
                       charsToString(stringToChars("")),
                       charsToString(stringToChars("")),
                       charsToString(stringToChars("")),
                       charsToString(stringToChars("")),
                       charsToString(stringToChars("")) };
    private static final long serialVersionUID = -1734542278219624627L;
    /**
     * The labels are resolved once, at class load, and each serves as both the button text and its
     * action command, which is what actionPerformed matches against.
     */
    static String arcTypeOpenLabel =
        ResourceLoader.getString(charsToString(stringToChars("")));
    static String arcTypeChordLabel =
        ResourceLoader.getString(charsToString(stringToChars("")));
    static String arcTypePieLabel =
        ResourceLoader.getString(charsToString(stringToChars("")));
    private ArcShapeSetupData setupData;
    private JSlider startAngleSlider;
    private JSlider extentAngleSlider;
    /**
     * Copy of the setup as it was when the dialog opened, while setupData takes the live edits.
     */
    private ArcShapeSetupData workingCopy;

    public ArcShapeSetupDialog(ArcShapeSetupData setup,
                               Frame parent) {
        super(parent, ResourceLoader.getString(ID_RESOURCE[2]), true);
        int bypass = cgShapeCreatorAdapter.bypassFlag;
        workingCopy = new ArcShapeSetupData(setup);
        setupData = setup;
        JRadioButton openArcButton = new JRadioButton(arcTypeOpenLabel);
        openArcButton.setMnemonic(KeyEvent.VK_O);
        openArcButton.setActionCommand(arcTypeOpenLabel);
        // The open button starts selected and both sliders start at 0, whatever values the passed
        // setup holds.
        openArcButton.setSelected(true);
        JRadioButton chordArcButton = new JRadioButton(arcTypeChordLabel);
        chordArcButton.setMnemonic(KeyEvent.VK_C);
        chordArcButton.setActionCommand(arcTypeChordLabel);
        JRadioButton pieArcButton = new JRadioButton(arcTypePieLabel);
        pieArcButton.setMnemonic(KeyEvent.VK_D);
        pieArcButton.setActionCommand(arcTypePieLabel);
        ButtonGroup arcTypeGroup = new ButtonGroup();
        arcTypeGroup.add(openArcButton);
        arcTypeGroup.add(chordArcButton);
        arcTypeGroup.add(pieArcButton);
        openArcButton.addActionListener(this);
        chordArcButton.addActionListener(this);
        pieArcButton.addActionListener(this);
        JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout());
        panel1.add(openArcButton);
        panel1.add(chordArcButton);
        panel1.add(pieArcButton);
        panel1.setBorder(BorderFactory.createTitledBorder(null,
                                                          ResourceLoader.getString(ID_RESOURCE[5])));
        JLabel startAngleTitle =
            new JLabel(ResourceLoader.getString(ID_RESOURCE[1]),
                       SwingConstants.CENTER);
        startAngleTitle.setAlignmentX(0.5F);
        // Range 0 to 360 with major ticks every 50, so the labels read 0, 50, 100 and so on up to
        // 350, with minor ticks every 10.
        startAngleSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 360, 0);
        startAngleSlider.addChangeListener(this);
        startAngleSlider.setMajorTickSpacing(50);
        startAngleSlider.setMinorTickSpacing(10);
        startAngleSlider.setPaintTicks(true);
        startAngleSlider.setPaintLabels(true);
        // The empty bottom border of 10 pixels separates each slider from the title below it in
        // the vertical box.
        startAngleSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 10,
                                                                   0));
        JLabel extentAngleTitle =
            new JLabel(ResourceLoader.getString(ID_RESOURCE[0]),
                       SwingConstants.CENTER);
        extentAngleTitle.setAlignmentX(0.5F);
        extentAngleSlider =
                new JSlider(SwingConstants.HORIZONTAL, 0, 360, 0);
        extentAngleSlider.addChangeListener(this);
        extentAngleSlider.setMajorTickSpacing(50);
        extentAngleSlider.setMinorTickSpacing(10);
        extentAngleSlider.setPaintTicks(true);
        extentAngleSlider.setPaintLabels(true);
        extentAngleSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 10,
                                                                    0));
        JPanel panel2 = new JPanel();
        panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
        panel2.add(startAngleTitle);
        panel2.add(startAngleSlider);
        panel2.add(extentAngleTitle);
        panel2.add(extentAngleSlider);
        panel2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JButton closeButton =
            new JButton(ResourceLoader.getString(ID_RESOURCE[7]));
        // Closing this way keeps every change the listeners have already written into setupData.
        closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
        JButton configButton =
            new JButton(ResourceLoader.getString(ID_RESOURCE[6]));
        configButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setupData.Copy(workingCopy);
                    dispose();
                }
            });
        JPanel panel3 = new JPanel();
        panel3.setLayout(new FlowLayout());
        panel3.add(closeButton);
        panel3.add(configButton);
        panel3.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The content pane of a JDialog uses BorderLayout by default, so these strings are read as
        // region names for the three panels.
        getContentPane().add(ID_RESOURCE[8], panel1);
        getContentPane().add(ID_RESOURCE[3], panel2);
        getContentPane().add(ID_RESOURCE[4], panel3);
        setSize(400, 300);
        // Closing the window with the frame control takes the same Copy-then-dispose path as the
        // confirm button, not the plain dispose of the close button.
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    setupData.Copy(workingCopy);
                    dispose();
                }
            });
        if(bypass == 0) return;
        cgAbstractShape.flagCount++;
    }
    
    /**
     * Maps the button's action command to the codes 0, 1 and 2, which match Arc2D's OPEN, CHORD
     * and PIE constants. The match ignores case and all three checks run, so if two labels were
     * equal ignoring case the later code would win.
     */
    public void actionPerformed(ActionEvent source) {
        if(arcTypeOpenLabel.equalsIgnoreCase(source.getActionCommand())) setupData.typeOfArc = 0;
        if(arcTypeChordLabel.equalsIgnoreCase(source.getActionCommand())) setupData.typeOfArc = 1;
        if(arcTypePieLabel.equalsIgnoreCase(source.getActionCommand())) setupData.typeOfArc = 2;
    }
    
    /**
     * The slider is told apart by identity. A JSlider fires change events while it is being
     * dragged, so setupData follows every intermediate value, not just the final one.
     */
    public void stateChanged(ChangeEvent event) {
        JSlider slider = (JSlider)event.getSource();
        if(slider == startAngleSlider) setupData.startAngle =
            slider.getValue();
        if(slider == extentAngleSlider) setupData.extentOfAngle =
            slider.getValue();
    }

    /**
     * Only a string of exactly one character has its character XORed here; any other string passes
     * through as its plain character array.
     */
    private static char[] stringToChars(String s) {
        char c[] = s.toCharArray();
        if(c.length == 1) c[0] ^= 122;
        return c;
    }

    /**
     * XORs each character in place with a value picked by its index modulo 5, then interns the
     * result so equal strings share one instance.
     */
    private static String charsToString(char c[]) {
        for(int i = 0; i<c.length; i++) c[i] ^= (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 122 : 109 : 63 : 10 : 108);
        return (new String(c)).intern();
    }

}
