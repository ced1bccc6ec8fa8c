/*
 * Builds a panel where the user picks page, fit and export modes, centering of small pictures, and
 * an output size with its unit, and moves these settings between the widgets and a cgPrinter. The
 * constructor reads the printer's current settings into private fields, builds the widgets,
 * attaches three listeners and calls resetData. resetData pushes the saved fields back into the
 * printer and selects matching widget entries. updateData goes the other way, reading the widgets
 * and writing modes, unit and size into the printer. The listeners keep the fit-mode list, the
 * size controls and the page-setup panel's page type in step with the page-mode selection, and
 * they convert the shown size when the unit changes.
 */
package com.quavilio.jcarnac2d.util.gui.print;

import com.quavilio.jcarnac2d.i18n.ResourceLoader;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgDimension;
import com.quavilio.jcarnac2d.util.unit.cgLengthUnit;
import com.quavilio.jcarnac2d.util.unit.cgUnit;
import com.quavilio.jcarnac2d.view.cgPrinter;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Dimension2D;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This panel manages print and export mode.
 */

class cgPrintModePanel extends cgPrintPanel {
    /**
     * String table read by position, with each entry built at class load by passing a literal
     * through toXorChars and fromXorChars. Most entries are keys for ResourceLoader.getString, but
     * entries 14, 19, 21 and 22 are used directly as label text, layout specs or separator text.
     * The group comments give the index of the entry that follows them.
     */
    private static final String[] labels = {
        // 0
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
        // 6
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
        // 11
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
        // 16
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
        // 21
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };

    /**
     * Package-private, like pageModeCombo, widthField, heightField, unitCombo, pageSetupPanel,
     * numberFormat, currentSize and currentUnit, because the nested listener classes read or
     * change them through their owner reference.
     */
    JComboBox fitModeCombo;
    JComboBox pageModeCombo;
    private JComboBox exportModeCombo;
    private JLabel pageModeLabel;
    private JLabel fitModeLabel;
    private JLabel exportModeLabel;
    private JCheckBox centerCheckBox;
    JTextField widthField;
    JTextField heightField;
    JComboBox unitCombo;
    private JLabel widthLabel;
    private JLabel heightLabel;
    private JLabel unitLabel;

    cgPageSetupPanel pageSetupPanel;
    private Dimension defaultSize;
    private cgPrinter printer;
    NumberFormat numberFormat;

    /**
     * Settings captured from the printer when the panel is built. resetData restores the printer
     * from these, and updateData never changes them, so they are the values a reset goes back to.
     */
    private int pageMode;
    private int fitMode;
    private int exportMode;
    private boolean centerSmallPictures;
    private cgDimension outputSize;
    private int outputSizeUnit;
    /**
     * Mirrors whether the size fields and the unit combo are enabled. updateData writes a typed
     * size to the printer only while this is true; otherwise it clears the printer's output size.
     */
    private boolean controlsEnabled;

    /**
     * Size shown in the width and height fields, expressed in currentUnit. UnitListener converts
     * it from currentUnit into the newly chosen unit and stores both, so the two must always
     * change together.
     */
    cgDimension currentSize;
    cgUnit currentUnit;


    /**
     * The printer's settings are read before anything else because resetData later writes exactly
     * these values back into the printer.
     */
    public cgPrintModePanel(cgPageSetupPanel pageSetupPanel, cgPrinter modeHandler, Dimension defaultSize) {
        // The panel's name and the title of its first separator come from the same table entry.
        super(ResourceLoader.getString(labels[20]));
        pageMode = modeHandler.getPageMode();
        fitMode = modeHandler.getFitMode();
        exportMode = modeHandler.getExportMode();
        centerSmallPictures = modeHandler.getCenterSmallPictures();

        outputSize = modeHandler.getOutputSize();
        outputSizeUnit = modeHandler.getOutputSizeUnit();

        this.pageSetupPanel = pageSetupPanel;
        this.printer = modeHandler;
        this.defaultSize = defaultSize;
        // Locale-dependent format fixed at two decimals: in a dot-decimal locale 12.5 shows as
        // 12.50. The same instance also parses the fields in updateData.
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        createComponents();
        // The built panel becomes the component that cgPrintPanel hands out and that error dialogs
        // are shown against.
        super.setComponent(buildPanel());
        // Very wide diagrams start with the second fit mode.
        if (modeHandler.getComponent() != null) {
            // An export size of 500 by 200 qualifies, since 500 > 400, while 400 by 200 does not.
            // Listeners are not attached yet, so this selection runs none of them. resetData,
            // called afterwards, may replace this choice.
            if (modeHandler.getComponent().getExportSize().getWidth()
                    > modeHandler.getComponent().getExportSize().getHeight() * 2.0) {
                fitModeCombo.setSelectedIndex(1);
            }
        }

        // Listeners are attached before resetData so that the combo selections made there reach
        // them.
        addListeners();
        resetData();
    }

