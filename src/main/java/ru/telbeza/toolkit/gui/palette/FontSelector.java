/*
 * Shows a modal dialog with the system font families, a style combo, an editable size combo, a
 * preview label and OK and Cancel buttons. List selections and combo actions all lead to pick(),
 * which builds the font from the three current picks, shows it in the preview and hands it on, so
 * the receiver follows every change while the dialog is open.
 */
package ru.telbeza.toolkit.gui.palette;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ru.telbeza.utils.Translator;

/**
 * Dialog to pick a font family, style and size. Each pick is passed at once to the FontInterface;
 * cancel passes the initial font back.
 */
public class FontSelector extends JDialog implements ActionListener, ListSelectionListener {

    /**
     * Labels are translated once, when the class is loaded.
     */
    private static final String[] STYLES = { Translator.translate("PLAIN"),
            Translator.translate("BOLD"), Translator.translate("ITALIC"),
            Translator.translate("BOLD_ITALIC") };

    private static final Integer[] SIZES = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 36 };

    private FontInterface fontInterface;
    private Font initialFont;
    private JList familyList;
    private JComboBox styleCombo;
    private JComboBox sizeCombo;
    private JLabel preview;
    private JButton okButton;
    private JButton cancelButton;

    public FontSelector(FontInterface fontInterface, Font initialFont) {
        this.fontInterface = fontInterface;
        this.initialFont = initialFont;
        setTitle(Translator.translate("FONT"));
        setModal(true);
        setLayout(new BorderLayout());

        familyList = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getAvailableFontFamilyNames());
        familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Selects nothing when the family is absent from the list, and getSelectedFont then falls
        // back to the initial family; the listener is added afterwards so this setup does not pass
        // a font on.
        familyList.setSelectedValue(initialFont.getFamily(), true);
        familyList.addListSelectionListener(this);
        // Font styles are PLAIN 0, BOLD 1, ITALIC 2 and both 3, the order of STYLES.
        styleCombo = new JComboBox(STYLES);
        styleCombo.setSelectedIndex(initialFont.getStyle());
        styleCombo.addActionListener(this);
        sizeCombo = new JComboBox(SIZES);
        sizeCombo.setEditable(true);
        // Sizes outside SIZES still show here, as the combo is editable.
        sizeCombo.setSelectedItem(initialFont.getSize());
        sizeCombo.addActionListener(this);
        preview = new JLabel("AaBbYyZz 0123.45", JLabel.CENTER);
        preview.setFont(initialFont);
        okButton = new JButton(Translator.translate("OK"));
        okButton.addActionListener(this);
        cancelButton = new JButton(Translator.translate("CANCEL"));
        cancelButton.addActionListener(this);

        JPanel north = new JPanel();
        north.add(styleCombo);
        north.add(sizeCombo);
        JPanel south = new JPanel(new BorderLayout());
        south.add(preview, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        south.add(buttons, BorderLayout.SOUTH);
        add(north, BorderLayout.NORTH);
        add(new JScrollPane(familyList), BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        pack();
    }

    /**
     * The font of the current picks; a size that is not a number keeps the initial size.
     */
    private Font getSelectedFont() {
        String family = familyList.getSelectedValue() == null ? initialFont.getFamily()
                : (String) familyList.getSelectedValue();
        int size = initialFont.getSize();
        try {
            // The item is an Integer from SIZES or the typed text, so toString covers both; e.g. "
            // 14 " parses to 14, while "big" keeps the initial size.
            size = Integer.parseInt(sizeCombo.getSelectedItem().toString().trim());
        } catch (NumberFormatException e) {
        }
        // The style combo index is passed as the style value, 0 to 3.
        return new Font(family, styleCombo.getSelectedIndex(), size);
    }

    private void pick() {
        Font font = getSelectedFont();
        preview.setFont(font);
        fontInterface.setFont(font);
    }

    public void valueChanged(ListSelectionEvent e) {
        // Skips the events sent while a selection is still changing, so pick runs once per
        // completed selection.
        if (!e.getValueIsAdjusting()) {
            pick();
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            // Nothing more to pass on: each pick already reached the FontInterface.
            dispose();
        } else if (e.getSource() == cancelButton) {
            fontInterface.setFont(initialFont);
            dispose();
        } else {
            // Any other source is the style or size combo.
            pick();
        }
    }
}
