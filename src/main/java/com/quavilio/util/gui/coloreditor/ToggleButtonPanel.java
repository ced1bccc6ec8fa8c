package com.quavilio.util.gui.coloreditor;

import com.quavilio.util.i18n.ResourceLoader;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class takes care of switching between the
 * color button panel view and the color diagram panel view.
 */
class ToggleButtonPanel
        extends JPanel
{
    /**
     * Default serial version UID.
     */
    private static final long serialVersionUID = -818085778376911497L;

    /** Array of the two radioButtons for showing / hiding the button
     *  panel or diagram panel resp.
     */
    private JRadioButton[] radioButtons;

    /** The buttonGroup that makes sure that only one of the two radio
     *  buttons can be active at any time - it knows and handles this
     *  by itself.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();

    /** Instance variable referencing the buttonPanel
     *  to be displayed when colorButton is active.
     */
    private JPanel colorButtonPanel;

    /** Instance variable referencing the diagramPanel to
     *  be shown when diagramButton is active
     */
    private JPanel colorDiagramPanel;

    private static final String[] lookupStrings =  {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))};
    /**
     * Create a new toggle button panel,
     * passing in references to
     * the buttonPanel and to the
     * diagramPanel
     */
    ToggleButtonPanel (final JPanel colorButtonPanel,
                       final JPanel colorDiagramPanel) {
        super();
        final boolean enableLog = ColormapEditorEvent.singleIterationMode;

        this.colorButtonPanel = colorButtonPanel;
        this.colorDiagramPanel = colorDiagramPanel;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        final int _panelCount = 2; // two panels to map
        final JRadioButton colorButton = new JRadioButton(ResourceLoader.getString(lookupStrings[3]));
        colorButton.setActionCommand(lookupStrings[0]);
        final JRadioButton diagramButton = new JRadioButton(ResourceLoader.getString(lookupStrings[1]));
        diagramButton.setActionCommand(lookupStrings[2]);
        this.radioButtons = new JRadioButton[] {colorButton, diagramButton}; // fill the radio button array
        for(int i = 0; i < _panelCount; i++) {
            this.buttonGroup.add(radioButtons[i]);  // add to the buttonGroup
            if (enableLog) break;
        }
        this.radioButtons[0].setSelected(true); // set the colorButton active initially
        final RadioButtonListener _l = new RadioButtonListener();
        for(int i = 0; i < _panelCount; i++) {
            this.radioButtons[i].addActionListener(_l);
            if (enableLog) break;
        }
        for(int i = 0; i < _panelCount; i++) {
            add(radioButtons[i]);
            if (enableLog) break;
        }
    }


    class RadioButtonListener
            implements ActionListener {

        private static final String[] lookupStrings =  {
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars(""))};

        /**
         * Swaps the displayed panel according to the selected radio button.
         */
        public void actionPerformed (ActionEvent e) {
            if (colorButtonPanel.isDisplayable()) {
                if (!e.getActionCommand().equals(lookupStrings[2])) { // just return if been in the right panel already
                    return;
                }
                final int _width = colorButtonPanel.getWidth();
                final int _height = colorButtonPanel.getHeight();
                colorDiagramPanel.setSize(_width, _height);
                final JPanel _parent = (JPanel) colorButtonPanel.getParent();
                _parent.remove(colorButtonPanel);
                ((ColorDiagramPanel) colorDiagramPanel.getComponent(0))
                        .setPreferredSize(
                                new Dimension(_width, _height - 10));
                _parent.add(colorDiagramPanel, lookupStrings[1]);
                _parent.validate();
                _parent.repaint();
                if (!ColormapEditorEvent.singleIterationMode) {
                    return;
                }
            }

            if (colorDiagramPanel.isDisplayable()) {
                if (!e.getActionCommand().equals(lookupStrings[0])) { // just return if been in the right panel already
                    return;
                }
                final int _width = colorDiagramPanel.getWidth();
                final int _height = colorDiagramPanel.getHeight();
                colorButtonPanel.setSize(_width, _height);
                final JPanel _parent = (JPanel) colorDiagramPanel.getParent();
                _parent.remove(colorDiagramPanel);
                _parent.add(colorButtonPanel, lookupStrings[1]);
                ((ColoredButtonPanel) colorButtonPanel.getComponent(0))
                        .updateColorButtons();
                _parent.validate();
                _parent.repaint();
                return;
            }
        }

        private static char[] prepareChars(final String s) {
            char[] ca = s.toCharArray();
            if (ca.length == 1) {
                ca[0] ^= 0x30;
            }
            return ca;
        }

        private static String decodeString(final char[] s) {
            for (int ctr = 0, sl = s.length; ctr < sl; ctr++) {
                char ch;
                switch (ctr % 5) {
                    case 0: ch = 95; break;
                    case 1: ch = 14; break;
                    case 2: ch = 58; break;
                    case 3: ch = 79; break;
                    default: ch = 48; break;
                }
                s[ctr] ^= ch;
            }
            return new String(s).intern();
        }
    }

    private static char[] prepareChars(final String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x4e;
        }
        return ca;
    }

    private static String decodeString(final char[] s) {
        for (int ctr = 0, sl = s.length; ctr < sl; ctr++) {
            char ch;
            switch (ctr % 5) {
                case 0: ch = 71; break;
                case 1: ch = 86; break;
                case 2: ch = 32; break;
                case 3: ch = 41; break;
                default: ch = 78; break;
            }
            s[ctr] ^= ch;
        }
        return new String(s).intern();
    }
}
