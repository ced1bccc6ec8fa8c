package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Dialog to obtain page mode printer options. This dialog allows to set
 * how pages would be arranged on paper.
 */
class cgPageModeDialog extends JDialog {

    private static final long serialVersionUID = -6495648409414075917L;

    /**
     * The page format.
     */
    private PageFormat pageFormat;

    private static final String[] strings = {
            toXorChars(decodeString("")),
            toXorChars(decodeString("")),
            toXorChars(decodeString("")),
            // [3]
            toXorChars(decodeString("")),
            toXorChars(decodeString("")),
            toXorChars(decodeString("")),
            toXorChars(decodeString("")),
            toXorChars(decodeString("")),
            toXorChars(decodeString("")),
            // [9]
            toXorChars(decodeString("")),
            toXorChars(decodeString("")),
            toXorChars(decodeString("")),
            toXorChars(decodeString("")),
            toXorChars(decodeString("")),
            toXorChars(decodeString("")),
            // [15]
            toXorChars(decodeString("")),
            toXorChars(decodeString("")),
            toXorChars(decodeString(""))
    };

    /**
     * First decoding step of a string.
     *
     * @param input - the string to decode
     * @return the characters of the string
     */
    private static char[] decodeString(String input) {
        char[] result = input.toCharArray();
        if (result.length == 1) {
            result[0] ^= '+';
        }
        return result;
    }

