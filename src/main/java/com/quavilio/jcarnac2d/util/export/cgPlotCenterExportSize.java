/*
 * Computes the total export size of a plot: five plot annotations surround a central area, and the
 * requested cgExportSizeDescriptor sets the size of that area. The constructor stores the plot and
 * the request. getTotalSize reads the annotation sizes in dots and sizes the centre according to
 * the export mode. It then returns a new descriptor with the summed size, the same unit and mode,
 * and a dpi derived from the resulting dot scale.
 */
package com.quavilio.jcarnac2d.util.export;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgDimension;
import com.quavilio.jcarnac2d.util.unit.cgLengthUnit;
import com.quavilio.jcarnac2d.view.cgExportableComponent;
import com.quavilio.jcarnac2d.view.cgPlot;
import com.quavilio.jcarnac2d.view.cgPrinter;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Calculates the total export size from the plot's central annotation and
 * the annotations around it.
 */
public class cgPlotCenterExportSize implements cgExportSizeCalculator {

	/**
	 * Plot whose annotations are measured; non-null and set once in the constructor.
	 */
	private cgPlot plot;

	private cgExportSizeDescriptor sizeDescriptor;

	private boolean debug = false;

	/**
	 * Message texts picked by index for exceptions and debug output, built once at class load.
	 */
	private static final String[] messages = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))};

	public cgPlotCenterExportSize(final cgPlot plot,
			final cgExportSizeDescriptor sizeDescriptor) {
		super();
		// Null arguments are rejected with NullPointerException before any field is assigned.
		if (plot == null) {
			throw new NullPointerException(cgPlotCenterExportSize.messages[16]);
		} else if (sizeDescriptor == null) {
			throw new NullPointerException(cgPlotCenterExportSize.messages[17]);
		}
		this.plot = plot;
		this.sizeDescriptor = sizeDescriptor;
		if (this.debug) {
			final Rectangle bounds = this.plot.getExportBounds();
			if (bounds == null) {
				System.out.println(cgPlotCenterExportSize.messages[19]);
				final Dimension dim = this.plot.getExportSize();
				System.out
						.println(cgPlotCenterExportSize.messages[18]
								+ dim.getWidth()
								+ cgPlotCenterExportSize.messages[8]
								+ dim.getHeight());
				if (cgExportSizeDescriptor.sizeAdjustCount == 0X0000000) {
					return;
				}
			}
			System.out
					.println(cgPlotCenterExportSize.messages[15]
							+ bounds.getX()
							+ ""
							+ bounds.getY()
							+ cgPlotCenterExportSize.messages[13]
							+ bounds.getWidth()
							+ cgPlotCenterExportSize.messages[8]
							+ bounds.getHeight());
		}
	}

	public cgExportSizeDescriptor getTotalSize() {
		int widthDimAdjusted = cgExportSizeDescriptor.sizeAdjustCount;
		if (this.debug) {
			final Rectangle bounds = this.plot.getExportBounds();
			if (bounds != null) {
				System.out
						.println(cgPlotCenterExportSize.messages[14]
								+ bounds.getX()
								+ ""
								+ bounds.getY()
								+ cgPlotCenterExportSize.messages[13]
								+ bounds.getWidth()
								+ cgPlotCenterExportSize.messages[8]
								+ bounds.getHeight());
			}
		}
		// A null lookup fails with NullPointerException on the lines below, and a result of
		// another type fails here with ClassCastException.
		final cgExportableComponent topLeft = (cgExportableComponent) this.plot
				.getPlotAnnotation(cgPlotCenterExportSize.messages[5]);
		final cgExportableComponent west = (cgExportableComponent) this.plot
				.getPlotAnnotation(cgPlotCenterExportSize.messages[0]);
		final cgExportableComponent east = (cgExportableComponent) this.plot
				.getPlotAnnotation(cgPlotCenterExportSize.messages[10]);
		final cgExportableComponent north = (cgExportableComponent) this.plot
				.getPlotAnnotation(cgPlotCenterExportSize.messages[6]);
		final cgExportableComponent south = (cgExportableComponent) this.plot
				.getPlotAnnotation(cgPlotCenterExportSize.messages[3]);
		// Only these dimensions enter the totals: topLeft's width and height, the widths of west
		// and east, and the heights of north and south.
		final double p = topLeft.getExportSize().width;
		final double q = topLeft.getExportSize().height;
		final double u = west.getExportSize().width;
		final double v = east.getExportSize().width;
		final double x = north.getExportSize().height;
		final double y = south.getExportSize().height;
		// newExportScale starts as the requested length of one dot in the descriptor's unit.
		final cgDimension scaledTotal = new cgDimension(
				this.sizeDescriptor.getExportSize());
		double newExportScale = this.sizeDescriptor.getExportScale();
		final int exportMode = this.sizeDescriptor.getExportMode();
		double exportCenterX, exportCenterY;
		if (exportMode == cgPrinter.PRN_PROPORTIONAL_EXPORT) {
			// A zero or negative p or q would divide by zero or give a negative scale below, so it
			// is rejected first.
			if (p <= 0 || q <= 0) {
				throw new cgExportSizeCalculatorException(
						cgPlotCenterExportSize.messages[12]);
			}
			// Example: request 8 x 6 units, p = 400, q = 200; scaleX = 0.02, scaleY = 0.03, so
			// newExportScale = 0.02 and topLeft fits within the request.
			final double scaleX = scaledTotal.getWidth() / p;
			final double scaleY = scaledTotal.getHeight() / q;
			newExportScale = Math.min(scaleX, scaleY);
			// p times scaleX equals the requested width, so the centre spans the whole request at
			// the new scale; in the example it is 400 x 300 dots, growing on the side that had
			// room.
			exportCenterX = p * (scaleX / newExportScale);
			exportCenterY = q * (scaleY / newExportScale);
			if (widthDimAdjusted != 0X0000000) {
				widthDimAdjusted = ++cgAbstractShape.shapeAdjustCount;
				exportCenterX = scaledTotal.getWidth() / newExportScale;
				exportCenterY = scaledTotal.getHeight() / newExportScale;
			}
		} else {
			// The descriptor allows only the two modes, so this is the WYSIWYG case: the requested
			// scale is kept and the centre is the requested size in dots.
			exportCenterX = scaledTotal.getWidth() / newExportScale;
			exportCenterY = scaledTotal.getHeight() / newExportScale;
		}
		// With u = v = 50 and x = y = 25 the example totals 500 x 350 dots, which is 10 x 7 units
		// at scale 0.02.
		final double totalExportWidth = (u + exportCenterX + v);
		final double totalExportHeight = (x + exportCenterY + y);
		final cgDimension totalSize = new cgDimension(totalExportWidth
				* newExportScale, totalExportHeight * newExportScale);
		// The dpi passed on is the reciprocal of newExportScale after INCH.convertFrom; the
		// descriptor's constructor turns 1/dpi back into a scale with INCH.convertTo.
		final double uom = cgLengthUnit.INCH
				.convertFrom(newExportScale, this.sizeDescriptor
						.getUnitOfMeasure());
		final double exportDPI = 1.0 / uom;
		// That constructor re-validates, throwing IllegalArgumentException on a non-positive size
		// or dpi.
		final cgExportSizeDescriptor returnDescriptor = new cgExportSizeDescriptor(
				totalSize, this.sizeDescriptor.getUnitOfMeasure(), exportMode,
				exportDPI);
		if (this.debug) {
			final double height = returnDescriptor.getExportSize().getHeight()
					/ returnDescriptor.getExportScale();
			final double width = returnDescriptor.getExportSize().getWidth()
					/ returnDescriptor.getExportScale();
			final String modeValue = (returnDescriptor.getExportMode() == cgPrinter.PRN_PROPORTIONAL_EXPORT ? cgPlotCenterExportSize.messages[2]
					: cgPlotCenterExportSize.messages[4]);
			System.out.println(cgPlotCenterExportSize.messages[11] + width
					+ cgPlotCenterExportSize.messages[8]
					+ height
					+ cgPlotCenterExportSize.messages[9]
					+ (1.0 / returnDescriptor.getExportScale())
					+ (cgPlotCenterExportSize.messages[7] + returnDescriptor
							.getUnitOfMeasure().getAbbreviation())
					+ cgPlotCenterExportSize.messages[1] + modeValue);
		}
		return returnDescriptor;
	} // end getTotalSize()

	// Turns the string into a char array; a single character is xored with a key.
	private static char[] decodeChars(final String str) {
		char[] unionSet = str.toCharArray();
		// Only one-character input gets this extra xor, and decodeString then applies its
		// position-0 key to the same character.
		if (unionSet.length == 1) {
			unionSet[0] ^= 0X5A;
		}
		return unionSet;
	}

	// Xors each character with a key chosen by its position.
	private static String decodeString(char[] unionSet) {
		for (int i = 0, n = unionSet.length; i < n; i++) {
			switch (i % 5) {
				case 0 : {
					unionSet[i] ^= 0X7B;
					break;
				}
				case 1 : {
					unionSet[i] ^= 0X3C;
					break;
				}
				case 2 : {
					unionSet[i] ^= 0X2C;
					break;
				}
				case 3 : {
					unionSet[i] ^= 0X15;
					break;
				}
				default : {
					unionSet[i] ^= 0X5A;
				}
			}
		}
		return new String(unionSet).intern();
	}
}
