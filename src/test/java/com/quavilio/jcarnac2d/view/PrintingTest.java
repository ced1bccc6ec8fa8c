/*
 * Tests cgPrinter page layout and the output paths of plots made by plot(), whose centre is an
 * empty cgPlotView with a solid background. Expected page counts come from the pages helper: the
 * plot size in points against the 468 x 648 point imageable area of a default PageFormat. Other
 * tests print through a PostScript stream print service, export containers and a plot view to
 * images and to PDF read back with PdfReader, and add a watermark attribute. One checks that
 * cancelling the fallback print-service dialog reports no printing.
 */
package com.quavilio.jcarnac2d.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lowagie.text.pdf.PdfReader;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgDimension;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.util.export.cgExportSizeDescriptor;
import com.quavilio.jcarnac2d.util.export.cgTotalExportSize;
import com.quavilio.jcarnac2d.util.unit.cgLengthUnit;
import com.quavilio.util.GetToolkitInfo;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/** Page layout of cgPrinter, printing to a file print service, image, PDF, composite and fixed-size export of views. */
class PrintingTest {

	/** A plot whose centre is an empty view of the given size and colour. */
	private static cgPlot plot(int width, int height, Color background) {
		cgPlotView view = new cgPlotView();
		view.setSize(width, height);
		view.setBackground(background);
		cgPlot plot = new cgPlot(view);
		plot.setBackground(background);
		return plot;
	}

	/** Letter paper with one-inch margins: 468 x 648 points to print on. */
	private static final PageFormat LETTER = new PageFormat();

	/**
	 * Pages needed to cover a length, rounded up. For example, 1200 px at 96 dpi is 900 points,
	 * and ceil(900 / 468) = 2 columns.
	 */
	private static int pages(double length, double perPage) {
		return (int) Math.ceil(length / perPage);
	}

	@Test
	void pageCountFollowsPageAndFitMode() {
		cgPlot plot = plot(1200, 800, Color.WHITE);
		cgPrinter printer = new cgPrinter(plot);
		// Sizes that are not fitted follow the plot's pixel size at screen resolution, so some
		// expected counts depend on the machine's resolution.
		double toPoints = 72.0 / GetToolkitInfo.getScreenResolution();

		printer.setPageMode(cgPrinter.PRN_SINGLE_PAGE);
		printer.setFitMode(cgPrinter.PRN_BESTFIT_MODE);
		// The Dimension holds columns by rows; single page with best fit gives 1 x 1.
		assertEquals(new Dimension(1, 1), printer.getPrintArea(LETTER));
		printer.setFitMode(cgPrinter.PRN_SCALEFIT_MODE);
		// getLastPageIndex is zero based, so 0 means one page.
		assertEquals(0, printer.getLastPageIndex(LETTER));

		printer.setPageMode(cgPrinter.PRN_MULTI_PAGE);
		printer.setFitMode(cgPrinter.PRN_ASIS_MODE);
		assertEquals(new Dimension(pages(1200 * toPoints, 468), pages(800 * toPoints, 648)),
				printer.getPrintArea(LETTER));
		printer.setFitMode(cgPrinter.PRN_WIDTHFIT_MODE);
		// Width fit scales 1200 px to 468 points, so the 800 px height becomes 312 points, and
		// ceil(312 / 648) = 1 row.
		assertEquals(new Dimension(1, pages(800 * 468.0 / 1200, 648)), printer.getPrintArea(LETTER));
		printer.setFitMode(cgPrinter.PRN_HEIGHTFIT_MODE);
		// Height fit scales 800 px to 648 points, so the width becomes 1200 * 648 / 800 = 972
		// points, and ceil(972 / 468) = 3 columns.
		assertEquals(new Dimension(pages(1200 * 648.0 / 800, 468), 1), printer.getPrintArea(LETTER));

		// In continuous mode the fitted direction is one page, but the other extent keeps its
		// unscaled size at screen resolution, unlike the fitted scale of multi-page mode.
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
		// With width fit, 1200 px become 468 points and 2000 px become 780, and ceil(780 / 648) =
		// 2 pages, the count pinned below.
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
		// Counts the DSC page markers in the PostScript. Splitting with limit -1 keeps trailing
		// pieces, so the piece count minus one is the marker count.
		assertEquals(expected, ps.split("%%Page: ", -1).length - 1);
	}