    private void addListeners() {
        fitModeCombo.addActionListener(new FitModeListener(this));
        pageModeCombo.addActionListener(new PageModeListener(this));
        unitCombo.addActionListener(new UnitListener(this));
    }

    /**
     * Creates each widget with its initial items. PageModeListener replaces the fit-mode items
     * whenever a page mode is selected. Label texts come from the resource bundle, except
     * exportModeLabel, which uses its table entry as it stands.
     */
    private void createComponents() {
        // fitModeCombo.
        String[] fitModeItems = new String[] {
                ResourceLoader.getString(labels[13]),
                ResourceLoader.getString(labels[9]),
        };
        fitModeCombo = new JComboBox(fitModeItems);
        fitModeCombo.setEditable(false);
        fitModeLabel = new JLabel(ResourceLoader.getString(labels[6]), SwingConstants.LEFT);

        // pageModeCombo.
        String[] pageModeItems = new String[] {
            ResourceLoader.getString(labels[10]),
            ResourceLoader.getString(labels[12]),
            ResourceLoader.getString(labels[17]),
        };
        pageModeCombo = new JComboBox(pageModeItems);
        pageModeCombo.setEditable(false);
        pageModeLabel = new JLabel(ResourceLoader.getString(labels[4]), SwingConstants.LEFT);

        // exportModeCombo.
        String[] exportModeItems = new String[] {
                ResourceLoader.getString(labels[15]),
                ResourceLoader.getString(labels[7]),
        };
        exportModeCombo = new JComboBox(exportModeItems);
        exportModeCombo.setEditable(false);
        exportModeLabel = new JLabel(labels[14]);

        centerCheckBox = new JCheckBox(ResourceLoader.getString(labels[2]));

        widthField = new JTextField();
        widthLabel = new JLabel(ResourceLoader.getString(labels[8]));
        heightField = new JTextField();
        heightLabel = new JLabel(ResourceLoader.getString(labels[3]));
        // resetData, updateData and UnitListener all map indexes 0 to 4 of this list to the same
        // unit order: hundredths of an inch, document unit, inch, millimetre, point. Reordering
        // the items needs all three changed.
        String[] unitItems = new String[] {
                ResourceLoader.getString(labels[16]),
                ResourceLoader.getString(labels[18]),
                ResourceLoader.getString(labels[11]),
                ResourceLoader.getString(labels[0]),
                ResourceLoader.getString(labels[5]),
        };
        unitCombo = new JComboBox(unitItems);
        unitCombo.setEditable(false);
        unitLabel = new JLabel(ResourceLoader.getString(labels[1]));
    }

    /**
     * Lays out the form with a JGoodies FormLayout whose column and row specs come from the table.
     * The form has a titled separator, rows for page, fit and export mode and the centering box,
     * then a second separator and the width, height and unit rows. Rows advance by two, labels sit
     * in column 3 with their widgets in column 5, and separators start at column 2 and span four
     * columns, so the specs must provide those cells.
     */
    private JPanel buildPanel() {
        FormLayout layout = new FormLayout(labels[19], labels[21]);
        CellConstraints cc = new CellConstraints();
        PanelBuilder builder = new PanelBuilder(layout);
        int line = 2;
        int column = 3;
        builder.addSeparator(ResourceLoader.getString(labels[20]), cc.xyw(column - 1, line, 4));
        line += 2;
        builder.add(pageModeLabel, cc.xy(column, line));
        builder.add(pageModeCombo, cc.xy(column + 2, line));
        line += 2;
        builder.add(fitModeLabel, cc.xy(column, line));
        builder.add(fitModeCombo, cc.xy(column + 2, line));
        line += 2;
        builder.add(exportModeLabel, cc.xy(column, line));
        builder.add(exportModeCombo, cc.xy(column + 2, line));
        line += 2;
        builder.add(centerCheckBox, cc.xy(column + 2, line));
        line += 2;
        builder.addSeparator(labels[22], cc.xyw(column - 1, line, 4));
        line += 2;
        builder.add(widthLabel, cc.xy(column, line));
        builder.add(widthField, cc.xy(column + 2, line));
        line += 2;
        builder.add(heightLabel, cc.xy(column, line));
        builder.add(heightField, cc.xy(column + 2, line));
        line += 2;
        builder.add(unitLabel, cc.xy(column, line));
        builder.add(unitCombo, cc.xy(column + 2, line));
        return builder.getPanel();
    }

