package com.quavilio.jcarnac2d.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavilio.jcarnac2d.util.cgDimension;
import com.quavilio.jcarnac2d.util.export.cgExportSizeDescriptor;
import com.quavilio.jcarnac2d.util.export.cgTotalExportSize;
import com.quavilio.jcarnac2d.util.unit.cgLengthUnit;
import com.quavilio.util.GetToolkitInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.print.DocFlavor;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** Page layout of cgPrinter, printing to a file print service, composite and fixed-size export. */
class PrintingTest {

	/** A plot whose centre is a plain component of the given size and colour. */
	private static cgPlot plot(int width, int height, Color background) {
		JPanel centre = new JPanel();
		centre.setSize(width, height);
		cgPlot plot = new cgPlot(centre);
		plot.setBackground(background);
		return plot;
	}

	/** Letter paper with one-inch margins: 468 x 648 points to print on. */
	private static final PageFormat LETTER = new PageFormat();

	private static int pages(double length, double perPage) {
		return (int) Math.ceil(length / perPage);
	}

	@Test
	void pageCountFollowsPageAndFitMode() {
		cgPlot plot = plot(1200, 800, Color.WHITE);
		cgPrinter printer = new cgPrinter(plot);
		double toPoints = 72.0 / GetToolkitInfo.getScreenResolution();

		printer.setPageMode(cgPrinter.PRN_SINGLE_PAGE);
		printer.setFitMode(cgPrinter.PRN_BESTFIT_MODE);
		assertEquals(new Dimension(1, 1), printer.getPrintArea(LETTER));
		printer.setFitMode(cgPrinter.PRN_SCALEFIT_MODE);
		assertEquals(0, printer.getLastPageIndex(LETTER));

		printer.setPageMode(cgPrinter.PRN_MULTI_PAGE);
		printer.setFitMode(cgPrinter.PRN_ASIS_MODE);
		assertEquals(new Dimension(pages(1200 * toPoints, 468), pages(800 * toPoints, 648)),
				printer.getPrintArea(LETTER));
		printer.setFitMode(cgPrinter.PRN_WIDTHFIT_MODE);
		assertEquals(new Dimension(1, pages(800 * 468.0 / 1200, 648)), printer.getPrintArea(LETTER));
		printer.setFitMode(cgPrinter.PRN_HEIGHTFIT_MODE);
		assertEquals(new Dimension(pages(1200 * 648.0 / 800, 468), 1), printer.getPrintArea(LETTER));

		printer.setPageMode(cgPrinter.PRN_CONTINUOUS_PAGE);
		printer.setFitMode(cgPrinter.PRN_WIDTHFIT_MODE);
		assertEquals(new Dimension(1, pages(800 * toPoints, 648)), printer.getPrintArea(LETTER));
		printer.setFitMode(cgPrinter.PRN_HEIGHTFIT_MODE);
		assertEquals(new Dimension(pages(1200 * toPoints, 468), 1), printer.getPrintArea(LETTER));
	}

	@Test
	void printsEveryPageToAFilePrintService() throws Exception {
		cgPlot plot = plot(1200, 2000, Color.WHITE);
		cgPrinter printer = new cgPrinter(plot);
		printer.setPageMode(cgPrinter.PRN_MULTI_PAGE);
		printer.setFitMode(cgPrinter.PRN_WIDTHFIT_MODE);
		int expected = printer.getLastPageIndex(LETTER) + 1;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamPrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(out);
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(service);
		job.setPrintable(printer, LETTER);
		printer.setPrinterJob(job);
		job.print();

		String ps = out.toString(StandardCharsets.ISO_8859_1);
		assertEquals(2, expected);
		assertEquals(expected, ps.split("%%Page: ", -1).length - 1);
	}

	@Test
	void exportableContainerPlacesEachPlotAtItsOffset() {
		cgBIExportableContainer container = new cgBIExportableContainer();
		container.add(plot(100, 80, Color.RED), 0, 0);
		container.add(plot(120, 60, Color.BLUE), 150, 10);

		BufferedImage image = container.exportToBI();
		assertEquals(270, image.getWidth());
		assertEquals(80, image.getHeight());
		assertEquals(Color.RED.getRGB(), image.getRGB(99, 40));
		assertEquals(0, image.getRGB(120, 40));
		assertEquals(Color.BLUE.getRGB(), image.getRGB(150, 10));
		assertEquals(0, image.getRGB(200, 5));
	}

	@Test
	void fixedExportSizePrintsEightBySixInches() {
		cgPlot plot = plot(1200, 800, Color.WHITE);
		cgPrinter printer = new cgPrinter(plot);
		printer.setPageMode(cgPrinter.PRN_MULTI_PAGE);
		printer.setFitMode(cgPrinter.PRN_ASIS_MODE);
		printer.setExportSizeCalculator(new cgTotalExportSize(new cgExportSizeDescriptor(
				new cgDimension(8, 6), cgLengthUnit.INCH, cgPrinter.PRN_PROPORTIONAL_EXPORT, 300)));
		PageFormat large = new PageFormat();
		Paper paper = new Paper();
		paper.setSize(20 * 72, 20 * 72);
		paper.setImageableArea(0, 0, 20 * 72, 20 * 72);
		large.setPaper(paper);

		assertEquals(0, printer.getLastPageIndex(large));
		assertEquals(8 * 72, 1200 * printer.getScaleX(), 1.0);
		assertEquals(6 * 72, 800 * printer.getScaleY(), 1.0);
	}
}