	@Test
	void exportableContainerPlacesEachPlotAtItsOffset() {
		cgBIExportableContainer container = new cgBIExportableContainer();
		container.add(plot(100, 80, Color.RED), 0, 0);
		cgPlot blue = plot(120, 60, Color.BLUE);
		container.add(blue, 150, 10);

		// The export spans the placed plots: blue's x 150 plus its width 120 gives 270, and red's
		// 80 is the tallest height. Uncovered pixels read 0, which is transparent black.
		BufferedImage image = container.exportToBI();
		assertEquals(270, image.getWidth());
		assertEquals(80, image.getHeight());
		assertEquals(Color.RED.getRGB(), image.getRGB(99, 40));
		assertEquals(0, image.getRGB(120, 40));
		assertEquals(Color.BLUE.getRGB(), image.getRGB(150, 10));
		assertEquals(0, image.getRGB(200, 5));

		// Doubling the export bounds doubles each placement: blue's offset (150,10) becomes
		// (300,20), and its 120 x 60 size becomes 240 x 120.
		container.setExportBounds(new Rectangle(0, 0, 540, 160)); // twice the export size
		assertEquals(new Rectangle(300, 20, 240, 120), blue.getExportBounds());
	}

	@Test
	void aPlotBoxContainerExportsItsPlotsInARowOfItsHeight() {
		cgPlotBoxContainer box = new cgPlotBoxContainer(cgPlotBoxContainer.X_AXIS);
		box.add(plot(100, 80, Color.RED));
		box.add(plot(120, 60, Color.BLUE));

		// The X_AXIS box places the plots side by side, 100 + 120 = 220 wide and 80 high. The blue
		// plot of height 60 fills the full 80, as its pixel at y 79 shows.
		BufferedImage image = box.exportToBI();
		assertEquals(new Dimension(220, 80), new Dimension(image.getWidth(), image.getHeight()));
		assertEquals(Color.RED.getRGB(), image.getRGB(99, 79));
		assertEquals(Color.BLUE.getRGB(), image.getRGB(100, 0));
		assertEquals(Color.BLUE.getRGB(), image.getRGB(219, 79));
	}

	@Test
	void fixedExportSizePrintsEightBySixInches() {
		cgPlot plot = plot(1200, 800, Color.WHITE);
		cgPrinter printer = new cgPrinter(plot);
		printer.setPageMode(cgPrinter.PRN_MULTI_PAGE);
		printer.setFitMode(cgPrinter.PRN_ASIS_MODE);
		// Asks for a proportional export size of 8 x 6 inches in place of the as-is size.
		printer.setExportSizeCalculator(new cgTotalExportSize(new cgExportSizeDescriptor(
				new cgDimension(8, 6), cgLengthUnit.INCH, cgPrinter.PRN_PROPORTIONAL_EXPORT, 300)));
		PageFormat large = new PageFormat();
		Paper paper = new Paper();
		// A margin-free page 20 inches square holds the 8 x 6 inch output on one page, so only the
		// scale is at stake.
		paper.setSize(20 * 72, 20 * 72);
		paper.setImageableArea(0, 0, 20 * 72, 20 * 72);
		large.setPaper(paper);

		assertEquals(0, printer.getLastPageIndex(large));
		// The scale makes 1200 px span 576 points (8 inches) and 800 px span 432 (6 inches),
		// within one point; 1200/800 equals 8/6, so both ratios agree.
		assertEquals(8 * 72, 1200 * printer.getScaleX(), 1.0);
		assertEquals(6 * 72, 800 * printer.getScaleY(), 1.0);
	}