    /**
     * Restores the printer from the fields captured at construction, then selects matching widget
     * entries and fills the size fields. The printer's output size is cleared before the modes are
     * set and is assigned again after them.
     */
    @Override
    public void resetData() {
        // While cgPrintDialog.stopAfterFirst is set, the breaks and returns guarded by this flag
        // below are skipped. Control then keeps running into the following checks, so later
        // assignments can replace earlier ones.
        boolean quick_mode = cgPrintDialog.stopAfterFirst;
        
        printer.setOutputSize(null);
        printer.setPageMode(pageMode);
        printer.setFitMode(fitMode);
        printer.setExportMode(exportMode);
        printer.setCenterSmallPictures(centerSmallPictures);

        printer.setOutputSize(outputSize);
        printer.setOutputSizeUnit(outputSizeUnit);

        // Maps the printer's page and fit mode to combo indexes. For single page, best fit is 0
        // and scale fit is 1. For multi page, as-is, width fit and height fit are 0 to 2. Any
        // other page mode selects the third page entry, with width fit at 0 and height fit at 1.
        // Each page-combo selection fires PageModeListener, which refills the fit list, so the fit
        // index is chosen after the page index.
        selectModes:
        {
            if (printer.getPageMode() == cgPrinter.PRN_SINGLE_PAGE) {
                pageModeCombo.setSelectedIndex(0);
                if (printer.getFitMode() == cgPrinter.PRN_BESTFIT_MODE) {
                    fitModeCombo.setSelectedIndex(0);
                    if (!quick_mode) {
                        break selectModes;
                    }
                    cgAbstractShape.counter++;
                }
                // A single-page mode with neither fit mode leaves the fit combo at index 0, as
                // PageModeListener selected it.
                if (printer.getFitMode() != cgPrinter.PRN_SCALEFIT_MODE) {
                    break selectModes;
                }
                fitModeCombo.setSelectedIndex(1);
                if (!quick_mode) {
                    break selectModes;
                }
            }
            if (printer.getPageMode() == cgPrinter.PRN_MULTI_PAGE) {
                pageModeCombo.setSelectedIndex(1);
                if (printer.getFitMode() == cgPrinter.PRN_ASIS_MODE) {
                    fitModeCombo.setSelectedIndex(0);
                    if (!quick_mode) {
                        break selectModes;
                    }
                }
                if (printer.getFitMode() == cgPrinter.PRN_WIDTHFIT_MODE) {
                    fitModeCombo.setSelectedIndex(1);
                    if (!quick_mode) {
                        break selectModes;
                    }
                }
                if (printer.getFitMode() != cgPrinter.PRN_HEIGHTFIT_MODE) {
                    break selectModes;
                }
                fitModeCombo.setSelectedIndex(2);
                if (!quick_mode) {
                    break selectModes;
                }
            }
            pageModeCombo.setSelectedIndex(2);
            if (printer.getFitMode() == cgPrinter.PRN_WIDTHFIT_MODE) {
                fitModeCombo.setSelectedIndex(0);
                if (!quick_mode) {
                    break selectModes;
                }
            }
            if (printer.getFitMode() == cgPrinter.PRN_HEIGHTFIT_MODE) {
                fitModeCombo.setSelectedIndex(1);
            }
        }

        centerCheckBox.setSelected(printer.getCenterSmallPictures());

        // An export mode other than these two leaves the export combo unchanged.
        if (exportMode == cgPrinter.PRN_WYSIWYG_EXPORT) {
            exportModeCombo.setSelectedIndex(0);
        }
        if (exportMode == cgPrinter.PRN_PROPORTIONAL_EXPORT) {
            exportModeCombo.setSelectedIndex(1);
        }

        // The fields show the saved output size, or the panel's default size when none was saved.
        // With two decimals, a default of 612 by 792 shows as 612.00 and 792.00.
        Dimension2D size = defaultSize;

        if (outputSize != null) {
            size = outputSize.getDimension2D();
        }
        widthField.setText(numberFormat.format(size.getWidth()));
        heightField.setText(numberFormat.format(size.getHeight()));

        printer.setOutputSize(outputSize);

        int unitIndex = 0;

        // Maps the saved unit code to a combo index and to the cgLengthUnit that currentUnit must
        // name so UnitListener can convert from it. An unknown code keeps index 0 and leaves
        // currentUnit unchanged.
        switch (outputSizeUnit) {
            case cgPrinter.PRN_1_100_INCH_UNIT:
                unitIndex = 0;
                currentUnit = cgLengthUnit.PRN_1_100_INCH;
                if (!quick_mode) {
                    break;
                }
            case cgPrinter.PRN_DOCUMENT_UNIT:
                unitIndex = 1;
                currentUnit = cgLengthUnit.PRN_DOCUMENT_INCH;
                if (!quick_mode) {
                    break;
                }
            case cgPrinter.PRN_INCH_UNIT:
                unitIndex = 2;
                currentUnit = cgLengthUnit.INCH;
                if (!quick_mode) {
                    break;
                }
            case cgPrinter.PRN_MILLIMETER_UNIT:
                unitIndex = 3;
                currentUnit = cgLengthUnit.MM;
                if (!quick_mode) {
                    break;
                }
            case cgPrinter.PRN_POINT_UNIT:
                unitIndex = 4;
                currentUnit = cgLengthUnit.PRN_POINT;
        }
        // currentSize is only replaced on the next line, so the UnitListener run fired here works
        // on the previous size. On the first call, while currentSize is still null, it returns at
        // once.
        unitCombo.setSelectedIndex(unitIndex);
        currentSize = new cgDimension(size.getWidth(), size.getHeight());

        // With no saved output size, the shown default is treated as points. A page mode other
        // than single page then switches the combo to inches, which fires UnitListener and
        // converts the fields from points. Single page instead reselects the current index, so the
        // same conversion runs into the already selected unit.
        if (outputSize == null) {
            currentUnit = cgLengthUnit.PRN_POINT;
            if (pageMode != cgPrinter.PRN_SINGLE_PAGE) {
                unitCombo.setSelectedIndex(2);
                if (!quick_mode) {
                    return;
                }
            }
            unitCombo.setSelectedIndex(unitCombo.getSelectedIndex());
        }
    }

