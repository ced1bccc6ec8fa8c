/*
 * Builds a calculator keypad out of Swing buttons that edits the text of a given JTextComponent:
 * each key inserts its formula at the caret, or replaces the current selection. Every key comes
 * from a CalculatorKeyDescription, which supplies its label or icon, its formula text and its
 * type. The key is wrapped in a CalculatorButton so that one shared listener can recover it from
 * the event source. Three panels are laid out left to right: math functions, then the numeric and
 * operator pad, then an equals column. The equals column is built only when a CalculatorI
 * controller is supplied, and pressing equals calls its parseFormula(). BACK deletes text through
 * its own action instead of inserting any.
 */
package ru.telbeza.toolkit.gui.uitools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.VerticalLayout;

/**
 * Calculatrice Scientifique compatible avec le parseur mathématique
 * Utilisation simple :
 * 
 * <pre>
 * <code>
 * JTextField editField = new JTextField();
 * ScientificCalculatorPadPanel calculator = new ScientificCalculatorPadPanel(editField);
 * </code>
 * </pre>
 * 
 */
public class ScientificCalculatorPadPanel extends JPanel {

    private static final Logger LOGGER = Logger.getLogger(ScientificCalculatorPadPanel.class);
    private static final int BUTTON_DEFAULT_GAP = 6;
    private static final int BUTTON_DEFAULT_WIDTH = 48;
    private static final int BUTTON_DEFAULT_HEIGHT = 34;
    /**
     * 48 x 34 px, the footprint of one standard key; the wide zero key and the tall equals key are
     * derived from these numbers.
     */
    private static final Dimension BUTTON_DEFAULT_SIZE = new Dimension(BUTTON_DEFAULT_WIDTH, BUTTON_DEFAULT_HEIGHT);
    private static final Insets BUTTON_DEFAULT_MARGIN = new Insets(2, 2, 2, 2);
    /**
     * Applied as the foreground colour only to keys whose type is NUMBER.
     */
    private static final Color COLOR_NUMBER_KEY = new Color(30, 85, 162);

    /**
     * Compose d'un text control qui réceptionne les éléments à ajouter à la
     * suite du texte existant ou en substitution d'un texte selecté.
     */
    private JTextComponent formulaField;

    /**
     * One instance serves every ordinary key; it works out which key was pressed from the event
     * source, so it needs no per-key state.
     */
    private final KeyActionListener keyActionListener = new KeyActionListener();

    /**
     * May be null; null means no equals column is built and ActionEquals does nothing.
     */
    private final CalculatorI calculatorController;

    /**
     * Construit un calculatrice câblé uniquement sur le control d'edition de
     * texte.
     * 
     * @param aFormulaField
     *            le champ d'edition de texte de destination.
     */
    public ScientificCalculatorPadPanel(JTextComponent aFormulaField) {
        // Passes no controller, so this keypad has no equals key.
        this(aFormulaField, (CalculatorI) null);
    }

    public ScientificCalculatorPadPanel(JTextComponent aFormulaField, CalculatorI aCalculatorController) {
        super();
        this.formulaField = aFormulaField;
        this.calculatorController = aCalculatorController;
        // initComponent() reads calculatorController through isDisplayEqualButton(), so both
        // fields must be assigned before it runs.
        initComponent();
    }

    private void initComponent() {
        // Container Main creation
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Encart Gauche : pavé mathématique
        JPanel panelKeypadMath = createPanelKeypadMath();
        // A 10 px right inset separates the math pad from the numeric pad.
        panelKeypadMath.setBorder(new EmptyBorder(0, 0, 0, 10));
        add(panelKeypadMath);
        // Encart Central : keypad numérique + opérations arithmétiques
        JPanel panelNumericKeypad = createPanelNumericKeypad();
        add(panelNumericKeypad);
        // Encart Droit : Touche Equals (optionnel si controller
        // renseigné)
        if (isDisplayEqualButton()) {
            JPanel panelRightNumPad = createPanelRightNumPad();
            add(panelRightNumPad);
        }
        setBorder(new EmptyBorder(8, 8, 8, 8));
    }

    /**
     * @return true si un controlleur est renseigné.
     */
    public boolean isDisplayEqualButton() {
        return this.calculatorController != null;
    }

    private JPanel createPanelRightNumPad() {
        // Three disabled blank keys fill the first three rows, so equals sits level with the last
        // two rows of the numeric pad.
        JPanel aPanel = new JPanel(new VerticalLayout(BUTTON_DEFAULT_GAP));
        aPanel.add(createFreeKey());
        aPanel.add(createFreeKey());
        aPanel.add(createFreeKey());
        JButton btn = createKey(CalculatorKeyDescription.EQUALS);
        // The height 74 equals two keys plus one gap (2 * 34 + 6), so this key spans rows four and
        // five.
        btn.setPreferredSize(new Dimension(48, 74));
        aPanel.add(btn);
        return aPanel;
    }