	@Test
	void aPlotViewExportsItsModelToAnImageAndToAPdfPage() throws Exception {
		cgRectangle rect = new cgRectangle(20, 20, 50, 40);
		cgGraphicAttribute red = new cgGraphicAttribute();
		red.setFillColor(Color.RED);
		red.setFillStyle(1);
		rect.setAttribute(red);
		cgShapeListLayer layer = new cgShapeListLayer();
		layer.addShape(rect);
		cgContainerModel model = new cgContainerModel();
		model.addLayer(layer);
		cgPlotView view = new cgPlotView(model, new cgTransformation(new cgRect(0, 0, 100, 100), new cgRect(0, 0, 200, 200), true));
		view.setSize(200, 200);

		// the model y runs up: the rectangle covers (40,120)-(100,160)
		BufferedImage image = view.exportToBI();
		assertEquals(new Dimension(200, 200), new Dimension(image.getWidth(), image.getHeight()));
		assertEquals(Color.RED.getRGB(), image.getRGB(70, 140));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(70, 110));

		// the PDF job takes its font mapper and directories from cgPDFProperties
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		view.exportToPDF(out, "view.pdf", LETTER, null);
		PdfReader pdf = new PdfReader(out.toByteArray());
		assertEquals(1, pdf.getNumberOfPages());
		String page = new String(pdf.getPageContent(1), StandardCharsets.ISO_8859_1);
		// filled in red from its lower left corner, in points from the top left of the imageable area
		String[] fill = page.substring(page.indexOf("1 0 0 rg")).split("\\s+");
		double toPoints = 72.0 / GetToolkitInfo.getScreenResolution();
		assertEquals(72 + 40 * toPoints, Double.parseDouble(fill[4]), 0.01);
		assertEquals(720 - 160 * toPoints, Double.parseDouble(fill[5]), 0.01);
	}

	@Test
	void aWatermarkIsDrawnOnceUnderThePageContent() throws Exception {
		// A blank 10 x 10 PNG in a temporary file serves as the watermark image.
		File image = File.createTempFile("watermark", ".png");
		image.deleteOnExit();
		ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", image);
		HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		attributes.add(new cgPDFPrinterJob.Watermark(image));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		plot(200, 200, Color.WHITE).exportToPDF(out, "view.pdf", LETTER, attributes);
		String page = new String(new PdfReader(out.toByteArray()).getPageContent(1), StandardCharsets.ISO_8859_1);
		// Counts the image-drawing " Do" operators on the page; the empty plot draws no image
		// itself, so exactly one means the watermark was drawn once.
		assertEquals(1, page.split(" Do\\s", -1).length - 1);
	}

	@Test
	void cancellingTheFallbackPrintServiceDialogDoesNotPrint() {
		PrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(new ByteArrayOutputStream());
		// printDialog throws, so showPrintServicesDialog has to fall back to its own service
		// dialog. getPrintService supplies a PostScript stream service for it.
		PrinterJob job = new cgPDFPrinterJob(new ByteArrayOutputStream(), "view.pdf") {
			@Override
			public boolean printDialog(PrintRequestAttributeSet attributes) {
				throw new NullPointerException(); // the native dialog fails
			}

			@Override
			public PrintService getPrintService() {
				return service;
			}
		};
		// the user closes the fallback service dialog
		Timer cancel = new Timer(300, e -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing()) {
					window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
				}
			}
		});
		// A Swing timer repeats by default, so every 300 ms each showing dialog is sent
		// WINDOW_CLOSING, as if a user had closed it.
		cancel.start();
		try {
			// The modal dialog blocks here until the timer closes it; closing counts as cancel, so
			// the call must return false.
			assertFalse(cgPrinter.showPrintServicesDialog(job, LETTER, null));
		} finally {
			// Stops the repeating timer even when the assertion fails, so it cannot close dialogs
			// in later tests.
			cancel.stop();
		}
	}
}