    /**
     * Copies the widget state into the printer: centering, page and fit mode, export mode, unit,
     * and the typed size when the size controls are enabled. It reverses the index mappings used
     * in resetData, so the two must change together if combo contents change.
     */
    @Override
    public void updateData() {
        boolean quick_mode = cgPrintDialog.stopAfterFirst;
        
        printer.setCenterSmallPictures(centerCheckBox.isSelected());
        
        // With the size controls disabled, the printer gets no explicit output size.
        if (!controlsEnabled) {
            printer.setOutputSize(null);
        }
        int index = pageModeCombo.getSelectedIndex();
        int fit = fitModeCombo.getSelectedIndex();
        // An unselected page combo (index -1) leaves both modes untouched. For single or multi
        // page, a fit index outside the expected range sets only the page mode. A page index of 2
        // or more selects continuous page.
        applyModes:
        {
            if (index >= 0) {
                if (index == 0) {
                    printer.setPageMode(cgPrinter.PRN_SINGLE_PAGE);
                    if (fit == 0) {
                        printer.setFitMode(cgPrinter.PRN_BESTFIT_MODE);
                        if (!quick_mode) {
                            break applyModes;
                        }
                    }
                    if (fit != 1) {
                        break applyModes;
                    }
                    printer.setFitMode(cgPrinter.PRN_SCALEFIT_MODE);
                    if (!quick_mode) {
                        break applyModes;
                    }
                }
                if (index == 1) {
                    printer.setPageMode(cgPrinter.PRN_MULTI_PAGE);
                    if (fit == 0) {
                        printer.setFitMode(cgPrinter.PRN_ASIS_MODE);
                        if (!quick_mode) {
                            break applyModes;
                        }
                    }
                    if (fit == 1) {
                        printer.setFitMode(cgPrinter.PRN_WIDTHFIT_MODE);
                        if (!quick_mode) {
                            break applyModes;
                        }
                    }
                    if (fit != 2) {
                        break applyModes;
                    }
                    printer.setFitMode(cgPrinter.PRN_HEIGHTFIT_MODE);
                    if (!quick_mode) {
                        break applyModes;
                    }
                }
                printer.setPageMode(cgPrinter.PRN_CONTINUOUS_PAGE);
                if (fit == 0) {
                    printer.setFitMode(cgPrinter.PRN_WIDTHFIT_MODE);
                    if (!quick_mode) {
                        break applyModes;
                    }
                }
                if (fit == 1) {
                    printer.setFitMode(cgPrinter.PRN_HEIGHTFIT_MODE);
                }
            }
        }

        // Index 0 maps to WYSIWYG export; any other index, including no selection, maps to
        // proportional export.
        if (exportModeCombo.getSelectedIndex() == 0) {
            printer.setExportMode(cgPrinter.PRN_WYSIWYG_EXPORT);
            if (quick_mode) {
                printer.setExportMode(cgPrinter.PRN_PROPORTIONAL_EXPORT);
            }
        } else {
            printer.setExportMode(cgPrinter.PRN_PROPORTIONAL_EXPORT);
        }

        // Index to unit code, the reverse of the switch in resetData. An unselected combo leaves
        // the printer's unit as it was.
        index = unitCombo.getSelectedIndex();
        if (index >= 0) {
            int unit = cgPrinter.PRN_1_100_INCH_UNIT;
            switch (index) {
                case 0:
                    unit = cgPrinter.PRN_1_100_INCH_UNIT;
                    if (!quick_mode) {
                        break;
                    }
                case 1:
                    unit = cgPrinter.PRN_DOCUMENT_UNIT;
                    if (!quick_mode) {
                        break;
                    }
                case 2:
                    unit = cgPrinter.PRN_INCH_UNIT;
                    if (!quick_mode) {
                        break;
                    }
                case 3:
                    unit = cgPrinter.PRN_MILLIMETER_UNIT;
                    if (!quick_mode) {
                        break;
                    }
                case 4:
                    unit = cgPrinter.PRN_POINT_UNIT;
                    break;
            }
            printer.setOutputSizeUnit(unit);
        }

        // If a field cannot be parsed or holds a negative value, both dimensions fall back to the
        // saved output size or the default size and an error dialog is shown. For example, -3.00
        // in the width field resets both width and height. NumberFormat.parse reads only the
        // leading number, so text such as 12.5cm is accepted as 12.5.
        if (controlsEnabled) {
            Dimension2D size = defaultSize;
            if (outputSize != null) {
                size = outputSize.getDimension2D();
            }

            double sizeX = 0.0;
            double sizeY = 0.0;

            try {
                sizeX = numberFormat.parse(widthField.getText()).doubleValue();
                sizeY = numberFormat.parse(heightField.getText()).doubleValue();
            } catch (ParseException ex) {
                sizeX = size.getWidth();
                sizeY = size.getHeight();

                showFormatError();
            }
            if (sizeX < 0.0 || sizeY < 0.0) {
                sizeX = size.getWidth();
                sizeY = size.getHeight();
                showFormatError();
            }
            printer.setOutputSize(new cgDimension(sizeX, sizeY));
        }
    }