    private JPanel createButtonLine(CalculatorKeyDescription... keysDescr) {
        // Only a horizontal gap is set here; the vertical spacing between rows comes from the
        // enclosing VerticalLayout.
        JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, BUTTON_DEFAULT_GAP, 0));
        for (CalculatorKeyDescription aKeyDescr : keysDescr) {
            aPanel.add(createKey(aKeyDescr));
        }
        return aPanel;
    }

    private JPanel createPanelNumericKeypad() {
        JPanel aPanel = new JPanel(new VerticalLayout(BUTTON_DEFAULT_GAP));
        // first row
        JPanel panelBtnLine = createButtonLine(CalculatorKeyDescription.BACK,
                CalculatorKeyDescription.OPENING_BRACKET,
                CalculatorKeyDescription.CLOSING_BRACKET,
                CalculatorKeyDescription.COMPLEX);
        aPanel.add(panelBtnLine);
        // line 2
        panelBtnLine = createButtonLine(CalculatorKeyDescription.SEVEN,
                CalculatorKeyDescription.EIGHT,
                CalculatorKeyDescription.NINE,
                CalculatorKeyDescription.DIVIDE);
        aPanel.add(panelBtnLine);
        // line 3
        panelBtnLine = createButtonLine(CalculatorKeyDescription.FOUR,
                CalculatorKeyDescription.FIVE,
                CalculatorKeyDescription.SIX,
                CalculatorKeyDescription.MULTIPLY);
        aPanel.add(panelBtnLine);
        // line 4
        panelBtnLine = createButtonLine(CalculatorKeyDescription.ONE,
                CalculatorKeyDescription.TWO,
                CalculatorKeyDescription.THREE,
                CalculatorKeyDescription.SUBSTRACT);
        aPanel.add(panelBtnLine);
        // line 5
        panelBtnLine = new JPanel(new FlowLayout(FlowLayout.LEFT, BUTTON_DEFAULT_GAP, 0));
        // Row five is built by hand rather than with createButtonLine because the zero key gets a
        // wider size.
        JButton keyZero = createKey(CalculatorKeyDescription.ZERO);
        // 2 * 48 + 6 = 102 px spans two key columns and the gap between them, so row five lines up
        // with the four-key rows above.
        keyZero.setPreferredSize(new Dimension(2 * BUTTON_DEFAULT_WIDTH + BUTTON_DEFAULT_GAP, BUTTON_DEFAULT_HEIGHT));
        panelBtnLine.add(keyZero);
        panelBtnLine.add(createKey(CalculatorKeyDescription.POINT));
        panelBtnLine.add(createKey(CalculatorKeyDescription.ADD));
        aPanel.add(panelBtnLine);
        return aPanel;
    }

    private JPanel createPanelKeypadMath() {
        JPanel aPanel = new JPanel(new VerticalLayout(BUTTON_DEFAULT_GAP));
        // first row
        JPanel panelBtnLine = createButtonLine(CalculatorKeyDescription.LOG,
                CalculatorKeyDescription.LOG10,
                CalculatorKeyDescription.EXPONENTIAL,
                CalculatorKeyDescription.DB,
                CalculatorKeyDescription.ABS);
        aPanel.add(panelBtnLine);
        // second row
        panelBtnLine = createButtonLine(CalculatorKeyDescription.SIN,
                CalculatorKeyDescription.COS,
                CalculatorKeyDescription.TAN,
                CalculatorKeyDescription.FACTORIAL,
                CalculatorKeyDescription.INVERT);
        aPanel.add(panelBtnLine);
        // third row
        panelBtnLine = createButtonLine(CalculatorKeyDescription.ASIN,
                CalculatorKeyDescription.ACOS,
                CalculatorKeyDescription.ATAN,
                CalculatorKeyDescription.SQUARE,
                CalculatorKeyDescription.SQUARE_ROOT);
        aPanel.add(panelBtnLine);
        // 4th row
        panelBtnLine = createButtonLine(CalculatorKeyDescription.SINH,
                CalculatorKeyDescription.COSH,
                CalculatorKeyDescription.TANH,
                CalculatorKeyDescription.X_POWER_Y,
                CalculatorKeyDescription.SQUARE_ROOTN);
        aPanel.add(panelBtnLine);
        // 5th row
        panelBtnLine = createButtonLine(CalculatorKeyDescription.ASINH,
                CalculatorKeyDescription.ACOSH,
                CalculatorKeyDescription.ATANH,
                CalculatorKeyDescription.TEN_POWER_X,
                CalculatorKeyDescription.PI);
        aPanel.add(panelBtnLine);
        return aPanel;
    }

    /**
     * Fabrication d'une touche vide désactivé.
     */
    private JButton createFreeKey() {
        // A blank, disabled button that only takes up one key's place in the layout.
        JButton btnKey = new JButton();
        btnKey.setPreferredSize(BUTTON_DEFAULT_SIZE);
        btnKey.setMargin(BUTTON_DEFAULT_MARGIN);
        btnKey.setFocusPainted(false);
        btnKey.setEnabled(false);
        return btnKey;
    }

    /**
     * Fabrication d'une touche standard à partir d'une description de touche.
     * 
     * @param aKeyDescription
     *            la description faisant office de référence.
     */
    private JButton createKey(CalculatorKeyDescription aKeyDescription) {
        Object displayUI = aKeyDescription.getDisplayUi();
        if (displayUI == null) {
            // A key whose description has no display value is shown with the text "<?>" instead of
            // failing.
            displayUI = "<?>";
        }
        JButton btnKey = new CalculatorButton(aKeyDescription);
        // An Icon display value becomes the button icon; any other value is shown through its
        // toString().
        if (displayUI instanceof Icon) {
            btnKey.setIcon((Icon) displayUI);
        } else {
            btnKey.setText(displayUI.toString());
        }
        if (aKeyDescription.getKeyType() == CalculatorKeyDescription.KeyType.NUMBER) {
            btnKey.setForeground(COLOR_NUMBER_KEY);
        }
        // The action command carries the formula, but the shared listener reads the formula from
        // the key description instead.
        btnKey.setActionCommand(aKeyDescription.getFormula());
        btnKey.setPreferredSize(BUTTON_DEFAULT_SIZE);
        btnKey.setMargin(BUTTON_DEFAULT_MARGIN);
        btnKey.setFocusPainted(false);
        // Keys cannot take focus, so a click leaves focus, caret and selection in the formula
        // field where the inserted text goes.
        btnKey.setFocusable(false);
        // EQUALS and BACK each get their own action; every other key shares keyActionListener, so
        // these two never insert text.
        if (aKeyDescription == CalculatorKeyDescription.EQUALS) {
            btnKey.addActionListener(new ActionEquals());
        } else if (aKeyDescription == CalculatorKeyDescription.BACK) {
            btnKey.addActionListener(new ActionBack());
        } else {
            btnKey.addActionListener(keyActionListener);
        }
        return btnKey;
    }

    /**
     * Action associé à la touche EQUAL.
     */
    private class ActionEquals extends AbstractAction {

        private static final long serialVersionUID = -6996558582260166332L;

        @Override
        public void actionPerformed(ActionEvent e) {
            // Guards the call; the equals key is normally built only when a controller exists.
            if (ScientificCalculatorPadPanel.this.calculatorController != null) {
                ScientificCalculatorPadPanel.this.calculatorController.parseFormula();
            }
        }
    }

    /**
     * Action associé à la touche BACK.
     */
    private class ActionBack extends AbstractAction {

        private static final long serialVersionUID = -8589666988906045713L;

        @Override
        public void actionPerformed(ActionEvent e) {
            String selText = formulaField.getSelectedText();
            // A non-empty selection is deleted as a whole, the way a backspace would.
            if (selText != null && !selText.isEmpty()) {
                formulaField.replaceSelection("");
            } else {
                int location = formulaField.getCaretPosition();
                try {
                    // Otherwise the single character just before the caret is removed. At caret 0
                    // the offset is -1, which makes the document throw BadLocationException; that
                    // is logged and the text stays unchanged.
                    formulaField.getDocument().remove(location - 1, 1);
                } catch (BadLocationException e1) {
                    LOGGER.warn("Unable to delete char at : " + location);
                }
            }
        }
    }

    /**
     * ActionListener générique attaché à chaque touche.
     */
    private class KeyActionListener extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent evt) {
            Object src = evt.getSource();
            if (src instanceof AbstractButton) {
                AbstractButton keyBtn = (AbstractButton) src;
                // Only CalculatorButton carries a key description; events from any other source
                // are ignored.
                if (keyBtn instanceof CalculatorButton) {
                    CalculatorKeyDescription keyDescription = ((CalculatorButton) keyBtn).getKeyDescription();
                    String formula = keyDescription.getFormula();
                    // Function-type keys get an opening bracket appended, so the user types the
                    // argument straight after the function name.
                    if (keyDescription.getKeyType() == CalculatorKeyDescription.KeyType.FORMULA_TERM) {
                        formula += '(';
                    }
                    String selText = formulaField.getSelectedText();
                    if (selText != null && !selText.isEmpty()) {
                        // A selection is replaced by the formula, so a key can overwrite a
                        // highlighted part of the expression.
                        formulaField.replaceSelection(formula);
                    } else {
                        int location = formulaField.getCaretPosition();
                        try {
                            // With no selection the formula is inserted at the caret with no text
                            // attributes.
                            formulaField.getDocument().insertString(location, formula, null);
                        } catch (BadLocationException e1) {
                            LOGGER.warn("Unable to delete char at : " + location);
                        }
                    }
                }
            }
        }
    }

    class CalculatorButton extends JButton {

        /**
         * Kept so that the shared KeyActionListener can tell which key fired.
         */
        private CalculatorKeyDescription keyDescription;

        CalculatorButton(CalculatorKeyDescription aKeyDescription) {
            this.keyDescription = aKeyDescription;
        }

        /**
         * @return the keyDescription
         */
        public CalculatorKeyDescription getKeyDescription() {
            return keyDescription;
        }
    }
}
