/*
 * Drives a cgPageSetupPanel built over a cgCarnacPageFormat with one page medium (A4) and one roll
 * medium. The test switches to centimetres, chooses the page type and calls updateData. That must
 * write the centimetre margin unit, the A4 paper size, a 72 point left margin and portrait
 * orientation into the format. Switching to the continuous fit-width type and updating again must
 * take the paper height from the roll instead.
 */
package com.quavilio.jcarnac2d.util.gui.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavilio.jcarnac2d.view.cgCarnacPageFormat;

import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.text.NumberFormat;

import org.junit.jupiter.api.Test;

/** The page-setup tab of the print dialog: margins in inch or cm, written into the page format. */
class PageSetupPanelTest {

	@Test
	void unitSwitchConvertsMarginsAndUpdateWritesThePageFormat() {
		cgCarnacPageFormat format = new cgCarnacPageFormat();
		cgPrintDialog.PrinterMedia a4 = new cgPrintDialog.PrinterMedia("page", "A4", new Dimension(595, 842));
		cgPrintDialog.PrinterMedia roll = new cgPrintDialog.PrinterMedia("roll", "roll", new Dimension(842, 2000));
		cgPageSetupPanel panel = new cgPageSetupPanel(format, null,
				new cgPrintDialog.PrinterMedia[] {a4}, new cgPrintDialog.PrinterMedia[] {roll});
		NumberFormat number = NumberFormat.getNumberInstance();
		number.setMinimumFractionDigits(2);

		// Clicking the button runs the panel's own listener rather than setting the field, and
		// units then reads 1 for centimetres.
		panel.centimetersButton.doClick();
		assertEquals(1, panel.units);
		panel.setPageType(cgPageSetupPanel.PageType.PAGE);
		// The format is only written by updateData, so every assertion below follows an explicit
		// update.
		panel.updateData();

		assertEquals(cgCarnacPageFormat.UNIT_CM, format.getMarginUnit());
		assertEquals(595, format.getPaper().getWidth(), 1e-9);
		assertEquals(842, format.getPaper().getHeight(), 1e-9);
		// one inch of margin shown as 72/28 cm and written back as 72 points
		assertEquals(72, format.getImageableX(), 0.2);
		assertEquals(PageFormat.PORTRAIT, format.getOrientation());

		// This page type takes its paper from the roll media, so the roll's 2000 height replaces
		// A4's 842.
		panel.setPageType(cgPageSetupPanel.PageType.CONTINUOUS_FIT_WIDTH);
		panel.updateData();
		assertEquals(2000, format.getPaper().getHeight(), 1e-9);
	}
}