    /**
     * Joins two resource-bundle messages on separate lines and shows them through the base class's
     * error dialog.
     */
    private void showFormatError() {
        showErrorDialog(ResourceLoader.getString(labels[24]) + "\n" + ResourceLoader.getString(labels[23]));
    }

    /**
     * Enables or disables the width, height and unit controls together with their labels, and
     * records the state that updateData checks.
     */
    final void setControlsEnabled(boolean controlsEnabled) {
        this.controlsEnabled = controlsEnabled;
        widthLabel.setEnabled(controlsEnabled);
        widthField.setEnabled(controlsEnabled);
        heightLabel.setEnabled(controlsEnabled);
        heightField.setEnabled(controlsEnabled);
        unitLabel.setEnabled(controlsEnabled);
        unitCombo.setEnabled(controlsEnabled);
    }
    
    /**
     * Turns the literal into a char array. Only a one-character array has its character XORed with
     * a fixed constant; other lengths come back unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] toks = s.toCharArray();
        if (toks.length==1){
            toks[0]^=0x51;
        }
        return toks;
    }
    
    /**
     * XORs each char in place with one of five constants chosen by its position modulo 5, so
     * positions 0, 5 and 10 share a constant. Returns the interned string; the array passed in is
     * modified.
     */
    private static String fromXorChars(char[] toks) {
        for (int q=0,len=toks.length;q<len;q++){
            toks[q]^=(q%5)==0?0x69:
                     (q%5)==1?0x54:
                     (q%5)==2?0x2a:
                     (q%5)==3?0x10:
                              0x51;
        }
        return new String(toks).intern();
    }


/**
 * Enables the size controls only for the first fit entry under the second page entry; every other
 * combination disables them. Under the third page entry, the page-setup panel's page type follows
 * the fit choice: index 0 gives continuous fit-to-width and any other index gives fit-to-height.
 * The index >= 0 guard ignores events fired while nothing is selected.
 */
static class FitModeListener implements ActionListener {
    FitModeListener(cgPrintModePanel panel) {
        owner = panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        boolean quick_mode = cgPrintDialog.stopAfterFirst;
        
        int index = ((JComboBox) e.getSource()).getSelectedIndex();
        if (index >= 0) {
            if (index == 0 && owner.pageModeCombo.getSelectedIndex() == 1) {
                owner.setControlsEnabled(true);
                if (quick_mode) {
                    owner.setControlsEnabled(false);
                }
            } else {
                owner.setControlsEnabled(false);
            }
            
            if (owner.pageModeCombo.getSelectedIndex() == 2) {
                if (index == 0) {
                    owner.pageSetupPanel.setPageType(cgPageSetupPanel.PageType.CONTINUOUS_FIT_WIDTH);
                    if (!quick_mode) {
                        return;
                    }
                }
                owner.pageSetupPanel.setPageType(cgPageSetupPanel.PageType.CONTINUOUS_FIT_HEIGHT);
            }
        }
    }
    
