/*
 * Lets the user edit the paper, orientation and margins of a cgCarnacPageFormat. The constructor
 * builds the form and then calls resetData, which copies the format into the controls, turning the
 * imageable area in points into margins in the current unit. updateData goes the other way and
 * writes back only when the resulting imageable width and height are both positive. The unit state
 * in units and pointsPerUnit is shared with the nested UnitListener, which flips it and rewrites
 * the four margin texts when the other unit button is pressed. setPageType swaps the paper list
 * between page and roll media.
 */
package com.quavilio.jcarnac2d.util.gui.print;

import com.quavilio.jcarnac2d.view.cgCarnacPageFormat;
import com.quavilio.jcarnac2d.view.cgPrinter;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This panel manages the page setup: the paper (from the page or the roll media,
 * depending on the page type), the orientation and the margins in inch or cm.
 * {@link #updateData()} writes them into the page format.
 */
class cgPageSetupPanel extends cgPrintPanel {

    /**
     * Kind of paper the content is printed on.
     */
    enum PageType {
        /** Single sheets from the page media. */
        PAGE,
        /** Roll paper; the content is fitted to the roll width. */
        CONTINUOUS_FIT_WIDTH,
        /** Roll paper; the content is fitted to the roll height. */
        CONTINUOUS_FIT_HEIGHT
    }

    /**
     * Package-private so that the nested UnitListener can tell which button fired. Both sit in one
     * ButtonGroup, and after resetData exactly one of them is selected.
     */
    JRadioButton inchesButton;
    JRadioButton centimetersButton;

    /** 0 inch, 1 cm */
    int units;

    /** 72 for inch, 28 for cm */
    int pointsPerUnit;

    private final cgCarnacPageFormat format;
    /**
     * The paper choices for PageType.PAGE and for both continuous types; fillPaperCombo shows one
     * of these arrays and reads its length, so neither may be null.
     */
    private final cgPrintDialog.PrinterMedia[] pageMedia;
    private final cgPrintDialog.PrinterMedia[] rollMedia;
    private PageType pageType = PageType.PAGE;

    private JComboBox paperCombo;
    private JRadioButton portraitButton;
    private JRadioButton landscapeButton;
    private JTextField leftField;
    private JTextField rightField;
    private JTextField topField;
    private JTextField bottomField;
    /**
     * Every margin text is formatted and parsed with exactly two fraction digits, using the
     * default locale's decimal separator.
     */
    private final NumberFormat numberFormat;

    public cgPageSetupPanel(cgCarnacPageFormat format, cgPrinter printer,
            cgPrintDialog.PrinterMedia[] pageMedia, cgPrintDialog.PrinterMedia[] rollMedia) {
        super("Page Setup");
        this.format = format;
        this.pageMedia = pageMedia;
        this.rollMedia = rollMedia;
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        paperCombo = new JComboBox();
        portraitButton = new JRadioButton("Portrait");
        landscapeButton = new JRadioButton("Landscape");
        ButtonGroup orientation = new ButtonGroup();
        orientation.add(portraitButton);
        orientation.add(landscapeButton);
        inchesButton = new JRadioButton("inch");
        centimetersButton = new JRadioButton("cm");
        ButtonGroup unitGroup = new ButtonGroup();
        unitGroup.add(inchesButton);
        unitGroup.add(centimetersButton);
        leftField = new JTextField(6);
        rightField = new JTextField(6);
        topField = new JTextField(6);
        bottomField = new JTextField(6);

        // Seven columns and thirteen rows with 4dlu gaps around pref cells. Controls sit in
        // columns 2, 4 and 6 of the even rows, with the bottom margin in column 6 beside left and
        // right.
        FormLayout layout = new FormLayout("4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu",
                "4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu");
        CellConstraints cc = new CellConstraints();
        PanelBuilder builder = new PanelBuilder(layout);
        builder.addLabel("Paper", cc.xy(2, 2));
        builder.add(paperCombo, cc.xyw(4, 2, 3));
        builder.add(portraitButton, cc.xy(4, 4));
        builder.add(landscapeButton, cc.xy(6, 4));
        builder.add(inchesButton, cc.xy(4, 6));
        builder.add(centimetersButton, cc.xy(6, 6));
        builder.add(new JLabel("Left"), cc.xy(2, 8));
        builder.add(leftField, cc.xy(4, 8));
        builder.add(new JLabel("Right"), cc.xy(2, 10));
        builder.add(rightField, cc.xy(4, 10));
        builder.add(new JLabel("Top"), cc.xy(2, 12));
        builder.add(topField, cc.xy(4, 12));
        builder.add(new JLabel("Bottom"), cc.xy(6, 8));
        builder.add(bottomField, cc.xy(6, 10));
        setComponent(builder.getPanel());

        // One listener serves both unit buttons and tells them apart by event source. The
        // setSelected calls in resetData fire no ActionEvent, so only user clicks convert the
        // margins.
        UnitListener unitListener = new UnitListener(this);
        inchesButton.addActionListener(unitListener);
        centimetersButton.addActionListener(unitListener);

        // Must come last: it reads every control created above and sets units and pointsPerUnit
        // before any updateData can run.
        resetData();
    }

    /**
     * Shows the page media (PAGE) or the roll media (continuous types) to choose from.
     */
    void setPageType(PageType type) {
        pageType = type;
        // The combo gets a new model, so the selection is matched again against the format's paper
        // rather than carried over from the previous list.
        fillPaperCombo();
    }

    private void fillPaperCombo() {
        cgPrintDialog.PrinterMedia[] media = pageType == PageType.PAGE ? pageMedia : rollMedia;
        paperCombo.setModel(new DefaultComboBoxModel(media));
        Paper paper = format.getPaper();
        for (int i = 0; i < media.length; i++) {
            Dimension size = media[i].getSize();
            // Matches a medium whose size differs from the paper by less than one point in each
            // direction, width against width. If nothing matches, the new model keeps its default
            // selection, which is the first medium of a non-empty array.
            if (Math.abs(size.width - paper.getWidth()) < 1 && Math.abs(size.height - paper.getHeight()) < 1) {
                paperCombo.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Shows the margins in inch.
     */
    void switchToInches() {
        // The texts are in cm (28 points a unit) and are rewritten in inches (72 points a unit):
        // 2.57 cm is 71.96 points and shows as 1.00.
        convertMargins(28, 72);
    }

    /**
     * Shows the margins in cm.
     */
    void switchToCentimeters() {
        // The reverse case: 1.00 inch is 72 points and shows as 72 / 28 = 2.57 cm.
        convertMargins(72, 28);
    }

    private void convertMargins(int oldPointsPerUnit, int newPointsPerUnit) {
        for (JTextField field : new JTextField[] { leftField, rightField, topField, bottomField }) {
            // A field that does not parse keeps its text; every other field is rounded again to
            // two decimals on each switch.
            double points = parse(field, oldPointsPerUnit);
            if (!Double.isNaN(points)) {
                field.setText(numberFormat.format(points / newPointsPerUnit));
            }
        }
    }

    private double parse(JTextField field, int perUnit) {
        try {
            // Returns the field's value in points. The text is trimmed first because parsing must
            // start at a digit or sign. Parsing stops at the first character it cannot read, so
            // "1.5cm" reads as 1.5, while empty or non-numeric text gives NaN.
            return numberFormat.parse(field.getText().trim()).doubleValue() * perUnit;
        } catch (ParseException e) {
            return Double.NaN;
        }
    }

    /**
     * Writes paper, orientation, margins and margin unit into the page format.
     */
    @Override
    public void updateData() {
        Paper paper = format.getPaper();
        Object selected = paperCombo.getSelectedItem();
        // A null selection, or one that is not a medium, leaves the paper size as it was.
        if (selected instanceof cgPrintDialog.PrinterMedia) {
            Dimension size = ((cgPrintDialog.PrinterMedia) selected).getSize();
            paper.setSize(size.width, size.height);
        }
        double left = parse(leftField, pointsPerUnit);
        double right = parse(rightField, pointsPerUnit);
        double top = parse(topField, pointsPerUnit);
        double bottom = parse(bottomField, pointsPerUnit);
        // With 612 by 792 point paper and one-inch margins of 72 points each, the imageable area
        // is 468 by 648 points.
        double width = paper.getWidth() - left - right;
        double height = paper.getHeight() - top - bottom;
        // The negated form also rejects NaN from an unparseable field, as well as margins that use
        // up the whole paper. Only the sums are checked, so a single negative margin passes. On
        // rejection the dialog shows the four texts, and the imageable area, orientation and unit
        // are not written.
        if (!(width > 0) || !(height > 0)) {
            showErrorDialog(leftField.getText() + " " + rightField.getText() + " " + topField.getText()
                    + " " + bottomField.getText());
            return;
        }
        paper.setImageableArea(left, top, width, height);
        // The paper is handed back to the format only after its size and imageable area are both
        // set.
        format.setPaper(paper);
        format.setOrientation(landscapeButton.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        // The unit is stored in the format so that resetData shows the margins in the same unit
        // next time.
        format.setMarginUnit(units == 1 ? cgCarnacPageFormat.UNIT_CM : cgCarnacPageFormat.UNIT_INCH);
    }

    /**
     * Shows the values of the page format.
     */
    @Override
    public void resetData() {
        // Any margin unit other than UNIT_CM is shown in inches.
        units = format.getMarginUnit() == cgCarnacPageFormat.UNIT_CM ? 1 : 0;
        pointsPerUnit = units == 1 ? 28 : 72;
        inchesButton.setSelected(units == 0);
        centimetersButton.setSelected(units == 1);
        fillPaperCombo();
        portraitButton.setSelected(format.getOrientation() == PageFormat.PORTRAIT);
        landscapeButton.setSelected(format.getOrientation() != PageFormat.PORTRAIT);
        Paper paper = format.getPaper();
        // Left and top margins are the imageable origin. Right and bottom are what remains after
        // the origin plus the imageable extent: 612 − 72 − 468 = 72 points, shown as 1.00 inch.
        leftField.setText(numberFormat.format(paper.getImageableX() / pointsPerUnit));
        topField.setText(numberFormat.format(paper.getImageableY() / pointsPerUnit));
        rightField.setText(numberFormat.format(
                (paper.getWidth() - paper.getImageableX() - paper.getImageableWidth()) / pointsPerUnit));
        bottomField.setText(numberFormat.format(
                (paper.getHeight() - paper.getImageableY() - paper.getImageableHeight()) / pointsPerUnit));
    }

/**
 * Acts only when the pressed button differs from the current unit, so clicking the unit already
 * chosen leaves the texts alone. units and pointsPerUnit change before the conversion, so a later
 * updateData parses in the new unit.
 */
static class UnitListener implements ActionListener {

    final cgPageSetupPanel owner;

    UnitListener(cgPageSetupPanel panel) {
        owner = panel;
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == owner.inchesButton && owner.units == 1) {
            owner.units = 0;
            owner.pointsPerUnit = 72;
            owner.switchToInches();
            // When cgPrintDialog.stopAfterFirst is set, control falls through to the centimetre
            // test instead of returning; that test needs the centimetre button as source, so it
            // does not match.
            if (!cgPrintDialog.stopAfterFirst) {
                return;
            }
        }
        if (source == owner.centimetersButton && owner.units == 0) {
            owner.units = 1;
            owner.pointsPerUnit = 28;
            owner.switchToCentimeters();
        }
    }
}
}