    /**
     * Decode chars from char array.
     *
     * @param chars - array of chars
     * @return the decoded string
     */
    private static String toXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 'E';
                case 1 -> 'A';
                case 2 -> 'w';
                case 3 -> 18;
                default -> '+';
            };
        }
        return new String(chars).intern();
    }

    /**
     * Makes dialog with Dialog given as parent.
     *
     * @param system - the parent dialog
     * @param exp - the printer whose modes are edited
     * @param job - the printer job
     * @param req - the print request attributes
     * @param legacy - selects the label of the confirm button
     */
    public cgPageModeDialog(Dialog system, cgPrinter exp, final PrinterJob job, final PrintRequestAttributeSet req, boolean legacy) {
        super(system, ResourceLoader.getString(strings[3]), true);
        setResizable(false);
        printer = exp;
        pageFormat = job.defaultPage();
        buildLayout(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cgPrinter.showPrintServicesDialog(job, pageFormat, req);
            }
        }, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PageFormat format = job.pageDialog(req);
                if (format != null) {
                    pageFormat = format;
                }
            }
        }, legacy);
        updateComboSelections();
    }

    /**
     * Makes dialog with Frame given as parent.
     *
     * @param system - the parent frame
     * @param exp - the printer whose modes are edited
     * @param job - the printer job
     * @param req - the print request attributes
     * @param legacy - selects the label of the confirm button
     */
    public cgPageModeDialog(Frame system, cgPrinter exp, final PrinterJob job, final PrintRequestAttributeSet req, boolean legacy) {
        super(system, ResourceLoader.getString(strings[3]), true);
        setResizable(false);
        printer = exp;
        pageFormat = job.defaultPage();
        buildLayout(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cgPrinter.showPrintServicesDialog(job, pageFormat, req);
            }
        }, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PageFormat format = job.pageDialog(req);
                if (format != null) {
                    pageFormat = format;
                }
            }
        }, legacy);
        updateComboSelections();
    }

    /**
     * Makes dialog with Frame given as parent.
     *
     * @param system - the parent frame
     * @param exp - the printer whose modes are edited
     * @param job - the printer job
     * @param pf - the initial page format
     * @param legacy - selects the label of the confirm button
     */
    public cgPageModeDialog(Frame system, cgPrinter exp, final PrinterJob job, PageFormat pf, boolean legacy) {
        super(system, ResourceLoader.getString(strings[3]), true);
        setResizable(false);
        printer = exp;
        pageFormat = pf;
        buildLayout(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                job.printDialog();
            }
        }, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                pageFormat = job.pageDialog(pageFormat);
            }
        }, legacy);
        updateComboSelections();
    }

    /**
     * Show the print dialog modal window.
     *
     * @return TRUE when print requested
     */
    public boolean showPrintDialog() {
        setVisible(true);
        return confirmed;
    }

    /**
     * Builds the layout of the dialog.
     *
     * @param options - actionlistener for the button next to OK and cancel
     * @param format - page format actionlistener, not attached to any button
     * @param legacy - selects the label of the confirm button
     */
    private void buildLayout(ActionListener options, ActionListener format, boolean legacy) {
        JPanel modesPanel = createPageModePanel();
        JButton formatButton = new JButton(ResourceLoader.getString(strings[15]));
        formatButton.addActionListener(options);

        // add swing elements centered
        formatButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        JPanel centerPane = new JPanel();
        centerPane.setLayout(new BorderLayout());
        centerPane.add(modesPanel, strings[16]);
        JPanel southPane = createButtonPanel(legacy);
        southPane.add(formatButton);
        getContentPane().setLayout(new BorderLayout(2, 5));
        getContentPane().add(centerPane, strings[16]);
        getContentPane().add(southPane, strings[17]);
        pack();
    }

    /**
     * Creates the bottom panel with OK and cancel buttons.
     *
     * @param legacy - selects the label of the confirm button
     * @return new JPanel instance
     */
    private JPanel createButtonPanel(boolean legacy) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));

        // ok and cancel buttons
        JButton ok;
        if (legacy && cgCarnacComponent.breakFlag == 0) {
            ok = new JButton(ResourceLoader.getString(strings[2]));
        } else {
            ok = new JButton(ResourceLoader.getString(strings[1]));
        }
        JButton cancel = new JButton(ResourceLoader.getString(strings[0]));
        panel.add(ok);
        panel.add(cancel);
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                applySelections();
                confirmed = true;
                dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                confirmed = false;
                dispose();
            }
        });
        return panel;
    }

    /**
     * Creates the page modes panel.
     *
     * @return new JPanel instance
     */
    private JPanel createPageModePanel() {
        int breakFlag = cgCarnacComponent.breakFlag;
        // page mode
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(5, 2, 10, 0));
        panel.add(new JLabel());
        panel.add(new JLabel());
        String[] opts = {
                ResourceLoader.getString(strings[11]),
                ResourceLoader.getString(strings[10]),
                ResourceLoader.getString(strings[7])
        };
        pageModeCombo = new JComboBox<>(opts);
        pageModeCombo.setEditable(false);
        pageModeCombo.addActionListener(new ActionListener() {
            private static final String[] strings = {
                    toXorChars(decodeString("")),
                    toXorChars(decodeString("")),
                    toXorChars(decodeString("")),
                    toXorChars(decodeString("")),
                    toXorChars(decodeString("")),
                    toXorChars(decodeString("")),
                    toXorChars(decodeString(""))
            };

            /**
             * First decoding step of a string.
             * @param input - the string to decode
             * @return the characters of the string
             */
            private static char[] decodeString(String input) {
                char[] result = input.toCharArray();
                if (result.length == 1) {
                    result[0] ^= '\u000b';
                }
                return result;
            }

            /**
             * Decode chars from char array.
             * @param chars - the array of chars
             * @return decoded string
             */
            private static String toXorChars(char[] chars) {
                for (int i = 0, n = chars.length; i < n; i++) {
                    chars[i] ^= switch (i % 5) {
                        case 0 -> '\u000b';
                        case 1 -> '\t';
                        case 2 -> 'i';
                        case 3 -> 'T';
                        default -> '\u000b';
                    };
                }
                return (new String(chars)).intern();
            }

            /**
             * Refills the fit mode choices whenever the page mode changes.
             * @param e - the action event
             */
            @Override
            public void actionPerformed(ActionEvent e) {
                int breakFlag = cgCarnacComponent.breakFlag;
                String selected = (String) ((JComboBox<?>) e.getSource()).getSelectedItem();
                if (selected.equalsIgnoreCase(ResourceLoader.getString(strings[1]))) {
                    fitModeCombo.removeAllItems();
                    fitModeCombo.addItem(ResourceLoader.getString(strings[2]));
                    fitModeCombo.addItem(ResourceLoader.getString(strings[4]));
                    if (breakFlag == 0) {
                        return;
                    }
                }
                if (selected.equalsIgnoreCase(ResourceLoader.getString(strings[3]))) {
                    fitModeCombo.removeAllItems();
                    fitModeCombo.addItem(ResourceLoader.getString(strings[0]));
                    fitModeCombo.addItem(ResourceLoader.getString(strings[5]));
                    fitModeCombo.addItem(ResourceLoader.getString(strings[6]));
                    if (breakFlag == 0) {
                        return;
                    }
                }
                fitModeCombo.removeAllItems();
                fitModeCombo.addItem(ResourceLoader.getString(strings[5]));
                fitModeCombo.addItem(ResourceLoader.getString(strings[6]));
                // preselect the second choice when the export is more than twice as wide as high
                if (printer.getComponent().getExportSize().getWidth() > 2
                        * printer.getComponent().getExportSize().getHeight()) {
                    fitModeCombo.setSelectedIndex(1);
                }
            }
        });

        panel.add(new JLabel(ResourceLoader.getString(strings[14]), SwingConstants.RIGHT));
        panel.add(pageModeCombo);
        panel.add(new JLabel());
        panel.add(new JLabel());

        // extent fit mode
        fitModeCombo = new JComboBox<>();
        fitModeCombo.setEditable(false);
        fitOptions:
        {
            if (printer.getPageMode() == cgPrinter.PRN_SINGLE_PAGE) {
                fitModeCombo.addItem(ResourceLoader.getString(strings[9]));
                fitModeCombo.addItem(ResourceLoader.getString(strings[6]));
                if (breakFlag == 0) {
                    break fitOptions;
                }
            }
            if (printer.getPageMode() == cgPrinter.PRN_MULTI_PAGE) {
                fitModeCombo.addItem(ResourceLoader.getString(strings[4]));
                fitModeCombo.addItem(ResourceLoader.getString(strings[5]));
                fitModeCombo.addItem(ResourceLoader.getString(strings[8]));
                if (breakFlag != 0) {
                    fitModeCombo.addItem(ResourceLoader.getString(strings[5]));
                    fitModeCombo.addItem(ResourceLoader.getString(strings[8]));
                }
            } else {
                fitModeCombo.addItem(ResourceLoader.getString(strings[5]));
                fitModeCombo.addItem(ResourceLoader.getString(strings[8]));
            }
        }

        // add listener for fit mode
        fitModeCombo.addActionListener(new ActionListener() {
            private static final String[] strings = {
                    toXorChars(decodeString("")),
                    toXorChars(decodeString("")),
                    toXorChars(decodeString("")),
            };

            /**
             * First decoding step of a string.
             *
             * @param input - string to decode
             * @return the characters of the string
             */
            private static char[] decodeString(String input) {
                char[] result = input.toCharArray();
                if (result.length == 1) {
                    result[0] ^= '$';
                }
                return result;
            }

            /**
             * Process action event.
             * @param e - the action event
             */
            @Override
            public void actionPerformed(ActionEvent e) {
                // whenever the fit mode is changed while the page mode
                // has a given choice, reselect the matching fit mode
                String fitMode = (String) ((JComboBox<?>) e.getSource()).getSelectedItem();
                if (fitMode != null
                        && ((String) pageModeCombo.getSelectedItem()).equalsIgnoreCase(ResourceLoader.getString(strings[1])))
                {
                    if (fitMode.equalsIgnoreCase(ResourceLoader.getString(strings[2]))) {
                        fitModeCombo.setSelectedItem(ResourceLoader.getString(strings[2]));
                        if (cgCarnacComponent.breakFlag == 0) {
                            return;
                        }
                    }
                    if (fitMode.equalsIgnoreCase(ResourceLoader.getString(strings[0]))) {
                        fitModeCombo.setSelectedItem(ResourceLoader.getString(strings[0]));
                    }
                }
            }

            /**
             * Decodes chars.
             * @param chars - the array of chars
             * @return decoded String
             */
            private static String toXorChars(char[] chars) {
                for (int i = 0, n = chars.length; i < n; i++) {
                    chars[i] ^= switch (i % 5) {
                        case 0 -> 'n';
                        case 1 -> '/';
                        case 2 -> 'm';
                        case 3 -> '[';
                        default -> '$';
                    };
                }
                return (new String(chars)).intern();
            }
        });
        panel.add(new JLabel(ResourceLoader.getString(strings[13]), SwingConstants.RIGHT));
        panel.add(fitModeCombo);
        panel.add(new JLabel());
        panel.add(new JLabel());
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),
                ResourceLoader.getString(strings[12])));
        return panel;
    }

    /**
     * Fit components selections as per printer mode config.
     */
    private void updateComboSelections() {
        int breakFlag = cgCarnacComponent.breakFlag;
        // update page mode combo selection
        switch (printer.getPageMode()) {
            case 1:
                pageModeCombo.setSelectedItem(ResourceLoader.getString(strings[10]));
                if (breakFlag == 0) {
                    break;
                }
            // fall through
            case 0:
                pageModeCombo.setSelectedItem(ResourceLoader.getString(strings[11]));
                if (breakFlag == 0) {
                    break;
                }
            // fall through
            case 2:
                pageModeCombo.setSelectedItem(ResourceLoader.getString(strings[7]));
                break;
            default:
                break;
        }

        // update fit mode combo selection
        switch (printer.getFitMode()) {
            case 0:
                fitModeCombo.setSelectedItem(ResourceLoader.getString(strings[9]));
                if (breakFlag == 0) {
                    break;
                }
            // fall through
            case 1:
                fitModeCombo.setSelectedItem(ResourceLoader.getString(strings[6]));
                if (breakFlag == 0) {
                    break;
                }
            // fall through
            case 2:
                fitModeCombo.setSelectedItem(ResourceLoader.getString(strings[5]));
                if (breakFlag == 0) {
                    break;
                }
            // fall through
            case 3:
                fitModeCombo.setSelectedItem(ResourceLoader.getString(strings[8]));
                if (breakFlag == 0) {
                    break;
                }
            // fall through
            case 4:
                fitModeCombo.setSelectedItem(ResourceLoader.getString(strings[4]));
                break;
            default:
                break;
        }
    }

    /**
     * Apply combo settings.
     */
    final void applySelections() {
        int breakFlag = cgCarnacComponent.breakFlag;
        // update page mode
        String selected = (String) pageModeCombo.getSelectedItem();
        pageMode:
        {
            if (selected.equalsIgnoreCase(ResourceLoader.getString(strings[11]))) {
                printer.setPageMode(cgPrinter.PRN_SINGLE_PAGE);
                if (breakFlag == 0) {
                    break pageMode;
                }
            }
            if (selected.equalsIgnoreCase(ResourceLoader.getString(strings[10]))) {
                printer.setPageMode(cgPrinter.PRN_MULTI_PAGE);
                if (breakFlag != 0) {
                    printer.setPageMode(cgPrinter.PRN_CONTINUOUS_PAGE);
                }
            } else {
                printer.setPageMode(cgPrinter.PRN_CONTINUOUS_PAGE);
            }
        }

        // update fit mode
        String mode = (String) fitModeCombo.getSelectedItem();
        if (mode.equalsIgnoreCase(ResourceLoader.getString(strings[9]))) {
            printer.setFitMode(cgPrinter.PRN_BESTFIT_MODE);
            if (breakFlag == 0) {
                return;
            }
        }
        if (mode.equalsIgnoreCase(ResourceLoader.getString(strings[6]))) {
            printer.setFitMode(cgPrinter.PRN_SCALEFIT_MODE);
            if (breakFlag == 0) {
                return;
            }
        }
        if (mode.equalsIgnoreCase(ResourceLoader.getString(strings[5]))) {
            printer.setFitMode(cgPrinter.PRN_WIDTHFIT_MODE);
            if (breakFlag == 0) {
                return;
            }
        }
        if (mode.equalsIgnoreCase(ResourceLoader.getString(strings[8]))) {
            printer.setFitMode(cgPrinter.PRN_HEIGHTFIT_MODE);
            if (breakFlag == 0) {
                return;
            }
        }
        printer.setFitMode(cgPrinter.PRN_ASIS_MODE);
    }

    /**
     * Page mode combo box instance.
     */
    JComboBox<String> pageModeCombo;

    /**
     * Fit mode combo box instance.
     */
    JComboBox<String> fitModeCombo;

    /**
     * The printer whose modes are edited.
     */
    cgPrinter printer;

    /**
     * Print confirmed flag.
     */
    boolean confirmed;
}