    /**
     * Panel whose combos, size controls and page-setup panel this listener reads and changes.
     */
    final cgPrintModePanel owner;
}

/**
 * Refills the fit list to suit the chosen page mode, selects its first entry, sets the size
 * controls and tells the page-setup panel which page type to use. Index 0 gets two fit entries
 * with the controls off, and index 1 gets three entries with the controls on. Any other index gets
 * two entries, controls off and continuous fit-to-width. Selecting the first fit entry also fires
 * FitModeListener, which sets the controls again from the new indexes.
 */
static class PageModeListener implements ActionListener {
    PageModeListener(cgPrintModePanel panel) {
        owner = panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        boolean quick_mode = cgPrintDialog.stopAfterFirst;
        
        int index = ((JComboBox) e.getSource()).getSelectedIndex();
        if (index < 0) {
            return;
        }
        if (index == 0) {
            owner.setControlsEnabled(false);
            owner.fitModeCombo.removeAllItems();
            owner.fitModeCombo.addItem(ResourceLoader.getString(labels[4]));
            owner.fitModeCombo.addItem(ResourceLoader.getString(labels[2]));
            owner.fitModeCombo.setSelectedIndex(0);
            owner.pageSetupPanel.setPageType(cgPageSetupPanel.PageType.PAGE);
            if (!quick_mode) {
                return;
            }
        }
        if (index == 1) {
            owner.fitModeCombo.removeAllItems();
            owner.fitModeCombo.addItem(ResourceLoader.getString(labels[1]));
            owner.fitModeCombo.addItem(ResourceLoader.getString(labels[3]));
            owner.fitModeCombo.addItem(ResourceLoader.getString(labels[0]));
            
            owner.setControlsEnabled(true);
            owner.fitModeCombo.setSelectedIndex(0);
            owner.pageSetupPanel.setPageType(cgPageSetupPanel.PageType.PAGE);
            if (!quick_mode) {
                return;
            }
        }

        owner.fitModeCombo.removeAllItems();
        owner.fitModeCombo.addItem(ResourceLoader.getString(labels[3]));
        owner.fitModeCombo.addItem(ResourceLoader.getString(labels[0]));
        owner.setControlsEnabled(false);
        owner.fitModeCombo.setSelectedIndex(0);
        owner.pageSetupPanel.setPageType(cgPageSetupPanel.PageType.CONTINUOUS_FIT_WIDTH);
    }
    
    /**
     * This listener's own string table, built the same way as the outer one but with different XOR
     * constants. Its entries are resource keys for the fit-list items.
     */
    private static final String[] labels = {
        //0
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
        };

    final cgPrintModePanel owner;
    
    
    /**
     * Same scheme as the outer toXorChars, with a different constant for the single-character
     * case.
     */
    private static char[] toXorChars(String s) {
        char[] toks = s.toCharArray();
        if (toks.length==1){
            toks[0]^=0x25;
        }
        return toks;
    }
    
    /**
     * Same position-cycled XOR as the outer method, with different constants; it modifies the
     * array and interns the result.
     */
    private static String fromXorChars(char[] toks) {
        for (int q=0,len=toks.length;q<len;q++){
            toks[q]^=(q%5)==0?0x67:
                     (q%5)==1?0x3a:
                     (q%5)==2?0x2a:
                     (q%5)==3?0x5c:
                              0x25;
        }
        return new String(toks).intern();
    }
}

/**
 * Converts currentSize from currentUnit into the newly selected unit, rewrites both fields with
 * two decimals, and stores the converted size and unit so the next change converts from the right
 * base. It works from currentSize rather than the field text, so text typed since the last
 * conversion is overwritten.
 */
static class UnitListener implements ActionListener {
    UnitListener(cgPrintModePanel panel) {
        owner = panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        boolean quick_mode = cgPrintDialog.stopAfterFirst;
        
        // Before resetData first assigns currentSize, nothing is converted and the fields stay as
        // they are.
        if (owner.currentSize == null) {
            return;
        }
        double valueX = owner.currentSize.getWidth();
        double valueY = owner.currentSize.getHeight();
        // An index of -1 or beyond 4 matches no case and keeps the stored values unconverted,
        // while the fields and currentSize are still rewritten from them.
        switch (owner.unitCombo.getSelectedIndex()) {
            case 0: {
                valueX = cgLengthUnit.PRN_1_100_INCH.convertFrom(owner.currentSize.getWidth(), owner.currentUnit);
                valueY = cgLengthUnit.PRN_1_100_INCH.convertFrom(owner.currentSize.getHeight(), owner.currentUnit);
                owner.currentUnit = cgLengthUnit.PRN_1_100_INCH;
                if (!quick_mode) {
                    break;
                }
            }
            case 1: {
                valueX = cgLengthUnit.PRN_DOCUMENT_INCH.convertFrom(owner.currentSize.getWidth(), owner.currentUnit);
                valueY = cgLengthUnit.PRN_DOCUMENT_INCH.convertFrom(owner.currentSize.getHeight(), owner.currentUnit);
                owner.currentUnit = cgLengthUnit.PRN_DOCUMENT_INCH;
                if (!quick_mode) {
                    break;
                }
            }
            case 2: {
                valueX = cgLengthUnit.INCH.convertFrom(owner.currentSize.getWidth(), owner.currentUnit);
                valueY = cgLengthUnit.INCH.convertFrom(owner.currentSize.getHeight(), owner.currentUnit);
                owner.currentUnit = cgLengthUnit.INCH;
                if (!quick_mode) {
                    break;
                }
            }
            case 3: {
                valueX = cgLengthUnit.MM.convertFrom(owner.currentSize.getWidth(), owner.currentUnit);
                valueY = cgLengthUnit.MM.convertFrom(owner.currentSize.getHeight(), owner.currentUnit);
                owner.currentUnit = cgLengthUnit.MM;
                if (!quick_mode) {
                    break;
                }
            }
            case 4: {
                valueX = cgLengthUnit.PRN_POINT.convertFrom(owner.currentSize.getWidth(), owner.currentUnit);
                valueY = cgLengthUnit.PRN_POINT.convertFrom(owner.currentSize.getHeight(), owner.currentUnit);
                owner.currentUnit = cgLengthUnit.PRN_POINT;
            }
        }
        owner.widthField.setText(owner.numberFormat.format(valueX));
        owner.heightField.setText(owner.numberFormat.format(valueY));
        owner.currentSize = new cgDimension(valueX, valueY);
    }
    
    final cgPrintModePanel owner;
}
}
